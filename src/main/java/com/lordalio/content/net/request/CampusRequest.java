/*
 * Wraps the campus and literature-club HTTP endpoints behind one lazily created shared instance.
 * Each method builds a ServerRequestWrapper from an ApiUrls action (often filled by
 * String.format), optional string parameters and sometimes POST. It then hands the wrapper to a
 * base-class helper: requestObject or requestMultipart with a DataMapper, upload2 with an
 * UploadResultMapper, or requestSuccess for a boolean. The anonymous mappers turn the response
 * JSONObject into beans, mostly through CampusParser, and rethrow JSONException as
 * ErrorMsgException carrying a Chinese message. The methods keep no state of their own beyond the
 * singleton field, so they need no particular call order.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.LinkTarget;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.campus.Apply;
import com.lordalio.content.bean.campus.ApplyList;
import com.lordalio.content.bean.campus.CampusIndexData;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.bean.campus.LiteratureClubBook;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.bean.campus.School;
import com.lordalio.content.bean.campus.TypedAssociation;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.CampusParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园相关网络请求。
 */
public class CampusRequest extends ApiRequestBase {

	/**
	 * Holds the shared instance; it stays null until getInstance first runs.
	 */
	public static CampusRequest instance;

	public static CampusRequest getInstance() {
		// Lazy creation: the first call constructs the object and every later call returns that
		// same one.
		if(instance == null){
			instance = new CampusRequest();
		}
		return instance;
	}
	
