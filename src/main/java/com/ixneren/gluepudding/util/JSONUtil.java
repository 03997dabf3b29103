/*
 * Helpers around org.json's JSONObject: two ways to merge objects, a one-key serializer, and
 * null-tolerant typed getters. combineJson overwrites the receiving object with every key of the
 * other, while mergeJSONObject works on strings and only fills in keys the target lacks. The typed
 * getters return a default when the object is null or the key is missing or JSON null; the
 * two-argument forms pass false, 0 or "" as that default.
 */
package com.ixneren.gluepudding.util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    /**
     * Mutates and returns newObject. Every key of old is copied over, replacing any key of the
     * same name, and each value arrives as a string via optString, so old {"n":1} puts the string
     * "1" into newObject.
     */
    public static JSONObject combineJson(JSONObject newObject, JSONObject old) throws JSONException {
        Iterator<String> iterator = old.keys();
        while (iterator.hasNext()) {
            String next = iterator.next();
            newObject.put(next, old.optString(next));
        }
        return newObject;
    }


    /**
     * Target values win, and only keys missing from the target are added: target {"a":1} merged
     * with {"a":2,"b":3} gives {"a":1,"b":3}. An input that StringUtil treats as empty counts as
     * {}, and any parse failure returns null instead of a string.
     */
    public static String mergeJSONObject(String targetJosnstr, String needMergeJosnstr){
        String resultJosnstr = null;
        try {
            JSONObject targetJosn = new JSONObject();
            JSONObject needMergeJson = new JSONObject();
            if(StringUtil.isNotEmpty(targetJosnstr)){
                targetJosn = new JSONObject(targetJosnstr);
            }
            if(StringUtil.isNotEmpty(needMergeJosnstr)){
                needMergeJson = new JSONObject(needMergeJosnstr);
            }
            Iterator<String> iterator = needMergeJson.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                Object object = needMergeJson.get(key);
                if(!targetJosn.has(key)){
                    targetJosn.put(key, object);
                }
            }
            resultJosnstr = targetJosn.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJosnstr;
    }
    /**
     * Wraps one pair in a fresh object, so toJson("id", 5) gives {"id":5}; an empty key or a
     * JSONException yields "".
     */
    public static String toJson(String key, Object value){
        String result = "";
        if(StringUtil.isEmpty(key)){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key, value);
            result = jsonObject.toString();
        } catch (JSONException e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    public static boolean getBoolean(JSONObject json, String key) throws
            JSONException {
        return getBoolean(json, key, false);
    }

    public static double getDouble(JSONObject json, String key) throws
            JSONException {
        return getDouble(json, key, 0d);
    }

    public static int getInt(JSONObject json, String key) throws
            JSONException {
        return getInt(json, key, 0);
    }

    public static long getLong(JSONObject json, String key) throws
            JSONException {
        return getLong(json, key, 0l);
    }

    public static String getString(JSONObject json, String key) throws
            JSONException {
        return getString(json, key, "");
    }

    /**
     * isNull is true for a missing key or a JSON null value, so both give the default. A present
     * value the typed getter cannot convert still throws JSONException. The getters below follow
     * the same pattern.
     */
    public static boolean getBoolean(JSONObject json, String key, boolean defaultVal) throws
            JSONException {
        return json != null && !json.isNull(key) ? json.getBoolean(key) : defaultVal;
    }

    public static double getDouble(JSONObject json, String key, double defaultVal) throws
            JSONException {
        return json != null && !json.isNull(key) ? json.getDouble(key) : defaultVal;
    }

    public static int getInt(JSONObject json, String key, int defaultVal) throws
            JSONException {
        return json != null && !json.isNull(key) ? json.getInt(key) : defaultVal;
    }

    public static long getLong(JSONObject json, String key, long defaultVal) throws
            JSONException {
        return json != null && !json.isNull(key) ? json.getLong(key) : defaultVal;
    }

    public static String getString(JSONObject json, String key, String defaultVal) throws
            JSONException {
        // A null default is replaced by "", so this getter never returns null.
        return json != null && !json.isNull(key) ? json.getString(key) : defaultVal == null ? "" : defaultVal;
    }
}
