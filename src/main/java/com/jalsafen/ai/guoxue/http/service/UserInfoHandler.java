/*
 * Parses a user profile reply, reusing the status keys of MsgHandler but building a
 * UserInfoResponse. The steps run in order: datastate decides whether anything else is read, then
 * the optional state and msg are taken, and only if the state is OK is the nested user object
 * mapped into the profile fields. A missing profile key throws, which is caught and printed,
 * leaving that field and every later one at its default.
 */
package com.jalsafen.ai.guoxue.http.service;

import org.json.JSONObject;

public class UserInfoHandler extends MsgHandler {
    private static final String USER = "user";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String RANK = "rank";
    private static final String INFO = "info";
    private static final String LV = "lv";
    private static final String SCORE = "score";
    private static final String ICON_URL = "icon_url";
    private static final String PUSH_TIME = "push_time";

    private static final String ANUM = "anum";
    private static final String CNUM = "cnum";
    private static final String LNUM = "lnum";
    private static final String QNUM = "qnum";
    private static final String TNUM = "tnum";
    private static final String PA = "pa";
    private static final String PB = "pb";
    private static final String PC = "pc";
    private static final String PD = "pd";

    @Override
    public Object handle(int requestCode, String json) {
        UserInfoResponse response = new UserInfoResponse();
        try {
            JSONObject jb = new JSONObject(json);
            response.mDataState = jb.getInt(NODE_DATASTATE);
            if (response.isSuccess()) {
                // When the reply has no state key, state keeps its default of 1, so the user
                // object is still parsed; a state of 0 skips it.
                if (jb.has(STATE)) {
                    response.state = jb.getInt(STATE);
                }
                if (jb.has(MSG)) {
                    response.msg = jb.getString(MSG);
                }
                if (response.isStateOK()) {
                    JSONObject user = jb.getJSONObject(USER);
                    response.user_id = user.getInt(ID);
                    response.user_name = user.getString(NAME);
                    // A name holding the literal text "null" becomes an empty string; info gets
                    // the same treatment below.
                    if("null".equals(response.user_name)){
                        response.user_name = "";
                    }
                    response.user_rank = user.getString(RANK);
                    // The user's own state comes from the state key of the nested object and is
                    // separate from the reply state read above.
                    response.user_state = user.getInt(STATE);
                    response.user_info = user.getString(INFO);
                    if("null".equals(response.user_info)){
                        response.user_info = "";
                    }
                    response.user_lv = user.getString(LV);
                    response.user_score = user.getInt(SCORE);
                    response.user_icon_url = user.getString(ICON_URL);
                    response.anum = user.getInt(ANUM);
                    response.cnum = user.getInt(CNUM);
                    response.lnum = user.getInt(LNUM);
                    response.qnum = user.getInt(QNUM);
                    response.tnum = user.getInt(TNUM);
                    response.push_time = user.getInt(PUSH_TIME);
                    // Each push flag is true only when the value is exactly 1; 0 or 2 both give
                    // false.
                    response.pa = user.getInt(PA) == 1;
                    response.pb = user.getInt(PB) == 1;
                    response.pc = user.getInt(PC) == 1;
                    response.pd = user.getInt(PD) == 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
