/*
 * Parses the comma-separated key=value text built in AliPay into resultStatus, result and memo;
 * toString writes them back as key={value} pairs joined by semicolons.
 */
package com.lordalio.pay.ali;

import android.text.TextUtils;

public class PayResult {
    private String resultStatus;
    private String memo;
    private String result;

    public PayResult(String resultMsg) {
        //先获取标准格式的字符型处理
        if (TextUtils.isEmpty(resultMsg)) {
            // Null or empty input leaves all three fields null.
            return;
        }
        String[] resultParams = resultMsg.split(",");
        for (String resultParam : resultParams) {
            if (resultParam.trim().startsWith("resultStatus")) {
                String[] status = resultParam.trim().split("=");
                if (status.length > 1) {
                    resultStatus = status[1];
                }
            }
            // resultStatus also starts with result, so it is excluded here so that it cannot
            // overwrite result.
            if (resultParam.trim().startsWith("result") && !resultParam.trim().startsWith("resultStatus")) {
                // Only the piece after the first = is kept: result=a=1&b=2 gives a, and memo=
                // splits to one element, so memo stays null.
                String[] res = resultParam.trim().split("=");
                if (res.length > 1) {
                    result = res[1];
                }
            }
            if (resultParam.trim().startsWith("memo")) {
                String[] mem = resultParam.trim().split("=");
                if (mem.length > 1) {
                    memo = mem[1];
                }
            }

        }
    }

    /**
     * 按 key={value} 格式取值
     * @param content
     * @param key
     * @return
     */
    private String gatValue(String content,String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }
}
