package com.ixneren.gluepudding.sharekit.bind;

import android.content.Context;

import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.ixneren.gluepudding.util.SharedPrefUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One client per platform ("qq", "sina", "wechat") for the whole process, so that an answer that
 * comes back to another screen reaches the client that started the sign-in. Each lookup moves
 * the client to the given context.
 */
public class BaseOpenShareKit {

	private static final Map<String, OAuth2Client> clients = new HashMap<String, OAuth2Client>();

	/**
	 * Returns null for a platform without a client.
	 */
	public static synchronized OAuth2Client getOAuth2Client(Context context, String type, SharedPrefUtil sharedPref) {
		OAuth2Client client = clients.get(type);
		if (client != null) {
			client.setContext(context);
			return client;
		}
		BaseOAuth2Client created;
		if ("qq".equals(type)) {
			created = new BaseQQClient(context, OAuth2Config.QQ_Callback, sharedPref);
		} else if ("sina".equals(type)) {
			created = new BaseSinaClient(context, OAuth2Config.Sina_Callback, sharedPref);
		} else if ("wechat".equals(type)) {
			created = new BaseWXClient(context, null, sharedPref);
		} else {
			return null;
		}
		created.oauthType = type;
		clients.put(type, created);
		return created;
	}
}
