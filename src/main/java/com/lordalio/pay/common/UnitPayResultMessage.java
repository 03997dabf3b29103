/*
 * Mutable record of one payment outcome: a channel name as a string, a success flag, and an order
 * number.
 */
package com.lordalio.pay.common;

public class UnitPayResultMessage {
    private String payChannel;        //支付的渠道（支持多渠道支付）
    private boolean paySucessfull;    //是否支付成功
    private String orderNo;           //订单号

    /**
     * Arguments come as channel, order number, then success flag, unlike the field order above.
     */
    public UnitPayResultMessage(String paytype, String orderNo, boolean isPaySucess) {
        this.payChannel = paytype;
        this.paySucessfull = isPaySucess;
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public boolean isPaySucessfull() {
        return paySucessfull;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPaySucessfull(boolean paySucessfull) {
        this.paySucessfull = paySucessfull;
    }
}
