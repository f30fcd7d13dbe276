package com.drametor.gamesdk.module.pay.listener;

import com.drametor.gamesdk.common.bean.CreateOrderResult;

/**
 * Hears how an order request ended; override what you need.
 */
public class PayModuleListenerAdapter {

    public void onCreateOrderFailed(int errorCode, String message) {
    }

    public void onCreateOrderSuccess(CreateOrderResult createOrderResult) {
    }
}
