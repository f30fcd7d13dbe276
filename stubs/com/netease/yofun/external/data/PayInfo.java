package com.netease.yofun.external.data;

/**
 * Stand-in for the channel SDK's payment request (the SDK can't be had here). It keeps what the
 * stand-in billing reads; prices are in fen.
 */
public class PayInfo {
	private String gameOrderId;
	private int orderPrice;
	private String notifyUrl;

	public String getGameOrderId() {
		return gameOrderId;
	}

	public void setGameOrderId(String gameOrderId) {
		this.gameOrderId = gameOrderId;
	}

	public int getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(int orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setGoodsId(String goodsId) {
	}

	public void setGoodsName(String goodsName) {
	}

	public void setGoodsCount(int goodsCount) {
	}

	public void setGoodsPrice(int goodsPrice) {
	}

	public void setActualPrice(int actualPrice) {
	}

	public void setCurrency(String currency) {
	}

	public void setReserved(String reserved) {
	}
}
