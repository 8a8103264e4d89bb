/*
 * Subscription list result; it extends MsgResponse, but its handler never reads state, so
 * isStateOK() stays true from the default of 1.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.SubscribeItem;

import java.util.ArrayList;
import java.util.List;

public class SubscribeListResponse extends MsgResponse {
    public int no;
    public int total;
    public List<SubscribeItem> mSubscribeList;

    public SubscribeListResponse() {
        mSubscribeList = new ArrayList<>();
    }
}
