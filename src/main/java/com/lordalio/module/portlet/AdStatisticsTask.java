/*
 * Reports one ad event to two analytics back ends on a background thread. doInBackground turns the
 * message's action type into a one-entry label map and an event name. It sends the map through
 * MobclickAgent under two ids built from vendor and position, then sends a JSON object of the
 * message's fields to SensorsTracker under the event name. Any exception is printed and swallowed.
 */
package com.lordalio.module.portlet;

import android.content.Context;
import android.os.AsyncTask;

import com.ixneren.gluepudding.ad.ADStatisticsMessage;
import com.lordalio.helper.analytics.SensorsTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdStatisticsTask extends AsyncTask<String, Integer, String> {
	private ADStatisticsMessage statistics;
	private Context context;
	
	public AdStatisticsTask(Context context,ADStatisticsMessage statistics){
		this.statistics = statistics;
		this.context = context;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String errorMsg = null;
		try {			
			Map<String,String> valueMap = new HashMap<String,String>();
			String eventName = "";
			// Action types 1 to 6 each choose a label entry and an event name. Any other value
			// leaves the map empty and the event name blank, and the reports below are still sent.
			if(statistics.getActionType() == 1){
				valueMap.put("request", "广告请求");
				eventName = "adRequest";
			}else if (statistics.getActionType() == 2) {
				valueMap.put("show", "广告曝光");
				eventName = "adShow";
			}else if (statistics.getActionType() == 4) {
				valueMap.put("click", "广告点击");
				eventName = "adClick";
			}else if (statistics.getActionType() == 3){
				valueMap.put("exposure", "广告曝光");
				eventName = "adExposure";
			}else if (statistics.getActionType() == 5){
				valueMap.put("exposure", "广告位曝光");
				eventName = "adPositionShow";
			}else if (statistics.getActionType() == 6){
				valueMap.put("exposure", "广告补偿");
				eventName = "adCompensate";
			}
			// With vendor id 3 at position 7 the ids are "3-7" and "All_AD_7", so the event is
			// counted once per vendor-position pair and once per position across vendors.
			String eventId = statistics.getAd_vendor_id() + "-" + statistics.getAd_position();
			MobclickAgent.onEvent(context, eventId, valueMap);
			MobclickAgent.onEvent(context, "All_AD_" + statistics.getAd_position(), valueMap);
			JSONObject params1 = new JSONObject();
			if(statistics.getBook_id() != null){
				params1.put("bookId",statistics.getBook_id());
			}
			params1.put("EventValue", 1);
			params1.put("position", statistics.getAd_position());
			params1.put("positionInfo", statistics.getAd_position_info());
			params1.put("advertiser", statistics.getAd_vendor_id());
			params1.put("advertiserInfo", statistics.getAd_vendor_info());
			SensorsTracker.getInstance().trackEvent(eventName, params1);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return errorMsg;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
