package com.drametor.gamesdk.common.bean;

import java.math.BigDecimal;

/**
 * What the game buys: goods name and amount in yuan. The order id is set once an order exists.
 */
public class PayOrderBean {

    private String orderId;
    private String goodsName;
    private BigDecimal amount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
