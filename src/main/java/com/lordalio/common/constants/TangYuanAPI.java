/*
 * Holds the server endpoint templates and shared code values used across the app. Most URLs are
 * format templates with positional %n$s slots that callers fill with String.format. Most are built
 * from BASE_URL, login, binding and phone endpoints from BASE_URL_SSL, and the sign endpoints from
 * SHARE_BASE_URL; many literals repeat the host text directly. Many templates are non-final public
 * statics, so any code can reassign them at runtime. The file also holds a shared mutable map,
 * relation codes, friend type codes and tag codes.
 */
package com.lordalio.common.constants;

import java.util.HashMap;
import java.util.Map;

public class TangYuanAPI {
	/**
	 * Host roots. Literal URLs further down repeat this host text instead of using these fields,
	 * so changing a root here does not move those URLs.
	 */
	public static final String ONLINE_BASE_URL="http://bookapp.example";
	public static final String BASE_URL="http://i.bookapp.example";
	public static final String BASE_URL_SSL="https://i.bookapp.example";
	
	public static String READ_SYNC_URL =BASE_URL+"/book/sync/%1$s/%2$s.json";
	public static String READ_BOOK_INFO =BASE_URL+"/book/info/%1$s.json";
	/**
	 * Differs from BOOK_RECOMMEND only in the path segment: book-index here, book-end there.
	 */
	public static String READ_BOOK_INDEX_RECOMMENDS_URL=BASE_URL+"/recommend/books/in/book-index/%1$s.json"; //封面精品推荐
	public static String CHAT_SEND_URL=BASE_URL+"/user/feedback/send.json";
	public static String CHAT_LIST_URL=BASE_URL+"/user/feedback/list.json";
	public static String QUSTION_LIST_URL=BASE_URL+"/user/feedback/question/%1$s.json";
	/**
	 * The Ppkin_ templates need one argument, except Ppkin_send, which takes two in the order of
	 * its slots.
	 */
	public static String Ppkin_account_state=BASE_URL+"/user/pumpkin.json"; //用户让愚账户状态
	public static String Ppkin_book_state=BASE_URL+"/book/pumpkin/%1$s.json"; //也书的让愚信息
	public static String Ppkin_send=BASE_URL+"/book/send/pumpkin/%1$s/%2$s.json"; //赠送南瓜书籍userid，pui
	public static String Ppkin_list=BASE_URL+"/book/pumpkin/history/%1$s.json"; //赠送不带userId，带了就是查看个人之前赠送书籍的记录
	/**
	 * Not final, like most templates here, so a reassignment anywhere changes the URL for every
	 * later caller.
	 */
	public static String FRIENDINFO=BASE_URL+"/user/info/%1$s.json"; //带userid第一个为自己的 不带第一个为游客
	public static String DOFOLLOW=BASE_URL+"/friend/follow/%1$s.json"; //关注用户
	public static String DOUNFOLLOW=BASE_URL+"/friend/unfollow/%1$s.json"; //取关用户
	public static String DOFOLLOWS=BASE_URL+"/friend/follow/users.json"; //批量关注用户
	public static String RECOMMENDLIST=BASE_URL+"/recommend/user.json"; //推荐好友列表
	public static String HIDERECOMMENDLIST=BASE_URL+"/user/recommend.json"; //隐藏推荐好友列表
	public static String OTHERFOLLOWSLIST=BASE_URL+"/friend/follows/%1$s.json"; //用户关注了哪些好友
	public static String IFOLLOWSLIST=BASE_URL+"/friend/follows.json"; //我关注了哪些好友
	public static String IFUNS=BASE_URL+"/friend/funs.json"; //粉丝列表
	public static String IFUNS_USER=BASE_URL+"/friend/funs/%1$s.json"; //粉丝列表
	public static String IMPORTBYWEIBO=BASE_URL+"/friend/import/weibo.json"; //微博导入
	public static String IMPORTBYQQ=BASE_URL+"/friend/import/qq.json"; //QQ导入
	public static String FRIENDRECOMMEND=BASE_URL+"/friend/recommend.json"; //好友推荐
    /**
     * Login, binding, unbinding and phone endpoints use the HTTPS root, while most other endpoints
     * use plain HTTP.
     */
    public static String LOGIN_WEIBO=BASE_URL_SSL+"/login/weibo.json"; //微博登录
	public static String LOGIN_QQ=BASE_URL_SSL+"/login/qq.json"; //QQ登录
	
