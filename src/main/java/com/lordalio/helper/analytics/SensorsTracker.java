/*
 * Lazy singleton that starts the Sensors Analytics SDK and sends app events to it, with one Umeng
 * pass-through. trackEvent and trackEventWithValue add the full user profile and environment name
 * to a JSONObject. trackEventWithBean turns a known bean type into properties with a smaller user
 * subset, and trackEventWithExtra merges both. Every instance comes from getInstance, whose first
 * call runs the constructor that starts the SDK and sets the static appContext.
 */
package com.lordalio.helper.analytics;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import cn.leancloud.AVInstallation;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ChannelUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.vip.Pay;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.message.write.PublishChapterSuccessMessage;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsTracker {
    /**
     * Event names passed as eventType to the track methods.
     */
    public static String showNoEnergyDialogEvent = "showNoEnergyDialog";
    public static String waitToRecoverEnergyEvent = "waitToRecoverEnergy";
    public static String watchAdToRecoverEnergyEvent = "watchAdToRecoverEnergy";
    public static String clickButtonToRecoverEnergyEvent = "clickButtonToRecoverEnergy";
    public static String clickButtonToSvipEvent = "clickButtonToSvipFromNoEnergyDialog";
    public static String watchVideoToUpperLimitEvent = "watchVideoToUpperLimit";
    public static String openSuperVipRelatedBookEvent = "openSuperVipRelatedBook";
    public static String consumeEnergyWithChaptersEvent = "consumeEnergyWithChapters";
    public static String consumeEnergyEvent = "consumeEnergy";
    public static String searchCancelClickEvent = "searchCancelClick";
    public static String searchGoClickEvent = "searchGoClick";
    public static String searchHisClickEvent = "searchHisClick";
    public static String searchTrashClickEvent = "searchTrashClick";
    public static String searchHotClickEvent = "searchHotClick";
    public static String searchAssClickEvent = "searchAssClick";
    public static String searchResViewEvent = "searchResView";
    public static String searchResClickEvent = "searchResClick";
    public static String searchNotViewEvent = "searchNotView";
    public static String buyButtonClickEvent = "BuyButtonClick";

    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static SensorsTracker instance = null;

    private String serverUrl;

    /**
     * Static and set by the constructor; onEvent reads it, so it is set whenever an instance
     * exists.
     */
    private static Context appContext;

    /**
     * Reported as $lib_version in the device map.
     */
    private static final Object LIB_VERSION = "1.0";

    /**
     * appContext is set first because the device block below reads resources, permissions and
     * system services through it.
     */
    private SensorsTracker() {
        appContext = TangYuanApp.getInstance();
        initSensorsData();
        //收集设备相关信息
        Map<String, Object> deviceInfo = new HashMap<>();
        {
            deviceInfo.put("$lib", "Android");

            deviceInfo.put("$lib_version", LIB_VERSION);

            deviceInfo.put("$os", "Android");

            String os = Build.VERSION.RELEASE;
            deviceInfo.put("$os_version", os == null ? "UNKNOWN" : os);

            String manufacturer = Build.MANUFACTURER;
            deviceInfo.put("$manufacturer", manufacturer == null ? "UNKNOWN" : manufacturer);

            String model = Build.MODEL;
            deviceInfo.put("$model", model == null ? "UNKNOWN" : model);

            deviceInfo.put("$app_version", TangYuanApp.getInstance().getVersionName() == null ? "" : TangYuanApp.getInstance().getVersionName());

            // Screen size is recorded in physical pixels from the display metrics.
            DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
            deviceInfo.put("$screen_height", displayMetrics.heightPixels);
            deviceInfo.put("$screen_width", displayMetrics.widthPixels);

            // carrier
            if (SensorsDataUtils.checkHasPermission(appContext, "android.permission.READ_PHONE_STATE")) {
                try {
                    TelephonyManager telephonyManager = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE));
                    String operator = telephonyManager.getSubscriberId();
                    if (!TextUtils.isEmpty(operator)) {
                        String carrier = "";
                        deviceInfo.put("$carrier", carrier);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //添加设备ID
            String androidID = SensorsDataUtils.getAndroidID(appContext);
            if (!TextUtils.isEmpty(androidID)) {
                deviceInfo.put("$device_id", androidID);
            }

            // Guid is persisted in AppPrefs: the first run stores a random UUID and later runs
            // reuse it, so it stays fixed until the prefs are cleared.
            AppPrefs prefs = AppPrefs.getInstance();
            String Guid = prefs.getString("Guid");
            if (TextUtils.isEmpty(Guid)) {
                Guid = UUID.randomUUID().toString();
                prefs.putString("Guid", Guid);
            }
            deviceInfo.put("Guid", Guid);
        }
    }


    /**
     * The first call creates the instance under the class lock, which starts the SDK; later calls
     * return the same object.
     */
    public static SensorsTracker getInstance() {
        synchronized (SensorsTracker.class) {
            synchronized (SensorsTracker.class) {
                if (instance == null) {
                    instance = new SensorsTracker();
                }
            }
            return instance;
        }
    }

    /**
     * Builds the SDK config from serverUrl, enables crash tracking and starts the SDK on the
     * application instance; the constructor calls it once.
     */
    public void initSensorsData() {
        serverUrl = "https://analytics.example:8106/sa?project=demo&token=YOUR_SA_TOKEN";
        SAConfigOptions saConfigOptions = new SAConfigOptions(serverUrl);
        // 15: 启动、退出、点击、浏览页面全部自动采集
        saConfigOptions.setAutoTrackEventType(15)
                .enableTrackAppCrash();
        SensorsDataAPI.startWithConfigOptions(TangYuanApp.getInstance(), saConfigOptions);
    }

    /**
     * Goes to Umeng's MobclickAgent rather than Sensors, using the static appContext.
     */
    public void onEvent(String eventId) {
        MobclickAgent.onEvent(appContext, eventId);
    }

    /**
     * Sends eventType with EventValue 1, since an Integer takes the non-String branch of
     * trackEventWithValue.
     */
    public void onEventValue(String eventType) {
        trackEventWithValue(eventType, 1);
    }

    /**
     * 添加平台相关信息
     */
    public void registerSuperProperties(Context context) {
        try {
            // 添加用户信息
            JSONObject properties = new JSONObject();
            TagUser account = AccountManager.getInstance().getAccount();
            if (account != null) {
                String uid = "" + account.id;
                properties.put("Uid", uid);
                properties.put("Nickname", account.nickName);
            }
            String channel = ChannelUtil.getChannelName(context);
            properties.put("Channel", channel);//产品来源
            //添加来源以区分APP
            properties.put("platform", "android");
            properties.put("packageName", BaseApp.getApp().getPackageName());
            //注册为公共属性
            SensorsDataAPI.sharedInstance(context).registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the AppInstall event with the channel name as $utm_source; any exception is printed
     * and ignored.
     */
    public void trackInstallation(Context context) {
        try {
            JSONObject properties = new JSONObject();
            String channel = ChannelUtil.getChannelName(context);
            properties.put("$utm_source", channel);
            SensorsDataAPI.sharedInstance(context).trackInstallation("AppInstall", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null property sends nothing. The caller's object is changed in place: user info and a
     * non-empty envName are written into it before tracking, overwriting same-named keys.
     */
    public void trackEvent(String eventType, JSONObject property) {
        if (property == null) {
            return;
        }
        try {
            putUserInfo(property);
            String envName = AppConfigManager.getInstance().getEnvName();
            if (!TextUtils.isEmpty(envName)) {
                property.put("envName", envName);
            }
            SensorsDataAPI.sharedInstance().track(eventType, property);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * String values go under EventValueString and all others under EventValue, so "vip" gives
     * EventValueString "vip" and 3 gives EventValue 3.
     */
    public void trackEventWithValue(String eventType, Object eventValue) {
        try {
            JSONObject properties = new JSONObject();
            putUserInfo(properties);
            if (eventValue instanceof String) {
                properties.put("EventValueString", eventValue);
            } else {
                properties.put("EventValue", eventValue);
            }
            String envName = AppConfigManager.getInstance().getEnvName();
            if (!TextUtils.isEmpty(envName)) {
                properties.put("envName", envName);
            }
            SensorsDataAPI.sharedInstance().track(eventType, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 为传入的json额外添加用户信息
     *
     * @param properties
     */
    private void putUserInfo(JSONObject properties) {
        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            try {
                String uid = "" + account.id;
                properties.put("Uid", uid);
                properties.put("Nickname", account.nickName);
                properties.put("isVip", AccountManager.getInstance().isVipWriter());
                properties.put("isSVip", AccountManager.getInstance().isSvip());
                properties.put("age", DateFormatUtil.getAgeFromBirthTime(account.getBirthday()));
                properties.put("phone", account.getPhone());
                properties.put("email", account.getEmail());
                properties.put("address", account.getAddress());
                properties.put("gender", account.getGender());
                properties.put("isOpenPush", DeviceUtil.isNotificationEnabled());
                if (null != AVInstallation.getCurrentInstallation()) {
                    properties.put("leancloudID", AVInstallation.getCurrentInstallation().getInstallationId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Bean properties and extra are merged by JSONUtil.combineJson, and then trackEvent adds the
     * full user info and envName on top; if the merge throws JSONException, nothing is sent.
     */
    public void trackEventWithExtra(String eventType, Object clickInfo, JSONObject extra) {
        try {
            trackEvent(eventType, JSONUtil.combineJson(buildProperties(clickInfo), extra));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overloads resolve by static type: a JSONObject argument picks this one. A JSONObject held in
     * an Object variable goes to the bean path and is reported with only user info.
     */
    public void track(String eventType, JSONObject property) {
        trackEvent(eventType, property);
    }

    public void track(String eventType, Object clickInfo) {
        trackEventWithBean(eventType, clickInfo);
    }

    /**
     * Sends buildProperties directly, so unlike trackEvent it adds no envName, gender, push state
     * or LeanCloud id.
     */
    public void trackEventWithBean(String eventType, Object clickInfo) {
        SensorsDataAPI.sharedInstance().track(eventType, buildProperties(clickInfo));
    }

    /**
     * Starts with a user subset when logged in, then adds fields for the first matching bean type;
     * null or any other type yields only the user fields. Any exception, such as from a ReadBook
     * with a null author, ends filling and returns what was built so far.
     */
    private JSONObject buildProperties(Object clickInfo) {
        JSONObject properties = new JSONObject();
        try {
            Account account = AccountManager.getInstance().getAccount();
            if (account != null) {//给每条数据添加用户信息
                String uid = "" + account.id;
                properties.put("Uid", uid);
                properties.put("Nickname", account.nickName);
                properties.put("isVip", AccountManager.getInstance().isVipWriter());
                properties.put("isSVip", AccountManager.getInstance().isSvip());
                properties.put("age", DateFormatUtil.getAgeFromBirthTime(account.getBirthday()));
                properties.put("phone", account.getPhone());
                properties.put("email", account.getEmail());
                properties.put("address", account.getAddress());
            }
            if (clickInfo instanceof PageClickInfo) {
                PageClickInfo pageClickInfo = (PageClickInfo) clickInfo;
                properties.put("FromPage", pageClickInfo.fromPage);//当前页面
                properties.put("BtnName", pageClickInfo.btnName);//按钮名字
            } else if (clickInfo instanceof ReadBook) {
                ReadBook readBook = (ReadBook) clickInfo;
                properties.put("bookId", readBook.getId());
                properties.put("bookName", readBook.getName());
                ArrayList<BookTag> bookTags = readBook.getBookTags();
                if (bookTags != null && bookTags.size() > 0) {
                    // Each official tag overwrites bookTag, so the last one wins: tags A
                    // (official), B and C (official) give bookTag C.
                    for (int i = 0; i < bookTags.size(); i++) {
                        if (Boolean.parseBoolean(bookTags.get(i).getOfficial())) {
                            properties.put("bookTag", bookTags.get(i).name);
                        }
                    }
                }
                properties.put("signed", readBook.signed);
                properties.put("buyOut", readBook.isBuyOut());//是否买断
                properties.put("authorId", readBook.author.id);
                properties.put("readerSubscript", readBook.subscript_flag);
                properties.put("wordCount", readBook.wordCount);
                properties.put("totalChapterCount", readBook.chaperCount);
                properties.put("categoryName", readBook.category_name);
                properties.put("zoneName", readBook.zone_name);
                properties.put("contentType", readBook.getContent_type() + "");
                if (readBook.pageOrientation != -1000)//-1000为缺省值
                    properties.put("pageOrientation", readBook.pageOrientation);
            } else if (clickInfo instanceof Pay) {
                Pay pay = (Pay) clickInfo;
                properties.put("id", pay.getId());
                properties.put("rmbCent", pay.getRmbCent());
                properties.put("name", pay.getName());
            } else if (clickInfo instanceof PublishChapterSuccessMessage.TraceWriteBookInfo) {
                PublishChapterSuccessMessage.TraceWriteBookInfo twbi = (PublishChapterSuccessMessage.TraceWriteBookInfo) clickInfo;
                // Zero ids and counts and empty names are left out; numbers are sent as strings,
                // and signed is always sent.
                if (twbi.bookId != 0)
                    properties.put("bookId", "" + twbi.bookId);
                if (!TextUtils.isEmpty(twbi.bookName))
                    properties.put("bookName", twbi.bookName);
                if (twbi.chapterId != 0)
                    properties.put("chapterId", "" + twbi.chapterId);
                if (!TextUtils.isEmpty(twbi.chapterName))
                    properties.put("chapterName", twbi.chapterName);
                if (twbi.wordCount != 0)
                    properties.put("wordCount", "" + twbi.wordCount);
                properties.put("signed", "" + twbi.signed);
            } else if (clickInfo instanceof ElementInfo) {
                ElementInfo elementInfo = (ElementInfo) clickInfo;
                properties.put("pageId", elementInfo.pageId);
                properties.put("pageName", elementInfo.pageName);
                properties.put("elementId", elementInfo.elementId);
                properties.put("elementPosition", elementInfo.elementPosition);
                properties.put("elementName", elementInfo.elementName);
                properties.put("elementContent", elementInfo.elementContent);
                properties.put("elementType", elementInfo.elementType);
                properties.put("pageDescription", elementInfo.pageDescription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Passes the view and extra straight to the SDK's click tracking; no user info or envName is
     * added here.
     */
    public void trackViewClick(View view,JSONObject extra){
        SensorsDataAPI.sharedInstance().trackViewAppClick(view, extra);
    }

}
