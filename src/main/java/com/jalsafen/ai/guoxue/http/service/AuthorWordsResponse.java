/*
 * Result of an author-articles reply; the constructor creates the author and an empty article
 * list, so both stay non-null even when the reply lacks them.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.data.WordItem;

import java.util.ArrayList;
import java.util.List;

public class AuthorWordsResponse extends BaseResponse {
	public String content;
	public int no;
	public int total;
	public AuthorItem author;
	public List<WordItem> mWords;
	
	public AuthorWordsResponse() {
		super();
		author = new AuthorItem();
		mWords = new ArrayList<WordItem>();
	}
}
