/*
 * Holds the request endpoint templates for the user, reading, forum, comment, friend, publication
 * and campus association features as public static String fields. Templates containing %1$s, %2$s
 * or %3$s use java.util.Formatter positional syntax, so String.format fills them by argument
 * index. Extra arguments are ignored, and a missing one makes String.format throw
 * MissingFormatArgumentException. Fields without placeholders are complete as they stand. None of
 * the fields is final, so any code can reassign one at runtime and every later reader sees the new
 * value.
 */
package com.lordalio.content;

/**
 * Only static fields and no constructor, so the class serves as a namespace. For example,
 * String.format(userFavorBooks, 0, 20) fills the query string as offset=0&count=20, and
 * String.format(chapterCommentList, a, b, c) fills its three path segments in that order.
 */
public class ApiUrls {
	
	/**获取用户资料*/
	public static String userInfo = "https://api.example/user/info.json";

	/** 根据用户ID获取用户资料 */
	public static String userInfoById = "https://api.example/user/info/%1$s.json";
	
	/** 编辑和更新用户的个人资料 */
	public static String updateInfo = "https://api.example/user/update/info.json";
	
	/** 用户上传头像 */
	public static String uploadAvatar = "http://api.example/user/upload/avatar.json";
	
	/** 用户上传背景 */
	public static String uploadBackground = "http://api.example/user/upload/background.json";
	
	/** 用户修改状态 */
	public static String updateStatus = "http://api.example/user/update/status.json";
	
	/** 我挚爱的书籍列表(按发布时间)*/
	public static String userFavorBooksReleaseTime = "http://api.example/user/favor/books/releasetime.json";
	
	/** 用户关注图书列表*/
	public static String userFavorBooks = "http://api.example/user/favor/books.json?offset=%1$s&count=%2$s";
			
	/** 用户关注图书ID列表*/
	public static String userFavorBookIds = "http://api.example/user/favor/book/ids.json";

	/** 挚爱图书 */
	public static String userFavor = "http://api.example/user/favor/%1$s.json";

	/** 取消挚爱图书 */
	public static String userUnfavor = "http://api.example/user/unfavor/%1$s.json";

	/** 批量取消挚爱图书 */
	public static String userUnfavorBatch = "http://api.example/user/unfavor/batch.json";
		
	/** 关注图书的用户列表 */
	public static String bookFavorUsers = "http://api.example/book/favor/users/%1$s.json";
	
	/** 获取用户图书列表*/
	public static String userBooks = "http://api.example/user/books/%1$s.json";
	
	/** 阅读历史列表展示 */
	public static String readHistoryList = "http://api.example/user/book/read/history/list.json";
	
	/** 保存阅读历史 */
	public static String readHistoryPut = "http://api.example/user/book/read/history/put.json";

	/** 删除阅读历史 */
	public static String readHistoryRemove = "http://api.example/user/book/read/history/remove.json";

	/**提交需求*/
	public static String zhaomiCreateStory = "http://api.example/zhaomi/write/create/story.json";
	
	/**获取用户创建的需求列表*/
	public static String zhaomiUserStorys = "http://api.example/zhaomi/write/user/storys.json";
	
	/** 我关注的多个需求状态 */
	public static String zhaomiOwnerStorys = "http://api.example/zhaomi/user/owner/storys/%1$s.json";
	
	/**获取体裁列表*/
	public static String zhaomiGenreList = "http://api.example/zhaomi/genre/list.json";
	
	/** 批量取消关注需求 */
	public static String zhaomiUnfavorBatch = "http://api.example/zhaomi/user/unfavor/batch.json";

	/** 关注需求 */
	public static String zhaomiUserFavor = "http://api.example/zhaomi/user/favor/%1$s.json";

	/** 取消关注需求 */
	public static String zhaomiUserUnfavor = "http://api.example/zhaomi/user/unfavor/%1$s.json";
	
	/**删除需求*/
	public static String zhaomiDeleteStory = "http://api.example/zhaomi/write/delete/story/%1$s.json";

