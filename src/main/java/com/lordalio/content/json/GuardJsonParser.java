/*
 * Converts org.json objects from the guard-related responses into guard beans. Each method returns
 * null for a null input, otherwise builds a new bean, and turns any JSONException into an
 * ErrorMsgException with a fixed message. Nested objects are passed down to other parsers.
 * parseGuardBookToday hands each item to parseGuardUserInfo. That method and
 * parsePrepareBecomeGuard hand guard_day_info to parseGuardDayInfo, and user parts go to
 * UserJsonParser. Scalar fields are read through the getInt, getString, getBoolean and getLong
 * helpers inherited from JsonFieldReader.
 */
package com.lordalio.content.json;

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
 * 守护的JSON解析类
 *
 */
public class GuardJsonParser extends JsonFieldReader {

    /**
     * 解析书籍的守护信息
     */
    public static BookGuardInfo parseBookGuardInfo(JSONObject jsonObject) throws ErrorMsgException {
        // Stays null unless an object is given, so a null input yields null without throwing.
        BookGuardInfo bookGuardInfo = null;
        if (jsonObject != null) {
            bookGuardInfo = new BookGuardInfo();
            try {
                bookGuardInfo.setUserCount(getInt(jsonObject, "user_count"));
                // The empty list is given to the bean before top_user is checked, so a missing or
                // JSON-null top_user still gives the bean an empty list rather than none.
                List<GuardRewardUser> topUsers = new ArrayList<GuardRewardUser>();
                bookGuardInfo.setTopUser(topUsers);
                if (!jsonObject.isNull("top_user")) {
                    // getJSONArray throws JSONException if top_user holds something other than an
                    // array, and the catch below turns that into ErrorMsgException.
                    JSONArray jsonUserArray = jsonObject.getJSONArray("top_user");
                    for (int i = 0; jsonUserArray != null && i < jsonUserArray.length(); i++) {
                        JSONObject userJsonObject = jsonUserArray.getJSONObject(i);
                        // Each element must be an object, and UserJsonParser parses it. One
                        // GuardRewardUser is added per element, in array order.
                        topUsers.add(UserJsonParser.parseGuardRewardUser(userJsonObject));
                    }
                }
                return bookGuardInfo;
            } catch (final JSONException e) {
                // Callers see only this fixed message, because the JSONException is not attached
                // as a cause.
                throw new ErrorMsgException("JSON数据解析错误");
            }
        }
        return bookGuardInfo;
    }

    /**
     * 解析今日的书籍守护列表
     */
    public static GuardBookToday parseGuardBookToday(JSONObject jsonObject) throws ErrorMsgException {
        GuardBookToday todayBook = null;
        if (jsonObject != null) {
            todayBook = new GuardBookToday();
            try {
                // The summary counters and the target string sit at the top level of the object,
                // alongside the paging fields read below.
                todayBook.setTotal(getInt(jsonObject, "total"));
                todayBook.setSurplus_guard_days(getInt(jsonObject, "surplus_guard_days"));
                todayBook.setQuit_remainder_seconds(getInt(jsonObject, "quit_remainder_seconds"));
                todayBook.setGuardChapterCount(getInt(jsonObject, "guard_chapter_count"));
                todayBook.setTarget(getString(jsonObject, "target"));
                // Paging info is read from the same top-level object rather than from a nested
                // one: count, offset and has_more sit beside items.
                Pagination<GuardUserInfo> pageInfo = new Pagination<GuardUserInfo>();
                todayBook.setItems(pageInfo);
                pageInfo.setCount(getInt(jsonObject, "count"));
                pageInfo.setOffset(getInt(jsonObject, "offset"));
                pageInfo.setHasMore(getBoolean(jsonObject, "has_more"));
                List<GuardUserInfo> dataset = new ArrayList<GuardUserInfo>();
                pageInfo.setDataset(dataset);
                if (!jsonObject.isNull("items")) {
                    JSONArray jsonItemsArray = jsonObject.getJSONArray("items");
                    for (int i = 0; jsonItemsArray != null && i < jsonItemsArray.length(); i++) {
                        JSONObject itemJsonObject = jsonItemsArray.getJSONObject(i);
                        // Each entry must be an object, or getJSONObject throws JSONException,
                        // which becomes ErrorMsgException here. Entries are parsed by
                        // parseGuardUserInfo in array order.
                        dataset.add(parseGuardUserInfo(itemJsonObject));
                    }
                }
                return todayBook;
            } catch (final JSONException e) {
                throw new ErrorMsgException("JSON数据解析错误");
            }
        }
        return todayBook;
    }

