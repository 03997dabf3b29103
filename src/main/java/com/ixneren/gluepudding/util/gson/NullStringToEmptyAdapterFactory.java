/*
 * Gson factory that serves String types with a new StringNullAdapter and declines every other
 * type.
 */
package com.ixneren.gluepudding.util.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        if (rawType != String.class) {
            // Returning null makes Gson look for another adapter for this type.
            return null;
        }
        return (TypeAdapter<T>) new StringNullAdapter();
    }
}
