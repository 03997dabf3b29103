/*
 * Stand-in for the Huawei HMS pay SDK and its HMS agent (com.huawei.hms..., com.huawei.android.hms.agent; not
 * on Maven Central). Payment is not rebuilt: nothing is ever paid.
 * Here: PayReq, the payment request.
 */
package com.huawei.hms.support.api.entity.pay;

public class PayReq {

    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public int sdkChannel;
    public String urlVer;
    public String sign;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
}
