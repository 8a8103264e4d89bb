/*
 * Lists categories, each with an icon, a name and a subscribe button whose state follows the
 * application's shared list of subscribed categories. A tap first requires login and opens the
 * login screen otherwise. An unsubscribed category is subscribed at once, while a subscribed one
 * asks for confirmation before the unsubscribe request. The adapter is also the request callback:
 * it stores the item being worked on and shows a wait dialog. On a successful response with state
 * 1 it adds or removes the item in the shared list and redraws, which flips the button. The
 * context must be both an Activity and a BaseActivity, since it is cast to each.
 */
package com.ixlefen.guoxue.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.android.common.widget.Toast;
import com.base.android.common.widget.dialog.UIDefaultConfirmDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.common.BitmapC;
import com.ixlefen.guoxue.GuoxueApplication;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.model.param.CategoryOperationParam;
import com.ixlefen.guoxue.model.vo.CategoryItem;
import com.ixlefen.guoxue.model.vo.CommonVo;
import com.ixlefen.guoxue.ui.activity.BaseActivity;
import com.ixlefen.guoxue.ui.activity.NewLoginActivity;

import java.util.List;

public class CategoryAdapter extends BaseAdapter implements CommonCallback {

    private Context context;
    private GuoxueApplication application;

    private List<CategoryItem> items;

    public CategoryAdapter(Context context,List<CategoryItem> items){
        this.context = context;
        this.items = items;
        // The context is cast to Activity here, so passing a context that is not an Activity fails
        // at construction.
        this.application = (GuoxueApplication) ((Activity) context).getApplication();
    }

    /**
     * The list is swapped without notifying the view, so the caller has to refresh it.
     */
    public void setData(List<CategoryItem> list){
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryItem item = items.get(position);
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subscribe_category,null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.icon_img);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.subscribeBtn = (Button) convertView.findViewById(R.id.subscribe_btn);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(item.getPic(),viewHolder.imageView,BitmapC.s_icon);

        viewHolder.nameTv.setText(item.getName());
        // The item rides on the button's tag so the shared click listener knows which category was
        // tapped.
        viewHolder.subscribeBtn.setTag(item);
        // indexOf relies on CategoryItem's equals, so whether a row counts as subscribed depends
        // on how items compare. The selected state set here is what the click handler later reads.
        if(application.getSubscribeCategorys() != null && application.getSubscribeCategorys().indexOf(item) != -1){
            viewHolder.subscribeBtn.setText(R.string.had_subscribe);
            viewHolder.subscribeBtn.setSelected(true);
        }else{
            viewHolder.subscribeBtn.setText(R.string.subscribe);
            viewHolder.subscribeBtn.setSelected(false);
        }
        // One listener instance serves every row and tells rows apart by the button's tag and
        // selected state.
        viewHolder.subscribeBtn.setOnClickListener(listener);

        return convertView;
    }

    static class ViewHolder{
        ImageView imageView;
        TextView nameTv;
        Button subscribeBtn;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final CategoryItem item = (CategoryItem) v.getTag();
            if(isLogin()){
                // a selected button means the category is already subscribed: confirm before unsubscribing
                if(v.isSelected()){
                    final UIDefaultConfirmDialog dialog = new UIDefaultConfirmDialog(context);
                    dialog.setMessage(R.string.tip_unread_my_subscribe);
                    dialog.getPositiveButton().setVisibility(View.VISIBLE);
                    // The positive button is labelled cancel and only closes the dialog. The
                    // negative button, labelled delete, runs the unsubscribe.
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

                }else{
                    readCategory(item);
                }

            }

        }
    };

    /**
     * Sends the unsubscribe request with the category id as a string and shows the wait dialog
     * that callback later dismisses.
     */
    private void deleteCategory(CategoryItem item){
        // The item is stored so callback knows which category to remove when the response arrives;
        // a later tap before then replaces it.
        operationItem = item;
        CategoryOperationParam param = new CategoryOperationParam();
        param.setC_id(item.getId() + "");
        new RequestCommand(context,this).unReadCategory(param);
        ((BaseActivity) context).showWaitDialog();
    }

    private void readCategory(CategoryItem item){
        operationItem = item;
        CategoryOperationParam param = new CategoryOperationParam();
        param.setC_id(item.getId() + "");
        new RequestCommand(context,this).readCategory(param);
        ((BaseActivity) context).showWaitDialog();
    }

    /**
     * Returns false, and opens the login screen with a custom transition, when the user is not
     * logged in. The click handler then does nothing further.
     */
    public boolean isLogin(){
        boolean result = true;
        if(!UserData.isLogin(context)){
            result = false;
            Intent intent = new Intent();
            intent.setClass(context, NewLoginActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
        }

        return result;
    }

    /**
     * Holds the category of the latest request started from this adapter, and callback applies the
     * response to it.
     */
    private CategoryItem operationItem;

    /**
     * The wait dialog is dismissed for every response, but only the subscribe and unsubscribe ids
     * are handled. The server message is toasted whenever a response object arrives. The shared
     * list changes only when its state is 1, so a failed request leaves the list and buttons
     * unchanged.
     */
    @Override
    public void callback(int id, boolean isSuccess, Object obj) {
        ((BaseActivity) context).dismissWaitDialog();
        if(id == RequestConstant.READ_CATEGORY){
            if(isSuccess) {
                CommonVo vo = (CommonVo) obj;
                if(vo != null){
                    Toast.showToast(context,vo.getMsg());
                }
                if(vo != null && vo.getState() == 1){
                    application.getSubscribeCategorys().add(operationItem);
                    // Redrawing rebinds the rows, so this category's button switches to the
                    // subscribed text and selected state.
                    notifyDataSetChanged();
                }
            }
        }else if(id == RequestConstant.UNREAD_CATEGORY){
            if(isSuccess){
                CommonVo vo = (CommonVo) obj;
                if(vo != null){
                    Toast.showToast(context,vo.getMsg());
                }

                if(vo != null && vo.getState() == 1) {
                    if(application.getSubscribeCategorys() != null)
                        application.getSubscribeCategorys().remove(operationItem);
                    // After removal the category no longer matches in getView, and its button
                    // returns to the subscribe text.
                    notifyDataSetChanged();
                }
            }
        }
    }

}
