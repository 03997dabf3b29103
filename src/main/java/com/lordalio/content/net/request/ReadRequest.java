/*
 * Wraps the reader's server calls: it fetches book details, chapter metadata and subscription
 * state, downloads chapter HTML and attachment files, and posts sharing, subscription,
 * reading-time and VIP-history reports. Each public method builds a ServerRequestWrapper (action
 * URL, HTTP method, form params) and hands it to an inherited helper (requestObject, requestList,
 * requestInto, requestSuccess or downloadFile), usually with an anonymous mapper that turns the
 * response JSON into beans. Some mappers also write to the local database or start a service while
 * parsing, so a successful call can change local state as well. Callers reach it through the
 * single instance returned by getInstance.
 */
package com.lordalio.content.net.request;

import android.content.Intent;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.ReadBookChangedChapters;
import com.lordalio.content.bean.Statistics;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.ReadChapterDao;
import com.lordalio.content.json.BookParser;
import com.lordalio.content.json.PumpkinParser;
import com.lordalio.content.json.UserJsonParser;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.message.reader.ReaderMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadRequest extends ApiRequestBase{
	private static ReadRequest instance = null;

	private ReadRequest() {

	}

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both passed the first check from each constructing one.
     */
    public static ReadRequest getInstance() {
        if (instance == null) {
            synchronized (ReadRequest.class) {
                if (instance == null) {
                    instance = new ReadRequest();
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns the chapter ids the user has subscribed to in a book, as map keys with empty-string
     * values, so the map serves as a lookup set. Only a response with code 0 and non-null data is
     * read; any other response yields an empty map.
     */
    public HashMap<String, String> loadSubscribedChapterIds(String bookId) throws ErrorMsgException {
    	final HashMap<String, String> subscribedChapterIds = new HashMap<String, String>();
    	
    	ServerRequestWrapper reqBody = new ServerRequestWrapper();
		reqBody.setHttpMethod(HttpRequestMethod.GET);
		reqBody.setAction(String.format(ApiUrls.subscriptChapters, bookId));
		
		requestInto(reqBody, new JsonObjectConsumer() {
			@Override
			public void accept(JSONObject obj) throws ErrorMsgException {
				try {
					if (obj.getInt("code") == 0 && !obj.isNull("data")) {
						// Besides filling the map, each listed id has its user-subscribed flag set
						// to 1 in the local chapter table, so the local cache matches the server.
						ReadChapterDao<ReadChapter, Integer> dao = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao();
						
						JSONArray jsonIds = obj.getJSONObject("data").getJSONArray("chapter_ids");
						int len = jsonIds.length();
						for (int i = 0; i < len; i++) {
							// Ids are read via toString, so numeric and string JSON entries are
							// both accepted, but the local update needs the id to parse as an int.
							String chapterid = jsonIds.get(i).toString();
							if (!StringUtil.isEmpty(chapterid)) {
								subscribedChapterIds.put(chapterid, "");
								dao.updateChapterUser_Subscript_Flag(Integer.parseInt(chapterid), 1);
							}
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("解析数据错误");
				}
			}
		});
        // Returns whatever the consumer added by the time requestInto has finished.
        return subscribedChapterIds;
    }
    
    /**
     * Fetches the book list for the book's end page and parses each item with
     * BookParser.parseReadBook through requestList.
     */
    public List<ReadBook> loadReadBooks(String bookId) throws ErrorMsgException{
    	ServerRequestWrapper reqBody = new ServerRequestWrapper();
    	reqBody.setHttpMethod(HttpRequestMethod.GET);
    	reqBody.setAction(String.format(ApiUrls.recommendBooksInBookEnd, bookId));
    	
    	return this.requestList(reqBody, new DataMapper<ReadBook>() {
			@Override
			public ReadBook parse(JSONObject data) throws ErrorMsgException {
				return BookParser.parseReadBook(data);
			}
		});
    }
    
    
	/**
	 * Streams a chapter file from the server and writes it under fileDir/fileName, returning the
	 * file FileUtil produced. A null stream, any read or write failure, or a failure while closing
	 * the stream all become ErrorMsgException.
	 */
	private File downloadChapterFile(ReadChapter chapterInfo, ServerRequestWrapper reqeustWrapper, String fileDir,
			String fileName) throws ErrorMsgException {
		InputStream inputStream = TangYuanNetworkService.getInstance().streamServerRequest(reqeustWrapper);
		if (inputStream == null) {
			throw new ErrorMsgException("文件下载失败！");
		}
		File localFile = null;
		try {
			try {
				// The whole response is buffered in memory, 4096 bytes per read, before anything
				// is written to disk.
				ByteArrayOutputStream write = new ByteArrayOutputStream();

				int bytesRead;
				byte[] buffer = new byte[4096];
				while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
					write.write(buffer, 0, bytesRead);
				}

				// ISO-8859-1 maps each byte 0-255 to one character and back, so this string round
				// trip hands FileUtil exactly the downloaded bytes.
				String content = new String(write.toByteArray(), "ISO-8859-1");

				InputStream iss = new ByteArrayInputStream(content.getBytes("ISO-8859-1"));
				localFile = FileUtil.writeFromInput(fileDir, fileName, iss);
			} catch (Exception e) {
				throw new ErrorMsgException("文件写入失败！");
			}
		} finally {
			// The finally block closes the network stream whether writing succeeded or failed; an
			// exception thrown here replaces any exception or result from the try.
			try {
				inputStream.close();
			} catch (IOException e) {
				throw new ErrorMsgException("文件写入失败！");
			}
		}
		return localFile;
	}
    
    
	/**
	 * Posts where a chapter was shared to, with content_version fixed at 1, and returns the
	 * boolean that requestSuccess reports.
	 */
	public boolean updateChapterDestination(String bookId,String chapterId, String destination)
			throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("destination", destination);
		params.put("content_version", "1");

		ServerRequestWrapper reqBody = new ServerRequestWrapper();
		reqBody.setAction(String.format(ApiUrls.bookShareInformWithChapter,bookId, chapterId));
		reqBody.setHttpMethod(HttpRequestMethod.POST);
		reqBody.setParams(params);
		return requestSuccess(reqBody);
	}

	/**
	 * Downloads the given URL into the share temp directory, always under the file name
	 * content.xhtml.
	 */
	public void downloadChapterContent(String contentUrl) throws ErrorMsgException {
		final String shareTempDir = StoragePaths.shareTempDir;

		ServerRequestWrapper reqBody = new ServerRequestWrapper();

		reqBody.setAction(contentUrl);
		this.downloadFile(reqBody, shareTempDir, "content.xhtml");
	}

	/**
	 * Builds a full book from its JSON: base fields from BookParser, the author from the required
	 * author_tag object, and pumpkin data only when pumpkin_info is present. A missing author_tag
	 * throws JSONException, which loadBook turns into ErrorMsgException.
	 */
	private ReadBook parseBook(JSONObject obj) throws ErrorMsgException, JSONException {
		ReadBook book = new ReadBook();

		book = BookParser.parseReadBook(obj);
		book.setAuthor(UserJsonParser.parseUser(obj.getJSONObject("author_tag")));
		JSONObject pumpkinInfoJobj = obj.optJSONObject("pumpkin_info");
		if (pumpkinInfoJobj != null) {
			book.setPumpKin(PumpkinParser.saveBookPumpKin(book.getId(), pumpkinInfoJobj));
		}

		return book;
	}

	
	/**
	 * Downloads a chapter's HTML and then each attachment listed on the chapter into the same
	 * directory. Only a failed HTML download is reported to the caller; a failed attachment is
	 * skipped and the loop goes on.
	 */
	public void downloadChapterWithAttachments(ReadChapter chapterInfo, String fileDir, String fileName)
			throws ErrorMsgException {
		ServerRequestWrapper reqBody = new ServerRequestWrapper();
		reqBody.setAction(chapterInfo.getHtmlUrl());
		File htmlFile = this.downloadChapterFile(chapterInfo, reqBody, fileDir, fileName);
		
		if(htmlFile == null){
			throw new ErrorMsgException("文件下载失败！");
		}
		
		List<String> fileNames = new ArrayList<String>();
		
		if (chapterInfo.getAttchmentFileNameList() != null && chapterInfo.getAttchmentFileNameList().size() > 0) {
			fileNames.addAll(chapterInfo.getAttchmentFileNameList());
		}
		// Drops the last 12 characters of the HTML URL and uses the remainder as the base that
		// attachment names are appended to, so the URL must be at least 12 characters long or
		// substring throws.
		String path = chapterInfo.getHtmlUrl().substring(0, chapterInfo.getHtmlUrl().length() - 12);
		for (String item : fileNames) {
			try {
				// Skips any attachment whose name would resolve outside fileDir, such as one
				// containing "../".
				if (!isInsideDir(fileDir, item)) {
					continue;
				}
				ServerRequestWrapper requestBody = new ServerRequestWrapper();
				requestBody.setAction(path + item);
				this.downloadFile(requestBody, fileDir, item);
			} catch (Exception e) {
				continue;
			}
		}
	}

	
	/**
	 * Resolves both paths canonically and checks that the target starts with the base directory
	 * plus a separator. For example, with base /a/b, the item ../c resolves to /a/c and is
	 * rejected. The added separator stops /a/bc from matching /a/b. An I/O error while resolving
	 * counts as outside.
	 */
	private static boolean isInsideDir(String fileDir, String fileName) {
		try {
			File base = new File(fileDir).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			String basePath = base.getPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return target.getPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Posts reading data with its ids and signature. Returns true when the request and parse
	 * succeed and false when an ErrorMsgException occurs, so callers never see that exception.
	 */
	public Boolean uploadReadData(String fileIds, String readData, String sign) {

		ServerRequestWrapper reqBody = new ServerRequestWrapper();
		reqBody.setHttpMethod(HttpRequestMethod.POST);
		reqBody.setAction("http://i.reader-app.example/book/read/data.json");

		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", fileIds);
		params.put("read", readData);
		params.put("sign", sign);
		reqBody.setParams(params);

		Boolean isSuccess = false;
		try {
			isSuccess = this.requestObject(reqBody, new DataMapper<Boolean>() {
				@Override
				public Boolean parse(JSONObject data) throws ErrorMsgException {
					// optLong gives 0 when ts is missing, so the stored last timestamp changes
					// only when the server sends a non-zero value.
					long timeStamp = data.optLong("ts");
					if (timeStamp != 0) {
						Statistics.setLastTimeStamp(timeStamp);
					}
					return true;
				}
			});
		} catch (ErrorMsgException e) {
			String msg = e.getErrorMsg();
		}
		return isSuccess;
	}
	
	/**
	 * Convenience form of the inherited downloadFile that takes a plain URL instead of a prepared
	 * wrapper.
	 */
	public File downloadFile(String url, String fileDir, String fileName) throws ErrorMsgException {
		ServerRequestWrapper reqBody = new ServerRequestWrapper();
		reqBody.setAction(url);
		return this.downloadFile(reqBody, fileDir, fileName);
	}
    
    /**
     * Fetches book details. When the user guard flag differs from the locally cached copy, it also
     * asks the reader service to deal with that book's cache.
     */
    public ReadBook loadBook(final String bookId) throws ErrorMsgException {
    	ServerRequestWrapper reqBody = new ServerRequestWrapper();
    	reqBody.setAction(String.format(ApiUrls.bookInfo, bookId));
    	Map<String, String> params = new HashMap<>();
    	params.put("content_version", "1");
    	reqBody.setParams(params);
    	
    	// The cached book is read before the request, so the comparison uses the state from before
    	// this response; a book not yet in the database (null) never triggers the service.
    	final ReadBook cachedBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
    	
		return this.requestObject(reqBody, new DataMapper<ReadBook>() {
			@Override
			public ReadBook parse(JSONObject data) throws ErrorMsgException {
				try {
					ReadBook book = parseBook(data);
					// the user's guard status changed, so the reader service has to handle the cached book
					if(cachedBook != null && book != null && cachedBook.isUser_guard_flag() != book.isUser_guard_flag()){
						// ACTION 2 and a ReaderMessage carrying the book id are passed as extras,
						// and setPackage limits the intent to this app's own package.
						Intent removeCacheIntent = new Intent("com.lordalio.module.read.util.ReaderIntentService");
						removeCacheIntent.putExtra("ACTION", 2);
						removeCacheIntent.putExtra("DATA", new ReaderMessage().setBookId(bookId));
						removeCacheIntent.setPackage(BaseApp.getApp().getPackageName());
						BaseApp.getApp().startService(removeCacheIntent);
					}
					return book;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
    }
    
    
    
	/**
	 * Book-level counterpart of updateChapterDestination; it posts the share destination with
	 * content_version 1.
	 */
	public boolean updateBookDestination(String bookId,String destination) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("destination", destination);
		params.put("content_version", "1");

		ServerRequestWrapper reqBody = new ServerRequestWrapper();
		reqBody.setAction(String.format(ApiUrls.bookShareInform,bookId));
		reqBody.setHttpMethod(HttpRequestMethod.POST);
		reqBody.setParams(params);
		return requestSuccess(reqBody);

	}
	
	/**
	 * Asks the server which chapters of a book were published, updated or deleted since tickValue,
	 * optionally checking the given chapter ids. It returns the three id lists in a
	 * ReadBookChangedChapters.
	 */
	public ReadBookChangedChapters syncBookChapters(final String bookId, long tickValue,String checkChapterIds) throws ErrorMsgException {

		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", bookId);
		params.put("tick", String.valueOf(tickValue));
		if(StringUtil.isNotBlank(checkChapterIds)){
			params.put("check_chapter_ids", checkChapterIds);
		}
		params.put("content_version", "1");

		ServerRequestWrapper reqBody = new ServerRequestWrapper();
		reqBody.setAction("http://i.reader-app.example/book/read/sync.json");
		reqBody.setParams(params);
		reqBody.setHttpMethod(HttpRequestMethod.POST);
		ReadBookChangedChapters changedBookChapters = requestObject(reqBody, new DataMapper<ReadBookChangedChapters>(){
			@Override
			public ReadBookChangedChapters parse(JSONObject data) throws ErrorMsgException {
				ReadBookChangedChapters rbc=new ReadBookChangedChapters();
				try {
					// The local directory sync date is set to the current time in seconds as soon
					// as any response reaches the parser. Because this happens before the arrays
					// are read, the date is already updated even if parsing then fails.
					long tick =System.currentTimeMillis() / 1000;
					
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updateBookLastDirectorySyncDate(bookId, tick);
					
					List<Integer> publishedChapterIds = new ArrayList<Integer>();
					JSONArray publishCIds = data.getJSONArray("published_chapter_ids");

					for (int i = 0; i < publishCIds.length(); i++) {
						// optInt yields 0 for an entry that isn't a number, so such entries appear
						// as id 0 instead of failing the sync. All three arrays are still
						// required.
						int trainId = publishCIds.optInt(i);
						publishedChapterIds.add(trainId);
					}
					rbc.setPublishedChapterIds(publishedChapterIds);

					List<Integer> updatedChapterIds = new ArrayList<Integer>();
					JSONArray updateCIds = data.getJSONArray("updated_chapter_ids");
					for (int j = 0; j < updateCIds.length(); j++) {
						int trainId = updateCIds.optInt(j);
						updatedChapterIds.add(trainId);
					}
					rbc.setUpdatedChapterIds(updatedChapterIds);


					List<Integer> deletedChapterIds = new ArrayList<Integer>();
					JSONArray deleteCIds = data.getJSONArray("deleted_chapter_ids");
					for (int j = 0; j < deleteCIds.length(); j++) {
						int trainId = deleteCIds.optInt(j);
						deletedChapterIds.add(trainId);
					}
					rbc.setDeletedChapterIds(deletedChapterIds);
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return rbc;
			}
		});
		return changedBookChapters;
	}
	
	/**
	 * Loads chapter metadata for the given ids in requests of at most 100 ids each. It returns
	 * null for a non-positive book id or a null list, and an empty list for an empty id list. With
	 * saveStateOfLocal set, only the first 100 ids are requested.
	 */
	public List<ReadChapter> loadChaptersInfo(int bookid,
			List<Integer> chapterids, boolean saveStateOfLocal) throws ErrorMsgException {
		if (bookid <= 0 || chapterids == null) {
			return null;
		}
		List<ReadChapter> infos = new ArrayList<ReadChapter>();
		int len = chapterids.size();

		if (saveStateOfLocal) {
			len = chapterids.size() < 100 ? chapterids.size() : 100;
		}

		// request chapter infos in chunks of 100 ids
		StringBuilder sb = new StringBuilder();
		int index = 0;
		// The loop runs only while more than 100 ids remain, so the trailing block always sends
		// the last 1 to 100 ids. With 250 ids this sends 0-99 and 100-199 in the loop and 200-249
		// after it; with 200 ids it sends 0-99, then 100-199 after the loop.
		while (index + 100 < len) {
			List<Integer> ids = chapterids.subList(index, index + 100);
			for (int i = 0; i < ids.size(); i++) {
				sb.append(ids.get(i)).append(",");
			}
			String text = sb.toString();
			// Drops the trailing comma left by the append loop, which is possible because each
			// chunk holds at least one id.
			text = text.substring(0, text.length() - 1);
			infos.addAll(this.loadChaptersByIds(bookid, text));
			sb.setLength(0);
			index += 100;
		}
		if (index <= len - 1) {
			List<Integer> ids = chapterids.subList(index, len);
			sb.setLength(0);
			for (int i = 0; i < ids.size(); i++) {
				sb.append(ids.get(i)).append(",");
			}
			String text = sb.toString();
			text = text.substring(0, text.length() - 1);
			infos.addAll(this.loadChaptersByIds(bookid, text));
		}
		return infos;
	}

	/**
	 * Posts a comma-separated id string and maps every entry of the required chapters array to a
	 * ReadChapter, stamping each with the requesting book id because the entries don't carry it.
	 */
	public List<ReadChapter> loadChaptersByIds(final int bookId, String chapterIds) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", String.valueOf(bookId));
		params.put("chapter_ids", chapterIds);
		params.put("content_version", "1");

		ServerRequestWrapper reqBody = new ServerRequestWrapper();
		reqBody.setAction("http://i.reader-app.example/book/read/chapters/info.json");
		reqBody.setParams(params);
		reqBody.setHttpMethod(HttpRequestMethod.POST);
		List<ReadChapter> chapterInfos = requestObject(reqBody, new DataMapper<List<ReadChapter>>() {
			@Override
			public List<ReadChapter> parse(JSONObject data) throws ErrorMsgException {
				List<ReadChapter> chapterInfos = new ArrayList<ReadChapter>();
				try{
					JSONArray array = data.getJSONArray("chapters");
					for (int i = 0; i < array.length(); i++) {
						ReadChapter chapter = getErrorData(array.getJSONObject(i));
						chapter.setBookId(String.valueOf(bookId));
						chapterInfos.add(chapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return chapterInfos;
			}
		});

		return chapterInfos;
	}

	/**
	 * Maps one chapter JSON object to a ReadChapter and returns null when given null. id, title,
	 * release_time_value, order_value, word_count, image_count and html_url are required and throw
	 * when missing; the flags, coin and energy fields default to false or 0.
	 */
	public static ReadChapter getErrorData(JSONObject data) throws ErrorMsgException {
		ReadChapter info = null;
		if (data != null) {
			info = new ReadChapter();
			try {
				info.setChapterId(String.valueOf(data.getLong("id")));
				info.setChapterName(data.getString("title"));
				info.setTimeStamp_value(data.getLong("release_time_value"));
				info.setOrderValue(data.getDouble("order_value"));
				info.setWordCount(data.getInt("word_count"));
				info.setImageCount(data.getInt("image_count"));
				info.setHtmlUrl(data.getString("html_url"));
				info.setGuard_flag(data.optBoolean("guard_flag"));
				info.setUser_guard_flag(data.optBoolean("user_guard_flag"));
				info.setSubscript_flag(data.optInt("subscript_flag"));
				info.setUser_subscript_flag(data.optInt("user_subscript_flag"));
				info.setChapter_coins(data.optInt("chapter_coins"));
				info.setOriginalEnergy(data.optInt("original_energy"));
				info.setRealEnergy(data.optInt("real_energy"));

				// The promoted coin count is derived from the word count through
				// AppConfigManager's VIP-grade scaling, not read from the response.
				info.setPromot_chapter_coins(AppConfigManager.getInstance().scaleByVipGrade(
						info.getWordCount()));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return info;
	}

	
	/**
	 * Posts the VIP reading history for a user and book; a failure is only printed, never thrown
	 * to the caller.
	 */
	public void reportVipHistory(long userId, String bookId)
	{
		String url = String.format("http://i.reader-app.example/book/read/vip/history/put.json");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("user_id", String.valueOf(userId));
		param.put("book_id", bookId);
		ServerRequestWrapper wrap = new ServerRequestWrapper();
		wrap.setAction(url);
		wrap.setParams(param);
		wrap.setHttpMethod(HttpRequestMethod.POST);
		try {
			this.requestSuccess(wrap);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Fetches a subscription token string; a response without token_str yields null instead of an
	 * exception.
	 */
	public String fetchSubscriptToken() throws ErrorMsgException {
		String url = String.format("https://i.reader-app.example/chapter/subscript/token.json");
		ServerRequestWrapper wrap = new ServerRequestWrapper();
		wrap.setAction(url);
		return requestObject(wrap, new DataMapper<String>(){
			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("token_str");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * Subscribes to, or when subscript is false sends "on" as 0 for, one chapter with the given
	 * coins and signed timestamp/random values, and returns the requestSuccess result.
	 */
	public boolean subscribeChapter(String chapterId, int coins,
			long timestamp, String random, String sign, boolean subscript) throws ErrorMsgException {
		String url = String.format("https://i.reader-app.example/subscript/chapter/%1$s.json", chapterId);
		Map<String, String> params = new HashMap<String, String>();
		params.put("coins", coins + "");
		params.put("timestamp", timestamp + "");
		params.put("random", random);
		params.put("sign", sign);
		params.put("s_channel", "reader_app");
		params.put("on", subscript ? "1" : "0");

		ServerRequestWrapper reqBody = new ServerRequestWrapper();
		reqBody.setAction(url);
		reqBody.setParams(params);
		reqBody.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(reqBody);
	}

	/**
	 * Batch form for several chapters of a book; the chapters string is sent as given and the
	 * success result is not returned.
	 */
	public void subscribeChaptersBatch(String chapters, String bookId, int coins,
			long timestamp, String random, String sign) throws ErrorMsgException {
		String url = String.format(
				"https://i.reader-app.example/subscript/chapter/%1$s/batch.json",
				bookId);
		Map<String, String> params = new HashMap<String, String>();
		params.put("coins", coins + "");
		params.put("chapters", chapters);
		params.put("timestamp", timestamp + "");
		params.put("random", random);
		params.put("sign", sign);
		params.put("s_channel", "reader_app");

		ServerRequestWrapper reqBody = new ServerRequestWrapper();
		reqBody.setAction(url);
		reqBody.setParams(params);
		reqBody.setHttpMethod(HttpRequestMethod.POST);
		requestSuccess(reqBody);
	}

	/**
	 * Sends the checked value as the chapter's "on" switch exactly as passed, with no range check.
	 */
	public void switchSubscript(String chapterId, int checked) throws ErrorMsgException {
		String url = String.format(
				"https://i.reader-app.example/chapter/subscript/switch/%1$s.json",
				chapterId);
		Map<String, String> params = new HashMap<String, String>();
		params.put("on", checked + "");
		ServerRequestWrapper reqBody = new ServerRequestWrapper();
		reqBody.setAction(url);
		reqBody.setParams(params);
		reqBody.setHttpMethod(HttpRequestMethod.POST);
		requestSuccess(reqBody);
	}

	/**
	 * Reports reading time: the user id goes in u1, the caller's u2 value unchanged, and the
	 * duration t1 in t1.
	 */
	public void reportReadTime(long t1, long userId, String u2) throws ErrorMsgException {
		String url = String.format("http://i.reader-app.example/user/read/book/time.json");

		Map<String, String> params = new HashMap<String, String>();
		params.put("u1", userId + "");
		params.put("u2", u2);
		params.put("t1", t1 + "");
		ServerRequestWrapper reqBody = new ServerRequestWrapper();
		reqBody.setAction(url);
		reqBody.setParams(params);
		reqBody.setHttpMethod(HttpRequestMethod.POST);
		requestSuccess(reqBody);
	}
}
