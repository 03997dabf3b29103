/*
 * Holds only constants for ad placement and has no methods, and the int arrays at the end are its
 * only mutable data. CHANNEL_ strings name an ad network and TYPE_ strings name an ad format. Each
 * placement is a block made of a LOCATION_ key, usually a Chinese text field, and one ID string
 * for each channel that serves it. The closing group gives a two-element int array for each
 * placement. The String and int fields are compile-time constants, so the compiler copies their
 * values into every class that reads them, and changing one means recompiling those readers.
 */
package com.ixneren.gluepudding.ad;

/**
 * 广告相关配置
 */
public class ADConfig {

    /**
     * 渠道（网盟）
     */
    public final static String CHANNEL_NONE = "CHANNEL_NONE";

    /**
     * Channel values are plain strings, so text from outside this class, such as parsed settings,
     * must be compared with equals. An == test holds only when both sides are interned constants.
     */
    public final static String CHANNEL_ADMOB = "CHANNEL_ADMOB";

    /**
     * Each channel value up to CHANNEL_YTAD spells the same text as its field name, so a channel
     * received as text maps back to its constant by that exact text.
     */
    public final static String CHANNEL_UNIPLAY = "CHANNEL_UNIPLAY";

    public final static String CHANNEL_BAIDU = "CHANNEL_BAIDU";

    public final static String CHANNEL_TOUTIAO = "CHANNEL_TOUTIAO";

    public final static String CHANNEL_GUANGDIANTONG = "CHANNEL_GUANGDIANTONG";

    public final static String CHANNEL_360 = "CHANNEL_360";

    public final static String CHANNEL_AFP = "CHANNEL_AFP";

    public final static String CHANNEL_YTAD = "CHANNEL_YTAD";

    /**
     * The value is CHANNEL_VOICES, not the field name, so stored or received channel text must use
     * that form to match this constant.
     */
    public final static String CHANNEL_VOICESAD = "CHANNEL_VOICES";

    public final static String CHANNEL_OPPO = "CHANNEL_OPPO";

    public final static String CHANNEL_VIVO = "CHANNEL_VIVO";
    /**
     * CHANNEL_VENGLE and CHANNEL_ZHITOU have no ID field in this class. Every other channel except
     * CHANNEL_NONE has at least one app or placement ID named for it.
     */
    public final static String CHANNEL_VENGLE = "CHANNEL_VENGLE";
    public final static String CHANNEL_ZHITOU = "CHANNEL_ZHITOU";

    /**
     * 穿山甲key
     */
    public final static String AppID_TOUTIAO = "YOUR_TOUTIAO_APP_ID";
    /**
     * 广点通 Key
     */
    public final static String AppID_GUANGDIANTONG = "YOUR_GUANGDIANTONG_APP_ID";
    /**
     * 360 Key
     */
    public final static String AppID_TORCH_360 = "YOUR_TORCH_360_APP_ID";

    /** 广告Key（网盟Key）*/
    public final static String AppID_ADMOB = "YOUR_ADMOB_APP_ID";

    /**
     * OPPO
     */
    public final static String AppID_OPPO = "YOUR_OPPO_APP_ID";
    /**
     * App-level IDs sit apart from the per-placement IDs below. Only TOUTIAO, GUANGDIANTONG, 360
     * (as AppID_TORCH_360), ADMOB, OPPO, VIVO and YTAD have one.
     */
    public final static String AppID_VIVO = "YOUR_VIVO_APP_ID";

    /**
     * YTAD
     */
    public final static String AppID_YTAD = "YOUR_YTAD_APP_ID";

    //ytad
    public final static String YTAD_requestFullAdid = "YOUR_YTAD_REQUEST_FULL_AD_ID"; //全屏广告位
    /**
     * Besides its app ID, YTAD keeps a full-screen request ID, a request ID, an ad ID and the
     * developer ID below. No other channel has such a set here.
     */
    public final static String YTAD_requestAdid = "YOUR_YTAD_REQUEST_AD_ID";
    public final static String YTAD_adid = "YOUR_YTAD_AD_ID";

    public static final String YTAD_developerid = "YOUR_YTAD_DEVELOPER_ID";

    /**
     * AD_SIZE_SMALL and AD_SIZE_BIG are two distinct int codes, 0 and 1. They are separate from
     * the int[] size arrays at the end of the class.
     */
    public static final int AD_SIZE_SMALL = 0;
    public static final int AD_SIZE_BIG = 1;

