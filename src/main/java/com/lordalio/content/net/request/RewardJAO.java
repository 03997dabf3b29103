/*
 * Builds the app's reward, gift, pumpkin-ranking, balance, recharge and income requests and turns
 * each reply into a bean, all through one lazily created instance. Most request methods follow the
 * same path: format a resource path from their ids, fill a ServerRequestWrapper with that action
 * plus any paging or signed parameters, and pass it to the base class's simpleJsonRequest together
 * with an anonymous SimpleJsonParse. That callback's parseJson reads the JSONObject it is given,
 * mostly through RewardJsonParser, UserJsonParser or BookJsonParser. In the parsers that have a
 * try block, an org.json JSONException becomes an ErrorMsgException with one shared parse-error
 * message. Two parsers also write state outside their result: the reward-panel token goes into
 * shared preferences, and the asset summary updates and saves the stored account.
 */
package com.lordalio.content.net.request;

import android.util.Log;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.incom.AssetJournalRecord;
import com.lordalio.content.bean.incom.AwardIncome;
import com.lordalio.content.bean.incom.GuardIncome;
import com.lordalio.content.bean.incom.RewardIncome;
import com.lordalio.content.bean.incom.UserIncome;
import com.lordalio.content.bean.ppkin.PumpkinContributor;
import com.lordalio.content.bean.reward.BookReward;
import com.lordalio.content.bean.reward.BookRewardGift;
import com.lordalio.content.bean.reward.BookRewardGifts;
import com.lordalio.content.bean.reward.BookRewardIncome;
import com.lordalio.content.bean.reward.BookRewardsSummary;
import com.lordalio.content.bean.reward.CoinsJournalRecord;
import com.lordalio.content.bean.reward.Gift;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.bean.reward.PumpkinContributorRank;
import com.lordalio.content.bean.reward.PumpkinInfo;
import com.lordalio.content.bean.reward.RewardContributor;
import com.lordalio.content.bean.reward.RewardContributorGift;
import com.lordalio.content.bean.reward.RewardContributorRank;
import com.lordalio.content.bean.reward.RewardGift;
import com.lordalio.content.bean.reward.RewardPannel;
import com.lordalio.content.bean.reward.RewardResult;
import com.lordalio.content.bean.reward.SummonGift;
import com.lordalio.content.bean.reward.UserCoins;
import com.lordalio.content.bean.reward.UserLevelGeneral;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.BookJsonParser;
import com.lordalio.content.net.parser.RewardJsonParser;
import com.lordalio.content.net.parser.UserJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏相关的网络请求
 */
public class RewardJAO extends NetworkBaseJAO {

	/**
	 * The single instance handed out by getInstance; it stays null until the first call to
	 * getInstance creates it.
	 */
	public static RewardJAO instance;

	/**
	 * Creates the instance lazily on first use and returns the same object on every later call, so
	 * all callers share one RewardJAO.
	 */
	public static RewardJAO getInstance() {
		// The unlocked check skips synchronization on every call once the instance exists.
		if (instance == null) {
			synchronized (RewardJAO.class) {
				// The second check runs under the class lock, so a thread that was blocked while
				// another thread created the instance reuses that object instead of building a new
				// one.
				if (instance == null)
					instance = new RewardJAO();
			}
		}
		return instance;
	}

	private RewardJAO() {
	}

