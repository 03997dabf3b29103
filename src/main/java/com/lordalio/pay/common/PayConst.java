/*
 * Source-retained int annotation whose constants are the channel codes UnitPay switches on; it
 * marks UnitPay.pay's payType parameter.
 */
package com.lordalio.pay.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PayConst {

    int ALIPAY   = 1;          //支付宝
    int WEIXIN   = 2;          //微信支付
    int QQ       = 3;          //QQ钱包
    int HUAWEI   = 4;          //华为
    int MEIZU    = 5;          //魅族
    int OPPO     = 6;          //OPPO
    int VIVO     = 7;          //VIVO
}