	/**
	 * 获取校园首页接口数据。
	 * @return
	 * @throws ErrorMsgException
	 */
	public CampusIndexData getCampusIndex() throws ErrorMsgException{
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(ApiUrls.campusIndex);
    	
    	// The mapper receives the response JSON. Any org.json failure inside it, such as a missing
    	// carousel or links key, is rethrown as ErrorMsgException with the campus parse message.
    	return requestObject(requestParams, new DataMapper<CampusIndexData>() {
            @Override
            public CampusIndexData parse(JSONObject json) throws ErrorMsgException {
                CampusIndexData data = new CampusIndexData();
                JSONArray jsonArray;
                try {
                    
                    // create_warning is optional: it is copied only when the key exists and is not
                    // JSON null. A response without it leaves the bean's warning unset.
                    if (json.has("create_warning") && !json.isNull("create_warning")) {
                        data.setCreateWarning(json.getString("create_warning"));
                    }
                	
                    // Unlike the optional keys, carousel is read with getJSONArray, which throws
                    // when the key is absent or not an array. In that case the whole index parse
                    // fails.
                    jsonArray = json.getJSONArray("carousel");
                    if (jsonArray != null) {
                        List<Carousel> carousels = new ArrayList<Carousel>();
                        // Items keep the server's order, so carousel [a, b] becomes [parse(a),
                        // parse(b)]. An empty array yields an empty list rather than null.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            carousels.add(CampusParser.parseCarousel(jsonArray.getJSONObject(i)));
                        }
                        data.setCarousels(carousels);
                    }
                    
                    // links is required in the same way as carousel; the jsonArray variable is
                    // reused for each section.
                    jsonArray = json.getJSONArray("links");
                    if (jsonArray != null) {
                        List<LinkTarget> linktargets = new ArrayList<LinkTarget>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            linktargets.add(CampusParser.parseLinkTarget(jsonArray.getJSONObject(i)));
                        }
                        data.setLinkTargets(linktargets);
                    }
                    
                    // my_associations and typed_associations are guarded like create_warning. When
                    // either is missing its setter is never called, and that bean field is left as
                    // the bean initialises it.
                    if (json.has("my_associations") && !json.isNull("my_associations")) {
                        jsonArray = json.getJSONArray("my_associations");
                        if (jsonArray != null) {
                            List<LiteratureClub> myAssociations = new ArrayList<LiteratureClub>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                myAssociations.add(CampusParser.parseLiteratureClub(jsonArray.getJSONObject(i)));
                            }
                            data.setMyAssociation(myAssociations);
                        }
                    }
                    
                    if (json.has("typed_associations") && !json.isNull("typed_associations")) {
                        List<TypedAssociation> typedAssociations = new ArrayList<TypedAssociation>();
                        jsonArray = json.getJSONArray("typed_associations");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            typedAssociations.add(CampusParser.parseTypedAssociation(jsonArray.getJSONObject(i)));
                        }
                        data.setTypedAssociations(typedAssociations);
                    }
                    
                } catch (JSONException e) {
                    throw new ErrorMsgException("校园JSON数据解析出错！");
                }
                // Example: {"carousel":[],"links":[{...}]} yields a bean with an empty carousel
                // list, one link target, and no warning or association lists set.
                return data;
            }
        });
	}

	/**
	 * 获取文学社信息。
	 * @return
	 * @throws ErrorMsgException 
	 */
	public LiteratureClub getLiteratureClub(long id) throws ErrorMsgException {
		// The id is substituted into the associationInfo template by String.format. The whole
		// response object is then handed to CampusParser, with no wrapper key to unpack.
		String url = String.format(ApiUrls.associationInfo, id);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	return requestObject(requestParams, new DataMapper<LiteratureClub>() {
            @Override
            public LiteratureClub parse(JSONObject json) throws ErrorMsgException {
            	// parseLiteratureClub is called without a try, so it throws no checked
            	// JSONException; its result is returned as it comes.
            	return CampusParser.parseLiteratureClub(json);
            }
        });
	}

	/**
	 * 文学社搜索。
	 * @param keyword
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException 
	 */
	public Pagination<LiteratureClub> searchLiteratureClubs(String keyword,
			int offset, int count) throws ErrorMsgException {
		// keyword is put in the map as given, so a null keyword stays a null map value, unlike
		// searchSchools, which turns it into text. offset and count are sent as decimal strings.
		HashMap<String, String> params = new HashMap<String, String>();
	    params.put("keyword", keyword);
	    params.put("offset", String.valueOf(offset));
	    params.put("count", String.valueOf(count));
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(ApiUrls.associationSearch);
    	requestParams.setParams(params);
    	return requestObject(requestParams, new DataMapper<Pagination<LiteratureClub>>() {
            @Override
            public Pagination<LiteratureClub> parse(JSONObject json) throws ErrorMsgException {
            	Pagination<LiteratureClub> pagination = new Pagination<LiteratureClub>();
            	try {
					// has_more, offset and count are required: getBoolean or getInt throws when a
					// key is missing or has the wrong type, and that becomes ErrorMsgException.
					// The offset and count stored are the ones the server echoes, not the
					// requested ones.
					pagination.setHasMore(json.getBoolean("has_more"));
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					JSONArray jsonArray = json.getJSONArray("associations");
					if (jsonArray != null) {
						List<LiteratureClub> dataset = new ArrayList<LiteratureClub>();
						for (int i = 0; i < jsonArray.length(); i++) {
							dataset.add(CampusParser.parseLiteratureClub(jsonArray.getJSONObject(i)));
						}
						// The dataset is set even when empty; for zero associations the pagination
						// carries an empty list and the has_more value as reported.
						pagination.setDataset(dataset);
					}
					return pagination;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
            }
        });
	}

	/**
	 * 更新文学社相关设定。
	 * @param association_id
	 * @param params
	 * @return
	 * @throws ErrorMsgException 
	 */
	public String updateClubSettings(long association_id,
			HashMap<String, String> params) throws ErrorMsgException {
		// association_id is the only format argument for the associationMemberApplyJoin template.
		// The caller-built params map is sent unchanged as the POST parameters.
		String url = String.format(ApiUrls.associationMemberApplyJoin, association_id);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	requestParams.setParams(params);
    	requestParams.setHttpMethod(NetworkService.HttpRequestMethod.POST);
    	return requestObject(requestParams, new DataMapper<String>() {
            @Override
            public String parse(JSONObject json) throws ErrorMsgException {
            	try {
					// The reply's tips string is the result; when that key is missing the call
					// fails with ErrorMsgException instead of returning null.
					return json.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
            }
        });
	}

	/**
	 * 移除文学社成员。
	 * @param token
	 * @param association_id
	 * @param user_id
	 * @return
	 * @throws ErrorMsgException 
	 */
	public boolean removeClubMember(String token, long association_id,
			long user_id) throws ErrorMsgException {
		// token, association_id and user_id fill the associationBookExhibit template in that
		// order. String.format ignores extra arguments but throws when a placeholder has no
		// argument or a mismatched type.
		String url = String.format(ApiUrls.associationBookExhibit, token, association_id, user_id);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	// No HTTP method is set, so the wrapper's default applies. There is no mapper either: the
    	// boolean comes straight from requestSuccess.
    	return requestSuccess(requestParams);
	}

	/**
	 * 更新文学社规章制度。
	 * @param association_id
	 * @param params
	 * @return
	 * @throws ErrorMsgException 
	 */
	public String updateClubRules(long association_id,
			HashMap<String, String> params) throws ErrorMsgException {
		// Same shape as updateClubSettings, but the URL is built from associationMemberApplyQuit
		// with association_id, and params go out as POST parameters.
		String url = String.format(ApiUrls.associationMemberApplyQuit, association_id);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	requestParams.setParams(params);
    	requestParams.setHttpMethod(NetworkService.HttpRequestMethod.POST);
    	return requestObject(requestParams, new DataMapper<String>() {
            @Override
            public String parse(JSONObject json) throws ErrorMsgException {
            	try {
					return json.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
            }
        });
	}

	/**
	 * 获取文学社申请列表。
	 * @param association_id
	 * @return
	 * @throws ErrorMsgException 
	 */
	public ApplyList getApplyList(long association_id) throws ErrorMsgException {
		// Only the action is set, so the request uses the wrapper's defaults. The response carries
		// club info plus separate join and quit apply arrays.
		String url = String.format(ApiUrls.associationApplyingList, association_id);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	return requestObject(requestParams, new DataMapper<ApplyList>() {
            @Override
            public ApplyList parse(JSONObject json) throws ErrorMsgException {
            	ApplyList applyList = new ApplyList();
            	List<Apply> applies = new ArrayList<Apply>();
            	try {
            		// association_info is optional; when absent or null, the ApplyList has no club
            		// set.
            		if (json.has("association_info") && !json.isNull("association_info")) {
            			LiteratureClub club = CampusParser.parseLiteratureClub(json.getJSONObject("association_info"));
            			applyList.setLiteratureClub(club);
            		}
            		
            		// In org.json, isNull is also true for a missing key, so join_applies and
            		// quit_applies may each be absent. Both arrays feed the single applies list.
            		if (!json.isNull("join_applies")) {
            			JSONArray jsonArray = json.getJSONArray("join_applies");
            			for (int i = 0; i < jsonArray.length(); i++) {
                			applies.add(CampusParser.parseApplyJoin(jsonArray.getJSONObject(i)));
    					}
            		}
            		
            		// Quit applies are appended after all join applies. With 2 joins and 1 quit
            		// the list is [join0, join1, quit0].
            		if (!json.isNull("quit_applies")) {
            			JSONArray jsonArray = json.getJSONArray("quit_applies");
            			for (int i = 0; i < jsonArray.length(); i++) {
            				applies.add(CampusParser.parseApplyQuit(jsonArray.getJSONObject(i)));
            			}
            		}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				// This runs after the try, so a response with neither array still returns an
				// ApplyList holding an empty list. A parse error throws before this line is
				// reached.
				applyList.setApplise(applies);
				return applyList;
            }
        });
	}

	/**
	 * 搜索文学社作品。
	 * @param association_id
	 * @param keyword
	 * @param order_by
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException 
	 */
	public Pagination<LiteratureClubBook> searchClubBooks(long association_id,
			String keyword, String order_by, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
    	params.put("keyword", keyword);
    	// order_by is sent untouched; no value is checked on this side.
    	params.put("order_by", order_by);
    	params.put("offset", String.valueOf(offset));
    	params.put("count", String.valueOf(count));
		String url = String.format(ApiUrls.associationBookSearch, association_id);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	requestParams.setParams(params);
    	return requestObject(requestParams, new DataMapper<Pagination<LiteratureClubBook>>() {
            @Override
            public Pagination<LiteratureClubBook> parse(JSONObject json) throws ErrorMsgException {
            	Pagination<LiteratureClubBook> pagination = new Pagination<LiteratureClubBook>();
				try {
					pagination.setHasMore(json.getBoolean("has_more"));
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					// book_infos is required: getJSONArray throws rather than returning null when
					// the key is missing, and that surfaces as ErrorMsgException.
					JSONArray jsonArray = json.getJSONArray("book_infos");
					List<LiteratureClubBook> list = null;
					if (jsonArray != null) {
						list = new ArrayList<LiteratureClubBook>();
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(CampusParser.parseLiteratureClubBook(jsonArray.getJSONObject(i)));
						}
						pagination.setDataset(list);
					}
					return pagination;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
            }
        });
	}

	/**
	 * 管理员添加成员。
	 * @param token
	 * @param association_id
	 * @param user_id
	 * @return
	 * @throws ErrorMsgException 
	 */
	public boolean addClubMember(String token, long association_id,
			long user_id) throws ErrorMsgException {
		// No HTTP method is set. The URL is built from associationApplyingQuit with token,
		// association_id and user_id in that order, and the boolean comes from requestSuccess.
		String url = String.format(ApiUrls.associationApplyingQuit, token, association_id, user_id);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	return requestSuccess(requestParams);
	}

	/**
	 * 申请创建简单主页文件上传。
	 * @param params
	 * @param fileParams
	 * @return
	 * @throws ErrorMsgException 
	 */
	public String uploadClubFiles(HashMap<String, String> params,
			Map<String, File> fileParams) throws ErrorMsgException {
		// The fixed associationNetworkApplyCreate action takes no format arguments. Text fields
		// travel in params and files in fileParams, and requestMultipart receives both maps as the
		// caller built them.
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(ApiUrls.associationNetworkApplyCreate);
    	requestParams.setParams(params);
    	requestParams.setHttpMethod(NetworkService.HttpRequestMethod.POST);
    	return requestMultipart(requestParams, fileParams, new DataMapper<String>() {
            @Override
            public String parse(JSONObject json) throws ErrorMsgException {
            	try {
					return json.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
            }
        });
	}

	/**
	 * 获取文学社成员列表。
	 * @param association_id
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException 
	 */
	public Pagination<LiteratureClubMember> getClubMembers(long association_id,
			int offset, int count) throws ErrorMsgException {
		// association_id goes into the URL while offset and count travel as parameters, so paging
		// does not change the action string.
		String url = String.format(ApiUrls.associationMemberList, association_id);
		HashMap<String, String> params = new HashMap<String, String>();
	    params.put("offset", String.valueOf(offset));
	    params.put("count", String.valueOf(count));
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	requestParams.setParams(params);
    	return requestObject(requestParams, new DataMapper<Pagination<LiteratureClubMember>>() {
            @Override
            public Pagination<LiteratureClubMember> parse(JSONObject json) throws ErrorMsgException {
            	Pagination<LiteratureClubMember> pagination = new Pagination<LiteratureClubMember>();
            	try {
					pagination.setHasMore(json.getBoolean("has_more"));
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					// member_infos is the array key for members here and in searchClubMembers. The
					// dataset stays null until the array has been read.
					JSONArray jsonArray = json.getJSONArray("member_infos");
					List<LiteratureClubMember> dataset = null;
					if (jsonArray != null) {
						dataset = new ArrayList<LiteratureClubMember>();
						for (int i = 0; i < jsonArray.length(); i++) {
							dataset.add(CampusParser.parseLiteratureClubMember(jsonArray.getJSONObject(i)));
						}
						pagination.setDataset(dataset);
					}
					return pagination;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
            }
        });
	}

	/**
	 * 搜索学校。
	 * @param keyword
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException 
	 */
	public Pagination<School> searchSchools(String keyword, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
	    // String.valueOf turns a null keyword into the text "null", so this map never holds a null
	    // keyword value.
	    params.put("keyword", String.valueOf(keyword));
	    params.put("offset", String.valueOf(offset));
	    params.put("count", String.valueOf(count));
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(ApiUrls.schoolData);
    	requestParams.setParams(params);
    	return requestObject(requestParams, new DataMapper<Pagination<School>>() {
            @Override
            public Pagination<School> parse(JSONObject json) throws ErrorMsgException {
            	Pagination<School> pagination = new Pagination<School>();
            	try {
					pagination.setHasMore(json.getBoolean("has_more"));
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					// schools is required like the other list keys. Any failure here uses the
					// school-specific error message instead of the generic one.
					JSONArray jsonArray = json.getJSONArray("schools");
					if (jsonArray != null) {
						List<School> dataset = new ArrayList<School>();
						for (int i = 0; i < jsonArray.length(); i++) {
							dataset.add(CampusParser.parseSchool(jsonArray.getJSONObject(i)));
						}
						pagination.setDataset(dataset);
					}
					return pagination;
				} catch (JSONException e) {
					throw new ErrorMsgException("搜索学校JSON数据解析错误");
				}
            }
        });
	}

	/**
	 * 上传文学社封面。
	 * @param association_id
	 * @param file
	 * @return
	 * @throws ErrorMsgException 
	 */
	public String uploadClubLogo(long association_id, File file) throws ErrorMsgException {
		// association_id fills associationLogoUpload. upload2 sends the file under the part name
		// logo and uses an UploadResultMapper rather than a DataMapper.
		String url = String.format(ApiUrls.associationLogoUpload, association_id);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	requestParams.setHttpMethod(NetworkService.HttpRequestMethod.POST);
    	return upload2(requestParams, "logo", file, new UploadResultMapper<String>() {
            @Override
            public String parse(JSONObject json) throws ErrorMsgException {
            	// Starts empty so that a failed lookup still has a value to return.
            	String logo_url = "";
				try {
					// The URL sits one level down, at data.logo_url. If either key is missing, the
					// exception is only printed and the empty string is returned, so callers
					// detect failure by checking the value rather than catching an error.
					logo_url = json.getJSONObject("data").getString("logo_url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	return logo_url;
            }
        });
	}

	/**
	 * 批量驳回加入申请。
	 * @param association_id
	 * @param id
	 * @return
	 * @throws ErrorMsgException 
	 */
	public String rejectJoinApply(long association_id, long id) throws ErrorMsgException {
		// association_id and id (the member's user id) fill the add-manager URL in that order; its
		// one caller is 设为管理员. Sent as POST with no body parameters; the result is the "tips" text.
		String url = String.format(ApiUrls.associationManagerAdd, association_id, id);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	requestParams.setHttpMethod(NetworkService.HttpRequestMethod.POST);
    	return requestObject(requestParams, new DataMapper<String>() {
            @Override
            public String parse(JSONObject json) throws ErrorMsgException {
            	try {
					return json.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
            }
        });
	}

	/**
	 * 更新文学社个人简介。
	 * @param association_id
	 * @param content
	 * @return
	 * @throws ErrorMsgException 
	 */
	public LiteratureClub updateClubProfile(long association_id, String content) throws ErrorMsgException {
		// content is sent as the introduction field. The response is parsed as a full
		// LiteratureClub, so the caller gets the club object back instead of a tips message.
		String url = String.format(ApiUrls.associationUpdate, association_id);
		Map<String, String> params = new HashMap<String, String>();
		params.put("introduction", content);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	requestParams.setParams(params);
    	requestParams.setHttpMethod(NetworkService.HttpRequestMethod.POST);
    	return requestObject(requestParams, new DataMapper<LiteratureClub>() {
            @Override
            public LiteratureClub parse(JSONObject json) throws ErrorMsgException {
            	return CampusParser.parseLiteratureClub(json);
            }
        });
	}

	/**
	 * 批量通过加入申请。
	 * @param token
	 * @param association_id
	 * @param user_id
	 * @return
	 * @throws ErrorMsgException 
	 */
	public boolean approveClubMember(String token, long association_id,
			long user_id) throws ErrorMsgException {
		// Built like addClubMember but from associationApplyingJoin, with token, association_id
		// and user_id in that order; the boolean comes from requestSuccess.
		String url = String.format(ApiUrls.associationApplyingJoin, token, association_id, user_id);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	return requestSuccess(requestParams);
	}

	/**
	 * 申请创建校报文件上传。
	 * @param params
	 * @param fileParams
	 * @return
	 * @throws ErrorMsgException 
	 */
	public String uploadCampusFiles(HashMap<String, String> params,
			Map<String, File> fileParams) throws ErrorMsgException {
		// Same flow as uploadClubFiles, but with the associationSchoolApplyCreate action; both
		// maps are passed to requestMultipart and the tips text is returned.
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(ApiUrls.associationSchoolApplyCreate);
    	requestParams.setParams(params);
    	requestParams.setHttpMethod(NetworkService.HttpRequestMethod.POST);
    	return requestMultipart(requestParams, fileParams, new DataMapper<String>() {
            @Override
            public String parse(JSONObject json) throws ErrorMsgException {
            	try {
					return json.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
            }
        });
	}

	/**
	 * 更新文学社基本资料。
	 * @param association_id
	 * @param params
	 * @return
	 * @throws ErrorMsgException 
	 */
	public String updateClubIntroduction(long association_id,
			HashMap<String, String> params) throws ErrorMsgException {
		// association_id fills associationApplyDismiss and params become the POST parameters; the
		// result is the tips text.
		String url = String.format(ApiUrls.associationApplyDismiss, association_id);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	requestParams.setParams(params);
    	requestParams.setHttpMethod(NetworkService.HttpRequestMethod.POST);
    	return requestObject(requestParams, new DataMapper<String>() {
            @Override
            public String parse(JSONObject json) throws ErrorMsgException {
            	try {
					return json.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
            }
        });
	}

	/**
	 * 按学校关联的文学社列表。
	 * @param school_type
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException 
	 */
	public Pagination<LiteratureClub> listClubsBySchool(int school_type,
			int offset, int count) throws ErrorMsgException {
		// school_type is an int passed to String.format, so the associationListByType placeholder
		// must accept an integer, as %d or %s do.
		String url = String.format(ApiUrls.associationListByType, school_type);
		HashMap<String, String> params = new HashMap<String, String>();
	    params.put("offset", String.valueOf(offset));
	    params.put("count", String.valueOf(count));
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	requestParams.setParams(params);
    	return requestObject(requestParams, new DataMapper<Pagination<LiteratureClub>>() {
            @Override
            public Pagination<LiteratureClub> parse(JSONObject json) throws ErrorMsgException {
            	Pagination<LiteratureClub> pagination = new Pagination<LiteratureClub>();
            	try {
					pagination.setHasMore(json.getBoolean("has_more"));
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					// The array key is associations, the same as in searchLiteratureClubs, and
					// CampusParser builds the same LiteratureClub beans.
					JSONArray jsonArray = json.getJSONArray("associations");
					if (jsonArray != null) {
						List<LiteratureClub> dataset = new ArrayList<LiteratureClub>();
						for (int i = 0; i < jsonArray.length(); i++) {
							dataset.add(CampusParser.parseLiteratureClub(jsonArray.getJSONObject(i)));
						}
						pagination.setDataset(dataset);
					}
					return pagination;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
            }
        });
	}

	/**
	 * 搜索文学社成员。
	 * @param keyword
	 * @param association_id
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException 
	 */
	public Pagination<LiteratureClubMember> searchClubMembers(String keyword,
			long association_id, int offset, int count) throws ErrorMsgException {
		// association_id goes into the URL while keyword, offset and count travel as parameters.
		// The parse matches getClubMembers except that the list is created inside the branch.
		String url = String.format(ApiUrls.associationMemberSearch, association_id);
		HashMap<String, String> params = new HashMap<String, String>();
	    params.put("keyword", keyword);
	    params.put("offset", String.valueOf(offset));
	    params.put("count", String.valueOf(count));
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	requestParams.setParams(params);
    	return requestObject(requestParams, new DataMapper<Pagination<LiteratureClubMember>>() {
            @Override
            public Pagination<LiteratureClubMember> parse(JSONObject json) throws ErrorMsgException {
            	Pagination<LiteratureClubMember> pagination = new Pagination<LiteratureClubMember>();
            	try {
					pagination.setHasMore(json.getBoolean("has_more"));
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					JSONArray jsonArray = json.getJSONArray("member_infos");
					if (jsonArray != null) {
						List<LiteratureClubMember> dataset = new ArrayList<LiteratureClubMember>();
						for (int i = 0; i < jsonArray.length(); i++) {
							dataset.add(CampusParser.parseLiteratureClubMember(jsonArray.getJSONObject(i)));
						}
						pagination.setDataset(dataset);
					}
					return pagination;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
            }
        });
	}

	/**
	 * 批量同意退出申请。
	 * @param association_id
	 * @param id
	 * @return
	 * @throws ErrorMsgException 
	 */
	public String handleJoinApply(long association_id, long id) throws ErrorMsgException {
		// association_id and id (the manager's user id) fill the remove-manager URL in that order;
		// its one caller is 卸任. Sent as POST with no body; the result is the "tips" text.
		String url = String.format(ApiUrls.associationManagerRemove, association_id, id);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	requestParams.setHttpMethod(NetworkService.HttpRequestMethod.POST);
    	return requestObject(requestParams, new DataMapper<String>() {
            @Override
            public String parse(JSONObject json) throws ErrorMsgException {
            	try {
					return json.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
            }
        });
	}

	/**
	 * 提交加入文学社申请。
	 * @param association_id
	 * @param user_id
	 * @param apply_reason
	 * @return
	 * @throws ErrorMsgException 
	 */
	public String submitJoinApply(long association_id, long user_id,
			String apply_reason) throws ErrorMsgException {
		// association_id and user_id fill associationKickout in that order. apply_reason is the
		// only parameter and is put in the map as given.
		String url = String.format(ApiUrls.associationKickout, association_id, user_id);
		HashMap<String, String> params = new HashMap<String, String>();
	    params.put("apply_reason", apply_reason);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	requestParams.setParams(params);
    	requestParams.setHttpMethod(NetworkService.HttpRequestMethod.POST);
    	return requestObject(requestParams, new DataMapper<String>() {
            @Override
            public String parse(JSONObject json) throws ErrorMsgException {
            	try {
					return json.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
            }
        });
	}

	/**
	 * 申请解散文学社。
	 * @param association_id
	 * @return
	 * @throws ErrorMsgException 
	 */
	public String dissolveClub(long association_id) throws ErrorMsgException {
		// Only association_id fills associationMemberApplyJoinCancel. No parameters are set, the
		// request is POST, and the tips text is returned.
		String url = String.format(ApiUrls.associationMemberApplyJoinCancel, association_id);
		ServerRequestWrapper requestParams = new ServerRequestWrapper();
    	requestParams.setAction(url);
    	requestParams.setHttpMethod(NetworkService.HttpRequestMethod.POST);
    	return requestObject(requestParams, new DataMapper<String>() {
            @Override
            public String parse(JSONObject json) throws ErrorMsgException {
            	try {
					return json.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
            }
        });
	}
}
