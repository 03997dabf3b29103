/*
 * Wraps the server's reward, gift, income and asset endpoints behind one shared RewardApi object.
 * Each request method builds a ServerRequestWrapper, formats its URL path from the arguments, and
 * adds offset/count query values or signed POST parameters where needed. It then passes the
 * request to the inherited requestObject, or requestSuccess, with an anonymous DataMapper whose
 * parse turns the returned JSONObject into a bean. Where a mapper reads JSON itself, any
 * JSONException becomes an ErrorMsgException with one fixed message, so callers handle one
 * exception type. Two mappers also write outside their result: the reward panel token goes to
 * AppPrefs, and account balances go to AccountManager.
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
import com.lordalio.content.bean.incom.SubscriptIncome;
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
import com.lordalio.content.bean.reward.UserLevelGeneral;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.BookParser;
import com.lordalio.content.json.RewardJsonParser;
import com.lordalio.content.json.UserJsonParser;
import com.lordalio.content.session.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no instance fields and builds a fresh request on every call, so one instance can serve
 * all callers; only the panel and account mappers touch shared state elsewhere.
 */
public class RewardApi extends ApiRequestBase {
	
	/**
	 * Set lazily by getInstance; because the field is public and not final, code outside this
	 * class can also read or overwrite it.
	 */
	public static RewardApi instance = null;
	/**
	 * Private so that new instances come only through getInstance.
	 */
	private RewardApi() {
		
	}
	
