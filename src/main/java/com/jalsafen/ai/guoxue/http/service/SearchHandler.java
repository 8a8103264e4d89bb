/*
 * Parses a search reply into a SearchResponse holding two result lists, authors from users and
 * words from words. After datastate is stored and isSuccess() passes, the raw JSON, page number
 * and total are set, then each optional array is walked and its elements mapped field by field.
 * Users are read before words, so a bad user entry aborts parsing and leaves the word list empty.
 * Any exception is caught and printed, and the response is returned whether or not it was filled.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.data.WordItem;
import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {
 * "datastate":1,
 * "total":10,
 * "no":1,
 * <p>
 * "users":[
 * {
 * "id":5,         ->用户ID
 * "rank":"搜索结果1",
 * "name":"...",
 * "info":"呵呵",       ->简介
 * "icon_url":null,    ->头像
 * "lv":"专家",
 * "type":0
 * }
 * <p>
 * ],
 * <p>
 * "words":[{
 * "id":5,            ->诗词ID
 * "title":"满江红",
 * "tag":"怒发冲冠",  ->标签
 * "desc":"怒发冲冠，凭栏处...", ->内容
 * "readtime":600,    ->阅读次数
 * "talknumber":20,    ->评论次数
 * "type":1,
 * "createtime":"1500788718",   ->创建时间
 * "publishtime":"1111"         ->发布时间
 * }]
 * }
 */

public class SearchHandler extends AbstractStringHandleable {

    private final String DATASTATE = "datastate";
    private final String TOTAL = "total";
    private final String NO = "no";
    private final String ICON_URL = "icon_url";
    private final String WORDS = "words";
    private final String ID = "id";
    private final String TITLE = "title";
    private final String TAG = "tag";
    private final String DESC = "desc";
    private final String READTIME = "readtime";
    private final String TALKNUMBER = "talknumber";
    private final String CREATETIME = "createtime";
    private final String PUBLISHTIME = "publishtime";
    private final String USERS = "users";
    private final String RANK = "rank";
    private final String NAME = "name";
    private final String LV = "lv";
    private final String TYPE = "type";
    private final String INFO = "info";

    @Override
    public Object handle(int taskId, String json) {
        SearchResponse response = new SearchResponse();
        try {
            JSONObject jb = new JSONObject(json);
            response.mDataState = jb.getInt(DATASTATE);
            if (response != null && response.isSuccess()) {
                response.content = json;
                response.no = jb.getInt(NO);
                response.total = jb.getInt(TOTAL);
                // Either array may be absent; a reply with only words leaves mAuthors empty
                // without error.
                if (jb.has(USERS)) {
                    JSONArray array = jb.getJSONArray(USERS);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        AuthorItem item = new AuthorItem();
                        item.id = obj.getInt(ID);
                        item.rank = obj.getString(RANK);
                        item.name = obj.getString(NAME);
                        // icon_url may be JSON null; it is tested with isNull so the item gets a
                        // Java null instead of the null value going through getString.
                        item.icon_url = obj.isNull(ICON_URL) ? null : obj.getString(ICON_URL);
                        item.lv = obj.getString(LV);
                        item.type = obj.getInt(TYPE);
                        item.info = obj.getString(INFO);
                        // Authors are added only after every field parses, so a user without info
                        // is not added and the loop stops there.
                        response.mAuthors.add(item);
                    }
                }
                if (jb.has(WORDS)) {
                    JSONArray array = jb.getJSONArray(WORDS);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        WordItem item = new WordItem();
                        item.id = obj.getInt(ID);
                        item.title = obj.getString(TITLE);
                        item.tag = obj.getString(TAG);
                        item.createtime = obj.getString(CREATETIME);
                        item.publishtime = obj.getString(PUBLISHTIME);
                        item.desc = obj.getString(DESC);
                        item.readtime = obj.getInt(READTIME);
                        item.talknumber = obj.getInt(TALKNUMBER);
                        // The server type is read into a local because it is converted before
                        // being stored: for example type 0 gives 4099, while 1 or 2 both give
                        // 4100.
                        int t = obj.getInt(TYPE);
                        // server type 0 and any other value map to the two local word types
                        if (t == 0) {
                            item.type = 4099;
                        } else {
                            item.type = 4100;
                        }
                        // As with users, a failing word element and all later ones are left out,
                        // while earlier ones stay in mWords.
                        response.mWords.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
