/*
 * Refreshes two per-subscription counts. For each subscribed item from GuoXueDao it calls
 * catergoryNum twice, with type 1 and type 0, each with its own listener. On a successful id-9
 * response, the type-1 count goes into ask_new and the type-0 count into study_new. The item is
 * then written back with updateBook. The item updated is the copy read from the request bundle's
 * "subscribe" entry. The shared count starts at two per item, and the listeners lower it through
 * countDown.
 */
package com.jalsafen.ai.guoxue.service;

import android.app.IntentService;
import android.content.Intent;

import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.NumResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;

import java.util.List;

public class SynchronizationSerivce extends IntentService {

	private int count ;
	public SynchronizationSerivce()
	{
		super("SynchronizationSerivce");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	
	}
	
	private void countDown()
	{
		// Three subscriptions give count 6, which reaches 0 after six countDown calls.
		count--;
		if( count <= 0 )
		{
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		List<SubscribeItem> list = GuoXueDao.getInstance(this).querySubscribes(); 
		// two count requests (type 1 and type 0) per subscribed item
		count = list.size() * 2 ;
		for(int i=0 ; i< list.size(); i++ )
		{
			WebHttpService.getInstance().catergoryNum(list.get(i), 1, new ReponseDataListeners() {
				
				@Override
				public void onSuccessResult(HttpRequest request, int requestId,
						int statusCode, Object data) {
					
					if( 9 == requestId )
					{
						NumResponse msgResponse = (NumResponse)data;
						if( msgResponse != null && msgResponse.isSuccess() )
						{
							// The item comes back from the request's bundle under "subscribe", not
							// from the loop variable.
							SubscribeItem item = (SubscribeItem)request.getBundle().getSerializable("subscribe");
							item.ask_new = msgResponse.num ;
							GuoXueDao.getInstance(getBaseContext()).updateBook(item);
						}	
						
						// Unlike the type-0 listener, this one counts down on success only when
						// the request id is 9.
						countDown();
					}
				}
				
				@Override
				public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
					// Errors count down as well, so a failed request still uses up its share of
					// the count.
					countDown();
				}
			});
			
			WebHttpService.getInstance().catergoryNum(list.get(i), 0, new ReponseDataListeners() {
				
				@Override
				public void onSuccessResult(HttpRequest request, int requestId,
						int statusCode, Object data) {
					
					if( 9 == requestId )
					{
						NumResponse msgResponse = (NumResponse)data;
						if( msgResponse != null && msgResponse.isSuccess() )
						{
							SubscribeItem item = (SubscribeItem)request.getBundle().getSerializable("subscribe");
							item.study_new = msgResponse.num ;
							GuoXueDao.getInstance(getBaseContext()).updateBook(item);
						}
					}
					// Here countDown() runs for every success, whatever the request id.
					countDown();
				}
				
				@Override
				public void onErrorResult(HttpRequest request, int requestId,
						int statusCode, Throwable e) {
					
					countDown();
				}
			});
		}
	}
}
