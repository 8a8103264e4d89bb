/*
 * Shows the comments for one item, identified by the word_id extra, in a paged pull-to-refresh
 * list, and lets the user post a comment or a reply. HelpListRefreshAndMore drives the paging: it
 * calls onRefreshHead to load a first page that replaces the list, and onRefreshLastItemVisible to
 * append the next page, and both fetch through WebHttpService. LoadViewHelper switches between the
 * list and a reload panel, whose reload starts over from init. Tapping a comment makes it the
 * reply target. A successful post reloads the list from the start.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.adapter.MoreCommentsAdapter;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.common.LoadViewHelper.OnReloadLisenter;
import com.jalsafen.ai.guoxue.data.CommentItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.CommentListResponse;
import com.jalsafen.ai.guoxue.http.service.MsgResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore.OnRefreshListener;
import com.jalsafen.ai.guoxue.util.InputTools;
import com.jalsafen.ai.guoxue.view.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class MoreCommentActivity extends BackActivity implements
		OnItemClickListener, OnRefreshListener, OnReloadLisenter,
		ReponseDataListeners, OnCancelListener {

	/**
	 * Taken from the "word_id" extra, or 0 when the extra is absent. It is sent with every list
	 * and post request.
	 */
	private int wId;

	private EditText mSendET;

	private PullToRefreshListView mPullRefreshListView;

	private HelpListRefreshAndMore mHelpListRefreshAndMore;

	private LoadViewHelper mLoadViewHelper;

	private MoreCommentsAdapter mCommentsAdapter;

	/**
	 * There is one field per kind of request, so onDestroy can cancel each of them. A new request
	 * of the same kind overwrites its field.
	 */
	private HttpRequest mHeadRequest;
	private HttpRequest mLastRequest;

	private HttpRequest mRequest;

	/**
	 * The single list behind the adapter. The head load replaces its content and the tail load
	 * appends to it, and after either one the adapter is reset with the whole list.
	 */
	private List<CommentItem> mList = new ArrayList<CommentItem>();

	private CommentItem mItem; // 如果是回复评论，mItem为评论的item

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_comment);
		setActivityTitle(R.string.title_comment);
		this.wId = getIntent().getIntExtra("word_id", 0);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);
		mHelpListRefreshAndMore = new HelpListRefreshAndMore(this,
				mPullRefreshListView);
		mHelpListRefreshAndMore.setRefreshLister(this);

		mSendET = (EditText) findViewById(R.id.sendET);
		mLoadViewHelper = new LoadViewHelper(this, mPullRefreshListView, this);

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		mCommentsAdapter = new MoreCommentsAdapter(this);
		actualListView.setAdapter(mCommentsAdapter);

		// init is also the call that onReload and a successful post use to start over from the
		// first page.
		mHelpListRefreshAndMore.init();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHeadRequest != null) {
			mHeadRequest.cancel();
		}
		if (mLastRequest != null) {
			mLastRequest.cancel();
		}
		if (mRequest != null) {
			mRequest.cancel();
		}
	}

	@Override
	public void onRefreshLastItemVisible(int curPage, int pageSize) {
		mLastRequest = WebHttpService.getInstance().msg_commentlist(
				this.wId, curPage, pageSize, new ReponseDataListeners() {

					@Override
					public void onSuccessResult(HttpRequest httpRequest,
							int rqType, int statusCode, Object object) {
						CommentListResponse response = (CommentListResponse) object;
						if (response != null && response.isSuccess()) {
							// The next page goes after the items already shown; the adapter then
							// gets the whole list again.
							mList.addAll(response.mList);
							mCommentsAdapter.reset(mList);
							mHelpListRefreshAndMore.completeRefreshLastItem(
									response.total);
						} else {
							// A failed next page is only reported to the helper. The items already
							// loaded stay, and unlike a failed head load, the reload panel is not
							// shown.
							mHelpListRefreshAndMore.errorRefreshLastItem();
						}
					}

					@Override
					public void onErrorResult(HttpRequest httpRequest,
							int rqType, int statusCode, Throwable error) {
						mHelpListRefreshAndMore.errorRefreshLastItem();
					}
				});
	}

	@Override
	public void onRefreshHead(boolean isloading, int curPage, int pageSize) {
		mHeadRequest = WebHttpService.getInstance().msg_commentlist(
				this.wId, curPage, pageSize, new ReponseDataListeners() {

					@Override
					public void onSuccessResult(HttpRequest httpRequest,
							int rqType, int statusCode, Object object) {
						CommentListResponse response = (CommentListResponse) object;
						if (response != null && response.isSuccess()) {
							// Clearing first makes this a full replace, so a pull to refresh or a
							// reload after a post does not duplicate items. Since the list is then
							// empty, inserting at index 0 keeps the response's order.
							mList.clear();
							mList.addAll(0, response.mList);
							mCommentsAdapter.reset(mList);
							mHelpListRefreshAndMore.completeRefreshHead(
									response.total);
							// Swaps the loading or reload view for the list once the first page
							// has arrived.
							mLoadViewHelper.showContent();

						} else {
							mHelpListRefreshAndMore.errorRefreshHead();
							mLoadViewHelper.showReloadLL();
						}
					}

					@Override
					public void onErrorResult(HttpRequest httpRequest,
							int rqType, int statusCode, Throwable error) {
						mHelpListRefreshAndMore.errorRefreshHead();
						mLoadViewHelper.showReloadLL();
					}
				});
	}

	@Override
	public void onViewClick(View v) {
		// Only the send button is handled here. A logged-out user is sent to login and the typed
		// text is kept. Empty text shows a message and sends nothing.
		if(v.getId() == R.id.sendBTN){
			if (!UserData.isLogin(this)) {
				LoginActivity.startLogin(this);
			} else {
				if (TextUtils.isEmpty(mSendET.getText())) {
					ToastManager.showText(this, R.string.msg_no_send);
				} else {
					// mItem is assigned only in onItemClick and is never cleared in this class, so
					// once a comment is tapped, every later send is a reply to it. If no comment
					// was tapped, 0 is sent as the parent id.
					if (mItem != null) {
						showProgress(R.string.pgs_reply_commenting, this);
						mRequest = WebHttpService.getInstance()
								.msg_talk(this.wId,mItem.m_id,
										mSendET.getText().toString(), this);
					} else {
						showProgress(R.string.pgs_commenting, this);
						mRequest = WebHttpService.getInstance().msg_talk(this.wId,
								0, mSendET.getText().toString(), this);
					}
				}
			}
		}
	}

	@Override
	public void onReload() {
		mHelpListRefreshAndMore.init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The hint shows the target's author name, and the keyboard opens so the reply can be
		// typed at once.
		mItem = (CommentItem) parent.getItemAtPosition(position);
		mSendET.setHint(getString(R.string.str_reply_to, mItem.authorName));
		InputTools.KeyBoard(mSendET, "open");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the soft keyboard through InputTools when the screen stops.
		InputTools.TimerHideKeyboard(mSendET);
	}

	@Override
	public void onSuccessResult(HttpRequest httpRequest, int rqType,
			int statusCode, Object object) {
		// Only request type 19 is handled here; the paging requests report to their own anonymous
		// listeners.
		if (rqType == 19) {
			MsgResponse response = (MsgResponse) object;
			if (response != null && response.isSuccess()) {
				if(response.isStateOK()){
					// After a post whose state is OK, the list reloads from the first page and the
					// input is cleared. In every parsed case the server message is shown.
					mHelpListRefreshAndMore.init();
					mSendET.setText("");
				}
				ToastManager.showText(this, response.msg);
			} else {
				ToastManager.showText(this, R.string.msg_error_net);
			}
			// The progress dialog closes for every outcome of this request type, whether the reply
			// parsed or not.
			dismissProgress();
		}

	}

	@Override
	public void onErrorResult(HttpRequest httpRequest, int rqType,
			int statusCode, Throwable error) {
		if (rqType == 19) {
			ToastManager.showText(this, "statusCode:" + statusCode);
			dismissProgress();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancels the post when its progress dialog is cancelled.
		if (mRequest != null) {
			mRequest.cancel();
		}
	}
}