	/**
	 * 获取打赏面板道具列表
	 * @return 
	 * @throws ErrorMsgException
	 */
	public List<Props> getPropsForRewardPanel() throws ErrorMsgException {
		// No HTTP method is set here, so the wrapper's default applies, unlike the POST reward
		// calls further down.
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.lordalio.com/reward/panel/book.json");

		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<List<Props>>() {

					@Override
					public List<Props> parseJson(JSONObject data) throws ErrorMsgException {
						List<Props> props = null;
						try{
							// In org.json, getJSONArray throws JSONException when "props" is
							// missing or is not an array, so a reply without props ends in the
							// ErrorMsgException below rather than in a null list.
							JSONArray propsArray = data.getJSONArray("props");
							if(propsArray != null) {
								props = new ArrayList<Props>();
								for(int i = 0; i < propsArray.length(); ++i) {
									props.add(RewardJsonParser.parseProps(propsArray.getJSONObject(i)));
								}
							}
							// getString also throws when "token" is missing, so the whole panel
							// request fails if the reply has no token even though the props were
							// parsed.
							String token = data.getString("token");
							if(token != null) {
								// The token is saved to shared preferences as a side effect of
								// parsing; the returned list carries only the props.
								TangYuanSharedPrefUtils.getInstance().saveRewardPopsToken(token);
							}				
							return props;
						}catch(JSONException e) {
							throw new ErrorMsgException("JSON数据解析出错！");
						}
					}
				});
	}

	/**
	 * 获取打赏面板配置信息
	 * @return 
	 * @throws ErrorMsgException
	 */
	public RewardPannel getRewardPanel(String book_id) throws ErrorMsgException {
		// The book id fills the path, so book "123" ends the path in 123.json.
		String action = String.format("http://i.lordalio.com/reward/panel/%1$s.json", book_id);

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);

		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<RewardPannel>() {

					@Override
					public RewardPannel parseJson(JSONObject data) throws ErrorMsgException {
						RewardPannel rewardPannel = new RewardPannel();
						try{
							// isNull is true both for a missing key and for a JSON null. In either
							// case an empty PumpkinInfo is stored, so callers always get a
							// non-null pumpkin info from this panel.
							if(!data.isNull("pumpkin_info")) {
								rewardPannel.setPumpkin_info(RewardJsonParser.parsePumpkinInfo(data.getJSONObject("pumpkin_info")));
							} else {
								rewardPannel.setPumpkin_info(new PumpkinInfo());
							}
							// The list is created before parsing, so the panel always holds a
							// list; if "props" is missing, getJSONArray throws first.
							List<Props> propsList = new ArrayList<Props>();
							JSONArray propsArray = data.getJSONArray("props");
							if(propsArray != null) {								
								for(int i = 0; i < propsArray.length(); ++i) {
									propsList.add(RewardJsonParser.parseProps(propsArray.getJSONObject(i)));
								}
							}
							rewardPannel.setProps(propsList);
							// This goes through JSONUtil rather than data.getString, so a missing
							// token is handled by that helper, and only a non-null result is
							// stored on the panel and in preferences.
							String token = JSONUtil.getString(data, "token");
							if(token != null) {
								rewardPannel.setToken(token);
								TangYuanSharedPrefUtils.getInstance().saveRewardPopsToken(token);
							}												
							return rewardPannel;
						}catch(JSONException e) {
							throw new ErrorMsgException("JSON数据解析出错！");
						}
					}
				});
	}
	
	/**
	 * 打赏作品
	 * @param book_id
	 * @param coins 打赏的书币数量
	 * @param timestamp 时间戳
	 * @param random 随机字符串
	 * @param sign 验证字符串
	 * @return
	 * @throws ErrorMsgException
	 */
	public RewardResult rewardBook(String book_id, int propId, int coins, long timestamp,
			String random, String sign) throws ErrorMsgException {
		// The book id and prop id form the path. For book "123" and prop 5 the path ends in
		// 123/5.json; the amount and the signature fields travel as POST parameters.
		String action = String.format("https://i.lordalio.com/reward/book/%1$s/%2$s.json", book_id, propId);

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		HashMap<String, String> params = new HashMap<String, String>();
		// The server receives every value as a string, so numbers are converted here. random and
		// sign are passed through unchanged; they are built by the caller.
		params.put("coins", String.valueOf(coins));
		params.put("timestamp", String.valueOf(timestamp));
		params.put("random", random);
		params.put("sign", sign);
		
		requestWrapper.setParams(params);

		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<RewardResult>() {
			@Override
			public RewardResult parseJson(JSONObject data) throws ErrorMsgException {
				RewardResult result = null;
				// A null data object gives a null result instead of a RewardResult with empty
				// fields.
				if(data!=null)
				{
					result = new RewardResult();
					
					List<Gift> giftList=null;
					try{
						// "gifts" is required: if it is missing, getJSONArray throws and the
						// reward call reports a parse error.
						JSONArray giftArray = data.getJSONArray("gifts");
						if(giftArray!=null)
						{
							giftList = new ArrayList<Gift>();
							for(int i=0;i<giftArray.length();i++)
							{
								giftList.add(RewardJsonParser.parseGift(giftArray.getJSONObject(i)));							
							}
						}
						result.setGifts(giftList);
						// reward_id and present_coins are read through JSONUtil, so how a missing
						// key is handled depends on that helper, not on org.json.
						result.setReward_id(JSONUtil.getInt(data, "reward_id"));
						result.setPresent_coins(JSONUtil.getInt(data, "present_coins"));
						
					}catch(JSONException e){
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return result;
			}
		});
	}
	
	/**
	 * 打赏作品(有银票)
	 * @param book_id
	 * @param coins 实际打赏的书币数量
	 * @param silverdeduct 抵扣的银币
	 * @param num 打赏道具的数量
	 * @param timestamp 时间戳
	 * @param random 随机字符串
	 * @param sign 验证字符串
	 * @return
	 * @throws ErrorMsgException
	 */
	public RewardResult rewardBook(String book_id, int propId, int coins, int silverdeduct, int num, long timestamp,
			String random, String sign) throws ErrorMsgException {
		// Same path as the shorter rewardBook overload; this overload adds silver_deduct and num
		// to the POST body.
		String action = String.format("https://i.lordalio.com/reward/book/%1$s/%2$s.json", book_id, propId);

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("coins", String.valueOf(coins));
		// silverdeduct is the silver deducted from the price and num is how many props are given;
		// both go out in decimal form, so 3 props become "3".
		params.put("silver_deduct", String.valueOf(silverdeduct));
		params.put("num", String.valueOf(num));
		params.put("timestamp", String.valueOf(timestamp));
		params.put("random", random);
		params.put("sign", sign);
		
		requestWrapper.setParams(params);

		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<RewardResult>() {
			@Override
			public RewardResult parseJson(JSONObject data) throws ErrorMsgException {
				RewardResult result = null;
				if(data!=null)
				{
					result = new RewardResult();
					
					List<Gift> giftList=null;
					try{
						// Parsed the same way as the other rewardBook, except that income_help_txt
						// is read as well.
						JSONArray giftArray = data.getJSONArray("gifts");
						if(giftArray!=null)
						{
							giftList = new ArrayList<Gift>();
							for(int i=0;i<giftArray.length();i++)
							{
								giftList.add(RewardJsonParser.parseGift(giftArray.getJSONObject(i)));							
							}
						}
						result.setGifts(giftList);
						result.setReward_id(JSONUtil.getInt(data, "reward_id"));
						result.setPresent_coins(JSONUtil.getInt(data, "present_coins"));
						// This is the only reward result in this class that carries
						// income_help_txt; the other reward and summon calls leave it unset.
						result.setIncome_help_txt(JSONUtil.getString(data, "income_help_txt"));
					}catch(JSONException e){
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return result;
			}
		});
	}
	
	/**
	 * 领取打赏人节日红包
	 * @param book_id
	 * @param rewardId
	 * @throws ErrorMsgException
	 */
	public void getPresentCoins(String book_id, int rewardId) throws ErrorMsgException {
		// The path takes the book id and then the reward id, for example book "123" and reward 88
		// give a path ending in 123/88.json. The reward id is the reward_id returned by a reward
		// call.
		String action = String.format("https://i.lordalio.com/book/rewards/holiday/%1$s/%2$s.json", book_id, rewardId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);

		// The request goes through isServerResponseOK instead of simpleJsonRequest, so no response
		// fields are parsed here.
		isServerResponseOK(requestWrapper);
	}
	
	
	/**
	 * 获得书籍打赏的总汇总
	 * @param book_id
	 * @return
	 * @throws ErrorMsgException
	 */
	public BookRewardsSummary getBookRewardsSummary(String book_id) throws ErrorMsgException {
		String action = String.format("http://i.lordalio.com/book/rewards/summary/%1$s.json", book_id);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);

		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<BookRewardsSummary>() {
			@Override
			public BookRewardsSummary parseJson(JSONObject data) throws ErrorMsgException {
				BookRewardsSummary result = new BookRewardsSummary();
				try {
					// coins and pumpkin_total are read with getLong, so a summary missing either
					// one fails as a whole.
					result.setCoins(data.getLong("coins"));
					result.setPumpkin(data.getLong("pumpkin_total"));
					
					// top_gifts and top_contributors are required arrays, because getJSONArray
					// throws when they are missing.
					JSONArray giftsJSONArray = data.getJSONArray("top_gifts");
					if (giftsJSONArray != null) {
						List<RewardGift> list = new ArrayList<RewardGift>();
						for (int i = 0; i < giftsJSONArray.length(); i++) {
							list.add(RewardJsonParser.parserRewardGift(giftsJSONArray.getJSONObject(i)));
						}
						result.setTopGifts(list);
					}
					JSONArray contributorsJSONArray = data.getJSONArray("top_contributors");
					if (contributorsJSONArray != null) {
						List<RewardContributor> list = new ArrayList<RewardContributor>();
						for (int i = 0; i < contributorsJSONArray.length(); i++) {
							list.add(RewardJsonParser.parseRewardContributor(contributorsJSONArray.getJSONObject(i)));
						}
						result.setTopContributors(list);
					}

					// top_pumpkin and top_rewards are optional: when one is missing or null its
					// setter is never called, so that list stays at the bean's default.
					if(!data.isNull("top_pumpkin")) {
						JSONArray top_pumpkinArray = data.getJSONArray("top_pumpkin");
						if (top_pumpkinArray != null) {
							List<PumpkinContributor> list = new ArrayList<PumpkinContributor>();
							for (int i = 0; i < top_pumpkinArray.length(); i++) {
								list.add(RewardJsonParser.parsePumpkinContributor(top_pumpkinArray.getJSONObject(i)));
							}
							result.setTopPumpkinContributors(list);
						}
					}
					
					if(!data.isNull("top_rewards")) {
						JSONArray rewards_array = data.getJSONArray("top_rewards");
						if (rewards_array != null) {
							List<BookReward> list = new ArrayList<BookReward>();
							for (int i = 0; i < rewards_array.length(); i++) {
								list.add(RewardJsonParser.parseBookReward(rewards_array.getJSONObject(i)));
							}
							result.setTopRewards(list);
						}
					}
					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
			}
		});
	}
	
	/**
	 * 对于书籍的打赏道具,玩法列表
	 * @param bookId
	 * @param propid 种类ID
	 * @param gift_id
	 * @return
	 * @throws ErrorMsgException
	 */
	public SummonGift getBookRewardSummonGifts(String bookId,String propid,String gift_id) throws ErrorMsgException {
		// The book id and prop id form the path, and gift_id goes as a separate parameter. No HTTP
		// method is set, so the wrapper's default applies.
		String action = String.format("http://i.lordalio.com/reward/summon/panel/%1$s/%2$s.json", bookId,propid);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("gift_id",gift_id);
		requestWrapper.setParams(paras);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<SummonGift>() {
			@Override
			public SummonGift parseJson(JSONObject data)
					throws ErrorMsgException {
				SummonGift summonGift = new SummonGift();
				try {
					// The token is required even when no prop is present; a missing token turns
					// the whole call into a parse error.
					summonGift.setToken(data.getString("token"));
					// When "prop" is absent the SummonGift keeps only the token and its default
					// field values. When it is present, every field below is required, and any one
					// that is missing throws.
					if (!data.isNull("prop")) {
						JSONObject prop = data.getJSONObject("prop");
						summonGift.setOriginalCoins(prop.getInt("original_coins"));
						summonGift.setCategory(prop.getInt("category"));
						summonGift.setName(prop.getString("name"));
						summonGift.setSummonCoins(prop.getInt("summon_coins"));
						summonGift.setIconUrl(prop.getString("icon_url"));
						summonGift.setCoins(prop.getInt("coins"));
						summonGift.setCategoryStr(prop.getString("category_str"));
						summonGift.setPromotionName(prop.getString("promotion_name"));
						summonGift.setPropType(prop.getInt("prop_type"));
						summonGift.setId(prop.getInt("id"));
						// silver_deduct_rate is the only fractional field, read with getDouble;
						// the other numeric fields are read as int.
						summonGift.setSilverDeductRate(prop.getDouble("silver_deduct_rate"));
						summonGift.setStyleID(prop.getInt("style_id"));
						summonGift.setGiftid(prop.getInt("gift_id"));
					}
					return summonGift;

				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
			}
		});
	}
	
	
	/**
	 * 召唤互动类道具
	 * @param book_id
	 * @param coins 打赏的书币数量
	 * @param timestamp 时间戳
	 * @param random 随机字符串
	 * @param sign 验证字符串
	 * @return
	 * @throws ErrorMsgException
	 */
	public RewardResult summonGift(String book_id, int propId, int coins, long timestamp,
			String random, String sign,String gift_id) throws ErrorMsgException {
		// The summon path uses the same book-id and prop-id layout as rewardBook, under the summon
		// resource.
		String action = String.format("https://i.lordalio.com/reward/summon/%1$s/%2$s.json", book_id, propId);

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("coins", String.valueOf(coins));
		params.put("timestamp", String.valueOf(timestamp));
		params.put("random", random);
		params.put("sign", sign);
		// gift_id is sent with the signed fields; it matches the gift_id that
		// getBookRewardSummonGifts used to fetch the panel.
		params.put("gift_id", gift_id);
		
		requestWrapper.setParams(params);

		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<RewardResult>() {
			@Override
			public RewardResult parseJson(JSONObject data) throws ErrorMsgException {
				RewardResult result = null;
				if(data!=null)
				{
					result = new RewardResult();
					
					List<Gift> giftList=null;
					try{
						// The summon reply is parsed like a plain reward reply into a
						// RewardResult: gifts is required, and income_help_txt is not read.
						JSONArray giftArray = data.getJSONArray("gifts");
						if(giftArray!=null)
						{
							giftList = new ArrayList<Gift>();
							for(int i=0;i<giftArray.length();i++)
							{
								giftList.add(RewardJsonParser.parseGift(giftArray.getJSONObject(i)));							
							}
						}
						result.setGifts(giftList);
						result.setReward_id(JSONUtil.getInt(data, "reward_id"));
						result.setPresent_coins(JSONUtil.getInt(data, "present_coins"));
						
					}catch(JSONException e){
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return result;
			}
		});
	}
	
	/**
	 * 获取书籍详情页前几份礼物信息
	 * 
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException
	 */
	public BookRewardGifts getBookRewardGiftsOfFirstPage(String bookId) throws ErrorMsgException {

		// A single request returns this first page of gifts; it has no offset or count parameters,
		// unlike getBookRewardGifts.
		String action = String.format("http://i.lordalio.com/book/rewards/category/gifts_with_count/%1$s.json", bookId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);

		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<BookRewardGifts>() {
			@Override
			public BookRewardGifts parseJson(JSONObject data) throws ErrorMsgException {
				BookRewardGifts bookRewardGifts = new BookRewardGifts();
				try {
					// When "gifts" is missing or null, neither the gift list nor the coin total is
					// set on the result.
					if (!data.isNull("gifts")) {
						JSONArray giftsJsonArray = data.getJSONArray("gifts");
						// Running total of coins over all gifts in the reply. For example, gifts
						// worth 10 and 25 coins give setCoins(35); an empty array gives 0.
						int allGiftbalanceCoins = 0;
						if (giftsJsonArray != null) {
							ArrayList<BookRewardGift> bookRewardGiftList = new ArrayList<BookRewardGift>();
							// The list is attached before it is filled, so the result refers to
							// the same list object that the loop fills.
							bookRewardGifts.setGifts(bookRewardGiftList);
							for (int i = 0; i < giftsJsonArray.length(); i++) {
								BookRewardGift rewardGift = RewardJsonParser.parseBookRewardGift(giftsJsonArray.getJSONObject(i));
								bookRewardGiftList.add(rewardGift);
								allGiftbalanceCoins += rewardGift.getCoins();
							}
						}
						bookRewardGifts.setCoins(allGiftbalanceCoins);
					}
					
					if (!data.isNull("book_info")) {
						JSONObject bookObj = data.getJSONObject("book_info");
						// book_info is optional; when present it is parsed into a tag book,
						// otherwise that field keeps its default.
						bookRewardGifts.setTagBook(BookJsonParser.parseTagBook(bookObj));
					}
					return bookRewardGifts;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
			}
		});
	}


	/**
	 * 获取书籍的打赏礼物列表
	 * 
	 * @param book_id
	 * @return
	 * @throws ErrorMsgException
	 */
	public RewardContributorGift getBookRewardGifts(String book_id, int offset, int count) throws ErrorMsgException {
		// offset and count are sent as query parameters and also read back from the reply, so the
		// page returned reflects what the server applied.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		String action = String.format("http://i.lordalio.com/book/rewards/gifts/%1$s.json", book_id);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<RewardContributorGift>() {
			@Override
			public RewardContributorGift parseJson(JSONObject data) throws ErrorMsgException {
				RewardContributorGift result = new RewardContributorGift();
				try {
					// has_more, offset and count are required; a reply missing any of them fails
					// before the gift list is read.
					result.setHasMore(data.getBoolean("has_more"));
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					JSONArray rewardsJsonArray = data.getJSONArray("gifts");
					if (rewardsJsonArray != null) {
						ArrayList<RewardGift> list = new ArrayList<RewardGift>();
						for (int i = 0; i < rewardsJsonArray.length(); i++) {
							list.add(RewardJsonParser.parserRewardGift(rewardsJsonArray.getJSONObject(i)));
						}
						result.setGiftList(list);
					}

					if (!data.isNull("user_tag")) {
						JSONObject userJsonObj = data.getJSONObject("user_tag");
						result.setUserInfo(UserJsonParser.parseTagUser(userJsonObj));
						
						// The user's coin total is read from inside the user_tag object, not from
						// the top level, and only when user_tag is present.
						result.setCoins(userJsonObj.getInt("coins"));
					}

					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
			}
		});
	}
	
	/**
	 * 获得书籍打赏的打赏贡献者
	 * @param book_id
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public RewardContributorRank getBookRewardContributors(String book_id, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		String action = String.format("http://i.lordalio.com/book/rewards/contributors/%1$s.json", book_id);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<RewardContributorRank>() {
			@Override
			public RewardContributorRank parseJson(JSONObject data) throws ErrorMsgException {
				// The whole reply is handed to RewardJsonParser, so missing fields are handled
				// there rather than by a local try block.
				return RewardJsonParser.parseRewardContributorRank(data);
			}
		});
	}
	/**
	 * 获取南瓜榜贡献者，贡献者南瓜排序
	 * @param bookId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public PumpkinContributorRank getBookPumpkinContributors(String bookId, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		// Same paging as the reward contributors, but the ranking is ordered by pumpkins and read
		// from the pumpkin resource.
		String action = String.format("http://i.lordalio.com/book/pumpkin/contributors/%1$s.json", bookId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<PumpkinContributorRank>() {
			@Override
			public PumpkinContributorRank parseJson(JSONObject data) throws ErrorMsgException {
				return RewardJsonParser.parsePumpkinContributorRank(data);
			}
		});
	}
	/**
	 * 获得排行帮主打赏过的礼物
	 * @param book_id
	 * @param userId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public RewardContributorGift getBookRewardContributorGifts(String book_id, long userId, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		// The book id and then the contributor's user id form the path, for example book "123" and
		// user 42 give a path ending in 123/42.json.
		String action = String.format("http://i.lordalio.com/book/rewards/contributor/gifts/%1$s/%2$s.json", book_id, userId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<RewardContributorGift>() {
			@Override
			public RewardContributorGift parseJson(JSONObject data) throws ErrorMsgException {
				RewardContributorGift result = new RewardContributorGift();
				try {
					result.setHasMore(data.getBoolean("has_more"));
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					JSONArray rewardsJsonArray = data.getJSONArray("gifts");
					if (rewardsJsonArray != null) {
						ArrayList<RewardGift> list = new ArrayList<RewardGift>();
						for (int i = 0; i < rewardsJsonArray.length(); i++) {
							list.add(RewardJsonParser.parserRewardGift(rewardsJsonArray.getJSONObject(i)));
						}
						result.setGiftList(list);
					}

					if (!data.isNull("user_tag")) {
						// Parsed the same way as getBookRewardGifts: the tag user and the user's
						// coins both come from the user_tag object.
						result.setUserInfo(UserJsonParser.parseTagUser(data.getJSONObject("user_tag")));
						result.setCoins(data.getJSONObject("user_tag").getInt("coins"));
					}

					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
			}
		});
	}
	
	/**
	 * 获取书籍打赏记录列表
	 * @param book_id
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<BookReward> getBookRewardDetails(String book_id, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		// This list request carries paging parameters and uses the default HTTP method.
		String action = String.format("https://i.lordalio.com/book/rewards/list/%1$s.json", book_id);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);

		requestWrapper.setParams(params);

		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<BookReward>>() {
			@Override
			public Pagination<BookReward> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<BookReward> result = new Pagination<BookReward>();
				// Logs the full raw reply at debug level under the "reward list:" tag before any
				// field is read.
				Log.d("reward list:", data.toString());
				try {
					result.setHasMore(data.getBoolean("has_more"));
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					// Rewards are read from "rewards", not "gifts", and each entry is parsed with
					// the same parseBookReward used for the summary's top_rewards.
					JSONArray rewardsJsonArray = data.getJSONArray("rewards");
					if (rewardsJsonArray != null) {
						List<BookReward> list = new ArrayList<BookReward>();
						for (int i = 0; i < rewardsJsonArray.length(); i++) {
							list.add(RewardJsonParser.parseBookReward(rewardsJsonArray.getJSONObject(i)));
						}
						result.setDataset(list);
					}
					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
			}
		});
	}

	/**
	 * 获取用户资产账户汇总信息
	 * 
	 * @param userId
	 * @return
	 * @throws ErrorMsgException
	 */
	public Account getUserAssetSummary(long userId) throws ErrorMsgException {
		// The user id is formatted with %s, so a long such as 42 appears as 42 in the path.
		String action = String.format("https://i.lordalio.com/asset/user/summary/%1$s.json", userId);

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Account>() {
			@Override
			public Account parseJson(JSONObject data) throws ErrorMsgException {
				// The locally stored account is read first; the reply only updates its balance
				// fields and builds no new Account.
				Account currentUser = AccountManager.getInstance().readAccount();
				try {
					// coins_balance and rmb_balance are required and throw when missing, while
					// silver_total and silver_dot_status use opt calls and fall back to 0.
					long coinsBalance = data.getLong("coins_balance");
					long rmbBalance = data.getLong("rmb_balance");
					long silver_total = data.optLong("silver_total");
					int silver_dot_status = data.optInt("silver_dot_status");
					// With no stored account the balances are parsed but dropped, and the method
					// returns null. With an account, the updated copy is saved through
					// AccountManager and then returned.
					if (currentUser != null) {
						currentUser.setCoinBalance(coinsBalance);
						currentUser.setRmbBalance(rmbBalance);
						currentUser.setSilver_total(silver_total);
						currentUser.setSilver_dot_status(silver_dot_status);
						AccountManager.getInstance().saveAccount(currentUser);
					}
					return currentUser;

				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
			}
		});
	}

	/**
	 * 用户充值首页信息
	 * 
	 * @param userId
	 * @return 汇总信息,配置文件,图标
	 * @throws ErrorMsgException
	 */
	public UserCoins getUserCoinsIndexData(long userId) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		// platform is fixed to "android", and the parser below reads the matching
		// android_charge_config block.
		params.put("platform", "android");
		String action = String.format("https://i.lordalio.com/asset/user/coins/%1$s.json", userId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);

		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<UserCoins>() {
			@Override
			public UserCoins parseJson(JSONObject data) throws ErrorMsgException {
				UserCoins result = new UserCoins();
				try {
					result.setCoins(data.getLong("coins"));
					// android_charge_config is required: getJSONObject throws when it is absent,
					// and that fails the whole request.
					result.setChargeConfig(RewardJsonParser.parseCoinChargeConfig(data.getJSONObject("android_charge_config")));
					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
			}
		});
	}

	/**
	 * 获取书币交易记录
	 * 
	 * @param userId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<CoinsJournalRecord> getCoinsJournalRecord(long userId, int offset, int count) throws ErrorMsgException {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		// The user id goes in the path and offset and count go as parameters, giving one page of
		// coin journal records.
		String action = String.format("https://i.lordalio.com/asset/user/coins/records/%1$s.json", userId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);

		requestWrapper.setParams(params);

		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<CoinsJournalRecord>>() {
			@Override
			public Pagination<CoinsJournalRecord> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<CoinsJournalRecord> result = new Pagination<CoinsJournalRecord>();
				try {
					result.setHasMore(data.getBoolean("has_more"));
					result.setOffset(data.getInt("offset"));
					result.setCount(data.getInt("count"));
					// "records" is required; every entry goes through parseCoinsJournalRecord and
					// the result becomes the page's dataset.
					JSONArray recordsJsonArray = data.getJSONArray("records");
					if (recordsJsonArray != null) {
						List<CoinsJournalRecord> list = new ArrayList<CoinsJournalRecord>();
						for (int i = 0; i < recordsJsonArray.length(); i++) {
							list.add(RewardJsonParser.parseCoinsJournalRecord(recordsJsonArray.getJSONObject(i)));
						}
						result.setDataset(list);
					}
					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
			}
		});
	}

	/**
	 * 创建充值订单并获得所选支付渠道所需要的签名串
	 * 
	 * @param userId
	 * @param channel
	 *            alipay_app wechat_app tenpay_app
	 * @param productId
	 *            产品读取订单内容中返回的内容
	 * @return
	 * @throws ErrorMsgException
	 */
	public String getOrderCreateSign(String userId, String channel, String productId) throws ErrorMsgException {

		// platform, channel and product_id are POSTed together; per the comment above, channel is
		// one of alipay_app, wechat_app or tenpay_app.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("channel", channel);
		params.put("product_id", productId);
		String action = String.format("https://i.lordalio.com/asset/chargeorder/create/%1$s.json", userId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);

		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {

				// Returns the field named after the requested channel; for "wechat_app" that is
				// data.optString("wechat_app"). optString returns "" for a missing key, and a
				// channel outside the three known names also gives "".
				return "alipay_app".equals(channel) ? data.optString("alipay_app") : 
					"wechat_app".equals(channel) ? data.optString("wechat_app") : 
					"tenpay_app".equals(channel) ? data.optString("tenpay_app") : "";
			}
		});
	}

	/**
	 * 获取充值订单结果
	 * 
	 * @param channel
	 * @param query
	 * @return
	 * @throws ErrorMsgException
	 */
	public String getChargeResult(String channel, String query) throws ErrorMsgException {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channel", channel);
		params.put("query", query);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// This path is fixed; the order is picked out only by the channel and query parameters.
		requestWrapper.setAction("https://i.lordalio.com/asset/user/charge/result.json");
		requestWrapper.setParams(params);

		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException {

				// The reply is not parsed; the whole data object is returned as a JSON string, and
				// the caller reads the result fields from it.
				return data.toString();
			}
		});
	}

	/**
	 * 获取书籍打赏的记录明细
	 * 
	 * @param rewardIncomeId
	 * @return
	 * @throws ErrorMsgException
	 */
	public RewardIncome getRewardIncome(int rewardIncomeId) throws ErrorMsgException {
		String action;
		// The income id is the only path parameter, so id 7 gives a path ending in 7.json.
		action = String.format("https://i.lordalio.com/asset/user/trade/detail/reward/book/%1$s.json", rewardIncomeId);

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<RewardIncome>() {
			@Override
			public RewardIncome parseJson(JSONObject data) throws ErrorMsgException {
				RewardIncome rewardIncome = null;
				// A missing or null book_reward_income_info returns null instead of throwing, so
				// callers must handle a null income.
				if (!data.isNull("book_reward_income_info")) {
					try {
						rewardIncome = RewardJsonParser.parseRewardIncome(data.getJSONObject("book_reward_income_info"));
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return rewardIncome;
			}
		});
	}

	/**
	 * 获取书籍奖励记录的记录明细
	 * 
	 * @param awardIncomeId
	 * @return
	 * @throws ErrorMsgException
	 */
	public AwardIncome getAwardIncome(int awardIncomeId) throws ErrorMsgException {
		String action;
		action = String.format("https://i.lordalio.com/asset/user/trade/detail/award/%1$s.json", awardIncomeId);

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<AwardIncome>() {
			@Override
			public AwardIncome parseJson(JSONObject data) throws ErrorMsgException {
				AwardIncome awardIncome = null;
				// Like getRewardIncome, a missing or null award_info gives a null result rather
				// than a parse error.
				if (!data.isNull("award_info")) {
					try {
						awardIncome = RewardJsonParser.parseAwardIncome(data.getJSONObject("award_info"));
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return awardIncome;
			}
		});
	}

	/**
	 * 获取守护的收益记录明细
	 * 
	 * @param guardIncomeId
	 * @return
	 * @throws ErrorMsgException
	 */
	public GuardIncome getGuardIncome(int guardIncomeId) throws ErrorMsgException {
		String action = String.format("https://i.lordalio.com/asset/user/trade/detail/guard/book/%1$s.json", guardIncomeId);

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<GuardIncome>() {
			@Override
			public GuardIncome parseJson(JSONObject data) throws ErrorMsgException {
				GuardIncome rewardIncome = null;
				// book_guard_income_info is optional; when it is absent the method returns null,
				// and parseGuardIncome runs only when it is present.
				if (!data.isNull("book_guard_income_info")) {
					try {
						rewardIncome = RewardJsonParser.parseGuardIncome(data.getJSONObject("book_guard_income_info"));
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return rewardIncome;
			}
		});
	}

	/**
	 * 根据用户资产交易账户获取收益记录
	 * 
	 * @param userId
	 * @param type
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<AssetJournalRecord> getAssetJournalRecords(long userId, String type, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		// The type comes before the user id in the path, for example type "reward" and user 42
		// give records/reward/42.json.
		String action = String.format("https://i.lordalio.com/asset/user/trade/records/%1$s/%2$s.json", type, userId);

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);

		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<AssetJournalRecord>>() {
			@Override
			public Pagination<AssetJournalRecord> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<AssetJournalRecord> pagination = new Pagination<AssetJournalRecord>();
				try {
					// Paging fields are read through JSONUtil here, not through data.getBoolean
					// and getInt as in the other paged calls, so a missing key is handled by that
					// helper.
					pagination.setHasMore(JSONUtil.getBoolean(data, "has_more"));
					pagination.setOffset(JSONUtil.getInt(data, "offset"));
					pagination.setCount(JSONUtil.getInt(data, "count"));

					// The record list is always set on the page, so an empty "records" array
					// yields an empty dataset rather than null.
					ArrayList<AssetJournalRecord> recordList = new ArrayList<AssetJournalRecord>();
					JSONArray recordsJSONArray = data.getJSONArray("records");
					if (recordsJSONArray != null) {
						for (int i = 0; i < recordsJSONArray.length(); i++) {
							AssetJournalRecord assetJournalRecord = RewardJsonParser.parseAssetJournalRecord(recordsJSONArray.getJSONObject(i));
							recordList.add(assetJournalRecord);
						}
					}
					pagination.setDataset(recordList);
					return pagination;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}

			}
		});
	}

	
	/**
	 * 获取用户等级数据
	 * @param userID
	 * @return
	 * @throws ErrorMsgException
	 */
	public UserLevelGeneral getUserLevelGeneral(long userID) throws ErrorMsgException {
		// The level data goes straight to RewardJsonParser.parseUserLevelGeneral with no local
		// parsing or error mapping.
		String action = String.format("http://i.lordalio.com/user/levels/%1$s.json", userID);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<UserLevelGeneral>() {
			@Override
			public UserLevelGeneral parseJson(JSONObject data) throws ErrorMsgException {
				return RewardJsonParser.parseUserLevelGeneral(data);
			}
		});
	}
	
	/**
	 * 根据用户ID获得用户的收益信息
	 * @param userId
	 * @return
	 * @throws ErrorMsgException 
	 */
	public UserIncome getUserIncome(long userId) throws ErrorMsgException {
		// The whole reply is parsed by RewardJsonParser.parseUserIncome; this method only builds
		// the path from the user id.
		String action = String.format("https://i.lordalio.com/asset/user/income/%1$s.json", userId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<UserIncome>() {
			@Override
			public UserIncome parseJson(JSONObject data) throws ErrorMsgException {
				return RewardJsonParser.parseUserIncome(data);
			}
		});
	}
	
	/**
	 * 获得这本书被打赏的收益记录
	 * @param bookId
	 * @param page 偏移量
	 * @param size 数量
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<BookRewardIncome> getBookRewardIncome(int bookId, int page, int size) throws ErrorMsgException {
		String action = String.format("https://i.lordalio.com/book/reward/incomes/%1$s.json", bookId);
		HashMap<String, String> params = new HashMap<String, String>();
		// page and size go to the server as offset and count, so the caller passes an offset, not
		// a page number; for example page 20 and size 10 request items from offset 20.
		params.put("offset", String.valueOf(page));
		params.put("count", String.valueOf(size));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<BookRewardIncome>>() {
			@Override
			public Pagination<BookRewardIncome> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<BookRewardIncome> pagination = new Pagination<BookRewardIncome>();
				try {
					pagination.setHasMore(JSONUtil.getBoolean(data, "has_more"));
					pagination.setOffset(JSONUtil.getInt(data, "offset"));
					pagination.setCount(JSONUtil.getInt(data, "count"));

					ArrayList<BookRewardIncome> recordList = new ArrayList<BookRewardIncome>();
					// The entries come from "incomes". As in getAssetJournalRecords, the list is
					// always attached, so an empty array gives an empty dataset.
					JSONArray recordsJSONArray = data.getJSONArray("incomes");
					if (recordsJSONArray != null) {
						for (int i = 0; i < recordsJSONArray.length(); i++) {
							BookRewardIncome incomes = RewardJsonParser.parseBookRewardIncome(recordsJSONArray.getJSONObject(i));
							recordList.add(incomes);
						}
					}
					pagination.setDataset(recordList);
					return pagination;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
			}
		});
	}
}
