/*
 * Wraps a Dialog that slides up from the bottom of the screen with a title and two buttons. The
 * constructor builds the window once. Each show call rewrites the title and button labels,
 * installs fresh click handlers on the same two buttons and displays the dialog. Either button
 * forwards the click to the caller's listener and then dismisses, so one instance can be reused
 * for different prompts.
 */
package com.ixlefen.guoxue.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixlefen.guoxue.R;

/**
 * 警告提示Dialog
 *
 */
public class GAlertDialog {
    /**
     * Command codes a caller can pass as alertCmd to tell prompts apart when one listener serves
     * several of them.
     */
    public static int QQ_UNBING = 1;
    public static int SINA_UNBING = 2;
    public static int PHONE_UNBING = 3;
    public Dialog mDialog;
    public View view;
    public GAlertDialog(Context context){
        mDialog = new Dialog(context, R.style.dialog);
        // The content view is inflated without a parent and kept in view, so that show can find
        // the title and buttons again on every call.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();   
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        // Forcing MATCH_PARENT width makes the bottom-anchored dialog span the screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);   
    }
    
    /**
     * 显示框框
     * @param alertCmd 用来判断按的是哪个按钮
     * @param title 标题
     * @param right 右边按钮标题
     * @param left  左边按钮标题
     */
    public void show(final int alertCmd, int title, int right, int left, View.OnClickListener l){
        
        // In this overload title, right and left are string resource ids passed straight to
        // setText.
        TextView titleTV = (TextView)view.findViewById(R.id.title);
        titleTV.setText(title);
        Button Ok = (Button)view.findViewById(R.id.alert_ok);
        Ok.setText(right);
        // Handlers are replaced on every call, so only the listener from the latest show receives
        // clicks.
        Ok.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The confirm button is tagged with alertCmd before the callback, so the listener
                // can read which prompt it came from. The callback runs before dismiss, so any
                // dismiss listener fires after it.
                v.setTag(alertCmd);
                l.onClick(v);
                mDialog.dismiss();
            }
        });
        Button Cancel = (Button)view.findViewById(R.id.alert_cancel);
        Cancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                l.onClick(v);
                mDialog.dismiss();
                
            }
        });
        Cancel.setText(left);
        mDialog.show();
    }
    
    /**
     * Registered on the underlying Dialog, so it fires after button clicks and after taps outside
     * the window alike.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }
    
    /**
     * 显示框框
     * @param alertCmd 用来判断按的是哪个按钮
     * @param title 标题
     * @param right 右边按钮标题
     * @param left  左边按钮标题
     */
    public void show(final int alertCmd, String title, int right, int left, View.OnClickListener l){
    
        // Same flow as the resource-id overload, but the title is a literal string and both
        // buttons are tagged with alertCmd.
        TextView titleTV = (TextView)view.findViewById(R.id.title);
        titleTV.setText(title);
        Button Ok = (Button)view.findViewById(R.id.alert_ok);
        Ok.setText(right);
        Ok.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
           v.setTag(alertCmd);
            l.onClick(v);
            mDialog.dismiss();
        }
       });
    Button Cancel = (Button)view.findViewById(R.id.alert_cancel);
    Cancel.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            v.setTag(alertCmd);
            l.onClick(v);
            mDialog.dismiss();
            
        }
    });
    Cancel.setText(left);
    mDialog.show();
    }
}
