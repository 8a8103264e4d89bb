/*
 * Fetches a category list on a background thread. It asks for the read list when UserData reports
 * a login and for the must-read list otherwise, with the service itself as listener. A successful
 * response with request id 7 is stored through GuoXueDao.insertSubscribes, and only when that
 * returns true is the "guoxue_item_change" broadcast sent. Other ids and all errors are ignored.
 */
package com.jalsafen.ai.guoxue.service;

import android.app.IntentService;
import android.content.Intent;

import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.SubscribeListResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;

public class GetCategorySerivce extends IntentService implements ReponseDataListeners {
	private static final String TAG = "GetCategorySerivce";
	
	public GetCategorySerivce()
	{
		super("GetCategorySerivce");
	}
	@Override
	public void onCreate() {
		super.onCreate();

	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if(UserData.isLogin(this)){
			WebHttpService.getInstance().category_readlist(this);
		}else{
			WebHttpService.getInstance().category_mustreadlist(this);
		}
	}
	
	@Override
	public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
		if( requestId == 7 )
		{
			// The cast assumes id 7 always carries a SubscribeListResponse, and a null or
			// unsuccessful response is dropped.
			SubscribeListResponse response = (SubscribeListResponse)data;
			
			if( response != null && response.isSuccess() )
			{
				boolean flag = GuoXueDao.getInstance(this).insertSubscribes(response.mSubscribeList);
				if( flag )
				{
					Intent intent = new Intent("guoxue_item_change");
		            sendBroadcast(intent);
				}
			}
		}
	}
	@Override
	public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
		
	}
}
