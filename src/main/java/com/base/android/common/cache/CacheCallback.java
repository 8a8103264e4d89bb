/*
 * Receives a task id or code, a status constant and the result object.
 */
package com.base.android.common.cache;

public interface CacheCallback {
	void callback(int resultCode, int status, Object obj);
}
