package com.ixlefen.guoxue.model.vo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The advert of the first page.
 */
public class FirstAd implements Serializable {

    @JsonProperty("image")
    private String image;

    public String getImage() {
        return image;
    }
}