    /**
     * 请求广告数量
     */
    public static final int REQUEST_COUNT = 1;
    /**
     * 开屏
     */
    public static final String TYPE_SPLASH = "TYPE_SPLASH";
    /**
     * 横幅
     */
    public static final String TYPE_BANNER = "TYPE_BANNER";
    /**
     * 插屏
     */
    public static final String TYPE_INTERSTITIAL = "TYPE_INTERSTITIAL";
    /**
     * 视频
     */
    public static final String TYPE_VIDEO = "TYPE_VIDEO";

    /**
     * 自动轮播
     */
    public static final String TYPE_AUTOSCROLL = "TYPE_AUTOSCROLL";

    /**
     * 原生广告
     */
    public static final String TYPE_NATIVE = "TYPE_NATIVE";

    /**
     * 原生广告（第二种）
     */
    public static final String TYPE_NATIVE_2 = "TYPE_TYPE_NATIVE2";

    /**
     * 动态模板
     */
    public static final String TYPE_EXPRESS = "TYPE_EXPRESS";

    /**
     * 活动广告
     */
    public final static String LOCATION_ACTIVITY = "location_activity";
    /**
     * Each placement block pairs a lowercase key, such as location_activity, with a separate _INFO
     * text, here meaning activity ads for sign-in and lottery. Renaming the field or changing one
     * value leaves the other untouched.
     */
    public final static String LOCATION_ACTIVITY_INFO = "活动广告（签到、抽奖）";

    /**
     * Activity IDs exist only for GUANGDIANTONG, OPPO, VIVO and 360. This block has no size array
     * at the end of the class.
     */
    public final static String ID_ACTIVITY_GUANGDIANTONG = "YOUR_ID_ACTIVITY_GUANGDIANTONG";
    public final static String ID_ACTIVITY_OPPO = "YOUR_ID_ACTIVITY_OPPO";
    public final static String ID_ACTIVITY_VIVO = "YOUR_ID_ACTIVITY_VIVO";
    /**
     * 360 广告ID
     */
    public final static String ID_ACTIVITY_360 = "YOUR_ID_ACTIVITY_360";

    /**
     * Holds a fully qualified class name as a plain String, from a package outside this one. The
     * compiler does not check that the class exists, and renaming that class will not update this
     * value.
     */
    public static final String JUMP_ACTIVITY = "com.lordalio.module.discover.campaign.GeneralWebViewActivity";


    /**
     * 开屏广告
     */
    public final static String LOCATION_SPLASH = "location_splash";
    /**
     * The splash text means open-screen. This block covers ten channels, from BAIDU through
     * UNIPLAY, and its size is SIZE_SPLASH.
     */
    public final static String LOCATION_SPLASH_INFO = "开屏";
    public final static String ID_SPLASH_BAIDU = "YOUR_ID_SPLASH_BAIDU";
    public final static String ID_SPLASH_GUANGDIANTONG = "YOUR_ID_SPLASH_GUANGDIANTONG";
    public final static String ID_SPLASH_TOUTIAO = "YOUR_ID_SPLASH_TOUTIAO";
    public final static String ID_SPLASH_AFP = "YOUR_ID_SPLASH_AFP";
    public final static String ID_SPLASH_YTAD = "YOUR_ID_SPLASH_YTAD";
    public final static String ID_SPLASH_VOICE = "YOUR_ID_SPLASH_VOICE";
    public final static String ID_SPLASH_ADMOB = "YOUR_ID_SPLASH_ADMOB";
    public final static String ID_SPLASH_OPPO = "YOUR_ID_SPLASH_OPPO";
    public final static String ID_SPLASH_VIVO = "YOUR_ID_SPLASH_VIVO";
    public final static String ID_SPLASH_UNIPLAY = "YOUR_ID_SPLASH_UNIPLAY";

    /**
     * The quit-app text means exit-screen ad. Only 360 and GUANGDIANTONG have an ID for it.
     */
    public final static String LOCATION_QUIT_APP = "location_quit_app";
    public final static String LOCATION_QUIT_APP_INFO = "退屏广告";
    public final static String ID_QUIT_APP_360 = "YOUR_ID_QUIT_APP_360";
    public final static String ID_QUIT_APP_GUANGDIANTONG = "YOUR_ID_QUIT_APP_GUANGDIANTONG";

