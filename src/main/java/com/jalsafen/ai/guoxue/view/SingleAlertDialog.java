/*
 * Bottom-anchored dialog, which for TYPE_1 shows the dialog_select layout with two buttons. A
 * button tap closes the dialog and is forwarded to the caller's listener.
 */
package com.jalsafen.ai.guoxue.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.jalsafen.ai.guoxue.r.R;

public class SingleAlertDialog implements View.OnClickListener{

	public static final int TYPE_1 = 1;
	private Activity mContext;
	private int mType;
	private View.OnClickListener mOnClickListener;
	private Dialog dialog;
	
	public SingleAlertDialog(Activity context, View.OnClickListener onClickListener, int type, Object obj) {
		mContext = context;
		mType = type;
		mOnClickListener = onClickListener;
		dialog = new Dialog(context, R.style.dialog);
		// Only TYPE_1 sets a content view; any other type leaves the dialog without content.
		if (type == TYPE_1) {
			View dialogPopupWindow = LayoutInflater.from(context).inflate(R.layout.dialog_select, null);
			Button picAlbumBTN = (Button)dialogPopupWindow.findViewById(R.id.picAlbumBTN);
			picAlbumBTN.setOnClickListener(this);
			Button picCameraBTN = (Button)dialogPopupWindow.findViewById(R.id.picCameraBTN);
			picCameraBTN.setOnClickListener(this);
			dialog.setContentView(dialogPopupWindow);
		}

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		// Tapping outside dismisses the dialog without notifying the listener.
		dialog.setCanceledOnTouchOutside(true);
	}
	public void show(){
		dialog.show();
	}
	public void dismiss(){
		dialog.dismiss();
	}
	@Override
	public void onClick(View v) {
		if(mType==TYPE_1){
			// Dismisses before forwarding, and passes the clicked button so the caller can tell
			// the two apart by its id. Clicks are ignored for other types.
			dialog.dismiss();
			mOnClickListener.onClick(v);
		}
	}

}
