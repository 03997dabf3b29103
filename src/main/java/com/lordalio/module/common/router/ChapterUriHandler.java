package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.umeng.UmengAnalytics;

import java.util.regex.Pattern;

public class ChapterUriHandler extends UriHandler {
	
	private static String[] patterns12 = new String[]{"typ://chapter/\\d+/\\d+"};

	public ChapterUriHandler() {
		super(patterns12);
	}

	@Override
	public Intent createIntent(Context context, String uri) {
		Intent intent = null;
		Pattern matchedPattern = findMatchingPattern(uri);
		if (matchedPattern != null) {
			String pattern = matchedPattern.pattern();
			if (pattern.equals("typ://chapter/\\d+/\\d+")) {//阅读指定书籍的指定章节
				String[] ids = numberGroups(uri, 2);
				String bookId = ids[0];
				String chapterId = ids[1];
				// The analytics call gets a ReadBook with only its id set, and it fires as soon as
				// the intent is built.
				ReadBook book = new ReadBook();
				book.setId(bookId);
				intent = new Intent(context, ReadMainActivity.class);
				intent.putExtra("BookId", bookId);
				intent.putExtra("ChapterId", chapterId);
				UmengAnalytics.startReadBook(context, "typ", book);
			}
		}
		return intent;
	}

}
