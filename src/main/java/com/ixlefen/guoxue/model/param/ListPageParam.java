package com.ixlefen.guoxue.model.param;

/**
 * Request parameters of a page of book lists.
 */
public class ListPageParam extends BaseParam {
    private int number;
    private int no;

    public void setNumber(int number) {
        this.number = number;
    }

    public void setNo(int no) {
        this.no = no;
    }
}
