package com.ixlefen.guoxue.book.reader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reader's footer draws the battery from SystemState, which the battery broadcast feeds. */
@RunWith(RobolectricTestRunner.class)
public class BatteryBroadcastTest {
    @Test
    public void batteryLevelBecomesTheFooterPower() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200);
        new BatteryBroadcast().onReceive(RuntimeEnvironment.getApplication(), battery);
        assertEquals(0.15f, SystemState.getInstance().getCurrentPower(), 1e-6);
    }
}