	public static String BIND_WEIBO=BASE_URL_SSL+"/user/bind/weibo.json"; //微博绑定
	public static String BIND_QQ=BASE_URL_SSL+"/user/bind/qq.json"; //QQ绑定
	public static String UNBIND_WEIBO=BASE_URL_SSL+"/user/unbind/weibo.json"; //微博解除绑定
	public static String UNBIND_QQ=BASE_URL_SSL+"/user/unbind/qq.json"; //QQ解除绑定
	public static String UNBIND_PHONE=BASE_URL_SSL+"/user/unbind/phone.json"; //手机解除绑定
	public static String HOMEBG_LIST=BASE_URL+"/user/homebg/list.json"; //场景列表
	public static String SETHOMEBG=BASE_URL+"/user/homebg/set/%1$s.json"; //选择场景
	public static String UNLOCKHOMEBG=BASE_URL+"/user/homebg/unlock/%1$s.json"; //解锁主页背景
	public static String UPLOADAVATAR=BASE_URL+"/user/upload/avatar.json"; //上传用户头像,包括QQ/微博
	public static String APP_VERSION=BASE_URL+"/version/android.json"; //检测版本
	
	/**
	 * Takes no arguments, so it can be used without String.format.
	 */
	public static String TOKEN=BASE_URL+"/user/token.json"; //token获取
	
    //消息
	public static final String SYSFEED=BASE_URL+"/notice/system/feed.json"; //获取用户系统消息列表
	public static final String PUMPKINFEED=BASE_URL+"/notice/pumpkin/feed.json"; //获取用户让愚消息列表
	public static final String FEED =BASE_URL+"/notice/book/feed.json"; //获取书籍收藏的更新提醒列表
	
	public static String BOOK_LIST = BASE_URL+"/user/books/%1$s.json"; //获取用户等级/更新书籍列表（最近阅读）

	public static String BOOK_FAV = BASE_URL+"/user/favor/%1$s.json";//收藏书籍
	public static String BOOK_FAV_SYNC = BASE_URL+"/user/favor/book/ids.json";//同步书籍fav
	/**
	 * The query string is already part of the template, so any further parameters must be appended
	 * with "&" and not "?". Example: format with 0 and 20 gives ?offset=0&count=20.
	 */
	public static String Book_FAV_LIST = BASE_URL+"/user/favor/books.json?offset=%1$s&count=%2$s";//获取收藏列表
	public static String BOOK_UNFAV = BASE_URL+"/user/unfavor/%1$s.json";//取消收藏
	public static String BOOK_SYNC = BASE_URL+"/book/sync/%1$s/%2$s.json";//同步书籍到服务器
	public static String COMMENTLIST = BASE_URL+"/comment/list/%1$s.json";//获取单本书的书评信息(用户的备注评论)
	public static String REVERTLIST = BASE_URL+"/comment/revert/list/%1$s.json";//获取用户书评的回复信息(评论的回复)
	public static String DEL_COMMENT = BASE_URL+"/comment/delete/%1$s.json";//删除用户评论(用户的备注评论)
	public static String DEL_REV_COMMENT = BASE_URL+"/comment/revert/delete/%1$s.json";//删除用户的书评回复
	public static final String URL_COMMENT_SQURE=BASE_URL+"/comment/plaza.json"; //神评广场
	/**
	 * Takes no placeholder and is final, unlike the comment templates around it.
	 */
	public static final String URL_GOODCOMMENTATOR=BASE_URL+"/comment/goodcommentator/updaterank.json";
	/**
	 * Two slots. %1$s is filled first and %2$s second, so swapping the arguments changes the path.
	 */
	public static String COMMENT_LIST = BASE_URL+"/book/comment/list/%1$s/%2$s.json";//获取单本书的书评信息(用户的书评)
	public static String COMMENT_LIKE = BASE_URL+"/comment/like/comment/%1$s.json";//点赞
	public static String COMMENT_DISLIKE = BASE_URL+"/comment/dislike/comment/%1$s.json"; //取消点赞
	public static String COMMENT_SET_TOP = BASE_URL+"/comment/set/top/%1$s.json"; //置顶
	public static String COMMENT_CANCLE_TOP = BASE_URL+"/comment/cancel/top/%1$s.json"; //取消置顶
	public static String COMMENT_SET_ESSENTIAL=BASE_URL+"/comment/set/essential/%1$s.json"; //设置精华
	public static String COMMENT_CANCEL_ESSENTIAL=BASE_URL+"/comment/cancel/essential/%1$s.json"; //取消精华
	public static String LIST_WITH_COMMENT = BASE_URL+"/comment/revert/list_with_comment/%1$s.json";//获取消息用户书评的回复信息(评论的回复)
	public static String BOOKREVERLIST = BASE_URL+"/user/revert/list.json";//获取用户发出的评论的回复列表(自动拉取回复消息)
	public static String CREATE_COMMENT = BASE_URL+"/comment/release/%1$s.json";//发表书评
	public static String REVERT_COMMENT = BASE_URL+"/comment/revert/%1$s.json";//回复书评
	/**
	 * Like REVERT_COMMENT but with a second path slot, so it must be formatted with two arguments.
	 */
	public static String REVERT_REVERT = BASE_URL+"/comment/revert/%1$s/%2$s.json";//回复书评
	public static String SINGLE_CHAPTER_COMMENT = BASE_URL+"/comment/release/%1$s/%2$s.json";//发表单章书评
	/**
	 * Needs three arguments. Passing fewer makes String.format throw
	 * MissingFormatArgumentException.
	 */
	public static String SINGLE_CHAPTER_COMMENTLIST = BASE_URL+"/chapter/comment/list/%1$s/%2$s/%3$s.json";//获取单章的书评信息(用户的书评)
	
