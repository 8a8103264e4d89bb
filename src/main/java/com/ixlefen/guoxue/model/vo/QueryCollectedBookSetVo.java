package com.ixlefen.guoxue.model.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The book lists on a user's shelf.
 */
public class QueryCollectedBookSetVo extends BaseVo {

    @JsonProperty("list")
    private List<BookSet> list;

    public List<BookSet> getList() {
        return list;
    }
}
