/*
 * Category listing result: raw JSON, page fields, the category name, type and w_desc as strings,
 * and its items in a list that is never null.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.SongDuItem;

import java.util.ArrayList;
import java.util.List;

public class SongDuListResponse extends BaseResponse {
    public String content;
    public int no;
    public int total;
    public String catergory_name;
    public String catergory_type;
    public String catergory_w_desc;
    public List<SongDuItem> mList;

    public SongDuListResponse() {
        mList = new ArrayList<>();
    }
}
