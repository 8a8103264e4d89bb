/*
 * Converts a question-list JSON reply into a QuestionListResponse. datastate is stored first and
 * decides, through isSuccess(), whether the raw JSON, page number and total are kept and the words
 * array is read. Each element becomes a QuestionItem. Exceptions from org.json are caught and
 * printed, so the method still returns the response with whatever was parsed before the failure.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.QuestionItem;
import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionListHandler extends AbstractStringHandleable {

    private final String DATASTATE = "datastate";
    private final String TOTAL = "total";
    private final String NO = "no";
    private final String ICON_URL = "icon_url";
    private final String WORDS = "words";
    private final String ID = "id";
    private final String TITLE = "title";
    private final String TAG = "tag";
    private final String DESC = "desc";
    private final String READTIME = "readtime";
    private final String TALKNUMBER = "talknumber";
    private final String CREATETIME = "createtime";
    private final String PUBLISHTIME = "publishtime";

    @Override
    public Object handle(int taskId, String json) {
        QuestionListResponse response = new QuestionListResponse();
        try {
            JSONObject jb = new JSONObject(json);
            response.mDataState = jb.getInt(DATASTATE);
            if (response.isSuccess()) {
                response.content = json;
                response.no = jb.getInt(NO);
                response.total = jb.getInt(TOTAL);
                // The words array is optional: without it the list stays empty, but no, total and
                // content are still set.
                if (jb.has(WORDS)) {
                    JSONArray array = jb.getJSONArray(WORDS);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        QuestionItem item = new QuestionItem();
                        item.id = obj.getInt(ID);
                        item.title = obj.getString(TITLE);
                        item.tag = obj.getString(TAG);
                        item.createtime = obj.getString(CREATETIME);
                        item.publishtime = obj.getString(PUBLISHTIME);
                        item.desc = obj.getString(DESC);
                        item.readtime = obj.getInt(READTIME);
                        item.talknumber = obj.getInt(TALKNUMBER);
                        // An item joins the list only once all eight fields parse; if one element
                        // lacks, say, readtime, it and every later element are skipped while
                        // earlier ones stay.
                        response.mList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
