/*
 * Chooses a router by exact, case-sensitive comparison of a prefix string with the Router.PREFIX_
 * constants, and returns a new instance on every call. Several prefixes share one router: book,
 * comment reply and guard all go to BookRouter, and both notice prefixes go to NoticeRouter. Null
 * is returned for a blank prefix, for an unknown prefix, and for a write, remuneration, forum,
 * essay contest or online sign prefix when PackageUtil.isMainPackage() is false.
 */
package com.lordalio.module.common.typ;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.util.PackageUtil;

/**
 * 
 * @class RouterFactory
 * @description typ:// 路由器的工厂类，用于获取某一类路由的匹配类
 *
 */
public class RouterFactory {
	
	public static Router matchRouter(String prefix){
		Router router = null;
		// Checked first, so a blank prefix returns null before any comparison is made.
		if(StringUtil.isBlank(prefix)){
			return router;
		}
		if(Router.PREFIX_HTTP.equals(prefix) || Router.PREFIX_HTTPS.equals(prefix)){ 									//http、https 匹配路由
			router = new HttpRouter();
		}else if(Router.PREFIX_TYP_USER.equals(prefix)) { 									 						//用户信息
			router = new UserRouter();
		}else if(Router.PREFIX_TYP_BOOK.equals(prefix) || Router.PREFIX_COMMENT_REVERT.equals(prefix) || Router.PREFIX_TYP_GUARD.equals(prefix)){													 //书籍信息
			router = new BookRouter();
		}else if(Router.PREFIX_TYP_CHAPTER.equals(prefix)){														 //章节目录
			router = new ChapterRouter();
		}else if(Router.PREFIX_TYP_WRITE.equals(prefix) || Router.TYPE_WRITE_REMUNERATION.equals(prefix)){												 //写作相关
			// Outside the main package the write and remuneration prefixes leave router null.
			// Callers then get no router at all, rather than a router that fails to match.
			if(PackageUtil.isMainPackage()){
				router = new WriteRouter();
			}
		}else if(Router.PREFIX_STORY.equals(prefix)){																 //故事模块
			router = new StoryRouter();
		}else if(Router.PREFIX_TYP_TAG.equals(prefix)){															 //标签查询
			router = new TagRouter();
		}else if(Router.PREFIX_TYP_TOPIC.equals(prefix)){															 //频道
			router = new TopicRouter();
		}else if(Router.PREFIX_TYP_ACTIVITY.equals(prefix)){														 //活动
			router = new ActivityRouter();
		}else if(Router.PREFIX_FEEDBACK.equals(prefix)){															 //反馈
			router = new FeedbackRouter();
		}else if(Router.PREFIX_NOTICE.equals(prefix) || Router.PREFIX_NOTICE_OFFICAL.equals(prefix)){ //通知
			router = new NoticeRouter();
		}else if(Router.PREFIX_CAMPUS.equals(prefix) || Router.PREFIX_LITERATURE_CLUB.equals(prefix)){ //校园、文学社
			router = new CampusRouter();
		}else if(Router.PREFIX_MSG_BOARD.equals(prefix)){															 //留言板路由
			router = new MessageRouter();
		}else if(Router.PREFIX_RECOMMEND.equals(prefix)){
			router = new RecommendRouter();								
		}else if(Router.PREFIX_FORUM.equals(prefix)){																  //论坛模块
			if(PackageUtil.isMainPackage()){
				router = new ForumRouter();
			}
		}else if(Router.PREFIX_ASSET.equals(prefix)){															      //钱包路由
			router = new AssetRouter();
		}else if(Router.PREFIX_RANK.equals(prefix)){																  //排行路由
			router = new RankRouter();
		}else if(Router.PREFIX_ESSAYCONTEST.equals(prefix)){														   //征文路由
			if(PackageUtil.isMainPackage()){
				router = new EssaycontestRouter();
			}
		}else if(Router.PREFIX_ESSENCE.equals(prefix)){                                                                //精品路由
			router = new EssenceRouter();
		}else if(Router.PREFIX_CUSTOM.equals(prefix)){                                                                //定制栏目路由
			router = new CustomModulRouter();
		}else if(Router.PREFIX_APP.equals(prefix)){																	//应用路由
			router = new AppRouter();
		}else if(Router.PREFIX_CHARGE.equals(prefix)){                                                                //超值卡专区
			router = new ChargeRouter();
		}else if(Router.PREFIX_SILVERCOIN.equals(prefix)){                                                                //银币
			router = new SilvercoinRouter();
		}else if(Router.PREFIX_VIP.equals(prefix)){                                                                    //VIP充值
			router = new VipRouter();
		}else if(Router.PREFIX_ONLINE_SIGN.equals(prefix)){															//在线签约
			// Online signing shares WriteRouter with the write prefixes and has the same
			// main-package condition.
			if(PackageUtil.isMainPackage()){
				router = new WriteRouter();
			}		
		}
		return router;
	}

}
