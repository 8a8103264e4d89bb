package com.ixlefen.guoxue.model.param;

/**
 * Request parameters of a page of the books of one category page.
 */
public class CategoryPageParam extends BaseParam {
    private String pagename;
    private int no;
    private int number;

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
