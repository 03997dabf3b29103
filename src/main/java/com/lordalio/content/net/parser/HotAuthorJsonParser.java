/*
 * Converts JSON objects from the hot-author screens into bean objects: the hot-author home page,
 * author lists, fan rankings, recommended new authors and the interview room with its history.
 * praseHotAuthorPageData walks several optional sections of one page object and builds most author
 * entries through parseHotUser, which layers hot tags on top of UserJsonParser.parseBasicUser.
 * After a full page parse it stores the raw page JSON through TangYuanSharedPrefUtils.
 * parseFansUser, parseHotAuthorFansRank, parseHotAuthor and parseBigNerdRecmmend turn
 * JSONException into ErrorMsgException with a message; the other methods let JSONException
 * propagate to the caller.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.hotauthor.FansUser;
import com.lordalio.content.bean.hotauthor.HoroscopeAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorAPI;
import com.lordalio.content.bean.hotauthor.HotAuthorCarousel;
import com.lordalio.content.bean.hotauthor.HotAuthorFansRank;
import com.lordalio.content.bean.hotauthor.HotAuthorPageData;
import com.lordalio.content.bean.hotauthor.HotAuthorTextLink;
import com.lordalio.content.bean.hotauthor.HotAuthorWriteGuide;
import com.lordalio.content.bean.hotauthor.NewAuthorRecmmend;
import com.lordalio.content.bean.hotauthor.SuperStarInterview;
import com.lordalio.content.bean.hotauthor.SuperStarRoom;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.local.TangYuanSharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门达人相关JSon结果数据解析<br>
 *
 */
