/*
 * Converts account JSON to an Account and back. parseJson fills a given or new Account from either
 * a wrapped response holding code and data or a bare object. It reads the top-level fields and
 * then the nested ext_info, bind, remuneration_info, association and VIP blocks.
 * accountToJsonString writes the bare form, which parseJson reads back, and isParseLocal decides
 * whether the feed counters are read. Parse errors are logged rather than thrown, so a caller may
 * get an account filled only up to the failing field.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.user.VipInfoTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountJsonParser extends BaseJsonParser {

	/**
	 * Used for server data: the feed counters on the given account are left unchanged.
	 */
	public static Account parseJson(String jsonAccount, Account account) {
		return parseJson(jsonAccount, account, false);
	}

	public static Account parseJson(String jsonAccount, Account account, boolean isParseLocal) {
		// A new account starts with both VIP holders in place. A passed-in account is updated in
		// place and is also the value returned.
		if (account == null) {
			account = new Account();
			account.setVip_reader_info(new VipInfoTag());
			account.setVip_writer_info(new VipInfoTag());
		}

		try {
			// Blank input leaves the account untouched and returns it as it is.
			if (StringUtil.isNotBlank(jsonAccount)) {
				JSONObject jsonObj = new JSONObject(jsonAccount);
				JSONObject dataJson = null;
				// A response carrying both code and data is unwrapped. Anything else, including
				// the output of accountToJsonString or an object with code but no data, is read as
				// the account itself.
				if(jsonObj.has("code") && jsonObj.has("data")){ // bean格式
					dataJson = jsonObj.getJSONObject("data");
				}else{
					dataJson = jsonObj;
				}
				account.setNew_flag(JSONUtil.getBoolean(dataJson, "new_flag"));
				account.setId(JSONUtil.getLong(dataJson, "id"));
				account.setChat_uid(JSONUtil.getString(dataJson, "chat_uid"));
				account.setNickName(JSONUtil.getString(dataJson, "nickname"));
				// The Weibo and QQ names are filled only when the account has none yet. A name
				// already set on a passed-in account therefore wins over the JSON.
				if(account.getWeiboName()==null||account.getWeiboName().length()==0)
					account.setWeiboName(JSONUtil.getString(dataJson, "weiboname"));
				if(account.getQqName()==null||account.getQqName().length()==0)
					account.setQqName(JSONUtil.getString(dataJson, "qqname"));
				account.setGender(TagUser.Gender.fromInt(JSONUtil.getInt(dataJson, "gender")));
				account.setAvatar(JSONUtil.getString(dataJson, "avatar_url"));
				account.setBirthday(JSONUtil.getString(dataJson, "birthday"));
				account.setStatus(JSONUtil.getInt(dataJson, "status"));
				account.setFunsCount(JSONUtil.getInt(dataJson, "funs_count"));
				account.setBooks_count(JSONUtil.getInt(dataJson, "books_count"));
				account.setFollowsCount(JSONUtil.getInt(dataJson, "follows_count"));
				account.setVerifyInfo(JSONUtil.getString(dataJson, "verify_info"));
				account.setStatusInfo(JSONUtil.getString(dataJson, "status_info"));
				account.setHomebg(JSONUtil.getString(dataJson, "homebg"));
				// is_good_commentator是否优评用户
				account.setIs_good_commentator(JSONUtil.getBoolean(dataJson, "is_good_commentator"));
				// 是否禁止推荐
				account.setDisable_recommended(JSONUtil.getBoolean(dataJson, "disable_recommended"));
				account.setHas_feedback(JSONUtil.getBoolean(dataJson, "has_feedback")); // 是否有过反馈
				// 以下feed开头的字段仅在解析本地数据时读取
				if (isParseLocal) {
					account.setFeedRemindCount(JSONUtil.getInt(dataJson, "feedremindcount"));
					account.setFeedFriendCount(JSONUtil.getInt(dataJson, "feedfriendcount"));
					account.setFeedFunsCount(JSONUtil.getInt(dataJson, "feedfunscount"));
					account.setFeedBack(JSONUtil.getInt(dataJson, "feedback"));
					account.setFeedSystemRemindCount(JSONUtil.getInt(dataJson, "feedsystemremindcount"));
					account.setFeedPumpkinRemindCount(JSONUtil.getInt(dataJson, "feedpumpkinremindcount"));
					account.setFriendstatuscount(JSONUtil.getInt(dataJson, "friendstatusremind"));
				}
				//私信
				account.setMsgCount(JSONUtil.getInt(dataJson, "messages_count"));
				// can_rename缺省时按1处理
				if(dataJson.isNull("can_rename")){
					account.setCanRename(1);
				}else{
					account.setCanRename(getInt(dataJson,"can_rename"));
				}
				
				// ext_info is optional, but when present it must be an object. Anything else makes
				// getJSONObject throw, and the catch below ends parsing with only the fields set
				// so far.
				if (!dataJson.isNull("ext_info")) {
					JSONObject extInfo = dataJson.getJSONObject("ext_info");
					account.setRealName(JSONUtil.getString(extInfo, "name"));
					account.setEmail(JSONUtil.getString(extInfo, "email"));
					account.setTelphone(JSONUtil.getString(extInfo, "phone"));
					account.setQqnumber(JSONUtil.getString(extInfo, "qq"));
					account.setAddress(JSONUtil.getString(extInfo, "address"));
					
					if(!extInfo.isNull("association_info")){
						JSONObject associationInfo = extInfo.getJSONObject("association_info");
						account.setQrcodeUrl(JSONUtil.getString(associationInfo, "qrcode_url"));
						account.setMemberCount(JSONUtil.getLong(associationInfo, "member_count"));
						account.setName(JSONUtil.getString(associationInfo, "name"));
						account.setManager(JSONUtil.getBoolean(associationInfo, "is_manager"));
					}
					// Only the first rename limit message is kept. An empty array stores an empty
					// string, and a missing or null key leaves the previous message in place.
					if (!extInfo.isNull("rename_limit_msgs")) {
						JSONArray deleteLimitsArray = extInfo.getJSONArray("rename_limit_msgs");
						if(deleteLimitsArray!=null&&deleteLimitsArray.length()>0){
							account.setRenameLimitMsg(deleteLimitsArray.getString(0));//多条时取第一条
						}else{
							account.setRenameLimitMsg("");
						}
					}					
				}

				if (!dataJson.isNull("bind")) {
					JSONObject bind = dataJson.getJSONObject("bind");
					account.setQq(JSONUtil.getString(bind, "qq"));
					account.setPhone(JSONUtil.getString(bind, "phone"));
					account.setWeibo(JSONUtil.getString(bind, "weibo"));		
					account.setMain(JSONUtil.getString(bind, "main"));				
				}
				
				if (!dataJson.isNull("remuneration_info")) {
					JSONObject remuneration_info = dataJson.getJSONObject("remuneration_info");
					account.setCurrent_fee(JSONUtil.getDouble(remuneration_info,"current_fee"));
					account.setTotal_fee(JSONUtil.getDouble(remuneration_info,"total_fee"));
				}

				// optJSONArray returns null when this key is missing or null, so parsing continues
				// to the fields below.
				JSONArray associationInfos = dataJson.optJSONArray("association_infos");
				// Each club is parsed by CampusJsonParser. A missing key or an empty array stores
				// null, not an empty list, so readers of association_infos must handle null.
				if (associationInfos != null && associationInfos.length() > 0) {
					List<LiteratureClub> myAssociations = new ArrayList<LiteratureClub>();
					for (int i = 0; i < associationInfos.length(); i++) {
						myAssociations.add(CampusJsonParser.parseLiteratureClub(associationInfos.getJSONObject(i)));
					}
					account.setAssociation_infos(myAssociations);
				} else {
					account.setAssociation_infos(null);
				}

				// Both levels default to 0 through BaseJsonParser.getInt. The four fields below
				// are overwritten only when present, so a passed-in account otherwise keeps its
				// earlier balances.
				account.setAuthorLevel(getInt(dataJson,"author_level"));
				account.setSpenderLevel(getInt(dataJson,"spender_level"));
				if(!dataJson.isNull("coin_balance")) account.setCoinBalance(getLong(dataJson,"coin_balance"));
				if(!dataJson.isNull("rmb_balance")) account.setRmbBalance(getLong(dataJson,"rmb_balance"));
				if(!dataJson.isNull("silver_total")) account.setSilver_total(getLong(dataJson,"silver_total"));
				if(!dataJson.isNull("silver_dot_status")) account.setSilver_dot_status(getInt(dataJson,"silver_dot_status"));
				
				VipInfoTag vipInfoTag = null;

				//作者等级vo
				if (account.getVip_writer_info() == null) {
					account.setVip_writer_info(new VipInfoTag());
				}
				
				// The existing holder is updated in place, so a missing block leaves its grade,
				// growth and dates unchanged.
				if(!dataJson.isNull("vip_writer_info")) {
					vipInfoTag = account.getVip_writer_info();
					JSONObject vwInfoObject = dataJson.getJSONObject("vip_writer_info");
					vipInfoTag.setGrade(getInt(vwInfoObject, "grade"));
					vipInfoTag.setGrowth(getInt(vwInfoObject, "growth"));
					vipInfoTag.setAnnual(getInt(vwInfoObject, "annual"));
					vipInfoTag.setRemain_days(getInt(vwInfoObject, "remain_days"));
					vipInfoTag.setEnd_date_str(getString(vwInfoObject, "end_date_str"));
					vipInfoTag.setAnnual_end_date_str(getString(vwInfoObject, "annual_end_date_str"));
				}
				//读者等级vo
				if (account.getVip_reader_info() == null) {
					account.setVip_reader_info(new VipInfoTag());
				}
				
				if(!dataJson.isNull("vip_reader_info")) {
					vipInfoTag = account.getVip_reader_info();
					JSONObject vrInfoObject = dataJson.getJSONObject("vip_reader_info");
					vipInfoTag.setGrade(getInt(vrInfoObject, "grade"));
					vipInfoTag.setGrowth(getInt(vrInfoObject, "growth"));
					vipInfoTag.setAnnual(getInt(vrInfoObject, "annual"));
					vipInfoTag.setRemain_days(getInt(vrInfoObject, "remain_days"));
					vipInfoTag.setEnd_date_str(getString(vrInfoObject, "end_date_str"));
					vipInfoTag.setAnnual_end_date_str(getString(vrInfoObject, "annual_end_date_str"));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return account;
	}

	/**
	 * 将account对象转换成json字符串
	 * 
	 * @param account
	 * @return
	 */
	public static String accountToJsonString(Account account) {
		// Stays empty if building the JSON throws, so callers get "" rather than null.
		String jsonString = "";
		try {
			JSONObject dataJson = new JSONObject();
			// The keys mirror those parseJson reads, and the result has no code/data wrapper.
			// Feeding the string back with isParseLocal true therefore restores the feed counters
			// as well.
			dataJson.put("id", account.getId());
			dataJson.put("chat_uid", account.getChat_uid());
			dataJson.put("nickname", account.getNickName());
			dataJson.put("weiboname", account.getWeiboName());
			dataJson.put("qqname", account.getQqName());
			dataJson.put("birthday", account.getBirthday());
			dataJson.put("avatar_url", account.getAvatar());
			dataJson.put("gender", account.getGender());
			dataJson.put("status", account.getStatus());
			dataJson.put("funs_count", account.getFunsCount());
			dataJson.put("follows_count", account.getFollowsCount());
			dataJson.put("verify_info", account.getVerifyInfo());
			dataJson.put("status_info", account.getStatusInfo());
			dataJson.put("homebg", account.getHomebg());
			dataJson.put("books_count", account.getBooks_count());
			dataJson.put("feedremindcount", account.getFeedRemindCount());
			dataJson.put("feedfriendcount", account.getFeedFriendCount());
			dataJson.put("feedfunscount", account.getFeedFunsCount());
			dataJson.put("feedback", account.getFeedBack());
			dataJson.put("feedsystemremindcount", account.getFeedSystemRemindCount());
			dataJson.put("feedpumpkinremindcount", account.getFeedPumpkinRemindCount());
			dataJson.put("has_feedback", account.isHas_feedback());
			//私信
			dataJson.put("messages_count", account.getMsgCount());
			dataJson.put("can_rename", account.getCanRename());
			//优评用户
			dataJson.put("is_good_commentator", account.isIs_good_commentator());
			dataJson.put("disable_recommended", account.isDisable_recommended());
			// friendstatusremind is the key parseJson reads into friendstatuscount, and only when
			// isParseLocal is true.
			dataJson.put("friendstatusremind", account.getFriendstatuscount());			dataJson.put("new_flag", account.isNew_flag());

			JSONObject extInfo = new JSONObject();
			extInfo.put("name", account.getRealName());
			extInfo.put("email", account.getEmail());
			extInfo.put("phone", account.getTelphone());
			extInfo.put("qq", account.getQqnumber());
			extInfo.put("address", account.getAddress());

			// association_info is written even when its fields are unset. It is nested inside
			// ext_info, which is where parseJson looks for it.
			JSONObject associationInfo = new JSONObject();
			associationInfo.put("qrcode_url", account.getQrcodeUrl());
			associationInfo.put("member_count", account.getMemberCount());
			associationInfo.put("name", account.getName());
			associationInfo.put("is_manager", account.isManager());
			extInfo.put("association_info", associationInfo);

			JSONObject bind = new JSONObject();
			bind.put("qq", account.getQq());
			bind.put("weibo", account.getWeibo());
			bind.put("phone", account.getPhone());
			bind.put("main", account.getMain());

			JSONObject remuneration_info = new JSONObject();
			remuneration_info.put("current_fee", account.getCurrent_fee());
			remuneration_info.put("total_fee", account.getTotal_fee());

			// A null club list is written as an empty array, which parseJson turns back into null.
			List<LiteratureClub> association_infos = account.getAssociation_infos();

			JSONArray jsonArray = new JSONArray();
			if (association_infos != null) {
				for (LiteratureClub literatureClub : association_infos) {
					JSONObject obj = new JSONObject();
					obj.put("book_count", literatureClub.getBookCount());
					obj.put("create_time_value", literatureClub.getCreateTime());
					obj.put("district_name", literatureClub.getDistrictName());
					obj.put("id", literatureClub.getId());
					obj.put("introduction", literatureClub.getIntroduction());
					obj.put("logo_url", literatureClub.getLogoUrl());
					obj.put("member_count", literatureClub.getMemberCount());
					obj.put("name", literatureClub.getName());
					obj.put("organization_name", literatureClub.getOrganizationName());

					jsonArray.put(obj);
				}
			}

			// vip_writer_info
			if (account.getVip_writer_info() != null) {
				JSONObject vwInfoObject = new JSONObject();
				VipInfoTag vipWriterInfo = account.getVip_writer_info();
				vwInfoObject.put("grade", vipWriterInfo.getGrade());
				vwInfoObject.put("growth", vipWriterInfo.getGrowth());
				vwInfoObject.put("annual", vipWriterInfo.getAnnual());
				vwInfoObject.put("remain_days", vipWriterInfo.getRemain_days());
				vwInfoObject.put("end_date_str", vipWriterInfo.getEnd_date_str());
				vwInfoObject.put("annual_end_date_str", vipWriterInfo.getAnnual_end_date_str());
				dataJson.put("vip_writer_info", vwInfoObject);
			}

			// vip_reader_info
			if (account.getVip_reader_info() != null) {
				JSONObject vrInfoObject = new JSONObject();
				VipInfoTag vipReaderInfo = account.getVip_reader_info();
				vrInfoObject.put("grade", vipReaderInfo.getGrade());
				vrInfoObject.put("growth", vipReaderInfo.getGrowth());
				vrInfoObject.put("annual", vipReaderInfo.getAnnual());
				vrInfoObject.put("remain_days", vipReaderInfo.getRemain_days());
				vrInfoObject.put("end_date_str", vipReaderInfo.getEnd_date_str());
				vrInfoObject.put("annual_end_date_str", vipReaderInfo.getAnnual_end_date_str());
				dataJson.put("vip_reader_info", vrInfoObject);
			}

			dataJson.put("ext_info", extInfo);
			dataJson.put("bind", bind);
			dataJson.put("remuneration_info", remuneration_info);
			dataJson.put("association_infos", jsonArray);
			dataJson.put("author_level", account.getAuthorLevel());
			dataJson.put("spender_level", account.getSpenderLevel());
			dataJson.put("coin_balance", account.getCoinBalance());
			dataJson.put("rmb_balance", account.getRmbBalance());
			dataJson.put("silver_total", account.getSilver_total());
			dataJson.put("silver_dot_status", account.getSilver_dot_status());

			jsonString = dataJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}
}
