/*
 * Shows hot search words and past search words as two tag views and forwards the word of a tapped
 * tag to a listener. Hot words come from a network request and are kept in hotList, so a rebuilt
 * view shows them again without a request, while the next button asks for a fresh set. Past words
 * are read from BookDao on a background thread and handed back through dbHandler, and the clear
 * button empties both the database and the shown history.
 */
package com.ixlefen.guoxue.ui.fragment.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.model.vo.SearchHotWordVo;
import com.ixlefen.guoxue.model.vo.SearchWord;
import com.ixlefen.guoxue.ui.view.TagView;

import java.util.List;

/**
 * 搜索页热门词条及历史词条
 */
public class SearchHotWordFragment extends Fragment implements CommonCallback, View.OnClickListener,
        TagView.OnTagSelectListener {

    private TextView nextTv;
    private TagView hotTagView;
    private TextView clearTv;
    private TagView historyTagView;

    private List<SearchWord> hotList;
    private List<SearchWord> recordList;

    private SearchResultTabFragment.OnWordSelectListener onWordSelectListener;

    public SearchHotWordFragment() {
    }

    public static SearchHotWordFragment newInstance() {
        SearchHotWordFragment fragment = new SearchHotWordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_hot_word, container, false);

        nextTv = (TextView) view.findViewById(R.id.next_tv);
        hotTagView = (TagView) view.findViewById(R.id.hot_tag_view);
        clearTv = (TextView) view.findViewById(R.id.clear_tv);
        historyTagView = (TagView) view.findViewById(R.id.history_tagview);

        nextTv.setOnClickListener(this);
        clearTv.setOnClickListener(this);
        hotTagView.setOnTagSelectListener(this);
        historyTagView.setOnTagSelectListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the first view creation requests hot words; the history is reloaded every time the
        // view is built.
        if (hotList == null) {
            getHotWord();
        } else {
            showHotWord();
        }
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("搜索页1");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索页1");
    }

    /**
     * 展示热门词条
     */
    private void showHotWord() {
        // hotList is null until the first successful reply; until then the tag view is left as it
        // is.
        if (hotList != null) {
            hotTagView.setV(hotList);
        }
    }

    /**
     * 展示历史词条
     */
    private void showHistoryWord() {
        if (recordList != null) {
            historyTagView.setV(recordList);
        }
    }

    /**
     * 刷新历史词条
     */
    public void refresh() {
        // 加载搜索记录
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; the list is posted to dbHandler so the tag view is only
                // changed on the handler's thread.
                List<SearchWord> list = BookDao.getInstance().query("50");
                Message msg = Message.obtain();
                msg.obj = list;
                dbHandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler dbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stores the database result and redraws the history tags on the handler's thread.
            recordList = (List<SearchWord>) msg.obj;
            showHistoryWord();
        }
    };

    private void getHotWord() {
        new RequestCommand(getActivity(), this).requestHotSearchWord();
    }

    @Override
    public void callback(int id, boolean isSuccess, Object obj) {
        if (id == RequestConstant.HOT_SEARCH_WORD) {
            if (isSuccess) {
                SearchHotWordVo vo = (SearchHotWordVo) obj;
                hotList = vo.getWords();
                showHotWord();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_tv:
                // Sends the request again; the new words replace hotList in callback, and a failed
                // request keeps the old ones on screen.
                getHotWord();
                break;
            case R.id.clear_tv:
                // The database is cleared even when recordList is still null because the
                // background read has not finished; in that case the history tags are not redrawn
                // here.
                BookDao.getInstance().deleteAllWord();
                if (recordList != null) {
                    recordList.clear();
                    showHistoryWord();
                }
                break;
            default:
                break;
        }
    }

    public void setOnWordSelectListener(SearchResultTabFragment.OnWordSelectListener onWordSelectListener) {
        this.onWordSelectListener = onWordSelectListener;
    }

    @Override
    public void onSelect(Object object) {
        // Both tag views are filled with SearchWord lists, so each tag object is cast back to
        // SearchWord and its word passed on.
        SearchWord word = (SearchWord) object;
        if (onWordSelectListener != null) {
            onWordSelectListener.onSelect(word.getWord());
        }
    }
}
