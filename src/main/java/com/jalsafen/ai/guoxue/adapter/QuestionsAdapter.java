/*
 * Lists questions with title, description and an edit button. The adapter is itself the button
 * listener: getView tags the button with the row's QuestionItem and onClick hands that item to
 * QuestionActivity to open the ask-modify screen. A constructor flag decides whether rows show the
 * button at all.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.activity.QuestionActivity;
import com.jalsafen.ai.guoxue.data.QuestionItem;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionsAdapter extends BaseAdapter implements
        View.OnClickListener {

    private Activity mActivity;
    /**
     * When true, the edit button is hidden in every row; it is fixed at construction, so applying
     * it only when a row is first inflated also covers recycled rows.
     */
    private boolean mIsModify = false;
    private List<QuestionItem> mQuestions;
    private LayoutInflater mLayoutInflater;

    public QuestionsAdapter(Activity context, boolean isModify) {
        mIsModify = isModify;
        mActivity = context;
        mQuestions = new ArrayList<QuestionItem>();
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void reset(List<QuestionItem> books) {
        mQuestions.clear();
        mQuestions.addAll(books);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mQuestions.size();
    }

    @Override
    public Object getItem(int position) {
        return mQuestions.get(position);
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
            convertView = mLayoutInflater.inflate(R.layout.adatper_question,
                    null);
            viewHolder.mQuestionNameTV = (TextView) convertView
                    .findViewById(R.id.questionNameTV);
            viewHolder.mQuestionBriefTV = (TextView) convertView
                    .findViewById(R.id.questionBriefTV);
            viewHolder.mModifyIV = (ImageView) convertView
                    .findViewById(R.id.modifyBTN);
            // The GONE visibility set here stays with the view when it is recycled, so later binds
            // need not repeat it.
            if (mIsModify) {
                viewHolder.mModifyIV.setVisibility(View.GONE);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        QuestionItem item = mQuestions.get(position);
        viewHolder.mQuestionNameTV.setText(item.title);
        viewHolder.mQuestionBriefTV.setText(item.desc);
        // Listener and tag are set even when the button is hidden; a GONE view receives no taps,
        // so onClick runs only when the button is shown.
        viewHolder.mModifyIV.setOnClickListener(this);
        viewHolder.mModifyIV.setTag(item);
        return convertView;
    }

    static class ViewHolder {
        TextView mQuestionNameTV;
        TextView mQuestionBriefTV;
        ImageView mModifyIV;
    }

    @Override
    public void onClick(View v) {
        // The tapped button's tag, set in its latest bind, identifies which question to edit.
        QuestionItem articleBook = (QuestionItem) v.getTag();
        QuestionActivity.startAskModifyActivity(mActivity, articleBook);
    }
}
