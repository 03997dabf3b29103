/*
 * Endpoints of the stand-in API server (see ApiServer) for the campus literature clubs (CampusRequest) and the
 * chat-style stories (StoryNetRequest, WriteStoryRequest, WriteSceneRequest, WriteSyncRequest2): clubs, members
 * and their applications, the members' books and those on the club's shelf; stories, scenes, roles and dialogs. Computed from the state held here, seeded below;
 * what a write changes, a later read returns.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer.ApiError;
import server.ApiServer.Call;
import server.ApiState.User;

class CampusRoutes {

    /** A club member: role 1 the president, 2 a manager, 0 a member (LiteratureClubMemberAdapter's reading). */
    static class Member {
        long id;
        long userId;
        int role;
        long createTime;
    }

    /** An application to join (a member-to-be) or to quit (a member). */
    static class Apply {
        long id;
        long userId;
        String reason;
        String realName = "";
        String qq = "";
        int enrollYear;
        long time;
    }

    static class Club {
        long id;
        String name;
        String organizationName;
        String districtName;
        String introduction;
        int organizationType;
        long createTime;
        final Map<Long, Member> members = new LinkedHashMap<>();
        final Map<Long, Apply> joinApplies = new LinkedHashMap<>();
        final Map<Long, Apply> quitApplies = new LinkedHashMap<>();
        /** The members' books the club shows on its shelf (书架展示), in the order they were put there. */
        final java.util.Set<Long> exhibited = new java.util.LinkedHashSet<>();
        /** The president's reason for asking to dissolve the club (null: not asked). */
        String dismissReason;
    }

    static class Role {
        long id;
        String name;
        long createTime;
        boolean deleted;
    }

    /** A line of a scene: its draft, and what the last publish made of it (null: never published). */
    static class Dialog {
        long id;
        String uniqId = "";
        long roleId;
        int style;
        int waiting;
        String draft = "";
        String published;
        double orderValue;
        long createTime;
        long tick;
        long publishTick;
        boolean deleted;
    }

    static class Scene {
        long id;
        String uniqId = "";
        String title = "";
        String summary = "";
        double orderValue;
        long createTime;
        long modifyTime;
        long publishTime;
        long publishTick;
        boolean published;
        final List<Dialog> dialogs = new ArrayList<>();
    }

    static class Story {
        long id;
        long ownerId;
        String uniqId = "";
        String name;
        String summary = "";
        int genreId;
        long createTime;
        long modifyTime;
        long readCount;
        final Map<Long, Role> roles = new LinkedHashMap<>();
        final List<Scene> scenes = new ArrayList<>();
        final java.util.Set<Long> favoredBy = new java.util.LinkedHashSet<>();
    }

    static final String[] GENRES = {"悬疑", "恋爱", "校园", "奇幻"};

    private final ApiState state;
    final Map<Long, Club> clubs = new LinkedHashMap<>();
    final Map<Long, Story> stories = new LinkedHashMap<>();
    /** The sync clock of the stories: each change takes the next value. */
    private long tick;

    CampusRoutes(ApiState state) {
        this.state = state;
        state.clubsOf = user -> {
            JsonArray mine = new JsonArray();
            for (Club club : clubs.values()) {
                if (club.members.containsKey(user.id)) {
                    mine.add(clubJson(club, user, false));
                }
            }
            return mine;
        };
        long now = System.currentTimeMillis();
        addClub("青柠文学社", "城南中学", "杭州", "每周六下午在图书馆三楼读书、写作。", 1, 10001, now);
        addClub("星河网络文学社", "星河网", "全国", "写长篇的同学一起互评、连载。", 2, 10002, now);
        Story story = addStory(10002, "雨夜来客", "一场暴雨，一位不速之客敲响了民宿的门。", 1, now);
        Role host = addRole(story, "老板娘");
        Role guest = addRole(story, "来客");
        Scene first = addScene(story, "敲门", 1);
        addDialog(first, 0, 0, "雨下了整整一夜。");
        addDialog(first, host.id, 2, "这么晚了，是谁？");
        addDialog(first, guest.id, 2, "借住一晚，明早就走。");
        publish(first);
        Scene second = addScene(story, "客房", 2);
        addDialog(second, host.id, 2, "二楼左手第一间。");
        publish(second);
    }

    private Story addStory(long ownerId, String name, String summary, int genreId, long time) {
        Story story = new Story();
        story.id = state.newId();
        story.ownerId = ownerId;
        story.name = name;
        story.summary = summary;
        story.genreId = genreId;
        story.createTime = time;
        story.modifyTime = time;
        stories.put(story.id, story);
        return story;
    }

    private Role addRole(Story story, String name) {
        Role role = new Role();
        role.id = state.newId();
        role.name = name;
        role.createTime = System.currentTimeMillis();
        story.roles.put(role.id, role);
        return role;
    }

    private Scene addScene(Story story, String title, double orderValue) {
        Scene scene = new Scene();
        scene.id = state.newId();
        scene.title = title;
        scene.orderValue = orderValue;
        scene.createTime = System.currentTimeMillis();
        scene.modifyTime = scene.createTime;
        story.scenes.add(scene);
        story.scenes.sort(Comparator.comparingDouble((Scene item) -> item.orderValue));
        return scene;
    }

    private Dialog addDialog(Scene scene, long roleId, int style, String draft) {
        Dialog dialog = new Dialog();
        dialog.id = state.newId();
        dialog.roleId = roleId;
        dialog.style = style;
        dialog.draft = draft;
        dialog.orderValue = scene.dialogs.size() + 1;
        dialog.createTime = System.currentTimeMillis();
        dialog.tick = ++tick;
        scene.dialogs.add(dialog);
        return dialog;
    }

    /** What the readers see becomes the drafts: deleted lines go, the others show their draft. */
    private void publish(Scene scene) {
        scene.dialogs.removeIf(dialog -> dialog.deleted);
        scene.publishTick = ++tick;
        for (Dialog dialog : scene.dialogs) {
            if (!dialog.draft.equals(dialog.published)) {
                dialog.published = dialog.draft;
                dialog.publishTick = scene.publishTick;
            }
        }
        scene.published = true;
        scene.publishTime = System.currentTimeMillis();
    }

    private Club addClub(String name, String organization, String district, String introduction, int type, long ownerId, long time) {
        Club club = new Club();
        club.id = state.newId();
        club.name = name;
        club.organizationName = organization;
        club.districtName = district;
        club.introduction = introduction;
        club.organizationType = type;
        club.createTime = time;
        addMember(club, ownerId, 1, time);
        clubs.put(club.id, club);
        return club;
    }

    private void addMember(Club club, long userId, int role, long time) {
        Member member = new Member();
        member.id = state.newId();
        member.userId = userId;
        member.role = role;
        member.createTime = time;
        club.members.put(userId, member);
    }

    void register(ApiRoutes routes) {
        routes.route("/campus/index.json", this::campusIndex);
        routes.route("/association/info/(\\d+).json", call -> clubJson(club(call.group(0)), sessionUser(call), true));
        routes.route("/association/list/type/(\\d+).json", call -> clubPage(call, typed(Integer.parseInt(call.group(0)))));
        routes.route("/association/search.json", call -> clubPage(call, search(call.param("keyword"))));
        routes.route("/association/member/(?:list|search)/(\\d+).json", this::memberPage);
        routes.route("/association/member/apply/join/(\\d+).json", this::applyJoin);
        routes.route("/association/member/apply/join/cancel/(\\d+).json", this::cancelJoin);
        routes.route("/association/member/apply/quit/(\\d+).json", this::applyQuit);
        routes.route("/association/member/applying/list/(\\d+).json", this::applyList);
        routes.route("/association/member/applying/(join|quit)/(\\w+)/(\\d+)/(\\d+).json", this::audit);
        routes.route("/association/member/manager/add/(\\d+)/(\\d+).json", this::addManager);
        routes.route("/association/member/manager/remove/(\\d+)/(\\d+).json", this::removeManager);
        routes.route("/association/manage/apply/kickout/(\\d+)/(\\d+).json", this::kickout);
        routes.route("/association/apply/dismiss/(\\d+).json", this::dismiss);
        routes.route("/association/book/search/(\\d+).json", this::clubBooks);
        routes.route("/association/book/exhibited/(\\d+).json", call -> {
            Club club = club(call.group(0));
            return ApiRoutes.object("book_infos", exhibitedBooks(club, sessionUser(call)));
        });
        routes.route("/association/book/exhibit/(add|remove)/(\\d+)/(\\d+).json", this::exhibit);
        // stories: reading
        routes.route("/zhaomi/recommend/index.json", call -> storyPage(call, readable(null, intParam(call, "genre_id", 0))));
        routes.route("/zhaomi/search/story.json", call -> storyPage(call, readable(call.param("keyword"), 0)));
        routes.route("/zhaomi/genre/list.json", call -> {
            JsonArray genres = new JsonArray();
            for (int i = 0; i < GENRES.length; i++) {
                genres.add(ApiRoutes.object("id", i + 1, "name", GENRES[i]));
            }
            return ApiRoutes.object("genres", genres);
        });
        routes.route("/zhaomi/story/info/(\\d+).json", call -> storyJson(visibleStory(call, call.group(0)), sessionUser(call)));
        routes.route("/zhaomi/story/valid/scenes/(\\d+).json", call -> sceneIds(visibleStory(call, call.group(0)), true));
        routes.route("/zhaomi/story/scenes/sync/(\\d+)/(-?\\d+).json", this::syncReadScenes);
        routes.route("/zhaomi/story/scene/dialogs/sync/(\\d+)/(\\d+)/(-?\\d+).json", this::syncReadDialogs);
        routes.route("/zhaomi/user/favor/(\\d+).json", call -> favor(call, call.group(0), true));
        routes.route("/zhaomi/user/unfavor/(\\d+).json", call -> favor(call, call.group(0), false));
        routes.route("/zhaomi/user/unfavor/batch.json", this::unfavorBatch);
        routes.route("/zhaomi/user/favor/storys.json", this::favoriteStories);
        // stories: writing
        routes.route("/zhaomi/write/create/story.json", this::createStory);
        routes.route("/zhaomi/write/update/story/(\\d+).json", call -> {
            Story story = ownStory(call, call.group(0));
            applyStoryParams(call, story);
            return storyJson(story, user(call));
        });
        routes.route("/zhaomi/write/user/storys.json", this::myStories);
        // a user's home page: their stories readers can see (NoticeRequest.getWriteStories)
        routes.route("/zhaomi/user/owner/storys/(\\d+).json", call -> {
            JsonArray page = new JsonArray();
            for (Story story : stories.values()) {
                if (story.ownerId == Long.parseLong(call.group(0)) && isPublished(story)) {
                    page.add(storyJson(story, sessionUser(call)));
                }
            }
            return ApiRoutes.object("storys", page);
        });
        routes.route("/zhaomi/write/delete/story/(\\d+).json", call -> {
            stories.remove(ownStory(call, call.group(0)).id);
            return null;
        });
        routes.route("/zhaomi/write/story/scenes/(\\d+).json", call -> {
            JsonArray scenes = new JsonArray();
            for (Scene scene : ownStory(call, call.group(0)).scenes) {
                scenes.add(sceneJson(ownStory(call, call.group(0)), scene));
            }
            return ApiRoutes.object("scenes", scenes);
        });
        routes.route("/zhaomi/write/story/valid/scenes/(\\d+).json", call -> sceneIds(ownStory(call, call.group(0)), false));
        routes.route("/zhaomi/write/create/scene/(\\d+).json", this::createScene);
        routes.route("/zhaomi/write/update/scene/(\\d+)/(\\d+).json", call -> {
            Scene scene = ownScene(call);
            scene.title = text(call, "title");
            scene.summary = text(call, "summary");
            scene.orderValue = doubleParam(call, "order_value", scene.orderValue);
            scene.modifyTime = System.currentTimeMillis();
            return sceneJson(ownStory(call, call.group(0)), scene);
        });
        routes.route("/zhaomi/write/delete/scene/(\\d+)/(\\d+).json", call -> {
            ownStory(call, call.group(0)).scenes.remove(ownScene(call));
            return null;
        });
        routes.route("/zhaomi/write/publish/scene/(\\d+)/(\\d+).json", this::publishScene);
        routes.route("/zhaomi/write/refresh/dialog/(\\d+)/(\\d+).json", this::refreshDialog);
        routes.route("/zhaomi/write/delete/dialog/(\\d+)/(\\d+)/(\\d+).json", call -> {
            Dialog dialog = dialog(ownScene(call), Long.parseLong(call.group(2)));
            dialog.deleted = true;
            dialog.tick = ++tick;
            return null;
        });
        routes.route("/zhaomi/write/change/dialog/order/(\\d+)/(\\d+).json", this::changeOrder);
        routes.route("/zhaomi/write/sync/dialogs/(\\d+)/(\\d+)/(-?\\d+).json", this::syncWriteDialogs);
        routes.route("/zhaomi/write/create/role/(\\d+).json", call -> {
            Story story = ownStory(call, call.group(0));
            if (text(call, "name").isEmpty()) {
                throw new ApiError(ApiRoutes.FAILED, "角色名不能为空");
            }
            return roleJson(story, addRole(story, text(call, "name")));
        });
        routes.route("/zhaomi/write/update/role/(\\d+)/(\\d+).json", call -> {
            Story story = ownStory(call, call.group(0));
            Role role = role(story, call.group(1));
            role.name = text(call, "name");
            return roleJson(story, role);
        });
        routes.route("/zhaomi/write/delete/role/(\\d+)/(\\d+).json", call -> {
            role(ownStory(call, call.group(0)), call.group(1)).deleted = true;
            return null;
        });
        routes.route("/zhaomi/story/role/list/(\\d+).json", call -> {
            Story story = ownStory(call, call.group(0));
            JsonArray roles = new JsonArray();
            for (Role role : story.roles.values()) {
                if (!role.deleted) {
                    roles.add(roleJson(story, role));
                }
            }
            return ApiRoutes.object("roles", roles);
        });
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

    private Club club(String id) {
        Club club = clubs.get(Long.parseLong(id));
        if (club == null) {
            throw new ApiError(ApiRoutes.FAILED, "社团不存在");
        }
        return club;
    }

    private static int intParam(Call call, String name, int fallback) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String text(Call call, String name) {
        String value = call.param(name);
        return value == null ? "" : value.trim();
    }

    private static JsonObject tips(String text) {
        return ApiRoutes.object("tips", text);
    }

    // ---- clubs ----

    private Club managedClub(Call call, String id) {
        Club club = club(id);
        Member member = club.members.get(user(call).id);
        if (member == null || member.role == 0) {
            throw new ApiError(ApiRoutes.FAILED, "只有社长和管理员可以审核");
        }
        return club;
    }

    /** 0 hidden, 1 may join, 2 applying, 3 joined. */
    private static int joinStatus(Club club, User viewer) {
        if (viewer == null) {
            return 1;
        }
        if (club.members.containsKey(viewer.id)) {
            return 3;
        }
        return club.joinApplies.containsKey(viewer.id) ? 2 : 1;
    }

    private long bookCount(Club club) {
        long count = 0;
        for (ApiState.Book book : state.books.values()) {
            if (club.members.containsKey(book.authorId) && state.isListed(book)) {
                count++;
            }
        }
        return count;
    }

    private List<Club> typed(int type) {
        List<Club> list = new ArrayList<>();
        for (Club club : clubs.values()) {
            if (club.organizationType == type) {
                list.add(club);
            }
        }
        list.sort(Comparator.comparingInt((Club club) -> club.members.size()).reversed());
        return list;
    }

    private List<Club> search(String keyword) {
        List<Club> list = new ArrayList<>();
        for (Club club : clubs.values()) {
            if (keyword == null || club.name.contains(keyword) || club.organizationName.contains(keyword)) {
                list.add(club);
            }
        }
        return list;
    }

    private JsonObject memberJson(Club club, Member member) {
        JsonObject user = state.authorTag(member.userId);
        user.addProperty("magnum_opus", state.magnumOpus(member.userId));
        return ApiRoutes.object("id", member.id, "association_id", club.id, "user_info", user,
                "role", member.role, "create_time_value", member.createTime);
    }

    /** CampusParser.parseLiteratureClub; the viewer's own status only in full. */
    private JsonObject clubJson(Club club, User viewer, boolean full) {
        JsonObject json = ApiRoutes.object("id", club.id, "name", club.name, "district_name", club.districtName,
                "organization_name", club.organizationName, "introduction", club.introduction, "logo_url", "",
                "member_count", club.members.size(), "book_count", bookCount(club), "create_time_value", club.createTime,
                "organization_type", club.organizationType,
                "type_rank", String.valueOf(typed(club.organizationType).indexOf(club) + 1));
        if (!full) {
            return json;
        }
        Member mine = viewer == null ? null : club.members.get(viewer.id);
        json.addProperty("join_status", joinStatus(club, viewer));
        json.addProperty("my_role", mine == null ? -1 : mine.role);
        json.addProperty("pending_count", mine != null && mine.role > 0 ? club.joinApplies.size() + club.quitApplies.size() : 0);
        JsonArray top = new JsonArray();
        for (Member member : club.members.values()) {
            if (member.role == 1) {
                json.add("owner_info", memberJson(club, member));
            }
            top.add(memberJson(club, member));
        }
        json.add("top_member_infos", top);
        json.add("exhibited_book_infos", exhibitedBooks(club, viewer));
        return json;
    }

    private JsonObject campusIndex(Call call) {
        User viewer = sessionUser(call);
        JsonArray mine = new JsonArray();
        String warning = "";
        if (viewer != null) {
            for (Club club : clubs.values()) {
                Member member = club.members.get(viewer.id);
                if (member != null) {
                    mine.add(clubJson(club, viewer, false));
                    if (member.role == 1) {
                        warning = "你已是" + club.name + "的社长，每人只能创建一个社团";
                    }
                }
            }
        }
        JsonArray typedArray = new JsonArray();
        for (int type = 1; type <= 3; type++) {
            JsonArray list = new JsonArray();
            for (Club club : typed(type)) {
                if (list.size() < 3) {
                    list.add(clubJson(club, viewer, false));
                }
            }
            typedArray.add(ApiRoutes.object("organization_type", type, "associations", list));
        }
        return ApiRoutes.object("create_warning", warning, "carousel", new JsonArray(), "links", new JsonArray(),
                "my_associations", mine, "typed_associations", typedArray);
    }

    private JsonObject clubPage(Call call, List<Club> list) {
        int offset = Math.max(0, intParam(call, "offset", 0));
        int count = Math.max(1, intParam(call, "count", 20));
        JsonArray page = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + count; i++) {
            page.add(clubJson(list.get(i), sessionUser(call), false));
        }
        return ApiRoutes.object("has_more", offset + count < list.size(), "offset", offset, "count", count, "associations", page);
    }

    private JsonObject memberPage(Call call) {
        Club club = club(call.group(0));
        String keyword = call.param("keyword");
        int offset = Math.max(0, intParam(call, "offset", 0));
        int count = Math.max(1, intParam(call, "count", 20));
        List<Member> list = new ArrayList<>();
        for (Member member : club.members.values()) {
            User user = state.users.get(member.userId);
            if (keyword == null || (user != null && user.nickname.contains(keyword))) {
                list.add(member);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + count; i++) {
            page.add(memberJson(club, list.get(i)));
        }
        return ApiRoutes.object("has_more", offset + count < list.size(), "offset", offset, "count", count, "member_infos", page);
    }

    // ---- the club's books: its members' listed books, some shown on its shelf ----

    /** CampusParser.parseLiteratureClubBook. */
    private JsonObject clubBookJson(Club club, ApiState.Book book, User viewer) {
        return ApiRoutes.object("association_id", club.id, "book", state.bookJson(book, viewer), "exhibited",
                club.exhibited.contains(book.id));
    }

    private JsonArray exhibitedBooks(Club club, User viewer) {
        JsonArray books = new JsonArray();
        for (long id : club.exhibited) {
            ApiState.Book book = state.books.get(id);
            if (book != null && club.members.containsKey(book.authorId) && state.isListed(book)) {
                books.add(clubBookJson(club, book, viewer));
            }
        }
        return books;
    }

    /** 社团作品: the members' books whose name holds the keyword, by order_by hot (most read) or latest (last updated). */
    private JsonObject clubBooks(Call call) {
        Club club = club(call.group(0));
        String keyword = text(call, "keyword");
        List<ApiState.Book> list = new ArrayList<>();
        for (ApiState.Book book : state.books.values()) {
            if (club.members.containsKey(book.authorId) && state.isListed(book) && book.name.contains(keyword)) {
                list.add(book);
            }
        }
        if ("hot".equals(call.param("order_by"))) {
            list.sort(Comparator.comparingLong((ApiState.Book book) -> book.readCount).reversed());
        } else if ("latest".equals(call.param("order_by"))) {
            list.sort(Comparator.comparingLong((ApiState.Book book) -> state.lastRelease(book)).reversed());
        }
        int offset = Math.max(0, intParam(call, "offset", 0));
        int count = Math.max(1, intParam(call, "count", 20));
        JsonArray page = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + count; i++) {
            page.add(clubBookJson(club, list.get(i), sessionUser(call)));
        }
        return ApiRoutes.object("has_more", offset + count < list.size(), "offset", offset, "count", count, "book_infos", page);
    }

    /** exhibit/{add|remove}/{club}/{book}: a manager puts a member's book on the club's shelf or takes it off. */
    private Object exhibit(Call call) {
        Club club = managedClub(call, call.group(1));
        ApiState.Book book = state.books.get(Long.parseLong(call.group(2)));
        if (book == null || !club.members.containsKey(book.authorId) || !state.isListed(book)) {
            throw new ApiError(ApiRoutes.FAILED, "不是社团成员的作品");
        }
        if ("add".equals(call.group(0))) {
            club.exhibited.add(book.id);
        } else {
            club.exhibited.remove(book.id);
        }
        return null;
    }

    // ---- applications ----

    private JsonObject applyJoin(Call call) {
        User user = user(call);
        Club club = club(call.group(0));
        if (club.members.containsKey(user.id)) {
            throw new ApiError(ApiRoutes.FAILED, "你已是该社团成员");
        }
        if (club.joinApplies.containsKey(user.id)) {
            throw new ApiError(ApiRoutes.FAILED, "你已提交过申请，请等待审核");
        }
        String reason = text(call, "apply_reason");
        if (reason.isEmpty() || text(call, "real_name").isEmpty() || !text(call, "qq").matches("[1-9]\\d{4,19}")) {
            throw new ApiError(ApiRoutes.FAILED, "请填写姓名、QQ和申请理由");
        }
        Apply apply = new Apply();
        apply.id = state.newId();
        apply.userId = user.id;
        apply.reason = reason;
        apply.realName = text(call, "real_name");
        apply.qq = text(call, "qq");
        apply.enrollYear = intParam(call, "enroll_year", 0);
        apply.time = System.currentTimeMillis();
        club.joinApplies.put(user.id, apply);
        return tips("申请已提交，请等待社长审核");
    }

    private JsonObject cancelJoin(Call call) {
        User user = user(call);
        if (club(call.group(0)).joinApplies.remove(user.id) == null) {
            throw new ApiError(ApiRoutes.FAILED, "没有待审核的申请");
        }
        return tips("已取消申请");
    }

    private JsonObject applyQuit(Call call) {
        User user = user(call);
        Club club = club(call.group(0));
        Member member = club.members.get(user.id);
        if (member == null || member.role == 1) {
            throw new ApiError(ApiRoutes.FAILED, member == null ? "你不是该社团成员" : "社长不能退出社团");
        }
        Apply apply = new Apply();
        apply.id = state.newId();
        apply.userId = user.id;
        apply.reason = text(call, "apply_reason");
        apply.time = System.currentTimeMillis();
        club.quitApplies.put(user.id, apply);
        return tips("退社申请已提交");
    }

    private JsonObject applyList(Call call) {
        Club club = managedClub(call, call.group(0));
        JsonArray joins = new JsonArray();
        for (Apply apply : club.joinApplies.values()) {
            joins.add(ApiRoutes.object("id", apply.id, "association_id", club.id, "apply_reason", apply.reason,
                    "apply_time_value", apply.time, "user_info", state.authorTag(apply.userId),
                    "enroll_year", apply.enrollYear, "real_name", apply.realName, "qq", apply.qq));
        }
        JsonArray quits = new JsonArray();
        for (Apply apply : club.quitApplies.values()) {
            quits.add(ApiRoutes.object("id", apply.id, "association_id", club.id, "apply_reason", apply.reason,
                    "apply_time_value", apply.time, "member_info", memberJson(club, club.members.get(apply.userId))));
        }
        return ApiRoutes.object("association_info", clubJson(club, sessionUser(call), false), "join_applies", joins, "quit_applies", quits);
    }

    /** applying/{join|quit}/{pass|reject}/{club}/{user}. */
    private Object audit(Call call) {
        Club club = managedClub(call, call.group(2));
        long userId = Long.parseLong(call.group(3));
        boolean join = "join".equals(call.group(0));
        boolean pass = "pass".equals(call.group(1));
        if (!pass && !"reject".equals(call.group(1))) {
            throw new ApiError(ApiRoutes.FAILED, "未知的审核结果");
        }
        if ((join ? club.joinApplies : club.quitApplies).remove(userId) == null) {
            throw new ApiError(ApiRoutes.FAILED, "申请不存在");
        }
        if (pass && join) {
            addMember(club, userId, 0, System.currentTimeMillis());
        } else if (pass) {
            club.members.remove(userId);
        }
        return null;
    }

    /** manager/add/{club}/{user}: the president makes a plain member a manager. */
    private JsonObject addManager(Call call) {
        Club club = club(call.group(0));
        Member mine = club.members.get(user(call).id);
        if (mine == null || mine.role != 1) {
            throw new ApiError(ApiRoutes.FAILED, "只有社长可以设置管理员");
        }
        Member member = club.members.get(Long.parseLong(call.group(1)));
        if (member == null || member.role != 0) {
            throw new ApiError(ApiRoutes.FAILED, member == null ? "该用户不是社团成员" : "该成员已是管理员");
        }
        member.role = 2;
        return tips("已设为管理员");
    }

    /** manager/remove/{club}/{user}: the president makes a manager a plain member again (卸任). */
    private JsonObject removeManager(Call call) {
        Club club = club(call.group(0));
        Member mine = club.members.get(user(call).id);
        if (mine == null || mine.role != 1) {
            throw new ApiError(ApiRoutes.FAILED, "只有社长可以卸任管理员");
        }
        Member member = club.members.get(Long.parseLong(call.group(1)));
        if (member == null || member.role != 2) {
            throw new ApiError(ApiRoutes.FAILED, member == null ? "该用户不是社团成员" : "该成员不是管理员");
        }
        member.role = 0;
        return tips("已卸任管理员");
    }

    /** The president of a club, or an error for anyone else. */
    private Club presidentsClub(Call call, String id, String refusal) {
        Club club = club(id);
        Member mine = club.members.get(user(call).id);
        if (mine == null || mine.role != 1) {
            throw new ApiError(ApiRoutes.FAILED, refusal);
        }
        String reason = text(call, "apply_reason");
        if (reason.isEmpty() || reason.length() > 300) {
            throw new ApiError(ApiRoutes.FAILED, "您输入的原因必须在1-300字之间");
        }
        return club;
    }

    /** kickout/{club}/{user} with apply_reason: the president puts a plain member out of the club (踢出). */
    private JsonObject kickout(Call call) {
        Club club = presidentsClub(call, call.group(0), "只有社长可以踢出成员");
        long userId = Long.parseLong(call.group(1));
        Member member = club.members.get(userId);
        if (member == null || member.role != 0) {
            throw new ApiError(ApiRoutes.FAILED, member == null ? "该用户不是社团成员" : "请先卸任该管理员");
        }
        club.members.remove(userId);
        club.quitApplies.remove(userId);
        return tips("已将该成员踢出社团");
    }

    /** apply/dismiss/{club} with apply_reason: the president asks to dissolve the club; the club stays until that is granted. */
    private JsonObject dismiss(Call call) {
        Club club = presidentsClub(call, call.group(0), "只有社长可以申请解散社团");
        if (club.dismissReason != null) {
            throw new ApiError(ApiRoutes.FAILED, "已提交过解散申请，请等待审核");
        }
        club.dismissReason = text(call, "apply_reason");
        return tips("解散申请已提交，请等待审核");
    }

    // ---- stories ----

    private static double doubleParam(Call call, String name, double fallback) {
        try {
            return Double.parseDouble(call.param(name));
        } catch (NullPointerException | NumberFormatException e) {
            return fallback;
        }
    }

    private static int words(String text) {
        return text == null ? 0 : text.replaceAll("\\s", "").length();
    }

    private static boolean isPublished(Story story) {
        for (Scene scene : story.scenes) {
            if (scene.published) {
                return true;
            }
        }
        return false;
    }

    private Story story(String id) {
        Story story = stories.get(Long.parseLong(id));
        if (story == null) {
            throw new ApiError(ApiRoutes.FAILED, "故事不存在");
        }
        return story;
    }

    /** A published story, or the signed-in owner's own. */
    private Story visibleStory(Call call, String id) {
        Story story = story(id);
        User viewer = sessionUser(call);
        if (!isPublished(story) && (viewer == null || viewer.id != story.ownerId)) {
            throw new ApiError(ApiRoutes.FAILED, "故事还没有发布");
        }
        return story;
    }

    private Story ownStory(Call call, String id) {
        Story story = story(id);
        if (story.ownerId != user(call).id) {
            throw new ApiError(ApiRoutes.FAILED, "不是你的故事");
        }
        return story;
    }

    private Scene ownScene(Call call) {
        for (Scene scene : ownStory(call, call.group(0)).scenes) {
            if (scene.id == Long.parseLong(call.group(1))) {
                return scene;
            }
        }
        throw new ApiError(ApiRoutes.FAILED, "这一幕已删除");
    }

    private static Dialog dialog(Scene scene, long id) {
        for (Dialog dialog : scene.dialogs) {
            if (dialog.id == id && !dialog.deleted) {
                return dialog;
            }
        }
        throw new ApiError(ApiRoutes.FAILED, "对话已删除");
    }

    private static Role role(Story story, String id) {
        Role role = story.roles.get(Long.parseLong(id));
        if (role == null || role.deleted) {
            throw new ApiError(ApiRoutes.FAILED, "角色不存在");
        }
        return role;
    }

    private List<Story> readable(String keyword, int genreId) {
        List<Story> list = new ArrayList<>();
        for (Story story : stories.values()) {
            if (isPublished(story) && (genreId <= 0 || story.genreId == genreId)
                    && (keyword == null || story.name.contains(keyword))) {
                list.add(story);
            }
        }
        list.sort(Comparator.comparingLong((Story story) -> story.modifyTime).reversed());
        return list;
    }

    /** ReadStory (reader) and WriteStory / MyStory (writer) read the same shape. */
    private JsonObject storyJson(Story story, User viewer) {
        int sceneCount = 0;
        int words = 0;
        int draftWords = 0;
        long publishTime = 0;
        for (Scene scene : story.scenes) {
            for (Dialog dialog : scene.dialogs) {
                words += words(dialog.published);
                draftWords += dialog.deleted ? 0 : words(dialog.draft);
            }
            if (scene.published) {
                sceneCount++;
                publishTime = Math.max(publishTime, scene.publishTime);
            }
        }
        User owner = state.users.get(story.ownerId);
        return ApiRoutes.object("id", story.id, "uniq_id", story.uniqId, "name", story.name, "summary", story.summary,
                "owner_id", story.ownerId, "owner_nickname", owner == null ? "" : owner.nickname,
                "cover_url", state.picture(ApiState.PLACEHOLDER),
                "genre_id", story.genreId, "genre_name", GENRES[story.genreId - 1],
                "favored", viewer != null && story.favoredBy.contains(viewer.id), "scene_count", sceneCount,
                "valid_scene_count", sceneCount, "read_count", story.readCount, "word_count", words,
                "draft_word_count", draftWords, "published", sceneCount > 0, "can_published", !story.scenes.isEmpty(),
                "create_time_value", story.createTime, "modify_time_value", story.modifyTime,
                "publish_time_value", publishTime, "release_time_value", publishTime);
    }

    private JsonObject storyPage(Call call, List<Story> list) {
        int offset = Math.max(0, intParam(call, "offset", 0));
        int count = Math.max(1, intParam(call, "count", 20));
        JsonArray page = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + count; i++) {
            page.add(storyJson(list.get(i), sessionUser(call)));
        }
        return ApiRoutes.object("has_more", offset + count < list.size(), "offset", offset, "count", count, "storys", page);
    }

    private static JsonObject sceneIds(Story story, boolean publishedOnly) {
        JsonArray ids = new JsonArray();
        for (Scene scene : story.scenes) {
            if (scene.published || !publishedOnly) {
                ids.add(scene.id);
            }
        }
        return ApiRoutes.object("valid_scene_ids", ids);
    }

    /** ReadScene and WriteScene. */
    private static JsonObject sceneJson(Story story, Scene scene) {
        int words = 0;
        int draftWords = 0;
        int lines = 0;
        boolean draft = false;
        for (Dialog dialog : scene.dialogs) {
            words += words(dialog.published);
            if (!dialog.deleted) {
                draftWords += words(dialog.draft);
                lines++;
            }
            draft |= dialog.deleted || !dialog.draft.equals(dialog.published);
        }
        return ApiRoutes.object("id", scene.id, "uniq_id", scene.uniqId, "story_id", story.id, "title", scene.title,
                "summary", scene.summary, "cover_url", "", "order_value", scene.orderValue, "word_count", words,
                "draft_word_count", draftWords, "valid_dialog_count", lines, "has_draft", draft,
                "published", scene.published, "create_time_value", scene.createTime,
                "modify_time_value", scene.modifyTime, "publish_time_value", scene.publishTime,
                "release_time_value", scene.publishTime);
    }

    private JsonObject roleJson(Story story, Role role) {
        int lines = 0;
        for (Scene scene : story.scenes) {
            for (Dialog dialog : scene.dialogs) {
                lines += !dialog.deleted && dialog.roleId == role.id ? 1 : 0;
            }
        }
        return ApiRoutes.object("id", role.id, "name", role.name, "story_id", story.id, "owner_id", story.ownerId,
                "create_time_value", role.createTime, "dialog_count", lines);
    }

    private static String roleName(Story story, long roleId) {
        Role role = story.roles.get(roleId);
        return role == null ? "" : role.name;
    }

    private JsonObject syncReadScenes(Call call) {
        Story story = visibleStory(call, call.group(0));
        long since = Long.parseLong(call.group(1));
        JsonArray scenes = new JsonArray();
        for (Scene scene : story.scenes) {
            if (scene.published && scene.publishTick > since) {
                scenes.add(sceneJson(story, scene));
            }
        }
        if (since <= 0) {
            story.readCount++;
        }
        return ApiRoutes.object("next_tick", tick, "has_more", false, "scenes", scenes);
    }

    private JsonObject syncReadDialogs(Call call) {
        Story story = visibleStory(call, call.group(0));
        long sceneId = Long.parseLong(call.group(1));
        long since = Long.parseLong(call.group(2));
        JsonArray dialogs = new JsonArray();
        for (Scene scene : story.scenes) {
            if (scene.id == sceneId && scene.published) {
                for (Dialog dialog : scene.dialogs) {
                    if (dialog.published != null && dialog.publishTick > since) {
                        dialogs.add(ApiRoutes.object("id", dialog.id, "story_id", story.id, "scene_id", scene.id,
                                "role_name", roleName(story, dialog.roleId), "publish_content", dialog.published,
                                "order_value", dialog.orderValue, "waiting", dialog.waiting));
                    }
                }
            }
        }
        return ApiRoutes.object("dialogs", dialogs, "next_tick", tick, "has_more", false);
    }

    /** The favored state after the change, as status 1 (favored) or 0. */
    private JsonObject favor(Call call, String id, boolean favored) {
        User user = user(call);
        Story story = visibleStory(call, id);
        if (favored) {
            story.favoredBy.add(user.id);
        } else {
            story.favoredBy.remove(user.id);
        }
        return ApiRoutes.object("status", favored ? 1 : 0);
    }

    /** The stories the user favourited that the user may still see, one page of them. */
    private JsonObject favoriteStories(Call call) {
        User user = user(call);
        List<Story> list = new ArrayList<>();
        for (Story story : stories.values()) {
            if (story.favoredBy.contains(user.id) && (isPublished(story) || story.ownerId == user.id)) {
                list.add(story);
            }
        }
        return storyPage(call, list);
    }

    private JsonObject unfavorBatch(Call call) {
        User user = user(call);
        JsonArray ok = new JsonArray();
        for (String id : text(call, "story_ids").split(",")) {
            Story story = id.isEmpty() ? null : stories.get(Long.parseLong(id.trim()));
            if (story != null && story.favoredBy.remove(user.id)) {
                ok.add(story.id);
            }
        }
        return ApiRoutes.object("ok_ids", ok);
    }

    private void applyStoryParams(Call call, Story story) {
        String name = text(call, "name");
        int genreId = intParam(call, "genre_id", 0);
        if (name.isEmpty()) {
            throw new ApiError(ApiRoutes.FAILED, "故事名不能为空");
        }
        if (genreId < 1 || genreId > GENRES.length) {
            throw new ApiError(ApiRoutes.FAILED, "请选择故事类型");
        }
        story.name = name;
        story.genreId = genreId;
        story.summary = text(call, "summary");
        story.modifyTime = System.currentTimeMillis();
    }

    private JsonObject createStory(Call call) {
        User user = user(call);
        for (Story story : stories.values()) {
            if (story.ownerId == user.id && !story.uniqId.isEmpty() && story.uniqId.equals(call.param("uniq_id"))) {
                return storyJson(story, user);
            }
        }
        Story story = addStory(user.id, "", "", 0, System.currentTimeMillis());
        try {
            applyStoryParams(call, story);
        } catch (ApiError e) {
            stories.remove(story.id);
            throw e;
        }
        story.uniqId = text(call, "uniq_id");
        return storyJson(story, user);
    }

    private JsonObject myStories(Call call) {
        User user = user(call);
        List<Story> list = new ArrayList<>();
        for (Story story : stories.values()) {
            if (story.ownerId == user.id) {
                list.add(story);
            }
        }
        int offset = Math.max(0, intParam(call, "offset", 0));
        int count = Math.max(1, intParam(call, "count", 20));
        JsonArray page = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + count; i++) {
            page.add(storyJson(list.get(i), user));
        }
        return ApiRoutes.object("storys", page);
    }

    private JsonObject createScene(Call call) {
        Story story = ownStory(call, call.group(0));
        for (Scene scene : story.scenes) {
            if (!scene.uniqId.isEmpty() && scene.uniqId.equals(call.param("uniq_id"))) {
                return sceneJson(story, scene);
            }
        }
        Scene scene = addScene(story, text(call, "title"), doubleParam(call, "order_value", story.scenes.size() + 1));
        scene.uniqId = text(call, "uniq_id");
        scene.summary = text(call, "summary");
        story.modifyTime = scene.createTime;
        return sceneJson(story, scene);
    }

    private JsonObject publishScene(Call call) {
        Story story = ownStory(call, call.group(0));
        Scene scene = ownScene(call);
        boolean empty = true;
        for (Dialog dialog : scene.dialogs) {
            empty &= dialog.deleted || dialog.draft.isEmpty();
        }
        if (empty) {
            throw new ApiError(ApiRoutes.FAILED, "这一幕还没有内容，不能发布");
        }
        publish(scene);
        story.modifyTime = scene.publishTime;
        return sceneJson(story, scene);
    }

    private JsonObject writeDialogJson(Story story, Scene scene, Dialog dialog) {
        return ApiRoutes.object("id", dialog.id, "uniq_id", dialog.uniqId, "story_id", story.id, "scene_id", scene.id,
                "role_id", dialog.roleId, "role_name", roleName(story, dialog.roleId), "style", dialog.style,
                "waiting", dialog.waiting, "draft_content", dialog.draft, "draft_word_count", words(dialog.draft),
                "publish_content", dialog.published == null ? "" : dialog.published,
                "publish_word_count", words(dialog.published), "published", dialog.draft.equals(dialog.published),
                "order_value", dialog.orderValue, "create_time_value", dialog.createTime);
    }

    /** Creates the line of a new uniq_id, or changes the one that has it. */
    private JsonObject refreshDialog(Call call) {
        Story story = ownStory(call, call.group(0));
        Scene scene = ownScene(call);
        Dialog dialog = null;
        for (Dialog item : scene.dialogs) {
            if (!item.deleted && !item.uniqId.isEmpty() && item.uniqId.equals(call.param("uniq_id"))) {
                dialog = item;
            }
        }
        if (dialog == null) {
            if (text(call, "draft_content").isEmpty()) {
                throw new ApiError(ApiRoutes.FAILED, "对话内容不能为空");
            }
            dialog = addDialog(scene, 0, 2, "");
            dialog.uniqId = text(call, "uniq_id");
        }
        if (call.param("role_id") != null) {
            long roleId = Long.parseLong(call.param("role_id"));
            dialog.roleId = roleId > 0 ? role(story, String.valueOf(roleId)).id : 0;
        }
        if (!text(call, "draft_content").isEmpty()) {
            dialog.draft = text(call, "draft_content");
        }
        dialog.style = intParam(call, "style", dialog.style);
        dialog.waiting = intParam(call, "waiting", dialog.waiting);
        dialog.orderValue = doubleParam(call, "order_value", dialog.orderValue);
        dialog.tick = ++tick;
        scene.dialogs.sort(Comparator.comparingDouble((Dialog item) -> item.orderValue));
        scene.modifyTime = System.currentTimeMillis();
        return writeDialogJson(story, scene, dialog);
    }

    /** order_values: "id,order|id,order"; answers the lines it moved. */
    private JsonArray changeOrder(Call call) {
        Story story = ownStory(call, call.group(0));
        Scene scene = ownScene(call);
        JsonArray moved = new JsonArray();
        for (String pair : text(call, "order_values").split("\\|")) {
            String[] parts = pair.split(",");
            if (parts.length == 2) {
                Dialog dialog = dialog(scene, Long.parseLong(parts[0].trim()));
                dialog.orderValue = Double.parseDouble(parts[1].trim());
                dialog.tick = ++tick;
                moved.add(writeDialogJson(story, scene, dialog));
            }
        }
        scene.dialogs.sort(Comparator.comparingDouble((Dialog item) -> item.orderValue));
        return moved;
    }

    private JsonObject syncWriteDialogs(Call call) {
        Story story = ownStory(call, call.group(0));
        Scene scene = ownScene(call);
        long since = Long.parseLong(call.group(2));
        JsonArray dialogs = new JsonArray();
        for (Dialog dialog : scene.dialogs) {
            if (!dialog.deleted && dialog.tick > since) {
                dialogs.add(writeDialogJson(story, scene, dialog));
            }
        }
        return ApiRoutes.object("dialogs", dialogs, "next_tick", tick, "has_more", false);
    }
}
