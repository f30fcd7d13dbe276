package com.drametor.gamesdk.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import fly.fish.asdk.MyApplication;

/**
 * The game login kept across starts: the token that the game server gave.
 */
public class SharePreferencesCache {

    private static SharedPreferences preferences() {
        return MyApplication.context.getSharedPreferences("game_sdk", Context.MODE_PRIVATE);
    }

    /** The game token, "" when nobody is logged in. */
    public static String getToken() {
        return preferences().getString("token", "");
    }

    /** A null token clears the login. */
    public static void setToken(String token) {
        preferences().edit().putString("token", token).apply();
    }
}
