/*
 * Endpoints of the stand-in for the app's HTTP API server (see ApiServer): each answer is computed from
 * ApiState, in the shape the app's request classes and beans read; what a write changes, a later read returns.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ApiServer.ApiError;
import server.ApiServer.Call;
import server.ApiServer.Raw;
import server.ApiState.Book;
import server.ApiState.Chapter;
import server.ApiState.Channel;
import server.ApiState.Tag;
import server.ApiState.User;

/**
 * Maps request paths to handlers and builds each answer from the shared ApiState. The constructor
 * hands itself to the other route classes and then adds its own patterns to an ordered map.
 * dispatch tries the patterns in that order, fills the call's groups from the first pattern that
 * matches the whole path, and runs its handler while holding the state's lock. Handlers return a
 * JSON element, a Raw body, null or NOT_FOUND, and refuse a request by throwing ApiError with a
 * code and a message. Private helpers resolve the session user, books and chapters, and cut lists
 * into pages by offset and count.
 */
class ApiRoutes {

    /**
     * A marker distinct from every answer, returned when no pattern matches or a cover number is
     * unknown, so that a handler's null answer is not mistaken for no match.
     */
    static final Object NOT_FOUND = new Object();
    private static final Gson GSON = new Gson();

    /** Code the app reads as "sign in first" (FavoriteRequest, BookHandlerJaoImpl). */
    static final int NOT_SIGNED_IN = 10401;
    /**
     * Code for refusals that have no dedicated code here: bad input, a missing book or chapter, a
     * wrong password.
     */
    static final int FAILED = 1;
    /**
     * Cookie lifetime in seconds given to both session cookies at sign-in: 30 × 86400 = 2,592,000,
     * thirty days.
     */
    static final int SESSION_MAX_AGE = 30 * 86400;
    /** data_api of the store's interest module, the waterfall below a channel. */
    static final String INTEREST_API = "app/recommend/interest/books.json";

    /**
     * A route's body; dispatch calls it with the path's groups already set and the state locked,
     * and its return value is the answer.
     */
    interface Handler {
        Object handle(Call call);
    }

    private final ApiState state;
    /**
     * Compiled pattern to handler, kept in registration order because dispatch takes the first
     * pattern that matches the whole path.
     */
    private final Map<Pattern, Handler> routes = new LinkedHashMap<>();
    /** The uploaded book covers' bytes, the first one number 1 (its url's name). */
    private final List<byte[]> coverFiles = new ArrayList<>();

