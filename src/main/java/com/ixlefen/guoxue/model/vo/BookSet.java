/*
 * Unlike the other VOs here, the fields bind through public setters, so Jackson maps id, name,
 * icon, desc and time by property name. Only the cover is renamed. Instances stay mutable after
 * binding.
 */
package com.ixlefen.guoxue.model.vo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/**
 * A book list. The cover maps to image, as in Book; the other keys are the property names.
 */
public class BookSet implements Serializable {

    private String id;
    private String name;
    private String coverUrl;
    private String icon;
    private String desc;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Both the getter and the setter use the key image, so the cover is read from and written to
     * JSON as image, never as coverUrl.
     */
    @JsonProperty("image")
    public String getCoverUrl() {
        return coverUrl;
    }

    @JsonSetter("image")
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * BookSetDetailActivity shows icon, not coverUrl, as the list's cover.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
