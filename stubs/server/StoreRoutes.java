/*
 * Endpoints of the API server stand-in (see ApiServer) for the store's extras: the category page, the tag list and the
 * books of a category, the navigation links, search (hot words, tips, books, users, tags), the book share
 * code ("secret code") and the client config that carries the code's pattern; the red packet books, pumpkins
 * and the book page's reward panel. Answers are computed from ApiState and what these routes record (searches
 * made, codes created, pumpkins given).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.ApiServer.ApiError;
import server.ApiServer.Call;
import server.ApiState.Book;
import server.ApiState.Tag;
import server.ApiState.User;

class StoreRoutes {

    /** The part of a share text the app picks out (client config diary_config.secret_reg, group 1). */
    static final String SECRET_PATTERN = "¥([0-9A-Z]{8})¥";
    static final int NO_SUCH_CODE = 10404;

    private final ApiState state;
    /** Keyword to the number of times it was searched. */
    private final Map<String, Integer> searches = new HashMap<>();
    /** Share code to the book it opens. */
    private final Map<String, Long> secretCodes = new LinkedHashMap<>();
    /** Book id to its supporters: user id to {pumpkins given, time of the last}, the latest last. */
    private final Map<Long, Map<Long, long[]>> pumpkins = new HashMap<>();
    /** User id to {the day (epoch days) and the pumpkins given that day}. */
    private final Map<Long, long[]> pumpkinsGiven = new HashMap<>();
    static final int PUMPKINS_A_DAY = 10;
    /** The gifts of the reward panel: id, name, coins, style (the app's gift_book_N art). */
    static final Object[][] GIFTS = {{1, "鲜花", 10, 0}, {2, "咖啡", 50, 2}, {3, "蛋糕", 100, 3}, {4, "金笔", 500, 0}};

    StoreRoutes(ApiRoutes routes, ApiState state) {
        this.state = state;
        routes.route("/client/android/config.json", call -> clientConfig());
        // categories and navigation
        routes.route("/app/category/page.json", call -> categoryPage());
        routes.route("/book/(\\w+)/search/(\\d+).json", this::categoryBooks);
        routes.route("/app/recommend/navigation/all.json", call -> ApiRoutes.object("navigation", navigationGroups()));
        // the silver coins page's 分类 (CategoryTagActivity)
        routes.route("/app/recommend/tag/index.json", call -> tagIndex());
        // its footer 更多分类 (BookCategoryMoreActivity)
        routes.route("/recommend/tag/more.json", call -> moreTags());
        // search
        routes.route("/search/hot/words.json", call -> hotWords());
        routes.route("/search/prompt.json", this::searchTips);
        routes.route("/search/book.json", this::searchBooks);
        routes.route("/search/user.json", this::searchUsers);
        routes.route("/search/multiple/tag.json", this::searchTags);
        // share code
        routes.route("/book/secretCode/create/(\\d+).json", this::createSecretCode);
        routes.route("/book/secretCode/check.json", this::checkSecretCode);
        // red packet books and pumpkins
        routes.route("/red/packet/book/list.json", this::redPacketBooks);
        routes.route("/book/send/pumpkin/(\\d+)/(\\d+).json", this::sendPumpkins);
        routes.route("/book/pumpkin/history/(\\d+).json", this::pumpkinHistory);
        routes.route("/book/pumpkin/(\\d+).json", this::bookPumpkin);
        // the book page's reward panel: the gifts, and the pumpkins left to give
        routes.route("/reward/panel/(\\d+).json", this::rewardPanel);
        // the red packets readers can open: 剑起青云 1000 coins in 10, 长安小楼 300 in 2 (own seed)
        state.redPackets.put(20003L, new int[] {1000, 10});
        state.redPackets.put(20001L, new int[] {300, 2});
        state.bookPumpkin = this::bookPumpkin;
        state.pumpkinGivers = this::pumpkinGivers;
    }

    // ---- helpers ----

    private static String param(Call call, String name) {
        String value = call.param(name);
        return value == null ? "" : value.trim();
    }

    private static int intParam(Call call, String name, int fallback) {
        try {
            return Integer.parseInt(param(call, name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private User sessionUser(Call call) {
        Long id = state.sessions.get(call.cookies.get("ty_se"));
        return id == null ? null : state.users.get(id);
    }

    private List<Book> listedBooks() {
        List<Book> books = new ArrayList<>();
        for (Book book : state.books.values()) {
            if (state.isListed(book)) {
                books.add(book);
            }
        }
        books.sort(Comparator.comparingLong((Book book) -> book.readCount).reversed());
        return books;
    }

    private int words(Book book) {
        int words = 0;
        for (ApiState.Chapter chapter : state.publishedChapters(book)) {
            words += ApiState.wordCount(chapter.content);
        }
        return words;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private String authorName(Book book) {
        User author = state.users.get(book.authorId);
        return author == null ? "" : author.nickname;
    }

    /** One book in the search and category lists (db.model.BookInfo, HomePortletResult.BookInfo). */
    private JsonObject listItem(Book book) {
        JsonObject json = state.bookItem(book);
        json.addProperty("id", book.id);
        json.addProperty("cover_url", book.coverUrl);
        json.addProperty("favorer_count", state.favorerCount(book));
        json.addProperty("comment_count", 0);
        return json;
    }

    private static JsonObject page(String name, List<?> items, int offset, int count, JsonArray page) {
        JsonObject json = ApiRoutes.object("offset", offset, "count", page.size(), "has_more", offset + count < items.size());
        json.add(name, page);
        return json;
    }

    private JsonArray listItems(List<Book> books, int offset, int count) {
        JsonArray array = new JsonArray();
        for (int i = Math.max(offset, 0); i < books.size() && i < offset + count; i++) {
            array.add(listItem(books.get(i)));
        }
        return array;
    }

    // ---- client config ----

    /**
     * The client's system config: the share code pattern, the splash time (seconds, AppConfigManager.getAdSkipTime) and
     * the reader's font size (dp) a first install stores (AppStartupTask), the 20 the reader's theme and menu assume.
     */
    private JsonObject clientConfig() {
        return ApiRoutes.object("diary_config", ApiRoutes.object("diary_shutdown", false, "secret_reg", SECRET_PATTERN),
                "ad_skip_time", 5, "default_read_fontsize", 20);
    }

    // ---- categories and navigation ----

    /** BookCategory: one block per top tag, its child tags as entries opening their book lists. */
    private JsonArray categoryPage() {
        JsonArray blocks = new JsonArray();
        for (Tag tag : state.tags) {
            JsonArray entries = new JsonArray();
            for (Tag child : tag.childTags) {
                entries.add(ApiRoutes.object("item_type", "category", "id", child.id, "name", child.name, "target",
                        "typ://tag/" + child.id, "cover_url", ""));
            }
            JsonObject block = ApiRoutes.object("name", tag.name, "id", tag.id, "item_type", "category", "cover_url", "");
            block.add("category_list", entries);
            blocks.add(block);
        }
        return blocks;
    }

    /** Category list of CategoryTagActivity: each top tag titles a "tag_book" block of its child tags (BookTag). */
    private JsonArray tagIndex() {
        JsonArray categories = new JsonArray();
        for (Tag tag : state.tags) {
            JsonArray items = new JsonArray();
            for (Tag child : tag.childTags) {
                items.add(ApiRoutes.object("id", child.id, "name", child.name, "official", "true"));
            }
            JsonObject category = ApiRoutes.object("title", tag.name, "tag_type", "tag_book");
            category.add("items", items);
            categories.add(category);
        }
        return categories;
    }

    /** The tags of BookCategoryMoreActivity (BookTag), each with the number of listed books carrying it. */
    private JsonArray moreTags() {
        JsonArray tags = new JsonArray();
        for (Tag tag : state.tags) {
            for (Tag child : tag.childTags) {
                tags.add(ApiRoutes.object("id", child.id, "tag", child.name, "count", taggedBooks(child), "cover_url", "",
                        "description", "", "official", "true"));
            }
        }
        return tags;
    }

    private int taggedBooks(Tag tag) {
        int books = 0;
        for (Book book : listedBooks()) {
            books += book.tagIds.contains(tag.id) ? 1 : 0;
        }
        return books;
    }

    /**
     * BookClassificationResult: listed books of a tag (a top tag stands for its children), filtered by
     * finished (-1 all, 1 finished, 0 ongoing) and wordcount_type (-1 all, 0 under 20k, 1 20k-100k,
     * 2 100k-300k, 3 over 300k), by reads ("heat") or newest release ("time").
     */
    private JsonObject categoryBooks(Call call) {
        int tagId = Integer.parseInt(call.group(1));
        Tag tag = state.findTag(tagId);
        if (tag == null) {
            throw new ApiError(ApiRoutes.FAILED, "分类不存在");
        }
        int finished = intParam(call, "finished", -1);
        int wordCountType = intParam(call, "wordcount_type", -1);
        int[] bounds = {0, 20000, 100000, 300000, Integer.MAX_VALUE};
        List<Book> books = new ArrayList<>();
        for (Book book : listedBooks()) {
            boolean tagged = book.tagIds.contains(tagId);
            for (Tag child : tag.childTags) {
                tagged |= book.tagIds.contains(child.id);
            }
            int words = words(book);
            if (tagged && (finished < 0 || book.finished == (finished == 1))
                    && (wordCountType < 0 || wordCountType > 3 || words >= bounds[wordCountType] && words < bounds[wordCountType + 1])) {
                books.add(book);
            }
        }
        if ("time".equals(param(call, "order_type"))) {
            books.sort(Comparator.comparingLong((Book book) -> state.lastRelease(book)).reversed());
        }
        int offset = intParam(call, "offset", 0);
        int count = intParam(call, "count", 20);
        return page("books", books, offset, count, listItems(books, offset, count));
    }

    private static JsonObject link(String text, String target) {
        return ApiRoutes.object("text", text, "image", "", "target", target);
    }

    /** The app's function links, in groups (AllFunctionBean.NavigationItem: title, items of ImageLink). */
    static JsonArray navigationGroups() {
        JsonArray store = new JsonArray();
        store.add(link("排行榜", "typ://rank/list"));
        store.add(link("分类", "typ://tag/list"));
        store.add(link("红包书", "typ://red/packet/book/list"));
        store.add(link("全部", "typ://app/navigation/all"));
        JsonArray groups = new JsonArray();
        groups.add(ApiRoutes.object("title", "书城", "items", store));
        return groups;
    }

    /** The navigation module of a channel page: the store's function links. */
    static JsonObject navigationModule(String channelKey) {
        JsonObject module = ApiRoutes.object("name", "", "module_type", "navigation", "unique_key", channelKey + "_navigation");
        module.add("data", navigationGroups().get(0).getAsJsonObject().get("items"));
        return module;
    }

    // ---- search ----

    /** A search counts once, on its book search (the users and tags pages ask for the same keyword). */
    private void countSearch(Call call) {
        String keyword = param(call, "keyword");
        if (!keyword.isEmpty() && intParam(call, "offset", 0) == 0) {
            searches.merge(keyword, 1, Integer::sum);
        }
    }

    /** The most searched keywords, then the names of the most read books. */
    private JsonArray hotWords() {
        List<Map.Entry<String, Integer>> counted = new ArrayList<>(searches.entrySet());
        counted.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        List<String> words = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counted) {
            words.add(entry.getKey());
        }
        for (Book book : listedBooks()) {
            if (!words.contains(book.name)) {
                words.add(book.name);
            }
        }
        JsonArray array = new JsonArray();
        words.stream().limit(8).forEach(array::add);
        return array;
    }

    private List<Book> matchingBooks(String keyword) {
        List<Book> books = new ArrayList<>();
        for (Book book : listedBooks()) {
            boolean match = contains(book.name, keyword) || contains(authorName(book), keyword) || contains(book.summary, keyword);
            for (String word : book.tagWords) {
                match |= contains(word, keyword);
            }
            if (match) {
                books.add(book);
            }
        }
        return books;
    }

    private List<User> matchingUsers(String keyword) {
        List<User> users = new ArrayList<>();
        for (User user : state.users.values()) {
            if (!keyword.isEmpty() && contains(user.nickname, keyword)) {
                users.add(user);
            }
        }
        return users;
    }

    private List<Tag> matchingTags(String keyword) {
        List<Tag> tags = new ArrayList<>();
        for (Tag tag : state.tags) {
            for (Tag child : tag.childTags) {
                if (!keyword.isEmpty() && contains(child.name, keyword)) {
                    tags.add(child);
                }
            }
        }
        return tags;
    }

    /** SearchTipResult: the keyword itself, then matching books, authors and tags. */
    private JsonArray searchTips(Call call) {
        String keyword = param(call, "keyword");
        JsonArray tips = new JsonArray();
        if (keyword.isEmpty()) {
            return tips;
        }
        tips.add(ApiRoutes.object("item_type", "title", "title", keyword, "item_id", ""));
        for (Book book : matchingBooks(keyword)) {
            tips.add(ApiRoutes.object("item_type", "book", "title", book.name, "item_id", String.valueOf(book.id)));
        }
        for (User user : matchingUsers(keyword)) {
            tips.add(ApiRoutes.object("item_type", "user", "title", user.nickname, "item_id", String.valueOf(user.id)));
        }
        for (Tag tag : matchingTags(keyword)) {
            tips.add(ApiRoutes.object("item_type", "tag", "title", tag.name, "item_id", String.valueOf(tag.id)));
        }
        return tips;
    }

    private JsonObject searchBooks(Call call) {
        countSearch(call);
        List<Book> books = matchingBooks(param(call, "keyword"));
        int offset = intParam(call, "offset", 0);
        int count = intParam(call, "count", 20);
        return page("books", books, offset, count, listItems(books, offset, count));
    }

    /** GeneralSearchUserResult: users by nickname, with their most read book and the viewer's relation. */
    private JsonObject searchUsers(Call call) {
        List<User> users = matchingUsers(param(call, "keyword"));
        User viewer = sessionUser(call);
        int offset = intParam(call, "offset", 0);
        int count = intParam(call, "count", 20);
        JsonArray array = new JsonArray();
        for (int i = offset; i < users.size() && i < offset + count; i++) {
            User user = users.get(i);
            JsonObject json = state.authorTag(user.id);
            json.addProperty("magnum_opus", state.magnumOpus(user.id));
            json.addProperty("relation", viewer != null && viewer.id == user.id ? "" : "0");
            array.add(json);
        }
        return page("users", users, offset, count, array);
    }

    /** GeneralSearchTagResult: tags by name, with the number of listed books carrying each. */
    private JsonObject searchTags(Call call) {
        List<Tag> tags = matchingTags(param(call, "keyword"));
        int offset = intParam(call, "offset", 0);
        int count = intParam(call, "count", 20);
        JsonArray array = new JsonArray();
        for (int i = offset; i < tags.size() && i < offset + count; i++) {
            Tag tag = tags.get(i);
            array.add(ApiRoutes.object("id", tag.id, "tag", tag.name, "book_num", taggedBooks(tag), "official", true));
        }
        return page("tags", tags, offset, count, array);
    }

    // ---- share code ----

    /** BookSecretCode: a code for a listed book (one per book), in a text to paste anywhere. */
    private JsonObject createSecretCode(Call call) {
        Long userId = state.sessions.get(call.cookies.get("ty_se"));
        if (userId == null) {
            throw new ApiError(ApiRoutes.NOT_SIGNED_IN, "请先登录");
        }
        Book book = state.books.get(Long.parseLong(call.group(0)));
        if (book == null || !state.isListed(book)) {
            throw new ApiError(ApiRoutes.FAILED, "书籍不存在");
        }
        String code = null;
        for (Map.Entry<String, Long> entry : secretCodes.entrySet()) {
            if (entry.getValue() == book.id) {
                code = entry.getKey();
            }
        }
        if (code == null) {
            code = state.newToken().substring(0, 8).toUpperCase(Locale.ROOT);
            secretCodes.put(code, book.id);
        }
        String content = "复制整段话，打开App即可阅读《" + book.name + "》" + SECRET_PATTERN.replace("([0-9A-Z]{8})", code);
        return ApiRoutes.object("content", content, "hint", "口令已复制，快去分享给好友吧~");
    }

    /** SecretCodeContent: the book a code opens. */
    private JsonObject checkSecretCode(Call call) {
        Long bookId = secretCodes.get(param(call, "code"));
        Book book = bookId == null ? null : state.books.get(bookId);
        if (book == null || !state.isListed(book)) {
            throw new ApiError(NO_SUCH_CODE, "口令已失效");
        }
        return ApiRoutes.object("book_id", String.valueOf(book.id), "btn_title", "立即阅读", "typ", "typ://book/" + book.id,
                "title", "《" + book.name + "》");
    }

    // ---- red packet books and pumpkins ----

    /** RedPacketBookResult: listed books with coins left, by coins a packet ("average") or coins left ("surplus"). */
    private JsonObject redPacketBooks(Call call) {
        List<Book> books = new ArrayList<>();
        int total = 0;
        for (Map.Entry<Long, int[]> entry : state.redPackets.entrySet()) {
            Book book = state.books.get(entry.getKey());
            if (book != null && state.isListed(book) && entry.getValue()[1] > 0) {
                books.add(book);
                total += entry.getValue()[0];
            }
        }
        boolean bySurplus = "surplus".equals(param(call, "item_type"));
        books.sort(Comparator.comparingInt((Book book) -> bySurplus ? state.redPackets.get(book.id)[0]
                : state.redPackets.get(book.id)[0] / state.redPackets.get(book.id)[1]).reversed());
        int offset = intParam(call, "offset", 0);
        int count = intParam(call, "count", 20);
        JsonArray array = new JsonArray();
        for (int i = offset; i < books.size() && i < offset + count; i++) {
            array.add(state.bookJson(books.get(i), sessionUser(call)));
        }
        JsonObject page = page("books", books, offset, count, array);
        page.addProperty("total_surplus_coins", String.valueOf(total));
        return page;
    }

    /** Pumpkins a user gives a book: up to PUMPKINS_A_DAY a day. */
    private JsonObject sendPumpkins(Call call) {
        Long userId = state.sessions.get(call.cookies.get("ty_se"));
        if (userId == null) {
            throw new ApiError(ApiRoutes.NOT_SIGNED_IN, "请先登录");
        }
        Book book = state.books.get(Long.parseLong(call.group(0)));
        if (book == null || !state.isListed(book)) {
            throw new ApiError(ApiRoutes.FAILED, "书籍不存在");
        }
        int count = Integer.parseInt(call.group(1));
        long now = System.currentTimeMillis();
        long[] given = givenToday(userId);
        if (count <= 0 || given[1] + count > PUMPKINS_A_DAY) {
            throw new ApiError(ApiRoutes.FAILED, "南瓜不够了");
        }
        given[1] += count;
        Map<Long, long[]> supporters = pumpkins.computeIfAbsent(book.id, id -> new LinkedHashMap<>());
        long[] support = supporters.remove(userId);
        supporters.put(userId, new long[] {(support == null ? 0 : support[0]) + count, now});
        JsonObject result = new JsonObject();
        result.add("user_pumpkin", userPumpkin(userId));
        result.add("book_pumpkin", bookPumpkin(book.id));
        return result;
    }

    /** {the day (epoch days), the pumpkins the user gave that day}. */
    private long[] givenToday(long userId) {
        long[] given = pumpkinsGiven.computeIfAbsent(userId, id -> new long[2]);
        if (given[0] != System.currentTimeMillis() / 86400000L) {
            given[0] = System.currentTimeMillis() / 86400000L;
            given[1] = 0;
        }
        return given;
    }

    /** UserPumpkin / PumpkinInfo: count the pumpkins left to give today; none are kept in stock (inventory). */
    private JsonObject userPumpkin(long userId) {
        return ApiRoutes.object("id", userId, "count", PUMPKINS_A_DAY - givenToday(userId)[1], "inventory", 0,
                "need_time", 0, "interval", 0, "send_count", String.valueOf(PUMPKINS_A_DAY));
    }

    /** RewardPannel (RewardApi.getRewardPannel): the gifts on offer, the user's pumpkins, and a token for the reward's sign. */
    private JsonObject rewardPanel(Call call) {
        Long userId = state.sessions.get(call.cookies.get("ty_se"));
        if (userId == null) {
            throw new ApiError(ApiRoutes.NOT_SIGNED_IN, "请先登录");
        }
        JsonArray props = new JsonArray();
        for (Object[] gift : GIFTS) {
            props.add(ApiRoutes.object("id", gift[0], "prop_type", 0, "name", gift[1], "coins", gift[2], "original_coins",
                    gift[2], "icon_url", "", "style_id", gift[3], "promotion_name", "", "category", 0, "category_str", "",
                    "silver_deduct_rate", 0, "silver_deductable", 0));
        }
        String token = state.newToken();
        state.rewardTokens.put(userId, token);
        return ApiRoutes.object("props", props, "pumpkin_info", userPumpkin(userId), "token", token);
    }

    /** BookPumpKin of a book: the pumpkins its supporters gave and the day of the latest (none: zeros). */
    private JsonObject bookPumpkin(Call call) {
        Book book = state.books.get(Long.parseLong(call.group(0)));
        if (book == null || !state.isListed(book)) {
            throw new ApiError(ApiRoutes.FAILED, "书籍不存在");
        }
        return bookPumpkin(book.id);
    }

    private JsonObject bookPumpkin(long bookId) {
        long total = 0;
        long last = 0;
        for (long[] each : pumpkins.getOrDefault(bookId, new LinkedHashMap<>()).values()) {
            total += each[0];
            last = Math.max(last, each[1]);
        }
        return ApiRoutes.object("id", bookId, "most_count", total, "most_day_local",
                last == 0 ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(last)),
                "today_count", total, "count", total);
    }

    /** A book's supporters as the reward summary lists them (PumpkinContributor), the most pumpkins first. */
    private JsonArray pumpkinGivers(long bookId) {
        List<Map.Entry<Long, long[]>> supporters = new ArrayList<>(pumpkins.getOrDefault(bookId, new LinkedHashMap<>()).entrySet());
        supporters.sort((a, b) -> Long.compare(b.getValue()[0], a.getValue()[0]));
        JsonArray givers = new JsonArray();
        for (Map.Entry<Long, long[]> entry : supporters) {
            givers.add(ApiRoutes.object("id", entry.getKey(), "user_info", state.authorTag(entry.getKey()), "count",
                    entry.getValue()[0], "user_id", entry.getKey(), "book_id", bookId));
        }
        return givers;
    }

    /** A book's supporters, the latest first. */
    private JsonObject pumpkinHistory(Call call) {
        List<Map.Entry<Long, long[]>> supporters = new ArrayList<>(
                pumpkins.getOrDefault(Long.parseLong(call.group(0)), new LinkedHashMap<>()).entrySet());
        java.util.Collections.reverse(supporters);
        int offset = intParam(call, "offset", 0);
        int count = intParam(call, "count", 20);
        JsonArray history = new JsonArray();
        for (int i = offset; i < supporters.size() && i < offset + count; i++) {
            Map.Entry<Long, long[]> entry = supporters.get(i);
            history.add(ApiRoutes.object("id", entry.getKey(), "count", entry.getValue()[0], "last_time_value", entry.getValue()[1],
                    "user_tag", state.authorTag(entry.getKey())));
        }
        return page("history", supporters, offset, count, history);
    }
}
