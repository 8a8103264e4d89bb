/*
 * Result of NumHandler: a count and an id, both 0 unless parsed.
 */
package com.jalsafen.ai.guoxue.http.service;

public class NumResponse extends BaseResponse {
    public int num;
    public int c_id;
}
