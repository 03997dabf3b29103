/*
 * Stand-in for the Huawei HMS pay SDK and its HMS agent (com.huawei.hms..., com.huawei.android.hms.agent; not
 * on Maven Central). Payment is not rebuilt: nothing is ever paid.
 * Here: PayResultInfo, a payment's result as HMS signs it.
 */
package com.huawei.hms.support.api.pay;

public class PayResultInfo {

    public int returnCode;
    public String orderID;
    public String amount;
    public String time;
    public String requestId;
    public String sign;
}
