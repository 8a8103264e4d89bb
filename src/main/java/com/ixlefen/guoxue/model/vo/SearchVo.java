/*
 * One class serves all three search kinds. Each list binds from its own key, and any list the
 * reply leaves out stays null, so callers must check the list that matches the s_type they sent.
 */
package com.ixlefen.guoxue.model.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A page of search results: books, articles (words) or categories, after s_type.
 */
public class SearchVo extends BaseVo {

    @JsonProperty("no")
    private int no;
    @JsonProperty("total")
    private int total;
    @JsonProperty("books")
    private List<Book> books;
    @JsonProperty("words")
    private List<ArticleItem> words;
    /**
     * catergorys is the reply's spelling, and a correctly spelled key would not bind here.
     */
    @JsonProperty("catergorys")
    private List<CategoryItem> catergorys;

    public int getNo() {
        return no;
    }

    public int getTotal() {
        return total;
    }

    public List<Book> getBooks() {
        return books;
    }

    public List<ArticleItem> getWords() {
        return words;
    }

    public List<CategoryItem> getCatergorys() {
        return catergorys;
    }
}
