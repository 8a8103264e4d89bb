/*
 * Parses a reply holding datastate, num and c_id into a NumResponse, reading num and c_id only
 * after datastate is stored and isSuccess() holds. A missing key or bad JSON is caught and
 * printed, leaving the numbers that were not read at 0.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONObject;

/**
 * { "datastate":1, "num":55, "c_id":2 }
 */

public class NumHandler extends AbstractStringHandleable {
    protected final String NODE_DATASTATE = "datastate";
    protected final String C_ID = "c_id";
    protected final String NUM = "num";

    @Override
    public Object handle(int requestCode, String json) {
        NumResponse response = new NumResponse();
        try {
            JSONObject jb = new JSONObject(json);
            response.mDataState = jb.getInt(NODE_DATASTATE);
            if (response.isSuccess()) {
                response.num = jb.getInt(NUM);
                response.c_id = jb.getInt(C_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


}
