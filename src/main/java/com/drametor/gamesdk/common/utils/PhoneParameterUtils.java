/*
 * Reads the SDK channel id through the context that MyApplication stores, so it works only after
 * MyApplication.onCreate has run.
 */
package com.drametor.gamesdk.common.utils;

import fly.fish.asdk.MyApplication;
import fly.fish.asdk.R;

public class PhoneParameterUtils {

    private static final PhoneParameterUtils INSTANCE = new PhoneParameterUtils();

    public static PhoneParameterUtils getInstance() {
        return INSTANCE;
    }

    /** The SDK channel id, from the app's settings. */
    public String getSdkChannelId() {
        return MyApplication.context.getString(R.string.sdk_channel_id);
    }
}
