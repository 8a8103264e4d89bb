package com.base.android.common.http;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数的基类: each field of a subclass is one form field under its own name.
 */
public class ACRequestParam {

	/**
	 * One pair per non-static field that is not null, from the concrete class up to this one; the
	 * value is String.valueOf(field).
	 */
	public List<? extends NameValuePair> getFormatParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Class<?> c = getClass(); c != ACRequestParam.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
					continue;
				try {
					field.setAccessible(true);
					Object value = field.get(this);
					if (value != null)
						params.add(new BasicNameValuePair(field.getName(), String.valueOf(value)));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return params;
	}
}
