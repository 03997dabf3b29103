package com.lordalio.content.bean.span;

import java.util.ArrayList;

/**
 * The spans of one laid-out page, in drawing order.
 */
public class SpanBuilder extends ArrayList<TyCharSequence> {

	private static final long serialVersionUID = 1L;

	public void append(TyCharSequence span) {
		add(span);
	}
}
