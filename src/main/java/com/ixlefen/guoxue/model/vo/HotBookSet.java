package com.ixlefen.guoxue.model.vo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A group of book lists: the hot lists of the book-list page, and (as FirstBookSets) those of the first page.
 */
public class HotBookSet implements Serializable {

    @JsonProperty("blset")
    private List<BookSet> blset;

    public List<BookSet> getBlset() {
        return blset;
    }
}
