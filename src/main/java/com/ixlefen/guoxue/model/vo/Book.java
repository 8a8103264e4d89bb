/*
 * Holds one book read from JSON. Annotated accessors map the keys "id", "image", "star_level",
 * "readtime", "collctetime" and "iscollcte" to differently named Java properties, while name, desc
 * and author use their own bean names. Equality and hash depend on bookId alone, null included.
 */
package com.ixlefen.guoxue.model.vo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class Book implements Serializable {

    /**
     * These fields are public as well as having accessors, so code can set them directly without
     * going through the setters.
     */
    public String bookId;
    public String name;
    public String coverUrl;
    public int starLevel;
    public String desc;
    public String author;
    /**
     * The read and collect counts are kept as strings exactly as they arrive, so no numeric
     * parsing happens here.
     */
    private String readNum;
    private String collectNum;
    private int isCollect;
    @JsonProperty("id")
    public String getBookId() {
        return bookId;
    }

    @JsonSetter("id")
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * This accessor has no annotation, so Jackson maps it by its bean name, "name"; desc and
     * author below work the same way.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("image")
    public String getCoverUrl() {
        return coverUrl;
    }

    @JsonSetter("image")
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @JsonProperty("star_level")
    public int getStarLevel() {
        return starLevel;
    }

    @JsonSetter("star_level")
    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @JsonProperty("readtime")
    public String getReadNum() {
        return readNum;
    }

    @JsonSetter("readtime")
    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    @JsonProperty("collctetime")
    public String getCollectNum() {
        return collectNum;
    }

    @JsonSetter("collctetime")
    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    /**
     * A primitive int, so it is 0 when the key is absent; the meaning of each value is not defined
     * in this class.
     */
    @JsonProperty("iscollcte")
    public int getIsCollect() {
        return isCollect;
    }

    @JsonSetter("iscollcte")
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Book book = (Book) o;

        // The null-safe check makes two books with null ids equal, while a null id and a non-null
        // id are never equal.
        if (bookId != null ? !bookId.equals(book.bookId) : book.bookId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals treating all null-id books as one.
        return bookId != null ? bookId.hashCode() : 0;
    }
}
