/*
 * String names for the seven channels, one per PayConst code; this class holds no mapping between
 * the names and the int codes.
 */
package com.lordalio.pay.common;

public class UnitPayConst {

    public static final String PAY_TYPE_ALIPAY = "alipay_app";

    public static final String PAY_TYPE_WEIXIN = "wechat_app";

    public static final String PAY_TYPE_QQ = "tenpay_app";

    public static final String PAY_TYPE_HUAWEI = "huawei_app";

    public static final String PAY_TYPE_FLYME = "meizu_app";

    public static final String PAY_TYPE_OPPO = "oppo_app";

    public static final String PAY_TYPE_VIVO = "vivo_app";
}
