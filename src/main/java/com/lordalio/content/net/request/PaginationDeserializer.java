/*
 * Gson deserializer that turns a paged JSON object into a Pagination. It copies count, offset and
 * has_more, then deserializes each element of the array stored under the configured list key into
 * dataClass through the Gson context.
 */
package com.lordalio.content.net.request;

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

public class PaginationDeserializer implements JsonDeserializer{

	private Class dataClass;
	private String listKey;
	public PaginationDeserializer(Class dataClass, String listKey) {
		this.dataClass=dataClass;
		this.listKey=listKey;
	}

	@Override
	public Pagination deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		Pagination pagination=new Pagination();
		// Any JSON value that is not an object yields null instead of a Pagination.
		if(json.isJsonObject()){
			JsonObject obj=json.getAsJsonObject();
			JsonElement countEle = obj.get("count");
			JsonElement offsetEle= obj.get("offset");
			JsonElement hasmoreEle=obj.get("has_more");
			pagination.setCount(countEle.getAsInt());
			pagination.setOffset(offsetEle.getAsInt());
			pagination.setHasMore(hasmoreEle.getAsBoolean());
			
			JsonElement jsonElement = obj.get(listKey);
			// If the list key is absent or not an array, the dataset stays unset. With listKey
			// "items" and two entries under "items", the dataset holds two dataClass objects in
			// array order.
			if(jsonElement != null && jsonElement.isJsonArray()){
				final JsonArray jArr=jsonElement.getAsJsonArray();
				List list=new ArrayList();
				for(int i=0;i<jArr.size();i++){
					list.add(context.deserialize(jArr.get(i), dataClass));
				}
				pagination.setDataset(list);
			}
			return pagination;
		}
		return null;
	}

}
