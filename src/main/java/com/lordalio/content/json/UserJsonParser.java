/*
 * Maps user JSON objects from org.json onto the TagUser family of beans. fillTagUser is the shared
 * core: it writes the common identity and level fields and the three VIP blocks onto a given or
 * new TagUser and returns that same object. fillUser, fillBasicUser and parseGuardRewardUser pass
 * it their own subclass instance, cast the result back, and then add their own fields. The parse*
 * methods are entry points that start from a fresh bean or a raw string.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.GuardRewardUser;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.bean.user.VipInfoTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonParser extends JsonFieldReader {

	/**
	 * 填充TagUser
	 */
	public static TagUser fillTagUser(JSONObject jobj, TagUser user) throws ErrorMsgException {
		if(user == null) {
			user = new TagUser();
			user.setVip_reader_info(new VipInfoTag());
			user.setVip_writer_info(new VipInfoTag());
			user.setSvipInfo(new VipInfoTag());
		}
		try{
			user.setId(getInt(jobj, "id"));
			user.setChat_uid(getString(jobj, "chat_uid"));
			user.setAvatar(getString(jobj, "avatar_url"));
			user.setAvatarDecorateUrl(getString(jobj, "avatar_decorate_url"));
			user.setNickName(getString(jobj, "nickname"));
			user.setCreate_time(getLong(jobj, "create_time_value"));
			user.setVerifyInfo(getString(jobj, "verify_info"));
			user.setStatusInfo(getString(jobj, "status_info"));
			user.setAuthorLevel(getInt(jobj, "author_level"));
			user.setSpenderLevel(getInt(jobj, "spender_level"));
			user.setBlack_status(getInt(jobj, "black_status"));
			user.setInBirthdayRange(getBoolean(jobj, "in_birthday_range"));//读者是否在生日范围
			user.fire_signed = getInt(jobj, "fire_signed");//读者是否已经签到
			
			// A caller-supplied bean may carry null VIP holders, so each block gets an empty
			// VipInfoTag before it is filled. Later code can then read the holder without a null
			// check even when the JSON omits the block.
			if(user.getVip_writer_info() == null) {
				user.setVip_writer_info(new VipInfoTag());
			}
			//作者VIP
			if(!jobj.isNull("vip_writer_info")) {
				JSONObject vipObj = jobj.getJSONObject("vip_writer_info");
				user.getVip_writer_info().setGrade(getInt(vipObj, "grade"));
				user.getVip_writer_info().setGrowth(getInt(vipObj, "growth"));
				user.getVip_writer_info().setAnnual(getInt(vipObj, "annual"));
				user.getVip_writer_info().setRemain_days(getInt(vipObj, "remain_days"));
				user.getVip_writer_info().setEnd_date_str(getString(vipObj, "end_date_str"));
				user.getVip_writer_info().setAnnual_end_date_str(getString(vipObj, "annual_end_date_str"));
			}
			if(user.getVip_reader_info() == null) {
				user.setVip_reader_info(new VipInfoTag());
			}
			//读者VIP
			if(!jobj.isNull("vip_reader_info")) {
				JSONObject vipObj = jobj.getJSONObject("vip_reader_info");
				user.getVip_reader_info().setGrade(getInt(vipObj, "grade"));
				user.getVip_reader_info().setGrowth(getInt(vipObj, "growth"));
				user.getVip_reader_info().setAnnual(getInt(vipObj, "annual"));
				user.getVip_reader_info().setRemain_days(getInt(vipObj, "remain_days"));
				user.getVip_reader_info().setEnd_date_str(getString(vipObj, "end_date_str"));
				user.getVip_reader_info().setAnnual_end_date_str(getString(vipObj, "annual_end_date_str"));
			}
			//超级VIP
			if(user.getSvipInfo() == null) {
				user.setSvipInfo(new VipInfoTag());
			}
			if(!jobj.isNull("svip_info")) {
				JSONObject vipObj = jobj.getJSONObject("svip_info");
				user.getSvipInfo().setGrade(getInt(vipObj, "grade"));
				user.getSvipInfo().setGrowth(getInt(vipObj, "growth"));
				user.getSvipInfo().setAnnual(getInt(vipObj, "annual"));
				user.getSvipInfo().setRemain_days(getInt(vipObj, "remain_days"));
				user.getSvipInfo().setEnd_date_str(getString(vipObj, "end_date_str"));
				user.getSvipInfo().setAnnual_end_date_str(getString(vipObj, "annual_end_date_str"));
			}
			return user;
		}catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		}
	}
	
	public static TagUser parseTagUser(JSONObject jobj) throws ErrorMsgException {
		return fillTagUser(jobj, null);
	}
	
	/**
	 * 解析User
	 */
	public static User parseUser(JSONObject jobj) throws ErrorMsgException {
		return fillUser(jobj, null);
	}
	
	/**
	 * Unlike the other entry points, failures are only printed, never thrown. The TagUser is
	 * created before parsing, so a malformed string still returns a non-null but unfilled object,
	 * with null VIP holders. If fillTagUser fails, the partly filled object comes back instead.
	 */
	public static TagUser parseTagUserFromString(String jsonResult) {
		TagUser user = null;
		try{
			user = new TagUser();
			JSONObject jobj = new JSONObject(jsonResult);
			
			// The same instance comes back because it is non-null. The assignments that follow
			// rewrite fields fillTagUser already set and add the book counters and names it does
			// not read.
			user = fillTagUser(jobj, user);
			
			user.setId(getInt(jobj, "id"));
			user.setChat_uid(getString(jobj, "chat_uid"));
			user.setAvatar(getString(jobj, "avatar_url"));
			user.setAvatarDecorateUrl(getString(jobj, "avatar_decorate_url"));
			user.setNickName(getString(jobj, "nickname"));
			user.setCreate_time(getLong(jobj, "create_time_value"));
			user.setVerifyInfo(getString(jobj, "verify_info"));
			user.setStatusInfo(getString(jobj, "status_info"));
			user.setAuthorLevel(getInt(jobj, "author_level"));
			user.setSpenderLevel(getInt(jobj, "spender_level"));
			user.setBooks_count(getInt(jobj, "books_count"));
			user.setBook_favorer_count(getInt(jobj, "book_favorer_count"));
			user.setBook_word_count(getInt(jobj, "book_word_count"));
			user.setBook_image_count(getInt(jobj, "book_image_count"));
			user.setBlack_status(getInt(jobj, "black_status"));
			user.fire_signed = getInt(jobj, "fire_signed");
			
			// The array is copied element by element into a String[] of the same length. An empty
			// array stores a zero-length array, and a missing or null key leaves bookNames
			// unchanged.
			if(!jobj.isNull("book_names")) {
				JSONArray booknames = jobj.getJSONArray("book_names");
				if(booknames != null) {
					int count = booknames.length();
					String[] nameArray = new String[count]; 
					for (int i = 0; i < count; i++) {
						nameArray[i] = booknames.getString(i);
					}
					user.setBookNames(nameArray);
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * The cast after fillTagUser holds because fillTagUser returns the exact object it was given.
	 * A null user is replaced by a new BasicUser first, so no plain TagUser is ever cast.
	 */
	public static BasicUser fillBasicUser(JSONObject jObject,BasicUser user) throws ErrorMsgException{
		if(user==null){
			user=new BasicUser();
		}
		try {
			user=(BasicUser)fillTagUser(jObject, user);
			user.setBirthday(getString(jObject, "birthday"));
			user.setVerifyInfo(getString(jObject, "verify_info"));
			user.setStatusInfo(getString(jObject, "status_info"));
			user.setAuthorLevel(getInt(jObject, "author_level"));
			user.setSpenderLevel(getInt(jObject, "spender_level"));
			user.setRelation(getString(jObject, "relation"));
			user.setGender(getInt(jObject,"gender"));
			user.setBooks_count(getInt(jObject, "books_count"));
			user.setMagnumOpus(getString(jObject,"magnum_opus"));
			user.setHomebg(getString(jObject,"homebg"));
			user.setFollowcount(getInt(jObject, "follows_count"));
			user.setFunscount(getInt(jObject, "funs_count"));
			user.setMsgCount(getInt(jObject, "messages_count"));
			user.fire_signed = getInt(jObject, "fire_signed");
			user.setIs_good_commentator(getBoolean(jObject,"is_good_commentator"));
			
			// When permission_homebg is present, its image_url overrides the homebg value set a
			// few lines earlier. A missing image_url inside it throws and surfaces as
			// ErrorMsgException. The type defaults to 0 when it is absent or null.
			if(!jObject.isNull("permission_homebg")){
				JSONObject homeJobj = jObject.getJSONObject("permission_homebg");
				user.setHomebg(homeJobj.getString("image_url"));
				user.permissionBg.image_url=homeJobj.getString("image_url");
				user.permissionBg.permission_homebg_type = homeJobj.isNull("permission_homebg_type")?0:homeJobj.getInt("permission_homebg_type");
			}
			// The club list is replaced only for a non-empty array. An empty or missing array
			// keeps whatever association_infos the bean already held. Each element is parsed by
			// CampusParser, and a non-object element raises JSONException.
			if(!jObject.isNull("association_infos")) {
				JSONArray inforArray = jObject.getJSONArray("association_infos");
				if(inforArray != null && inforArray.length()>0) {
					List<LiteratureClub> clubs = new ArrayList<>();
					for (int i = 0; i < inforArray.length(); i++) {
						LiteratureClub club = CampusParser.parseLiteratureClub(inforArray.getJSONObject(i));
						clubs.add(club);
					}
					user.setAssociation_infos(clubs);
				}
			}
			return user;
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
	}
	
	public static GuardRewardUser parseGuardRewardUser(JSONObject jObject) throws ErrorMsgException{
		// fillTagUser runs outside the try, so its ErrorMsgException propagates unchanged. Only
		// failures reading coins and days are rewrapped with the message below.
		GuardRewardUser user=(GuardRewardUser)fillTagUser(jObject,new GuardRewardUser());
		try {
			user.setCoins(getInt(jObject, "coins"));
			user.setDays(getInt(jObject, "days"));
			return user;
		} catch (JSONException e) {
			throw new ErrorMsgException("json解析出错了");
		}
	}
	
	/**
	 * 填充User
	 */
	public static User fillUser(JSONObject jobj, User user) throws ErrorMsgException {
		if(user == null) {
			user = new User();
		}
		try{
			user = (User)fillTagUser(jobj, user);
			user.setMagnumOpus(getString(jobj,"magnum_opus"));
			user.setRelation(getString(jobj, "relation"));
			user.setBooks_count(getInt(jobj, "books_count"));
			user.setBook_favorer_count(getInt(jobj, "book_favorer_count"));
			user.setBook_word_count(getInt(jobj, "book_word_count"));
			user.setBook_image_count(getInt(jobj, "book_image_count"));
			user.setVerifyInfo(getString(jobj, "verify_info"));
			user.setStatusInfo(getString(jobj, "status_info"));
			user.setAuthorLevel(getInt(jobj, "author_level"));
			user.setSpenderLevel(getInt(jobj, "spender_level"));
			user.fire_signed = getInt(jobj, "fire_signed");
			
			if(!jobj.isNull("book_names")) {
				JSONArray booknames = jobj.getJSONArray("book_names");
				if(booknames != null) {
					int count = booknames.length();
					String[] nameArray = new String[count]; 
					for (int i = 0; i < count; i++) {
						nameArray[i] = booknames.getString(i);
					}
					user.setBookNames(nameArray);
				}
			}
			return user;
		}catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		}
	}
}
