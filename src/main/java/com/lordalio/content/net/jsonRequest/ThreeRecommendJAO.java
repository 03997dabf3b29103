/*
 * Client for the weekly three-book recommendation feature. It loads the current recommendation
 * with its timing values and book list, downloads a book's cover image with cookies attached, and
 * sends a favourite request for a book. Each method builds a ServerRequestWrapper and passes it to
 * an inherited request or download helper.
 */
package com.lordalio.content.net.jsonRequest;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.book.BookThree;
import com.lordalio.content.bean.book.Three;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.BookJSONHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeRecommendJAO extends NetworkBaseJAO{
	//本周力荐
	private static final String API_THREE_BOOKS = "http://api.storyapp.example/recommend/three.json";
	/**喜欢本书*/
	private static final String API_TRHEE_LIKE = "http://api.storyapp.example/user/favor/%1$s.json";
	
	/**
	 * 本周力荐
	 * @return
	 * @throws ErrorMsgException
	 */
	public Three getTodayThree() throws ErrorMsgException {
		// Fills a Three from the data object: show, server and next-show times plus id as ints,
		// then one BookThree per book_infos element parsed by BookJSONHandle. A missing book_infos
		// or other required key ends in the parse-error exception.
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_THREE_BOOKS);
		requestWrapper.setParams(null);
		final Three three = new Three();
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try {
					JSONObject data = jsonObject.getJSONObject("data");
					if(data != null) {
						three.setShowTime(JSONUtil.getInt(data, "show_time_value"));
						three.setServerTime(JSONUtil.getInt(data, "server_time_value"));
						three.setNextShowTime(JSONUtil.getInt(data, "next_show_time_value"));
						three.setId(JSONUtil.getInt(data, "id"));
						JSONArray books = data.getJSONArray("book_infos");
						if(books != null) {
							List<BookThree> bookList = new ArrayList<BookThree>();
							for(int i=0; i<books.length(); i++) {
								// Each element is cast directly, so book_infos must hold only
								// objects.
								JSONObject bookObj = (JSONObject)books.get(i);
								BookThree book = BookJSONHandle.parseBookThree(bookObj);
								bookList.add(book);
							}
							three.setRecommendBooks(bookList);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("解析数据出错！");
				}
			}
		});
		return three;
	}

	public File downloadBookConver(String converUrl,
			String saveDir, String fileName) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(converUrl);
		requestWrapper.setParams(null);
		// ATTACH sends the stored cookies with the cover request.
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		try {
			return download(requestWrapper, saveDir, fileName);
		} catch (ErrorMsgException e) {
			throw new ErrorMsgException("下载文件出错！");
		}
	}
	
	/**
	 * 喜欢此书
	 * @param bookId 要喜欢的书
	 * @return
	 */
	public boolean likeThisBook(int bookId){
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// The int id fills the single placeholder, e.g. bookId 42 gives .../user/favor/42.json.
		requestWrapper.setAction(String.format(API_TRHEE_LIKE, bookId));
		requestWrapper.setParams(null);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		try {
			Boolean result = simpleJsonRequest(requestWrapper, new SimpleJsonParse<Boolean>(){
				@Override
				public Boolean parseJson(JSONObject data){
					return true;
				}
			});
			return Boolean.TRUE.equals(result);
		} catch (ErrorMsgException e) {
			return false;
		}
	}
}
