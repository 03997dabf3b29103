/*
 * Fetches the splash advert config, downloads its image and caches the accepted config JSON in
 * shared preferences. It also looks up a notice target link for a given channel. getAdvert parses
 * the server JSON into an Advert and compares its update timestamp with the cached advert. It
 * calls getAttachment to save the image, and the stored JSON is replaced only after getAttachment
 * reports success. Every request goes through a ServerRequestWrapper and the inherited
 * simpleJsonRequest or getInputStream helpers.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.PathConfig;
import com.lordalio.content.bean.Advert;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.AdvertJsonParser;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertJAO extends NetworkBaseJAO {
	private static final String URL = "http://i.reader.example/config/client/splash/android.json";
	/**
	 * The %1$s placeholder is filled with the channel name by getNoticeTypLinkForSpecialChannel,
	 * e.g. channel "abc" becomes ty_from=abc.
	 */
	private static final String NOTICE_FOR_SPECIAL_CHANNEL = "http://i.reader.example/open/first/target.json?ty_from=%1$s";
	
	/**
	 * Holds the last accepted advert JSON; getAdvert reads it to compare timestamps and writes it
	 * after a successful image save.
	 */
	private TangYuanSharedPrefUtils sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	public static AdvertJAO instance;
	public static AdvertJAO getInstance() {
		if (instance == null) {
			instance = new AdvertJAO();
		}
		return instance;
	}
	
	
	/**
	 * 获取广告信息
	 */
	public void getAdvert() {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(URL);
		try {
			// The parse result is not kept: getAdvert returns nothing, and an ErrorMsgException
			// from the request is only printed.
			simpleJsonRequest(requestWrapper, new SimpleJsonParse<Boolean>() {
					@Override
					public Boolean parseJson(JSONObject dataJson) throws ErrorMsgException {
						boolean result = false;
						
						Advert advert = new Advert();
						try {
							advert.setStatus(JSONUtil.getInt(dataJson, "status"));//广告显示状态
							advert.setDurationSeconds(JSONUtil.getLong(dataJson, "duration"));//广告显示时长
							advert.setUpdatetimeValue(JSONUtil.getLong(dataJson, "updatetime_value"));//刷新时间戳
							advert.setStarttimeValue(JSONUtil.getLong(dataJson, "starttime_value"));//广告开始时间戳
							advert.setEndtimeValue(JSONUtil.getLong(dataJson, "endtime_value"));//广告结束时间戳
							
							// isNull is true for a missing key as well as for JSON null, so
							// without images setStandard is not called.
							if (!dataJson.isNull("images")) {
								//广告版图片URL
								advert.setStandard(JSONUtil.getString(dataJson.getJSONObject("images"), "standard"));
							}
							
							if (dataJson.has("target") && !dataJson.isNull("target")) {
								//广告跳转URL
								advert.setTarget(dataJson.getString("target"));
							}
							
							// A cached config is replaced only when the server's updatetime_value
							// is strictly greater: cached 100 and server 120 downloads and saves,
							// while server 100 leaves the cache as is. When parsing the cache
							// yields null, the fetched advert is saved the same way.
							Advert localAdvert = AdvertJsonParser.parseJson(sharedPrefUtil.getAdvert());
							if (localAdvert != null) {
								if (advert.getUpdatetimeValue() > localAdvert.getUpdatetimeValue()) {
									//更新为最新版本
									if (getAttachment(advert.getStandard(), PathConfig.ADVERT_PATH, "advert.t")) {
										sharedPrefUtil.setAdvert(dataJson.toString());
									}
								}
							} else {
								//初次获取
								if (getAttachment(advert.getStandard(), PathConfig.ADVERT_PATH, "advert.t")) {
									sharedPrefUtil.setAdvert(dataJson.toString());
								}
							}
							
							// true means the JSON parsed, whether or not the cache changed; a
							// JSONException from getJSONObject("images") or getString("target")
							// gives false.
							result = true;
						} catch (JSONException e) {
							e.printStackTrace();
							result = false;
						}
						return result;
					}
			} );
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得附件
	 * 
	 * @param attachurl
	 *            网络路径
	 * @param filepath
	 *            本地文件夹路径
	 * @param filename
	 *            本地文件名称
	 * @return false only when the request fails with ErrorMsgException
	 */
	protected boolean getAttachment(String attachurl, String filepath,
				String filename) {
			// With an empty URL, no request is made, no file is written and true is returned.
			if (!StringUtil.isEmpty(attachurl)) {
				ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
				requestWrapper.setAction(attachurl);
				try {
					InputStream inputStream = getInputStream(requestWrapper);
					// A null stream writes nothing and still returns true. An ErrorMsgException
					// below returns false.
					if (inputStream != null) {
						FileUtil.writeFromInput(filepath, filename,
								inputStream);
					}
				} catch (ErrorMsgException e) {
					return false;
				}
			}
			return true;
		}
	/**
	 * Returns the "target" string of the channel's response; a missing target is reported as
	 * ErrorMsgException, the same type request failures use.
	 */
	public String getNoticeTypLinkForSpecialChannel(String channelName) throws ErrorMsgException{
		String actionUrl = String.format(NOTICE_FOR_SPECIAL_CHANNEL, channelName);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(actionUrl);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>() {
			 
			@Override
			public String parseJson(JSONObject dataJson) throws ErrorMsgException {
				try {
					return dataJson.getString("target");
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
}
