/*
 * Result of a message-list parse: raw JSON, page fields and items, with the list created empty so
 * it is never null.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.MessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: 我的消息列表
 */

public class MessageListResponse extends BaseResponse {
    public String content;
    public int no;
    public int total;
    public List<MessageItem> mList;

    public MessageListResponse() {
        mList = new ArrayList<>();
    }
}
