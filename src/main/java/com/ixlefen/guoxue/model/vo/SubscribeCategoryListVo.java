/*
 * Binds the subscribed categories from the key catergorys into the field list. getList returns
 * null when the key is missing.
 */
package com.ixlefen.guoxue.model.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The subscribed categories.
 */
public class SubscribeCategoryListVo extends BaseVo {

    @JsonProperty("catergorys")
    private List<CategoryItem> list;

    public List<CategoryItem> getList() {
        return list;
    }
}
