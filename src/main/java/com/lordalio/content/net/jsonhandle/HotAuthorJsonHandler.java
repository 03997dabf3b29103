/*
 * Turns the server's JSON for the hot-author pages into bean objects. praseHotAuthorList builds
 * the whole landing page from the object under "data": weekly authors, the astro section, the
 * carousel and the big-nerd recommendations. It then reads an "api" list whose titles either add
 * typed HotAuthorAPI entries or attach a "more" URL to a section already built, and finally stores
 * the raw response through TangYuanSharedPrefUtils. parseHotUser is shared by the landing page and
 * the weekly and astro list parsers; it adds hot tags on top of UserJsonHandle.parseBasicUser. The
 * other methods each parse one list page, either into a new object or by appending to a list the
 * caller supplies.
 */
package com.lordalio.content.net.jsonhandle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.hotauthor.BigNerdRecmmend;
import com.lordalio.content.bean.hotauthor.FunsListInfo;
import com.lordalio.content.bean.hotauthor.FunsUser;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorAPI;
import com.lordalio.content.bean.hotauthor.HotAuthorCarousel;
import com.lordalio.content.bean.hotauthor.HotAuthorList;
import com.lordalio.content.bean.hotauthor.SuperStar;
import com.lordalio.content.bean.hotauthor.SuperStarItem;
import com.lordalio.content.bean.hotauthor.SuperStarRoom;
import com.lordalio.content.bean.hotauthor.WeekhotAuthor;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.local.TangYuanSharedPrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotAuthorJsonHandler {
	/**
	 * Returns null when "data" is missing or JSON null. Otherwise every section is optional, and
	 * weekhotauthor and starAuthor are only assigned when their keys are present. Any element that
	 * is not an object makes getJSONObject throw JSONException, which aborts the whole parse.
	 */
	public static HotAuthorList praseHotAuthorList(JSONObject jsonObject) throws JSONException, ErrorMsgException{
		HotAuthorList hotauthorlist=null;
		if (!jsonObject.isNull("data")) {
			hotauthorlist=new HotAuthorList();
			JSONObject dataObj=jsonObject.getJSONObject("data");
			if (!dataObj.isNull("hotauthor_week_authors")) {//一周热门作者
				hotauthorlist.weekhotauthor=new WeekhotAuthor();
				JSONArray weeks=dataObj.getJSONArray("hotauthor_week_authors");
				for (int i = 0,length=weeks.length(); i < length; i++) {
					JSONObject author=weeks.getJSONObject(i);
					HotAuthor huser=parseHotUser(author);
					hotauthorlist.weekhotauthor.authors.add(huser);
				}
			}
			// The five astro text fields are read before the author list, so a section without
			// "astro_authors" still carries its name, image, dates and description.
			if (!dataObj.isNull("hotauthor_astro_info")) {//星座达人
				hotauthorlist.starAuthor=new SuperStar();
				JSONObject astroObj=dataObj.getJSONObject("hotauthor_astro_info");
				hotauthorlist.starAuthor.setAstro_start_date(JSONUtil.getString(astroObj, "astro_start_date"));
				hotauthorlist.starAuthor.setAstro_end_date(JSONUtil.getString(astroObj, "astro_end_date"));
				hotauthorlist.starAuthor.setAstro_image(JSONUtil.getString(astroObj, "astro_image"));
				hotauthorlist.starAuthor.setAstro_name(JSONUtil.getString(astroObj, "astro_name"));
				hotauthorlist.starAuthor.setAstro_description(JSONUtil.getString(astroObj, "astro_description"));
				if (!astroObj.isNull("astro_authors")) {
					JSONArray users=astroObj.getJSONArray("astro_authors");
					for (int i = 0,length=users.length(); i < length; i++) {
						JSONObject astroUser=users.getJSONObject(i);
						HotAuthor user=parseHotUser(astroUser);
						hotauthorlist.starAuthor.hotAuthor.add(user);
					}
				}
				
			}
			if (!dataObj.isNull("hotauthor_carousel")) {//轮播 
				JSONArray carousels=dataObj.getJSONArray("hotauthor_carousel");
				for (int i = 0,length=carousels.length(); i < length; i++) {
					JSONObject carousel=carousels.getJSONObject(i);
					HotAuthorCarousel c=new HotAuthorCarousel();
					c.setImage(JSONUtil.getString(carousel, "image"));
					c.setTarget(JSONUtil.getString(carousel, "target"));
					hotauthorlist.carousels.add(c);
				}
			}
			
			// Recommendation users go through parseHotUser, so they carry hot tags. praseDaka, by
			// contrast, parses the same "user_info" into a plain BasicUser.
			if (!dataObj.isNull("hotauthor_big_nerd_recommend")) {//大咖推荐
				JSONArray bignerdArray=dataObj.getJSONArray("hotauthor_big_nerd_recommend");
				for (int i = 0,length=bignerdArray.length(); i < length; i++) {
					JSONObject bignerdObj=bignerdArray.getJSONObject(i);
					BigNerdRecmmend bignerd=new BigNerdRecmmend();
					bignerd.setBanter(JSONUtil.getString(bignerdObj, "banter"));
					bignerd.setCreate_time(JSONUtil.getString(bignerdObj, "create_time"));
					bignerd.setDescription(JSONUtil.getString(bignerdObj, "description"));
					bignerd.setId(JSONUtil.getInt(bignerdObj, "id"));
					if (!bignerdObj.isNull("user_info")) {
						JSONObject userinfo=bignerdObj.getJSONObject("user_info");
						HotAuthor user=parseHotUser(userinfo);
						bignerd.setUser(user);
					}
					hotauthorlist.bignerdRecmmend.add(bignerd);
				}
			}
			// This section must run after the week, astro and big-nerd sections, because three of
			// its title branches attach a URL to objects built there. When those sections are
			// absent, their URLs are dropped.
			if (!dataObj.isNull("hotauthor_api")) {//更多 
				JSONArray apis=dataObj.getJSONArray("hotauthor_api");
				for (int i = 0,length=apis.length(); i < length; i++) {
					JSONObject api=apis.getJSONObject(i);
					String url=JSONUtil.getString(api, "url");
					String title=JSONUtil.getString(api, "title");
					// Only these three titles create HotAuthorAPI entries, with types 1, 2 and 3
					// in that order. Any title matched by none of the six branches is skipped
					// silently.
					if ("认证作者".equals(title)) {
						HotAuthorAPI hotapi=new HotAuthorAPI();
						hotapi.setTitle(title);
						hotapi.setUrl(url);
						hotapi.setType(1);
						hotauthorlist.authorAPIs.add(hotapi);
					}else if ("明星会客厅".equals(title)) {
						HotAuthorAPI hotapi=new HotAuthorAPI();
						hotapi.setTitle(title);
						hotapi.setUrl(url);
						hotapi.setType(2);
						hotauthorlist.authorAPIs.add(hotapi);
					}else if("粉丝榜单".equals(title)){
						HotAuthorAPI hotapi=new HotAuthorAPI();
						hotapi.setTitle(title);
						hotapi.setUrl(url);
						hotapi.setType(3);
						hotauthorlist.authorAPIs.add(hotapi);
					}else if("大咖推荐".equals(title)){
						// Only the first recommendation receives the "more" URL, and with an empty
						// list the URL is discarded.
						int size=hotauthorlist.bignerdRecmmend.size();
						if (size>0) {
							hotauthorlist.bignerdRecmmend.get(0).setUrl(url);
						}
					}else if("一周热门作者".equals(title)){
						if (hotauthorlist.weekhotauthor!=null) {
							hotauthorlist.weekhotauthor.setUrl(url);
						}
					}else if("星座达人".equals(title)){
						if (hotauthorlist.starAuthor!=null) {
							hotauthorlist.starAuthor.setUrl(url);
						}
					}
				}
			}
			
			// The raw response is saved only after every section parsed without throwing, and only
			// when "data" was present.
			TangYuanSharedPrefUtils.getInstance().saveHotAuthorPageJson(jsonObject.toString());
		}
		
		return hotauthorlist;
	}
	/**
	 * Builds a HotAuthor by letting UserJsonHandle.parseBasicUser fill the basic user fields
	 * first. It then appends one BookTag per entry in "user_hot_tag".
	 */
	public static HotAuthor parseHotUser(JSONObject author) throws ErrorMsgException, JSONException {
		HotAuthor huser=new HotAuthor();
		UserJsonHandle.parseBasicUser(author, huser);
		if (!author.isNull("user_hot_tag")) {
			JSONArray tagarray=author.getJSONArray("user_hot_tag");
			for (int j = 0,taglength=tagarray.length(); j < taglength; j++) {
				JSONObject tagobj=tagarray.getJSONObject(j);
				BookTag tag=new BookTag();
				tag.setId(JSONUtil.getInt(tagobj, "id"));
				// The tag's name comes from the key "tag". "count" is kept as a string, not
				// converted to a number.
				tag.setName(JSONUtil.getString(tagobj, "tag"));
				tag.setCount(JSONUtil.getString(tagobj, "count"));
				tag.setCoverUrl(JSONUtil.getString(tagobj, "cover_url"));
				tag.setDescription(JSONUtil.getString(tagobj, "description"));
				huser.hot_tags.add(tag);
			}
		}
		return huser;
	}
	/**
	 * "authors" is required: getJSONArray throws JSONException when it is missing or null.
	 * "user_info" is optional, but when it is present, its nested "user" object is required by
	 * getJSONObject.
	 */
	public static FunsListInfo praseFunsListInfo(JSONObject dataobj) throws JSONException, ErrorMsgException {
		FunsListInfo funsinfo=new FunsListInfo();
		JSONArray authors=dataobj.getJSONArray("authors");
		for (int i = 0,length=authors.length(); i < length; i++) {
			BasicUser user=new BasicUser();
			JSONObject userObj=authors.getJSONObject(i);
			UserJsonHandle.parseBasicUser(userObj, user);
			funsinfo.users.add(user);
		}
		if (!dataobj.isNull("user_info")) {
			JSONObject userObj=dataobj.getJSONObject("user_info");
			funsinfo.userinfo=new FunsUser();
			// Ratio and rank are stored as strings, and are set only when present and non-null.
			if (!userObj.isNull("user_funs_ratio")) {
				funsinfo.userinfo.setUser_funs_ratio(JSONUtil.getString(userObj, "user_funs_ratio"));
			}
			if (!userObj.isNull("user_rank")) {
				funsinfo.userinfo.setUser_rank(JSONUtil.getString(userObj, "user_rank"));
			}
			
			// The nested "user" object's basic fields are parsed into the same FunsUser that
			// already holds the ratio and rank.
			UserJsonHandle.parseBasicUser(userObj.getJSONObject("user"), funsinfo.userinfo);
		}
		return funsinfo;
	}
	/**
	 * Every element of "items" yields one HotAuthor, even without an "item" object; such an entry
	 * holds only explication and banter. Tags are never parsed here, because parseHotUser is not
	 * used.
	 */
	public static ArrayList<HotAuthor> praseAuthorList(JSONObject dataobj) throws JSONException, ErrorMsgException {
		ArrayList<HotAuthor> datas=new ArrayList<HotAuthor>();
		if (!dataobj.isNull("items")) {
			JSONArray items=dataobj.getJSONArray("items");
			for (int i = 0,length=items.length(); i < length; i++) {
				JSONObject obj=items.getJSONObject(i);
				HotAuthor user=new HotAuthor();
				if (!obj.isNull("explication")) {
					user.setExplication(JSONUtil.getString(obj, "explication"));
				}
				if (!obj.isNull("banter")) {
					user.setBanter(JSONUtil.getString(obj, "banter"));
				}
				if (!obj.isNull("item")) {
					JSONObject item=obj.getJSONObject("item");
					UserJsonHandle.parseBasicUser(item, user);
					if (!item.isNull("funs_count")) {
						user.setFuns_count(JSONUtil.getInt(item, "funs_count"));
					}
				}
				datas.add(user);
			}
		}
		return datas;
	}
	/**
	 * Appends to the caller's list without clearing it, so calling it once per page accumulates
	 * results. Unlike the landing page, the recommendation's URL is never set here.
	 */
	public static void praseDaka(ArrayList<BigNerdRecmmend> users,
			JSONObject dataobj) throws JSONException, ErrorMsgException {
		if (!dataobj.isNull("authors")) {
			JSONArray authorArray=dataobj.getJSONArray("authors");
			for (int i = 0,length=authorArray.length(); i < length; i++) {
				JSONObject authorData=authorArray.getJSONObject(i);
				BigNerdRecmmend bignerd=new BigNerdRecmmend();
				bignerd.setBanter(JSONUtil.getString(authorData, "banter"));
				bignerd.setCreate_time(JSONUtil.getString(authorData, "create_time"));
				bignerd.setDescription(JSONUtil.getString(authorData, "description"));
				bignerd.setId(JSONUtil.getInt(authorData, "id"));
				if (!authorData.isNull("user_info")) {
					BasicUser user=new BasicUser();
					UserJsonHandle.parseBasicUser(authorData.getJSONObject("user_info"), user);
					bignerd.setUser(user);
				}
				users.add(bignerd);
			}
		}
	}
	/**
	 * The current room goes into superstart, past rooms are appended to reviewLists, and the
	 * history total is read from "reception_root_history_count". Each part is skipped when its key
	 * is missing or null.
	 */
	public static SuperStarRoom praseSupserRoom(JSONObject dataobj) throws JSONException, ErrorMsgException{
		SuperStarRoom room=new SuperStarRoom();
		if (!dataobj.isNull("reception_room")) {
			JSONObject receptionroom=dataobj.getJSONObject("reception_room");
			room.superstart=parseSuperStarItem(receptionroom);
		}
		if (!dataobj.isNull("reception_room_history")) {
			JSONArray history=dataobj.getJSONArray("reception_room_history");
			for (int i = 0,length=history.length(); i < length; i++) {
				JSONObject obj=history.getJSONObject(i);
				room.reviewLists.add(parseSuperStarItem(obj));
			}
		}
		if (!dataobj.isNull("reception_root_history_count")) {
			room.reviewCount=JSONUtil.getInt(dataobj, "reception_root_history_count");
		}
		return room;
	}
	/**
	 * Comments are read from "last_comments" inside "book_info", so an item without book info has
	 * neither a book nor comments. The remaining four fields are set only when present and
	 * non-null.
	 */
	private static SuperStarItem parseSuperStarItem(JSONObject receptionroom) throws JSONException, ErrorMsgException {
		SuperStarItem startitem=new SuperStarItem();
		if (!receptionroom.isNull("book_info")) {
			JSONObject book_info=receptionroom.getJSONObject("book_info");
			startitem.book=BookJSONHandle.parseBasicBook(book_info);
			if (!book_info.isNull("last_comments")) {
				JSONArray commentarray=book_info.getJSONArray("last_comments");
				for (int i = 0,length=commentarray.length(); i < length; i++) {
					JSONObject obj=commentarray.getJSONObject(i);
					Comment comment=CommentJsonHandle.praseComment(obj);
					startitem.comments.add(comment);
				}
			}
		}
		if (!receptionroom.isNull("description")) {
			startitem.setDescription(JSONUtil.getString(receptionroom, "description"));
		}
		if (!receptionroom.isNull("title")) {
			startitem.setTitle(JSONUtil.getString(receptionroom, "title"));
		}
		if (!receptionroom.isNull("chapter_id")) {
			startitem.setChapterid(JSONUtil.getInt(receptionroom, "chapter_id"));
		}
		if (!receptionroom.isNull("image_url")) {
			startitem.setImgurl(JSONUtil.getString(receptionroom, "image_url"));
		}
		return startitem;
	}
	/**
	 * Appends parseHotUser results to the caller's list. praseAustroList below has the same body
	 * for the astro author list.
	 */
	public static void praseweekauthor(ArrayList<HotAuthor> users,
			JSONObject dataobj) throws JSONException, ErrorMsgException {
		if (!dataobj.isNull("authors")) {
			JSONArray authorArray=dataobj.getJSONArray("authors");
			for (int i = 0,length=authorArray.length(); i < length; i++) {
				JSONObject authorData=authorArray.getJSONObject(i);
				HotAuthor author=parseHotUser(authorData);
				users.add(author);
			}
		}
	}
	public static void praseAustroList(ArrayList<HotAuthor> users,
			JSONObject dataobj) throws JSONException, ErrorMsgException {
		if (!dataobj.isNull("authors")) {
			JSONArray authorArray=dataobj.getJSONArray("authors");
			for (int i = 0,length=authorArray.length(); i < length; i++) {
				JSONObject authorData=authorArray.getJSONObject(i);
				HotAuthor author=parseHotUser(authorData);
				users.add(author);
			}
		}
	}
	
}