	public static String PHONE_CODE = BASE_URL_SSL+"/phone/code.json";
	public static String PHONE_SET_PW = BASE_URL_SSL+"/login/phone/set/password.json";
	public static String PHONE_LOGIN =BASE_URL_SSL+"/login/phone.json";
	
	public static String CONTACT_PERSON =BASE_URL+"/user/upload/contact/list.json";
	
	public static String FAVBOOK_UPDATE =BASE_URL+"/user/favor/books/releasetime.json";
    
	
	public static String LEAVEMSGLIST =BASE_URL+"/user/msgboard/thread/list/%1$s/%2$s.json";
	public static String SENDLEAVEMSG =BASE_URL+"/user/msgboard/thread/release/%1$s.json";
	public static String SENDLEAVEMSGREVERT =BASE_URL+"/user/msgboard/post/release/%1$s/%2$s.json";
	public static String SENDLEAVEMSGREVERT_MSG =BASE_URL+"/user/msgboard/post/release/%1$s.json";
	public static String LEAVEMSREVERT_WITHLM =BASE_URL+"/user/msgboard/post/list_with_thread/%1$s/%2$s.json";
	public static String LEAVEMSREVERT =BASE_URL+"/user/msgboard/post/list/%1$s/%2$s.json";
	
	public static String LEAVEMSGDEL =BASE_URL+"/user/msgboard/thread/delete/%1$s.json";
	public static String LEAVEMSGREVERT_DEL =BASE_URL+"/user/msgboard/post/delete/%1$s.json";
	
    public static String READING_HISTORY_LIST = BASE_URL+"/user/book/read/history/list.json"; //阅读历史列表
    public static String READING_HISTORY_PUSH = BASE_URL+"/user/book/read/history/put.json"; //插入历史
    public static String READING_HISTORY_DELETE = BASE_URL+"/user/book/read/history/remove.json"; //删除历史
    public static String CHAPTER_INFO = BASE_URL+"/book/chapter/info/%1$s/%2$s.json"; //拉取章节内容
    public static String CHAPTERS_INFO= BASE_URL+"/book/chapters/info/%1$s.json"; //拉取多个章节内容
	/**
	 * BOOK_RECOMMEND is the book-end counterpart of READ_BOOK_INDEX_RECOMMENDS_URL.
	 */
	public static String BOOK_RECOMMEND=BASE_URL+"/recommend/books/in/book-end/%1$s.json"; //书末精品推荐

	public static String PRODUCT_LIST =BASE_URL+"/book/publication/list.json";
	/**
	 * The publication lists from here on carry offset and count in the query string, like
	 * Book_FAV_LIST.
	 */
	public static String PRODUCTBOOK_LIST =BASE_URL+"/book/publication/list/published.json?offset=%1$s&count=%2$s";
	public static String PRODUCT_QIANLI =BASE_URL+"/book/publication/list/coming_published.json?offset=%1$s&count=%2$s";
	public static String PRODUCT_IKAN =BASE_URL+"/book/publication/list/aikan.json?offset=%1$s&count=%2$s";//首发
	public static String PRODUCT_BOOKINFO =BASE_URL+"/book/publication/info/%1$s.json";//首发书籍信息
	public static String HOTAUTHOR_LIST =BASE_URL+"/hotauthor/all.json";