	/** 图书章节订阅信息 */
	public static String subscriptChapters = "https://api.example/user/subscript/chapters/%1$s.json";
	
	/** 手机登录设置密码 */
	public static String loginPhoneSetPassword = "https://api.example/login/phone/set/password.json";
	
	/** 绑定第三方平台 */
	public static String bindQq = "https://api.example/user/bind/qq.json";
	/**
	 * Has no placeholder, so it is used without formatting; it belongs to the third-party binding
	 * group whose comment sits on bindQq.
	 */
	public static String bindWechat = "https://api.example/user/bind/wechat.json";
	/**
	 * Same shape as bindWechat: a fixed path with no arguments, in the binding group documented on
	 * bindQq.
	 */
	public static String bindWeibo = "https://api.example/user/bind/weibo.json";
	
	/** 解绑第三方平台 */
	public static String unbindQq = "https://api.example/user/unbind/qq.json";
	/**
	 * Fixed path with no placeholder; it belongs to the unbinding group whose comment sits on
	 * unbindQq.
	 */
	public static String unbindWechat = "https://api.example/user/unbind/wechat.json";
	/**
	 * Same shape as unbindWechat: a fixed path with no arguments, in the unbinding group
	 * documented on unbindQq.
	 */
	public static String unbindWeibo = "https://api.example/user/unbind/weibo.json";
	
	/** 解绑手机 */
	public static String unbindPhone = "https://api.example/user/unbind/phone.json";
	
	/**获取用户token*/
	public static String userToken = "https://api.example/user/token.json";
	
	/**反馈建议*/
	public static String feedbackSend = "http://api.example/user/feedback/send.json";
	
	/**获取反馈建议列表*/
	public static String feedbackList = "http://api.example/user/feedback/list.json";
	
	/**检测版本更新*/
	public static String androidVersion = "http://api.example/version/android.json";
	
	/**留言板主题列表*/
	public static String msgboardThreadList = "http://api.example/user/msgboard/thread/list/%1$s/%2$s.json";
	
	/**留言板回复列表*/
	public static String msgboardPostList = "http://api.example/user/msgboard/post/list/%1$s/%2$s.json";
	
	/**消息板帖子回复列表带帖子内容*/
	public static String msgboardPostListWithThread = "http://api.example/user/msgboard/post/list_with_thread/%1$s/%2$s.json";
	
	/**发表留言*/
	public static String msgboardThreadRelease = "http://api.example/user/msgboard/thread/release/%1$s.json";
	
	/**回复主题*/
	public static String msgboardPostRelease = "http://api.example/user/msgboard/post/release/%1$s.json";
	
	/**回复回复*/
	public static String msgboardPostReleaseWithThread = "http://api.example/user/msgboard/post/release/%1$s/%2$s.json";
	
	/**删除留言*/
	public static String msgboardThreadDelete = "http://api.example/user/msgboard/thread/delete/%1$s.json";
	
	/**删除回复*/
	public static String msgboardPostDelete = "http://api.example/user/msgboard/post/delete/%1$s.json";
	
	/**官方推荐栏目下相关版块*/
	public static String officialRecommend = "http://api.example/forum/official/recommend.json";

	/**官方推荐栏目下相关话题列表*/
	public static String officialRecommendThreads = "http://api.example/forum/official/recommend/threads.json";
	
	/**官方推荐栏目下版块下话题列表*/
	public static String officialBoardThreads = "http://api.example/forum/official/board/threads/%1$s/%2$s.json";
	
	/**官方推荐帖子回复列表带帖子内容*/
	public static String officialPostWithThread = "http://api.example/forum/official/post_with_thread/%1$s/%2$s.json";
	
	/**官方推荐话题帖子列表*/
	public static String officialThreadPosts = "http://api.example/forum/official/thread/posts/%1$s/%2$s/%3$s.json";
	
	/**官方话题帖子列表带话题内容*/
	public static String officialThreadPostsWithThread = "http://api.example/forum/official/thread/posts_with_thread/%1$s/%2$s/%3$s.json";
	
