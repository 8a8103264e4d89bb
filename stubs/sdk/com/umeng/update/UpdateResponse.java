package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: the details of a found update. The stand-in never finds one,
 * so it hands on none of these.
 */
public class UpdateResponse {
}
