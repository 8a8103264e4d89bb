package com.ixlefen.guoxue.model.param;

/**
 * Request parameters of the book lists on the shelf of user aimu_id.
 */
public class QueryCollectedBookSetParam extends BaseParam {
    private int number;
    private int no;
    private int aimu_id;

    public void setNumber(int number) {
        this.number = number;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setAimu_id(int aimu_id) {
        this.aimu_id = aimu_id;
    }
}