	/**
	 * Spells out the host as a literal instead of using BASE_URL, as do the URL_ constants that
	 * follow.
	 */
	public static final String URL_PUBLISH_CHAPTER = "http://i.bookapp.example/write/publish/chapter/%1$s/%2$s.json"; //发布书籍

    public static final String URL_TOPIC = "http://i.bookapp.example/topic/list.json";//热门话题
	public static final String URL_TOPIC_CONTENT = "http://i.bookapp.example/topic/%1$s.json";//某一个话题的信息
	public static final String URL_TOPIC_CONTENT_ITEM = "http://i.bookapp.example/topic/items/%1$s.json";//某一个话题的列表
	public static final String URL_HOT_AUTHORS = "http://i.bookapp.example/rank/hotauthor/%1$s.json"; //热门作者
	public static final String URL_WONDERFUL = "http://i.bookapp.example/discovery/wonderful.json"; //精彩导语
    public static final String URL_ALL_STORY = "http://i.bookapp.example/recommend/dailystory/list.json"; //汤圆日记
    public static final String URL_ALL_HUODONG = "http://i.bookapp.example/recommend/carousel/list.json"; //幻灯片
    public static final String URL_ALL_TAG = "http://i.bookapp.example/recommend/tag.json";//推荐标签
    /**
     * The trailing 2 is fixed in the path, and the template has no slot.
     */
    public static final String URL_STORY = "http://i.bookapp.example/recommend/story/2.json";//推荐满分作品
    public static final String URL_RANKTYPE = "http://i.bookapp.example/rank/list.json";//查询榜单类型
    public static final String URL_TAGCONTENT = "http://i.bookapp.example/book/tag/rank/%1$s.json";//书宅标签内容列表
	/**
	 * Example: formatting with a tag id and "3" ends in /rank/<id>/3.json.
	 */
	public static final String URL_TAG_DETAIL = "http://i.bookapp.example/book/tag/rank/%1$s/%2$s.json";//每个标签对应的内容  2：按人气，3按时间
	/**
	 * URL_WRITE_TAG has the same value as URL_ALL_TAG.
	 */
	public static final String URL_WRITE_TAG = "http://i.bookapp.example/recommend/tag.json";//写书标签
	public static final String URL_DISCOVER_CONFIGABLE_EXTENTRANCES = "http://i.bookapp.example/discovery/extentrance.json";//可配置的连接入口
	public static final String URL_SEARCHHOT = "http://i.bookapp.example/search/hot/words.json";//热门搜索词
	public static final String URL_SEARCHBOOK = "http://i.bookapp.example/search/book.json";//搜索书籍
	public static final String URL_SEARCHTAG = "http://i.bookapp.example/search/tag.json";
	public static final String URL_SEARCHUSER = "http://i.bookapp.example/search/user.json";
	public static final String URL_USERBOOKS="http://i.bookapp.example/write/user/books.json";//发布的书籍列表接口
	public static final String URL_CREATE_BOOK="http://i.bookapp.example/write/create/book.json";//新增作品
	public static final String URL_UPDATE_BOOK="http://i.bookapp.example/write/update/book/%1$s.json";//修改作品的基本信息
	public static final String URL_DELETE_BOOK="http://i.bookapp.example/write/delete/book/%1$s.json";//删除作品
	public static final String URL_CREATE_CHAPTER="http://i.bookapp.example/write/create/chapter/%1$s.json";//新增章节
	public static final String URL_UPLOAD_CHAPTER_CONTENT="http://i.bookapp.example/write/upload/chapter/content/%1$s/%2$s.json";//作品章节内容上传：%1$s-书编号/create1-update2；%2$s-章节编号
	public static final String URL_UPLOAD_CHAPTER_CONTENT_ATTACH="http://i.bookapp.example/write/upload/chapter/file/%1$s/%2$s.json";//上传章节分页内容：%1$s-书编号/create1-update2；%2$s-章节编号
	public static final String URL_UPDATE_CHAPTER="http://i.bookapp.example/write/update/chapter/%1$s/%2$s.json";//更新章节信息：%1$s-书编号；%2$s-章节编号
	public static final String URL_DELETE_CHAPTER="http://i.bookapp.example/write/delete/chapter/%1$s/%2$s.json";//删除章节：%1$s-书编号；%2$s-章节编号
	
