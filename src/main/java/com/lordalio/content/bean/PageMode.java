package com.lordalio.content.bean;

/**
 * What a reader page shows: a chapter's text, the recommendation page, or a loading page.
 */
public enum PageMode {
	Page,
	Recommend,
	LOADING
}
