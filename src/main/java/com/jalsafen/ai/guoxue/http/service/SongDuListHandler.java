/*
 * Parses a category listing into a SongDuListResponse. Once datastate is stored and isSuccess()
 * holds, it keeps the raw JSON, page number and total, copies name, type and w_desc from the
 * catergory object, then maps every words element to a SongDuItem. Unlike the search and question
 * parsers, both catergory and words are required here, so a reply missing either throws; the
 * exception is caught and printed and the response returns with the later fields unset.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.SongDuItem;
import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongDuListHandler extends AbstractStringHandleable {

    private final String DATASTATE = "datastate";
    private final String TOTAL = "total";
    private final String NO = "no";
    /**
     * The key text is looked up verbatim, so its spelling must match the key in the reply.
     */
    private final String CATERGORY = "catergory";
    private final String W_DESC = "w_desc";
    private final String NAME = "name";
    private final String TYPE = "type";
    private final String WORDS = "words";
    private final String ID = "id";
    private final String TITLE = "title";
    private final String TALKNUMBER = "talknumber";
    private final String DESC = "desc";
    private final String RETIME = "retime";
    private final String CHINADATE = "chinadate";

    @Override
    public Object handle(int taskId, String json) {
        SongDuListResponse response = new SongDuListResponse();
        try {
            JSONObject jb = new JSONObject(json);
            response.mDataState = jb.getInt(DATASTATE);
            if (response != null && response.isSuccess()) {
                response.content = json;
                response.no = jb.getInt(NO);
                response.total = jb.getInt(TOTAL);
                JSONObject catergory = jb.getJSONObject(CATERGORY);
                response.catergory_name = catergory.getString(NAME);
                response.catergory_type = catergory.getString(TYPE);
                response.catergory_w_desc = catergory.getString(W_DESC);
                // Category fields are set before the words array is read, so they are kept when a
                // failure happens inside the loop.
                JSONArray array = jb.getJSONArray(WORDS);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    SongDuItem item = new SongDuItem();
                    item.id = obj.getInt(ID);
                    item.title = obj.getString(TITLE);
                    item.desc = obj.getString(DESC);
                    item.talknumber =  obj.getInt(TALKNUMBER);
                    item.retime = obj.getString(RETIME);
                    item.chinadate = obj.getString(CHINADATE);
                    // An item is appended only after its six fields parse; one bad element ends
                    // the loop, keeping the items before it.
                    response.mList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
