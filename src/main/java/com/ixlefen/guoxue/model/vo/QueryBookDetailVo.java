package com.ixlefen.guoxue.model.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A book's detail: the book, its first chapter and a page of its comments (total = all comments).
 */
public class QueryBookDetailVo extends BaseVo {

    @JsonProperty("book")
    private Book book;
    @JsonProperty("firstChapter")
    private Chapter firstChapter;
    @JsonProperty("msgs")
    private List<BookComment> msgs;
    @JsonProperty("no")
    private int no;
    @JsonProperty("total")
    private int total;

    public Book getBook() {
        return book;
    }

    public Chapter getFirstChapter() {
        return firstChapter;
    }

    public List<BookComment> getMsgs() {
        return msgs;
    }

    public int getNo() {
        return no;
    }

    public int getTotal() {
        return total;
    }
}
