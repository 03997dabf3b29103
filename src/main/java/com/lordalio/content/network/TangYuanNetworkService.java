package com.lordalio.content.network;

import android.content.Context;

import com.ixneren.gluepudding.network.NetworkService;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.LocalCookie;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

import java.util.Date;

/**
 * Process-wide singleton that persists cookies through the database cookie DAO.
 */
public class TangYuanNetworkService extends NetworkService {

	private static TangYuanNetworkService instance;

	private TangYuanNetworkService(String url, String key, String secret) {
		super(url, key, secret);
	}

	/**
	 * Returns null until init() has been called.
	 */
	public static TangYuanNetworkService getInstance() {
		return instance;
	}
	
	@Override
	public CookieStore getCookieFromLocal() {
		return DatabaseHelper.getInstance().getTangYuanDatabase()
				.getCookieDao().getCookieStoreByLocalCookies();
	}

	@Override
	public void saveCookieToLocal(Header[] headers) {
		// Each header value is parsed as its own cookie.
		for (int i = 0; i < headers.length; i++){
			saveCookie(headers[i].getValue());
		}
	}

	/**
	 * 初始化网络服务<br/>
	 */
	public static synchronized void init(Context context, String rooUrl, String key, String secret) {
		// Later calls are ignored even if they pass a different URL, key or secret. The first
		// configuration stays.
		if (instance != null) {
			return;
		}
		instance = new TangYuanNetworkService(rooUrl, key, secret);
		instance.updateNetworkInfo(context);
	}
	
	/**
	 * 保存Cookie到数据库中
	 * @param cookieValue
	 */
	private void saveCookie(String cookieValue){
        // The first segment is taken as name=value. Later segments are attributes; only Domain,
        // Path and Max-Age (or Expires) are kept, and their names are compared case-insensitively.
        String[] temp = cookieValue.split(";");
        LocalCookie cookie = new LocalCookie();
        boolean hasMaxAge = false;
        for (int j = 0; j < temp.length; j++) {
            // Segments without "=" or starting with "=" are skipped. If the first segment is
            // skipped, the name and value stay unset.
            if (temp[j].indexOf("=") > 0) {
                // The limit of 2 keeps any "=" inside the value: "a=b=c" gives name "a" and value
                // "b=c".
                String[] temps = temp[j].split("=", 2);
                String key = temps[0];
                String val = temps[1];
                // The name key is not trimmed, but attribute keys are. Attribute values are not
                // trimmed.
                if (j == 0) {
                    cookie.setName(key);
                    cookie.setValue(val);
                } else if (key.trim().equalsIgnoreCase("Domain")) {
                    cookie.setDomain(val);
                } else if (key.trim().equalsIgnoreCase("Path")) {
                    cookie.setPath(val);
                } else if (key.trim().equalsIgnoreCase("Max-Age")) {
                    // A non-numeric Max-Age throws NumberFormatException, and the cookie is not
                    // saved.
                    cookie.setMaxAge(Integer.parseInt(val));
                    hasMaxAge = true;
                } else if (key.trim().equalsIgnoreCase("Expires") && !hasMaxAge) {
                    // Without Max-Age, an Expires date in the past removes the cookie as Max-Age 0 does.
                    try {
                        cookie.setMaxAge(DateUtils.parseDate(val.trim()).after(new Date()) ? Integer.MAX_VALUE : 0);
                        hasMaxAge = true;
                    } catch (DateParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // A Max-Age of zero or less deletes the stored cookie with this name instead of saving it;
        // a cookie with no lifetime at all is saved.
        if (hasMaxAge && cookie.getMaxAge() <= 0){
        	DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().deleteCookieByName(cookie.getName());
        }else{
        	DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().insertOrUpdateCookie(cookie);
        }
	}
	
}
