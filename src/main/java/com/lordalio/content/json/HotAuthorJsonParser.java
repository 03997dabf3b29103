/*
 * Turns the hot-author page responses into beans: carousels, recommended authors, weekly and
 * horoscope author lists, API entries, text links, writing guides and star interview rooms.
 * parseHotAuthorPageData is the entry point for the whole page. It calls parseHotAuthor for every
 * author list and, once all sections have parsed, stores the raw JSON string through AppPrefs.
 * parseSuperStarRoom builds the current interview and a history list through
 * parseSuperStarInterview. Only parseNewAuthorRecommend and parseFansUser convert JSONException
 * into ErrorMsgException. The other methods let it escape, and parseHotAuthor,
 * parseSuperStarInterview, parseSuperStarRoom and addNewAuthorRecommends call isNull on their
 * input directly, so it must not be null.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.hotauthor.FansUser;
import com.lordalio.content.bean.hotauthor.HoroscopeAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorAPI;
import com.lordalio.content.bean.hotauthor.HotAuthorCarousel;
import com.lordalio.content.bean.hotauthor.HotAuthorPageData;
import com.lordalio.content.bean.hotauthor.HotAuthorTextLink;
import com.lordalio.content.bean.hotauthor.HotAuthorWriteGuide;
import com.lordalio.content.bean.hotauthor.NewAuthorRecmmend;
import com.lordalio.content.bean.hotauthor.SuperStarInterview;
import com.lordalio.content.bean.hotauthor.SuperStarRoom;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.manager.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名人堂/七日名人/大牛推荐的Json解析类
 *
 */
public class HotAuthorJsonParser extends JsonFieldReader {

