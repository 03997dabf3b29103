package com.ixneren.gluepudding.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import platform.http.error.StatusError;
import platform.http.handler.ResponseHandler;

/**
 * Handler for an ApiRequest whose answer carries a list: the envelope's "data" array is read with
 * Gson into a list of the type the subclass gives as T (null when the answer has no data); an
 * answer that is no JSON goes to failed.
 */
public abstract class TYJsonArrayResponseHandler<T> extends ResponseHandler {

    public abstract void success(String response, ArrayList<T> datas);

    @Override
    public void success(String response) {
        ArrayList<T> datas;
        try {
            JsonElement root = JsonParser.parseString(response);
            JsonElement element = root.isJsonObject() ? root.getAsJsonObject().get("data") : null;
            datas = new Gson().fromJson(element,
                    TypeToken.getParameterized(ArrayList.class, TYJsonResponseHandler.dataType(getClass(), 0)).getType());
        } catch (JsonParseException e) {
            failed(new StatusError(200, "unreadable answer: " + e.getMessage()));
            return;
        }
        success(response, datas);
    }
}
