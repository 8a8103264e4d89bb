/*
 * Binds the first page's articles from the key words into ArticleItem objects; getWords returns
 * null when that key is absent.
 */
package com.ixlefen.guoxue.model.vo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The articles of the first page.
 */
public class FirstArticles implements Serializable {

    @JsonProperty("words")
    private List<ArticleItem> words;

    public List<ArticleItem> getWords() {
        return words;
    }
}
