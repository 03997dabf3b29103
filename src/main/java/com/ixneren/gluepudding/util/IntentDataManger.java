package com.ixneren.gluepudding.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands objects too large or not fit for an Intent from one screen to the next: the sender puts
 * the object under a key and passes the key, the receiver gets it by the key. An object stays
 * until removeData.
 */
public class IntentDataManger {

    public static final Companion Companion = new Companion();

    private static final IntentDataManger instance = new IntentDataManger();

    private final ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();

    public void putData(String key, Object value) {
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

    public Object getData(String key) {
        return key == null ? null : data.get(key);
    }

    public void removeData(String key) {
        if (key != null) {
            data.remove(key);
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public IntentDataManger getInstance() {
            return instance;
        }
    }
}
