/*
 * Sends an author's book and writing data to the server and mirrors the replies into the local
 * database and shared preferences. Creating, updating, uploading a cover for and deleting a book
 * each start from a queued write task whose target id is the local book row: the method looks that
 * row up, sends the request, and in the parse callback updates the database and deletes the task,
 * with some also broadcasting a refresh message. Create, update and delete record a server error
 * on the task and rethrow it. The other methods fetch the author's book list, signing info,
 * writing statistics, guides and benefits, or post outlines, signing choices and word counts. All
 * traffic goes through the inherited request helpers, which hand the reply to an anonymous
 * callback.
 */
package com.lordalio.content.net.jsonRequest;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService.CookieHandleType;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.encript.Base64;
import com.lordalio.content.AppConfig;
import com.lordalio.content.bean.Sign;
import com.lordalio.content.bean.Weekstat;
import com.lordalio.content.bean.WriteGuide;
import com.lordalio.content.bean.WriteStatistics;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.manager.QueueManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.WriteJsonHandle;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//作者收到消息的状态
//发送消息的消息标识[消息标识：所有标识都是16进制的16777216+前面的定义的值----如BOOKAUTHOR_MSG定义的是16777216+0]
public class WriteBookJAOImpl extends NetworkBaseJAO{
	
	/**
	 * Message ids are this base plus a small offset, so for example BOOKAUTHOR_REFRESH_DATA is
	 * 16777216 + 2 = 16777218 and all ids share one numeric range.
	 */
	public final static int BOOKAUTHOR_MSG = 0x1000000 + 0;// 消息的起始状态标识
	
	/**
	 * Broadcast after the book list sync and after a failed delete, so views reload every book.
	 */
	public final static int BOOKAUTHOR_REFRESH_ALL_DATA = 0x1000000 + 1;// 全部数据刷新
	/**
	 * Broadcast after a create or update with a book id as the argument, so a view can reload just
	 * that book.
	 */
	public final static int BOOKAUTHOR_REFRESH_DATA = 0x1000000 + 2;// 更新本地指定书籍数据
	public final static int BOOKAUTHOR_DELETE_DATA = 0x1000000 + 3;// 删除指定书籍标识
	public final static int BOOKAUTHOR_REFRESH_CHAPTERS_PREVIEW = 0x1000000 + 4;// 刷新章节管理界面基本信息
	public final static int BOOKAUTHOR_WRITEGUIDE_DOWNLOAD_FAIL = 0x1000000 + 5;// 书籍指导信息下载失败
	
	/**
	 * Broadcast after every guide entry and its images have been handled without error.
	 */
	public final static int WRITE_GUIDE_DOWNLOAD_OK=0x1000000 + 32;//作品指导下载成功
	
	public final static int BOOKAUTHOR_REFRESH_ERROR = 0x1000000 + 16;
 
	/**
	 * Public and static, so every caller shares one instance and therefore the three request flags
	 * below.
	 */
	public static WriteBookJAOImpl instance;

	/**
	 * 获得惟一实例
	 * @return
	 */
	public static WriteBookJAOImpl getInstance(){
		// Created lazily on the first call, with no locking around the check.
		if(instance == null){
			instance = new WriteBookJAOImpl();
		}
		return instance;
	}
	
	/**
	 * Set to true inside a success callback; the owning method returns the flag's value after the
	 * request has finished.
	 */
	private boolean createBookRequest = false;// 创建新的作品请求状态
	private boolean updateBookRequest = false;// 更新作品请求状态
	private boolean updateCoverRequest = false;// 更新作品封面请求状态
	
	
	
