/*
 * Jackson fills every field straight from its annotated reply key, and only getters are exposed,
 * so a bound comment is read-only. id has no getter and serves only equality.
 */
package com.ixlefen.guoxue.model.vo;

import java.io.Serializable;

import com.jalsafen.ai.guoxue.data.AuthorItem;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A comment on a book, with its author and the book. Comments are equal when their ids are.
 */
public class BookComment implements Serializable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("msg")
    private String msg;
    @JsonProperty("createtime")
    private String createTime;
    @JsonProperty("star_level")
    private int starLevel;
    @JsonProperty("author")
    private AuthorItem author;
    @JsonProperty("book")
    private Book book;

    public String getMsg() {
        return msg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public AuthorItem getAuthor() {
        return author;
    }

    public Book getBook() {
        return book;
    }

    /**
     * The getClass comparison means an instance of a subclass never equals a BookComment, even
     * when the ids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((BookComment) o).id;
    }

    /**
     * Returning id keeps hashCode consistent with equals, so two copies of the same comment
     * collapse into one in a hash set.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
