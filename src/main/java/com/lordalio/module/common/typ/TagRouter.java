/*
 * Turns tag links into screens: a numbered tag link opens a book list for that tag, carrying the
 * tag name and official flag from its query, and the list link opens the tag catalogue. The url is
 * decoded only to choose the pattern; the id and query values are then read from the undecoded
 * url.
 */
package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.discover.category.CategoryBookListActivity;
import com.lordalio.module.discover.category.CategoryTagActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public class TagRouter extends Router {
	
	/**
	 * Digits for the tag id, then an optional query whose tag value is CJK ideographs or word
	 * characters, optionally followed by official=0 or 1.
	 */
	private static final String TAG_BOOKS = "typ://tag/\\d+(\\?tag=[\u4e00-\u9fa5\\w]+(&official=[01])?)?";
	private static final String TAG_LIST = "typ://tag/list";
	
	private static String[] ROUTER_TABLE = {TAG_BOOKS, TAG_LIST};

	public TagRouter() {
		super(ROUTER_TABLE);
	}

	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		
		String urlDecoded;
		try {
			// If this exception is thrown, matching falls back to the raw url as given.
			urlDecoded = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			urlDecoded = url;
		}
		
		Pattern matchedPattern = matchPattern(urlDecoded);
		if(matchedPattern == null){
			return targetIntent;
		}
		
		String regx = matchedPattern.pattern();
		if(TAG_BOOKS.equals(regx)){
			// the query part is optional, so the url may have no '?'
			int queryIndex = url.indexOf("?");
			String tagId = getUriNumberParam(queryIndex > -1 ? url.substring(0, queryIndex) : url);
			String tagName = "";
			String isOfficalTag = "0";
			List<NameValuePair> paramEntrys = getQueryParams(url);
			for (NameValuePair param : paramEntrys) {
				String paramName = param.getName();
				if("tag".equals(paramName)){
					tagName = param.getValue();
				}else if("official".equals(paramName)){
					isOfficalTag = param.getValue();
				}
			}
			targetIntent = new Intent(ctx, CategoryBookListActivity.class);
			targetIntent.putExtra("tag_id", tagId);
			targetIntent.putExtra("tag_name", tagName);
			// The flag is false only when official is exactly "0" or absent; official=1 gives
			// true.
			targetIntent.putExtra("is_official_tag", !"0".equals(isOfficalTag));
		}else if(TAG_LIST.equals(regx)){
			targetIntent = new Intent(ctx, CategoryTagActivity.class);
		}
		return targetIntent;
	}

}
