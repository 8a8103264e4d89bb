package com.ixlefen.guoxue.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The reader menu drops a tap that follows the previous one too closely. */
public class CommonUtilsTest {
    @Test
    public void secondTapAtOnceIsDroppedOneLaterIsNot() throws InterruptedException {
        Thread.sleep(600);
        assertFalse(CommonUtils.isFastDoubleClick());
        assertTrue(CommonUtils.isFastDoubleClick());
        Thread.sleep(600);
        assertFalse(CommonUtils.isFastDoubleClick());
    }
}
