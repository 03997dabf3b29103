/*
 * Gson deserializer that builds a Pagination from an object holding count, offset, has_more and an
 * array under a configurable key. It turns each array entry into one fixed element class through
 * the deserialization context.
 */
package com.lordalio.content.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lordalio.content.bean.Pagination;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页对JSON数据反序列化
 *
 */
public class PaginationDeserializer implements JsonDeserializer<Pagination<?>> {

	private Class<?> elementClass;
	private String listKey;
	
	/**
	 * The element class and list key are fixed per instance, so each list shape needs its own
	 * deserializer.
	 */
	public PaginationDeserializer(Class<?> elementClass, String listKey){
		this.elementClass = elementClass;
		this.listKey = listKey;
	}
	
	@Override
	public Pagination<?> deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		Pagination<Object> pagination = new Pagination<Object>();
		if(json.isJsonObject()) {
			JsonObject jObject = json.getAsJsonObject();
			JsonElement countJE = jObject.get("count");
			JsonElement offsetJE = jObject.get("offset");
			JsonElement hasMoreJE = jObject.get("has_more");
			// count, offset and has_more must be present. JsonObject.get returns null for a
			// missing key, and the getAs call then fails.
			pagination.setCount(countJE.getAsInt());
			pagination.setOffset(offsetJE.getAsInt());
			pagination.setHasMore(hasMoreJE.getAsBoolean());
			JsonElement listDataJE = jObject.get(listKey);
			if(listDataJE != null && listDataJE.isJsonArray()){
				JsonArray jArray = listDataJE.getAsJsonArray();
				List<Object> dataset = new ArrayList<Object>();
				for(int i=0; i<jArray.size(); ++i) {
					Object object = context.deserialize(jArray.get(i), elementClass);  
					dataset.add(object);
				}
				pagination.setDataset(dataset);
			}
			return pagination;
		} else {
			// Non-object input, such as an array or JSON null, yields null.
			return null;
		}
	}

}
