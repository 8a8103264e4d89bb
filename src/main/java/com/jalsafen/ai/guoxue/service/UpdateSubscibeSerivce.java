/*
 * Uploads subscriptions that the DAO lists as local. Each item from queryLocalSubscribes is sent
 * through WebHttpService.subscribe with its own listener. On success, the item read back from the
 * request bundle is given isLocal = false and saved with updateBook. A failed upload leaves the
 * stored item unchanged.
 */
package com.jalsafen.ai.guoxue.service;

import android.app.IntentService;
import android.content.Intent;

import com.alex.log.ALog;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;

import java.util.List;

public class UpdateSubscibeSerivce extends IntentService{

	
	public UpdateSubscibeSerivce()
	{
		super("UpdateSubscibeSerivce");
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		 List<SubscribeItem> list = GuoXueDao.getInstance(this).queryLocalSubscribes();
		 // Logs at error level how many local subscriptions are waiting to be uploaded.
		 ALog.e("本地没有上传的订阅栏目数：" + list.size());
		 for(int i=0;i<list.size();i++)
		 {
			 SubscribeItem subscribeItem = list.get(i);
			 WebHttpService.getInstance().subscribe(subscribeItem, new ReponseDataListeners() {
				
				@Override
				public void onSuccessResult(HttpRequest request, int requestId,
						int statusCode, Object data) {
					// Any success callback marks the item as uploaded, because the response data
					// is not checked.
					SubscribeItem item = (SubscribeItem)request.getBundle().getSerializable("subscribe");
					item.isLocal = false ;
					GuoXueDao.getInstance(getBaseContext()).updateBook(item);
				}
				
				@Override
				public void onErrorResult(HttpRequest request, int requestId,
						int statusCode, Throwable e) {
					
				}
			});
		 }
		
	}
}
