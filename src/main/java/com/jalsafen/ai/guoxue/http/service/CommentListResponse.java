/*
 * Result of a comment page: the raw reply text, page number, total, and a comment list created
 * empty so handlers can append to it.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.CommentItem;

import java.util.ArrayList;
import java.util.List;

public class CommentListResponse extends BaseResponse {
	
	public String content;
	public int no;
	public int total;
	public List<CommentItem> mList;
	
	public CommentListResponse(){
		mList = new ArrayList<CommentItem>();
	}

}