    /**
     * 书首页广告条
     */
    public final static String LOCATION_BOOK_INDEX = "location_book_index";
    /**
     * Four of these IDs, VOICE, BAIDU, 360 and UNIPLAYAD, have matching channel-specific arrays at
     * the end, such as SIZE_BOOK_INDEX_VOICE. The rest of this block's channels have only the
     * general SIZE_BOOK_INDEX.
     */
    public final static String LOCATION_BOOK_INDEX_INFO = "书首页广告条";
    public final static String ID_BOOK_INDEX_BAIDU = "YOUR_ID_BOOK_INDEX_BAIDU";
    public final static String ID_BOOK_INDEX_GUANGDIANTONG = "YOUR_ID_BOOK_INDEX_GUANGDIANTONG";
    public final static String ID_BOOK_INDEX_TOUTIAO = "YOUR_ID_BOOK_INDEX_TOUTIAO";
    public final static String ID_BOOK_INDEX_VOICE = "YOUR_ID_BOOK_INDEX_VOICE";
    public final static String ID_BOOK_INDEX_ADMOB = "YOUR_ID_BOOK_INDEX_ADMOB";
    public final static String ID_BOOK_INDEX_OPPO = "YOUR_ID_BOOK_INDEX_OPPO";
    public static final String ID_BOOK_INDEX_VIVO = "YOUR_ID_BOOK_INDEX_VIVO";
    public static final String ID_BOOK_INDEX_360 = "YOUR_ID_BOOK_INDEX_360";
    public static final String ID_BOOK_INDEX_UNIPLAYAD = "YOUR_ID_BOOK_INDEX_UNIPLAYAD";


    /**
     * 书架
     */
    public final static String LOCATION_BOOK_SHEFL = "location_book_shelf";
    /**
     * The field name is spelled SHEFL, but its value is location_book_shelf, so matching by value
     * uses the usual spelling. ID_BOOK_SHEFL_VOICE keeps the SHEFL spelling in its name too.
     */
    public final static String LOCATION_BOOK_SHEFL_INFO = "书架";
    public final static String ID_BOOK_SHELF_GUANGDIANTONG = "YOUR_ID_BOOK_SHELF_GUANGDIANTONG";
    public final static String ID_BOOK_SHELF_TOUTIAO = "YOUR_ID_BOOK_SHELF_TOUTIAO";
    public final static String ID_BOOK_SHEFL_VOICE = "YOUR_ID_BOOK_SHEFL_VOICE";
    public final static String ID_BOOK_SHELF_ADMOB = "YOUR_ID_BOOK_SHELF_ADMOB";
    public final static String ID_BOOK_SHELF_OPPO = "YOUR_ID_BOOK_SHELF_OPPO";
    public final static String ID_BOOK_SHELF_VIVO = "YOUR_ID_BOOK_SHELF_VIVO";

    public final static String ID_BOOK_SHELF_360 = "YOUR_ID_BOOK_SHELF_360";
    /**
     * 搜索
     */
    public final static String LOCATION_BOOK_SEARCH = "location_book_search";
    /**
     * This book-search block is separate from LOCATION_SEARCH further down. That block's VIVO ID
     * reuses ID_BOOK_SEARCH_VIVO from here.
     */
    public final static String LOCATION_BOOK_SEARCH_INFO = "搜索";
    public final static String ID_BOOK_SEARCH_GUANGDIANTONG = "YOUR_ID_BOOK_SEARCH_GUANGDIANTONG";
    public final static String ID_BOOK_SEARCH_TOUTIAO = "YOUR_ID_BOOK_SEARCH_TOUTIAO";
    public final static String ID_BOOK_SEARCH_OPPO = "YOUR_ID_BOOK_SEARCH_OPPO";
    public final static String ID_BOOK_SEARCH_VIVO = "YOUR_ID_BOOK_SEARCH_VIVO";

    /**
     * 论坛
     */
    public final static String LOCATION_FORUM_LIST = "location_forum_list";
    public final static String LOCATION_FORUM_LIST_INFO = "论坛";
    /**
     * This field is named for the tag list but is declared among the forum IDs. The tag-list block
     * further down has no GUANGDIANTONG field of its own.
     */
    public final static String ID_TAG_LIST_GUANGDIANTONG = "YOUR_ID_TAG_LIST_GUANGDIANTONG";
    public final static String ID_FORUM_LIST_BAIDU = "YOUR_ID_FORUM_LIST_BAIDU";
    public final static String ID_FORUM_LIST_VOICE = "YOUR_ID_FORUM_LIST_VOICE";
    /**
     * Names in this block mix FORUM and FORM, and GUANGDIANTONG also has ID_FORM_LIST_GDT. Code
     * must refer to each by its exact field name.
     */
    public final static String ID_FORM_LIST_OPPO = "YOUR_ID_FORM_LIST_OPPO";
    public static final String ID_FORM_LIST_VIVO = "YOUR_ID_FORM_LIST_VIVO";
    public static final String ID_FORM_LIST_360 = "YOUR_ID_FORM_LIST_360";
    public final static String ID_FORM_LIST_GDT = "YOUR_ID_FORM_LIST_GDT";
    public final static String ID_FORM_LIST_TOUTIAO = "YOUR_ID_FORM_LIST_TOUTIAO";

