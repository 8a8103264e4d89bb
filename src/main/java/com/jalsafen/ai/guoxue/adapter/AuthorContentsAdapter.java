/*
 * Builds the pages of an author's pager from one author. An article page always comes first, and
 * question and collect pages follow only when author.isDeay() is false, so getCount is 1 or 3.
 * Every fragment gets the same argument Bundle, holding the author under the key "author", and the
 * vector's order is the page order.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.fragment.ArticleFragment;
import com.jalsafen.ai.guoxue.fragment.CollectFragment;
import com.jalsafen.ai.guoxue.fragment.QuestionFragment;

import java.util.Vector;

public class AuthorContentsAdapter extends FragmentPagerAdapter {
	private Vector<Fragment> mFragmetns;

	public AuthorContentsAdapter(FragmentManager fm, AuthorItem author) {
		super(fm);
		mFragmetns = new Vector<Fragment>();
		Bundle bundle = new Bundle();
		bundle.putSerializable("author", author);

		Fragment fragment = new ArticleFragment();
		fragment.setArguments(bundle);
		mFragmetns.add(fragment);
		if (!author.isDeay()) {
			fragment = new QuestionFragment();
			fragment.setArguments(bundle);
			mFragmetns.add(fragment);

			fragment = new CollectFragment();
			fragment.setArguments(bundle);
			mFragmetns.add(fragment);
		}
	}

	@Override
	public Fragment getItem(int position) {

		return mFragmetns.get(position);
	}

	@Override
	public int getCount() {
		return mFragmetns.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Both overrides only delegate to FragmentPagerAdapter, which keeps created fragments in
		// the FragmentManager and detaches them rather than destroying them.
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
}
