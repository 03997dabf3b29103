/*
 * Declares a Gson JsonDeserializer for Contribute, the callback Gson invokes with the JSON
 * element, the requested type and a context for converting nested values, once registered for that
 * type.
 */
package com.lordalio.content.bean.homepageContribute;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ContributeDeserilizer implements JsonDeserializer<Contribute> {


    @Override
    public Contribute deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return null;
    }
}
