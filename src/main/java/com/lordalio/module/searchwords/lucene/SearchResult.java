/*
 * Plain holder for one hit, filled by BookSearcher.search.
 */
package com.lordalio.module.searchwords.lucene;

public class SearchResult {
	public String title;
	public String content;
	public String chapterId;
}
