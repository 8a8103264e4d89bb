package com.ixlefen.guoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The given R's fixed numbers reach the compiled resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void givenRLayoutInflatesUnderItsNumber() {
        View footer = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(com.jalsafen.ai.guoxue.r.R.layout.view_footer, null);
        assertTrue(footer.findViewById(com.jalsafen.ai.guoxue.r.R.id.footerBTN) instanceof Button);
        assertEquals(com.jalsafen.ai.guoxue.r.R.layout.view_footer, R.layout.view_footer);
    }
}
