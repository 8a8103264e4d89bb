package com.ixlefen.guoxue.model.param;

/**
 * Request parameters of a book's detail: the book and a page of its comments.
 */
public class QueryBookDetailParam extends BaseParam {
    private String b_id;
    private int no;
    private int number;

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
