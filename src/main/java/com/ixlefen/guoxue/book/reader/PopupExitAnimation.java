/*
 * Starts the popup exit animation on a view group as soon as it is constructed, and listens to
 * that animation so that the group's child views are removed once it ends.
 */
package com.ixlefen.guoxue.book.reader;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixlefen.guoxue.R;

public class PopupExitAnimation implements Animation.AnimationListener {

	private Context mContext;
	private ViewGroup mViewGroup;
	
	public PopupExitAnimation(Context context, ViewGroup viewGroup) {
		mContext = context;
		mViewGroup = viewGroup;
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.popup_exit);
		animation.setAnimationListener(this);
		viewGroup.startAnimation(animation);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs only after the animation finishes, so the children stay visible while they animate
		// out.
		mViewGroup.removeAllViews();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}



}
