/*
 * Lists messages, one row per MessageItem showing its msg and createtime fields. The adapter keeps
 * its own list, which reset replaces wholesale with a copy of the given items and then redraws.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.data.MessageItem;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息列表：消息内容、时间
 */
public class MyMessagesAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<MessageItem> mList = new ArrayList<MessageItem>();

	public MyMessagesAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void reset(List<MessageItem> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null parent drops the row root's XML layout params; recycled rows skip inflation
			// and only get their two texts reset.
			convertView = mLayoutInflater.inflate(R.layout.adatper_messages, null);
		}
		MessageItem item = mList.get(position);
		((TextView) convertView.findViewById(R.id.msgTV)).setText(item.msg);
		((TextView) convertView.findViewById(R.id.timeTV)).setText(item.createtime);
		return convertView;
	}
}
