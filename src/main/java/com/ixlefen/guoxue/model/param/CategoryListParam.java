package com.ixlefen.guoxue.model.param;

/**
 * Request parameters of a page of the categories under f_id.
 */
public class CategoryListParam extends BaseParam {
    private int number;
    private int f_id;
    private int no;

    public void setNumber(int number) {
        this.number = number;
    }

    public void setF_id(int f_id) {
        this.f_id = f_id;
    }

    public void setNo(int no) {
        this.no = no;
    }
}
