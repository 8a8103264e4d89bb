/*
 * Request parameters for a category operation, holding a token and a category id. Both strings
 * stay null until their setters are called.
 */
package com.ixlefen.guoxue.model.param;

public class CategoryOperationParam extends BaseParam {
    private String md5_token;
    private String c_id;

    public String getMd5_token() {
        return md5_token;
    }

    public void setMd5_token(String md5_token) {
        this.md5_token = md5_token;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }
}
