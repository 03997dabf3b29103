/*
 * Picks a handler for a routing key: the argument is compared whole, with case-sensitive equals,
 * against fixed scheme-and-first-segment strings, and the first fitting branch creates a new
 * handler. Blank input, an unknown key, or a key gated by PackageUtil.isMainPackage() when that
 * returns false all end in null.
 */
package com.lordalio.module.common.router;

import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;

public class UriHandlerFactory {
	public static UriHandler createHandler(String uri) {
		// Blank is judged by StringUtil.isBlank; such input never reaches the comparisons.
		if(StringUtil.isBlank(uri)) return null;
		if("http://".equals(uri) || "https://".equals(uri)){ //指定网址
			return new WebUriHandler();
		}else if("typ://user/".equals(uri)){//用户中心相关
			return new UserRouteHandler();
		}else if("typ://book/".equals(uri) ||"typ://commentrevert/".equals(uri)||
				"typ://guard/".equals(uri)||"typ://red/".equals(uri)||
				"typ://subscribed/".equals(uri)){//书籍详情相关
			return new BookRouteHandler();
		}else if("typ://chapter/".equals(uri)){//阅读指定章节
			return new ChapterUriHandler();
		}else if("typ://write/".equals(uri) ||"typ://remuneration".equals(uri)){//写书（app签到，专用写书app）
			if(PackageUtil.isMainPackage()){
				return new WriteSignRouteHandler();
			}
		}else if("typ://story/".equals(uri)){//书城
			return new StoryUriHandler();
		}else if("typ://tag/".equals(uri)){//标签
			return new TagRouteHandler();
		}else if("typ://topic/".equals(uri)){//帖子头条
			return new TopicRouteHandler();
		}else if("typ://activity/".equals(uri)){//活动
			return new ActivityRouteHandler();
		}else if("typ://feedback".equals(uri)){//意见反馈
			return new FeedbackUriHandler();
		}else if("typ://notice".equals(uri) || "typ://notice/".equals(uri) ){//消息通知
			return new NoticeUriHandler();
		}else if("typ://campus".equals(uri) || "typ://association/".equals(uri)){
			return new CampusRouteHandler();
		}else if("typ://messageboard/".equals(uri)){// 留言
			return new MessageBoardUriHandler();
		}else if ("typ://recommendapp".equals(uri)) { //应用推荐
			return new RecommendAppUriHandler();
		}else if("typ://forum/".equals(uri)){//论坛（爽文app）
			if(PackageUtil.isMainPackage()){
				return new ForumUriHandler();
			}
		}else if("typ://asset/".equals(uri)){//个人中心
			return new AssetRouteHandler();
		}else if("typ://rank/".equals(uri) || "typ://newrank/".equals(uri)){//推荐榜
			return new RankUriHandler(); // 兼容 typ://newrank/ 跳转
		}else if("typ://essaycontest/".equals(uri) || "typ://solicit/".equals(uri)){
		    //延续征文相关
		    if(PackageUtil.isMainPackage()){
	            return new SolicitUriHandler();
            }
		}else if("typ://essence/".equals(uri)){//精品列表
			return new EssenceUriHandler();
		}else if("typ://customcolumn/".endsWith(uri)){//定制轨迹
			return new CustomColumnUriHandler();
		}else if("typ://app/".equals(uri)){//应用跳转
			return new AppNavigationRouteHandler();
		}else if("typ://charge".equals(uri)){//充值
			return new ChargeUriHandler();
		}else if("typ://silvercoin/".equals(uri)){//银币任务
			return new SilverCoinUriHandler();
		}else if("typ://vip/".equals(uri)){//vip会员
			return new VipRouteHandler();
		}else if("typ://sign/".equals(uri)){//app签到（写书app专用）
			if(PackageUtil.isMainPackage()){
				return new WriteSignRouteHandler();
			}
		}else if("typ://zhaomi/".equals(uri)){//招米
			return new ZhaomiRouteHandler();
		}else if ("typ://ad/".equals(uri)) {//系统广告
			return new AdRouteHandler();
		}else if("typ://trade/".equals(uri)){//商城（赠送VIP和积分等）
			return new TradeRouteHandler();
		}
		
		// Reached for unknown keys and for gated branches whose package check failed.
		return null;
	}
}
