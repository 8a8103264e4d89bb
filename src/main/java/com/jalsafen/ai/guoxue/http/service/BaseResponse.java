/*
 * Common status for parsed replies: success means the datastate code equals 1.
 */
package com.jalsafen.ai.guoxue.http.service;

public class BaseResponse {

	public int mDataState;
	
	private final String SUCCESS = "1";
	
	public BaseResponse() {
	}
	
	public boolean isSuccess(){
		return mDataState == 1;
	}
	
}
