/*
 * Profile result from UserInfoHandler: it inherits the reply state and text from MsgResponse and
 * adds the user's id, name, rank, lv, score, the counts, push_time and four push flags, all left
 * at Java defaults until parsed.
 */
package com.jalsafen.ai.guoxue.http.service;

public class UserInfoResponse extends MsgResponse {
    public int user_id;
    public String user_rank;
    public String user_name;
    public int user_state;
    public String user_icon_url;
    public String user_lv;
    public String user_info;
    public int user_score;
    public int anum;
    public int cnum;
    public int lnum;
    public int qnum;
    public int tnum;
    public int push_time;
    /**
     * These four flags are true only when the server sent 1 for them.
     */
    public boolean pa;
    public boolean pb;
    public boolean pc;
    public boolean pd;

    @Override
    public String toString() {
        return "UserInfoResponse{" +
                "user_id=" + user_id +
                ", user_rank='" + user_rank + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_state=" + user_state +
                ", user_icon_url='" + user_icon_url + '\'' +
                ", user_lv='" + user_lv + '\'' +
                ", user_info='" + user_info + '\'' +
                ", user_score=" + user_score +
                ", anum=" + anum +
                ", cnum=" + cnum +
                ", lnum=" + lnum +
                ", qnum=" + qnum +
                ", tnum=" + tnum +
                ", push_time=" + push_time +
                ", pa=" + pa +
                ", pb=" + pb +
                ", pc=" + pc +
                ", pd=" + pd +
                '}';
    }
}
