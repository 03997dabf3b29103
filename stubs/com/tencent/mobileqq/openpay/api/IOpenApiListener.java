/*
 * Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay; never published). Payment is not
 * rebuilt: nothing is ever paid.
 * Here: IOpenApiListener.
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {

    void onOpenResponse(BaseResponse response);
}