    /**
     * 书城主页推荐信息流
     */
    public final static String LOCATION_HOMEPAGE_RECOMMEND_BOOK = "location_homepage_recommend_book";
    /**
     * The text means endless homepage recommendation, small image. Only TOUTIAO and GUANGDIANTONG
     * carry non-empty IDs here, and the OPPO, VIVO and YTAD fields are empty strings.
     */
    public final static String ID_HOMEPAGE_RECOMMEND_BOOKS_INFO = "首页无限推荐_小图";
    public final static String ID_HOMEPAGE_RECOMMEND_BOOKS_GUANGDIANTONG = "YOUR_ID_HOMEPAGE_RECOMMEND_BOOKS_GUANGDIANTONG";
    public final static String ID_HOMEPAGE_RECOMMEND_BOOKS_TOUTIAO = "YOUR_ID_HOMEPAGE_RECOMMEND_BOOKS_TOUTIAO";
    public final static String ID_HOMEPAGE_RECOMMEND_BOOKS_OPPO = "";
    public final static String ID_HOMEPAGE_RECOMMEND_BOOKS_VIVO = "";
    public final static String ID_HOMEPAGE_RECOMMEND_BOOKS_YTAD = "";

    /**
     * The value location_homepage_big_ad does not follow the field name, so it cannot be built by
     * adding a suffix to the small-feed key. Here too, the OPPO, VIVO and YTAD IDs are empty
     * strings.
     */
    public final static String LOCATION_HOMEPAGE_RECOMMEND_BOOK_BIG = "location_homepage_big_ad";
    public final static String ID_HOMEPAGE_RECOMMEND_BOOKS_BIG_INFO = "Android_首页无限推荐";
    public final static String ID_HOMEPAGE_RECOMMEND_BOOKS_BIG_TOUTIAO = "YOUR_ID_HOMEPAGE_RECOMMEND_BOOKS_BIG_TOUTIAO";
    public final static String ID_HOMEPAGE_RECOMMEND_BOOKS_BIG_GUANGDIANTONG = "YOUR_ID_HOMEPAGE_RECOMMEND_BOOKS_BIG_GUANGDIANTONG";
    public final static String ID_HOMEPAGE_RECOMMEND_BOOKS_BIG_OPPO = "";
    public final static String ID_HOMEPAGE_RECOMMEND_BOOKS_BIG_VIVO = "";
    public final static String ID_HOMEPAGE_RECOMMEND_BOOKS_BIG_YTAD = "";
    /**
     * 首页第二个轮播图
     */
    public final static String LOCATION_HOME_CAROUSEL_SECOND = "location_home_carousel_second";
    public final static String LOCATION_HOME_CAROUSEL_SECOND_INFO = "首页第二个轮播图";
    /**
     * This BAIDU ID is an empty string, while the other seven IDs in the block are not.
     */
    public final static String ID_HOME_CAROUSEL_SECOND_BAIDU = "";
    public final static String ID_HOME_CAROUSEL_SECOND_GUANGDIANTONG = "YOUR_ID_HOME_CAROUSEL_SECOND_GUANGDIANTONG";
    public final static String ID_HOME_CAROUSEL_SECOND_AFP = "YOUR_ID_HOME_CAROUSEL_SECOND_AFP";
    public final static String ID_HOME_CAROUSEL_SECOND_TOUTIAO = "YOUR_ID_HOME_CAROUSEL_SECOND_TOUTIAO";
    public final static String ID_HOME_CAROUSEL_SECOND_VOICE = "YOUR_ID_HOME_CAROUSEL_SECOND_VOICE";
    public final static String ID_HOME_CAROUSEL_SECOND_OPPO = "YOUR_ID_HOME_CAROUSEL_SECOND_OPPO";
    public static final String ID_HOME_CAROUSEL_SECOND_VIVO = "YOUR_ID_HOME_CAROUSEL_SECOND_VIVO";
    public static final String ID_HOME_CAROUSEL_SECOND_360 = "YOUR_ID_HOME_CAROUSEL_SECOND_360";
    /**
     * This BANNER_INDEX is an int, not an ID string. The mine-carousel block keeps its own with
     * the value 2.
     */
    public static final int ID_HOME_CAROUSEL_SECOND_BANNER_INDEX = 1;