	/**
	 * 解析生成大牛推荐对象
	 */
	public static NewAuthorRecmmend parseNewAuthorRecommend(JSONObject jsonObject) throws ErrorMsgException{
		// Null input returns null. Otherwise the scalar fields are read with JSONUtil, and the
		// nested user_info, when present, is filled into a fresh BasicUser.
		NewAuthorRecmmend newAuthorRecmmend=null;
		if(jsonObject!=null){
			newAuthorRecmmend=new NewAuthorRecmmend();
			try {
				newAuthorRecmmend.setBanter(JSONUtil.getString(jsonObject, "banter"));
				// create_time is read as a string here, whereas the page-data parser builds it
				// from the numeric create_time_value.
				newAuthorRecmmend.setCreateTime(JSONUtil.getString(jsonObject, "create_time"));
				newAuthorRecmmend.setDescription(JSONUtil.getString(jsonObject, "description"));
				newAuthorRecmmend.setId(JSONUtil.getInt(jsonObject, "id"));
				if(!jsonObject.isNull("user_info")){
					BasicUser user=new BasicUser();
					UserJsonParser.fillBasicUser(jsonObject.getJSONObject("user_info"), user);
					newAuthorRecmmend.setUser(user);
				}
			} catch (final JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return newAuthorRecmmend;
	}
	
	/**
	 * 解析生成粉丝排名用户对象
	 */
	public static FansUser parseFansUser(JSONObject jsonObject) throws ErrorMsgException{
		FansUser user=null;
		if(jsonObject!=null){
			user=new FansUser();
			try {
				
				// Rank and ratio are optional strings. The ratio comes from the user_funs_ratio
				// key and is stored as the rank-over ratio.
				if(!jsonObject.isNull("user_rank"))
					user.setUserRank(getString(jsonObject, "user_rank"));
				if(!jsonObject.isNull("user_funs_ratio"))
					user.setRankOverRatio(getString(jsonObject, "user_funs_ratio"));
				// The user object is required. If it is missing or is not an object, getJSONObject
				// throws, which surfaces as ErrorMsgException. Its fields are filled into this
				// FansUser itself.
				UserJsonParser.fillBasicUser(jsonObject.getJSONObject("user"), user);
			} catch (final JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return user;
	}
	
	public static HotAuthor parseHotAuthor(JSONObject jsonObject) throws ErrorMsgException, JSONException{
		// Basic user fields are filled into the new bean first. Then the hot tags are appended.
		HotAuthor user=new HotAuthor();
		UserJsonParser.fillBasicUser(jsonObject, user);
		if(!jsonObject.isNull("user_hot_tag")) {
			JSONArray jsonA = jsonObject.getJSONArray("user_hot_tag");
			int length = jsonA.length();
			for(int i=0; i<length; ++i) {
				JSONObject jObj = jsonA.getJSONObject(i);
				BookTag tag = new BookTag();
				tag.setId(JSONUtil.getInt(jObj, "id"));
				// The tag name comes from the tag key, and count is kept as a string.
				tag.setName(JSONUtil.getString(jObj, "tag"));
				tag.setCount(JSONUtil.getString(jObj, "count"));
				tag.setCoverUrl(JSONUtil.getString(jObj, "cover_url"));
				tag.setDescription(JSONUtil.getString(jObj, "description"));
				// Tags are appended, in array order, to the hot_tags list already held by the new
				// bean.
				user.hot_tags.add(tag);
			}
		}
		return user;
	}
	
	/**
	 * 解析生成超级采访
	 */
	public static SuperStarInterview parseSuperStarInterview(JSONObject jsonObject) throws JSONException, ErrorMsgException{
		// Each field is set only when its key is present and not JSON null, so absent keys leave
		// the bean's defaults in place.
		SuperStarInterview star = new SuperStarInterview();
		if (!jsonObject.isNull("description")) {
			star.setDescription(JSONUtil.getString(jsonObject, "description"));
		}
		if (!jsonObject.isNull("title")) {
			star.setTitle(JSONUtil.getString(jsonObject, "title"));
		}
		if (!jsonObject.isNull("chapter_id")) {
			star.setChapterid(JSONUtil.getInt(jsonObject, "chapter_id"));
		}
		if (!jsonObject.isNull("image_url")) {
			star.setImgurl(JSONUtil.getString(jsonObject, "image_url"));
		}
		if (!jsonObject.isNull("book_info")) {
			// BookParser parses the book. The last_comments array sits inside book_info rather
			// than at the top level.
			JSONObject JBook = jsonObject.getJSONObject("book_info");
			star.setBook(BookParser.parseReadBook(JBook));
			if(!JBook.isNull("last_comments")) {
				List<Comment> list = new ArrayList<Comment>();
				JSONArray jsonA = JBook.getJSONArray("last_comments");
				int length = jsonA.length();
				for (int i = 0; i < length; i++) {
					list.add(CommentParser.parseSimpleComment(jsonA.getJSONObject(i)));
				}
				// Comments are set only when last_comments exists, so an interview without them
				// keeps the bean's default.
				star.setComments(list);
			}
		}
		return star;
	}
	
	/**
	 * 把获取的json数据填充到  HotAuthorPageData 对象中，并缓存原始json
	 */
	public static HotAuthorPageData parseHotAuthorPageData(JSONObject jsonObject) throws JSONException, ErrorMsgException{
		// Null input returns null. Each section below is optional: an absent or JSON-null key
		// skips it, and its setter is never called.
		HotAuthorPageData hotAuthorPageData =null;
		if(jsonObject!=null){
			hotAuthorPageData=new HotAuthorPageData();
			if(!jsonObject.isNull("carousel")){
				ArrayList<HotAuthorCarousel> carousel = new ArrayList<HotAuthorCarousel>();
				JSONArray jsonArray = jsonObject.getJSONArray("carousel");
				int length = jsonArray.length();
				for(int i=0;i<length;i++){
					HotAuthorCarousel hotAuthorCarousel = new HotAuthorCarousel();
					JSONObject objects = jsonArray.getJSONObject(i);
					String image = JSONUtil.getString(objects, "image");
					hotAuthorCarousel.setImage(image);
					String target = JSONUtil.getString(objects, "target");
					hotAuthorCarousel.setTarget(target);
					carousel.add(hotAuthorCarousel);
				}
				hotAuthorPageData.setCarousels(carousel);
			}
			if(!jsonObject.isNull("new_author_recommend")) {
				ArrayList<NewAuthorRecmmend> newAuthorRecommend=new ArrayList<NewAuthorRecmmend>();
				JSONArray jsonArray = jsonObject.getJSONArray("new_author_recommend");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsons = jsonArray.getJSONObject(i);
					NewAuthorRecmmend recmmend = new NewAuthorRecmmend();
					recmmend.setId(JSONUtil.getInt(jsons, "id"));
					if (!jsons.isNull("user_info")) {
						// Recommendation users here are parsed as full HotAuthor objects with hot
						// tags, unlike parseNewAuthorRecommend, which fills a plain BasicUser.
						HotAuthor user = parseHotAuthor(jsons.getJSONObject("user_info"));
						recmmend.setUser(user);
					}
					recmmend.setBanter(JSONUtil.getString(jsons, "banter"));
					recmmend.setDescription(JSONUtil.getString(jsons, "description"));
					// create_time is built from the integer create_time_value by string
					// concatenation. For example, 1500 becomes "1500", and the create_time key
					// itself is not read here.
					recmmend.setCreateTime(""+JSONUtil.getInt(jsons, "create_time_value"));
					newAuthorRecommend.add(recmmend);
				}
				hotAuthorPageData.setBignerdRecmmend(newAuthorRecommend);
			}
			if(!jsonObject.isNull("week_authors")) {
				ArrayList<HotAuthor> weekAuthors=new ArrayList<HotAuthor>();
				JSONArray jsonArray=jsonObject.getJSONArray("week_authors");
				int length=jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsons=jsonArray.getJSONObject(i);
					// Weekly authors and horoscope authors both go through parseHotAuthor, so
					// every entry must be an object.
					weekAuthors.add(parseHotAuthor(jsons));
				}
				hotAuthorPageData.setWeek_authors(weekAuthors);
			}
			if(!jsonObject.isNull("astro_info")) {
				HoroscopeAuthor horoScope = new HoroscopeAuthor();
				JSONObject horoJObj = jsonObject.getJSONObject("astro_info");
				// The five astro fields are read as strings first. The author list nested inside
				// astro_info is optional.
				String astro_image = JSONUtil.getString(horoJObj, "astro_image");
				String astro_name = JSONUtil.getString(horoJObj, "astro_name");
				String astro_start_date = JSONUtil.getString(horoJObj, "astro_start_date");
				String astro_end_date = JSONUtil.getString(horoJObj, "astro_end_date");
				String astro_description = JSONUtil.getString(horoJObj, "astro_description");
				horoScope.setAstroImage(astro_image);
				horoScope.setAstroName(astro_name);
				horoScope.setAstroStartDate(astro_start_date);
				horoScope.setAstroEndDate(astro_end_date);
				horoScope.setAstroDescription(astro_description);
				if(!horoJObj.isNull("authors")) {
					ArrayList<HotAuthor> horoAuthor = new ArrayList<HotAuthor>();
					JSONArray jsonArray = horoJObj.getJSONArray("authors");
					int length = jsonArray.length();
					for(int i=0; i<length; ++i) {
						JSONObject jObj = jsonArray.getJSONObject(i);
						HotAuthor user = parseHotAuthor(jObj);
						horoAuthor.add(user);
					}
					horoScope.setTopAuthors(horoAuthor);
				}
				hotAuthorPageData.setHoroscopeAuthor(horoScope);
			}
			if (!jsonObject.isNull("api")) {
				ArrayList<HotAuthorAPI> authorAPIs = new ArrayList<HotAuthorAPI>();
				JSONArray jsonA = jsonObject.getJSONArray("api");
				int length = jsonA.length();
				for (int i=0; i<length; ++i) {
					JSONObject jObj = jsonA.getJSONObject(i);
					String url = JSONUtil.getString(jObj, "url");
					String title = JSONUtil.getString(jObj, "title");
					HotAuthorAPI api = new HotAuthorAPI();
					api.setTitle(title);
					api.setUrl(url);
					// 类型取数组下标
					api.setType(i);
					authorAPIs.add(api);
				}
				hotAuthorPageData.setAuthorAPIs(authorAPIs);
			}
			if(!jsonObject.isNull("text_link")) {
				ArrayList<HotAuthorTextLink> text_link=new ArrayList<HotAuthorTextLink>();
				JSONArray jsons=jsonObject.getJSONArray("text_link");
				int length=jsons.length();
				for (int i = 0; i < length; i++) {
					JSONObject jobj = jsons.getJSONObject(i);
					HotAuthorTextLink hotAuthorTextLink = new HotAuthorTextLink();
					// Text links and write guides use the inherited getString helper rather than
					// JSONUtil.
					hotAuthorTextLink.setTarget(getString(jobj, "target"));
					hotAuthorTextLink.setText(getString(jobj, "text"));
					text_link.add(hotAuthorTextLink);
				}
				hotAuthorPageData.setText_link(text_link);
			}
			if(!jsonObject.isNull("write_guide")) {
				ArrayList<HotAuthorWriteGuide> write_guide = new ArrayList<HotAuthorWriteGuide>();
				JSONArray jsons=jsonObject.getJSONArray("write_guide");
				int length=jsons.length();
				for(int i = 0;i < length ; i++){
					JSONObject jobj = jsons.getJSONObject(i);
					HotAuthorWriteGuide hotAuthorWriteGuide  = new HotAuthorWriteGuide();
					hotAuthorWriteGuide.setPublicize_url(getString(jobj, "publicize_url"));
					// optJSONObject yields null when book_info is missing or is not an object, and
					// that null is passed straight to BookParser.parseReadBook.
					hotAuthorWriteGuide.setBook_info(BookParser.parseReadBook(jobj.optJSONObject("book_info")));
					write_guide.add(hotAuthorWriteGuide);
				}
				hotAuthorPageData.setWrite_guide(write_guide);
			}
			// The raw JSON is cached only after every section has parsed. A JSONException in any
			// section propagates before this point and leaves the cache unchanged.
			AppPrefs appPrefs = AppPrefs.getInstance();
			appPrefs.setHotAuthor(jsonObject.toString());
		}
		return hotAuthorPageData;
	}
	
	/**
	 * 生成超级明星房间对象
	 */
	public static SuperStarRoom parseSuperStarRoom(JSONObject jsonObject) throws JSONException,ErrorMsgException{
		// The current interview, the history count and the history list are each optional. An
		// absent key leaves that part unset.
		SuperStarRoom superFD=new SuperStarRoom();
		if(!jsonObject.isNull("reception_room")) {
			JSONObject roomJObj = jsonObject.getJSONObject("reception_room");
			superFD.setInterview(parseSuperStarInterview(roomJObj));
		}
		// The count key is read as spelled, reception_root_history_count, which differs from the
		// reception_room_history list key.
		if(!jsonObject.isNull("reception_root_history_count")) { 
			superFD.setReviewCount(JSONUtil.getInt(jsonObject, "reception_root_history_count"));
		}
		if(!jsonObject.isNull("reception_room_history")) {
			List<SuperStarInterview> reviewList = new ArrayList<SuperStarInterview>(); 
			JSONArray jsonA = jsonObject.getJSONArray("reception_room_history");
			int length = jsonA.length();
			for(int i=0; i<length; ++i) {
				JSONObject hisJObj = jsonA.getJSONObject(i);
				// Each history entry is parsed exactly like the current interview, including its
				// book and comments.
				SuperStarInterview such = parseSuperStarInterview(hisJObj);
				reviewList.add(such);
			}
			superFD.setReviewList(reviewList);
		}
		return superFD;
	}

	/**
	 * 添加大神推荐
	 */
	public static void addNewAuthorRecommends(ArrayList<NewAuthorRecmmend> newAuthorRecommends,
			JSONObject jsonObject) throws JSONException, ErrorMsgException {
		// Entries are appended to the caller's list without clearing it, so repeated calls
		// accumulate. If an entry fails partway, the entries added before it stay in the list.
		if(!jsonObject.isNull("authors")) {
			JSONArray jsonA = jsonObject.getJSONArray("authors");
			int length = jsonA.length();
			for(int i=0; i<length; ++i) {
				JSONObject jsonObjectA = jsonA.getJSONObject(i);
				NewAuthorRecmmend newAuthorRecmmend=new NewAuthorRecmmend();
				newAuthorRecmmend.setBanter(JSONUtil.getString(jsonObjectA, "banter"));
				// The field mapping matches parseNewAuthorRecommend, including the string
				// create_time and a BasicUser for user_info.
				newAuthorRecmmend.setCreateTime(JSONUtil.getString(jsonObjectA, "create_time"));
				newAuthorRecmmend.setDescription(JSONUtil.getString(jsonObjectA, "description"));
				newAuthorRecmmend.setId(JSONUtil.getInt(jsonObjectA, "id"));
				if(!jsonObjectA.isNull("user_info")){
					BasicUser user=new BasicUser();
					UserJsonParser.fillBasicUser(jsonObjectA.getJSONObject("user_info"), user);
					newAuthorRecmmend.setUser(user);
				}
				newAuthorRecommends.add(newAuthorRecmmend);
			}
		}
	}
}
