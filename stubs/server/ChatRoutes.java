/*
 * Endpoints of the stand-in for the app's HTTP API server (see ApiServer) for the feedback chat with the
 * app's assistant and its FAQ (FeedbackRequest), the checks before a private chat, the blacklist and the chat
 * privacy (UserRelationRequest), book sharing (ShareRequest, ShareManager) and campaigns (their list and the
 * zip of their pages, GeneralWebViewActivity, and the entrance to their list). Computed from ApiState and the state kept here; what a write
 * changes, a later read returns.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.ApiServer.ApiError;
import server.ApiServer.Call;
import server.ApiServer.Raw;
import server.ApiState.Book;
import server.ApiState.User;

class ChatRoutes {

    /** The FAQ (FeedbackRequest.getFeedbackCategories): category title, then question and answer pairs; four, one for
     *  each of the FAQ screen's four category buttons. */
    private static final String[][] FAQ = {
        {"阅读", "怎样把书加入书架？", "在书籍详情页点击“加入书架”即可。",
                "离线阅读怎么用？", "在书架长按书籍，选择下载全部章节。"},
        {"写作", "怎样发布新章节？", "在写作页打开作品，新建章节，写完后点击发布。"},
        {"账号", "忘记密码怎么办？", "在登录页点击“忘记密码”，用手机验证码重设。"},
        {"充值", "充值后金币没有到账怎么办？", "稍等片刻后刷新余额；仍未到账，请在意见反馈里联系小编。"},
    };

    /** One message of a user's feedback chat with the assistant (seed.json's user 1001): source 1 from the user, 0 from the assistant. */
    static final class Feedback {
        long id;
        String content;
        int type;
        int source;
        /** Seconds, as the app stamps its chat messages. */
        long time;
    }

    /** Who may start a chat with the user (UserRelationRequest.getChatPrivacy): one choice of these, the first at first. */
    private static final String[][] PRIVACY = {{"chat_all", "所有人都可以私信我"}, {"chat_none", "不接收任何人的私信"}};

    /** The share texts per channel (ShareManager.loadShareConfig): for the book page and for a chapter read. */
    private static final String[] SHARE_CHANNELS = {"weibo", "qzone", "weixin", "qq_weixin_friend"};
    private static final String BOOK_SHARE_TEXT = "推荐一本好书《${book.name}》：${book.summary} ${chapter.share_url}";
    private static final String READ_SHARE_TEXT = "我正在读《${book.name}》${chapter.title}：${chapter.summary(60)} ${chapter.share_url}";

    /** Host of the book pages a share links to. */
    static final String SHARE_HOST = "http://h5.bookapp.example";

    /** A campaign: its pages are a zip the app downloads (GeneralWebViewActivity), named name-version. */
    static final class Campaign {
        final String name;
        final int version;
        final String title;
        final long bookId;

        Campaign(String name, int version, String title, long bookId) {
            this.name = name;
            this.version = version;
            this.title = title;
            this.bookId = bookId;
        }
    }

    private final ApiState state;
    /** User id to that user's feedback chat, oldest first. */
    private final Map<Long, List<Feedback>> feedbacks = new HashMap<>();
    /** User id to the ids of the users that user blacklisted. */
    private final Map<Long, Set<Long>> blacklists = new HashMap<>();
    /** User id to that user's chat privacy settings. */
    private final Map<Long, Map<String, Boolean>> privacy = new HashMap<>();
    private final List<Campaign> campaigns = new ArrayList<>();

    ChatRoutes(ApiRoutes routes, ApiState state) {
        this.state = state;
        // feedback chat and FAQ
        routes.route("/user/feedback/send.json", this::sendFeedback);
        routes.route("/user/feedback/list.json", this::feedbackList);
        routes.route("/overall/feedback/questions.json", call -> faq());
        // checks before a private chat, blacklist, chat privacy
        routes.route("/user/chat/(\\d+).json", this::checkChat);
        routes.route("/friend/black/(\\d+).json", call -> {
            blacklistOf(user(call)).add(otherUser(call).id);
            return null;
        });
        routes.route("/friend/unblack/(\\d+).json", call -> {
            blacklistOf(user(call)).remove(otherUser(call).id);
            return null;
        });
        routes.route("/user/settings/blacklist.json", this::blacklist);
        routes.route("/user/settings/privacy.json", call -> privacyJson(user(call)));
        routes.route("/user/settings/privacy/change.json", this::changePrivacy);
        // sharing
        // a plain file, no envelope: ShareRequest.getShareTemplates hands the whole answer to ShareManager
        routes.route("/client/share/templates.json", call -> new Raw("application/json; charset=utf-8",
                shareTemplates().toString().getBytes(StandardCharsets.UTF_8)));
        routes.route("/share/book/info/(\\d+).json", call -> ApiRoutes.object("share_index_url",
                SHARE_HOST + "/share/book/" + listedBook(call.group(0)).id));
        routes.route("/book/share/inform/(\\d+)(?:/\\d+)?.json", call -> {
            listedBook(call.group(0)).shareCount++;
            return null;
        });
        // a share to the friends' feed (书友动态) is a status of that feed: SocialRoutes
        // campaigns
        campaigns.add(new Campaign("spring", 2, "春日读书会", 20003));
        routes.route("/config/system/activity.json", call -> ApiRoutes.object("download_base_url",
                ApiState.STATIC_HOST + "/activity/"));
        routes.route("/story/plus/activity.json", this::campaignList);
        routes.route("/activity/(\\w+)-(\\d+).zip", this::campaignZip);
        // the configurable entrances of discovery and settings (发现更多): the campaign list, while there are campaigns
        routes.route("/discovery/extentrance.json", call -> {
            JsonArray entrances = new JsonArray();
            if (!campaigns.isEmpty()) {
                entrances.add(ApiRoutes.object("icon", "", "title", "活动", "description", campaigns.get(0).title,
                        "target", "typ://story/activity"));
            }
            return entrances;
        });
    }

    private User user(Call call) {
        Long id = state.sessions.get(call.cookies.get("ty_se"));
        User user = id == null ? null : state.users.get(id);
        if (user == null) {
            throw new ApiError(ApiRoutes.NOT_SIGNED_IN, "请先登录");
        }
        return user;
    }

    private static long longParam(Call call, String name, long fallback) {
        String value = call.param(name);
        try {
            return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private User otherUser(Call call) {
        User other = state.users.get(Long.parseLong(call.group(0)));
        if (other == null) {
            throw new ApiError(ApiRoutes.FAILED, "用户不存在");
        }
        return other;
    }

    private Book listedBook(String id) {
        Book book = state.books.get(Long.parseLong(id));
        if (book == null || !state.isListed(book)) {
            throw new ApiError(ApiRoutes.FAILED, "书籍不存在");
        }
        return book;
    }

    // ---- feedback chat and FAQ ----

    private List<Feedback> feedbacksOf(User user) {
        return feedbacks.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    private JsonObject feedbackJson(Feedback feedback) {
        return ApiRoutes.object("id", feedback.id, "content", feedback.content, "type", feedback.type,
                "source", feedback.source, "release_time_value", feedback.time);
    }

    private JsonObject sendFeedback(Call call) {
        User user = user(call);
        String content = call.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(ApiRoutes.FAILED, "内容不能为空");
        }
        Feedback feedback = new Feedback();
        feedback.id = state.newId();
        feedback.content = content;
        feedback.type = (int) longParam(call, "type", 0);
        feedback.source = 1;
        feedback.time = System.currentTimeMillis() / 1000;
        feedbacksOf(user).add(feedback);
        user.hasFeedback = true;
        return feedbackJson(feedback);
    }

    /**
     * One page of the user's feedback chat, newest first: with start, the newest messages older than it; with
     * end, the oldest messages newer than it; with neither, the newest.
     */
    private JsonObject feedbackList(Call call) {
        List<Feedback> all = feedbacksOf(user(call));
        int count = (int) Math.max(1, longParam(call, "count", 20));
        long start = longParam(call, "start", -1);
        long end = longParam(call, "end", -1);
        List<Feedback> page = new ArrayList<>();
        boolean hasMore = false;
        if (end >= 0) {
            for (Feedback feedback : all) {
                if (feedback.time > end) {
                    if (page.size() == count) {
                        hasMore = true;
                        break;
                    }
                    page.add(0, feedback);
                }
            }
        } else {
            for (int i = all.size() - 1; i >= 0; i--) {
                Feedback feedback = all.get(i);
                if (start <= 0 || feedback.time < start) {
                    if (page.size() == count) {
                        hasMore = true;
                        break;
                    }
                    page.add(feedback);
                }
            }
        }
        JsonArray array = new JsonArray();
        page.forEach(feedback -> array.add(feedbackJson(feedback)));
        return ApiRoutes.object("has_more", hasMore, "feedbacks", array);
    }

    private static JsonArray faq() {
        JsonArray categories = new JsonArray();
        for (String[] category : FAQ) {
            JsonArray questions = new JsonArray();
            for (int i = 1; i + 1 < category.length; i += 2) {
                questions.add(ApiRoutes.object("description", category[i], "answer", category[i + 1]));
            }
            categories.add(ApiRoutes.object("title", category[0], "questions", questions));
        }
        return categories;
    }

    // ---- private chat checks, blacklist, chat privacy ----

    private Set<Long> blacklistOf(User user) {
        return blacklists.computeIfAbsent(user.id, id -> new LinkedHashSet<>());
    }

    private Map<String, Boolean> privacyOf(User user) {
        return privacy.computeIfAbsent(user.id, id -> {
            Map<String, Boolean> settings = new LinkedHashMap<>();
            for (String[] setting : PRIVACY) {
                settings.put(setting[0], settings.isEmpty());
            }
            return settings;
        });
    }

    /** Whether the signed-in user may start a chat with the user of the path; refused with the reason. */
    private Object checkChat(Call call) {
        User user = user(call);
        User other = otherUser(call);
        if (other.id == user.id) {
            throw new ApiError(ApiRoutes.FAILED, "不能和自己聊天");
        } else if (blacklistOf(user).contains(other.id)) {
            throw new ApiError(ApiRoutes.FAILED, "你已将对方拉黑，不能发起聊天");
        } else if (blacklistOf(other).contains(user.id)) {
            throw new ApiError(ApiRoutes.FAILED, "对方已将你拉黑，不能发起聊天");
        } else if (privacyOf(other).get("chat_none")) {
            throw new ApiError(ApiRoutes.FAILED, "对方设置了不接收私信");
        }
        return null;
    }

    private JsonObject blacklist(Call call) {
        List<Long> ids = new ArrayList<>(blacklistOf(user(call)));
        int offset = (int) Math.max(0, longParam(call, "offset", 0));
        int count = (int) Math.max(1, longParam(call, "count", 20));
        JsonArray blacks = new JsonArray();
        for (int i = offset; i < ids.size() && i < offset + count; i++) {
            blacks.add(state.accountJson(state.users.get(ids.get(i))));
        }
        return ApiRoutes.object("offset", offset, "count", blacks.size(), "has_more", offset + count < ids.size(),
                "blacks", blacks);
    }

    private JsonArray privacyJson(User user) {
        JsonArray settings = new JsonArray();
        for (String[] setting : PRIVACY) {
            settings.add(ApiRoutes.object("key", setting[0], "label", setting[1], "value", privacyOf(user).get(setting[0])));
        }
        return settings;
    }

    /** The app sends every choice, exactly one of them true. */
    private Object changePrivacy(Call call) {
        Map<String, Boolean> settings = privacyOf(user(call));
        String chosen = null;
        for (String key : settings.keySet()) {
            if ("true".equals(call.param(key))) {
                chosen = chosen == null ? key : "";
            }
        }
        if (chosen == null || chosen.isEmpty()) {
            throw new ApiError(ApiRoutes.FAILED, "请选择一项");
        }
        for (String key : settings.keySet()) {
            settings.put(key, key.equals(chosen));
        }
        return null;
    }

    // ---- sharing ----

    private static JsonObject shareTemplates() {
        JsonObject templates = new JsonObject();
        for (String channel : SHARE_CHANNELS) {
            JsonArray bookIndex = new JsonArray();
            bookIndex.add(ApiRoutes.object("title", "《${book.name}》", "content", BOOK_SHARE_TEXT));
            JsonArray read = new JsonArray();
            read.add(ApiRoutes.object("title", "${book.name} ${chapter.title}", "content", READ_SHARE_TEXT));
            templates.add(channel, ApiRoutes.object("book_index", bookIndex, "read", read));
        }
        return templates;
    }

    // ---- campaigns ----

    private JsonObject campaignList(Call call) {
        int offset = (int) Math.max(0, longParam(call, "offset", 0));
        int count = (int) Math.max(1, longParam(call, "count", 20));
        JsonArray carousel = new JsonArray();
        for (int i = offset; i < campaigns.size() && i < offset + count; i++) {
            Campaign campaign = campaigns.get(i);
            carousel.add(ApiRoutes.object("image", state.picture(ApiState.PLACEHOLDER),
                    "target", "typ://activity/" + campaign.name + "-" + campaign.version));
        }
        return ApiRoutes.object("offset", offset, "count", carousel.size(), "has_more", offset + count < campaigns.size(),
                "carousel", carousel);
    }

    /** The campaign's pages as the zip the app unpacks: name/index.html, whose buttons call the app's JS bridge. */
    private Object campaignZip(Call call) {
        for (Campaign campaign : campaigns) {
            if (campaign.name.equals(call.group(0)) && campaign.version == Integer.parseInt(call.group(1))) {
                Book book = listedBook(String.valueOf(campaign.bookId));
                String page = "<html><head><meta charset=\"utf-8\"><title>" + ApiState.escape(campaign.title) + "</title></head><body>"
                        + "<h1>" + ApiState.escape(campaign.title) + "</h1>"
                        + "<p><a href=\"typ://book/" + book.id + "\">" + ApiState.escape(book.name) + "</a></p>"
                        + "<button onclick=\"AndroidNativeClient.favorBook('" + book.id + "', 'favor')\">加入书架</button>"
                        + "<script>var TYClient = {callback: function (id, data) {}};</script>"
                        + "</body></html>";
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry(campaign.name + "/index.html"));
                    zip.write(page.getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return new Raw("application/zip", bytes.toByteArray());
            }
        }
        return ApiRoutes.NOT_FOUND;
    }
}
