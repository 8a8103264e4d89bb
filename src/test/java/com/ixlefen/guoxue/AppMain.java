package com.ixlefen.guoxue;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's entry: a plain main() that drives Robolectric, the app's host here, through its JUnit
 * runner (Robolectric has no other entry). The activity to start is the system property app.activity, or the
 * manifest's launcher when it is empty.
 */
public final class AppMain {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("app.activity", args[0]);
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