	public static RewardApi getInstance() {
		// The first check skips the lock once the instance exists; the second, made under the
		// class lock, stops two threads that both saw null from each creating an instance.
		if(null == instance) {
			synchronized (RewardApi.class) {
				if(null == instance) {
					instance = new RewardApi();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取打赏概要信息
	 * @param bookId	书的id
	 * @return
	 * @throws ErrorMsgException
	 */
	public BookRewardsSummary getBookRewardsSummary(String bookId) throws ErrorMsgException {
		// %1$s inserts bookId unchanged into the path, so bookId "42" gives a path ending in
		// /summary/42.json.
		String action = String.format("https://i.lordalio.com/book/rewards/summary/%1$s.json", bookId);
        ServerRequestWrapper request = new ServerRequestWrapper();
        request.setAction(action);
        
        // No HTTP method is set here, unlike the POST calls in rewardBook and createChargeOrder,
        // so the wrapper's default applies.
        return requestObject(request, new DataMapper<BookRewardsSummary>() {
			@Override
			public BookRewardsSummary parse(JSONObject data)
					throws ErrorMsgException {
				BookRewardsSummary rewardsSummary = new BookRewardsSummary();
				try {
					// coins and pumpkin_total are required: getLong throws JSONException when
					// either is missing, the catch turns that into ErrorMsgException, and no
					// partial summary is returned.
					rewardsSummary.setCoins(data.getLong("coins"));
					rewardsSummary.setPumpkin(data.getLong("pumpkin_total"));
					// top_gifts and top_contributors are read with getJSONArray, so if either is
					// missing the whole parse fails; top_pumpkin and top_rewards below are guarded
					// by isNull and are left unset when absent.
					JSONArray array = data.getJSONArray("top_gifts");
					if(array != null) {
						List<RewardGift> giftList = new ArrayList<RewardGift> ();
						for(int i=0; i<array.length(); i++) {
							// Entries are parsed one by one and kept in server order, so list
							// index 0 matches the first array element.
							giftList.add(RewardJsonParser.parseRewardGift(array.getJSONObject(i)));
						}
						rewardsSummary.setTopGifts(giftList);
					}
					
					array = data.getJSONArray("top_contributors");
					if(array != null) {
						List<RewardContributor> contributorList = new ArrayList<RewardContributor> ();
						for(int i = 0; i < array.length(); i++) {
							contributorList.add(RewardJsonParser.parseRewardContributor(array.getJSONObject(i)));
						}
						rewardsSummary.setTopContributors(contributorList);
					}
					
					// isNull is true both for a missing key and for an explicit JSON null, so both
					// cases skip the pumpkin list.
					if(!data.isNull("top_pumpkin")){
						array = data.getJSONArray("top_pumpkin");
						if(array != null) {
							List<PumpkinContributor> pumpkinContributors = new ArrayList<PumpkinContributor>();
							for(int i=0;i<array.length();i++) {
								pumpkinContributors.add(RewardJsonParser.parsePumpkinContributor(array.getJSONObject(i)));
							}
							rewardsSummary.setTopPumpkinContributors(pumpkinContributors);
						}
					}
					
					if(!data.isNull("top_rewards")) {
						JSONArray topRewards = data.getJSONArray("top_rewards");
						if(topRewards != null){
							List<BookReward> bookRewards = new ArrayList<BookReward>();
							for(int i=0;i<topRewards.length();i++) {
								bookRewards.add(RewardJsonParser.parseBookReward(topRewards.getJSONObject(i)));
							}
							rewardsSummary.setTopRewards(bookRewards);
						}
					}
				} catch (JSONException e) {
					// The JSONException is dropped and only this fixed message reaches the caller,
					// so the failing key cannot be recovered from it.
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				return rewardsSummary;
			}
		});
	}
	
	/**
	 * 获取打赏礼品列表
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException
	 */
	public RewardPannel getRewardPannel(String bookId) throws ErrorMsgException {
		String action = String.format("https://i.lordalio.com/reward/panel/%1$s.json", bookId);
        ServerRequestWrapper request = new ServerRequestWrapper();
        request.setAction(action);
        
        return requestObject(request, new DataMapper<RewardPannel>() {
			@Override
			public RewardPannel parse(JSONObject data)
					throws ErrorMsgException {
				RewardPannel rewardPannel = new RewardPannel();
				try {
					// A missing or null pumpkin_info yields an empty PumpkinInfo instead of null,
					// so the panel always carries a pumpkin object on success.
					if(!data.isNull("pumpkin_info")) {
						rewardPannel.setPumpkin_info(RewardJsonParser.parsePumpkinInfo(data.getJSONObject("pumpkin_info")));
					} else {
						rewardPannel.setPumpkin_info(new PumpkinInfo());
					}
					// The list is set even when props is an empty array, giving the panel an empty
					// list rather than none.
					List<Props> list = new ArrayList<Props>();
					JSONArray array = data.getJSONArray("props");
					if(array != null) {
						for(int i=0; i<array.length(); i++) {
							list.add(RewardJsonParser.parseProps(array.getJSONObject(i)));
						}
					}
					rewardPannel.setProps(list);
					// The token is set only when JSONUtil returns non-null; without one, the panel
					// keeps no token and the value already saved in AppPrefs stays as it was.
					String token = JSONUtil.getString(data, "token");
					if(token != null){
						rewardPannel.setToken(token);
						// Saving the token to AppPrefs keeps it after this panel object is gone;
						// each newer panel carrying a token overwrites the previous one.
						AppPrefs.getInstance().setRewardPropsToken(token);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				return rewardPannel;
			}
		});
	}
	
	/**
	 * 获取打赏收益信息
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException
	 */
	public RewardIncome getRewardIncome(int bookId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
        // bookId is an int and %1$s formats it in decimal, so 7 gives a path ending in
        // /reward/book/7.json.
        String action = String.format("https://i.lordalio.com/asset/user/trade/detail/reward/book/%1$s.json", bookId);
        request.setAction(action);
        return requestObject(request, new DataMapper<RewardIncome>() {
			@Override
			public RewardIncome parse(JSONObject data)
					throws ErrorMsgException {
				// Starts as null and stays null when book_reward_income_info is missing or JSON
				// null, so callers must check for null rather than expect an exception.
				RewardIncome rewardIncome = null;
				if(!data.isNull("book_reward_income_info")) {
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
	 * 获取包月收益信息
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException
	 */
	public SubscriptIncome getSubscriptIncome(int bookId) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
        String action = String.format("https://i.lordalio.com/asset/user/trade/detail/subscript/chapter/%1$s.json", bookId);
        request.setAction(action);
        return requestObject(request, new DataMapper<SubscriptIncome>() {
			@Override
			public SubscriptIncome parse(JSONObject data)
					throws ErrorMsgException {
				// Same pattern as getRewardIncome: null unless subscript_chapter_income_info holds
				// a value, with only a nested-object parse failure mapped to ErrorMsgException.
				SubscriptIncome subscriptIncome = null;
				if(!data.isNull("subscript_chapter_income_info")) {
					try {
						subscriptIncome = RewardJsonParser.parseSubscriptIncome(data.getJSONObject("subscript_chapter_income_info"));
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return subscriptIncome;
			}
		});
	}
	
	/**
	 * 获取打赏贡献榜信息
	 * @param bookId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public RewardContributorRank getRewardContributorRank(String bookId, int offset, int count) throws ErrorMsgException {
		// offset and count travel as string request parameters, not in the path; offset 20 and
		// count 10 are sent as "20" and "10".
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		String action = String.format("https://i.lordalio.com/book/rewards/contributors/%1$s.json", bookId);
        ServerRequestWrapper request = new ServerRequestWrapper();
        request.setAction(action);
        request.setParams(params);
        return requestObject(request, new DataMapper<RewardContributorRank>() {
			@Override
			public RewardContributorRank parse(JSONObject data)
					throws ErrorMsgException {
				// The whole response object goes to the parser, and no JSONException handling is
				// added here.
				return RewardJsonParser.parseRewardContributorRank(data);
			}
		});
	}
	
	public Pagination<BookReward> getBookRewardPage(String bookId, int offset, int count) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		String action = String.format("https://i.lordalio.com/book/rewards/list/%1$s.json", bookId);
        ServerRequestWrapper request = new ServerRequestWrapper();
        request.setAction(action);
        request.setParams(params);
        return requestObject(request, new DataMapper<Pagination<BookReward>> () {
			@Override
			public Pagination<BookReward> parse(JSONObject data)
					throws ErrorMsgException {
				Pagination<BookReward> pagination = new Pagination<BookReward>();
				// Writes the whole response at debug level under the tag "reward list:".
				Log.d("reward list:", data.toString());
				try {
					// has_more, offset and count are taken from the response, not from the request
					// arguments, and all three are required; if any is missing the page fails to
					// parse.
					pagination.setHasMore(data.getBoolean("has_more"));
					pagination.setOffset(data.getInt("offset"));
					pagination.setCount(data.getInt("count"));
					JSONArray rewardArray = data.getJSONArray("rewards");
					if(rewardArray != null) {
						List<BookReward> rewards = new ArrayList<BookReward>();
						for(int i=0; i<rewardArray.length(); i++) {
							rewards.add(RewardJsonParser.parseBookReward(rewardArray.getJSONObject(i)));
						}
						// The dataset is set only after every reward has parsed; one bad element
						// raises ErrorMsgException instead of returning a partial page.
						pagination.setDataset(rewards);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				return pagination;
			}
		});
	}
	
	/**
	 * 赠与作者礼物
	 * @param bookId
	 * @param targetId
	 * @param coins
	 * @param num
	 * @param timestamp
	 * @param random
	 * @param sign
	 * @return
	 * @throws ErrorMsgException
	 */
	public RewardResult rewardBook(String bookId, int targetId, int coins, int silverDeduct, int num, long timestamp, String random, String sign) throws ErrorMsgException {
		// Two path arguments in order, bookId then targetId, so "42" and 3 give a path ending in
		// /reward/book/42/3.json.
		String action = String.format("https://i.lordalio.com/reward/book/%1$s/%2$s.json", bookId, targetId);
		ServerRequestWrapper request = new ServerRequestWrapper();
        request.setAction(action);
        // POST, with the amounts and signature fields sent as parameters below.
        request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
        
        // timestamp, random and sign are passed through unchanged; nothing here computes or checks
        // them against coins, silver_deduct or num, so the caller must supply matching values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("coins", String.valueOf(coins));
        params.put("silver_deduct", String.valueOf(silverDeduct));
        params.put("num", String.valueOf(num));
        params.put("timestamp", String.valueOf(timestamp));
        params.put("random", random);
        params.put("sign", sign);
        request.setParams(params);
        
        
         return requestObject(request, new DataMapper<RewardResult>() {
			@Override
			public RewardResult parse(JSONObject data)
					throws ErrorMsgException {
				RewardResult rr = null;
				// A null data object makes the mapper return null instead of an empty
				// RewardResult.
				if(data != null) {
					rr = new RewardResult();
					try {
						// gifts is required; without it the whole result fails with
						// ErrorMsgException even if reward_id is present.
						JSONArray array = data.getJSONArray("gifts");
						ArrayList<Gift> list = null;
						if(array != null) {
							list = new ArrayList<Gift>();
							for(int i=0; i<array.length(); i++) {
								list.add(RewardJsonParser.parseGift(array.getJSONObject(i)));
							}
						}
						rr.setGifts(list);
						// reward_id, present_coins and income_help_txt are read through JSONUtil,
						// unlike gifts, which uses getJSONArray directly.
						rr.setReward_id(JSONUtil.getInt(data, "reward_id"));
						rr.setPresent_coins(JSONUtil.getInt(data, "present_coins"));
						rr.setIncome_help_txt(JSONUtil.getString(data, "income_help_txt"));
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return rr;
			}
		});
         
	}
	
	/**
	 * 获取充值批单号和支付信息
	 * @param channel
	 * @param productId
	 * @return
	 * @throws ErrorMsgException
	 */
	public String createChargeOrder(String bookId, String channel, String productId) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		// platform is always "android"; channel and product_id come straight from the caller.
		params.put("platform", "android");
		params.put("channel", channel);
		params.put("product_id", productId);
		
		// Although this is a charge order, the book id still forms the path, e.g. "42" gives
		// /asset/chargeorder/create/42.json.
		String action = String.format("https://i.lordalio.com/asset/chargeorder/create/%1$s.json", bookId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		// channel is read inside the anonymous mapper, so the parameter must stay unassigned in
		// this method.
		return requestObject(request, new DataMapper<String> () {
			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				// The mapper returns the response field whose key equals the channel string;
				// optString gives "" for a missing key, so a missing field looks the same as an
				// empty one.
				if("alipay_app".equals(channel)) {
					return data.optString("alipay_app");
				}else if("wechat_app".equals(channel)) {
					return data.optString("wechat_app");
				}else if("tenpay_app".equals(channel)) {
					return data.optString("tenpay_app");
				}else if("huawei_app".equals(channel)) {
					return data.optString("huawei_app");
				}else if("meizu_app".equals(channel)) {
					return data.optString("meizu_app");
				}else if("vivo_app".equals(channel)) {
					return data.optString("vivo_app");
				}else if("oppo_app".equals(channel)) {
					return data.optString("oppo_app");
				}
				// Any channel outside the seven listed keys also yields "", not an exception.
				return "";
			}
		});
	}
	
	/**
	 * 获取护卫收益信息
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException
	 */
	public GuardIncome getGuardIncome(int bookId) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
        // Same null-when-absent pattern as the other income calls, here keyed by
        // book_guard_income_info.
        String action = String.format("https://i.lordalio.com/asset/user/trade/detail/guard/book/%1$s.json", bookId);
        request.setAction(action);
        return requestObject(request, new DataMapper<GuardIncome>() {
			@Override
			public GuardIncome parse(JSONObject data)
					throws ErrorMsgException {
				GuardIncome ggi = null;
				if(!data.isNull("book_guard_income_info")) {
					try {
						ggi = RewardJsonParser.parseGuardIncome(data.getJSONObject("book_guard_income_info"));
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return ggi;
			}
		});
	}
	
	public UserLevelGeneral getUserLevel(long user_id) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		// Built by string concatenation rather than String.format; user_id 5 still gives a path
		// ending in /user/levels/5.json.
		String action = "https://i.lordalio.com/user/levels/"+user_id+".json";
		request.setAction(action);
		// The full response goes to parseUserLevelGeneral, with no JSONException handling added
		// here.
		return requestObject(request, new DataMapper<UserLevelGeneral> () {

			@Override
			public UserLevelGeneral parse(JSONObject data)
					throws ErrorMsgException {
				return RewardJsonParser.parseUserLevelGeneral(data);
			}
		});
	}
	
	/**
	 * bookId and rewardId fill the path in that order, e.g. "42" and 3 give /holiday/42/3.json.
	 */
	public void claimHolidayReward(String bookId, int rewardId) throws ErrorMsgException {
		String action = String.format("https://i.lordalio.com/book/rewards/holiday/%1$s/%2$s.json", bookId, rewardId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		// No mapper is used and any value from requestSuccess is ignored; a failed request reaches
		// the caller only through the declared ErrorMsgException.
		requestSuccess(request);
	}
	
	public AwardIncome getAwardIncome(int chapterId) throws ErrorMsgException {
		// Keyed by chapter id, not book id, and reads award_info, returning null when that key is
		// absent or null.
		String action = String.format("https://i.lordalio.com/asset/user/trade/detail/award/%1$s.json", chapterId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		return requestObject(request, new DataMapper<AwardIncome>() {

			@Override
			public AwardIncome parse(JSONObject data)
					throws ErrorMsgException {
				AwardIncome awardIncome = null;
				if(!data.isNull("award_info")) {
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
	
	public SummonGift getSummonPanel(String bookId, String category, String gift_id) throws ErrorMsgException {
		// category forms part of the path while gift_id goes as a request parameter, so changing
		// category changes the endpoint itself.
		String action = String.format("https://i.lordalio.com/reward/summon/panel/%1$s/%2$s.json", bookId, category);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		Map<String, String> params = new HashMap<String, String>();
		params.put("gift_id", gift_id);
		request.setParams(params);
		return requestObject(request, new DataMapper<SummonGift>() {
			@Override
			public SummonGift parse(JSONObject data)
					throws ErrorMsgException {
				SummonGift summonGift = new SummonGift();
				try {
					// token is required even when no prop comes back; in that case the SummonGift
					// carries only the token.
					summonGift.setToken(data.getString("token"));
					if(!data.isNull("prop")){
						// Once prop is present, every field read below is required, so one missing
						// field, e.g. promotion_name, fails the whole panel.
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
						// silver_deduct_rate is the only fractional field and is read with
						// getDouble; the others are int or String.
						summonGift.setSilverDeductRate(prop.getDouble("silver_deduct_rate"));
						summonGift.setStyleID(prop.getInt("style_id"));
						summonGift.setGiftid(prop.getInt("gift_id"));
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				return summonGift;
			}
		});
	}
	
	public UserIncome getUserIncome(long user_id) throws ErrorMsgException {
		String action = String.format("https://i.lordalio.com/asset/user/income/%1$s.json", user_id);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		return requestObject(request, new DataMapper<UserIncome>() {

			@Override
			public UserIncome parse(JSONObject data)
					throws ErrorMsgException {
				// The full response goes to parseUserIncome without a JSONException handler here.
				return RewardJsonParser.parseUserIncome(data);
			}
		});
	}
	
	/**
	 * 赠送祈愿礼物
	 * @param bookId
	 * @param targetId
	 * @param coins
	 * @param timestamp
	 * @param random
	 * @param sign
	 * @param gift_id
	 * @return
	 * @throws ErrorMsgException
	 */
	public RewardResult summonGift(String bookId, int targetId, int coins, long timestamp, String random, String sign, String gift_id) throws ErrorMsgException {
		// Same path scheme as rewardBook, bookId then targetId, but a separate summon endpoint.
		String action = String.format("https://i.lordalio.com/reward/summon/%1$s/%2$s.json", bookId, targetId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		// Unlike rewardBook, no silver_deduct or num is sent; gift_id is added instead, and
		// timestamp, random and sign again pass through unchanged.
		Map<String, String> params = new HashMap<String, String>();
		params.put("coins", String.valueOf(coins));
		params.put("timestamp", String.valueOf(timestamp));
		params.put("random", random);
		params.put("sign", sign);
		params.put("gift_id", gift_id);
		request.setParams(params);
		return requestObject(request, new DataMapper<RewardResult>() {
			@Override
			public RewardResult parse(JSONObject data)
					throws ErrorMsgException {
				RewardResult rr = null;
				if(data != null) {
					rr = new RewardResult();
					try {
						JSONArray array = data.getJSONArray("gifts");
						ArrayList<Gift> list = null;
						if(array != null) {
							list = new ArrayList<Gift>();
							for(int i=0; i<array.length(); i++) {
								list.add(RewardJsonParser.parseGift(array.getJSONObject(i)));
							}
						}
						rr.setGifts(list);
						rr.setReward_id(JSONUtil.getInt(data, "reward_id"));
						// Only gifts, reward_id and present_coins are read; income_help_txt, which
						// rewardBook reads, stays unset here.
						rr.setPresent_coins(JSONUtil.getInt(data, "present_coins"));
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return rr;
			}
		});
	}
	
	/**
	 * 获取一本书的打赏榜，按礼品分组
	 * @param bookId
	 */
	public BookRewardGifts getBookRewardGifts(String bookId) throws ErrorMsgException {
		String action = String.format("https://i.lordalio.com/book/rewards/category/gifts_with_count/%1$s.json", bookId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		return requestObject(request, new DataMapper<BookRewardGifts>() {

			@Override
			public BookRewardGifts parse(JSONObject data)
					throws ErrorMsgException {
				// Both gifts and book_info are optional; if both are missing or null, an empty
				// BookRewardGifts is returned.
				BookRewardGifts rewardGifts = new BookRewardGifts();
				try {
					if(!data.isNull("gifts")) {
						JSONArray giftArray = data.getJSONArray("gifts");
						// The total is computed on the client: gifts worth 100 and 50 coins give
						// 150. It is stored even for an empty array (0), but stays unset when
						// gifts is missing.
						int coins = 0;
						if(giftArray != null) {
							ArrayList<BookRewardGift> gifts = new ArrayList<BookRewardGift>();
							// The list is attached before it is filled; it is the same reference,
							// so later adds appear in the result, and a parse failure partway
							// still ends in ErrorMsgException.
							rewardGifts.setGifts(gifts);
							for(int i=0;i<giftArray.length();i++) {
								JSONObject gift = giftArray.getJSONObject(i);
								BookRewardGift brGift = RewardJsonParser.parseBookRewardGift(gift);
								gifts.add(brGift);
								coins += brGift.getCoins();
							}
						}
						rewardGifts.setCoins(coins);
					}
					if(!data.isNull("book_info")) {
						// book_info is parsed by BookParser into the tag book only when present
						// and not null.
						rewardGifts.setTagBook(BookParser.parseBasicTagBook(data.getJSONObject("book_info")));
					}
				}catch(JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				return rewardGifts;
			}
		});
	}
	
	/**
	 * 获取南瓜贡献榜
	 * @param bookId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public PumpkinContributorRank getPumpkinContributorRank(String bookId, int offset, int count) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		String action = String.format("https://i.lordalio.com/book/pumpkin/contributors/%1$s.json", bookId);
        ServerRequestWrapper request = new ServerRequestWrapper();
        request.setAction(action);
        request.setParams(params);
        return requestObject(request, new DataMapper<PumpkinContributorRank>() {
			@Override
			public PumpkinContributorRank parse(JSONObject data)
					throws ErrorMsgException {
				// The whole response goes to parsePumpkinContributorRank, with no JSONException
				// handling here.
				return RewardJsonParser.parsePumpkinContributorRank(data);
			}
		});
	}
	
	/**
	 * 获取用户在这本书下打赏的所有礼品列表
	 * @param bookId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public RewardContributorGift getRewardContributorGifts(String bookId, long userId, int offset, int count) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		// bookId and userId fill the path in that order, e.g. "42" and 9 give /gifts/42/9.json.
		String action = String.format("https://i.lordalio.com/book/rewards/contributor/gifts/%1$s/%2$s.json", bookId, userId);
        ServerRequestWrapper request = new ServerRequestWrapper();
        request.setAction(action);
        request.setParams(params);
		return requestObject(request, new DataMapper<RewardContributorGift>() {
			@Override
			public RewardContributorGift parse(JSONObject data)
					throws ErrorMsgException {
				RewardContributorGift contributorGift = new RewardContributorGift();
				try {
					// Paging fields come from the response and are required, as in
					// getBookRewardPage.
					contributorGift.setHasMore(data.getBoolean("has_more"));
					contributorGift.setOffset(data.getInt("offset"));
					contributorGift.setCount(data.getInt("count"));
					JSONArray giftArray = data.getJSONArray("gifts");
					if(giftArray != null) {
						ArrayList<RewardGift> gifts = new ArrayList<RewardGift>();
						for(int i=0;i<giftArray.length();i++){
							RewardGift gift = RewardJsonParser.parseRewardGift(giftArray.getJSONObject(i));
							gifts.add(gift);
						}
						contributorGift.setGiftList(gifts);
					}
					// user_tag is optional, but when present its coins value is required; a
					// user_tag without coins fails the whole parse.
					if(!data.isNull("user_tag")) {
						contributorGift.setUserInfo(UserJsonParser.parseTagUser(data.getJSONObject("user_tag")));
						contributorGift.setCoins(data.getJSONObject("user_tag").getInt("coins"));
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				return contributorGift;
			}
		});
	}
	
	public Account getAccountSummary(long userId) throws ErrorMsgException {
		String action = String.format("https://i.lordalio.com/asset/user/summary/%1$s.json", userId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		return requestObject(request, new DataMapper<Account>() {

			@Override
			public Account parse(JSONObject data)
					throws ErrorMsgException {
				// Updates the account already held by AccountManager instead of building a new
				// one; if none is held, the balances are parsed but the mapper returns null.
				Account account = AccountManager.getInstance().getAccount();
				try {
					// coins_balance and rmb_balance are required, while silver_total and
					// silver_dot_status use opt reads that fall back to 0 when missing.
					long coins_balance = data.getLong("coins_balance");
					long rmb_balance = data.getLong("rmb_balance");
					long silver_total = data.optLong("silver_total");
					int silver_dot_status = data.optInt("silver_dot_status");
					
					if(null != account) {
						account.setCoinBalance(coins_balance);
						account.setRmbBalance(rmb_balance);
						account.setSilver_total(silver_total);
						account.setSilver_dot_status(silver_dot_status);
						// Saving happens only after all four fields are set, so the saved account
						// never mixes old and new balances.
						AccountManager.getInstance().saveAccount(account);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				// Returns the same object AccountManager holds, so later changes made by the
				// caller also change the managed account.
				return account;
			}
		});
	}
	
	public Pagination<CoinsJournalRecord> getCoinsJournal(long userId, int offset, int count) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		String action = String.format("https://i.lordalio.com/asset/user/coins/records/%1$s.json", userId);
        ServerRequestWrapper request = new ServerRequestWrapper();
        request.setAction(action);
        request.setParams(params);
        return requestObject(request, new DataMapper<Pagination<CoinsJournalRecord>> () {

			@Override
			public Pagination<CoinsJournalRecord> parse(JSONObject data)
					throws ErrorMsgException {
				// Paging fields and records are all required here, read with the getX methods.
				Pagination<CoinsJournalRecord> list = new Pagination<CoinsJournalRecord> ();
				try {
					list.setHasMore(data.getBoolean("has_more"));
					list.setOffset(data.getInt("offset"));
					list.setCount(data.getInt("count"));
					JSONArray array = data.getJSONArray("records");
					if(array != null) {
						List<CoinsJournalRecord> recordList = new ArrayList<CoinsJournalRecord> ();
						for(int i=0; i<array.length(); i++) {
							recordList.add(RewardJsonParser.parseCoinsJournalRecord(array.getJSONObject(i)));
						}
						list.setDataset(recordList);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				return list;
			}
		});
	}
	
	public SubscriptIncome getAdIncome(int bookId) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
        String action = String.format("https://i.lordalio.com/asset/user/trade/detail/ad/book/%1$s.json", bookId);
        request.setAction(action);
        return requestObject(request, new DataMapper<SubscriptIncome>() {
			@Override
			public SubscriptIncome parse(JSONObject data)
					throws ErrorMsgException {
				SubscriptIncome subscriptIncome = null;
				// Reads the key book_guard_income_info and parses it with parseSubscriptIncome,
				// returning null when that key is absent or null.
				if(!data.isNull("book_guard_income_info")) {
					try {
						subscriptIncome = RewardJsonParser.parseSubscriptIncome(data.getJSONObject("book_guard_income_info"));
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return subscriptIncome;
			}
		});
	}
	
	/**
	 * 获取资产记录
	 * @param userId
	 * @param type
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<AssetJournalRecord> getAssetJournal(long userId, String type, int offset, int count) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		// The type goes before userId in the path, so type T and userId 9 give a path ending in
		// /trade/records/T/9.json.
		String action = String.format("https://i.lordalio.com/asset/user/trade/records/%1$s/%2$s.json", type, userId);
        ServerRequestWrapper request = new ServerRequestWrapper();
        request.setAction(action);
        request.setParams(params);
        return requestObject(request, new DataMapper<Pagination<AssetJournalRecord>> () {
			@Override
			public Pagination<AssetJournalRecord> parse(JSONObject data)
					throws ErrorMsgException {
				Pagination<AssetJournalRecord> list = new Pagination<AssetJournalRecord> ();
				try {
					// Paging fields go through JSONUtil instead of getBoolean/getInt, unlike
					// getCoinsJournal.
					list.setHasMore(JSONUtil.getBoolean(data, "has_more"));
					list.setOffset(JSONUtil.getInt(data, "offset"));
					list.setCount(JSONUtil.getInt(data, "count"));
					// The dataset is always set, so an empty records array gives an empty list
					// rather than an unset one.
					List<AssetJournalRecord> recordList = new ArrayList<AssetJournalRecord> ();
					JSONArray array = data.getJSONArray("records");
					if(array != null) {
						for(int i=0; i<array.length(); i++) {
							recordList.add(RewardJsonParser.parseAssetJournalRecord(array.getJSONObject(i)));
						}
					}
					list.setDataset(recordList);
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				return list;
			}
		});
	}
	
	public Pagination<BookRewardIncome> getBookRewardIncomes(int bookId, int offset, int count) throws ErrorMsgException {
		// The book id is an int in the path, e.g. 7 gives a path ending in /incomes/7.json; offset
		// and count go as request parameters.
		String action = String.format("https://i.lordalio.com/book/reward/incomes/%1$s.json", bookId);
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setParams(params);
		
		return requestObject(request, new DataMapper<Pagination<BookRewardIncome>> () {
			@Override
			public Pagination<BookRewardIncome> parse(JSONObject data)
					throws ErrorMsgException {
				Pagination<BookRewardIncome> page = new Pagination<BookRewardIncome> ();
				try {
					page.setHasMore(JSONUtil.getBoolean(data, "has_more"));
					page.setOffset(JSONUtil.getInt(data, "offset"));
					page.setCount(JSONUtil.getInt(data, "count"));
					List<BookRewardIncome> incomes = new ArrayList<BookRewardIncome> ();
					// incomes is required, but an empty array still yields a page with an empty,
					// non-null dataset.
					JSONArray array = data.getJSONArray("incomes");
					if(array != null) {
						for(int i=0; i<array.length(); i++) {
							incomes.add(RewardJsonParser.parseBookRewardIncome(array.getJSONObject(i)));
						}
					}
					page.setDataset(incomes);
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				return page;
			}
		});
	}
}
