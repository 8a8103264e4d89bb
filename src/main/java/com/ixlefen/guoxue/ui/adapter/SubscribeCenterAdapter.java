/*
 * Lists subscribable items, each with a name, read time, icon, description and a check box. A box
 * is checked when the item's id is a key in the map shared with the owning activity. Turning a box
 * on or off is passed straight to the activity's requestSubscrible, together with the box, whose
 * tag carries the bound item. The adapter keeps its own copy of the items, which reset replaces
 * before redrawing.
 */
package com.ixlefen.guoxue.ui.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.common.BitmapC;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.ui.activity.SubscribeCenterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscribeCenterAdapter extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener {

	private DisplayMetrics metric;

	private LayoutInflater mLayoutInflater;

	private SubscribeCenterActivity mContext;

	private List<SubscribeItem> mItems;
	
	/**
	 * Keys are item ids, and the presence of a key, not its value, decides whether a row is
	 * checked. The map belongs to the caller, so changes made there show on the next redraw.
	 */
	private HashMap<Integer, SubscribeItem> mHashs;

	public SubscribeCenterAdapter(SubscribeCenterActivity context,  HashMap<Integer, SubscribeItem> hashs) {
		mHashs = hashs;
		mContext = context;
		mItems = new ArrayList<SubscribeItem>();
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Items are copied into the internal list, so later changes to the passed list do not affect
	 * the adapter. An empty list clears all rows.
	 */
	public void reset(List<SubscribeItem> items) {
		mItems.clear();
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adatper_subscrible,null);
			holder.mSubscribleNameTV = (TextView) convertView
					.findViewById(R.id.subscribleNameTV);
			holder.mSubscribleTimeTV = (TextView) convertView
					.findViewById(R.id.subscribleTimeTV);
			holder.mSubscribleCB = (CheckBox) convertView.findViewById(R.id.subscribleBTN);
			holder.mSubscribleIcon = (ImageView) convertView.findViewById(R.id.subscribleIconIV);
			holder.mSubscribleDescTV = (TextView) convertView.findViewById(R.id.subscribleDescTV);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SubscribeItem book = mItems.get(position);
		holder.mSubscribleNameTV.setText(book.name);
		// The read time fills the format argument of the str_subscribe string resource.
		holder.mSubscribleTimeTV.setText(mContext.getString(R.string.str_subscribe, book.readtime));
		
		ImageLoader.getInstance().displayImage(book.pic, holder.mSubscribleIcon,BitmapC.s_icon);
		
		// detach the listener so restoring the checked state of a recycled row fires no request
		holder.mSubscribleCB.setOnCheckedChangeListener(null);
		if(mHashs.containsKey(book.id)){
			holder.mSubscribleCB.setChecked(true);
		}else{
			holder.mSubscribleCB.setChecked(false);
		}
		
		holder.mSubscribleDescTV.setText(book.desc);
		
		// The listener is reattached only after the checked state is set, and the tag is updated
		// right after. This way a user toggle always reaches the activity with the current item on
		// the box.
		holder.mSubscribleCB.setOnCheckedChangeListener(this);
		holder.mSubscribleCB.setTag(book);
		return convertView;

	}

	/**
	 * One listener serves all rows. The activity identifies the item from the button's tag and
	 * receives the new checked state.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mContext.requestSubscrible(buttonView ,  isChecked);
	}

	static class ViewHolder {
		TextView mSubscribleNameTV;
		TextView mSubscribleTimeTV;
		CheckBox mSubscribleCB;
		TextView mSubscribleDescTV;
		ImageView mSubscribleIcon;
	}

}
