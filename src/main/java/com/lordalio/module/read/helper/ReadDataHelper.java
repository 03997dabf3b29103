/*
 * Converts an author-side chapter record into the reader's chapter model, and looks up the owning
 * book for the reader. Both methods read the chapter's local book id: the first uses it to build
 * the chapter's content path, and the second uses it to fetch the book row from the database.
 */
package com.lordalio.module.read.helper;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.PathUtil;

public class ReadDataHelper {
	public ReadDataHelper(){
		
	}
	
	/**
	 * Numeric ids become strings by appending an empty string. The preview path is the chapter's
	 * directory joined with "/content.xml". The raw timestamp is also kept as a string formatted
	 * to seconds.
	 */
	public ReadChapter ChapterAutherToChapter(WriteChapter chapterA)
	{  
		ReadChapter chapter = new ReadChapter();
		chapter.setBookId(chapterA.getLocal_book_id()+"");
		chapter.setChapterId(chapterA.getId()+"");
		chapter.setChapterName(chapterA.getTitle());
		String filePath = PathUtil.getChapterPathByLocalChapterId(chapterA.getId(), chapterA.getLocal_book_id());
		chapter.LoadType = 65600;
		chapter.setPreviewFilePath(filePath+"/content.xml");
		chapter.setTimeStamp_value(chapterA.getTimestamp());
		chapter.setOrderValue(chapterA.getOrder_value());
		chapter.setTimeStamplocal(DateFormatUtil.formatDateInSecond(chapterA.getTimestamp()));
		chapter.setHtmlUrl(chapterA.getContent_url());
		chapter.setAttchmentnames(chapterA.getAttachments());
		return chapter;
	}
	
	public ReadBook getBook(WriteChapter chapterA)
	{
		
		// The book is found by the chapter's local book id, and its fields are copied straight
		// from the returned row.
		WriteBook bookAuthor =DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(chapterA.getLocal_book_id());
		ReadBook readBook = new ReadBook();
		readBook.setId(bookAuthor.getId());
		readBook.setName(bookAuthor.getName());
		readBook.setOrder_type(bookAuthor.getOrder_type());
		// The author object carries only the id, with no name or other profile data.
		TagUser author = new TagUser();
		author.setId(bookAuthor.getAuthor_id());
		readBook.setAuthor(author);
		readBook.setOrder_type(bookAuthor.getOrder_type());
		return readBook;
	}
}
