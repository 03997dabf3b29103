/*
 * Removes a batch of books from the user's favorites. The server is told first, in the background.
 * Only when the server reports success is each book's local database row marked unfavorited and a
 * BookFavoritedMessage posted. A server error message is shown as a toast.
 */
package com.lordalio.module.common.task;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.FavoriteRequest;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 批量删除收藏
 */
public class BatchUnfavoriteTask extends ActivityAsyncTask<Void, Void, Boolean> {
	List<ReadBook> books;
	String errorMsg;
	
	public BatchUnfavoriteTask(Context context, List<ReadBook> books) {
		super(context, true);
		// The books are copied into a private list, so later changes to the caller's list do not
		// alter what is sent or updated.
		this.books = new ArrayList<ReadBook>(books.size());
		this.books.addAll(books);
	}
	
	/**
	 * 更新本地数据库中书籍的收藏状态
	 * @param isFavorited
	 * @param book
	 * @return ReadBook
	 */
	private ReadBook updateFavoriteState(boolean isFavorited, ReadBook book) {
		// Stays 0 when unfavoriting, so the stored favorite time is cleared.
		long now = 0;
		if (isFavorited) {
			now = System.currentTimeMillis();
		} 
		
		ReadBook oldBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(book.getId());
		if (oldBook != null) {
			long newFavoriteCount = oldBook.getBookShelfCount();
			// Adjusts the stored shelf count by one and clamps it at zero: on unfavorite, 5
			// becomes 4, while 0 stays 0 instead of going to -1.
			newFavoriteCount += isFavorited?1:-1;
			newFavoriteCount = (newFavoriteCount >= 0?newFavoriteCount:0);
			oldBook.setFav(isFavorited ? 1 : 0);
			oldBook.setFavTime(now);
			oldBook.setBookShelfCount(newFavoriteCount);
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(oldBook);
			return oldBook;
		} else {
			// With no local row the count starts from nothing, so favoriting gives 1 and
			// unfavoriting gives -1, which is clamped to 0.
			long newFavoriteCount = isFavorited?1:-1;
			newFavoriteCount = (newFavoriteCount >= 0?newFavoriteCount:0);
			book.setFav(isFavorited ? 1 : 0);
			book.setFavTime(now);
			book.setBookShelfCount(newFavoriteCount);
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
			return book;
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		try {
			return FavoriteRequest.getInstance().syncBookIds(books);
		} catch (ErrorMsgException e) {
			errorMsg = e.getErrorMsg();
		}
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		
		if (errorMsg != null) {
			ToastUtil.showShortToast(contextWeakReference.get(), errorMsg);
		}
		
		// 同步到本地数据库
		if (success) { 		// 服务端删除成功，更新本地收藏状态
			for (int i = 0; i < books.size();++i) {
				updateFavoriteState(false, books.get(i));
			}
			EventBus.getDefault().post( new BookFavoritedMessage(null, false));
		}
		
	}

}
