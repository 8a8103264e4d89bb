/*
 * Bottom-anchored dialog that lets the user rate a book and write a comment, then posts both to
 * the server for the book id given to newInstance. The id travels in the arguments bundle and is
 * read back in onCreate; onCreateDialog builds the view and wires the submit button, and
 * onCreateView then stretches the window to full width at the screen bottom. Submitting checks the
 * text, sends the request and opens the host's wait dialog, which callback closes before telling
 * any registered listener on an accepted reply and dismissing itself. The host activity must be a
 * BaseActivity, since both paths cast to it.
 */
package com.ixlefen.guoxue.ui.fragment.bookshelf;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.base.android.common.widget.Toast;
import com.umeng.analytics.MobclickAgent;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.model.param.CommentBookParam;
import com.ixlefen.guoxue.model.vo.CommonVo;
import com.ixlefen.guoxue.ui.activity.BaseActivity;

/**
 * 书籍评论对话框
 */
public class CommentBookDialogFragment extends DialogFragment implements CommonCallback,View.OnClickListener{
    private RatingBar mRatingBar;
    private EditText commentEdt;
    private Button submitBtn;
    private String bookId;
    private OnCommentSuccessListener onCommentSuccessListener;
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_BOOK_ID = "arg_book_id";

    /**
     * The id is stored in the arguments rather than a field, so the framework restores it when it
     * recreates the fragment.
     */
    public static CommentBookDialogFragment newInstance(String bookId) {
        CommentBookDialogFragment fragment = new CommentBookDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BOOK_ID, bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments bookId stays null and is sent as such when the comment is submitted.
        if (getArguments() != null) {
            bookId = getArguments().getString(ARG_BOOK_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("书籍评论框");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("书籍评论框");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built by hand with the bottom-sheet theme, and its view is inflated with
        // no parent because setContentView attaches it.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_comment_book, null, false);
        mRatingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        commentEdt = (EditText) view.findViewById(R.id.comment_edt);
        submitBtn = (Button)view.findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);
        dialog.setContentView(view);
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // getDialog is usable here because a DialogFragment creates its dialog before
            // onCreateView runs; the window is made full width and wraps its content height.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            // The visible content comes from setContentView in onCreateDialog, not from this
            // return value.
            return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void callback(int id, boolean isSuccess, Object obj) {
        if(id == RequestConstant.COMMENT_BOOK){
            ((BaseActivity)getActivity()).dismissWaitDialog();
            // A failed request closes the wait dialog but shows no message and leaves the dialog
            // open for another try.
            if(isSuccess){
                CommonVo vo = (CommonVo) obj;
                if(vo != null){
                    // The server message is shown for any non-null reply; only an accepted comment
                    // (state 1) notifies the listener and closes the dialog.
                    Toast.showToast(getActivity(), vo.getMsg());
                    if(vo.getState() == 1){
                        if(onCommentSuccessListener != null){
                            onCommentSuccessListener.onSuccess();
                        }
                        dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                commentBook();
                break;

            default:
                break;
        }
    }

    private void commentBook() {
        String commentContent = commentEdt.getText().toString();
        // TextUtils.isEmpty only checks for null or zero length, so a comment of spaces still
        // passes and is sent.
        if (TextUtils.isEmpty(commentContent)) {
            Toast.showToast(getActivity(), R.string.error_null_comment_content);
        } else {
            CommentBookParam param = new CommentBookParam();
            // The bar's progress value is sent as the star level together with the text and the
            // book id.
            param.setStar_level(mRatingBar.getProgress());
            param.setMsg(commentContent);
            param.setB_id(bookId);
            // The reply arrives in callback under COMMENT_BOOK; the wait dialog opened next stays
            // up until then.
            new RequestCommand(getActivity(), this).commentBook(param);
            ((BaseActivity) getActivity()).showWaitDialog();
        }
    }
    /**
     * Lets the opener react after a comment is accepted, just before this dialog closes.
     */
    public interface OnCommentSuccessListener{
        public void onSuccess();
    }

    /**
     * Optional: callback checks for null, so leaving it unset only skips the notification.
     */
    public void setOnCommentSuccessListener(OnCommentSuccessListener onCommentSuccessListener) {
        this.onCommentSuccessListener = onCommentSuccessListener;
    }


}
