/*
 * Mutable holder for one int channel code, set by the constructor or setPayChannel.
 */
package com.lordalio.pay.common;

public class UnitPayInitedMessage {
    //支付的渠道（支持多渠道支付）
    private int payChannel;

    public UnitPayInitedMessage(int paytype) {
        this.payChannel = paytype;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }
}