public class HotAuthorJsonParser extends BaseJsonParser {
	/**
	 * Returns null for null input. Each section is filled only when its key exists and is not JSON
	 * null (isNull is true for both), so an absent section leaves that bean property untouched.
	 * Every array element must be a JSON object, or getJSONObject throws JSONException out of the
	 * whole parse.
	 */
	public static HotAuthorPageData praseHotAuthorPageData(
			JSONObject dataJson) throws JSONException, ErrorMsgException {
		HotAuthorPageData pageData = null;
		if(dataJson != null){
			pageData = new HotAuthorPageData();
			if(!dataJson.isNull("carousel")){
				ArrayList<HotAuthorCarousel> carousels = new ArrayList<HotAuthorCarousel>();
				JSONArray carouselArray = dataJson.getJSONArray("carousel");
				int length = carouselArray.length();
				for(int  i = 0;i < length;i++){
					JSONObject carouselObj = carouselArray.getJSONObject(i);
					HotAuthorCarousel carousel = new HotAuthorCarousel();
					carousel.setImage(JSONUtil.getString(carouselObj, "image"));
					carousel.setTarget(JSONUtil.getString(carouselObj, "target"));
					carousels.add(carousel);
				} 
				pageData.setCarousels(carousels);
			}
			
			if(!dataJson.isNull("new_author_recommend")){
				ArrayList<NewAuthorRecmmend> bignerdList = new ArrayList<NewAuthorRecmmend>();
				JSONArray bignerdArray = dataJson.getJSONArray("new_author_recommend");
				int length = bignerdArray.length();
				for(int i = 0;i < length;i++){
					JSONObject bignerdObj = bignerdArray.getJSONObject(i);
					NewAuthorRecmmend bignerd = new NewAuthorRecmmend();
					bignerd.setId(JSONUtil.getInt(bignerdObj, "id"));
					if(!bignerdObj.isNull("user_info")){
						JSONObject userObj = bignerdObj.getJSONObject("user_info");
						HotAuthor user = parseHotUser(userObj);
						bignerd.setUser(user);
					}
					bignerd.setBanter(JSONUtil.getString(bignerdObj, "banter"));
					bignerd.setDescription(JSONUtil.getString(bignerdObj, "description"));
					// create_time_value is read as an int and turned into text by concatenation,
					// e.g. 1500 becomes "1500"; parseBigNerdRecmmend instead reads a "create_time"
					// string.
					bignerd.setCreateTime(JSONUtil.getInt(bignerdObj, "create_time_value")+"");
					bignerdList.add(bignerd);
				}
				pageData.setBignerdRecmmend(bignerdList);
			}
			
			if(!dataJson.isNull("week_authors")){
				ArrayList<HotAuthor> authorList = new ArrayList<HotAuthor>();
				JSONArray weeklyAuthorArray = dataJson.getJSONArray("week_authors");
				int length = weeklyAuthorArray.length();
				for(int i = 0;i < length;i++){
					JSONObject author = weeklyAuthorArray.getJSONObject(i);
					// Week authors are user objects directly, unlike new_author_recommend entries,
					// where the user sits under "user_info".
					HotAuthor huser = parseHotUser(author);
					authorList.add(huser);
				}
				pageData.setWeek_authors(authorList);
			}
			
			if(!dataJson.isNull("astro_info")){
				//星座达人数据解析，星座信息加达人信息
				HoroscopeAuthor horoscopeAuthor = new HoroscopeAuthor();
				JSONObject astroObj = dataJson.getJSONObject("astro_info");
				horoscopeAuthor.setAstroImage(JSONUtil.getString(astroObj, "astro_image"));
				horoscopeAuthor.setAstroName(JSONUtil.getString(astroObj, "astro_name"));
				horoscopeAuthor.setAstroStartDate(JSONUtil.getString(astroObj, "astro_start_date"));
				horoscopeAuthor.setAstroEndDate(JSONUtil.getString(astroObj, "astro_end_date"));
				horoscopeAuthor.setAstroDescription(JSONUtil.getString(astroObj, "astro_description"));
				// The star-sign fields above are kept even when the "authors" array is missing, in
				// which case setTopAuthors is never called.
				if(!astroObj.isNull("authors")){
					ArrayList<HotAuthor> authors = new ArrayList<HotAuthor>();
					JSONArray users = astroObj.getJSONArray("authors");
					int length = users.length();
					for(int i = 0;i < length;i++){
						JSONObject authorObj = users.getJSONObject(i);
						HotAuthor author = parseHotUser(authorObj);
						authors.add(author);
					}
					horoscopeAuthor.setTopAuthors(authors);
				}
				pageData.setHoroscopeAuthor(horoscopeAuthor);
			}
			
			if(!dataJson.isNull("api")){
				//api数据解析
				ArrayList<HotAuthorAPI> authorAPIs = new ArrayList<HotAuthorAPI>();
				JSONArray apis = dataJson.getJSONArray("api");
				int length = apis.length();
				for(int i = 0;i < length;i++){
					JSONObject api = apis.getJSONObject(i);
					String url = JSONUtil.getString(api, "url");
					String title = JSONUtil.getString(api, "title");
					HotAuthorAPI hotapi = new HotAuthorAPI();
					hotapi.setTitle(title);
					hotapi.setUrl(url);
					// The type is the array position, so the first api entry gets type 0 and the
					// second type 1; a different entry order from the server changes which type
					// each api gets.
					hotapi.setType(i);
					authorAPIs.add(hotapi);
				}
				pageData.setAuthorAPIs(authorAPIs);
			}
			
			if (!dataJson.isNull("text_link")) {
				ArrayList<HotAuthorTextLink> textLinks = new ArrayList<HotAuthorTextLink>();
				JSONArray jsonArray = dataJson.getJSONArray("text_link");
				int length = jsonArray.length();
				for(int i = 0;i < length;i++){
					JSONObject textlink = jsonArray.getJSONObject(i);
					HotAuthorTextLink hotAuthorTextLink = new HotAuthorTextLink();
					hotAuthorTextLink.setTarget(getString(textlink, "target"));
					hotAuthorTextLink.setText(getString(textlink, "text"));
					textLinks.add(hotAuthorTextLink);
				}
				pageData.setText_link(textLinks);
			}
			if (!dataJson.isNull("write_guide")) {
				// The list is named textLinks but holds write-guide entries.
				ArrayList<HotAuthorWriteGuide> textLinks = new ArrayList<HotAuthorWriteGuide>();
				JSONArray jsonArray = dataJson.getJSONArray("write_guide");
				int length = jsonArray.length();
				for(int i = 0;i < length;i++){
					JSONObject writeGuideJson = jsonArray.getJSONObject(i);
					HotAuthorWriteGuide writeGuide = new HotAuthorWriteGuide();
					writeGuide.setPublicize_url(getString(writeGuideJson, "publicize_url"));
					// optJSONObject gives null instead of throwing when book_info is missing or
					// not an object, so parseBasicBook receives that null.
					writeGuide.setBook_info(BookJsonParser.parseBasicBook(writeGuideJson.optJSONObject("book_info")));
					textLinks.add(writeGuide);
				}
				pageData.setWrite_guide(textLinks);
			}
			
			/**
			 * 保存到本地
			 */
			TangYuanSharedPrefUtils.getInstance().saveHotAuthorPageJson(dataJson.toString());
		}
		// A JSONException in any section propagates before the save step, so the stored page JSON
		// is written only after every section parsed.
		return pageData;
	}
	
