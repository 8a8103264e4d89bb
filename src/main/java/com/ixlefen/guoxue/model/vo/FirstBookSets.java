package com.ixlefen.guoxue.model.vo;

/**
 * The book lists of the first page: the same shape as HotBookSet.
 */
public class FirstBookSets extends HotBookSet {
}
