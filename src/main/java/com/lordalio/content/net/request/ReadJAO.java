/*
 * Wraps the reader's book and chapter HTTP endpoints behind one lazily created shared instance,
 * turning JSON replies into book, chapter, bullet and pagination beans. Each method builds a
 * ServerRequestWrapper with a formatted URL, an HTTP method and parameters, then passes it to a
 * request helper from NetworkBaseJAO together with an anonymous parser callback that maps the
 * reply. Several parsers also write to the local database as they go: chapter info rows, chapter
 * catalog columns and the book's last directory sync time. getSingleChapterInfo passes its result
 * through the instance field info. Chapter content and attachments are streamed to files under a
 * given directory.
 */
package com.lordalio.content.net.request;

import android.content.Intent;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.PathConfig;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.ReadBookChangedChapters;
import com.lordalio.content.bean.ReadBookSync;
import com.lordalio.content.bean.Statistics;
import com.lordalio.content.bean.book.BookBullet;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.ReadChapterDao;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.ChapterInfo;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.BookJsonParser;
import com.lordalio.content.net.parser.PumpkinJsonParser;
import com.lordalio.content.net.parser.ReadJsonParser;
import com.lordalio.content.net.parser.UserJsonParser;
import com.lordalio.message.reader.ReaderMessage;
import com.orhanobut.logger.Logger;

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

public class ReadJAO extends NetworkBaseJAO {
	/**
	 * POST endpoint used by the three-argument synchronizeReadBook; the chapters-info endpoint
	 * below is used by getReadChapters.
	 */
	public static final String API_READ_BOOK_SYNC = "http://api.reader.example/book/read/sync.json";
	public static final String API_READ_CHAPTERS_INFO = "http://api.reader.example/book/read/chapters/info.json";
	
	private static ReadJAO instance;
	/**
	 * Holds the most recent result of getSingleChapterInfo; it is assigned inside that method's
	 * callback and keeps its value between calls.
	 */
	ChapterInfo info = null;
	private ReadJAO() {}
	/**
	 * Creates the shared instance on first use; the second null check inside the lock stops two
	 * threads that both passed the first check from each building an instance.
	 */
	public static ReadJAO getInstance() {
		if (instance == null) {
			synchronized (ReadJAO.class) {
				if (instance == null) {
					instance = new ReadJAO();
				}
			}
		}
		return instance;
	}

	/**
	 * Sends lastSyncDate as part of the formatted URL, not as a parameter; a null data object
	 * yields null rather than an error.
	 */
	public ReadBookSync synchronizeReadBook(String bookId, long lastSyncDate) throws ErrorMsgException {
        ServerRequestWrapper request = new ServerRequestWrapper();
        request.setAction(String.format(TangYuanAPI.READ_SYNC_URL, bookId, lastSyncDate));
        return simpleJsonRequest(request, new SimpleJsonParse<ReadBookSync>() {
			@Override
			public ReadBookSync parseJson(JSONObject data) throws ErrorMsgException {
				ReadBookSync readBookSync  = null;
				if(data != null) {
					readBookSync = new ReadBookSync();
					try{
						// The book id is taken from the reply, not the argument (the local
						// variable shadows it), and stamped on every parsed chapter; a missing
						// book_id or server_time fails the whole parse.
						String bookId = String.valueOf(data.getLong("book_id"));
						readBookSync.setBookId(bookId);
						readBookSync.setServerTime(data.getLong("server_time"));
						
						// Both arrays are optional, so the result may carry neither, one or both
						// lists; chapters the parser returns as null are dropped.
						JSONArray chapterIdArray = data.optJSONArray("chapter_ids");
						if (chapterIdArray != null) {
							List<String> chapterIds = new ArrayList<String>();
							for (int i = 0; i < chapterIdArray.length(); i++) {
								String chapterId = chapterIdArray.getString(i);
								chapterIds.add(chapterId);
							}
							readBookSync.setChapterIds(chapterIds);
						}

						JSONArray chaptersArray = data.optJSONArray("chapters");
						if (chaptersArray != null) {
							List<ReadChapter> chapters = new ArrayList<ReadChapter>();
							for (int i = 0; i < chaptersArray.length(); i++) {
								JSONObject chapterObj = chaptersArray.getJSONObject(i);
								ReadChapter chapter = ReadJsonParser.parseReadChapter(chapterObj);
								if(chapter != null){
									chapter.setBookId(bookId);
									chapters.add(chapter);
								}
							}
							readBookSync.setChapters(chapters);
						}
					}catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return readBookSync;
			}
		});
    }

	/**
	 * Reads the whole reply into memory in 4096-byte chunks before anything touches the disk, so a
	 * failed read leaves no partial file from this method.
	 */
	private File downloadChapterFile(ReadChapter chapter, ServerRequestWrapper request, 
			String bookChapterDir, String chapterContentFileName) throws ErrorMsgException {
		InputStream inputStream = network.streamServerRequest(request);
		if(inputStream == null){
			throw new ErrorMsgException("文件下载失败！");
		}
        File file = null;
        ByteArrayOutputStream outStream = null;
        try {
        	outStream = new ByteArrayOutputStream();
            byte[] data = new byte[4096];
            int count = 0;
            while ((count = inputStream.read(data, 0, 4096)) != -1) {
                outStream.write(data, 0, count);
            }
            // 按 ISO-8859-1 转换，字节原样写出
            String orignalString = new String(outStream.toByteArray(), "ISO-8859-1");
            ByteArrayInputStream is = new ByteArrayInputStream(orignalString.getBytes("ISO-8859-1"));
            // 写入文件
            file = FileUtil.writeFromInput(bookChapterDir, 
            		chapterContentFileName, is);
        } catch (Exception e) {
			throw new ErrorMsgException("文件写入失败！");
		}
        finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				throw new ErrorMsgException("文件写入失败！");
			}
        }
		
