/*
 * Keeps a single network service built with app version and channel info, and persists the
 * server's cookies in the local database. init must run before getInstance returns anything but
 * null. Cookies are read from the database's cookie DAO, and each header value passed in is parsed
 * into one LocalCookie that is either deleted by name or inserted/updated.
 */
package com.lordalio.content.net;

import android.content.Context;

import com.ixneren.gluepudding.network.NetworkService;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.LocalCookie;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

import java.util.Date;

public class TangYuanNetworService  extends NetworkService{
	
	private static TangYuanNetworService instance;
	
	private TangYuanNetworService(String versionName, String versionCode, String appChannel){
		super(versionName, versionCode, appChannel);
	}
	
	public static TangYuanNetworService getInstance(){
		return instance;
	}
	
	/**
	 * Synchronized so concurrent first calls build only one instance; later calls are ignored,
	 * even with different arguments.
	 */
	public static synchronized void init(Context context, String versionName, String versionCode, String appChannel){
		if(instance == null){
			instance = new TangYuanNetworService(versionName, versionCode, appChannel);
			instance.updateNetworkInfo(context);
		}
	}

	@Override
	public CookieStore getCookieFromLocal() {
		return DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().getCookieStoreByLocalCookies();
	}

	@Override
	public void saveCookieToLocal(Header[] headers) {
		for(int i=0;i<headers.length;i++){
			Header header = headers[i];
			String headerValue = header.getValue();
			saveCookieValue(headerValue);
		}
	}
	
	/**
	 * 解析cookie头的值，Max-Age小于等于0（无Max-Age时Expires已过）时删除同名cookie，否则保存到本地
	 * @param headerValue
	 */
	private void saveCookieValue(String headerValue){
		// The first ";" segment is taken as name=value; later segments are attributes.
		String[] array = headerValue.split(";");
		LocalCookie cookie = new LocalCookie();
		boolean hasMaxAge = false;
		for(int j=0;j<array.length;j++){
			// Segments without "=" or starting with it, such as "Secure", are skipped.
			if(array[j].indexOf("=") > 0){
				// The limit 2 keeps "=" inside values, so "token=a=b" gives key "token" and value
				// "a=b".
				String[] keyValue = array[j].split("=", 2);
				String key = keyValue[0];
				String value = keyValue[1];
				if (j == 0) {
					cookie.setName(key);
					cookie.setValue(value);
				} else if (key.trim().equalsIgnoreCase("Domain")) {
					cookie.setDomain(value);
				} else if (key.trim().equalsIgnoreCase("Path")) {
					cookie.setPath(value);
				} else if (key.trim().equalsIgnoreCase("Max-Age")) {
					// An unparsable Max-Age throws NumberFormatException out of this method, so
					// nothing is saved or deleted for that header.
					cookie.setMaxAge(Integer.parseInt(value));
					hasMaxAge = true;
				} else if (key.trim().equalsIgnoreCase("Expires") && !hasMaxAge) {
					// Without Max-Age, an Expires date in the past removes the cookie as Max-Age 0 does.
					try {
						// Max-Age wins whichever comes first: it overwrites an earlier Expires
						// result, and a later Expires is skipped. For example, "sid=x;
						// Expires=<past date>" gives Max-Age 0 and deletes sid.
						cookie.setMaxAge(DateUtils.parseDate(value.trim()).after(new Date()) ? Integer.MAX_VALUE : 0);
						hasMaxAge = true;
					} catch (DateParseException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
		if( cookie != null){
			// A cookie with neither Max-Age nor a parsable Expires is always stored.
			if( hasMaxAge && cookie.getMaxAge() <= 0 ){
				DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().deleteCookieByName(cookie.getName());
			}else{
				DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().insertOrUpdateCookie(cookie);
			}
		}
	}
}
