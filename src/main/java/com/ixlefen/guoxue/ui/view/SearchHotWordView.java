/*
 * Header for the book search page that lists hot keywords, with one control to fetch another batch
 * and one to clear saved records. setData rebuilds the rows from SearchWord items. Tapping next
 * sends a hot-word request with this view as the callback, and callback feeds a successful result
 * back into setData. Word taps and the clear action are forwarded to an OnHotWordViewListener
 * supplied by the host.
 */
package com.ixlefen.guoxue.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.model.vo.SearchHotWordVo;
import com.ixlefen.guoxue.model.vo.SearchWord;

import java.util.List;

/**
 * 书籍搜索页面的热门关键词Head View
 *
 */
public class SearchHotWordView extends LinearLayout implements View.OnClickListener,
        CommonCallback {
    private LinearLayout hotLayout;
    private TextView nextTv, clearTv;
    /**
     * May be null; every use checks it, so events are dropped until setOnHotWordListener is
     * called.
     */
    private OnHotWordViewListener onHotWordListener;

    /**
     * Implemented by the host screen: onSelect receives the tapped word and deleteAllRecord
     * receives the clear request.
     */
    public interface OnHotWordViewListener {
        public void onSelect(String word);
        public void deleteAllRecord();  
    }
    public SearchHotWordView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_hot_search_word,
                this);
        nextTv = (TextView) findViewById(R.id.next_tv);
        hotLayout = (LinearLayout) findViewById(R.id.hot_layout);
        clearTv=(TextView) findViewById(R.id.clear_tv);
        nextTv.setOnClickListener(this);
        clearTv.setOnClickListener(this);
    }

    public void setData(List<SearchWord> list) {
        // A null list keeps the current rows, while an empty list clears them.
        if (list != null) {
            // Clearing first stops rows from piling up when a new batch replaces the old one.
            hotLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_search_word, null);
                // The word is stored as the tag so that the click handler can read it back without
                // holding on to the list.
                view.setTag(list.get(i).getWord());
                TextView text = (TextView) view.findViewById(R.id.word_txt);
                text.setText(list.get(i).getWord());
                hotLayout.addView(text);
                // Each word is followed by a one-pixel, full-width line in the divider colour.
                View divideLine = new View(getContext());
                divideLine.setBackgroundColor(getResources().getColor(
                        R.color.default_divide_line_color));
                LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
                        1);
                hotLayout.addView(divideLine, param);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onHotWordListener != null) {
                            onHotWordListener.onSelect((String) v.getTag());
                        }
                    }
                });
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_tv:
                next();
                break;
            case R.id.clear_tv:
                if(onHotWordListener!=null){     
                        onHotWordListener.deleteAllRecord();
                }
                break;
        }
    }
    
    private void next() {
        // A new request object is made for each tap, and the result comes back through callback
        // below.
        RequestCommand request = new RequestCommand(getContext(), this);
        request.requestHotSearchWord();
    }
    
    public void setOnHotWordListener(OnHotWordViewListener onHotWordListener) {
        this.onHotWordListener = onHotWordListener;
    }

    @Override
    public void callback(int id, boolean isSuccess, Object obj) {
        // Other request ids and failed requests are ignored, leaving the current words on screen.
        if (id == RequestConstant.HOT_SEARCH_WORD && isSuccess) {
            SearchHotWordVo vo = (SearchHotWordVo) obj;
            if (vo != null) {
                setData(vo.getWords());
            }
        }
    }
}
