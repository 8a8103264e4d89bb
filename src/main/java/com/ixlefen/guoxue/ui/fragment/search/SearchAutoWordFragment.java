/*
 * Shows word suggestions for a search term in a list and reports a tapped word to a listener.
 * refresh stores the term and sends a request; callback puts the returned words into the adapter,
 * or clears the list on failure. The adapter and its list are created in onActivityCreated, so
 * refresh and callback rely on that step having run.
 */
package com.ixlefen.guoxue.ui.fragment.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.model.param.SearchWordAllParam;
import com.ixlefen.guoxue.model.vo.SearchWordAllVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索自动出词
 */
public class SearchAutoWordFragment extends Fragment implements CommonCallback, AdapterView.OnItemClickListener {

    /**
     * Bundle key for the initial term; newInstance(String) writes it and onCreate reads it.
     */
    private static final String ARG_WORD = "param1";

    private String word;

    private ListView listView;
    private SearchAutoWordAllAdapter adapter;
    private List<String> list;

    private SearchResultTabFragment.OnWordSelectListener onWordSelectListener;

    public SearchAutoWordFragment() {
    }

    public static SearchAutoWordFragment newInstance(String word) {
        SearchAutoWordFragment fragment = new SearchAutoWordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORD, word);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Variant without a term; word stays null until refresh sets it.
     */
    public static SearchAutoWordFragment newInstance() {
        SearchAutoWordFragment fragment = new SearchAutoWordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 刷新搜索词
     *
     * @param word
     */
    public void refresh(String word) {
        this.word = word;
        getData(word);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only stores the term; no request is sent until refresh or getData is called.
            word = getArguments().getString(ARG_WORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_auto_word, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts with an empty list so the list view has an adapter before any result arrives.
        list = new ArrayList<>();
        adapter = new SearchAutoWordAllAdapter(getActivity(), list);
        listView.setAdapter(adapter);
    }

    /**
     * 获取数据
     *
     * @param word
     */
    public void getData(String word) {
        SearchWordAllParam param = new SearchWordAllParam();
        param.setWord(word);
        // The reply arrives in callback with id SEARCH_WORD_ALL. Each call sends its own request,
        // and whichever reply arrives last sets the shown words.
        new RequestCommand(getActivity(), this).requestSearchWordAll(param);
    }

    @Override
    public void callback(int id, boolean isSuccess, Object obj) {
        if (id == RequestConstant.SEARCH_WORD_ALL) {
            if (isSuccess) {
                SearchWordAllVo vo = (SearchWordAllVo) obj;
                list = vo.getWords();
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            } else {
                // On failure the fragment's list is cleared and the adapter asked to redraw.
                list.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setOnWordSelectListener(SearchResultTabFragment.OnWordSelectListener onWordSelectListener) {
        this.onWordSelectListener = onWordSelectListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The word is read from the adapter at the tapped position; a null item or a missing
        // listener makes the tap do nothing.
        String word = (String) parent.getAdapter().getItem(position);
        if (word != null && onWordSelectListener != null) {
            onWordSelectListener.onSelect(word);
        }
    }

}
