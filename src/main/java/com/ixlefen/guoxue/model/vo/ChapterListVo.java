/*
 * Binds a paged reply of chapters: no, total and the Chapter list under chapters, exposed only
 * through getters.
 */
package com.ixlefen.guoxue.model.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A page of a book's chapters.
 */
public class ChapterListVo extends BaseVo {

    @JsonProperty("no")
    private int no;
    @JsonProperty("total")
    private int total;
    @JsonProperty("chapters")
    private List<Chapter> chapters;

    public int getNo() {
        return no;
    }

    public int getTotal() {
        return total;
    }

    /**
     * This is null, not empty, when the reply leaves out chapters.
     */
    public List<Chapter> getChapters() {
        return chapters;
    }
}
