/*
 * Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay; never published). Payment is not
 * rebuilt: nothing is ever paid.
 * Here: IOpenApi. Whether QQ is installed is read from the platform; a payment is never carried out, and a
 * returning intent is answered as unpaid.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class IOpenApi {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final Context context;

    IOpenApi(Context context) {
        this.context = context;
    }

    public boolean isMobileQQInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isMobileQQSupportApi(String api) {
        return isMobileQQInstalled();
    }

    /** The payment is not carried out. */
    public boolean execApi(PayApi api) {
        return false;
    }

    public boolean handleIntent(Intent intent, IOpenApiListener listener) {
        PayResponse response = new PayResponse();
        response.retMsg = "not paid";
        listener.onOpenResponse(response);
        return true;
    }
}
