/*
 * A Gson deserializer that turns a JSON array into a List of RankElement. The element class is
 * chosen by the type string fixed at construction.
 */
package com.lordalio.content.net.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.rank.BookRankElement;
import com.lordalio.content.bean.rank.RankElement;
import com.lordalio.content.bean.rank.UserRankElement;

import java.lang.reflect.Type;
import java.util.List;

public class RankElementsDeserializer implements
		JsonDeserializer<List<RankElement>> {
	/**
	 * The no-argument constructor is private, so normal use always goes through the constructor
	 * that takes a type.
	 */
	private String type = RankElement.TYPE_BOOK;

	@SuppressWarnings("unused")
	private RankElementsDeserializer() {
	}

	public RankElementsDeserializer(String type) {
		this.type = type;
	}

	@Override
	public List<RankElement> deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		List<RankElement> result = null;
		// "book" parses elements as BookRankElement, and "user" parses them as UserRankElement.
		// Any other string returns null. A null type string throws here.
		if (this.type.equals(RankElement.TYPE_BOOK)) {
			// The element is turned back into a string and parsed with a new default Gson, so
			// adapters registered on the calling Gson do not apply to list items.
			result = (List<RankElement>) new Gson().fromJson(
					jsonElement.toString(),
					new TypeToken<List<BookRankElement>>() {
					}.getType());
		} else if (this.type.equals(RankElement.TYPE_USER)) {
			result = (List<RankElement>) (new Gson().fromJson(
					jsonElement.toString(),
					new TypeToken<List<UserRankElement>>() {
					}.getType()));
		}
		return result;
	}
}
