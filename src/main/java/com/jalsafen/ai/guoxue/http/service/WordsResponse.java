/*
 * Holds a parsed word-list reply: the raw text, page number, total and the parsed items.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.WordItem;

import java.util.ArrayList;
import java.util.List;

public class WordsResponse extends BaseResponse {

	public String content;
	public int no;
	public int total;
	public List<WordItem> mWords = new ArrayList<WordItem>();
}
