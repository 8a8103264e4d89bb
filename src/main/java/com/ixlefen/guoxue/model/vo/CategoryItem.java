/*
 * Jackson binds each field from its annotated key, renaming w_desc to desc and icon_url to pic.
 * There are getters only, so a bound item cannot be changed.
 */
package com.ixlefen.guoxue.model.vo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A category (a study column), under the keys of the category lists. Categories are equal when
 * their ids are.
 */
public class CategoryItem implements Serializable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("w_desc")
    private String desc;
    @JsonProperty("icon_url")
    private String pic;
    @JsonProperty("readtime")
    private int readtime;
    @JsonProperty("seq")
    private int seq;
    @JsonProperty("type")
    private int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }

    public int getReadtime() {
        return readtime;
    }

    public int getSeq() {
        return seq;
    }

    public int getType() {
        return type;
    }

    /**
     * Equality uses only id. Two bindings of the same category from different pages or replies
     * therefore compare equal, and contains checks and sets treat them as one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((CategoryItem) o).id;
    }

    /**
     * Returning id keeps the hash consistent with equals.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
