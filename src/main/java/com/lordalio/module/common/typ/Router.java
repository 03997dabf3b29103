/*
 * Base for url routers. A subclass passes its table of regex strings to the constructor; its
 * matchTarget then calls matchPattern to find the first pattern that matches the whole url and
 * compares pattern() with its own constants to choose a target intent. Helpers pull numeric or
 * word runs out of the url, read query pairs and check login state through AccountManager. The
 * PREFIX_ constants are the keys RouterFactory compares against to choose a subclass.
 */
package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.user.account.AccountLoginActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 
 * @class Router
 * @description typ:// 路由基类
 *
 */
public abstract class Router {
	
	public static final String PREFIX_TYP_USER = "typ://user/";  						  //由用户ID查看个人信息
	public static final String PREFIX_TYP_CHAPTER = "typ://chapter/";			   		  //由书籍ID查看书籍目录
	public static final String PREFIX_TYP_WRITE  = "typ://write/";       				  //写作
	public static final String PREFIX_TYP_BOOK = "typ://book/";            				  //由书籍ID查看书籍主页
	public static final String PREFIX_STORY = "typ://story/";            				  //故事模块
	public static final String PREFIX_TYP_TAG = "typ://tag/";            				  //查看标签
	public static final String PREFIX_TYP_TOPIC = "typ://topic/";						  //讨论模块
	public static final String PREFIX_TYP_ACTIVITY = "typ://activity/";					  //活动
	
	public static final String PREFIX_FEEDBACK = "typ://feedback";					      //反馈模块
	public static final String PREFIX_NOTICE = "typ://notice";							  //用户个人通知
	public static final String PREFIX_NOTICE_OFFICAL = "typ://notice/"; 				  //官方通知
	public static final String PREFIX_MSG_BOARD = "typ://messageboard/";			      //留言板
	public static final String PREFIX_RECOMMEND = "typ://recommendapp";   	    	      //推荐应用
	public static final String PREFIX_FORUM = "typ://forum/";						      //论坛模块
	public static final String PREFIX_ASSET = "typ://asset/"; 							  //钱包
	public static final String PREFIX_RANK = "typ://rank/";                               //排行
	public static final String PREFIX_ESSAYCONTEST = "typ://essaycontest/";				  //征文模块路由
	public static final String PREFIX_ESSENCE = "typ://essence/";						  //精品模块路由
	public static final String PREFIX_CUSTOM  = "typ://customcolumn/";                    //定制栏目模块
	public static final String PREFIX_COMMENT_REVERT = "typ://commentrevert/";            //评论回复
	
	public static final String PREFIX_APP = "typ://app/";  								  //应用的路由
	public static final String PREFIX_CHARGE = "typ://charge";								 //超值卡专区模块
	public static final String PREFIX_SILVERCOIN = "typ://silvercoin/";					  //银币模块
	public static final String PREFIX_VIP = "typ://vip/";                                  //VIP模块
	public static final String TYPE_WRITE_REMUNERATION = "typ://remuneration";            //写作跳转路由
	public static final String PREFIX_ONLINE_SIGN = "typ://sign/";                        //在线签约跳转路由
	public static final String PREFIX_TYP_GUARD = "typ://guard/";                         //书房模块
	public static final String PREFIX_CAMPUS = "typ://campus";                           //校园模块
	public static final String PREFIX_LITERATURE_CLUB = "typ://association/";			  //文学社
	
	public static final String PREFIX_HTTP = "http://"; 								  //Http路由
	public static final String PREFIX_HTTPS = "https://"; 								  //Https路由
	
	/*正则路由匹配表*/
	protected List<Pattern> routerPatterns = new ArrayList<Pattern>();
	
	//参数匹配模板
	private Pattern wordParam = Pattern.compile("\\w+");
	/**
	 * Scanning templates for getUriParam and getUriParams; each scan uses find() from the start of
	 * the whole url, not just its path.
	 */
	private Pattern numberParam = Pattern.compile("\\d+");
	
	public Router(String[] routerTable) {
		for(int i = 0; i < routerTable.length; i++){
			// CASE_INSENSITIVE changes matching only: pattern() still returns the exact table
			// string, which is what subclasses compare with equals.
			routerPatterns.add(Pattern.compile(routerTable[i], Pattern.CASE_INSENSITIVE));
		}
	}
	
	/**
	 * 匹配路由模式
	 * @param url
	 * @return 第一个完整匹配的模式，没有则为null
	 */
	protected Pattern matchPattern(String url){
		Pattern matchedPattern = null;
		for(int i = 0; i < routerPatterns.size(); i++){
			// matches() demands the entire url, so a pattern without a query part rejects a url
			// that carries one.
			if(routerPatterns.get(i) != null && routerPatterns.get(i).matcher(url).matches()){
				matchedPattern = routerPatterns.get(i);
				break;
			}
		}
		return matchedPattern;
	}
	
	/**
	 * The subclasses here return null when no route applies, except HttpRouter, which always
	 * builds an intent.
	 */
	public abstract Intent matchTarget(Context ctx, String url);
	
	/**
	 * 没有登录的页面跳转
	 * @param ctx
	 * @return 登录页面的Intent
	 */
	public Intent loginTarget(Context ctx){
		// A plain login screen intent with no extras; routers return it in place of a target that
		// needs a logged-in user.
		return new Intent(ctx, AccountLoginActivity.class);
	}
	
	/**
	 * 判断当前用户是否已经登录
	 */
	public boolean isCurrentUserLogin(){
		return AccountManager.getInstance().isLogined();
	}
	
	/**
	 * 判断当前用户是否已经网页登录
	 */
	public boolean isCurrentUserWebLogin(){
		return AccountManager.getInstance().isCurrentUserWebLogin();
	}
	
	
	public List<NameValuePair> getQueryParams(String query){
		List<NameValuePair> entry = null;
		try {
			// The argument is parsed as a whole URI, and only its query part is split into
			// name/value pairs. On a syntax error the stack trace is printed and null is returned.
			entry = URLEncodedUtils.parse(new URI(query), "UTF-8");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return entry;
	}
	
	
	public String getUriWordParam(String uri){
		return getUriParam(uri, wordParam);
	}
	
	public String[] getUriWordParams(String uri, int paramCount){
		return getUriParams(uri, wordParam, paramCount);
	}

	public String getUriNumberParam(String uri){
		return getUriParam(uri, numberParam);
	}
	
	public String[] getUriNumberParams(String uri, int paramCount){
		return getUriParams(uri, numberParam, paramCount);
	}
	
	public String getUriParam(String uri, Pattern paramType){
		String result = null;
		Matcher matcher = paramType.matcher(uri);
		if(matcher.find()){
			result = matcher.group();
		}
		return result;
	}
	
	public String[] getUriParams(String uri, Pattern paramType, int paramCount){
		String[] pathParam = new String[paramCount];
		Matcher matcher = paramType.matcher(uri);
		int index = 0;
		while(index < paramCount && matcher.find()){
			pathParam[index] = matcher.group();
			index++;
		}
		return pathParam;
	}
	
}