    /**
     * 排行榜
     */
    public final static String LOCATION_BOOK_RANK = "location_book_rank";
    /**
     * The rank block and the comment block below each cover the same four channels: GUANGDIANTONG,
     * TOUTIAO, OPPO and VIVO.
     */
    public final static String LOCATION_BOOK_RANK_INFO = "排行榜";
    public final static String ID_BOOK_RANK_GUANGDIANTONG = "YOUR_ID_BOOK_RANK_GUANGDIANTONG";
    public final static String ID_BOOK_RANK_TOUTIAO = "YOUR_ID_BOOK_RANK_TOUTIAO";
    public final static String ID_BOOK_RANK_OPPO = "YOUR_ID_BOOK_RANK_OPPO";
    public static final String ID_BOOK_RANK_VIVO = "YOUR_ID_BOOK_RANK_VIVO";
    /**
     * 评论
     */
    public final static String LOCATION_BOOK_COMMENT = "location_book_comment";
    public final static String LOCATION_BOOK_COMMENT_INFO = "评论";
    public final static String ID_BOOK_COMMENT_GUANGDIANTONG = "YOUR_ID_BOOK_COMMENT_GUANGDIANTONG";
    public final static String ID_BOOK_COMMENT_TOUTIAO = "YOUR_ID_BOOK_COMMENT_TOUTIAO";

    public final static String ID_BOOK_COMMENT_OPPO = "YOUR_ID_BOOK_COMMENT_OPPO";

    public final static String ID_BOOK_COMMENT_VIVO = "YOUR_ID_BOOK_COMMENT_VIVO";


    /**
     * 搜索页广告
     */
    public final static String LOCATION_SEARCH = "location_search";
    /**
     * LOCATION_SEARCH has no _INFO field. Its text lives in AD_SEARCH_INTRO, declared further
     * down.
     */
    public final static String ID_SEARCH_GUANGDIANTONG = "YOUR_ID_SEARCH_GUANGDIANTONG";
    public final static String ID_SEARCH_TOUTIAO = "YOUR_ID_SEARCH_TOUTIAO";
    /**
     * The OPPO and YTAD search IDs are empty strings.
     */
    public final static String ID_SEARCH_OPPO = "";
    /**
     * This is a constant expression naming another constant, so it takes ID_BOOK_SEARCH_VIVO's
     * value at compile time. Changing that field changes this one after recompiling.
     */
    public final static String ID_SEARCH_VIVO = ID_BOOK_SEARCH_VIVO;
    public final static String ID_SEARCH_YTAD = "";


    /**
     * 激励视频
     */
    public final static String ID_REWARD_VIDEO_GUANGDIANTONG = "YOUR_ID_REWARD_VIDEO_GUANGDIANTONG";
    /**
     * The reward-video IDs are declared before their key, LOCATION_REWARD_VIDEO, below. Each
     * initializer is a literal, so declaration order has no effect on the values.
     */
    public final static String ID_REWARD_VIDEO_INFO = "激励视频";
    public final static String ID_REWARD_VIDEO_TOUTIAO = "YOUR_ID_REWARD_VIDEO_TOUTIAO";
    public final static String ID_REWARD_VIDEO_OPPO = "YOUR_ID_REWARD_VIDEO_OPPO";
    public static final String ID_REWARD_VIDEO_VIVO = "YOUR_ID_REWARD_VIDEO_VIVO";
    public final static String ID_REWARD_VIDEO_YTAD = "YOUR_ID_REWARD_VIDEO_YTAD";

    public static final String LOCATION_REWARD_VIDEO = "location_reward_video";


    /**
     * 阅读-内容广告
     */
    public final static String LOCATION_READ_CONTENT = "location_read_content";
    /**
     * One key serves two texts, small image and big image. 360, TOUTIAO and BAIDU each have a
     * separate _BIG ID for the big form.
     */
    public final static String LOCATION_READ_CONTNET_SMALL_INFO = "阅读广告-小图";
    public final static String LOCATION_READ_CONTNET_BIG_INFO = "阅读广告-大图";
    public final static String ID_READ_CONTENT_GUANGDIANTONG = "YOUR_ID_READ_CONTENT_GUANGDIANTONG";
    public final static String ID_READ_CONTENT_BAIDU = "YOUR_ID_READ_CONTENT_BAIDU";
    public final static String ID_READ_CONTENT_360_BIG = "YOUR_ID_READ_CONTENT_360_BIG";
    public final static String ID_READ_CONTENT_360 = "YOUR_ID_READ_CONTENT_360";
    public final static String ID_READ_CONTENT_TOUTIAO = "YOUR_ID_READ_CONTENT_TOUTIAO";
    public final static String ID_READ_CONTENT_AFP = "YOUR_ID_READ_CONTENT_AFP";
    public final static String ID_READ_CONTENT_TOUTIAO_BIG = "YOUR_ID_READ_CONTENT_TOUTIAO_BIG";
    /**
     * This array sits among the IDs, not in the size group at the end, and holds 300 and 176. The
     * plain SIZE_READ_CONTENT there holds 300 and 300.
     */
    public final static int[] SIZE_READ_CONTENT_BIG = new int[]{300, 176};
    public final static String ID_READ_CONTENT_BAIDU_BIG = "YOUR_ID_READ_CONTENT_BAIDU_BIG";
    public final static String ID_READ_CONTENT_VOICE = "YOUR_ID_READ_CONTENT_VOICE";
    public final static String ID_READ_CONTENT_OPPO = "YOUR_ID_READ_CONTENT_OPPO";
    public static final String ID_READ_CONTENT_VIVO = "YOUR_ID_READ_CONTENT_VIVO";
    public final static String ID_READ_CONTENT_UNIPLAYAD = "YOUR_ID_READ_CONTENT_UNIPLAYAD";

