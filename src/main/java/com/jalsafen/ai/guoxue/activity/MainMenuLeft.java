/*
 * Builds the left drawer inside the container the activity passes in: a ListView of knowledge
 * items, topped by a header with channel buttons and a search box. Item clicks and the channel
 * buttons call back into MainActivity2 to switch channel and page. The subscribe button and the
 * search action start other activities. guoxueItemRefresh reloads GuoXueData and hands the new
 * list to the adapter.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.GuoXueApp;
import com.jalsafen.ai.guoxue.GuoXueData;
import com.jalsafen.ai.guoxue.adapter.MainMenuLeftAdapter;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.r.R;

import java.util.Vector;

public class MainMenuLeft implements AdapterView.OnItemClickListener, View.OnClickListener,TextView.OnEditorActionListener {
	private ViewGroup mMainMenuLeftLL;
	private MainActivity2 mMainActivity;
	private EditText mSearchBTN;
	private MainMenuLeftAdapter mMainMenuLeftAdapter;
	private Vector<SubscribeItem> items;

	public MainMenuLeft(MainActivity2 mainActivity,ViewGroup mainMenuLeftLL) {
		mMainActivity = mainActivity;
		this.mMainMenuLeftLL = mainMenuLeftLL;
		LayoutInflater.from(mMainActivity).inflate(R.layout.main_vew_menuleft, mMainMenuLeftLL);
		// Inflated with no parent and added as the list header, so list positions count it as
		// position 0.
		View head = LayoutInflater.from(mMainActivity).inflate(R.layout.main_vew_menuleft_head, null);
		head.findViewById(R.id.knowledgesBTN).setOnClickListener(this);
		head.findViewById(R.id.contendingBTN).setOnClickListener(this);
		mSearchBTN = (EditText) head.findViewById(R.id.searchBTN);
		mSearchBTN.setOnEditorActionListener(this);
		mMainMenuLeftLL.findViewById(R.id.subscribeBTN).setOnClickListener(this);
		ListView xingtanLV = (ListView) mMainMenuLeftLL.findViewById(R.id.xingtanLV);
		xingtanLV.setOnItemClickListener(this);
		xingtanLV.addHeaderView(head);
		mMainMenuLeftAdapter = new MainMenuLeftAdapter(mainActivity);
		// This local list feeds only the adapter. The items field is assigned in
		// guoxueItemRefresh.
		Vector<SubscribeItem> items = ((GuoXueApp) mMainActivity.getApplication())
				.getGuoXueData().getKonwledgeItems();
		mMainMenuLeftAdapter.notifyBookChange(items);
		xingtanLV.setAdapter(mMainMenuLeftAdapter);
	}

	/**
	 * 国学项目更新
	 */
	public void guoxueItemRefresh() {
		GuoXueData data = ((GuoXueApp) mMainActivity.getApplication()).getGuoXueData();
		// The refresh runs before the list is read, so the adapter receives the reloaded items.
		data.refresh(mMainActivity);
		items = data.getKonwledgeItems();
		mMainMenuLeftAdapter.notifyBookChange(items);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position above items.size() is capped. For example, 12 with 10 items becomes 10, and
		// that index is also passed as the pager page.
		int pos = position;
		if (position > items.size()) {
			pos = items.size();
		}
		mMainActivity.setKonwledgeItem(
				(SubscribeItem) parent.getItemAtPosition(pos), pos);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.knowledgesBTN) {
			// The knowledge button goes to page 0 of channel 16; the contending button goes to
			// channel 32.
			mMainActivity.setKonwledgeItem(null, 0);
		} else if (id == R.id.contendingBTN) {
			mMainActivity.setContendingItem(null);
		} else if (id == R.id.subscribeBTN) {
			Intent intent = new Intent();
			intent.setClass(mMainActivity, SubscribeActivity.class);
			mMainActivity.startActivity(intent);
			mMainActivity.overridePendingTransition(R.anim.animation_enter,
					R.anim.back_exit);
		} 

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 搜索
		if (EditorInfo.IME_ACTION_SEARCH == actionId) {
			Intent intent=new Intent();
			intent.setClass(mMainActivity, SearchActivity.class);
			intent.putExtra("key", v.getText().toString());
			mMainActivity.startActivity(intent);
			mMainActivity.overridePendingTransition(R.anim.animation_enter,
					R.anim.back_exit);
		}
		// Returning false leaves the event to the editor's default handling, even after a search
		// has started.
		return false;
	}
}
