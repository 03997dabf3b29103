/*
 * Fetches a splash advert configuration from the server, downloads its image, and caches the raw
 * response in shared preferences only when the response is newer than the cached one. getAdvert
 * builds the request. Its parse callback reads the nested data object and compares its update time
 * with the advert decoded from the stored preferences. It then calls getAttachment to write the
 * image as advert.t under AppConfig.ADVERT_PATH before saving the response. One shared instance is
 * handed out through getInstance.
 */
package com.lordalio.content.net.jsonRequest;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.AppConfig;
import com.lordalio.content.bean.Advert;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.AdvertJsonHandle;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告接口实现
 */
public class AdvertJAOImpl extends NetworkBaseJAO {
	private final static String URL = "http://splash.example/config/client/splash/android.json";
	
	private TangYuanSharedPrefUtils sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
	
	/**
	 * Created lazily on the first getInstance call and reused afterwards; the field is public, so
	 * other code can also read or replace it directly.
	 */
	public static AdvertJAOImpl instance = null;
	
	public static AdvertJAOImpl getInstance() {
		if (instance == null) {
			instance = new AdvertJAOImpl();
		}
		return instance;
	}
	
	public void getAdvert() {
		ServerRequestWrapper request= new ServerRequestWrapper();
		request.setAction(URL);
		try {
			complexJsonReuqest(request, new CustomJsonParse() {
				@Override
				public void parseJson(JSONObject data) throws ErrorMsgException {
					try {
						Advert advert = new Advert();
						JSONObject jData = data.getJSONObject("data");
						advert.setStatus(JSONUtil.getInt(jData, "status"));
						advert.setDurationSeconds(JSONUtil.getLong(jData, "duration"));
						advert.setUpdatetimeValue(JSONUtil.getLong(jData, "updatetime_value"));
						advert.setStarttimeValue(JSONUtil.getLong(jData, "starttime_value"));
						advert.setEndtimeValue(JSONUtil.getLong(jData, "endtime_value"));
						// The images object is optional; when it is absent or null, standard stays
						// unset and getAttachment later skips the download.
						if (!jData.isNull("images")) {
							advert.setStandard(JSONUtil.getString(jData.getJSONObject("images"), "standard"));
						}
						// Only a strictly greater update time triggers a refresh. With a stored
						// value of 100, a new value of 120 downloads and saves, while 100 again
						// leaves everything as it is. The response is saved only after
						// getAttachment returns true.
						Advert historyAdvert = AdvertJsonHandle.parseJson(sharedPrefUtil.getAdvert());
						if (historyAdvert != null) {
							//判断时间是否更新
							if (advert.getUpdatetimeValue() > historyAdvert.getUpdatetimeValue()) {
								if (getAttachment(advert.getStandard(), AppConfig.ADVERT_PATH, "advert.t")) {
									sharedPrefUtil.setAdvert(data.toString());
								}
							} 
						} else {//本地没有广告信息
							if (getAttachment(advert.getStandard(), AppConfig.ADVERT_PATH, "advert.t")) {
								sharedPrefUtil.setAdvert(data.toString());
							}
						}
					} catch (JSONException e) {
						
					}
				}
			});
		} catch (ErrorMsgException e) {
			
		}
	}
	
	/**
	 * 下载附件并写入指定文件
	 * 
	 * @param attachurl
	 * @param filepath
	 * @param filename
	 */
	protected boolean getAttachment(String attachurl, String filepath, String filename) {
		// Returns true after a download, when the URL is empty, and when the stream is null, so a
		// missing image still lets the caller save the advert; only an ErrorMsgException from the
		// request yields false.
		if (!StringUtil.isEmpty(attachurl)) {
			ServerRequestWrapper request = new ServerRequestWrapper();
			request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
			request.setAction(attachurl);
			try {
				InputStream inputStream = getInputStream(request);
				if (inputStream != null) {
					FileUtil.writeFromInput(filepath, filename, inputStream);
				}
			} catch (ErrorMsgException e) {
				return false;
				
			}
		}
		return true;
	}
	
	
}
