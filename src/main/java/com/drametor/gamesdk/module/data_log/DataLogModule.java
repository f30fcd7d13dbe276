/*
 * reportQuit posts the token to the quit path. The reply's data, parsed as a plain Object, or any
 * failure goes to the caller's listener on the main thread.
 */
package com.drametor.gamesdk.module.data_log;

import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.HttpRequest;
import com.drametor.gamesdk.common.net.request.Urls;

/**
 * Logs that the game sends to the game server.
 */
public class DataLogModule {

    private static final DataLogModule INSTANCE = new DataLogModule();

    public static DataLogModule getInstance() {
        return INSTANCE;
    }

    public void reportQuit(String token, CallBackListener listener) {
        HttpRequest.post(Urls.REPORT_QUIT, Object.class, listener, "token", token);
    }
}