	/**官方发帖版块列表及上次发帖*/
	public static String officialThreadCreateBoards = "http://api.example/forum/official/thread/create/select/boards.json";
	
	/**官方发帖所属图书列表*/
	public static String officialThreadCreateBooks = "http://api.example/forum/official/thread/create/select/books.json";
	
	/**官方上传图片*/
	public static String officialThreadCreateUploadImage = "http://api.example/forum/official/thread/create/upload/image.json";
	
	/**官方用户发帖列表*/
	public static String officialUserThreads = "http://api.example/forum/official/user/threads/%1$s/%2$s.json";
	
	/**官方发帖*/
	public static String officialThreadCreate = "http://api.example/forum/official/thread/create/%1$s.json";
	
	/**官方帖子点赞*/
	public static String officialThreadLike = "http://api.example/forum/official/thread/like/%1$s.json";
	
	/**官方帖子点踩*/
	public static String officialThreadUnlike = "http://api.example/forum/official/thread/unlike/%1$s.json";
	
	/**官方回复帖子*/
	public static String officialPostCreate = "http://api.example/forum/official/post/create/%1$s.json";
	
	/**官方删除帖子*/
	public static String officialThreadDelete = "http://api.example/forum/official/thread/delete/%1$s.json";
	
	/**官方删除回复*/
	public static String officialPostDelete = "http://api.example/forum/official/post/delete/%1$s.json";
	
	/**
	 * A single positional argument fills the path segment before .json; formatting with 42 ends
	 * the path in thread/suppress/42.json. The s conversion prints any object through toString,
	 * and a null argument gives the segment "null".
	 */
	public static String officialThreadSuppress = "http://api.example/forum/official/thread/suppress/%1$s.json";
	
	/**推荐帖子*/
	public static String officialThreadRecommend = "http://api.example/forum/official/thread/recommend/%1$s.json";
	
	/**取消推荐帖子*/
	public static String officialThreadUnrecommend = "http://api.example/forum/official/thread/unrecommend/%1$s.json";
	
	/**根据版块主题ID获取话题列表*/
	public static String officialBoardThreadsWithBoard = "http://api.example/forum/official/board/threads_with_board/%1$s/%2$s.json";
	
	/**取消帖子精华*/
	public static String officialThreadUnessential = "http://api.example/forum/official/thread/unessential/%1$s.json";
	
	/**获取版块信息*/
	public static String officialBoardInfo = "http://api.example/forum/official/board/info/%1$s.json";
	
	/**帖子转为精华帖*/
	public static String officialThreadEssential = "http://api.example/forum/official/thread/essential/%1$s.json";
	
	/**帖子沉底*/
	public static String officialThreadSink = "http://api.example/forum/official/thread/sink/%1$s.json";
	
	/**帖子取消置顶*/
	public static String officialThreadUnstick = "http://api.example/forum/official/thread/unstick/%1$s.json";
	
	/**帖子置顶*/
	public static String officialThreadStick = "http://api.example/forum/official/thread/stick/%1$s.json";
	
	/** 推荐用户分组列表*/
	public static String recommendUser = "http://api.example/recommend/user.json";
	
	/** 推荐用户按分组*/
	public static String userRecommend = "http://api.example/user/recommend.json";
	
	/** 推荐好友*/
	public static String friendRecommend = "http://api.example/friend/recommend.json";
	
	/** 图书结束页推荐图书*/
	public static String recommendBooksInBookEnd = "http://api.example/recommend/books/in/book-end/%1$s.json";
	
	/** 图书索引页推荐图书*/
	public static String recommendBooksInBookIndex = "http://api.example/recommend/books/in/book-index/%1$s.json";
	
	/** 书籍评论列表*/
	public static String bookCommentList = "http://api.example/book/comment/list/%1$s/%2$s.json";
	
	/** 书籍评论删除*/
	public static String commentDelete = "http://api.example/comment/delete/%1$s.json";
	