    /**
     * 阅读-底部广告
     */
    public final static String LOCATION_READ_BOTTOM = "location_read_bottom";
    /**
     * Two keys split the bottom slot into horizontal and vertical. Each of GUANGDIANTONG, OPPO,
     * TOUTIAO and VIVO has a plain ID and a _VERTICAL ID, while the size group has only the single
     * SIZE_READ_BOTTOM.
     */
    public final static String LOCATION_READ_BOTTOM_INFO = "阅读广告-底部广告-横";
    public final static String LOCATION_READ_BOTTOM_VERTICAL = "location_read_bottom_vertical";
    public final static String LOCATION_READ_BOTTOM_VERTICAL_INFO = "阅读广告-底部广告-竖";
    public final static String ID_READ_BOTTOM_GUANGDIANTONG = "YOUR_ID_READ_BOTTOM_GUANGDIANTONG";
    public final static String ID_READ_BOTTOM_GUANGDIANTONG_VERTICAL = "YOUR_ID_READ_BOTTOM_GUANGDIANTONG_VERTICAL";
    public final static String ID_READ_BOTTOM_OPPO = "YOUR_ID_READ_BOTTOM_OPPO";
    public final static String ID_READ_BOTTOM_OPPO_VERTICAL = "YOUR_ID_READ_BOTTOM_OPPO_VERTICAL";
    public final static String ID_READ_BOTTOM_TOUTIAO = "YOUR_ID_READ_BOTTOM_TOUTIAO";
    public final static String ID_READ_BOTTOM_TOUTIAO_VERTICAL = "YOUR_ID_READ_BOTTOM_TOUTIAO_VERTICAL";
    public final static String ID_READ_BOTTOM_VIVO = "YOUR_ID_READ_BOTTOM_VIVO";
    public final static String ID_READ_BOTTOM_VIVO_VERTICAL = "YOUR_ID_READ_BOTTOM_VIVO_VERTICAL";

    /**
     * 书首页-你也许还会喜欢
     */
    public final static String LOCATION_READ_INDEX = "location_read_index";
    public final static String LOCATION_READ_INDEX_INFO = "书首页-你也许还会喜欢";
    public final static String ID_READ_INDEX_GUANGDIANTONG = "YOUR_ID_READ_INDEX_GUANGDIANTONG";
    public final static String ID_READ_INDEX_TOUTIAO = "YOUR_ID_READ_INDEX_TOUTIAO";
    public final static String ID_READ_INDEX_VOICE = "YOUR_ID_READ_INDEX_VOICE";
    public final static String ID_READ_INDEX_360 = "YOUR_ID_READ_INDEX_360";
    /**
     * The BAIDU and AFP IDs of this block are empty strings, while GUANGDIANTONG, TOUTIAO, VOICE
     * and 360 are not.
     */
    public final static String ID_READ_INDEX_BAIDU = "";
    public final static String ID_READ_INDEX_AFP = "";


    /**
     * 帖子正文回帖列表广告
     */
    public final static String LOCATION_POST_DETAIL_LIST = "location_post_detail_list";
    /**
     * This block names its text AD_POST_DETAIL_LIST_INTRO, not _INFO. Its OPPO ID is an empty
     * string.
     */
    public final static String ID_POST_DETAIL_LIST_GUANGDIANTONG = "YOUR_ID_POST_DETAIL_LIST_GUANGDIANTONG";
    public final static String ID_POST_DETAIL_LIST_TOUTIAO = "YOUR_ID_POST_DETAIL_LIST_TOUTIAO";
    public final static String ID_POST_DETAIL_LIST_OPPO = "";
    public final static String ID_POST_DETAIL_LIST_VIVO = "YOUR_ID_POST_DETAIL_LIST_VIVO";
    public final static String AD_POST_DETAIL_LIST_INTRO = "帖子正文回帖列表广告";


