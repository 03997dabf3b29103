/*
 * Client for the campus and literature-club server API. Each public method builds a fresh
 * ServerRequestWrapper with an action path, optional string parameters and an HTTP method. The
 * path is often a TangYuanAPI template filled by String.format. The request then goes to an
 * inherited helper with an anonymous callback that turns the response JSON into beans through
 * CampusJsonParser. Read calls return beans, lists or Pagination objects; write calls return the
 * server's tips text or a success boolean. JSON parse failures become ErrorMsgException everywhere
 * except the logo upload.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.LinkTarget;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.campus.Apply;
import com.lordalio.content.bean.campus.ApplyList;
import com.lordalio.content.bean.campus.CampusIndexData;
import com.lordalio.content.bean.campus.District;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.bean.campus.LiteratureClubBook;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.bean.campus.School;
import com.lordalio.content.bean.campus.TypedAssociation;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.CampusJsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the shared instance, the class holds no state. Each method builds its own request and
 * returns only after the helper hands back the parsed result.
 */
public class CampusJAO extends NetworkBaseJAO {

	/**
	 * The shared object handed out by getInstance. Since the field is public and not final,
	 * whatever is assigned here is what getInstance returns afterwards.
	 */
	public static CampusJAO instance;
	
	/**
	 * Creates the object on the first call, while instance is still null, and returns that same
	 * object on every later call.
	 */
	public static CampusJAO getInstance() {
		if(instance == null) {
			instance = new CampusJAO();
		}
		return instance;
	}
	
