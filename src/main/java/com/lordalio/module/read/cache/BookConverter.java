/*
 * Builds reader-side book and chapter objects by copying fields one at a time, from the author's
 * locally written records (WriteBook, WriteChapter) or from a reader Chapter. loadReadBook and
 * fromWriteChapter are used together to present a locally written book to the reader. fromChapter
 * also works out a promotion coin value from the chapter's word count.
 */
package com.lordalio.module.read.cache;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.content.util.PathUtil;
import com.lordalio.module.read.reader.Chapter;

public class BookConverter {
    // 从数据库中查找作者发表的本地书籍。
    public static ReadBook loadReadBook(String bookId){
        // bookId must be a decimal number, because Long.parseLong throws NumberFormatException
        // otherwise; the same value is the key for the author book lookup.
        WriteBook authorBook= DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(Long.parseLong(bookId));
        ReadBook readBook=new ReadBook();
        readBook.setId(authorBook.getId());
        readBook.setName(authorBook.getName());
        readBook.setOrder_type(authorBook.getOrder_type());
        readBook.setContent_type(authorBook.getContent_type());

        // Only the author's id is carried over; no other author field is filled in here.
        TagUser tu=new TagUser();
        tu.setId(authorBook.getAuthor_id());
        readBook.setAuthor(tu);
        return readBook;
    }

    // 本地章节转为阅读章节。
    public static ReadChapter fromWriteChapter(WriteChapter writeChapter){
        ReadChapter readChapter=new ReadChapter();
        // Numeric ids become strings by concatenation, so local book id 42 becomes "42", the form
        // the reader side uses for ids.
        readChapter.setBookId(""+writeChapter.getLocal_book_id());
        readChapter.setChapterId(""+writeChapter.getId());
        readChapter.setChapterName(writeChapter.getTitle());
        // Takes chapter id then book id, the same argument order ChapterLoader.getChapterPath uses
        // for local books, so both resolve to the same content.xml file.
        readChapter.setPreviewFilePath(PathUtil.getContentXmlPath(writeChapter.getId(),writeChapter.getLocal_book_id()));
        readChapter.setTimeStamp_value(writeChapter.getTimestamp());
        readChapter.setOrderValue(writeChapter.getOrder_value());
        // The same timestamp is kept twice: raw (sortChapters uses it when the order type is not
        // 1) and as a formatted string.
        readChapter.setTimeStamplocal(DateFormatUtil.formatDateInSecond(writeChapter.getTimestamp()));
        readChapter.setHtmlUrl(writeChapter.getContent_url());
        readChapter.setAttchmentnames(writeChapter.getAttachments());
        return readChapter;
    }

    public static ReadChapter fromChapter(Chapter chapter){
        if(chapter==null){
            return null;
        }
        ReadChapter readChapter=new ReadChapter();
        readChapter.setBookId(chapter.getBookId());
        readChapter.setChapterId(chapter.getChapterId());
        readChapter.setChapterName(chapter.getChapterName());

        readChapter.setHtmlUrl(chapter.getHtmlUrl());
        readChapter.setUser_guard_flag(chapter.isUser_guard_flag());
        readChapter.setGuard_flag(chapter.isGuard_flag());

        readChapter.setSubscript_flag(chapter.getSubscript_flag());
        readChapter.setUser_subscript_flag(chapter.getUser_subscript_flag());
        readChapter.setChapter_coins(chapter.getChapter_coins());
        readChapter.setOriginalEnergy(chapter.getOriginalEnergy());
        readChapter.setRealEnergy(chapter.getRealEnergy());
        // The promotion coin value is derived from the word count through scaleByVipGrade, not
        // copied from chapter_coins; getSubscriptChapters in ChapterLoader uses the same
        // calculation when the value is zero.
        readChapter.setPromot_chapter_coins(AppConfigManager.getInstance().scaleByVipGrade(chapter.getWordCount()));
        return readChapter;
    }
}
