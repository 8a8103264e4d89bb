package com.ixlefen.guoxue.model.vo;


import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply to an action: state 1 when it was done, msg to show.
 */
public class CommonVo extends BaseVo {

    @JsonProperty("state")
    private int state;
    @JsonProperty("msg")
    private String msg;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
