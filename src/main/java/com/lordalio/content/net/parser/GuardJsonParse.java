/*
 * Reads guard-related responses into beans: guard days, the current guard list of a book, purchase
 * packages, a book's guard summary and guarded messages. parseGuardDayInfo is the shared piece,
 * since the user-info and purchase-preparation parsers both hand their guard_day_info object to
 * it. List entries go through parseGuardUserInfo or UserJsonParser. Every parser returns null for
 * null input and turns a JSONException into ErrorMsgException with a fixed message.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.guard.BookGuardInfo;
import com.lordalio.content.bean.guard.GuardBookToday;
import com.lordalio.content.bean.guard.GuardDayInfo;
import com.lordalio.content.bean.guard.GuardUserInfo;
import com.lordalio.content.bean.guard.GuardedMessageInfo;
import com.lordalio.content.bean.guard.PrepareBecomeGuard;
import com.lordalio.content.bean.user.GuardRewardUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 守护榜相关json数据解析类
 */
public class GuardJsonParse extends BaseJsonParser {

	/**
	 * Parses the guard day info.
	 *
	 * @param data the data
	 * @return the guard day info
	 * @throws ErrorMsgException the error msg exception
	 */
	public static GuardDayInfo parseGuardDayInfo(JSONObject data)
			throws ErrorMsgException {
		GuardDayInfo guardDayInfo = null;
		if (data != null) {
			guardDayInfo = new GuardDayInfo();
			try {
				// Both day counts are ints; parseGuardUserInfo and parsePrepareBecomeGuard nest
				// this bean inside their own.
				guardDayInfo.setGuardDays(getInt(data,"guard_days"));
				guardDayInfo.setSurplusGuardDays(getInt(data,"surplus_guard_days"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return guardDayInfo;
	}

	/**
	 * Parses the guard user info.
	 *
	 * @param data the data
	 * @return the guard user info
	 * @throws ErrorMsgException the error msg exception
	 */
	public static GuardUserInfo parseGuardUserInfo(JSONObject data)
			throws ErrorMsgException {
		GuardUserInfo guardUserInfo = null;
		if (data != null) {
			guardUserInfo = new GuardUserInfo();
			try {
				// Both parts are optional, so an entry with neither key still yields an empty
				// GuardUserInfo rather than null.
				if(!data.isNull("guard_day_info")){
					guardUserInfo.setGuardDayInfo(parseGuardDayInfo(data.getJSONObject("guard_day_info")));
				}
				if(!data.isNull("user_info")){
					guardUserInfo.setUserInfo(UserJsonParser.parseTagUser(data.getJSONObject("user_info")));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return guardUserInfo;
	}
	
	/**
	 * Parses the guard book today.
	 *
	 * @param data the data
	 * @return the guard book today
	 * @throws ErrorMsgException the error msg exception
	 */
	public static GuardBookToday parseGuardBookToday(JSONObject data)
			throws ErrorMsgException {
		GuardBookToday guardBookToday = null;
		if (data != null) {
			guardBookToday = new GuardBookToday();
			try {
				guardBookToday.setTotal(getInt(data,"total"));
				guardBookToday.setSurplus_guard_days(getInt(data,"surplus_guard_days"));
				guardBookToday.setQuit_remainder_seconds(getInt(data,"quit_remainder_seconds"));
				guardBookToday.setGuardChapterCount(getInt(data,"guard_chapter_count"));
				guardBookToday.setTarget(getString(data,"target"));
				
				// The paging fields sit at the top level of the same object as total and target,
				// so count, offset and has_more are read from data itself.
				Pagination<GuardUserInfo> pagination = new Pagination<GuardUserInfo>();
				guardBookToday.setItems(pagination);
				
				pagination.setCount(getInt(data,"count"));
				pagination.setOffset(getInt(data,"offset"));
				pagination.setHasMore(getBoolean(data,"has_more"));
				
				// The dataset is attached before it is filled, so the pagination always holds a
				// list, empty when items is missing or JSON null.
				ArrayList<GuardUserInfo> dataset = new ArrayList<GuardUserInfo>();
				pagination.setDataset(dataset);
				if(!data.isNull("items")){
					JSONArray itemsArray = data.getJSONArray("items");
					// Each element must be a JSON object; entries are appended in array order, and
					// the whole call fails if any one of them cannot be read.
					for(int i=0;itemsArray!=null&&i<itemsArray.length();i++){
						GuardUserInfo guardUserInfo = parseGuardUserInfo(itemsArray.getJSONObject(i));
						dataset.add(guardUserInfo);
					}
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return guardBookToday;
	}
	
	/**
	 * Parses the prepare become guard.
	 *
	 * @param data the data
	 * @return the prepare become guard
	 * @throws ErrorMsgException the error msg exception
	 */
	public static PrepareBecomeGuard parsePrepareBecomeGuard(JSONObject data)
			throws ErrorMsgException {
		PrepareBecomeGuard prepareBecomeGuard = null;
		if (data != null) {
			prepareBecomeGuard = new PrepareBecomeGuard();
			try {
				prepareBecomeGuard.setToken(getString(data,"token"));
				if(!data.isNull("guard_day_info")){
					prepareBecomeGuard.setGuardDayInfo(parseGuardDayInfo(data.getJSONObject("guard_day_info")));
				}
				
				// The package list is set up front, so callers get an empty list rather than none
				// when guard_packages is absent or JSON null.
				List<PrepareBecomeGuard.GuardPackage> guardPackages = new ArrayList<PrepareBecomeGuard.GuardPackage>();
				prepareBecomeGuard.setGuardPackages(guardPackages);
				if(!data.isNull("guard_packages")){
					JSONArray gpArray = data.getJSONArray("guard_packages");
					for(int i=0;gpArray!=null&&i<gpArray.length();i++){
						JSONObject gpObject = gpArray.getJSONObject(i);
						// GuardPackage is a non-static inner class, so each instance has to be
						// created through the enclosing PrepareBecomeGuard.
						PrepareBecomeGuard.GuardPackage guardPackage = prepareBecomeGuard.new GuardPackage();
						guardPackage.setTotalDays(getInt(gpObject,"total_days"));
						guardPackage.setId(getInt(gpObject,"id"));
						guardPackage.setCostCoins(getInt(gpObject,"cost_coins"));
						guardPackage.setCostSilverCoins(getInt(gpObject,"cost_silver_coins"));
						
						guardPackages.add(guardPackage);
					}
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return prepareBecomeGuard;
	}
	
	/**
	 * Parses the book guard info.
	 *
	 * @param data the data
	 * @return the book guard info
	 * @throws ErrorMsgException the error msg exception
	 */
	public static BookGuardInfo parseBookGuardInfo(JSONObject data)
			throws ErrorMsgException {
		BookGuardInfo bookGuardInfo = null;
		if (data != null) {
			bookGuardInfo = new BookGuardInfo();
			try {
				bookGuardInfo.setUserCount(getInt(data,"user_count"));
				
				// The top-user list is set before parsing, so it stays empty when top_user is
				// missing or JSON null; each element is read by
				// UserJsonParser.parseGuardRewardUser.
				List<GuardRewardUser> topUsers = new ArrayList<GuardRewardUser>();
				bookGuardInfo.setTopUser(topUsers);
				if(!data.isNull("top_user")){
					JSONArray topUserArray = data.getJSONArray("top_user");
					for(int i=0;topUserArray!=null&&i<topUserArray.length();i++){
						JSONObject userObject = topUserArray.getJSONObject(i);
						topUsers.add(UserJsonParser.parseGuardRewardUser(userObject));
					}
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return bookGuardInfo;
	}

	/**
	 * Parses the guarded message info.
	 *
	 * @param data the data
	 * @return the guarded message info
	 * @throws ErrorMsgException the error msg exception
	 */
	public static GuardedMessageInfo parseGuardedMessageInfo(JSONObject data)
			throws ErrorMsgException {
		GuardedMessageInfo guardedMessageInfo = null;
		if (data != null) {
			guardedMessageInfo = new GuardedMessageInfo();
			try {
				guardedMessageInfo.setTotal_days(getInt(data,"total_days"));
				guardedMessageInfo.setBook_name(getString(data,"book_name"));
				// id and the creation time are longs, while total_days is an int.
				guardedMessageInfo.setId(getLong(data,"id"));
				guardedMessageInfo.setCreate_time_value(getLong(data,"create_time_value"));
				
				// The contributor is optional and is read in the TagUser form.
				if(!data.isNull("contributor_info")){
					JSONObject contributor = data.getJSONObject("contributor_info");
					guardedMessageInfo.setContributor_info(UserJsonParser.parseTagUser(contributor));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return guardedMessageInfo;
	}
}
