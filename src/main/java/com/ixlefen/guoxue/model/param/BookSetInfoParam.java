package com.ixlefen.guoxue.model.param;

/**
 * Request parameters of a book list's detail: the list and a page of its books.
 */
public class BookSetInfoParam extends BaseParam {
    private String bl_id;
    private int no;
    private int number;

    public void setBl_id(String bl_id) {
        this.bl_id = bl_id;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
