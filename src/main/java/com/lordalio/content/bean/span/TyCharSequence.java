package com.lordalio.content.bean.span;

/**
 * A unit of a chapter's laid-out content (a text line, a title line, a paragraph break or an
 * image); the reader's own span type.
 */
public interface TyCharSequence extends com.lordalio.module.reader.span.TyCharSequence {
}
