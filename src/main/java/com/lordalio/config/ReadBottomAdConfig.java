/*
 * Decides whether the reader's bottom ad is shown. It combines a cached switch parsed from the
 * stored system config, the user's VIP status, the package ad switch, network availability and the
 * per-location setting in AdChannelPicker. The two static fields share the cached switch between
 * isAdEnabled and loadAdSwitch.
 */
package com.lordalio.config;

import android.content.Context;
import android.content.res.Configuration;

import com.ixneren.gluepudding.ad.ADConfig;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读器底部广告配置获取类
 * 
 *
 */
public class ReadBottomAdConfig extends ADConfig {

	private static boolean adEnabled = true;
	private static boolean configLoaded = false;
	
	public static boolean isAdEnabled(){
		// The system config is parsed only once; later calls reuse adEnabled until loadAdSwitch
		// parses it again. If the "showadvertise" JSON cannot be parsed, ads stay enabled.
		if(!configLoaded){
			String systemConfig = AppPrefs.getInstance().getSystemConfig();
			if(StringUtil.isEmpty(systemConfig)){
				adEnabled = true;
			}
			if(systemConfig.length()>0){
				try {
					JSONObject configJson = new JSONObject(systemConfig);
					adEnabled = configJson.getInt("showadvertise")==1;
				} catch (JSONException e) {
					adEnabled = true;
				}
			}
			configLoaded = true;
		}
		// A logged-in read or write VIP turns the shared flag off. It then stays off for later
		// calls, even for a user without VIP, until loadAdSwitch re-parses the config.
		boolean isAdClosed = AccountManager.getInstance().isLoggedIn()
		&&(AccountManager.getInstance().getAccount().isReadVip() || AccountManager.getInstance().getAccount().isWriteVip());
		if(isAdClosed){
			adEnabled = false;
		}
		return adEnabled;
	}
	
	/**
	 * load switch config for ad controlling.
	 * @return
	 */
	public static boolean loadAdSwitch(){
		// Re-parses unconditionally in the same way as isAdEnabled, but without the VIP check.
		String systemConfig = AppPrefs.getInstance().getSystemConfig();
		if(StringUtil.isEmpty(systemConfig)){
			adEnabled = true;
		}
		if(systemConfig.length()>0){
			try {
				JSONObject configJson = new JSONObject(systemConfig);
				adEnabled = configJson.getInt("showadvertise")==1;
			} catch (JSONException e) {
				adEnabled = true;
			}
		}
		configLoaded = true;
		return adEnabled;
	}
	
	/**
	 * 阅读器底部是否展示广告
	 * @param context
	 * @param status
	 * @return
	 */
	public static boolean shouldShowReadBottomAd(Context context, int status){ 
		if(isAdEnabled()){
			if(PackageUtil.showAd()){
				if(!NetworkUtil.isNetworkAvailable(context)){
					return false;
				}else{
					// Landscape uses location_read_bottom; any other status uses the vertical
					// location.
					if(status == Configuration.ORIENTATION_LANDSCAPE){
						return AdChannelPicker.isLocationAdOn("location_read_bottom");
					}else{
						return AdChannelPicker.isLocationAdOn("location_read_bottom_vertical");
					}
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
}
