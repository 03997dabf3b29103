/*
 * Gson deserializer that builds a Pagination from an object holding count, offset, has_more and an
 * array under a configurable key. Each array element becomes an instance of the configured class
 * through the Gson context. One instance serves one element class and key pair.
 */
package com.lordalio.content.net.parser;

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

public class PaginationDeserializer implements JsonDeserializer 
{
	private Class clazz;	
	private String key;
	
	public PaginationDeserializer(Class clazz, String key){
		this.clazz = clazz;
		this.key = key;
	}
	
	@Override
	public Pagination deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException 
	{
		Pagination pagination = new Pagination();
		// Any non-object element, such as an array or JSON null, makes the method return null
		// instead of an empty Pagination.
		if(jsonElement.isJsonObject()){
			JsonObject asJsonObject = jsonElement.getAsJsonObject();
			
			JsonElement count = asJsonObject.get("count");
			JsonElement offset = asJsonObject.get("offset");
			JsonElement has_more = asJsonObject.get("has_more");
			
			// count, offset and has_more are required: a missing key gives null from get and the
			// call fails, and a non-numeric value makes getAsInt throw.
			pagination.setCount(count.getAsInt());
			pagination.setOffset(offset.getAsInt());
			pagination.setHasMore(has_more.getAsBoolean());
			
			JsonElement jElement = asJsonObject.get(key);		
			// If the array key is missing or its value is not an array, the dataset is left unset.
			if(jElement != null && jElement.isJsonArray()){
				JsonArray jsonArray = jElement.getAsJsonArray();
				List list = new ArrayList();
				for(int i = 0;i < jsonArray.size();i++){
					JsonElement element = jsonArray.get(i);					
					// Going through the context means adapters registered for clazz are applied to
					// each element.
					Object deserialize = jsonDeserializationContext.deserialize(element, clazz);					
					list.add(deserialize);
				}
				pagination.setDataset(list);
			}				
		}
		else
			return null;
		
		return pagination;
	}
}
