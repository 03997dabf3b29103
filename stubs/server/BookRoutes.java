/*
 * Endpoints of the API server stand-in (see ApiServer) for reading paid chapters: the chapter pages (a paid
 * chapter the reader has not bought is served as its first paragraph with the lock mark the reader reads), the
 * subscription token, buying one chapter or several with coins (the request's signature is checked), the
 * chapters a reader bought and the book's auto-subscription switch; guarding a book (its packages, buying days
 * of guard with coins or silver, the author's notice of guard coins); rewarding a book with the reward panel's
 * gifts; a book's top rewarders and guards, which its page shows, and its reward summary (打赏明细). Coins are the balance the asset routes keep.
 * Seed: the reader 东篱 (13800000007) with a few coins, 南山 (13800000003) with 100, and two paid chapters after the
 * free one of 城市之光.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer.ApiError;
import server.ApiServer.Call;
import server.ApiServer.Raw;
import server.ApiState.Book;
import server.ApiState.Chapter;
import server.ApiState.User;

class BookRoutes {

    static final int NOT_ENOUGH_COINS = 10501;
    static final int BAD_SIGN = 10502;

    private final ApiState state;
    private final AssetRoutes assets;
    /** User id to the subscription token last handed out, good for one purchase. */
    private final Map<Long, String> tokens = new HashMap<>();
    /** Guard packages of every book: id, days, coins, silver coins. */
    static final int[][] GUARD_PACKAGES = {{1, 7, 70, 0}, {2, 30, 280, 0}, {3, 1, 0, 10}};
    /** Book id to its guards: user id to {start, days bought, coins paid}. */
    private final Map<Long, Map<Long, long[]>> guards = new HashMap<>();
    /** User id to the guard token last handed out (BecomeGuardActivity signs the purchase with it). */
    private final Map<Long, String> guardTokens = new HashMap<>();
    /** Book id to its rewards, the first first: {id, user id, gift, how many, coins (with the silver's share), time}. */
    private final Map<Long, List<long[]>> rewards = new HashMap<>();
    /** Coins one silver coin stands for in a reward (RewardDialog: ten silver a coin). */
    static final int SILVER_A_COIN = 10;

    BookRoutes(ApiRoutes routes, ApiState state, AssetRoutes assets) {
        this.state = state;
        this.assets = assets;
        state.coins = user -> assets.assets(user.id).coins;
        seed();
        // chapter pages
        routes.route("/chapter/(\\d+)/(\\d+)/chapter.html", this::chapterPage);
        // buying chapters
        routes.route("/chapter/subscript/token.json", this::token);
        routes.route("/subscript/chapter/(\\d+).json", this::buyChapter);
        routes.route("/subscript/chapter/(\\d+)/batch.json", this::buyChapters);
        routes.route("/user/subscript/chapters/(\\d+).json", this::boughtChapters);
        routes.route("/chapter/subscript/switch/(\\d+).json", this::switchAutoSubscribe);
        // guarding a book
        routes.route("/guard/prepare/book/(\\d+).json", this::prepareGuard);
        routes.route("/guard/create/book/(\\d+)/(\\d+).json", this::createGuard);
        routes.route("/guard/book/notification.json", this::guardNotice);
        routes.route("/guard/book/today/(\\d+)/user.json", this::todaysGuards);
        // rewarding a book; its page's rewarders and guards
        routes.route("/reward/book/(\\d+)/(\\d+).json", this::reward);
        routes.route("/book/rewards/summary/(\\d+).json", this::rewardSummary);
        state.supporters = this::supporters;
    }

    private void seed() {
        User reader = new User();
        reader.id = 10007;
        reader.phone = "13800000007";
        reader.password = "secret07";
        reader.nickname = "东篱";
        reader.gender = 2;
        reader.createTime = System.currentTimeMillis() - 86400000L * 200;
        state.users.put(reader.id, reader);
        assets.assets(reader.id).coins = 3;
        assets.assets(10003L).coins = 100;
        Book book = state.books.get(20004L);
        addPaidChapter(book, "第二章 老小区", "老小区没有电梯，楼道里的灯坏了一半。",
                "他提着外卖一层一层往上数，数到七楼的时候，手机只剩百分之五的电。",
                "门开了一条缝，一个老人探出头来，说这碗面是孙女替他点的。",
                "孙女在外地上大学，每天晚上都替爷爷点一份夜宵，怕他一个人忘了吃饭。",
                "老人接过袋子，又往他手里塞了一个苹果，说路上吃，天冷。",
                "他下楼的时候，发现楼道里的灯不知什么时候全亮了。",
                "原来是三楼的住户听见脚步声，把自家门口的开关都按了一遍。",
                "他站在楼下，把苹果揣进口袋，在手机上点了已送达。",
                "这一晚城市很大，可他觉得离每一扇窗都很近。");
        addPaidChapter(book, "第三章 雨夜", "凌晨一点，雨下大了。",
                "他把雨衣的帽子拉低，电动车的灯照出一条发亮的路。",
                "最后一单送到一家还亮着灯的修鞋铺，铺子里只有一把椅子和一台旧收音机。",
                "修鞋的师傅说，这么晚了，你先坐一会儿，等雨小一点再走。",
                "收音机里在放一首很老的歌，师傅跟着哼，手里的针线一刻也没停。",
                "他坐在椅子上，看雨顺着屋檐落成一道帘子。",
                "等雨停的时候，师傅把他那双开了口的鞋也补好了，没有收钱。",
                "他骑上车，觉得脚下比来的时候稳了许多。");
    }

    /** A published paid chapter at the end of the book, released before the free ones' newest. */
    private void addPaidChapter(Book book, String title, String... text) {
        Chapter chapter = new Chapter();
        chapter.bookId = book.id;
        chapter.id = book.id * 100 + book.chapters.size() + 1;
        chapter.orderValue = book.chapters.size() + 1;
        chapter.title = title;
        chapter.text = Arrays.asList(text);
        chapter.createTime = book.createTime + ApiState.DAY * book.chapters.size();
        chapter.modifyTime = chapter.createTime;
        chapter.publishTime = chapter.createTime;
        chapter.published = true;
        chapter.paid = true;
        chapter.content = ApiState.chapterHtml(title, chapter.text, chapter.publishTime);
        chapter.draft = chapter.content;
        chapter.etag = ApiState.etag(chapter.content);
        book.chapters.add(chapter);
    }

    // ---- helpers ----

    private User sessionUser(Call call) {
        Long id = state.sessions.get(call.cookies.get("ty_se"));
        return id == null ? null : state.users.get(id);
    }

    private User user(Call call) {
        User user = sessionUser(call);
        if (user == null) {
            throw new ApiError(ApiRoutes.NOT_SIGNED_IN, "请先登录");
        }
        return user;
    }

    private Book listedBook(long id) {
        Book book = state.books.get(id);
        if (book == null || !state.isListed(book)) {
            throw new ApiError(ApiRoutes.FAILED, "书籍不存在");
        }
        return book;
    }

    /** The published chapter with the id, of a listed book. */
    private Chapter publishedChapter(long chapterId) {
        for (Book book : state.books.values()) {
            for (Chapter chapter : book.chapters) {
                if (chapter.id == chapterId && chapter.published && state.isListed(book)) {
                    return chapter;
                }
            }
        }
        throw new ApiError(ApiRoutes.FAILED, "章节不存在");
    }

    /** Whether the user may read the whole chapter: free, bought, or the book's author. */
    private boolean readable(Chapter chapter, User user) {
        return !chapter.paid || user != null && (user.subscribedChapters.contains(chapter.id)
                || state.books.get(chapter.bookId).authorId == user.id);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The token handed out must come back in the signature MD5("userId|bookId|coins|timestamp|token|random"),
     * the way ChapterSubscriber signs; it is used up by the check.
     */
    private void checkSign(Call call, User user, long bookId) {
        String token = tokens.remove(user.id);
        String sign = md5(user.id + "|" + bookId + "|" + call.param("coins") + "|" + call.param("timestamp") + "|" + token
                + "|" + call.param("random"));
        if (token == null || !sign.equals(call.param("sign"))) {
            throw new ApiError(BAD_SIGN, "订阅校验失败，请重试");
        }
    }

    /** Takes the coins for the chapters from the user's balance and marks them bought. */
    private void pay(User user, List<Chapter> chapters, int coins) {
        int price = 0;
        for (Chapter chapter : chapters) {
            price += ApiState.price(chapter);
        }
        if (coins != price) {
            throw new ApiError(ApiRoutes.FAILED, "价格已变化，请刷新后重试");
        }
        AssetRoutes.Assets owned = assets.assets(user.id);
        if (owned.coins < price) {
            throw new ApiError(NOT_ENOUGH_COINS, "金币余额不足");
        }
        owned.coins -= price;
        for (Chapter chapter : chapters) {
            user.subscribedChapters.add(chapter.id);
        }
        ApiServer.log("user " + user.id + " bought " + chapters.size() + " chapter(s) for " + price + " coins, "
                + owned.coins + " left");
    }

    // ---- chapter pages ----

    /** The page; a paid chapter the reader may not read yet is its first paragraph with the lock mark. */
    private Raw chapterPage(Call call) {
        Chapter chapter = publishedChapter(Long.parseLong(call.group(1)));
        if (chapter.bookId != Long.parseLong(call.group(0))) {
            throw new ApiError(ApiRoutes.FAILED, "章节不存在");
        }
        String page = chapter.content;
        if (!readable(chapter, sessionUser(call))) {
            page = ApiState.chapterHtml(chapter.title, chapter.text.subList(0, 1), chapter.publishTime)
                    .replace("<title>", "<meta content=\"subscript\" name=\"chapter:lock\" /><title>");
        }
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- buying chapters ----

    private JsonObject token(Call call) {
        User user = user(call);
        String token = state.newToken();
        tokens.put(user.id, token);
        return ApiRoutes.object("token_str", token);
    }

    /** One chapter; "on" = 1 also turns on auto-subscription for its book. */
    private Object buyChapter(Call call) {
        User user = user(call);
        Chapter chapter = publishedChapter(Long.parseLong(call.group(0)));
        checkSign(call, user, chapter.bookId);
        if (!chapter.paid || user.subscribedChapters.contains(chapter.id)) {
            throw new ApiError(ApiRoutes.FAILED, "该章节无需购买");
        }
        pay(user, Arrays.asList(chapter), Integer.parseInt(call.param("coins")));
        if ("1".equals(call.param("on"))) {
            user.autoSubscribedBooks.add(chapter.bookId);
        }
        return null;
    }

    /** Several chapters of one book ("chapters": ids separated by commas) for their total price. */
    private Object buyChapters(Call call) {
        User user = user(call);
        Book book = listedBook(Long.parseLong(call.group(0)));
        checkSign(call, user, book.id);
        List<Chapter> chapters = new ArrayList<>();
        for (String id : call.param("chapters") == null ? new String[0] : call.param("chapters").split(",")) {
            Chapter chapter = publishedChapter(Long.parseLong(id.trim()));
            if (chapter.bookId != book.id || !chapter.paid || user.subscribedChapters.contains(chapter.id)) {
                throw new ApiError(ApiRoutes.FAILED, "章节" + id + "无需购买");
            }
            chapters.add(chapter);
        }
        if (chapters.isEmpty()) {
            throw new ApiError(ApiRoutes.FAILED, "请选择章节");
        }
        pay(user, chapters, Integer.parseInt(call.param("coins")));
        return null;
    }

    private JsonObject boughtChapters(Call call) {
        User user = user(call);
        JsonArray ids = new JsonArray();
        for (Chapter chapter : state.publishedChapters(listedBook(Long.parseLong(call.group(0))))) {
            if (user.subscribedChapters.contains(chapter.id)) {
                ids.add(String.valueOf(chapter.id));
            }
        }
        return ApiRoutes.object("chapter_ids", ids);
    }

    /** ReadRequest.switchSubscript: the path names the book. */
    private Object switchAutoSubscribe(Call call) {
        User user = user(call);
        Book book = listedBook(Long.parseLong(call.group(0)));
        if ("1".equals(call.param("on"))) {
            user.autoSubscribedBooks.add(book.id);
        } else {
            user.autoSubscribedBooks.remove(book.id);
        }
        return null;
    }

    // ---- guarding a book ----

    /** {days guarded so far, days left} of a guard {start, days}. */
    private static long[] guardDays(long[] guard) {
        long done = guard == null ? 0 : Math.min(guard[1], (System.currentTimeMillis() - guard[0]) / 86400000L);
        return new long[] {done, guard == null ? 0 : guard[1] - done};
    }

    /** PrepareBecomeGuard: the viewer's guard days on the book, its packages, and the token to sign a purchase. */
    private JsonObject prepareGuard(Call call) {
        Book book = listedBook(Long.parseLong(call.group(0)));
        User user = sessionUser(call);
        long[] days = guardDays(user == null ? null : guards.getOrDefault(book.id, new HashMap<>()).get(user.id));
        JsonArray packages = new JsonArray();
        for (int[] pack : GUARD_PACKAGES) {
            packages.add(ApiRoutes.object("id", pack[0], "total_days", pack[1], "cost_coins", pack[2], "cost_silver_coins", pack[3]));
        }
        String token = state.newToken();
        if (user != null) {
            guardTokens.put(user.id, token);
        }
        return ApiRoutes.object("token", token, "guard_day_info", ApiRoutes.object("guard_days", days[0],
                "surplus_guard_days", days[1]), "guard_packages", packages);
    }

    /** The path's second number is the package; signed MD5("userId|bookId|package|coins|silver|timestamp|token|random"). */
    private Object createGuard(Call call) {
        User user = user(call);
        Book book = listedBook(Long.parseLong(call.group(0)));
        String token = guardTokens.remove(user.id);
        String sign = md5(user.id + "|" + book.id + "|" + call.group(1) + "|" + call.param("coins") + "|"
                + call.param("silver_coins") + "|" + call.param("timestamp") + "|" + token + "|" + call.param("random"));
        if (token == null || !sign.equals(call.param("sign"))) {
            throw new ApiError(BAD_SIGN, "守护校验失败，请重试");
        }
        int[] pack = null;
        for (int[] each : GUARD_PACKAGES) {
            pack = each[0] == Integer.parseInt(call.group(1)) ? each : pack;
        }
        if (pack == null || !String.valueOf(pack[2]).equals(call.param("coins")) || !String.valueOf(pack[3]).equals(call.param("silver_coins"))) {
            throw new ApiError(ApiRoutes.FAILED, "守护套餐已变化，请刷新后重试");
        }
        AssetRoutes.Assets owned = assets.assets(user.id);
        if (owned.coins < pack[2] || owned.silvers < pack[3]) {
            throw new ApiError(NOT_ENOUGH_COINS, pack[2] > 0 ? "金币余额不足" : "银币余额不足");
        }
        owned.coins -= pack[2];
        owned.silvers -= pack[3];
        long[] guard = guards.computeIfAbsent(book.id, id -> new HashMap<>()).get(user.id);
        long[] days = guardDays(guard);
        guards.get(book.id).put(user.id, new long[] {System.currentTimeMillis() - days[0] * 86400000L,
                days[0] + days[1] + pack[1], (guard == null ? 0 : guard[2]) + pack[2]});
        return null;
    }

    /** GuardUpdateNotice for an author: the guards of their books and the coins they paid, shown while there are any. */
    private JsonObject guardNotice(Call call) {
        User user = sessionUser(call);
        JsonArray names = new JsonArray();
        long count = 0;
        long coins = 0;
        for (Map.Entry<Long, Map<Long, long[]>> entry : guards.entrySet()) {
            Book book = state.books.get(entry.getKey());
            if (user != null && book != null && book.authorId == user.id && !entry.getValue().isEmpty()) {
                names.add(book.name);
                count += entry.getValue().size();
                for (long[] guard : entry.getValue().values()) {
                    coins += guard[2];
                }
            }
        }
        return ApiRoutes.object("show", coins > 0, "buy_out", false, "guarder_coins", coins, "guarder_count", count,
                "book_names", names);
    }

    /**
     * GuardBookToday (今日守护): the book's guards with days left, by days bought, a page of them from offset; how many
     * there are, the viewer's own days left, and no guard chapters (the stand-in's chapters are none) nor quitting.
     */
    private JsonObject todaysGuards(Call call) {
        Book book = listedBook(Long.parseLong(call.group(0)));
        User viewer = sessionUser(call);
        int offset = Math.max(0, ApiRoutes.intParam(call, "offset", 0));
        int count = Math.max(1, ApiRoutes.intParam(call, "count", 20));
        List<Map.Entry<Long, long[]>> guarding = guarding(book.id);
        JsonArray items = new JsonArray();
        for (Map.Entry<Long, long[]> guard : guarding.subList(Math.min(offset, guarding.size()),
                Math.min(offset + count, guarding.size()))) {
            long[] days = guardDays(guard.getValue());
            items.add(ApiRoutes.object("user_info", state.authorTag(guard.getKey()), "guard_day_info",
                    ApiRoutes.object("guard_days", days[0], "surplus_guard_days", days[1])));
        }
        long[] own = guardDays(viewer == null ? null : guards.getOrDefault(book.id, new HashMap<>()).get(viewer.id));
        return ApiRoutes.object("total", guarding.size(), "surplus_guard_days", own[1], "quit_remainder_seconds", 0,
                "guard_chapter_count", 0, "target", "", "offset", offset, "count", count,
                "has_more", offset + count < guarding.size(), "items", items);
    }

    // ---- rewarding a book ----

    /**
     * RewardApi.rewardBook: the path's second number is the gift (StoreRoutes.GIFTS), num how many; coins and
     * silver_deduct pay for them, signed MD5("userId|bookId|gift|coins|timestamp|token|random") with the reward
     * panel's token. Answers RewardResult: the gifts given.
     */
    private JsonObject reward(Call call) {
        User user = user(call);
        Book book = listedBook(Long.parseLong(call.group(0)));
        String token = state.rewardTokens.get(user.id);
        String sign = md5(user.id + "|" + book.id + "|" + call.group(1) + "|" + call.param("coins") + "|"
                + call.param("timestamp") + "|" + token + "|" + call.param("random"));
        if (token == null || !sign.equals(call.param("sign"))) {
            throw new ApiError(BAD_SIGN, "打赏校验失败，请重试");
        }
        Object[] gift = null;
        for (Object[] each : StoreRoutes.GIFTS) {
            gift = String.valueOf(each[0]).equals(call.group(1)) ? each : gift;
        }
        int num;
        long coins;
        long silver;
        try {
            num = Integer.parseInt(call.param("num"));
            coins = Long.parseLong(call.param("coins"));
            silver = Long.parseLong(call.param("silver_deduct"));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiRoutes.FAILED, "打赏数量有误");
        }
        if (gift == null || num < 1 || coins < 0 || silver < 0 || silver % SILVER_A_COIN != 0
                || coins + silver / SILVER_A_COIN != (long) (Integer) gift[2] * num) {
            throw new ApiError(ApiRoutes.FAILED, "礼物价格已变化，请刷新后重试");
        }
        AssetRoutes.Assets owned = assets.assets(user.id);
        if (owned.coins < coins || owned.silvers < silver) {
            throw new ApiError(NOT_ENOUGH_COINS, owned.coins < coins ? "金币余额不足" : "银币余额不足");
        }
        owned.coins -= coins;
        owned.silvers -= silver;
        long worth = coins + silver / SILVER_A_COIN;
        long id = state.newId();
        rewards.computeIfAbsent(book.id, each -> new ArrayList<>()).add(new long[] {id, user.id, (Integer) gift[0], num, worth,
                System.currentTimeMillis()});
        assets.assets(book.authorId).income.add(new long[] {worth, System.currentTimeMillis()}); // a coin is a cent
        ApiServer.log("user " + user.id + " rewarded book " + book.id + " with " + num + " " + gift[1] + " (" + worth
                + " coins), " + owned.coins + " coins left");
        JsonArray gifts = new JsonArray();
        for (int i = 0; i < num; i++) {
            gifts.add(giftJson(gift[0]));
        }
        return ApiRoutes.object("gifts", gifts, "reward_id", id, "present_coins", 0, "income_help_txt",
                "打赏的金币计入作者的打赏收入");
    }

    /** A gift of the reward panel (RewardJsonParser.parseGift). */
    private static JsonObject giftJson(Object id) {
        for (Object[] gift : StoreRoutes.GIFTS) {
            if (String.valueOf(gift[0]).equals(String.valueOf(id))) {
                return ApiRoutes.object("id", gift[0], "name", gift[1], "coins", gift[2], "icon_url", "");
            }
        }
        return null;
    }

    /** A book's rewarders, the most coins first: user id to coins. */
    private List<Map.Entry<Long, Long>> rewarders(long bookId) {
        Map<Long, Long> byUser = new java.util.LinkedHashMap<>();
        for (long[] reward : rewards.getOrDefault(bookId, new ArrayList<>())) {
            byUser.merge(reward[1], reward[4], Long::sum);
        }
        List<Map.Entry<Long, Long>> list = new ArrayList<>(byUser.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return list;
    }

    /** Whether the user guards the book now (days left). */
    private boolean guards(long bookId, long userId) {
        return guardDays(guards.getOrDefault(bookId, new HashMap<>()).get(userId))[1] > 0;
    }

    /**
     * BookRewardsSummary (打赏明细, and the 打赏榜's avatars): the coins rewarded and pumpkins given, the gifts by how many,
     * the rewarders by coins, the pumpkin givers, the latest rewards first.
     */
    private JsonObject rewardSummary(Call call) {
        Book book = listedBook(Long.parseLong(call.group(0)));
        List<long[]> log = rewards.getOrDefault(book.id, new ArrayList<>());
        long total = 0;
        Map<Long, Long> giftCounts = new java.util.LinkedHashMap<>();
        for (long[] reward : log) {
            total += reward[4];
            giftCounts.merge(reward[2], reward[3], Long::sum);
        }
        JsonArray gifts = new JsonArray();
        giftCounts.forEach((gift, count) -> gifts.add(ApiRoutes.object("book_id", String.valueOf(book.id), "summonable", false,
                "prop_id", gift, "is_random_gift", false, "random_gift_icon_url", "", "is_online", 1, "gift_info", giftJson(gift),
                "count", count)));
        JsonArray contributors = new JsonArray();
        for (Map.Entry<Long, Long> rewarder : rewarders(book.id)) {
            contributors.add(ApiRoutes.object("id", rewarder.getKey(), "user_info", state.authorTag(rewarder.getKey()), "coins",
                    rewarder.getValue(), "user_guard_flag", guards(book.id, rewarder.getKey())));
        }
        JsonArray latest = new JsonArray();
        for (int i = log.size() - 1; i >= 0 && latest.size() < 10; i--) {
            long[] reward = log.get(i);
            latest.add(ApiRoutes.object("id", reward[0], "contributor_info", state.authorTag(reward[1]), "gift_info",
                    giftJson(reward[2]), "gift_count", reward[3], "gift_coins", reward[4], "create_time_value", reward[5],
                    "user_guard_flag", guards(book.id, reward[1])));
        }
        return ApiRoutes.object("coins", total, "pumpkin_total", state.bookPumpkin.apply(book.id).get("count").getAsLong(),
                "top_gifts", gifts, "top_contributors", contributors, "top_pumpkin", state.pumpkinGivers.apply(book.id),
                "top_rewards", latest);
    }

    /** A book's guards with days left, the most days bought first: user id to {start, days bought, coins paid}. */
    private List<Map.Entry<Long, long[]>> guarding(long bookId) {
        List<Map.Entry<Long, long[]>> guarding = new ArrayList<>();
        for (Map.Entry<Long, long[]> guard : guards.getOrDefault(bookId, new HashMap<>()).entrySet()) {
            if (guards(bookId, guard.getKey())) {
                guarding.add(guard);
            }
        }
        guarding.sort((a, b) -> Long.compare(b.getValue()[1], a.getValue()[1]));
        return guarding;
    }

    /** The book page's reward_info and guard_info: the top five rewarders by coins, the guards with days left by days. */
    private JsonObject supporters(long bookId, User viewer) {
        List<Map.Entry<Long, Long>> rewarders = rewarders(bookId);
        long total = 0;
        JsonArray topRewarders = new JsonArray();
        for (Map.Entry<Long, Long> rewarder : rewarders) {
            total += rewarder.getValue();
            if (topRewarders.size() < 5) {
                JsonObject user = state.authorTag(rewarder.getKey());
                user.addProperty("coins", rewarder.getValue());
                topRewarders.add(user);
            }
        }
        List<Map.Entry<Long, long[]>> guarding = guarding(bookId);
        JsonArray topGuards = new JsonArray();
        for (Map.Entry<Long, long[]> guard : guarding.subList(0, Math.min(2, guarding.size()))) {
            JsonObject user = state.authorTag(guard.getKey());
            user.addProperty("days", guard.getValue()[1]);
            topGuards.add(user);
        }
        return ApiRoutes.object("reward_info", ApiRoutes.object("coins", total, "user_count", rewarders.size(), "top_user",
                topRewarders), "rewarded_coins", total, "guard_flag", !guarding.isEmpty(), "guard_info",
                ApiRoutes.object("user_count", guarding.size(), "top_user", topGuards), "user_guard_flag",
                viewer != null && guarding.stream().anyMatch(guard -> guard.getKey() == viewer.id));
    }
}
