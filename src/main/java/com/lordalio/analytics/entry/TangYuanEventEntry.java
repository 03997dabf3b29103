/*
 * An event entry that records at construction whether an account is logged in (1 or 0) and that
 * account's id.
 */
package com.lordalio.analytics.entry;

import com.ixneren.gluepudding.analytics.entry.EventEntry;
import com.lordalio.content.manager.AccountManager;

public class TangYuanEventEntry extends EventEntry{

	public TangYuanEventEntry(){
		this.isLogin=AccountManager.getInstance().isLogined()?1:0;
		this.userId = AccountManager.getInstance().getUcId();
	}
}
