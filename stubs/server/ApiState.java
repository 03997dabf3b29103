/*
 * State of the stand-in for the app's HTTP API server (see ApiServer): users, sessions, SMS codes, tags,
 * channels, books and chapters, held in memory and loaded from seed.json; and the JSON shapes the app's
 * parsers read for each of them.
 */
package server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ApiState {

    /** Host of the files the app downloads (chapter pages, draft contents); the app's setting sends it here too. */
    static final String STATIC_HOST = "http://static.bookapp.example";
    /** The plain picture served where the seed has none (a story's cover, the register prompt, a campaign). */
    static final String PLACEHOLDER = "/picture/placeholder.png";

    static class User {
        long id;
        String phone;
        String password;
        String nickname;
        int gender;
        String birthday = "";
        String status = "";
        /** The profile's contact fields (ext_info: name, email, phone, qq, address). */
        Map<String, String> extInfo = new LinkedHashMap<>();
        long createTime;
        Set<Integer> subscribedTags = new LinkedHashSet<>();
        /** Book id to the time it went on the shelf, newest last. */
        Map<Long, Long> favorites = new LinkedHashMap<>();
        /** Book id to the time it was last read. */
        Map<Long, Long> history = new LinkedHashMap<>();
        /** Paid chapters bought, and books whose next paid chapters are bought on reading (BookRoutes). */
        Set<Long> subscribedChapters = new LinkedHashSet<>();
        Set<Long> autoSubscribedBooks = new LinkedHashSet<>();
        /** Whether the user ever wrote to the feedback chat (ChatRoutes). */
        boolean hasFeedback;
    }

    static class Tag {
        int id;
        String name;
        List<Tag> childTags = new ArrayList<>();
    }

    static class Channel {
        int id;
        String name;
        String uniqueKey;
    }

    static class Book {
        long id;
        long shareCount;
        long authorId;
        String name;
        String summary = "";
        String clientId = "";
        int categoryId;
        String categoryName = "";
        List<Integer> tagIds = new ArrayList<>();
        List<String> tagWords = new ArrayList<>();
        List<String> channels = new ArrayList<>();
        boolean finished;
        boolean isPublic = true;
        int orderType;
        int viewType;
        int contentType;
        long readCount;
        /** Comments on the book (kept by SocialRoutes). */
        int commentCount;
        long createTime;
        long modifyTime;
        String coverUrl = "";
        /** The vertical cover (vcover_url), where the author uploaded one; else the cover goes out for it. */
        String vcoverUrl = "";
        List<Chapter> chapters = new ArrayList<>();
        /** Chapter id to the time it was deleted, for the reader's sync. */
        Map<Long, Long> deletedChapters = new LinkedHashMap<>();
    }

    static class Chapter {
        long id;
        long bookId;
        String title;
        List<String> text;
        double orderValue;
        boolean published;
        /** The published page and the last uploaded draft, both in the app's chapter html. */
        String content = "";
        String draft = "";
        String etag = "";
        List<String> attachments = new ArrayList<>();
        long createTime;
        long modifyTime;
        long publishTime;
        String clientId = "";
        /** A paid chapter: read in full once bought (BookRoutes), priced by its words. */
        boolean paid;
    }

    static class Seed {
        List<User> users = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        List<Channel> channels = new ArrayList<>();
        List<Book> books = new ArrayList<>();
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final List<Tag> tags;
    final List<Channel> channels;
    final Map<Long, Book> books = new LinkedHashMap<>();
    /** Session token (cookie ty_se) to user id. */
    final Map<String, Long> sessions = new HashMap<>();
    /** Phone number to the last SMS code sent to it. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** Subscribed tags of a device that is not signed in. */
    final Set<Integer> guestTags = new LinkedHashSet<>();
    /** A user's coin balance (the asset routes keep it; BookRoutes hands it on). */
    java.util.function.ToLongFunction<User> coins = user -> 0;
    /**
     * This server's own address (ApiServer sets it), on which the pictures go out: the app's image loaders
     * (Glide, Universal-Image-Loader) take an address as it comes, with no redirect.
     */
    String pictureHost = STATIC_HOST;
    /** The bytes of placeholder.png, beside the seed file. */
    byte[] placeholder = new byte[0];
    private final SecureRandom random = new SecureRandom();
    private long nextId = 5000000;

    private ApiState(Seed seed) {
        tags = seed.tags;
        channels = seed.channels;
        long now = System.currentTimeMillis();
        for (User user : seed.users) {
            user.createTime = now - 86400000L * 400;
            users.put(user.id, user);
        }
        int bookIndex = 0;
        for (Book book : seed.books) {
            bookIndex++;
            book.createTime = now - DAY * (60 + 10 * bookIndex);
            for (Integer tagId : book.tagIds) {
                Tag tag = findTag(tagId);
                if (tag != null) {
                    book.tagWords.add(tag.name);
                }
            }
            for (int i = 0; i < book.chapters.size(); i++) {
                Chapter chapter = book.chapters.get(i);
                chapter.id = book.id * 100 + i + 1;
                chapter.bookId = book.id;
                chapter.orderValue = i + 1;
                chapter.createTime = book.createTime + DAY * i;
                chapter.modifyTime = chapter.createTime;
                chapter.publishTime = chapter.createTime + DAY / 24 * bookIndex;
                chapter.published = true;
                chapter.content = chapterHtml(chapter.title, chapter.text, chapter.publishTime);
                chapter.draft = chapter.content;
                chapter.etag = etag(chapter.content);
            }
            book.modifyTime = lastRelease(book);
            books.put(book.id, book);
        }
    }

    static ApiState load(String seedFile) throws IOException {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        String json = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
        ApiState state = new ApiState(gson.fromJson(json, Seed.class));
        state.placeholder = Files.readAllBytes(Paths.get(seedFile).resolveSibling("placeholder.png"));
        return state;
    }

    /** The address of a picture this server serves at the path. */
    String picture(String path) {
        return pictureHost + path;
    }

    synchronized long newId() {
        return ++nextId;
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    String newSmsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    Tag findTag(int id) {
        for (Tag tag : tags) {
            if (tag.id == id) {
                return tag;
            }
            for (Tag child : tag.childTags) {
                if (child.id == id) {
                    return child;
                }
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User user : users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    List<Chapter> publishedChapters(Book book) {
        List<Chapter> list = new ArrayList<>();
        for (Chapter chapter : book.chapters) {
            if (chapter.published) {
                list.add(chapter);
            }
        }
        list.sort((a, b) -> Double.compare(a.orderValue, b.orderValue));
        return list;
    }

    /** A book readers can find: public and with at least one published chapter. */
    boolean isListed(Book book) {
        return book.isPublic && !publishedChapters(book).isEmpty();
    }

    /** A user's representative work (the user JSON's magnum_opus): their most read listed book's name, or "". */
    String magnumOpus(long userId) {
        Book best = null;
        for (Book book : books.values()) {
            if (book.authorId == userId && isListed(book) && (best == null || book.readCount > best.readCount)) {
                best = book;
            }
        }
        return best == null ? "" : best.name;
    }

    long lastRelease(Book book) {
        long last = book.createTime;
        for (Chapter chapter : publishedChapters(book)) {
            last = Math.max(last, chapter.publishTime);
        }
        return last;
    }

    int favorerCount(Book book) {
        int count = 0;
        for (User user : users.values()) {
            if (user.favorites.containsKey(book.id)) {
                count++;
            }
        }
        return count;
    }

    static int wordCount(String html) {
        String text = html.replaceAll("(?s)<head>.*?</head>", "").replaceAll("<[^>]*>", "").replaceAll("&[a-z]+;", "x");
        return text.replaceAll("\\s", "").length();
    }

    static String etag(String content) {
        return Integer.toHexString(content.hashCode());
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The page format the app writes (TangyWriteEditTextView.buildHtml) and reads (TyHtmlPraser). */
    static String chapterHtml(String title, List<String> paragraphs, long timestamp) {
        StringBuilder html = new StringBuilder("<html><head><meta content=\"" + timestamp
                + "\" name=\"chapter:timestamp\" /><title>" + escape(title) + "</title></head><body>");
        for (String paragraph : paragraphs) {
            html.append(escape(paragraph)).append("<BR/>");
        }
        return html.append("</body></html>").toString();
    }

    static String chapterUrl(Chapter chapter) {
        return STATIC_HOST + "/chapter/" + chapter.bookId + "/" + chapter.id + "/chapter.html";
    }

    static String contentUrl(Chapter chapter) {
        return STATIC_HOST + "/write/content/" + chapter.bookId + "/" + chapter.id + "/content.html";
    }

    // ---- the JSON shapes the app's parsers and beans read ----

    JsonObject authorTag(long userId) {
        User user = users.get(userId);
        JsonObject json = new JsonObject();
        json.addProperty("id", userId);
        json.addProperty("nickname", user == null ? "" : user.nickname);
        json.addProperty("avatar_url", "");
        json.addProperty("gender", user == null ? 0 : user.gender);
        json.addProperty("author_level", 0);
        return json;
    }

    /** AccountJsonParser.parseAccount. */
    JsonObject accountJson(User user) {
        JsonObject json = authorTag(user.id);
        json.addProperty("chat_uid", "ty_" + user.id); // CustomUserProvider.convertChatId2Id reads the id after "_"
        json.addProperty("birthday", user.birthday);
        json.addProperty("status", 0);
        json.addProperty("status_info", user.status);
        json.addProperty("verify_info", "");
        json.addProperty("new_flag", false);
        json.addProperty("funs_count", fansAndFollows.apply(user)[0]);
        json.addProperty("follows_count", fansAndFollows.apply(user)[1]);
        int booksCount = 0;
        for (Book book : books.values()) {
            if (book.authorId == user.id) {
                booksCount++;
            }
        }
        json.addProperty("books_count", booksCount);
        json.addProperty("can_rename", 1);
        json.addProperty("can_comment", 1);
        json.addProperty("can_chat", true);
        json.addProperty("has_feedback", user.hasFeedback);
        json.addProperty("disable_recommended", true);
        json.addProperty("spender_level", 0);
        json.addProperty("coin_balance", coins.applyAsLong(user));
        json.addProperty("create_time_value", user.createTime);
        JsonObject ext = new JsonObject();
        ext.addProperty("phone", user.phone);
        user.extInfo.forEach(ext::addProperty);
        json.add("ext_info", ext);
        JsonObject bind = new JsonObject();
        bind.addProperty("phone", user.phone);
        bind.addProperty("main", "phone");
        json.add("bind", bind);
        json.add("association_infos", clubsOf.apply(user));
        return json;
    }

    /** One book for the book page, the shelf and the writer (BookParser, BookJSONHandle, WriteJsonParser, ReadBook). */
    JsonObject bookJson(Book book, User viewer) {
        List<Chapter> published = publishedChapters(book);
        JsonObject json = new JsonObject();
        json.addProperty("id", book.id);
        json.addProperty("name", book.name);
        json.addProperty("summary", book.summary);
        json.addProperty("cover_url", book.coverUrl);
        json.addProperty("vcover_url", book.vcoverUrl.isEmpty() ? book.coverUrl : book.vcoverUrl);
        json.add("author_tag", authorTag(book.authorId));
        int words = 0;
        for (Chapter chapter : published) {
            words += wordCount(chapter.content);
        }
        json.addProperty("word_count", words);
        json.addProperty("chapter_count", published.size());
        json.addProperty("image_count", 0);
        json.addProperty("read_count", book.readCount);
        json.addProperty("favorer_count", favorerCount(book));
        json.addProperty("comment_count", book.commentCount);
        json.addProperty("share_count", book.shareCount);
        json.addProperty("finished", book.finished);
        json.addProperty("published", !published.isEmpty());
        json.addProperty("public", book.isPublic);
        json.addProperty("release_time_value", lastRelease(book));
        json.addProperty("create_time_value", book.createTime);
        json.addProperty("modify_time_value", book.modifyTime);
        json.addProperty("first_chapter_id", published.isEmpty() ? 0 : published.get(0).id);
        json.addProperty("first_chapter_url", published.isEmpty() ? "" : chapterUrl(published.get(0)));
        json.addProperty("last_chapter_id", published.isEmpty() ? 0 : published.get(published.size() - 1).id);
        json.addProperty("order_type", book.orderType);
        json.addProperty("view_type", book.viewType);
        json.addProperty("content_type", book.contentType);
        json.addProperty("category_id", book.categoryId);
        json.addProperty("category_name", book.categoryName);
        json.addProperty("zone_name", "");
        json.addProperty("recommendation", "");
        json.addProperty("client_id", book.clientId);
        JsonArray words2 = new JsonArray();
        JsonArray items = new JsonArray();
        for (int i = 0; i < book.tagWords.size(); i++) {
            words2.add(book.tagWords.get(i));
            JsonObject item = new JsonObject();
            item.addProperty("id", i < book.tagIds.size() ? book.tagIds.get(i) : 0);
            item.addProperty("tag", book.tagWords.get(i));
            item.addProperty("official", String.valueOf(i < book.tagIds.size())); // BookTag.official is a String
            items.add(item);
        }
        json.add("tag_words", words2);
        json.add("tag_items", items);
        Long favorTime = viewer == null ? null : viewer.favorites.get(book.id);
        json.addProperty("favored", favorTime != null);
        if (favorTime != null) {
            json.addProperty("favor_time", favorTime);
        }
        json.addProperty("commentable", true);
        json.addProperty("commented", false);
        json.addProperty("signed", signedBooks.contains(book.id));
        json.addProperty("starred", false);
        json.addProperty("buy_out", false);
        supporters.apply(book.id, viewer).entrySet().forEach(entry -> json.add(entry.getKey(), entry.getValue()));
        int[] packets = redPackets.get(book.id);
        json.addProperty("red_packet_flag", packets != null);
        if (packets != null) {
            json.add("red_packet_info", ApiRoutes.object("surplus_pk_item_coins", packets[0], "surplus_pk_item_num", packets[1]));
        }
        json.addProperty("subscript_flag", published.stream().anyMatch(chapter -> chapter.paid) ? 1 : 0);
        json.addProperty("user_subscript_flag", 0);
        json.addProperty("user_auto_subscript", viewer != null && viewer.autoSubscribedBooks.contains(book.id));
        json.addProperty("magnum_opus_flag", false);
        json.addProperty("can_delete", 1);
        json.addProperty("can_rename", 1);
        json.add("pumpkin_info", bookPumpkin.apply(book.id));
        JsonObject ext = new JsonObject();
        ext.add("delete_limit_msgs", new JsonArray());
        ext.add("rename_limit_msgs", new JsonArray());
        json.add("ext_info", ext);
        return json;
    }

    /** One book as a store item (HomePortletResult.BookInfo). */
    JsonObject bookItem(Book book) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(book.id));
        json.addProperty("type", "book");
        json.addProperty("name", book.name);
        json.addProperty("text", book.name);
        json.addProperty("summary", book.summary);
        json.addProperty("image", book.coverUrl);
        json.addProperty("target", "typ://book/" + book.id);
        json.add("author_tag", authorTag(book.authorId));
        json.addProperty("authorName", json.getAsJsonObject("author_tag").get("nickname").getAsString());
        json.addProperty("category_id", String.valueOf(book.categoryId));
        json.addProperty("category_name", book.categoryName);
        json.addProperty("read_count", book.readCount);
        json.addProperty("finished", book.finished);
        int words = 0;
        for (Chapter chapter : publishedChapters(book)) {
            words += wordCount(chapter.content);
        }
        json.addProperty("word_count", words);
        JsonArray tagWords = new JsonArray();
        book.tagWords.forEach(tagWords::add);
        json.add("tag_words", tagWords);
        return json;
    }

    /** One chapter for the reader (ReadJsonParser, ReadRequest, ReadJAOImpl) and the writer (WriteJsonParser). */
    JsonObject chapterJson(Chapter chapter) {
        return chapterJson(chapter, null);
    }

    /** Coins a paid chapter costs: 5 per thousand words, rounded (AppConfigManager.scaleByVipGrade). */
    static int price(Chapter chapter) {
        return chapter.paid ? (wordCount(chapter.content) * 5 + 500) / 1000 : 0;
    }

    /** The chapter as the viewer sees it: user_subscript_flag tells whether the viewer bought it. */
    JsonObject chapterJson(Chapter chapter, User viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", chapter.id);
        json.addProperty("book_id", chapter.bookId);
        json.addProperty("title", chapter.title);
        json.addProperty("order_value", chapter.orderValue);
        json.addProperty("html_url", chapterUrl(chapter));
        json.addProperty("content_url", contentUrl(chapter));
        json.addProperty("content_etag", chapter.etag);
        json.addProperty("word_count", wordCount(chapter.published ? chapter.content : chapter.draft));
        json.addProperty("draft_word_count", wordCount(chapter.draft));
        json.addProperty("image_count", 0);
        json.addProperty("draft_image_count", 0);
        json.addProperty("comment_count", 0);
        long time = chapter.published ? chapter.publishTime : chapter.modifyTime;
        json.addProperty("timestamp_value", time);
        json.addProperty("timestamp_local", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
        json.addProperty("release_time_value", chapter.publishTime);
        json.addProperty("publish_time_value", chapter.publishTime);
        json.addProperty("create_time_value", chapter.createTime);
        json.addProperty("modify_time_value", chapter.modifyTime);
        json.addProperty("published", chapter.published);
        json.addProperty("drafted", !chapter.draft.equals(chapter.content));
        JsonArray attachments = new JsonArray();
        chapter.attachments.forEach(attachments::add);
        json.add("attachments", attachments);
        json.addProperty("cron_release_time_value", 0);
        json.addProperty("guard_flag", false);
        json.addProperty("subscript_flag", chapter.paid ? 1 : 0);
        json.addProperty("user_subscript_flag", viewer != null && viewer.subscribedChapters.contains(chapter.id) ? 1 : 0);
        json.addProperty("chapter_coins", price(chapter));
        json.addProperty("client_id", chapter.clientId);
        return json;
    }

    /** Books whose contract is signed (SignRoutes): the writer's sign button then offers full attendance. */
    final Set<Long> signedBooks = new LinkedHashSet<>();
    /**
     * A day of the seeded history: short enough that the seeds' dates (at most 120 such days back) fall in this
     * year, as the pages show them.
     */
    static final long DAY = Math.min(86400000L, (System.currentTimeMillis()
            - new java.util.GregorianCalendar(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), 0, 1).getTimeInMillis()) / 120);
    /** Red packets of a book: coins and packets left (StoreRoutes opens and lists them). */
    final Map<Long, int[]> redPackets = new LinkedHashMap<>();
    /** A book's pumpkins as its page reads them (StoreRoutes keeps who gave them). */
    java.util.function.LongFunction<JsonObject> bookPumpkin = id -> ApiRoutes.object("id", id, "count", 0);
    /** A book's pumpkin givers, the most first (PumpkinContributor; StoreRoutes keeps them). */
    java.util.function.LongFunction<JsonArray> pumpkinGivers = id -> new JsonArray();
    /**
     * A book's rewards and guards as its page reads them for the viewer (BookRoutes keeps them): reward_info,
     * guard_info, rewarded_coins, guard_flag, user_guard_flag.
     */
    java.util.function.BiFunction<Long, User, JsonObject> supporters = (id, viewer) -> new JsonObject();
    /** User id to the token of the reward panel last opened (StoreRoutes), which signs a reward (BookRoutes). */
    final Map<Long, String> rewardTokens = new HashMap<>();
    /** A user's fans and the users they follow, counted (SocialRoutes keeps them). */
    java.util.function.Function<User, int[]> fansAndFollows = user -> new int[2];
    /** The clubs a user is a member of (CampusRoutes keeps them). */
    java.util.function.Function<User, JsonArray> clubsOf = user -> new JsonArray();
    /** Devices (User-Agent ids) an account signed in on. */
    final Set<String> devices = new LinkedHashSet<>();
}
