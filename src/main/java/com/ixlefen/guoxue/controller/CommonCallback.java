/*
 * Receives the outcome of a request: its id, success flag and payload.
 */
package com.ixlefen.guoxue.controller;

/**
 * 公共请求返回
 */
public interface CommonCallback {

	public void callback(int id, boolean success, Object object);
}