    ApiRoutes(ApiState state) {
        this.state = state;
        // The other route classes receive this object before the patterns below are added, so
        // anything they register through route comes earlier in the map and wins a path that one
        // of these also matches.
        new CampusRoutes(state).register(this);
        new SocialRoutes(state).register(this);
        new StoreRoutes(this, state);
        new ChatRoutes(this, state);
        new WriteRoutes(this, state);
        new SignRoutes(this, state);
        new StartRoutes(this);
        new AccountRoutes(this, state);
        new BookRoutes(this, state, new AssetRoutes(this, state));
        // interest tags
        route("/app/recommend/subscribe/tag/config.json|/app/recommend/subscribe/list.json", this::tagConfig);
        route("/recommend/subscribe/tag.json", this::subscribeTags);
        // sign-in
        route("/phone/code.json", this::sendSmsCode);
        // NewUserGiftBean: whether an account ever signed in on this device (else HomeActivity asks to register)
        route("/app/device/registerinfo.json", call -> object("registered", state.devices.contains(call.device) ? 1 : 0,
                "reg_bg_img", state.picture(ApiState.PLACEHOLDER)));
        // The placeholder path is used as the pattern itself, so it is read as a regular
        // expression; it serves the stored placeholder bytes as PNG.
        route(ApiState.PLACEHOLDER, call -> new Raw("image/png", state.placeholder));
        route("/phone/code_status.json", call -> object("is_sms_need_pic", false, "is_sms_need_token", false));
        route("/login/phone.json", this::loginByPhone);
        route("/login/phone/set/password.json", this::setPassword);
        route("/user/update/info.json", this::updateProfile);
        route("/logout.json", this::logout);
        // store
        route("/app/index/user/channels.json", this::channels);
        route("/app/index/channel/info.json", this::channelInfo);
        route("/" + INTEREST_API, this::interestBooks);
        route("/app/subscribed/tag/module/items/(\\d+).json", this::tagModuleItems);
        route("/app/recommend/ad.json", call -> null);
        route("/rank/config.json", this::rankConfig);
        route("/rank/range.json", this::rankList);
        // book page and shelf
        route("/book/info/(\\d+).json", call -> state.bookJson(listedBook(call.group(0)), sessionUser(call)));
        route("/user/favor/(\\d+).json", this::addFavorite);
        // Unlike favoriting, this needs no listed or even existing book; removing an id that is
        // not on the shelf changes nothing.
        route("/user/unfavor/(\\d+).json", call -> {
            user(call).favorites.remove(Long.parseLong(call.group(0)));
            return null;
        });
        // The group is non-capturing, so the book id is the first group for both the book-end and
        // the book-index paths.
        route("/recommend/books/in/book-(?:end|index)/(\\d+).json", this::relatedBooks);
        // chapters, chapter pages, reading progress
        route("/book/sync/(\\d+)/(-?\\d+).json", this::bookSync);
        route("/book/read/sync.json", this::readSync);
        route("/book/read/chapters/info.json", this::chaptersByIds);
        route("/book/chapter/info/(\\d+)/(\\d+).json", call -> state.chapterJson(publishedChapter(call.group(0), call.group(1))));
        route("/book/chapters/info/(\\d+).json", call -> chapterArray(state.publishedChapters(listedBook(call.group(0))), sessionUser(call)));
        // Three reporting paths share one answer, the current time in whole seconds, and store
        // nothing.
        route("/book/read/data.json|/user/read/book/time.json|/book/read/vip/history/put.json",
                call -> object("ts", System.currentTimeMillis() / 1000));
        route("/user/book/read/history/put.json", this::putHistory);
        route("/user/book/read/history/list.json", this::historyList);
        route("/user/book/read/history/remove.json", this::removeHistory);
        // bookshelf
        route("/user/favor/books.json", this::favoriteBooks);
        route("/user/favor/book/ids.json", this::favoriteIds);
        // Ids come through list, so commas, full-width commas and blanks all separate them; a
        // non-numeric id makes Long.parseLong throw after the ids before it were already removed.
        route("/user/unfavor/batch.json", call -> {
            User user = user(call);
            for (String id : list(call.param("book_ids"))) {
                user.favorites.remove(Long.parseLong(id));
            }
            return null;
        });
        route("/user/favor/books/releasetime.json", this::favoriteReleaseTimes);
        // writing
        route("/write/create/book.json", this::createBook);
        route("/write/update/book/(\\d+).json", this::updateBook);
        // Only the author may delete; favorites and history entries naming the id stay, and shelf
        // and historyList skip ids whose book is gone.
        route("/write/delete/book/(\\d+).json", call -> {
            Book book = ownBook(call, call.group(0));
            state.books.remove(book.id);
            return null;
        });
        route("/write/user/books.json", this::myBooks);
        // multipart: the picture ("cover"; cover_type 1 a vertical one), kept under the upload's number; the app
        // asks for it with a size (N_m.jpg)
        route("/write/upload/book/cover/(\\d+).json", call -> {
            Book book = ownBook(call, call.group(0));
            byte[] cover = call.files.get("cover");
            if (cover == null || cover.length == 0) {
                throw new ApiError(FAILED, "请选择图片");
            }
            // Each upload is appended, so its number is the new list size and numbers are never
            // reused: the third upload becomes /cover/3.jpg even if an earlier cover of the book
            // was replaced.
            coverFiles.add(cover);
            String url = state.picture("/cover/" + coverFiles.size() + ".jpg");
            // cover_type 1 sets the vertical cover, and any other value or none sets the normal
            // one; the answer is the url as a bare JSON string.
            if ("1".equals(call.param("cover_type"))) {
                book.vcoverUrl = url;
            } else {
                book.coverUrl = url;
            }
            return new JsonPrimitive(url);
        });
        // Any lower-case size suffix such as _m is accepted and ignored, so /cover/2_m.jpg gives
        // the second upload's bytes unscaled; 0 or a number past the list gives NOT_FOUND.
        route("/cover/(\\d+)(?:_[a-z0-9]+)?.jpg", call -> {
            int number = Integer.parseInt(call.group(0));
            return number < 1 || number > coverFiles.size() ? NOT_FOUND : new Raw("image/jpeg", coverFiles.get(number - 1));
        });
        route("/write/create/chapter/(\\d+).json", this::createChapter);
        route("/write/update/chapter/(\\d+)/(\\d+).json", this::updateChapter);
        route("/write/upload/chapter/content/(\\d+)/(\\d+).json", this::uploadChapterContent);
        route("/write/upload/chapter/file/(\\d+)/(\\d+).json", call -> {
            ownChapter(call).attachments.add(call.param("attachment"));
            return null;
        });
        // Completed only means that an upload left a non-empty draft; the chapter need not be
        // published.
        route("/write/upload/chapter/complete/(\\d+)/(\\d+).json", call -> object("completed", !ownChapter(call).draft.isEmpty()));
        route("/write/publish/chapter/(\\d+)/(\\d+).json", this::publishChapter);
        route("/write/delete/chapter/(\\d+)/(\\d+).json", this::deleteChapter);
        route("/write/chapter/info/(\\d+)/(\\d+).json", call -> object("chapter", state.chapterJson(ownChapter(call))));
        route("/write/sync/book/(\\d+)/(-?\\d+).json", this::writeSync);
        // Serves the draft, which can differ from the published content until the next publish.
        route("/write/content/(\\d+)/(\\d+)/content.html", call -> html(ownChapter(call).draft));
        route("/achievement/upload/write/wordcount.json", call -> {
            user(call);
            return null;
        });
    }

    /**
     * Pattern does not override equals, so the same text registered twice becomes a second entry
     * that dispatch never reaches.
     */
    void route(String pattern, Handler handler) {
        routes.put(Pattern.compile(pattern), handler);
    }

    Object dispatch(Call call) {
        for (Map.Entry<Pattern, Handler> route : routes.entrySet()) {
            // matches needs the whole path to fit, so /book/info/12.json matches the book info
            // route but /book/info/12.json/x does not.
            Matcher matcher = route.getKey().matcher(call.path);
            if (matcher.matches()) {
                // Capture groups are copied from index 1, so groups[0] holds the first captured
                // value; a group that took no part in the match is stored as null.
                call.groups = new String[matcher.groupCount()];
                for (int i = 0; i < call.groups.length; i++) {
                    call.groups[i] = matcher.group(i + 1);
                }
                // The state object is the lock, so handlers here run one at a time and their
                // read-then-write steps, such as id allocation, cover numbering and session
                // changes, do not interleave.
                synchronized (state) {
                    return route.getValue().handle(call);
                }
            }
        }
        return NOT_FOUND;
    }

    // ---- helpers ----

