/*
 * Builds a highlighted text snippet for a search hit. Lucene's Highlighter splits the text into
 * fragments of `fragmentSize` and scores them against the query, and the formatter wraps matched
 * terms in red font tags. trimFragment then picks the snippet to return: a plain cut of the body
 * when nothing matched, otherwise the fragment, starting at the first highlight when it is long.
 */
package com.lordalio.module.searchwords.lucene;

import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.Formatter;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;

/**
 * 摘要高亮处理
 */
public class HighlightUtil {

	/**
	 * trimFragment searches for this exact opening tag, so the two strings must stay identical.
	 */
	private static Formatter formatter = new SimpleHTMLFormatter("<font color='red'>","</font>");



	/**
	 * 创建高亮摘要
	 * 
	 * @param keyword 搜索结果中相关联的关键字
	 */
	public static String highlight(Query query, String text, int fragmentSize,String keyword) {
		QueryScorer scorer = new QueryScorer(query);
		Highlighter highlighter = new Highlighter(formatter, scorer);
		Fragmenter fragmenter = new SimpleFragmenter(fragmentSize);
		highlighter.setTextFragmenter(fragmenter);
		try {
			// Analyzes the text with LuceneConfig's analyzer; the result is null when no query
			// term occurs in the text.
			String bestFragment = highlighter.getBestFragment(LuceneConfig.getAnalyzer(), null, text);
		    
		    String bestToHighlight = "<font color='red'>"+keyword+"</font>";
			return trimFragment(text, fragmentSize, bestFragment,bestToHighlight);
		} catch (Exception e) {
			// Every checked failure reaches the caller as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 智能截取文本
	 */
	private static String trimFragment(String body, int fragmentSize,
			String fragment, String bestToHighlight) {
		String trimedFragment;

		if (fragment == null) {
			// Example: a 50-character body with fragmentSize 30 gives its first 30 characters plus
			// "...".
			trimedFragment = body.length() > fragmentSize?(body.substring(0, fragmentSize) + "..."):body;
			return trimedFragment;
		}

		// The length includes the font tags. A fragment at least fragmentSize long is cut to begin
		// at its first highlight, so the match leads the snippet.
		if (fragment.length() < fragmentSize) {
			return fragment;
		} else {
			// 从第一个高亮标签处开始截取
			int pos = fragment.indexOf("<font color='red'>");
			if (pos != -1) {
				fragment = fragment.substring(pos);
			}
		}

		return fragment;
	}

}
