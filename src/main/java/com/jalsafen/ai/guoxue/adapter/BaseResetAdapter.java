/*
 * Common base that lets callers replace any concrete adapter's CategoryItem data through one reset
 * call.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import com.jalsafen.ai.guoxue.data.CategoryItem;

import java.util.List;

public abstract class BaseResetAdapter extends BaseAdapter implements
		View.OnClickListener {

	public abstract void reset(List<CategoryItem> books);

}
