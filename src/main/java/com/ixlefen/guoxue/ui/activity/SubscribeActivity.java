/*
 * Shows a paged list of categories fetched through RequestCommand.categoryList, ten per page, and
 * opens SubscribeInformationActivity for a tapped entry. Results arrive in callback, which appends
 * them to list, updates the page counter and decides whether load-more stays enabled. showData
 * then creates the adapter once and afterwards only resets its data. A title-bar action opens
 * SubscribeCenterActivity.
 */
package com.ixlefen.guoxue.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.base.android.common.widget.ScrollMoreListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.activity.SubscribeInformationActivity;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.ixlefen.guoxue.GuoxueApplication;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.model.param.CategoryListParam;
import com.ixlefen.guoxue.model.vo.CategoryItem;
import com.ixlefen.guoxue.model.vo.CategoryListVo;
import com.ixlefen.guoxue.ui.adapter.CategoryAdapter;
import com.ixlefen.guoxue.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SubscribeActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollMoreListView.ScrollMoreListener, LoadViewHelper.OnReloadLisenter, CommonCallback{
	
	private ScrollMoreListView listView;
	private LoadViewHelper mLoadViewHelper;
	private View rootView;
	private TitleBar titleBar;
	/**
	 * Page number last reported by the server; onMore asks for the next one and onReload repeats
	 * this one.
	 */
	private int page = 1;
	private CategoryAdapter adapter;
	private List<CategoryItem> list;
	private GuoxueApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_list);
		application = (GuoxueApplication) getApplication();
		initWidget();
		
		// list was just created empty in initWidget, so creation requests page 1.
		if (list.size()<1) {
			getData(page);
		}else {
			showData();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订阅中心");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订阅中心");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initWidget() {
		list = new ArrayList<CategoryItem>();
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.subscribe_center);
		titleBar.setBackBtnVisibility(true);
		// 管理：勾选式的订阅中心，订阅记在本机（未登录也可）
		titleBar.setRightText(R.string.subscribe_manage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SubscribeActivity.this, SubscribeCenterActivity.class));
			}
		});
		
		rootView = findViewById(R.id.root_view);
		listView = (ScrollMoreListView) findViewById(R.id.list_view);
		listView.setScrollMoreListener(this);
		listView.setOnItemClickListener(this);
		mLoadViewHelper = new LoadViewHelper(rootView, listView, this);
	}
	
	private void showData() {
		mLoadViewHelper.showContent();
		if (adapter == null) {
			adapter = new CategoryAdapter(this, list);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void getData(int index) {
		CategoryListParam param = new CategoryListParam();
		// Asks for 10 items of page index, with setF_id(1); the answer comes back to callback
		// because this activity is passed as the CommonCallback.
		param.setNumber(10);
		param.setF_id(1);		
		param.setNo(index);
		
		new RequestCommand(SubscribeActivity.this, this).categoryList(param);
	}

	@Override
	public void callback(int requestId, boolean isSuccess, Object result) {
		if (requestId == RequestConstant.CATEGORY_LIST) {
			if (isSuccess) {
				CategoryListVo vo = (CategoryListVo) result;
				if (vo != null) {
					// The counter follows the page number the response reports rather than the one
					// requested.
					page = vo.getNo();
					if (vo.getCatergorys()!= null) {
						list.addAll(vo.getCatergorys());
					}
					listView.onFinishLoadMore();
					// Example: with a total of 25, after page 1 the list holds 10 items and
					// load-more stays on; after page 3 it holds 25 and load-more is switched off.
					if (list.size() < vo.getTotal()) {
						listView.enableLoadMore(true);
					}else {
						listView.enableLoadMore(false);
					}
					showData();
				}
			}else {
				// On failure the load-more state is closed; the full reload view appears only if
				// nothing has loaded yet, otherwise the items already shown stay.
				listView.onFinishLoadMore();
				if (list.size()<1) {
					mLoadViewHelper.showReloadLL();
				}
			}
		}	
	}

	@Override
	public void onReload() {
		getData(page);
	}

	@Override
	public void onMore() {
		getData(page+1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The item is taken from the adapter at the clicked position and copied field by field
		// into a SubscribeItem, with the category's type stored as level. It is passed to the next
		// screen under the extra key guoxueData.
		CategoryItem categoryItem = (CategoryItem) parent.getAdapter().getItem(position);
		if (categoryItem != null) {
			Intent intent = new Intent();
			SubscribeItem item = new SubscribeItem();
			item.name = categoryItem.getName();
			item.id = categoryItem.getId();
			item.desc = categoryItem.getDesc();
			item.pic = categoryItem.getPic();
			item.readtime = categoryItem.getReadtime();
			item.seq = categoryItem.getSeq();
			item.level = categoryItem.getType();
			
			intent.putExtra("guoxueData", item);
			intent.setClass(SubscribeActivity.this, SubscribeInformationActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
			
		}	
	}
	
}
