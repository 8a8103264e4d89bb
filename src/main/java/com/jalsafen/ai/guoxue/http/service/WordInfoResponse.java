/*
 * Detail of a single word as WordInfoHandler fills it: mp3_url, a_name, text, tag, counts, times,
 * info1, info2 and an integer isteacher.
 */
package com.jalsafen.ai.guoxue.http.service;

public class WordInfoResponse extends BaseResponse {
    public String mp3_url;
    public String a_name;
    public String desc;
    public String tag;
    public int talknumber;
    public int id;
    public String createtime;
    public String title;
    public String publishtime;
    public String info1;
    public String info2;
    public int readtime;
    public int isteacher;
}
