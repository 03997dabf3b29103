/*
 * Holds the request addresses a client uses to reach its content server, as string fields grouped
 * by feature: rankings, essay contests, recommendations, writing and chapter tools, comments,
 * forums, clubs, rewards, assets, withdrawals and guard relations. Apart from one address written
 * out in full and a few bare values, each field joins one of three host prefixes with a path, so
 * changing a prefix moves the addresses built on it. Paths containing %1$s, %2$s or %3$s are
 * templates for String.format, which fills them by argument position; the rest are complete as
 * written. The class declares no methods and holds no instance state.
 */
package com.lordalio.content;

/**
 * Only static fields are declared, so callers read them through the class name, and an instance
 * would carry no data of its own.
 */
public class TangYuanAPI {


    /**
     * Plain-HTTP prefix behind most paths. It, and each final field built from it, is a
     * compile-time constant, so javac copies the value into any class that reads it. After this
     * prefix changes, those classes must be recompiled or they keep the old address. Fields
     * declared without final are read from this class at run time, so recompiling this class alone
     * updates them.
     */
    public static final String BASE_URL = "http://i.novelsite.example";
    /**
     * Secure prefix used for login, account, phone-code, diagnostics, asset, withdrawal, bank-card
     * and VIP ordering paths, and for part of the reward and guard paths. The prefix is chosen
     * field by field, so related fields can differ: BOOK_REWARD_DETAILS is secure while
     * BOOK_REWARD_SUMMARY is plain.
     */
    public static final String BASE_URL_SSL = "https://i.novelsite.example";
    /**
     * Static-file prefix. In this class only SHARE_IMG, ACTIVITY_DOWNLOAD_URL and APP_DOWNLOAD_URL
     * are built on it, and they point at files rather than .json endpoints.
     */
    public static final String BASE_URL_STATIC = "http://static.novelsite.example";
    /**
     * Alias holding the same value as BASE_URL, so share links and ordinary requests resolve to
     * one host unless this line is pointed at another prefix.
     */
    public static final String SHARE_BASE_URL = BASE_URL;
    /**
     * This field and the next two are bare words with no prefix and no placeholder. They are
     * values to pass to other code, not addresses to request.
     */
    public static final String NOTICE_USER = "user";
    public static final String NOTICE_OFFICIAL = "official";
    public static final String NOTICE_ALL = "all";

    // 身份证正面/反面
    public static final int IDCARD_FORE = 0;
    /**
     * These are ints rather than strings. Formatting one through a %s placeholder prints its
     * decimal digits, so 1 becomes the path segment 1.
     */
    public static final int IDCARD_BACK = 1;

    /**
     * 榜单接口
     */
    public static final String URL_RANKTYPE = BASE_URL + "/rank/list.json";
    /**
     * Both ranking paths are fixed. Nothing in either string varies per request, so any range or
     * type choice has to be sent outside the address.
     */
    public static final String URL_RANK_CONTENT = BASE_URL + "/rank/range.json";

    /**
     * Essay-contest group. Fields without a placeholder are complete. For the others, the first
     * argument fills the segment right after /essaycontest/; for example,
     * String.format(ESSAYCONTEST_DETAIL, 7) yields BASE_URL + "/essaycontest/7/detail.json".
     */
    public static final String ESSAYCONTEST_LIST = BASE_URL + "/essaycontest/list.json";
    public static final String ESSAYCONTEST_NEWST = BASE_URL + "/essaycontest/newest.json";
    /**
     * Placeholders are filled by java.util.Formatter, which prints a null argument as the word
     * null and does no URL encoding. An argument containing a slash, space or question mark is
     * therefore spliced into the path exactly as given.
     */
    public static final String ESSAYCONTEST_DETAIL = BASE_URL + "/essaycontest/%1$s/detail.json";
    public static final String ESSAYCONTEST_RANK_RENQI = BASE_URL + "/essaycontest/%1$s/rank/renqi.json";
    public static final String ESSAYCONTEST_RANK_ASSOCIATION = BASE_URL + "/essaycontest/%1$s/rank/association.json";
    public static final String ESSAYCONTEST_PORTAL = BASE_URL + "/essaycontest/%1$s/portal.json";
    public static final String ESSAYCONTEST_VOTE_BOOK = BASE_URL + "/essaycontest/%1$s/vote/book.json";
    public static final String ESSAYCONTEST_RANK_UPDATEBOOK = BASE_URL + "/essaycontest/%1$s/rank/updatebook.json";
    /**
     * Here the single placeholder comes after /essaycontest/book/, not directly after
     * /essaycontest/ as in its neighbours, so the same argument lands in a different position.
     */
    public static final String ESSAYCONTEST_BOOK_COMPETITION_INFO = BASE_URL + "/essaycontest/book/%1$s/competition/info.json";
    /**
     * Two positional arguments: %1$s goes after /essaycontest/ and %2$s after /association/.
     * Passing them in the wrong order still formats without error but produces a different path.
     */
    public static final String ESSAYCONTEST_ASSOCIATION_RANK_RENQI = BASE_URL + "/essaycontest/%1$s/association/%2$s/rank/renqi.json";
    public static final String ESSAYCONTEST_EXIT = BASE_URL + "/essaycontest/%1$s/exit.json";

    /**
     * The indexes are explicit, so String.format(ESSAYCONTEST_BOOK_RANK_VOTING, 3, 9) gives
     * BASE_URL + "/essaycontest/3/book/9/rank/voting.json". A third argument would be ignored,
     * while passing only one throws MissingFormatArgumentException.
     */
    public static final String ESSAYCONTEST_BOOK_RANK_VOTING = BASE_URL + "/essaycontest/%1$s/book/%2$s/rank/voting.json";
    /**
     * Same argument layout as the field above; only the final file name differs.
     */
    public static final String ESSAYCONTEST_BOOK_RANK_VOTER = BASE_URL + "/essaycontest/%1$s/book/%2$s/rank/voters.json";



    /**
     * Contribution group. All four take the one segment after /essaycontest/ and differ only in
     * the tail after /contribute/.
     */
    public static final String ESSAYCONTEST_CONTRIBUTION_BOOKS_JOINABLE = BASE_URL + "/essaycontest/%1$s/contribute/books/joinable.json";
    public static final String ESSAYCONTEST_CONTRIBUTE_FORBIDREASON = BASE_URL + "/essaycontest/%1$s/contribute/forbidden/reason.json";
    public static final String ESSAYCONTEST_CONTRIBUTE_EXISTING = BASE_URL + "/essaycontest/%1$s/contribute/existing.json";
    public static final String ESSAYCONTEST_CONTRIBUTE_NEW = BASE_URL + "/essaycontest/%1$s/contribute/new.json";


	/**
     * 删章获取是否可删除的章节
     */
    public static final String URL_CHECk_DELETE_CHAPTER = BASE_URL + "/chapter/check/delete/%1$s.json";
    
    /**
     * The one argument is the file name before .json, not a directory segment.
     */
    public static final String BOOK_INDEX_USER_BROADCASE = BASE_URL + "/book/broadcast/%1$s.json";

    // 发现页可配置入口
    public static final String URL_DISCOVER_CONFIGABLE_EXTENTRANCES = BASE_URL + "/discovery/extentrance.json";

    /**
     * app
     */
    public static final String URL_ALL_FUNCTION = BASE_URL + "/app/recommend/navigation/all.json";
    //APP首页焦点图
    public static final String URL_ALL_HUODONG = BASE_URL + "/recommend/carousel/list.json";

