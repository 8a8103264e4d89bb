/*
 * Request parameters for acting on a book set, identified by bl_id, together with a token and an
 * integer action code. The meaning of each action value is not defined here.
 */
package com.ixlefen.guoxue.model.param;

public class CollectBookSetParam extends BaseParam {
    private String md5_token;
    private String bl_id;
    /**
     * A primitive int, so it is 0 unless setAction is called; no check limits its value.
     */
    private int action;

    public String getMd5_token() {
        return md5_token;
    }

    public void setMd5_token(String md5_token) {
        this.md5_token = md5_token;
    }

    public String getBl_id() {
        return bl_id;
    }

    public void setBl_id(String bl_id) {
        this.bl_id = bl_id;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
