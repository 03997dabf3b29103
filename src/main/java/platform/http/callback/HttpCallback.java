package platform.http.callback;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import platform.http.HttpConfig;
import platform.http.error.StatusError;
import platform.http.handler.ResponseHandler;
import platform.http.response.ErrorResponse;

/**
 * Handler for answers in the API envelope {"code", "msg", "data"}: code 0 passes "data", read
 * with fastjson (the beans name their keys with its JSONField) into the type the subclass gives
 * as T, to onSuccess; any other code goes to errNoFailed.
 */
public abstract class HttpCallback<T> extends ResponseHandler {

    public abstract void onSuccess(T data);

    @Override
    public void success(String response) {
        T data;
        try {
            JsonObject root = JsonParser.parseString(response).getAsJsonObject();
            int code = root.has("code") && !root.get("code").isJsonNull() ? root.get("code").getAsInt() : 0;
            if (code != 0) {
                JsonElement msg = root.get("msg");
                errNoFailed(new ErrorResponse(code, msg == null || msg.isJsonNull() ? null : msg.getAsString()));
                return;
            }
            data = JSON.parseObject(String.valueOf(root.get("data")), dataType());
        } catch (RuntimeException e) {
            failed(new StatusError(200, "unreadable answer: " + e.getMessage()));
            return;
        }
        onSuccess(data);
    }

    /**
     * The error code goes to HttpConfig.jumpBroadcaster first.
     */
    protected void errNoFailed(ErrorResponse error) {
        if (HttpConfig.jumpBroadcaster != null) {
            HttpConfig.jumpBroadcaster.handle(error.code, error.message, null);
        }
        Log.w("HttpCallback", "error " + error.code + ": " + error.message);
    }

    private Type dataType() {
        Class<?> type = getClass();
        while (type.getSuperclass() != HttpCallback.class) {
            type = type.getSuperclass();
        }
        Type superType = type.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
