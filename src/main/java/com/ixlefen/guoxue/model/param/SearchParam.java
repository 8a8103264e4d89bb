/*
 * Holds the search word, the paging pair no and number, and the result kind s_type, each set by
 * its own setter.
 */
package com.ixlefen.guoxue.model.param;

/**
 * Request parameters of a search; s_type 0 articles, 1 books, 2 categories.
 */
public class SearchParam extends BaseParam {
    private String word;
    private int number;
    private int no;
    private int s_type;

    public void setWord(String word) {
        this.word = word;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setNo(int no) {
        this.no = no;
    }

    /**
     * Match s_type to the list read back from SearchVo, which is books, words or catergorys.
     */
    public void setS_type(int s_type) {
        this.s_type = s_type;
    }
}
