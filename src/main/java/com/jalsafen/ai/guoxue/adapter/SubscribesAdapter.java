/*
 * Lists subscription sources with a name, read count, description, icon and a checkbox marking
 * whether the user is subscribed. The subscribed set is a map keyed by item id, handed in by
 * SubscribeActivity and shared with it, so each bind reads the checked state from that map rather
 * than from the row. Checkbox changes reach the activity through requestSubscrible.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.activity.SubscribeActivity;
import com.jalsafen.ai.guoxue.common.BitmapC;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscribesAdapter extends BaseAdapter implements OnCheckedChangeListener{
    private LayoutInflater mLayoutInflater;
    private SubscribeActivity mContext;
	private List<SubscribeItem>mItems;
	private DisplayMetrics metric;
	/**
	 * Holds the same map instance the activity passed in, so changes the activity makes to it show
	 * on the next redraw.
	 */
	private HashMap<Integer,SubscribeItem> mHashs;

    public SubscribesAdapter(SubscribeActivity context,HashMap<Integer,SubscribeItem> hashs) {
    	mHashs = hashs;
    	mContext =  context; 
		mItems = new ArrayList<SubscribeItem>();
		mLayoutInflater = LayoutInflater.from(context);
    }
    
    /**
     * Replaces the rows but leaves the subscription map untouched.
     */
    public void reset(List<SubscribeItem>books){
    	mItems.clear();
    	mItems.addAll(books);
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
        return 0;
    }

    static class ViewHolder{
    	ImageView mSubscribleIcon;
		TextView mSubscribleNameTV;
		TextView mSubscribleDescTV;
		TextView mSubscribleTimeTV;
		CheckBox mSubscribleCB;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adatper_subscrible, null);
			
			holder.mSubscribleNameTV = (TextView)convertView.findViewById(R.id.subscribleNameTV);
			holder.mSubscribleTimeTV = (TextView)convertView.findViewById(R.id.subscribleTimeTV);
			holder.mSubscribleCB = (CheckBox)convertView.findViewById(R.id.subscribleBTN);
			holder.mSubscribleIcon = (ImageView)convertView.findViewById(R.id.subscribleIconIV);
			holder.mSubscribleDescTV = (TextView)convertView.findViewById(R.id.subscribleDescTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
	
		final SubscribeItem book= mItems.get(position);
		
		holder.mSubscribleNameTV.setText(book.name);
		holder.mSubscribleTimeTV.setText(mContext.getString(R.string.str_subscribe, book.readtime));
		ImageLoader.getInstance().displayImage(book.pic, holder.mSubscribleIcon,BitmapC.s_icon);
		
		// detach the listener so restoring the checked state does not fire a request
		holder.mSubscribleCB.setOnCheckedChangeListener(null);
		// A recycled checkbox would otherwise keep the previous row's state, so it is set
		// explicitly in both branches.
		if(mHashs.containsKey(book.id)){
			holder.mSubscribleCB.setChecked(true);
		}else{
			holder.mSubscribleCB.setChecked(false);
		}
		
		holder.mSubscribleDescTV.setText(book.desc);
		// The listener and tag are attached only after the checked state is restored. The tag
		// tells the handler which item the box now belongs to, since recycled boxes move between
		// items.
		holder.mSubscribleCB.setOnCheckedChangeListener(this);
		holder.mSubscribleCB.setTag(book);
    	return convertView;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Forwards the box itself, so the activity can read this row's SubscribeItem from its tag.
		// Only changes made while the listener is attached arrive here.
		mContext.requestSubscrible(buttonView, isChecked);
	}
}