    /**
     * 解析用户守护信息
     */
    public static GuardDayInfo parseGuardDayInfo(JSONObject jsonObject)
            throws ErrorMsgException {
        GuardDayInfo guardDayInfo = null;
        if (jsonObject != null) {
            guardDayInfo = new GuardDayInfo();
            try {
                // Both day counts come from the same object. parseGuardUserInfo and
                // parsePrepareBecomeGuard pass their nested guard_day_info here.
                guardDayInfo.setGuardDays(getInt(jsonObject, "guard_days"));
                guardDayInfo.setSurplusGuardDays(getInt(jsonObject, "surplus_guard_days"));
            } catch (final JSONException e) {
                throw new ErrorMsgException("JSON数据解析错误");
            }
        }
        return guardDayInfo;
    }

    /**
     * 解析带守护信息的用户信息
     */
    public static GuardUserInfo parseGuardUserInfo(JSONObject jsonObject)
            throws ErrorMsgException {
        GuardUserInfo userWithDayInfo = null;
        if (jsonObject != null) {
            userWithDayInfo = new GuardUserInfo();
            try {
                // Both parts are optional. An absent or JSON-null key leaves that part unset,
                // while a present value that is not an object throws.
                if (!jsonObject.isNull("guard_day_info"))
                    userWithDayInfo.setGuardDayInfo(parseGuardDayInfo(jsonObject.getJSONObject("guard_day_info")));
                if (!jsonObject.isNull("user_info"))
                    userWithDayInfo.setUserInfo(UserJsonParser.parseTagUser(jsonObject.getJSONObject("user_info")));
            } catch (final JSONException e) {
                throw new ErrorMsgException("JSON数据解析错误");
            }
        }
        return userWithDayInfo;
    }

    /**
     * 解析用户守护消息信息
     */
    public static GuardedMessageInfo parseGuardedMessageInfo(JSONObject jsonObject) throws ErrorMsgException {
        GuardedMessageInfo guardedMessageInfo = null;
        if (jsonObject != null) {
            guardedMessageInfo = new GuardedMessageInfo();
            try {
                // id and create_time_value are read as longs and total_days as an int. The
                // contributor is optional and is parsed as a tag user.
                guardedMessageInfo.setTotal_days(getInt(jsonObject, "total_days"));
                guardedMessageInfo.setBook_name(getString(jsonObject, "book_name"));
                guardedMessageInfo.setId(getLong(jsonObject, "id"));
                guardedMessageInfo.setCreate_time_value(getLong(jsonObject, "create_time_value"));
                if (!jsonObject.isNull("contributor_info")){
                    guardedMessageInfo.setContributor_info(UserJsonParser.parseTagUser(jsonObject.getJSONObject("contributor_info")));
                }
            } catch (final JSONException e) {
                throw new ErrorMsgException("JSON数据解析错误");
            }
        }
        return guardedMessageInfo;
    }

    /**
     * 解析准备变为守护的用户信息
     */
    public static PrepareBecomeGuard parsePrepareBecomeGuard(JSONObject jsonObject) throws ErrorMsgException {
        PrepareBecomeGuard guardableUser = null;
        if (jsonObject != null) {
            guardableUser = new PrepareBecomeGuard();
            try {
                guardableUser.setToken(getString(jsonObject, "token"));

                // guard_day_info is optional here, handled the same way as in parseGuardUserInfo.
                if (!jsonObject.isNull("guard_day_info"))
                    guardableUser.setGuardDayInfo(parseGuardDayInfo(jsonObject.getJSONObject("guard_day_info")));

                // The package list is given to the bean even when guard_packages is absent, so a
                // response without packages gives an empty list.
                List<PrepareBecomeGuard.GuardPackage> packages = new ArrayList<PrepareBecomeGuard.GuardPackage>();
                guardableUser.setGuardPackages(packages);
                if (!jsonObject.isNull("guard_packages")) {
                    JSONArray jsonPackageA = jsonObject.getJSONArray("guard_packages");
                    for (int i = 0; jsonPackageA != null && i < jsonPackageA.length(); i++) {
                        JSONObject packageJObj = jsonPackageA.getJSONObject(i);
                        // GuardPackage is an inner class, so each package must be created through
                        // the owning PrepareBecomeGuard instance.
                        PrepareBecomeGuard.GuardPackage pack = guardableUser.new GuardPackage();
                        // All four package fields are read as ints from the package object itself,
                        // not from the outer response.
                        pack.setTotalDays(getInt(packageJObj, "total_days"));
                        pack.setId(getInt(packageJObj, "id"));
                        pack.setCostCoins(getInt(packageJObj, "cost_coins"));
                        pack.setCostSilverCoins(getInt(packageJObj, "cost_silver_coins"));
                        packages.add(pack);
                    }
                }
                return guardableUser;
            } catch (final JSONException e) {
                throw new ErrorMsgException("JSON数据解析错误");
            }
        }
        return guardableUser;
    }

}
