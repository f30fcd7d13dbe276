package com.drametor.gamesdk.common.cache;

/**
 * State that lives as long as the process.
 */
public class MemoryCache {

    private static final MemoryCache INSTANCE = new MemoryCache();

    // A login was asked for before init succeeded.
    private boolean mWantLogin;

    public static MemoryCache getInstance() {
        return INSTANCE;
    }

    public boolean isWantLogin() {
        return mWantLogin;
    }

    public void setWantLogin(boolean wantLogin) {
        mWantLogin = wantLogin;
    }
}
