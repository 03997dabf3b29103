/*
 * Keeps the local book table in step with the user's favorites by filling in favorited books that
 * have not yet been downloaded. The service fetches the favorite ids from the server and asks the
 * book DAO which of them are missing. It then stores those books, either through a single
 * bookshelf request or through one request per book. An ErrorMsgException from any request only
 * prints its stack trace, and books already stored before the failure stay stored.
 */
package com.lordalio.module.bookshlef;

import android.app.IntentService;
import android.content.Intent;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.FavoriteRequest;
import com.lordalio.content.net.request.ReadRequest;

import java.util.ArrayList;
import java.util.List;

public class FavoriteUpdateBookService extends IntentService{


	public FavoriteUpdateBookService() {
		super("FavoriteUpdateBookService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			List<String> list = FavoriteRequest.getInstance().getFavoriteBookIds();
			ArrayList<String> bookids = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getNotYetDownloadFavBookids(list);
			if (bookids != null && bookids.size() > 0){
				// When every favorite is missing (for example 12 ids and 12 missing), one
				// bookshelf page of up to 200 books replaces per-book requests, then the method
				// returns.
				if(list.size() == bookids.size()){
					Pagination<ReadBook> pagination = FavoriteRequest.getInstance().getBookshelfPage(0, 200);
					if(pagination != null){
						List<ReadBook> books = pagination.getDataset();
						if(books != null){
							DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(books);
						}
					}
					return;
				}
				ArrayList<ReadBook> books = new ArrayList<ReadBook>();
				// Only some favorites are missing, so each is loaded on its own and all are
				// written in one DAO call after the loop.
				for (int i = 0; i < bookids.size(); i++) {
					String bookid = bookids.get(i);
					ReadBook book = ReadRequest.getInstance().loadBook(bookid);
					books.add(book);
				}
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(books);
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
	}

	
}
