/*
 * Robolectric test of a login started from a plain caller activity through
 * NewLoginActivity.startNewLogin. A successful login finishes with RESULT_OK and starts
 * InitDataService. Robolectric records that service start without running it, so the test builds
 * the service from the recorded intent and runs one command. It then waits for one book and one
 * book list to appear in BookDao.
 */
package com.ixlefen.guoxue.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixlefen.guoxue.TestSupport;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.service.InitDataService;
import com.jalsafen.ai.guoxue.r.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Logging in from the book half prefetches the shelf (InitDataService). */
@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {
    @Rule public final TestSupport server = new TestSupport();

    @Test
    public void loggingInFromTheBookHalfPrefetchesTheShelf() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // startNewLogin must start the login for a result with request code 0; the recorded intent
        // is then built into a real login activity.
        NewLoginActivity.startNewLogin(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);

        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.phoneNumberET)).setText("13800000000");
        ((EditText) login.findViewById(R.id.passwordET)).setText("123456");
        login.findViewById(R.id.loginBTN).performClick();
        // A successful login finishes the activity, so the wait is on isFinishing, and the result
        // code is checked only after it.
        TestSupport.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // The service start is recorded on the application's shadow, not on the login activity's.
        Intent service = shadowOf(login.getApplication()).getNextStartedService();
        assertEquals(InitDataService.class.getName(), service.getComponent().getClassName());
        // create() and then startCommand(0, 1) give the service flags 0 and start id 1; for an
        // IntentService the intent is handed to onHandleIntent on its worker thread, hence the
        // wait on BookDao after.
        Robolectric.buildIntentService(InitDataService.class, service).create().startCommand(0, 1);
        TestSupport.waitFor(() -> BookDao.getInstance().queryBooks().size() == 1 && BookDao.getInstance().queryBookSets().size() == 1);
        assertEquals("论语", BookDao.getInstance().queryBooks().get(0).mBookName);
        assertEquals("1", BookDao.getInstance().queryBookSets().get(0).getId());
    }
}
