package com.ixlefen.guoxue.model.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The books on a user's shelf.
 */
public class QueryCollectedBookVo extends BaseVo {

    @JsonProperty("books")
    private List<Book> books;

    public List<Book> getBooks() {
        return books;
    }
}
