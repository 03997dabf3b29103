package com.lordalio.pay.common;

public interface PayResultListener {
    /**
     * 支付成功
     *
     * @param orderNo 成功后的订单号
     */
    void onSuccess(String orderNo);

    /**
     * 支付失败
     */
    void onFail(String msg);

    /**
     * 支付延迟
     */
    void onDelay();

    /**
     * Called when the user cancels, which for Alipay is status 6001.
     */
    void onCancel();
}
