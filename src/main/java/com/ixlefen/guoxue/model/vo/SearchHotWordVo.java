/*
 * Response carrying a list of search words from the JSON key "words", together with the inherited
 * datastate.
 */
package com.ixlefen.guoxue.model.vo;

import java.util.List;

public class SearchHotWordVo extends BaseVo{

    private List<SearchWord> words;

    public List<SearchWord> getWords() {
        return words;
    }

    public void setWords(List<SearchWord> words) {
        this.words = words;
    }
}
