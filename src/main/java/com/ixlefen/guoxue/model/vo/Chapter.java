/*
 * Describes one chapter and the ids of its neighbours. The JSON keys "lastid", "id" and "nextid"
 * fill previousId, currentId and nextId, with the title and an integer size alongside. The
 * neighbour ids are plain strings that this class never checks. Equality and hash depend on
 * currentId alone.
 */
package com.ixlefen.guoxue.model.vo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class Chapter implements Serializable {

    private String previousId;
    private String currentId;
    private String nextId;
    private String title;
    /**
     * A primitive int, so it is 0 when the "size" key is absent.
     */
    private int size;


    @JsonProperty("lastid")
    public String getPreviousId() {
        return previousId;
    }

    @JsonSetter("lastid")
    public void setPreviousId(String previousId) {
        this.previousId = previousId;
    }

    @JsonProperty("id")
    public String getCurrentId() {
        return currentId;
    }

    @JsonSetter("id")
    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    @JsonProperty("nextid")
    public String getNextId() {
        return nextId;
    }

    @JsonSetter("nextid")
    public void setNextId(String nextId) {
        this.nextId = nextId;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonSetter("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("size")
    public int getSize() {
        return size;
    }

    @JsonSetter("size")
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * The previous and next ids, the title and the size are ignored here, so two copies of one
     * chapter with different neighbour links still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Chapter chapter = (Chapter) o;

        // Null-safe: two chapters with null currentId are equal, and a null id never equals a
        // non-null one.
        if (currentId != null ? !currentId.equals(chapter.currentId) : chapter.currentId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null currentId hashes to 0, in step with equals.
        return currentId != null ? currentId.hashCode() : 0;
    }
}
