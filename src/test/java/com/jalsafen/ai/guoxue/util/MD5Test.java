package com.jalsafen.ai.guoxue.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** md5_token is MD5.change of "<uid>_<key>": the server recomputes it, so it must be the plain 32-char lowercase hex. */
public class MD5Test {
    @Test
    public void givesLowercaseHexOfTheUtf8Bytes() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.change("abc"));
        assertEquals("7fa695e57376d0a457deab20645b2a9f", MD5.change("国学"));
    }
}
