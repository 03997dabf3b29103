package com.lordalio.content.manager;

import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.session.AppConfigManager;

import org.json.JSONObject;

/**
 * The system config manager of module.common.manager with the holiday activities and the
 * diagnose switch of the server config.
 */
public class SystemConfigManager extends com.lordalio.module.common.manager.SystemConfigManager {

	private static SystemConfigManager configManager;

	public static SystemConfigManager getInstance() {
		if (configManager == null) {
			configManager = new SystemConfigManager();
		}
		return configManager;
	}

	/**
	 * Fetches and stores the running holiday activities.
	 */
	public void remoteHolidayActivies() {
		AppConfigManager.getInstance().fetchHolidayActivity();
	}

	/**
	 * Whether the stored server config allows diagnose (crash) reports to be uploaded; false
	 * while no config is stored.
	 */
	public boolean canUploadDiagnoseMessage() {
		String config = TangYuanSharedPrefUtils.getInstance().getSystemConfig();
		if (StringUtil.isEmpty(config)) {
			return false;
		}
		try {
			JSONObject obj = new JSONObject(config);
			if (JSONUtil.getInt(obj, "code") == 0) {
				return JSONUtil.getBoolean(obj.getJSONObject("data"), "diagnose_upload");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
