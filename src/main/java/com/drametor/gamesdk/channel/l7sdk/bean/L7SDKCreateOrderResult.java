package com.drametor.gamesdk.channel.l7sdk.bean;

import com.drametor.gamesdk.common.bean.CreateOrderResult;

/**
 * An order for this channel, with the URL that its payment notice goes to.
 */
public class L7SDKCreateOrderResult extends CreateOrderResult {

    private String notifyUrl;

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
