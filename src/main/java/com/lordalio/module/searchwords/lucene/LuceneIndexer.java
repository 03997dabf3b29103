/*
 * Builds and maintains the search index for locally written books. It either walks every chapter
 * of the user's writing books or walks an arbitrary folder, and turns each content.xml file into a
 * document with path, book id, chapter id, modification time, plain body text and title. Book and
 * chapter ids are read from the file's path below StoragePaths.writeBookDir, so that folder layout
 * ties index entries to database rows. Each public operation opens its own IndexWriter and closes
 * it in finally, and errors are printed rather than thrown.
 */
package com.lordalio.module.searchwords.lucene;

import android.text.TextUtils;

import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.util.PathUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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

public class LuceneIndexer {
	private String logTag = LuceneIndexer.class.getSimpleName();
	private WriteBookDao<WriteBook, Integer> bookDao;
	private WriteChapterDao<WriteChapter, Integer> chapterDao;
	/**
	 * Files are matched with endsWith, so any name ending in content.xml is indexed, not only that
	 * exact name.
	 */
	private String indexFileName="content.xml";
	public LuceneIndexer(){
		chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
		bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
	}
	public synchronized void indexDirectory(String dirPath) {
		IndexWriter writer = null;
		try {
			// Arguments are evaluated left to right, so openDirectory has already created the
			// index folder when createWriterConfig checks for it. The writer therefore gets
			// CREATE_OR_APPEND, and indexFile updates by path instead of adding.
			writer = new IndexWriter(LuceneConfig.openDirectory(),LuceneConfig.createWriterConfig());
			// Only the exact writeBookDir string takes the database-driven route; any other path,
			// even the same folder with a trailing slash, is walked on disk.
			if (dirPath.equals(StoragePaths.writeBookDir)){
				indexBookChapters(writer);
			}else{
				indexFile(writer, new File(dirPath));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	/**
	 * index all write books
	 */
	private void indexBookChapters(IndexWriter writer) throws CorruptIndexException, IOException{
		List<WriteChapter> allChapters = new ArrayList<WriteChapter>();
		List<WriteBook> writeBooks = bookDao.findMyWritingBooks();
		for(int i=0;i<writeBooks.size();i++){
			List<WriteChapter> eator = chapterDao.findSortedChapterByLocalBookId(writeBooks.get(i).getId(), true);
			allChapters.addAll(eator);
		}
		for(int i=0;i<allChapters.size();i++){
			WriteChapter chapter = allChapters.get(i);
			// Chapters whose content file is absent or unreadable are skipped by the canRead check
			// in indexFile.
			File file = new File(PathUtil.getContentXmlPath(chapter.getId(), chapter.getLocal_book_id()));
			indexFile(writer,file);
		}
		
	}
	/**
	 * 删除对应书籍的索引
	 * 
	 * @param bookId
	 */
	public void deleteBookIndex(long bookId){
		IndexWriter writer = null;
		try {
			// No open mode is set, so Lucene's default CREATE_OR_APPEND keeps the existing index
			// and only the matching documents are removed.
			writer = new IndexWriter(LuceneConfig.openDirectory(),new IndexWriterConfig(Version.LUCENE_36,LuceneConfig.getAnalyzer()));
			// The id field is stored unanalyzed, so the term must equal it exactly: bookId 7
			// removes every document whose LOCAL_BOOK_ID is "7". forceMergeDeletes then rewrites
			// the segments so the deleted documents are dropped from disk.
			writer.deleteDocuments(new Term(LuceneConfig.localBookIdField, bookId + ""));
			writer.forceMergeDeletes();
			
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (LockObtainFailedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(writer != null){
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
	 * 删除对应章节的索引
	 * 
	 * @param chapterId
	 */
	public void deleteChapterIndex(long chapterId){
		IndexWriter writer = null;
		try {
			writer = new IndexWriter(LuceneConfig.openDirectory(),new IndexWriterConfig(Version.LUCENE_36,LuceneConfig.getAnalyzer()));
			// Same scheme as deleteBookIndex, keyed on LOCAL_CHAPTER_ID, so only that chapter's
			// documents are removed.
			writer.deleteDocuments(new Term(LuceneConfig.localChapterIdField, chapterId + ""));
			writer.forceMergeDeletes();
			
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (LockObtainFailedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(writer != null){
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
	private void indexFile(final IndexWriter writer, File file) throws IOException {
		if (file.canRead()) {
			if (file.isDirectory()) {
				// list() returns null on an I/O error, and the check below treats that like an
				// empty folder.
				final String[] files = file.list();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						indexFile(writer, new File(file, files[i]));
					}
				}
			} else {
				if (file.getName().endsWith(indexFileName)){
					final Document doc = new Document();
					// The path is indexed as a single untokenized term so it can serve as the
					// replacement key in updateDocument below.
					Field pathField = new Field(LuceneConfig.pathField, file.getPath(), Field.Store.YES,Field.Index.NOT_ANALYZED_NO_NORMS);
					pathField.setIndexOptions(FieldInfo.IndexOptions.DOCS_AND_FREQS_AND_POSITIONS);
					doc.add(pathField);
					String bookId = getBookId(file.getAbsolutePath());
					// Ids are added only when non-empty, so a document for a file outside
					// writeBookDir can lack them.
					if(!TextUtils.isEmpty(bookId)) doc.add(new Field(LuceneConfig.localBookIdField, bookId, Field.Store.YES,
							Field.Index.NOT_ANALYZED));
					String chapterId = getChapterId(file.getAbsolutePath());
					if(!TextUtils.isEmpty(chapterId)) doc.add(new Field(LuceneConfig.localChapterIdField, chapterId, Field.Store.YES,
							Field.Index.NOT_ANALYZED));
					doc.add(new Field(LuceneConfig.modifiedField, file.lastModified()+"", Field.Store.YES,Field.Index.NOT_ANALYZED_NO_NORMS));
					
					// read file to string content
					String content=readFileContent(file);
					//parser content: the body text is cleaned, the title comes from the raw content
					String contentText = cleanContent(Jsoup.parse(content).body().text());
					String title = Jsoup.parse(content).title();
					// add content field to doc
					doc.add(new Field(LuceneConfig.contentsField, contentText, Field.Store.YES,Field.Index.ANALYZED));
					doc.add(new Field(LuceneConfig.titleField, title, Field.Store.YES,Field.Index.ANALYZED));
					// updateDocument deletes any document with the same PATH term before adding
					// the new one, so reindexing a file replaces its entry instead of duplicating
					// it.
					if (writer.getConfig().getOpenMode() == IndexWriterConfig.OpenMode.CREATE) {
						writer.addDocument(doc);
					} else {
						writer.updateDocument(new Term(LuceneConfig.pathField, file.getPath()),doc);
					}
				}
			}
		}
	}
	public String getChapterId(String path){
		// With writeBookDir "/sd/books", the path "/sd/books/12/34/content.xml" becomes
		// "12/34/content.xml" and splits into 12, 34 and content.xml, so the chapter id is "34"
		// and getBookId gives "12". For an absolute path outside that folder nothing is stripped,
		// and the leading slash makes the first part "".
		String documentPath = path.replace(StoragePaths.writeBookDir+"/", "");
		String[] docPath = documentPath.split("/");
		if(docPath.length>1){
			return docPath[1];
		}
		return "";
	}
	public String getBookId(String path){
		String documentPath = path.replace(StoragePaths.writeBookDir+"/", "");
		String[] docPath = documentPath.split("/");
		if(docPath.length>0){
			return docPath[0];
		}
		return null;
	}
	
	private String cleanContent(String content){
		content = content.replaceAll("\n<br />", "");
		content = content.replaceAll("<img src=\"*.jpg\" width=\"*\" height=\"*\" />", "");
		return content;
	}
	private String readFileContent(File file) throws IOException {
		BufferedReader cin = new BufferedReader(new InputStreamReader(
				new FileInputStream(file), "UTF-8"));
		StringBuffer sb = new StringBuffer();
		String lineStr = "";
		// readLine drops line breaks, so a newline is appended to keep adjacent lines apart.
		while ((lineStr = cin.readLine()) != null) {
			sb.append(lineStr).append('\n');
		}
		cin.close();
		return sb.toString();
	}
	/**
	 * 对所有的内容进行索引
	 */
	public void indexAll(){
		// Goes through indexDirectory, so it shares that method's lock and takes the chapter-list
		// route.
		indexDirectory(StoragePaths.writeBookDir);
	}
}
