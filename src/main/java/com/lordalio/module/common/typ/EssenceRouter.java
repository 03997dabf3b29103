package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.discover.essence.EssenceBooksActivity;

import java.util.regex.Pattern;

public class EssenceRouter extends Router {

	public EssenceRouter() {
		super(ROUTER_TABLE);
	}
	
	/**
	 * No parameters, so the intent carries no extras.
	 */
	private static final String ESSENCE_BOOK = "typ://essence/book";
	
	private static String[] ROUTER_TABLE = { ESSENCE_BOOK };

	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if (matchedPattern != null) {
			String regExp = matchedPattern.pattern();
			if (ESSENCE_BOOK.equals(regExp)) {
				targetIntent = new Intent(ctx, EssenceBooksActivity.class);
			}
		}
		return targetIntent;
	}

}
