/*
 * Wraps the essay-contest endpoints of a remote JSON service. Each public method builds a
 * ServerRequestWrapper with an action path, optional string parameters and, for writes, the POST
 * method. It then hands the wrapper to the inherited simpleJsonRequest with an anonymous
 * SimpleJsonParse whose parseJson turns the returned JSONObject into beans, mostly through
 * SolicitJsonParser. Paged endpoints share one pattern: offset and count go out as parameters, and
 * has_more, offset, count and a named array come back in a Pagination. Two methods act beyond the
 * network: the newest-contest call stores the contest id and title in preferences and raises a tip
 * flag when the id changes, and the new-book contribution writes the server book id into the local
 * database and posts an EventBus message.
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
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.SolicitJsonParser;
import com.lordalio.message.write.WriteBookUpdateMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state; its only field is the shared instance, so anything carried between
 * calls lives in the server, the preferences or the database.
 */
public class SolicitJAO extends NetworkBaseJAO{
	
	/**
	 * Created lazily by getInstance and never reset, so once set the same object is returned from
	 * then on.
	 */
	private static SolicitJAO instance;
	
	/**
	 * Private so that getInstance is the only way to obtain an object.
	 */
	private SolicitJAO(){}
	
	public static SolicitJAO getInstance(){
		// Checks for null twice: the outer check skips locking once the object exists, and the
		// inner check, made while holding the class lock, stops two threads that both saw null
		// from each building an object.
		if(instance == null){
			synchronized (SolicitJAO.class) {
				if(instance == null){
					instance =  new SolicitJAO();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * /essaycontest/newest.json
	 * 获取最新的广场征文 
	 */
	public Void getEssaycontestNewest() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// No setHttpMethod call here, unlike the contribution and vote methods, so the wrapper's
		// default method is used and no parameters are sent.
		requestWrapper.setAction("http://i.novelsite.example/essaycontest/newest.json");
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Void>() {
			@Override
			public Void parseJson(JSONObject data) throws ErrorMsgException {
				try {
					// isNull is true both when the key is missing and when it holds JSON null, so
					// a response without a contest leaves every stored preference untouched.
					if(data != null && !data.isNull("essaycontest")){
						JSONObject ecObject = data.getJSONObject("essaycontest");
						int id = JSONUtil.getInt(ecObject, "id");
						String title = JSONUtil.getString(ecObject, "title");
						
						TangYuanSharedPrefUtils instance = TangYuanSharedPrefUtils.getInstance();
						int oldEssaycontestId = instance.getEssaycontestId();
						// The comparison must run before setEssaycontestId below overwrites the
						// stored id. Stored 5 and server 7 raise the tip flag and then store 7; a
						// later response with 7 again leaves the flag as it was, because nothing
						// here ever sets it back to false.
						if(id != oldEssaycontestId){
							instance.setShowEssaycontestTip(true);
						}
						
						// Id and title are saved on every response that has a contest, whether or
						// not they changed.
						instance.setEssaycontestId(id);
						instance.setEssaycontestTitle(title);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				// The result type is Void, so the parser always returns null and the call matters
				// only for its effect on preferences.
				return null;
			}
		});
	}
	
	
	/**
	 * /essaycontest/list.json
	 * 获取广场征文　
	 */
	public Pagination<EssaycontestBasic> getEssaycontestList(int offset,int count) throws ErrorMsgException{
		// Both paging values are sent as decimal strings, so offset 20 and count 10 go out as "20"
		// and "10".
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.novelsite.example/essaycontest/list.json");
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<Pagination<EssaycontestBasic>>(){
			@Override
			public Pagination<EssaycontestBasic> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<EssaycontestBasic> result = new Pagination<EssaycontestBasic>();
				try {
					// Uses the org.json getters directly, which throw JSONException when has_more,
					// offset or count is missing or of the wrong type; that becomes
					// ErrorMsgException below. The other paged methods here read these keys
					// through JSONUtil instead.
					result.setHasMore(data.getBoolean("has_more"));
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					List<EssaycontestBasic> essaycontestBasics = new ArrayList<EssaycontestBasic>();
					// An absent or null essaycontests key yields an empty dataset rather than a
					// null one.
					if(!data.isNull("essaycontests")){
						JSONArray essaycontestsArray = data.getJSONArray("essaycontests");
						JSONObject jsonObject = null;
						// Each element goes through SolicitJsonParser.parseEssaycontestBasic in
						// array order, so the list keeps the order the server sent.
						for(int i=0; essaycontestsArray!=null && i<essaycontestsArray.length();i++){
							jsonObject = essaycontestsArray.getJSONObject(i);
							essaycontestBasics.add(SolicitJsonParser.parseEssaycontestBasic(jsonObject));
						}
					}
					
					result.setDataset(essaycontestBasics);
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return result;
			}
		});
	}
	
	
	/**
	 * /essaycontest/{essaycontest_id}/portal.json，
	 * 获取征文传送门
	 */
	public EssaycontestPortal getEssaycontestPortal(int essaycontestId) throws ErrorMsgException{
		// The %1$s placeholder takes the int id as its text, so id 12 gives a path ending in
		// essaycontest/12/portal.json.
		String action = String.format("http://i.novelsite.example/essaycontest/%1$s/portal.json", essaycontestId);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<EssaycontestPortal>(){
			@Override
			public EssaycontestPortal parseJson(JSONObject data) throws ErrorMsgException {
				// All field mapping, including how missing keys are treated, is left to
				// SolicitJsonParser.
				return SolicitJsonParser.parseEssaycontestPortal(data);
			}
		});
	}
	
	
	/**
	 * 获取征文详情
	 * /essaycontest/{essaycontest_id}/detail.json
	 */
	public EssaycontestDetail getEssaycontestDetail(int essaycontestId) throws ErrorMsgException{
		// Same path pattern as the portal call, ending in detail.json instead.
		String action = String.format("http://i.novelsite.example/essaycontest/%1$s/detail.json", essaycontestId);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<EssaycontestDetail>(){
			@Override
			public EssaycontestDetail parseJson(JSONObject data) throws ErrorMsgException {
				return SolicitJsonParser.parseEssaycontestDetail(data);
			}
		});
	}
	
	/**
	 * 获取人气排行
	 */
	public Pagination<EssaycontestBookTag> getEssaycontestRankRenqi(int essaycontestId,int rangeType,int offset,int count) throws ErrorMsgException{
		// rangeType is sent unchanged as range_type; this method does not check its value.
		String action = String.format("http://i.novelsite.example/essaycontest/%1$s/rank/renqi.json", essaycontestId);
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		params.put("range_type", String.valueOf(rangeType));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<Pagination<EssaycontestBookTag>>(){
			@Override
			public Pagination<EssaycontestBookTag> parseJson(JSONObject data) throws ErrorMsgException {
				// Stays null when the parser receives a null object, so callers must handle a null
				// Pagination as well as an empty one.
				Pagination<EssaycontestBookTag> result = null;
				if(data != null){
					result = new Pagination<EssaycontestBookTag>();
					try {
						result.setHasMore(JSONUtil.getBoolean(data, "has_more"));
						result.setOffset(JSONUtil.getInt(data, "offset"));
						result.setCount(JSONUtil.getInt(data, "count"));
						
						List<EssaycontestBookTag> essaycontestBookTags = new ArrayList<EssaycontestBookTag>();
						// A missing books array gives an empty list; any element that is not an
						// object makes getJSONObject throw, which discards the whole page.
						if(!data.isNull("books")){
							JSONArray rqbArray = data.getJSONArray("books");
							JSONObject jsonObject = null;
							for(int i=0; rqbArray!=null && i<rqbArray.length(); i++){
								jsonObject = rqbArray.getJSONObject(i);
								essaycontestBookTags.add(SolicitJsonParser.parseEssaycontestBookTag(jsonObject));
							}
						}
						
						result.setDataset(essaycontestBookTags);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return result;
			}
		});
	}
	
	
	/**
	 * 获取团体中的人气排行
	 */
	public Pagination<EssaycontestBookTag> getEssaycontestOfAssociationRankRenqi(int essaycontestId,int associationId,int rangeType,
			int offset,int count) throws ErrorMsgException{
		// The contest id fills %1$s and the association id fills %2$s, so 3 and 8 give
		// essaycontest/3/association/8/rank/renqi.json.
		String action = String.format("http://i.novelsite.example/essaycontest/%1$s/association/%2$s/rank/renqi.json", 
				essaycontestId,associationId);
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		params.put("range_type", String.valueOf(rangeType));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		
		// Parsing matches getEssaycontestRankRenqi line for line, so a change to the page format
		// has to be made in both places.
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<Pagination<EssaycontestBookTag>>(){
			@Override
			public Pagination<EssaycontestBookTag> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<EssaycontestBookTag> result = null;
				if(data != null){
					result = new Pagination<EssaycontestBookTag>();
					try {
						result.setHasMore(JSONUtil.getBoolean(data, "has_more"));
						result.setOffset(JSONUtil.getInt(data, "offset"));
						result.setCount(JSONUtil.getInt(data, "count"));
						
						List<EssaycontestBookTag> essaycontestBookTags = new ArrayList<EssaycontestBookTag>();
						if(!data.isNull("books")){
							JSONArray rqbArray = data.getJSONArray("books");
							JSONObject jsonObject = null;
							for(int i=0; rqbArray!=null && i<rqbArray.length(); i++){
								jsonObject = rqbArray.getJSONObject(i);
								essaycontestBookTags.add(SolicitJsonParser.parseEssaycontestBookTag(jsonObject));
							}
						}
						
						result.setDataset(essaycontestBookTags);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return result;
			}
		});
	}
	
	
	/**
	 * 获取征文团体排行
	 */
	public Pagination<EssaycontestAssociationTag> getEssaycontestRankAssociation(int essaycontestId,int offset,int count) throws ErrorMsgException{
		// Sends only offset and count; this rank takes no range_type.
		String action = String.format("http://i.novelsite.example/essaycontest/%1$s/rank/association.json", essaycontestId);
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<Pagination<EssaycontestAssociationTag>>(){
			@Override
			public Pagination<EssaycontestAssociationTag> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<EssaycontestAssociationTag> result = null;
				if(data != null){
					result = new Pagination<EssaycontestAssociationTag>();
					try {
						result.setHasMore(JSONUtil.getBoolean(data, "has_more"));
						result.setOffset(JSONUtil.getInt(data, "offset"));
						result.setCount(JSONUtil.getInt(data, "count"));
						
						List<EssaycontestAssociationTag> rankAssociationElements = new ArrayList<EssaycontestAssociationTag>();
						// Reads the associations key rather than books and maps each entry with
						// parseEssaycontestAssociationTag.
						if(!data.isNull("associations")){
							JSONArray associationArray = data.getJSONArray("associations");
							JSONObject jsonObject = null;
							for(int i=0; associationArray!=null && i<associationArray.length(); i++){
								jsonObject = associationArray.getJSONObject(i);
								rankAssociationElements.add(SolicitJsonParser.parseEssaycontestAssociationTag(jsonObject));
							}
						}
						
						result.setDataset(rankAssociationElements);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return result;
			}
		});
	}
	
	
	/**
	 * 征文新作排行
	 */
	public Pagination<EssaycontestBookTag> getEssaycontestUpdatebooks(int essaycontestId,int offset,int count) throws ErrorMsgException{
		// Returns books from the updatebook rank in the same EssaycontestBookTag shape as the
		// popularity ranks.
		String action = String.format("http://i.novelsite.example/essaycontest/%1$s/rank/updatebook.json", essaycontestId);
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<Pagination<EssaycontestBookTag>>(){
			@Override
			public Pagination<EssaycontestBookTag> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<EssaycontestBookTag> result = null;
				if(data != null){
					result = new Pagination<EssaycontestBookTag>();
					try {
						result.setHasMore(JSONUtil.getBoolean(data, "has_more"));
						result.setOffset(JSONUtil.getInt(data, "offset"));
						result.setCount(JSONUtil.getInt(data, "count"));
						
						List<EssaycontestBookTag> readBooks = new ArrayList<EssaycontestBookTag>();
						if(!data.isNull("books")){
							JSONArray bookArray = data.getJSONArray("books");
							JSONObject jsonObject = null;
							for(int i=0; bookArray!=null && i<bookArray.length(); i++){
								jsonObject = bookArray.getJSONObject(i);
								readBooks.add(SolicitJsonParser.parseEssaycontestBookTag(jsonObject));
							}
						}
						
						result.setDataset(readBooks);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return result;
			}
		});
	}
	
	
	/**
	 * 获取可以投稿的书籍　
	 * /essaycontest/{essaycontest_id}/contribute/books/joinable.json
	 */
	public List<EssaycontestJoinableBook> getEssaycontestJoinableBooks(int essaycontestId) throws ErrorMsgException{
		// No paging parameters, so the whole list comes back in one response.
		String action = String.format("http://i.novelsite.example/essaycontest/%1$s/contribute/books/joinable.json", essaycontestId);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<List<EssaycontestJoinableBook>>(){
			@Override
			public List<EssaycontestJoinableBook> parseJson(JSONObject data) throws ErrorMsgException {
				List<EssaycontestJoinableBook> books = null;
				// A null object or a missing books key returns null, not an empty list; only an
				// empty array gives an empty list.
				if(data != null && !data.isNull("books")){
					books = new ArrayList<EssaycontestJoinableBook>();
					try {
						JSONArray bookArray = data.getJSONArray("books");
						JSONObject bookObject = null;
						EssaycontestJoinableBook book = null;
						for(int i=0; bookArray!=null && i<bookArray.length(); i++){
							bookObject = bookArray.getJSONObject(i);
							book = new EssaycontestJoinableBook();
							// Only id and name are read from each entry; any other fields are
							// ignored.
							book.setId(JSONUtil.getInt(bookObject, "id"));
							book.setName(JSONUtil.getString(bookObject, "name"));
							books.add(book);
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return books;
			}
		});
	}
	
	
	
	/**
	 * /essaycontest/{essaycontest_id}/contribute/new.json，
	 * 新作投稿征文 
	 */
	public boolean createBookForSolicit(int essaycontestId,final long localbookId,String  bookName) throws ErrorMsgException{
		// localbookId is declared final so the anonymous parser below can capture it.
		String action = String.format("http://i.novelsite.example/essaycontest/%1$s/contribute/new.json", essaycontestId);
		HashMap<String,String> params = new HashMap<String,String>();
		// The book name is the only parameter sent.
		params.put("name", bookName);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// Sent by POST, unlike the read methods above.
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<Boolean>(){
			@Override
			public Boolean parseJson(JSONObject dataJson) throws ErrorMsgException {
				try {
					// When the response has no book object, the database and event steps are
					// skipped but true is still returned.
					if(!dataJson.isNull("book")){
						JSONObject bookObject = dataJson.getJSONObject("book");
						Map<String,Object> data = new HashMap<String,Object>();
						// Maps the book_id column to the server id, read as a long.
						data.put("book_id", JSONUtil.getLong(bookObject, "id"));
						// Writes the server id into the local row whose id equals localbookId, so
						// 42 gives the clause id=42. The update runs before the event, so a
						// subscriber that reloads the row already sees the new book_id.
						DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(data, "id=" + localbookId);
						
						// The message carries the local id, not the server id.
						EventBus.getDefault().post(new WriteBookUpdateMessage(localbookId));
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("Json格式解析出错！");
				}
				// Returns true whenever parsing does not throw, so the boolean only tells the
				// caller that no JSONException occurred.
				return true;
			}
		}).booleanValue();
	}
	
	
	/**
	 * /essaycontest/{essaycontest_id}/contribute/existing.json
	 * 已有作品投稿征文
	 */
	public void contributeExistingBook(int essaycontestId,int bookId) throws ErrorMsgException{
		// Sends book_id by POST to the existing.json contribution path of the given contest.
		String action = String.format("http://i.novelsite.example/essaycontest/%1$s/contribute/existing.json", essaycontestId);
		
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("book_id", String.valueOf(bookId));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(param);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		// The check is called only for its effect; its return value is discarded, so the caller
		// gets no result back.
		super.isServerResponseOK(requestWrapper);
	}
	
	
	/**
	 * /essaycontest/{essaycontest_id}/exit.json
	 * 退出征文比赛
	 */
	public void exitEssaycontestBook(int essaycontestId,int bookId) throws ErrorMsgException{
		// Same request shape as contributeExistingBook, but aimed at exit.json.
		String action = String.format("http://i.novelsite.example/essaycontest/%1$s/exit.json", essaycontestId);
		
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("book_id", String.valueOf(bookId));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(param);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		// As above, the return value of the check is ignored.
		super.isServerResponseOK(requestWrapper);
	}
	
	
	/**
	 * 获取参赛书籍的投票信息
	 * /essaycontest/book/{book_id}/competition/info.json
	 */
	public EssaycontestBookCompetitionInfo getEssaycontestBookCompetitionInfo(String bookId) throws ErrorMsgException{
		// Here the book id is a String and fills the only placeholder as given.
		String action = String.format("http://i.novelsite.example/essaycontest/book/%1$s/competition/info.json", bookId);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<EssaycontestBookCompetitionInfo>(){
			@Override
			public EssaycontestBookCompetitionInfo parseJson(JSONObject data) throws ErrorMsgException {
				return SolicitJsonParser.parseEssaycontestBookCompetitionInfo(data);
			}
		});
	}
	
	
	/**
	 * 为书籍投票
	 * /essaycontest/{essaycontest_id}/vote/book.json
	 */
	public EssaycontestBookVote getEssaycontestBookVote(int essaycontestId, String bookId, int voteCount) throws ErrorMsgException{
		// Sent by POST; the EssaycontestBookVote comes from parsing the response.
		String action = String.format("http://i.novelsite.example/essaycontest/%1$s/vote/book.json", essaycontestId);
		HashMap<String,String> params = new HashMap<String,String>();
		// String.valueOf on a String returns the same text, and a null bookId becomes the text
		// "null".
		params.put("book_id", String.valueOf(bookId));
		params.put("vote_count", String.valueOf(voteCount));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<EssaycontestBookVote>(){
			@Override
			public EssaycontestBookVote parseJson(JSONObject data) throws ErrorMsgException {
				return SolicitJsonParser.parseEssaycontestBookVote(data);
			}
		});
	}
	
	
	/**
	 * 获取图书投票的投票记录排行
	 * /essaycontest/{essaycontest_id}/book/{book_id}/rank/voting.json
	 */
	public Pagination<VoteRecord> getEssaycontestBookRankVoting(int essaycontestId,String bookId,int offset, int count) throws ErrorMsgException{
		// The contest id and the String book id fill the two placeholders in that order.
		String action = String.format("http://i.novelsite.example/essaycontest/%1$s/book/%2$s/rank/voting.json", essaycontestId,bookId);
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<Pagination<VoteRecord>>(){
			@Override
			public Pagination<VoteRecord> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<VoteRecord> result = null;
				if(data != null){
					result = new Pagination<VoteRecord>();
					try {
						result.setHasMore(JSONUtil.getBoolean(data, "has_more"));
						result.setOffset(JSONUtil.getInt(data, "offset"));
						result.setCount(JSONUtil.getInt(data, "count"));
						
						List<VoteRecord> voteRecords = new ArrayList<VoteRecord>();
						// Records come from vote_records, each through parseVoteRecord; a missing
						// key gives an empty list.
						if(!data.isNull("vote_records")){
							JSONArray vrArray = data.getJSONArray("vote_records");
							JSONObject jsonObject = null;
							for(int i=0; vrArray!=null  && i<vrArray.length(); i++){
								jsonObject = vrArray.getJSONObject(i);
								voteRecords.add(SolicitJsonParser.parseVoteRecord(jsonObject));
							}
						}
						
						result.setDataset(voteRecords);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return result;
			}
		});
	}
	
		
		
	/**
	 * 获取贡献排行
	 * /essaycontest/{essaycontest_id}/book/{book_id}/rank/voters.json
	 */
	public Pagination<Voter> getEssaycontestBookRankVoter(int essaycontestId,String bookId,int offset, int count) throws ErrorMsgException{
		// Same paging as getEssaycontestBookRankVoting, but against voters.json and parsed into
		// Voter beans.
		String action = String.format("http://i.novelsite.example/essaycontest/%1$s/book/%2$s/rank/voters.json", essaycontestId,bookId);
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<Pagination<Voter>>(){
			@Override
			public Pagination<Voter> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<Voter> result = null;
				if(data != null){
					result = new Pagination<Voter>();
					try {
						result.setHasMore(JSONUtil.getBoolean(data, "has_more"));
						result.setOffset(JSONUtil.getInt(data, "offset"));
						result.setCount(JSONUtil.getInt(data, "count"));
						
						List<Voter> voters = new ArrayList<Voter>();
						// A missing or null voters key leaves the dataset empty.
						if(!data.isNull("voters")){
							JSONArray voterArray = data.getJSONArray("voters");
							JSONObject jsonObject = null;
							for(int i=0; voterArray!=null  && i<voterArray.length(); i++){
								jsonObject = voterArray.getJSONObject(i);
								voters.add(SolicitJsonParser.parseVoter(jsonObject));
							}
						}
						
						result.setDataset(voters);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return result;
			}
		});
	}
	
	
	/**
	 * 获取征文不可投稿的原因
	 * /essaycontest/{essaycontest_id}/contribute/forbidden/reason.json
	 */
	public String getEssaycontestContributeForbidReason(int essaycontestId) throws ErrorMsgException{
		// A plain request for a single text value, with no parameters.
		String action = String.format("http://i.novelsite.example/essaycontest/%1$s/contribute/forbidden/reason.json", essaycontestId);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<String>(){
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				String string = null;
				// A missing or null reason key returns null, so callers get null when the response
				// gives no reason.
				if(!data.isNull("reason")){
					try {
						string = JSONUtil.getString(data, "reason");
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return string;
			}
		});
	}
	
	
	
}
