/*
 * Refreshes the signed-in user's data. onHandleIntent sends the info request and a collect-list
 * request, and both answers arrive in onSuccessResult, which branches on the request id. Id 4
 * writes five counters to shared storage, saves the user through UserData and broadcasts
 * "personal_state" so listeners can refresh. Id 23 copies into the local collect table each
 * returned word whose id is not already stored. Unsuccessful responses and errors change nothing.
 */
package com.jalsafen.ai.guoxue.service;

import android.app.IntentService;
import android.content.Intent;

import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.common.SharedUtil;
import com.jalsafen.ai.guoxue.data.CollectItem;
import com.jalsafen.ai.guoxue.data.WordItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.UserInfoResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.http.service.WordsResponse;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetUserInfoSerivce extends IntentService implements ReponseDataListeners{

	public GetUserInfoSerivce()
	{
		super("SynchronizationSerivce");
	}
	 
	 @Override
		public void onCreate() {
			super.onCreate();
			
		}
	 
		@Override
		protected void onHandleIntent(Intent intent) {
			WebHttpService.getInstance().info(this);
			WebHttpService.getInstance().user_collectlist(1, 50, this);
		}
		
		@Override
		public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
			
			if( requestId == 4 )
			{
				UserInfoResponse msgResponse = (UserInfoResponse)data;
				if( msgResponse != null && msgResponse.isSuccess() )
				{
					// Each counter goes under its own fixed key, so readers must use the same key
					// strings.
					SharedUtil.saveIntValue(getBaseContext(), "userAttation", msgResponse.anum);
					SharedUtil.saveIntValue(getBaseContext(), "userCollect", msgResponse.cnum);
					SharedUtil.saveIntValue(getBaseContext(), "userAricle", msgResponse.lnum);
					SharedUtil.saveIntValue(getBaseContext(), "userQuestion", msgResponse.qnum);
					SharedUtil.saveIntValue(getBaseContext(), "userComment", msgResponse.tnum);
					//保存用户信息
					UserData.initUser(getBaseContext(), msgResponse);
					

					Intent intent = new Intent("personal_state");
		            sendBroadcast(intent);
				}				
			}
			else if( requestId == 23)
			{
				WordsResponse response = (WordsResponse)data;
				if( response != null && response.isSuccess())
				{
					List<WordItem> words = response.mWords;
					// The map is keyed by collect id, so the containsKey check skips words already
					// stored: with stored ids {3} and returned ids 3 and 7, only 7 is inserted.
					HashMap<Integer, CollectItem>  hash = GuoXueDao.getInstance(this).queryCollects();
					
					List<CollectItem> list  = new ArrayList<CollectItem>();
					
					for(int i = 0; i < words.size(); i++ )
					{
						WordItem item = words.get(i);
						if( !hash.containsKey(item.id) )
						{
							CollectItem c = new CollectItem();
							c.collect_id = item.id ;
							c.collect_name = item.title;
							list.add(c);
						}
					}
						
					// Runs even when every word was already present and the list is empty.
					GuoXueDao.getInstance(this).insertCollectItems(list);
					
				}
				
				
				
			}
			
			
		}
		@Override
		public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
			
		}
}
