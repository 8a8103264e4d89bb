/*
 * Reads a file from the app's private storage on a background thread and reports its text to a
 * CacheCallback on the UI thread. Callers build it with a context and callback, then call
 * setReadFileInfo to give the file name and task id before execute. doInBackground wraps the text,
 * or null, in a Message, and onPostExecute uses its obj to choose READ_SUCCESS or READ_FAIL. An
 * optional dialog is shown before the read unless setHide(true) was called.
 */
package com.base.android.common.cache;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * 读缓存
 *
 */
public class ReadFileCacheTask extends AsyncTask<Void, Integer, Message> {
    private Dialog mProgressDialog;
    private Context context;
    private CacheCallback callback;
    private String fileName;
    private String fileInfo;
    private int taskId;
    /**
     * When true, onPreExecute skips showing the progress dialog even if one was given.
     */
    private boolean isHide;

    public final static int READ_FAIL = 0;
    public final static int READ_SUCCESS = 1;

    public ReadFileCacheTask(Context context, CacheCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    public ReadFileCacheTask(Dialog mProgressDialog, CacheCallback callback, Context context) {
        this.mProgressDialog = mProgressDialog;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Returns this so the call can be chained with execute; a null fileName makes the read report
     * READ_FAIL.
     */
    public ReadFileCacheTask setReadFileInfo(String fileName, int taskId) {
        this.fileName = fileName;
        this.taskId = taskId;
        return this;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean isHide) {
        this.isHide = isHide;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!isHide) {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        }
    }

    @Override
    protected Message doInBackground(Void... params) {
        fileInfo = readInfoFromFile(fileName);
        Message msg = Message.obtain();
        msg.obj = fileInfo;
        return msg;
    }

    @Override
    protected void onPostExecute(Message result) {
        super.onPostExecute(result);
        if (callback != null) {
            // A missing file and a read that threw both leave obj null, so both arrive as
            // READ_FAIL with a null object.
            if (result.obj != null) {
                callback.callback(taskId, READ_SUCCESS, result.obj);
            } else
                callback.callback(taskId, READ_FAIL, null);
        }
    }

    private synchronized String readInfoFromFile(String fileName) {
        String content = null;

        // Checking the app's file list first means a missing file returns null without
        // openFileInput being called.
        if (!isFileInCache(fileName))
            return content;
        try {
            FileInputStream fis = context.openFileInput(fileName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            // The no-argument toString decodes the bytes with the platform default charset.
            content = baos.toString();
            baos.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    private boolean isFileInCache(String fileName) {
        boolean isFineInCache = false;
        if (fileName != null) {
            String[] files = context.fileList();

            if (files == null)
                isFineInCache = false;
            for (String f : files) {
                if (fileName.equals(f))
                    return true;
            }
            return isFineInCache;
        } else
            return false;
    }
}
