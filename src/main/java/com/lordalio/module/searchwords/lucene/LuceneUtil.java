/*
 * Holds the settings shared by index writing and searching. These are the Lucene version, the
 * field names, one StandardAnalyzer and the index folder at FULL_TEXT_INDEX_PATH. The writer
 * config's open mode is chosen by whether that folder already exists: CREATE when it is missing,
 * CREATE_OR_APPEND otherwise.
 */
package com.lordalio.module.searchwords.lucene;

import com.lordalio.config.PathConfig;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class LuceneUtil {
	public static Version VERSION = Version.LUCENE_36;
	public static String FIELD_PATH = "PATH";
	public static String FIELD_MODIFIED = "MODIFIED";
	public static String FIELD_CONTENTS = "CONTENTS";
	public static String FIELD_TITLE = "TITLE";
	public static String FIELD_LOCAL_BOOK_ID = "LOCAL_BOOK_ID";
	public static String FIELD_LOCAL_CHAPTER_ID = "LOCAL_CHAPTER_ID";

	/**
	 * Reassigned on every getIndexDirectory call, so it only keeps the most recently opened
	 * directory.
	 */
	private static Directory directory;

	/**
	 * One analyzer instance is reused by every writer, including the delete paths in IndexProxy,
	 * so indexing and deletion tokenize the same way.
	 */
	private static StandardAnalyzer defaultStandardAnalyzer = new StandardAnalyzer(VERSION);

	public static StandardAnalyzer getAnalyzer() {
		return defaultStandardAnalyzer;
	}

	public static IndexWriterConfig getIndexWriterConfig() {
		IndexWriterConfig  indexWriterConfig = new IndexWriterConfig(VERSION, defaultStandardAnalyzer);
		if (needInitIndex()) {
			indexWriterConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE);// 第一次
		}else {
			indexWriterConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);// 第二次以后
		}
		return indexWriterConfig;
	}

	/**
	 *  是否需要初始化索引。 第一次的时候需要，其它情况不需要
	 */
	public static boolean needInitIndex() {
		return ! new File(PathConfig.FULL_TEXT_INDEX_PATH).exists();
	}

	/**
	 * Creates the folder when it is missing before opening it, so a writer can always start there.
	 */
	public static Directory getIndexDirectory() throws IOException {
		File targetDir = new File(PathConfig.FULL_TEXT_INDEX_PATH);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		directory = FSDirectory.open(targetDir);
		return directory;
	}

	/**
	 * A new reader over a freshly opened directory is returned on each call, and the caller is
	 * responsible for closing it.
	 */
	public static IndexReader getIndexReader() throws IOException {
		return IndexReader.open(FSDirectory.open(new File(PathConfig.FULL_TEXT_INDEX_PATH)));
	}
}
