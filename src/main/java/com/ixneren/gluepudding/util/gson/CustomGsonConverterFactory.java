/*
 * Turns Retrofit response bodies into model objects with a Gson whose String reading goes through
 * NullStringToEmptyAdapterFactory. Each body is parsed once into a tree. When the tree is an
 * object with a non-zero "code", the call fails with an ApiCodeException instead of returning a
 * model; otherwise the same tree is bound to the requested type.
 */
package com.ixneren.gluepudding.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.execption.ApiCodeException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter for the API's JSON envelopes: null strings become "", and an answer whose
 * "code" is not 0 ends the call with an ApiCodeException carrying the code and "msg".
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory(new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create());
    }

    /**
     * Returned for every response type regardless of annotations, so every body this Retrofit
     * instance reads passes the code check.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseConverter<>(gson, type);
    }

    /**
     * The envelope's code as a number (also when sent as text); 0 when there is none.
     */
    private static int codeOf(JsonElement code) {
        if (code == null || !code.isJsonPrimitive()) {
            return 0;
        }
        try {
            // A code sent as text such as "200" parses to 200; text that is not a number, like
            // "ok", throws and counts as 0, so the envelope passes as a success.
            return code.getAsInt();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static final class ResponseConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final Type type;

        ResponseConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                JsonElement root = JsonParser.parseString(value.string());
                // Roots that are arrays or plain values have no envelope and go straight to
                // binding.
                if (root.isJsonObject()) {
                    JsonObject envelope = root.getAsJsonObject();
                    int code = codeOf(envelope.get("code"));
                    if (code != 0) {
                        JsonElement msg = envelope.get("msg");
                        throw new ApiCodeException(code, msg != null && msg.isJsonPrimitive() ? msg.getAsString() : "");
                    }
                }
                // The whole tree, code and msg included, is bound, so a model with those fields
                // receives them.
                return gson.getAdapter((TypeToken<T>) TypeToken.get(type)).fromJsonTree(root);
            } finally {
                // The body is closed whether binding succeeds or throws.
                value.close();
            }
        }
    }
}
