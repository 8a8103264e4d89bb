/*
 * Base for response objects, holding the integer read from the JSON key "datastate". Subclasses
 * inherit it alongside their own payload.
 */
package com.ixlefen.guoxue.model.vo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class BaseVo implements Serializable {

    private int dataState;

    @JsonProperty("datastate")
    public int getDataState() {
        return dataState;
    }

    @JsonSetter("datastate")
    public void setDataState(int dataState) {
        this.dataState = dataState;
    }
}
