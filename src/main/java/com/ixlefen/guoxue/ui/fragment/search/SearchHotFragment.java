/*
 * Shows hot search words in a header view above a list of past search words and forwards any
 * chosen word to a listener. Hot words come from a network request and are kept in hotList, so a
 * rebuilt view reuses them; past words are read from BookDao on a background thread and handed
 * back through dbHandler. Clearing removes the stored words from the database and empties the list
 * on screen.
 */
package com.ixlefen.guoxue.ui.fragment.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.model.vo.SearchHotWordVo;
import com.ixlefen.guoxue.model.vo.SearchWord;
import com.ixlefen.guoxue.ui.view.SearchHotWordView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索词及搜索记录
 */
public class SearchHotFragment extends Fragment implements CommonCallback,
        AdapterView.OnItemClickListener, SearchHotWordView.OnHotWordViewListener {

    private ListView listView;
    private SearchHotWordView hotWordView;
    private SearchWordRecordAdapter adapter;

    /**
     * Kept across view rebuilds so the header is refilled without another request.
     */
    private List<SearchWord> hotList;
    private List<SearchWord> recordList;

    private SearchResultTabFragment.OnWordSelectListener onWordSelectListener;

    public SearchHotFragment() {
    }

    public static SearchHotFragment newInstance() {
        SearchHotFragment fragment = new SearchHotFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_hot, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hotWordView = new SearchHotWordView(getActivity());
        hotWordView.setOnHotWordListener(this);
        // The header is added before setAdapter, which older platform versions require. It also
        // shifts list positions by one for onItemClick.
        listView.addHeaderView(hotWordView);
        listView.setOnItemClickListener(this);
        if (hotList == null) {
            getHotWord();
        } else {
            hotWordView.setData(hotList);
        }

        // A new empty record list and adapter are made each time the view is built; refresh then
        // supplies the rows once the database read finishes.
        recordList = new ArrayList<>();
        adapter = new SearchWordRecordAdapter(getActivity(), recordList);
        listView.setAdapter(adapter);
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
     * 刷新搜索记录
     */
    public void refresh() {
        // 加载搜索记录
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. The result is not applied here but posted to dbHandler,
                // because adapters and views may only be changed on the UI thread.
                List<SearchWord> list = BookDao.getInstance().query("50");
                Message msg = Message.obtain();
                msg.obj = list;
                dbHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created when the fragment is constructed, so it is bound to the looper of the constructing
     * thread, and handleMessage updates the adapter on that thread.
     */
    private Handler dbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            recordList = (List<SearchWord>) msg.obj;
            adapter.setData(recordList);
            adapter.notifyDataSetChanged();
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
                // A failed request leaves the header with whatever words it already shows.
                hotList = vo.getWords();
                hotWordView.setData(hotList);
            }
        }
    }

    /**
     * 热词点击事件
     */
    @Override
    public void onSelect(String word) {
        if (onWordSelectListener != null) {
            onWordSelectListener.onSelect(word);
        }
    }

    /**
     * 清除搜索记录
     */
    @Override
    public void deleteAllRecord() {
        // The database is cleared at once; the list on screen is cleared only if the background
        // read has already set recordList.
        BookDao.getInstance().deleteAllWord();
        if (recordList != null) {
            recordList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnWordSelectListener(SearchResultTabFragment.OnWordSelectListener onWordSelectListener) {
        this.onWordSelectListener = onWordSelectListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter seen here wraps the header: position 0 is the header, whose item is null and
        // is ignored, and position 1 is the first record.
        SearchWord mSearchWord = (SearchWord) parent.getAdapter().getItem(position);
        if (mSearchWord != null && onWordSelectListener != null) {
            onWordSelectListener.onSelect(mSearchWord.getWord());
        }
    }
}
