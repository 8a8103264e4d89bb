/*
 * Shows one author's articles in a pull-to-refresh list, loading them page by page through
 * WebHttpService.word_authorWords for the author passed in the fragment arguments.
 * HelpListRefreshAndMore calls back into onRefreshHead, which replaces the list, and into
 * onRefreshLastItemVisible, which appends the next page. Both callbacks write into the shared
 * mList and push it to the adapter with reset. LoadViewHelper switches between the content and a
 * reload panel, and its reload callback re-inits the helper. The latest request of each kind is
 * kept so that onDestroy can cancel it.
 */
package com.jalsafen.ai.guoxue.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsafen.ai.guoxue.activity.InformationWithBackActivity;
import com.jalsafen.ai.guoxue.adapter.ArticlesAdapter;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.data.WordItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.AuthorWordsResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;
import com.jalsafen.ai.guoxue.view.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		HelpListRefreshAndMore.OnRefreshListener, LoadViewHelper.OnReloadLisenter {
	/**
	 * Backing list shared by both callbacks: a head refresh clears and refills it, a page load
	 * appends to it, and the adapter is reset from it after each change.
	 */
	private List<WordItem> mList = new ArrayList<WordItem>();

	/**
	 * A new call overwrites these fields, so only the most recent request of each kind is
	 * cancelled in onDestroy.
	 */
	private HttpRequest headRefresh;
	private HttpRequest lastRefresh;

	private ArticlesAdapter mArticleAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private HelpListRefreshAndMore mHelpListRefreshAndMore; 
	private LoadViewHelper mLoadViewHelper;
	
	private AuthorItem mAuthorItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the fragment must be created with arguments. If
		// getArguments() returns null this line throws. If the "author" key is missing,
		// mAuthorItem stays null for the later requests.
		mAuthorItem = (AuthorItem) getArguments().getSerializable("author");
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_article, null);

		mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);

		mHelpListRefreshAndMore = new HelpListRefreshAndMore(mActivity, mPullRefreshListView);
		mHelpListRefreshAndMore.setRefreshLister(this); 		
		mHelpListRefreshAndMore.setEmptyView(v.findViewById(R.id.empty), R.string.str_no_data_article_f);
		
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		mArticleAdapter = new ArticlesAdapter(mActivity);
		actualListView.setAdapter(mArticleAdapter);  

		// Called only after the adapter is attached; onReload repeats this same call to start
		// over.
		mHelpListRefreshAndMore.init();
		mLoadViewHelper = new LoadViewHelper(v, mPullRefreshListView, this); 
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast to WordItem holds because the adapter is fed from mList. The item's id, type,
		// title and desc are passed to the detail screen.
		WordItem bookData = (WordItem) parent.getItemAtPosition(position);	
		InformationWithBackActivity.startInformationWithBackActivity(mActivity, bookData.id, bookData.type, bookData.title, bookData.desc);
	}

	@Override
	public void onRefreshLastItemVisible(int curPage, int curSize) {
		// Loads the next page for the same author. For example, with curPage 3 and curSize 10, the
		// helper's values go straight into the request and the returned words are appended after
		// those already in mList.
		lastRefresh = WebHttpService.getInstance().word_authorWords(mAuthorItem.id, curPage, curSize,
				new ReponseDataListeners() {
					@Override
					public void onSuccessResult(HttpRequest request, int type, int statusCode, Object httpBoady) {
						switch (type) {
						// Only responses tagged with type 18 are handled; any other type leaves
						// the helper's load-more state untouched.
						case 18:
							AuthorWordsResponse response = (AuthorWordsResponse) httpBoady;
							if (response != null && response.isSuccess()) {
								// The page is appended rather than replacing the list, and
								// response.total is handed to the helper after the adapter is
								// reset.
								mList.addAll(response.mWords);
								mArticleAdapter.reset(mList);
								mHelpListRefreshAndMore.completeRefreshLastItem(response.total);
							} else {
								// A null or failed response shows a network toast and ends the
								// load-more state as an error.
								ToastManager.showText(mActivity, R.string.msg_error_net);
								mHelpListRefreshAndMore.errorRefreshLastItem();
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void onErrorResult(HttpRequest request, int type, int statusCode, Throwable error) {
						// Transport errors only end the load-more state; no toast is shown on this
						// path.
						if (18 == type) {
							mHelpListRefreshAndMore.errorRefreshLastItem();
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels whatever requests are still held when the fragment is destroyed.
		if (headRefresh != null) {
			headRefresh.cancel();
		}

		if (lastRefresh != null) {
			lastRefresh.cancel();
		}
	}

	@Override
	public void onRefreshHead(boolean isForce, int curPage, int curSize) {
		// Reloads the page and size supplied by the helper and replaces the list; unlike page
		// loads, this path does not check the callback type.
		headRefresh = WebHttpService.getInstance().word_authorWords(mAuthorItem.id, curPage, curSize,
				new ReponseDataListeners() {
					@Override
					public void onErrorResult(HttpRequest request, int type, int statusCode, Throwable error) {
						// Any error swaps in the reload panel, whose button comes back through
						// onReload.
						mLoadViewHelper.showReloadLL();
						mHelpListRefreshAndMore.errorRefreshHead();
					}

					@Override
					public void onSuccessResult(HttpRequest request, int type, int statusCode, Object httpBoady) {
						AuthorWordsResponse response = (AuthorWordsResponse) httpBoady;
						if (response != null && response.isSuccess()) {
							// Clearing first keeps a repeated head refresh from duplicating
							// entries already shown.
							mList.clear();
							mList.addAll(response.mWords);
	
							mArticleAdapter.reset(mList);

							mLoadViewHelper.showContent();
							mHelpListRefreshAndMore.completeRefreshHead(response.total);
						} else { 
							mLoadViewHelper.showReloadLL();
							ToastManager.showText(mActivity, R.string.msg_error_net);
							mHelpListRefreshAndMore.errorRefreshHead();
						}
					}
				});
	}
 

	@Override
	public void onReload() {
		// Restarts the helper with the same init call made in onCreateView.
		mHelpListRefreshAndMore.init();
	}

	
}
