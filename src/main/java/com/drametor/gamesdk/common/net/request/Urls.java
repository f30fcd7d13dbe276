package com.drametor.gamesdk.common.net.request;

import fly.fish.asdk.MyApplication;
import fly.fish.asdk.R;

/**
 * Where the game server is, from the app's settings, and its request paths.
 */
public class Urls {

    public static final String CHANNEL_REG = "/api/mobile/v1/account/channelReg";
    public static final String CREATE_ORDER = "/api/mobile/v1/pay/createOrder";
    public static final String CHECK_ORDER = "/api/mobile/v1/pay/checkOrder";
    public static final String REPORT_QUIT = "/api/mobile/v1/log/quit";

    public static String getHttpDomainName() {
        return MyApplication.context.getString(R.string.game_server);
    }
}
