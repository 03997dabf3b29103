/*
 * Holds the integer ids that messages pass to BaseMessage, so a receiver can tell events apart by
 * number. Ids are grouped by service in hex blocks: each block's round base value, such as 0x3000
 * or 0x5000, is marked as the block's start and end message, and its events count up from base
 * plus one. Several message classes in this package fix their id to one of these constants in
 * their constructor.
 */
package com.lordalio.message;

/**
 * 
 * @ClassName: EventMessage 
 * @Description: 消息标识
 *
 */
public class EventMessage {
	//队列服务
	public static final int QUEUE_MSG_EVENT = 0x500;//开始和结束消息
	/**
	 * Queue events take 0x501 and 0x502, just below the config block that begins at 0x600.
	 */
	public static final int QUEUE_START = 0x501;					//开始下载
	public static final int QUEUE_STOP = 0x502;					//停止下载
	
	//写书服务
	public static final int WRITE_EVENT_MSG = 0x3000;//开始和结束消息
	public static final int WRITE_GUIDE_DOWNLOAD_OK = 0x3001;		//引导页下载成功
	public static final int WRITE_GUIDE_DOWNLOAD_FAIL = 0x3002;		//引导页下载失败
	public static final int WRITE_BOOK_CREATE = 0x3003;			//发布书籍
	public static final int WRITE_BOOK_UPDATE = 0x3004;			//更新书籍
	public static final int WRITE_BOOK_DELETE = 0x3005;			//删除书籍
	public static final int WRITE_CHAPTER_REFRESH = 0x3006;		//刷新章节
	public static final int WRITE_CHAPTER_REFRESH_ALL = 0x3007;	//刷新全部章节
	public static final int WRITE_CHAPTER_DELETE = 0x3008;		//删除章节
	public static final int WRITE_CHAPTER_CONTENT_DOWNLOADED = 0x3009;	// 章节内容下载完毕
	/**
	 * Values are hex, so this jump from 0x3009 to 0x3010 leaves 0x300A to 0x300F unassigned in the
	 * write block.
	 */
	public static final int WRITE_TASK_START = 0x3010;	//任务开始
	public static final int WRITE_TASK_STOP = 0x3011;	//任务结束
	public static final int WRITE_TASK_ERROR = 0x3012;	//任务失败
	public static final int WRITE_QUEUE_ERROR_CHANGE = 0x3013;	//错误数量改变
	public static final int WRITE_BOOK_REFESH_NET = 0x3014;		//更新书籍信息（网络）
	public static final int WRITE_BOOK_REFESH_LCOAL = 0x3015;	//更新书籍信息（本地）
	public static final int WRITE_CHAPTER_ADD = 0x3016;	//增加章节（分享应用）
	public static final int WRITE_SCENE_ADD = 0x3017;	//分享随书
	
	/**
	 * Read-side block: 0x2000 marks it and its events run from 0x2001 upward.
	 */
	public static final int READ_EVENT_MSG = 0x2000;//开始和结束消息
	public static final int BOOK_COMMENT_COUNT_CHANGED = 0x2001;//书籍评论数量改变
	public static final int BOOK_FAVORITED = 0x2002;//喜欢书籍
	public static final int BOOKSHELF_UNREAD_REMIND = 0x2003; // 书架想起未读消息
	public static final int BOOK_CHAPTERS_SYNC_SUCCESS = 0x2004; // 书籍章节同步成功
	public static final int BOOK_PUMPKIN = 0x2005;//书籍南瓜
	public static final int BOOK_FAVORITE_HAS_CHAPTER_UPDATE = 0x2006; // 收藏的书籍有章节更新
	public static final int BOOK_OFFLINE_DOWNLOAD_PROGRESS = 0x2007; // 书籍离线下载进度
	public static final int BOOK_ADD_TO_OFFLINE_QUEUE = 0x2008; // 书籍加入离线下载队列
	
	/**
	 * Still in the read block, taking 0x2009 right after BOOK_ADD_TO_OFFLINE_QUEUE at 0x2008.
	 */
	public static final int READ_ENDPAGE_LAYOUT_MSG =  0x2009;//阅读页的阅读末页跳转控制
		
