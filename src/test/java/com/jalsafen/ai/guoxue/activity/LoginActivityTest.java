/*
 * Robolectric tests for LoginActivity and RegisterAndForgetActivity. They cover phone and password
 * login, third-party login driven by system properties, registration and password reset with an
 * SMS code read back from a toast, and the form's local checks. Each test builds a fresh
 * LoginActivity, fills its EditTexts through type and clicks buttons, then waits for the screen to
 * finish. It then reads the stored user through UserData and SharedUtil. The @After step clears
 * the uid property so a third-party identity set in one test is gone before the next.
 */
package com.jalsafen.ai.guoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.common.SharedUtil;
import com.jalsafen.ai.guoxue.r.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in by phone or through QQ / Sina, register, reset a password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule public final TestSupport server = new TestSupport();

    @After
    public void signedOut() {
        System.clearProperty("umeng.social.uid");
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void logInWithPhoneAndPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneNumberET, "13800000000");
        type(login, R.id.passwordET, "123456");
        login.findViewById(R.id.loginBTN).performClick();
        // Finishing is the sign that the server replied and the result was set, so it is waited
        // for.
        TestSupport.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("读书郎", UserData.getUserName(login));
        // The login reply also stores the userAttation count, 2 for this user.
        assertEquals(2, SharedUtil.getIntValue(login, "userAttation"));
        // The first broadcast sent by the app after login carries the action personal_all.
        assertEquals("personal_all", shadowOf(login.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void logInThroughQQ() {
        // The QQ button's sign-in picks up this uid and name; the uid is unknown to the server, so
        // a new user is made.
        System.setProperty("umeng.social.uid", "qq-42");
        System.setProperty("umeng.social.name", "山中客");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.QQLoginBTN).performClick();
        TestSupport.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("山中客", UserData.getUserName(login));
        assertEquals(7, UserData.getUserId(login)); // the first new user
    }

    @Test
    public void aCancelledSignInTakesItsProgressDown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no uid property set, the Sina sign-in ends without a user, and the progress dialog
        // it showed is dismissed.
        login.findViewById(R.id.SinaLoginBTN).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(UserData.isLogin(login));
    }

    @Test
    public void registerWithTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerBTN).performClick();
        // Register is started for a result, and its activityType extra is 4097; the forget button
        // starts the same screen without a result and under a different title.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(4097, started.getIntExtra("activityType", 0));

        RegisterAndForgetActivity register = Robolectric.buildActivity(RegisterAndForgetActivity.class, started).setup().get();
        type(register, R.id.phoneNumberET, "13900000009");
        register.findViewById(R.id.sendBTN).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The code arrives inside a toast; removing every non-digit leaves only the code.
        String code = ShadowToast.getTextOfLatestToast().replaceAll("\\D", "");
        // Right after a code is sent, the send button's label reads 60.
        assertEquals("60", ((android.widget.Button) register.findViewById(R.id.sendBTN)).getText().toString());
        type(register, R.id.verifyNumberET, code);
        type(register, R.id.passwordET, "654321");
        register.findViewById(R.id.registerBTN).performClick();
        TestSupport.waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // The register result is handed back to login by hand, and login then finishes itself.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        // The new user's default name ends with the phone's last four digits: 13900000009 gives
        // 书友0009.
        assertEquals("书友0009", UserData.getUserName(login));
    }

    @Test
    public void resetAForgottenPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetBTN).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        RegisterAndForgetActivity forget = Robolectric.buildActivity(RegisterAndForgetActivity.class, started).setup().get();
        assertEquals(login.getString(R.string.title_forget), ((android.widget.TextView) forget.findViewById(R.id.titleTV)).getText());

        type(forget, R.id.phoneNumberET, "13800000000");
        forget.findViewById(R.id.sendBTN).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        type(forget, R.id.verifyNumberET, ShadowToast.getTextOfLatestToast().replaceAll("\\D", ""));
        type(forget, R.id.passwordET, "abcdef");
        forget.findViewById(R.id.registerBTN).performClick();
        TestSupport.waitFor(forget::isFinishing);
        // A completed reset also signs the user in under the stored name.
        assertEquals("读书郎", UserData.getUserName(forget));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.phoneNumberET, "13800000000");
        type(again, R.id.passwordET, "123456");
        again.findViewById(R.id.loginBTN).performClick();
        // After the reset to abcdef, the old password 123456 is refused and the login screen stays
        // open.
        TestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void mistakesInTheFormSendNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in order: missing phone, then a rejected number such as 12345, then
        // missing password.
        login.findViewById(R.id.loginBTN).performClick();
        assertEquals(login.getString(R.string.msg_no_phone), ShadowToast.getTextOfLatestToast());
        type(login, R.id.phoneNumberET, "12345");
        login.findViewById(R.id.loginBTN).performClick();
        assertEquals(login.getString(R.string.msg_invalid_phone), ShadowToast.getTextOfLatestToast());
        type(login, R.id.phoneNumberET, "13800000000");
        login.findViewById(R.id.loginBTN).performClick();
        assertEquals(login.getString(R.string.msg_no_password), ShadowToast.getTextOfLatestToast());
        // Each failed check stops before any request, so no progress dialog is left showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
