package com.ixlefen.guoxue.model.vo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The whole text of one chapter.
 */
public class ChapterContent implements Serializable {

    @JsonProperty("info")
    private String info;

    public String getInfo() {
        return info;
    }
}
