/*
 * Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay; never published). Payment is not
 * rebuilt: nothing is ever paid.
 * Here: OpenApiFactory.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

public class OpenApiFactory {

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi(context);
    }
}
