/*
 * Binds a paged reply of Book items under books, with no and total for paging. All three fields
 * are read-only once Jackson fills them.
 */
package com.ixlefen.guoxue.model.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A page of the books of one category page.
 */
public class CategoryPageVo extends BaseVo {

    @JsonProperty("no")
    private int no;
    @JsonProperty("total")
    private int total;
    @JsonProperty("books")
    private List<Book> books;

    public int getNo() {
        return no;
    }

    public int getTotal() {
        return total;
    }

    /**
     * This is null if the reply has no books key.
     */
    public List<Book> getBooks() {
        return books;
    }
}
