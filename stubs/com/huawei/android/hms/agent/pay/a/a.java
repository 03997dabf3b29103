/*
 * Stand-in for the Huawei HMS pay SDK and its HMS agent (com.huawei.hms..., com.huawei.android.hms.agent; not
 * on Maven Central). Payment is not rebuilt: nothing is ever paid.
 * Here: the agent's PayHandler under its obfuscated name (com.huawei.android.hms.agent.pay.a.a).
 */
package com.huawei.android.hms.agent.pay.a;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface a {

    void onResult(int retCode, PayResultInfo payInfo);
}
