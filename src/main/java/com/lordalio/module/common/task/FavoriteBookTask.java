/*
 * Adds a book to, or removes it from, the user's favorites in the background and mirrors the
 * outcome into the local book table. doInBackground calls FavoriteRequest and logs analytics on
 * adds. On success it rewrites the stored fav flag, fav time and shelf count. onPostExecute then
 * posts BookFavoritedMessage and can show a toast. An optional progress dialog is shown before the
 * work and dismissed after it, each only while the host activity is not stopped.
 */
package com.lordalio.module.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixneren.gluepudding.core.ActivityStatusInterFace;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.FavoriteRequest;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmItemFields;
import com.lordalio.umeng.UmTracker;
import com.umeng.airec.RecAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteBookTask extends AsyncTask<String, Integer, Boolean> {
	
	private TipDialog progressDialog;
	private ReadBook book;
	/**
	 * True adds and false removes. It also picks the progress text and the result toast.
	 */
	private boolean favorite;
	private Context context;
	private String errorMsg;
	private boolean showResultToast = true;
	private boolean showProgress = true;
	private String pageName;

	/**
	 * This form shows progress but no result toast.
	 */
	public FavoriteBookTask(Context context, ReadBook book, boolean favorite, String pageName) {
		this(context, book, favorite, false,pageName);
	}

	public FavoriteBookTask(Context context, ReadBook book, boolean favorite,boolean showtoast,String pageName){
		this(context, book, favorite, showtoast, true,pageName);     //默认显示
	}
	public FavoriteBookTask(Context context, ReadBook book, boolean favorite,boolean showResultToast,boolean showProgress,String pageName) {
		this.context = context;
		this.book = book;
		this.favorite = favorite;
		this.showResultToast=showResultToast;
		this.showProgress = showProgress;
		this.pageName = pageName;
	}
 
	@Override
	protected Boolean doInBackground(String... params) {
		boolean result = false;
		String recommendDesc = null;
		// The optional first param is sent as the recommend description. With no params it is
		// null.
		if(params.length > 0){
			recommendDesc = params[0];
		}
		
		try {
			if (favorite) {
				result = FavoriteRequest.getInstance().addFavorite(book.getId(), recommendDesc);
				
				// Analytics is sent once the add request returns without throwing, whether it
				// returned true or false.
				JSONObject properties = new JSONObject();
				properties.put("bookId", book.getId());
				properties.put("bookName", book.getName());
				properties.put("traceId", UmTracker.getTraceId(book));
				properties.put("pageName", pageName);
				properties.put("traceInfo", UmTracker.getTraceId(book));
				properties.put("tags", UmItemFields.getTagWordsString(book));
				properties.put("sceneId", UmTracker.getSceneId(book));
				
				SensorsTracker.getInstance().trackEvent("bookFavored", properties);
				UmTracker.trackBookEventDefault(book, pageName, RecAgent.BHV_EVT_TYPE.collect, "108");
			} else {
				result = FavoriteRequest.getInstance().removeFavorite(book.getId(), recommendDesc);
			}
			
			if (result) {
				// book is replaced by the row written to the database, so the posted message
				// carries the stored shelf count.
				book = updateFavoriteState(favorite, book);
			}
		} catch (ErrorMsgException e) {
			errorMsg = e.getErrorMsg();
			// Numeric error texts are treated as codes. 10311 stores the book as favorited and
			// 10312 as not favorited, and both count as success. Other numeric codes and
			// non-numeric text leave result false.
			if (StringUtil.isNumeric(errorMsg)) {
				int error = Integer.parseInt(errorMsg);
				if (error == 10311) {
					book.setFav(1);
					book.setFavTime(System.currentTimeMillis());
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
					result=true;
				} else if (error == 10312) {
					book.setFav(0);
					book.setFavTime(0);
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
					result=true;
				}
			}else{
				result = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		if(showProgress){
			if (progressDialog == null) {
				progressDialog = new TipDialog(context, favorite ? "正在添加到收藏..." : " 正在取消收藏...");
			}

			// context must implement ActivityStatusInterFace or this cast throws. With a null
			// context the dialog is not shown.
			if (context != null && !((ActivityStatusInterFace) context).isActivityStopped()) {
				progressDialog.show();
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (showProgress) {
			if(context != null && !((ActivityStatusInterFace) context).isActivityStopped() && progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
		if(result) {
			EventBus.getDefault().post(new BookFavoritedMessage(book,favorite));
			if (showResultToast){
				if (favorite){
					ToastUtil.showShortToast(context, "作品成功添加到收藏!");
				}else{
					ToastUtil.showShortToast(context, "取消收藏成功!");
				}
			}
		}else {
			// Only non-numeric messages are shown to the user. Numeric codes fail silently.
			if (StringUtil.isNotBlank(errorMsg)) {
				if (!StringUtil.isNumeric(errorMsg)) {
					ToastUtil.showShortToast(context, errorMsg);
				}
			}
		}
	}


	/**
	 * Reads the stored row for the book and moves its shelf count by one, clamped at zero: a
	 * stored 5 becomes 6 on add, and a stored 0 stays 0 on remove. The fav flag and time are set
	 * on the same object before it is written back and returned. The time is now on add and 0 on
	 * remove.
	 */
	private ReadBook updateFavoriteState(boolean favorite,ReadBook data) {
		long favTime = 0;
		if (favorite){
			favTime = System.currentTimeMillis();
		}else{
			favTime = 0;
		}
		ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(data.getId());
		long bookShelfCount = 0;
		if (book!=null){
		    bookShelfCount = book.getBookShelfCount();
			if (favorite){
				bookShelfCount = bookShelfCount+1;
			}else{
				bookShelfCount = bookShelfCount-1;
			}
			if (bookShelfCount < 0){
				bookShelfCount = 0;
			}
			book.setFav(favorite ? 1 : 0);
			book.setFavTime(favTime);
			book.setBookShelfCount(bookShelfCount);
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
			return book;
		}
		// With no stored row the count starts from 0, so it becomes 1 on add and 0 on remove. The
		// passed-in book itself is then written and returned.
		bookShelfCount = 0L;

		if (favorite){
			bookShelfCount = bookShelfCount+1;
		}else{
			bookShelfCount = bookShelfCount-1;
		}
		if (bookShelfCount < 0){
			bookShelfCount = 0;
		}

		data.setFav(favorite ? 1 : 0);
		data.setFavTime(favTime);
		data.setBookShelfCount(bookShelfCount);
		DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(data);
		return data;
	}
}
