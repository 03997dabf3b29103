/*
 * Fills ${name} and ${name(args)} placeholders in a share template from a map of values, and
 * chooses where a book's first chapter is loaded from.
 */
package com.lordalio.module.share;

import com.lordalio.config.PathConfig;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.util.StringUtils;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareUtil {
	public static String handlerMessage(String template, Map data) throws Exception{
		// Lazy match, so "${book.name} ${chapter.title}" yields two separate names rather than one
		// spanning both.
		String regex = "\\$\\{(.+?)\\}";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(template);
		
		// Takes the name up to the first '(', so "chapter.summary(40)" gives the lookup key
		// "chapter.summary".
		String regex2 = ".[^(\\()]+";
		Pattern p2 = Pattern.compile(regex2);
		String regex3 = "\\((.+?)\\)"; //带参数的[a(b,c,d)]
		Pattern p3 = Pattern.compile(regex3);
		
		StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            if (matcher.groupCount()==0) {
            	break;
			}
            
            String name = matcher.group(1);
            
            Matcher methodName = p2.matcher(name);
            String mName = null;
            if (methodName.find()) {
				mName = methodName.group();
			}
            
            String value = (String) data.get(mName);
            if(value == null)
            	value = "";
            
            Matcher paramsName = p3.matcher(name);
            while (paramsName.find()) {
				String mn = paramsName.group(1);
				// Arguments are split on commas; for "chapter.summary(40)" the single argument
				// "40" sets the truncation length.
				String[] params = mn.split(",");
				value = handlerMethod(mName, params, value);
			}
            
            // quoteReplacement keeps any $ or backslash in the value literal instead of reading it
            // as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value)); 
        }
        matcher.appendTail(sb);

        return sb.toString();
    }

	private static String handlerMethod(String methodName, String[] params,  String value) {
		if (methodName == null || params == null || params.length == 0) {
			return value;
		}else {
			if ("chapter.summary".equals(methodName)) {
				// parseInt sits outside the try, so a non-numeric argument throws out of
				// handlerMessage; summaries also lose all whitespace after truncation.
				int count = Integer.parseInt(params[0]);
				try {
					value = StringUtils.substring(value, count, "...").replaceAll("\\s*", "");
				} catch (Exception e) {}
			}else if ("three.recommend_text".equals(methodName)) {
				int count = Integer.parseInt(params[0]);
				try {
					value = StringUtils.substring(value, count, "...");
				} catch (Exception e) {}
			}
		}
		return value;
	}
	
	/**
	 * Prefers the downloaded first chapter file when it exists and otherwise returns the first
	 * chapter URL; a null book yields null.
	 */
	public static String checkLoadChapterUrl(ReadBook book) {
		if(book == null){
			return null;
		}
		String firstChapterlocalpath = PathConfig.BOOK_PATH + "/" + book.getId()+"/"+book.getFirstChapterId()+"/content.xhtml";
		File file = new File(firstChapterlocalpath);
		String loadChapterUrl = null;
		if(file.exists()){
			loadChapterUrl = firstChapterlocalpath;
		}else{
			loadChapterUrl = book.getFirstChapterUrl();
		}
		return loadChapterUrl;
	}
	
}