	/**
	 * Preference store used to cache word-count statistics, guide data and benefit data.
	 */
	private TangYuanSharedPrefUtils sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
	/**
	 * 作者写作模块网络请求部分
	 * 作者创建新的作品
	 * @param queue
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean createBook(final WriteQueue queue) throws ErrorMsgException{
		
		// The queue task's target id is the local row id of the book, not the server's book id.
		final WriteBook bookAuthor = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		
		// With no local row there is nothing to upload, so the method reports no success and the
		// task is left alone.
		if(bookAuthor == null){
			return false;
		}

		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("name", bookAuthor.getName());// 作品名称 
		paras.put("tags", bookAuthor.getTag_words());// 标签
		paras.put("summary", bookAuthor.getSummary());// 简介
		paras.put("order_type", String.valueOf(bookAuthor.getOrder_type()));// 价格
		paras.put("public", String.valueOf(bookAuthor.getPubliced()));// 发表状态
		paras.put("createtime", String.valueOf(bookAuthor.getLocal_create_time()));// 创建的作品时间
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.writing-platform.example/write/create/book.json");// 创建新的作品请求
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);// 请求时附带COOKIE
		requestWrapper.setHttpMethod(HttpRequestMethod.POST); // 以POST方式提交
		requestWrapper.setParams(paras);
		
		try {
			// The callback reads the new server id straight from the object it receives.
			simpleJsonRequest(requestWrapper, new SimpleJsonParse<Boolean>(){
				
				public Boolean parseJson(JSONObject dataJson) {
					try {
						// 记录服务器端作品id到本地作品
						HashMap<String, Object> data = new HashMap<String, Object>();
						// Storing the server id as book_id is what the update, cover and delete
						// paths check for (book_id > 0), so those only reach the server after this
						// step has run.
						data.put("book_id", JSONUtil.getLong(dataJson, "id"));
						DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(data, "id="+queue.getTarget_id());
						MessageManager.getInstance().broadcast(BOOKAUTHOR_REFRESH_DATA, queue.getTarget_id());
						// If reading the id throws a JSONException, it is swallowed before this
						// point: the task stays queued and the flag is not set, though parseJson
						// still returns true.
						QueueManager.getInstance().deleteQueue(queue);
						createBookRequest = true;// 作品创建成功
					}catch (JSONException e) {
					}
					return true;
				}
			});
		} catch (ErrorMsgException e) {
			// The server's message is kept on the task so the queue holds the failure reason, and
			// the exception is then passed to the caller.
			QueueManager.getInstance().updateErrorMessage(queue, e.getErrorMsg());
			throw e;
		}
		return createBookRequest;
	}
	
	/**
	 * 更新服务器端作品信息
	 * @param queue
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean updateBook(final WriteQueue queue) throws ErrorMsgException{
		WriteBook bookAuthor = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		
		// 判断是否已经上传到服务器 
		if(bookAuthor == null || bookAuthor.getBook_id() <= 0){
			// A book_id of zero or less means createBook has not yet stored a server id, so there
			// is no server book to update.
			return false;
		}
		
		// 解析更新参数
		if(StringUtil.isEmpty(queue.getContent())){
			// An empty task content means there are no changed fields to send.
			return false;
		}
		
		// 从JSON中读取参数
		HashMap<String, String> paras = new HashMap<String, String>();
		try{
			// The task content is a JSON object holding only the changed fields; for example,
			// {"name":"A","finish":"1"} sends just name and finish, and other server fields are
			// left untouched.
			JSONObject paramjJson = new JSONObject(queue.getContent());
			
			// 只存取更新的属性
			if(paramjJson.has("name")){
				paras.put("name", JSONUtil.getString(paramjJson, "name"));// 作品名字
			}

			if(paramjJson.has("tags")){
				paras.put("tags", JSONUtil.getString(paramjJson, "tags"));// 标签
			}

			if(paramjJson.has("summary")){
				paras.put("summary", JSONUtil.getString(paramjJson, "summary"));// 简介
			}

			if(paramjJson.has("order_type")){
				paras.put("order_type", JSONUtil.getString(paramjJson, "order_type"));// 价格 
			}

			if(paramjJson.has("public")){
				paras.put("public", JSONUtil.getString(paramjJson, "public"));// 作品公开状态
			}

			if(paramjJson.has("finish")){
				paras.put("finish", JSONUtil.getString(paramjJson, "finish"));// 完结状态
			}
			
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			// The server book id fills the path placeholder, so the request targets that one book.
			String action = String.format("http://i.writing-platform.example/write/update/book/%1$s.json", bookAuthor.getBook_id());
			requestWrapper.setAction(action);// 更新作品请求
			requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);// 请求时附带COOKIE
			requestWrapper.setHttpMethod(HttpRequestMethod.POST);   // 以POST方式提交
			requestWrapper.setParams(paras); // 添加参数
			complexJsonReuqest(requestWrapper, new CustomJsonParse() {

				@Override
				public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
					try {
						// The reply carries the whole updated book under "data"; parsing and
						// upserting it replaces the local fields with the server's values.
						JSONObject dataJson = jsonObject.getJSONObject("data");
						WriteBook bookAuthor = WriteJsonHandle.parseBookJson(dataJson); // 解析json成WriteBook作品对象
						DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().insertOrUpdateServerBook(bookAuthor);// 更新本地数据
						MessageManager.getInstance().broadcast(BOOKAUTHOR_REFRESH_DATA, bookAuthor.getId());
						QueueManager.getInstance().deleteQueue(queue);
						updateBookRequest = true;
					} catch (ErrorMsgException e) {
						// Rewrapped with the same message so the outer catch records it on the
						// task.
						throw new ErrorMsgException(e.getErrorMsg());
					} catch (JSONException e) {
						throw new ErrorMsgException("Json格式解析出错！");
					}
				}
			});
		}catch(ErrorMsgException e1){
			QueueManager.getInstance().updateErrorMessage(queue, e1.getErrorMsg());
			throw e1;
		} catch (JSONException e) {
			// Malformed task content is only printed: no request is sent and the method returns
			// the flag's current value.
			e.printStackTrace();
		}
		return updateBookRequest;
	}
	
	/**
	 * 上传封面
	 * @param queue
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean uploadBookCover(final WriteQueue queue) throws ErrorMsgException{
		WriteBook bookAuthor = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		
		// 判断服务器端是否已经有这本书了 
		if(bookAuthor == null || bookAuthor.getBook_id() <= 0){
			return false;
		}
		
		// 获取创建封面的路径
		String path = queue.getContent();
		if(path != null && path.length() > 0){
			try {
				JSONObject jsonObject = new JSONObject(path);
				path = JSONUtil.getString(jsonObject, "path");
			} catch (JSONException e1) {
				e1.printStackTrace();
				// Unreadable content means no upload, and the task remains queued.
				return false;
			}
			
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			requestWrapper.setHttpMethod(HttpRequestMethod.POST);
			String action = String.format("http://i.writing-platform.example/write/upload/book/cover/%1$s.json", bookAuthor.getBook_id());
			requestWrapper.setAction(action);// 更新作品封面请求
			requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
			
			File coverFile = new File(path);
			// A missing cover file sends no request; the task stays queued and the flag's current
			// value is returned.
			if(coverFile != null && coverFile.exists()){
				uploadJsonReuqest(requestWrapper, "cover", coverFile, new CustomJsonParse() {
					
					public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
						
						try{
							HashMap<String, Object> data = new HashMap<String, Object>();
							// The server returns the new cover address as a string under "data",
							// which is stored as the local row's cover_url.
							data.put("cover_url", JSONUtil.getString(jsonObject, "data"));
							String where = "id="+bookAuthor.getId();
							DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(data, where);
							QueueManager.getInstance().deleteQueue(queue);
							updateCoverRequest = true;
						}catch(JSONException e){
							throw new ErrorMsgException("Json解析错误!");
						}
						
					}
				});
			}
		}
		return updateCoverRequest;
	}
	
	/**
	 * 删除作品
	 * @param queue
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean deleteBook(final WriteQueue queue) throws ErrorMsgException{
		final WriteBook bookAuthor = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		if(bookAuthor == null){
			// No local row means there is nothing left to delete, so the delete counts as done.
			return true;
		}
		try{
		// A book_id of 0 means the book never reached the server, so only the local row is removed
		// and no request is sent.
		if(bookAuthor.getBook_id() == 0){
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().deleteBook(queue.getTarget_id(), true);
		}else{
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			String action = String.format("http://i.writing-platform.example/write/delete/book/%1$s.json", bookAuthor.getBook_id());
			requestWrapper.setAction(action);
			requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
			complexJsonReuqest(requestWrapper, new CustomJsonParse() {
				
				@Override
				public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
					// The local row is removed only after the server confirms the delete.
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().deleteBook(queue.getTarget_id(), true);
					QueueManager.getInstance().deleteQueue(queue);
				}
			});
		}
		}catch(ErrorMsgException e){
			QueueManager.getInstance().updateErrorMessage(queue, e.getErrorMsg());
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("local_delete", "0");
	   	 String where = "id="+queue.getTarget_id();
	   	//发送消息REFRESH_ALL_DATA，通知界面更新，并将该作品标识的localDelete恢复为0
	   	 MessageManager.getInstance().broadcast(BOOKAUTHOR_REFRESH_ALL_DATA);	
	   	DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(data, where);
			// Rethrown after the local rollback so the caller still learns that the delete failed.
			throw new ErrorMsgException(e.getErrorMsg());
        }
		return true;
	}
	
	/**
	 * 获取我的作品
	 */
	public void getMyBooks(){
		// Fetches the author's server book list and makes the local list match it.
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.writing-platform.example/write/user/books.json");
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
		try {
			simpleJsonRequest(requestWrapper, new SimpleJsonParse<Boolean>() {
				/**
				 * 解析我的作品Json数据
				 */
				public Boolean parseJson(JSONObject dataJson) {					
					try{
						// The callback reads the book list from the "books" array of the object it
						// receives.
						JSONArray booksArray = dataJson.getJSONArray("books");
						List<WriteBook> remoteBookAuthorList = WriteJsonHandle.parseBookListJson(booksArray);
						// Server books are upserted first, so the local list read next already
						// contains them.
						DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().insertOrUpdateServerBookList(remoteBookAuthorList);//更新本地数据库
						List<WriteBook> localBookAuthorList = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findMyWritingBooks();
						// removeAll matches entries with WriteBook.equals, leaving local books
						// that the server did not return.
						localBookAuthorList.removeAll(remoteBookAuthorList);// 以服务器为准, 删除不与服务器同步的本地数据
						int size = localBookAuthorList == null ? 0 : localBookAuthorList.size();
						for (int i = 0; i < size; i++){
							// Rows with book_id 0 were never uploaded, so their absence from the
							// server list is expected and they are kept. For example, if local
							// A(5), B(0) and C(7) exist and the server returns only A, then C is
							// deleted and B stays.
							if(localBookAuthorList.get(i).getBook_id() == 0){
								continue;
							}
							DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().deleteBook(localBookAuthorList.get(i).getId(), true);
						}
						// 通知更新为全部数据刷新
						MessageManager.getInstance().broadcast(BOOKAUTHOR_REFRESH_ALL_DATA, null);
					}catch (JSONException | ErrorMsgException e){
						
					}
					// JSON and database errors are swallowed above, so the callback always reports
					// success and the caller gets no signal of a partial sync.
					return true;
				}
			});
		} catch (ErrorMsgException e) {

		}
	}
	
