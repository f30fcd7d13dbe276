package com.drametor.gamesdk.module.account;

import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.HttpRequest;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.google.gson.JsonObject;

/**
 * The game login: a channel login registered with the game server gives the game token.
 */
public class AccountModule {

    private static final AccountModule INSTANCE = new AccountModule();

    public static AccountModule getInstance() {
        return INSTANCE;
    }

    public void loadChannelReg(String channelId, String uid, String token) {
        HttpRequest.post(Urls.CHANNEL_REG, JsonObject.class, new CallBackListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                LogUtil.dTag("AccountModule", "registered with the game server");
                SharePreferencesCache.setToken(data.get("token").getAsString());
            }
        }, "channelId", channelId, "uid", uid, "token", token);
    }

    /** The SDK logged out: the game login ends too. */
    public void switchAccount() {
        SharePreferencesCache.setToken(null);
    }
}
