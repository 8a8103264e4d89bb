/*
 * Stores and reads category list JSON as one file per category id and kind, named "id_kind" in the
 * cache root directory. A single lazily created instance serves all callers, and both methods
 * synchronize on it, so within this class a read and a write never overlap.
 */
package com.jalsafen.ai.guoxue.common;

import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.data.SubscribeItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 栏目列表的 json 缓存：按（栏目 id，类别）存取，类别如 0 学、1 问、100 首页，存为 ClientData.ROOT_CACHE_FILE
 * 下的文件。可在任意线程调用
 */
public class BookCache {
	private static BookCache instance;

	public static synchronized BookCache getInstance() {
		if (instance == null) {
			instance = new BookCache();
		}
		return instance;
	}

	// json 为 null 时不缓存，保留原有内容
	public synchronized void bookCache(SubscribeItem item, int kind, String json) {
		if (json == null) {
			return;
		}
		File file = file(item, kind);
		// mkdirs creates the cache directory on the first write; the write then overwrites any
		// earlier file for the same id and kind.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(json.getBytes("UTF-8"));
		} catch (IOException e) {
			// A failed write deletes the file so partial JSON is not read back later; getBookCache
			// then returns null for that key.
			file.delete();
		} finally {
			close(out);
		}
	}

	// 没有缓存时为 null
	public synchronized String getBookCache(SubscribeItem item, int kind) {
		File file = file(item, kind);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	private static File file(SubscribeItem item, int kind) {
		return new File(ClientData.getInstance().ROOT_CACHE_FILE, item.id + "_" + kind);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// 已读写完毕
			}
		}
	}
}