    /**
     * 帖子正文底部广告
     */
    public final static String LOCATION_POST_DETAIL = "location_post_detail";
    /**
     * Only GUANGDIANTONG and TOUTIAO have non-empty IDs here, and the OPPO and VIVO fields are
     * empty strings.
     */
    public final static String ID_POST_DETAIL_GUANGDIANTONG = "YOUR_ID_POST_DETAIL_GUANGDIANTONG";
    public final static String ID_POST_DETAIL_TOUTIAO = "YOUR_ID_POST_DETAIL_TOUTIAO";
    public final static String ID_POST_DETAIL_OPPO = "";
    public final static String ID_POST_DETAIL_VIVO = "";
    public final static String AD_POST_DETAIL_INTRO = "帖子正文底部插入一个广告";

    /**
     * 视频任务
     */
    public final static String LOCATION_SILVER_VIDEO_TASK = "location_silver_video_task";
    /**
     * This placement has a single ID with no channel suffix and no _INFO text.
     */
    public final static String ID_SILVER_VIDEO_TASK = "YOUR_ID_SILVER_VIDEO_TASK";

    /**
     * The text means large-image search ad. It belongs to LOCATION_SEARCH by its name but is
     * declared away from that block.
     */
    public final static String AD_SEARCH_INTRO = "搜索页大图广告";


    /**
     * 书尾页-你也许还会喜欢
     */

    public final static String LOCATION_READ_LASTPAGE = "location_read_lastpage";
    /**
     * The last-page text means you may also like, at the end of a book. It covers only
     * GUANGDIANTONG, TOUTIAO and VIVO, and its size array equals SIZE_READ_INDEX in content.
     */
    public final static String LOCATION_READ_LASTPAGE_INFO = "书尾页-你也许还会喜欢";
    public final static String ID_READ_LASTPAGE_GUANGDIANTONG = "YOUR_ID_READ_LASTPAGE_GUANGDIANTONG";
    public final static String ID_READ_LASTPAGE_TOUTIAO = "YOUR_ID_READ_LASTPAGE_TOUTIAO";
    public final static String ID_READ_LASTPAGE_VIVO = "YOUR_ID_READ_LASTPAGE_VIVO";


    /**
     * 能量值激励视频
     */
    public final static String LOCATION_ENERGY_REWARD_VIDEO = "location_energy_reward_video";
    /**
     * Energy reward video covers the same five channels as the plain reward video: GUANGDIANTONG,
     * TOUTIAO, OPPO, VIVO and YTAD.
     */
    public final static String ID_ENERGY_REWARD_VIDEO_INFO = "能量值激励视频";
    public final static String ID_ENERGY_REWARD_VIDEO_GUANGDIANTONG = "YOUR_ID_ENERGY_REWARD_VIDEO_GUANGDIANTONG";
    public final static String ID_ENERGY_REWARD_VIDEO_TOUTIAO = "YOUR_ID_ENERGY_REWARD_VIDEO_TOUTIAO";
    public final static String ID_ENERGY_REWARD_VIDEO_OPPO = "YOUR_ID_ENERGY_REWARD_VIDEO_OPPO";
    public static final String ID_ENERGY_REWARD_VIDEO_VIVO = "YOUR_ID_ENERGY_REWARD_VIDEO_VIVO";
    public final static String ID_ENERGY_REWARD_VIDEO_YTAD = "YOUR_ID_ENERGY_REWARD_VIDEO_YTAD";

    /**
     * 我页面轮播图
     */
    public final static String LOCATION_MINE_CAROUSEL = "location_mine_carousel";
    public final static String LOCATION_MINE_CAROUSEL_INFO = "我页面轮播图";
    /**
     * BAIDU and AFP IDs for this carousel are empty strings.
     */
    public final static String ID_MINE_CAROUSEL_BAIDU = "";
    public final static String ID_MINE_CAROUSEL_GUANGDIANTONG = "YOUR_ID_MINE_CAROUSEL_GUANGDIANTONG";
    public final static String ID_MINE_CAROUSEL_AFP = "";
    public final static String ID_MINE_CAROUSEL_TOUTIAO = "YOUR_ID_MINE_CAROUSEL_TOUTIAO";
    public final static String ID_MINE_CAROUSEL_VOICE = "YOUR_ID_MINE_CAROUSEL_VOICE";
    public final static String ID_MINE_CAROUSEL_OPPO = "YOUR_ID_MINE_CAROUSEL_OPPO";
    public static final String ID_MINE_CAROUSEL_VIVO = "YOUR_ID_MINE_CAROUSEL_VIVO";
    public static final int ID_MINE_CAROUSEL_BANNER_INDEX = 2;

