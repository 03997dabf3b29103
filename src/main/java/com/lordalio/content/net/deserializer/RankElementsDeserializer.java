/*
 * Deserializes a JSON array of rank elements into a list of book or user elements. The element
 * class is chosen from the string given at construction.
 */
package com.lordalio.content.net.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.rank.BaseRankElement;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.bean.rank.UserBaseRankElement;

import java.lang.reflect.Type;
import java.util.List;

public class RankElementsDeserializer implements JsonDeserializer<List<BaseRankElement>>{
	/**
	 * Only "book" and "user" are recognized, and any other value makes deserialize return null.
	 * The "book" default is kept only by the private constructor.
	 */
	private String type = "book";
	private RankElementsDeserializer(){}
	
	public RankElementsDeserializer(String type){
		this.type = type;
	}
	
	@Override
	public List<BaseRankElement> deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
		List<BaseRankElement> rankElements = null;
		// this.type is the field set at construction, not the reflective Type parameter of the
		// same name, which is ignored.
		if(this.type.equals("book")){
			// The array text is reparsed by a fresh Gson, so the list holds subclass instances
			// typed as BaseRankElement.
			rankElements = new Gson().fromJson(jsonElement.toString(), new TypeToken<List<BookBaseRankElement>>(){}.getType());
		
		}else if(this.type.equals("user")){
			rankElements =  new Gson().fromJson(jsonElement.toString(), new TypeToken<List<UserBaseRankElement>>(){}.getType());
		}
		
		return rankElements;
	}
}
