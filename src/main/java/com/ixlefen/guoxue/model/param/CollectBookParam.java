/*
 * Request parameters for acting on one book, holding a token, the book id b_id and an integer
 * action code. The meaning of each action value is not defined in this class.
 */
package com.ixlefen.guoxue.model.param;

public class CollectBookParam extends BaseParam {
    private String md5_token;
    private String b_id;
    /**
     * A primitive int, so it is 0 unless setAction is called; no range check happens here.
     */
    private int action;

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public String getMd5_token() {
        return md5_token;
    }

    public void setMd5_token(String md5_token) {
        this.md5_token = md5_token;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
