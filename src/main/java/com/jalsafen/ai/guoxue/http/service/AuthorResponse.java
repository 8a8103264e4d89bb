/*
 * Result of an author-detail reply; the constructor creates the AuthorItem so handlers can set its
 * fields without a null check.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.AuthorItem;

public class AuthorResponse extends BaseResponse {
	public String content;
	public int no;
	public int total;
	public AuthorItem author;
	
	public AuthorResponse() {
		super();
		author = new AuthorItem();
	}
}
