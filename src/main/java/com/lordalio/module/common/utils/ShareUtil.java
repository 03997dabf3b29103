/*
 * Fills share-text templates and resolves where a book's first chapter loads from. handlerMessage
 * replaces each ${name} or ${name(args)} placeholder with the string stored under name in data.
 * When arguments are present, the value is passed through handlerMethod first.
 */
package com.lordalio.module.common.utils;

import com.lordalio.common.AppConfig;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.util.StringUtils;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareUtil {
	/**
	 * 处理动态模板数据 ，返回相应 模板内容
	 * 
	 * @param template
	 *            模板文本
	 * @param data
	 *            动态数据 key：方法名称 value：数据
	 */
	public static String handlerMessage(String template, Map data) throws Exception {
		// 匹配模板中 ${文本}
		String regex = "\\$\\{(.+?)\\}";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(template);
		// 匹配方法名称
		String methodNameRegex = ".[^(\\()]+";
		Pattern methodNamePattern = Pattern.compile(methodNameRegex);
		// 匹配方法参数
		String paramsRegex = "\\((.+?)\\)";
		Pattern paramsPattern = Pattern.compile(paramsRegex);
		StringBuffer sb = new StringBuffer();

		while (matcher.find() && matcher.groupCount() != 0) {// 匹配到 模板数据
			// 获取 ${} 中的内容，其中包括 to.之类的动态方法
			String name = matcher.group(1);
			Matcher methodName = methodNamePattern.matcher(name);
			// 获取to.方法名称,找到对应数据
			String mName = null;
			if (methodName.find()) {
				mName = methodName.group();
			}

			// 获取该方法名称对应的数据
			String value = (String) data.get(mName);
			if (value == null) {
				value = "";
			}
			// 获取方法中的参数，调用对应的处理方法
			Matcher paramsName = paramsPattern.matcher(name);
			String mn;
			while (paramsName.find()) {// 如果该方法中有参数时执行
				mn = paramsName.group(1);

				String[] params = mn.split(",");

				// 调用对应的处理方法
				value = handlerMethod(mName, params, value);
			}
			// quoteReplacement keeps any $ or \ in the value literal instead of reading them as
			// group references.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(sb);

		return sb.toString();
	}

	private static String handlerMethod(String methodName, String[] params, String value) {
		if (methodName == null || params == null || params.length == 0) {
			return value;
		}
		if ("chapter.summary".equals(methodName)) {
			// For "${chapter.summary(10)}" count is 10, and the value is cut with "..." and then
			// stripped of every whitespace character. parseInt is outside the try, so a
			// non-numeric argument throws out of handlerMessage.
			int count = Integer.parseInt(params[0]);
			try {
			    value = StringUtils.substring(value,count,"...").replaceAll("\\s*", "");
			} catch (Exception e) {
			}
			return value;
		}
		if ("three.recommend_text".equals(methodName)) {
			int count = Integer.parseInt(params[0]);
			try {
			    value = StringUtils.substring(value,count,"...");
			} catch (Exception e) {
			}
			return value;
		}
		return value;
	}
	
	
	public static String checkLoadChapterUrl(ReadBook book){
		String filePath;
		if(book==null){
			filePath=null;
		}else{
			// For book 12 with first chapter 34 this is BOOK_PATH/12/34/content.xhtml; when that
			// file is absent the first chapter URL is returned instead.
			filePath=AppConfig.BOOK_PATH+"/"+book.getId()+"/"+book.getFirstChapterId()+"/"+"content.xhtml";
			File file=new File(filePath);
			if(!file.exists()){
				filePath=book.getFirstChapterUrl();
			}
		}
		return filePath;
	}
}