	/** 书籍评论开启关闭*/
	public static String bookCommentSwitch = "http://api.example/book/comment/switch/%1$s/%2$s.json";
	
	/** 书籍评论状态*/
	public static String bookCommentStatus = "http://api.example/book/comment/status/%1$s.json";
	
	/** 评论点赞*/
	public static String commentLike = "http://api.example/comment/like/comment/%1$s.json";
	
	/** 评论点踩*/
	public static String commentDislike = "http://api.example/comment/dislike/comment/%1$s.json";
	
	/** 评论回复列表*/
	public static String commentRevertList = "http://api.example/comment/revert/list/%1$s.json";
	
	/** 评论回复删除*/
	public static String commentRevertDelete = "http://api.example/comment/revert/delete/%1$s.json";
	
	/** 手动调整排序*/
	public static String writeChangeOrderManual = "http://api.example/write/change/order/manual/%1$s.json";
	
	/** 官方图书标签*/
	public static String bookTagOfficial = "http://api.example/app/book/tag/official/%1$s.json";
	
	/** 其他图书标签*/
	public static String bookTagOther = "http://api.example/app/book/tag/other.json";
	
	/** 写作首页*/
	public static String writeIndex = "http://api.example/write/index.json";
	
	/**评论回复列表带评论*/
	public static String commentRevertListWithComment = "http://api.example/comment/revert/list_with_comment/%1$s.json";
	
	/**回复评论*/
	public static String commentRevertReply = "http://api.example/comment/revert/%1$s/%2$s.json";
	
	/** 发布点评*/
	public static String commentRelease = "http://api.example/comment/release/%1$s.json";
	
	/** 发布点评(两个参数)*/
	public static String commentReleaseWithTarget = "http://api.example/comment/release/%1$s/%2$s.json";
	
	/** 发布回复*/
	public static String commentRevert = "http://api.example/comment/revert/%1$s.json";
	
	/** 评论置顶*/
	public static String commentSetTop = "http://api.example/comment/set/top/%1$s.json";
	
	/** 取消评论置顶*/
	public static String commentCancelTop = "http://api.example/comment/cancel/top/%1$s.json";
	
	/** 评论加精*/
	public static String commentSetEssential = "http://api.example/comment/set/essential/%1$s.json";
	
	/** 取消评论加精*/
	public static String commentCancelEssential = "http://api.example/comment/cancel/essential/%1$s.json";
	
	/** 章节评论列表*/
	public static String chapterCommentList = "http://api.example/chapter/comment/list/%1$s/%2$s/%3$s.json";
	
	/**获取书籍简介信息*/
	public static String bookOutlineInfo = "http://api.example/book/outline/info/%1$s.json";
	
	/**上传书籍简介*/
	public static String writeUploadBookOutline = "http://api.example/write/upload/book/outline/%1$s.json";
	
	/** 好友关注*/
	public static String friendFollow = "http://api.example/friend/follow/%1$s.json";
	
	/** 取消好友关注*/
	public static String friendUnfollow = "http://api.example/friend/unfollow/%1$s.json";
	
	/** 用户关注好友列表*/
	public static String friendFollows = "http://api.example/friend/follows/%1$s.json";
	
	/** 好友关注用户列表*/
	public static String friendFollowUsers = "http://api.example/friend/follow/users.json";
	
	/** 用户粉丝列表*/
	public static String friendFuns = "http://api.example/friend/funs/%1$s.json";
	
	/** 分享书籍*/
	public static String friendstatusShareBook = "http://api.example/friendstatus/share/book/%1$s.json";
	
	/** 分享书籍章节*/
	public static String friendstatusShareChapter = "http://api.example/friendstatus/share/chapter/%1$s/%2$s.json";
	
	/** 删除状态*/
	public static String friendstatusDelete = "http://api.example/friendstatus/delete/%1$s.json";
	
	/** 用户状态时间线*/
	public static String friendstatusTimeline = "http://api.example/friendstatus/timeline/%1$s.json";
	
