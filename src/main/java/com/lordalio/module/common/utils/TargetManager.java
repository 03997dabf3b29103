/*
 * Routes a target string, such as a link from content or a notification, to the screen it names.
 * parseTarget tests the string against a chain of prefixes, takes the first that matches, and
 * builds and starts an Intent, reading ids from slash-separated path segments and extra values
 * from the query string. Some branches first check the login state and open the login screen
 * instead, and the chapter-create branch stores a new local book before opening the editor.
 * Activity targets are HTML packages kept under the app's files directory; when the stored VERSION
 * is missing or older, an AsyncTask downloads and unzips the package and then opens its index.html
 * in the web view.
 */
package com.lordalio.module.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.common.AppConfig;
import com.lordalio.content.bean.RankType;
import com.lordalio.content.bean.TyWorkReadIntent;
import com.lordalio.content.bean.WonderfulItem;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.manager.QueueManager;
import com.lordalio.content.net.jsonRequest.SystemConfigJAOImpl;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.RevertActivity;
import com.lordalio.module.discover.DiscoverRankContentActivity;
import com.lordalio.module.discover.DiscoverTopicContentActivity;
import com.lordalio.module.discover.DiscoverWebViewActivity;
import com.lordalio.module.feed.FeedActivity;
import com.lordalio.module.feed.FeedSysMsgActivity;
import com.lordalio.module.friend.FriendListActivity;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.module.login.AccountLoginActivity;
import com.lordalio.module.pumpkin.PumpKinList;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.module.reader.FavorActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.lordalio.module.tag.TagDetailActivity;
import com.lordalio.module.write.WriteChaptersActivity;
import com.lordalio.module.write.WriteDraftEditActivity;
import com.lordalio.module.write.WriteSetBookNameActivity;
import com.lordalio.module.write.WriteSigningActivity;
import com.lordalio.util.XZip;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Every member is static and the class keeps no mutable state of its own, so callers use
 * parseTarget directly.
 */
public class TargetManager {

	private static final String PREFIX_HTTP = "http://";
	private static final String TYPE_BOOK = "typ://book/";
	private static final String TYPE_RANK = "typ://rank/";
	private static final String TYPE_ACTIVITY = "typ://activity/";
	private static final String TYPE_CHAPTER = "typ://chapter/";
	private static final String TYPE_TAG = "typ://tag/";
	private static final String TYPE_USER = "typ://user/";
	private static final String TYPE_TOPIC = "typ://topic/";
	private static final String TYPE_LOGIN = "typ://login";
	private static final String TYPE_FEED  = "typ://feed";
	private static final String TYPE_SYS_FEED = "typ://system/feed";
	private static final String TYPE_SUGGESTION = "typ://suggestion";
	private static final String TYPE_FEEDBACK = "typ://feedback";
	private static final String TYPE_USER_FAV_BOOKS = "favor/books";
	private static final String TYPE_USER_FUNS = "funs";
	private static final String TYPE_USER_FRIENDS_RECOMMEND = "friend/recommend";
	
	
	private static final String TYPE_FRIEND_FEED_COMMENT = "typ://commentrevert/";

	
	private static final String TYPE_BOOK_CREATE = "typ://write/book/create";
	private static final String TYPE_CHAPTER_CREATE = "typ://write/chapter/create";
	
	private static final String TYPE_BOOK_WRITE_CHAPTER_LIST = "write/chapter/list/";//写书 章节列表
	private static final String TYPE_BOOK_SIGN_INFO = "sign/info/";//写书 作品签约
	
	private static final String TYPE_BOOK_PUMPKIN = "pumpkin/";
	private static final String TYPE_BOOK_COMMENT_LIST = "comment/list/";
	private static final String TYPE_BOOK_COMMENT_DATEIL = "comment/detail/";//评论详情
	
	/**
	 * Same as the four-argument form with fromNotification false, so no task flags are added to
	 * the Intent.
	 */
	public static void parseTarget(Context ctx, String target, Object data) {
		parseTarget(ctx, target,data, false);
	}
	 
