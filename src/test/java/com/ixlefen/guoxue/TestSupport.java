package com.ixlefen.guoxue;

import static org.junit.Assert.fail;

import com.jalsafen.ai.guoxue.ClientData;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.BackendServer;

/**
 * The tests' one helper. Used as {@code @Rule public final TestSupport server = new TestSupport();}: its class
 * starts the backend stand-in and points the app's setting guoxue.server at it before any app class reads it;
 * each test then begins on the stand-in's seeded state, with no column caches. waitFor runs the main looper until a
 * condition holds.
 */
public final class TestSupport extends ExternalResource {
    public static final BackendServer SERVER = BackendServer.startShared();

    static {
        System.setProperty("guoxue.server", SERVER.baseUrl());
    }

    @Override
    protected void before() {
        // each Robolectric sandbox (one per graphics mode) loads its own stand-in: the app is pointed at this one
        System.setProperty("guoxue.server", SERVER.baseUrl());
        SERVER.reset();
        // the column caches go to this test's own files, not to the host's /data/data shared by every run
        ClientData.getInstance().ROOT_CACHE_FILE = RuntimeEnvironment.getApplication().getFilesDir() + "/file/";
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
}
