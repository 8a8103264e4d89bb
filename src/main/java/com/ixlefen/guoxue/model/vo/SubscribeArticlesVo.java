package com.ixlefen.guoxue.model.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A page of the articles of the subscribed categories.
 */
public class SubscribeArticlesVo extends BaseVo {

    @JsonProperty("articles")
    private List<ArticleItem> articles;
    @JsonProperty("total")
    private int total;

    public List<ArticleItem> getArticles() {
        return articles;
    }

    public int getTotal() {
        return total;
    }
}
