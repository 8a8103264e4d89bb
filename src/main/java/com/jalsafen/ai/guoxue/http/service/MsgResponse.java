/*
 * Status reply with a text and a state code; state starts at 1, so isStateOK() is true until a
 * different state is parsed.
 */
package com.jalsafen.ai.guoxue.http.service;

public class MsgResponse extends BaseResponse {
    public static final int STATE_OK = 1;

    public String msg;
    public int state = 1;

    public boolean isStateOK(){
        return state == STATE_OK;
    }
}
