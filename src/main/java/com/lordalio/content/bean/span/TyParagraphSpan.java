/*
 * Adds only a public constructor, so code outside this package can build paragraph spans.
 */
package com.lordalio.content.bean.span;

/**
 * A paragraph break.
 */
public class TyParagraphSpan extends TySpan {

	public TyParagraphSpan(char[] chars) {
		super(chars);
	}
}
