/*
 * Records, in a per-user ACache directory, whether today's check has happened, keyed by user id
 * plus year, month and day.
 */
package com.lordalio.content.util;

import com.lordalio.config.PathConfig;
import com.lordalio.content.local.ACache;
import com.lordalio.content.manager.AccountManager;

import java.io.File;
import java.util.Date;

public class CheckGuardNoticeUtil {
	
	public static void setChecked(){
		try {
			Date date = new Date();
			// Date.getYear counts from 1900 and getMonth from zero, so user 42 on 5 March 2024
			// gives "42-124-2-5"; isChecked builds the same key.
			String key = AccountManager.getInstance().getUcId()+"-"+date.getYear()+"-"+date.getMonth()+"-"+date.getDate();
			ACache aCache = ACache.get(new File(PathConfig.GUARD_CHECK_PATH+File.separator+AccountManager.getInstance().getUcId()));
			aCache.put(key,true);
		} catch (Exception e) {
		}
	}
	
	public static boolean isChecked(){
		// Stays true when not logged in or when anything throws.
		boolean result = true;
		try {
			if(AccountManager.getInstance().isLogined()) {
				Date date = new Date();
				String key = AccountManager.getInstance().getUcId() + "-" + date.getYear() + "-" + date.getMonth() + "-" + date.getDate();
				ACache aCache = ACache.get(new File(PathConfig.GUARD_CHECK_PATH + File.separator + AccountManager.getInstance().getUcId() + ""));
				Boolean isChecked = (Boolean) aCache.getAsObject(key);
				if(isChecked == null){
					// No entry for today: the user's cache is wiped, dropping older days' keys,
					// today is marked, and false is returned just once that day.
					aCache.clear();
					setChecked();
					result = false;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
}
