/*
 * Shows the user's profile fields read from UserData and lets the user change them. Nickname and
 * brief are edited in child screens started for a result; the avatar is taken from the album or
 * the camera, cropped to a small square and uploaded. onActivityResult is the hub: camera results
 * go through run() on a worker thread, which rotates the photo file by its EXIF orientation before
 * cropping; album results go straight to cropping; crop results upload the returned bitmap. The
 * upload answer arrives in onSuccessResult or onErrorResult, which close the progress dialog and,
 * on success, refresh UserData and the avatar. cameraOutPath survives activity recreation through
 * the saved instance state.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.common.BitmapC;
import com.jalsafen.ai.guoxue.common.SharedUtil;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.UserInfoResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.view.SingleAlertDialog;
import com.jalsafen.ai.guoxue.view.ToastManager;
import com.jalsafen.ai.guoxue.web.WebFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PersonalActivity extends BackActivity implements
        ReponseDataListeners, View.OnClickListener,Runnable {
	/**
	 * MIME wildcard sent with the image URI in each crop request.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private ImageView mHeadPortraitIV;
	private TextView mNickNameTV;
	private TextView mBriefTV;
	private TextView mScoreTV;
	private TextView mRankTV;

	private HttpRequest mRequest;

	/**
	 * Set in onClick just before the camera is launched, pointing at the file the camera writes
	 * to.
	 */
	private Uri tempUri;
	private String cameraOutPath;// 拍照保存地址

	/**
	 * Request codes for the avatar flow; they must stay distinct from 4353, 4354 and 4355, which
	 * onActivityResult also checks.
	 */
	private int CAMERA = 0x01;// 拍照
	private int PICTURE = 0x02;// 相册
	private int CROP = 0x03;// 裁剪

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal);

		// activity重建时恢复拍照保存地址
		if (savedInstanceState != null) {
			cameraOutPath = savedInstanceState.getString("cameraOutPath");
		}

		setActivityTitle(R.string.title_personal);
		mHeadPortraitIV = (ImageView) findViewById(R.id.headPortraitIV);
		mNickNameTV = (TextView) findViewById(R.id.nickNameIV);
		mBriefTV = (TextView) findViewById(R.id.briefTV);
		mScoreTV = (TextView) findViewById(R.id.scoreTV);
		mRankTV = (TextView) findViewById(R.id.rankTV);
        //初始化基本信息
		ImageLoader.getInstance().displayImage(UserData.getUserHead(this),
				mHeadPortraitIV, BitmapC.head);
		mNickNameTV.setText(UserData.getUserName(this));
		mBriefTV.setText(UserData.getUserBrief(this));
		mScoreTV.setText(String.valueOf(UserData.getUserScore(this)));
		mRankTV.setText(UserData.getUserLv(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人详情");
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人详情");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved because the camera runs in front of this screen. If the system recreates the
		// activity meanwhile, run() still needs this path when the CAMERA result arrives.
		outState.putString("cameraOutPath", cameraOutPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK results act; a cancelled camera, album or crop falls through every
		// branch. Each profile branch re-reads its field from UserData rather than from data, then
		// broadcasts personal_base.
		if (requestCode == 4353
				&& resultCode == RESULT_OK) {
			ImageLoader.getInstance().displayImage(
					UserData.getUserHead(PersonalActivity.this), mHeadPortraitIV,
					BitmapC.head);
			//广播个人基本信息已更新
			Intent intent = new Intent("personal_base");
			sendBroadcast(intent);
		} else if (requestCode == 4355
				&& resultCode == RESULT_OK) {
			mBriefTV.setText(UserData.getUserBrief(PersonalActivity.this));
			Intent intent = new Intent("personal_base");
			sendBroadcast(intent);
		} else if (requestCode == 4354
				&& resultCode == RESULT_OK) {
			mNickNameTV.setText(UserData.getUserName(PersonalActivity.this));
			Intent intent = new Intent("personal_base");
			sendBroadcast(intent);
		} else if (requestCode == CAMERA && resultCode == RESULT_OK) {
			// Rotating rewrites the photo file, so it runs on a new thread; run() then posts the
			// crop back to the UI thread.
			new Thread(PersonalActivity.this).start();
		} else if (requestCode == PICTURE && resultCode == RESULT_OK
				&& null != data) {
			// The album result goes to the startCrop overload that takes the picked image URI from
			// data.getData().
			startCrop(data);
		} else if (requestCode == CROP && resultCode == RESULT_OK
				&& null != data) {
			// Because the crop request sets return-data, the cropped image comes back as a Bitmap
			// extra under the key data.
			Bitmap bit = (Bitmap) data.getParcelableExtra("data");
			startSavePic(bit);
		}
	}

	private void startSavePic(Bitmap bit) {
		// The progress dialog opened here is closed in onSuccessResult or onErrorResult, since
		// this activity is passed as the upload listener.
		showProgress("上传图片");
		WebHttpService.getInstance().uploadIcon(bit, PersonalActivity.this);
	}

	private void startCrop(Uri uri) {
		// A null URI starts nothing.
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
			// Asks for a 1:1 crop scaled to 64 by 64 pixels, returned inline in the result intent.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 64);
			intent.putExtra("outputY", 64);
			intent.putExtra("return-data", true);
			intent.putExtra("outputFormat", "JPEG");
			startActivityForResult(intent, CROP);
		}

	}

	/**
	 * 读取图片属性：旋转的角度，角度不为0时将图片旋转后写回原文件
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Maps the three EXIF rotation tags to 90, 180 or 270. Any other orientation, including a
		// missing tag, leaves 0 and the file untouched.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// An unreadable EXIF block also leaves degree at 0, which skips the rewrite below.
			e.printStackTrace();
		}
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = false;
			// Sample size 4 decodes a quarter of each side, so 3264x2448 becomes 816x612 before
			// rotating.
			op.inSampleSize = 4;
			Bitmap mBitmap = BitmapFactory.decodeFile(path, op);
			// The matrix rotation swaps width and height for 90 and 270 degrees, so 816x612
			// becomes 612x816.
			Bitmap resizedBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
					mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
			try {
				// The rotated image overwrites the original path as PNG, so the file keeps its
				// name while its content becomes PNG.
				FileOutputStream out = new FileOutputStream(path);
				resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Both bitmaps are freed once the file is written; later steps read only the file.
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
				resizedBitmap.recycle();
			}
		}
		// run() ignores this return value and relies only on the rewritten file.
		return degree;
	}

	private void startCrop(Intent data) {
		Uri selectedImage = data.getData();
		// Same crop settings as the Uri overload, using the image URI from the album result.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(selectedImage, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, CROP);

	}

	@Override
	public void onViewClick(View v) {
		int id = v.getId();
		// The avatar row opens a SingleAlertDialog; the picAlbumBTN and picCameraBTN clicks
		// handled in onClick start the two avatar sources.
		if (id == R.id.headPortraitLL) {// 头像
			SingleAlertDialog singleAlerDialog = new SingleAlertDialog(
					this, PersonalActivity.this, 1, null);
			singleAlerDialog.show();
		} else if (id == R.id.nickNameLL) {// 昵称
			Intent intent = new Intent();
			intent.setClass(this, ModifyNicknameActivity.class);
			// 4354 here and 4355 below are matched in onActivityResult to refresh the nickname or
			// brief.
			startActivityForResult(intent, 4354);
			overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
		} else if (id == R.id.briefLL) {// 简介
			Intent intent1 = new Intent();
			intent1.setClass(this, ModifyBriefActivity.class);
			startActivityForResult(intent1, 4355);
			overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
		} else if (id == R.id.scoreLL) {// 积分
			WebFactory.startMyScoreWeb(this);
		} else if (id == R.id.rankLL) {// 排行
			WebFactory.startRankWeb(this);
		} else if (id == R.id.logoutBTN) {// 退出
			 // Cleanup runs only when logout reports success; otherwise the screen stays open with
			 // everything intact.
			 if(UserData.logout(this)){
				 //清除缓存的列表信息
				 SharedUtil.remove(this,"userAttation");
				 SharedUtil.remove(this,"userCollect");
				 SharedUtil.remove(this,"userMessage");
				 SharedUtil.remove(this,"userAricle");
				 SharedUtil.remove(this,"userQuestion");
				 SharedUtil.remove(this,"userComment");
				 //删除所有本地收藏
				 GuoXueDao.getInstance(this).deleteAllCollectItems();
				 ClientData.XGregisterPush(this);
				 // personal_all is broadcast after local data is cleared, then the screen closes
				 // with its exit animation.
				 Intent intent2 = new Intent("personal_all");
				 sendBroadcast(intent2);
				 finish();
				 overridePendingTransition(R.anim.back_enter, R.anim.animation_exit);
				 ToastManager.showText(this, R.string.msg_success_logout);
			 }
		}
	}

	@Override
	public void onSuccessResult(HttpRequest httpRequest, int requestId,
			int statusCode, Object object) {
		// The cast expects the upload reply, since uploadIcon is the call in this file that passes
		// this activity as its listener.
		UserInfoResponse response = (UserInfoResponse) object;
		if ((response != null) && response.isSuccess()) {
			dismissProgress();
			// Local user data and the avatar are replaced only when isStateOK holds; response.msg
			// is shown either way.
			if (response.isStateOK()) {// 更新本地用户信息
				UserData.initUser(this, response);
				//更新界面显示
				ImageLoader.getInstance().displayImage(UserData.getUserHead(this),
						mHeadPortraitIV, BitmapC.head);
				//广播个人基本信息已更新
				Intent intent = new Intent("personal_base");
				sendBroadcast(intent);
			}
			ToastManager.showText(this, response.msg);
		} else {
			dismissProgress();
			ToastManager.showText(this, R.string.msg_error);
		}

	}

	@Override
	public void onErrorResult(HttpRequest httpRequest, int requestId,
			int statusCode, Throwable throwable) {
		// Shows the raw HTTP status code from the failed upload.
		ToastManager.showText(this, "statusCode:" + statusCode);
		dismissProgress();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.picAlbumBTN) {// 相册取图
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PICTURE);
		} else if (id == R.id.picCameraBTN) {// 摄像取图
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to a fixed file under the client root, created ahead of time if
			// needed; run() and the crop later read this same path.
			File file = new File(ClientData.getInstance().getRoot() + "/head.JEPG");
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If the file could not be created, a toast is shown and the camera is not started.
			if (file == null || !file.exists()) {
				ToastManager.showText(this, "创建文件出错");
			} else {
				tempUri = Uri.fromFile(file);
				// The file path kept as a string so onSaveInstanceState can preserve it.
				cameraOutPath = tempUri.getPath();
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
				intent2.putExtra("orientation", 0);
				// 启动摄像机
				startActivityForResult(intent2, CAMERA);
			}
		}
	}

	@Override
	public void run() {
		// Runs on the worker thread started in onActivityResult, because decoding and rewriting
		// the photo can be slow.
		readPictureDegree(ClientData.getInstance()
				.getRoot() + "/head.JEPG");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Starting the crop activity has to happen on the UI thread; cameraOutPath names
				// the same file that was just rotated.
				startCrop(Uri.fromFile(new File(cameraOutPath)));
			}
		});
	}
}
