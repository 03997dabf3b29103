/*
 * Keeps HTTP cookies in a local cookies table and connects them to Apache HttpClient's
 * CookieStore. Writes go through insertOrUpdate. It counts rows by name with checkCookieItemExist,
 * then runs a raw UPDATE or INSERT, so in that path the name acts as the row key.
 * insertOrUpdateCookies feeds every cookie of a store through that same path. Reads go the other
 * way: getLocalCookies loads all rows and wraps each in an anonymous Cookie, and
 * getCookieStoreByLocalCookies exposes that list through a store whose write methods do nothing.
 * SQL errors are printed and swallowed, so callers get 0, false or an empty list instead of an
 * exception.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.lordalio.content.db.model.LocalCookie;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * getLocalCookies casts each T to LocalCookie and insertOrUpdateCookie casts LocalCookie to T, so
 * this DAO must be created for the LocalCookie table.
 */
public class CookieDao<T, ID> extends BaseCacheDao<T, ID> {

	public CookieDao(ConnectionSource connectionSource,
			DatabaseTableConfig<T> config) throws SQLException {
		super(connectionSource, config);
	}
	
	/**
	 * 插入一个Cookie
	 * @param cookieItem 要插入的Cookie
	 * @return 受影响的行数
	 */
	private int insertCookieItem(LocalCookie cookieItem)
	{
		// The four values bind in column order, and the raw SQL skips ORMLite field mapping, so
		// any other column gets its table default.
		String sql = "insert into cookies(name, value, domain, path) values (?, ?, ?, ?)";
		int result = 0;
		try {
			result = this.updateRaw(sql, cookieItem.getName(), cookieItem.getValue(), cookieItem.getDomain(), cookieItem.getPath());
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 更新一个Cookie
	 * @param cookieItem 要更新的Cookie
	 * @return 受影响的行数
	 */
	private int updateCookieItem(LocalCookie cookieItem)
	{
		// name is bound last because it feeds the WHERE clause; every row with that name gets the
		// new value, domain and path, whatever its domain was.
		String sql = "update cookies set value = ?, domain = ?, path = ? where name = ?";
		int result = 0;
		try {
			result = this.updateRaw(sql, cookieItem.getValue(), cookieItem.getDomain(), cookieItem.getPath(), cookieItem.getName());
		
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 判断本地数据库是否存在Cookie
	 * @param name Cookie名
	 */
	public boolean checkCookieItemExist(String name)
	{
		boolean isExist = false;
		String sql = "select count(*) from cookies where name = ?";
		
		try {
			// count(*) comes back as one row with one string column, e.g. ["2"] when two rows
			// share the name.
			GenericRawResults<String[]> rets = this.queryRaw(sql, name);
			String[] firstRet = rets.getFirstResult();
			if (firstRet != null && firstRet.length > 0 && firstRet[0] != null && firstRet[0].length() > 0) {
				// Any count above zero means the cookie exists; "0", an empty result or an
				// exception falls through to false.
				return Integer.parseInt(firstRet[0]) > 0 ? true : false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return isExist;
	}
	
	/**
	 * 删除所有Cookie
	 */
	public void clearCookie()
	{
		// A DeleteBuilder with no where clause deletes every row of the table.
		DeleteBuilder<T, ID> deleteBuilder = this.deleteBuilder();
		try {
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据cookie名删除Cookie
	 * @param cookieName Cookie名
	 */
	public void deleteCookieByName(String cookieName)
	{
		try {
			DeleteBuilder<T, ID> deleteBuilder = this.deleteBuilder();
			Where<T, ID> where = deleteBuilder.where();
			where.eq("name", new SelectArg(cookieName));
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除除了这个cookie外的其他所有cookie
	 * @param exceptionCookie 要保留的Cookie名
	 */
	public void deleteCookiesExcept(String exceptionCookie){
		try {
			DeleteBuilder<T, ID> deleteBuilder = this.deleteBuilder();
			Where<T, ID> where = deleteBuilder.where();
			where.ne("name", new SelectArg(exceptionCookie));
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取本地Cookie
	 */
	public CookieStore getCookieStoreByLocalCookies(){
		// The store is a live view: each getCookies call queries the table again, while addCookie,
		// clear and clearExpired do nothing, so changes must go through insertOrUpdateCookies or
		// the delete methods.
		return new CookieStore() {

			@Override
			public List<Cookie> getCookies() {
				return getLocalCookies();
			}

			@Override
			public void addCookie(Cookie cookie) {
			}

			@Override
			public void clear() {
			}

			@Override
			public boolean clearExpired(Date date) {
				return false;
			}
			
		};
	}
	
	/**
	 * 从数据库中获取Cookie
	 */
	public List<Cookie> getLocalCookies()
	{
		List<T> cookieItems = new ArrayList<T>();
		try {
			// If the query throws, the empty list created above is kept, so the loop below runs
			// zero times and an empty list is returned.
			cookieItems = this.queryBuilder().query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		List<Cookie> cookies = new ArrayList<Cookie>();
		for(int i=0; i<cookieItems.size(); i++)
		{
			final String name  =  ((LocalCookie) cookieItems.get(i)).getName();
			final String value = ((LocalCookie) cookieItems.get(i)).getValue();
			final String domain = ((LocalCookie) cookieItems.get(i)).getDomain();
			final String path = ((LocalCookie) cookieItems.get(i)).getPath();
			
			// The wrapper carries only name, value, domain and path: no expiry, version 0, never
			// expired, not persistent and not secure, so each cookie behaves as a session cookie
			// for any date.
			Cookie cookie = new Cookie()
			{

				@Override
				public String getComment() {
					return null;
				}

				@Override
				public String getCommentURL() {
					return null;
				}

				@Override
				public Date getExpiryDate() {
					return null;
				}

				@Override
				public String getDomain() {
					return domain;
				}

				@Override
				public String getName() {
					return name;
				}

				@Override
				public String getPath() {
					return path;
				}

				@Override
				public int[] getPorts() {
					return null;
				}

				@Override
				public int getVersion() {
					return 0;
				}

				@Override
				public String getValue() {
					return value;
				}

				@Override
				public boolean isExpired(Date date) {
					return false;
				}

				@Override
				public boolean isPersistent() {
					return false;
				}

				@Override
				public boolean isSecure() {
					return false;
				}};
			cookies.add(cookie);
		}
		return cookies;
	}

	/**
	 * Chooses update or insert from the name count; e.g. if a cookie named sid is already stored,
	 * its row is overwritten in place, otherwise a new row is added. Row counts from both branches
	 * are discarded.
	 */
	public void insertOrUpdate(LocalCookie cookieItem)
	{
		boolean isCookieItemExist = checkCookieItemExist(cookieItem.getName());

		if (isCookieItemExist)
		{
			updateCookieItem(cookieItem);
		}
		else
		{
			insertCookieItem(cookieItem);
		}
	}
	
	public Dao.CreateOrUpdateStatus insertOrUpdateCookie(LocalCookie cookie){
		// This default status (not created, not updated, 0 rows) is what callers get when
		// createOrUpdate throws.
		Dao.CreateOrUpdateStatus createOrUpdate = new Dao.CreateOrUpdateStatus(false, false, 0);
		try {
			// Unlike insertOrUpdate, createOrUpdate matches on the entity's ID field, not on the
			// cookie name.
			createOrUpdate = this.createOrUpdate((T) cookie);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return createOrUpdate;
	}
	
	
	public void insertOrUpdateCookies(CookieStore cookieStore)
	{
		List<Cookie> cookies = cookieStore.getCookies();
		// Every cookie passes through insertOrUpdate, so cookies that share a name overwrite each
		// other and the last one in the store wins.
		for(int i=0; i<cookies.size(); i++)
		{
			LocalCookie cookieItem = new LocalCookie();
			cookieItem.setName(cookies.get(i).getName());
			cookieItem.setValue(cookies.get(i).getValue());
			cookieItem.setDomain(cookies.get(i).getDomain());
			cookieItem.setPath(cookies.get(i).getPath());
			insertOrUpdate(cookieItem);
		}
	}
	
}
