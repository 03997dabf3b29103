/*
 * Holds the book found for one embed tag; it stays null when the tag's id is unknown.
 */
package com.lordalio.module.forum.common;

import com.lordalio.content.bean.book.ReadBook;

/**
 * 帖子中嵌入的作品
 */
public class EmbeddedBook {
    public ReadBook book;
}