	/**
	 * 达人数据解析
	 * @param author
	 * @return
	 * @throws ErrorMsgException
	 * @throws JSONException
	 */
	public static HotAuthor parseHotUser (JSONObject author) throws ErrorMsgException, JSONException {
		// Fills the common user fields into a new HotAuthor, then appends one BookTag per
		// "user_hot_tag" element; the bean's hot_tags list must be non-null for the add to work.
		HotAuthor hotAuthor = new HotAuthor();
		UserJsonParser.parseBasicUser(author, hotAuthor);
		if(!author.isNull("user_hot_tag")){
			JSONArray tagarray = author.getJSONArray("user_hot_tag");
			int taglength = tagarray.length();
			
			for(int j = 0;j < taglength;j++){
				JSONObject tagobj = tagarray.getJSONObject(j);
				BookTag tag = new BookTag();
				tag.setId(JSONUtil.getInt(tagobj, "id"));
				// The tag name comes from the key "tag", and count is kept as text.
				tag.setName(JSONUtil.getString(tagobj, "tag"));
				tag.setCount(JSONUtil.getString(tagobj,"count"));
				tag.setCoverUrl(JSONUtil.getString(tagobj, "cover_url"));
				tag.setDescription(JSONUtil.getString(tagobj, "description"));
				
				hotAuthor.hot_tags.add(tag);
			}
		}
		return hotAuthor;
	}
	
