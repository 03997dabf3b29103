/*
 * Endpoints of the API server stand-in (see ApiServer) for the account around sign-in: the third-party tokens
 * read after a phone sign-in, the signature, the mobile change (SMS codes by "mobile"), push settings, the
 * web session, the app's release and the diagnosis uploads. Answers are computed from ApiState and what these
 * routes record; what a write changes, a later read returns.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import server.ApiServer.ApiError;
import server.ApiServer.Call;
import server.ApiServer.Raw;
import server.ApiState.User;

class AccountRoutes {

    /** Push settings of a new account: key, label, value (PushSettingSwitch); push_hours is "start-end". */
    private static final String[][] PUSH_DEFAULTS = {
        {"push_comment", "评论和回复", "true"},
        {"push_follow", "新的粉丝", "true"},
        {"push_book_update", "书架作品更新", "true"},
        {"push_system", "系统通知", "true"},
        {"push_hours", "接收通知时间段", "8-22"},
    };

    /** Releases of the app (Version: code, desc_file, package), oldest first; the last is the newest. */
    private static final String[][] RELEASES = {{"1", "1.0", "首个版本。"}};

    private final ApiState state;
    /** User id to push setting key to value. */
    private final Map<Long, Map<String, String>> pushSettings = new HashMap<>();
    /** Mobile numbers whose SMS code was checked in the first step of a mobile change, per user. */
    private final Map<Long, String> verifiedMobiles = new HashMap<>();

    AccountRoutes(ApiRoutes routes, ApiState state) {
        this.state = state;
        // sign-in: the third-party tokens the app reads after a phone sign-in (AccountService.getBindData)
        routes.route("/user/token.json", this::thirdPartyTokens);
        // signature, mobile change
        routes.route("/user/update/status.json", this::updateStatus);
        routes.route("/phone/send/code.json", this::sendMobileCode);
        routes.route("/phone/check/code.json", call -> {
            verifiedMobiles.put(user(call).id, checkMobileCode(call, "mobile", "sms_code"));
            return null;
        });
        routes.route("/change/login/phone.json", this::changeMobile);
        // push settings, sign-out of the web session, update check, diagnosis uploads
        routes.route("/user/settings/push.json", call -> pushSettingList(user(call)));
        routes.route("/user/settings/change.json", this::changePushSettings);
        // the stand-in keeps no web (browser) sessions, so none is left to end; the app sends this after
        // it dropped its own session cookies (SettingsActivity.LogoutTask)
        routes.route("/login/destroy/websession.json", call -> null);
        routes.route("/version/android.json", call -> latestRelease());
        routes.route("/version/android/desc/(\\d+).txt", call -> new Raw("text/plain; charset=utf-8",
                release(call.group(0))[2].getBytes(StandardCharsets.UTF_8)));
        routes.route("/debug/upload/file/(log|db|cache).json", this::diagnosisUpload);
    }

    private User user(Call call) {
        Long id = state.sessions.get(call.cookies.get("ty_se"));
        User user = id == null ? null : state.users.get(id);
        if (user == null) {
            throw new ApiError(ApiRoutes.NOT_SIGNED_IN, "请先登录");
        }
        return user;
    }

    /** qq / weibo / wechat tokens of the accounts bound to the user: none, since every third-party sign-in stand-in answers cancelled or not installed. */
    private JsonObject thirdPartyTokens(Call call) {
        user(call);
        return new JsonObject();
    }

    private Object updateStatus(Call call) {
        User user = user(call);
        String status = call.param("status") == null ? "" : call.param("status");
        if (status.length() > 50) {
            throw new ApiError(ApiRoutes.FAILED, "个性签名不能超过50个字");
        }
        user.status = status;
        return null;
    }

    // ---- mobile change (BindPresenter) ----

    private static String mobile(Call call, String name) {
        String mobile = call.param(name) == null ? "" : call.param(name).trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(ApiRoutes.FAILED, "手机号格式不正确");
        }
        return mobile;
    }

    /** sms_type verify_bind: the user's own number; new: a number no account uses. */
    private Object sendMobileCode(Call call) {
        User user = user(call);
        String mobile = mobile(call, "mobile");
        if ("verify_bind".equals(call.param("sms_type")) && !mobile.equals(user.phone)) {
            throw new ApiError(ApiRoutes.FAILED, "请输入当前帐号绑定的手机号");
        }
        if ("new".equals(call.param("sms_type")) && state.userByPhone(mobile) != null) {
            throw new ApiError(10301, "该手机号已经注册过");
        }
        String code = state.newSmsCode();
        state.smsCodes.put(mobile, code);
        ApiServer.log("SMS code for " + mobile + ": " + code + " (no SMS is sent)");
        return null;
    }

    private String checkMobileCode(Call call, String mobileName, String codeName) {
        String mobile = mobile(call, mobileName);
        String code = call.param(codeName);
        if (code == null || !code.equals(state.smsCodes.get(mobile))) {
            throw new ApiError(ApiRoutes.FAILED, "验证码错误");
        }
        return mobile;
    }

    /** Second step: the number checked in the first step, and the new number with its code. */
    private Object changeMobile(Call call) {
        User user = user(call);
        String old = checkMobileCode(call, "old_mobile", "old_sms_code");
        if (!old.equals(user.phone) || !old.equals(verifiedMobiles.get(user.id))) {
            throw new ApiError(ApiRoutes.FAILED, "请先验证当前手机号");
        }
        String mobile = checkMobileCode(call, "mobile", "sms_code");
        if (state.userByPhone(mobile) != null) {
            throw new ApiError(10301, "该手机号已经注册过");
        }
        state.smsCodes.remove(old);
        state.smsCodes.remove(mobile);
        verifiedMobiles.remove(user.id);
        user.phone = mobile;
        return null;
    }

    // ---- push settings ----

    private Map<String, String> pushSettings(User user) {
        return pushSettings.computeIfAbsent(user.id, id -> {
            Map<String, String> settings = new LinkedHashMap<>();
            for (String[] entry : PUSH_DEFAULTS) {
                settings.put(entry[0], entry[2]);
            }
            return settings;
        });
    }

    private JsonArray pushSettingList(User user) {
        JsonArray list = new JsonArray();
        for (String[] entry : PUSH_DEFAULTS) {
            list.add(ApiRoutes.object("key", entry[0], "label", entry[1], "value", pushSettings(user).get(entry[0])));
        }
        return list;
    }

    /** A switch as key=1/0, or push_hours=start-end in whole hours. */
    private Object changePushSettings(Call call) {
        Map<String, String> settings = pushSettings(user(call));
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            if (!settings.containsKey(param.getKey())) {
                continue;
            }
            if ("push_hours".equals(param.getKey())) {
                if (!param.getValue().matches("([01]?\\d|2[0-3])-([01]?\\d|2[0-3])")) {
                    throw new ApiError(ApiRoutes.FAILED, "时间段格式不正确");
                }
                settings.put("push_hours", param.getValue());
            } else {
                settings.put(param.getKey(), String.valueOf("1".equals(param.getValue())));
            }
        }
        return null;
    }

    // ---- releases, diagnosis ----

    private static String[] release(String code) {
        for (String[] release : RELEASES) {
            if (release[0].equals(code)) {
                return release;
            }
        }
        throw new ApiError(ApiRoutes.FAILED, "版本不存在");
    }

    private JsonObject latestRelease() {
        String[] latest = RELEASES[RELEASES.length - 1];
        return ApiRoutes.object("code", Integer.parseInt(latest[0]), "name", latest[1],
                "desc_file", ApiState.STATIC_HOST + "/version/android/desc/" + latest[0] + ".txt",
                "package", ApiState.STATIC_HOST + "/version/android/" + latest[0] + ".apk");
    }

    /** Multipart: the zipped file in "content", the support code in "track_id". */
    private Object diagnosisUpload(Call call) {
        byte[] content = call.files.get("content");
        if (content == null || content.length == 0) {
            throw new ApiError(ApiRoutes.FAILED, "缺少诊断文件");
        }
        ApiServer.log("diagnosis " + call.group(0) + " uploaded, " + content.length + " bytes, track " + call.param("track_id"));
        return null;
    }
}
