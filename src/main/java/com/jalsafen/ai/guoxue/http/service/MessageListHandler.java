/*
 * Turns a message-list JSON reply into a MessageListResponse. The top-level datastate is stored
 * first, and only when isSuccess() then holds are the raw JSON, page number, total and each entry
 * of the msgs array copied into MessageItem objects. Any parse failure is caught and printed, so
 * the caller still gets the response object, possibly only partly filled.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.MessageItem;
import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListHandler extends AbstractStringHandleable {
    private final String DATASTATE = "datastate";
    private final String TOTAL = "total";
    private final String NO = "no";
    private final String MSGS = "msgs";
    private final String CREATETIME = "createtime";
    private final String W_ID = "w_id";
    private final String U_ID = "u_id";
    private final String TYPE = "type";
    private final String MSG = "msg";
    private final String TITLE = "title";

    @Override
    public Object handle(int requestCode, String json) {
        MessageListResponse response = new MessageListResponse();
        try {
            JSONObject jb = new JSONObject(json);
            response.mDataState = jb.getInt(DATASTATE);
            if (response.isSuccess()) {
                response.content = json;
                response.no = jb.getInt(NO);
                response.total = jb.getInt(TOTAL);
                JSONArray array = jb.getJSONArray(MSGS);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    MessageItem item = new MessageItem();
                    item.createtime = obj.getString(CREATETIME);
                    item.type = obj.getInt(TYPE);
                    // Entries of type 5 carry their id under u_id instead of w_id; for example
                    // {"type":5,"u_id":7} yields w_id 7, while type 3 reads w_id.
                    if (item.type == 5) {
                        item.w_id = obj.getInt(U_ID);
                    } else {
                        item.w_id = obj.getInt(W_ID);
                    }
                    item.msg = obj.getString(MSG);
                    item.title = obj.getString(TITLE);
                    // An item is added only after all its fields parse, so an entry missing title
                    // is dropped, the loop ends there, and only the entries before it are kept.
                    response.mList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