	/**
	 * 解析成FansUser类型
	 * @param jsonObj
	 * @return
	 * @throws ErrorMsgException 
	 */
	public static FansUser parseFansUser(JSONObject jsonObj) throws ErrorMsgException{
		// Returns null for null input. user_rank and user_funs_ratio are optional, but "user" is
		// required: if it is missing, getJSONObject throws and the partly filled FansUser is
		// discarded in favour of an ErrorMsgException.
		FansUser fansUser = null;
		if(jsonObj != null){
			fansUser = new FansUser();
			try{
				if(!jsonObj.isNull("user_rank"))
					fansUser.setUserRank(getString(jsonObj, "user_rank"));
				if(!jsonObj.isNull("user_funs_ratio"))
					fansUser.setRankOverRatio(getString(jsonObj, "user_funs_ratio"));
				
				UserJsonParser.parseBasicUser(jsonObj.getJSONObject("user"), fansUser);
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return fansUser;
	}
	/**
	 * 解析排行榜
	 * @param data
	 * @return
	 * @throws ErrorMsgException 
	 */
	public static HotAuthorFansRank parseHotAuthorFansRank(JSONObject data) throws ErrorMsgException{
		// Returns null for null input. user_info is optional; offset, count, has_more and authors
		// are required, and any of them missing or of the wrong type ends in ErrorMsgException.
		HotAuthorFansRank fansRank = null;
		if(data != null){
			fansRank = new HotAuthorFansRank();
			try{
				if(!data.isNull("user_info")){
					JSONObject userObj = data.getJSONObject("user_info");
					FansUser currentUser = parseFansUser(userObj);
					fansRank.setCurrentUser(currentUser);  
				}
				
				Pagination<BasicUser> pagation = new Pagination<BasicUser>();
				pagation.setOffset(data.getInt("offset"));
				pagation.setCount(data.getInt("count"));
				pagation.setHasMore(data.getBoolean("has_more"));
				JSONArray authorsArray = data.getJSONArray("authors");
				if(authorsArray!= null){
					List<BasicUser> rankAuthors = new ArrayList<BasicUser>();
					for(int i = 0; i < authorsArray.length();i++){
						// Passing null as the target makes the returned user the one kept; entries
						// for which the call returns null are skipped, so the dataset can be
						// shorter than the array.
						BasicUser author = UserJsonParser.parseBasicUser(authorsArray.getJSONObject(i), null);
						if(author != null)
							rankAuthors.add(author);
					}
					pagation.setDataset(rankAuthors);
				}
				fansRank.setPagationData(pagation);
			}catch(JSONException e){
				throw new ErrorMsgException("数据格式错误");
			}
		}
		return fansRank;
	}
	
	/**
	 * 达人列表解析
	 * @param dataobj
	 * @return
	 * @throws JSONException
	 * @throws ErrorMsgException
	 */
	public static ArrayList<HotAuthor> praseAuthorList(JSONObject dataobj) throws JSONException, ErrorMsgException{
		// A missing or null "items" key gives an empty list, not null. Every item adds one
		// HotAuthor, even when it has no explication, banter or nested "item", so the result
		// length always equals the array length. dataobj must be non-null.
		ArrayList<HotAuthor> datas = new ArrayList<HotAuthor>();
		if(!dataobj.isNull("items")){
			JSONArray items = dataobj.getJSONArray("items");
			int length = items.length();			
			for(int i = 0;i < length;i++){
				JSONObject obj = items.getJSONObject(i);
				HotAuthor user = new HotAuthor();
				if(!obj.isNull("explication")){
					user.setExplication(JSONUtil.getString(obj, "explication"));
				}
				if(!obj.isNull("banter")){
					user.setBanter(JSONUtil.getString(obj, "banter"));
				}
				
				if(!obj.isNull("item")){
					JSONObject item = obj.getJSONObject("item");
					UserJsonParser.parseBasicUser(item, user);
					// funs_count is read from the nested user object, not from the outer item.
					if(!item.isNull("funs_count")){
						user.setFuns_count(JSONUtil.getInt(item, "funs_count"));
					}
				}
				
				datas.add(user);
			}			
		}
		return datas;
	}
	
	 /**
	  * Applies the same per-item mapping as praseAuthorList to a single object; returns null for
	  * null input and reports JSONException as ErrorMsgException.
	  */
	 public static HotAuthor parseHotAuthor(JSONObject obj) throws ErrorMsgException {
		HotAuthor hotAuthor = null;
		if(obj != null){
			hotAuthor = new HotAuthor();			
			try{
				if(!obj.isNull("explication")){
					hotAuthor.setExplication(JSONUtil.getString(obj, "explication"));
				}
				if(!obj.isNull("banter")){
					hotAuthor.setBanter(JSONUtil.getString(obj, "banter"));
				}
				
				if(!obj.isNull("item")){
					JSONObject item = obj.getJSONObject("item");
					UserJsonParser.parseBasicUser(item, hotAuthor);
					if(!item.isNull("funs_count")){
						hotAuthor.setFuns_count(JSONUtil.getInt(item, "funs_count"));
					}
				}				
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return hotAuthor;		 
	 }
	 
	 
	 
	 /**
	  * 大神推荐解析
	  * @param obj
	  * @return
	  * @throws ErrorMsgException
	  */
	public static NewAuthorRecmmend parseBigNerdRecmmend(JSONObject obj ) throws ErrorMsgException{
		// Returns null for null input. Here create_time is read as text, and user_info becomes a
		// plain BasicUser, so no hot tags are parsed.
		NewAuthorRecmmend bignerd = null;
		if(obj != null){
			bignerd = new NewAuthorRecmmend();
			try{
				bignerd.setBanter(JSONUtil.getString(obj, "banter"));
				bignerd.setCreateTime(JSONUtil.getString(obj, "create_time"));
				bignerd.setDescription(JSONUtil.getString(obj, "description"));
				bignerd.setId(JSONUtil.getInt(obj, "id"));				
				if(!obj.isNull("user_info")){
					BasicUser user = new BasicUser();
					UserJsonParser.parseBasicUser(obj.getJSONObject("user_info"), user);					
					bignerd.setUser(user);
				}				
			}catch(JSONException e){
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}		
		return bignerd;
	}
	
	/**
	 * 大神推荐列表解析
	 * @param users
	 * @param dataobj
	 * @throws JSONException
	 * @throws ErrorMsgException
	 */
	public static void praseBigNerd(ArrayList<NewAuthorRecmmend> users,
			JSONObject dataobj) throws JSONException, ErrorMsgException{
		// Appends to the caller's list rather than replacing it, so repeated calls for successive
		// pages accumulate entries; both arguments must be non-null. Uses the same mapping as
		// parseBigNerdRecmmend but lets JSONException propagate.
		if(!dataobj.isNull("authors")){
			JSONArray authorArray = dataobj.getJSONArray("authors");
			int length = authorArray.length();
			for(int i = 0;i < length;i++){
				JSONObject authorData = authorArray.getJSONObject(i);
				NewAuthorRecmmend bignerd = new NewAuthorRecmmend();
				bignerd.setBanter(JSONUtil.getString(authorData, "banter"));
				bignerd.setCreateTime(JSONUtil.getString(authorData, "create_time"));
				bignerd.setDescription(JSONUtil.getString(authorData, "description"));
				bignerd.setId(JSONUtil.getInt(authorData, "id"));				
				if(!authorData.isNull("user_info")){
					BasicUser user = new BasicUser();
					UserJsonParser.parseBasicUser(authorData.getJSONObject("user_info"), user);					
					bignerd.setUser(user);
				}
				users.add(bignerd);
			}
			
		}		
	}
	
	/**
	 * 超级接待室解析
	 * @param dataobj
	 * @return
	 * @throws JSONException
	 * @throws ErrorMsgException
	 */
	public static SuperStarRoom praseSupserRoom(JSONObject dataobj) throws JSONException, ErrorMsgException{
		// Combines the current room with its history list, each parsed by parseSuperStarInterview;
		// the count key is read under the spelling "reception_root_history_count".
		SuperStarRoom pageData = new SuperStarRoom();
		
		if(!dataobj.isNull("reception_room")){
			JSONObject currentInterview = dataobj.getJSONObject("reception_room");
			pageData.setInterview(parseSuperStarInterview(currentInterview));			
		}
		if(!dataobj.isNull("reception_root_history_count")){
			pageData.setReviewCount(JSONUtil.getInt(dataobj, "reception_root_history_count"));
		}
		
		if(!dataobj.isNull("reception_room_history")){
			List<SuperStarInterview> reviewList = new ArrayList<SuperStarInterview>();
			JSONArray history = dataobj.getJSONArray("reception_room_history");			
			int length = history.length();
			for(int i = 0;i < length;i++){
				JSONObject obj = history.getJSONObject(i);
				reviewList.add(parseSuperStarInterview(obj));
			}
			pageData.setReviewList(reviewList);
		}
		return pageData;
	}

	/**
	 * Every field is optional. The recent comments are nested inside book_info, so "last_comments"
	 * is never read when book_info is absent.
	 */
	public static SuperStarInterview parseSuperStarInterview(JSONObject receptionRoom)
			throws JSONException, ErrorMsgException {
		SuperStarInterview interview = new SuperStarInterview();
		
		if(!receptionRoom.isNull("description")){
			interview.setDescription(JSONUtil.getString(receptionRoom, "description"));
		}
		if(!receptionRoom.isNull("title")){
			interview.setTitle(JSONUtil.getString(receptionRoom, "title"));
		}
		if(!receptionRoom.isNull("chapter_id")){
			interview.setChapterid(JSONUtil.getInt(receptionRoom, "chapter_id"));
		}
		if(!receptionRoom.isNull("image_url")){
			interview.setImgurl(JSONUtil.getString(receptionRoom, "image_url"));
		}
		if(!receptionRoom.isNull("book_info")){
			JSONObject book_info = receptionRoom.getJSONObject("book_info");
			interview.setBook(BookJsonParser.parseBasicBook(book_info));
			
			if(!book_info.isNull("last_comments")){
				List<Comment> comments = new ArrayList<Comment>();
				JSONArray commentarray = book_info.getJSONArray("last_comments");
				int length = commentarray.length();
				for(int i = 0;i < length;i++){
					JSONObject obj = commentarray.getJSONObject(i);
					Comment comment = CommentJsonParser.praseComment(obj);
					comments.add(comment);
				}
				interview.setComments(comments);
			}
			
		}
		return interview;
	}
}
