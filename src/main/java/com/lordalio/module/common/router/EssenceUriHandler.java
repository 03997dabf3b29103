package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.discover.essence.EssenceBooksActivity;

import java.util.regex.Pattern;

public class EssenceUriHandler extends UriHandler {
	
	/**
	 * Must stay identical to the source handed to the base class, since the matched Pattern's
	 * source text is compared with this constant.
	 */
	private final static String ESSENCE_BOOK = "typ://essence/book";
	
	private static String[] patterns16 = new String[]{
		ESSENCE_BOOK
	};
	public EssenceUriHandler() {
		super(patterns16);
	}

	@Override
	public Intent createIntent(Context context, String uri) {
		Intent intent = null;
		Pattern matchedPattern = findMatchingPattern(uri);
		if (matchedPattern != null) {
			String pattern = matchedPattern.pattern();
			if (pattern.equals(ESSENCE_BOOK)) {//精品列表页
				intent = new Intent(context, EssenceBooksActivity.class);
			}
		}
		return intent;
	}

}
