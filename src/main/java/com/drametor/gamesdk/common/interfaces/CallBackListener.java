package com.drametor.gamesdk.common.interfaces;

import com.drametor.gamesdk.common.utils.LogUtil;

/**
 * Result of a request. A failure with its HTTP code is handed on to the two-argument form.
 */
public abstract class CallBackListener<T> {

    public abstract void onSuccess(T t);

    public void onFailure(int errorCode, String message) {
        LogUtil.eTag("CallBackListener", "onFailure %d %s", errorCode, message);
    }

    public void onFailure(int httpCode, int errorCode, String message) {
        onFailure(errorCode, message);
    }
}
