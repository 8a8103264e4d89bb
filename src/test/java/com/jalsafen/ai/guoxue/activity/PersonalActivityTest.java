/*
 * Robolectric tests for the profile screen. Before each test a seeded user signs in and a new
 * PersonalActivity is built. A test taps an entry, takes the intent the profile started from
 * Robolectric's shadow, then builds the target screen from it or hands a result back with
 * receiveResult. It finally checks the profile's views, UserData, toasts and broadcasts. The
 * avatar test chains three result steps: album or camera, then crop, then upload.
 * MediaStoreProvider is registered under the media store authority so the camera path gets a
 * reply.
 */
package com.jalsafen.ai.guoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.common.SharedUtil;
import com.jalsafen.ai.guoxue.r.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile screen: avatar, nickname and brief, points and level pages, log out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
    /**
     * JUnit applies this rule around every test; only TestSupport's static helpers are used.
     */
    @Rule public final TestSupport server = new TestSupport();

    /**
     * Set fresh by openProfile before each test, so no test sees another's screen.
     */
    private PersonalActivity personal;

    @Before
    public void openProfile() {
        TestUser.signIn("13800000000");
        personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps album or camera in the picture dialog and returns the system screen it asks for. */
    private ShadowActivity.IntentForResult pick(int button) {
        // The avatar row opens a choice dialog. The chosen button must close it before the intent
        // is read, which the assertion checks.
        personal.findViewById(R.id.headPortraitLL).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        // The intent comes back together with its request code, so a later receiveResult reaches
        // the handler that asked for it.
        return shadowOf(personal).getNextStartedActivityForResult();
    }

    /** The device's media store, which files the camera's output for the system as it starts the camera. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Any method called on the provider gets a bundle holding one content URI under
            // EXTRA_STREAM. The other operations return null or 0.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        /**
         * Returning true marks the provider as loaded, so it can be registered.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void changeTheAvatarWithTheCameraOrFromTheAlbum() throws Exception {
        // The provider must be registered before the camera button is tapped; calls to
        // MediaStore.AUTHORITY then reach this class.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Intent album = pick(R.id.picAlbumBTN).intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The album reply carries the picked image's URI as data, and the profile passes that same
        // URI to the crop request.
        shadowOf(personal).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());

        Intent camera = pick(R.id.picCameraBTN).intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(ClientData.getInstance().getRoot() + "/head.JEPG"); // where the media store files it
        // A real 40×30 JPEG is written so the profile finds a readable photo at the path. The crop
        // is then asked for this file's URI, not for the provider's content URI.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera returns no data intent, so the photo can only come from the file written
        // above.
        shadowOf(personal).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop after a capture starts later. peek waits without taking the intent, and get
        // then takes it.
        TestSupport.waitFor(() -> shadowOf(personal).peekNextStartedActivityForResult() != null);
        crop = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop asks for 64 pixels across, matching the 64×64 bitmap returned below.
        assertEquals(64, crop.getIntExtra("outputX", 0));

        Bitmap cropped = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The cropped bitmap comes back under "data", and the upload that follows is waited on
        // through its toast.
        shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        TestSupport.waitFor(() -> "头像已更新".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserData.getUserHead(personal).endsWith("gx.jpg"));
        // Only the start and the end of the stored avatar URL are fixed; the part between them is
        // not checked.
        assertTrue(UserData.getUserHead(personal).startsWith(TestSupport.SERVER.baseUrl() + "/LOREAPP/static/1_"));
    }

    @Test
    public void changeTheNicknameAndTheBrief() {
        // The nickname comes from the seeded login reply stored by TestUser.
        assertEquals("读书郎", text(personal, R.id.nickNameIV));
        personal.findViewById(R.id.nickNameLL).performClick();
        Intent edit = shadowOf(personal).getNextStartedActivityForResult().intent;
        ModifyNicknameActivity nickname = Robolectric.buildActivity(ModifyNicknameActivity.class, edit).setup().get();
        assertEquals("读书郎", text(nickname, R.id.nameET));
        LoginActivityTest.type(nickname, R.id.nameET, "读书人");
        nickname.findViewById(R.id.titleRightBTN).performClick();
        TestSupport.waitFor(nickname::isFinishing);
        // The editor and the profile are separate Robolectric screens, so the editor's result code
        // is handed back by hand. The data is null, so the new name cannot come from the result.
        shadowOf(personal).receiveResult(edit, shadowOf(nickname).getResultCode(), null);
        assertEquals("读书人", text(personal, R.id.nickNameIV));

        personal.findViewById(R.id.briefLL).performClick();
        edit = shadowOf(personal).getNextStartedActivityForResult().intent;
        ModifyBriefActivity brief = Robolectric.buildActivity(ModifyBriefActivity.class, edit).setup().get();
        LoginActivityTest.type(brief, R.id.briefET, "温故而知新。");
        brief.findViewById(R.id.titleRightBTN).performClick();
        TestSupport.waitFor(brief::isFinishing);
        shadowOf(personal).receiveResult(edit, shadowOf(brief).getResultCode(), null);
        assertEquals("温故而知新。", text(personal, R.id.briefTV));
        // The profile edits send "personal_base" as the first broadcast of the test.
        assertEquals("personal_base", shadowOf(personal.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void pointsAndLevelPages() {
        assertEquals("120", text(personal, R.id.scoreTV));
        personal.findViewById(R.id.scoreLL).performClick();
        WebWithBackActivity points = WebPagesTest.open(shadowOf(personal).getNextStartedActivity());
        assertEquals("我的积分", text(points, R.id.titleTV));
        // The points page loads the mall address with version 1.
        assertTrue(WebPagesTest.loaded(points).endsWith("/mall.html?v=1"));

        personal.findViewById(R.id.rankLL).performClick();
        WebWithBackActivity level = WebPagesTest.open(shadowOf(personal).getNextStartedActivity());
        assertEquals("等级系统", text(level, R.id.titleTV));
        assertTrue(WebPagesTest.loaded(level).endsWith("/level.html?v=1"));
    }

    @Test
    public void logOut() {
        // A nonzero value is stored first so that the reset to 0 on logout can be seen.
        SharedUtil.saveIntValue(personal, "userCollect", 1);
        personal.findViewById(R.id.logoutBTN).performClick();
        assertTrue(personal.isFinishing());
        assertEquals(personal.getString(R.string.msg_success_logout), ShadowToast.getTextOfLatestToast());
        assertFalse(UserData.isLogin(personal));
        assertEquals(0, SharedUtil.getIntValue(personal, "userCollect"));
        // Logging out sends "personal_all" as the first broadcast of the test.
        assertEquals("personal_all", shadowOf(personal.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void anEmptyNicknameIsNotSent() {
        // This is built without an intent, with the user signed in by openProfile.
        ModifyNicknameActivity nickname = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();
        LoginActivityTest.type(nickname, R.id.nameET, "");
        nickname.findViewById(R.id.titleRightBTN).performClick();
        assertFalse(nickname.isFinishing());
        // No dialog appears, and the stored name is unchanged, so the empty name is stopped before
        // any request is sent.
        assertTrue(ShadowDialog.getLatestDialog() == null);
        assertEquals("读书郎", UserData.getUserName(nickname));
    }
}