	/** 我的状态时间线*/
	public static String friendstatusMineTimeline = "http://api.example/friendstatus/timeline/mine.json";
	
	/** 关注人状态时间线*/
	public static String friendstatusHomeTimeline = "http://api.example/friendstatus/timeline/home/mine.json";
	
	/** 书籍分享通知*/
	public static String bookShareInform = "http://api.example/book/share/inform/%1$s.json";
	
	/**章节分享成功通知*/
	public static String bookShareInformWithChapter = "http://api.example/book/share/inform/%1$s/%2$s.json";
	
	/**获取手机验证码*/
	public static String phoneCode = "https://api.example/phone/code.json";
	
	/**获取图形验证码*/
	public static String phoneImg = "http://api.example/phone/img";
	
	/**精品图书*/
	public static String essenceBookList = "http://api.example/recommend/essence/book.json?offset=%1$s&count=%2$s";
	
	/** 手机登录*/
	public static String loginPhone = "https://api.example/login/phone.json";
	
	/** 手机验证码检测*/
	public static String phoneCodeStatus = "https://api.example/phone/code_status.json";
	
	/** 学校列表*/
	public static String schoolData = "http://api.example/data/common/school.json";
	
	/** 登陆退出*/
	public static String logout = "https://api.example/logout.json";
	
	/** 出版首页*/
	public static String publicationIndex = "http://api.example/book/publication/index.json";
	
	/** 可用主页背景列表*/
	public static String permissionHomebgList = "http://api.example/user/permission_homebg/list.json";
	
	/** QQ登陆*/
	public static String loginQq = "https://api.example/login/qq.json";
	
	/** 微信登陆*/
	public static String loginWechat = "https://api.example/login/wechat.json";
	
	/** 微博登陆*/
	public static String loginWeibo = "https://api.example/login/weibo.json";
	
	/** 华为登陆*/
	public static String loginHuawei = "https://api.example/login/huawei.json";
	
	/** 出版爱看列表*/
	public static String aikanList = "http://api.example/book/publication/list/aikan.json?offset=%1$s&count=%2$s";
	
	/** 即将出版列表*/
	public static String comingPublishedList = "http://api.example/book/publication/list/coming_published.json?offset=%1$s&count=%2$s";
	
	/** 设置主页背景*/
	public static String setHomebg = "http://api.example/user/homebg/set/%1$s.json";
	
	/** 解锁主页背景*/
	public static String unlockHomebg = "http://api.example/user/homebg/unlock/%1$s.json";
	
	/** 更新版块*/
	public static String officialBoardUpdate = "http://api.example/forum/official/board/update/%1$s.json";
	
	/** 书籍信息*/
	public static String bookInfo = "http://api.example/book/info/%1$s.json";

	/** 书单*/
	public static String booklist = "http://api.example/booklist/%1$s.json";

	/** 书单条目*/
	public static String booklistItems = "http://api.example/booklist/items/%1$s.json";
	
	/** 故事+书单池*/
	public static String storyPlusBooklist = "http://api.example/story/plus/booklist/%1$s.json";
	
	/** 出版信息*/
	public static String publicationInfo = "http://api.example/book/publication/info/%1$s.json";
	
	/** 已出版列表*/
	public static String publishedList = "http://api.example/book/publication/list/published.json?offset=%1$s&count=%2$s";
	
	/** 热门作者首页*/
	public static String hotauthorIndex = "http://api.example/hotauthor/index.json";
	
	/** 热门作者会客厅历史*/
	public static String receptionRoomHistory = "http://api.example/hotauthor/reception_room_history.json";
	
	/** 上传调试文件*/
	public static String debugUploadLog = "https://api.example/debug/upload/file/log.json";
	
	/**
	 * Fixed path with no placeholder, sent over https like debugUploadLog, whose comment covers
	 * this group of debug uploads.
	 */
	public static String debugUploadCache = "https://api.example/debug/upload/file/cache.json";
	
