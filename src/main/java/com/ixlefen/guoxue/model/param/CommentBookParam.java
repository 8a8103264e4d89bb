/*
 * Request parameters for posting a comment on a book: a token, the book id, a star rating and the
 * message text. The strings stay null until set.
 */
package com.ixlefen.guoxue.model.param;

public class CommentBookParam extends BaseParam {
    private String md5_token;
    private String b_id;
    /**
     * A primitive int with no range check, so an unset rating reaches the request as 0.
     */
    private int star_level;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMd5_token() {
        return md5_token;
    }

    public void setMd5_token(String md5_token) {
        this.md5_token = md5_token;
    }

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public int getStar_level() {
        return star_level;
    }

    public void setStar_level(int star_level) {
        this.star_level = star_level;
    }
}
