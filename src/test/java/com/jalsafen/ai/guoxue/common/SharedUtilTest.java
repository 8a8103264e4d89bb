package com.jalsafen.ai.guoxue.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.jalsafen.ai.guoxue.UserData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesRoundTripAndOutliveLogout() {
        assertEquals(0, SharedUtil.getIntValue(context, "fontSize")); // SetUp checks radio button 0
        SharedUtil.saveStringValue(context, "root", "/sdcard/guoxue/");
        SharedUtil.saveIntValue(context, "userCollect", 7);
        SharedUtil.saveLongValue(context, "knowledges_update", 1234567890123L);

        UserData.logout(context); // clears the user's own file, not these

        assertEquals("/sdcard/guoxue/", SharedUtil.getStringValue(context, "root"));
        assertEquals(7, SharedUtil.getIntValue(context, "userCollect"));
        assertEquals(1234567890123L, SharedUtil.getLongValue(context, "knowledges_update"));
        SharedUtil.remove(context, "userCollect");
        assertEquals(0, SharedUtil.getIntValue(context, "userCollect"));
    }
}
