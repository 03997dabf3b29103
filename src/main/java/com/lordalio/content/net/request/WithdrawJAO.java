/*
 * Client calls for setting up a bankcard, verifying its owner, loading district data and running
 * withdrawals. Each method formats an endpoint path from its arguments and fills a fresh
 * ServerRequestWrapper with optional form params and, for changes, POST. It then hands the wrapper
 * to an inherited helper together with an anonymous parser that turns the reply JSONObject into a
 * bean, mostly through WithdrawJsonParser. Calls that only need success use isServerResponseOK and
 * return nothing. Apart from the singleton, the one place this code touches shared state is
 * getDistrictBasic, which saves the returned version in shared preferences and overwrites a cached
 * district file. getWithdrawDetail always loads a fixed first page, and getMoreWithdrawItem loads
 * the pages after it.
 */
package com.lordalio.content.net.request;

import android.os.Environment;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.PathConfig;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.withdraw.BankcardOwnerBasic;
import com.lordalio.content.bean.withdraw.BankcardPolicy;
import com.lordalio.content.bean.withdraw.BankcardPreview;
import com.lordalio.content.bean.withdraw.DistrictBasic;
import com.lordalio.content.bean.withdraw.IncomeDecompose;
import com.lordalio.content.bean.withdraw.InspectBankcardInfo;
import com.lordalio.content.bean.withdraw.UserBankcardInfo;
import com.lordalio.content.bean.withdraw.WithdrawApply;
import com.lordalio.content.bean.withdraw.WithdrawApplyRectify;
import com.lordalio.content.bean.withdraw.WithdrawDetail;
import com.lordalio.content.bean.withdraw.WithdrawDetailItem;
import com.lordalio.content.bean.withdraw.WithdrawPolicy;
import com.lordalio.content.bean.withdraw.WithdrawTradeDetail;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.WithdrawJsonParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state; every method builds its own wrapper and params map, so one shared
 * instance can serve all callers.
 */
public class WithdrawJAO extends NetworkBaseJAO {

	/**
	 * Name of the cache file under PathConfig.BANK_DISTRICT that getDistrictBasic overwrites with
	 * the latest district JSON; it is public, so other code can build the same path.
	 */
	public static final String DISTRICT_NAME = "districtBasic.txt";
	
	/**
	 * Lazily created by getInstance and null until the first call.
	 */
	private static WithdrawJAO instance = null;
	
	/**
	 * Protected, so only this package and subclasses can construct it; everyone else gets the
	 * shared instance from getInstance.
	 */
	protected WithdrawJAO() {
		
	}

