/*
 * A waiting dialog built from its own layout: a message text, a wave view held at progress 100,
 * and a circle image that spins. The rotation is loaded once in the constructor and restarted each
 * time the dialog is shown.
 */
package com.base.android.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.android.common.widget.ProgressWaveView;
import com.common.android.R;

public class UIDefaultWaitingDialog extends Dialog {
	private TextView waitTv;
	private ProgressWaveView waveView;
	private ImageView circleImg;
	private Animation animation;

	public UIDefaultWaitingDialog(Context context) {
		super(context, R.style.UIDefaultWaitingProgressDialog);
		setContentView(R.layout.ui_default_waiting_dialog);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;

		waitTv = (TextView) findViewById(R.id.waiting_text);
		waveView = (ProgressWaveView) findViewById(R.id.wait_wave_view);
		circleImg = (ImageView) findViewById(R.id.wait_circle_rotate);
		animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_circle);
		// A linear interpolator keeps the rotation speed constant, so the spin has no easing.
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		waveView.setProgress(100);
	}

	public void setWaitMessage(String message) {
		waitTv.setText(message);
	}
	public void setWaitMessage(int message) {
		waitTv.setText(message);
	}

	@Override
	public void show() {
		super.show();
		// Clearing first makes a repeated show start the rotation from the beginning instead of
		// keeping one that is already running.
		circleImg.clearAnimation();
		circleImg.startAnimation(animation);
	}

}
