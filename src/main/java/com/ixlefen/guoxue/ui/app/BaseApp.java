/*
 * Base for the home tabs: each subclass supplies a fragment, a title string id and an icon
 * drawable id, and the constructor builds a small tab view from them. The subclass hooks are
 * called inside this constructor, before subclass fields are initialized, so createFragment runs
 * once and getFragment returns that one result. onAppClicked puts the icon and the title into the
 * same selected state.
 */
package com.ixlefen.guoxue.ui.app;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.guoxue.R;

public abstract class BaseApp {

	private static final String TAG = "BaseApp";
	private Context mContext;
	private Fragment mFragment;
	private int iconId, titleId;

	private View mView;
	private ImageView iconImg;

	private TextView titleTv;

	public BaseApp(Context context) {
		mContext = context;
		// Subclass hook runs here inside super(), so subclass field initializers have not run yet.
		mFragment = this.createFragment();
		if (mFragment == null) {
			throw new RuntimeException("BaseApp:请先创建Fragment");
		}
		iconId = createIconId();
		titleId = createTitleId();
		// Zero is never a valid resource id, so a hook returning 0 aborts construction.
		if (iconId == 0 || titleId == 0) {
			throw new RuntimeException("BaseAppBaseApp元素配置异常");
		}

		// Inflated with no parent; whoever adds getView() to a layout supplies the layout
		// parameters.
		mView = LayoutInflater.from(this.getContext()).inflate(
				R.layout.view_app, null);

		iconImg = (ImageView) mView.findViewById(R.id.img);

		titleTv = (TextView) mView.findViewById(R.id.text);
		titleTv.setText(titleId);

		iconImg.setImageResource(iconId);
	}

	public Fragment getFragment() {
		return mFragment;
	}

	/**
	 * 创建Fragment
	 * 
	 * @return
	 */
	protected abstract Fragment createFragment();

	/**
	 * 创建标题的id
	 * 
	 * @return
	 */
	protected abstract int createTitleId();

	/**
	 * 创建图标的id
	 * 
	 * @return
	 */
	protected abstract int createIconId();

	/**
	 * 获取当前App的Tag,一般来说直接返回this.getClass().getSimpleName()即可
	 * 
	 * @return
	 */
	public abstract String getTag();

	/**
	 * 获取当前app的 视图控件
	 * 
	 * @return
	 */
	public View getView() {
		return mView;
	}

	/**
	 * 获取当前app所属的上下文
	 * 
	 * @return
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * 刷新app里面的内容
	 */
	public abstract void refresh();

	/**
	 * app被用户点击时候调用
	 * 
	 * @param isClicked
	 */
	public void onAppClicked(boolean isClicked) {

		// Sets the icon again, then gives the icon and the title the same selected state.
		iconImg.setImageResource(iconId);

		iconImg.setSelected(isClicked);

		titleTv.setSelected(isClicked);

	}
}