    //基于标签的精彩故事列表
    public static final String URL_ALL_TAG = BASE_URL + "/recommend/tag.json";
    //每日故事列表
    public static final String URL_ALL_STORY =BASE_URL + "/recommend/dailystory/list.json";
    /**
     * Both are fixed paths. URL_RANK_GROUP extends URL_RANK_INDEX's path with /group, but they are
     * separate literals, so editing one does not change the other.
     */
    public final static String URL_RANK_INDEX = BASE_URL + "/rank/config.json";//排行榜
    public final static String URL_RANK_GROUP = BASE_URL + "/rank/config/group.json";//排行榜分组
    public static final String URL_WONDERFUL = BASE_URL + "/discovery/wonderful.json";
    /**
     * The argument fills the file name. This field is built on BASE_URL directly rather than on
     * SHARE_BASE_URL, so the two agree only while those prefixes hold the same value.
     */
    public static final String URL_SHARE_BOOK_INDEX_URL = BASE_URL + "/share/book/info/%1$s.json";

    // 推荐首页
    public static final String URL_PORTLET_INDEX = BASE_URL + "/recommend/index.json";
    /**
     * Same tail as URL_PORTLET_INDEX but placed under /app. The two are separate endpoints, and
     * neither string is derived from the other.
     */
    public static final String URL_PORTLET_INDEX_2 = BASE_URL + "/app/recommend/index.json";
    public static final String URL_PORTLET_AD = BASE_URL + "/app/recommend/ad.json";
    public static final String URL_PORTLET_BOOKS = BASE_URL + "/recommend/books/info.json";
    public static final String URL_PORTLET_UNLIKE_BOOK = BASE_URL + "/recommend/dislike/book.json";

    // 标签
    public static final String URL_MAIN_TAG = BASE_URL + "/recommend/tag/official.json";
    public static final String URL_MORE_TAG = BASE_URL + "/recommend/tag/more.json";
    public static final String URL_SUBSCRIBABLE_TAG = BASE_URL + "/recommend/subscribe/tag.json";
    /**
     * This path lives under /app/recommend/subscribe, while URL_SUBSCRIBABLE_TAG above uses
     * /recommend/subscribe. The names differ only by CAN, so check the path before swapping them.
     */
    public static final String URL_CAN_SUBSCRIBABLE_TAG = BASE_URL + "/app/recommend/subscribe/list.json";

    // 故事
    public static final String URL_STORY = BASE_URL + "/recommend/story/2.json";
    /**
     * The story fields are fixed paths. URL_STORY just above embeds a literal segment where other
     * fields would take a placeholder, so it names one resource regardless of caller input.
     */
    public static final String URL_STORY_RECOMMEND = BASE_URL + "/story/plus/recommend.json";
    public static final String URL_STORY_DAILYSTORY = BASE_URL + "/story/plus/dailystory.json";
    public static final String URL_STORY_NEWBOOKS = BASE_URL + "/story/plus/updating_book.json";
    public static final String URL_STORY_ACTIVITYS = BASE_URL + "/story/plus/activity.json";
    public static final String URL_STORY_TOPICS = BASE_URL + "/story/plus/topic.json";
    /**
     * Holds the same value as URL_ALL_TAG, so both fields name one endpoint. Changing one literal
     * does not change the other.
     */
    public static final String URL_STORY_TAGS = BASE_URL + "/recommend/tag.json";

    // 专题
    public static final String URL_TOPIC = BASE_URL + "/topic/list.json";
    /**
     * The argument fills the file name. URL_TOPIC_CONTENT_ITEM below differs only by the extra
     * /items segment before it.
     */
    public static final String URL_TOPIC_CONTENT = BASE_URL + "/topic/%1$s.json";
    public static final String URL_TOPIC_CONTENT_ITEM = BASE_URL + "/topic/items/%1$s.json";

    // 评论广场
    public static final String URL_COMMENT_SQURE = BASE_URL + "/comment/plaza.json";

    /**
     * Fixed path with the platform name written into it. No placeholder exists to request the list
     * for another platform.
     */
    public static final String COOPERATE_APP_RECOMMEND = BASE_URL + "/config/cooperation/recommendapp/android.json";

    /**
     * All four search paths are fixed, so the address carries no query text. Any search term has
     * to be supplied separately from these strings.
     */
    public static final String URL_SEARCHUSER = BASE_URL + "/search/user.json";
    public static final String URL_SEARCHBOOK = BASE_URL + "/search/book.json";
    public static final String URL_SEARCHTAG = BASE_URL + "/search/tag.json";
    public static final String URL_SEARCHHOT = BASE_URL + "/search/hot/words.json";
    /**
     * URL_TAGCONTENT takes one argument. URL_TAG_DETAIL extends the same prefix with a second one;
     * for example, String.format(URL_TAG_DETAIL, "a", "b") gives BASE_URL +
     * "/book/tag/rank/a/b.json".
     */
    public final static String URL_TAGCONTENT = BASE_URL + "/book/tag/rank/%1$s.json";
    public final static String URL_TAG_DETAIL = BASE_URL + "/book/tag/rank/%1$s/%2$s.json";

    /**
     * The one argument fills the file name. Formatting it with KEY_HOT_AUTHOR_RANK_WEEK, for
     * example, yields BASE_URL + "/rank/hotauthor/weekly.json".
     */
    public final static String URL_HOT_AUTHORS = BASE_URL + "/rank/hotauthor/%1$s.json";
    /**
     * These four keys are bare words, not addresses. Nothing in this class restricts a template
     * argument to them; any string formats equally well.
     */
    public final static String KEY_HOT_AUTHOR_RANK_DAY = "daily";
    public final static String KEY_HOT_AUTHOR_RANK_WEEK = "weekly";
    public final static String KEY_HOT_AUTHOR_RANK_MONTH = "monthly";
    public final static String KEY_HOT_AUTHOR_RANK_TOTAL = "total";
    //新的疑问列表
    public final static String URL_FAQ_LIST = BASE_URL + "/overall/feedback/questions.json";

    /**
     * user sign start
     */
    public final static String URL_ONLINE_SIGN_SEND_EMAIL = BASE_URL + "/sign/protocol/sendmail.json";
    /**
     * The sign-related paths here are fixed and carry no argument, unlike the book-level sign
     * templates further down, which take one.
     */
    public final static String URL_ONLINE_SIGN_COLLECT_USER_INFO = BASE_URL + "/sign/userinfo/collect.json";
    public final static String URL_ONLINE_SIGN_INFO = BASE_URL + "/sign/protocol/index.json";
    /**
     * user sign end
     */

    // 推送
    public static final String PUSH_OPEN = BASE_URL + "/push/open.json";
    /**
     * Both push paths are fixed and share the /push prefix.
     */
    public static final String PUSH_RECEIVE = BASE_URL + "/push/receive.json";

    /**
     * Plugin group. The book list and category list are fixed paths, while the cover upload and
     * category-setting templates below take one and two arguments respectively.
     */
    public final static String URL_USERBOOKS360 = BASE_URL + "/plugins/360/book/info/list.json";
    public final static String URL_WRITE_CATEGORY = BASE_URL + "/plugins/360/book/categories.json";//360书籍的类型列表
    public final static String URL_WRITE_TAG = BASE_URL + "/recommend/works/tag.json";
    public final static String URL_WRITE_FULI = BASE_URL + "/user/author/benefit.json";//用户的福利

    /*
     *360 上传封面
     */
    public final static String URL_UPDATE_360BOOKCOVER = BASE_URL + "/plugins/360/book/upload/cover/%1$s.json";

    /*
     * 360 我的作品界面接口
     * 编辑作品详情
     * */
    public final static String URL_UPDATE_BOOK_CATEGORY = BASE_URL + "/plugins/360/book/set/category/%1$s/%2$s.json";

    /*
     * 设置书籍封面
     * */
    public final static String URL_UPDATE_BOOKCOVER = BASE_URL + "/write/upload/book/cover/%1$s.json";

    //修改作品信息
    public final static String URL_UPDATE_BOOK = BASE_URL + "/write/update/book/%1$s.json";
    //创建作品
    public final static String URL_CREATE_BOOK = BASE_URL + "/write/create/book.json";
    //删除作品
    public final static String URL_DELETE_BOOK = BASE_URL + "/write/delete/book/%1$s.json";
    //获取用户的本地作品
    public final static String URL_USER_WRITE_BOOKS = BASE_URL + "/write/user/books.json";

