/*
 * Turns JSON objects from server responses into income, journal, reward, gift, pumpkin and level
 * beans, and writes one income bean back out as JSON. Most parse methods follow one pattern: they
 * return null for a null input, create a new bean, copy fields through the getInt, getString,
 * getLong and getBoolean helpers inherited from JsonFieldReader, and rethrow any JSONException as
 * an ErrorMsgException with a fixed message. Composite parsers pass nested objects to sibling
 * parsers in this class, or to UserJsonParser and BookParser, and build lists in array order. All
 * methods are static and share no state. toJsonString writes balance, total and carousel under the
 * same keys that parseUserIncome reads.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.incom.AssetJournalRecord;
import com.lordalio.content.bean.incom.AwardIncome;
import com.lordalio.content.bean.incom.GuardIncome;
import com.lordalio.content.bean.incom.PlainAction;
import com.lordalio.content.bean.incom.RewardIncome;
import com.lordalio.content.bean.incom.SubscriptIncome;
import com.lordalio.content.bean.incom.UserIncome;
import com.lordalio.content.bean.incom.WithdrawCondition;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.content.bean.ppkin.PumpkinContributor;
import com.lordalio.content.bean.reward.AuthorLevelDefine;
import com.lordalio.content.bean.reward.BookReward;
import com.lordalio.content.bean.reward.BookRewardGift;
import com.lordalio.content.bean.reward.BookRewardIncome;
import com.lordalio.content.bean.reward.BookRewardInfo;
import com.lordalio.content.bean.reward.CoinsJournalRecord;
import com.lordalio.content.bean.reward.Gift;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.bean.reward.PumpkinContributorRank;
import com.lordalio.content.bean.reward.PumpkinInfo;
import com.lordalio.content.bean.reward.RewardContributor;
import com.lordalio.content.bean.reward.RewardContributorRank;
import com.lordalio.content.bean.reward.RewardGift;
import com.lordalio.content.bean.reward.SpenderLevelDefine;
import com.lordalio.content.bean.reward.UserLevelGeneral;
import com.lordalio.content.bean.user.GuardRewardUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending JsonFieldReader lets the unqualified getInt, getString, getLong and getBoolean calls
 * below resolve to its inherited static helpers.
 */
public class RewardJsonParser extends JsonFieldReader {
	
