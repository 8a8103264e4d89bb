/*
 * Shows search results for a keyword in an expandable list, with loading and reload states handled
 * by LoadViewHelper. The keyword arrives as the "key" extra, is put into the field and searched at
 * once. Later searches come from the keyboard search action, which copies the field into key
 * first. A result replaces the adapter data and expands every group, while group clicks are
 * swallowed, so the list stays fully open. Child taps open a word detail screen or an author
 * screen.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alex.log.ALog;
import com.jalsafen.ai.guoxue.adapter.SearchAdapter;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.data.WordItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.SearchResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.view.ToastManager;

public class SearchActivity extends BackActivity implements ReponseDataListeners,
        TextView.OnEditorActionListener, LoadViewHelper.OnReloadLisenter, AdapterView.OnItemClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    private ExpandableListView mListLV;
    private SearchAdapter mSearchAdapter;
    private EditText mSearchET;
    private HttpRequest mHttpRequest;
    private LoadViewHelper mLoadViewHelper;
    /**
     * The term actually sent. request() reads this, not the field, so the two match only after
     * onCreate or an IME search sets it.
     */
    private String key;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getStringExtra("key");
        setContentView(R.layout.activity_search);
        setActivityTitle(R.string.title_search);
        mSearchET = (EditText) findViewById(R.id.searchBTN);
        final View clean = findViewById(R.id.clean);
        mSearchET.setOnEditorActionListener(this);
        mListLV = (ExpandableListView) findViewById(R.id.list);
        mListLV.setOnItemClickListener(this);
        mListLV.setOnGroupClickListener(this);
        mListLV.setOnChildClickListener(this);
        mSearchAdapter = new SearchAdapter(this);
        mListLV.setAdapter(mSearchAdapter);
        TextView empty = (TextView) findViewById(R.id.empty);
        empty.setText(R.string.str_no_data_search);
        mListLV.setEmptyView(empty);
        // The helper calls onReload through this listener when its reload view is used.
        mLoadViewHelper = new LoadViewHelper(this, findViewById(R.id.baseRL), this);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clean control is visible only while the field holds text.
                if (s.length() > 0) {
                    clean.setVisibility(View.VISIBLE);
                } else {
                    clean.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Filling the field fires the watcher, so the clean control appears for a non-empty key,
        // and request() then sees a non-empty field.
        mSearchET.setText(key);
        request();
    }

    @Override
    public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
        SearchResponse response = (SearchResponse) data;
        // On every reply, loadingLL is hidden directly as well as through the helper.
        findViewById(R.id.loadingLL).setVisibility(View.GONE);
        if (response == null || !response.isSuccess()) {
            mLoadViewHelper.showReloadLL();
        } else {
            // Each group is expanded after the reset because onGroupClick stops users from
            // toggling groups themselves.
            mSearchAdapter.reset(response);
            for(int i = 0; i < mSearchAdapter.getGroupCount(); i++){
                mListLV.expandGroup(i);
            }
            mLoadViewHelper.showContent();
        }
    }

    @Override
    public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
        mLoadViewHelper.showReloadLL();
    }

    private void request() {
        // The emptiness check is on the field text. With an empty field a toast is shown, the
        // content view stays up and no request is made.
        if (TextUtils.isEmpty(mSearchET.getText())) {
            ToastManager.showText(this, R.string.msg_must_input_string);
            mLoadViewHelper.showContent();
        } else {
            mLoadViewHelper.showLoadLL();
            // Sends with the fixed arguments 0 and 20. A new call replaces the stored request, so
            // onDestroy cancels only the latest one.
            mHttpRequest = WebHttpService.getInstance().word_serach(key,
                    0, 20, SearchActivity.this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHttpRequest != null) {
            mHttpRequest.cancel();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        ALog.e("actionId:" + actionId);
        // Only the keyboard search action starts a query. Returning false lets the IME carry on
        // with its own handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            key = v.getText().toString();
            request();
        }
        return false;
    }

    @Override
    public void onReload() {
        request();
    }

    @Override
    public void onViewClick(View v) {
        // Clearing the field fires the watcher, which hides the clean control.
        mSearchET.setText("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WordItem bookData = (WordItem) parent.getItemAtPosition(position);
        InformationWithBackActivity.startInformationWithBackActivity(this, bookData.id, bookData.type, bookData.title, bookData.desc);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Children are mixed types. A WordItem opens the detail screen, an AuthorItem opens
        // AuthorActivity with its id under "author", and anything else is ignored.
        Object o = mSearchAdapter.getChild(groupPosition, childPosition);
        if (o instanceof WordItem) {
            WordItem bookData = (WordItem) o;
            InformationWithBackActivity.startInformationWithBackActivity(this, bookData.id, bookData.type, bookData.title, bookData.desc);
        } else if (o instanceof AuthorItem) {
            AuthorItem item = (AuthorItem) o;
            Intent intent = new Intent();
            intent.putExtra("author",item.id);
            intent.setClass(this, AuthorActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
        }
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so groups never collapse.
        return true;
    }
}
