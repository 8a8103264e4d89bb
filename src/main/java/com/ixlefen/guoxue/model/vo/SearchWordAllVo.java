package com.ixlefen.guoxue.model.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The words that complete a search word.
 */
public class SearchWordAllVo extends BaseVo {

    @JsonProperty("words")
    private List<String> words;

    public List<String> getWords() {
        return words;
    }
}