	public static final int USER_EVENT_MSG = 0x1000;//开始和结束消息
	public static final int USER_LOGIN = 0x1001;					//用户登录
	public static final int USER_LOGOUT = 0x1002;					//用户登出
	public static final int USER_PROFILE_UPDATE = 0x1003;					//用户信息更新
	public static final int USER_NOTICE = 0x1004;					//用户消息
	public static final int USER_FUNS_FOLLOW_CHANGED = 0x1005;		//粉丝关注信息发生变化
	public static final int USER_SMS_CODE_SEND = 0x1006;			//短信已发送
	public static final int USER_MOBILE_VERIFY_RESULT = 0x1007;		//手机验证结果
	public static final int USER_FOLLOW = 0x1008;		//关注用户
	public static final int USER_SEARCH_VIP_PAY = 0x1009;		//个人主页上，查看vip内容并支付,解封该内容
	/**
	 * Declared with the user events, but its value 0x4003 lies in the pumpkin block directly after
	 * PUMPKIN_TIMER_UPDATE at 0x4002, so 0x4003 is already taken there.
	 */
	public static final int USER_PUMPKIN = 0x4003;				//南瓜币变动
	
	
	//评论服务
	public static final int COMMENT_MSG_EVENT = 0x5000;//开始和结束消息
	/**
	 * Fixed id of CommentRevertDeleteMessage.
	 */
	public static final int COMMNET_REVERT_DELETE =0x5001;//评论回复删除
	public static final int COMMNET_THUMBS_UP =0x5002;//点赞（取消/点赞/赞） 
	public static final int COMMNET_STICKY =0x5003;//评论置顶
	public static final int COMMNET_ESSENTIAL =0x5004;//加精 
	/**
	 * These three ids are fixed by LeaveMsgIncreasedMessage, LeaveMsgDeletedMessage and
	 * LeaveMsgReverteCountChangedMessage respectively.
	 */
	public static final int LEAVE_MSG_INCREASED = 0x5005;//留言增加
	public static final int LEAVE_MSG_DELETED = 0x5006;//留言删除
	public static final int LEAVE_MSG_REVERTED = 0x5007;//留言回复
	
	
	//南瓜币相关
	public static final int PUMPKIN_MSG = 0x4000;//开始和结束消息
	public static final int PUMPKIN_TIMING_INCREASE = 0x4001;	//定时增加更新南瓜币
	public static final int PUMPKIN_TIMER_UPDATE = 0x4002;   //读书时间定时器更新
	
	//webview传递
	public static final int JS_CALLBACK_MSG = 0x9000;//开始和结束消息
	/**
	 * JSBookFavoritedMessage and JSFollowUserMessage fix their ids to JS_BOOK_FAVORITED and
	 * JS_FOLLOW_USER.
	 */
	public static final int JS_BOOK_FAVORITED = 0x9001;//js调用收藏/取消收藏书籍
	public static final int JS_COMMNET_PUBLIHSED = 0x9002;//js调用发表评论
	public static final int JS_PUMPKIN_SEND = 0x9003;//js调用某人x南瓜币
	public static final int JS_SHARE_TO_SNS = 0x9004;//js调用分享至第三方接口
	public static final int JS_FOLLOW_USER = 0x9005;//js关注用户
	
	//android系统广播
	public static final int SYS_MSG = 0x8000;//开始和结束消息
	/**
	 * Fixed ids of SysNetworkChangedMessage and SysNetworkAvailableChangedMessage, the latter also
	 * carrying whether a network is available.
	 */
	public static final int SYS_NETWORK_CHANGE_MSG = 0x8001;	//网络状态改变
	public static final int SYS_NETWORK_AVAILABLE_CHANGE_MSG = 0x8002;	//可用的网络状态改变（wap net->no net -> wifi）
	
	//配置信息改变
	public static final int CONFIG_SHOW_IMAGE = 0x600;//打开/关闭图片浏览模式
	/**
	 * Unlike the other blocks, the base 0x600 is itself the image-mode toggle event rather than a
	 * start and end marker; the three display modes follow at 0x601 to 0x603.
	 */
	public static final int CONFIG_SHOW_IMAGE_ALWAYS = 0x601;//（一直显示）网络环境改变
	public static final int CONFIG_SHOW_IMAGE_WIFI = 0x602;//（wifi显示）网络环境改变
	public static final int CONFIG_SHOW_IMAGE_NONE = 0x603;//（网络下不显示）网络环境改变
	
	//验证码
	public static final int VERIFY_CODE_STATUS = 0x1010;//验证码输入状态
}
