package com.drametor.gamesdk.common.bean;

import java.math.BigDecimal;

/**
 * An order that the game server created; the amount is in yuan.
 */
public class CreateOrderResult {

    private String orderId;
    private BigDecimal amount;
    private String goodsName;

    public String getOrderId() {
        return orderId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getGoodsName() {
        return goodsName;
    }
}
