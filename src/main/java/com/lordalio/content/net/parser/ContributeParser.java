/*
 * Maps a contribution JSON object onto a Contribute bean with Gson, by going through the object's
 * string form.
 */
package com.lordalio.content.net.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.homepageContribute.Contribute;
import com.lordalio.content.bean.homepageContribute.DaysData;
import com.lordalio.content.bean.homepageContribute.ReviewPassedBook;

import java.util.List;

import org.json.JSONObject;

public class ContributeParser extends BaseJsonParser{

	
	/**
	 * An instance method, unlike the static parsers. It returns null for a null input or when Gson
	 * reports a syntax error. Other Gson exceptions propagate to the caller.
	 */
	public Contribute parseContribute(JSONObject data){


		if(data != null) {

			Gson gson = new Gson();
			// Takes Gson's default adapters for the two list types and registers them on a new
			// builder, so g2 handles those lists as Gson's own default adapters would.
			TypeAdapter<List<DaysData>> adapter = gson.getAdapter(new TypeToken<List<DaysData>>() {} );
			TypeAdapter<List<ReviewPassedBook>> reviewPassedBooksAdapter = gson.getAdapter(new TypeToken<List<ReviewPassedBook>>() {} );
			


			GsonBuilder b = new GsonBuilder();
			b.registerTypeAdapter(new TypeToken<List<DaysData>>(){}.getType(), adapter)
			
			.registerTypeAdapter(new TypeToken<List<ReviewPassedBook>>(){}.getType(), reviewPassedBooksAdapter)
			.serializeNulls();
			
			Gson g2 = b.create();

			try {
				// Converts the org.json object to text and parses it again into Contribute. Fields
				// are matched by Gson's default field-name rules.
				return g2.fromJson(data.toString(), Contribute.class);

			} catch (JsonSyntaxException e) {

				e.printStackTrace();

			}
		}
		return null;

	}
}
