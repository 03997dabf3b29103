/*
 * Builds and maintains a Lucene full-text index over chapter content files. createOrAppendIndex
 * opens a writer with settings from LuceneUtil. For the root writing path it indexes every chapter
 * of the books the DAOs report as being written; for any other path it walks the files there. Each
 * file whose name ends in "content.xml" becomes one document holding its path, the book and
 * chapter ids cut from that path, its modification time, its body text and its HTML title. The
 * delete methods open their own writer and remove documents by exact book or chapter id term.
 */
package com.lordalio.module.searchwords.lucene;

import android.text.TextUtils;

import com.lordalio.config.PathConfig;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.PathUtil;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.FieldInfo;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.LockObtainFailedException;
import org.apache.lucene.util.Version;
import org.jsoup.Jsoup;

public class IndexProxy {
	private String TAG = IndexProxy.class.getSimpleName();

	/**
	 * Only files whose names end with this string are indexed; all others found while walking a
	 * directory are ignored.
	 */
	private String CONTENT_SUFFIX = "content.xml";

	private WriteChapterDao<WriteChapter, Integer> chapterDao;

	private WriteBookDao<WriteBook, Integer> bookAuthorDao;

	/**
	 * Both DAOs come from the DatabaseHelper singleton, so its database must be reachable when
	 * this object is built.
	 */
	public IndexProxy() {
		chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
		bookAuthorDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
	}

	/**
	 * The writer is closed in the finally block so the index write lock is released even when
	 * indexing throws. An IOException is only printed, never rethrown to the caller.
	 */
	public synchronized void createOrAppendIndex(String path) {
		File docDir = new File(path);
		if (!docDir.exists() || !docDir.canRead()) {
			Logger.e(TAG, "Document directory '" + docDir.getAbsolutePath()
					+ "' does not exist or is not readable, please check the path");
		}

		long start = System.currentTimeMillis();
		try {
			Logger.e(TAG, "Indexing to directory '" + path + "'...");

			IndexWriter writer = new IndexWriter(LuceneUtil.getIndexDirectory(), LuceneUtil.getIndexWriterConfig());
			try {
				// This is an exact string match: only the configured root triggers the
				// database-driven pass, and any other path is walked on disk.
				if (path.equals(PathConfig.WRITE_BOOK_PATH)) {
					initIndex(writer);
				} else {
					addIndex(writer, new File(path));
				}
			} finally {
				writer.close();
			}

			long end = System.currentTimeMillis();
			Logger.e(TAG, (end - start) + " total milliseconds");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void initIndex() {
		createOrAppendIndex(PathConfig.WRITE_BOOK_PATH);
	}

	/**
	 * 添加所有写作中作品的章节索引
	 */
	private void initIndex(IndexWriter writer) throws IOException {
		List<WriteChapter> chapters = new ArrayList<WriteChapter>();
		// All chapters of all writing books are gathered first, then each chapter's content file
		// is indexed from the path built from its chapter id and book id.
		List<WriteBook> books = bookAuthorDao.findMyWritingBooks();
		for (int i = 0; i < books.size(); i++) {
			chapters.addAll(chapterDao.findSortedChapterByLocalBookId(books.get(i).getId(), true));
		}
		for (int i = 0; i < chapters.size(); i++) {
			WriteChapter chapter = chapters.get(i);
			addIndex(writer,
					new File(PathUtil.getChapterContentPathByLocalChapterId(chapter.getId(), chapter.getLocal_book_id())));
		}
	}

	/**
	 * Recurses through directories depth-first and skips anything unreadable. Only matching files
	 * are turned into documents.
	 */
	private void addIndex(IndexWriter writer, File file) throws IOException {
		// do not try to index files that cannot be read
		if (file.canRead()) {
			if (file.isDirectory()) {
				String[] files = file.list();
				// an IO error could occur
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						addIndex(writer, new File(file, files[i]));
					}
				}
			} else {

				if (file.getName().endsWith(CONTENT_SUFFIX)) {
					// make a new, empty document
					Document doc = new Document();

					// Add the path of the file as an indexed, untokenized field
					// that also records term frequency and positions.
					Field pathField = new Field(LuceneUtil.FIELD_PATH, file.getPath(), Field.Store.YES,
							Field.Index.NOT_ANALYZED_NO_NORMS);
					// The path is stored as a single untokenized term, which lets updateDocument
					// below find and replace the earlier copy by exact path.
					pathField.setIndexOptions(FieldInfo.IndexOptions.DOCS_AND_FREQS_AND_POSITIONS);
					doc.add(pathField);
					// For a file at WRITE_BOOK_PATH + "/12/34/content.xml" the book id is "12" and
					// the chapter id is "34". The isEmpty check leaves the field out when the
					// first segment is empty.
					String localBookId = getLocalBookIdByPath(file.getAbsolutePath());
					if (!TextUtils.isEmpty(localBookId)) {
						// localbookid
						Field localBookIdField = new Field(LuceneUtil.FIELD_LOCAL_BOOK_ID, localBookId, Field.Store.YES,
								Field.Index.NOT_ANALYZED);
						doc.add(localBookIdField);
					}
					String localChapterId = getLocalChapterIdByPath(file.getAbsolutePath());
					if (!TextUtils.isEmpty(localChapterId)) {
						// localchapterid
						Field localBookIdField = new Field(LuceneUtil.FIELD_LOCAL_CHAPTER_ID, localChapterId,
								Field.Store.YES, Field.Index.NOT_ANALYZED);
						doc.add(localBookIdField);
					}
					// Add the last modified time of the file in milliseconds, stored as a string.
					Field modifiedField = new Field(LuceneUtil.FIELD_MODIFIED, "" + file.lastModified(), Field.Store.YES,
							Field.Index.NOT_ANALYZED_NO_NORMS);
					doc.add(modifiedField);

					String allContents = readFileToString(file);
					// Jsoup reduces the markup to plain body text, and getContent then strips the
					// leftover patterns. The title field is taken from the same file's title
					// element.
					String contents = getContent(Jsoup.parse(allContents).body().text());
					Field contentsField = new Field(LuceneUtil.FIELD_CONTENTS, contents, Field.Store.YES, Field.Index.ANALYZED);
					doc.add(contentsField);

					Field titleField = new Field(LuceneUtil.FIELD_TITLE, Jsoup.parse(allContents).title(), Field.Store.YES,
							Field.Index.ANALYZED);
					doc.add(titleField);

					// LuceneUtil picks CREATE only when the index folder did not exist yet.
					if (writer.getConfig().getOpenMode() == IndexWriterConfig.OpenMode.CREATE) {
						// New index, so we just add the document (no old document can be there):
						Logger.e(TAG, "adding " + file);
						writer.addDocument(doc);
					} else {
						// Existing index (an old copy of this document may have been indexed) so 
						// we use updateDocument instead to replace the old one matching the exact 
						// path, if present:
						Logger.e(TAG, "updating " + file);
						writer.updateDocument(new Term(LuceneUtil.FIELD_PATH, file.getPath()), doc);
					}
				}
			}
		}
	}
	
