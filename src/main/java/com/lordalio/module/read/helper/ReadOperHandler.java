/*
 * Adds a book to, or removes it from, the user's favourites on the server from the reading screen,
 * then mirrors the result in the local book database and reports it. doFav starts a doFavTqsk with
 * a progress dialog. When a callback id is given, it is parked in tempCallback under the book id
 * so the task can send it with the request and later attach it to the JSBookFavoritedMessage
 * posted on EventBus. On success, the OperHandler passed to the constructor is called with the new
 * state, and isFav reads the stored state back from the database.
 */
package com.lordalio.module.read.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.execption.TokenIdExpiredException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.BookSync;
import com.lordalio.message.jscallback.JSBookFavoritedMessage;
import com.lordalio.module.common.AsyncTaskWithProgressDialog;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

/**
 * 阅读界面 关于收藏操作的一些处理
 */
public class ReadOperHandler {

	/**
	 * 回调操作
	 *
	 */
	public interface OperHandler {
		public void handler(boolean isFav, String bookId);
	}

	private OperHandler handler = null;
	/**
	 * Holds callback ids keyed by book id. A second call for the same book before the first
	 * finishes overwrites the earlier id.
	 */
	private Hashtable<String, String> tempCallback = new Hashtable<String, String>();
	private Context context;

	/**
	 * 构造函数
	 */
	public ReadOperHandler(OperHandler operHandler, Context contex) {
		handler = operHandler;
		this.context = contex;
	}

	/**
	 * 处理收藏,取消收藏
	 */
	public void doFav(boolean isFav, ReadBook book, String callbackid) {
		// 保存回调ID
		tempCallback.put(book.getId(), callbackid);
		// 操作
		new doFavTqsk(isFav, book).execute(book);
	}

	/**
	 * 处理收藏,取消收藏
	 */
	public void doFav(boolean isFav, ReadBook book) {
		// 操作
		new doFavTqsk(isFav, book).execute(book);
	}

	/**
	 * 是否收藏
	 */
	public boolean isFav(String bookID) {
		// A book absent from the local database counts as not favourited.
		ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookID);
		return book == null ? false : book.isbookFav();
	}

	/***
	 * 保存收藏操作
	 */
	private class doFavTqsk extends AsyncTaskWithProgressDialog<ReadBook> {
		private boolean isFav = false;
		private boolean isSuccess = false;
		String errMsg = "";
		private ReadBook book = null;

		public doFavTqsk(boolean isFav, ReadBook book) {
			super(context, isFav ? " 正在添加到收藏.." : " 正在取消收藏..", true, true);
			this.isFav = isFav;
			this.isSuccess = false;
			this.book = book;
		}

		@Override
		public boolean doWork(ReadBook... data) {
			// 添加收藏
			if (isFav) {
				try {
					// The local row is updated only when the server accepts, and it is stamped
					// with the current time as its favourite time.
					isSuccess = BookSync.addBookFav(book, tempCallback.get(book.getId()));
					if (isSuccess) { // 更新到手机数据库
						DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updateBookFavoriteStatus(book.getId(), true, System.currentTimeMillis());
					}
				} catch (ErrorMsgException e) {
					e.printStackTrace();
					errMsg = e.getErrorMsg();
					// Numeric messages are server codes. Code 10311 is taken as success and the
					// whole book is written locally as favourited, while 10401 opens the login
					// screen. Any other code leaves isSuccess false, and being numeric, it is not
					// shown by doProcessFailed.
					if (StringUtils.isNumeric(errMsg)) {
						int code = Integer.parseInt(errMsg);
						switch (code) {
						case 10311: // 此书籍已收藏
							isSuccess = true;
							book.setFav(1);
							book.setFavTime(System.currentTimeMillis());
							DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
							break;
						case 10401: // 会话过期
							relogin();
							isSuccess = false;
							break;
						}
					}else{
						isSuccess=false;
					}
				} catch (TokenIdExpiredException e) {
					e.printStackTrace();
					isSuccess = false;
					errMsg = "用户ID失效！";
				}
			} else {
				try {
					// Appending an empty string turns a missing callback id, when doFav was called
					// without one, into the text "null".
					isSuccess = BookSync.removeFav(book, tempCallback.get(book.getId()) + "");
					if (isSuccess) { // 更新本地数据库 取消收藏
						DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updateBookFavoriteStatus(book.getId(), false, 0l);
					}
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
			// The id is removed once read, so a later doFav for the same book without an id does
			// not pick it up. The bundle stays null when no id was stored.
			String callbackid = tempCallback.get(book.getId());
			Bundle bundle = null;
			if (callbackid != null) {
				bundle = new Bundle();
				bundle.putString("callbackid", callbackid);
				tempCallback.remove(book.getId());
			}
			if (isSuccess) {
				if (isFav) {
					Toast.makeText(context, "作品成功添加到收藏!", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new JSBookFavoritedMessage(true, bundle));
				} else {
					Toast.makeText(context, "取消收藏成功!", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new JSBookFavoritedMessage(false, bundle));
				}
				handler.handler(isFav, book.getId()); // 回调
			}
		}

		@Override
		public void doProcessFailed() {
			// Numeric codes get no toast here. An empty non-numeric message falls back to a
			// default text matching the direction, and the callback still runs if isSuccess was
			// set.
			if (!StringUtils.isNumeric(errMsg)) {
				if (StringUtil.isEmpty(errMsg)) {
					if (isFav) {
						errMsg = "添加收藏失败!";
					} else {
						errMsg = "取消收藏失败!";
					}
				}
				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
				if (isSuccess) {
					handler.handler(isFav, book.getId()); // 回调
				}
			}
		}

		/**
		 * 重新登录
		 *
		 */
		public void relogin() {
			if (context != null) {
				Intent intent = new Intent(context, AccountLoginActivity.class);
				context.startActivity(intent);
			}
		}

	}

}
