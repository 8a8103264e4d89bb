package com.ixlefen.guoxue.model.vo;

import java.io.Serializable;

/**
 * A search word: a hot word from the server or one from the search history.
 */
public class SearchWord implements Serializable {

    private String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
