/*
 * Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay; never published). Payment is not
 * rebuilt: nothing is ever paid.
 * Here: PayResponse.
 */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {

    public static final int PAY_CHANNEL_WECHAT = 1;

    public String spData;
    public int payChannel;

    public boolean isPayByWeChat() {
        return payChannel == PAY_CHANNEL_WECHAT;
    }
}
