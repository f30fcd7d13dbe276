/*
 * Both calls post to the game server through HttpRequest with the caller's token. createOrder
 * reports to the single listener that the singleton holds. loadCheckingOrder hands its answer,
 * parsed as OrderStatusResult, straight to the caller's listener.
 */
package com.drametor.gamesdk.module.pay;

import com.drametor.gamesdk.common.bean.CreateOrderResult;
import com.drametor.gamesdk.common.bean.OrderStatusResult;
import com.drametor.gamesdk.common.bean.PayOrderBean;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.HttpRequest;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.module.pay.listener.PayModuleListenerAdapter;

/**
 * Orders on the game server: creating one and asking whether it is paid.
 */
public class PayModule {

    private static final PayModule INSTANCE = new PayModule();

    /**
     * Starts as a do-nothing adapter, so an order result that arrives before any listener is set
     * is dropped without error.
     */
    private PayModuleListenerAdapter mListener = new PayModuleListenerAdapter();

    public static PayModule getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces rather than adds. The field is read when an answer arrives, so a listener set after
     * createOrder but before its answer still hears it.
     */
    public void setPayModuleListener(PayModuleListenerAdapter listener) {
        mListener = listener;
    }

    public void createOrder(String token, PayOrderBean payOrderBean) {
        HttpRequest.post(Urls.CREATE_ORDER, CreateOrderResult.class, new CallBackListener<CreateOrderResult>() {
            @Override
            public void onSuccess(CreateOrderResult createOrderResult) {
                mListener.onCreateOrderSuccess(createOrderResult);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mListener.onCreateOrderFailed(errorCode, message);
            }
        }, "token", token, "goodsName", payOrderBean.getGoodsName(), "amount", String.valueOf(payOrderBean.getAmount()));
    }

    public void loadCheckingOrder(String token, PayOrderBean payOrderBean, CallBackListener<OrderStatusResult> listener) {
        // Needs the order id set on the bean; a null id is sent as the text "null".
        HttpRequest.post(Urls.CHECK_ORDER, OrderStatusResult.class, listener, "token", token, "orderId", payOrderBean.getOrderId());
    }
}
