package com.jalsafen.ai.guoxue.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jalsafen.ai.guoxue.web.JavaScriptInterface;

import org.robolectric.Robolectric;

/** Jobs 59 and 67: the points, level, task, mall and certification pages in WebWithBackActivity. */
public class WebPagesTest {
    /** Opens the page screen from the intent the app started, and lets the page report itself ready as it does on load. */
    static WebWithBackActivity open(Intent started) {
        WebWithBackActivity screen = Robolectric.buildActivity(WebWithBackActivity.class, started).setup().get();
        ((JavaScriptInterface) shadowOf(webView(screen)).getJavascriptInterface(JavaScriptInterface.OBJECT_NAME))
                .sendMsgToExternal(JavaScriptInterface.WEB_SYSTEM_READY, "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    static WebView webView(WebWithBackActivity screen) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshWebView) screen.findViewById(com.jalsafen.ai.guoxue.r.R.id.pull))
                .getRefreshableView();
    }

    static String loaded(WebWithBackActivity screen) {
        return shadowOf(webView(screen)).getLastLoadedUrl();
    }
}
