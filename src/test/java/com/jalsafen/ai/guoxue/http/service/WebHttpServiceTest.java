package com.jalsafen.ai.guoxue.http.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The GuoXue half's stack: WebHttpService over http.core against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebHttpServiceTest {
    @Rule public final TestSupport server = new TestSupport();

    /** Each result: the parsed object on success, the status code on error. */
    private final List<Object> results = new ArrayList<>();
    private Thread deliveredOn;
    private final ReponseDataListeners listener = new ReponseDataListeners() {
        @Override
        public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
            deliveredOn = Thread.currentThread();
            results.add(data);
        }

        @Override
        public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
            deliveredOn = Thread.currentThread();
            results.add(statusCode);
        }
    };

    @Test
    public void loginSentFromAThreadThatEndsIsParsedOnTheMainThread() throws Exception {
        Thread caller = new Thread(() -> WebHttpService.getInstance().login("13800000000", "123456", listener));
        caller.start();
        caller.join();
        TestSupport.waitFor(() -> !results.isEmpty());
        UserInfoResponse user = (UserInfoResponse) results.get(0);
        assertTrue(user.isSuccess() && user.isStateOK());
        assertEquals(1, user.user_id);
        assertEquals("读书郎", user.user_name);
        assertSame(Looper.getMainLooper().getThread(), deliveredOn);
    }

    @Test
    public void pushSettingsSendEachSwitchUnderItsOwnKey() {
        UserData.putUserId(RuntimeEnvironment.getApplication(), 1);
        WebHttpService.getInstance().edit_pushset(22, true, false, true, true, listener);
        TestSupport.waitFor(() -> !results.isEmpty());
        UserInfoResponse user = (UserInfoResponse) results.get(0);
        assertEquals(22, user.push_time);
        assertFalse(user.pb);
        assertTrue(user.pd);
    }
}
