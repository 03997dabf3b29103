/*
 * Adds or removes a book from favourites. doFav starts a FavoriteTask that calls BookSync behind a
 * progress dialog, then broadcasts through MessageManager, updates the local book info table,
 * shows a toast and reports success to the OperHandler. tempCallback holds state shared by the
 * public methods and the task: it maps a book id to the callback id given to the three-argument
 * doFav. The task reads that entry for the request and the broadcast, then removes it. isFav
 * answers from the local database only.
 */
package com.lordalio.module.reader.handle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.execption.TokenIdExpiredException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.jsonRequest.BookSync;
import com.lordalio.module.common.AsyncTaskWithProgressDialog;
import com.lordalio.module.login.AccountLoginActivity;
import com.lordalio.util.Tools;

import java.util.Hashtable;

public class ReadOperHandler {
	private OperHandler handler = null;
	private Context context;
	/**
	 * Holds one entry per book id, so a second pending request for the same book overwrites the
	 * earlier callback id.
	 */
	private Hashtable<String,String> tempCallback = new Hashtable<String,String>();
	public ReadOperHandler(OperHandler operHandler,Context contex) {
		this.handler = operHandler;
		this.context = contex;
	}
	
	
	public void doFav(boolean isFav,ReadBook book,String callbackid) {
		tempCallback.put(book.getId(), callbackid);
		new FavoriteTask(isFav,book).execute(book);
	}
	public void doFav(boolean isFav,ReadBook book) {
		new FavoriteTask(isFav,book).execute(book);
	}
	/**
	 * A book with no local record counts as not favourited.
	 */
	public boolean isFav(String bookID) {
		ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookID);
		if (book == null) {
			return false;
		} else {
			return book.isbookFav();
		}
	}
	public interface OperHandler {
		void handler(boolean isFav,String bookId);
	}
	
	
	private class FavoriteTask extends AsyncTaskWithProgressDialog<ReadBook> {
		
		private boolean isAdd = false;
		private boolean isSuccess = false;
		String errMsg = "";
		private ReadBook book = null;
		public FavoriteTask(boolean isAdd,ReadBook book) {
			super(context, (isAdd ? " 正在添加到收藏.." : " 正在取消收藏.."),
					true,true);
			this.isAdd = isAdd;
			this.isSuccess = false;
			this.book = book;
		}

		@Override
		public boolean doWork(ReadBook... data) {
			// On the add path, an ErrorMsgException carrying a numeric code is parsed. Code 10311
			// counts as success and the book is saved locally as favourited with the current time.
			// Code 10401 opens login and fails. Any other code leaves isSuccess false, because the
			// BookSync call never returned a value.
			if (isAdd) {
				try {
					isSuccess = BookSync.addBookFav(book,tempCallback.get(book.getId()));
				} catch (ErrorMsgException e) {
					e.printStackTrace();
					errMsg = e.getErrorMsg();
					if(Tools.isNumeric(errMsg)){
						int code = Integer.parseInt(errMsg);
						switch(code){
							case 10311:
								isSuccess = true;
								book.setFav(1);
								book.setFavTime(System.currentTimeMillis());
								DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
								break;
							case 10401:
								relogin();
								isSuccess = false;
								break;
						}
					}else{
						isSuccess = false;
					}
				} catch (TokenIdExpiredException e) {
					e.printStackTrace();
					isSuccess = false;
					errMsg = "用户ID失效！";
				}
			} else {
				try {
					// Removal has no code handling; every error fails with the exception's
					// message.
					isSuccess = BookSync.removeFav(book,tempCallback.get(book.getId())+"");
				} catch (ErrorMsgException e) {
					e.printStackTrace();
					errMsg = e.getErrorMsg();
					isSuccess = false;
				} catch (TokenIdExpiredException e) {
					e.printStackTrace();
					isSuccess = false;
					errMsg = "用户ID失效！";
				}	
			}
			return isSuccess;
		}

		@Override
		public void doProcessOk() {
			// The record is reloaded from the database so the broadcast carries the stored state.
			// The callback id, if there is one, goes into the message bundle and is removed so
			// that it is delivered only once.
			ReadBook r = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(book.getId());	
			String callbackid = tempCallback.get(book.getId());
			Bundle bundle = null;
			if(callbackid != null) {
				bundle = new Bundle();
				bundle.putString("callbackid", callbackid);
				tempCallback.remove(book.getId());
			}	
			if (isAdd) {
				Message msg = Message.obtain();	
				if(bundle != null) {
					msg.setData(bundle);
				}
				// favorite added
				msg.what = 134217729;
				msg.obj = r;
				MessageManager.getInstance().broadcast(msg);
				msg.recycle();
			} else {
				Message msg = Message.obtain();
				if(bundle != null) {
					msg.setData(bundle);
				}
				// favorite removed
				msg.what = 134217730;
				msg.obj = r;
				MessageManager.getInstance().broadcast(msg);
				msg.recycle();
			}
			// Only on success is the favourite time set (the current time on add, 0 on remove),
			// saved, and reported to the OperHandler.
			if (isSuccess) {
				if (isAdd) {
					Toast.makeText(context, "作品成功添加到收藏!", Toast.LENGTH_SHORT)
							.show();
					r.setFavTime(System.currentTimeMillis());
					DatabaseHelper.getInstance().getTangYuanDatabase()
							.getBookInfoDao().insertOrUpdateBookInfo(r,true);

				} else {
					Toast.makeText(context, "取消收藏成功!", Toast.LENGTH_SHORT).show();
					r.setFavTime(0);
					DatabaseHelper.getInstance().getTangYuanDatabase()
							.getBookInfoDao().insertOrUpdateBookInfo(r,false);
				}
				handler.handler(isAdd,book.getId());
			}
		}

		@Override
		public void doProcessFailed() {
			// A numeric errMsg, such as a server code from doWork, produces no toast; an empty one
			// is replaced by a default failure text.
			if(!Tools.isNumeric(errMsg)){
				if(StringUtil.isEmpty(errMsg)){
					if (isAdd) {
						errMsg = "作品添加到收藏失败!";
					} else {
						errMsg = "取消收藏失败!";
					}
				}

				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
				
				if (isSuccess) {
					handler.handler(isAdd,book.getId());
				}
			}
			
			
		}
		
		/**
		 * Starts the login screen from the stored context; nothing happens when the context is
		 * null.
		 */
		public void relogin(){	
			/**登录*/
			if(context != null) {
				Intent intent = new Intent(context, AccountLoginActivity.class);
				context.startActivity(intent);
			}
		}
	}
}
