/*
 * Shows comments in rows with author, message, time, praise count, an icon-font praise view and an
 * expand/collapse toggle for long messages. reset replaces the data; getView binds a CommentItem
 * into a recycled row and attaches fresh click listeners. PraiseClick updates the item and row at
 * once, sends the praise request through WebHttpService, and rolls the change back if the request
 * fails. UnfoldClick switches the message between three lines and an unlimited height by reading
 * the toggle's own text.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.common.BitmapC;
import com.jalsafen.ai.guoxue.data.CommentItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.MsgResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.view.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class MoreCommentsAdapter extends BaseAdapter {

    private List<CommentItem> mBooks;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public MoreCommentsAdapter(Context context) {
        mContext = context;
        mBooks = new ArrayList<CommentItem>();
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * reach the rows only through another reset.
     */
    public void reset(List<CommentItem> books) {
        mBooks.clear();
        mBooks.addAll(books);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return mBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.adatper_more_comments, null);
            viewHolder.mAuthorNameTV = (TextView) convertView
                    .findViewById(R.id.authorNameTV);
            viewHolder.mAuthorIconIV = (ImageView) convertView
                    .findViewById(R.id.authorIconIV);
            viewHolder.mMsgTV = (TextView) convertView
                    .findViewById(R.id.msgTV);
            viewHolder.mTimeTV = (TextView) convertView
                    .findViewById(R.id.timeTV);
            viewHolder.mNumTV = (TextView) convertView
                    .findViewById(R.id.numTV);
            viewHolder.mPraiseIV = (TextView) convertView
                    .findViewById(R.id.praiseIV);
            viewHolder.mUnfoldTV = (TextView) convertView
                    .findViewById(R.id.unfoldTV);
            // The typeface is loaded from assets once per inflated row, not per bind, and applied
            // only to the praise view so its text renders as an icon glyph.
            Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
                    "font/iconfont.ttf");
            viewHolder.mPraiseIV.setTypeface(iconfont);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CommentItem item = mBooks.get(position);
        viewHolder.mAuthorNameTV.setText(item.authorName);
        viewHolder.mMsgTV.setText(item.msg);
        viewHolder.mTimeTV.setText(item.createtime);
        viewHolder.mNumTV.setText(item.c_num + "");
        // The praise view's tag carries the bound item; PraiseClick reads it at click time and
        // checks it again when the request finishes to tell whether the row still shows that
        // comment.
        viewHolder.mPraiseIV.setTag(item);
        // Messages over 60 characters start clipped to three lines with a visible toggle; a
        // 61-character message gets the toggle, a 60-character one does not.
        if (item.msg != null && item.msg.length() > 60) {
            viewHolder.mMsgTV.setLines(3);
            viewHolder.mUnfoldTV.setVisibility(View.VISIBLE);
            viewHolder.mUnfoldTV.setText(R.string.str_unfold);
            UnfoldClick unfoldClick = new UnfoldClick(viewHolder.mMsgTV,
                    viewHolder.mUnfoldTV, item);
            viewHolder.mUnfoldTV.setOnClickListener(unfoldClick);
        } else {
            // Short messages undo what a recycled row may carry: the toggle is hidden and unbound
            // and both line limits are lifted.
            viewHolder.mUnfoldTV.setOnClickListener(null);
            viewHolder.mUnfoldTV.setVisibility(View.GONE);
            viewHolder.mMsgTV.setMinLines(0);
            viewHolder.mMsgTV.setMaxLines(Integer.MAX_VALUE);
        }
        // Only a comment that can still be praised gets a handler; otherwise the listener is
        // cleared so the recycled row's old handler cannot fire.
        if (item.m_can) {
            viewHolder.mPraiseIV.setTag(item);
            PraiseClick praiseClick = new PraiseClick(viewHolder.mPraiseIV,
                    viewHolder.mNumTV, item);
            viewHolder.mPraiseIV.setOnClickListener(praiseClick);
        } else {
            viewHolder.mPraiseIV.setOnClickListener(null);
        }
        // Selected state marks a comment already praised, the reverse of m_can.
        viewHolder.mPraiseIV.setSelected(!item.m_can);

        ImageLoader.getInstance().displayImage(item.url,
                viewHolder.mAuthorIconIV, BitmapC.head);
        return convertView;
    }

    private class PraiseClick implements View.OnClickListener {

        private TextView mPraiseIV;
        private TextView mNumTV;
        private CommentItem mItem;

        public PraiseClick(TextView praiseIV, TextView numTV, CommentItem item) {
            this.mPraiseIV = praiseIV;
            this.mNumTV = numTV;
            this.mItem = item;
        }

        @Override
        public void onClick(final View v) {
            // The item comes from the view's tag, not the constructor argument, so the click acts
            // on whatever comment the row shows now.
            final CommentItem item = (CommentItem) v.getTag();
            if (item.m_can) {
                Animation shake = AnimationUtils.loadAnimation(mContext,
                        R.anim.shake_enter);
                shake.setFillBefore(true);
                v.startAnimation(shake);
                // The praise is applied before the request is sent: m_can becomes false and the
                // count rises, e.g. 4 to 5, and both failure paths below reverse exactly these
                // steps.
                v.setSelected(true);
                item.m_can = false;
                item.c_num++;
                mNumTV.setText(String.valueOf(item.c_num));
                WebHttpService.getInstance().msg_praise(item.m_id,
                        new ReponseDataListeners() {

                            @Override
                            public void onSuccessResult(HttpRequest request,
                                    int requestId, int statusCode, Object result) {
                                MsgResponse response = (MsgResponse) result;
                                // A null response, an unsuccessful request or a non-OK state all
                                // count as failure.
                                if (response == null
                                        || !response.isSuccess()
                                        || !response.isStateOK()) {
                                    item.m_can = true;
                                    item.c_num--;
                                    // The item is always restored, but the row is touched only if
                                    // it is still bound to this item, since it may have been
                                    // recycled for another comment while the request was pending.
                                    if (v.getTag() == item) {
                                        mNumTV.setText(String.valueOf(item.c_num));
                                        v.setSelected(false);
                                    }
                                    ToastManager.showText(mContext,
                                            R.string.msg_error_net);
                                }
                            }

                            @Override
                            public void onErrorResult(HttpRequest request,
                                    int requestId, int responseCode,
                                    Throwable exception) {
                                // Transport errors roll back the same way as a rejected response.
                                item.m_can = true;
                                item.c_num--;
                                if (v.getTag() == item) {
                                    mNumTV.setText(String.valueOf(item.c_num));
                                    v.setSelected(false);
                                }
                                ToastManager.showText(mContext,
                                        R.string.msg_error_net);
                            }
                        });

            }
        }
    }

    private class UnfoldClick implements View.OnClickListener {

        private TextView mMsgIV;
        private TextView mNumTV;
        private CommentItem mItem;

        /**
         * The second view passed in is the toggle label, not the praise count; onClick reads and
         * rewrites its text.
         */
        public UnfoldClick(TextView msgIV, TextView numTV, CommentItem item) {
            this.mMsgIV = msgIV;
            this.mNumTV = numTV;
            this.mItem = item;
        }

        @Override
        public void onClick(View v) {
            // When the toggle's text matches this literal, the message leaves single-line mode to
            // lift the three-line cap and the label becomes the fold string; otherwise the message
            // is clipped back to three lines.
            if ("展开".equals(mNumTV.getText())) {
                mMsgIV.setSingleLine(false);
                mNumTV.setText(R.string.str_fold);
            } else {
                mMsgIV.setLines(3);
                mNumTV.setText(R.string.str_unfold);
            }
        }
    }

    static class ViewHolder {
        ImageView mAuthorIconIV;
        TextView mAuthorNameTV;
        TextView mMsgTV;
        TextView mNumTV;
        TextView mTimeTV;
        TextView mPraiseIV;
        TextView mUnfoldTV;
    }
}
