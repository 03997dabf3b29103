/*
 * Endpoints of the API server stand-in (see ApiServer) for the writing jobs beside the book and chapter routes in
 * ApiRoutes: the chapter delete check and the write tab's notice, book signing (sign state, application and the
 * online contract with its real-name step), essay contests, and the PC writing site's sign-in by QR code (the
 * site's own pages, which the PC browser calls, included). Answers are computed from ApiState and what these
 * routes record; what a write changes, a later read returns.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer.ApiError;
import server.ApiServer.Call;
import server.ApiState.Book;
import server.ApiState.Chapter;
import server.ApiState.User;

class WriteRoutes {

    /** Host of the PC writing site; the app takes a scanned code for a web sign-in only when it names this host. */
    static final String WEB_HOST = "http://i.bookapp.example";
    /** How long a QR code of the PC site can be scanned. */
    static final long QR_LIFETIME = 5 * 60 * 1000L;

    /** One essay contest (EssaycontestBasic); stage 1 takes contributions, stage 5 is over. */
    static final class Contest {
        int id;
        String title;
        String summary;
        int stage;
        int flowMode = 2;
        String tips;
        /** Book id to its votes, in the order the books joined. */
        final Map<Long, Integer> entries = new LinkedHashMap<>();
    }

    /** A QR code the PC site shows: which user confirmed it on the phone, and when it was made. */
    static final class QrCode {
        long created;
        Long userId;
        /** The web session the confirmation opened for the PC browser. */
        String session;
    }

    private final ApiState state;
    private final Map<Integer, Contest> contests = new LinkedHashMap<>();
    /** Votes each user has left (a user starts with VOTES). */
    private final Map<Long, Integer> votesLeft = new HashMap<>();
    private static final int VOTES = 10;
    /** QR token to its code. */
    private final Map<String, QrCode> qrCodes = new HashMap<>();
    /** Web (PC browser) session token to user id. */
    private final Map<String, Long> webSessions = new HashMap<>();

    WriteRoutes(ApiRoutes routes, ApiState state) {
        this.state = state;
        contest(301, "春日短篇征文", "以春天为题，写一个三万字以内的故事。", 1, "征稿中");
        contest(302, "冬夜悬疑征文", "雪夜、孤岛、密室：写一个悬疑故事。", 5, "已结束");
        // writing: chapters the server no longer has, and the write tab's notice
        routes.route("/chapter/check/delete/(\\d+).json", this::checkDeletedChapters);
        routes.route("/write/index.json", call -> ApiRoutes.object());
        // essay contests
        routes.route("/essaycontest/newest.json", call -> ApiRoutes.object("essaycontest", newestContest()));
        routes.route("/essaycontest/list.json", this::contestList);
        routes.route("/essaycontest/(\\d+)/portal.json", this::portal);
        routes.route("/essaycontest/(\\d+)/detail.json", this::detail);
        routes.route("/essaycontest/(\\d+)/contribute/books/joinable.json", this::joinableBooks);
        routes.route("/essaycontest/(\\d+)/contribute/existing.json", this::contributeExisting);
        routes.route("/essaycontest/(\\d+)/contribute/forbidden/reason.json",
                call -> ApiRoutes.object("reason", forbiddenReason(contest(call), sessionUser(call))));
        routes.route("/essaycontest/(\\d+)/exit.json", this::exitContest);
        routes.route("/essaycontest/(\\d+)/rank/(renqi|updatebook).json", this::rank);
        routes.route("/essaycontest/(\\d+)/vote/book.json", this::vote);
        // sign-in on the PC writing site by QR code: the site's pages, then the app's scan and confirmation
        routes.route("/qrcode/new.json", call -> newQrCode());
        routes.route("/qrcode/(\\w+)/status.json", this::qrStatus);
        routes.route("/qrcode/(\\w+).json", this::scanQrCode);
        routes.route("/qrcode/(\\w+)/auth.json", this::confirmQrCode);
        routes.route("/login/destroy/websession.json", this::endWebSessions);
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

    private Book ownBook(User user, String id) {
        Book book = state.books.get(id == null || id.isEmpty() ? 0L : Long.parseLong(id));
        if (book == null || book.authorId != user.id) {
            throw new ApiError(ApiRoutes.FAILED, "不是你的作品");
        }
        return book;
    }

    private static int intParam(Call call, String name, int fallback) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- writing ----

    /** WriteChapterJAO.checkDeleteChaptersWithBookId: of the chapter ids the app holds, those the book no longer has. */
    private JsonObject checkDeletedChapters(Call call) {
        Book book = ownBook(user(call), call.group(0));
        JsonArray deleted = new JsonArray();
        for (String id : (call.param("check_chapter_ids") == null ? "" : call.param("check_chapter_ids")).split(",")) {
            if (id.trim().matches("\\d+") && book.chapters.stream().noneMatch(chapter -> chapter.id == Long.parseLong(id.trim()))) {
                deleted.add(Long.parseLong(id.trim()));
            }
        }
        return ApiRoutes.object("delete_chapter_ids", deleted);
    }

    // ---- essay contests ----

    private void contest(int id, String title, String summary, int stage, String tips) {
        Contest contest = new Contest();
        contest.id = id;
        contest.title = title;
        contest.summary = summary;
        contest.stage = stage;
        contest.tips = tips;
        contests.put(id, contest);
    }

    private Contest contest(Call call) {
        Contest contest = contests.get(Integer.parseInt(call.group(0)));
        if (contest == null) {
            throw new ApiError(ApiRoutes.FAILED, "征文不存在");
        }
        return contest;
    }

    private int renqi(Contest contest) {
        return contest.entries.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** EssaycontestJsonParser.parseBasic */
    private JsonObject basic(Contest contest) {
        return ApiRoutes.object("id", contest.id, "title", contest.title, "cover_url", "", "stage", contest.stage,
                "tips", contest.tips, "flow_mode", contest.flowMode, "book_count", contest.entries.size(),
                "renqi", renqi(contest), "summary", contest.summary);
    }

    private JsonObject newestContest() {
        Contest newest = null;
        for (Contest contest : contests.values()) {
            newest = contest.stage == 1 ? contest : newest;
        }
        return newest == null ? null : ApiRoutes.object("id", newest.id, "title", newest.title);
    }

    private JsonObject contestList(Call call) {
        List<Contest> list = new ArrayList<>(contests.values());
        int offset = intParam(call, "offset", 0);
        int count = intParam(call, "count", 20);
        JsonArray items = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + count; i++) {
            items.add(basic(list.get(i)));
        }
        return ApiRoutes.object("has_more", offset + count < list.size(), "offset", offset, "count", items.size(),
                "essaycontests", items);
    }

    /** EssaycontestJsonParser.parseBookTag: a book in the contest with its votes. */
    private JsonObject bookTag(Contest contest, long bookId, User viewer) {
        Book book = state.books.get(bookId);
        return ApiRoutes.object("renqi", contest.entries.get(bookId), "votable", contest.stage == 1 && viewer != null,
                "nominated", false, "book_info", book == null ? null : state.bookJson(book, viewer));
    }

    private List<Long> ranked(Contest contest, boolean byRelease) {
        List<Long> ids = new ArrayList<>(contest.entries.keySet());
        ids.removeIf(id -> !state.books.containsKey(id));
        ids.sort(Comparator.comparingLong((Long id) -> byRelease ? state.lastRelease(state.books.get(id))
                : contest.entries.get(id)).reversed());
        return ids;
    }

    private JsonArray bookTags(Contest contest, List<Long> ids, int offset, int count, User viewer) {
        JsonArray array = new JsonArray();
        for (int i = offset; i < ids.size() && i < offset + count; i++) {
            array.add(bookTag(contest, ids.get(i), viewer));
        }
        return array;
    }

    /** The viewer's book in the contest, or null. */
    private Long myEntry(Contest contest, User user) {
        for (Long id : contest.entries.keySet()) {
            Book book = state.books.get(id);
            if (user != null && book != null && book.authorId == user.id) {
                return id;
            }
        }
        return null;
    }

    /** The viewer's books that may join: not in a contest still open. */
    private List<Book> joinable(User user) {
        List<Book> books = new ArrayList<>();
        for (Book book : state.books.values()) {
            if (book.authorId == user.id && book.contentType == 0
                    && contests.values().stream().noneMatch(contest -> contest.stage == 1 && contest.entries.containsKey(book.id))) {
                books.add(book);
            }
        }
        return books;
    }

    /** Why the viewer can't contribute now, or null when they can. */
    private String forbiddenReason(Contest contest, User user) {
        if (contest.stage != 1) {
            return "本次征文已停止投稿";
        }
        if (user == null) {
            return "请先登录";
        }
        if (myEntry(contest, user) != null) {
            return "你已有作品参加本次征文";
        }
        return joinable(user).isEmpty() ? "你还没有可以投稿的作品，先创建一部新作品吧" : null;
    }

    /** EssaycontestJsonParser.parsePortal */
    private JsonObject portal(Call call) {
        Contest contest = contest(call);
        User viewer = sessionUser(call);
        Long mine = myEntry(contest, viewer);
        return ApiRoutes.object("essaycontest", basic(contest), "share_link", WEB_HOST + "/essaycontest/" + contest.id,
                "contributable", contest.stage == 1, "can_join", forbiddenReason(contest, viewer) == null,
                "mybook", mine == null ? null : bookTag(contest, mine, viewer),
                "rank_renqi", bookTags(contest, ranked(contest, false), 0, 3, viewer),
                "rank_updatebook", bookTags(contest, ranked(contest, true), 0, 3, viewer));
    }

    /** EssaycontestJsonParser.parseDetail */
    private JsonObject detail(Call call) {
        Contest contest = contest(call);
        JsonArray rules = new JsonArray();
        rules.add(ApiRoutes.object("id", 1, "title", "投稿要求", "content", contest.summary, "image_infos", new JsonArray()));
        return ApiRoutes.object("share_link", WEB_HOST + "/essaycontest/" + contest.id, "essaycontest", basic(contest),
                "rules", rules);
    }

    private JsonObject joinableBooks(Call call) {
        contest(call);
        JsonArray books = new JsonArray();
        for (Book book : joinable(user(call))) {
            books.add(ApiRoutes.object("id", book.id, "name", book.name));
        }
        return ApiRoutes.object("books", books);
    }

    private Object contributeExisting(Call call) {
        Contest contest = contest(call);
        User user = user(call);
        Book book = ownBook(user, call.param("book_id"));
        String reason = forbiddenReason(contest, user);
        if (reason != null) {
            throw new ApiError(ApiRoutes.FAILED, reason);
        }
        if (!joinable(user).contains(book)) {
            throw new ApiError(ApiRoutes.FAILED, "这部作品不能参加本次征文");
        }
        contest.entries.put(book.id, 0);
        return null;
    }

    private Object exitContest(Call call) {
        Contest contest = contest(call);
        Book book = ownBook(user(call), call.param("book_id"));
        if (contest.stage != 1 || contest.entries.remove(book.id) == null) {
            throw new ApiError(ApiRoutes.FAILED, "无法退出本次征文");
        }
        return null;
    }

    private JsonObject rank(Call call) {
        Contest contest = contest(call);
        List<Long> ids = ranked(contest, "updatebook".equals(call.group(1)));
        int offset = intParam(call, "offset", 0);
        int count = intParam(call, "count", 20);
        JsonArray books = bookTags(contest, ids, offset, count, sessionUser(call));
        return ApiRoutes.object("has_more", offset + count < ids.size(), "offset", offset, "count", books.size(), "books", books);
    }

    /** EssaycontestJsonParser.parseBookVote */
    private JsonObject vote(Call call) {
        Contest contest = contest(call);
        User user = user(call);
        long bookId = Long.parseLong(call.param("book_id"));
        int count = intParam(call, "vote_count", 0);
        int left = votesLeft.getOrDefault(user.id, VOTES);
        if (contest.stage != 1 || !contest.entries.containsKey(bookId)) {
            throw new ApiError(ApiRoutes.FAILED, "这部作品现在不能投票");
        }
        if (count <= 0 || count > left) {
            throw new ApiError(ApiRoutes.FAILED, "票数不足");
        }
        votesLeft.put(user.id, left - count);
        contest.entries.put(bookId, contest.entries.get(bookId) + count);
        return ApiRoutes.object("user_available_vote", left - count, "book_vote_count", contest.entries.get(bookId));
    }

    // ---- sign-in on the PC writing site ----

    /** The PC site's sign-in page asks for a code to show: the address the QR code carries. */
    private JsonObject newQrCode() {
        String token = state.newToken();
        QrCode code = new QrCode();
        code.created = System.currentTimeMillis();
        qrCodes.put(token, code);
        return ApiRoutes.object("token", token, "code_url", WEB_HOST + "/qrcode/" + token + ".json");
    }

    private QrCode liveQrCode(String token) {
        QrCode code = qrCodes.get(token);
        if (code == null || System.currentTimeMillis() - code.created > QR_LIFETIME) {
            throw new ApiError(ApiRoutes.FAILED, "二维码已失效，请尝试刷新网页获取新的二维码！");
        }
        return code;
    }

    /** SessionRequest.fetchAction on the scanned address: the address that confirms the sign-in, as "data". */
    private JsonPrimitive scanQrCode(Call call) {
        user(call);
        QrCode code = liveQrCode(call.group(0));
        if (code.userId != null) {
            throw new ApiError(ApiRoutes.FAILED, "二维码已被使用，请刷新网页获取新的二维码！");
        }
        return new JsonPrimitive(WEB_HOST + "/qrcode/" + call.group(0) + "/auth.json");
    }

    /** SessionRequest.postAction: the phone's user signs in on the PC page that shows the code. */
    private Object confirmQrCode(Call call) {
        User user = user(call);
        QrCode code = liveQrCode(call.group(0));
        if (code.userId != null) {
            throw new ApiError(ApiRoutes.FAILED, "二维码已被使用，请刷新网页获取新的二维码！");
        }
        code.userId = user.id;
        code.session = state.newToken();
        webSessions.put(code.session, user.id);
        return null;
    }

    /** The PC page polls its code: signed in while the web session its confirmation opened lasts. */
    private JsonObject qrStatus(Call call) {
        QrCode code = qrCodes.get(call.group(0));
        Long userId = code == null || code.session == null ? null : webSessions.get(code.session);
        User user = userId == null ? null : state.users.get(userId);
        return ApiRoutes.object("signed_in", user != null, "user_id", user == null ? null : user.id,
                "nickname", user == null ? null : user.nickname);
    }

    /** The app ends its user's web sessions (WritePortletFragment.WebLogoutTask, and on its own sign-out). */
    private Object endWebSessions(Call call) {
        User user = sessionUser(call);
        if (user != null) {
            webSessions.values().removeIf(id -> id == user.id);
        }
        return null;
    }
}
