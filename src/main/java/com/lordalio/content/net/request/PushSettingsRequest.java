/*
 * Sends and reads the user's push-notification settings and fetches reactivation alert texts. Each
 * method builds a ServerRequestWrapper and hands it to one of the inherited ApiRequestBase
 * helpers. updatePushHours and updateSetting both POST a single key/value pair to the same
 * settings-change endpoint. loadPushSettings stores the returned raw string in AppPrefs, and
 * getReactivationAlerts turns a JSON list into a map from day interval to alert text.
 */
package com.lordalio.content.net.request;

import android.annotation.SuppressLint;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.SimpleMapEntry;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.network.ApiRequestBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSettingsRequest extends ApiRequestBase {
	
	public boolean updatePushHours(String hours) throws ErrorMsgException {
		
		Map<String, String> params = new HashMap<String, String>();
		// The hours string is sent exactly as given; no format is checked before the request goes
		// out.
		params.put("push_hours",hours);
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction("https://i.novelapp.example/user/settings/change.json");
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		request.setParams(params);
		
		return requestSuccess(request);
	}
	
	public void loadPushSettings() throws ErrorMsgException{
		ServerRequestWrapper serverRequest=new ServerRequestWrapper();
		serverRequest.setAction("https://i.novelapp.example/user/settings/push.json");
		// The response string is stored unparsed and nothing is returned, so callers read the
		// value back from AppPrefs after this call completes.
		String value = requestData(serverRequest);
		AppPrefs.getInstance().setPushSettingSwitch(value);
	}
	
	public boolean updateSetting(String key,boolean value) throws ErrorMsgException {
		
		Map<String, String> params = new HashMap<String, String>();
		// Booleans reach the server as "1" for true and "0" for false, so updateSetting(key,
		// false) posts key=0.
		params.put(key,value?"1":"0");
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction("https://i.novelapp.example/user/settings/change.json");
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		request.setParams(params);
		
		return requestSuccess(request);
	}
	@SuppressLint("UseSparseArrays")
	public Map<Integer, String> getReactivationAlerts() throws ErrorMsgException{
		Map<Integer, String> alerts = new HashMap<Integer, String>();
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction("https://i.novelapp.example/config/client/reactivation/android.json");
		List<Map.Entry<Integer, String>> rets = requestList(request, new DataMapper<Map.Entry<Integer, String>>() {

			@Override
			public Map.Entry<Integer, String> parse(JSONObject data)
					throws ErrorMsgException {
				try {
					// A missing or non-numeric field throws JSONException, which is caught below,
					// so this element maps to null instead of aborting the whole request.
					Integer interval_days = data.getInt("interval_days");
					String alert = data.getString("alert");
					
					return new SimpleMapEntry<Integer, String>(interval_days, alert);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return null;
			}
		});
		
		// Repeated interval_days values overwrite earlier ones, so the last alert for a given day
		// count wins; a null or empty result yields an empty map.
		if(rets != null && rets.size()>0){
			for(int i=0; i<rets.size();i++){
				Map.Entry<Integer, String> entry = rets.get(i);
				alerts.put(entry.getKey(), entry.getValue());
			}
		}
		
		return alerts;
	}
}
