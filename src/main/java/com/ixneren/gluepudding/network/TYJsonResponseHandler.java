package com.ixneren.gluepudding.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import platform.http.error.StatusError;
import platform.http.handler.ResponseHandler;

/**
 * Handler for an ApiRequest whose answer carries one object: the envelope's "data" is read with
 * Gson into the type the subclass gives as T (null when the answer has no data); an answer
 * that is no JSON goes to failed.
 */
public abstract class TYJsonResponseHandler<T> extends ResponseHandler {

    public abstract void success(String response, T data);

    @Override
    public void success(String response) {
        T data;
        try {
            JsonElement root = JsonParser.parseString(response);
            JsonElement element = root.isJsonObject() ? root.getAsJsonObject().get("data") : null;
            data = new Gson().fromJson(element, dataType(getClass(), 0));
        } catch (JsonParseException e) {
            failed(new StatusError(200, "unreadable answer: " + e.getMessage()));
            return;
        }
        success(response, data);
    }

    /**
     * The type argument the subclass chain gives to the first generic superclass that has one.
     */
    static Type dataType(Class<?> handlerClass, int index) {
        Type type = handlerClass.getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            handlerClass = (Class<?>) type;
            type = handlerClass.getGenericSuperclass();
        }
        return ((ParameterizedType) type).getActualTypeArguments()[index];
    }
}
