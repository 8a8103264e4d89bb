/*
 * Runs a search screen where one of three fragments, stacked in the same container, is visible at
 * a time. Hot words show while the box is blank, autocomplete suggestions show while text is
 * typed, and tabbed results show after a search. Every switch first calls initFragment, which
 * hides all three, then shows the wanted one in its own transaction. Text changes drive the first
 * two views. The search button, the keyboard search action and a word picked from a fragment drive
 * the results, and a submitted word is also stored through BookDao.
 */
package com.ixlefen.guoxue.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.base.android.common.util.ACLog;
import com.base.android.common.util.ACStringUtil;
import com.base.android.common.widget.Toast;
import com.umeng.analytics.MobclickAgent;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.ui.fragment.search.SearchAutoWordFragment;
import com.ixlefen.guoxue.ui.fragment.search.SearchHotWordFragment;
import com.ixlefen.guoxue.ui.fragment.search.SearchResultTabFragment;

public class SearchActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener, View.OnClickListener, SearchResultTabFragment.OnWordSelectListener {
	
	private EditText wordEdt;
	private TextView searchTv;
	private ImageButton backBtn,deleteBtn;
	private SearchHotWordFragment hotFragment;
	private SearchAutoWordFragment wordFragment;
	private SearchResultTabFragment tabFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_main);
		initWidget();
		initFragment();
		// initFragment commits a transaction that leaves all three fragments hidden, so the
		// hot-word list has to be shown separately here as the starting view.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.show(hotFragment).commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void initWidget() {
		backBtn = (ImageButton) findViewById(R.id.title_bar_back_btn);
		wordEdt = (EditText) findViewById(R.id.word_edt);
		deleteBtn = (ImageButton) findViewById(R.id.delete_word_tv);

		searchTv = (TextView) findViewById(R.id.title_bar_right_tv);
		// The activity listens to its own edit box: every edit ends in afterTextChanged, and the
		// keyboard's search key arrives in onEditorAction.
		wordEdt.addTextChangedListener(this);
		wordEdt.setOnEditorActionListener(this);
		searchTv.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
	}
	
	// Adds any missing fragments, then hides all of them
    private void initFragment() {
		// The fields are assigned when a fragment is added here, or taken from the fragment
		// already held by the manager under its tag.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (fm.findFragmentByTag("SearchHotFragment") == null) {
			hotFragment = SearchHotWordFragment.newInstance();
			// Only the hot and autocomplete fragments get this activity as word listener, and
			// their picks come back through onSelect; the result fragment gets no listener here.
			hotFragment.setOnWordSelectListener(this);
			ft.add(R.id.search_container, hotFragment, "SearchHotFragment");
		} else {
			hotFragment = (SearchHotWordFragment) fm.findFragmentByTag("SearchHotFragment");
			hotFragment.setOnWordSelectListener(this);
		}
		if (fm.findFragmentByTag("SearchAutoWordFragment") == null) {
			wordFragment = SearchAutoWordFragment.newInstance();
			wordFragment.setOnWordSelectListener(this);
			ft.add(R.id.search_container, wordFragment, "SearchAutoWordFragment");
		} else {
			wordFragment = (SearchAutoWordFragment) fm.findFragmentByTag("SearchAutoWordFragment");
			wordFragment.setOnWordSelectListener(this);
		}
		if (fm.findFragmentByTag("SearchResultTabFragment") == null) {
			tabFragment = SearchResultTabFragment.newInstance();
			ft.add(R.id.search_container, tabFragment, "SearchResultTabFragment");
		} else {
			tabFragment = (SearchResultTabFragment) fm.findFragmentByTag("SearchResultTabFragment");
		}
		ft.hide(hotFragment);
		ft.hide(wordFragment);
		ft.hide(tabFragment);
		ft.commit();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		ACLog.e("beforeTextChanged--"+s);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		ACLog.e("onTextChanged--"+s);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, including setText calls from onSelect and the delete button, so
		// those also switch fragments through handleInputWord.
		ACLog.e("afterTextChanged--"+s);
		handleInputWord(s.toString());
	}
	
	/**
	 * Blank input, as judged by ACStringUtil.isBlank, brings back the refreshed hot words;
	 * anything else shows suggestions refreshed for the current text. initFragment runs first so
	 * the fragment shown before is hidden.
	 */
	private void handleInputWord(String word){
		initFragment();
		if (ACStringUtil.isBlank(word)) {
			getSupportFragmentManager().beginTransaction().show(hotFragment).commit();
			hotFragment.refresh();
		} else {
			getSupportFragmentManager().beginTransaction().show(wordFragment).commit();
			wordFragment.refresh(word);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back_btn:
			finish();
			break;
		
		case R.id.title_bar_right_tv:
			search();
			break;
			
		case R.id.delete_word_tv:
			// Clearing the text passes an empty string to afterTextChanged, which switches back to
			// the hot words.
			wordEdt.setText("");
			break;
		}
	}
	
	/**
	 * A blank word only raises a toast. Otherwise the keyboard is hidden, the word is saved with
	 * BookDao.insertWord, and the results fragment is shown and asked to load that word.
	 */
	private void search() {
		String word = wordEdt.getText().toString();
		if (ACStringUtil.isBlank(word)) {
			Toast.showToast(this, R.string.error_null_search_word);
		}else {
			InputMethodManager imm = (InputMethodManager) wordEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
			BookDao.getInstance().insertWord(word);
			
			initFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.show(tabFragment).commit();
			
			tabFragment.refreshWord(word);
		}
	}

	@Override
	public void onSelect(String word) {
		// setText fires afterTextChanged first, which shows suggestions; the steps below then hide
		// them and show results for the same word. Unlike search(), a picked word is not saved
		// through BookDao.
		wordEdt.setText(word);
		// Puts the cursor after the last character of the inserted word.
		wordEdt.setSelection(word.length());
		
		initFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.show(tabFragment).commit();
		tabFragment.refreshWord(word);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action is consumed with true; other IME actions return false and keep
		// their default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search();
			return true;
		}
		return false;
	}
}
