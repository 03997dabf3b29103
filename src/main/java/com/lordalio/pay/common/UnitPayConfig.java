/*
 * Channel identifiers for VIVO and OPPO, held as constant interface fields.
 */
package com.lordalio.pay.common;

public interface UnitPayConfig {

    /*VIVO的信息*/
    String VIVO_APPID  = "YOUR_VIVO_APPID";
    String VIVO_APPKEY = "YOUR_VIVO_APPKEY";
    String VIVO_CPID   = "YOUR_VIVO_CPID";

    /*OPPO的信息*/
    String OPPOPAY_APP_SECRET = "YOUR_OPPOPAY_APP_SECRET";
}
