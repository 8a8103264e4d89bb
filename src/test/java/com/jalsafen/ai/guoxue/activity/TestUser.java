/*
 * Signs a seeded phone in by calling the real login service and waiting for its reply, then stores
 * that reply with UserData.initUser.
 */
package com.jalsafen.ai.guoxue.activity;

import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.UserInfoResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/** Signs a seeded user in the way the app keeps it: the stand-in's login reply stored by UserData.initUser. */
public final class TestUser {
    public static void signIn(String phone) {
        AtomicReference<Object> reply = new AtomicReference<>();
        // Every seeded user shares the password "123456". Success stores the data and failure
        // stores the exception, so the wait ends either way.
        WebHttpService.getInstance().login(phone, "123456", new ReponseDataListeners() {
            @Override
            public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
                reply.set(data);
            }

            @Override
            public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
                reply.set(e);
            }
        });
        TestSupport.waitFor(() -> reply.get() != null);
        // On failure the reply is a Throwable and this cast throws, so the calling test fails
        // here.
        UserData.initUser(RuntimeEnvironment.getApplication(), (UserInfoResponse) reply.get());
    }
}