	/**
	 * 签约
	 * @param bookid
	 * @throws ErrorMsgException
	 */
	public Sign getSignInfoBybookId(long bookid) throws ErrorMsgException{
		// Reads the signing state of one server book.
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://i.writing-platform.example/book/sign/info/%1$s.json", bookid);
		requestWrapper.setAction(action);
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Sign>() {
			@Override
			public Sign parseJson(JSONObject dataJson) {
				Sign sign = new Sign();
				// A JSONException stops filling midway, so the returned Sign may have only some
				// fields set.
				try {
					sign.setLengthType(JSONUtil.getInt(dataJson, "length_type"));
					sign.setStatusId(JSONUtil.getInt(dataJson, "status"));
					sign.setStatusName(JSONUtil.getString(dataJson, "status_info"));
					sign.setOutlineUrl(JSONUtil.getString(dataJson, "outline_url"));
				} catch (JSONException e) {
					
				}
				return sign;
			}
		});
	}
	
	public void setLengthType(long bookid,int lengthType) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		// The length type is sent as a decimal string, for example 2 becomes "2".
		params.put("length_type", lengthType+"");
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://i.writing-platform.example/book/sign/set/length/type/%1$s.json", bookid);
		requestWrapper.setAction(action);
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
		requestWrapper.setParams(params);
		// The reply has nothing to read; success simply means no ErrorMsgException was thrown.
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
				
			}
		});
		
	}
	
	public boolean uploadOutline(long bookid,String filePath) throws ErrorMsgException{
		// An empty path sends nothing and still returns true; whether the file exists is not
		// checked here.
		if(filePath != null && filePath.length()>0){
			File file = new File(filePath);
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			String action = String.format("http://i.writing-platform.example/book/sign/upload/outline/%1$s.json", bookid);
			requestWrapper.setAction(action);
			requestWrapper.setHttpMethod(HttpRequestMethod.POST);
			requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
			uploadJsonReuqest(requestWrapper, "outline", file, new CustomJsonParse() {
				@Override
				public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
					
				}
			});
		}
		// True means only that no exception was thrown.
		return true;
	}
	
	public boolean downLoadOutline(String contenturl,String saveDir,String fileName) throws ErrorMsgException{
		boolean isOk = false;
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
		requestWrapper.setAction(contenturl);
		// The inherited download helper saves into saveDir/fileName; success requires a returned
		// file that exists on disk.
		File contentFile = download(requestWrapper, saveDir, fileName);
		if(contentFile!=null&&contentFile.exists()){
			isOk = true;
		}
		
		return isOk;
	}
	
	
	/**
	 * 签约：申请，申请|取消申请
	 * @param bookid
	 * @param lengthType
	 * @throws ErrorMsgException
	 */
	public void applySign(long bookid,int lengthType) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://i.writing-platform.example/book/sign/apply/%1$s.json", bookid);
		requestWrapper.setAction(action);
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
		// Nothing is read from the reply; a refusal arrives as an ErrorMsgException to the caller.
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			
			@Override
			public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
				
			}
		});
	}
	
	public void unApplySign(long bookid) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://i.writing-platform.example/book/sign/undo/apply/%1$s.json", bookid);
		requestWrapper.setAction(action);
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
		// Counterpart of applySign; as there, only the absence of an exception signals success.
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			
			@Override
			public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
				
			}
		});
	}
	
	//同步记录写作字数的信息
	public void writeWordCount(String json) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.writing-platform.example/achievement/upload/write/wordcount.json");
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
 
		HashMap<String, String> params = new HashMap<String, String>();
		//对上传数据进行Base64编码
		String val = new String(Base64.encode(json.getBytes(), 0));
		// The word-count JSON is Base64-encoded before being sent as the wordcounts form field.
		params.put("wordcounts", val);
		requestWrapper.setParams(params);
		// The local statistics cache is cleared only after the server accepts the upload, so a
		// failed upload keeps the data for a later attempt.
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
		
			@Override
			public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
				//清空写作统计信息本地缓存
				sharedPrefUtil.saveWriteStatistics("");
			}
		});
	}
	
	//个人写作信息
	public WriteStatistics personalWirte() throws ErrorMsgException{
		// Fetches the author's overall writing totals together with per-week figures.
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.writing-platform.example/achievement/personal/write.json");
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
		requestWrapper.setHttpMethod(HttpRequestMethod.GET);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<WriteStatistics>() {
			@Override
			public WriteStatistics parseJson(JSONObject data) throws ErrorMsgException {
				WriteStatistics ws = new WriteStatistics();
				try {
					// A missing or malformed week_stat makes getJSONArray throw, which turns the
					// whole reply into the ErrorMsgException below.
					ArrayList<Weekstat> weekstats = new ArrayList<Weekstat>();
					//解析每周的创作信息
					JSONArray week_stat_jsonarray = data.getJSONArray("week_stat");
					int size = week_stat_jsonarray == null ? 0 : week_stat_jsonarray.length();
					for(int i=0;i<size;i++){
						JSONObject resultJson = week_stat_jsonarray.getJSONObject(i);
						Weekstat weekstat = new Weekstat();
						weekstat.setId(JSONUtil.getLong(resultJson, "id"));
						weekstat.setTotal_minutes(JSONUtil.getLong(resultJson, "total_minutes"));
						weekstat.setTotal_wordcount(JSONUtil.getLong(resultJson, "total_wordcount"));
						weekstat.setLog_time_value(JSONUtil.getLong(resultJson, "log_time_value"));
						weekstats.add(weekstat);
					}
					ws.setBooks_count(JSONUtil.getLong(data, "books_count"));
					ws.setWordcount(JSONUtil.getLong(data, "wordcount"));
					ws.setWriting_minutes(JSONUtil.getLong(data, "writing_minutes"));
					ws.setGender(JSONUtil.getInt(data, "gender"));
					ws.setAge(JSONUtil.getInt(data, "age"));
					ws.setTangyuan_age(JSONUtil.getLong(data, "tangyuan_age"));
					ws.setRegister_time_value(JSONUtil.getLong(data, "register_time_value"));
					ws.setAuthor_tag(JSONUtil.getString(data, "author_tag"));
					ws.setMax_writing_speed(JSONUtil.getInt(data, "max_writing_speed"));
					
					ws.setWeekstats(weekstats);
				} catch (JSONException e) {
					// Any missing field fails the whole parse instead of returning a partly filled
					// object.
					throw new ErrorMsgException("Json解析错误。");
				}
				return ws;
			}
		});
	}
	
	//作品写作指导
	public List<WriteGuide> getWriteGuide() throws ErrorMsgException{
		// The guide entries are delivered through preferences and the broadcast, not added to this
		// list.
		final List<WriteGuide> datas = new ArrayList<WriteGuide>();		
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.writing-platform.example/write/book/guide.json");
		requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
		requestWrapper.setHttpMethod(HttpRequestMethod.GET);
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
				try{
					// Guide entries sit in data.current_guide_infos; each one names an image and a
					// button image by address.
					JSONArray guideArray = jsonObject.getJSONObject("data").getJSONArray("current_guide_infos");
					int size = guideArray == null ? 0 : guideArray.length();
					for(int i=0;i<size;i++){
						JSONObject objJson = guideArray.getJSONObject(i);
						//下载对应的图片资源
						File imageFile = new File(JSONUtil.getString(objJson,"image"));
						File buttonFile = new File(JSONUtil.getString(objJson,"button_image"));
						// File.getName keeps the last path segment of the address as the local
						// file name, so an address ending in /img/a.png is saved as a.png. Files
						// already present are not downloaded again.
						if(!FileUtil.isFileExist(AppConfig.WRITE_GUIDE_PAHT+"/"+imageFile.getName())){
							// A failed download throws out of the loop, so later entries are
							// skipped and neither the JSON is saved nor the broadcast sent.
							downWriteGuide(JSONUtil.getString(objJson,"image"),AppConfig.WRITE_GUIDE_PAHT, imageFile.getName());
						}
						if(!FileUtil.isFileExist(AppConfig.WRITE_GUIDE_PAHT+"/"+buttonFile.getName())){
							downWriteGuide(JSONUtil.getString(objJson,"button_image"),AppConfig.WRITE_GUIDE_PAHT, buttonFile.getName());
						}
						//保存本地图片名称
						if(i==0){
							// Only the first entry's image name is remembered.
							sharedPrefUtil.setFirstWriteGuide(imageFile.getName());
						}
					}
					
					// An empty array leaves the previously saved guide JSON in place.
					if(size>0){
						//保存本地json数据
						sharedPrefUtil.setWriteGuideJson(guideArray.toString());
					}
					//发送广播，更新界面
					MessageManager.getInstance().broadcast(WRITE_GUIDE_DOWNLOAD_OK);
				}catch(JSONException e){
					throw new ErrorMsgException("Json格式解析出错！");
				}
			}
		});
		return datas;
	}
	
	public void getWriteFuli() throws ErrorMsgException{	
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.writing-platform.example/user/author/benefit.json");
		requestWrapper.setHttpMethod(HttpRequestMethod.GET);
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
				try{					
					// The whole data object is stored as a string for the benefits screen to read
					// later.
					JSONObject dataJson = jsonObject.getJSONObject("data");
					//保存jsonStr
					sharedPrefUtil.setWriteFuli(dataJson.toString());					
				}catch(JSONException e){
					throw new ErrorMsgException("Json格式解析出错！");
				}
			}
		});
	}
	
	
	/**
	 * 	直接下载图片
	 */
	protected void downWriteGuide(String attachurl,String filepath,String filename) throws ErrorMsgException{
		// An empty address is skipped without an error.
		if(!StringUtil.isEmpty(attachurl)){
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			requestWrapper.setCookieHandleType(CookieHandleType.ATTACH);
			requestWrapper.setAction(attachurl);
			try {
				InputStream inputStream = getInputStream(requestWrapper);
				// A null stream writes no file, and this also counts as success.
				if(inputStream != null){
					FileUtil.writeFromInput(filepath, filename, inputStream);
				}
			} catch (ErrorMsgException e) {
				// The original message is replaced by a generic download-failure message.
				throw new ErrorMsgException("文件下载失败");
			}
		}
	}
}
