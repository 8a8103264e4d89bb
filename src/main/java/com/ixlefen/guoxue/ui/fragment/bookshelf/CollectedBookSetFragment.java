/*
 * Shows the user's collected book lists in a grid, taken from the local BookDao cache when it has
 * any and otherwise fetched from the server. refresh, called on each resume and after a successful
 * delete, chooses the cache path, the network path or the login prompt through LoadViewHelper.
 * Query replies are appended to setList, saved back to the cache and shown; removal replies drop
 * operationSet from the cache and refresh again. The grid's last cell opens BookSetActivity rather
 * than a list.
 */
package com.ixlefen.guoxue.ui.fragment.bookshelf;

import android.content.Intent;
import android.os.Bundle;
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
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.model.param.CollectBookSetParam;
import com.ixlefen.guoxue.model.param.QueryCollectedBookSetParam;
import com.ixlefen.guoxue.model.vo.BookSet;
import com.ixlefen.guoxue.model.vo.CommonVo;
import com.ixlefen.guoxue.model.vo.QueryCollectedBookSetVo;
import com.ixlefen.guoxue.ui.activity.BaseActivity;
import com.ixlefen.guoxue.ui.activity.BookSetActivity;
import com.ixlefen.guoxue.ui.activity.BookSetDetailActivity;
import com.ixlefen.guoxue.ui.adapter.BookSetAdapter;
import com.ixlefen.guoxue.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectedBookSetFragment extends BaseFragment implements CommonCallback, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, LoadViewHelper.OnReloadLisenter {
    private GridView mGridView;

    /**
     * Starts as an empty ArrayList, is replaced by the cache result in refresh, and is appended to
     * by server replies in callback.
     */
    private List<BookSet> setList;
    /**
     * Page number sent with each query; it is never changed here, so every request asks for page 1
     * of 100 lists.
     */
    private int page = 1;
    private BookSetAdapter adapter;
    private LoadViewHelper mLoadViewHelper;
    /**
     * List whose removal request is pending; callback deletes this same object from the cache when
     * the server accepts, and a later delete before the reply replaces it.
     */
    private BookSet operationSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setList = new ArrayList<BookSet>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collected_book_set, container, false);
        mGridView = (GridView) view.findViewById(R.id.grid_view);
        mGridView.setOnItemLongClickListener(this);
        mGridView.setOnItemClickListener(this);
        // Passing this as the reload listener routes the helper's retry control to onReload.
        mLoadViewHelper = new LoadViewHelper(view, mGridView, this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("书架-书单");
        // Rebuilds the grid on every resume from the cache, or from the server when the cache is
        // empty.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("书架-书单");

    }

    public void refresh() {
        if (UserData.isLogin(getActivity())) {
            setList = BookDao.getInstance().queryBookSets();
            // A single cached list is enough to skip the server; only an empty cache triggers a
            // query.
            if (setList.size() > 0) {
                ACLog.d("数据库获取书单 size：" + setList.size());
                showData(setList);
            } else {
                getData(page);
            }
        } else {
            mLoadViewHelper.showLoginBtn();
        }

    }

    private void showData(List<BookSet> bookSetList) {
        ACLog.d("-----showData-----11111111");
        mLoadViewHelper.showContent();
        if (bookSetList != null) {
            if (adapter == null) {
                // The adapter is created once with an extra argument of 1 and afterwards only
                // given new data and told to redraw.
                adapter = new BookSetAdapter(getActivity(), bookSetList, 1);
                mGridView.setAdapter(adapter);
            } else {
                adapter.setData(bookSetList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void getData(int page) {
        if (UserData.isLogin(getActivity())) {
            ACLog.e("CollectedBookSetFragment->>>--getData---page:" + page);
            QueryCollectedBookSetParam param = new QueryCollectedBookSetParam();
            // Requests up to 100 lists for the current page; the reply comes back through callback
            // with id QUERY_COLLECTED_BOOK_SET.
            param.setNumber(100);
            param.setNo(page);
            param.setAimu_id(UserData.getUserId(getActivity()));
            new RequestCommand(getActivity(), this).queryCollectBookSet(param);
            mLoadViewHelper.showLoadLL();
        } else {
            ACLog.e("未登录不能获取书单");
            mLoadViewHelper.showLoginBtn();
        }
    }

    @Override
    public void callback(int id, boolean isSuccess, Object obj) {
        if (id == RequestConstant.QUERY_COLLECTED_BOOK_SET) {
            if (isSuccess) {
                QueryCollectedBookSetVo vo = (QueryCollectedBookSetVo) obj;
                if (vo != null && vo.getList() != null) {
                    // Every returned list is appended with no duplicate check; on the paths shown,
                    // setList is the empty cache result at this point, so the reply becomes the
                    // whole list.
                    setList.addAll(vo.getList());
                }
                // The merged list is stored back in the cache even when the reply was null or
                // empty, then shown.
                BookDao.getInstance().insertBookSets(setList);
                showData(setList);
            } else {
                // Failure shows the reload view, which leads to onReload for a retry.
                mLoadViewHelper.showReloadLL();
            }
        } else if (id == RequestConstant.COLLECT_BOOK_SET) {
            ((BaseActivity) getActivity()).dismissWaitDialog();
            // The wait dialog is already dismissed here; failure or a null reply leaves the list
            // in both the grid and the cache.
            if (isSuccess) {
                CommonVo vo = (CommonVo) obj;
                if (vo != null) {
                    Toast.showToast(getActivity(), vo.getMsg());
                    if (vo.getState() == 1) {
                        // On state 1 the pending object itself is deleted from the cache rather
                        // than looked up by id, and refresh then reloads the grid.
                        BookDao.getInstance().deleteBookSet(operationSet);
                        refresh();
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        BookSet bookSetData = (BookSet) parent.getAdapter().getItem(position);
        // A list cell opens its detail screen with its id under the key book_set_id.
        if (bookSetData != null && position != parent.getAdapter().getCount() - 1) {
            Intent intent = new Intent(getActivity(), BookSetDetailActivity.class);
            intent.putExtra("book_set_id", bookSetData.getId());
            startActivity(intent);
        } else if (position == parent.getAdapter().getCount() - 1) {
            // 最后一项：跳转到书单列表
            ACLog.e("goto BookCategoryActivity");
            // The last cell always opens the full book list screen, even if the adapter's item
            // there is null.
            Intent intent = new Intent(getActivity(), BookSetActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        final BookSet set = (BookSet) parent.getAdapter().getItem(position);
        // The last cell is excluded because it is the link to BookSetActivity, not a collected
        // list.
        if (set != null && position != parent.getAdapter().getCount() - 1) {
            final UIDefaultConfirmDialog dialog = new UIDefaultConfirmDialog(getActivity());
            dialog.setMessage(R.string.tip_delete_book);
            // Cancel sits on the positive button and only closes the dialog; delete sits on the
            // negative button and starts the request.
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
                    deleteBookSet(set);
                }
            });
            dialog.show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
        return false;
    }

    private void deleteBookSet(BookSet set) {
        if (set != null) {
            operationSet = set;
            CollectBookSetParam param = new CollectBookSetParam();
            // Action 1 asks the server to remove the list from the collection; the reply is
            // handled in callback under COLLECT_BOOK_SET.
            param.setAction(1);
            param.setBl_id(set.getId());
            // The wait dialog opened right after this request stays up until callback dismisses
            // it.
            new RequestCommand(getActivity(), this).collectBookSet(param);
            ((BaseActivity) getActivity()).showWaitDialog();
        }
    }

    @Override
    public void onReload() {
        // getData shows the loading view itself when logged in, and the login button when logged
        // out, which must stay visible.
        getData(page);
        if (UserData.isLogin(getActivity())) {
            mLoadViewHelper.showLoadLL();
        }
    }

}
