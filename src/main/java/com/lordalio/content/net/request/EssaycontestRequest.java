/*
 * Wraps the contest endpoints of the server behind one shared instance. Each method builds a
 * ServerRequestWrapper from an action URL, optional string parameters and, for writes, the POST
 * method. It then passes the wrapper either to the inherited requestObject with an anonymous
 * DataMapper that turns the response object into a result, or to requestSuccess when no result is
 * returned. The paged endpoints share one mapping shape: has_more, offset and count are copied
 * into a Pagination, and a dataset list is built item by item through EssaycontestJsonParser. Two
 * methods also change local state: the newest-contest call writes AppPrefs, and the new-book
 * submission updates a local database row and posts an EventBus message.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.solicit.EssaycontestBookCompetitionInfo;
import com.lordalio.content.bean.solicit.EssaycontestBookVote;
import com.lordalio.content.bean.solicit.EssaycontestDetail;
import com.lordalio.content.bean.solicit.EssaycontestJoinableBook;
import com.lordalio.content.bean.solicit.EssaycontestPortal;
import com.lordalio.content.bean.solicit.VoteRecord;
import com.lordalio.content.bean.solicit.Voter;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.EssaycontestJsonParser;
import com.lordalio.message.write.WriteBookUpdateMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 征文相关接口
 */
public class EssaycontestRequest extends ApiRequestBase {
	
	/**
	 * Lazily created shared instance; it stays null until the first getInstance call.
	 */
	private static EssaycontestRequest instance = null;
	
	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private EssaycontestRequest(){}
	
