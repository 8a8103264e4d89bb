/*
 * Parses a plain status reply: it passes the raw JSON to ALog.i, stores datastate, and only when
 * isSuccess() holds reads the state code and msg text. Parse errors are caught and printed, and
 * the response is returned either way. The key constants are protected so subclasses reuse them.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.alex.log.ALog;
import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONObject;

public class MsgHandler extends AbstractStringHandleable {
    protected final String NODE_DATASTATE = "datastate";
    protected final String STATE = "state";
    protected final String MSG = "msg";

    @Override
    public Object handle(int requestCode, String json) {
        MsgResponse response = new MsgResponse();
        ALog.i("content:" + json);
        try {
            JSONObject jb = new JSONObject(json);
            response.mDataState = jb.getInt(NODE_DATASTATE);
            if (response.isSuccess()) {
                response.state = jb.getInt(STATE);
                response.msg = jb.getString(MSG);
                response.isStateOK();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
