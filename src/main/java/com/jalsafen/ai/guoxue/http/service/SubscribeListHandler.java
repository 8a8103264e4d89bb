/*
 * Parses a subscription category list into a SubscribeListResponse. After datastate is stored and
 * isSuccess() holds, no and total are read only when present, while the catergorys array is
 * required and each element becomes a SubscribeItem. Errors are caught and printed and the
 * response is returned as parsed so far.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeListHandler extends AbstractStringHandleable {

    private final String DATASTATE = "datastate";
    private final String ID = "id";
    private final String TOTAl = "total";
    private final String NO = "no";
    private final String CATERGORYS = "catergorys";
    private final String W_DESC = "w_desc";
    private final String NAME = "name";
    private final String ICON_URL = "icon_url";
    private final String TYPE = "type";
    private final String SEQ = "seq";
    private final String READTIME = "readtime";


    @Override
    public Object handle(int taskId, String json) {
        SubscribeListResponse response = new SubscribeListResponse();
        try {
            JSONObject jb = new JSONObject(json);
            response.mDataState = jb.getInt(DATASTATE);
            if (response.isSuccess()) {
                // no and total stay 0 when absent, so a reply holding only catergorys still fills
                // the list.
                if (jb.has(NO)) {
                    response.no = jb.getInt(NO);
                }
                if (jb.has(TOTAl)) {
                    response.total = jb.getInt(TOTAl);
                }
                JSONArray array = jb.getJSONArray(CATERGORYS);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    SubscribeItem item = new SubscribeItem();
                    item.id = obj.getInt(ID);
                    item.name = obj.getString(NAME);
                    item.pic = obj.getString(ICON_URL);
                    item.readtime = obj.getInt(READTIME);
                    // The element's type value is stored as the item's level.
                    item.level = obj.getInt(TYPE);
                    item.desc = obj.getString(W_DESC);
                    // Items built from a reply are marked non-local.
                    item.isLocal = false;
                    response.mSubscribeList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