    /**
     * 新书架 - 章节的各种操作
     */
    //创建章节的地址
    public final static String URL_CREATE_CHAPTER = BASE_URL + "/write/create/chapter/%1$s.json";
    //上传章节顺序的地址
    public final static String URL_CHANGE_CHAPTER_ORDER = BASE_URL + "/write/change/chapter/order/%1$s.json";
    //保存章节的地址
    public final static String URL_UPDATE_CHAPTER = BASE_URL + "/write/update/chapter/%1$s/%2$s.json";
    //发布章节的地址
    public final static String URL_PUBLISH_CHAPTER = BASE_URL + "/write/publish/chapter/%1$s/%2$s.json";
    //目录设置定时发布章节时间
    public final static String URL_SET_TIMING_PUBLISH_TIME = BASE_URL + "/write/chapter/change/cron/release/%1$s/%2$s.json";
    //删除章节的地址
    public final static String URL_DELETE_CHAPTER = BASE_URL + "/write/delete/chapter/%1$s/%2$s.json";
    //单章内容富文本上传的地址
    public final static String URL_UPLOAD_CHAPTER_CONTENT = BASE_URL + "/write/upload/chapter/content/%1$s/%2$s.json";
    /**
     * Takes the same two arguments, in the same order, as URL_UPLOAD_CHAPTER_CONTENT above; only
     * the content/file segment differs.
     */
    public final static String URL_UPLOAD_CHAPTER_CONTENT_ATTACH = BASE_URL + "/write/upload/chapter/file/%1$s/%2$s.json";
    /**
     * Fixed path with the platform name written into it; there is no placeholder for a different
     * platform.
     */
    public final static String URL_FAMOUS_WISDOM =  BASE_URL+"/write/wisdom/android.json";

    /**
     * 新书架 更多功能
     */
    public final static String URL_WRITE_GUIDE = BASE_URL + "/write/book/guide.json";

    //同步本地作品和章节的列表
    public final static String URL_SYNC_CHAPTER = BASE_URL + "/write/sync/book/%1$s/%2$s.json";
    //同步单个的章节
    public final static String URL_SYNC_SINGLE_CHAPTER = BASE_URL + "/write/chapter/info/%1$s/%2$s.json";

    /**
     * Two arguments in the same order as the other chapter templates in this group, with %1$s
     * before %2$s in the path.
     */
    public final static String URL_CHAPTER_COMPLETE_CONTENT = BASE_URL + "/write/upload/chapter/complete/%1$s/%2$s.json";
    /**
     * Separate from BOOK_UPDATE_OUTLINE further down, which uses a /write path; both take one
     * argument.
     */
    public final static String URL_UPLOAD_OUTLINE = BASE_URL + "/book/sign/upload/outline/%1$s.json";

    // 签约
    public final static String URL_APPLY_SIGN = BASE_URL + "/book/sign/apply/%1$s.json";
    /**
     * Apply and undo each take one argument under /book/sign. The undo path inserts /undo before
     * /apply.
     */
    public final static String URL_UNAPPLY_SIGN = BASE_URL + "/book/sign/undo/apply/%1$s.json";
    public final static String URL_SIGN_INFO = BASE_URL + "/book/sign/info/%1$s.json";
    public final static String URL_SET_LENGTHTYPE = BASE_URL + "/book/sign/set/length/type/%1$s.json";

    // 勤奋作者
    public static final String BOOK_DILIGENT_INFO = BASE_URL + "/book/diligent/info/%1$s.json";
    /**
     * Info and apply each take the same single argument as the file name.
     */
    public static final String BOOK_DILIGENT_APPLY = BASE_URL + "/book/diligent/apply/%1$s.json";


    // 用户阅读统计相关接口
    public static final String URL_REPORT_READ_STATISTICS = BASE_URL + "/book/read/data.json";
    //得到我的作品和收入信息
    public static final String URL_STATISTICS_WIRTE = BASE_URL + "/achievement/personal/write.json";
    //更新作品字数
    public static final String URL_STATISTICS_WORDCOUNT = BASE_URL + "/achievement/upload/write/wordcount.json";

    public static final String URL_BIBI_SHARE = BASE_URL + "/bibi/share.json";

    public static final String APP_BOTTOM_TAB_LIST = BASE_URL + "/app/bottom/tab/list.json";

    /**
     * Complete file address on the static prefix, with no placeholder.
     */
    public static final String SHARE_IMG = BASE_URL_STATIC + "/img/share.jpg";
    /**
     * Ends with a slash, so callers append a relative file path to it. Appending a path that
     * starts with a slash would produce a double slash.
     */
    public static final String ACTIVITY_DOWNLOAD_URL = BASE_URL_STATIC + "/activity/";
    /**
     * Complete download address of the package file on the static prefix.
     */
    public static final String APP_DOWNLOAD_URL = BASE_URL_STATIC + "/downloads/novelsite.apk";
    // APP登录后推荐栏目的标签
    public static final String APP_RECOMMEND_TAG = "http://m.novelsite.example/app/recommend/tag/index.json?gender=girl";
    /**
     * APP_RECOMMEND_TAG above is written out in full with its own host and a fixed gender query
     * value, so changes to BASE_URL do not reach it. The /app fields from here on are built on
     * BASE_URL and follow it.
     */
    public static final String APP_OPERATION_ACTIVITY_LIST = BASE_URL + "/app/operation/activity/list.json";
    public static final String APP_CONTRIBUTE_RULE = BASE_URL + "/app/contribute/rule.json";
    public static final String APP_CONTRIBUTE_MYBOOKS = BASE_URL + "/app/contribute/mybooks.json";
    public static final String APP_CONTRIBUTE_INDEX = BASE_URL + "/app/contribute/index.json";
    public static final String APP_CONTRIBUTE_EXISTING = BASE_URL + "/app/contribute/existing.json";
    public static final String APP_CONTRIBUTE_BOOKLIST = BASE_URL + "/app/contribute/booklist.json";

    /**
     * Two-argument district lookup. COMMON_DISTRICT_INFO further down shares the prefix but takes
     * one argument, so the number of arguments decides which template fits.
     */
    public static final String COMMON_DISTRICT = BASE_URL + "/data/common/district/%1$s/%2$s.json";

    // 投诉
    public static final String COMPLAINT_REASONS = BASE_URL + "/complaint/%1$s/reasons.json";
    /**
     * The reason list takes one argument. Submit takes two, with the same first segment; for
     * example, String.format(COMPLAINT_SUBMIT, "x", 5) gives BASE_URL + "/complaint/x/5.json".
     */
    public static final String COMPLAINT_SUBMIT = BASE_URL + "/complaint/%1$s/%2$s.json";

    // 聊天室管理
    public static final String CONTROLCENTER_LEANCLOUD_DELMESSAGE = BASE_URL + "/controlcenter/leancloud/delmessage.json";
    /**
     * The single and batch message-delete paths are fixed; only the speech-restriction path below
     * takes an argument.
     */
    public static final String CONTROLCENTER_LEANCLOUD_DELMESSAGES = BASE_URL + "/controlcenter/leancloud/delmessages.json";
    public static final String CONTROLCENTER_LEANCLOUD_FORBIDSPEECH = BASE_URL + "/controlcenter/leancloud/forbidspeech/%1$s.json";

    // 黑名单
    public static final String FRIEND_BLACK = BASE_URL + "/friend/black/%1$s.json";
    /**
     * Block and unblock take the same one argument and differ only by the un prefix.
     */
    public static final String FRIEND_UNBLACK = BASE_URL + "/friend/unblack/%1$s.json";


