/*
 * Derives a per-user token by hashing the user id joined with a fixed salt.
 */
package com.ixlefen.guoxue.util;

import com.jalsafen.ai.guoxue.util.MD5;

public class Util {

    // Token is the MD5 of "<uid>_<salt>"
    public static String getMD5Token(String uid) {
        StringBuffer sb = new StringBuffer();
        // A null uid gets appended as the text "null", so it still yields a token.
        sb.append(uid).append("_").append("TOKEN_SALT_PLACEHOLDER");
        return MD5.change(sb.toString());
    }
}
