/*
 * Converts JSON objects from server responses into bean objects for gifts, rewards, contributor
 * rankings, coin balances and charge options, journal records, income records and user levels, and
 * writes a UserIncome back out as a JSON string. Every method is static and the class keeps no
 * state. Composite parsers hand nested objects and array elements to the smaller parsers here and
 * to UserJsonParser and BookJsonParser. Most methods return null for null input and rethrow any
 * JSONException as an ErrorMsgException with a generic message, so one bad nested element fails
 * the whole parse.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.incom.AssetJournalRecord;
import com.lordalio.content.bean.incom.AwardIncome;
import com.lordalio.content.bean.incom.GuardIncome;
import com.lordalio.content.bean.incom.PlainAction;
import com.lordalio.content.bean.incom.RewardIncome;
import com.lordalio.content.bean.incom.UserIncome;
import com.lordalio.content.bean.incom.WithdrawCondition;
import com.lordalio.content.bean.ppkin.PumpkinContributor;
import com.lordalio.content.bean.reward.AuthorLevelDefine;
import com.lordalio.content.bean.reward.BookReward;
import com.lordalio.content.bean.reward.BookRewardGift;
import com.lordalio.content.bean.reward.BookRewardIncome;
import com.lordalio.content.bean.reward.BookRewardInfo;
import com.lordalio.content.bean.reward.BookRewardsSummary;
import com.lordalio.content.bean.reward.CoinChargeConfig;
import com.lordalio.content.bean.reward.CoinPrice;
import com.lordalio.content.bean.reward.CoinsJournalRecord;
import com.lordalio.content.bean.reward.Gift;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.bean.reward.PumpkinContributorRank;
import com.lordalio.content.bean.reward.PumpkinInfo;
import com.lordalio.content.bean.reward.RewardContributor;
import com.lordalio.content.bean.reward.RewardContributorRank;
import com.lordalio.content.bean.reward.RewardGift;
import com.lordalio.content.bean.reward.SpenderLevelDefine;
import com.lordalio.content.bean.reward.UserCoins;
import com.lordalio.content.bean.reward.UserLevelGeneral;
import com.lordalio.content.bean.user.GuardRewardUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物相关的JSON对象解析器
 *
 */
public class RewardJsonParser extends BaseJsonParser {
	
