package com.drametor.gamesdk.common.bean;

/**
 * An order's pay status on the game server: 1 is paid.
 */
public class OrderStatusResult {

    private int payStatus;

    public int getPayStatus() {
        return payStatus;
    }
}
