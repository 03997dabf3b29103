/*
 * Fetches favourite-book updates from the server with the session cookie attached and writes each
 * returned release time into the local book database. The parser collects id and
 * release_time_value pairs only when the response code is 0. It writes each pair through the book
 * info DAO and broadcasts a MessageManager message when at least one write reports an update, so
 * observers can refresh. FavBookUpdateService calls getUpdateList on its periodic run.
 */
package com.lordalio.module.bookshlef;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.book.BookUpdate;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.NetworkBaseJAO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavBookUpdateJao extends NetworkBaseJAO{

	public FavBookUpdateJao()
	{
		
	}

	
	
	public void getUpdateList() throws ErrorMsgException
	{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.FAVBOOK_UPDATE);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				BookUpdate update;
				try {
					int code = jsonObject.getInt("code");
					ArrayList<BookUpdate> tempbooks = new ArrayList<BookUpdate>();
					// Any non-zero code leaves tempbooks empty, so nothing is written and no
					// broadcast is sent.
					if(0 == code)
					{
						JSONObject dataobj = jsonObject.getJSONObject("data");
						if(dataobj != null)
						{
							JSONArray books = dataobj.getJSONArray("books");
							if(books != null && books.length()>0)
							{
								int length = books.length();
								for(int i=0;i<length;i++)
								{
									update = new BookUpdate();
									JSONObject temp = books.getJSONObject(i);
									update.bookid = temp.getString("id");
									update.release_time_value = temp.getLong("release_time_value");
									tempbooks.add(update);
								}
							}
						}
					}	
					// Counts only the books for which UpdateReleasetime returns true, so a
					// response that changes nothing triggers no notification.
					int updatecount = 0;
					for(BookUpdate temp : tempbooks)
					{
						if(DatabaseHelper.getInstance().getTangYuanDatabase(
								).getBookInfoDao().UpdateReleasetime(temp)){
							updatecount++;
						}
					}
					if(updatecount > 0)
					{
						MessageManager.getInstance().broadcast(12648450);
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	

}
