/*
 * Shows the signed-in user's subscribed categories in a grid whose last cell opens
 * SubscribeActivity instead of a category. The list lives on GuoxueApplication, so onResume only
 * requests it from the server when that list is null or empty, and otherwise redraws from it.
 * Replies arrive through callback: a category list replaces the stored list, and a successful
 * unsubscribe removes the item saved in deleteItem from both the stored list and the adapter. A
 * long press asks for confirmation before deleteCategory sends the request.
 */
package com.ixlefen.guoxue.ui.fragment.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.base.android.common.util.ACLog;
import com.base.android.common.widget.Toast;
import com.base.android.common.widget.dialog.UIDefaultConfirmDialog;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.activity.SubscribeInformationActivity;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.ixlefen.guoxue.GuoxueApplication;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.model.param.CategoryOperationParam;
import com.ixlefen.guoxue.model.param.SubscribeCategoryListParam;
import com.ixlefen.guoxue.model.vo.CategoryItem;
import com.ixlefen.guoxue.model.vo.CommonVo;
import com.ixlefen.guoxue.model.vo.SubscribeCategoryListVo;
import com.ixlefen.guoxue.ui.activity.BaseActivity;
import com.ixlefen.guoxue.ui.activity.SubscribeActivity;
import com.ixlefen.guoxue.ui.adapter.MySubscribeAdapter;

/**
 * @description 我的订阅
 */
public class MySubscribeFragment extends Fragment implements
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, CommonCallback, LoadViewHelper.OnReloadLisenter {

    private GridView gridView;
    private MySubscribeAdapter adapter;
    private GuoxueApplication application;
    /**
     * The item from the latest deleteCategory call; callback removes whichever item it holds when
     * a successful reply arrives, so only one pending removal is tracked.
     */
    private CategoryItem deleteItem;


    private LoadViewHelper mLoadViewHelper;

    public static MySubscribeFragment newInstance() {
        MySubscribeFragment fragment = new MySubscribeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACLog.e("MySubscribeFragment---onCreate----");
        application = (GuoxueApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ACLog.e("MySubscribeFragment---onCreateView----");
        View view = inflater.inflate(R.layout.fragment_my_subscribe, container,
                false);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);


        // LoadViewHelper switches between this grid and its own views, and receives this fragment
        // as its reload listener.
        mLoadViewHelper = new LoadViewHelper(view,gridView,this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ACLog.e("MySubscribeFragment---onActivityCreated----");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view statistics use this label; onPause closes the same label.
        MobclickAgent.onPageStart("订阅-我的订阅"); // 统计页面

        // Runs on every resume, so coming back to this screen redraws from the cached list or
        // fetches it, and rechecks the login state.
        refresh();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订阅-我的订阅");
    }

    private void refresh() {
        ACLog.e("MySubscribeFragment---refresh----");
        if (UserData.isLogin(getActivity())) {
            // An empty list counts as missing, so an account with no subscriptions is fetched
            // again on each resume.
            if (application.getSubscribeCategorys() == null || application.getSubscribeCategorys().size() < 1) {
                getData();
            }else {
                showData();
            }
        } else {
            mLoadViewHelper.showLoginBtn();
        }
    }

    private void getData() {
        if (UserData.isLogin(getActivity())) {
            SubscribeCategoryListParam param = new SubscribeCategoryListParam();
            // Asks for one page of up to 50 categories; no further page is requested here.
            param.setNo(1);
            param.setNumber(50);
            new RequestCommand(getActivity(), this).subscribeCategoryList(param);
        } else {
            mLoadViewHelper.showLoginBtn();
        }
    }

    /**
     * The adapter is built once and is then given the current application list on each later call,
     * so the grid follows replacements of that list.
     */
    private void showData() {
        mLoadViewHelper.showContent();
        if (application.getSubscribeCategorys() != null) {
            if (adapter == null) {
                adapter = new MySubscribeAdapter(getActivity(), application.getSubscribeCategorys());
                gridView.setAdapter(adapter);
            } else {
                adapter.setData(application.getSubscribeCategorys());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void callback(int requestId, boolean success, Object result) {
        if (requestId == RequestConstant.SUBSCRIBE_CATEGORY_LIST) {
            if (success) {
                SubscribeCategoryListVo vo = (SubscribeCategoryListVo) result;
                // A failed or empty reply leaves the loading view as it was, since showData is not
                // reached.
                if (vo == null || vo.getList() == null) {
                    return;
                }
                application.setSubscribeCategorys(vo.getList());
                showData();
            }
        } else if (requestId == RequestConstant.UNREAD_CATEGORY) {
            ((BaseActivity) getActivity()).dismissWaitDialog();
            if (success) {
                CommonVo vo = (CommonVo) result;
                if (vo != null) {
                    Toast.showToast(getActivity(), vo.getMsg());
                }
                // The reply message is shown to the user whatever its state, but the item is
                // removed only for state 1.
                if (vo != null && vo.getState() == 1) {
                    if (application.getSubscribeCategorys() != null) {
                        application.getSubscribeCategorys().remove(deleteItem);
                    }
                    // Removes from the adapter's own list as well; if it is the same list object,
                    // the second remove finds nothing and changes nothing.
                    this.adapter.getCategoryItems().remove(deleteItem);
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    public void onReload() {
        // Goes to the server directly, skipping the cached-list check that refresh makes.
        getData();
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final CategoryItem item = (CategoryItem) parent.getAdapter().getItem(position);
        // The last cell is the entry for adding subscriptions, so it gets no delete dialog, and
        // returning false leaves the press unconsumed.
        if (item == null || position == parent.getAdapter().getCount() - 1) {
            return false;
        }
        final UIDefaultConfirmDialog dialog = new UIDefaultConfirmDialog(getActivity());
        dialog.setMessage(R.string.tip_unread_my_subscribe);
        // The button reached through getPositiveButton is labelled cancel and only closes the
        // dialog; the one reached through getNegativeButton performs the delete.
        dialog.getPositiveButton().setVisibility(View.VISIBLE);
        dialog.getPositiveButton().setText(R.string.cancel);
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getNegativeButton().setVisibility(View.VISIBLE);
        dialog.getNegativeButton().setText(R.string.delete);
        dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteCategory(item);
            }
        });
        dialog.show();
        return true;
    }

    private void deleteCategory(CategoryItem item){
        deleteItem = item;
        CategoryOperationParam param = new CategoryOperationParam();
        // The id is sent as a string built by concatenation, for example id 12 becomes "12".
        param.setC_id(item.getId() + "");
        new RequestCommand(getActivity(), this).unReadCategory(param);
        ((BaseActivity) getActivity()).showWaitDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CategoryItem item = (CategoryItem) parent.getAdapter().getItem(position);
        // The final cell is checked by position rather than by its item, so it opens
        // SubscribeActivity whatever item the adapter returns there.
        if (position == parent.getAdapter().getCount() - 1) {
            Intent intent = new Intent(getActivity(), SubscribeActivity.class);
            startActivity(intent);

        } else {
            Intent intent = new Intent();
            // Copies the category into a SubscribeItem passed under the key guoxueData; level
            // takes the category's type.
            SubscribeItem subscribeItem = new SubscribeItem();
            subscribeItem.name = item.getName();
            subscribeItem.id = item.getId();
            subscribeItem.desc = item.getDesc();
            subscribeItem.pic = item.getPic();
            subscribeItem.readtime = item.getReadtime();
            subscribeItem.seq = item.getSeq();
            subscribeItem.level = item.getType();
            intent.putExtra("guoxueData", subscribeItem);
            intent.setClass(getActivity(),SubscribeInformationActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
        }
    }
}
