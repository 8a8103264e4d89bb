package com.ixlefen.guoxue.model.param;

/**
 * Request parameters of a page of a book's chapters.
 */
public class ChapterListParam extends BaseParam {
    private String b_id;
    private int number;
    private int no;

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setNo(int no) {
        this.no = no;
    }
}
