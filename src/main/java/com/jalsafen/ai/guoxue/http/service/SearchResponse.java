/*
 * Search result with the raw JSON, page number, total and two lists, words and authors, both
 * created empty so neither is null when a reply lacks that array.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.data.WordItem;

import java.util.ArrayList;
import java.util.List;

public class SearchResponse extends BaseResponse {
    public String content;
    public int no;
    public int total;
    public List<WordItem> mWords;
    public List<AuthorItem> mAuthors;

    public SearchResponse() {
        mWords = new ArrayList<>();
        mAuthors = new ArrayList<>();
    }
}