	/**
	 * 处理目标
	 * 
	 * @param ctx
	 * @param target
	 */
	public static void parseTarget(Context ctx, String target, Object data, boolean fromNotification) {
		// Null or empty targets are ignored without starting anything.
		if (target==null||target.length()==0) {
			return;
		}
		if (target.startsWith(PREFIX_HTTP)) {
			Intent intent = new Intent(ctx, DiscoverWebViewActivity.class);
			intent.putExtra(AppConfig.WEBVIEW_ACTION, target);
			if (fromNotification) {
				// FLAG_ACTIVITY_NEW_TASK is required when ctx is not an Activity, as when the call
				// comes from a notification; Android refuses startActivity from such a context
				// without it. Every branch below repeats this step.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			}
			ctx.startActivity(intent);
		} else if (target.startsWith(TYPE_LOGIN)) {
			Intent intent = new Intent(ctx,AccountLoginActivity.class);
			if (fromNotification) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			}
			ctx.startActivity(intent);
		} else if (target.startsWith(TYPE_BOOK_CREATE)) {
			// While the account is logged in on the web, the create screen is not opened and only
			// a short toast is shown.
			if (AccountManager.getInstance().isCurrentUserWebLogin()) {
				Toast.makeText(ctx, "你已登录了网页版，请先退出网页版再操作哦", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(ctx, WriteSetBookNameActivity.class);
				// Each query parameter is copied as a string extra under its own name; a null
				// list, returned when the target is not valid URI syntax, copies nothing.
				List<NameValuePair> params = getParams(target);
				for (int i = 0; params != null && i < params.size(); i++) {
					NameValuePair pair = params.get(i);
					intent.putExtra(pair.getName(), pair.getValue());
				}
				if (fromNotification) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				}
				ctx.startActivity(intent);
			}
		} else if (target.startsWith(TYPE_CHAPTER_CREATE)) {
			if (AccountManager.getInstance().isCurrentUserWebLogin()) {
				Toast.makeText(ctx, "你已登录了网页版，请先退出网页版再操作哦", Toast.LENGTH_SHORT).show();
			} else {
				List<NameValuePair> params = getParams(target);
				// Local timestamps are stored in seconds, not milliseconds.
				long now = System.currentTimeMillis() / 1000;
				WriteBook local_book = new WriteBook();
				// Query values are taken by position, not by name: the first becomes the book name
				// and the second the tag words, with a default title and empty tags when they are
				// absent.
				local_book.setName((params != null && params.size() > 0) ? params.get(0).getValue() : "无标题作品");
				local_book.setLocal_create_time(now);
				local_book.setLocal_update_time(now);
				local_book.setTag_words((params != null && params.size() > 1) ? params.get(1).getValue() : "");
				local_book.setPubliced(1);
				local_book.setOrder_type(1);
				// The book is saved locally before the queue is created from local_book.getId()
				// and before it is passed to the editor.
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().insertOrUpdateLocalBook(local_book);
				MessageManager.getInstance().broadcast(16777217, null);
				QueueManager.getInstance().createBookQueue(local_book.getId());
				Intent intent = new Intent();
				intent.setClass(ctx, WriteDraftEditActivity.class);
				intent.putExtra("ChapterEditMode", WriteDraftEditActivity.ChapterEditModeNew);
				intent.putExtra("bookAuthor", local_book);
				// Order type was set to 1 just above, so showTimeStamp is always false here.
				intent.putExtra("showTimeStamp", local_book.getOrder_type() == 0);
				if (fromNotification) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				}
				ctx.startActivity(intent);
			}
		}  else if (target.startsWith(TYPE_TOPIC)) {
			Intent intent = new Intent();
			intent.setClass(ctx, DiscoverTopicContentActivity.class);
			String[] ids = getParams(target, TYPE_TOPIC);
			for (int i = 0; i < ids.length && ids != null; i++) {
				intent.putExtra("topicid", ids[i]);
			}
			if (fromNotification) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			}
			ctx.startActivity(intent);
		} else if (target.startsWith(TYPE_FRIEND_FEED_COMMENT)) {
			String[] id = getParams(target, TYPE_FRIEND_FEED_COMMENT);
			Intent intent = new Intent(ctx, RevertActivity.class);
			long commentid = -1;
			// The segment must be numeric; otherwise NumberFormatException escapes parseTarget and
			// no screen opens.
			commentid = Long.parseLong(id[0]);
			intent.putExtra("commentid", commentid);
			if (fromNotification) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			}
			ctx.startActivity(intent);
		}else if (target.startsWith(TYPE_BOOK)) {
			
			if(isHavBookTypeParams(target,TYPE_BOOK_COMMENT_LIST)){
				String[] id = getParams(target, TYPE_BOOK + TYPE_BOOK_COMMENT_LIST);
				Intent intent = new Intent(ctx, CommentActivity.class);
				intent.putExtra("bookid", id[0]);
				if (fromNotification) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				}
				ctx.startActivity(intent);
			}else if(isHavBookTypeParams(target,TYPE_BOOK_COMMENT_DATEIL)){
				String[] id = getParams(target, TYPE_BOOK + TYPE_BOOK_COMMENT_DATEIL);
				Intent intent = new Intent(ctx, RevertActivity.class);
				long commentid = -1;
				commentid = Long.parseLong(id[0]);
				intent.putExtra("commentid", commentid);
				if (fromNotification) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				}
				ctx.startActivity(intent);
			}else if(isHavBookTypeParams(target,TYPE_BOOK_PUMPKIN)){
				String[] id = getParams(target, TYPE_BOOK + TYPE_BOOK_PUMPKIN);
				Intent intent = new Intent(ctx, PumpKinList.class);
				intent.putExtra("BOOKID", id[0]);
				if (fromNotification) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				}
				ctx.startActivity(intent);
			}else if(isHavBookTypeParams(target,TYPE_BOOK_WRITE_CHAPTER_LIST)){
				// A non-numeric id or a database error only prints a stack trace, and nothing
				// opens when the book is not found in the local author table.
				try {
					String[] id = getParams(target, TYPE_BOOK + TYPE_BOOK_WRITE_CHAPTER_LIST);
					WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(Integer.parseInt(id[0]));
					if (book != null) {
						Intent intent = new Intent(ctx, WriteChaptersActivity.class);
						intent.putExtra("book_data", book);
						if (fromNotification) {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						}
						ctx.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(isHavBookTypeParams(target,TYPE_BOOK_SIGN_INFO)){
				try{
					String[] id = getParams(target, TYPE_BOOK + TYPE_BOOK_SIGN_INFO);
					WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(Integer.parseInt(id[0]));
					if (book != null) {
						Intent intent = new Intent(ctx, WriteSigningActivity.class);
						intent.putExtra("writebook", book);
						if (fromNotification) {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						}
						ctx.startActivity(intent);
					}
				}catch(Exception e){
					e.printStackTrace();
					
				}
			}else {
				String[] ids = getParams(target, TYPE_BOOK);
				Intent intent = new Intent();
				intent.setClass(ctx, BookIntroductionActivity.class);
				for (int i = 0; i < ids.length && ids != null; i++) {
					intent.putExtra("bookid", ids[i]);
				}
				if (fromNotification) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				}
				ctx.startActivity(intent);
			}
		} else if (target.startsWith(TYPE_CHAPTER)) {
			String[] params = getParams(target, TYPE_CHAPTER);
			if (params != null && params.length == 2) {
				TyWorkReadIntent read = new TyWorkReadIntent();
				ReadBook book = new ReadBook();
				book.setId(params[0]);
				read.setBook(book);
				read.setChapterId(params[1]);
				Intent intent = new Intent();
				intent.setClass(ctx, ReadMainActivity.class);
				intent.putExtra(ReadMainActivity.READ_DATA, read);
				if (fromNotification) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				}
				ctx.startActivity(intent);
			}
		} else if (target.startsWith(TYPE_TAG)) {
			Intent intent = new Intent();
			intent.setClass(ctx, TagDetailActivity.class);
			int s_index=target.indexOf("?");
			String tempUrl=target;
			if(s_index>0)
			{
				tempUrl=target.substring(0, s_index);
			}
			String[] ids = getParams(tempUrl, TYPE_TAG);
			for (int i = 0; i < ids.length && ids != null; i++) {
				intent.putExtra("tagid", ids[i] + "");
			}
			// 如果数据不为空，则将数据传入
			WonderfulItem item_data = (WonderfulItem) data;
			// data must be null or a WonderfulItem because it is cast before this check; when it
			// is null, the value of the first query parameter, whatever its name, becomes the
			// title.
			if (item_data != null) {
				intent.putExtra("data", item_data);
			} else {
				List<NameValuePair> pair = getParams(target);
				if (pair != null && pair.size()>0 ) {
					WonderfulItem item_data1 = new WonderfulItem();
					item_data1.setTitle(pair.get(0).getValue());
					intent.putExtra("data", item_data1);
				}
			}
			if (fromNotification) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			}
			ctx.startActivity(intent);
		} else if (target.startsWith(TYPE_USER)) {
			// Fans, favourite books and friend recommendations all need a logged-in account and
			// open the login screen otherwise.
			if (isHavUserTypeParams(target, TYPE_USER_FUNS)) {
				if (!AccountManager.getInstance().isLogined()) {
					Intent intent = new Intent(ctx, AccountLoginActivity.class);
					if (fromNotification) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					}
					ctx.startActivity(intent);
				} else {
					Intent intent = new Intent(ctx, FriendListActivity.class);
					intent.putExtra("show_which_tab", "tab_fans");
					if (fromNotification) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					}
					ctx.startActivity(intent);
				}
			} else if (isHavUserTypeParams(target, TYPE_USER_FAV_BOOKS)) {
				if (!AccountManager.getInstance().isLogined()) {
					Intent intent = new Intent(ctx, AccountLoginActivity.class);
					if (fromNotification) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					}
					ctx.startActivity(intent);
				} else {
					Intent intent = new Intent(ctx, FavorActivity.class);
					if (fromNotification) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					}
					ctx.startActivity(intent);
				}
			} else if (isHavUserTypeParams(target, TYPE_USER_FRIENDS_RECOMMEND)) {
				if (!AccountManager.getInstance().isLogined()) {
					Intent intent = new Intent(ctx, AccountLoginActivity.class);
					if (fromNotification) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					}
					ctx.startActivity(intent);
				} else {
					Intent intent = new Intent(ctx, FriendListActivity.class);
					intent.putExtra("show_which_tab", "tab_recommend");
					if (fromNotification) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					}
					ctx.startActivity(intent);
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(ctx, UserInfoActivity.class);
				// Any other user target is a profile; the last path segment is passed as the user
				// id.
				String[] ids = getParams(target, TYPE_USER);
				for (int i = 0; i < ids.length && ids != null; i++) {
					intent.putExtra(UserInfoActivity.UID, ids[i]);
				}
				if (fromNotification) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				}
				ctx.startActivity(intent);
			}
		} else if (target.startsWith(TYPE_SUGGESTION)) {
			
		} else if (target.startsWith(TYPE_FEEDBACK)) { // 意见反馈
			// Feedback chat needs a logged-in account; otherwise the login screen opens.
			if (!AccountManager.getInstance().isLogined()) {
				Intent intent = new Intent(ctx, AccountLoginActivity.class);
				if (fromNotification) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				}				
				ctx.startActivity(intent);
			} else {
				Intent intent = new Intent(ctx, ChatActivity.class);
				if (fromNotification) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				}				
				ctx.startActivity(intent);
			}
		} else if (target.startsWith(TYPE_RANK)) {// 打开排行榜
			int d = target.indexOf("?");
			if (d < 0) {
				d = target.length();
			}
			String url = target.substring(5, d);
			List<NameValuePair> paramslist = getParams(target);
			RankType type = new RankType();
			type.setUrl(url+".json");
			// Only the title and type parameters are read; other names are ignored.
			for (NameValuePair pair : paramslist) {
				String tname = pair.getName();
				if (tname.equals("title")) {
					type.setTitle(pair.getValue());
				} else if (tname.equals("type")) {
					String rankType = pair.getValue();
					// A type value of book maps to 0, and any other value maps to 1.
					type.setType(rankType.equals("book") ? "0" : "1");
				}
			}
			Intent intent = new Intent(ctx, DiscoverRankContentActivity.class);
			intent.putExtra("ranktype", type);
			if (fromNotification) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			}
			ctx.startActivity(intent);
		}else if (target.startsWith(TYPE_ACTIVITY)) {
			// The part after the prefix names the package, with an optional version after the last
			// dash: spring-3 gives activityName spring and version 3, while spring alone keeps
			// version 1.
			String oldActivityName = target.substring(TYPE_ACTIVITY.length());
			String activityName = oldActivityName;
			int version=1;
			// The test is greater than zero, so a dash at the very start is not a version
			// separator; a non-numeric suffix throws NumberFormatException out of parseTarget.
			if(activityName.lastIndexOf("-")>0){ 
				version = Integer
						.parseInt(activityName.substring(activityName
								.lastIndexOf("-") + 1));
				activityName = activityName.substring(0,
						activityName.lastIndexOf("-"));
			}
			if (FileUtil.sdcardReady(ctx)) {
				String saveDir =  ctx.getFilesDir()
						+ "/lordalio/webroot/activity/";
				// Both the unpacked folder and the zip name must resolve inside saveDir, so a name
				// such as ../x is rejected and nothing opens.
				if (!isInsideDir(saveDir, activityName)
						|| !isInsideDir(saveDir, oldActivityName + ".zip")) {
					return;
				}
				boolean isNeedDownLoadZip = false;
				String path = saveDir + activityName + "/VERSION";
				File versionFile = new File(path);
				if (versionFile.exists() && versionFile.isFile()) {
					// The VERSION file holds the installed version as a number; the package is
					// downloaded only when the requested version is higher or the file is missing.
					int oldversion = Integer.parseInt(FileUtil
							.readFiletoBuffer(path));
					if (version > oldversion) {
						isNeedDownLoadZip = true;
					}
				} else {
					isNeedDownLoadZip = true;
				}
				if (isNeedDownLoadZip) {// 下载
					// Arguments are passed positionally and DownLoadTask casts them in this exact
					// order: context, full name, directory, folder name, version string,
					// notification flag.
					new DownLoadTask().execute(ctx, oldActivityName, saveDir,
							activityName, String.valueOf(version),
							fromNotification);
				} else {
					openActivityFileUrl(ctx, activityName, fromNotification);
				}
			}

		}else if (target.startsWith(TYPE_FEED)) {//消息提醒提到我的
			Intent intent = new Intent(ctx, FeedActivity.class);
			intent.putExtra("remind", 1);
			if (fromNotification) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			}
			ctx.startActivity(intent);
		}else if (target.startsWith(TYPE_SYS_FEED)) {//消息提醒 综合消息
			Intent intent = new Intent(ctx, FeedSysMsgActivity.class);
			intent.putExtra("systemremind", 1);
			if (fromNotification) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			}
			ctx.startActivity(intent);
		}
	}

	private static void openActivityFileUrl(Context ctx,String activityName,boolean fromNotification) {
		String fileUrl = "file:///"
				+ ctx.getFilesDir()
				+ "/lordalio/webroot/activity/"
				+ activityName +"/index.html";
		Intent intent = new Intent(ctx, DiscoverWebViewActivity.class);
		intent.putExtra(AppConfig.WEBVIEW_ACTION, fileUrl);
		if (fromNotification) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
		ctx.startActivity(intent);
	}

	/**
	 * Resolves both paths canonically, so dot segments and symlinks are followed before the prefix
	 * test; the separator appended to the base stops a sibling such as activity2 from counting as
	 * inside. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String name) {
		try {
			String base = new File(baseDir).getCanonicalPath() + File.separator;
			String child = new File(baseDir, name).getCanonicalPath();
			return child.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private static String[] getParams(String target, String type) {
		int begin = type.length();
		int end = target.length();
		return target.substring(begin, end).split("/");
	}

	private static boolean isHavBookTypeParams(String target, String type) {
		int begin = TYPE_BOOK.length();
		int end = target.length();
		String params = target.substring(begin, end);
		if (params.startsWith(type)) {
			return true;
		}
		return false;
	}
	
	private static boolean isHavUserTypeParams(String target, String type) {
		int begin = TYPE_USER.length();
		int end = target.length();
		String params = target.substring(begin, end);
		if (params.startsWith(type)) {
			return true;
		}
		return false;
	}
	

	/**
	 * Parses the query string of the whole target into name/value pairs decoded as UTF-8; returns
	 * null when the target is not valid URI syntax, and callers in the create and tag branches
	 * check for that.
	 */
	private static List<NameValuePair> getParams(String query) {
		try {
			List<NameValuePair> params = URLEncodedUtils.parse(new URI(
					query), "UTF-8");
			return params;
		} catch (URISyntaxException e) {
			return null;
		}
	}
	/*
	 * 下载活动包
	 */
	private static class DownLoadTask extends AsyncTask<Object, Object, Boolean> {
		/**
		 * These fields are set in doInBackground and read in onPostExecute, which AsyncTask runs
		 * on the main thread after the background work finishes.
		 */
		Context ctx;
		String errmsg;
		Boolean openActivityFromNotification;
		String activityName;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			File downLoadFile = null;
			try {
				// Casts follow the argument order built in parseTarget; a different order throws
				// ClassCastException and falls into the catch block.
				ctx = (Context) params[0];
				String oldActivityName = (String) params[1];
				String saveDir = (String) params[2];
                File sF=new File(saveDir);
                // The target directory is created first so the zip download and unzip have
                // somewhere to write.
                if(!sF.exists()){
                	sF.mkdirs();
                }
				activityName = (String) params[3];
				String strversion =(String) params[4];
				openActivityFromNotification = (Boolean) params[5];
				if (FileUtil.sdcardReady(ctx)) {
					TangYuanSharedPrefUtils SharedPrefUtil = TangYuanSharedPrefUtils
							.getInstance();
					// The download URL is the configured activity base address plus the full name
					// with its version suffix and .zip.
					String downloadurl = SharedPrefUtil
							.getConfigSystemActivity() + oldActivityName
							+ ".zip";
					downLoadFile = SystemConfigJAOImpl.getInstance()
							.downLoadActivityZip(downloadurl, saveDir,oldActivityName+".zip");
					if (downLoadFile != null && downLoadFile.exists()) {
						String destzip = downLoadFile.getPath();
						// The zip is unpacked into saveDir, then VERSION is written so later calls
						// open the local copy without downloading, and the zip is deleted
						// afterwards.
						XZip.UnZipFolder(destzip, saveDir);
						String verpath = saveDir + activityName + "/VERSION";
						FileUtil.Write(verpath, strversion);
						FileUtil.deleteFile(destzip);
						return true;
					}
				}
			} catch (Exception e) {
				// Any failure writes the stack trace, followed by each nested cause, into one
				// string.
				Writer info = new StringWriter();
				PrintWriter printWriter = new PrintWriter(info);
				e.printStackTrace(printWriter);
				// 输出捕捉到的异常信息
				Throwable cause = e.getCause();
				while (cause != null) {
					cause.printStackTrace(printWriter);
					cause = cause.getCause();
				}
				String result = info.toString();
				printWriter.close();
				String crashFilePath = Environment.getExternalStorageDirectory().getPath()
						+ "/" + "tangyuan_crash_huodong.txt";
				File file = new File(crashFilePath);
				try {
					if (!file.exists()) {
						file.createNewFile();
						FileWriter write = new FileWriter(file);
						if (write != null) {
							write.write(result);
							write.flush();
							write.close();
						}
					} else {
						// FileWriter opens without append, so each failure replaces the previous
						// contents of the crash file instead of adding to them.
						FileWriter write = new FileWriter(file);
						if (write != null) {
							write.write(result);
							write.flush();
							write.close();
						}
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				errmsg = result;
				return false;
			}
			// Reached when storage is not ready or the download returned no existing file; both
			// lead to the failure toast.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the freshly unpacked index.html opens with the flag captured from the
			// caller; on failure only a toast is shown.
			if (result) {
				openActivityFileUrl(ctx, activityName, openActivityFromNotification);
			} else {
					Toast.makeText(ctx, "下载活动失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
