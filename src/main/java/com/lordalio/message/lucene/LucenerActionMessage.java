/*
 * Builds command messages whose public Bundle holds an action string under KEY_ACTION plus the
 * values that action needs. Each static factory creates a fresh instance and fills its Bundle, so
 * a receiver should read KEY_ACTION first and then only the keys that action writes: delete-book
 * writes the book id, delete-chapter the chapter id, search a keyword and book id, and update both
 * ids.
 */
package com.lordalio.message.lucene;

import android.os.Bundle;

public class LucenerActionMessage {

	/**
	 * These action and key strings are plain non-final statics, so reassigning one changes what
	 * every later factory call writes and what receivers compare against.
	 */
	public static String ACTION_UPDATE = "ACTION_UPDATE";
	public static String ACTION_SEARCH = "ACTION_SEARCH";
	public static String ACTION_DELETE_BOOK = "ACTION_DELETE_BOOK";
	public static String ACTION_DELETE_CHAPTER = "ACTION_DELETE_CHAPTER";
	
	public static String KEY_ACTION = "ACTION";
	public static String KEY_LOCAL_BOOK_ID = "KEY_LOCAL_BOOK_ID";
	public static String KEY_LOCAL_CHAPTER_ID = "KEY_LOCAL_CHAPTER_ID";
	public static String KEY_WORD = "KEYWORD";
	
	/**
	 * Each instance owns its own Bundle, and the factories write into it directly rather than
	 * building a separate one.
	 */
	public Bundle bundle = new Bundle();
	
	public static LucenerActionMessage createDeleteBookMessage(long localBookId) {
		LucenerActionMessage msg = new LucenerActionMessage();
		msg.bundle.putString(KEY_ACTION, ACTION_DELETE_BOOK);
		msg.bundle.putLong(KEY_LOCAL_BOOK_ID, localBookId);
		return msg;
	}
	
	public static LucenerActionMessage createDeleteChapterMessage(long localChapterId){
		LucenerActionMessage msg = new LucenerActionMessage();
		msg.bundle.putString(KEY_ACTION, ACTION_DELETE_CHAPTER);
		msg.bundle.putLong(KEY_LOCAL_CHAPTER_ID, localChapterId);
		return msg;
	}
	
	/**
	 * The keyword is stored as given, so a null or empty word reaches the receiver unchanged.
	 */
	public static LucenerActionMessage createSearchMessage(String word,long localBookId){
		LucenerActionMessage msg = new LucenerActionMessage();
		msg.bundle.putString(KEY_ACTION, ACTION_SEARCH);
		msg.bundle.putString(KEY_WORD, word);
		msg.bundle.putLong(KEY_LOCAL_BOOK_ID, localBookId);
		return msg;
	}
	
	public static LucenerActionMessage createUpdateMessage(long localBookId, long localChapterId){
		LucenerActionMessage msg = new LucenerActionMessage();
		msg.bundle.putString(KEY_ACTION, ACTION_UPDATE);
		msg.bundle.putLong(KEY_LOCAL_BOOK_ID, localBookId);
		msg.bundle.putLong(KEY_LOCAL_CHAPTER_ID, localChapterId);
		return msg;
	}

}