    // 读书
    public static String READ_SYNC_URL = BASE_URL + "/book/sync/%1$s/%2$s.json";
    /**
     * READ_SYNC_URL above and this field begin a run of fields declared without final. Any code
     * can reassign them at run time, and readers see the current value. They are not compile-time
     * constants, so callers do not keep copies of them.
     */
    public static String READ_BOOK_INFO = BASE_URL + "/book/info/%1$s.json";
    public static String READ_SYNC_CHAPTER_CATEGORY = BASE_URL + "/book/chapters/%1$s.json";//目录信息
    /**
     * The one argument fills the file name; the hyphenated book-index segment is part of the
     * literal path.
     */
    public static String READ_BOOK_INDEX_RECOMMENDS_URL = BASE_URL + "/recommend/books/in/book-index/%1$s.json";//根据书籍推荐
    public static String READ_BOOK_INDEX_BULLET_SCREEN = BASE_URL + "/book/bullet/screen/%1$s.json";//弹幕内容文件的url
    /**
     * Send and list are fixed paths; QUSTION_LIST_URL below takes one argument as its file name.
     */
    public static String CHAT_SEND_URL = BASE_URL + "/user/feedback/send.json";//用户提交留言
    public static String CHAT_LIST_URL = BASE_URL + "/user/feedback/list.json";//用户留言列表
    public static String QUSTION_LIST_URL = BASE_URL + "/user/feedback/question/%1$s.json";

    /**
     * Pumpkin group. The per-user path is fixed, the per-book and history paths take one argument,
     * and the send path takes two, the first after /send/pumpkin/ and the second as the file name.
     */
    public static String PUMPKIN_OF_USER = BASE_URL + "/user/pumpkin.json";
    public static String PUMPKIN_OF_BOOK = BASE_URL + "/book/pumpkin/%1$s.json";
    public static String PUMPKIN_SEND_TO_BOOK = BASE_URL + "/book/send/pumpkin/%1$s/%2$s.json";
    public static String PUMPKIN_HISTORY_LIST = BASE_URL + "/book/pumpkin/history/%1$s.json";
    /**
     * Unlike its non-final neighbours, this field is final and therefore a compile-time constant
     * that is copied into the classes that read it.
     */
    public static final String BOOK_PUMPKIN_CONTROBUTORS = BASE_URL + "/book/pumpkin/contributors/%1$s.json";
    // 用户信息
    public static String USER_INFO = BASE_URL + "/user/info/%1$s.json";
    /**
     * Follow and unfollow each take one argument as the file name; FOLLOW_USERS below is a fixed
     * path.
     */
    public static String FRIEND_FOLLOW = BASE_URL + "/friend/follow/%1$s.json";
    public static String FRIEND_UNFOLLOW = BASE_URL + "/friend/unfollow/%1$s.json";
    public static String FOLLOW_USERS = BASE_URL + "/friend/follow/users.json";// 获取我关注的用户列表
    public static String RECOMMEND_TO_FOLLOW_LIST = BASE_URL + "/recommend/user.json";
    /**
     * Fixed path under /user, separate from RECOMMEND_TO_FOLLOW_LIST's /recommend path.
     */
    public static String HIDE_RECOMMEND_TO_FOLLOW_LIST=BASE_URL+"/user/recommend.json";
    public static String FOLLOWED_FRIEND_LIST = BASE_URL + "/friend/follows/%1$s.json";
    public static String USER_FANS = BASE_URL + "/friend/funs/%1$s.json";
    public static String FRIEND_RECOMMEND = BASE_URL + "/friend/recommend.json";

    /**
     * The login, binding and account fields from here down to ACCOUNT_LOGOUT all use the secure
     * prefix, and none has a placeholder.
     */
    public static String LOGIN_QQ = BASE_URL_SSL + "/login/qq.json";
    public static String LOGIN_WEIBO = BASE_URL_SSL + "/login/weibo.json";
    public static String BIND_QQ = BASE_URL_SSL + "/user/bind/qq.json";
    public static String BIND_WEIBO = BASE_URL_SSL + "/user/bind/weibo.json";
    public static String UNBIND_WEIBO = BASE_URL_SSL + "/user/unbind/weibo.json";
    public static String UNBIND_QQ = BASE_URL_SSL + "/user/unbind/qq.json";
    public static String UNBIND_PHONE = BASE_URL_SSL + "/user/unbind/phone.json";
    public static String ACCOUNT_TOKEN = BASE_URL_SSL + "/user/token.json";
    public static String ACCOUNT_INFO = BASE_URL_SSL + "/user/info.json";
    public static String UPDATE_USER_PROFILE = BASE_URL_SSL + "/user/update/info.json";
    public static String UPDATE_USER_STATUS = BASE_URL_SSL + "/user/update/status.json";
    public static String UPLOAD_AVATAR = BASE_URL_SSL + "/user/upload/avatar.json";
    public static String ACCOUNT_LOGOUT = BASE_URL_SSL + "/logout.json";

    //------------------  用户的隐私设置
    public static final String USER_SETTINGS_PRIVACY = BASE_URL + "/user/settings/privacy.json";
    /**
     * The privacy fields are final and use the plain prefix, unlike the account fields above,
     * which are secure and non-final.
     */
    public static final String USER_SETTINGS_PRIVACY_CHANGE = BASE_URL + "/user/settings/privacy/change.json";
    public static final String USER_SETTINGS_BLACKLIST = BASE_URL + "/user/settings/blacklist.json";

    // 头像框列表获取
    public static String HOMEBG_LIST = BASE_URL + "/user/homebg/list.json";
    // 设置头像框
    public static String SET_HOMEBG = BASE_URL + "/user/homebg/set/%1$s.json";
    //  解锁头像框
    public static String UNLOCK_HOMEBG = BASE_URL + "/user/homebg/unlock/%1$s.json";

    /**
     * Fixed path with the platform name as its file name; the address carries no version argument.
     */
    public static String APP_VERSION = BASE_URL + "/version/android.json";

    // 用户中心图片列表
    public static String USERCENTER_CAROUSEL_LIST = BASE_URL + "/usercenter/carousel/list.json";


    /**
     * models 获取用户书籍列表
     */
    public static String BOOK_LIST = BASE_URL + "/user/books/%1$s.json";

    // 收藏夹接口(收藏,取消收藏,收藏的书籍信息)
    public static String BOOK_FAV = BASE_URL + "/user/favor/%1$s.json";
    /**
     * Favourite and unfavourite take one argument each. The batch form below is fixed, so the
     * items it acts on cannot travel in the address.
     */
    public static String BOOK_UNFAV = BASE_URL + "/user/unfavor/%1$s.json";

    public static String BOOK_UNFAV_BATCH = BASE_URL + "/user/unfavor/batch.json";
    public static String BOOK_FAV_SYNC = BASE_URL + "/user/favor/book/ids.json";
    /**
     * The query string is part of the template, so String.format(Book_FAV_LIST, 0, 20) gives
     * BASE_URL + "/user/favor/books.json?offset=0&count=20". Any further parameter must be joined
     * with &, not with a second ?.
     */
    public static String Book_FAV_LIST = BASE_URL + "/user/favor/books.json?offset=%1$s&count=%2$s";
    public static String BOOK_FAV_USERS = BASE_URL + "/book/favor/users/%1$s.json";


    /*书评获取列表*/
    public static String COMMENTLIST = BASE_URL + "/comment/list/%1$s.json";

    /*获取回复列表*/
    public static String REVERTLIST = BASE_URL + "/comment/revert/list/%1$s.json";

    /*删除评论*/
    public static String DEL_COMMENT = BASE_URL + "/comment/delete/%1$s.json";

    /*删除评论回复 [get]*/
    public static String DEL_REV_COMMENT = BASE_URL + "/comment/revert/delete/%1$s.json";

    /*获取书评列表*/
    public static String COMMENT_LIST = BASE_URL + "/book/comment/list/%1$s/%2$s.json";

