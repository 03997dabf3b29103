/*
 * Brings a book's local chapter data in line with the server. syncChapters loads the book record,
 * fetching and storing it from the server when it is absent. It asks the server for chapter
 * changes since the stored directory sync date and saves the published chapter ids. It removes
 * cached rows and files for updated or deleted chapters, then loads info for published chapters
 * not yet cached and stores it. autoSubscribe separately removes cached files of flagged chapters
 * missing from the server's subscribed list, and both methods parse bookId with Integer.parseInt,
 * so a non-numeric id throws NumberFormatException.
 */
package com.lordalio.module.read.util;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.content.bean.ReadBookChangedChapters;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.ReadBookDao;
import com.lordalio.content.db.dao.ReadChapterDao;
import com.lordalio.content.db.model.BookRead;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookChapterSyncer {
	
	private ReadChapterDao<ReadChapter, Integer> chapterDao;

	private ReadBookDao<ReadBook, Integer> bookDao;
	
	private String bookId;
	
	
	public BookChapterSyncer(String bookId) {
		this.bookId = bookId;
		bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao();
		chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao();
	}
	
	public ReadBookChangedChapters syncChapters(boolean needContent) throws ErrorMsgException {
		BookRead book = bookDao.getBookByID(bookId);//获得对象就是bookRead
		if(book == null){//如果本地没有book信息，就从服务器下载下来，转换为book对象，然后插入到本地数据库
			book = ReadRequest.getInstance().loadBook(bookId);
			if(book != null){
				// A newly fetched book starts from sync date 0, which is what the server request
				// below receives.
				book.setLastDirectorySyncDate(0);
				((ReadBookDao) bookDao).insertOrUpdateBookInfo(book, book.isbookFav());
			}
		}
		if(book != null){//参数（bookid,本地bookinfo中保存的目录最大修改时间,book对象中保存的章节id对象）
			ReadBookChangedChapters bookChapters = ReadRequest.getInstance().syncBookChapters(bookId, book.getLastDirectorySyncDate(), book.getChapterids());
			List<Integer> chapters = bookChapters.getPublishedChapterIds();//返回服务器的新书目录信息
			// The same published list is the input to the uncached-chapter lookup below.
			bookDao.updateBookChapterIds(Integer.parseInt(bookId), chapters);//保存已经发布的章节到本地数据库bookinfo表中，第一个参数是书籍id
			List<Integer> updatedChapterIds = bookChapters.getUpdatedChapterIds();
			// Updated chapters lose both their table rows and their files before the uncached
			// lookup below runs.
			if(updatedChapterIds!=null && updatedChapterIds.size() > 0){
				//删除缓存的更新的新书章节
				chapterDao.deleteChapters(Integer.parseInt(bookId),updatedChapterIds);
				deleteChapterFiles(Integer.parseInt(bookId), updatedChapterIds);
			}
			List<Integer> deletedChapterIds = bookChapters.getDeletedChapterIds();
			if(deletedChapterIds!=null && deletedChapterIds.size() > 0){
				//删除缓存的已删除的章节
				chapterDao.deleteChapters(Integer.parseInt(bookId),deletedChapterIds);
				deleteChapterFiles(Integer.parseInt(bookId), deletedChapterIds);
			}
			//根据数据库缓存的章节信息，找到没有缓存起来的章节id，然后再请求服务器获取章节信息
			List<Integer> uncachedChapterId = chapterDao.getUncachedChapterId(Integer.parseInt(bookId), chapters);
			List<ReadChapter> chapterList = ReadRequest.getInstance().loadChaptersInfo(Integer.parseInt(bookId),uncachedChapterId,needContent);
			//更新插入最新章节信息到数据库缓存中
			chapterDao.insertOrUpdateServerChapterList(chapterList);
			return bookChapters;
		}else{
			// Null only when the book is neither stored locally nor returned by the server.
			return null;
		}
	}
	public void autoSubscribe(List<ReadChapter> chapterList) throws ErrorMsgException {
		BookRead book = bookDao.getBookByID(bookId);
		// Runs only when the book's subscript_flag is 1 and the user's auto-subscribe flag is set;
		// otherwise nothing happens.
		if(book!=null&&book.getSubscript_flag()==1&& book.isUser_auto_subscript()){
			HashMap<String, String> subChapters = ReadRequest.getInstance().loadSubscribedChapterIds(bookId);
			List<Integer> ids = new ArrayList<Integer>();
			for(int i=0;i<chapterList.size();i++){
				ReadChapter chapter = chapterList.get(i);
				if(chapter.getSubscript_flag()==1){
					// Subscribed ids come back as string keys, so a chapter with flag 1 whose id
					// is absent is collected for removal.
					String value = subChapters.get(chapter.getChapterId());
					if(value==null){
						ids.add(Integer.parseInt(chapter.getChapterId()));
					}
				}
			}
			if(ids.size()>0){
				// Only the cached files are deleted here; the chapter table rows stay.
				deleteChapterFiles(Integer.parseInt(bookId), ids);
			}
		}
	}

	//删除章节的缓存文件目录
	private void deleteChapterFiles(int bookId, List<Integer> ids) {
		for(int i = 0; i<ids.size(); i++){
			String dirpath = PathUtil.getChapterDirPath(String.valueOf(bookId),String.valueOf(ids.get(i)));
			FileUtil.deleteFiles(new File(dirpath));//删除文件以及目录内所有的子目录下文件，所有文件
		}
	}

}
