package com.ixlefen.guoxue.model.param;

/**
 * Request parameters of a page of the articles of the subscribed categories.
 */
public class SubscribeArticleListParam extends BaseParam {
    private String md5_token;
    private int no;
    private int number;

    public void setMd5_token(String md5_token) {
        this.md5_token = md5_token;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
