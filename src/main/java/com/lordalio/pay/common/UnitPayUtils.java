/*
 * Splits an &-joined string into a key-to-value map, cutting each piece at its first =.
 */
package com.lordalio.pay.common;

import java.util.HashMap;
import java.util.Map;

public class UnitPayUtils {

    public static Map<String, String> getKeyValueMap(String readTitleData) {
        Map<String, String> data = new HashMap<String, String>(7);
        if (readTitleData != null) {
            String[] datas = readTitleData.split("&");
            for (int i = 0; i < datas.length; i++) {
                // For example, a=1&b=x=y&c gives a to 1 and b to x=y, and c is dropped. Null input
                // gives an empty map, and a repeated key keeps its last value.
                int index = datas[i].indexOf("=");
                if (index >= 0) {
                    data.put(datas[i].substring(0, index), datas[i].substring(index + 1));
                }
            }
        }
        return data;
    }
}
