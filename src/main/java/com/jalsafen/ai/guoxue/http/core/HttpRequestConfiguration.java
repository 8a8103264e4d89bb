package com.jalsafen.ai.guoxue.http.core;

import com.base.android.common.http.ACHttpConfig;

/**
 * What every request is sent with: its timeouts in milliseconds and whether it is logged.
 */
public class HttpRequestConfiguration {

    final int connectTimeout = ACHttpConfig.CONNECTION_TIMEOUT;
    final int readTimeout = ACHttpConfig.SO_TIMEOUT;
    final boolean isDebug;

    HttpRequestConfiguration(boolean isDebug) {
        this.isDebug = isDebug;
    }
}
