/*
 * Converts account JSON into an Account bean and back. parseAccountWithFeeds fills a given or new
 * Account from a response that is either the account object itself or wrapped under data beside
 * code, and parseAccount is the same call without the feed counters. Fields are read through
 * JSONUtil and through the null-to-default helpers inherited from JsonFieldReader. Any exception
 * stops the filling, but the account is still returned. toJson writes the same keys, including
 * ext_info, bind, remuneration_info, association_infos and the VIP objects, so
 * parseAccountWithFeeds can read its output back.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.VipInfoTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends JsonFieldReader so that the unqualified getInt, getLong, getBoolean and getString calls
 * below use its helpers, which give 0, false or an empty string for a missing or null key.
 */
public class AccountJsonParser extends JsonFieldReader{
	
	/**
	 * Passes hasFeedProperty as false, so the feed counters are not read and an account that is
	 * passed in keeps its own values for them.
	 */
	public static Account parseAccount(String text, Account account) {
		return parseAccountWithFeeds(text, account, false);
	}
	
	/**
	 * Changes and returns the given account, or a new one with empty writer, reader and SVIP tags
	 * when account is null. Malformed JSON or a nested value of the wrong type is caught below, so
	 * callers get a partly filled account instead of an exception, with the fields before the
	 * failure already set.
	 */
	public static Account parseAccountWithFeeds(String text, Account account,boolean hasFeedProperty){
		if(account == null){
			account = new Account();
			account.setVip_reader_info(new VipInfoTag());
			account.setVip_writer_info(new VipInfoTag());
			account.setSvipInfo(new VipInfoTag());
		}
		try {
			// Blank text is not an error: the account comes back unchanged, which for a null
			// argument means the newly built empty one.
			if (!StringUtil.isNotBlank(text)){
				return account;
			}
			JSONObject jsonObj = new JSONObject(text);
			// Unwraps an envelope only when both keys exist: {"code":0,"data":{"id":5}} reads id 5
			// from data, while {"id":5} is used as it is. If data is not an object, getJSONObject
			// throws and no field is filled.
			if(jsonObj.has("code") && jsonObj.has("data")) {
				jsonObj = jsonObj.getJSONObject("data");
			}
			account.setNew_flag(JSONUtil.getBoolean(jsonObj, "new_flag"));
			account.setId(JSONUtil.getLong(jsonObj, "id"));
			account.setChat_uid(JSONUtil.getString(jsonObj, "chat_uid"));
			account.setNickName(JSONUtil.getString(jsonObj, "nickname"));
			// Weibo and QQ names are taken from the JSON only when the account has none, so a name
			// already set on a passed-in account wins over the server value.
			if(account.getWeiboName() == null || account.getWeiboName().length()==0)
				account.setWeiboName(JSONUtil.getString(jsonObj, "weiboname"));
			if(account.getQqName() == null || account.getQqName().length()==0)
				account.setQqName(JSONUtil.getString(jsonObj, "qqname"));
			account.setGender(JSONUtil.getInt(jsonObj, "gender"));
			account.setAvatar(JSONUtil.getString(jsonObj, "avatar_url"));
			account.setAvatarDecorateUrl(JSONUtil.getString(jsonObj, "avatar_decorate_url"));
			account.setBirthday(JSONUtil.getString(jsonObj, "birthday"));
			account.setStatus(JSONUtil.getInt(jsonObj, "status"));
			account.setFunsCount(JSONUtil.getInt(jsonObj, "funs_count"));
			account.setBooks_count(JSONUtil.getInt(jsonObj, "books_count"));
			account.setFollowsCount(JSONUtil.getInt(jsonObj, "follows_count"));
			account.setVerifyInfo(JSONUtil.getString(jsonObj, "verify_info"));
			account.setStatusInfo(JSONUtil.getString(jsonObj, "status_info"));
			account.setHomebg(JSONUtil.getString(jsonObj, "homebg"));
			account.setIs_good_commentator(JSONUtil.getBoolean(jsonObj, "is_good_commentator"));
			account.setDisable_recommended(JSONUtil.getBoolean(jsonObj, "disable_recommended"));
			account.setHas_feedback(JSONUtil.getBoolean(jsonObj, "has_feedback"));
			account.fire_signed = JSONUtil.getInt(jsonObj, "fire_signed");
			// Feed counters are read only on request; otherwise their current values on the
			// account stay as they were.
			if(hasFeedProperty){
				account.setFeedRemindCount(JSONUtil.getInt(jsonObj, "feedremindcount"));
				account.setFeedFriendCount(JSONUtil.getInt(jsonObj, "feedfriendcount"));
				account.setFeedFunsCount(JSONUtil.getInt(jsonObj, "feedfunscount"));
				account.setFeedBack(JSONUtil.getInt(jsonObj, "feedback"));
				account.setFeedSystemRemindCount(JSONUtil.getInt(jsonObj, "feedsystemremindcount"));
				account.setFeedPumpkinRemindCount(JSONUtil.getInt(jsonObj, "feedpumpkinremindcount"));
				account.setFriendstatuscount(JSONUtil.getInt(jsonObj, "friendstatusremind"));
			}
			account.setMsgCount(JSONUtil.getInt(jsonObj, "messages_count"));
			
			// A missing or null can_rename defaults to 1, unlike most integers here, which default
			// to 0; a present 0 is kept as 0.
			if(jsonObj.isNull("can_rename")) {
				account.setCanRename(1);
			}else{
				account.setCanRename(getInt(jsonObj, "can_rename"));
			}
			
			
			// Nested objects are read only when present and non-null. If one holds a non-object
			// value, getJSONObject throws and the catch skips every later field, including
			// balances and VIP info.
			if (!jsonObj.isNull("ext_info")){
				JSONObject extInfo=jsonObj.getJSONObject("ext_info");
				account.setRealName(JSONUtil.getString(extInfo, "name"));
				account.setEmail(JSONUtil.getString(extInfo, "email"));
				account.setTelphone(JSONUtil.getString(extInfo, "phone"));
				account.setQqnumber(JSONUtil.getString(extInfo, "qq"));
				account.setAddress(JSONUtil.getString(extInfo, "address"));
				if(!extInfo.isNull("association_info")){
					JSONObject jsonObject = extInfo.getJSONObject("association_info");
					account.setQrcodeUrl(JSONUtil.getString(jsonObject, "qrcode_url"));
					account.setMemberCount(JSONUtil.getLong(jsonObject, "member_count"));
					account.setName(JSONUtil.getString(jsonObject, "name"));
					account.setManager(JSONUtil.getBoolean(jsonObject, "is_manager"));
				}
				// Only the first message of rename_limit_msgs is kept. An empty array stores an
				// empty string, and a missing key leaves the previous message in place.
				if(!extInfo.isNull("rename_limit_msgs")){
					JSONArray renameLimitMsgs = extInfo.getJSONArray("rename_limit_msgs");
					if (renameLimitMsgs != null && renameLimitMsgs.length() > 0){
						account.setRenameLimitMsg(renameLimitMsgs.getString(0));
					}else{
						account.setRenameLimitMsg("");
					}
				}
			}			
			if (!jsonObj.isNull("bind")){
				JSONObject bindObj = jsonObj.getJSONObject("bind");
				account.setQq(JSONUtil.getString(bindObj, "qq"));
				account.setPhone(JSONUtil.getString(bindObj, "phone"));
				account.setWeibo(JSONUtil.getString(bindObj, "weibo"));
				account.setMain(JSONUtil.getString(bindObj, "main"));
			}
			if (!jsonObj.isNull("remuneration_info")){
				JSONObject remuneration_info = jsonObj.getJSONObject("remuneration_info");
				account.setCurrent_fee(JSONUtil.getDouble(remuneration_info, "current_fee"));
				account.setTotal_fee(JSONUtil.getDouble(remuneration_info, "total_fee"));
			}
			
			
			
			// optJSONArray returns null if association_infos is missing or null, so parsing
			// continues to the levels, balances and VIP info below.
			JSONArray associationinfos = jsonObj.optJSONArray("association_infos");
			// A missing or empty array sets the club list to null rather than to an empty list, so
			// callers must null-check getAssociation_infos.
			if (associationinfos != null && associationinfos.length() > 0){
				List<LiteratureClub> clubs = new ArrayList<LiteratureClub>();
				for(int i = 0; i < associationinfos.length(); i++){
					JSONObject clubObj = associationinfos.getJSONObject(i);
					LiteratureClub club = CampusParser.parseLiteratureClub(clubObj);
					clubs.add(club);
				}
				account.setAssociation_infos(clubs);
			} else {
				account.setAssociation_infos(null);
			}
			
			// Levels use the helper that turns a missing key into 0, so each parse resets them.
			// The balances below are overwritten only when the key is present and non-null, so a
			// passed-in account otherwise keeps its values.
			account.setAuthorLevel(getInt(jsonObj, "author_level"));
			account.setSpenderLevel(getInt(jsonObj, "spender_level"));
			if (!jsonObj.isNull("coin_balance")) {
				account.setCoinBalance(getLong(jsonObj, "coin_balance"));
			}
			if (!jsonObj.isNull("rmb_balance")) {
				account.setRmbBalance(getLong(jsonObj, "rmb_balance"));
			}
			if (!jsonObj.isNull("silver_total")) {
				account.setSilver_total(getLong(jsonObj, "silver_total"));
			}
			
			if (!jsonObj.isNull("silver_dot_status")) {
				account.setSilver_dot_status(getInt(jsonObj, "silver_dot_status"));
			}
			
			// A passed-in account may hold null VIP tags, so each tag is created before it is
			// filled; after any parse that gets this far, all three tags are non-null. Inside a
			// present object, missing subfields become 0 or an empty string.
			if(account.getVip_writer_info() == null) {
				account.setVip_writer_info(new VipInfoTag());
			}
			if (!jsonObj.isNull("vip_writer_info")) {
				JSONObject vipWriterObj = jsonObj.getJSONObject("vip_writer_info");
				account.getVip_writer_info().setGrade(getInt(vipWriterObj, "grade"));
				account.getVip_writer_info().setGrowth(getInt(vipWriterObj, "growth"));
				account.getVip_writer_info().setAnnual(getInt(vipWriterObj, "annual"));
				account.getVip_writer_info().setRemain_days(getInt(vipWriterObj, "remain_days"));
				account.getVip_writer_info().setEnd_date_str(getString(vipWriterObj, "end_date_str"));
				account.getVip_writer_info().setAnnual_end_date_str(getString(vipWriterObj, "annual_end_date_str"));
			}
			if(account.getVip_reader_info() == null) {
				account.setVip_reader_info(new VipInfoTag());
			}
			if (!jsonObj.isNull("vip_reader_info")) {
				JSONObject vipReaderObj = jsonObj.getJSONObject("vip_reader_info");
				account.getVip_reader_info().setGrade(getInt(vipReaderObj, "grade"));
				account.getVip_reader_info().setGrowth(getInt(vipReaderObj, "growth"));
				account.getVip_reader_info().setAnnual(getInt(vipReaderObj, "annual"));
				account.getVip_reader_info().setRemain_days(getInt(vipReaderObj, "remain_days"));
				account.getVip_reader_info().setEnd_date_str(getString(vipReaderObj, "end_date_str"));
				account.getVip_reader_info().setAnnual_end_date_str(getString(vipReaderObj, "annual_end_date_str"));
			}
			if(account.getSvipInfo() == null){
				account.setSvipInfo(new VipInfoTag());
			}
			if(!jsonObj.isNull("svip_info")){
				JSONObject vipSvipObj = jsonObj.getJSONObject("svip_info");
				account.getSvipInfo().setGrade(getInt(vipSvipObj, "grade"));
				account.getSvipInfo().setGrowth(getInt(vipSvipObj, "growth"));
				account.getSvipInfo().setAnnual(getInt(vipSvipObj, "annual"));
				account.getSvipInfo().setRemain_days(getInt(vipSvipObj, "remain_days"));
				account.getSvipInfo().setEnd_date_str(getString(vipSvipObj, "end_date_str"));
				account.getSvipInfo().setAnnual_end_date_str(getString(vipSvipObj, "annual_end_date_str"));
			}
			// From here on each field is set only when present and non-null, so an absent key
			// leaves the account's earlier value.
			if(!jsonObj.isNull("can_comment")){
				account.setCan_comment(getInt(jsonObj, "can_comment"));
			}
			if (!jsonObj.isNull("energy_balance")) {
				account.setEnergyBalance(getInt(jsonObj, "energy_balance"));
			}
			if (!jsonObj.isNull("can_chat")) {
				account.setCan_chat(getBoolean(jsonObj, "can_chat"));
			}
			if (!jsonObj.isNull("available_diary_count")) {
				account.available_diary_count = getInt(jsonObj, "available_diary_count");
			}
			if (!jsonObj.isNull("diary_share_url")) {
				account.diary_share_url = getString(jsonObj, "diary_share_url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return account;
	}
	
	/**
	 * Serializes the account in the shape parseAccountWithFeeds reads, and always writes the feed
	 * counters. user must be non-null: only JSONException is caught, and it turns into an empty
	 * string.
	 */
	public static String toJson(Account user){
		try {
			JSONObject jsonObj = new JSONObject();
			//用户属性
			jsonObj.put("id", user.getId());
			// org.json removes the key when put gets a null value, so a null string from a getter
			// is absent in the output, and the parser treats it as missing.
			jsonObj.put("chat_uid", user.getChat_uid());
			jsonObj.put("nickname", user.getNickName());
			jsonObj.put("weiboname", user.getWeiboName());
			jsonObj.put("qqname", user.getQqName());
			jsonObj.put("birthday", user.getBirthday());
			jsonObj.put("avatar_url", user.getAvatar());
			jsonObj.put("avatar_decorate_url", user.getAvatarDecorateUrl());
			jsonObj.put("gender", user.getGender());
			jsonObj.put("status", user.getStatus());
			jsonObj.put("funs_count", user.getFunsCount());
			jsonObj.put("follows_count", user.getFollowsCount());
			jsonObj.put("verify_info", user.getVerifyInfo());
			jsonObj.put("status_info", user.getStatusInfo());
			jsonObj.put("homebg", user.getHomebg());
			jsonObj.put("books_count", user.getBooks_count());
			jsonObj.put("feedremindcount", user.getFeedRemindCount());
			jsonObj.put("feedfriendcount", user.getFeedFriendCount());
			jsonObj.put("feedfunscount", user.getFeedFunsCount());
			jsonObj.put("feedback", user.getFeedBack());
			jsonObj.put("feedsystemremindcount", user.getFeedSystemRemindCount());
			jsonObj.put("feedpumpkinremindcount", user.getFeedPumpkinRemindCount());
			jsonObj.put("has_feedback", user.isHas_feedback());
			jsonObj.put("messages_count", user.getMsgCount());
			jsonObj.put("is_good_commentator", user.isIs_good_commentator());
			jsonObj.put("disable_recommended", user.isDisable_recommended());
			jsonObj.put("friendstatusremind", user.getFriendstatuscount());
			jsonObj.put("new_flag", user.isNew_flag());
			jsonObj.put("can_comment", user.isCan_comment());
			jsonObj.put("energy_balance", user.getEnergyBalance());
			jsonObj.put("can_chat", user.getCan_chat());
			jsonObj.put("fire_signed", user.fire_signed);
			jsonObj.put("can_rename", user.getCanRename());
			
			JSONObject extinfoObj = new JSONObject();
			extinfoObj.put("name", user.getRealName());
			extinfoObj.put("email", user.getEmail());
			extinfoObj.put("phone", user.getTelphone());
			extinfoObj.put("qq", user.getQqnumber());
			extinfoObj.put("address", user.getAddress());
			// rename_limit_msgs is always a one-element array, with an empty string for a null
			// message, so a round trip restores the message and never leaves it null.
			extinfoObj.put("rename_limit_msgs", new JSONArray().put(user.getRenameLimitMsg() == null ? "" : user.getRenameLimitMsg()));
			// association_info is always written, even when its fields are empty, so parsing the
			// output always sets the club name, QR code URL, member count and manager flag.
			JSONObject asso = new JSONObject();
			asso.put("qrcode_url", user.getQrcodeUrl());
			asso.put("member_count", user.getMemberCount());
			asso.put("name", user.getName());
			asso.put("is_manager", user.isManager());
			extinfoObj.put("association_info", asso);
			
			JSONObject bindObj = new JSONObject();
			bindObj.put("qq", user.getQq());
			bindObj.put("weibo", user.getWeibo());
			bindObj.put("phone", user.getPhone());
			bindObj.put("main", user.getMain());
			
			JSONObject repay = new JSONObject();
			repay.put("current_fee", user.getCurrent_fee());
			repay.put("total_fee", user.getTotal_fee());
			
			// A null club list becomes an empty array, which parseAccountWithFeeds reads back as
			// null; an empty list comes back as null as well.
			List<LiteratureClub> branches = user.getAssociation_infos();
			JSONArray branchobjs = new JSONArray();
			if ( branches != null) {
				for (LiteratureClub cb : branches) {
					JSONObject obj = new JSONObject();
					obj.put("book_count", cb.getBookCount());
					obj.put("create_time_value", cb.getCreateTime());
					obj.put("district_name", cb.getDistrictName());
					obj.put("id", cb.getId());
					obj.put("introduction", cb.getIntroduction());
					obj.put("logo_url", cb.getLogoUrl());
					obj.put("member_count", cb.getMemberCount());
					obj.put("name", cb.getName());
					obj.put("organization_name", cb.getOrganizationName());
					branchobjs.put(obj);
				}
			}
			
			// Each VIP object is written only when its tag is non-null; when it is absent, the
			// parser leaves the tag as a new empty VipInfoTag, not null.
			if( user.getVip_writer_info() != null ) {
				JSONObject vip_writer_obj = new JSONObject();
				VipInfoTag vipInfoWriter = user.getVip_writer_info();
				vip_writer_obj.put("grade", vipInfoWriter.getGrade());
				vip_writer_obj.put("growth", vipInfoWriter.getGrowth());
				vip_writer_obj.put("annual", vipInfoWriter.getAnnual());
				vip_writer_obj.put("remain_days", vipInfoWriter.getRemain_days());
				vip_writer_obj.put("end_date_str", vipInfoWriter.getEnd_date_str());
				vip_writer_obj.put("annual_end_date_str", vipInfoWriter.getAnnual_end_date_str());
				jsonObj.put("vip_writer_info", vip_writer_obj);
			}
			
			if( user.getVip_reader_info() != null ) {
				JSONObject vip_reader_obj = new JSONObject();
				VipInfoTag vipInfoReader = user.getVip_reader_info();
				vip_reader_obj.put("grade", vipInfoReader.getGrade());
				vip_reader_obj.put("growth", vipInfoReader.getGrowth());
				vip_reader_obj.put("annual", vipInfoReader.getAnnual());
				vip_reader_obj.put("remain_days", vipInfoReader.getRemain_days());
				vip_reader_obj.put("end_date_str", vipInfoReader.getEnd_date_str());
				vip_reader_obj.put("annual_end_date_str", vipInfoReader.getAnnual_end_date_str());
				jsonObj.put("vip_reader_info", vip_reader_obj);
			}
			if( user.getSvipInfo() != null ) {
				JSONObject svip_obj = new JSONObject();
				VipInfoTag svipInfo = user.getSvipInfo();
				svip_obj.put("grade", svipInfo.getGrade());
				svip_obj.put("growth", svipInfo.getGrowth());
				svip_obj.put("annual", svipInfo.getAnnual());
				svip_obj.put("remain_days", svipInfo.getRemain_days());
				svip_obj.put("end_date_str", svipInfo.getEnd_date_str());
				svip_obj.put("annual_end_date_str", svipInfo.getAnnual_end_date_str());
				jsonObj.put("svip_info", svip_obj);
			}
			
			jsonObj.put("ext_info", extinfoObj);
			jsonObj.put("bind", bindObj);
			jsonObj.put("remuneration_info", repay);
			jsonObj.put("association_infos", branchobjs);
			
			jsonObj.put("author_level", user.getAuthorLevel());
			jsonObj.put("spender_level", user.getSpenderLevel());
			jsonObj.put("coin_balance", user.getCoinBalance());
			jsonObj.put("rmb_balance", user.getRmbBalance());
			
			jsonObj.put("silver_total", user.getSilver_total());
			jsonObj.put("silver_dot_status",user.getSilver_dot_status());
			jsonObj.put("available_diary_count",user.available_diary_count);
			jsonObj.put("diary_share_url",user.diary_share_url);
			return jsonObj.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
			// An empty string is what parseAccountWithFeeds treats as blank text, so feeding this
			// result back returns the account unchanged.
			return "";
		}
	}
}
