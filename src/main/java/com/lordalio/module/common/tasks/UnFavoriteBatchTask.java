/*
 * Removes a batch of books from the favorites on the server, then mirrors the change in the local
 * book table and posts one unfavorited event. The constructor copies the given list, so later
 * changes by the caller do not alter the batch. An error message from the server is toasted
 * through the base class's weak context reference.
 */
package com.lordalio.module.common.tasks;

import android.content.Context;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.FavoriteJAO;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.module.common.CommonAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UnFavoriteBatchTask extends CommonAsyncTask<Void, Void, Boolean> {

	String errMsg;
	List<ReadBook> list;
	public UnFavoriteBatchTask(Context context,List<ReadBook> list) {
		super(context,true);
		this.list=new ArrayList<ReadBook>(list.size());
		this.list.addAll(list);
	}
	
	@Override
	protected Boolean doInBackground(Void... voids) {
		boolean success = false;
		try {
			success = FavoriteJAO.getInstance().unFavBookBatch(list);
		} catch (ErrorMsgException e) {
			errMsg = e.getErrorMsg();
		}
		return success;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		
		// The toast depends on the stored message, not on the result; a false result without an
		// exception shows nothing.
		if(errMsg != null){
			Toast.makeText(contextWeakReference.get(), errMsg, Toast.LENGTH_SHORT).show();
		}
		
		if(success){
			for(int index=0;index<list.size();index++){
				ReadBook book=list.get(index);
				updateBookStatus(false, book);
			}
			// Posted once, after every book in the batch is updated, with a null book and a false
			// favorite flag.
			EventBus.getDefault().post(new BookFavoritedMessage(null, false));
		}
	}

	
	/**
	 * Returns the stored book. A book already in the database keeps its row and gets its shelf
	 * count changed by one, clamped at zero: when unfavoriting, a count of 5 becomes 4 and 0 stays
	 * 0. A book missing from the database is stored from the given object with a count of 1 when
	 * favorited, or 0 otherwise. Unfavoriting also resets the favorite time to 0.
	 */
	private ReadBook updateBookStatus(boolean favorited,
			ReadBook defaultValue) {
		long curTimestamp = 0;
		int isFav = 0;
		long favCount = 0L;

		isFav = favorited ? 1 : 0;
		curTimestamp = favorited ? System.currentTimeMillis() : 0L;
		ReadBook removeBook=DatabaseHelper.getInstance().getTangYuanDatabase()
				.getBookInfoDao().getBookByID(defaultValue.getId());
		
		if (removeBook != null) {
			
			favCount = removeBook.getBookShelfCount();
			
			favCount = favorited ? favCount + 1 : favCount - 1;

			favCount = Math.max(favCount, 0);

			removeBook.setFav(isFav);

			removeBook.setFavTime(curTimestamp);
			removeBook.setBookShelfCount(favCount);
			
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(removeBook);
		} else {
			favCount = favorited ? favCount + 1 : favCount - 1;

			favCount = Math.max(favCount, 0);
			
			defaultValue.setFav(isFav);

			defaultValue.setFavTime(curTimestamp);
			defaultValue.setBookShelfCount(favCount);
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(defaultValue);
			removeBook=defaultValue;
		}
		
		return removeBook;
	}
}
