/*
 * Holds the b_id and c_id for a request for one chapter's text; each is set by its own setter, and
 * there are no getters.
 */
package com.ixlefen.guoxue.model.param;

/**
 * Request parameters of one chapter's text.
 */
public class ChapterContentParam extends BaseParam {
    private String b_id;
    private String c_id;

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }
}
