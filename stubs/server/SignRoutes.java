/*
 * Endpoints of the API server stand-in (see ApiServer) for signing a book contract (J12): the book's sign state
 * and its conditions, the outline and the application, and the online contract the editors then offer (its
 * steps). The stand-in's editors review an application as it arrives: one with an outline and an expected length
 * is accepted and a contract licence is issued for the book. Computed from ApiState and what these routes record.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import server.ApiServer.ApiError;
import server.ApiServer.Call;
import server.ApiState.Book;
import server.ApiState.User;

class SignRoutes {

    /** Licence status of a contract just offered (OnLineSignFragmentsActivity shows its start page). */
    static final int LICENCE_OFFERED = 1;
    static final int OUTLINE_MIN = 300;
    static final int OUTLINE_MAX = 2000;

    /** What the author sent for one book, and the licence it led to. */
    static final class Application {
        String outline = "";
        String expectWords;
        Licence licence;
    }

    /** A contract offered for a book (OnLineSign.LicenseInfo). */
    static final class Licence {
        int id;
        long bookId;
        long userId;
        int status = LICENCE_OFFERED;
        long createTime;
        long modifyTime;
    }

    private final ApiState state;
    /** Book id to its application. */
    private final Map<Long, Application> applications = new LinkedHashMap<>();
    private final Map<Integer, Licence> licences = new LinkedHashMap<>();
    private int nextLicenceId = 30001;

    SignRoutes(ApiRoutes routes, ApiState state) {
        this.state = state;
        routes.route("/book/sign/info/(\\d+).json", call -> signInfo(user(call), ownBook(call)));
        routes.route("/book/sign/upload/outline/(\\d+).json", this::uploadOutline);
        routes.route("/book/sign/apply/(\\d+).json", this::apply);
        routes.route("/sign/protocol/index.json", this::protocolStep);
    }

    private User user(Call call) {
        Long id = state.sessions.get(call.cookies.get("ty_se"));
        User user = id == null ? null : state.users.get(id);
        if (user == null) {
            throw new ApiError(ApiRoutes.NOT_SIGNED_IN, "请先登录");
        }
        return user;
    }

    private Book ownBook(Call call) {
        Book book = state.books.get(Long.parseLong(call.group(0)));
        if (book == null || book.authorId != user(call).id) {
            throw new ApiError(ApiRoutes.FAILED, "不是你的作品");
        }
        return book;
    }

    private Application application(Book book) {
        return applications.computeIfAbsent(book.id, id -> new Application());
    }

    /** The conditions a book must meet to apply; those it meets are marked. */
    private JsonArray conditions(Book book, boolean published) {
        JsonArray list = new JsonArray();
        list.add((book.isPublic ? "✔ " : "✘ ") + "作品已公开");
        list.add((published ? "✔ " : "✘ ") + "作品已发布章节");
        return list;
    }

    /** WriteBookRequest.getSignInfo: the Sign bean. */
    private JsonObject signInfo(User user, Book book) {
        Application application = applications.get(book.id);
        boolean published = !state.publishedChapters(book).isEmpty();
        boolean allowed = book.isPublic && published;
        JsonObject sign = ApiRoutes.object("id", book.id, "entity", "book", "official_tag", book.categoryName,
                "length_type", 0, "outline_url", null, "sign_condition", conditions(book, published));
        if (application != null && application.licence != null) {
            sign.addProperty("status", 2);
            sign.addProperty("allow_sign", 0);
            sign.addProperty("sign_msg", "签约申请已通过，请完成在线签约");
            sign.addProperty("target", "typ://sign/online/" + application.licence.id);
        } else {
            sign.addProperty("status", 0);
            sign.addProperty("allow_sign", allowed ? 1 : 0);
            sign.addProperty("sign_msg", allowed ? "你的作品满足签约条件" : "你的作品暂未满足签约条件");
        }
        return sign;
    }

    /** Multipart: the outline text in "outline". */
    private Object uploadOutline(Call call) {
        Book book = ownBook(call);
        byte[] outline = call.files.get("outline");
        if (outline == null) {
            throw new ApiError(ApiRoutes.FAILED, "缺少大纲");
        }
        application(book).outline = new String(outline, StandardCharsets.UTF_8).trim();
        return null;
    }

    private Object apply(Call call) {
        User user = user(call);
        Book book = ownBook(call);
        JsonObject sign = signInfo(user, book);
        if (sign.get("allow_sign").getAsInt() != 1) {
            throw new ApiError(ApiRoutes.FAILED, sign.get("sign_msg").getAsString());
        }
        Application application = application(book);
        int length = application.outline.codePointCount(0, application.outline.length());
        if (length < OUTLINE_MIN || length > OUTLINE_MAX) {
            throw new ApiError(ApiRoutes.FAILED, "大纲要求300-2000个字");
        }
        String expect = call.param("expect_words");
        if (expect == null || !expect.matches("[1-9]\\d*")) {
            throw new ApiError(ApiRoutes.FAILED, "完本字数必需大于0");
        }
        application.expectWords = expect;
        Licence licence = new Licence();
        licence.id = nextLicenceId++;
        licence.bookId = book.id;
        licence.userId = user.id;
        licence.createTime = System.currentTimeMillis();
        licence.modifyTime = licence.createTime;
        licences.put(licence.id, licence);
        application.licence = licence;
        ApiServer.log("sign application of book " + book.id + " accepted: licence " + licence.id);
        return null;
    }

    /** Api.getOnlineSignStepInfo: the licence with its book and author (OnLineSign), as "data". */
    private JsonObject protocolStep(Call call) {
        User user = user(call);
        String id = call.param("license_id");
        Licence licence = id == null || !id.matches("\\d+") ? null : licences.get(Integer.parseInt(id));
        if (licence == null || licence.userId != user.id) {
            throw new ApiError(ApiRoutes.FAILED, "协议不存在");
        }
        Book book = state.books.get(licence.bookId);
        JsonObject bookInfo = ApiRoutes.object("id", String.valueOf(book.id), "name", book.name, "cover_url", book.coverUrl,
                "signed", false, "finished", book.finished);
        JsonObject licenseInfo = ApiRoutes.object("id", licence.id, "status", licence.status, "book_id", (int) book.id,
                "license_num", "", "create_time", String.valueOf(licence.createTime / 1000),
                "modify_time", String.valueOf(licence.modifyTime / 1000), "processed", false, "signers", new JsonArray());
        return ApiRoutes.object("license_info", licenseInfo, "book_info", bookInfo, "user_info", state.authorTag(user.id),
                "qq_group", "");
    }
}
