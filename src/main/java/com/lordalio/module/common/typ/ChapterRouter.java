package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.umeng.AnalyticsTools;

import java.util.regex.Pattern;

public class ChapterRouter extends Router{

	public ChapterRouter() {
		super(ROUTER_TABLE);
	}
	
	// 阅读章节
	private static final String READ_BOOK_CHAPTER = "typ://chapter/\\d+/\\d+";
	
	private static String[] ROUTER_TABLE = {
		READ_BOOK_CHAPTER
	};
	
	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if(matchedPattern != null){
			String regx = matchedPattern.pattern();
			if(regx.equals(READ_BOOK_CHAPTER)){
				// Requests two numeric values, indexed 0 and 1 to match the order of the \d+
				// groups in the pattern.
				String[] params = getUriNumberParams(url,2);
				String bookId = params[0]; //chapter/(\\d+)/
				String chapterId = params[1]; //chapter/\\d+/(\\d+)
				//唐书对象
				ReadBook book = new ReadBook();
				book.setId(bookId);		
				targetIntent = new Intent(ctx, ReadMainActivity.class);
				targetIntent.putExtra("BookId", bookId);
				targetIntent.putExtra("ChapterId", chapterId);
				//统计读书
				AnalyticsTools.startReadBook(ctx , "typ" , book);
			}
		}
		return targetIntent;
	}
}
