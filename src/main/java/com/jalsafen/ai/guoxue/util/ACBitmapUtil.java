/*
 * Encodes a bitmap as JPEG at quality 100 and returns the bytes as Base64 text, which
 * Base64.DEFAULT wraps with line breaks.
 */
package com.jalsafen.ai.guoxue.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ACBitmapUtil {
	/**
	 * 图片压缩为 JPEG 后的 Base64 字符串（上传头像用）
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
