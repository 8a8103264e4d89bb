/*
 * Parses the detail reply for one word into a WordInfoResponse: after datastate is stored and
 * isSuccess() holds, every field is read from the nested word object, none from the top level.
 * Fields are copied in a fixed order and each key is required, so a reply lacking, say, info1
 * keeps everything read before it while info1, info2, readtime and isteacher stay at their
 * defaults; the exception is caught and printed and the response is still returned.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONObject;

public class WordInfoHandler extends AbstractStringHandleable {
    private final String DATASTATE = "datastate";
    private final String WORD = "word";
    private final String MP3_URl = "mp3_url";
    private final String A_NAME = "a_name";
    private final String DESC = "desc";
    private final String TAG = "tag";
    private final String TALKNUMBER = "talknumber";
    private final String ID = "id";
    private final String CREATETIME = "createtime";
    private final String TITLE = "title";
    private final String PUBLISHTIME = "publishtime";
    private final String INFO1 = "info1";
    private final String INFO2 = "info2";
    private final String READTIME = "readtime";
    private final String ISTEACHER = "isteacher";

    @Override
    public Object handle(int requestCode, String json) {
        WordInfoResponse response = new WordInfoResponse();
        try {
            JSONObject jb = new JSONObject(json);
            response.mDataState = jb.getInt(DATASTATE);
            if (response.isSuccess()) {
                JSONObject obj = jb.getJSONObject(WORD);
                response.mp3_url = obj.getString(MP3_URl);
                response.a_name = obj.getString(A_NAME);
                response.desc = obj.getString(DESC);
                response.tag = obj.getString(TAG);
                response.talknumber = obj.getInt(TALKNUMBER);
                response.id = obj.getInt(ID);
                response.createtime = obj.getString(CREATETIME);
                response.title = obj.getString(TITLE);
                response.publishtime = obj.getString(PUBLISHTIME);
                response.info1 = obj.getString(INFO1);
                response.info2 = obj.getString(INFO2);
                response.readtime = obj.getInt(READTIME);
                // isteacher is kept as the raw integer, not turned into a boolean.
                response.isteacher = obj.getInt(ISTEACHER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
