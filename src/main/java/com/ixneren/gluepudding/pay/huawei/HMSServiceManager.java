/*
 * Starts a payment through the Huawei HMS agent and turns the agent's callback result into
 * PayResultListener calls. pay stores the activity and shows a non-cancelable progress dialog. It
 * then builds a PayReq from an ampersand-separated key=value order string and hands it to the
 * agent with a callback. The callback dismisses the dialog and passes payInfo and a fixed public
 * key to b.a. That boolean result decides between onSuccess with the order number and onFail with
 * the return code as text.
 */
package com.ixneren.gluepudding.pay.huawei;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.ixneren.gluepudding.pay.PayResultListener;
import com.huawei.android.hms.agent.pay.a.a;
import com.huawei.android.hms.agent.pay.b;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class HMSServiceManager {

    private static final String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";
    private static final String TAG = "HMSServiceManager";
    /**
     * Set only by showProgress and dismissed by cancleProgress; stays null until a dialog is first
     * shown.
     */
    private ProgressDialog progressDialog;
    private Activity mActivity;
    private static String appId;
    private static String userId;

    /**
     * 华为支付
     */
    public HMSServiceManager() {
        // userId and appId are static, so constructing any instance rewrites them for every
        // instance; createPayReq reads them as merchantId and applicationID.
        userId = "YOUR_MERCHANT_ID";
        appId = "YOUR_APP_ID";
    }

    /**
     * 发起华为支付，并校验支付结果签名
     */
    public void pay(final Activity context, String data, final PayResultListener payResultListener) {
        // Must be assigned before showProgress, which reads it; the success Toast in the callback
        // also uses it.
        mActivity = context;
        showProgress("正在处理支付请求，请耐心等待...", false);
        PayReq payReq = createPayReq(data);
        // The callback runs later, and cancleProgress comes first in it so the dialog is dismissed
        // on every outcome.
        com.huawei.android.hms.agent.a.b.a(payReq, new a() {
            @Override
            public void onResult(int retCode, PayResultInfo payInfo) {
                cancleProgress();
                // Success needs both return code 0 and a non-null result; any other combination
                // falls through to the failure branches.
                if (retCode == 0 && payInfo != null) {
                    boolean checkRst;

                    String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoxnF22OLmIF1aSBg6fqb/QSEr99uwD7mHMNnfpYvNXDolnA6h0s/QmtvBD9nk0waaCYrS3ANoO5psMHk5RcnnSY7emJXPmFpsBokgSrFqYf3YBPbDm8UvlAMcPVlSGNvvnbmyIVM3ZYhtfATP7WYPVA9iHnshIVMwLRRtPCQj0T0R58gu4i/tNkObeLIIyDcAIcsfGY8T28eunJoHFspz9mqm4FyAto6EAvXMunNIMH/+wi2Uan0V3oyNhSYhbkU7a/c4mhGwqhy3eSu2vGvSPxK+u9Ze8dtfP0f7ck72xwbaByTbNLfVRREEo4jc1xcncKMU/5U/ki5THtKJcz8/QIDAQAB";
                    checkRst = b.a(payInfo, publicKey);
                    if (checkRst) {
                        // Quotes are stripped before parsing, so out_trade_no="42"&... yields 42
                        // rather than "42".
                        payResultListener.onSuccess(getKeyValueMap(data.replace("\"", "")).get("out_trade_no"));
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // The code passed here is always 0, since this branch is reached only
                        // after retCode == 0.
                        payResultListener.onFail("" + retCode);
                        Log.e(TAG, "签名失败，需要查询订单状态：对于没有服务器的单机应用，调用查询订单接口查询；其他应用到开发者服务器查询订单状态");
                    }
                } else if (retCode == -1005 || retCode == 30002 || retCode == 30005) {
                    payResultListener.onFail("" + retCode);
                    Log.e(TAG, "需要查询订单状态[" + retCode + "]");
                } else {
                    payResultListener.onFail("" + retCode);
                    Log.e(TAG, "签名失败，需要查询订单状态：对于没有服务器的单机应用，调用查询订单接口查询；其他应用到开发者服务器查询订单状态[" + retCode + "]");
                }
            }
        });
    }

    private void showProgress(String msg, boolean cancelAble) {
        // No dialog is created for a finishing activity, and progressDialog then keeps its earlier
        // value.
        if (!mActivity.isFinishing()) {
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(cancelAble);
            progressDialog.show();
        }
    }

    private void cancleProgress() {
        // Null when no dialog was ever shown, e.g. when the activity was already finishing on the
        // first call.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 根据订单数据构建华为支付请求
     */
    private PayReq createPayReq(String data) {
        Map<String, Object> paramsMap;
        PayReq payReq = null;
        // Missing keys map to null, so the matching PayReq fields become null; order keys are
        // renamed, e.g. total_amount becomes amount and out_trade_no becomes requestId.
        Map<String, String> map = getKeyValueMap(data);
        paramsMap = new HashMap<String, Object>(10);
        paramsMap.put("merchantId", userId);
        paramsMap.put("applicationID", appId);
        paramsMap.put("productNo", map.get("productNo"));
        paramsMap.put("amount", map.get("total_amount"));
        paramsMap.put("productName", map.get("subject"));
        paramsMap.put("productDesc", map.get("body"));
        paramsMap.put("requestId", map.get("out_trade_no"));
        // Stored as an Integer, which the later cast to Integer relies on; any other type would
        // throw ClassCastException there.
        paramsMap.put("sdkChannel", 1);
        paramsMap.put("urlver", "2");

        payReq = new PayReq();

        payReq.productName = (String) paramsMap.get("productName");
        payReq.productDesc = (String) paramsMap.get("productDesc");
        payReq.merchantId = userId;
        payReq.applicationID = (String) paramsMap.get("applicationID");
        payReq.amount = (String) paramsMap.get("amount");
        payReq.requestId = (String) paramsMap.get("requestId");
        payReq.sdkChannel = (Integer) paramsMap.get("sdkChannel");
        payReq.urlVer = (String) paramsMap.get("urlver");
        // data must contain a sign entry; its value is URL-decoded with the platform default
        // charset, e.g. ab%2Bc%3D becomes ab+c=, while a literal + becomes a space.
        payReq.sign = URLDecoder.decode(map.get("sign"));
        payReq.merchantName = "示例商户";
        payReq.serviceCatalog = "X9";
        payReq.extReserved = "cp private data";

        return payReq;
    }

    /**
     * 解析键值对
     */
    private Map<String, String> getKeyValueMap(String content) {
        // Splits on & and then at the first = of each piece: "a=1&b=x=y&c" gives {a=1, b=x=y} and
        // drops c. A later duplicate key overwrites an earlier one, and null input gives an empty
        // map.
        Map<String, String> map = new HashMap<String, String>(7);
        if (content != null) {
            String[] contents = content.split("&");
            int index = -1;
            for (String str : contents) {
                index = str.indexOf("=");
                if (index >= 0) {
                    String key = str.substring(0, index);
                    String value = str.substring(index + 1);
                    map.put(key, value);
                }
            }
        }
        return map;
    }

}
