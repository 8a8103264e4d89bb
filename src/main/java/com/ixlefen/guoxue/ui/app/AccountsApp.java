/*
 * Tab entry for the accounts page: gives BaseApp its title, icon and tag, and passes refresh
 * requests to its AccountsFragment, either as a service-driven refresh or as a redraw of cached
 * user info.
 */
package com.ixlefen.guoxue.ui.app;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.ui.fragment.AccountsFragment;

public class AccountsApp extends BaseApp {
	/**
	 * Set by createFragment while the BaseApp constructor runs; because it has no initializer,
	 * that assignment survives the later subclass field initialization.
	 */
	AccountsFragment fragment;

	public AccountsApp(Context context) {
		super(context);
	}

	@Override
	protected int createTitleId() {
		return R.string.accounts;
	}

	@Override
	protected int createIconId() {
		return R.drawable.home_tab_accounts;
	}

	@Override
	public String getTag() {
		return "AccountsApp";
	}

	@Override
	protected Fragment createFragment() {
		if (fragment == null) {
			fragment = AccountsFragment.newInstance();
		}
		return fragment;
	}

	@Override
	public void refresh() {
		fragment.refresh();
	}

	public void refreshUserInfo() {
		// Only redraws from cached values; refresh is the call that asks for fresh data.
		fragment.refreshInfo();
	}
}