	public static WithdrawJAO getInstance() {
		// The outer check skips locking once the instance exists; the inner check, made while
		// holding the class lock, stops two threads that both saw null from each creating an
		// instance.
		if (instance == null) {
			synchronized (WithdrawJAO.class) {
				if (instance == null) {
					instance = new WithdrawJAO();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Takes no user id and parses the policy from the whole reply object.
	 */
	public BankcardPolicy getBankcardPolicy() throws ErrorMsgException{
		String action = "https://i.server.example/asset/bankcard/policy/current.json";
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<BankcardPolicy>() {
			
			@Override
			public BankcardPolicy parseJson(JSONObject jsonobject) throws ErrorMsgException {
				return WithdrawJsonParser.getBankCardPolicy(jsonobject);
			}
		});
	}
	
	/**
	 * The version fills the path through %1$s, so 3 gives a path ending in agree/3.json. The
	 * result of isServerResponseOK is not read, so a failure reaches the caller only if that
	 * helper throws ErrorMsgException.
	 */
	public void agreeBankcardPolicy(int version) throws ErrorMsgException{
		String action = String.format("https://i.server.example/asset/bankcard/policy/agree/%1$s.json", version);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		
		isServerResponseOK(requestWrapper);
	}
	
	/**
	 * Returns null when the reply has no "owner" key or it is JSON null, so callers must treat
	 * null as no owner on record; an owner value that is not an object becomes ErrorMsgException.
	 */
	public BankcardOwnerBasic getBankcardOwnerBasic(long userid) throws ErrorMsgException {
		String action = String.format("https://i.server.example/asset/bankcard/owner/%1$s.json", userid);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);

		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<BankcardOwnerBasic>() {
			
			@Override
			public BankcardOwnerBasic parseJson(JSONObject jsonobject) throws ErrorMsgException {
				BankcardOwnerBasic owner = null;
				if(!jsonobject.isNull("owner")){
					try {
						JSONObject ownerjobj = jsonobject.getJSONObject("owner");
						owner = WithdrawJsonParser.getBankcardOwnerBasic(ownerjobj);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return owner;
			}
		});
	}
	
	/**
	 * A foreOrBack of 0 selects the "fore" path segment, and any other value, such as 1 or -1,
	 * selects "back". The photo is sent under the field name "image".
	 */
	public String modifyIdentityPhoto(final long userid, int foreOrBack, File photoFile) throws ErrorMsgException {
		final String action;
		if(foreOrBack == 0){
			action = String.format("https://i.server.example/asset/bankcard/owner/idcard/upload/%1$s/%2$s.json", "fore", userid);
		}else{
			action = String.format("https://i.server.example/asset/bankcard/owner/idcard/upload/%1$s/%2$s.json", "back", userid);
		}
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		final String fileFieldName = "image";
		
		return uploadJsonReuqest(requestWrapper, fileFieldName, photoFile, new UploadJsonParse<String>() {
			
			@Override
			public String parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				String url = "";
				// When "data" or "url" is missing, the JSONException is only printed, and the
				// empty string set above is returned instead of an error.
				try {
					JSONObject jobj = jsonObject.getJSONObject("data");
					url = jobj.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return url;
			}
		});
	}
	
	/**
	 * Posts the phone as a form param; bankcardOwnerPhoneVerify later sends the same phone again
	 * along with the code, because this class keeps nothing between calls.
	 */
	public void bankcardOwnerPhoneBind(long userid, String phone) throws ErrorMsgException {
		String action = String.format("https://i.server.example/asset/bankcard/owner/phone/bind/%1$s.json", userid);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		
		isServerResponseOK(requestWrapper);
	}
	
	/**
	 * Phone and code go in one POST; the outcome is reported only through isServerResponseOK.
	 */
	public void bankcardOwnerPhoneVerify(long userid, String phone, String code) throws ErrorMsgException {
		String action = String.format("https://i.server.example/asset/bankcard/owner/phone/verify/%1$s.json", userid);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		
		isServerResponseOK(requestWrapper);
	}
	
	/**
	 * The identity number is posted under the "idcard_num" key; name and identity are sent as
	 * given, with no checks made here.
	 */
	public void updateBankcardOwner(long userid, String name, String identity) throws ErrorMsgException {
		String action = String.format("https://i.server.example/asset/bankcard/owner/update/%1$s.json", userid);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("idcard_num", identity);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		
		isServerResponseOK(requestWrapper);
	}

	/**
	 * Builds the bean from the whole reply, unlike the owner and trade-detail calls, which first
	 * unwrap a nested object.
	 */
	public UserBankcardInfo getUserBankcardInfo(long userid) throws ErrorMsgException {
		String action = String.format("https://i.server.example/asset/bankcard/info/%1$s.json", userid);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);

		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<UserBankcardInfo>() {
			
			@Override
			public UserBankcardInfo parseJson(JSONObject jsonobject) throws ErrorMsgException {
				return WithdrawJsonParser.getUserBankcardInfo(jsonobject);
			}
		});
	}
	
	/**
	 * The numeric ids become decimal strings, so a bankId of 7 posts "7". The branch_name key is
	 * left out entirely when the name is blank, while every other field is put in the map as
	 * given.
	 */
	public void updateBankcardInfo(long userid, String ownerName, int bankId, 
			int branchDistrictId, String branchName, String number) throws ErrorMsgException {
		String action = String.format("https://i.server.example/asset/bankcard/info/update/%1$s.json", userid);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("owner_name", ownerName);
		params.put("bank_id", String.valueOf(bankId));
		params.put("branch_district_id", String.valueOf(branchDistrictId));
		if (StringUtil.isNotBlank(branchName)) {
			params.put("branch_name", branchName);
		}
		params.put("number", number);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		
		isServerResponseOK(requestWrapper);
	}
	
	/**
	 * Builds the preview bean from the whole reply object.
	 */
	public BankcardPreview getBankcardPreview(long userid) throws ErrorMsgException {
		String action = String.format("https://i.server.example/asset/bankcard/preview/%1$s.json", userid);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);

		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<BankcardPreview>() {
			
			@Override
			public BankcardPreview parseJson(JSONObject jsonobject) throws ErrorMsgException {
				return WithdrawJsonParser.getBankcardPreview(jsonobject);
			}
		});
	}
	
	/**
	 * A POST with no params; nothing in the reply beyond success is used.
	 */
	public void confirmBankCard(long userid) throws ErrorMsgException {
		String action = String.format("https://i.server.example/asset/bankcard/confirm/%1$s.json", userid);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		
		isServerResponseOK(requestWrapper);
	}
	
	public DistrictBasic getDistrictBasic(int districtId, int count, String currentVersion) throws ErrorMsgException{
		// districtId and count fill the two path slots, so 5 and 2 give a path ending in
		// district/5/2.json, and currentVersion is sent as the "version" param.
		String action = String.format("https://i.server.example/data/common/district/%1$s/%2$s.json", districtId, count);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("version", currentVersion);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<DistrictBasic>() {
			
			@Override
			public DistrictBasic parseJson(JSONObject jsonObject) throws ErrorMsgException {
				// Stays null unless the reply carries a non-null "district", so a null return
				// means no district data came back.
				DistrictBasic districtBasic = null;
				//如果请求成功返回,则保存本地
				if(jsonObject != null){
					String districtStr = "";
					
					try {
						// The version is saved before the district is read, so the stored version
						// moves forward even when the reply has no district; a missing version
						// only prints the exception, and processing continues.
						TangYuanSharedPrefUtils.getInstance().setBankDistrictVersion(JSONUtil.getString(jsonObject, "version"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
					// If "district" is absent or JSON null, districtStr stays empty and the cache
					// file below is left as it is.
					if(!jsonObject.isNull("district")){
						try {
							JSONObject districtJobj = jsonObject.getJSONObject("district");
							districtStr = districtJobj.toString();
						} catch (JSONException e) {
							throw new ErrorMsgException("JSON数据解析出错！");
						}
					}
					
					// The file is written only when a district came back and external storage is
					// mounted. Without storage, the new version is still saved, and only the file
					// is left unchanged.
					if(!jsonObject.isNull("district") && Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)){
						// The path is PathConfig.BANK_DISTRICT joined to DISTRICT_NAME with "/",
						// matching the constant's public name.
						File file = new File(PathConfig.BANK_DISTRICT
								+ "/"+DISTRICT_NAME);
						// If creating the directory or file fails, the IOException is printed and
						// the write below is still tried, failing separately if it must.
						if (!file.exists()) {
							FileUtil.creatDirs(PathConfig.BANK_DISTRICT);
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						BufferedWriter buffer = null;
						try {
							// Append is false, so the file is truncated and afterwards holds only
							// the newest district JSON. Write errors are printed, not thrown, so
							// the method still returns the parsed district.
							FileWriter fw = new FileWriter(file, false);
							buffer = new BufferedWriter(fw);
							buffer.write(districtStr);
							buffer.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}finally{
							// Closing the BufferedWriter also closes the FileWriter it wraps;
							// buffer is still null only when the FileWriter constructor failed.
							if(buffer != null){
								try {
									buffer.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				//返回DistrictBasic对象
				if(jsonObject != null && !jsonObject.isNull("district")){
					try {
						// The district object is read a second time here to build the bean; a
						// parse failure at this point throws, even though the cache file may
						// already have been rewritten.
						JSONObject districtJobj = jsonObject.getJSONObject("district");
						districtBasic = WithdrawJsonParser.getDistrictBasic(districtJobj);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return districtBasic;
			}
		});
	}
	
	public InspectBankcardInfo getInspectBankcardInfo(long userid)
			throws ErrorMsgException {
		
		String action = String.format("https://i.server.example/asset/bankcard/view/%1$s.json", userid);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);

		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<InspectBankcardInfo>() {
			
			@Override
			public InspectBankcardInfo parseJson(JSONObject jsonobject) throws ErrorMsgException {
				return WithdrawJsonParser.getInspectBankcardInfo(jsonobject);
			}
		});
	}
	
	public WithdrawPolicy getWithdrawPolicy() throws ErrorMsgException{
		String action = "https://i.server.example/asset/withdraw/policy.json";
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<WithdrawPolicy>() {
			
			@Override
			public WithdrawPolicy parseJson(JSONObject jsonobject) throws ErrorMsgException {
				return WithdrawJsonParser.getWithdrawPolicy(jsonobject);
			}
		});
	}

	/**
	 * The bean comes from the nested "withdraw" object; the method returns null when the reply is
	 * null or that key is absent or JSON null.
	 */
	public WithdrawTradeDetail getWithdrawTradeDetail(int withdrawId) throws ErrorMsgException{
		String action = String.format("https://i.server.example/asset/user/trade/detail/withdraw/%1$s.json", withdrawId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<WithdrawTradeDetail>() {
			
			@Override
			public WithdrawTradeDetail parseJson(JSONObject jsonobject) throws ErrorMsgException {
				WithdrawTradeDetail tradeDetail = null;
				if(jsonobject != null && !jsonobject.isNull("withdraw")){
					try {
						JSONObject tradeJobj = jsonobject.getJSONObject("withdraw");
						tradeDetail = WithdrawJsonParser.getWithdrawTradeDetail(tradeJobj);
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析出错！");
					}
				}
				return tradeDetail;
			}
		});
	}
	
	/**
	 * Always asks for the first page, offset 0 and count 20, from the items_with_ext path; later
	 * pages come from getMoreWithdrawItem, for example with offset 20 and count 20 for the next
	 * twenty items.
	 */
	public WithdrawDetail getWithdrawDetail(int withdrawId) throws ErrorMsgException{
		String action = String.format("https://i.server.example/asset/user/withdraw/detail/items_with_ext/%1$s.json", withdrawId);
		
		HashMap<String, String> params = new HashMap<String, String>();
		int offset = 0;
		int count = 20;
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<WithdrawDetail>() {
			
			@Override
			public WithdrawDetail parseJson(JSONObject jsonobject) throws ErrorMsgException {
				return WithdrawJsonParser.getWithdrawDetail(jsonobject);
			}
		});
	}
	
	/**
	 * 提现明细item
	 * @param withdrawId
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<WithdrawDetailItem> getMoreWithdrawItem(int withdrawId, int offset, int count) throws ErrorMsgException{
		// Uses the plain items path rather than items_with_ext, and returns only a page of items
		// instead of a full WithdrawDetail.
		String action = String.format("https://i.server.example/asset/user/withdraw/detail/items/%1$s.json", withdrawId);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<WithdrawDetailItem>>() {
			
			@Override
			public Pagination<WithdrawDetailItem> parseJson(JSONObject jsonobject) throws ErrorMsgException  {
				// A fresh page object is filled from the reply on each call; nothing is merged
				// with earlier pages here.
				Pagination<WithdrawDetailItem> withdrawItemPage = new Pagination<WithdrawDetailItem>();
				try {
					// has_more, offset and count are all required: a missing key or a wrong type
					// makes the getter throw, and the whole page becomes ErrorMsgException.
					withdrawItemPage.setHasMore(jsonobject.getBoolean("has_more"));
					withdrawItemPage.setOffset(jsonobject.getInt("offset"));
					withdrawItemPage.setCount(jsonobject.getInt("count"));
					
					// Items are parsed in array order, and one bad element fails the whole page
					// instead of being skipped.
					JSONArray itemsArr = jsonobject.getJSONArray("items");
					List<WithdrawDetailItem> items = new ArrayList<WithdrawDetailItem>();
					if(itemsArr != null){
						for(int i=0; i<itemsArr.length(); i++){
							JSONObject itemJobj = itemsArr.getJSONObject(i);
							items.add(WithdrawJsonParser.getWithdrawDetailItem(itemJobj));
						}
					}
					withdrawItemPage.setDataset(items);
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return withdrawItemPage;
			}
		});
		
	}
	
	/**
	 * Sent as POST with no params, and the apply data is parsed from the whole reply object.
	 */
	public WithdrawApply getWithdrawApply(long userid) throws ErrorMsgException {
		String action = String.format("https://i.server.example/asset/withdraw/apply/all/%1$s.json", userid);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<WithdrawApply>() {
			
			@Override
			public WithdrawApply parseJson(JSONObject jsonObject) throws ErrorMsgException {
				return WithdrawJsonParser.getWithdrawApply(jsonObject);
			}
		});
	}
	
	/**
	 * 提现申请提交
	 * @param userid
	 * @param apply_sn
	 * @throws ErrorMsgException
	 */
	public String withdrawSubmit(long userid, String apply_sn) throws ErrorMsgException {
		String action = String.format("https://i.server.example/asset/withdraw/submit/%1$s.json", userid);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("apply_sn", apply_sn);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		
		// Returns the reply's "tips" text, or null when that key is absent or JSON null.
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>() {
			@Override
			public String parseJson(JSONObject jsonObject) throws ErrorMsgException {
				String tips = null;
				// isNull is checked first, so a missing tips value gives null rather than an
				// error; only a value that JSONUtil cannot read throws.
				if(!jsonObject.isNull("tips")){
					try {
						tips = JSONUtil.getString(jsonObject, "tips");
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析错误");
					}
				}
				return tips;
			}
		});
	}

	public WithdrawApplyRectify getWithdrawApplyRectify(long userId, String apply_sn) throws ErrorMsgException {
		String action = String.format("https://i.server.example/asset/withdraw/apply/name/rectify/%1$s.json",userId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("apply_sn", apply_sn);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		
		// The rectify bean is parsed from the whole reply object.
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<WithdrawApplyRectify>() {
			
			@Override
			public WithdrawApplyRectify parseJson(JSONObject jsonObject) throws ErrorMsgException {
				return WithdrawJsonParser.getWithdrawApplyRectify(jsonObject);
			}
		});
	}
	
	public IncomeDecompose getIncomeDecompose(long userid) throws ErrorMsgException{
		
		// The user id fills the decompose path, and the income breakdown is parsed from the whole
		// reply.
		String action = String.format("https://i.server.example/asset/user/decompose/%1$s.json", userid);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<IncomeDecompose>() {
			
			@Override
			public IncomeDecompose parseJson(JSONObject jsonObject) throws ErrorMsgException {
				return WithdrawJsonParser.getIncomeDecompose(jsonObject);
			}
		});
	}
}