	/**
	 * Same shape as debugUploadCache: a fixed https path taking no arguments, in the debug upload
	 * group documented on debugUploadLog.
	 */
	public static String debugUploadDb = "https://api.example/debug/upload/file/db.json";
	
	/** 图书显示弹幕*/
	public static String bookBulletScreen = "http://api.example/book/bullet/screen/%1$s.json";
	
	/** 南瓜个数*/
	public static String bookPumpkin = "http://api.example/book/pumpkin/%1$s.json";
	
	/** 赠送南瓜*/
	public static String sendPumpkin = "http://api.example/book/send/pumpkin/%1$s/%2$s.json";
	
	/** 南瓜的历史记录*/
	public static String pumpkinHistory = "http://api.example/book/pumpkin/history/%1$s.json";
	
	/** 校园首页框架*/
	public static String campusIndex = "http://api.example/campus/index.json";
	
	/** 发起申请社团、协会等*/
	public static String associationSchoolApplyCreate = "http://api.example/association/school/apply/create.json";
	
	/** 根据名称搜索社团*/
	public static String associationSearch = "http://api.example/association/search.json";
	
	/** 修改社团信息*/
	public static String associationUpdate = "http://api.example/association/update/%1$s.json";
	
	/** 加入校园社团、协会等*/
	public static String associationMemberApplyJoin = "http://api.example/association/member/apply/join/%1$s.json";
	
	/** 取消加入社团*/
	public static String associationMemberApplyJoinCancel = "http://api.example/association/member/apply/join/cancel/%1$s.json";
	
	/** 申请退出社团*/
	public static String associationMemberApplyQuit = "http://api.example/association/member/apply/quit/%1$s.json";
	
	/** 社团信息*/
	public static String associationInfo = "http://api.example/association/info/%1$s.json";
	
	/** 搜索社团成员*/
	public static String associationMemberSearch = "http://api.example/association/member/search/%1$s.json";
	
	/** 社团成员列表*/
	public static String associationMemberList = "http://api.example/association/member/list/%1$s.json";
	
	/** 待审批列表*/
	public static String associationApplyingList = "http://api.example/association/member/applying/list/%1$s.json";
	
	/** 同意加入社团*/
	public static String associationApplyingJoin = "http://api.example/association/member/applying/join/%1$s/%2$s/%3$s.json";
	
	/** 同意退出社团*/
	public static String associationApplyingQuit = "http://api.example/association/member/applying/quit/%1$s/%2$s/%3$s.json";
	
	/** 添加管理员*/
	public static String associationManagerAdd = "http://api.example/association/member/manager/add/%1$s/%2$s.json";
	
	/** 删除管理员*/
	public static String associationManagerRemove = "http://api.example/association/member/manager/remove/%1$s/%2$s.json";
	
	/** 创建者踢人*/
	public static String associationKickout = "http://api.example/association/manage/apply/kickout/%1$s/%2$s.json";
	
	/** 同意入社申请*/
	public static String associationApplyApprove = "http://api.example/association/member/apply/approve/%1$s/%2$s.json";
	
	/** 申请解散社团*/
	public static String associationApplyDismiss = "http://api.example/association/apply/dismiss/%1$s.json";
	
	/** 申请创建社团或协会*/
	public static String associationNetworkApplyCreate = "http://api.example/association/network/apply/create.json";
	
	/** 根据类型查找校园社团、协会等*/
	public static String associationListByType = "http://api.example/association/list/type/%1$s.json";
	
	/** 社团展示图书*/
	public static String associationBookExhibit = "http://api.example/association/book/exhibit/%1$s/%2$s/%3$s.json";
	
	/** 社团图书搜索*/
	public static String associationBookSearch = "http://api.example/association/book/search/%1$s.json";
	
	/** 上传社团logo*/
	public static String associationLogoUpload = "http://api.example/association/logo/upload/%1$s.json";
	
	/** 版块管理页面*/
	public static String forummanageIndex = "http://api.example/huodong/forummanage/index.html?board_id=%1$s";
}
