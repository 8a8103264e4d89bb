package com.ixlefen.guoxue.model.param;

/**
 * Request parameters of the words that complete a search word.
 */
public class SearchWordAllParam extends BaseParam {
    private String word;

    public void setWord(String word) {
        this.word = word;
    }
}