	public static final String URL_CHANGE_CHAPTER_ORDER="http://i.bookapp.example/write/change/chapter/order/%1$s.json";//更新章节顺序：%1$s-书编号	
	/**
	 * Same two-slot order as URL_UPLOAD_CHAPTER_CONTENT: book first, then chapter.
	 */
	public static final String URL_CHAPTER_COMPLETE_CONTENT="http://i.bookapp.example/write/upload/chapter/complete/%1$s/%2$s.json";//作品章节全文上传：%1$s-书编号；%2$s-章节编号
	
	
	/**
	 * The two achievement endpoints take no arguments.
	 */
	public static final String URL_STATISTICS_WIRTE="http://i.bookapp.example/achievement/personal/write.json";//获取作品额信息
	public static final String URL_STATISTICS_WORDCOUNT="http://i.bookapp.example/achievement/upload/write/wordcount.json";//上传今天码字数

	public static final String URL_SIGN_INFO="http://i.bookapp.example/book/sign/info/%1$s.json";//书的详细信息

	/**
	 * The reference is final but the contents are not: any code can put or remove entries. HashMap
	 * is not synchronized, so access from several threads needs outside coordination.
	 */
	public static  final Map<String, String> INSTALLED = new HashMap<String, String>();
	
	/**
	 * Relation codes are Strings, so compare them with equals. Comparing with == only works when
	 * both sides are the same interned instance.
	 */
	public static final String RELATION_0 = "0"; //否	无任何关系
	public static final String RELATION_1 = "1"; //关注	关注了TA
	public static final String RELATION_2 = "2"; //粉丝	TA关注了我	
	public static final String RELATION_3 = "3"; //互粉	互相关注
	
	/**
	 * FRIENDTYPE values are ints. The 9 and 99 codes lie outside the 0–2 range described in the
	 * comment.
	 */
	public static final int FRIENDTYPE_NORMAL = 0;	//类型，1粉丝，2关注
	public static final int FRIENDTYPE_FAN = 1;	
	public static final int FRIENDTYPE_FOLLOW = 2;	
	public static final int FRIENDTYPE_FRIEND = 9;
	public static final int FRIENDTYPE_MYSELF = 99;
	
	/**
	 * The download, activity and share image links are absolute and sit on a separate static host.
	 */
	public static final String APP_DOWNLOAD_URL="http://static.bookapp.example/downloads/tangyuan.apk";
	public static final String ACTIVITY_DOWNLOAD_URL="http://static.bookapp.example/activity";
	public static final String SHARE_IMG="http://static.bookapp.example/img/share.jpg";


	/**
	 * Has the same text as BASE_URL but is a separate constant, so the sign and cover endpoints
	 * below follow this field and not BASE_URL.
	 */
	public static final String SHARE_BASE_URL="http://i.bookapp.example";
	public static final String URL_APPLY_SIGN= SHARE_BASE_URL+"/book/sign/apply/%1$s.json";
	public static final String URL_UNAPPLY_SIGN= SHARE_BASE_URL+"/book/sign/undo/apply/%1$s.json";
	public static final String URL_SET_LENGTHTYPE= SHARE_BASE_URL+"/book/sign/set/length/type/%1$s.json";
	public static final String URL_UPLOAD_OUTLINE= SHARE_BASE_URL+"/book/sign/upload/outline/%1$s.json";
	/**
	 * Lives under the write path but is built on SHARE_BASE_URL like the sign endpoints.
	 */
	public static final String URL_UPDATE_BOOKCOVER= SHARE_BASE_URL+"/write/upload/book/cover/%1$s.json";
	public static final String KEY_HOT_AUTHOR_RANK_DAY="daily";
	public static final String KEY_HOT_AUTHOR_RANK_WEEK="weekly";
	public static final String KEY_HOT_AUTHOR_RANK_MONTH="monthly";
	public static final String KEY_HOT_AUTHOR_RANK_TOTAL="total";
	
	//同步所有连接
	public static final String URL_SYNC_CHAPTER= BASE_URL+"/write/sync/book/%1$s/%2$s.json"; //要不要分页

   /**
    * TAG codes are the strings "0" and "1", the same text as RELATION_0 and RELATION_1, so a value
    * alone does not show which group it belongs to.
    */
   public static final String TAG_BOOK = "0";//写作标签为书籍
	public static final String TAG_USER= "1";//写作标签为用户
}
