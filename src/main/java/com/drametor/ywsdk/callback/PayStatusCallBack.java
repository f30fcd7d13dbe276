package com.drametor.ywsdk.callback;

/**
 * Tells the game how a payment ended, once the game server has checked the order.
 */
public interface PayStatusCallBack {

    void paySuccessful();

    void payFailed();
}