	/**
	 * 获取Request实例
	 * @return
	 */
	public static EssaycontestRequest getInstance(){
		// The unsynchronized first check skips locking once the instance exists; the second check
		// inside the lock stops two threads that both saw null from each building one.
		if(instance == null){
			synchronized (EssaycontestRequest.class) {
				if(instance == null){
					instance = new EssaycontestRequest();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取最新创建的征文
	 * @return
	 * @throws ErrorMsgException
	 */
	public Void fetchNewestEssaycontest() throws ErrorMsgException{
		// No HTTP method or parameters are set, so the wrapper's default method applies and the
		// request has no query values.
		String url = "http://i.readerapp.example/essaycontest/newest.json";
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(url);
		
		return this.requestObject(serverRequestWrapper, new DataMapper<Void>() {
			@Override
			public Void parse(JSONObject jsonOBJ) throws ErrorMsgException {
				try {
					// A missing or null "essaycontest" entry leaves every stored preference
					// untouched, and the call still returns null.
					if(jsonOBJ!=null && !jsonOBJ.isNull("essaycontest")){
						JSONObject ecObj = jsonOBJ.getJSONObject("essaycontest");
						int ecIdNew = JSONUtil.getInt(ecObj, "id");
						String ecTitle = JSONUtil.getString(ecObj, "title");
						AppPrefs prefs = AppPrefs.getInstance();
						int ecIdOld = prefs.getEssayContestId();
						// The tip flag is only ever raised here, never cleared. For example, with
						// 12 stored and 13 received the flag becomes true; a later response of 13
						// matches the stored id and leaves the flag as it was.
						if(ecIdNew != ecIdOld){
							prefs.setShowEssayContestTip(true);
						}
						// The id is written after the comparison on purpose; writing it first
						// would make the ids always equal and the tip would never be raised.
						prefs.setEssayContestId(ecIdNew);
						prefs.setEssayContestTitle(ecTitle);
					}
					// The result type is Void, so null is the only possible return; callers use
					// this method only for its effect on AppPrefs.
					return null;
				} catch (JSONException e) {
					// Any JSON failure, including a non-object "essaycontest" value, surfaces as
					// ErrorMsgException with a fixed message, and the cause is not kept.
					throw new ErrorMsgException("JSON数据解析出错！");
				}
			}
		});
	}

	/**
	 * 获取征文列表数据
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<EssaycontestBasic> listEssaycontests(int offset, int count) throws ErrorMsgException{
		// offset and count are sent as decimal strings, for example offset 20 and count 10 request
		// items 20 to 29 of the list.
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		String urlAction = "http://i.readerapp.example/essaycontest/list.json";
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(urlAction);
		serverRequestWrapper.setParams(params);
		
		return this.requestObject(serverRequestWrapper, new DataMapper<Pagination<EssaycontestBasic>>() {
			@Override
			public Pagination<EssaycontestBasic> parse(JSONObject jsonOBJ) throws ErrorMsgException {
				Pagination<EssaycontestBasic> pagination = new Pagination<EssaycontestBasic>();
				try {
					// These reads use JSONObject's strict getters, so a missing has_more, offset
					// or count key throws JSONException, which becomes ErrorMsgException below.
					pagination.setHasMore(jsonOBJ.getBoolean("has_more"));
					pagination.setOffset(jsonOBJ.getInt("offset"));
					pagination.setCount(jsonOBJ.getInt("count"));
					
					List<EssaycontestBasic> essayContestList = new ArrayList<EssaycontestBasic>();
					// An absent or null "essaycontests" key yields an empty dataset rather than a
					// null one; the paging fields are still filled.
					if (!jsonOBJ.isNull("essaycontests")) {
						JSONArray ecArray = jsonOBJ.getJSONArray("essaycontests");
						// Each element is parsed on its own by EssaycontestJsonParser.parseBasic,
						// and the list keeps the server's order.
						for(int i=0; ecArray != null && i < ecArray.length(); i++){
							JSONObject ecobj = ecArray.getJSONObject(i);
							essayContestList.add(EssaycontestJsonParser.parseBasic(ecobj));
						}
					}
					pagination.setDataset(essayContestList);
					return pagination;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * 获取征文主页数据
	 * @param essaycontestId
	 * @return
	 * @throws ErrorMsgException
	 */
	public EssaycontestPortal fetchPortal(int essaycontestId) throws ErrorMsgException{
		// The %1$s placeholder renders the int id in decimal, so contest 7 becomes
		// ".../essaycontest/7/portal.json".
		String url = String.format("http://i.readerapp.example/essaycontest/%1$s/portal.json", essaycontestId);
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(url);
		
		// All parsing is delegated to EssaycontestJsonParser.parsePortal, which gets the response
		// object unchanged.
		return this.requestObject(serverRequestWrapper, new DataMapper<EssaycontestPortal>() {
			@Override
			public EssaycontestPortal parse(JSONObject jsonOBJ) throws ErrorMsgException{
				return EssaycontestJsonParser.parsePortal(jsonOBJ);
			}
		});
	}
	
	/**
	 * 获取作品排行榜数据
	 * @param essaycontestId
	 * @param rangeType
	 * @param offset
	 * @param count
	 * @param rankType
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<EssaycontestBookTag> fetchBookRank(int essaycontestId, int rangeType, int offset, int count, String rankType) throws ErrorMsgException{
		// rankType is inserted as a raw path segment, so it picks which ranking file is requested;
		// rangeType goes in the query instead.
		String url = String.format("http://i.readerapp.example/essaycontest/%1$s/rank/%2$s.json", essaycontestId, rankType);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		// range_type is sent as the decimal form of rangeType; this method does not check its
		// range.
		params.put("range_type", String.valueOf(rangeType));
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(url);
		serverRequestWrapper.setParams(params);
		
		return this.requestObject(serverRequestWrapper, new DataMapper<Pagination<EssaycontestBookTag>>() {
			@Override
			public Pagination<EssaycontestBookTag> parse(JSONObject jsonOBJ) throws ErrorMsgException{
				// The result stays null when the mapper receives no object, so callers must handle
				// a null Pagination as well as an empty one.
				Pagination<EssaycontestBookTag> pagination = null;
				if(jsonOBJ != null){
					pagination = new Pagination<EssaycontestBookTag>();
					try {
						pagination.setHasMore(JSONUtil.getBoolean(jsonOBJ, "has_more"));
						pagination.setOffset(JSONUtil.getInt(jsonOBJ, "offset"));
						pagination.setCount(JSONUtil.getInt(jsonOBJ, "count"));
						
						List<EssaycontestBookTag> ecBooks = new ArrayList<EssaycontestBookTag>();
						// A null or missing "books" gives an empty dataset while has_more, offset
						// and count are still set.
						if(!jsonOBJ.isNull("books")){
							JSONArray ecbookArray = jsonOBJ.getJSONArray("books");
							for(int i=0; ecbookArray != null && i < ecbookArray.length(); i++){
								JSONObject ecbObj = ecbookArray.getJSONObject(i);
								ecBooks.add(EssaycontestJsonParser.parseBookTag(ecbObj));
							}
						}
						
						// The dataset is attached only after the whole array has been parsed; a
						// failing element throws before the Pagination is returned.
						pagination.setDataset(ecBooks);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return pagination;
			}
		});
	}
	
	
	/**
	 *	获取征文详情 
	 * @param essaycontestId
	 * @return
	 * @throws ErrorMsgException
	 */
	public EssaycontestDetail fetchDetail(int essaycontestId) throws ErrorMsgException{
		// The contest id fills the path as in fetchPortal; the JSON is passed whole to
		// parseDetail.
		String url = String.format("http://i.readerapp.example/essaycontest/%1$s/detail.json", essaycontestId);
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(url);
		
		return this.requestObject(serverRequestWrapper, new DataMapper<EssaycontestDetail>() {
			@Override
			public EssaycontestDetail parse(JSONObject jsonOBJ) throws ErrorMsgException{
				return EssaycontestJsonParser.parseDetail(jsonOBJ);
			}
		});
	}
	
	/**
	 * 获取可参赛的小说
	 * @param essaycontestId
	 * @return
	 * @throws ErrorMsgException
	 */
	public List<EssaycontestJoinableBook> fetchJoinableBooks(int essaycontestId) throws ErrorMsgException{
		// Lists the books that can be entered into the given contest; there are no paging
		// parameters, so the server returns the full list in one response.
		String urlAction = String.format("http://i.readerapp.example/essaycontest/%1$s/contribute/books/joinable.json", essaycontestId);
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(urlAction);
		
		return this.requestObject(serverRequestWrapper, new DataMapper<List<EssaycontestJoinableBook>>() {
			@Override
			public List<EssaycontestJoinableBook> parse(JSONObject jsonOBJ) throws ErrorMsgException{
				// Unlike the paged methods, this returns null, not an empty list, when the
				// response or its "books" entry is missing.
				List<EssaycontestJoinableBook> ecjbList = null;
				if(jsonOBJ!=null && !jsonOBJ.isNull("books")){
					ecjbList = new ArrayList<EssaycontestJoinableBook>();
					try {
						JSONArray booksArray = jsonOBJ.getJSONArray("books");
						for(int i = 0; booksArray != null && i < booksArray.length(); i ++){
							JSONObject bookObj = booksArray.getJSONObject(i);
							// Joinable books are mapped inline with only their id and name; any
							// other fields in the element are ignored.
							EssaycontestJoinableBook ecjb = new EssaycontestJoinableBook();
							ecjb.setId(JSONUtil.getInt(bookObj, "id"));
							ecjb.setName(JSONUtil.getString(bookObj, "name"));
							ecjbList.add(ecjb);
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				// A present but empty "books" array gives an empty, non-null list, unlike the null
				// returned when the key is absent.
				return ecjbList;
			}
		});
	}
	
	/**
	 * 获取作品更新榜
	 * @param essaycontestId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<EssaycontestBookTag> fetchUpdatedBookRank(int essaycontestId,  int offset, int count) throws ErrorMsgException{
		// This is the same as fetchBookRank with the rank segment fixed and no range_type
		// parameter; the mapping below is identical.
		String url = String.format("http://i.readerapp.example/essaycontest/%1$s/rank/updatebook.json", essaycontestId);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
	
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(url);
		serverRequestWrapper.setParams(params);
		
		return this.requestObject(serverRequestWrapper, new DataMapper<Pagination<EssaycontestBookTag>>() {
			@Override
			public Pagination<EssaycontestBookTag> parse(JSONObject jsonOBJ) throws ErrorMsgException{
				// The null-response and empty-"books" handling matches fetchBookRank: null for no
				// object, an empty dataset for no array.
				Pagination<EssaycontestBookTag> pagination = null;
				if(jsonOBJ != null){
					pagination = new Pagination<EssaycontestBookTag>();
					try {
						pagination.setHasMore(JSONUtil.getBoolean(jsonOBJ, "has_more"));
						pagination.setOffset(JSONUtil.getInt(jsonOBJ, "offset"));
						pagination.setCount(JSONUtil.getInt(jsonOBJ, "count"));
						
						List<EssaycontestBookTag> ecBooks = new ArrayList<EssaycontestBookTag>();
						if(!jsonOBJ.isNull("books")){
							JSONArray ecbookArray = jsonOBJ.getJSONArray("books");
							for(int i=0; ecbookArray != null && i < ecbookArray.length(); i++){
								JSONObject ecbObj = ecbookArray.getJSONObject(i);
								ecBooks.add(EssaycontestJsonParser.parseBookTag(ecbObj));
							}
						}
						
						pagination.setDataset(ecBooks);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return pagination;
			}
		});
	}
	
	/**
	 * 获取分会人气榜
	 * @param essaycontestId
	 * @param assoId
	 * @param rangsType
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<EssaycontestBookTag> fetchAssociationPopularityRank(int essaycontestId, int assoId, int rangsType, 
			int offset, int count) throws ErrorMsgException{
		// Both the contest id and the association id go into the path; paging and rangsType go in
		// the query.
		String url = String.format("http://i.readerapp.example/essaycontest/%1$s/association/%2$s/rank/renqi.json", essaycontestId, assoId);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		// rangsType is sent under the same range_type key that fetchBookRank uses.
		params.put("range_type", String.valueOf(rangsType));
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(url);
		serverRequestWrapper.setParams(params);
		
		return this.requestObject(serverRequestWrapper, new DataMapper<Pagination<EssaycontestBookTag>>() {
			@Override
			public Pagination<EssaycontestBookTag> parse(JSONObject jsonOBJ) throws ErrorMsgException{
				Pagination<EssaycontestBookTag> pagination = null;
				if(jsonOBJ != null){
					pagination = new Pagination<EssaycontestBookTag>();
					try {
						pagination.setHasMore(JSONUtil.getBoolean(jsonOBJ, "has_more"));
						pagination.setOffset(JSONUtil.getInt(jsonOBJ, "offset"));
						pagination.setCount(JSONUtil.getInt(jsonOBJ, "count"));
						
						List<EssaycontestBookTag> ecBooks = new ArrayList<EssaycontestBookTag>();
						if(!jsonOBJ.isNull("books")){
							JSONArray ecbookArray = jsonOBJ.getJSONArray("books");
							for(int i=0; ecbookArray != null && i < ecbookArray.length(); i++){
								JSONObject ecbObj = ecbookArray.getJSONObject(i);
								ecBooks.add(EssaycontestJsonParser.parseBookTag(ecbObj));
							}
						}
						
						pagination.setDataset(ecBooks);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return pagination;
			}
		});
	}
	
	/**
	 * 中途退出征文大赛
	 * @param essaycontestId
	 * @param bookId
	 * @throws ErrorMsgException
	 */
	public void exitEssaycontest(int essaycontestId, int bookId) throws ErrorMsgException{
		// The book to withdraw is sent as a POST body parameter; the contest is chosen by the
		// path.
		String urlAction = String.format("http://i.readerapp.example/essaycontest/%1$s/exit.json", essaycontestId);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", String.valueOf(bookId));
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(urlAction);
		serverRequestWrapper.setParams(params);
		serverRequestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		// Only success matters here; the response body is not mapped, and a failure is expected to
		// surface as the declared ErrorMsgException.
		this.requestSuccess(serverRequestWrapper);
	}
	
	/**
	 * 获取主题征文分会排行榜
	 * @param essaycontestId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<EssaycontestAssociationTag> fetchAssociationRank(int essaycontestId, int offset, int count) throws ErrorMsgException{
		// Pages over associations rather than books; the items come from the "associations" array.
		String urlAction = String.format("http://i.readerapp.example/essaycontest/%1$s/rank/association.json", essaycontestId);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(urlAction);
		serverRequestWrapper.setParams(params);
		
		return this.requestObject(serverRequestWrapper, new DataMapper<Pagination<EssaycontestAssociationTag>>() {
			@Override
			public Pagination<EssaycontestAssociationTag> parse(JSONObject jsonOBJ) throws ErrorMsgException{
				Pagination<EssaycontestAssociationTag> pagination = null;
				if(jsonOBJ!=null){
					pagination = new Pagination<EssaycontestAssociationTag>();
					try {
						pagination.setHasMore(JSONUtil.getBoolean(jsonOBJ, "has_more"));
						pagination.setOffset(JSONUtil.getInt(jsonOBJ, "offset"));
						pagination.setCount(JSONUtil.getInt(jsonOBJ, "count"));
						
						List<EssaycontestAssociationTag> associations = new ArrayList<EssaycontestAssociationTag>();
						// A null or missing "associations" gives an empty dataset, and each
						// element goes through parseAssociationTag.
						if(!jsonOBJ.isNull("associations")){
							JSONArray assoArray = jsonOBJ.getJSONArray("associations");
							for(int i=0; assoArray != null && i < assoArray.length(); i++){
								JSONObject assoObj = assoArray.getJSONObject(i);
								associations.add(EssaycontestJsonParser.parseAssociationTag(assoObj));
							}
						}
						pagination.setDataset(associations);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return pagination;
			}
		});
	}
	
	/**
	 * 获取投票记录列表
	 * @param essaycontestId
	 * @param bookId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<VoteRecord> fetchVoteRecords(int essaycontestId, String bookId, int offset, int count) throws ErrorMsgException{
		// bookId is a String here, inserted into the path as given, with no conversion.
		String urlAction = String.format("http://i.readerapp.example/essaycontest/%1$s/book/%2$s/rank/voting.json", essaycontestId, bookId);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(urlAction);
		serverRequestWrapper.setParams(params);
		
		return this.requestObject(serverRequestWrapper, new DataMapper<Pagination<VoteRecord>>() {
			@Override
			public Pagination<VoteRecord> parse(JSONObject jsonOBJ) throws ErrorMsgException{
				Pagination<VoteRecord> pagination = null;
				if(jsonOBJ != null){
					pagination = new Pagination<VoteRecord>();
					try {
						pagination.setHasMore(JSONUtil.getBoolean(jsonOBJ, "has_more"));
						pagination.setOffset(JSONUtil.getInt(jsonOBJ, "offset"));
						pagination.setCount(JSONUtil.getInt(jsonOBJ, "count"));
						
						List<VoteRecord> voteRecords = new ArrayList<VoteRecord>();
						// Vote records are read from "vote_records"; when it is absent the dataset
						// is empty and the paging fields are still filled.
						if(!jsonOBJ.isNull("vote_records")){
							JSONArray vrArray = jsonOBJ.getJSONArray("vote_records");
							for(int i=0; vrArray != null && i < vrArray.length(); i++){
								JSONObject vrObj = vrArray.getJSONObject(i);
								voteRecords.add(EssaycontestJsonParser.parseVoteRecord(vrObj));
							}
						}
						pagination.setDataset(voteRecords);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return pagination;
			}
		});
	}
	
	/**
	 * 使用新书参加征文
	 * @param essaycontestId
	 * @param bookId
	 * @param bookName
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean submitNewBook(int essaycontestId, final long bookId, String bookName) throws ErrorMsgException {
		// Only the book name goes to the server; the local bookId is not sent and is kept for the
		// database update in the mapper.
		String url = String.format("http://i.readerapp.example/essaycontest/%1$s/contribute/new.json", essaycontestId);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", bookName); 
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		// POST is set before the action and parameters; on the wrapper these setters are
		// independent, so the order does not matter.
		serverRequestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		serverRequestWrapper.setAction(url);
		serverRequestWrapper.setParams(params);
		
		return this.requestObject(serverRequestWrapper, new DataMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject jsonOBJ) throws ErrorMsgException{
				try {
					// Without a "book" object in the response, no local update or event happens,
					// yet true is still returned.
					if(!jsonOBJ.isNull("book")){
						JSONObject bookObj = jsonOBJ.getJSONObject("book");
						Map<String, Object> dbDatas = new HashMap<String, Object>();
						// The server's id for the new book is written into the book_id column of
						// the local row, linking it to the server record.
						dbDatas.put("book_id", JSONUtil.getLong(bookObj, "id"));
						// The local row is chosen by the condition "id=" plus the local bookId, so
						// for bookId 42 the update targets "id=42".
						DatabaseHelper.getInstance().getTangYuanDatabase()
							.getBookAuthorDao().updateData(dbDatas, "id=" + bookId);
						// Posted after the database write so that subscribers reading the row see
						// the new book_id.
						EventBus.getDefault().post(new WriteBookUpdateMessage(bookId));
					}
					// This mapper never returns false; failure is reported only by
					// ErrorMsgException.
					return true;
				} catch (JSONException e) {
					throw new ErrorMsgException("Json格式解析出错！");
				}
			}
		});
	}
	
	
	/**
	 * 使用已存的书作品参赛
	 * @param essaycontestId
	 * @param bookId
	 * @throws ErrorMsgException
	 */
	public void submitExistingBook(int essaycontestId, int bookId) throws ErrorMsgException {
		// Enters a book that already exists on the server by its id, so no local database change
		// is needed here.
		String url = String.format("http://i.readerapp.example/essaycontest/%1$s/contribute/existing.json", essaycontestId);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", String.valueOf(bookId));
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(url);
		serverRequestWrapper.setParams(params);
		serverRequestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		// As with exitEssaycontest, the response body is ignored and success is the only result.
		this.requestSuccess(serverRequestWrapper);
	}

	/**
	 * 参赛作品的状态信息
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException
	 */
	public EssaycontestBookCompetitionInfo fetchCompetitionInfo(String bookId) throws ErrorMsgException{
		// The URL holds only the book id and no contest id; the whole response is passed to
		// parseBookCompetitionInfo.
		String url = String.format("http://i.readerapp.example/essaycontest/book/%1$s/competition/info.json", bookId);
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(url);
		
		return this.requestObject(serverRequestWrapper, new DataMapper<EssaycontestBookCompetitionInfo>() {
			@Override
			public EssaycontestBookCompetitionInfo parse(JSONObject jsonOBJ) throws ErrorMsgException{
				return EssaycontestJsonParser.parseBookCompetitionInfo(jsonOBJ);
			}
		});
	}
	
	/**
	 * 为作品投票
	 * @param essaycontestId
	 * @param bookId
	 * @param voteCount
	 * @return
	 * @throws ErrorMsgException
	 */
	public EssaycontestBookVote voteBook(int essaycontestId, String bookId, int voteCount) throws ErrorMsgException{
		// The book and vote amount go in the POST body; the contest is chosen by the path.
		String url = String.format("http://i.readerapp.example/essaycontest/%1$s/vote/book.json", essaycontestId);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("book_id", String.valueOf(bookId));
		// voteCount is sent as a decimal string; this method does no range check.
		params.put("vote_count", String.valueOf(voteCount));
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		serverRequestWrapper.setAction(url);
		serverRequestWrapper.setParams(params);
		
		return this.requestObject(serverRequestWrapper, new DataMapper<EssaycontestBookVote>() {
			@Override
			public EssaycontestBookVote parse(JSONObject jsonOBJ) throws ErrorMsgException{
				// The vote response is parsed by EssaycontestJsonParser.parseBookVote, which
				// receives the response unchanged.
				return EssaycontestJsonParser.parseBookVote(jsonOBJ);
			}
		});
	}
	
	/**
	 * 获取投票者列表
	 * @param essaycontestId
	 * @param bookId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<Voter> fetchVoters(int essaycontestId, String bookId, int offset, int count) throws ErrorMsgException{
		// Uses the same path shape as fetchVoteRecords but reads voters instead of individual
		// records.
		String urlAction = String.format("http://i.readerapp.example/essaycontest/%1$s/book/%2$s/rank/voters.json", essaycontestId, bookId);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(urlAction);
		serverRequestWrapper.setParams(params);
		
		return this.requestObject(serverRequestWrapper, new DataMapper<Pagination<Voter>>() {
			@Override
			public Pagination<Voter> parse(JSONObject jsonOBJ) throws ErrorMsgException{
				Pagination<Voter> pagination = null;
				if(jsonOBJ != null){
					pagination = new Pagination<Voter>();
					try {
						pagination.setHasMore(JSONUtil.getBoolean(jsonOBJ, "has_more"));
						pagination.setOffset(JSONUtil.getInt(jsonOBJ, "offset"));
						pagination.setCount(JSONUtil.getInt(jsonOBJ, "count"));
						
						List<Voter> voters = new ArrayList<Voter>();
						// A null or missing "voters" gives an empty dataset; each element goes
						// through parseVoter.
						if(!jsonOBJ.isNull("voters")){
							JSONArray voterArray = jsonOBJ.getJSONArray("voters");
							for(int i=0; voterArray != null && i < voterArray.length(); i++){
								JSONObject voterObj = voterArray.getJSONObject(i);
								voters.add(EssaycontestJsonParser.parseVoter(voterObj));
							}
						}
						pagination.setDataset(voters);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return pagination;
			}
		});
	}
	
	/**
	 * 获取参赛作品不可用的原因
	 * @param essaycontestId
	 * @return
	 * @throws ErrorMsgException
	 */
	public String fetchForbiddenReason(int essaycontestId) throws ErrorMsgException {
		// Only the contest id is needed; the server decides which submission the reason applies
		// to.
		String url = String.format("http://i.readerapp.example/essaycontest/%1$s/contribute/forbidden/reason.json", essaycontestId);
		
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		serverRequestWrapper.setAction(url);
		
		return this.requestObject(serverRequestWrapper, new DataMapper<String>() {
			@Override
			public String parse(JSONObject jsonOBJ) throws ErrorMsgException{
				// A missing or null "reason" returns null and not an empty string, so callers must
				// check for null.
				if(!jsonOBJ.isNull("reason")){
					try {
						return JSONUtil.getString(jsonOBJ, "reason");
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}else {
					return null;
				}
			}
		});
	}
	
}
