/*
 * Parsed question-list page: raw JSON, page number, total and items, with the list created empty
 * in the constructor so it is never null.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.QuestionItem;

import java.util.ArrayList;
import java.util.List;

public class QuestionListResponse extends BaseResponse {
    public String content;
    public int no;
    public int total;
    public List<QuestionItem> mList;

    public QuestionListResponse() {
        mList = new ArrayList<QuestionItem>();
    }
}
