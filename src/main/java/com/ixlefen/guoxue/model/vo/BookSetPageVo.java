package com.ixlefen.guoxue.model.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A page of book lists; on the first page also the hot ones.
 */
public class BookSetPageVo extends BaseVo {

    @JsonProperty("no")
    private int no;
    @JsonProperty("total")
    private int total;
    @JsonProperty("hotSets")
    private HotBookSet hotSets;
    @JsonProperty("allSets")
    private List<BookSet> allSets;

    public int getNo() {
        return no;
    }

    public int getTotal() {
        return total;
    }

    public HotBookSet getHotSets() {
        return hotSets;
    }

    public List<BookSet> getAllSets() {
        return allSets;
    }
}