    /*点赞*/
    public static String COMMENT_LIKE = BASE_URL + "/comment/like/comment/%1$s.json";

    /*取消点赞*/
    public static String COMMENT_DISLIKE = BASE_URL + "/comment/dislike/comment/%1$s.json";

    /*置顶*/
    public static String COMMENT_SET_TOP = BASE_URL + "/comment/set/top/%1$s.json";

    /*取消置顶*/
    public static String COMMENT_CANCEL_TOP = BASE_URL + "/comment/cancel/top/%1$s.json";

    /*设为精华评论*/
    public static String COMMENT_SET_ESSENTIAL = BASE_URL + "/comment/set/essential/%1$s.json";

    /*取消精华评论*/
    public static String COMMENT_CANCEL_ESSENTIAL = BASE_URL + "/comment/cancel/essential/%1$s.json";

    /* 获取我收到的回复列表[get]*/
    public static String LIST_WITH_COMMENT = BASE_URL + "/comment/revert/list_with_comment/%1$s.json";
    /**
     * Fixed path under /user, while the reply templates around it sit under /comment and take
     * arguments.
     */
    public static String BOOKREVERLIST = BASE_URL + "/user/revert/list.json";
    /*发表评论 */
    public static String CREATE_COMMENT = BASE_URL + "/comment/release/%1$s.json";

    /*发表回复 [要求评论id]*/
    public static String REVERT_COMMENT = BASE_URL + "/comment/revert/%1$s.json";


    /*回复回复 [要求评论Id和回复Id]*/
    public static String REVERT_REVERT = BASE_URL + "/comment/revert/%1$s/%2$s.json";

    /*发表单章评论*/
    public static String SINGLE_CHAPTER_COMMENT = BASE_URL + "/comment/release/%1$s/%2$s.json";

    /*获取对应单章的评论列表*/
    public static String SINGLE_CHAPTER_COMMENTLIST = BASE_URL + "/chapter/comment/list/%1$s/%2$s/%3$s.json";


    //获取手机验证码
    public static String PHONE_CODE = BASE_URL_SSL + "/phone/code.json";

    //手机号设置密码
    public static String PHONE_SET_PW = BASE_URL_SSL + "/login/phone/set/password.json";
    /**
     * Phone login, like the set-password path above, uses the secure prefix and takes no argument.
     */
    public static String PHONE_LOGIN = BASE_URL_SSL + "/login/phone.json";

    /**
     * Contact upload and the favourite update-time path are fixed and use the plain prefix.
     */
    public static String CONTACT_PERSON = BASE_URL + "/user/upload/contact/list.json";
    public static String FAVBOOK_UPDATE = BASE_URL + "/user/favor/books/releasetime.json";
    //获取留言列表
    public static String LEAVEMSGLIST = BASE_URL + "/user/msgboard/thread/list/%1$s/%2$s.json";
    //发留言
    public static String SENDLEAVEMSG = BASE_URL + "/user/msgboard/thread/release/%1$s.json";
    //回复留言
    public static String SENDLEAVEMSGREVERT = BASE_URL + "/user/msgboard/post/release/%1$s/%2$s.json";
    //直接回复
    public static String SENDLEAVEMSGREVERT_MSG = BASE_URL + "/user/msgboard/post/release/%1$s.json";
    //获取留言回复,包括所属留言
    public static String LEAVEMSREVERT_WITHLM = BASE_URL + "/user/msgboard/post/list_with_thread/%1$s/%2$s.json";
    //获取留言的回复
    public static String LEAVEMSREVERT = BASE_URL + "/user/msgboard/post/list/%1$s/%2$s.json";

    //get 删除留言 留言id
    public static String LEAVEMSGDEL = BASE_URL + "/user/msgboard/thread/delete/%1$s.json";
    //get 删除回复
    public static String LEAVEMSGREVERT_DEL = BASE_URL + "/user/msgboard/post/delete/%1$s.json";
    //阅读记录列表
    public static String READING_HISTORY_LIST = BASE_URL + "/user/book/read/history/list.json";
    //推送阅读记录
    public static String READING_HISTORY_PUSH = BASE_URL + "/user/book/read/history/put.json";
    //删除阅读记录
    public static String READING_HISTORY_DELETE = BASE_URL + "/user/book/read/history/remove.json";

    // VIP阅读记录
    public static final String BOOK_READ_HISTORY_VIP = BASE_URL + "/book/read/history/vip/list.json";
    /**
     * Both VIP reading-history paths are final and fixed. They sit under /book rather than /user,
     * unlike the general history paths above.
     */
    public static final String BOOK_READ_VIP_HISTORY_PUT = BASE_URL + "/book/read/vip/history/put.json";

    //获取章节信息
    public static String CHAPTER_INFO = BASE_URL + "/book/chapter/info/%1$s/%2$s.json";
    /**
     * The plural form takes one argument, while CHAPTER_INFO above takes two, so switching between
     * them also means changing the argument list.
     */
    public static String CHAPTERS_INFO = BASE_URL + "/book/chapters/info/%1$s.json";

    //书末推荐
    public static String BOOK_RECOMMEND = BASE_URL + "/recommend/books/in/book-end/%1$s.json";

    //出版频道首页
    public static String PRODUCT_LIST = BASE_URL + "/book/publication/index.json";
    //已出版书籍更多页
    public static String PRODUCTBOOK_LIST = BASE_URL + "/book/publication/list/published.json?offset=%1$s&count=%2$s";
    //潜力大神 分页书籍
    public static String PRODUCT_QIANLI = BASE_URL + "/book/publication/list/coming_published.json?offset=%1$s&count=%2$s";
    //IKAN更多 分页书籍
    public static String PRODUCT_IKAN = BASE_URL + "/book/publication/list/aikan.json?offset=%1$s&count=%2$s";
    //出版详情 获取书信息详情 ,ID
    public static String PRODUCT_BOOKINFO = BASE_URL + "/book/publication/info/%1$s.json";

    //大神接待会
    public static String SUPER_STAR_INTERVIEW_HISTORY = BASE_URL + "/hotauthor/reception_room_history.json";
    //精品推荐更多 分页书籍
    public static String ESSENCE_BOOK_LIST = BASE_URL + "/recommend/essence/book.json?offset=%1$s&count=%2$s";

    //热门作家
    public static String HOT_AUTHOR_INDEX = BASE_URL + "/hotauthor/index.json";

    /**
     * Fixed timeline path. FRIEND_FEED_USER_TIMELINE below is the one-argument form under the same
     * /friendstatus/timeline prefix.
     */
    public static String FRIEND_FEED_ME_TIMELINE = BASE_URL + "/friendstatus/timeline/mine.json";

    //个人主页全部动态 api
    public static String FRIEND_FEED_ALL_FOCUS = BASE_URL + "/friendstatus/timeline/home/mine.json";
    /**
     * The one argument fills the file name. Formatting it with "mine" produces exactly
     * FRIEND_FEED_ME_TIMELINE's value.
     */
    public static String FRIEND_FEED_USER_TIMELINE = BASE_URL + "/friendstatus/timeline/%1$s.json";

    //删除分享 动态的API
    public static String FRIEND_FEED_DEL = BASE_URL +"/friendstatus/delete/%1$s.json";

    //-------------------分享书籍动态的API
    public static String FRIEND_SHARE_BOOK_FFED = BASE_URL +"/friendstatus/share/book/%1$s.json";
    //-------------------分享书籍章节动态的API
    public static String FRIEND_SHARE_CHAPTER_FEED = BASE_URL +"/friendstatus/share/chapter/%1$s/%2$s.json";

    //------------------- 标签系统  start
    //获取所有的标签  含官方标签
    public static String BOOK_OFFICAL_AND_OTHER_TAGS = BASE_URL + "/app/book/tag/official/%1$s.json";

    //获取其他标签
    public static String BOOK_OTHER_TAGS = BASE_URL + "/app/book/tag/other.json";
    //------------------- 标签系统 end

