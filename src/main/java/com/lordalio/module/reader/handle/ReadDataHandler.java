/*
 * Converts a locally stored authoring chapter (WriteChapter) into the reader's ReadChapter model.
 * It also builds a minimal ReadBook for that chapter by looking up its book record in the local
 * database. Numeric ids become strings by concatenation with an empty string.
 */
package com.lordalio.module.reader.handle;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.content.PathUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;

public class ReadDataHandler {
	/**
	 * The preview file is content.xml inside the chapter directory that PathUtil derives from the
	 * chapter id and local book id. The raw timestamp is kept and also formatted as a date string
	 * with seconds precision.
	 */
	public ReadChapter ChapterAutherToChapter(WriteChapter chapterA) {
		ReadChapter chapter = new ReadChapter();
		chapter.setBookId(chapterA.getLocal_book_id()+"");
		chapter.setChapterId(chapterA.getId()+"");
		chapter.setChapterName(chapterA.getTitle());
		String filePath = PathUtil.getChapterPathByLocalChapterId(chapterA.getId(),chapterA.getLocal_book_id());
		// load type for locally stored chapters
		chapter.LoadType = 65600;
		chapter.setPreviewFilePath(filePath+"/content.xml");
		chapter.setTimeStamp_value(chapterA.getTimestamp());
		chapter.setOrderValue(chapterA.getOrder_value());
		chapter.setTimeStamplocal(DateFormatUtil.formatDateInSecond(chapterA.getTimestamp()));
		chapter.setHtmlUrl(chapterA.getContent_url());
		chapter.setAttchmentnames(chapterA.getAttachments());
		return chapter;
	}
	/**
	 * Expects a WriteBook row to exist for the chapter's local book id, because its fields are
	 * read without a null check. The author is represented only by a TagUser carrying the author
	 * id.
	 */
	public ReadBook getBook(WriteChapter chapterA){
		WriteBook bookAuthor = DatabaseHelper.getInstance().getTangYuanDatabase().
				getBookAuthorDao().findByLocalBookId(chapterA.getLocal_book_id());
		ReadBook readBook= new ReadBook();
		readBook.setId(bookAuthor.getId());
		readBook.setName(bookAuthor.getName());
		readBook.setOrder_type(bookAuthor.getOrder_type());
		TagUser author = new TagUser();
		author.setId(bookAuthor.getAuthor_id());
		readBook.setAuthor(author);
		readBook.setOrder_type(bookAuthor.getOrder_type());
		return readBook;
	}
}