    static JsonObject object(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            String key = (String) keysAndValues[i];
            if (value instanceof JsonElement) {
                json.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                json.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                json.addProperty(key, (Boolean) value);
            } else {
                json.addProperty(key, value == null ? null : value.toString());
            }
        }
        return json;
    }

    private static Raw html(String page) {
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Splits on runs of commas, full-width commas and whitespace and drops the empty pieces a
     * leading separator produces: " 1, 2，3" gives [1, 2, 3], and null gives an empty list.
     */
    private static List<String> list(String commaSeparated) {
        List<String> items = new ArrayList<>();
        if (commaSeparated != null) {
            for (String item : commaSeparated.split("[,，\\s]+")) {
                if (!item.isEmpty()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Missing, empty and non-integer values all give the fallback, so "abc" or "2.5" with fallback
     * 20 gives 20.
     */
    static int intParam(Call call, String name, int fallback) {
        String value = call.param(name);
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Positive values below 100,000,000,000 are taken as seconds and turned into milliseconds, and
     * the rest pass through: "1500" gives 1,500,000, while "0" and "-1" stay as they are. A
     * non-numeric tick throws NumberFormatException.
     */
    private static long millis(String tick) {
        long value = Long.parseLong(tick);
        return value > 0 && value < 100000000000L ? value * 1000 : value;
    }

    /**
     * Null without a ty_se cookie, for a token not in sessions, or when the token's user is gone.
     */
    private User sessionUser(Call call) {
        Long id = state.sessions.get(call.cookies.get("ty_se"));
        return id == null ? null : state.users.get(id);
    }

    /**
     * Used by routes that need an account; no valid session becomes NOT_SIGNED_IN.
     */
    private User user(Call call) {
        User user = sessionUser(call);
        if (user == null) {
            throw new ApiError(NOT_SIGNED_IN, "请先登录");
        }
        return user;
    }

    private User existingUser(long id) {
        User user = state.users.get(id);
        if (user == null) {
            throw new ApiError(FAILED, "用户不存在");
        }
        return user;
    }

    /**
     * Finds books whether listed or not, which the author's own routes rely on; a non-numeric id
     * throws NumberFormatException.
     */
    private Book book(String id) {
        Book book = state.books.get(Long.parseLong(id));
        if (book == null) {
            throw new ApiError(FAILED, "书籍不存在");
        }
        return book;
    }

    private Book listedBook(String id) {
        Book book = book(id);
        // An unlisted book gets the same message as a missing one, so readers cannot tell the two
        // apart.
        if (!state.isListed(book)) {
            throw new ApiError(FAILED, "书籍不存在");
        }
        return book;
    }

    private Chapter publishedChapter(String bookId, String chapterId) {
        // Searches only the published chapters of a listed book, so the id of a draft chapter
        // answers as missing here.
        for (Chapter chapter : state.publishedChapters(listedBook(bookId))) {
            if (chapter.id == Long.parseLong(chapterId)) {
                return chapter;
            }
        }
        throw new ApiError(FAILED, "章节不存在");
    }

    private Book ownBook(Call call, String id) {
        // The book is looked up before the session is checked, so a caller without a session who
        // asks for a missing book gets FAILED rather than NOT_SIGNED_IN.
        Book book = book(id);
        if (book.authorId != user(call).id) {
            throw new ApiError(FAILED, "不是你的作品");
        }
        return book;
    }

    /** The chapter named by the path's two groups, in a book of the signed-in author. */
    private Chapter ownChapter(Call call) {
        // Looks through every chapter of the author's book, published or not; a chapter id not in
        // the book, including a deleted one, gives 10221.
        for (Chapter chapter : ownBook(call, call.group(0)).chapters) {
            if (chapter.id == Long.parseLong(call.group(1))) {
                return chapter;
            }
        }
        throw new ApiError(10221, "章节已删除");
    }

    private JsonArray chapterArray(List<Chapter> chapters, User viewer) {
        JsonArray array = new JsonArray();
        for (Chapter chapter : chapters) {
            array.add(state.chapterJson(chapter, viewer));
        }
        return array;
    }

    /**
     * Keeps the iteration order of state.books, which the sorts elsewhere start from.
     */
    private List<Book> listedBooks() {
        List<Book> list = new ArrayList<>();
        for (Book book : state.books.values()) {
            if (state.isListed(book)) {
                list.add(book);
            }
        }
        return list;
    }

    private JsonArray bookItems(List<Book> books, int offset, int count) {
        JsonArray array = new JsonArray();
        // A negative start is clamped to 0, but the end still uses the raw offset: offset 4, count
        // 10 over 6 books gives items 4 and 5, and offset -2, count 5 gives items 0 to 2.
        for (int i = Math.max(offset, 0); i < books.size() && i < offset + count; i++) {
            array.add(state.bookItem(books.get(i)));
        }
        return array;
    }

    // ---- interest tags ----

    private Set<Integer> subscribedTags(Call call) {
        User user = sessionUser(call);
        // Guests share the single set in state.guestTags, so one guest's subscription changes what
        // every guest sees, and newUser copies that set into new accounts.
        return user == null ? state.guestTags : user.subscribedTags;
    }

    private JsonObject tagConfig(Call call) {
        JsonArray config = new JsonArray();
        for (Tag tag : state.tags) {
            JsonArray children = new JsonArray();
            // Only two levels are sent: each child's child_tags is always an empty array.
            for (Tag child : tag.childTags) {
                children.add(object("id", child.id, "name", child.name, "child_tags", new JsonArray()));
            }
            config.add(object("id", tag.id, "name", tag.name, "child_tags", children));
        }
        JsonArray subscribed = new JsonArray();
        subscribedTags(call).forEach(subscribed::add);
        // The books preview is the first six books for the caller's current subscription.
        return object("subscribed_tag_ids", subscribed, "tag_config", config, "books", bookItems(taggedBooks(subscribedTags(call)), 0, 6));
    }

    private JsonObject subscribeTags(Call call) {
        Set<Integer> tags = subscribedTags(call);
        // The set is cleared before the ids are checked, so an unknown id halfway through leaves
        // only the ids before it subscribed while the call fails; repeated ids collapse in the
        // set.
        tags.clear();
        for (String id : list(call.param("tag_ids"))) {
            if (state.findTag(Integer.parseInt(id)) == null) {
                throw new ApiError(FAILED, "标签不存在: " + id);
            }
            tags.add(Integer.parseInt(id));
        }
        JsonArray subscribed = new JsonArray();
        tags.forEach(subscribed::add);
        return object("subscribed_tag_ids", subscribed);
    }

    /** Listed books carrying one of the tags (a parent tag stands for its children), most read first; all when none. */
    private List<Book> taggedBooks(Set<Integer> tagIds) {
        List<Book> books = new ArrayList<>();
        for (Book book : listedBooks()) {
            // With no tags every listed book matches; children are checked one level deep, so a
            // grandchild tag does not count.
            boolean match = tagIds.isEmpty();
            for (Integer tagId : tagIds) {
                Tag tag = state.findTag(tagId);
                match |= book.tagIds.contains(tagId);
                // An unknown tag id can still match books carrying that id itself, but it brings
                // no children.
                for (Tag child : tag == null ? new ArrayList<Tag>() : tag.childTags) {
                    match |= book.tagIds.contains(child.id);
                }
            }
            if (match) {
                books.add(book);
            }
        }
        // List.sort is stable, so books with equal read counts keep the order of state.books.
        books.sort(Comparator.comparingLong((Book book) -> book.readCount).reversed());
        return books;
    }

    // ---- sign-in ----

    private static String phone(Call call) {
        String phone = call.param("phone");
        // One leading +86 is dropped before the check, so "+8612345678901" becomes "12345678901";
        // the rest must be 1 followed by ten more digits.
        if (phone == null || !phone.replaceFirst("^\\+86", "").matches("1\\d{10}")) {
            throw new ApiError(FAILED, "手机号格式不正确");
        }
        return phone.replaceFirst("^\\+86", "");
    }

    /** Sign-up or binding sends no "force" and needs a free number; a password reset sends force=1 and needs a known one. */
    private Object sendSmsCode(Call call) {
        String phone = phone(call);
        boolean known = state.userByPhone(phone) != null;
        // The force flag picks the case: without it a registered number is refused with 10301, and
        // with it an unregistered one is refused with 10304.
        if (known && !"1".equals(call.param("force"))) {
            throw new ApiError(10301, "该手机号已经注册过");
        } else if (!known && "1".equals(call.param("force"))) {
            throw new ApiError(10304, "该手机号未注册");
        }
        // A new code replaces any earlier one for the number, so only the latest code works.
        String code = state.newSmsCode();
        state.smsCodes.put(phone, code);
        ApiServer.log("SMS code for " + phone + ": " + code + " (no SMS is sent)");
        return new JsonPrimitive(60);
    }

    private String checkSmsCode(Call call, boolean consume) {
        String phone = phone(call);
        String code = call.param("code");
        if (code == null || !code.equals(state.smsCodes.get(phone))) {
            throw new ApiError(FAILED, "验证码错误");
        }
        // A consumed code is removed, so it serves one sign-in or one password change.
        if (consume) {
            state.smsCodes.remove(phone);
        }
        return phone;
    }

    private JsonObject signIn(Call call, User user) {
        // Every sign-in adds a new token; the user's earlier tokens stay in sessions and keep
        // working.
        String token = state.newToken();
        state.sessions.put(token, user.id);
        state.devices.add(call.device);
        // ty_id carries the user id, and ty_se carries the token that sessionUser looks up.
        call.setCookie("ty_id", String.valueOf(user.id), SESSION_MAX_AGE);
        call.setCookie("ty_se", token, SESSION_MAX_AGE);
        ApiServer.log("signed in user " + user.id + " (" + user.phone + ")");
        return state.accountJson(user);
    }

    private User newUser(String phone) {
        User user = new User();
        user.id = state.newId();
        user.phone = phone;
        user.nickname = "";
        user.createTime = System.currentTimeMillis();
        // The account starts with a copy of the guests' tags as they are at that moment; later
        // guest changes do not reach it.
        user.subscribedTags.addAll(state.guestTags);
        state.users.put(user.id, user);
        return user;
    }

    /** Password, or an SMS code in "code": an unknown number signs up with the code. */
    private JsonObject loginByPhone(Call call) {
        String phone = phone(call);
        User user = state.userByPhone(phone);
        // A missing or empty password means an SMS sign-in: the code is checked and consumed, and
        // an unknown number gets a new account.
        if (call.param("password") == null || call.param("password").isEmpty()) {
            checkSmsCode(call, true);
            return signIn(call, user == null ? newUser(phone) : user);
        }
        // An unknown number, an account without a password and a wrong password all give the same
        // message.
        if (user == null || user.password == null || !user.password.equals(call.param("password"))) {
            throw new ApiError(FAILED, "手机号或密码错误");
        }
        return signIn(call, user);
    }

    /** Sign-up or password reset by SMS code, then signed in. */
    private JsonObject setPassword(Call call) {
        String phone = checkSmsCode(call, true);
        User user = state.userByPhone(phone);
        if (user == null) {
            user = newUser(phone);
        }
        // Without a password param an existing password stays, and a new account is left without
        // one, so it can sign in only by SMS.
        if (call.param("password") != null && !call.param("password").isEmpty()) {
            user.password = call.param("password");
        }
        return signIn(call, user);
    }

    private JsonObject updateProfile(Call call) {
        User user = user(call);
        // An empty nickname is ignored; a non-empty one must differ from every other user's
        // nickname, compared exactly.
        if (call.param("nickname") != null && !call.param("nickname").isEmpty()) {
            for (User other : state.users.values()) {
                if (other != user && call.param("nickname").equals(other.nickname)) {
                    throw new ApiError(FAILED, "昵称已被使用");
                }
            }
            user.nickname = call.param("nickname");
        }
        // Gender keeps its value when the param is missing or not an integer.
        user.gender = intParam(call, "gender", user.gender);
        if (call.param("birthday") != null) {
            user.birthday = call.param("birthday");
        }
        if (call.param("status") != null) {
            user.status = call.param("status");
        }
        // These go into extInfo only; a phone param here does not change the sign-in number in
        // user.phone.
        for (String key : new String[] {"name", "email", "phone", "qq", "address"}) {
            if (call.param(key) != null) {
                user.extInfo.put(key, call.param(key));
            }
        }
        return state.accountJson(user);
    }

    private Object logout(Call call) {
        // Works without a session too: the token, if any, is dropped, and both cookies are cleared
        // with max age 0.
        state.sessions.remove(call.cookies.get("ty_se"));
        call.setCookie("ty_id", "", 0);
        call.setCookie("ty_se", "", 0);
        return null;
    }

    // ---- store ----

    private JsonArray channels(Call call) {
        JsonArray array = new JsonArray();
        for (Channel channel : state.channels) {
            array.add(object("id", channel.id, "name", channel.name, "type_str", "book", "unique_key", channel.uniqueKey,
                    "topic_url", ""));
        }
        return array;
    }

    /**
     * cyclic_sequence is the int array turned into a JSON array by Gson, so {2, 2} becomes [2,2].
     */
    private JsonObject module(String name, String type, String key, int[] sequence, JsonArray items) {
        JsonObject module = object("name", name, "module_type", type, "unique_key", key, "more_text", "",
                "item_orientation", "horizontal", "image_orientation", "vertical", "data", items);
        module.add("cyclic_sequence", GSON.toJsonTree(sequence));
        return module;
    }

    /** A channel's modules: its books as carousel and hot list, the newest releases, and the interest waterfall. */
    private JsonArray channelInfo(Call call) {
        String key = call.param("channel_unique_key");
        Channel channel = null;
        // There is no break, so with duplicate keys the last matching channel is used.
        for (Channel each : state.channels) {
            if (each.uniqueKey.equals(key)) {
                channel = each;
            }
        }
        if (channel == null) {
            throw new ApiError(FAILED, "频道不存在");
        }
        List<Book> channelBooks = new ArrayList<>();
        for (Book book : listedBooks()) {
            if (book.channels.contains(channel.uniqueKey)) {
                channelBooks.add(book);
            }
        }
        // reversed applies to the combined comparator, so favorers and then reads both sort
        // descending: 5 favorers beat 3, and at equal favorers more reads come first.
        channelBooks.sort(Comparator.comparingInt((Book book) -> state.favorerCount(book))
                .thenComparingLong(book -> book.readCount).reversed());
        // The newest list spans all listed books, not only this channel's.
        List<Book> newest = listedBooks();
        newest.sort(Comparator.comparingLong((Book book) -> state.lastRelease(book)).reversed());
        JsonArray modules = new JsonArray();
        // Five modules in a fixed order: a carousel of the top 3, the navigation, a hot list of
        // the top 4, the newest 4, and the empty interest module that the app fills from data_api.
        modules.add(module("", "carousel", channel.uniqueKey + "_carousel", new int[] {1}, bookItems(channelBooks, 0, 3)));
        modules.add(StoreRoutes.navigationModule(channel.uniqueKey));
        modules.add(module("热门推荐", "hot_book_select", channel.uniqueKey + "_hot", new int[] {2, 2}, bookItems(channelBooks, 0, 4)));
        modules.add(module("最新更新", "new_book_soar", channel.uniqueKey + "_new", new int[] {1, 3}, bookItems(newest, 0, 4)));
        JsonObject interest = module("猜你喜欢", "interest", channel.uniqueKey + "_interest", new int[] {1}, new JsonArray());
        interest.addProperty("data_api", INTEREST_API);
        interest.add("image_cyclic_sequence", GSON.toJsonTree(new int[] {1, 4}));
        modules.add(interest);
        return modules;
    }

    private JsonObject interestBooks(Call call) {
        Set<Integer> tags = new LinkedHashSet<>();
        for (String id : list(call.param("subscribed_tag_ids"))) {
            tags.add(Integer.parseInt(id));
        }
        // Tag ids in the request replace the caller's subscription for this call only, without
        // changing it.
        List<Book> books = taggedBooks(tags.isEmpty() ? subscribedTags(call) : tags);
        int offset = intParam(call, "offset", 0);
        int count = intParam(call, "count", 10);
        // has_more is offset + count < total: with 25 books, offset 10 and count 10 gives true (20
        // < 25), while offset 20 gives false.
        return object("offset", offset, "count", count, "has_more", offset + count < books.size(),
                "books", bookItems(books, offset, count));
    }

    /** HomePortletResult.ModuleBean read from the whole envelope: the books of one tag in "data". */
    private JsonArray tagModuleItems(Call call) {
        // One tag from the path; taggedBooks adds its direct children and orders the books by
        // reads.
        return bookItems(taggedBooks(new HashSet<>(Arrays.asList(Integer.parseInt(call.group(0))))),
                intParam(call, "offset", 0), intParam(call, "count", 20));
    }

    /**
     * Rank group ids and names; the id is the group_id that rankList sorts by.
     */
    private static final String[][] RANK_GROUPS = {{"read", "人气榜"}, {"favor", "收藏榜"}, {"new", "新书榜"}};

    private JsonArray rankGroups() {
        JsonArray groups = new JsonArray();
        for (String[] group : RANK_GROUPS) {
            JsonArray ranks = new JsonArray();
            // Every group has just one rank, the overall one.
            ranks.add(object("id", "all", "name", "总榜"));
            groups.add(object("id", group[0], "name", group[1], "type", "book", "desc", "", "icon_url", "", "ranks", ranks));
        }
        return groups;
    }

    /** RankConfig: the rank groups, once for all books and once per channel. */
    private JsonObject rankConfig(Call call) {
        JsonArray subgroups = new JsonArray();
        for (Channel channel : state.channels) {
            // The same groups again for each channel, keyed by the channel's unique key, which
            // rankList reads back as rank_subgroup.
            subgroups.add(object("key", channel.uniqueKey, "name", channel.name, "rank_groups", rankGroups()));
        }
        return object("rank_groups", rankGroups(), "rank_subgroups", subgroups);
    }

    /** RankList: listed books of the subgroup's channel, by reads, favourites or newest release. */
    private JsonObject rankList(Call call) {
        String channel = call.param("rank_subgroup");
        // group_id defaults to read; favor sorts by favorer count, new sorts by last release, and
        // any other value sorts by reads.
        String group = call.param("group_id") == null ? "read" : call.param("group_id");
        List<Book> books = new ArrayList<>();
        for (Book book : listedBooks()) {
            // A missing or empty subgroup ranks the books of all channels.
            if (channel == null || channel.isEmpty() || book.channels.contains(channel)) {
                books.add(book);
            }
        }
        books.sort(Comparator.comparingLong((Book book) -> group.equals("favor") ? state.favorerCount(book)
                : group.equals("new") ? state.lastRelease(book) : book.readCount).reversed());
        int offset = intParam(call, "offset", 0);
        int count = intParam(call, "count", 20);
        JsonArray elements = new JsonArray();
        for (int i = offset; i < books.size() && i < offset + count; i++) {
            JsonObject element = state.bookItem(books.get(i));
            // Each element is the bookItem plus id, cover url and the author's nickname copied up
            // from author_tag.
            element.addProperty("id", books.get(i).id);
            element.addProperty("cover_url", books.get(i).coverUrl);
            element.addProperty("nickname", element.getAsJsonObject("author_tag").get("nickname").getAsString());
            elements.add(element);
        }
        return object("offset", offset, "count", count, "has_more", offset + count < books.size(), "rank_type", "book",
                "elements", elements);
    }

    // ---- book page and shelf ----

    /** Other listed books, those sharing a tag with this one first. */
    private JsonArray relatedBooks(Call call) {
        Book book = listedBook(call.group(0));
        List<Book> others = listedBooks();
        // Takes this book out so that it is not recommended alongside itself.
        others.remove(book);
        // Books sharing any tag with this one come first, then each part is ordered by reads
        // descending; at most six are returned.
        others.sort(Comparator.comparingInt((Book other) -> other.tagIds.stream().anyMatch(book.tagIds::contains) ? 0 : 1)
                .thenComparing(Comparator.comparingLong((Book other) -> other.readCount).reversed()));
        JsonArray array = new JsonArray();
        for (int i = 0; i < others.size() && i < 6; i++) {
            array.add(state.bookJson(others.get(i), sessionUser(call)));
        }
        return array;
    }

    private Object addFavorite(Call call) {
        User user = user(call);
        Book book = listedBook(call.group(0));
        // Removing before putting moves a re-favorited book to the end of an insertion-ordered map
        // with a fresh time; shelf reads the keys from the end, so that book then comes first.
        user.favorites.remove(book.id);
        user.favorites.put(book.id, System.currentTimeMillis());
        return null;
    }

    // ---- chapters and reading progress ----

    /** ReadJAO.synchronizeReadBook / ReadJAOImpl.getUpdateInfo: every chapter id in order, the chapters changed since tick. */
    private JsonObject bookSync(Call call) {
        Book book = listedBook(call.group(0));
        // Ticks pass through millis, so a tick given in seconds is compared as milliseconds.
        long since = millis(call.group(1));
        JsonArray ids = new JsonArray();
        List<Chapter> changed = new ArrayList<>();
        for (Chapter chapter : state.publishedChapters(book)) {
            ids.add(String.valueOf(chapter.id));
            // A chapter counts as changed if it was published or modified after the tick.
            if (Math.max(chapter.publishTime, chapter.modifyTime) > since) {
                changed.add(chapter);
            }
        }
        // server_time is in milliseconds, a value that millis accepts back unchanged as the next
        // tick.
        return object("book_id", book.id, "server_time", System.currentTimeMillis(), "chapter_ids", ids, "chapters", chapterArray(changed, sessionUser(call)));
    }

    /**
     * ReadRequest.syncBookChapters: every published chapter id (BookChapterSyncer keeps this list as the book's
     * chapter ids), and the chapters updated and deleted since tick.
     */
    private JsonObject readSync(Call call) {
        Book book = listedBook(call.param("book_id"));
        long since = millis(call.param("tick"));
        JsonArray published = new JsonArray();
        JsonArray updated = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (Chapter chapter : state.publishedChapters(book)) {
            published.add(chapter.id);
            // Updated means published at or before the tick and modified after it; a chapter first
            // published after the tick appears only in published_chapter_ids.
            if (chapter.publishTime <= since && chapter.modifyTime > since) {
                updated.add(chapter.id);
            }
        }
        // Only deleted chapters that had been published are recorded, with their deletion time, so
        // drafts never appear here.
        for (Map.Entry<Long, Long> entry : book.deletedChapters.entrySet()) {
            if (entry.getValue() > since) {
                deleted.add(entry.getKey());
            }
        }
        return object("published_chapter_ids", published, "updated_chapter_ids", updated, "deleted_chapter_ids", deleted);
    }

    private JsonObject chaptersByIds(Call call) {
        List<Chapter> chapters = new ArrayList<>();
        for (String id : list(call.param("chapter_ids"))) {
            // Each id must be a published chapter of the listed book, and one unknown id fails the
            // whole call; chapters come back in the requested order, repeats included.
            chapters.add(publishedChapter(call.param("book_id"), id));
        }
        return object("chapters", chapterArray(chapters, sessionUser(call)));
    }

    /** "bookId:time,bookId:time" */
    private Object putHistory(Call call) {
        User user = user(call);
        // Entries with an unknown book id are skipped; a missing time means now, and a time in
        // seconds becomes milliseconds, so "12:1500" stores 1,500,000 for book 12.
        for (String entry : list(call.param("histories"))) {
            String[] parts = entry.split(":");
            long bookId = Long.parseLong(parts[0]);
            if (state.books.containsKey(bookId)) {
                user.history.remove(bookId);
                user.history.put(bookId, parts.length > 1 ? millis(parts[1]) : System.currentTimeMillis());
            }
        }
        return null;
    }

    private JsonObject historyList(Call call) {
        User user = user(call);
        List<Map.Entry<Long, Long>> entries = new ArrayList<>(user.history.entrySet());
        // Newest read time first.
        entries.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        int offset = intParam(call, "offset", 0);
        int count = intParam(call, "count", 20);
        JsonArray histories = new JsonArray();
        for (int i = offset; i < entries.size() && i < offset + count; i++) {
            Book book = state.books.get(entries.get(i).getKey());
            // Entries of deleted books are skipped but still count for offset and has_more, so a
            // page can hold fewer than count items.
            if (book != null) {
                histories.add(object("book_info", state.bookJson(book, user), "read_time_value", entries.get(i).getValue()));
            }
        }
        return object("histories", histories, "offset", offset, "count", count, "has_more", offset + count < entries.size());
    }

    private JsonObject removeHistory(Call call) {
        User user = user(call);
        JsonArray removed = new JsonArray();
        for (String id : list(call.param("book_ids"))) {
            // Only ids that were in the history are echoed, spelled as the caller sent them.
            if (user.history.remove(Long.parseLong(id)) != null) {
                removed.add(id);
            }
        }
        return object("removed_book_ids", removed);
    }

    // ---- bookshelf ----

    private List<Book> shelf(User user) {
        List<Book> books = new ArrayList<>();
        List<Long> ids = new ArrayList<>(user.favorites.keySet());
        // Walks the keys from the end, so the most recently added favorite comes first when
        // favorites keeps insertion order; ids of deleted books are skipped.
        for (int i = ids.size() - 1; i >= 0; i--) {
            Book book = state.books.get(ids.get(i));
            if (book != null) {
                books.add(book);
            }
        }
        return books;
    }

    private JsonObject favoriteBooks(Call call) {
        User user = user(call);
        List<Book> books = shelf(user);
        int offset = intParam(call, "offset", 0);
        int count = intParam(call, "count", 20);
        JsonArray array = new JsonArray();
        for (int i = offset; i < books.size() && i < offset + count; i++) {
            array.add(state.bookJson(books.get(i), user));
        }
        return object("offset", offset, "count", count, "has_more", offset + count < books.size(), "field", "favor_time",
                "books", array);
    }

    private JsonArray favoriteIds(Call call) {
        JsonArray ids = new JsonArray();
        for (Book book : shelf(user(call))) {
            ids.add(String.valueOf(book.id));
        }
        return ids;
    }

    private JsonObject favoriteReleaseTimes(Call call) {
        JsonArray books = new JsonArray();
        for (Book book : shelf(user(call))) {
            books.add(object("id", String.valueOf(book.id), "release_time_value", state.lastRelease(book)));
        }
        return object("books", books);
    }

    // ---- writing ----

    private void applyBookParams(Call call, Book book) {
        // An empty name is ignored, while summary may be cleared to empty.
        if (call.param("name") != null && !call.param("name").isEmpty()) {
            book.name = call.param("name");
        }
        if (call.param("summary") != null) {
            book.summary = call.param("summary");
        }
        // New tag words reset tagIds to empty, so the book no longer matches the tag-based lists,
        // which go by tagIds.
        if (call.param("tags") != null) {
            book.tagWords = list(call.param("tags"));
            book.tagIds = new ArrayList<>();
        }
        // An unknown category id keeps the id but leaves the name empty.
        if (call.param("category_id") != null) {
            book.categoryId = intParam(call, "category_id", book.categoryId);
            Tag category = state.findTag(book.categoryId);
            book.categoryName = category == null ? "" : category.name;
        }
        // public and finish are 0/1 flags: a missing or bad value keeps the current flag, and any
        // non-zero integer means true.
        book.isPublic = intParam(call, "public", book.isPublic ? 1 : 0) != 0;
        book.finished = intParam(call, "finish", book.finished ? 1 : 0) != 0;
        book.orderType = intParam(call, "order_type", book.orderType);
        book.viewType = intParam(call, "view_type", book.viewType);
        book.contentType = intParam(call, "content_type", book.contentType);
        // modifyTime changes on every call, even one with no params.
        book.modifyTime = System.currentTimeMillis();
    }

    private JsonObject createBook(Call call) {
        User user = user(call);
        // A repeated client_id from the same author returns that author's existing book unchanged
        // and ignores the other params, so a retried create makes no duplicate.
        if (call.param("client_id") != null) {
            for (Book book : state.books.values()) {
                if (book.authorId == user.id && call.param("client_id").equals(book.clientId)) {
                    return state.bookJson(book, user);
                }
            }
        }
        // Only create requires a name; applyBookParams itself skips an empty one.
        if (call.param("name") == null || call.param("name").trim().isEmpty()) {
            throw new ApiError(FAILED, "书名不能为空");
        }
        Book book = new Book();
        book.id = state.newId();
        book.authorId = user.id;
        // Stored as empty when absent, so a later create from the same author that sends an empty
        // client_id matches this book.
        book.clientId = call.param("client_id") == null ? "" : call.param("client_id");
        book.createTime = System.currentTimeMillis();
        applyBookParams(call, book);
        state.books.put(book.id, book);
        return state.bookJson(book, user);
    }

    private JsonObject updateBook(Call call) {
        Book book = ownBook(call, call.group(0));
        applyBookParams(call, book);
        // Answered with the session user as viewer, who is the author because ownBook passed.
        return state.bookJson(book, sessionUser(call));
    }

    private JsonObject myBooks(Call call) {
        User user = user(call);
        JsonArray books = new JsonArray();
        for (Book book : state.books.values()) {
            // Every book of the author is included, listed or not.
            if (book.authorId == user.id) {
                books.add(state.bookJson(book, user));
            }
        }
        return object("books", books);
    }

    private void applyChapterParams(Call call, Chapter chapter) {
        if (call.param("title") != null) {
            chapter.title = call.param("title");
        }
        if (call.param("order_value") != null && !call.param("order_value").isEmpty()) {
            // order_value is parsed as a double; a non-numeric value throws NumberFormatException.
            chapter.orderValue = Double.parseDouble(call.param("order_value"));
        }
        chapter.modifyTime = System.currentTimeMillis();
    }

    private JsonObject createChapter(Call call) {
        Book book = ownBook(call, call.group(0));
        Chapter chapter = new Chapter();
        chapter.id = state.newId();
        chapter.bookId = book.id;
        chapter.title = "";
        // The default order is the current chapter count plus one, set before the params so that a
        // given order_value wins: a book with two chapters gives 3. Deletions shrink the count, so
        // a default can repeat an existing order.
        chapter.orderValue = book.chapters.size() + 1;
        chapter.createTime = System.currentTimeMillis();
        applyChapterParams(call, chapter);
        book.chapters.add(chapter);
        return state.chapterJson(chapter);
    }

    private JsonObject updateChapter(Call call) {
        Chapter chapter = ownChapter(call);
        applyChapterParams(call, chapter);
        return state.chapterJson(chapter);
    }

    /** Multipart: the chapter page in "content" (the app's chapter html); becomes the draft. */
    private JsonObject uploadChapterContent(Call call) {
        Chapter chapter = ownChapter(call);
        byte[] content = call.files.get("content");
        // An empty upload is accepted and gives an empty draft, which publish then refuses.
        if (content == null) {
            throw new ApiError(FAILED, "缺少章节内容");
        }
        // Only the draft changes; readers keep the published content until the next publish.
        chapter.draft = new String(content, StandardCharsets.UTF_8);
        chapter.etag = ApiState.etag(chapter.draft);
        chapter.modifyTime = System.currentTimeMillis();
        // The attachment list is replaced as a whole and becomes empty when the param is missing.
        chapter.attachments = list(call.param("attachments"));
        return state.chapterJson(chapter);
    }

    private JsonObject publishChapter(Call call) {
        Chapter chapter = ownChapter(call);
        if (chapter.draft.isEmpty()) {
            throw new ApiError(FAILED, "章节内容未上传");
        }
        long now = System.currentTimeMillis();
        // publishTime is set only on the first publish, so readSync counts a republished chapter
        // as updated, not as new.
        if (!chapter.published) {
            chapter.publishTime = now;
        }
        chapter.published = true;
        // Publishing copies the draft over the content.
        chapter.content = chapter.draft;
        chapter.modifyTime = now;
        Book book = state.books.get(chapter.bookId);
        book.modifyTime = now;
        return object("book", state.bookJson(book, sessionUser(call)), "chapter", state.chapterJson(chapter),
                "note_msg", object("msg", "发布成功", "color", "#333333"));
    }

    private Object deleteChapter(Call call) {
        Chapter chapter = ownChapter(call);
        Book book = state.books.get(chapter.bookId);
        book.chapters.remove(chapter);
        if (chapter.published) {
            // Only a published chapter leaves a deletion time, which readSync reports; a draft
            // disappears without a trace.
            book.deletedChapters.put(chapter.id, System.currentTimeMillis());
        }
        return null;
    }

    /** WriteChapterJAO.syncByBookId: the book's chapters changed since tick, and the time to send next. */
    private JsonObject writeSync(Call call) {
        Book book = ownBook(call, call.group(0));
        long since = millis(call.group(1));
        List<Chapter> changed = new ArrayList<>();
        for (Chapter chapter : book.chapters) {
            // Drafts count as well: a chapter is sent if it was created or modified after the
            // tick.
            if (chapter.modifyTime > since || chapter.createTime > since) {
                changed.add(chapter);
            }
        }
        return object("server_time", System.currentTimeMillis(), "chapters", chapterArray(changed, sessionUser(call)));
    }
}
