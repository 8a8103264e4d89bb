package com.ixlefen.guoxue.model.vo;

/**
 * Reply to the detail of one book list.
 */
public class QueryBookSetDetailVo extends BaseVo {
}
