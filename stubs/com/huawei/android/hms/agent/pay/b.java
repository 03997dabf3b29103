/*
 * Stand-in for the Huawei HMS pay SDK and its HMS agent (com.huawei.hms..., com.huawei.android.hms.agent; not
 * on Maven Central). Payment is not rebuilt: nothing is ever paid.
 * Here: the agent's PaySignUtil under its obfuscated name (com.huawei.android.hms.agent.pay.b): checks a
 * result's SHA256withRSA signature over its fields, sorted by name, against the merchant's public key.
 */
package com.huawei.android.hms.agent.pay;

import android.util.Base64;

import com.huawei.hms.support.api.pay.PayResultInfo;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

public class b {

    /** checkSign(result, publicKey) */
    public static boolean a(PayResultInfo result, String publicKey) {
        if (result == null || result.sign == null || publicKey == null) {
            return false;
        }
        Map<String, String> fields = new TreeMap<>();
        fields.put("amount", result.amount);
        fields.put("orderID", result.orderID);
        fields.put("requestId", result.requestId);
        fields.put("returnCode", String.valueOf(result.returnCode));
        fields.put("time", result.time);
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null) {
                content.append(content.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(key);
            signature.update(content.toString().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(result.sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
