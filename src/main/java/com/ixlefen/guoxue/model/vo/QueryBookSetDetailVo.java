package com.ixlefen.guoxue.model.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply to the detail of one book list: the list, a page of its books, and whether the user keeps it.
 */
public class QueryBookSetDetailVo extends BaseVo {

    @JsonProperty("bookset")
    private BookSet bookSet;

    @JsonProperty("books")
    private List<Book> books;

    @JsonProperty("iscollcte")
    private int isCollect;

    @JsonProperty("no")
    private int no;

    @JsonProperty("total")
    private int total;

    public BookSet getBookSet() {
        return bookSet;
    }

    public List<Book> getBooks() {
        return books;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public int getNo() {
        return no;
    }

    public int getTotal() {
        return total;
    }
}
