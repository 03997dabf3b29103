/*
 * Fetches and submits the data for online signing of a book licence, sharing one lazily created
 * instance. Each method fills a ServerRequestWrapper with an action, optional params and an HTTP
 * method. It then either passes the wrapper to simpleJsonRequest with an anonymous parser that
 * turns the response data object into the return type, or to isServerResponseOK for a yes/no
 * answer. The licence-template call and the user-info upload both use the inner
 * LicenseUserInfoJsonParser to map user fields onto OnLineSign.LicenseUserInfo.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.google.gson.Gson;
import com.lordalio.content.bean.OnLineSign;
import com.lordalio.content.bean.Sign;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.BaseJsonParser;
import com.lordalio.content.net.parser.BookJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLineSignJAO extends NetworkBaseJAO {
	
	public static OnLineSignJAO instance = null;
	/**
	 * Builds the instance on the first call while the field is null, and returns the same object
	 * on later calls.
	 */
	public static OnLineSignJAO getInstance(){
		if(null == instance)
			instance = new OnLineSignJAO();
		return instance;
	}
	/**
	 * 获取动态签约
	 * @param bookid
	 * @throws ErrorMsgException
	 */
	public Sign parseOnLineSign(long bookid) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// %1$s takes the book id, so id 42 gives an action path ending in /42.json.
		String action = String.format("http://i.lordalio.com/book/sign/info/%1$s.json", bookid);
		requestWrapper.setAction(action);
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<Sign>() {
			@Override
			public Sign parseJson(JSONObject dataJson) {
				// Gson maps the whole data object onto Sign by field name.
				return new Gson().fromJson(dataJson.toString(), Sign.class);
			}
		});
	}
	/**
	 * 获取动态签约（合同模板）
	 * @param license_id 
	 * @return
	 * @throws ErrorMsgException 
	 */
	public OnLineSign parseOnlineSign(long license_id) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://i.lordalio.com/sign/protocol/index.json");
		 // The licence id goes as a request parameter in decimal string form rather than in the
		 // path.
		 Map<String, String> paras = new HashMap<String, String>();
		 paras.put("license_id", String.valueOf(license_id));
		 requestWrapper.setParams(paras);
		 requestWrapper.setAction(action);
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<OnLineSign>() {
			@Override
			public OnLineSign parseJson(JSONObject data) throws ErrorMsgException {
				OnLineSign onLineSign  = new OnLineSign();
				try {
					// isNull is true both when the key is absent and when it holds JSON null, so
					// each section is optional and its setter is skipped.
					if(!data.isNull("book_info")){
						JSONObject book = data.getJSONObject("book_info");
						onLineSign.setBook(BookJsonParser.parseBasicBook(book));
					}
					if(!data.isNull("license_user_info")){
						JSONObject license_user_info = data.getJSONObject("license_user_info");
						onLineSign.setLicenseUserInfo(new LicenseUserInfoJsonParser().parseLicenseUserInfo(license_user_info));
					}
					if(!data.isNull("license_info")){
						JSONObject license_info = data.getJSONObject("license_info");
						// These fields are read with strict getters. If book_id, create_time, id,
						// modify_time, processed, status or license_zip_url is missing or has the
						// wrong type, a JSONException ends parsing and becomes the
						// ErrorMsgException below.
						onLineSign.setBook_id(license_info.getInt("book_id"));
						onLineSign.setCreate_time(license_info.getString("create_time"));
						if(!license_info.isNull("extra_info")){
							onLineSign.setExtra_info(license_info.getString("extra_info"));
						}
						onLineSign.setId(license_info.getInt("id"));
						onLineSign.setModify_time(license_info.getString("modify_time"));
						onLineSign.setProcessed(license_info.getBoolean("processed"));
						onLineSign.setStatus(license_info.getInt("status"));
						onLineSign.setZip_url(license_info.getString("license_zip_url"));
						if(!license_info.isNull("license_img_url")){
							// Copies each entry of license_img_url, in order, into a new list of
							// strings.
							List<String> list =  new ArrayList<String>();
							JSONArray license_img = license_info.getJSONArray("license_img_url");
							for(int i = 0;i < license_img.length();i++){
								String str = (String) license_img.get(i);
								list.add(str);
							}
							onLineSign.setLicense_img(list);
						}
					}
					return onLineSign;
				} catch (JSONException e) {
					// Every JSONException becomes one ErrorMsgException, so callers never receive
					// a partly filled OnLineSign.
					throw new ErrorMsgException("JSON数据解析出错！");
				}
			}
		});
	}
	/**
	 * 动态签约(签约邮箱地址)
	 * @param email
	 * @param user_id
	 * @param license_id 
	 * @throws ErrorMsgException 
	 */
	public Boolean sendOnlineSignEmail(String email,String user_id,String license_id) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// Sent as POST. The caller learns only whether isServerResponseOK accepts the reply.
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		String action = String.format("http://i.lordalio.com/sign/protocol/sendmail.json");
		// 请求参数
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("user_id", user_id);
		paras.put("license_id", license_id);
		paras.put("email",email);
		requestWrapper.setParams(paras);
		requestWrapper.setAction(action);
		return isServerResponseOK(requestWrapper);
	}
	
	/**
	 * 上传用户信息
	 * @param paras
	 * @return
	 * @throws ErrorMsgException 
	 */
	public OnLineSign.LicenseUserInfo updateOnlingSignUserInfo(final Map<String, String> paras) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		String action = String.format("http://i.lordalio.com/sign/userinfo/collect.json");
		// The caller's map is passed through as given, so the caller chooses every field that is
		// sent.
		requestWrapper.setParams(paras);
		requestWrapper.setAction(action);
		return simpleJsonRequest(requestWrapper,new SimpleJsonParse<OnLineSign.LicenseUserInfo>() {
			@Override
			public OnLineSign.LicenseUserInfo parseJson(JSONObject data) throws ErrorMsgException {
				OnLineSign.LicenseUserInfo licenseUserInfo = null;
				try{
					// The result stays null when license_info is absent or null. Otherwise the
					// user fields are read from the top-level data object.
					if(!data.isNull("license_info")){
						licenseUserInfo = new LicenseUserInfoJsonParser().parseLicenseUserInfo(data);
					}
				}catch(Exception e){
					throw new ErrorMsgException("JSON数据解析出错！");
				}
				return licenseUserInfo;
			}
		});
	}
	/**
	 * A non-static inner class, so it is created from an OnLineSignJAO instance. It copies each
	 * present, non-null field of a user-info JSON object into a new LicenseUserInfo and leaves the
	 * setters for absent fields uncalled.
	 */
	class LicenseUserInfoJsonParser extends BaseJsonParser{
		public OnLineSign.LicenseUserInfo parseLicenseUserInfo(JSONObject data) throws ErrorMsgException{
			OnLineSign.LicenseUserInfo userinfo = new OnLineSign.LicenseUserInfo();
			try {
				if(!data.isNull("account_address_area")){
					userinfo.setAccount_address_area(data.getString("account_address_area"));
				}
				if(!data.isNull("account_address_subsidiary")){
					userinfo.setAccount_address_subsidiary(data.getString("account_address_subsidiary"));
				}
				if(!data.isNull("account_code")){
					userinfo.setAccount_code(data.getString("account_code"));
				}
				if(!data.isNull("address")){
					userinfo.setAddress(data.getString("address"));
				}
				if(!data.isNull("addressee")){
					userinfo.setAddressee(data.getString("addressee"));
				}
				if(!data.isNull("birthday")){
					userinfo.setBirthday(data.getString("birthday"));
				}
				if(!data.isNull("gender")){
					// The JSON boolean is stored as an int: true becomes 1 and false becomes 0.
					boolean gender = data.getBoolean("gender");
					if(gender){
						userinfo.setGender(1);
					}else{
						userinfo.setGender(0);
					}
				}
				if(!data.isNull("home_address")){
					userinfo.setHome_address(data.getString("home_address"));
				}
				if(!data.isNull("id")){
					// id is read as an int, while every other field except gender is read as a
					// string.
					userinfo.setId(data.getInt("id"));
				}
				if(!data.isNull("identity_code")){
					userinfo.setIdentity_code(data.getString("identity_code"));
				}
				if(!data.isNull("identity_type")){
					userinfo.setIdentity_type(data.getString("identity_type"));
				}
				if(!data.isNull("mobile")){
					userinfo.setMobile(data.getString("mobile"));
				}
				if(!data.isNull("modify_time")){
					userinfo.setModify_time(data.getString("modify_time"));
				}
				if(!data.isNull("open_account_bank")){
					userinfo.setOpen_account_bank(data.getString("open_account_bank"));
				}
				if(!data.isNull("open_region_city")){
					userinfo.setOpen_region_city(data.getString("open_region_city"));
				}
				if(!data.isNull("open_region_province")){
					userinfo.setOpen_region_province(data.getString("open_region_province"));
				}
				if(!data.isNull("qq")){
					userinfo.setQq(data.getString("qq"));
				}
				if(!data.isNull("real_name")){
					userinfo.setReal_name(data.getString("real_name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return userinfo;
		}
	}
}
