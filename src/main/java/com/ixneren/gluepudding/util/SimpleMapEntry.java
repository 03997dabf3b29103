package com.ixneren.gluepudding.util;

import java.util.AbstractMap;

/**
 * A key with its value.
 */
public class SimpleMapEntry<K, V> extends AbstractMap.SimpleEntry<K, V> {

    public SimpleMapEntry(K key, V value) {
        super(key, value);
    }
}