	/**
	 * Returns null when json is null. Otherwise a JSONException from any single field read
	 * abandons the whole bean and surfaces as ErrorMsgException, so callers never get a partly
	 * filled AwardIncome.
	 */
	public static AwardIncome parseAwardIncome(JSONObject json) throws ErrorMsgException{
		AwardIncome income = null;
		if(json != null){
			income = new AwardIncome();
			try {
				income.setAmount(getInt(json, "amount"));
				income.setPayerIcon(getString(json, "payer_icon"));
				income.setPayerName(getString(json, "payer_name"));
				income.setStatus(getInt(json, "status"));
				income.setStatusMsg(getString(json, "status_msg"));
				income.setCreateTimeValue(getLong(json, "create_time_value"));
				income.setType(getString(json, "type"));
				income.setDescription(getString(json, "description"));
				income.setSerialNumber(getString(json,"serial_number"));
			} catch (JSONException e) {
				// The same fixed message is used by nearly every parser here, so callers cannot
				// tell from the exception which field or which bean failed.
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return income;
	}
	
	public static AssetJournalRecord parseAssetJournalRecord(JSONObject json) throws ErrorMsgException{
		AssetJournalRecord record = null;
		if(json != null){
			record = new AssetJournalRecord();
			try {
				record.setDescription(getString(json, "description"));
				// org.json isNull is true both for an absent key and for an explicit JSON null.
				// Either case stores Integer.MAX_VALUE with amountAvailable false, so callers must
				// test the flag rather than compare the amount against zero.
				if (!json.isNull("amount")) {
					record.setAmount(getInt(json, "amount"));
					record.setAmountAvailable(true);
				} else {
					record.setAmount(Integer.MAX_VALUE);
					record.setAmountAvailable(false);
				}
				record.setFlowType(getInt(json, "flow_type"));
				record.setTradeTime(getLong(json, "trade_time"));
				record.setStatusMsg(getString(json, "status_msg"));
				// The icon, icon_action and action lists are each filled in JSON array order and
				// are always set as non-null lists.
				List<String> list = new ArrayList<String>();
				// getJSONArray throws JSONException when the key is absent or not an array. Unlike
				// amount, a missing icon, icon_action or action key therefore fails the whole
				// record with ErrorMsgException.
				JSONArray jsonarray = json.getJSONArray("icon");
				if (jsonarray != null) {
					for (int i = 0; i < jsonarray.length(); i++) {
						list.add(jsonarray.getString(i));
					}
				}
				record.setIcon(list);
				List<String> iconActions = new ArrayList<String>();
				JSONArray jsonarray1 = json.getJSONArray("icon_action");
				if (jsonarray1 != null) {
					for (int i = 0; i < jsonarray1.length(); i++) {
						iconActions.add(jsonarray1.getString(i));
					}
				}
				record.setIconAction(iconActions);
				List<String> actions = new ArrayList<String>();
				JSONArray jsonarray2 = json.getJSONArray("action");
				if (jsonarray2 != null) {
					for (int i = 0; i < jsonarray2.length(); i++) {
						actions.add(jsonarray2.getString(i));
					}
				}
				record.setAction(actions);
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return record;
	}
	
	/**
	 * Reads the same keys as parseAwardIncome except type. A null json yields null, and any field
	 * failure becomes ErrorMsgException.
	 */
	public static GuardIncome parseGuardIncome(JSONObject json) throws ErrorMsgException{
		GuardIncome income = null;
		if(json != null){
			income = new GuardIncome();
			try {
				income.setAmount(getInt(json, "amount"));
				income.setPayerIcon(getString(json, "payer_icon"));
				income.setPayerName(getString(json, "payer_name"));
				income.setStatus(getInt(json, "status"));
				income.setStatusMsg(getString(json, "status_msg"));
				income.setCreateTimeValue(getLong(json, "create_time_value"));
				income.setDescription(getString(json, "description"));
				income.setSerialNumber(getString(json,"serial_number"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return income;
	}
	
	/**
	 * Reads the flat balance and policy fields first, then three optional sections:
	 * withdraw_action, plain_action and carousel. Any section that is absent or null is skipped
	 * and leaves that bean field at its default.
	 */
	public static UserIncome parseUserIncome(JSONObject json) throws ErrorMsgException{
		UserIncome user = null;
		if(json != null){
			user = new UserIncome();
			try {
				user.setBalance(getInt(json, "balance"));
				user.setTotal(getInt(json,"total"));
				user.setAgreedPolicyVersion(getInt(json, "agreed_policy_version"));
				user.setCurrentPolicyVersion(getInt(json, "current_policy_version"));
				user.setHasBankcard(getBoolean(json, "has_bankcard"));
				user.setActionType(getInt(json, "action_type"));
				// Inside withdraw_action, the withdrawable flag is read even when
				// withdraw_conditions is missing. In that case the condition list is simply never
				// set.
				if(!json.isNull("withdraw_action")) {
					JSONObject jsonobject = json.getJSONObject("withdraw_action");
					user.setWithdrawable(getBoolean(jsonobject, "withdrawable"));
					if(jsonobject.has("withdraw_conditions") && !jsonobject.isNull("withdraw_conditions")) {
						JSONArray jsonarray = jsonobject.getJSONArray("withdraw_conditions");
						if(jsonarray != null) {
							List<WithdrawCondition> list = new ArrayList<WithdrawCondition>();
							for(int i = 0; i < jsonarray.length(); i++) {
								// getJSONObject(i) throws if an element is not an object. The
								// JSONException reaches the outer catch, so one bad condition
								// fails the whole UserIncome.
								list.add(parseWithdrawCondition(jsonarray.getJSONObject(i)));
							}
							user.setWithdrawAcion(list);
						}
					}
				}
				if(!json.isNull("plain_action")) {
					JSONObject jsonobject = json.getJSONObject("plain_action");
					// A fresh PlainAction is built only when plain_action is present. Otherwise
					// the bean's plainAction stays at its default value.
					PlainAction action = new PlainAction();
					action.setTitle(getString(jsonobject, "title"));
					action.setAction(getString(jsonobject, "action"));
					action.setNote(getString(jsonobject, "note"));
					user.setPlainAction(action);
				}
				if(json.has("carousel") && !json.isNull("carousel")) {
					JSONArray jsonArray = json.getJSONArray("carousel");
					if(jsonArray != null) {
						List<ImageLink> list = new ArrayList<ImageLink>();
						for(int i = 0; i < jsonArray.length(); i++) {
							// parseImageLink does not throw on bad fields; it only logs them. A
							// non-object carousel element still throws here via getJSONObject and
							// fails the parse.
							list.add(parseImageLink(jsonArray.getJSONObject(i)));
						}
						user.setCarousels(list);
					}
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return user;
	}
	
	/**
	 * Unlike the other parsers, a JSONException here is printed and swallowed. The caller may
	 * therefore receive a link with image or target unset instead of an exception. A null json
	 * still returns null.
	 */
	public static ImageLink parseImageLink(JSONObject json) {
		ImageLink link = null;
		if(json != null) {
			link = new ImageLink();
			try {
				link.setImage(getString(json, "image"));
				link.setTarget(getString(json, "target"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return link;
	}
	
	/**
	 * user must be non-null because getBalance is called on it directly. Only balance, total and
	 * carousel are written. For balance 120, total 500 and null carousels the result holds
	 * "balance":120, "total":500 and "carousel":[], though JSONObject does not fix key order. The
	 * method returns null if a put throws.
	 */
	public static String toJsonString(UserIncome user) {
		String jsonString = null;
		try {
			JSONObject json = new JSONObject();
			json.put("balance", user.getBalance());
			json.put("total", user.getTotal());
			JSONArray jsonArray = new JSONArray();
			List<ImageLink> list = user.getCarousels();
			if(list != null) {
				for(ImageLink link : list) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("image", link.getImage());
					jsonObject.put("target", link.getTarget());
					jsonArray.put(jsonObject);
				}
			}
			// carousel is always written, as an empty array when the bean has no list. A reader of
			// the string sees an array rather than a missing key.
			json.put("carousel", jsonArray);
			jsonString = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	/**
	 * Maps one withdraw_conditions element into ok and condition. It is used by parseUserIncome
	 * for each array entry.
	 */
	public static WithdrawCondition parseWithdrawCondition(JSONObject json) throws ErrorMsgException{
		WithdrawCondition condition = null;
		if(json != null){
			condition = new WithdrawCondition();
			try {
				condition.setOk(getBoolean(json, "ok"));
				condition.setCondition(getString(json, "condition"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return condition;
	}
	
	/**
	 * There is no null guard here: a null json throws NullPointerException at the first getInt.
	 * Required keys are read with JSONObject.getInt and getString directly, so a missing count,
	 * coins or show_category_str becomes ErrorMsgException.
	 */
	public static BookRewardGift parseBookRewardGift(JSONObject json) throws ErrorMsgException{
		try {
			BookRewardGift bookRewardGift = new BookRewardGift();
			bookRewardGift.setCount(json.getInt("count"));
			bookRewardGift.setCoins(json.getInt("coins"));
			bookRewardGift.setShowCategoryStr(json.getString("show_category_str"));
			if(!json.isNull("summonable_gifts")) {
				JSONArray jsonArray = json.getJSONArray("summonable_gifts");
				if (jsonArray != null) {
					ArrayList<RewardGift> list = new ArrayList<RewardGift>();
					// The list is attached to the bean before it is filled, so the bean sees every
					// gift added in the loop below.
					bookRewardGift.setSummonableGiftsList(list);
					for (int i = 0; i < jsonArray.length(); i++) {
						RewardGift gift = parseRewardGift(jsonArray.getJSONObject(i));
						// The obtained flag is chosen by which array the gift came from: false for
						// summonable_gifts and true for obtained_gifts. Its value in the element's
						// JSON plays no part.
						gift.setObtained(false);
						list.add(gift);
					}
				}
			}
			if(!json.isNull("obtained_gifts")) {
				JSONArray jsonArray = json.getJSONArray("obtained_gifts");
				if (jsonArray != null) {
					ArrayList<RewardGift> list = new ArrayList<RewardGift>();
					bookRewardGift.setObtainedGiftsList(list);
					for (int i = 0; i < jsonArray.length(); i++) {
						RewardGift gift = parseRewardGift(jsonArray.getJSONObject(i));
						gift.setObtained(true);
						list.add(gift);
					}
				}
			}
			return bookRewardGift;
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}
	}
	
	/**
	 * Copies the numeric fields with getInt. send_count alone is read as a string and stored
	 * through setSend_count.
	 */
	public static PumpkinInfo parsePumpkinInfo(JSONObject json) throws ErrorMsgException{
		PumpkinInfo info = null;
		if(json != null) {
			info = new PumpkinInfo();
			try {
				info.setId(getInt(json, "id"));
				info.setCount(getInt(json, "count"));
				info.setNeed_time(getInt(json, "need_time"));
				info.setInterval(getInt(json, "interval"));
				info.setInventory(getInt(json, "inventory"));
				info.setSend_count(getString(json, "send_count"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return info;
	}
	
	/**
	 * user_info is optional and is passed to UserJsonParser.parseTagUser when present. The count
	 * and the user and book ids are read from the top-level object.
	 */
	public static PumpkinContributor parsePumpkinContributor(JSONObject json) throws ErrorMsgException{
		PumpkinContributor contributor = null;
		if(json != null) {
			contributor = new PumpkinContributor();
			try {
				contributor.setId(getInt(json, "id"));
				if(!json.isNull("user_info")) {
					JSONObject jsonObject = json.getJSONObject("user_info");
					contributor.setUserInfo(UserJsonParser.parseTagUser(jsonObject));
				}
				contributor.setCount(getInt(json, "count"));
				contributor.setUser_id(getInt(json, "user_id"));
				contributor.setBook_id(getInt(json, "book_id"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return contributor;
	}
	
	public static PumpkinContributorRank parsePumpkinContributorRank(JSONObject json) throws ErrorMsgException{
		PumpkinContributorRank rank = null;
		if(json != null) {
			rank = new PumpkinContributorRank();
			try {
				// The Pagination is attached to the rank at once, and its dataset list is filled
				// in place afterwards. A missing contributors key therefore leaves an empty,
				// non-null dataset.
				Pagination<PumpkinContributor> pagination = new Pagination<PumpkinContributor>();
				rank.setItems(pagination);
				pagination.setCount(getInt(json, "count"));
				pagination.setOffset(getInt(json, "offset"));
				pagination.setHasMore(getBoolean(json, "has_more"));
				ArrayList<PumpkinContributor> list = new ArrayList<PumpkinContributor>();
				pagination.setDataset(list);
				if(!json.isNull("contributors")) {
					JSONArray jsonArray = json.getJSONArray("contributors");
					// The array null check sits inside the loop condition, so a null array ends
					// the loop before the first element is read.
					for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
						list.add(parsePumpkinContributor(jsonArray.getJSONObject(i)));
					}
				}
				if(!json.isNull("user_rank_info")) {
					// The whole user_rank_info object goes to parseTagUser, and count, rank and
					// in_birthday_range are read from that same object. Those rank keys live
					// alongside the user fields rather than in a separate object.
					JSONObject jsonObject = json.getJSONObject("user_rank_info");
					rank.setUserInfo(UserJsonParser.parseTagUser(jsonObject));
					rank.setPumpcount(getInt(jsonObject, "count"));
					rank.setRank(getString(jsonObject, "rank"));
					rank.setIn_birthday_range(getBoolean(jsonObject, "in_birthday_range"));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return rank;
	}
	
	/**
	 * Builds one entry for parseRewardContributorRank. The nested user is optional, while coins
	 * and user_guard_flag are read unconditionally.
	 */
	public static RewardContributor parseRewardContributor(JSONObject json) throws ErrorMsgException{
		RewardContributor contributor = null;
		if(json != null){
			contributor = new RewardContributor();
			try {
				contributor.setId(getInt(json, "id"));
				if(!json.isNull("user_info")){
					JSONObject jsonObjUser = json.getJSONObject("user_info");
					contributor.setUserInfo(UserJsonParser.parseTagUser(jsonObjUser));
				}
				contributor.setCoins(getInt(json, "coins"));
				contributor.setUserGuardFlag(getBoolean(json, "user_guard_flag"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return contributor;
	}
	
	public static RewardContributorRank parseRewardContributorRank(JSONObject json) throws ErrorMsgException{
		RewardContributorRank rank = null;
		if(json != null){
			rank = new RewardContributorRank();
			try {
				// This follows the same pagination layout as parsePumpkinContributorRank.
				// Contributors go into a dataset list that is set before it is filled, so an
				// absent array yields an empty list.
				Pagination<RewardContributor> pagination = new Pagination<RewardContributor>();
				rank.setItems(pagination);
				pagination.setCount(getInt(json, "count"));
				pagination.setOffset(getInt(json, "offset"));
				pagination.setHasMore(getBoolean(json, "has_more"));
				ArrayList<RewardContributor> list = new ArrayList<RewardContributor>();
				pagination.setDataset(list);
				if(!json.isNull("contributors")){
					JSONArray jsonArray = json.getJSONArray("contributors");
					for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
						list.add(parseRewardContributor(jsonArray.getJSONObject(i)));
					}
				}
				if(!json.isNull("user_rank_info")){
					JSONObject jsonObjRank = json.getJSONObject("user_rank_info");
					// Rank coins are read before the user, but from the same user_rank_info
					// object, which parseTagUser also consumes whole.
					rank.setCoins(getInt(jsonObjRank, "coins"));
					rank.setUserInfo(UserJsonParser.parseTagUser(jsonObjRank));
					rank.setRank(getString(jsonObjRank, "rank"));
					rank.setIn_birthday_range(getBoolean(jsonObjRank,"in_birthday_range"));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return rank;
	}
	
	/**
	 * contributor_info is optional and is parsed through UserJsonParser.parseTagUser. The status,
	 * time, description and serial fields are read unconditionally.
	 */
	public static RewardIncome parseRewardIncome(JSONObject json) throws ErrorMsgException{
		RewardIncome income = null;
		if(json != null){
			income = new RewardIncome();
			try {
				income.setAmount(getInt(json, "amount"));
				if(!json.isNull("contributor_info")){
					JSONObject jsonObjUser = json.getJSONObject("contributor_info");
					income.setContributorInfo(UserJsonParser.parseTagUser(jsonObjUser));
				}
				income.setStatus(getInt(json, "status"));
				income.setStatusMsg(getString(json, "status_msg"));
				income.setCreateTimeValue(getLong(json, "create_time_value"));
				income.setDescription(getString(json, "description"));
				income.setSerialNumber(getString(json, "serial_number"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return income;
	}
	
	/**
	 * Copies a prop definition field by field with no optional keys. Any missing or mistyped value
	 * fails the whole Props bean through ErrorMsgException.
	 */
	public static Props parseProps(JSONObject json) throws ErrorMsgException{
		Props props = null;
		if(json != null){
			props = new Props();
			try {
				props.setId(getInt(json, "id"));
				props.setPropType(getInt(json, "prop_type"));
				props.setName(getString(json, "name"));
				props.setCoins(getInt(json, "coins"));
				props.setIconUrl(getString(json, "icon_url"));
				props.setStyleId(getInt(json, "style_id"));
				props.setPromotionName(getString(json, "promotion_name"));
				props.setOriginalCoins(getInt(json, "original_coins"));
				props.setCategory(getInt(json, "category"));
				props.setCategory_str(getString(json, "category_str"));
				props.setSilver_deduct_rate(getInt(json, "silver_deduct_rate"));
				props.setSilver_deductable(getInt(json, "silver_deductable"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return props;
	}
	
	public static Gift parseGift(JSONObject json) throws ErrorMsgException{
		Gift gift = null;
		if(json != null){
			gift = new Gift();
			try {
				gift.setId(getInt(json, "id"));
				gift.setName(getString(json, "name"));
				gift.setCoins(getInt(json, "coins"));
				gift.setIconUrl(getString(json, "icon_url"));
				// offline_icon_url is optional: when it is absent or null, the setter is skipped
				// and the field keeps its default.
				if(!json.isNull("offline_icon_url")) {
					gift.setOfflineIconUrl(getString(json, "offline_icon_url"));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return gift;
	}
	
	/**
	 * coins is read as a long for the level threshold, while level is an int.
	 */
	public static SpenderLevelDefine parseSpenderLevelDefine(JSONObject json) throws ErrorMsgException{
		SpenderLevelDefine level = null;
		if(json != null){
			level = new SpenderLevelDefine();
			try {
				level.setLevel(getInt(json, "level"));
				level.setCoins(getLong(json, "coins"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return level;
	}
	
	/**
	 * The rmb_cent threshold is read as a long, next to the level number and description.
	 */
	public static AuthorLevelDefine parseAuthorLevelDefine(JSONObject json) throws ErrorMsgException{
		AuthorLevelDefine level = null;
		if(json != null){
			level = new AuthorLevelDefine();
			try {
				level.setLevel(getInt(json, "level"));
				level.setRmbCent(getLong(json, "rmb_cent"));
				level.setDescription(getString(json, "description"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return level;
	}
	
	public static CoinsJournalRecord parseCoinsJournalRecord(JSONObject json) throws ErrorMsgException{
		CoinsJournalRecord record = null;
		if(json != null){
			record = new CoinsJournalRecord();
			try {
				record.setId(getLong(json, "id"));
				List<String> list = new ArrayList<String>();
				// Here action is optional, unlike in parseAssetJournalRecord. An absent or null
				// key gives an empty list instead of an exception, and the record always gets a
				// non-null list.
				if(!json.isNull("action")){
					JSONArray jsonArray = json.getJSONArray("action");
					if(jsonArray != null){
						for(int i = 0; i < jsonArray.length(); i++){
							list.add(jsonArray.getString(i));
						}
					}
				}
				record.setAction(list);
				record.setSummary(getString(json, "summary"));
				record.setFlowType(getInt(json, "flow_type"));
				record.setAmount(getInt(json, "amount"));
				record.setTradeTimeValue(getLong(json, "trade_time_value"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return record;
	}
	
	/**
	 * Used both on its own and by parseBookRewardGift for each array element. A null json returns
	 * null, and failures use a gift-specific message rather than the shared one.
	 */
	public static RewardGift parseRewardGift(JSONObject json) throws ErrorMsgException{
		RewardGift gift = null;
		if(json != null){
			gift = new RewardGift();
			try {
				gift.setBookId(getString(json, "book_id"));
				gift.setSummonable(getBoolean(json, "summonable"));
				gift.setPropId(getInt(json, "prop_id"));
				gift.setRandomGift(getBoolean(json, "is_random_gift"));
				gift.setRandomGiftIconUrl(getString(json, "random_gift_icon_url"));
				gift.setOnline(getInt(json, "is_online"));
				// gift_info is read twice: once parsed into a Gift, and once to copy its id into
				// giftId. When gift_info is absent, both giftInfo and giftId stay at their
				// defaults.
				if(!json.isNull("gift_info")){
					gift.setGiftInfo(parseGift(json.getJSONObject("gift_info")));
					gift.setGiftId(getInt(json.getJSONObject("gift_info"), "id"));
				}
				gift.setCount(getInt(json, "count"));
			} catch (JSONException e) {
				throw new ErrorMsgException("礼物JSON数据解析错误");
			}
		}
		return gift;
	}
	
	public static UserLevelGeneral parseUserLevelGeneral(JSONObject json) throws ErrorMsgException{
		UserLevelGeneral levelGeneral = null;
		if(json != null){
			levelGeneral = new UserLevelGeneral();
			try {
				levelGeneral.setAuthorLevel(getInt(json, "author_level"));
				levelGeneral.setGainedRmbCent(getInt(json, "gained_rmb_cent"));
				// author_levels and spender_levels are fetched with getJSONArray, which throws
				// when a key is absent. Both arrays are therefore required, and each element
				// becomes a level define through the sibling parsers.
				JSONArray author = json.getJSONArray("author_levels");
				if(author != null){
					List<AuthorLevelDefine> list = new ArrayList<AuthorLevelDefine>();
					for(int i = 0; i < author.length(); i++){
						list.add(parseAuthorLevelDefine(author.getJSONObject(i)));
					}
					levelGeneral.setAuthorLevels(list);
				}
				// Spender data is read only after the author list has been parsed. A failure in
				// author_levels stops the method before any spender field is set.
				levelGeneral.setSpenderLevel(getInt(json, "spender_level"));
				levelGeneral.setSpentCoins(getInt(json, "spent_coins"));
				JSONArray spender = json.getJSONArray("spender_levels");
				if(spender != null){
					List<SpenderLevelDefine> list = new ArrayList<SpenderLevelDefine>();
					for(int i = 0; i < spender.length(); i++){
						list.add(parseSpenderLevelDefine(spender.getJSONObject(i)));
					}
					levelGeneral.setSpenderLevels(list);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return levelGeneral;
	}
	
	/**
	 * The three nested objects are optional and are each handed to a different parser: book_info
	 * to BookParser.parseBasicTagBook, contributor_info to UserJsonParser.parseTagUser, and
	 * gift_info to parseGift.
	 */
	public static BookRewardIncome parseBookRewardIncome(JSONObject json) throws ErrorMsgException{
		BookRewardIncome income = null;
		if(json != null){
			income = new BookRewardIncome();
			try {
				income.setId(getInt(json, "id"));
				income.setCoins(getInt(json, "coins"));
				income.setRmbCent(getInt(json, "rmb_cent"));
				income.setCreateTimeValue(getLong(json, "create_time_value"));
				if(!json.isNull("book_info")){
					JSONObject jsonObjBook = json.getJSONObject("book_info");
					income.setBookInfo(BookParser.parseBasicTagBook(jsonObjBook));
				}
				if(!json.isNull("contributor_info")){
					JSONObject jsonObjUser = json.getJSONObject("contributor_info");
					income.setContributorInfo(UserJsonParser.parseTagUser(jsonObjUser));
				}
				if(!json.isNull("gift_info")){
					JSONObject jsonObjGift = json.getJSONObject("gift_info");
					income.setGiftInfo(parseGift(jsonObjGift));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return income;
	}
	
	/**
	 * This follows the same optional book, contributor and gift layout as parseBookRewardIncome,
	 * plus gift count, coins, time and guard flag.
	 */
	public static BookReward parseBookReward(JSONObject json) throws ErrorMsgException{
		BookReward bookReward = null;
		if(json != null){
			bookReward = new BookReward();
			try {
				bookReward.setId(getInt(json, "id"));
				if(!json.isNull("contributor_info")){
					JSONObject jsonObjUser = json.getJSONObject("contributor_info");
					bookReward.setContributorInfo(UserJsonParser.parseTagUser(jsonObjUser));
				}
				if(!json.isNull("book_info")){
					JSONObject jsonObjBook = json.getJSONObject("book_info");
					bookReward.setBookInfo(BookParser.parseBasicTagBook(jsonObjBook));
				}
				if(!json.isNull("gift_info")){
					JSONObject jsonObjGift = json.getJSONObject("gift_info");
					bookReward.setGiftInfo(parseGift(jsonObjGift));
				}
				bookReward.setGiftCount(getInt(json, "gift_count"));
				bookReward.setGiftCoins(getInt(json, "gift_coins"));
				bookReward.setCreateTimeValue(getLong(json, "create_time_value"));
				bookReward.setUserGuardFlag(getBoolean(json, "user_guard_flag"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return bookReward;
	}
	
	public static BookRewardInfo parseBookRewardInfo(JSONObject json) throws ErrorMsgException{
		BookRewardInfo bookRewardInfo = null;
		if(json != null){
			bookRewardInfo = new BookRewardInfo();
			try {
				bookRewardInfo.setUserCount(getInt(json,"user_count"));
				bookRewardInfo.setCoins(getInt(json,"coins"));
				// topUser is set to a non-null list before top_user is checked. An absent or null
				// array leaves it empty, and each present element is parsed by
				// UserJsonParser.parseGuardRewardUser in array order.
				List<GuardRewardUser> list = new ArrayList<GuardRewardUser>();
				bookRewardInfo.setTopUser(list);
				if(!json.isNull("top_user")) {
					JSONArray topUserJsonList = json.getJSONArray("top_user");
					for (int i = 0; (topUserJsonList != null && i < topUserJsonList.length()); i++) {
						GuardRewardUser user = UserJsonParser.parseGuardRewardUser(topUserJsonList.getJSONObject(i));
						list.add(user);
					}
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return bookRewardInfo;
	}
	

    /**
     * Reads the required amount, status, time, serial and chapter income id. The type is assigned
     * straight to the bean's field.
     */
    public static SubscriptIncome parseSubscriptIncome(JSONObject json) throws ErrorMsgException{
        SubscriptIncome income = null;
        if(json != null){
            income = new SubscriptIncome();
            try {
            	income.setAmount(getInt(json, "amount"));
            	income.setStatus(getInt(json, "status"));
            	income.setStatusMsg(getString(json, "status_msg"));
            	income.setCreateTimeValue(getLong(json, "create_time_value"));
            	income.setDescription(getString(json, "description"));
            	income.setSerialNumber(getString(json, "serial_number"));
            	income.setSubscript_chapter_income_id(getInt(json, "subscript_chapter_income_id"));
            	income.type = getString(json, "type");
            	// payer_name and payer_icon are optional: when either is absent or null, its
            	// setter is skipped and the field keeps its default.
            	if(!json.isNull("payer_name"))
            		income.setPayer_name(getString(json, "payer_name"));
            	if(!json.isNull("payer_icon"))
            		income.setPayerIcon(getString(json, "payer_icon"));
            } catch (JSONException e) {
                throw new ErrorMsgException("JSON数据解析错误");
            }
        }
        return income;
    }
	
}
