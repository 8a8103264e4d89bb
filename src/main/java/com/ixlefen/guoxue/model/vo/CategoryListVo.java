/*
 * Binds a paged category reply: no, total and the list under catergorys. That key must match the
 * reply's spelling exactly, or the list is not bound.
 */
package com.ixlefen.guoxue.model.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A page of categories.
 */
public class CategoryListVo extends BaseVo {

    @JsonProperty("no")
    private int no;
    @JsonProperty("total")
    private int total;
    @JsonProperty("catergorys")
    private List<CategoryItem> catergorys;

    public int getNo() {
        return no;
    }

    public int getTotal() {
        return total;
    }

    /**
     * This is null, not empty, when the reply has no catergorys key.
     */
    public List<CategoryItem> getCatergorys() {
        return catergorys;
    }
}
