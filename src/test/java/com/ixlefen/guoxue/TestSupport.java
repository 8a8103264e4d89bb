package com.ixlefen.guoxue;

import static org.junit.Assert.fail;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.GuoXueApp;
import com.jalsafen.ai.guoxue.activity.MainActivity;
import com.jalsafen.ai.guoxue.common.SharedUtil;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.BackendServer;

/**
 * The tests' one helper. Used as {@code @Rule public final TestSupport server = new TestSupport();}: its class
 * starts the backend stand-in and points the app's setting guoxue.server at it before any app class reads it;
 * each test then begins on the stand-in's seeded state, with its own files and column database. waitFor runs the
 * main looper until a condition holds; home starts the app's home on one of its tabs.
 */
public final class TestSupport extends ExternalResource {
    public static final BackendServer SERVER = BackendServer.startShared();

    static {
        System.setProperty("guoxue.server", SERVER.baseUrl());
    }

    @Override
    protected void before() throws Exception {
        // each Robolectric sandbox (one per graphics mode) loads its own stand-in: the app is pointed at this one
        System.setProperty("guoxue.server", SERVER.baseUrl());
        SERVER.reset();
        // the app's files (caches, chapters) go to this test's own folder: with no external storage the app takes
        // the host's /data/data path, shared by every run
        Application app = RuntimeEnvironment.getApplication();
        SharedUtil.saveStringValue(app, "root", app.getFilesDir() + "/");
        ClientData.getInstance().init((GuoXueApp) app);
        // the column database is a static instance that would outlive the test's application
        Field dao = GuoXueDao.class.getDeclaredField("mInstance");
        dao.setAccessible(true);
        dao.set(null, null);
    }

    /** Idles the main looper (where results arrive) with short sleeps until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met within 10 s");
    }

    /** The stand-in's HTTP server, where a test puts its own answer to one path ahead of the stand-in's. */
    public static HttpServer http() throws Exception {
        Field field = BackendServer.class.getDeclaredField("http");
        field.setAccessible(true);
        return (HttpServer) field.get(SERVER);
    }

    /** Starts the home (MainActivity) as the app does and taps its bottom tab: 0 Discover, 1 Bookshelf, 2 Subscribe, 3 Accounts, 4 百家. */
    public static MainActivity home(int tab) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_bottom_layout)).getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** The view of the tab the home shows (the hidden tabs hold views with the same ids). */
    public static View shownTab(FragmentActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab != null && !tab.isHidden() && tab.getView() != null) return tab.getView();
        }
        throw new AssertionError("no tab shows");
    }
}
