/*
 * Hosts the three search result lists in a ViewPager with a sliding tab strip and holds the search
 * word they share. onCreate reads the tab titles and the first word, and onCreateView prepares the
 * pager. onActivityCreated builds the book, article and category fragments and binds them to the
 * pager and to the tab strip found in the activity. refreshWord stores a new word and calls clean
 * on every page, which makes each one request page 1 for that word.
 */
package com.ixlefen.guoxue.ui.fragment.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.android.common.util.ACLog;
import com.base.android.common.widget.Indicator.SlidingTabLayout;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.model.vo.SearchVo;
import com.ixlefen.guoxue.ui.adapter.CustomFragmentPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultTabFragment extends Fragment implements SearchResultBaseFragment.OnSearchResultListener{

	private String[] titles;
	private ViewPager viewPager;
	private List<SearchResultBaseFragment> pages;
	public static final String ARG_WORD = "arg_word";
	private CustomFragmentPageAdapter adapter;
	/**
	 * Each result page's getData reads this through getParentFragment, so it must be set before
	 * any page requests data.
	 */
	public String word;
	private SlidingTabLayout slidingTabLayout;

	public static SearchResultTabFragment newInstance(String word) {
		SearchResultTabFragment fragment = new SearchResultTabFragment();
		Bundle args = new Bundle();
		args.putString(ARG_WORD, word);
		fragment.setArguments(args);
		return fragment;
	}
	public static SearchResultTabFragment newInstance() {
		SearchResultTabFragment fragment = new SearchResultTabFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	public SearchResultTabFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ACLog.d(">>>>>SearchResultTabFragment----onCreate----");
		titles = getResources().getStringArray(R.array.search_result_tab_array);
		if (getArguments() != null) {
			word = getArguments().getString(ARG_WORD);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ACLog.d(">>>>>SearchResultTabFragment----onCreateView----");
		View view = inflater.inflate(R.layout.fragment_search_result_tab, container,false);
		viewPager=(ViewPager)view.findViewById(R.id.view_page);
		// A limit of 3 around the current page keeps all three result pages alive, so switching
		// tabs does not rebuild their views.
		viewPager.setOffscreenPageLimit(3);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ACLog.d(">>>>>SearchResultTabFragment----onActivityCreated----");
		initView();
	}

	private void initView() {
		ACLog.d("TabFragment  initView-----");
		initPageList();
		// Pages and titles are matched by index, so the order in initPageList must follow the
		// order of search_result_tab_array.
		adapter=new CustomFragmentPageAdapter(getChildFragmentManager(),pages,titles);
		viewPager.setAdapter(adapter);
		
		// The tab strip is looked up in the host activity's layout, not in this fragment's, so the
		// activity has to provide sliding_tabs.
		slidingTabLayout=(SlidingTabLayout)getActivity().findViewById(R.id.sliding_tabs);
		slidingTabLayout.setCustomTabView(R.layout.view_title_tab_indicator, android.R.id.text1);
		slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_indicator_color));
		slidingTabLayout.setDistributeEvenly(true);//textView平均分布
		slidingTabLayout.setViewPager(viewPager);
		
	}
	private void initPageList(){
		ACLog.d("TabFragment  initPageList-----");
		pages=new ArrayList<SearchResultBaseFragment>();
		
		SearchResultBookFragment booksFragment=SearchResultBookFragment.newInstance();
		SearchResultArticleFragment articleFragment=SearchResultArticleFragment.newInstance();
		SearchResultCategoryFragment categoryFragment=SearchResultCategoryFragment.newInstance();
		
		// The order of adding sets the tab positions: books first, articles second, categories
		// third.
		pages.add(booksFragment);
		pages.add(articleFragment);
		pages.add(categoryFragment);
	}
	public void refreshWord(String word){
		ACLog.e("refreshWord----word:"+word);
		// The word is stored before clean because each page's getData reads it at once; pages
		// exists only after initView has run.
		this.word=word;
		for(SearchResultBaseFragment f:pages){
			f.clean();
		}
	}
	public interface OnWordSelectListener{
		public void onSelect(String word);
	}
	/**
	 * Serves the fragments from the given list by position and labels each from titles at the same
	 * index.
	 */
	private class SearchResultAdapter extends FragmentPagerAdapter{
		private List<SearchResultBaseFragment> list;
		public SearchResultAdapter(FragmentManager fm,List<SearchResultBaseFragment> list) {
			super(fm);
			this.list=list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
	@Override
	public void onResult(SearchVo searchVo) {
		
	}
}