	/**
	 * Ids are matched as strings, so 34 becomes the term "34", the same form addIndex stored.
	 * forceMergeDeletes then purges the deleted documents from the segments. This method is not
	 * synchronized with createOrAppendIndex, and if another writer holds the index lock the
	 * failure is only printed.
	 */
	public void deleteChapterIndex(long localChapterId) {
		IndexWriter writer = null;
		try {
			writer = new IndexWriter(LuceneUtil.getIndexDirectory(), new IndexWriterConfig(Version.LUCENE_36,
					LuceneUtil.getAnalyzer()));
			writer.deleteDocuments(new Term(LuceneUtil.FIELD_LOCAL_CHAPTER_ID, localChapterId + ""));
			writer.forceMergeDeletes();
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (LockObtainFailedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (CorruptIndexException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes every chapter document of the book in one call, since all of them carry the same
	 * book id term; otherwise it works like deleteChapterIndex.
	 */
	public void deleteBookIndex(long localBookId) {
		IndexWriter writer = null;
		try {
			writer = new IndexWriter(LuceneUtil.getIndexDirectory(), new IndexWriterConfig(Version.LUCENE_36,
					LuceneUtil.getAnalyzer()));
			writer.deleteDocuments(new Term(LuceneUtil.FIELD_LOCAL_BOOK_ID, localBookId + ""));
			writer.forceMergeDeletes();
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (LockObtainFailedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (CorruptIndexException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取文件内容,以String的形式返回
	 * 
	 * @param file
	 *                  文件
	 */
	private String readFileToString(File file) throws IOException {
		// The file is decoded as UTF-8 regardless of any encoding declared inside it.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
				"UTF-8"));
		StringBuffer temp = new StringBuffer();
		String line = "";
		// readLine drops line terminators, so a newline is appended to keep adjacent lines apart.
		while ((line = reader.readLine()) != null) {
			temp.append(line).append('\n');
		}
		reader.close();
		return temp.toString();
	}

	/**
	 * 过滤掉文字中的HTML标签
	 */
	private String getContent(String content) {
		// 错误内容：<br />&nbsp;　　一叶孤舟，他独坐其中。<br />&nbsp;　
		String regEx = "\n<br />";
		// The pattern is a literal newline followed by the text "<br />", and each match is
		// removed.
		Pattern pattern = Pattern.compile(regEx);
		Matcher m1 = pattern.matcher(content);
		content = m1.replaceAll(""); // 过滤html标签

		//  过滤图片内容 ：<img src="FF5C43E543ED11E5900EB082960EEDEE.jpg" width="1111" height="709" />
		regEx = "<img src=\"[^\"]*\\.jpg\" width=\"[^\"]*\" height=\"[^\"]*\" />";
		pattern = Pattern.compile(regEx);
		m1 = pattern.matcher(content);
		content = m1.replaceAll(""); // 过滤html标签
		return content;
	}

	public String getLocalBookIdByPath(String path) {
		// PathConfig.WRITE_BOOK_PATH  完全贯穿所有地方的 写作文件夹
		
		// 默认返回该路径下的第一个文件夹名称
		String[] paths = path.replace(PathConfig.WRITE_BOOK_PATH + "/", "").split("/");
		return paths.length > 0 ? paths[0] : null;
	}

	public String getLocalChapterIdByPath(String path) {
		// PathConfig.WRITE_BOOK_PATH  完全贯穿所有地方的 写作文件夹

		// 默认返回该路径下的第二个文件夹名称
		String[] paths = path.replace(PathConfig.WRITE_BOOK_PATH + "/", "").split("/");
		// Same split as getLocalBookIdByPath, but the second segment is taken as the chapter id.
		return paths.length > 0 ? paths[1] : "";
	}
}
