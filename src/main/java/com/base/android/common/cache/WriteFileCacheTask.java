/*
 * Writes a string to a private app file on a background thread, replacing any earlier contents,
 * and reports WRITE_SUCCESS or WRITE_FAILE to the callback on the UI thread. setFileInfo must
 * supply the name and text before execute, and the callback always receives 0 as its first
 * argument.
 */
package com.base.android.common.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import java.io.FileOutputStream;

/**
 * 写缓存
 *
 */
public class WriteFileCacheTask extends AsyncTask<Void, Integer, Message> {
	private Context context;
	private CacheCallback callback;
	private String fileName;
	private String fileInfo;
	public final static int WRITE_FAILE = 0;
	public final static int WRITE_SUCCESS = 1;

	public WriteFileCacheTask(Context context, CacheCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public WriteFileCacheTask setFileInfo(String fileName, String fileInfo) {
		this.fileName = fileName;
		this.fileInfo = fileInfo;
		return this;
	}

	@Override
	protected Message doInBackground(Void... params) {
		Message msg = Message.obtain();
		// msg.obj is never set, so the callback's object argument is null in both outcomes.
		if (writeInfoToFile(fileName, fileInfo))
			msg.what = WRITE_SUCCESS;
		else
			msg.what = WRITE_FAILE;
		return msg;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.callback(0, result.what, result.obj);
		}
	}

	private boolean writeInfoToFile(String fileName, String fileInfo) {
		boolean isSuc = false;
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);

			// getBytes uses the platform default charset; isSuc becomes true only when both the
			// write and the close finish without throwing.
			fos.write(fileInfo.getBytes());
			fos.close();
			isSuc = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return isSuc;
	}
}
