/*
 * Converts the author's draft records into the reader's models for preview, and converts between
 * ReadChapter and the reader's Chapter in both directions. Each method builds a new object and
 * copies selected fields; fields it does not copy keep their defaults.
 */
package com.lordalio.module.read.document;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.PathUtil;
import com.lordalio.module.read.reader.Chapter;

public class DataTransformHelper {
	
	/**
	 * Copies only id, name, order type and author id; bookId must parse as a long.
	 */
	public static ReadBook getReadBook(String bookId){
		WriteBook writeBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
				.findByLocalBookId(Long.parseLong(bookId));
		ReadBook readBook = new ReadBook();
		readBook.setId(writeBook.getId());
		readBook.setName(writeBook.getName());
		readBook.setOrder_type(writeBook.getOrder_type());
		TagUser author = new TagUser();
		author.setId(writeBook.getAuthor_id());
		readBook.setAuthor(author);
		return readBook;
	}



	public static ReadChapter getReadChapter(WriteChapter writeChapter){
		ReadChapter chapter = new ReadChapter();
		// Ids become strings by concatenation, which matches the string comparisons
		// BookChaptersLoader makes on chapter ids.
		chapter.setBookId(""+writeChapter.getLocal_book_id());
		chapter.setChapterId(""+writeChapter.getId());
		chapter.setChapterName(writeChapter.getTitle());
		//通过本地ID获取本地内容存放的路径
		String writeChapterFilePath = PathUtil.getChapterContentPathByLocalChapterId(writeChapter.getId(), writeChapter.getLocal_book_id());
		// The preview file path is derived from the local chapter id and local book id.
		chapter.setPreviewFilePath(writeChapterFilePath);
		chapter.setTimeStamp_value(writeChapter.getTimestamp());
		chapter.setOrderValue(writeChapter.getOrder_value());
		// The timestamp is kept both raw and as a string formatted in seconds.
		chapter.setTimeStamplocal(DateFormatUtil.formatDateInSecond(writeChapter.getTimestamp()));
		chapter.setHtmlUrl(writeChapter.getContent_url());
		chapter.setAttchmentnames(writeChapter.getAttachments());
		return chapter;
	}
	
	/**
	 * Only book id, chapter id, name and HTML URL are copied; a null input returns null.
	 */
	public static Chapter readChapterToChapter(ReadChapter readChapter){
		if(readChapter==null){
			return null;
		}
		Chapter chapter = new Chapter();
				
		chapter.setBookId(readChapter.getBookId());
		chapter.setChapterId(readChapter.getChapterId());
		chapter.setChapterName(readChapter.getChapterName());
		chapter.setHtmlUrl(readChapter.getHtmlUrl());
		
		return chapter;
	}
	
	/**
	 * Maps the same four fields back, so a round trip loses every other ReadChapter field.
	 */
	public static ReadChapter chapterToReadChapter(Chapter chapter){
		if(chapter==null){
			return null;
		}
		ReadChapter readChapter = new ReadChapter();
		
		readChapter.setBookId(chapter.getBookId());
		readChapter.setChapterId(chapter.getChapterId());
		readChapter.setChapterName(chapter.getChapterName());
		readChapter.setHtmlUrl(chapter.getHtmlUrl());
		
		return  readChapter;
	}

}