    /**
     * 分类
     */
    public final static String LOCATION_TAG_LIST = "location_tag_list";
    /**
     * Tag-list IDs here cover BAIDU, 360, TOUTIAO, VOICE, OPPO and VIVO. The GUANGDIANTONG one
     * sits in the forum block.
     */
    public final static String LOCATION_TAG_LIST_INFO = "分类";
    public final static String ID_TAG_LIST_BAIDU = "YOUR_ID_TAG_LIST_BAIDU";
    public final static String ID_TAG_LIST_360 = "YOUR_ID_TAG_LIST_360";
    public final static String ID_TAG_LIST_TOUTIAO = "YOUR_ID_TAG_LIST_TOUTIAO";
    public final static String ID_TAG_LIST_VOICE = "YOUR_ID_TAG_LIST_VOICE";
    public final static String ID_TAG_LIST_OPPO = "YOUR_ID_TAG_LIST_OPPO";
    public final static String ID_TAG_LIST_VIVO = "YOUR_ID_TAG_LIST_VIVO";


    /**
     * 任务顶部轮播图
     */
    public final static String LOCATION_TASK_CAROUSEL = "location_task_carousel";
    /**
     * The task carousel covers four channels and has no size array in the group below.
     */
    public final static String LOCATION_TASK_CAROUSEL_INFO = "任务顶部轮播图";
    public final static String ID_TASK_CAROUSEL_GUANGDIANTONG = "YOUR_ID_TASK_CAROUSEL_GUANGDIANTONG";
    public final static String ID_TASK_CAROUSEL_TOUTIAO = "YOUR_ID_TASK_CAROUSEL_TOUTIAO";
    public final static String ID_TASK_CAROUSEL_OPPO = "YOUR_ID_TASK_CAROUSEL_OPPO";
    public final static String ID_TASK_CAROUSEL_VIVO = "YOUR_ID_TASK_CAROUSEL_VIVO";

    /**********************************************广告位尺寸************************************************************/
    // 开屏
    public final static int[] SIZE_SPLASH = new int[]{640, 960};
    // 阅读-内容广告
    public final static int[] SIZE_READ_CONTENT = new int[]{300, 300};
    /**
     * final fixes only each array reference, so a write to an element changes the size that every
     * reader sees. Arrays with equal contents are still distinct objects, such as the three
     * holding 1080 and 98, so compare them with Arrays.equals, not ==.
     */
    public static final int[] SIZE_READ_BOTTOM = new int[]{320, 50};

    // 书首页-你也许还会喜欢
    public final static int[] SIZE_READ_INDEX = new int[]{480, 320};
    // 书尾页
    public final static int[] SIZE_READ_LASTPAGE = new int[]{480, 320};

    // 首页-第二个轮播图
    public final static int[] SIZE_HOME_CAROUSEL_SECOND = new int[]{1080, 270};
    // 我-轮播图
    public final static int[] SIZE_MINE_CAROUSEL = new int[]{1080, 98};
    // 论坛
    public final static int[] SIZE_FORUM_LIST = new int[]{1280, 720};
    // VOICE-论坛
    public final static int[] SIZE_FORUN_LIST_VOICE = new int[]{480, 320};
    // 分类
    public final static int[] SIZE_TAG_LIST = new int[]{480, 320};
    // 书架
    public final static int[] SIZE_BOOK_SHEFL = new int[]{1080, 98};
    // 书首页广告条
    public final static int[] SIZE_BOOK_INDEX = new int[]{1080, 98};
    // VOICE-书首页广告条
    public final static int[] SIZE_BOOK_INDEX_VOICE = new int[]{640, 160};
    // 百度-书首页广告条
    public final static int[] SIZE_BOOK_INDEX_BAIDU = new int[]{800, 120};
    // 360-书首页广告条
    public final static int[] SIZE_BOOK_INDEX_360 = new int[]{720, 240};
    // UNIPLAY-书首页广告条
    public final static int[] SIZE_BOOK_INDEX_UNIPLAYAD = new int[]{720, 240};

    // 首页信息流-首页无限推荐_小图
    public final static int[] SIZE_RECOMMEND_NORMAL = new int[]{1200, 800};
    // 首页信息流-首页无限推荐（大尺寸）
    public final static int[] SIZE_RECOMMEND_BIG = new int[]{1280, 720};

    // 搜索广告
    public final static int[] SIZE_SEARCH_NORMAL = new int[]{1200, 800};
    // 搜索广告大图
    public final static int[] SIZE_SEARCH_BIG = new int[]{1280, 720};


    /**
     * 帖子-正文底部插入一个广告
     */
    public final static int[] SIZE_POST_UNDER_NORMAL = new int[]{1200, 800};

    /**
     * 帖子-正文回帖列表 - 信息流广告
     */
    public final static int[] SIZE_POST_UNDER__BIG = new int[]{1280, 720};
}
