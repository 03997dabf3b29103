/*
 * Endpoints of the API server stand-in (see ApiServer) for signing a book contract: the book's sign state
 * and its conditions, the outline and the application, and the online contract the editors then offer, step by
 * step: the signer's details with the bank for the royalties (banks and districts for the pickers), the ID-card
 * photos, a minor's guardian with the guardian's photos, the editors' review, the contract page the author signs
 * on (the e-signature service's page, with its form), the platform's seal, and the signed contract sent by mail.
 * The stand-in's editors review an application and the signer's details as they arrive: an application with an
 * outline and an expected length is accepted and a contract licence is issued for the book; complete details
 * (photos kept, a minor's guardian on record) are accepted and the contract is drawn up. Computed from ApiState
 * and what these routes record.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer.ApiError;
import server.ApiServer.Call;
import server.ApiServer.Raw;
import server.ApiState.Book;
import server.ApiState.User;

class SignRoutes {

    /** Licence statuses the app reads (OnLineSignFragmentsActivity.showCurrentStep). Offered: the details to fill in. */
    static final int LICENCE_OFFERED = 2;
    static final int LICENCE_IN_REVIEW = 3;
    static final int LICENCE_TO_SIGN = 5;
    static final int LICENCE_AUTHOR_SIGNED = 6;
    static final int LICENCE_SIGNED = 10;
    static final int OUTLINE_MIN = 300;
    static final int OUTLINE_MAX = 2000;
    /** Host of the e-signature service's pages (the app opens them in its web view). */
    static final String CONTRACT_HOST = "https://esign.api.example";
    /** The QQ group of the signed authors (OnlineSuccessFragment shows it). */
    static final String AUTHORS_QQ_GROUP = "100000010";
    /** Banks the royalties can be paid to (BankPickerDialog): id, name, recommended. */
    private static final Object[][] BANKS = {
        {1, "中国工商银行", true}, {2, "中国建设银行", true}, {3, "中国农业银行", false}, {4, "中国银行", false},
        {5, "招商银行", false}, {6, "交通银行", false}};
    /** Districts (DistrictPickerDialog): id, parent id, name; the root is 0. */
    private static final Object[][] DISTRICTS = {
        {330000, 0, "浙江省"}, {330100, 330000, "杭州市"}, {330106, 330100, "西湖区"}, {330102, 330100, "上城区"},
        {330200, 330000, "宁波市"}, {330203, 330200, "海曙区"}, {330205, 330200, "江北区"},
        {440000, 0, "广东省"}, {440100, 440000, "广州市"}, {440106, 440100, "天河区"}, {440104, 440100, "越秀区"},
        {440300, 440000, "深圳市"}, {440305, 440300, "南山区"}, {440304, 440300, "福田区"},
        {510000, 0, "四川省"}, {510100, 510000, "成都市"}, {510107, 510100, "武侯区"}, {510104, 510100, "锦江区"},
        {510700, 510000, "绵阳市"}, {510703, 510700, "涪城区"}, {510704, 510700, "游仙区"}};
    private static final String DISTRICT_VERSION = "1";
    /** The signer's details the editors need (OnlineSignInputFragment.submitSign), with the message for a gap. */
    private static final String[][] SIGNER_FIELDS = {
        {"real_name", "请输入真实姓名"}, {"address", "请输入联系地址"}, {"mobile", "请输入手机号码"}, {"qq", "请输入QQ号码"},
        {"open_account_bank", "请选择开户银行"}, {"addressee", "请输入开户人姓名"}, {"account_code", "请输入银行卡号"},
        {"account_address_subsidiary", "请输入分行名"}, {"account_address_area", "请选择分行地址"}};
    /** The guardian's photos (GuardianActivity), with the message for a missing one. */
    private static final String[][] GUARDIAN_PHOTOS = {
        {"guarder.fore", "请上传监护人身份证照片"}, {"guarder.back", "请上传监护人身份证照片"},
        {"residence.guarder", "请上传监护人户口本页面"}, {"residence.guardee", "请上传户口本被监护人页面"},
        {"residence.agreement", "请上传监护人同意函"}};

    /** What the author sent for one book, and the licence it led to. */
    static final class Application {
        String outline = "";
        String expectWords;
        Licence licence;
    }

    /** A contract offered for a book (OnLineSign.LicenseInfo), with what the author sent for it. */
    static final class Licence {
        int id;
        long bookId;
        long userId;
        int status = LICENCE_OFFERED;
        long createTime;
        long modifyTime;
        String licenseNum = "";
        /** The signer's details as the app sent them, and a minor's guardian. */
        final Map<String, String> signer = new LinkedHashMap<>();
        final Map<String, String> guardian = new LinkedHashMap<>();
        /** Photo slot (author.fore, guarder.back, residence.guardee, ...) to the url of the photo kept. */
        final Map<String, String> photos = new LinkedHashMap<>();
        /** The key of the contract's page on the e-signature service, once the contract is drawn up. */
        String contractKey;
        boolean authorSigned;
        boolean platformSigned;
        final List<String> mailedTo = new ArrayList<>();
    }

    private final ApiState state;
    /** Book id to its application. */
    private final Map<Long, Application> applications = new LinkedHashMap<>();
    private final Map<Integer, Licence> licences = new LinkedHashMap<>();
    /** The uploaded photos' bytes by number (their url's name). */
    private final Map<Integer, byte[]> photoFiles = new HashMap<>();
    private int nextLicenceId = 30001;

    SignRoutes(ApiRoutes routes, ApiState state) {
        this.state = state;
        routes.route("/book/sign/info/(\\d+).json", call -> signInfo(user(call), ownBook(call)));
        routes.route("/book/sign/upload/outline/(\\d+).json", this::uploadOutline);
        routes.route("/book/sign/apply/(\\d+).json", this::apply);
        routes.route("/sign/protocol/index.json", this::protocolStep);
        routes.route("/asset/bankcard/info/(\\d+).json", this::bankcardInfo);
        routes.route("/data/common/district/(\\d+)/(\\d+).json", call -> ApiRoutes.object("version", DISTRICT_VERSION,
                "district", district(Integer.parseInt(call.group(0)), Integer.parseInt(call.group(1)))));
        routes.route("/sign/author/idcard/upload/(fore|back)/(\\d+).json", call -> upload(call, "author."));
        routes.route("/sign/author/guarder/idcard/upload/(fore|back)/(\\d+).json", call -> upload(call, "guarder."));
        routes.route("/sign/author/guarder/residence/upload/(guarder|guardee|master|agreement)/(\\d+).json",
                call -> upload(call, "residence."));
        routes.route("/sign/photo/(\\d+).jpg", this::photo);
        routes.route("/sign/guarderinfo/collect.json", this::collectGuardian);
        routes.route("/sign/userinfo/collect.json", this::collectSigner);
        routes.route("/sign/online/contract/send.json", call -> ApiRoutes.object("contract_url", contractUrl(contract(call))));
        routes.route("/sign/online/contract/preview.json", call -> ApiRoutes.object("preview_url", contractUrl(contract(call))));
        routes.route("/sign/online/contract/page/(\\w+).html", call -> contractPage(byKey(call), ""));
        routes.route("/sign/online/contract/sign/(\\w+).html", this::signContract);
        routes.route("/sign/(book|author)/qqgroup/(\\d+).json", call -> {
            user(call);
            return ApiRoutes.object("qq_num", AUTHORS_QQ_GROUP, "android_key", "");
        });
        routes.route("/sign/contract/sendmail/(\\d+).json", this::sendMail);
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
        if (application != null && application.licence != null && application.licence.status == LICENCE_SIGNED) {
            sign.addProperty("status", 3);
            sign.addProperty("allow_sign", 0);
            sign.addProperty("sign_msg", "作品已签约");
        } else if (application != null && application.licence != null) {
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

    /** The signed-in user's licence of the id, or an error the app shows. */
    private Licence ownLicence(User user, String id) {
        Licence licence = id == null || !id.matches("\\d+") ? null : licences.get(Integer.parseInt(id));
        if (licence == null || licence.userId != user.id) {
            throw new ApiError(ApiRoutes.FAILED, "协议不存在");
        }
        return licence;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** Api.getOnlineSignStepInfo: the licence with its book, author and signer (OnLineSign), as "data". */
    private JsonObject protocolStep(Call call) {
        User user = user(call);
        Licence licence = ownLicence(user, call.param("license_id"));
        Book book = state.books.get(licence.bookId);
        JsonObject bookInfo = ApiRoutes.object("id", String.valueOf(book.id), "name", book.name, "cover_url", book.coverUrl,
                "signed", state.signedBooks.contains(book.id), "finished", book.finished);
        JsonArray signers = new JsonArray();
        signers.add(ApiRoutes.object("signer", "author", "signed", licence.authorSigned, "needed", true));
        signers.add(ApiRoutes.object("signer", "platform", "signed", licence.platformSigned, "needed", true));
        JsonObject licenseInfo = ApiRoutes.object("id", licence.id, "status", licence.status, "book_id", (int) book.id,
                "license_num", licence.licenseNum, "create_time", time(licence.createTime),
                "modify_time", time(licence.modifyTime), "processed", licence.status != LICENCE_OFFERED, "signers", signers);
        return ApiRoutes.object("license_info", licenseInfo, "license_user_info", signerInfo(licence), "book_info", bookInfo,
                "user_info", state.authorTag(user.id), "qq_group", AUTHORS_QQ_GROUP);
    }

    /** OnLineSign.LicenseUserInfo: the details and photos on record; its id is the licence's (the uploads send it back). */
    private JsonObject signerInfo(Licence licence) {
        JsonObject info = ApiRoutes.object("id", licence.id, "identity_type", "大陆居民身份证",
                "idcard_fore_img_url", licence.photos.get("author.fore"), "idcard_back_img_url", licence.photos.get("author.back"),
                "modify_time", time(licence.modifyTime));
        for (String[] field : SIGNER_FIELDS) {
            info.addProperty(field[0], licence.signer.get(field[0]));
        }
        for (String field : new String[] {"identity_code", "birthday", "open_region_province", "open_region_city"}) {
            info.addProperty(field, licence.signer.get(field));
        }
        info.addProperty("gender", "1".equals(licence.signer.get("gender")));
        if (!licence.guardian.isEmpty()) {
            JsonObject guardian = ApiRoutes.object("name", licence.guardian.get("name"), "id_number",
                    licence.guardian.get("id_number"), "phone", licence.guardian.get("phone"), "relationship",
                    licence.guardian.get("relationship"), "idcard_fore_img_url", licence.photos.get("guarder.fore"),
                    "idcard_back_img_url", licence.photos.get("guarder.back"), "residence_guarder_page_url",
                    licence.photos.get("residence.guarder"), "residence_guardee_page_url", licence.photos.get("residence.guardee"),
                    "residence_master_page_url", licence.photos.get("residence.master"), "agreement_page_url",
                    licence.photos.get("residence.agreement"));
            info.add("guarder_info", guardian);
        }
        return info;
    }

    /** WithdrawJsonParser.getUserBankcardInfo: the banks to choose from and the districts' root; the user keeps no card here. */
    private JsonObject bankcardInfo(Call call) {
        if (user(call).id != Long.parseLong(call.group(0))) {
            throw new ApiError(ApiRoutes.FAILED, "无权查看");
        }
        JsonArray banks = new JsonArray();
        for (Object[] bank : BANKS) {
            banks.add(ApiRoutes.object("id", bank[0], "name", bank[1], "logo_url", "", "recommended", bank[2]));
        }
        JsonObject card = ApiRoutes.object("owner_name", "", "number", "", "branch_name", "",
                "branch_district_names", new JsonArray(), "branch_district_ids", new JsonArray());
        return ApiRoutes.object("bankcard", card, "banks", banks, "root_district_id", 0, "root_district_version", DISTRICT_VERSION);
    }

    /** WithdrawJsonParser.getDistrictBasic: the district and its sub-districts, depth levels down. */
    private static JsonObject district(int id, int depth) {
        String name = "中国";
        int pid = 0;
        for (Object[] row : DISTRICTS) {
            if ((Integer) row[0] == id) {
                pid = (Integer) row[1];
                name = (String) row[2];
            }
        }
        int level = id == 0 ? 0 : id % 10000 == 0 ? 1 : id % 100 == 0 ? 2 : 3;
        JsonObject json = ApiRoutes.object("id", id, "pid", pid, "name", name, "abbreviate", "", "level", level);
        if (depth > 0) {
            JsonArray subs = new JsonArray();
            for (Object[] row : DISTRICTS) {
                if ((Integer) row[1] == id) {
                    subs.add(district((Integer) row[0], depth - 1));
                }
            }
            json.add("sub_district_infos", subs);
        }
        return json;
    }

    /** Multipart: one photo ("image") of a slot for the licence ("license_id"); kept, and its url returned. */
    private JsonObject upload(Call call, String kind) {
        User user = user(call);
        if (user.id != Long.parseLong(call.group(1))) {
            throw new ApiError(ApiRoutes.FAILED, "无权上传");
        }
        Licence licence = editable(ownLicence(user, call.param("license_id")));
        byte[] image = call.files.get("image");
        if (image == null || image.length == 0) {
            throw new ApiError(ApiRoutes.FAILED, "请选择图片");
        }
        int number = photoFiles.size() + 1;
        photoFiles.put(number, image);
        String url = state.picture("/sign/photo/" + number + ".jpg");
        licence.photos.put(kind + call.group(0), url);
        ApiServer.log("licence " + licence.id + ": photo " + kind + call.group(0) + " kept (" + image.length + " bytes)");
        return ApiRoutes.object("url", url);
    }

    private Object photo(Call call) {
        byte[] image = photoFiles.get(Integer.parseInt(call.group(0)));
        if (image == null) {
            return ApiRoutes.NOT_FOUND;
        }
        return new Raw("image/jpeg", image);
    }

    /** Details and photos are taken while the licence waits for them. */
    private static Licence editable(Licence licence) {
        if (licence.status != LICENCE_OFFERED) {
            throw new ApiError(ApiRoutes.FAILED, "签约信息已提交，不能再修改");
        }
        return licence;
    }

    private static LocalDate birthday(String identity) {
        try {
            return LocalDate.parse(identity.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            throw new ApiError(ApiRoutes.FAILED, "请输入正确的证件号码");
        }
    }

    private static boolean minor(String identity) {
        return Period.between(birthday(identity), LocalDate.now()).getYears() < 18;
    }

    private static String required(Call call, String name, String message) {
        String value = call.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(ApiRoutes.FAILED, message);
        }
        return value.trim();
    }

    /** GuardianActivity: a minor's guardian, an adult, with the guardian's photos already uploaded. */
    private Object collectGuardian(Call call) {
        Licence licence = editable(ownLicence(user(call), call.param("license_id")));
        String name = required(call, "name", "请输入监护人真实姓名");
        String idNumber = required(call, "id_number", "请输入监护人身份证号").toUpperCase();
        if (!AssetRoutes.validIdentity(idNumber)) {
            throw new ApiError(ApiRoutes.FAILED, "请输入正确的身份证号码");
        }
        if (minor(idNumber)) {
            throw new ApiError(ApiRoutes.FAILED, "监护人须年满18周岁");
        }
        String phone = required(call, "phone", "请输入监护人手机号码");
        String relationship = required(call, "relationship", "请选择与被监护人的关系");
        for (String[] photo : GUARDIAN_PHOTOS) {
            if (!licence.photos.containsKey(photo[0])) {
                throw new ApiError(ApiRoutes.FAILED, photo[1]);
            }
        }
        licence.guardian.put("name", name);
        licence.guardian.put("id_number", idNumber);
        licence.guardian.put("phone", phone);
        licence.guardian.put("relationship", relationship);
        licence.modifyTime = System.currentTimeMillis();
        ApiServer.log("licence " + licence.id + ": guardian " + name + " (" + relationship + ") on record");
        return null;
    }

    /**
     * OnlineSignInputFragment: the signer's details; with both ID-card photos (and a minor's guardian) on record they go
     * to the editors, who accept them and draw up the contract.
     */
    private Object collectSigner(Call call) {
        Licence licence = editable(ownLicence(user(call), call.param("license_id")));
        for (String[] field : SIGNER_FIELDS) {
            required(call, field[0], field[1]);
        }
        String identity = required(call, "identity_code", "请输入证件号码").toUpperCase();
        if (!AssetRoutes.validIdentity(identity)) {
            throw new ApiError(ApiRoutes.FAILED, "请输入正确的证件号码");
        }
        if (!licence.photos.containsKey("author.fore") || !licence.photos.containsKey("author.back")) {
            throw new ApiError(ApiRoutes.FAILED, "请上传身份证照片");
        }
        if (minor(identity) && licence.guardian.isEmpty()) {
            throw new ApiError(ApiRoutes.FAILED, "请完善监护人信息");
        }
        boolean bank = false;
        for (Object[] row : BANKS) {
            bank |= row[1].equals(call.param("open_account_bank"));
        }
        if (!bank) {
            throw new ApiError(ApiRoutes.FAILED, "请选择开户银行");
        }
        licence.signer.clear();
        call.params.forEach((name, value) -> {
            if (!name.equals("user_id") && !name.equals("license_id") && !name.equals("version")) {
                licence.signer.put(name, value.trim());
            }
        });
        licence.signer.put("identity_code", identity);
        licence.status = LICENCE_IN_REVIEW;
        licence.modifyTime = System.currentTimeMillis();
        ApiServer.log("licence " + licence.id + ": signer " + licence.signer.get("real_name") + " in review");
        // the editors review the details as they arrive
        licence.status = LICENCE_TO_SIGN;
        licence.licenseNum = "TY" + new SimpleDateFormat("yyyy").format(new Date()) + licence.id;
        licence.contractKey = state.newToken();
        ApiServer.log("licence " + licence.id + ": details accepted, contract " + licence.licenseNum + " drawn up");
        return null;
    }

    /** The licence of "license_id" whose contract is drawn up ("contract_id" is its number, as the app sends it). */
    private Licence contract(Call call) {
        Licence licence = ownLicence(user(call), call.param("license_id"));
        if (licence.contractKey == null) {
            throw new ApiError(ApiRoutes.FAILED, "合同尚未生成");
        }
        return licence;
    }

    private static String contractUrl(Licence licence) {
        return CONTRACT_HOST + "/sign/online/contract/page/" + licence.contractKey + ".html";
    }

    private Licence byKey(Call call) {
        for (Licence licence : licences.values()) {
            if (call.group(0).equals(licence.contractKey)) {
                return licence;
            }
        }
        throw new ApiError(ApiRoutes.FAILED, "合同不存在");
    }

    /** The contract's page on the e-signature service: its terms, and while unsigned the form the author signs with. */
    private Raw contractPage(Licence licence, String notice) {
        Book book = state.books.get(licence.bookId);
        Map<String, String> signer = licence.signer;
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>作品签约合同</title></head><body>")
                .append("<h3>作品签约合同 ").append(licence.licenseNum).append("</h3>")
                .append("<p>甲方：平台　乙方：").append(ApiState.escape(signer.get("real_name"))).append("</p>")
                .append("<p>乙方将作品《").append(ApiState.escape(book.name)).append("》的信息网络传播权授予甲方，")
                .append("甲方按月向乙方结算稿酬，支付至").append(ApiState.escape(signer.get("open_account_bank")))
                .append(ApiState.escape(signer.get("account_address_subsidiary"))).append("。</p>");
        if (!licence.guardian.isEmpty()) {
            page.append("<p>乙方监护人：").append(ApiState.escape(licence.guardian.get("name"))).append("</p>");
        }
        if (licence.authorSigned) {
            page.append("<p>乙方已签署；甲方已盖章。</p>");
        } else {
            page.append("<p>").append(notice).append("</p><form method=\"post\" action=\"/sign/online/contract/sign/")
                    .append(licence.contractKey).append(".html\"><label><input type=\"checkbox\" name=\"agree\" value=\"1\">")
                    .append("我已阅读并同意以上条款</label><button type=\"submit\">签署</button></form>");
        }
        return new Raw("text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The page's form: the author signs, the platform seals at once; the page then hands back to the app. */
    private Raw signContract(Call call) {
        Licence licence = byKey(call);
        if (licence.status != LICENCE_TO_SIGN) {
            return contractPage(licence, "");
        }
        if (!"1".equals(call.param("agree"))) {
            return contractPage(licence, "请先阅读并勾选同意条款");
        }
        licence.authorSigned = true;
        licence.status = LICENCE_AUTHOR_SIGNED;
        ApiServer.log("licence " + licence.id + ": signed by the author");
        licence.platformSigned = true;
        licence.status = LICENCE_SIGNED;
        licence.modifyTime = System.currentTimeMillis();
        state.signedBooks.add(licence.bookId);
        ApiServer.log("licence " + licence.id + ": sealed by the platform, book " + licence.bookId + " signed");
        String page = "<html><head><meta charset=\"utf-8\"></head><body><p>签署完成</p>"
                + "<script>AndroidNativeClient.returnApp();</script></body></html>";
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** OnlineSuccessFragment: the signed contract to a mailbox ("mail_address"). */
    private Object sendMail(Call call) {
        Licence licence = ownLicence(user(call), call.group(0));
        if (licence.status != LICENCE_SIGNED) {
            throw new ApiError(ApiRoutes.FAILED, "合同签署完成后才能发送");
        }
        String mail = call.param("mail_address");
        if (mail == null || !mail.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            throw new ApiError(ApiRoutes.FAILED, "请输入正确的邮箱地址");
        }
        licence.mailedTo.add(mail.trim());
        ApiServer.log("licence " + licence.id + ": contract " + licence.licenseNum + " mailed to " + mail.trim());
        return null;
    }
}