    public static final String BOOK_DATA_BOX_INFO = BASE_URL + "/book/data/box/info.json";

    // 切换书籍章节顺序的api
    public static String BOOK_CHAPTERS_VIEW_CHANGED = BASE_URL + "/write/change/order/manual/%1$s.json";

    //获取大纲
    public static String BOOK_GET_OUTLINE_INFO = BASE_URL + "/book/outline/info/%1$s.json";

    //上传大纲
    public static String BOOK_UPDATE_OUTLINE = BASE_URL + "/write/upload/book/outline/%1$s.json";

    // 写作首页
    public static String BOOK_INDEX_NOTICE = BASE_URL + "/write/index.json";

    /**
     * 公告接口
     */
    public static final String COMMONFEED = BASE_URL + "/notice/list/%1$s.json";
    /**
     * The three feed paths are fixed; COMMONFEED above is the only template in this notice group.
     */
    public static final String SYSFEED = BASE_URL + "/notice/system/feed.json";
    public static final String FEED = BASE_URL + "/notice/book/feed.json";
    public static final String PUMPKINFEED = BASE_URL + "/notice/pumpkin/feed.json";

    /**
     * The argument sits between /customcolumn/ and /list, not in the file name.
     */
    public static final String URL_CUSTOM_HISTORY = BASE_URL + "/app/customcolumn/%1$s/list.json";

    public static String CAMPUS_INDEX = BASE_URL + "/campus/index.json";

    //社团相关接口
    public static String LITERATURE_CLUB_INFO = BASE_URL + "/association/info/%1$s.json";
    /**
     * Club group. List and search are fixed; the rest take one to three arguments. In the
     * three-argument templates, the order of %1$s, %2$s and %3$s in the path is the order in which
     * the arguments must be passed.
     */
    public static String LITERATURE_CLUB_LIST = BASE_URL + "/association/list.json";
    public static String LITERATURE_CLUB_SERACH = BASE_URL + "/association/search.json";
    public static String LITERATURE_CLUB_BOOKS_SEARCH = BASE_URL + "/association/book/search/%1$s.json";
    public static String LITERATURE_CLUB_BOOKS_EXHIBITED = BASE_URL + "/association/book/exhibited/%1$s.json";
    /**
     * Three arguments; for example, String.format(LITERATURE_CLUB_BOOKS_EXHIBIT_SETTING, 1, 2, 3)
     * gives BASE_URL + "/association/book/exhibit/1/2/3.json".
     */
    public static String LITERATURE_CLUB_BOOKS_EXHIBIT_SETTING = BASE_URL + "/association/book/exhibit/%1$s/%2$s/%3$s.json";
    public static String LITERATURE_CLUB_MEMBER_LIST = BASE_URL + "/association/member/list/%1$s.json";
    public static String LITERATURE_CLUB_APPLY_JOIN = BASE_URL + "/association/member/apply/join/%1$s.json";
    public static String LITERATURE_CLUB_APPLY_QUIT = BASE_URL + "/association/member/apply/quit/%1$s.json";
    public static String LITERATURE_CLUB_AUDITING_LIST = BASE_URL + "/association/member/applying/list/%1$s.json";
    /**
     * Join review and quit review share the same three-argument layout and differ only in the
     * join/quit segment.
     */
    public static String LITERATURE_CLUB_AUDIT_JOIN = BASE_URL + "/association/member/applying/join/%1$s/%2$s/%3$s.json";
    public static String LITERATURE_CLUB_AUDIT_QUIT = BASE_URL + "/association/member/applying/quit/%1$s/%2$s/%3$s.json";
    public static String LITERATURE_CLUB_MODIFY_LOGO = BASE_URL + "/association/logo/upload/%1$s.json";
    public static String LITERATURE_CLUB_MODIFY_INTRODUCE = BASE_URL + "/association/update/%1$s.json";
    /**
     * The creation path is fixed, while dismissal below takes one argument.
     */
    public static String LITERATURE_CLUB_CREATE = BASE_URL + "/association/school/apply/create.json";
    public static String LITERATURE_CLUB_DISMISS = BASE_URL + "/association/apply/dismiss/%1$s.json";

    /**
     * 公共数据接口
     */
    public static String COMMON_DISTRICT_SEARCH = BASE_URL + "/data/common/district.json";
    /**
     * Search is fixed and info takes one argument. COMMON_DISTRICT further up shares this prefix
     * but takes two.
     */
    public static String COMMON_DISTRICT_INFO = BASE_URL + "/data/common/district/%1$s.json";

    /**
     * School lookup mirrors the district pair: a fixed search path and a one-argument info path.
     */
    public static String COMMON_SCHOOL_SEARCH = BASE_URL + "/data/common/school.json";
    public static String COMMON_SCHOOL_INFO = BASE_URL + "/data/common/school/%1$s.json";


    //根据类型（district,school,subject）获取相应类型下的联盟列表
    public static String ASSOCIATION_TYPE_LIST = BASE_URL + "/association/list/type/%1$s.json";
    //搜索成员
    public static String ASSOCIATION_MEMBER_SEARCH = BASE_URL + "/association/member/search/%1$s.json";
    //取消已申请加入某一联盟
    public static String ASSOCIATION_MEMBER_APPLY_JOIN_CANCEL = BASE_URL + "/association/member/apply/join/cancel/%1$s.json";
    //	普通成员升级为社团管理员
    public static String ASSOCIATION_MEMBER_SET_MANAGER = BASE_URL + "/association/member/manager/add/%1$s/%2$s.json";
    //	取消社团管理员
    public static String ASSOCIATION_MEMBER_REMOVE_MANAGER = BASE_URL + "/association/member/manager/remove/%1$s/%2$s.json";
    //	用户申请踢出某一社团成员
    public static String ASSOCIATION_MANAGE_APPLY_KICKOUT_MEMBER = BASE_URL + "/association/manage/apply/kickout/%1$s/%2$s.json";
    //创建联盟的接口  (社团升级)
    public static String ASSOCIATION_NETWORK_APPLY_CREATE = BASE_URL + "/association/network/apply/create.json";


    //书单列表
    public static String BOOKLIST_LIST = BASE_URL + "/story/plus/booklist/%1$s.json";

    //书单信息
    public static String BOOKLIST_INFO = BASE_URL + "/booklist/%1$s.json";
    //书单中所有书籍
    public static String BOOKLIST_ITEM_LIST = BASE_URL + "/booklist/items/%1$s.json";

    /**
     * 论坛接口
     */
    // 论坛顶层接口
    public static String FORUM_INDEX = BASE_URL + "/forum/official/recommend.json";

    // 全部推荐贴列表
    public static String FORUM_RECOMMEND_THREADS = BASE_URL + "/forum/official/recommend/threads.json";

    // 板块下的帖子列表
    public static String FORUM_BOARD_THREAD_LIST = BASE_URL + "/forum/official/board/threads/%1$s/%2$s.json";
    // 带有板块信息的帖子列表
    public static String FROUM_THREADS_WHITH_BOARD = BASE_URL + "/forum/official/board/threads_with_board/%1$s/%2$s.json";
    // 板块信息
    public static String FORUM_BOARD_INFO = BASE_URL + "/forum/official/board/info/%1$s.json";
    // 板块更新
    public static String FORUM_BOARD_UPDATE = BASE_URL + "/forum/official/board/update/%1$s.json";

    // 帖子详情,包含帖子,贴子下的回复列表
    public static String FORUM_THREAD_DETAIL = BASE_URL + "/forum/official/thread/posts_with_thread/%1$s/%2$s/%3$s.json";
    // 帖子下的回复列表
    public static String FROUM_THREAD_POSTS_LIST = BASE_URL + "/forum/official/thread/posts/%1$s/%2$s/%3$s.json";

