/*
 * Reader page kinds; the PagePart constructors use LOADING and PAGE.
 */
package com.lordalio.module.read.page.meta;

public enum PageType {
	PAGE, RECENT, BOOKLAST, LOADING, FAIL;
}
