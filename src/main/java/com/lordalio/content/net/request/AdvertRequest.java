/*
 * Fetches the splash advert configuration and caches it: the reply is read into an Advert,
 * compared by update time with the advert JSON saved in AppPrefs, and the advert's standard image
 * is downloaded into the advert directory before the new JSON is stored. A failed download leaves
 * the saved JSON as it was. A second request looks up a jump target for a third-party identifier.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.Advert;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.AdvertJsonParser;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertRequest extends ApiRequestBase{

	public static AdvertRequest instance;
	private AppPrefs settings = AppPrefs.getInstance();
	
	/**
	 * Lazily creates the shared instance on first call; later calls return that same object.
	 */
	public static AdvertRequest getInstance(){
		if(instance == null){
			instance = new AdvertRequest();
		}
		return instance;
	}
	
	/**
	 * 请求Splash广告
	 */
	public void requestSplashAdvert(){
		String url = "http://i.bookapp.example/config/client/splash/android.json";
		ServerRequestWrapper request =new ServerRequestWrapper();
		request.setAction(url);
		try {
			requestObject(request, new DataMapper<Boolean>(){
				@Override
				public Boolean parse(JSONObject json) throws ErrorMsgException {
					Advert advert = new Advert();
					try {
						advert.setStatus(JSONUtil.getInt(json,"status"));
						advert.setDurationSeconds(JSONUtil.getLong(json, "duration"));
						advert.setUpdatetimeValue(JSONUtil.getLong(json, "updatetime_value"));
						advert.setStarttimeValue(JSONUtil.getLong(json, "starttime_value"));
						advert.setEndtimeValue(JSONUtil.getLong(json, "endtime_value"));
						// isNull is true for both a missing key and a JSON null, so an advert
						// without images leaves standard unset.
						if(!json.isNull("images")){
							JSONObject images = json.getJSONObject("images");
							advert.setStandard(JSONUtil.getString(images, "standard"));
						}
						if(json.has("target") && !json.isNull("target")){
							advert.setTarget(json.getString("target"));
						}
						// The last stored advert JSON is parsed again to compare update times:
						// saved 100 and new 120 triggers a download, while new 100 keeps the saved
						// copy.
						Advert savedAdvert = AdvertJsonParser.parseAdvert(settings.getAdvert());
						if(savedAdvert == null || advert.getUpdatetimeValue() > savedAdvert.getUpdatetimeValue()){
							// Prefs are written only after the image is stored, so after a failed
							// download the next request still finds the old time and tries again.
							if(downloadToFile(advert.getStandard(), StoragePaths.advertDir,"advert.t")){
								settings.setAdvert(json.toString());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// False is returned only for JSON errors; requestSplashAdvert does not use
						// the parse result.
						return false;
					}
					return true;
				}
			});
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An empty url counts as success, so an advert without an image is still saved; a null stream
	 * or an ErrorMsgException gives false.
	 */
	protected boolean downloadToFile(String url,String path,String fileName){
		if(StringUtil.isEmpty(url)){
			return true;
		}
		ServerRequestWrapper request =new ServerRequestWrapper();
		request.setAction(url);
		InputStream is;
		try {
			is = requestStream(request);
			if(is != null){
				// The file name passed in is fixed, so each newer splash image is written under
				// the same name.
				FileUtil.writeFromInput(path, fileName, is);
				return true;
			}
		} catch (ErrorMsgException e) {}
		return false;
	}

	/**
	 * 根据第三方标识获取跳转地址
	 * @param tyfrom
	 * @return
	 * @throws ErrorMsgException
	 */
	public String fetchShareTarget(String tyfrom) throws ErrorMsgException {
		// The identifier is put into the query string as given.
		String url=String.format("http://i.bookapp.example/open/first/target.json?ty_from=%1$s", tyfrom);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		return requestObject(request,new DataMapper<String>(){

			@Override
			public String parse(JSONObject rootjson) throws ErrorMsgException {
				try {
					// A reply without a target string becomes an ErrorMsgException for the caller.
					return rootjson.getString("target");
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
}