    // 推荐帖子
    public static String FORUM_THREAD_RECOMMEND = BASE_URL + "/forum/official/thread/recommend/%1$s.json";
    // 取消推荐
    public static String FORUM_THREAD_UNRECOMMEND = BASE_URL + "/forum/official/thread/unrecommend/%1$s.json";
    // 屏蔽帖子
    public static String FORUM_THREAD_SUPRESS = BASE_URL + "/forum/official/thread/suppress/%1$s.json";
    // 删除帖子
    public static String FORUM_THREAD_DELETE = BASE_URL + "/forum/official/thread/delete/%1$s.json";
    /**
     * The essential/unessential and stick/unstick pairs each take one argument and differ only by
     * the un prefix.
     */
    public static String FORUM_THREAD_ESSENTIAL = BASE_URL + "/forum/official/thread/essential/%1$s.json";
    public static String FORUM_THREAD_UNESSENTIAL = BASE_URL + "/forum/official/thread/unessential/%1$s.json";
    public static String FORUM_THREAD_STICK = BASE_URL + "/forum/official/thread/stick/%1$s.json";
    public static String FORUM_THREAD_UNSTICK = BASE_URL + "/forum/official/thread/unstick/%1$s.json";

    //帖子点赞
    public static String FORUM_THREAD_LIKE = BASE_URL + "/forum/official/thread/like/%1$s.json";
    //帖子取消点赞
    public static String FORUM_THREAD_UNLIKE = BASE_URL + "/forum/official/thread/unlike/%1$s.json";
    /**
     * Board selection, book selection and image upload are fixed paths under /thread/create.
     * Publishing a thread under that same prefix takes one argument.
     */
    public static String FORUM_OFFICIAL_BOARD_LIST = BASE_URL + "/forum/official/thread/create/select/boards.json";
    public static String FROUM_CREATE_THREAD_SELECT_BOOKS = BASE_URL + "/forum/official/thread/create/select/books.json";
    public static String FORUM_UPLOAD_THREAD_IMAGE = BASE_URL + "/forum/official/thread/create/upload/image.json";
    //发帖
    public static String FORUM_THREAD_PUBLISH = BASE_URL + "/forum/official/thread/create/%1$s.json";
    //回帖
    public static String FORUM_POST_PUBLISH = BASE_URL + "/forum/official/post/create/%1$s.json";
    //删除回帖
    public static String FROUM_POST_DELETE = BASE_URL + "/forum/official/post/delete/%1$s.json";

    //用户的帖子
    public static String FORUM_USER_THREADS = BASE_URL + "/forum/official/user/threads/%1$s/%2$s.json";

    // 论坛投诉接口获取投诉理由
    public static String FORUM_COMPLAINT_MESSAGE = BASE_URL + "/complaint/forum/official/thread/reasons.json";
    // 论坛贴投诉
    public static String FORUM_COMPLAINT_THREAD = BASE_URL + "/complaint/forum/official/thread/%1$s.json";
    // 分享举报
    public static String SHARE_BOOK_INFORM = BASE_URL + "/book/share/inform/%1$s.json";
    /**
     * Two-argument form of SHARE_BOOK_INFORM above, adding a second segment as the file name.
     */
    public static String SHARE_BOOK_CHAPTER_INFORM = BASE_URL + "/book/share/inform/%1$s/%2$s.json";

    /**
     * An HTML page rather than a .json endpoint. The argument becomes the board_id query value;
     * for example, formatting with 12 ends the address in index.html?board_id=12.
     */
    public static String FORUM_MANAGE_WEBVIEW = BASE_URL + "/huodong/forummanage/index.html?board_id=%1$s";

    public static String FORUM_OFFICIAL_THREAD_SINK = BASE_URL + "/forum/official/thread/sink/%1$s.json";
    /**
     * Two arguments, with /post_with_thread/ placed directly under /forum/official rather than
     * under /thread or /post.
     */
    public static String FORUM_OFFICIAL_POST_WITH_THREAD = BASE_URL + "/forum/official/post_with_thread/%1$s/%2$s.json";

    /**
     * API diagnose
     */
    public static String API_DIAGNOSE_UPLOAD_LOG = BASE_URL_SSL + "/debug/upload/file/log.json";
    /**
     * The diagnostic upload paths use the secure prefix, carry no placeholder and differ only in
     * the last segment.
     */
    public static String API_DIAGNOSE_UPLOAD_CACHE = BASE_URL_SSL + "/debug/upload/file/cache.json";
    public static String API_DIAGNOSE_UPLOAD_DATABASE = BASE_URL_SSL + "/debug/upload/file/db.json";


    /**
     * Final, fixed path under /comment, with no argument.
     */
    public final static String URL_GOODCOMMENTATOR = BASE_URL + "/comment/goodcommentator/updaterank.json";//获取好评信息

    /**
     * The reward fields mix prefixes. Details, incomes, holiday and book rewarding use the secure
     * prefix; the summon panel, summary, contributors, gift lists, contributor gifts and reward
     * panels use the plain one.
     */
    public static final String BOOK_REWARD_DETAILS = BASE_URL_SSL+"/book/rewards/list/%1$s.json";
    //获取打赏礼物弹框信息,力挺道具等内容
    public static final String BOOK_REWARD_GIFT_SUMMON_PROP = BASE_URL + "/reward/summon/panel/%1$s/%2$s.json";

    //获取作者的打赏总信息
    public static final String BOOK_REWARD_SUMMARY = BASE_URL+"/book/rewards/summary/%1$s.json";
    //获取作者打赏的主要贡献者
    public static final String BOOK_REWARD_CONTRIBUTORS = BASE_URL+"/book/rewards/contributors/%1$s.json";
    //获取作者的打赏道具清单信息
    public static final String BOOK_REWARD_GFITS = BASE_URL+"/book/rewards/gifts/%1$s.json";
    //带数量的道具列表
    public static final String BOOK_REWARD_GFIT_WITH_COUNT = BASE_URL+"/book/rewards/category/gifts_with_count/%1$s.json";
    /**
     * The path uses the singular /reward/ segment, unlike the /rewards/ segment in the
     * neighbouring book fields, so it must be kept as written.
     */
    public static final String BOOK_REWARD_INCOMES = BASE_URL_SSL+"/book/reward/incomes/%1$s.json";
    //获取书本用户的道具贡献记录
    public static final String BOOK_REWARD_CONTRIBUTOR_GIFTS = BASE_URL+"/book/rewards/contributor/gifts/%1$s/%2$s.json";
    /**
     * Takes two arguments after /holiday/, with %1$s before %2$s.
     */
    public static final String BOOK_REWARDS_HOLIDAY = BASE_URL_SSL+"/book/rewards/holiday/%1$s/%2$s.json";

    //打赏书籍
    public static final String REWARD_BOOK = BASE_URL_SSL+"/reward/book/%1$s/%2$s.json";
    /**
     * REWARD_PANEL is fixed. REWARD_PANEL2 below puts its argument where this path has the word
     * book, so formatting it with "book" yields this field's value.
     */
    public static final String REWARD_PANEL = BASE_URL+"/reward/panel/book.json";
    public static final String REWARD_PANEL2 = BASE_URL+"/reward/panel/%1$s.json";

    //成长值商城
    public static final String VIP_PRODUCTS = BASE_URL_SSL+"/vip/products.json"; //成长值商城列表
    /**
     * Order creation takes one argument, while the product list above is a fixed path.
     */
    public static final String VIP_CHARGEORDER_CREATE = BASE_URL_SSL+"/vip/order/create/%1$s.json";
    public static final String VIP_TRADEDETAIL = BASE_URL_SSL+"/vip/user/order/records/%1$s.json"; //成长值购买记录
    /**
     * Uses the plain prefix, while the other VIP fields beside it use the secure one.
     */
    public static final String USER_VIP_INFO = BASE_URL+"/user/vip/info.json"; //用户vip信息及特权
    public static final String VIP_GROW_DETAIL = BASE_URL_SSL+"/user/vip/writer/growth/trade/%1$s.json"; //成长值明细