	/**
	 * 获取校园首页数据
	 * @return
	 * @throws ErrorMsgException
	 */
	public CampusIndexData getCampusIndexData() throws ErrorMsgException {
		// No params or HTTP method are set, so only the action path is sent and the wrapper's
		// default method applies.
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.CAMPUS_INDEX);
		CampusIndexData indexData = simpleJsonRequest(request, new SimpleJsonParse<CampusIndexData>() {
			@Override
			public CampusIndexData parseJson(JSONObject data) throws ErrorMsgException {
				CampusIndexData indexData = new CampusIndexData();
				try {
					// create_warning is optional. Either an absent key or a JSON null skips the
					// setter, leaving the warning unset on indexData.
					if(data.has("create_warning") && !data.isNull("create_warning")) {
						String create_warning = data.getString("create_warning");
						indexData.setCreateWarning(create_warning);
					}
					// carousel is required. org.json's getJSONArray throws JSONException when the
					// key is missing or not an array, and the catch below turns that into
					// ErrorMsgException, ending the whole index load.
					JSONArray carouselArray = data.getJSONArray("carousel");
					if (carouselArray != null) {
						List<Carousel> carousels = new ArrayList<Carousel>();
						// Items keep the server's order. Every element must be an object, or
						// getJSONObject throws and the whole index parse fails.
						for (int i = 0; i < carouselArray.length(); i++) {
							carousels.add(CampusJsonParser.parseCarousels(carouselArray.getJSONObject(i)));
						}
						indexData.setCarousels(carousels);
					}
					// links is required in the same way as carousel: a missing or non-array value
					// fails the whole parse.
					JSONArray linksArray = data.getJSONArray("links");
					if (linksArray != null) {
						List<LinkTarget> linkTargets = new ArrayList<LinkTarget>();
						for (int i = 0; i < linksArray.length(); i++) {
							linkTargets.add(CampusJsonParser.parseLinkTarget(linksArray.getJSONObject(i)));
						}
						indexData.setLinkTargets(linkTargets);
					}
					// my_associations is optional. When it is absent or null the setter is never
					// called, so that field on indexData stays unset rather than becoming an empty
					// list.
					if(data.has("my_associations") && !data.isNull("my_associations")) {
						JSONArray myAssociationArray = data.getJSONArray("my_associations");
						if(myAssociationArray != null) {
							List<LiteratureClub> myAssociations = new ArrayList<LiteratureClub>();
							for (int i = 0; i < myAssociationArray.length(); i++) {
								myAssociations.add(CampusJsonParser.parseLiteratureClub(myAssociationArray.getJSONObject(i)));
							}
							indexData.setMyAssociation(myAssociations);
						}
					}
					// 解析分类的文学社
					if (data.has("typed_associations") && !data.isNull("typed_associations")) {
						// An absent or null typed_associations leaves the typed list unset, while
						// a present but empty array yields an empty list.
						List<TypedAssociation> typedAssociations = new ArrayList<TypedAssociation>();
						JSONArray jsonArray = data.getJSONArray("typed_associations");
						for (int i = 0; i < jsonArray.length(); i++) {
							
							TypedAssociation typedAssociation = CampusJsonParser.parseTypedAssociation(jsonArray.getJSONObject(i));
							typedAssociations.add(typedAssociation);
						}
						indexData.setTypedAssociations(typedAssociations);
					}
					return indexData;
				} catch (JSONException e) {
					// Any JSONException from the steps above, including a missing required array,
					// ends up as this one message, so the caller cannot tell which field failed.
					throw new ErrorMsgException("校园JSON数据解析出错！");
				}
			}
		});
		return indexData;
	}
	
	/**
	 * 获取文学社信息
	 * @param associationId
	 * @return
	 * @throws ErrorMsgException
	 */
	public LiteratureClub getLiteratureClubInfo(long associationId) throws ErrorMsgException {
		// The association id fills the template's placeholder. String.format matches arguments by
		// position and throws if the template expects more than one.
		String actionUrl = String.format(TangYuanAPI.LITERATURE_CLUB_INFO, associationId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(actionUrl);
		LiteratureClub association = simpleJsonRequest(request, new SimpleJsonParse<LiteratureClub>() {
			@Override
			public LiteratureClub parseJson(JSONObject data) throws ErrorMsgException {
				// The whole response object goes to parseLiteratureClub, with no try block or
				// field check here.
				return CampusJsonParser.parseLiteratureClub(data);
			}
		});
		return association;
	}
	
	/**
	 * 获取文学社列表
	 * @param orderBy
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<LiteratureClub> getLiteratureClubList(String orderBy, int offset, int count) throws ErrorMsgException {
		// Every value is sent as a string; for example, offset 20 and count 10 become "20" and
		// "10".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_by", orderBy);
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.LITERATURE_CLUB_LIST);
		request.setParams(params);
		Pagination<LiteratureClub> associations = simpleJsonRequest(request, new SimpleJsonParse<Pagination<LiteratureClub>>() {
			@Override
			public Pagination<LiteratureClub> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<LiteratureClub> pagination = new Pagination<LiteratureClub>();
				try{
					// The paging fields come from the response, not from the method's arguments,
					// so a call with offset 20 stores whatever offset the server reports.
					// getBoolean and getInt throw when a field is missing, which fails the whole
					// page.
					pagination.setHasMore(data.getBoolean("has_more"));
					pagination.setOffset(data.getInt("offset"));
					pagination.setCount(data.getInt("count"));
					// A missing associations key throws instead of giving an empty page; an empty
					// array gives an empty dataset.
					JSONArray associationArray = data.getJSONArray("associations");
					if(associationArray != null) {
						List<LiteratureClub> associations = new ArrayList<LiteratureClub>();
						for(int i = 0; i < associationArray.length(); i++) {
							associations.add(CampusJsonParser.parseLiteratureClub(associationArray.getJSONObject(i)));
						}
						pagination.setDataset(associations);
					}
					return pagination;
				} catch(JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return associations;
	}
	
	/**
	 * 搜索文学社
	 * @param keyword
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<LiteratureClub> searchLiteratureClub(String keyword, int offset, int count) throws ErrorMsgException {
		// keyword is stored as given, so a null keyword stays null in the map, unlike
		// searchDistricts and searchSchools, which convert it with String.valueOf.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.LITERATURE_CLUB_SERACH);
		request.setParams(params);
		Pagination<LiteratureClub> associations = simpleJsonRequest(request, new SimpleJsonParse<Pagination<LiteratureClub>>() {
			@Override
			public Pagination<LiteratureClub> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<LiteratureClub> pagination = new Pagination<LiteratureClub>();
				try{
					// Parsing matches getLiteratureClubList field for field, so both depend on the
					// same has_more, offset, count and associations keys.
					pagination.setHasMore(data.getBoolean("has_more"));
					pagination.setOffset(data.getInt("offset"));
					pagination.setCount(data.getInt("count"));
					JSONArray associationArray = data.getJSONArray("associations");
					if(associationArray != null) {
						List<LiteratureClub> associations = new ArrayList<LiteratureClub>();
						for(int i = 0; i < associationArray.length(); i++) {
							associations.add(CampusJsonParser.parseLiteratureClub(associationArray.getJSONObject(i)));
						}
						pagination.setDataset(associations);
					}
					return pagination;
				} catch(JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return associations;	
	}
	
	/**
	 * 搜索文学社书籍
	 * @param associationId
	 * @param keyword
	 * @param orderBy
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<LiteratureClubBook> searchLiteratureClubBooks(long associationId, String keyword, String orderBy, int offset, int count) throws ErrorMsgException {
		// keyword and orderBy are stored as given, while the association id goes into the path
		// through the template instead of the parameters.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("order_by", orderBy);
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		String action = String.format(TangYuanAPI.LITERATURE_CLUB_BOOKS_SEARCH, associationId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(params);
		
		Pagination<LiteratureClubBook> books = simpleJsonRequest(request, new SimpleJsonParse<Pagination<LiteratureClubBook>>() {
			@Override
			public Pagination<LiteratureClubBook> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<LiteratureClubBook> pagination = new Pagination<LiteratureClubBook>();
				try {
					pagination.setHasMore(data.getBoolean("has_more"));
					pagination.setOffset(data.getInt("offset"));
					pagination.setCount(data.getInt("count"));
					// Books are read from book_infos, not associations, and each element goes
					// through parseBook.
					JSONArray booksArray = data.getJSONArray("book_infos");
					if(booksArray != null) {
						List<LiteratureClubBook> books = new ArrayList<LiteratureClubBook>();
						for(int i = 0; i < booksArray.length(); i++) {
							books.add(CampusJsonParser.parseBook(booksArray.getJSONObject(i)));
						}
						pagination.setDataset(books);
					}
					return pagination;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return books;
	}
	
	/**
	 * 获取文学社展示的书籍列表
	 * @param associationId
	 * @return
	 * @throws ErrorMsgException
	 */
	public List<LiteratureClubBook> getLiteratureClubExhibitedBooks(long associationId) throws ErrorMsgException {
		// The association id is the only input; no parameters are set, so no paging or ordering is
		// sent.
		String action = String.format(TangYuanAPI.LITERATURE_CLUB_BOOKS_EXHIBITED, associationId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		List<LiteratureClubBook> books = simpleJsonRequest(request, new SimpleJsonParse<List<LiteratureClubBook>>() {
			@Override
			public List<LiteratureClubBook> parseJson(JSONObject data) throws ErrorMsgException {
				// The list exists before parsing, so an empty book_infos array returns an empty
				// list, while a missing key throws and becomes ErrorMsgException.
				List<LiteratureClubBook> books = new ArrayList<LiteratureClubBook>();
				try {
					JSONArray booksArray = data.getJSONArray("book_infos");
					if(booksArray != null) {
						for(int i = 0; i < booksArray.length(); i++) {
							books.add(CampusJsonParser.parseBook(booksArray.getJSONObject(i)));
						}	
					}
					return books;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return books;
	}
	
	/**
	 * 更改文学社藏书的展示状态
	 * @param status
	 * @param associationId
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean updateBookExhibitStatus(String status, long associationId, long bookId) throws ErrorMsgException {
		// The placeholders are filled in the order status, associationId, bookId. String.format
		// matches by position, so the template must expect them in that order.
		String action = String.format(TangYuanAPI.LITERATURE_CLUB_BOOKS_EXHIBIT_SETTING, status, associationId, bookId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		// The result is whatever isServerResponseOK reports for this request; no response body is
		// parsed here.
		return isServerResponseOK(request);
	}
	
	/**
	 * 获取文学社成员列表
	 * @param associationId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<LiteratureClubMember> getLiteratureClubMembers(long associationId, int offset, int count) throws ErrorMsgException {
		// The id goes into the path while offset and count go in the parameters, both as strings.
		String action = String.format(TangYuanAPI.LITERATURE_CLUB_MEMBER_LIST, associationId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(params);
		
		Pagination<LiteratureClubMember> members = simpleJsonRequest(request, new SimpleJsonParse<Pagination<LiteratureClubMember>>() {
			@Override
			public Pagination<LiteratureClubMember> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<LiteratureClubMember> pagination = new Pagination<LiteratureClubMember>();
				try {
					pagination.setHasMore(data.getBoolean("has_more"));
					pagination.setOffset(data.getInt("offset"));
					pagination.setCount(data.getInt("count"));
					
					// member_infos is required, like the other paged arrays, and each element goes
					// through parseMember.
					JSONArray membersArray = data.getJSONArray("member_infos");
					if(membersArray != null) {
						List<LiteratureClubMember> members = new ArrayList<LiteratureClubMember>();
						for(int i = 0; i < membersArray.length(); i++) {
							members.add(CampusJsonParser.parseMember(membersArray.getJSONObject(i)));
						}
						pagination.setDataset(members);
					}
					return pagination;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return members;
	}
	
	/**
	 * 修改文学社logo
	 * @param associationId
	 * @param logoFile
	 * @return 新logo的url
	 * @throws ErrorMsgException
	 */
	public String modifyLiteratureClubLogo(long associationId, File logoFile) throws ErrorMsgException {
		String action = String.format(TangYuanAPI.LITERATURE_CLUB_MODIFY_LOGO, associationId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		// The upload is sent as POST, with the file attached under the form field name "logo"
		// given next.
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		String fileFieldName = "logo";
		// This uses the upload helper. Its callback reads the nested data object itself before
		// taking logo_url, unlike the simpleJsonRequest callbacks, which read fields straight from
		// the object they receive.
		String logo = uploadJsonReuqest(request, fileFieldName, logoFile, new UploadJsonParse<String>() {
			
			@Override
			public String parseJson(JSONObject jsonObject) throws ErrorMsgException {
				// On JSONException the stack trace is printed and this initial value is returned,
				// so a malformed reply reaches the caller as a returned string, not an
				// ErrorMsgException.
				String logoURL = "";
				try {
					JSONObject jsonData = jsonObject.getJSONObject("data");
					logoURL = jsonData.getString("logo_url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return logoURL;
			}
		});
		return logo;
	}
	
	/**
	 * 修改文学社简介
	 * @param associationId
	 * @param introduction
	 * @return
	 * @throws ErrorMsgException
	 */
	public LiteratureClub modifyLiteratureClubIntroduce(long associationId, String introduction) throws ErrorMsgException {
		String action = String.format(TangYuanAPI.LITERATURE_CLUB_MODIFY_INTRODUCE, associationId);
		Map<String, String> params = new HashMap<String, String>();
		// The new introduction travels as a POST parameter, and the id is in the path.
		params.put("introduction", introduction);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		LiteratureClub association = simpleJsonRequest(request, new SimpleJsonParse<LiteratureClub>() {
			@Override
			public LiteratureClub parseJson(JSONObject data) throws ErrorMsgException {
				// The reply is parsed as a full club, so the method returns the club as the server
				// reports it after the change.
				return CampusJsonParser.parseLiteratureClub(data);
			}
		});
		return association;
	}
	
	/**
	 * 申请加入文学社
	 * @param associationId
	 * @param formParms
	 * @return
	 * @throws ErrorMsgException
	 */
	public String applyJoinLiteratureClub(long associationId, HashMap<String, String> formParms) throws ErrorMsgException {
		// The caller builds all the form fields; this method adds none of its own and only puts
		// the id into the path.
		String action = String.format(TangYuanAPI.LITERATURE_CLUB_APPLY_JOIN, associationId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(formParms);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		String responseString = simpleJsonRequest(request, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				try {
					// Returns the server's tips message. A reply without tips throws
					// JSONException, which becomes ErrorMsgException.
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return responseString;
	}
	
	/**
	 * 申请退出文学社
	 * @param associationId
	 * @param formParms
	 * @return
	 * @throws ErrorMsgException
	 */
	public String applyQuitLiteratureClub(long associationId, HashMap<String, String> formParms) throws ErrorMsgException {
		// Same flow as applyJoinLiteratureClub; only the action template differs.
		String action = String.format(TangYuanAPI.LITERATURE_CLUB_APPLY_QUIT, associationId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(formParms);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		String responseString = simpleJsonRequest(request, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return responseString;
	}
	
	/**
	 * 获取待审核的申请列表
	 * @param associationId
	 * @return
	 * @throws ErrorMsgException
	 */
	public ApplyList getApplyAuditList(long associationId) throws ErrorMsgException {
		String action = String.format(TangYuanAPI.LITERATURE_CLUB_AUDITING_LIST, associationId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		// This is a GET-style request with only the id in the path; the parsed ApplyList bundles
		// the club with its pending applications.
		ApplyList applyList = simpleJsonRequest(request, new SimpleJsonParse<ApplyList>() {
			@Override
			public ApplyList parseJson(JSONObject data) throws ErrorMsgException {
				// join_applies and quit_applies are merged into one list, joins first and then
				// quits, each in server order. For example, two joins and one quit give [join,
				// join, quit].
				ApplyList applyList = new ApplyList();
				List<Apply> auditingList = new ArrayList<Apply>();
				try {
					// association_info is optional. When it is absent or null, the returned list
					// carries no club.
					if(data.has("association_info") && !data.isNull("association_info")){
						LiteratureClub literatureClub = CampusJsonParser.parseLiteratureClub(data.getJSONObject("association_info"));					
						applyList.setLiteratureClub(literatureClub);
					}
					
					// isNull is true for both an absent key and JSON null, so either array may be
					// missing without error. A malformed element still fails the whole parse.
					if(!data.isNull("join_applies")) {
						JSONArray joinApplyArray = data.getJSONArray("join_applies");
						for(int i = 0; i < joinApplyArray.length(); i++) {
							Apply apply = CampusJsonParser.parseJoinApply(joinApplyArray.getJSONObject(i));
							auditingList.add(apply);
						}						
					}
					if(!data.isNull("quit_applies")) {
						JSONArray quitApplyArray = data.getJSONArray("quit_applies");
						for(int i = 0; i < quitApplyArray.length(); i++) {
							Apply apply = CampusJsonParser.parseQuitApply(quitApplyArray.getJSONObject(i));
							auditingList.add(apply);
						}						
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				// Reached only if parsing succeeded. When neither array is present the list set
				// here is empty, not null.
				applyList.setApplise(auditingList);
				return applyList;
			}
		});
		return applyList;
	}
	
	/**
	 * 审核成员加入申请
	 * @param result
	 * @param associationId
	 * @param userId
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean auditJoinApply(String result, long associationId, long userId) throws ErrorMsgException {
		// result is the first placeholder, ahead of the association and user ids, matching the
		// order the template must use.
		String action = String.format(TangYuanAPI.LITERATURE_CLUB_AUDIT_JOIN, result, associationId, userId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		return isServerResponseOK(request);
	}
	
	/**
	 * 审核成员退出申请
	 * @param result
	 * @param associationId
	 * @param userId
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean auditQuitApply(String result, long associationId, long userId) throws ErrorMsgException {
		// Mirrors auditJoinApply, using the quit-audit template with the same argument order.
		String action = String.format(TangYuanAPI.LITERATURE_CLUB_AUDIT_QUIT, result, associationId, userId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		return isServerResponseOK(request);
	}
	
	/**
	 * 申请创建文学社
	 * @param formParms
	 * @param files
	 * @return
	 * @throws ErrorMsgException
	 */
	public String applyCreateLiteratureClub(HashMap<String, String> formParms, Map<String, File> files) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The multipart helper sends the form fields and the files map in one POST; the files map
		// is passed to it unchanged.
		request.setAction(TangYuanAPI.LITERATURE_CLUB_CREATE);
		request.setParams(formParms);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		String responseString = multipartJsonRequest(request, files, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return responseString;
	}
	
	/**
	 * 申请成立网络文学社
	 * @param formParms
	 * @param files
	 * @return
	 * @throws ErrorMsgException
	 */
	public String applyCreateNetworkLiteratureClub(HashMap<String, String> formParms, Map<String, File> files) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		// Same as applyCreateLiteratureClub, but against the network-club endpoint.
		request.setAction(TangYuanAPI.ASSOCIATION_NETWORK_APPLY_CREATE);
		request.setParams(formParms);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		String responseString = multipartJsonRequest(request, files, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return responseString;
	}
	
	/**
	 * 申请解散文学社
	 * @param associationId
	 * @param formParms
	 * @return
	 * @throws ErrorMsgException
	 */
	public String applyDismissLiteratureClub(long associationId, HashMap<String, String> formParms) throws ErrorMsgException {
		// The id goes into the path; the caller's form fields are sent as POST parameters.
		String action = String.format(TangYuanAPI.LITERATURE_CLUB_DISMISS, associationId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(formParms);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return simpleJsonRequest(request, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * 搜索行政区
	 * @param keyword
	 * @return
	 * @throws ErrorMsgException
	 */
	public List<District> searchDistricts(String keyword) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// String.valueOf turns a null keyword into the text "null", so a parameter is always sent.
		params.put("keyword", String.valueOf(keyword));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.COMMON_DISTRICT_SEARCH);
		request.setParams(params);
		return simpleJsonRequest(request, new SimpleJsonParse<List<District>>() {
			@Override
			public List<District> parseJson(JSONObject data) throws ErrorMsgException {
				try {
					// districts starts as null, but getJSONArray throws when the key is missing,
					// so a successful parse returns a list, which is empty for an empty array.
					List<District> districts = null;
					JSONArray districtsArray = data.getJSONArray("districts");
					if(districtsArray != null) {
						districts = new ArrayList<District>();
						for(int i = 0; i < districtsArray.length(); i++){
							districts.add(CampusJsonParser.parseDistrict(districtsArray.getJSONObject(i)));
						}
					}
					return districts;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * 获取行政区详细信息
	 * @param districtId
	 * @return
	 * @throws ErrorMsgException
	 */
	public District getDistrictInfo(long districtId) throws ErrorMsgException {
		String action = String.format(TangYuanAPI.COMMON_DISTRICT_INFO, districtId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		return simpleJsonRequest(request, new SimpleJsonParse<District>() {
			@Override
			public District parseJson(JSONObject data) throws ErrorMsgException {
				District district = null;
				// A missing or null district key returns null without throwing, so callers must
				// handle a null District. Only a present but non-object value raises
				// ErrorMsgException.
				if(!data.isNull("district")){
					try {
						JSONObject districtJson = data.getJSONObject("district");
						district = CampusJsonParser.parseDistrict(districtJson);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return district;
			}
		});
	}
	
	/**
	 * 搜索学校
	 * @param keyword
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<School> searchSchools(String keyword, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// As in searchDistricts, a null keyword is sent as the text "null".
		params.put("keyword", String.valueOf(keyword));
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.COMMON_SCHOOL_SEARCH);
		request.setParams(params);
		Pagination<School> schoolPagination = simpleJsonRequest(request, new SimpleJsonParse<Pagination<School>>() {
			@Override
			public Pagination<School> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<School> pagination = new Pagination<School>();
				try {
					pagination.setHasMore(data.getBoolean("has_more"));
					pagination.setOffset(data.getInt("offset"));
					pagination.setCount(data.getInt("count"));
					JSONArray schoolsArray = data.getJSONArray("schools");
					if (schoolsArray != null) {
						List<School> schools = new ArrayList<School>();
						for (int i = 0; i < schoolsArray.length(); i++) {
							schools.add(CampusJsonParser.parseSchool(schoolsArray.getJSONObject(i)));
						}
						pagination.setDataset(schools);
					}
					return pagination;
				} catch (JSONException e) {
					// This message differs from the other paging parsers, so a school-search
					// failure can be told apart.
					throw new ErrorMsgException("搜索学校JSON数据解析错误");
				}
			}
				
		});
		return schoolPagination;
	}
	
	/**
	 * 获取学校详细信息
	 * @param schoolId
	 * @return
	 * @throws ErrorMsgException
	 */
	public School getSchoolInfo(long schoolId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.COMMON_SCHOOL_INFO, schoolId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		return simpleJsonRequest(request, new SimpleJsonParse<School>() {
			@Override
			public School parseJson(JSONObject data) throws ErrorMsgException {
				// Returns null when school is absent or null; only a present but malformed value
				// raises ErrorMsgException.
				School school = null;
				if(!data.isNull("school")) {
					try{
						JSONObject schoolJson = data.getJSONObject("school");
						school = CampusJsonParser.parseSchool(schoolJson); 
					} catch(JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return school;
			}
		});
	}
	
	/**
	 * 获取指定类型的文学社列表
	 * @param type
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<LiteratureClub> getTypedLiteratureClubList(int type, int offset, int count) throws ErrorMsgException {
		// The int type fills the template's placeholder in the path; offset and count go as string
		// parameters.
		String action = String.format(TangYuanAPI.ASSOCIATION_TYPE_LIST, type);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(params);
		Pagination<LiteratureClub> associations = simpleJsonRequest(request, new SimpleJsonParse<Pagination<LiteratureClub>>() {
			@Override
			public Pagination<LiteratureClub> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<LiteratureClub> pagination = new Pagination<LiteratureClub>();
				try{
					pagination.setHasMore(data.getBoolean("has_more"));
					pagination.setOffset(data.getInt("offset"));
					pagination.setCount(data.getInt("count"));
					JSONArray associationArray = data.getJSONArray("associations");
					if(associationArray != null) {
						List<LiteratureClub> associations = new ArrayList<LiteratureClub>();
						for(int i = 0; i < associationArray.length(); i++) {
							associations.add(CampusJsonParser.parseLiteratureClub(associationArray.getJSONObject(i)));
						}
						pagination.setDataset(associations);
					}
					return pagination;
				} catch(JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return associations;
	}
	
	/**
	 * 搜索文学社成员
	 * @param keyword
	 * @param associationId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<LiteratureClubMember> searchLiteratureClubMembers(String keyword, long associationId, int offset, int count) throws ErrorMsgException {
		// The association id goes into the path. keyword is stored as given, so null stays null,
		// and offset and count go as strings.
		String action = String.format(TangYuanAPI.ASSOCIATION_MEMBER_SEARCH, associationId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(params);
		
		Pagination<LiteratureClubMember> members = simpleJsonRequest(request, new SimpleJsonParse<Pagination<LiteratureClubMember>>() {
			@Override
			public Pagination<LiteratureClubMember> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<LiteratureClubMember> pagination = new Pagination<LiteratureClubMember>();
				try {
					pagination.setHasMore(data.getBoolean("has_more"));
					pagination.setOffset(data.getInt("offset"));
					pagination.setCount(data.getInt("count"));
					JSONArray membersArray = data.getJSONArray("member_infos");
					if(membersArray != null) {
						List<LiteratureClubMember> members = new ArrayList<LiteratureClubMember>();
						for(int i = 0; i < membersArray.length(); i++) {
							members.add(CampusJsonParser.parseMember(membersArray.getJSONObject(i)));
						}
						pagination.setDataset(members);
					}
					return pagination;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return members;
	}
	
	/**
	 * 设置文学社管理员
	 * @param associationId
	 * @param userId
	 * @return
	 * @throws ErrorMsgException
	 */
	public String setAssociationManager(long associationId, long userId) throws ErrorMsgException {
		// Both ids fill the template in the order associationId, userId. The POST carries no
		// parameters, and the tips text is returned.
		String action = String.format(TangYuanAPI.ASSOCIATION_MEMBER_SET_MANAGER, associationId, userId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		String message = simpleJsonRequest(request, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return message;
	}
	
	/**
	 * 取消文学社管理员
	 * @param associationId
	 * @param userId
	 * @return
	 * @throws ErrorMsgException
	 */
	public String removeAssociationManager(long associationId, long userId) throws ErrorMsgException {
		// Same as setAssociationManager except for the template; the ids go in the same order.
		String action = String.format(TangYuanAPI.ASSOCIATION_MEMBER_REMOVE_MANAGER, associationId, userId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		String message = simpleJsonRequest(request, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return message;
	}
	
	/**
	 * 申请踢出文学社成员
	 * @param associationId
	 * @param userId
	 * @param applyReason
	 * @return
	 * @throws ErrorMsgException
	 */
	public String kickoutLiteratureMember(long associationId, long userId, String applyReason) throws ErrorMsgException {
		// The reason travels as the apply_reason POST parameter, while both ids go into the path
		// in the order associationId, userId.
		String action = String.format(TangYuanAPI.ASSOCIATION_MANAGE_APPLY_KICKOUT_MEMBER, associationId, userId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("apply_reason", applyReason);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		String message = simpleJsonRequest(request, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return message;
	}
	
	/**
	 * 取消加入文学社申请
	 * @param associationId
	 * @return
	 * @throws ErrorMsgException
	 */
	public String cancelJoinAssociationApply(long associationId) throws ErrorMsgException {
		// A POST with only the association id in the path and no parameters; the server's tips
		// message is returned.
		String action = String.format(TangYuanAPI.ASSOCIATION_MEMBER_APPLY_JOIN_CANCEL, associationId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		String message = simpleJsonRequest(request, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
		return message;
	}
}