		return file;
	}
	
	
	/**
	 * 下载章节正文及其附件
	 * @param chapter
	 * @throws ErrorMsgException
	 */
	public void downLoadChatper(ReadChapter chapter,String bookChapterDir,String chapterContentFileName) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(chapter.getHtmlUrl());
		File file = downloadChapterFile(chapter, request, bookChapterDir, chapterContentFileName);
		if(file == null){
			throw new ErrorMsgException("文件下载失败！");
		}
		List<String> attachmentsList=new ArrayList<String>();
		if(chapter.getAttchmentFileNameList()!=null&&chapter.getAttchmentFileNameList().size()>0){
			attachmentsList.addAll(chapter.getAttchmentFileNameList());
		}
		// Strips as many characters as "chapter.html" has (12) from the end of the URL, whatever
		// they are, so attachments resolve next to the chapter file; for example
		// ".../42/chapter.html" plus "img/a.jpg" gives ".../42/img/a.jpg". htmlUrl must be at
		// least 12 characters or substring throws.
		String baseUrl=chapter.getHtmlUrl().substring(0,chapter.getHtmlUrl().length()-("chapter.html").length());
		for(String file_name:attachmentsList){
			// Attachment names come from chapter data and are also used as local file names, so
			// any name that would resolve outside bookChapterDir is skipped before download.
			if(!isInsideDir(bookChapterDir, file_name)){
				continue;
			}
			try{
				ServerRequestWrapper request_image = new ServerRequestWrapper();
				request_image.setAction(baseUrl+file_name);
				download(request_image, bookChapterDir, file_name);
			}catch(Exception e){}
		}
	}
	
	/**
	 * Resolves both paths canonically so "..", "." and symlinks are settled before comparing; a
	 * null dir means the current working directory, and a null name or any IOException gives
	 * false.
	 */
	private static boolean isInsideDir(String dir, String fileName) {
		if (fileName == null) {
			return false;
		}
		try {
			File base = new File(dir == null ? "" : dir).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			String basePath = base.getPath();
			// The trailing separator keeps a sibling such as "/books/12x/a" from matching base
			// "/books/12"; it also means fileName "" or "." (the directory itself) returns false.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return target.getPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 只将content文件下载到分享临时目录，图片等不下载
	 */
	public void downLoadChatper(String chapterHtmlurl)throws ErrorMsgException{
		String bookChapterDir = PathConfig.SHARE_TEMP_PATH;
		String chapterContentFileName = "content.xhtml";
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(chapterHtmlurl);
		download(request, bookChapterDir, chapterContentFileName);
	}
	
	
	/**
	 * Thin wrapper that returns the file produced by download for any URL.
	 */
	public File downLoadFile(String url,String saveDir,String fileName)throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		return download(request, saveDir, fileName);
	}
	public ReadBook bookInfo(final String bookid) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.READ_BOOK_INFO, bookid));
		// Reads the stored copy before the request so its user_guard_flag can be compared with the
		// fresh one; with no stored copy no notification is sent.
		final ReadBook localBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookid);
		return simpleJsonRequest(request, new SimpleJsonParse<ReadBook>() {
			public ReadBook parseJson(JSONObject data) throws ErrorMsgException {
				try {
					ReadBook result = parserUpdateBookInfo(data);
					if(localBook != null && result != null && localBook.isUser_guard_flag() != result.isUser_guard_flag()) {
						// When the guard flag changed, starts the reader service with action 2 and
						// a message carrying the book id; setPackage confines the intent to this
						// app's own package.
						Intent intent = new Intent("com.lordalio.module.read.util.ReaderIntentService");
						intent.putExtra("ACTION", 2);
						intent.putExtra("DATA", new ReaderMessage().setBookId(bookid));
						intent.setPackage(BaseApp.getApp().getPackageName());
						BaseApp.getApp().startService(intent);
					}
					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}

	private ReadBook parserUpdateBookInfo(JSONObject jobj)throws ErrorMsgException,
	JSONException {
		// The new ReadBook is replaced straight away by the parser's result.
		ReadBook book=new ReadBook();
		book=BookJsonParser.parseBasicBook(jobj);
		// author_tag is required: if it is absent getJSONObject throws and bookInfo reports a
		// parse error, while pumpkin_info below is optional and parsed against the book's id.
		User author=UserJsonParser.parseUser(jobj.getJSONObject("author_tag"));
		book.setAuthor(author);

		JSONObject pumpkindata=jobj.optJSONObject("pumpkin_info");
		if(pumpkindata!=null){
			BookPumpKin pumpKin=PumpkinJsonParser.parsePumpkin(book.getId(), pumpkindata);
			book.setPumpKin(pumpKin);
		}
		return book;
	}

	/**
	 * 加载关联推荐
	 *
	 */
	public List<ReadBook> loadRelativeRecommendBooks(String bookId) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(String.format(TangYuanAPI.READ_BOOK_INDEX_RECOMMENDS_URL, bookId));

		// The callback turns each object it receives into one ReadBook through parseBasicBook.
		return arrayJsonRequest(requestWrapper, new SimpleJsonParse<ReadBook>() {
			@Override
			public ReadBook parseJson(JSONObject data) throws ErrorMsgException {
				return BookJsonParser.parseBasicBook(data);
			}
		});
	}

	/**
	 * The result is read from the info field right after complexJsonReuqest returns, so the
	 * callback must have run by then for the value to belong to this call.
	 */
	public ChapterInfo getSingleChapterInfo(String bookid, String chapterid) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.CHAPTER_INFO,bookid,chapterid));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		complexJsonReuqest(request, new CustomJsonParse() {
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					info=praseChapterinfo(jsonObject);
				} catch (JSONException e) {
					throw new ErrorMsgException("数据解析错误");
				}
			}

		});
		return info;
	}

	private ChapterInfo praseChapterinfo(JSONObject jsonObject)
			throws JSONException, ErrorMsgException {
		ChapterInfo info=new ChapterInfo();
		// A non-zero code raises the server's own msg text; a missing or null data value yields an
		// empty ChapterInfo that is neither filled nor stored.
		int code=jsonObject.getInt("code");
		if(code!=0){
			throw new ErrorMsgException(jsonObject.getString("msg"));
		}
		if(!jsonObject.isNull("data")){
			JSONObject data=jsonObject.getJSONObject("data");
			praseChapterinfoData(info,data);
		}
		return info;
	}

	private void praseChapterinfoData(ChapterInfo info, JSONObject data)
			throws JSONException {
		// Every chapter info that is parsed is also upserted into the local database, so both
		// getSingleChapterInfo and getChaptersInfo refresh the cache as a side effect.
		info.setChapterID(""+data.getInt("id"));
		info.setChaptertitle(data.getString("title"));
		info.setCommentcount(data.getInt("comment_count"));
		info.setWordCount(data.getInt("word_count"));
		DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().insertOrUpdate(info);
	}
	/**
	 * Unlike getSingleChapterInfo, a non-zero code or null data here gives an empty list instead
	 * of an error; a malformed entry aborts with an error after earlier entries were already
	 * stored.
	 */
	public ArrayList<ChapterInfo> getChaptersInfo(String bookid)
			throws ErrorMsgException {
		final ArrayList<ChapterInfo> infos=new ArrayList<ChapterInfo>();
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.CHAPTERS_INFO,bookid));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		complexJsonReuqest(request, new CustomJsonParse() {
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
                try {
					int code=jsonObject.getInt("code");
					if(code==0&&!jsonObject.isNull("data")){
						JSONArray arry=jsonObject.getJSONArray("data");
						int count=arry.length();
						for(int a=0;a<count;a++){
							ChapterInfo info=new ChapterInfo();
							praseChapterinfoData(info, arry.getJSONObject(a));
							infos.add(info);
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("解析数据错误");
				}
			}
		});
		return infos;
	}

	/**
	 * Appends to the caller's list without clearing it; a non-zero code throws the server msg, and
	 * if a later entry fails to parse, the books already added stay in the list.
	 */
	public void getRecmentBook(String bookid, final ArrayList<ReadBook> booklist)
			throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.BOOK_RECOMMEND, bookid));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		complexJsonReuqest(request, new CustomJsonParse() {
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					int code=jsonObject.getInt("code");
					if(code!=0){
						String msg=jsonObject.getString("msg");
						throw new ErrorMsgException(msg);
					}
					if(!jsonObject.isNull("data")){
						JSONArray array=jsonObject.getJSONArray("data");
						int count=array.length();
						for(int a=0;a<count;a++){
							ReadBook book=BookJsonParser.parseBasicBook(array.getJSONObject(a));
							booklist.add(book);
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据解析错误");
				}
			}
		});
	}

	/**
	 * 同步阅读-章节目录
	 */
	public boolean syncReadBookCategory(final String bookId, int offset, int count) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.READ_SYNC_CHAPTER_CATEGORY, bookId));
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		Map<String, String> params = new HashMap<String,String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		request.setParams(params);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Boolean>() {
			@Override
			public Boolean parseJson(JSONObject data) throws ErrorMsgException {
				boolean hasMore;
				try {
					hasMore = data.getBoolean("has_more");
					if (data.has("chapters")) {
						JSONArray chaptersArray = data.getJSONArray("chapters");
						if (chaptersArray != null && chaptersArray.length() > 0) {
							// Only columns of already stored rows are written, matched by id; the
							// one column map is cleared and refilled for each chapter.
							ReadChapterDao<ReadChapter, Integer> readChapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao();
							// 更新需要更新的数据
							Map<String, Object> updateColumnValue = new HashMap<String, Object>();
							for (int i = 0; i < chaptersArray.length(); i++) {
								JSONObject chapterObj = chaptersArray.getJSONObject(i);
								// 章节评论数
								chapterObj.getInt("comment_count");
								chapterObj.getInt("draft_word_count");
								long book_id = chapterObj.getLong("book_id");
								int image_count = chapterObj.getInt("image_count");
								chapterObj.getBoolean("drafted");
								long chapterId = chapterObj.getLong("id");
								
								String html_url = chapterObj.getString("html_url");
								String timestamp_local = chapterObj.getString("timestamp_local");
								
								chapterObj.getLong("release_time_value");
								chapterObj.getInt("draft_image_count");
								chapterObj.getLong("create_time_value");
								int word_count = chapterObj.getInt("word_count");
								double order_value = chapterObj.getDouble("order_value");
								long timestamp_value = chapterObj.getLong("timestamp_value");
								chapterObj.getBoolean("published");
								chapterObj.getLong("publish_time_value");
								
								updateColumnValue.clear();
								updateColumnValue.put("book_id", book_id);
								updateColumnValue.put("word_count", word_count);
								updateColumnValue.put("image_count", image_count);
								updateColumnValue.put("timestamp_value", timestamp_value);
								updateColumnValue.put("timestamp_local", timestamp_local);
								updateColumnValue.put("order_value", order_value);
								updateColumnValue.put("html_url", html_url);
								
								// chapterId comes from getLong, so the clause is always a plain
								// number, for example " id=1234".
								String where = " id=" + chapterId;
								readChapterDao.updateData(updateColumnValue, where);
							}
						}
					}
					
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				
				return hasMore;
			}
			
		});
	}

	/**
	 * 弹幕
	 */
	public Pagination<BookBullet> getBookBullets(final String bookid,int offset,int count)throws ErrorMsgException{
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		String action=String.format(TangYuanAPI.READ_BOOK_INDEX_BULLET_SCREEN, bookid);
		ServerRequestWrapper requestWrapper=new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<BookBullet>>() {
			public Pagination<BookBullet> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<BookBullet> result=new Pagination<BookBullet>();
				try {
					// has_more is inferred from the page itself: any records returned means
					// another request is worth making.
					if(data.getInt("record_len")>0){
						result.setHasMore(true);
					}else{
						result.setHasMore(false);
					}
					// Next offset is the requested offset plus the records returned, for example
					// offset 20 with record_len 10 gives 30.
					result.setOffset(data.getInt("offset")+data.getInt("record_len"));
					result.setCount(data.getInt("count"));
					JSONArray records=data.getJSONArray("records");
					if(records!=null){
						List<BookBullet> list=new ArrayList<BookBullet>();
						for(int i=0;i<records.length();i++){
							BookBullet bullet=new BookBullet();
							// Each record is kept as its JSON text, whatever its type, as the
							// bullet content.
							String record=records.get(i).toString();
							bullet.setBulletContent(record);
							list.add(bullet);
						}
						result.setDataset(list);
					}
					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
			}
		});
	}

	/**
	 * 分享书籍的反馈
	 */
	public boolean shareBookInform(String bookId,String destination) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("destination", destination);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(String.format(TangYuanAPI.SHARE_BOOK_INFORM, bookId));
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(params);
		return isServerResponseOK(requestWrapper);
	}
	
	/***
	 * 分享章节的反馈
	 */
	public boolean shareBookChapterInform(String bookId,String chapterId,String destination) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("destination", destination);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(String.format(TangYuanAPI.SHARE_BOOK_CHAPTER_INFORM, bookId,chapterId));
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(params);
		return isServerResponseOK(requestWrapper);
	}
	/**
	 * 同步阅读接口
	 * @param bookId 必须，作品id
	 * @param lastSyncTime 必须，上次同步阅读的时间戳，秒为单位
	 * @param localChapterIds 非必须，本地章节id列表，以,号隔开
	 * @return
	 * @throws ErrorMsgException
	 */
	public ReadBookChangedChapters synchronizeReadBook(final String bookId,long lastSyncTime, String localChapterIds) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", bookId);
		params.put("tick", String.valueOf(lastSyncTime));
		// The local chapter id list is sent only when it is not blank, so the server is asked to
		// check specific chapters only when the caller supplies some.
		if(StringUtil.isNotBlank(localChapterIds))
		params.put("check_chapter_ids", localChapterIds);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_READ_BOOK_SYNC);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<ReadBookChangedChapters>() {
			@Override
			public ReadBookChangedChapters parseJson(JSONObject data) throws ErrorMsgException {
				ReadBookChangedChapters result = new ReadBookChangedChapters();
				try {
					//更新同步完成的时间
					long currentTime = System.currentTimeMillis() / 1000;
					
					//有哪些新章节更新
					List<Integer> publishedChapterIds = new ArrayList<Integer>();
					JSONArray publishedArray =data.getJSONArray("published_chapter_ids");
					for(int i=0;i<publishedArray.length();i++){
						// optInt yields 0 for entries that are not numbers, so such ids appear as
						// 0 in the lists.
						int id = publishedArray.optInt(i);
						publishedChapterIds.add(id);
					}
					result.setPublishedChapterIds(publishedChapterIds);
													
					//有哪些章节内容有更新
					List<Integer> updatedChapterIds = new ArrayList<Integer>();
					JSONArray updatedArray =data.getJSONArray("updated_chapter_ids");
					for(int i=0;i<updatedArray.length();i++){
						int id = updatedArray.optInt(i);
						updatedChapterIds.add(id);
					}
					result.setUpdatedChapterIds(updatedChapterIds);
					
					//有哪些章节被删除
					List<Integer> deletedChapterIds = new ArrayList<Integer>();
					JSONArray deletedArray =data.getJSONArray("deleted_chapter_ids");
					for(int i=0;i<deletedArray.length();i++){
						int id = deletedArray.optInt(i);
						deletedChapterIds.add(id);
					}
					result.setDeletedChapterIds(deletedChapterIds);
					// The sync date is written only after all three arrays parsed, because any
					// missing array throws first; a failed parse leaves the stored date unchanged.
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updateBookLastDirectorySyncDate(bookId, currentTime);

				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return result;
			}
		});

	}
	/**
	 * Returns null for a non-positive book id or a null list, an empty list for an empty id list
	 * (no request), else all chapters fetched in batches of at most 100 ids.
	 */
	public List<ReadChapter> getReadChaptersInfomation(int bookId,List<Integer> chapterIdList) throws ErrorMsgException{

		List<ReadChapter> result = null;
		if(bookId>0&&chapterIdList!=null){
			
			result = new ArrayList<ReadChapter>();
			
			//下面的while循环过程是处理多章情况
			int batchIndex = 0;
			int chapteIdSize = chapterIdList.size();
			StringBuilder  chapterIdBuffer=new StringBuilder();
			// Strict less-than leaves the last batch to the tail block: 250 ids give batches 0-99
			// and 100-199 here, then 200-249 below; exactly 100 ids skip this loop and go out as
			// one tail batch.
			while (batchIndex+100<chapteIdSize) {
				List<Integer> batch = chapterIdList.subList(batchIndex, batchIndex+100);
				for(int k=0;k<batch.size();k++){
					chapterIdBuffer.append(batch.get(k)).append(",");
				}
				String chapterIds = chapterIdBuffer.toString();
				// Drops the trailing comma, so ids 5, 6 and 7 become "5,6,7".
				chapterIds=chapterIds.substring(0, chapterIds.length()-1);
				//调用接口获取chapter
				result.addAll( getReadChapters(bookId,chapterIds ));				
				batchIndex+=100;
				chapterIdBuffer.setLength(0);
			}
			// Runs whenever ids remain after the full batches, which is always the case for a
			// non-empty list.
			if(batchIndex<=chapteIdSize-1){
				List<Integer> batch = chapterIdList.subList(batchIndex,  chapteIdSize);
				chapterIdBuffer.setLength(0);
				for(int k=0;k<batch.size();k++){
					chapterIdBuffer.append(batch.get(k)).append(",");
				}
				String chapterIds = chapterIdBuffer.toString();
				chapterIds=chapterIds.substring(0, chapterIds.length()-1);
				result.addAll(getReadChapters(bookId,chapterIds ));				
			}
		}
		return result;
	}
	
	/**
	 * 根据章节ID获取章节完整信息。
	 * @param bookId 必须
	 * @param chapterIds 必须，批量章节，以,号相隔
	 * @return
	 * @throws ErrorMsgException
	 */
	public List<ReadChapter> getReadChapters(final int bookId, String chapterIds) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", String.valueOf(bookId));
		params.put("chapter_ids", chapterIds);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(API_READ_CHAPTERS_INFO);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		// chapters is required; each parsed chapter gets the requested bookId, not one from the
		// reply.
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<List<ReadChapter>>() {
			@Override
			public List<ReadChapter> parseJson(JSONObject data) throws ErrorMsgException {
				List<ReadChapter> result = new ArrayList<ReadChapter>();
				try{
					JSONArray chaptersArray = data.getJSONArray("chapters");
					for (int i = 0; i < chaptersArray.length(); i++) {
						JSONObject obj = chaptersArray.getJSONObject(i);
						
						ReadChapter chapter = ReadJAO.parseSimpleReadChapter(obj);
						chapter.setBookId(String.valueOf(bookId));
						
						result.add(chapter);
					}
				}catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据解析错误");
				}
				
				return result;
			}
		});
	}
	
	/**
	 * Returns null for null input; id, title, release time, order, word and image counts and
	 * html_url are required, while both guard flags default to false when absent.
	 */
	public static ReadChapter parseSimpleReadChapter(JSONObject data)
			throws ErrorMsgException {
		ReadChapter readChapter = null;
		if (data != null) {
			readChapter = new ReadChapter();
			try {
				readChapter.setChapterId(String.valueOf(data.getLong("id")));//章节ID
				readChapter.setChapterName(data.getString("title"));// 章节名称
				// The release time, not a content timestamp, is stored as the chapter's timestamp
				// value.
				readChapter.setTimeStamp_value(data.getLong("release_time_value"));// 章节发布时间戳
				readChapter.setOrderValue(data.getDouble("order_value"));// 章节顺序号
				readChapter.setWordCount(data.getInt("word_count"));// 正文字数
				readChapter.setImageCount(data.getInt("image_count"));// 章节中图片数量
				readChapter.setHtmlUrl(data.getString("html_url"));// 章节正文地址
				
				readChapter.setGuard_flag(data.optBoolean("guard_flag"));
				readChapter.setUser_guard_flag(data.optBoolean("user_guard_flag"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return readChapter;
	}
	 /**
	  * Uses the same BOOK_RECOMMEND endpoint as getRecmentBook but returns a new list built by
	  * arrayJsonRequest instead of filling one.
	  */
	 public List<ReadBook> getBookEndRecommendBooks(String bookId) throws ErrorMsgException {
	        ServerRequestWrapper request = new ServerRequestWrapper();
	        request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
	        request.setAction(String.format(TangYuanAPI.BOOK_RECOMMEND, bookId));
	        return arrayJsonRequest(request, new SimpleJsonParse<ReadBook>() {
	            @Override
	            public ReadBook parseJson(JSONObject data) throws ErrorMsgException {
	                ReadBook book = BookJsonParser.parseBasicBook(data);
	                
	                return book;
	            }
	        });
	    }
	 /**
	  * Never throws: any ErrorMsgException is logged and false returned, while a successful parse
	  * always returns true.
	  */
	 public Boolean reportStatistics(String deviceId,String read,String sign) {
        ServerRequestWrapper request = new ServerRequestWrapper();
        request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
        request.setAction("http://api.reader.example/book/read/data.json");
        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", deviceId);
        params.put("read", read);
        params.put("sign", sign);
        request.setParams(params);
        Boolean b = false;
         try {
             b = simpleJsonRequest(request, new SimpleJsonParse<Boolean>() {
                 @Override
                 public Boolean parseJson(JSONObject data) throws ErrorMsgException {
                     // A missing ts reads as 0 and leaves the stored statistics timestamp
                     // untouched.
                     long ts = data.optLong("ts");
                     if (ts != 0) {
                         Statistics.setLastTimeStamp(ts);
                     }
                     return true;
                 }
             });
         } catch (ErrorMsgException e1) {
             Logger.e("ddd",e1.getErrorMsg());
         }
         return b;
    }
	/**
	 * 说一句 
	 */
	public boolean updateBookAuthorBroadcast(String bookId,String content) throws ErrorMsgException {
		// The book id is substituted into the URL by the positional %1$s specifier.
		String action = String.format("http://api.reader.example/book/broadcast/%1$s.json", bookId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(params);
		
		return isServerResponseOK(requestWrapper);
	}

	/**
	 * 记录VIP阅读历史
	 */
	public void putBookReadVipHistory(long userId,String bookId){
		// The format string has no specifiers, so the URL is used as written.
		String action = String.format("http://api.reader.example/book/read/vip/history/put.json");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", String.valueOf(userId));
		params.put("book_id", bookId);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		// Fire and forget: the server's answer is ignored and a failure is only printed.
		try {
			isServerResponseOK(requestWrapper);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		
	}
}