    // 作家资产模块
    public static final String USER_ASSET_SUMMARY = BASE_URL_SSL+"/asset/user/summary/%1$s.json";
    /**
     * The asset group from USER_ASSET_SUMMARY down to BOOK_REWARD_SUMMON_GIFT uses the secure
     * prefix, except USER_CHAT and USER_LEVEL. Most of these fields take one argument as the file
     * name.
     */
    public static final String USER_INCOME = BASE_URL_SSL+"/asset/user/income/%1$s.json";
    public static final String USER_COINS = BASE_URL_SSL+"/asset/user/coins/%1$s.json";
    public static final String USER_COINS_RECORD = BASE_URL_SSL+"/asset/user/coins/records/%1$s.json";
    public static final String ASSET_USER_SILVERS_RECORDS = BASE_URL_SSL+"/asset/user/silvers/records/%1$s.json";
    public static final String USER_TRADE_DETAIL_AWARD = BASE_URL_SSL+"/asset/user/trade/detail/award/%1$s.json";
    public static final String USER_TRADE_DETAIL_GUARD = BASE_URL_SSL+"/asset/user/trade/detail/guard/book/%1$s.json";//守护收益详情
    /**
     * Two arguments; for example, String.format(USER_TRADE_RECORDS, 4, 2) gives BASE_URL_SSL +
     * "/asset/user/trade/records/4/2.json".
     */
    public static final String USER_TRADE_RECORDS = BASE_URL_SSL+"/asset/user/trade/records/%1$s/%2$s.json";//交易记录
    public static final String USER_CHAT = BASE_URL+"/user/chat/%1$s.json";
    public static final String USER_LEVEL = BASE_URL+"/user/levels/%1$s.json";
    public static final String USER_CHARGEORDER_CREATE = BASE_URL_SSL + "/asset/chargeorder/create/%1$s.json";
    /**
     * The only path in the asset group with no placeholder.
     */
    public static final String USER_CHARGE_RESULT = BASE_URL_SSL + "/asset/user/charge/result.json";
    public static final String USER_DECOMPOSE = BASE_URL_SSL+"/asset/user/decompose/%1$s.json";
    public static final String USER_TRADE_DETAIL_REWARD = BASE_URL_SSL+"/asset/user/trade/detail/reward/book/%1$s.json";// 打赏书本的
    /**
     * Unlike BOOK_REWARD_GIFT_SUMMON_PROP, which uses the plain prefix and a /summon/panel path,
     * this field is secure and takes two arguments directly after /summon/.
     */
    public static final String BOOK_REWARD_SUMMON_GIFT = BASE_URL_SSL+"/reward/summon/%1$s/%2$s.json";// 召唤道具

    // 任务
    public static final String SLIVER_TASK_INDEX = BASE_URL + "/task/%1$s/index.json";
    /**
     * The task index uses the plain prefix with one argument before /index. The silver, video and
     * gift variants use the secure prefix with two arguments and differ only in the segment after
     * /task/.
     */
    public static final String SLIVER_TASK_RECEIVE = BASE_URL_SSL + "/task/silver/%1$s/%2$s.json";
    public static final String SLIVER_VIDEO_TASK_RECEIVE = BASE_URL_SSL + "/task/video/%1$s/%2$s.json";
    public static final String SILVER_TASK_GIFT = BASE_URL_SSL + "/task/gift/%1$s/%2$s.json";

    //------------提现

    public static final String WITHDRAW_DETAIL_TIEMS = BASE_URL_SSL+"/asset/user/withdraw/detail/items/%1$s.json";
    /**
     * The _with_ext variant takes the same single argument as the items path above.
     */
    public static final String WITHDRAW_DETAIL_ITEMS_WITH_EXT = BASE_URL_SSL+"/asset/user/withdraw/detail/items_with_ext/%1$s.json";
    public static final String WITHDRAW_SUBMIT = BASE_URL_SSL+"/asset/withdraw/submit/%1$s.json";// 提交提现申请
    //得到提现政策
    public static final String WITHDRAW_POLICY = BASE_URL+"/asset/withdraw/policy.json";
    public static final String WITHDRAW_APPLY_NAME_RECTIFY = BASE_URL_SSL+"/asset/withdraw/apply/name/rectify/%1$s.json";
    //申请认证
    public static final String WITHDRAW_APPLY = BASE_URL_SSL+"/asset/withdraw/apply/all/%1$s.json";
    /**
     * The bank-card fields use the secure prefix, except the policy agree and current-policy
     * paths, which use the plain one.
     */
    public static final String BANKCARD_PREVIEW = BASE_URL_SSL+"/asset/bankcard/preview/%1$s.json";

    //同意银行卡协议
    public static final String BANKCARD_POLICY_AGREE = BASE_URL+"/asset/bankcard/policy/agree/%1$s.json";
    //银行卡查看协议
    public static final String BANKCARD_POLICY_CURRENT = BASE_URL+"/asset/bankcard/policy/current.json";
    //银行卡身份证认证接口
    public static final String BANKCARD_OWNER_IDCARD_UPLOAD = BASE_URL_SSL+"/asset/bankcard/owner/idcard/upload/%1$s/%2$s.json";


    /**
     * Takes one argument; the ID-card upload above is the only bank-card template with two.
     */
    public static final String BANKCARD_CONFIRM = BASE_URL_SSL+"/asset/bankcard/confirm/%1$s.json";
    //银行卡绑定
    public static final String BANKCARD_INFO = BASE_URL_SSL+"/asset/bankcard/info/%1$s.json";
    //银行卡查看
    public static final String BANKCARD_VIEW = BASE_URL_SSL+"/asset/bankcard/view/%1$s.json";
    //银行卡修改
    public static final String BANKCARD_INFO_UPDATE = BASE_URL_SSL+"/asset/bankcard/info/update/%1$s.json";

    public static final String BANKCARD_OWNER = BASE_URL_SSL+"/asset/bankcard/owner/%1$s.json";
    //银行卡手机号绑定验证
    public static final String BANKCARD_OWNER_PHONE_VERIFY = BASE_URL_SSL+"/asset/bankcard/owner/phone/verify/%1$s.json";
    /**
     * Verify and bind take the same single argument and differ only in the last directory before
     * it.
     */
    public static final String BANKCARD_OWNER_PHONE_BIND = BASE_URL_SSL+"/asset/bankcard/owner/phone/bind/%1$s.json";
    //持卡人信息修改
    public static final String BANKCARD_OWNER_UPDATE = BASE_URL_SSL+"/asset/bankcard/owner/update/%1$s.json";

    //------------守护体系关联接口
    public static final String GUARD_QUIT = BASE_URL_SSL+"/guard/book/quit/%1$s.json";
    /**
     * Sits among the guard fields but builds an /asset trade-detail path with one argument.
     */
    public static final String TRADE_DETAIL_WITHDRAW = BASE_URL_SSL+"/asset/user/trade/detail/withdraw/%1$s.json";
    public static final String BOOK_GUARD_PACKAGE_LIST = BASE_URL_SSL+"/book/guard/package/list/%1$s.json";

    //根据书籍判断是否守护的API
    public static final String GUARD_BOOK_TODAY = BASE_URL+"/guard/book/today/%1$s/user.json";
    //创建守护关系
    public static final String GUARD_CREATE_BOOK = BASE_URL_SSL+"/guard/create/book/%1$s/%2$s.json";

    /**
     * Plain prefix with one argument, while GUARD_CREATE_BOOK above uses the secure prefix with
     * two.
     */
    public static final String GUARD_PREPARE_BOOK = BASE_URL+"/guard/prepare/book/%1$s.json";

    /**
     * Fixed secure path, and the only guard field without a placeholder.
     */
    public static final String GUARD_CHECK_NOTICE = BASE_URL_SSL+"/guard/book/notification.json";





}
