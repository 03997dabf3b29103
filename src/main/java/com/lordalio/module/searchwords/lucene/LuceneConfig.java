/*
 * Holds the Lucene settings shared by indexing and searching: the stored field names, one analyzer
 * built for version 3.6, and the index folder at StoragePaths.indexDir.
 */
package com.lordalio.module.searchwords.lucene;

import com.lordalio.config.StoragePaths;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class LuceneConfig {
	public static Version luceneVersion = Version.LUCENE_36;
	public static String pathField="PATH";
	public static String modifiedField="MODIFIED";
	public static String contentsField="CONTENTS";
	public static String titleField="TITLE";
	public static String localBookIdField="LOCAL_BOOK_ID";
	public static String localChapterIdField="LOCAL_CHAPTER_ID";
	private static StandardAnalyzer analyzer = new StandardAnalyzer(luceneVersion);
	private static Directory directory;
	public static StandardAnalyzer getAnalyzer(){
		return analyzer;
	}
	public static Directory openDirectory() throws IOException{		
		File dir = new File(StoragePaths.indexDir);
		// Writers open the index through here, so the folder is created on first use; openReader
		// does not create it.
		if(!dir.exists()) dir.mkdirs();
		directory = FSDirectory.open(dir);
		return directory;
	}
	public static IndexReader openReader() throws IOException{
		return IndexReader.open(FSDirectory.open(new File(StoragePaths.indexDir)));
	}
	public static IndexWriterConfig createWriterConfig(){
		IndexWriterConfig writerConfig = new IndexWriterConfig(luceneVersion, analyzer);
		// Only the folder's existence is checked, so an existing but empty folder still gets
		// CREATE_OR_APPEND. Once openDirectory has run, the folder exists and the else branch is
		// taken.
		if(isIndexMissing())
			writerConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
		else
			writerConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
		return writerConfig;
	}
	/**
	 * 索引目录是否不存在
	 * 
	 * @return boolean
	 */
	public static boolean isIndexMissing(){
		File indexFile = new File(StoragePaths.indexDir);
		if(!indexFile.exists())
			return true;
		return false;
	}
}