	/**
	 * 解析礼物信息JSON对象到礼物对象
	 * @param   data {@link JSONObject} 对象
	 * @return  {@link Gift} 对象
	 * @throws  ErrorMsgException
	 */
	public static Gift parseGift(JSONObject data) throws ErrorMsgException {
		// Returns null when data is null; otherwise id, name, coins and icon_url are always read,
		// and only the offline icon is optional.
		Gift gift = null;
		if(data != null) {
			gift = new Gift();
			try {
				gift.setId(getInt(data, "id"));
				gift.setName(getString(data, "name"));
				gift.setCoins(getInt(data, "coins"));
				gift.setIconUrl(getString(data, "icon_url"));
				
				// 可选的礼物线下图标
				if(!data.isNull("offline_icon_url")) {
					// JSONObject.isNull is true both when the key is absent and when it holds JSON
					// null, so the offline icon stays unset in either case.
					gift.setOfflineIconUrl(getString(data, "offline_icon_url"));
				}
			} catch (JSONException e){
				// The JSONException's detail is dropped here, so callers only get the generic
				// message and cannot tell which key failed.
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return gift;
	}
	
	/**
	 * Unlike the other parsers, this one has no null guard, so a null data throws
	 * NullPointerException instead of ErrorMsgException. It reads count, coins and
	 * show_category_str with org.json's own getters, which throw JSONException when a key is
	 * missing. It then fills two separate gift lists, one for summonable gifts and one for
	 * obtained gifts.
	 */
	public static BookRewardGift parseBookRewardGift(JSONObject data) throws ErrorMsgException{
		try {
			BookRewardGift brdata = new BookRewardGift();
			brdata.setCount(data.getInt("count"));
			brdata.setCoins(data.getInt("coins"));
			brdata.setShowCategoryStr(data.getString("show_category_str"));
			
			//解析 可召唤礼物列表
			if(!data.isNull("summonable_gifts")){
				JSONArray jrarr;
				jrarr = data.getJSONArray("summonable_gifts");
				if(jrarr != null)
				{
					ArrayList<RewardGift> srlist = new ArrayList<RewardGift>();
					// The list is passed to the setter before it is filled, so the parsed entries
					// reach brdata only if the setter keeps this same list instance.
					brdata.setSummonableGiftsList(srlist);
					for(int i=0; i<jrarr.length(); i++)
					{
						JSONObject jro = jrarr.getJSONObject(i);
						RewardGift r = parserRewardGift(jro);
						// Entries from summonable_gifts are marked not obtained, and entries from
						// obtained_gifts (below) are marked obtained. Each RewardGift therefore
						// records which list it came from, even if the two lists are later
						// combined.
						r.setObtained(false);
						srlist.add(r);
					}
				}
				
			}
			
			//解析 已有礼物
			if(!data.isNull("obtained_gifts")){
				// When obtained_gifts is absent or null, setObtainedGiftsList is never called, so
				// that field keeps whatever default BookRewardGift gives it; the same holds for
				// summonable_gifts above.
				JSONArray jrarr = data.getJSONArray("obtained_gifts");
				if(jrarr != null)
				{
					ArrayList<RewardGift> srlist = new ArrayList<RewardGift>();
					brdata.setObtainedGiftsList(srlist);
					for(int i=0; i<jrarr.length(); i++)
					{
						JSONObject jro = jrarr.getJSONObject(i);
						RewardGift r = parserRewardGift(jro);
						r.setObtained(true);
						srlist.add(r);
					}
				}				
			}
			

			
			return brdata;
		} catch(JSONException e)
		{
			throw new ErrorMsgException("JSON数据解析错误");
		}
	}
	/**
	 * 解析礼物信息JSON对象到礼物对象
	 * @param   data {@link JSONObject} 对象
	 * @return  {@link RewardGift} 对象
	 * @throws  ErrorMsgException
	 */
	public static RewardGift parserRewardGift(JSONObject data) throws ErrorMsgException{
		// Reads the flat flags and ids of a reward gift, then the nested gift_info through
		// parseGift. Null input gives null, and any JSONException becomes an ErrorMsgException
		// with its own message, which differs from the message the other parsers use.
		RewardGift rewardGift = null;
		if(data != null) {
			rewardGift = new RewardGift();
			try {
				rewardGift.setBookId(getString(data, "book_id"));
				rewardGift.setSummonable(getBoolean(data, "summonable"));
				rewardGift.setPropId(getInt(data, "prop_id"));
				rewardGift.setRandomGift(getBoolean(data, "is_random_gift"));
				rewardGift.setRandomGiftIconUrl(getString(data, "random_gift_icon_url"));
				rewardGift.setOnline(getInt(data, "is_online"));
				
				if(!data.isNull("gift_info")){
					rewardGift.setGiftInfo(parseGift(data.getJSONObject("gift_info")));
					// giftId is copied from the id inside the same gift_info object, so it equals
					// the id of the Gift set on the line above. When gift_info is absent or null,
					// neither value is set.
					rewardGift.setGiftId(getInt(data.getJSONObject("gift_info"), "id"));
				}
				
				// count is read outside the gift_info guard, so it is taken whether or not
				// gift_info is present.
				rewardGift.setCount(getInt(data, "count"));
			} catch (JSONException e){
				throw new ErrorMsgException("礼物JSON数据解析错误");
			}
		}
		return rewardGift;
	}
	
	/**
	 * 解析获取小说文章的打赏信息
	 * @param   data {@link JSONObject} 对象
	 * @return  {@link BookRewardInfo} 对象
	 * @throws  ErrorMsgException
	 */
	public static BookRewardInfo parseBookRewardInfo(JSONObject data) throws ErrorMsgException {
		// Builds the reward summary shown for a book: a user count, a coin total and a list of top
		// users, each parsed by UserJsonParser.parseGuardRewardUser.
		BookRewardInfo bookRewardInfo = null;
		if(data != null) {
			bookRewardInfo = new BookRewardInfo();
			try {
				bookRewardInfo.setUserCount(getInt(data, "user_count"));
				bookRewardInfo.setCoins(getInt(data, "coins"));
				
				List<GuardRewardUser> topUsers = new ArrayList<GuardRewardUser>();
				// The top-user list is set before the key is checked, so the result always carries
				// a list, and that list is empty when top_user is absent or null.
				bookRewardInfo.setTopUser(topUsers);
				if(!data.isNull("top_user")) {
					JSONArray topUserArray = data.getJSONArray("top_user");
					for(int i = 0; topUserArray != null && i < topUserArray.length(); i ++) {
						JSONObject userObject = topUserArray.getJSONObject(i);
						GuardRewardUser rewardUser = UserJsonParser.parseGuardRewardUser(userObject);
						topUsers.add(rewardUser);
					}
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return bookRewardInfo;
	}
	
	/**
	 * 解析小说文章的打赏对象
	 * @param   data {@link JSONObject} 对象
	 * @return  {@link BookReward} 对象
	 * @throws  ErrorMsgException
	 */
	public static BookReward parseBookReward(JSONObject data) throws ErrorMsgException {
		// id, gift_count, gift_coins, create_time_value and user_guard_flag are always read. The
		// contributor, book and gift objects are each optional and each goes to its own parser.
		BookReward bookReward = null;
		if(data != null) {
			bookReward = new BookReward();
			try {
				bookReward.setId(getInt(data, "id"));
				if(!data.isNull("contributor_info")) {
					bookReward.setContributorInfo(UserJsonParser.parseTagUser(data.getJSONObject("contributor_info")));
				}
				if(!data.isNull("book_info")) {
					bookReward.setBookInfo(BookJsonParser.parseTagBook(data.getJSONObject("book_info")));
				}
				if(!data.isNull("gift_info")) {
					bookReward.setGiftInfo(parseGift(data.getJSONObject("gift_info")));
				}
				bookReward.setGiftCount(getInt(data, "gift_count"));
				bookReward.setGiftCoins(getInt(data, "gift_coins"));
				// The creation time is read with getLong, unlike the int fields around it.
				bookReward.setCreateTimeValue(getLong(data, "create_time_value"));
				bookReward.setUserGuardFlag(getBoolean(data, "user_guard_flag"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return bookReward;
	}
	
	/**
	 * Parses one contributor entry (id, optional user_info, coins and guard flag).
	 * parseRewardContributorRank and parseBookRewardsSummary both use it for their list items.
	 */
	public static RewardContributor parseRewardContributor(JSONObject data) throws ErrorMsgException {
		RewardContributor rewardContributor = null;
		if(data != null) {
			rewardContributor = new RewardContributor();
			try {
				rewardContributor.setId(getInt(data, "id"));
				if(!data.isNull("user_info")) {
					rewardContributor.setUserInfo(UserJsonParser.parseTagUser(data.getJSONObject("user_info")));
				}
				rewardContributor.setCoins(getInt(data, "coins"));
				rewardContributor.setUserGuardFlag(getBoolean(data, "user_guard_flag"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return rewardContributor;
	}
	
	/**
	 * Paging fields come from the top level of data, and the contributors array fills the dataset.
	 * For example, {"count":20,"offset":0,"has_more":true,"contributors":[a,b]} gives count 20,
	 * offset 0, hasMore true and a dataset of two PumpkinContributor objects. The dataset stays
	 * empty when contributors is absent or null.
	 */
	public static PumpkinContributorRank parsePumpkinContributorRank(JSONObject data) throws ErrorMsgException {
		PumpkinContributorRank result = null;
		if(data != null) {
			result = new PumpkinContributorRank();
			try {
				Pagination<PumpkinContributor> pagination = new Pagination<PumpkinContributor>();
				result.setItems(pagination);
				pagination.setCount(getInt(data, "count"));
				pagination.setOffset(getInt(data, "offset"));
				pagination.setHasMore(getBoolean(data, "has_more"));
				ArrayList<PumpkinContributor> dataset = new ArrayList<PumpkinContributor>();
				pagination.setDataset(dataset);
				if(!data.isNull("contributors")) {
					JSONArray itemsArray = data.getJSONArray("contributors");
					for(int i = 0; itemsArray != null && i < itemsArray.length(); i ++) {
						JSONObject itemObject = itemsArray.getJSONObject(i);
						PumpkinContributor guardUserInfo = parsePumpkinContributor(itemObject);
						dataset.add(guardUserInfo);
					}
				}
				if(!data.isNull("user_rank_info")) {
					JSONObject user_rank_info = data.getJSONObject("user_rank_info");
					// The same user_rank_info object is read twice: once as a user by
					// parseTagUser, and once for the count, rank and birthday flag. So that object
					// carries both user fields and ranking fields.
					result.setUserInfo(UserJsonParser.parseTagUser(user_rank_info));
					result.setPumpcount(getInt(user_rank_info, "count"));
					result.setRank(getString(user_rank_info, "rank"));
					result.setIn_birthday_range(getBoolean(user_rank_info, "in_birthday_range"));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return result;
	}
	
	/**
	 * Has the same paging and dataset shape as parsePumpkinContributorRank, but items go through
	 * parseRewardContributor, and the current user's entry carries coins instead of count.
	 */
	public static RewardContributorRank parseRewardContributorRank(JSONObject data) throws ErrorMsgException {
		RewardContributorRank result = null;
		if(data != null) {
			result = new RewardContributorRank();
			try {
				Pagination<RewardContributor> pagination = new Pagination<RewardContributor>();
				result.setItems(pagination);
				pagination.setCount(getInt(data, "count"));
				pagination.setOffset(getInt(data, "offset"));
				pagination.setHasMore(getBoolean(data, "has_more"));
				ArrayList<RewardContributor> dataset = new ArrayList<RewardContributor>();
				pagination.setDataset(dataset);
				if(!data.isNull("contributors")) {
					JSONArray itemsArray = data.getJSONArray("contributors");
					for(int i = 0; itemsArray != null && i < itemsArray.length(); i ++) {
						JSONObject itemObject = itemsArray.getJSONObject(i);
						RewardContributor guardUserInfo = parseRewardContributor(itemObject);
						dataset.add(guardUserInfo);
					}
				}
				if(!data.isNull("user_rank_info")) {
					JSONObject user_rank_info = data.getJSONObject("user_rank_info");
					// coins is read from user_rank_info, the same object that parseTagUser reads
					// on the next line.
					result.setCoins(getInt(user_rank_info, "coins"));
					result.setUserInfo(UserJsonParser.parseTagUser(user_rank_info));
					result.setRank(getString(user_rank_info, "rank"));
					result.setIn_birthday_range(getBoolean(user_rank_info, "in_birthday_range"));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return result;
	}
	
	/**
	 * Besides the optional nested user_info, this parser reads user_id and book_id as plain ints
	 * at the top level of the entry.
	 */
	public static PumpkinContributor parsePumpkinContributor(JSONObject data) throws ErrorMsgException {
		PumpkinContributor pumpkinContributor = null;
		if(data != null) {
			pumpkinContributor = new PumpkinContributor();
			try {
				pumpkinContributor.setId(getInt(data, "id"));
				if(!data.isNull("user_info")) {
					pumpkinContributor.setUserInfo(UserJsonParser.parseTagUser(data.getJSONObject("user_info")));
				}
				pumpkinContributor.setCount(getInt(data, "count"));
				pumpkinContributor.setUser_id(getInt(data, "user_id"));
				pumpkinContributor.setBook_id(getInt(data, "book_id"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return pumpkinContributor;
	}
	/**
	 * Performs a flat read of twelve prop fields with no nested objects or arrays, so any missing
	 * required field fails the whole prop.
	 */
	public static Props parseProps(JSONObject data) throws ErrorMsgException {
		Props props = null;
		if(data != null) {
			props = new Props();
			try {
				props.setId(getInt(data, "id"));
				props.setPropType(getInt(data, "prop_type"));
				props.setName(getString(data, "name"));
				props.setCoins(getInt(data, "coins"));
				props.setIconUrl(getString(data, "icon_url"));
				props.setStyleId(getInt(data, "style_id"));
				props.setPromotionName(getString(data, "promotion_name"));
				props.setOriginalCoins(getInt(data, "original_coins"));
				props.setCategory(getInt(data, "category"));
				props.setCategory_str(getString(data, "category_str"));
				props.setSilver_deduct_rate(getInt(data, "silver_deduct_rate"));
				props.setSilver_deductable(getInt(data, "silver_deductable"));		
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return props;
	}
	/**
	 * Performs a flat read of five int fields with no optional keys.
	 */
	public static PumpkinInfo parsePumpkinInfo(JSONObject data) throws ErrorMsgException {
		PumpkinInfo pumpkinInfo = null;
		if(data != null) {
			pumpkinInfo = new PumpkinInfo();
			try {
				pumpkinInfo.setId(getInt(data, "id"));
				pumpkinInfo.setCount(getInt(data, "count"));
				pumpkinInfo.setNeed_time(getInt(data, "need_time"));
				pumpkinInfo.setInterval(getInt(data, "interval"));
				pumpkinInfo.setInventory(getInt(data, "inventory"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return pumpkinInfo;
	}
	
	/**
	 * 解析书籍打赏信息表
	 * @param data
	 * @return
	 * @throws ErrorMsgException
	 */
	public static BookRewardsSummary parseBookRewardsSummary(JSONObject data) throws ErrorMsgException{
		// Unlike the optional keys elsewhere in this class, top_gifts, top_contributors and
		// top_rewards are all read with getJSONArray and no isNull guard. org.json throws
		// JSONException when any of them is missing, so the whole summary then fails with
		// ErrorMsgException.
		BookRewardsSummary bookRewardsSummary = null;
		if(data != null){
			bookRewardsSummary = new BookRewardsSummary();
			try {
				bookRewardsSummary.setCoins(getLong(data, "coins"));
				JSONArray topGiftArr = data.getJSONArray("top_gifts");
				if(topGiftArr != null){
					List<RewardGift> topGifts = new ArrayList<RewardGift>();
					for(int i = 0; i < topGiftArr.length(); i ++){
						JSONObject topGiftObj = topGiftArr.getJSONObject(i);
						// Each element must be a JSON object, because getJSONObject throws for
						// anything else. A single malformed gift aborts the summary.
						topGifts.add(parserRewardGift(topGiftObj));
					}
					bookRewardsSummary.setTopGifts(topGifts);
				}
				
				JSONArray topContributorsArr = data.getJSONArray("top_contributors");
				if(topContributorsArr != null){
					List<RewardContributor> topContributors = new ArrayList<RewardContributor>();
					for(int i = 0; i < topContributorsArr.length(); i ++){
						JSONObject topContributorObj = topContributorsArr.getJSONObject(i);
						topContributors.add(parseRewardContributor(topContributorObj));
					}
					bookRewardsSummary.setTopContributors(topContributors);
				}
				
				
				JSONArray topRewardsArr = data.getJSONArray("top_rewards");
				if(topRewardsArr != null){
					List<BookReward> topRewards = new ArrayList<BookReward>();
					for(int i = 0; i < topRewardsArr.length(); i ++){
						JSONObject bookRewardObj = topRewardsArr.getJSONObject(i);
						// Reward entries go through parseBookReward, so their contributor, book
						// and gift objects are optional while the other reward fields are read
						// directly.
						topRewards.add(parseBookReward(bookRewardObj));
					}
					bookRewardsSummary.setTopRewards(topRewards);
				}
				
			} catch (JSONException e) {
				
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return bookRewardsSummary;
	}
	
	/**
	 * 解析单个金币价格对象
	 * @param data
	 * @return
	 * @throws ErrorMsgException
	 */
	public static CoinPrice parseCoinPrice(JSONObject data) throws ErrorMsgException{
		// id is read as a string, while coins and rmb_cent are read as longs. cut_price is the
		// only boolean.
		CoinPrice coinPrice = null;
		if(data != null){
			coinPrice = new CoinPrice();
			try {
				coinPrice.setId(getString(data, "id"));
				coinPrice.setName(getString(data, "name"));
				coinPrice.setCoins(getLong(data, "coins"));
				coinPrice.setRmbCent(getLong(data, "rmb_cent"));
				
				coinPrice.setCut_price(getBoolean(data, "cut_price"));
			} catch (JSONException e) {
				
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return coinPrice;
	}
	
	
	/**
	 * 解析金币充值配置对象
	 * @param data
	 * @return
	 * @throws ErrorMsgException
	 */
	public static CoinChargeConfig parseCoinChargeConfig(JSONObject data) throws ErrorMsgException{
		// Both products and channels are required arrays; if either is missing, the whole config
		// fails. Each product becomes a CoinPrice, and channels are kept as plain strings in array
		// order.
		CoinChargeConfig coinChargeConfig = null;
		if(data != null){
			coinChargeConfig = new CoinChargeConfig();
			try {
				JSONArray coinPricesArr = data.getJSONArray("products");
				if(coinPricesArr != null){
					List<CoinPrice> coinPriceList = new ArrayList<CoinPrice>();
					for(int i = 0; i < coinPricesArr.length(); i ++){
						JSONObject coinPriceItemObj = coinPricesArr.getJSONObject(i);
						coinPriceList.add(parseCoinPrice(coinPriceItemObj));
					}
					coinChargeConfig.setCoinPriceItems(coinPriceList);
				}
				
				JSONArray chargeChannelsArr = data.getJSONArray("channels");
				if(chargeChannelsArr != null){
					List<String> channels = new ArrayList<String>();
					for(int k = 0; k < chargeChannelsArr.length(); k++){
						String ch = chargeChannelsArr.getString(k);
						channels.add(ch);
					}
					coinChargeConfig.setChargeChannels(channels);
				}
			} catch (JSONException e) {
				
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return coinChargeConfig;
	}
	
	public static UserCoins parseUserCoins(JSONObject data) throws ErrorMsgException{
		UserCoins userCoins = null;
		if(data != null){
			userCoins = new UserCoins();
			try {
				userCoins.setCoins(getLong(data, "coins"));
				
				// The charge config is optional here. When it is present, its products and
				// channels keys become required, because parseCoinChargeConfig does not guard
				// them.
				if(!data.isNull("android_charge_config")){
					userCoins.setChargeConfig(parseCoinChargeConfig(data.getJSONObject("android_charge_config")));
				}
				
			} catch (JSONException e) {
				
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return userCoins;
	}
	
	/**
	 * 解析金币记录
	 * @param data
	 * @return
	 * @throws ErrorMsgException
	 */
	public static CoinsJournalRecord parseCoinsJournalRecord(JSONObject data) throws ErrorMsgException{
		CoinsJournalRecord coinsJournalRecord = null;
		if(data != null){
			coinsJournalRecord = new CoinsJournalRecord();
			try {
				coinsJournalRecord.setId(getLong(data, "id"));
				// The action list is always set, and it is empty when action is absent or null.
				// This differs from parseAssetJournalRecord, which fails when action is missing.
				List<String> actions = new ArrayList<String>();
				if(!data.isNull("action")){
					JSONArray actionArray = data.getJSONArray("action");
					if(actionArray != null){
						for(int i = 0; i < actionArray.length(); i ++){
							String action = actionArray.getString(i);
							actions.add(action);
						}
					}
				}
				coinsJournalRecord.setAction(actions);
				coinsJournalRecord.setSummary(getString(data, "summary"));
				coinsJournalRecord.setFlowType(getInt(data, "flow_type"));
				coinsJournalRecord.setAmount(getInt(data, "amount"));
				coinsJournalRecord.setTradeTimeValue(getLong(data, "trade_time_value"));
			} catch (JSONException e) {
				
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return coinsJournalRecord;
	}
	
	/**
	 * 解析资产流水记录
	 * @param data
	 * @return
	 * @throws ErrorMsgException
	 */
	public static AssetJournalRecord parseAssetJournalRecord(JSONObject data) throws ErrorMsgException{
		AssetJournalRecord assetJournalRecord = null;
		if(data != null){
			assetJournalRecord = new AssetJournalRecord();
			try {
				assetJournalRecord.setDescription(getString(data, "description"));
				
				if(!data.isNull("amount")){
					assetJournalRecord.setAmount(getInt(data, "amount"));
					assetJournalRecord.setAmountAvailable(true);
				}else{
					// Integer.MAX_VALUE marks a missing amount, and amountAvailable tells readers
					// whether to trust it. For example, {"amount":null} or no amount key gives
					// MAX_VALUE and false, while {"amount":50} gives 50 and true. Code that sums
					// amounts without checking the flag would add MAX_VALUE.
					assetJournalRecord.setAmount(Integer.MAX_VALUE);
					assetJournalRecord.setAmountAvailable(false);
				}
			
				assetJournalRecord.setFlowType(getInt(data, "flow_type"));
				assetJournalRecord.setTradeTime(getLong(data, "trade_time"));
				assetJournalRecord.setStatusMsg(getString(data, "status_msg"));
				List<String> iconList = new ArrayList<String>();
				// icon, icon_action and action are read with getJSONArray and no isNull guard, so
				// each must be present as an array. An empty array gives an empty list.
				JSONArray iconArray = data.getJSONArray("icon");
				if(iconArray != null){
					for(int i = 0; i < iconArray.length(); i ++){
						iconList.add(iconArray.getString(i));
					}
				}
				assetJournalRecord.setIcon(iconList);
				
				List<String> iconActions = new ArrayList<String>();
				JSONArray iconActionArray = data.getJSONArray("icon_action");
				if(iconActionArray != null){
					for(int i = 0; i < iconActionArray.length(); i ++){
						iconActions.add(iconActionArray.getString(i));
					}
				}
				assetJournalRecord.setIconAction(iconActions);
				
				List<String> actionList = new ArrayList<String>();
				JSONArray actionArray = data.getJSONArray("action");
				if(actionArray != null){
					for(int i = 0; i < actionArray.length(); i ++){
						actionList.add(actionArray.getString(i));
					}
				}
				assetJournalRecord.setAction(actionList);
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return assetJournalRecord;
	}
	/**
	 * The contributor is an optional nested user. The other fields, including the serial number,
	 * are read directly from the top level.
	 */
	public static RewardIncome parseRewardIncome(JSONObject data) throws ErrorMsgException {
		RewardIncome rewardIncome = null;
		if(data != null) {
			rewardIncome = new RewardIncome();
			try {
				rewardIncome.setAmount(getInt(data, "amount"));
				if(!data.isNull("contributor_info")) {
					rewardIncome.setContributorInfo(UserJsonParser.parseTagUser(data.getJSONObject("contributor_info")));
				}
				rewardIncome.setStatus(getInt(data, "status"));
				rewardIncome.setStatusMsg(getString(data, "status_msg"));
				rewardIncome.setCreateTimeValue(getLong(data, "create_time_value"));
				rewardIncome.setDescription(getString(data, "description"));
				rewardIncome.setSerialNumber(getString(data, "serial_number"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return rewardIncome;
	}
	
	/**
	 * The payer here is given as flat payer_icon and payer_name strings rather than as a nested
	 * user object, unlike parseRewardIncome.
	 */
	public static AwardIncome parseAwardIncome(JSONObject data) throws ErrorMsgException {
		AwardIncome awardIncome = null;
		if(data != null) {
			awardIncome = new AwardIncome();
			try {
				awardIncome.setAmount(getInt(data, "amount"));
				awardIncome.setPayerIcon(getString(data, "payer_icon"));
				awardIncome.setPayerName(getString(data, "payer_name"));
				awardIncome.setStatus(getInt(data, "status"));
				awardIncome.setStatusMsg(getString(data, "status_msg"));
				awardIncome.setCreateTimeValue(getLong(data, "create_time_value"));
				awardIncome.setType(getString(data, "type"));
				awardIncome.setDescription(getString(data, "description"));
				awardIncome.setSerialNumber(getString(data, "serial_number"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return awardIncome;
	}
	
	/**
	 * Reads the same keys as parseAwardIncome except type.
	 */
	public static GuardIncome parseGuardIncome(JSONObject data) throws ErrorMsgException {
		GuardIncome guardIncome = null;
		if(data != null) {
			guardIncome = new GuardIncome();
			try {
				guardIncome.setAmount(getInt(data, "amount"));
				guardIncome.setPayerIcon(getString(data, "payer_icon"));
				guardIncome.setPayerName(getString(data, "payer_name"));
				guardIncome.setStatus(getInt(data, "status"));
				guardIncome.setStatusMsg(getString(data, "status_msg"));
				guardIncome.setCreateTimeValue(getLong(data, "create_time_value"));
				guardIncome.setDescription(getString(data, "description"));
				guardIncome.setSerialNumber(getString(data, "serial_number"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return guardIncome;
	}
	
	/**
	 * Parses one author level threshold, with rmb_cent read as a long. parseUserLevelGeneral calls
	 * it for each entry in author_levels.
	 */
	public static AuthorLevelDefine parsrAuthorLevelDefine(JSONObject data) throws ErrorMsgException{
		AuthorLevelDefine authorLevelDefine = null;
		if(data != null){
			authorLevelDefine = new AuthorLevelDefine();
			try {
				authorLevelDefine.setLevel(getInt(data, "level"));
				authorLevelDefine.setRmbCent(getLong(data, "rmb_cent"));
				authorLevelDefine.setDescription(getString(data, "description"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
			
		}
		return authorLevelDefine;
	}
	
	/**
	 * Parses one spender level threshold, with coins read as a long. parseUserLevelGeneral calls
	 * it for each entry in spender_levels.
	 */
	public static SpenderLevelDefine parseSpenderLevelDefine(JSONObject data) throws ErrorMsgException{
		SpenderLevelDefine spenderLevelDefine = null;
		if(data != null){
			spenderLevelDefine = new SpenderLevelDefine();
			try {
				spenderLevelDefine.setLevel(getInt(data, "level"));
				spenderLevelDefine.setCoins(getLong(data, "coins"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
			
		}
		return spenderLevelDefine;
	}
	
	/**
	 * 解析用户等级分类
	 * @param data
	 * @return
	 * @throws ErrorMsgException
	 */
	public static UserLevelGeneral parseUserLevelGeneral(JSONObject data) throws ErrorMsgException{
		// Combines the user's current author and spender levels with the full threshold tables for
		// each. Both tables are required arrays.
		UserLevelGeneral userLevelGeneral = null;
		if(data != null){
			userLevelGeneral = new UserLevelGeneral();
			try {
				userLevelGeneral.setAuthorLevel(getInt(data, "author_level"));
				// gained_rmb_cent is read as an int, while each level's rmb_cent threshold is read
				// as a long.
				userLevelGeneral.setGainedRmbCent(getInt(data, "gained_rmb_cent"));
				JSONArray authorLevelsArr = data.getJSONArray("author_levels");
				if(authorLevelsArr != null){
					List<AuthorLevelDefine> authorLevels = new ArrayList<AuthorLevelDefine>();
					for(int i = 0; i < authorLevelsArr.length(); i ++){
						authorLevels.add(parsrAuthorLevelDefine(authorLevelsArr.getJSONObject(i)));
					}
					userLevelGeneral.setAuthorLevels(authorLevels);
				}
				
				userLevelGeneral.setSpenderLevel(getInt(data, "spender_level"));
				// spent_coins is likewise read as an int, while each spender level's coins
				// threshold is a long.
				userLevelGeneral.setSpentCoins(getInt(data, "spent_coins"));
				
				JSONArray spenderLevelsArr = data.getJSONArray("spender_levels");
				if(spenderLevelsArr != null){
					List<SpenderLevelDefine> spenderLevels = new ArrayList<SpenderLevelDefine>();
					for(int i = 0; i < spenderLevelsArr.length(); i ++){
						spenderLevels.add(parseSpenderLevelDefine(spenderLevelsArr.getJSONObject(i)));
					}
					userLevelGeneral.setSpenderLevels(spenderLevels);
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
			
		}
		return userLevelGeneral;
	}
	
	/**
	 * Reads a single ok flag and the condition text. parseUserIncome calls it for each item in
	 * withdraw_conditions.
	 */
	public static WithdrawCondition parseWithdrawCondition(JSONObject data) throws ErrorMsgException {
		WithdrawCondition withdrawCondition = null;
		if(data != null) {
			withdrawCondition = new WithdrawCondition();
			try {
				withdrawCondition.setOk(getBoolean(data, "ok"));
				withdrawCondition.setCondition(getString(data, "condition"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return withdrawCondition;
	}
	
	/**
	 * This is the only parser that does not throw ErrorMsgException. A JSONException is printed
	 * and the carousel is still returned with whatever was set before the failure; for example,
	 * image would be set and target left unset if reading target throws.
	 */
	public static Carousel parseCarousel(JSONObject data) {
		Carousel carousel = null;
		if(data != null) {
			carousel = new Carousel();
			try {
				carousel.setImage(getString(data, "image"));
				carousel.setTarget(getString(data, "target"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return carousel;
	}
	
	/**
	 * Reads the top-level balance, policy and bank-card fields, then three optional blocks:
	 * withdraw_action, plain_action and carousel. An absent or null block leaves its fields unset
	 * instead of failing.
	 */
	public static UserIncome parseUserIncome(JSONObject data) throws ErrorMsgException {
		UserIncome userIncome = null;
		if(data != null) {
			userIncome = new UserIncome();
			try {
				userIncome.setBalance(getInt(data, "balance"));
				userIncome.setTotal(getInt(data, "total"));
				userIncome.setAgreedPolicyVersion(getInt(data, "agreed_policy_version"));
				userIncome.setCurrentPolicyVersion(getInt(data, "current_policy_version"));
				userIncome.setHasBankcard(getBoolean(data, "has_bankcard"));
				userIncome.setActionType(getInt(data, "action_type"));
				if(!data.isNull("withdraw_action")) {
					JSONObject withdrawActionObject = data.getJSONObject("withdraw_action");
					// withdrawable is read only inside withdraw_action, so it stays at its default
					// when that object is absent or null.
					userIncome.setWithdrawable(getBoolean(withdrawActionObject, "withdrawable"));
					if(withdrawActionObject.has("withdraw_conditions") && !withdrawActionObject.isNull("withdraw_conditions")) {
						JSONArray withdrawConditionsArray = withdrawActionObject.getJSONArray("withdraw_conditions");
						if(withdrawConditionsArray != null) {
							List<WithdrawCondition> withdrawConditions = new ArrayList<WithdrawCondition>();
							for(int i = 0; i < withdrawConditionsArray.length(); i ++) {
								withdrawConditions.add(parseWithdrawCondition(withdrawConditionsArray.getJSONObject(i)));
							}
							// Withdraw conditions are set only when withdraw_conditions exists and
							// is not null. An empty array still gives an empty list.
							userIncome.setWithdrawAcion(withdrawConditions);
						}
					}
				}
				if(!data.isNull("plain_action")) {
					JSONObject plainActionObject = data.getJSONObject("plain_action");
					// The PlainAction is built inline from title, action and note rather than
					// through a separate parser.
					PlainAction plainAction = new PlainAction();
					plainAction.setTitle(getString(plainActionObject, "title"));
					plainAction.setAction(getString(plainActionObject, "action"));
					plainAction.setNote(getString(plainActionObject, "note"));
					userIncome.setPlainAction(plainAction);
				}
				
				if(data.has("carousel") && !data.isNull("carousel")) {
					JSONArray carouselArray = data.getJSONArray("carousel");
					if(carouselArray != null) {
						List<ImageLink> carousels = new ArrayList<ImageLink>();
						for(int i = 0; i < carouselArray.length(); i ++) {
							// Each carousel item goes through parseCarousel, which swallows its
							// own JSONException. A malformed item therefore does not abort the
							// income parse; it adds a partly filled entry instead.
							carousels.add(parseCarousel(carouselArray.getJSONObject(i)));
						}
						userIncome.setCarousels(carousels);
					}
				}
				
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return userIncome;
	}
	
	/**
	 * Serializes only balance, total and the carousel list, using the same keys that
	 * parseUserIncome reads for them. A null userIncome throws NullPointerException, which is not
	 * caught. A JSONException is printed and makes the method return null.
	 */
	public static String saveUserIncome(UserIncome userIncome) {
		String result = null;
		try {
			JSONObject userIncomeObject = new JSONObject();
			userIncomeObject.put("balance", userIncome.getBalance());
			userIncomeObject.put("total", userIncome.getTotal());
			// The carousel array is always written, so the output holds "carousel":[] even when
			// getCarousels() returns null.
			JSONArray carouselArray = new JSONArray();			
			List<ImageLink> carousels = userIncome.getCarousels();
			if(carousels != null) {
				for(ImageLink carousel : carousels) {
					JSONObject carouselObject = new JSONObject();
					carouselObject.put("image", carousel.getImage());
					carouselObject.put("target", carousel.getTarget());
					carouselArray.put(carouselObject);
				}
			}
			userIncomeObject.put("carousel", carouselArray);
			result = userIncomeObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 解析书籍的打赏信息
	 * @param data
	 * @return
	 * @throws ErrorMsgException
	 */
	public static BookRewardIncome parseBookRewardIncome(JSONObject data) throws ErrorMsgException{
		// id, coins, rmb_cent and the creation time are always read. The book, contributor and
		// gift objects are each optional, as in parseBookReward.
		BookRewardIncome bookRewardIncome = null;
		if(data != null){
			bookRewardIncome = new BookRewardIncome();
			try {
				bookRewardIncome.setId(getInt(data, "id"));
				bookRewardIncome.setCoins(getInt(data, "coins"));
				bookRewardIncome.setRmbCent(getInt(data, "rmb_cent"));
				bookRewardIncome.setCreateTimeValue(getLong(data, "create_time_value"));
				if(!data.isNull("book_info")){
					bookRewardIncome.setBookInfo(BookJsonParser.parseTagBook(data.getJSONObject("book_info")));
				}
				if(!data.isNull("contributor_info")){
					bookRewardIncome.setContributorInfo(UserJsonParser.parseTagUser(data.getJSONObject("contributor_info")));
				}
				if(!data.isNull("gift_info")){
					// This calls the same parseGift defined in this class, so a gift here follows
					// the same rules: offline_icon_url is optional and the other gift keys are
					// always read.
					bookRewardIncome.setGiftInfo(RewardJsonParser.parseGift(data.getJSONObject("gift_info")));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return bookRewardIncome;
	}
}
