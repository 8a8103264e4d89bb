/*
 * Response for the first page, grouping book sets, books, an ad block, articles and book comments
 * with the inherited datastate. Each part stays null when the JSON lacks its key.
 */
package com.ixlefen.guoxue.model.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class FirstPageVo extends BaseVo {

    private FirstBookSets bookLists;
    private List<Book> books;
    private FirstAd adv;
    private FirstArticles words;
    private List<BookComment> msgs;

    /**
     * This accessor has no annotation, so Jackson maps it by its bean name "msgs"; books, adv and
     * words below are mapped the same way.
     */
    public List<BookComment> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<BookComment> msgs) {
        this.msgs = msgs;
    }

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

    public FirstAd getAdv() {
        return adv;
    }

    public void setAdv(FirstAd adv) {
        this.adv = adv;
    }

    public FirstArticles getWords() {
        return words;
    }

    public void setWords(FirstArticles words) {
        this.words = words;
    }

    /**
     * Only this property is renamed, so the lowercase JSON key "booklists" fills bookLists.
     */
    @JsonProperty("booklists")
    public FirstBookSets getBookLists() {
        return bookLists;
    }

    @JsonSetter("booklists")
    public void setBookLists(FirstBookSets bookLists) {
        this.bookLists = bookLists;
    }

}
