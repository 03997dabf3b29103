/*
 * Endpoints of the stand-in API server (see ApiServer) for the community: profiles, follows and fans, the friend
 * feed and the message board (UserRelationRequest, ContentApiRequest, NoticeRequest, LeaveMsgRequest); notices and
 * their unread counts (NoticeRequest2, NoticeRequest.getNoticeCounts); book and chapter comments and replies (CommentRequest);
 * the forum's boards, threads and posts (ForumApi); complaint reasons (ComplaintJAO). Computed from the state held
 * here, seeded below through the same paths the app writes by; what a write changes, a later read returns.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.ApiServer.ApiError;
import server.ApiServer.Call;
import server.ApiState.Book;
import server.ApiState.User;

class SocialRoutes {

    /** A notice to one user (userId), or an official one (userId 0) of a category. */
    static class Notice {
        long userId;
        String category = "";
        String title;
        String body;
        String action;
        String icon = "";
        String iconAction = "";
        long time;
    }

    /** One entry of a user's friend feed: what they did, and the book or thread it is about. */
    static class Status {
        long id;
        long userId;
        String description;
        String text = "";
        long bookId;
        long threadId;
        long time;
    }

    static class Comment {
        long id;
        long bookId;
        /** The chapter it was written on, or 0 for one on the whole book. */
        long chapterId;
        long authorId;
        String title;
        String content;
        long time;
        Set<Long> likers = new LinkedHashSet<>();
        List<Revert> reverts = new ArrayList<>();
    }

    /** A reply under a comment or a message board thread, perhaps to another reply's author. */
    static class Revert {
        long id;
        long parentId;
        long authorId;
        long replyToAuthorId;
        String content;
        long time;
    }

    static class Board {
        int id;
        String name;
        String introduction;
    }

    static class Thread {
        long id;
        int boardId;
        long authorId;
        String title;
        String content;
        List<String> images = new ArrayList<>();
        long time;
        long activeTime;
        Set<Long> likers = new LinkedHashSet<>();
        List<Post> posts = new ArrayList<>();
    }

    static class Post {
        long id;
        long threadId;
        long authorId;
        String content;
        int floor;
        Post replyTo;
        long time;
    }

    /** A thread on a user's message board (ownerId), with its replies. */
    static class Message {
        long id;
        long ownerId;
        long authorId;
        String content;
        long time;
        List<Revert> posts = new ArrayList<>();
    }

    /** When a user last cleared each kind of unread count. */
    static class Seen {
        long userNotice;
        long officialNotice;
        long funs;
        long friendStatus;
    }

    static final String[] COMPLAINT_REASONS = {"色情低俗", "政治敏感", "广告", "人身攻击", "抄袭", "其他"};

    private final ApiState state;
    /** Follower id to (followed id to the time it began). */
    final Map<Long, Map<Long, Long>> follows = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Status> statuses = new ArrayList<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Board> boards = new LinkedHashMap<>();
    final Map<Long, Thread> threads = new LinkedHashMap<>();
    final Map<Long, Message> messages = new LinkedHashMap<>();
    final Map<Long, Seen> seen = new LinkedHashMap<>();
    final Map<String, String> complaints = new LinkedHashMap<>();

    SocialRoutes(ApiState state) {
        this.state = state;
        state.fansAndFollows = user -> new int[] {fansOf(user.id).size(), following(user.id).size()};
        seed();
    }

    void register(ApiRoutes routes) {
        // profiles, follows, fans, friend feed, message board
        routes.route("/user/info.json", call -> profile(user(call), null));
        routes.route("/user/info/(\\d+).json", call -> profile(state.users.get(Long.parseLong(call.group(0))), sessionUser(call)));
        routes.route("/friend/follow/(\\d+).json", call -> {
            follow(user(call).id, existing(call.group(0)).id, now());
            return null;
        });
        routes.route("/friend/unfollow/(\\d+).json", call -> {
            following(user(call).id).remove(existing(call.group(0)).id);
            return null;
        });
        routes.route("/friend/follow/users.json", call -> {
            User me = user(call);
            for (String id : call.param("user_ids") == null ? new String[0] : call.param("user_ids").split("[,\\s]+")) {
                if (!id.isEmpty()) {
                    follow(me.id, existing(id).id, now());
                }
            }
            return null;
        });
        routes.route("/friend/follows/(\\d+).json", call -> userPage(call, followedBy(existing(call.group(0)).id)));
        routes.route("/friend/funs/(\\d+).json", call -> userPage(call, fansOf(existing(call.group(0)).id)));
        routes.route("/friend/recommend.json", call -> userPage(call, mayKnow(user(call).id)));
        routes.route("/friendstatus/timeline/mine.json", call -> statusPage(call, Collections.singleton(user(call).id), false));
        routes.route("/friendstatus/timeline/(\\d+).json", call -> statusPage(call, Collections.singleton(existing(call.group(0)).id), false));
        routes.route("/friendstatus/timeline/home/mine.json", call -> {
            User me = user(call);
            Set<Long> ids = new LinkedHashSet<>(following(me.id).keySet());
            ids.add(me.id);
            JsonObject page = statusPage(call, ids, true);
            seen(me.id).friendStatus = now();
            return page;
        });
        routes.route("/friendstatus/share/book/(\\d+).json", call -> shareToFeed(call, 0));
        routes.route("/friendstatus/share/chapter/(\\d+)/(\\d+).json", call -> shareToFeed(call, Long.parseLong(call.group(1))));
        routes.route("/friendstatus/delete/(\\d+).json", call -> {
            long me = user(call).id;
            statuses.removeIf(status -> status.id == Long.parseLong(call.group(0)) && status.userId == me);
            return null;
        });
        routes.route("/user/books/(\\d+).json", call -> {
            JsonArray books = new JsonArray();
            for (Book book : state.books.values()) {
                if (book.authorId == existing(call.group(0)).id && state.isListed(book)) {
                    books.add(state.bookJson(book, sessionUser(call)));
                }
            }
            return ApiRoutes.object("books", books);
        });
        routes.route("/user/msgboard/thread/list/(\\d+)/(time|hot).json", this::messageList);
        routes.route("/user/msgboard/thread/release/(\\d+).json", call -> messageJson(leaveMessage(user(call).id, existing(call.group(0)).id, text(call, "content"), now())));
        routes.route("/user/msgboard/post/list_with_thread/(\\d+)/(time|hot).json", call -> {
            JsonObject page = messageReplies(call);
            page.add("thread", messageJson(message(call.group(0))));
            return page;
        });
        routes.route("/user/msgboard/post/list/(\\d+)/(time|hot).json", this::messageReplies);
        routes.route("/user/msgboard/post/release/(\\d+).json", call -> replyToMessage(call, 0));
        routes.route("/user/msgboard/post/release/(\\d+)/(\\d+).json", call -> replyToMessage(call, Long.parseLong(call.group(1))));
        routes.route("/user/msgboard/thread/delete/(\\d+).json", call -> {
            Message message = message(call.group(0));
            long me = user(call).id;
            if (message.ownerId != me && message.authorId != me) {
                throw new ApiError(ApiRoutes.FAILED, "无权删除");
            }
            messages.remove(message.id);
            return null;
        });
        routes.route("/user/msgboard/post/delete/(\\d+).json", call -> {
            long me = user(call).id;
            for (Message message : messages.values()) {
                message.posts.removeIf(post -> post.id == Long.parseLong(call.group(0)) && (post.authorId == me || message.ownerId == me));
            }
            return null;
        });
        routes.route("/complaint/(\\w+)/reasons.json", call -> {
            JsonArray reasons = new JsonArray();
            for (String reason : COMPLAINT_REASONS) {
                reasons.add(reason);
            }
            return ApiRoutes.object("reasons", reasons);
        });
        routes.route("/complaint/(\\w+)/(\\d+).json", call -> {
            complaints.put(call.group(0) + "/" + call.group(1) + "/" + user(call).id, text(call, "reason"));
            return ApiRoutes.object("tips", "举报已提交，我们会尽快处理");
        });
        // notices and unread counts
        routes.route("/touch.json", this::unreadCounts);
        routes.route("/notice/superior/clear/(\\w+).json", this::clearUnread);
        routes.route("/notice/list/user.json", call -> noticePage(call, user(call).id, null));
        routes.route("/notice/list/official.json", call -> noticePage(call, 0, "all"));
        routes.route("/notice/list/official/(\\w+).json", call -> noticePage(call, 0, call.group(0)));
        // book comments and replies
        routes.route("/book/comment/list/(\\d+)/(\\w+).json", call -> commentPage(call, 0, call.group(1)));
        routes.route("/book/comment/status/(\\d+).json", call -> {
            listedBook(call.group(0));
            return ApiRoutes.object("commentable", 1);
        });
        routes.route("/comment/release/(\\d+).json", this::releaseComment);
        // a chapter's own comments (editComment, getCommentReverts); 全部 lists them among the book's
        routes.route("/comment/release/(\\d+)/(\\d+).json", call -> {
            Book book = listedBook(call.group(0));
            long chapterId = publishedChapter(book, call.group(1)).id;
            addComment(user(call).id, book, "", text(call, "content"), now()).chapterId = chapterId;
            return null;
        });
        routes.route("/chapter/comment/list/(\\d+)/(\\d+)/(\\w+).json", call -> commentPage(call,
                publishedChapter(listedBook(call.group(0)), call.group(1)).id, call.group(2)));
        // the book page's bullet screen (BookBulletListBean): its comments, newest first, as lines
        routes.route("/book/bullet/screen/(\\d+).json", call -> {
            Book book = listedBook(call.group(0));
            List<Comment> list = new ArrayList<>(comments.values());
            list.removeIf(comment -> comment.bookId != book.id);
            Collections.reverse(list);
            int offset = Math.max(intParam(call, "offset", 0), 0);
            int count = intParam(call, "count", 20);
            JsonArray records = new JsonArray();
            for (int i = offset; i < list.size() && i < offset + count; i++) {
                records.add(list.get(i).content);
            }
            return ApiRoutes.object("offset", offset, "count", count, "has_more", offset + count < list.size(),
                    "record_len", records.size(), "records", records);
        });
        routes.route("/comment/revert/list_with_comment/(\\d+).json", call -> ApiRoutes.object("comment", commentJson(comment(call.group(0)), sessionUser(call))));
        routes.route("/comment/revert/list/(\\d+).json", this::commentReverts);
        routes.route("/comment/revert/(\\d+).json", call -> revertJson(replyToComment(user(call).id, comment(call.group(0)), 0, text(call, "content"), now())));
        routes.route("/comment/revert/(\\d+)/(\\d+).json", call -> revertJson(replyToComment(user(call).id, comment(call.group(0)),
                Long.parseLong(call.group(1)), text(call, "content"), now())));
        routes.route("/comment/delete/(\\d+).json", call -> {
            Comment comment = comment(call.group(0));
            if (comment.authorId != user(call).id) {
                throw new ApiError(ApiRoutes.FAILED, "只能删除自己的评论");
            }
            comments.remove(comment.id);
            countComments(comment.bookId);
            return null;
        });
        routes.route("/comment/revert/delete/(\\d+).json", call -> {
            long me = user(call).id;
            for (Comment comment : comments.values()) {
                comment.reverts.removeIf(revert -> revert.id == Long.parseLong(call.group(0)) && revert.authorId == me);
            }
            return null;
        });
        routes.route("/comment/like/comment/(\\d+).json", call -> {
            comment(call.group(0)).likers.add(user(call).id);
            return null;
        });
        routes.route("/comment/dislike/comment/(\\d+).json", call -> {
            comment(call.group(0)).likers.remove(user(call).id);
            return null;
        });
        // forum
        routes.route("/forum/official/recommend.json", call -> {
            // the app lists recommend_threads and then the threads page in one list: a thread stands in one of them only
            JsonObject index = threadPage(call, pagedHotThreads(), sessionUser(call));
            index.add("official_boards", boardArray(false));
            JsonArray recommended = new JsonArray();
            for (Thread thread : recommendedThreads()) {
                JsonObject json = threadJson(thread, sessionUser(call), true);
                json.addProperty("recommended", true);
                recommended.add(json);
            }
            index.add("recommend_threads", recommended);
            return index;
        });
        routes.route("/forum/official/recommend/threads.json", call -> threadPage(call, pagedHotThreads(), sessionUser(call)));
        routes.route("/forum/official/board/threads_with_board/(\\w+)/(\\d+).json", call -> {
            JsonObject page = threadPage(call, boardThreads(call.group(0), board(call.group(1))), sessionUser(call));
            page.add("official_board", boardJson(board(call.group(1)), false));
            return page;
        });
        routes.route("/forum/official/board/threads/(\\w+)/(\\d+).json", call -> threadPage(call, boardThreads(call.group(0), board(call.group(1))), sessionUser(call)));
        routes.route("/forum/official/board/info/(\\d+).json", call -> ApiRoutes.object("official_board", boardJson(board(call.group(0)), true),
                "hot_thread_manage_typ", ""));
        routes.route("/forum/official/thread/create/select/boards.json", call -> ApiRoutes.object("official_boards", boardArray(true)));
        routes.route("/forum/official/thread/create/select/books.json", this::selectBooks);
        routes.route("/forum/official/thread/create/upload/image.json", call -> {
            user(call);
            return ApiRoutes.object("file_id", "forum-image-" + state.newId());
        });
        routes.route("/forum/official/thread/create/(\\d+).json", call -> ApiRoutes.object("thread",
                threadJson(createThread(user(call).id, board(call.group(0)), text(call, "title"), text(call, "content"), now()), sessionUser(call), true)));
        routes.route("/forum/official/post/create/(\\d+).json", this::createPost);
        routes.route("/forum/official/thread/posts_with_thread/(\\w+)/(\\w+)/(\\d+).json", call -> {
            Thread thread = thread(call.group(2));
            JsonObject page = postPage(call, thread, call.group(0), call.group(1));
            page.add("thread", threadJson(thread, sessionUser(call), true));
            return page;
        });
        routes.route("/forum/official/thread/posts/(\\w+)/(\\w+)/(\\d+).json", call -> postPage(call, thread(call.group(2)), call.group(0), call.group(1)));
        routes.route("/forum/official/post_with_thread/(\\d+)/(\\d+).json", call -> {
            Thread thread = thread(call.group(0));
            JsonArray posts = new JsonArray();
            for (Post post : thread.posts) {
                posts.add(postJson(post));
            }
            return ApiRoutes.object("thread", threadJson(thread, sessionUser(call), true), "posts", posts);
        });
        routes.route("/forum/official/user/threads/(\\w+)/(\\d+).json", call -> {
            List<Thread> list = new ArrayList<>();
            for (Thread thread : threads.values()) {
                if (thread.authorId == existing(call.group(1)).id) {
                    list.add(thread);
                }
            }
            Collections.reverse(list);
            return threadPage(call, list, sessionUser(call));
        });
        routes.route("/forum/official/thread/like/(\\d+).json", call -> {
            thread(call.group(0)).likers.add(user(call).id);
            return ApiRoutes.object("tips", "已赞");
        });
        routes.route("/forum/official/thread/unlike/(\\d+).json", call -> {
            thread(call.group(0)).likers.remove(user(call).id);
            return ApiRoutes.object("tips", "已取消赞");
        });
        routes.route("/forum/official/thread/delete/(\\d+).json", call -> {
            Thread thread = thread(call.group(0));
            if (thread.authorId != user(call).id) {
                throw new ApiError(ApiRoutes.FAILED, "只能删除自己的帖子");
            }
            threads.remove(thread.id);
            statuses.removeIf(status -> status.threadId == thread.id);
            return ApiRoutes.object("tips", "已删除");
        });
    }

    // ---- seed: boards, official notices, and a little life between the two seeded users ----

    private void seed() {
        String[][] boardSeed = {{"综合讨论", "读书、写作与日常，什么都可以聊。"}, {"作者交流", "写作经验、签约与更新的交流。"}, {"新书推荐", "发现好书，推荐给书友。"}};
        for (int i = 0; i < boardSeed.length; i++) {
            Board board = new Board();
            board.id = i + 1;
            board.name = boardSeed[i][0];
            board.introduction = boardSeed[i][1];
            boards.put(board.id, board);
        }
        long start = System.currentTimeMillis() / 1000 - 3 * 86400;
        officialNotice("notify", "社区公约更新", "社区公约已更新，请文明交流。", "typ://forum/official/recommend", start);
        officialNotice("activity", "春季征文开始了", "春季征文开放投稿，欢迎参加。", "typ://forum/official/board/2", start + 3600);
        if (state.users.containsKey(10001L) && state.users.containsKey(10002L)) {
            Thread thread = createThread(10002, boards.get(1), "大家最近在读什么？", "最近在读《长安小楼》，说书的姑娘写得很好。", start + 7200);
            addPost(10001, thread, "在追《雾港疑案》，每章都有悬念。", null, start + 9000);
            follow(10002, 10001, start + 10800);
            leaveMessage(10002, 10001, "喜欢你的小楼，期待更新！", start + 14400);
        }
        if (state.users.containsKey(1001L)) {
            // the withdrawal explanation that 提现说明 opens (CashOutActivity and the confirmation name thread 4174074)
            Thread withdrawal = new Thread();
            withdrawal.id = 4174074;
            withdrawal.boardId = 2;
            withdrawal.authorId = 1001;
            withdrawal.title = "提现说明";
            withdrawal.content = "收入余额满" + AssetRoutes.MIN_WITHDRAW / 100 + "元即可申请提现，提现将转入你的微信零钱。首次提现需先完成实名认证，"
                    + "并签署提现服务协议。收入按规定代扣个人所得税：每次提现超过800元的部分，代扣20%。";
            withdrawal.time = start - 86400;
            withdrawal.activeTime = withdrawal.time;
            threads.put(withdrawal.id, withdrawal);
        }
    }

    private void officialNotice(String category, String title, String body, String action, long time) {
        Notice notice = new Notice();
        notice.category = category;
        notice.title = title;
        notice.body = body;
        notice.action = action;
        notice.time = time;
        notices.add(notice);
    }

    // ---- helpers ----

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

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

    private User existing(String id) {
        User user = state.users.get(Long.parseLong(id));
        if (user == null) {
            throw new ApiError(ApiRoutes.FAILED, "用户不存在");
        }
        return user;
    }

    /** A required text parameter, trimmed. */
    private static String text(Call call, String name) {
        String value = call.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(ApiRoutes.FAILED, "内容不能为空");
        }
        return value.trim();
    }

    private static int intParam(Call call, String name, int fallback) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** One page of a list: offset and count from the call, has_more, and the items under key. */
    private static <T> JsonObject page(Call call, List<T> list, String key, java.util.function.Function<T, JsonObject> json) {
        int offset = Math.max(intParam(call, "offset", 0), 0);
        int count = intParam(call, "count", 20);
        if (count <= 0) {
            count = 20;
        }
        JsonArray items = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + count; i++) {
            items.add(json.apply(list.get(i)));
        }
        return ApiRoutes.object("offset", offset, "count", count, "has_more", offset + count < list.size(), "total", list.size(), key, items);
    }

    private static String summary(String content) {
        String plain = content.replaceAll("\\[[^\\]]*\\]", "").trim();
        return plain.length() > 60 ? plain.substring(0, 60) : plain;
    }

    private Seen seen(long userId) {
        return seen.computeIfAbsent(userId, id -> new Seen());
    }

    private void notify(long to, long from, String body, String action, long time) {
        if (to == from) {
            return;
        }
        Notice notice = new Notice();
        notice.userId = to;
        notice.title = state.users.get(from).nickname;
        notice.body = body;
        notice.action = action;
        notice.iconAction = "typ://user/" + from;
        notice.time = time;
        notices.add(notice);
    }

    private Status status(long userId, String description, String text, long time) {
        Status status = new Status();
        status.id = state.newId();
        status.userId = userId;
        status.description = description;
        status.text = text;
        status.time = time;
        statuses.add(status);
        return status;
    }

    // ---- follows and profiles ----

    private Map<Long, Long> following(long userId) {
        return follows.computeIfAbsent(userId, id -> new LinkedHashMap<>());
    }

    void follow(long follower, long followed, long time) {
        if (follower == followed) {
            throw new ApiError(ApiRoutes.FAILED, "不能关注自己");
        }
        if (following(follower).putIfAbsent(followed, time) == null) {
            notify(followed, follower, "关注了你", "typ://user/" + follower, time);
            status(follower, "关注了 " + state.users.get(followed).nickname, "", time);
        }
    }

    /** Newest first. */
    private List<User> followedBy(long userId) {
        List<User> list = new ArrayList<>();
        following(userId).keySet().forEach(id -> list.add(state.users.get(id)));
        Collections.reverse(list);
        return list;
    }

    /** People to follow: those the user doesn't follow yet, the user's own fans first. */
    private List<User> mayKnow(long userId) {
        List<User> list = new ArrayList<>(fansOf(userId));
        for (User user : state.users.values()) {
            if (!list.contains(user)) {
                list.add(user);
            }
        }
        list.removeIf(user -> user.id == userId || following(userId).containsKey(user.id));
        return list;
    }

    /** Newest first. */
    private List<User> fansOf(long userId) {
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Long, Map<Long, Long>> entry : follows.entrySet()) {
            if (entry.getValue().containsKey(userId)) {
                ids.add(entry.getKey());
            }
        }
        ids.sort(Comparator.comparingLong((Long id) -> following(id).get(userId)).reversed());
        List<User> list = new ArrayList<>();
        ids.forEach(id -> list.add(state.users.get(id)));
        return list;
    }

    /** "0" none, "1" the viewer follows the user, "2" the user follows the viewer, "3" both. */
    private String relation(User viewer, User user) {
        if (viewer == null || viewer.id == user.id) {
            return "0";
        }
        int code = (following(viewer.id).containsKey(user.id) ? 1 : 0) + (following(user.id).containsKey(viewer.id) ? 2 : 0);
        return String.valueOf(code);
    }

    /** UserJsonParser.fillBasicUser / fillUser. */
    JsonObject profile(User user, User viewer) {
        if (user == null) {
            throw new ApiError(ApiRoutes.FAILED, "用户不存在");
        }
        JsonObject json = state.accountJson(user);
        json.addProperty("relation", relation(viewer, user));
        json.addProperty("magnum_opus", state.magnumOpus(user.id));
        int messageCount = 0;
        for (Message message : messages.values()) {
            messageCount += message.ownerId == user.id ? 1 : 0;
        }
        json.addProperty("messages_count", messageCount);
        json.addProperty("homebg", "");
        return json;
    }

    private JsonObject userPage(Call call, List<User> users) {
        User viewer = sessionUser(call);
        return page(call, users, "friends", user -> profile(user, viewer));
    }

    // ---- friend feed ----

    private JsonObject statusPage(Call call, Set<Long> userIds, boolean home) {
        User viewer = sessionUser(call);
        List<Status> list = new ArrayList<>();
        int fresh = 0;
        for (Status status : statuses) {
            if (userIds.contains(status.userId)) {
                list.add(status);
                fresh += viewer != null && status.userId != viewer.id && status.time > seen(viewer.id).friendStatus ? 1 : 0;
            }
        }
        list.sort(Comparator.comparingLong((Status status) -> status.time).thenComparingLong(status -> status.id).reversed());
        JsonObject page = page(call, list, "statuses", status -> statusJson(status, viewer));
        if (home) {
            page.addProperty("new_status_count", fresh);
        }
        return page;
    }

    /** A share of a book, or of one of its chapters, to the sharer's friend feed, with the sharer's note. */
    private Object shareToFeed(Call call, long chapterId) {
        User me = user(call);
        Book book = listedBook(call.group(0));
        String reason = text(call, "reason_for_sharing");
        if (reason.isEmpty()) {
            throw new ApiError(ApiRoutes.FAILED, "说点什么吧");
        }
        String description = "分享了作品";
        if (chapterId != 0) {
            ApiState.Chapter chapter = book.chapters.stream().filter(c -> c.id == chapterId && c.published).findFirst()
                    .orElseThrow(() -> new ApiError(ApiRoutes.FAILED, "章节不存在"));
            description = "分享了章节 " + chapter.title;
        }
        status(me.id, description, reason, now()).bookId = book.id;
        return null;
    }

    /** FriendStatusParser. */
    private JsonObject statusJson(Status status, User viewer) {
        JsonObject json = ApiRoutes.object("id", status.id, "event_type", 10, "create_time_value", status.time,
                "event_description", status.description, "text_content", status.text, "author_info", profile(state.users.get(status.userId), viewer));
        Book book = state.books.get(status.bookId);
        Thread thread = threads.get(status.threadId);
        // event_type, as FriendFeedAdapter routes taps: 1 a book (its block opens the book, 查看 the target), 32 a
        // thread (both open the target), 10 any other (查看 opens the target)
        if (book != null) {
            json.addProperty("event_type", 1);
            json.addProperty("pinned_item_type_name", "book");
            json.add("pinned_item_info", state.bookJson(book, viewer));
            json.addProperty("target", "typ://book/" + book.id);
        } else if (thread != null) {
            json.addProperty("event_type", 32);
            json.addProperty("pinned_item_type_name", "official_forum_thread");
            json.add("pinned_item_info", threadJson(thread, viewer, false));
            json.addProperty("title_content", thread.title);
            json.addProperty("target", "typ://forum/official/thread/" + thread.id);
        } else {
            json.addProperty("target", "typ://user/" + status.userId);
        }
        return json;
    }

    // ---- message board ----

    private Message message(String id) {
        Message message = messages.get(Long.parseLong(id));
        if (message == null) {
            throw new ApiError(ApiRoutes.FAILED, "留言已删除");
        }
        return message;
    }

    Message leaveMessage(long author, long owner, String content, long time) {
        Message message = new Message();
        message.id = state.newId();
        message.ownerId = owner;
        message.authorId = author;
        message.content = content;
        message.time = time;
        messages.put(message.id, message);
        notify(owner, author, "给你留言：" + content, "typ://messageboard/" + owner, time);
        return message;
    }

    private JsonObject messageJson(Message message) {
        return ApiRoutes.object("id", message.id, "content", message.content, "release_time_value", message.time,
                "author_tag", state.authorTag(message.authorId), "post_count", message.posts.size());
    }

    private JsonObject messageRevertJson(Revert revert) {
        JsonObject json = ApiRoutes.object("id", revert.id, "content", revert.content, "release_time_value", revert.time,
                "author_tag", state.authorTag(revert.authorId));
        if (revert.replyToAuthorId != 0) {
            json.add("replyto_author_tag", state.authorTag(revert.replyToAuthorId));
        }
        return json;
    }

    private JsonObject messageList(Call call) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages.values()) {
            if (message.ownerId == existing(call.group(0)).id) {
                list.add(message);
            }
        }
        list.sort("hot".equals(call.group(1)) ? Comparator.comparingInt((Message message) -> message.posts.size()).reversed()
                : Comparator.comparingLong((Message message) -> message.time).thenComparingLong(message -> message.id).reversed());
        return page(call, list, "threads", this::messageJson);
    }

    /** Replies of a thread; with reverse=1 (as the app sends), newest first. */
    private JsonObject messageReplies(Call call) {
        List<Revert> list = new ArrayList<>(message(call.group(0)).posts);
        if ("1".equals(call.param("reverse"))) {
            Collections.reverse(list);
        }
        return page(call, list, "posts", this::messageRevertJson);
    }

    private JsonObject replyToMessage(Call call, long replyToPostId) {
        User me = user(call);
        Message message = message(call.group(0));
        Revert revert = new Revert();
        revert.id = state.newId();
        revert.parentId = message.id;
        revert.authorId = me.id;
        revert.content = text(call, "content");
        revert.time = now();
        for (Revert post : message.posts) {
            if (post.id == replyToPostId) {
                revert.replyToAuthorId = post.authorId;
            }
        }
        message.posts.add(revert);
        String action = "typ://messageboard/thread/" + message.ownerId + "/" + message.id;
        notify(revert.replyToAuthorId != 0 ? revert.replyToAuthorId : message.authorId, me.id, "回复了你的留言：" + revert.content, action, revert.time);
        if (message.ownerId != message.authorId) {
            notify(message.ownerId, me.id, "回复了你留言板上的留言：" + revert.content, action, revert.time);
        }
        return messageRevertJson(revert);
    }

    // ---- notices ----

    private JsonObject noticeJson(Notice notice) {
        JsonArray action = new JsonArray();
        action.add(notice.action);
        JsonArray icon = new JsonArray();
        icon.add(notice.icon);
        JsonArray iconAction = new JsonArray();
        iconAction.add(notice.iconAction);
        return ApiRoutes.object("type", notice.userId == 0 ? notice.category : "user", "time", notice.time, "title", notice.title,
                "body", notice.body, "action", action, "icon", icon, "icon_action", iconAction);
    }

    /** A user's notices (userId), or the official ones of a category ("all": every one), newest first. */
    private JsonObject noticePage(Call call, long userId, String category) {
        List<Notice> list = new ArrayList<>();
        for (Notice notice : notices) {
            if (notice.userId == userId && (category == null || "all".equals(category) || category.equals(notice.category))) {
                list.add(notice);
            }
        }
        list.sort(Comparator.comparingLong((Notice notice) -> notice.time).reversed());
        return page(call, list, "notices", this::noticeJson);
    }

    /** NoticeRequest.getNoticeCounts: what arrived since the user last cleared each kind. */
    private JsonObject unreadCounts(Call call) {
        User me = user(call);
        Seen seen = seen(me.id);
        int userNotices = 0;
        int officialNotices = 0;
        for (Notice notice : notices) {
            userNotices += notice.userId == me.id && notice.time > seen.userNotice ? 1 : 0;
            officialNotices += notice.userId == 0 && notice.time > seen.officialNotice ? 1 : 0;
        }
        int newFans = 0;
        for (Map<Long, Long> followed : follows.values()) {
            Long time = followed.get(me.id);
            newFans += time != null && time > seen.funs ? 1 : 0;
        }
        int newStatuses = 0;
        for (Status status : statuses) {
            newStatuses += following(me.id).containsKey(status.userId) && status.time > seen.friendStatus ? 1 : 0;
        }
        JsonObject superior = ApiRoutes.object("user_notice", userNotices, "official_notice", officialNotices, "funs", newFans,
                "friend", 0, "feedback", 0, "friendstatusremind", newStatuses);
        return ApiRoutes.object("superior", superior);
    }

    private Object clearUnread(Call call) {
        Seen seen = seen(user(call).id);
        switch (call.group(0)) {
            case "user_notice":
                seen.userNotice = now();
                break;
            case "official_notice":
                seen.officialNotice = now();
                break;
            case "funs":
                seen.funs = now();
                break;
            case "friend":
            case "feedback":
                break;
            default:
                throw new ApiError(ApiRoutes.FAILED, "未知的通知类型");
        }
        return null;
    }

    // ---- book comments ----

    private Comment comment(String id) {
        Comment comment = comments.get(Long.parseLong(id));
        if (comment == null) {
            throw new ApiError(ApiRoutes.FAILED, "评论已删除");
        }
        return comment;
    }

    private void countComments(long bookId) {
        Book book = state.books.get(bookId);
        if (book != null) {
            int count = 0;
            for (Comment comment : comments.values()) {
                count += comment.bookId == bookId ? 1 : 0;
            }
            book.commentCount = count;
        }
    }

    /** CommentParser.parseComment. */
    private JsonObject commentJson(Comment comment, User viewer) {
        Book book = state.books.get(comment.bookId);
        JsonArray likers = new JsonArray();
        comment.likers.forEach(id -> likers.add(state.authorTag(id)));
        JsonObject json = ApiRoutes.object("id", comment.id, "book_id", comment.bookId, "book_author_id", book == null ? 0 : book.authorId,
                "author_tag", state.authorTag(comment.authorId), "book_tag", book == null ? null : ApiRoutes.object("id", book.id, "name", book.name),
                "title", comment.title, "content", comment.content, "release_time_value", comment.time,
                "last_revert", comment.reverts.isEmpty() ? comment.time : comment.reverts.get(comment.reverts.size() - 1).time,
                "revert_count", comment.reverts.size(), "like_count", comment.likers.size(),
                "liked", viewer != null && comment.likers.contains(viewer.id), "essential", false, "ontop", false, "likers_info", likers);
        ApiState.Chapter chapter = book == null ? null : book.chapters.stream().filter(c -> c.id == comment.chapterId).findFirst().orElse(null);
        if (chapter != null) {
            json.add("chapter_tag", ApiRoutes.object("id", chapter.id, "title", chapter.title));
        }
        return json;
    }

    /** CommentParser.parseRevert. */
    private JsonObject revertJson(Revert revert) {
        JsonObject json = ApiRoutes.object("id", revert.id, "comment_id", revert.parentId, "content", revert.content,
                "release_time_value", revert.time, "author_tag", state.authorTag(revert.authorId));
        if (revert.replyToAuthorId != 0) {
            json.add("replyto_author_tag", state.authorTag(revert.replyToAuthorId));
        }
        return json;
    }

    /**
     * The book's comments (all, chapterId 0, or one chapter's). Sort "time": newest first; otherwise ("heat") the
     * most replied and liked first.
     */
    private JsonObject commentPage(Call call, long chapterId, String sort) {
        Book book = listedBook(call.group(0));
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.bookId == book.id && (chapterId == 0 || comment.chapterId == chapterId)) {
                list.add(comment);
            }
        }
        list.sort("time".equals(sort) ? Comparator.comparingLong((Comment comment) -> comment.time).reversed()
                : Comparator.comparingInt((Comment comment) -> comment.reverts.size() + comment.likers.size()).reversed());
        User viewer = sessionUser(call);
        return page(call, list, "comments", comment -> commentJson(comment, viewer));
    }

    private Book listedBook(String id) {
        Book book = state.books.get(Long.parseLong(id));
        if (book == null || !state.isListed(book)) {
            throw new ApiError(ApiRoutes.FAILED, "书籍不存在");
        }
        return book;
    }

    private ApiState.Chapter publishedChapter(Book book, String id) {
        return state.publishedChapters(book).stream().filter(c -> c.id == Long.parseLong(id)).findFirst()
                .orElseThrow(() -> new ApiError(ApiRoutes.FAILED, "章节不存在"));
    }

    private Object releaseComment(Call call) {
        User me = user(call);
        Book book = listedBook(call.group(0));
        addComment(me.id, book, call.param("title") == null ? "" : call.param("title").trim(), text(call, "content"), now());
        return null;
    }

    Comment addComment(long author, Book book, String title, String content, long time) {
        Comment comment = new Comment();
        comment.id = state.newId();
        comment.bookId = book.id;
        comment.authorId = author;
        comment.title = title;
        comment.content = content;
        comment.time = time;
        comments.put(comment.id, comment);
        countComments(book.id);
        notify(book.authorId, author, "评论了你的作品《" + book.name + "》：" + content, "typ://commentrevert/" + comment.id, time);
        status(author, "评论了作品", content, time).bookId = book.id;
        return comment;
    }

    private JsonObject commentReverts(Call call) {
        List<Revert> list = new ArrayList<>(comment(call.group(0)).reverts);
        if ("1".equals(call.param("reverse"))) {
            Collections.reverse(list);
        }
        return page(call, list, "reverts", this::revertJson);
    }

    Revert replyToComment(long author, Comment comment, long replyToRevertId, String content, long time) {
        Revert revert = new Revert();
        revert.id = state.newId();
        revert.parentId = comment.id;
        revert.authorId = author;
        revert.content = content;
        revert.time = time;
        for (Revert other : comment.reverts) {
            if (other.id == replyToRevertId) {
                revert.replyToAuthorId = other.authorId;
            }
        }
        if (replyToRevertId != 0 && revert.replyToAuthorId == 0) {
            throw new ApiError(ApiRoutes.FAILED, "回复已删除");
        }
        comment.reverts.add(revert);
        notify(revert.replyToAuthorId != 0 ? revert.replyToAuthorId : comment.authorId, author, "回复了你的评论：" + content,
                "typ://commentrevert/" + comment.id, time);
        return revert;
    }

    // ---- forum ----

    private Board board(String id) {
        Board board = boards.get(Integer.parseInt(id));
        if (board == null) {
            throw new ApiError(ApiRoutes.FAILED, "板块不存在");
        }
        return board;
    }

    private Thread thread(String id) {
        Thread thread = threads.get(Long.parseLong(id));
        if (thread == null) {
            throw new ApiError(ApiRoutes.FAILED, "帖子已删除");
        }
        return thread;
    }

    private int threadCount(Board board) {
        int count = 0;
        for (Thread thread : threads.values()) {
            count += thread.boardId == board.id ? 1 : 0;
        }
        return count;
    }

    /** ForumParser.parseOfficialBoard(WithModerators). */
    private JsonObject boardJson(Board board, boolean moderators) {
        JsonObject json = ApiRoutes.object("id", board.id, "name", board.name, "logo_url", "", "introduction", board.introduction,
                "thread_count", threadCount(board), "role", 0);
        if (moderators) {
            json.add("moderator_infos", new JsonArray());
        }
        return json;
    }

    private JsonArray boardArray(boolean full) {
        JsonArray array = new JsonArray();
        for (Board board : boards.values()) {
            array.add(boardJson(board, full));
        }
        return array;
    }

    /** Most replied and liked first, then the most recently active. */
    private List<Thread> hotThreads() {
        List<Thread> list = new ArrayList<>(threads.values());
        list.sort(Comparator.comparingInt((Thread thread) -> thread.posts.size() + thread.likers.size())
                .thenComparingLong(thread -> thread.activeTime).reversed());
        return list;
    }

    /** The recommended few: the hottest threads that have replies or likes. */
    private List<Thread> recommendedThreads() {
        List<Thread> list = new ArrayList<>();
        for (Thread thread : hotThreads()) {
            if (list.size() < 3 && thread.posts.size() + thread.likers.size() > 0) {
                list.add(thread);
            }
        }
        return list;
    }

    /** The hot threads after the recommended ones, which the index and its further pages list. */
    private List<Thread> pagedHotThreads() {
        List<Thread> list = hotThreads();
        list.removeAll(recommendedThreads());
        return list;
    }

    /** A board's threads, latest reply first; filter "essential" keeps none (nothing is marked essential here). */
    private List<Thread> boardThreads(String filter, Board board) {
        List<Thread> list = new ArrayList<>();
        for (Thread thread : threads.values()) {
            if (thread.boardId == board.id && !"essential".equals(filter)) {
                list.add(thread);
            }
        }
        list.sort(Comparator.comparingLong((Thread thread) -> thread.activeTime).reversed());
        return list;
    }

    /** ForumParser.parseOfficialForumThread(WithBoard): the summary, and with content the whole text. */
    private JsonObject threadJson(Thread thread, User viewer, boolean content) {
        JsonArray images = new JsonArray();
        thread.images.forEach(images::add);
        JsonObject json = ApiRoutes.object("id", thread.id, "title", thread.title, "share_url", "", "author_info", state.authorTag(thread.authorId),
                "essential", false, "stuck", false, "like_count", thread.likers.size(), "liked", viewer != null && thread.likers.contains(viewer.id),
                "post_count", thread.posts.size(), "release_time_value", thread.time, "active_time_value", thread.activeTime,
                "content_summary", summary(thread.content), "image_urls", images, "recommended", false, "role", 0,
                "official_board_info", boardJson(boards.get(thread.boardId), false));
        if (content) {
            json.addProperty("content", thread.content);
        }
        return json;
    }

    private JsonObject threadPage(Call call, List<Thread> list, User viewer) {
        return page(call, list, "threads", thread -> threadJson(thread, viewer, false));
    }

    Thread createThread(long author, Board board, String title, String content, long time) {
        Thread thread = new Thread();
        thread.id = state.newId();
        thread.boardId = board.id;
        thread.authorId = author;
        thread.title = title;
        thread.content = content;
        thread.time = time;
        thread.activeTime = time;
        threads.put(thread.id, thread);
        status(author, "发表了帖子", summary(content), time).threadId = thread.id;
        return thread;
    }

    /** ForumParser.parseOfficialForumPost. */
    private JsonObject postJson(Post post) {
        JsonObject json = ApiRoutes.object("id", post.id, "content", post.content, "author_info", state.authorTag(post.authorId),
                "floor", post.floor, "release_time_value", post.time, "role", 0);
        if (post.replyTo != null) {
            json.add("replyto_post_info", ApiRoutes.object("id", post.replyTo.id, "author_info", state.authorTag(post.replyTo.authorId),
                    "content_summary", summary(post.replyTo.content)));
        }
        return json;
    }

    /** A thread's posts: filter "author" keeps the thread author's; order "reverse" puts the newest first. */
    private JsonObject postPage(Call call, Thread thread, String filter, String order) {
        List<Post> list = new ArrayList<>();
        for (Post post : thread.posts) {
            if (!"author".equals(filter) || post.authorId == thread.authorId) {
                list.add(post);
            }
        }
        if ("reverse".equals(order)) {
            Collections.reverse(list);
        }
        return page(call, list, "posts", this::postJson);
    }

    Post addPost(long author, Thread thread, String content, Post replyTo, long time) {
        Post post = new Post();
        post.id = state.newId();
        post.threadId = thread.id;
        post.authorId = author;
        post.content = content;
        post.replyTo = replyTo;
        post.floor = thread.posts.isEmpty() ? 2 : thread.posts.get(thread.posts.size() - 1).floor + 1;
        post.time = time;
        thread.posts.add(post);
        thread.activeTime = time;
        String action = "typ://forum/official/thread/" + thread.id + "?postid=" + post.id;
        notify(replyTo != null ? replyTo.authorId : thread.authorId, author, "回复了你的帖子《" + thread.title + "》：" + summary(content), action, time);
        return post;
    }

    private JsonObject createPost(Call call) {
        User me = user(call);
        Thread thread = thread(call.group(0));
        Post replyTo = null;
        long replyToId = call.param("replyto_post_id") == null ? 0 : Long.parseLong(call.param("replyto_post_id"));
        for (Post post : thread.posts) {
            if (post.id == replyToId) {
                replyTo = post;
            }
        }
        return ApiRoutes.object("post", postJson(addPost(me.id, thread, text(call, "content"), replyTo, now())));
    }

    /** Books a thread can embed: listed books whose name or author matches the keyword. */
    private JsonObject selectBooks(Call call) {
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim();
        List<Book> list = new ArrayList<>();
        for (Book book : state.books.values()) {
            User author = state.users.get(book.authorId);
            if (state.isListed(book) && (book.name.contains(keyword) || author != null && author.nickname.contains(keyword))) {
                list.add(book);
            }
        }
        User viewer = sessionUser(call);
        return page(call, list, "books", book -> state.bookJson(book, viewer));
    }
}
