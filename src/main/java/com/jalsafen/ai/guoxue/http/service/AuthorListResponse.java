/*
 * Result of an author list reply: the raw text, page number, total, and a list created empty for
 * handlers to append to.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.AuthorItem;

import java.util.ArrayList;
import java.util.List;

public class AuthorListResponse extends BaseResponse {
	public String content;
	public int no;
	public int total;
	public List<AuthorItem> mList = new ArrayList<AuthorItem>();
}
