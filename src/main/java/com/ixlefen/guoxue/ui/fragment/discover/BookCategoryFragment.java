/*
 * Shows a row of radio-button tabs, one per category name from a resource array, and swaps a child
 * fragment for the chosen category into a container below them. Tapping a tab stores its index in
 * currentPosition and calls showFragment. showFragment hides every known child and then shows the
 * child tagged with that category name, creating and adding it first if none exists. The category
 * name is the fragment tag, so a child restored by the child fragment manager is found again
 * rather than duplicated.
 */
package com.ixlefen.guoxue.ui.fragment.discover;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.base.android.common.util.ACLog;
import com.base.android.common.widget.Indicator.SlidingTabLayout2;
import com.umeng.analytics.MobclickAgent;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.model.param.CategoryPageParam;
import com.ixlefen.guoxue.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BookCategoryFragment extends BaseFragment implements CommonCallback {
    private RadioGroup radioGroup;
    private SlidingTabLayout2 mSlidingTabLayout2;


    /**
     * Each name is both a tab label and the tag of its child fragment.
     */
    private String[] categoryArray;
    /**
     * Children that showFragment hides before it shows the selected one.
     */
    private List<ChildCategoryFragment> fragments;
    /**
     * Index of the selected tab. It lives in the fragment instance, so onActivityCreated selects
     * it again when the view is rebuilt.
     */
    private int currentPosition = 0;

    public BookCategoryFragment() {
    }

    public static BookCategoryFragment newInstance() {
        BookCategoryFragment fragment = new BookCategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryArray = getResources().getStringArray(R.array.book_category_array);
        fragments = new ArrayList<>();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        radioGroup = (RadioGroup) view.findViewById(R.id.tab_rg_layout);
        initTab();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("分类");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("分类");
    }

    private void initTab() {
        // Clears the group so that its only children are the generated buttons. Child index then
        // equals category index, which getChildAt in onActivityCreated depends on.
        radioGroup.removeAllViews();
        for (int i = 0; i < categoryArray.length; i++) {
            RadioButton button = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.category_radio_btn, null);
            button.setText(categoryArray[i]);
            // The tag stores the index so the listener can map a button back to its category; the
            // second button has tag 1 and selects categoryArray[1].
            button.setTag(i);
            radioGroup.addView(button);
            button.setOnClickListener(tabBtnListener);
        }
    }

    private View.OnClickListener tabBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentPosition = (Integer) v.getTag();
            showFragment(categoryArray[currentPosition]);
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has built the tabs, so radioGroup already holds one button per
        // category and getChildAt(currentPosition) is not null.
        showFragment(categoryArray[currentPosition]);
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(currentPosition);
        radioButton.setChecked(true);
    }


    /**
     * Requests the page named by the second array entry, so the array needs at least two entries
     * or this throws.
     */
    public void getData() {
        CategoryPageParam param = new CategoryPageParam();
        param.setPagename(categoryArray[1]);
        new RequestCommand(getActivity(), this).categoryPage(param);
    }

    @Override
    public void callback(int id, boolean isSuccess, Object obj) {

    }


    private void showFragment(String category) {

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (fragments != null) {
            // Children recreated by the child fragment manager are not in the fresh list. They are
            // found by tag and added so they are hidden too; otherwise an old child could stay
            // visible under the new one.
            for (String tag : categoryArray) {
                ChildCategoryFragment restored = (ChildCategoryFragment) getChildFragmentManager().findFragmentByTag(tag);
                if (restored != null && !fragments.contains(restored)) {
                    fragments.add(restored);
                }
            }
            for (ChildCategoryFragment fragment : fragments) {
                ACLog.e("hide fragment--");
                ft.hide(fragment);
            }
        }


        // Reuses the child with this tag if one exists, so each category has at most one child; a
        // new one is added and recorded only when the lookup fails.
        ChildCategoryFragment fragment = (ChildCategoryFragment) getChildFragmentManager().findFragmentByTag(category);
        ACLog.e(category + "fragment is null ?" + "   " + (fragment == null));
        if (fragment == null) {
            fragment = ChildCategoryFragment.newInstance(category);
            ft.add(R.id.child_container, fragment, category);
            fragments.add(fragment);
        }
        ACLog.e(category + "fragment is add ?" + "   " + fragment.isAdded());

        // Hides and show are committed together in one transaction.
        ft.show(fragment);
        ft.commit();
    }

}
