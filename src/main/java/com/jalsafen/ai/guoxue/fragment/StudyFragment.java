/*
 * Hosts two tabs with custom indicators and hands each tab's content area to a StudyView or an
 * AskView, together with the SubscribeItem from the arguments. Both views are built once in
 * initFragment, and this fragment's onDestroy is forwarded to each of them.
 */
package com.jalsafen.ai.guoxue.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.activity.InformationWithBackActivity;
import com.jalsafen.ai.guoxue.data.CategoryItem;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.r.R;

public class StudyFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener {

	private TabHost mTabHost;
	private StudyView study;
	private AskView ask;

	private SubscribeItem mGuoXueDataItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be set before onCreateView, since both tab views receive it when they are
		// constructed.
		mGuoXueDataItem = (SubscribeItem) getArguments().getSerializable("guoxueData");
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initFragment(inflater, container, savedInstanceState);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		if (study != null) {
			study.onDestroy();
		}
		if (ask != null) {
			ask.onDestroy();
		}
	}


	protected View initFragment(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_study, null);
		mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		// setup() is needed before addTab when the TabHost is looked up by id rather than hosted
		// by a TabActivity.
		mTabHost.setup();
		mTabHost.addTab(mTabHost.newTabSpec("one")
				.setIndicator(init(inflater,R.string.str_xue,R.drawable.icon_study))
				.setContent(R.id.tab1));
		mTabHost.addTab(mTabHost.newTabSpec("two")
				.setIndicator(init(inflater,R.string.str_wen,R.drawable.icon_ask))
				.setContent(R.id.tab2));
		study = new StudyView(mActivity,view.findViewById(R.id.tab1),mGuoXueDataItem);
		ask = new AskView(mActivity,view.findViewById(R.id.tab2),mGuoXueDataItem);
		return view;
	}

	/**
	 * Builds a tab indicator: the label comes from a string resource, with the icon drawn at its
	 * intrinsic size to the left of the text.
	 */
	private View init(LayoutInflater inflater,int text,int icon) {
		View v = inflater.inflate(R.layout.view_study_and_ask, null);
		TextView t = (TextView) v.findViewById(R.id.tabicon);
		t.setText(text);
		t.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0,0);
		return v;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Opens the detail activity with the tapped CategoryItem's id, title and description.
		CategoryItem bookData = (CategoryItem) parent.getItemAtPosition(position);
		InformationWithBackActivity.startInformationWithBackActivity(mActivity, bookData.id, 4099
				, bookData.title , bookData.desc);
	}


	@Override
	public void onClick(View v) {

	}

}
