/*
 * Asks the server which favorited books have new releases and records their release times locally.
 * The callback parses the books array into BookUpdate items and passes each one to the book DAO's
 * UpdateReleasetime. It counts the calls that return true and posts a single
 * FavoriteBookChaptersUpdateMessage only when that count is above zero. getFavrotedBookUpdated
 * does not pass on the Boolean the callback returns, so callers learn of changes only through the
 * event.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.book.BookUpdate;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.message.read.FavoriteBookChaptersUpdateMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavBookUpdateJAO extends NetworkBaseJAO{
	//自己收藏的书更新操作
	private static FavBookUpdateJAO instance;

	private FavBookUpdateJAO() {
	}

	/**
	 * The instance is created with double-checked locking: the lock is taken only while no
	 * instance exists yet.
	 */
	public static FavBookUpdateJAO getInstance() {
		if (instance == null) {
			synchronized (FavBookUpdateJAO.class) {
				if (instance == null) {
					instance = new FavBookUpdateJAO();
				}
			}
		}
		return instance;
	}
	//自己收藏的书
	public void getFavrotedBookUpdated() throws ErrorMsgException {
		ServerRequestWrapper request=new ServerRequestWrapper();
		request.setAction(TangYuanAPI.FAVBOOK_UPDATE);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		simpleJsonRequest(request, new SimpleJsonParse<Boolean>() {

			@Override
			public Boolean parseJson(JSONObject data) throws ErrorMsgException {
				List<BookUpdate> bookUpdated = null;
				boolean hasUpdate = false;
				try {
					JSONArray books = data.getJSONArray("books");
					// An empty array leaves bookUpdated null, so no database work or event
					// follows.
					if (books != null && books.length()>0) {
						hasUpdate = true;
						bookUpdated = new ArrayList<BookUpdate>();
						for(int i = 0;i<books.length();i++){
							BookUpdate update=new BookUpdate();
							JSONObject obj=books.getJSONObject(i);
							update.bookid=obj.getString("id");
							update.release_time_value=obj.getLong("release_time_value");
							bookUpdated.add(update);
						}
					}
				} catch (JSONException e) {
					// A JSON error stops the method before any database write, because the updates
					// run only after the whole array has parsed.
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				if (bookUpdated != null) {
					int updateCount = 0;
					for(final BookUpdate update:bookUpdated){
						if (DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao()
								.UpdateReleasetime(update)) {
							updateCount++;
						}
					}
					// For example, three updates of which the DAO accepts one post a single
					// message, not one per book.
					if (updateCount > 0) {
						EventBus.getDefault().post(
								new FavoriteBookChaptersUpdateMessage());
					}
				}
				return hasUpdate;
			}
		});
	}
	
}
