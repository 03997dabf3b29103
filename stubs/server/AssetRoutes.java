/*
 * Endpoints of the API server stand-in (see ApiServer) for a user's assets: coins and recharge orders, VIP
 * products and orders, author income with the real-name check and the withdrawal agreement, and the
 * silver-coin tasks. Answers are computed from ApiState and what these routes record; what a write changes, a
 * later read returns. Payment is not rebuilt: an order is created and stays unpaid (the payment stand-ins never
 * pay), so balances move only through tasks and withdrawals.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer.ApiError;
import server.ApiServer.Call;
import server.ApiState.Book;
import server.ApiState.User;

class AssetRoutes {

    /** Pay channels the server offers (CoinPayDialog's order of preference: wechat, alipay, tenpay). */
    private static final String[] CHANNELS = {"wechat_app", "alipay_app", "tenpay_app"};
    /** Coin products: id, rmb cents, coins, selected by default. */
    private static final Object[][] COIN_PRODUCTS = {
        {"coins_600", 600, 600, 0}, {"coins_3000", 3000, 3150, 1}, {"coins_9800", 9800, 10500, 0}};
    /** VIP products: id, name, rmb cents, original cents, months, svip. */
    private static final Object[][] VIP_PRODUCTS = {
        {"vip_1", "1个月会员", 1200, 1500, 1, false}, {"vip_12", "12个月会员", 11800, 18000, 12, false},
        {"svip_1", "1个月超级会员", 2500, 3000, 1, true}, {"svip_12", "12个月超级会员", 23800, 36000, 12, true}};
    /** Writer VIP privileges: item id, title, subhead, background. */
    private static final String[][] PRIVILEGES = {
        {"1", "专属标识", "昵称旁的会员标识", "#FFF4E0"}, {"2", "免广告", "阅读时不出现广告", "#E8F4FF"}};
    /** Daily silver tasks: id, unique id, title, description, silver, redirect target (the reading task's: readTarget). */
    private static final Object[][] TASKS = {
        {1, "daily_sign", "每日签到", "每天签到领银币", 10, ""},
        {2, "daily_read", "阅读任意作品", "今天读过一本书即可领取", 20, ""},
        {3, "video_ad", "观看视频", "看完一段视频领银币", 30, "typ://video/ad/"}};
    /** Author income seeded per user (rewards and subscriptions of their books): user id, cents, summary, days ago. */
    private static final Object[][] INCOME = {
        {10001L, 12000, "《长安小楼》打赏收入", 20}, {10001L, 8850, "《晚风与你》订阅收入", 8}};
    static final int POLICY_VERSION = 2;
    /** Smallest balance that can be withdrawn, in cents. */
    static final int MIN_WITHDRAW = 10000;

    /** A recharge or VIP order; it stays unpaid, since no payment is carried out. */
    static final class Order {
        String id;
        String kind;
        String productId;
        String channel;
        long userId;
        long benefitUserId;
        long rmbCent;
        long createTime;
        boolean paid;
    }

    /** What one user holds beside the account. */
    static final class Assets {
        long coins;
        long silvers;
        final List<JsonObject> coinRecords = new ArrayList<>();
        final List<JsonObject> silverRecords = new ArrayList<>();
        final List<long[]> income = new ArrayList<>();
        long withdrawn;
        String realName;
        String identity;
        int agreedPolicy;
        /** Task id to the day (yyyyMMdd) its silver was last claimed. */
        final Map<Integer, String> claimed = new HashMap<>();
    }

    private final ApiState state;
    private final Map<Long, Assets> assets = new HashMap<>();
    final List<Order> orders = new ArrayList<>();

    AssetRoutes(ApiRoutes routes, ApiState state) {
        this.state = state;
        for (Object[] row : INCOME) {
            Assets owner = assets((Long) row[0]);
            owner.income.add(new long[] {(Integer) row[1], System.currentTimeMillis() - ApiState.DAY * (Integer) row[3]});
        }
        // coins and recharge
        routes.route("/asset/user/coins/(\\d+).json", call -> coins(self(call)));
        routes.route("/asset/chargeorder/create/(\\d+).json", call -> createOrder(call, "coins"));
        routes.route("/asset/user/coins/records/(\\d+).json", call -> page(call, assets(self(call).id).coinRecords));
        routes.route("/asset/user/summary/(\\d+).json", call -> summary(self(call)));
        // VIP
        routes.route("/vip/products.json", this::vipProducts);
        routes.route("/vip/order/create/(\\d+).json", call -> createOrder(call, "vip"));
        routes.route("/user/vip/info.json", this::vipInfo);
        routes.route("/vip/user/order/records/(\\d+).json", call -> vipRecords(call, self(call)));
        // income, real name, agreement
        routes.route("/withdraw_rt/balance.json", call -> balance(user(call)));
        routes.route("/withdraw_rt/confirm_info.json", call -> confirmInfo(user(call)));
        routes.route("/asset/user/trade/income/time/(\\d+).json", this::incomeTime);
        routes.route("/sign/online/realname/check.json", this::checkRealName);
        routes.route("/sign/unadult/twoitems/check.json", this::checkTwoElements);
        routes.route("/sign/adult/vcode/sender.json", this::sendVerifyCode);
        routes.route("/sign/adult/vcode/verify.json", this::verifyByCode);
        routes.route("/sign/online/cer/status.json", call -> ApiRoutes.object("status",
                assets(user(call).id).realName != null ? 5 : 0));
        routes.route("/asset/bankcard/policy/current.json", call -> ApiRoutes.object("title", "提现服务协议", "version",
                String.valueOf(POLICY_VERSION), "content", "提现前请阅读并同意本协议：收入按国家规定代扣个人所得税。",
                "agreed", assets(user(call).id).agreedPolicy == POLICY_VERSION));
        routes.route("/asset/bankcard/policy/agree/(\\d+).json", call -> {
            int version = Integer.parseInt(call.group(0));
            if (version != POLICY_VERSION) {
                throw new ApiError(ApiRoutes.FAILED, "协议已更新，请重新阅读");
            }
            assets(user(call).id).agreedPolicy = version;
            return null;
        });
        // silver-coin tasks
        routes.route("/task/(\\d+)/index.json", call -> taskIndex(self(call)));
        routes.route("/task/(silver|video)/(\\d+)/(\\d+).json", this::claimTask);
        routes.route("/asset/user/silvers/records/(\\d+).json", this::silverRecords);
    }

    Assets assets(long userId) {
        return assets.computeIfAbsent(userId, id -> new Assets());
    }

    private User user(Call call) {
        Long id = state.sessions.get(call.cookies.get("ty_se"));
        User user = id == null ? null : state.users.get(id);
        if (user == null) {
            throw new ApiError(ApiRoutes.NOT_SIGNED_IN, "请先登录");
        }
        return user;
    }

    /** The signed-in user, who must be the one the path's last number names. */
    private User self(Call call) {
        User user = user(call);
        if (!String.valueOf(user.id).equals(call.group(call.groups.length - 1))) {
            throw new ApiError(ApiRoutes.FAILED, "无权查看");
        }
        return user;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static int intParam(Call call, String name, int fallback) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A page of records in the app's pagination shape {offset, count, has_more, records}. */
    private static JsonObject page(Call call, List<JsonObject> records) {
        int offset = Math.max(0, intParam(call, "offset", 0));
        int count = Math.max(1, intParam(call, "count", 20));
        JsonArray array = new JsonArray();
        for (int i = records.size() - 1 - offset; i >= 0 && array.size() < count; i--) {
            array.add(records.get(i));
        }
        return ApiRoutes.object("offset", offset, "count", array.size(), "has_more", offset + array.size() < records.size(),
                "records", array);
    }

    // ---- coins ----

    private JsonObject coins(User user) {
        JsonArray products = new JsonArray();
        for (Object[] row : COIN_PRODUCTS) {
            int cents = (Integer) row[1];
            int coins = (Integer) row[2];
            products.add(ApiRoutes.object("id", row[0], "name", coins + "金币", "title", coins + "金币", "subtitle",
                    coins > cents ? "多送" + (coins - cents) + "金币" : "", "rmb_cent", cents, "coins", coins,
                    "cut_price", coins > cents, "selected", row[3], "url", ""));
        }
        JsonArray channels = new JsonArray();
        for (String channel : CHANNELS) {
            channels.add(channel);
        }
        return ApiRoutes.object("coins", assets(user.id).coins, "customer_srv", "充值问题请联系客服：service@bookapp.example",
                "charge_config", ApiRoutes.object("products", products, "channels", channels));
    }

    private JsonObject summary(User user) {
        Assets owned = assets(user.id);
        String day = today();
        return ApiRoutes.object("coins_balance", owned.coins, "rmb_balance", incomeBalance(owned), "silver_total",
                owned.silvers, "silver_dot_status", day.equals(owned.claimed.get(1)) ? 1 : 0);
    }

    /** A recharge ("coins") or VIP order; data holds the channel's pay payload under the channel's name. */
    private JsonObject createOrder(Call call, String kind) {
        User user = self(call);
        String channel = call.param("channel");
        String productId = call.param("product_id");
        boolean offered = false;
        for (String name : CHANNELS) {
            offered |= name.equals(channel);
        }
        if (!offered) {
            throw new ApiError(ApiRoutes.FAILED, "不支持的支付方式");
        }
        Object[] product = null;
        for (Object[] row : "coins".equals(kind) ? COIN_PRODUCTS : VIP_PRODUCTS) {
            if (row[0].equals(productId)) {
                product = row;
            }
        }
        if (product == null) {
            throw new ApiError(ApiRoutes.FAILED, "商品不存在");
        }
        Order order = new Order();
        order.id = kind.toUpperCase() + state.newId();
        order.kind = kind;
        order.productId = productId;
        order.channel = channel;
        order.userId = user.id;
        order.rmbCent = (Integer) product[kind.equals("coins") ? 1 : 2];
        order.createTime = System.currentTimeMillis();
        String benefit = call.param("benifit_user_id");
        order.benefitUserId = benefit == null || benefit.isEmpty() || "null".equals(benefit) ? user.id : Long.parseLong(benefit);
        if (!state.users.containsKey(order.benefitUserId)) {
            throw new ApiError(ApiRoutes.FAILED, "用户不存在");
        }
        orders.add(order);
        String nonce = state.newToken();
        String payload;
        if ("tenpay_app".equals(channel)) {
            payload = "appId=YOUR_QQ_APP_ID&bargainorId=YOUR_BARGAINOR_ID&tokenId=" + order.id + "&nonce=" + nonce
                    + "&sig=" + Integer.toHexString((order.id + nonce).hashCode());
        } else if ("wechat_app".equals(channel)) {
            // The field names follow WeChat Pay's app payment request (appid, partnerid, prepayid,
            // noncestr, timestamp, package=Sign=WXPay, sign), but the sign here is only the hex
            // String.hashCode of the order id and nonce. Real WeChat Pay signs all of these
            // parameters with the merchant key, using MD5 or HMAC-SHA256, so the WeChat SDK would
            // not accept this payload.
            payload = "appid=YOUR_WX_APP_ID&partnerid=YOUR_PARTNER_ID&prepayid=" + order.id + "&noncestr=" + nonce
                    + "&timestamp=" + order.createTime / 1000 + "&package=Sign=WXPay&sign="
                    + Integer.toHexString((order.id + nonce).hashCode());
        } else {
            payload = "app_id=YOUR_ALIPAY_APP_ID&out_trade_no=" + order.id + "&total_amount="
                    + String.format("%.2f", order.rmbCent / 100.0) + "&sign=" + Integer.toHexString((order.id + nonce).hashCode());
        }
        return ApiRoutes.object(channel, payload, "order_id", order.id);
    }

    // ---- VIP ----

    private JsonObject vipProduct(Object[] row) {
        int cents = (Integer) row[2];
        JsonArray channels = new JsonArray();
        for (String channel : CHANNELS) {
            channels.add(channel);
        }
        return ApiRoutes.object("id", row[0], "name", row[1], "title", row[1], "subtitle", "", "desc",
                String.format("约%.1f元/月", cents / 100.0 / (Integer) row[4]), "rmb_cent", cents, "rmb_yuan", cents / 100.0, "origin_price", row[3],
                "origin_rmb_yuan", (Integer) row[3] / 100, "cut_price", cents < (Integer) row[3], "vip_type",
                (Boolean) row[5] ? 2 : 1, "period_type", 1, "period_num", row[4], "is_auto_renewal", 0, "create_time_value", 0,
                "channel_info", channels, "selected", (Integer) row[4] == 12 ? 1 : 0, "status", 1, "limit_count", 0, "channel",
                0, "platform", 1);
    }

    /** type=svip: both lists (VipRequest.getVipProduct reads the whole answer); without it, the plain list. */
    private Object vipProducts(Call call) {
        JsonArray vip = new JsonArray();
        JsonArray svip = new JsonArray();
        for (Object[] row : VIP_PRODUCTS) {
            ((Boolean) row[5] ? svip : vip).add(vipProduct(row));
        }
        if (call.param("type") == null) {
            vip.addAll(svip);
            return vip;
        }
        return ApiRoutes.object("vip_products", vip, "svip_products", svip);
    }

    private JsonObject vipInfo(Call call) {
        JsonArray privileges = new JsonArray();
        for (String[] row : PRIVILEGES) {
            privileges.add(ApiRoutes.object("item_id", row[0], "title", row[1], "subhead", row[2], "background", row[3],
                    "image", state.picture(ApiState.PLACEHOLDER), "typ", ""));
        }
        JsonObject none = ApiRoutes.object("growth", 0, "grade", 0, "end_date_str", "", "annual", 0,
                "annual_end_date_str", "", "remain_days", 0);
        JsonArray grow = new JsonArray();
        for (int threshold : new int[] {0, 100, 500, 2000, 8000}) {
            grow.add(threshold);
        }
        return ApiRoutes.object("customer_srv", "会员问题请联系客服：service@bookapp.example", "vip_writer_info", none,
                "svip_info", none.deepCopy(), "vip_writer_grow", grow, "vip_writer_grow_items",
                ApiRoutes.object("increase", new JsonArray(), "decrease", new JsonArray()), "vip_writer_privileges",
                ApiRoutes.object("count", privileges.size(), "privileges", privileges), "writer_levels_url", "",
                "writer_privileges_url", "");
    }

    /** Paid VIP orders of the user (VipTradeDetail); unpaid orders are no trades. */
    private JsonObject vipRecords(Call call, User user) {
        List<JsonObject> records = new ArrayList<>();
        for (Order order : orders) {
            if (order.paid && order.kind.equals("vip") && order.userId == user.id) {
                records.add(ApiRoutes.object("id", orders.indexOf(order) + 1, "user_id", user.id, "benifit_user_id",
                        order.benefitUserId, "summary", order.productId, "rmb_cent", order.rmbCent, "create_time_value",
                        order.createTime / 1000));
            }
        }
        return page(call, records);
    }

    // ---- income ----

    static long incomeBalance(Assets owned) {
        long total = 0;
        for (long[] trade : owned.income) {
            total += trade[0];
        }
        return total - owned.withdrawn;
    }

    private JsonObject balance(User user) {
        Assets owned = assets(user.id);
        long balance = incomeBalance(owned);
        long history = balance + owned.withdrawn;
        boolean withdrawable = balance >= MIN_WITHDRAW;
        return ApiRoutes.object("balance", balance, "history_income", history, "has_realname", owned.realName != null,
                "is_withdrawable", withdrawable, "today_amount_withdrawable", withdrawable ? balance : 0,
                "agreed_policy_version", owned.agreedPolicy, "current_policy_version", POLICY_VERSION, "tips_text",
                "余额满" + MIN_WITHDRAW / 100 + "元可提现，收入按规定代扣个人所得税。", "check_message",
                withdrawable ? "今日可提现" : "余额满" + MIN_WITHDRAW / 100 + "元可提现", "carousel", new JsonArray());
    }

    /** UserIncomeInfo: the time (seconds) of the latest income, and a red dot when it is newer than the one the app saw. */
    private JsonObject incomeTime(Call call) {
        long last = 0;
        for (long[] trade : assets(self(call).id).income) {
            last = Math.max(last, trade[1] / 1000);
        }
        return ApiRoutes.object("last_trade_time", last, "show_red_dot", last > intParam(call, "last_trade_time", 0));
    }

    /** Labour income tax: 20% of what lies above 800 yuan. */
    static long tax(long cents) {
        return Math.max(0, cents - 80000) * 20 / 100;
    }

    private JsonObject confirmInfo(User user) {
        Assets owned = assets(user.id);
        long amount = incomeBalance(owned) >= MIN_WITHDRAW ? incomeBalance(owned) : 0;
        return ApiRoutes.object("balance", incomeBalance(owned), "today_amount_withdrawable", amount, "payment_amount",
                amount - tax(amount), "deduct_amount", tax(amount), "month_withdraw_amount", 0, "month_payment_amount", 0,
                "month_deduct_amount", 0, "tips_text", "提现将转入你的微信零钱。", "typ", "typ://forum/official/thread/4174074");
    }

    /** Whether the user's real name is on record: status 1 when it is and matches what was sent. */
    private JsonObject checkRealName(Call call) {
        User user = user(call);
        Assets owned = assets(user.id);
        boolean verified = owned.realName != null && owned.realName.equals(call.param("name"))
                && owned.identity.equalsIgnoreCase(String.valueOf(call.param("identity")));
        return ApiRoutes.object("verified", verified, "account_id", "RN" + user.id, "status", verified ? 1 : 0, "msg", "");
    }

    /** The check of a minor's name and identity number: the number must be well formed (18 characters, check digit). */
    private JsonObject checkTwoElements(Call call) {
        User user = user(call);
        checkElements(call);
        Assets owned = assets(user.id);
        owned.realName = call.param("name").trim();
        owned.identity = call.param("identity").toUpperCase();
        return ApiRoutes.object("verified", true, "status", 5, "errorMessage", "");
    }

    /** Code the app reads as "the name does not match the identity number" (VerifyRealNameActivity). */
    static final int NAME_MISMATCH = 4000121;

    private static void checkElements(Call call) {
        String name = call.param("name");
        if (name == null || name.trim().isEmpty() || !validIdentity(call.param("identity"))) {
            throw new ApiError(NAME_MISMATCH, "姓名与身份证必须一致");
        }
    }

    /** The mobile the adult check sends its code to: the one given, else the account's. */
    private static String verifyMobile(Call call, User user) {
        String mobile = call.param("mobile");
        return mobile == null || mobile.isEmpty() ? user.phone : mobile;
    }

    /** The adult check, step one: an SMS code to the mobile (logged, not sent). */
    private JsonObject sendVerifyCode(Call call) {
        User user = user(call);
        checkElements(call);
        String mobile = verifyMobile(call, user);
        String code = state.newSmsCode();
        state.smsCodes.put(mobile, code);
        ApiServer.log("SMS code for " + mobile + ": " + code + " (no SMS is sent)");
        return ApiRoutes.object("msg", "", "status", 1, "url", 0);
    }

    /** The adult check, step two: the code proves the mobile; name and identity go on record, the certificate follows. */
    private JsonObject verifyByCode(Call call) {
        User user = user(call);
        checkElements(call);
        String mobile = verifyMobile(call, user);
        String code = call.param("vcode");
        if (code == null || !code.equals(state.smsCodes.get(mobile))) {
            throw new ApiError(ApiRoutes.FAILED, "验证码错误");
        }
        state.smsCodes.remove(mobile);
        Assets owned = assets(user.id);
        owned.realName = call.param("name").trim();
        owned.identity = call.param("identity").toUpperCase();
        return ApiRoutes.object("verified", true, "status", 1, "errorMessage", "");
    }

    static boolean validIdentity(String identity) {
        if (identity == null || !identity.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (identity.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(identity.charAt(17));
    }

    // ---- silver-coin tasks ----

    /** 0 to do, 1 to claim, 2 done today. */
    private int taskStatus(User user, Object[] task) {
        int id = (Integer) task[0];
        String day = today();
        if (day.equals(assets(user.id).claimed.get(id))) {
            return 2;
        }
        if (id == 1) {
            return 1;
        }
        if (id == 2) {
            for (long time : user.history.values()) {
                if (new SimpleDateFormat("yyyyMMdd").format(new Date(time)).equals(day)) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /** Where 去完成 of the reading task leads: the book the user read last, else the most read one. */
    private String readTarget(User user) {
        Book target = null;
        for (long bookId : user.history.keySet()) { // oldest read first
            Book book = state.books.get(bookId);
            if (book != null && state.isListed(book)) {
                target = book;
            }
        }
        if (target == null) {
            for (Book book : state.books.values()) {
                if (state.isListed(book) && (target == null || book.readCount > target.readCount)) {
                    target = book;
                }
            }
        }
        return target == null ? "" : "typ://book/" + target.id;
    }

    private JsonObject taskIndex(User user) {
        JsonArray tasks = new JsonArray();
        for (Object[] task : TASKS) {
            tasks.add(ApiRoutes.object("id", task[0], "unique_id", task[1], "title", task[2], "description", task[3],
                    "silver", String.valueOf(task[4]), "redirect_target", "daily_read".equals(task[1]) ? readTarget(user) : task[5],
                    "task_status", taskStatus(user, task),
                    "click", false));
        }
        JsonArray rolling = new JsonArray();
        for (int i = assets(user.id).silverRecords.size() - 1; i >= 0 && rolling.size() < 5; i--) {
            rolling.add(user.nickname + assets(user.id).silverRecords.get(i).get("summary").getAsString());
        }
        return ApiRoutes.object("silver_count", assets(user.id).silvers, "task_list", ApiRoutes.object("daily_task", tasks),
                "rolling", rolling, "rank", rank(), "gifts", new JsonArray(), "task_carousel", new JsonArray());
    }

    /** The task page's 排行榜 (BookBaseRankElement): the five most read books readers can find. */
    private JsonArray rank() {
        List<Book> books = new ArrayList<>();
        for (Book book : state.books.values()) {
            if (state.isListed(book)) {
                books.add(book);
            }
        }
        books.sort((a, b) -> Long.compare(b.readCount, a.readCount));
        JsonArray rank = new JsonArray();
        for (Book book : books.subList(0, Math.min(5, books.size()))) {
            JsonArray tags = new JsonArray();
            book.tagWords.forEach(tags::add);
            rank.add(ApiRoutes.object("id", book.id, "name", book.name, "read_count", book.readCount, "author_tag",
                    state.authorTag(book.authorId), "cover_url", book.coverUrl, "tag_words", tags, "summary", book.summary,
                    "signed", state.signedBooks.contains(book.id), "red_packet_flag", false, "quantum", String.valueOf(book.readCount)));
        }
        return rank;
    }

    /** /task/silver/{task}/{uid}: a task ready to claim; /task/video/{task}/{uid}: the video task, once its video was watched. */
    private JsonElement claimTask(Call call) {
        User user = self(call);
        Object[] task = null;
        for (Object[] row : TASKS) {
            if (String.valueOf(row[0]).equals(call.group(1))) {
                task = row;
            }
        }
        if (task == null) {
            throw new ApiError(ApiRoutes.FAILED, "任务不存在");
        }
        boolean video = "video".equals(call.group(0));
        int status = taskStatus(user, task);
        if (status == 2) {
            throw new ApiError(ApiRoutes.FAILED, "今天已经领过了");
        }
        if (video != "video_ad".equals(task[1]) || (!video && status != 1)) {
            throw new ApiError(ApiRoutes.FAILED, "任务还没有完成");
        }
        Assets owned = assets(user.id);
        int silver = (Integer) task[4];
        owned.claimed.put((Integer) task[0], today());
        owned.silvers += silver;
        owned.silverRecords.add(ApiRoutes.object("amount", String.valueOf(silver), "flow_type", 1, "summary",
                "完成任务「" + task[2] + "」", "description", "获得" + silver + "银币", "trade_time_value", System.currentTimeMillis()));
        return null;
    }

    /** flow_type 1 income, 2 spending, anything else all. */
    private JsonObject silverRecords(Call call) {
        int flowType = intParam(call, "flow_type", 0);
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : assets(self(call).id).silverRecords) {
            if (flowType != 1 && flowType != 2 || record.get("flow_type").getAsInt() == flowType) {
                records.add(record);
            }
        }
        return page(call, records);
    }
}
