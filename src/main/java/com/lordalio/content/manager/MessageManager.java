/*
 * Acts as a process-wide message bus: integer message codes carry category bits in their high
 * part, Handlers register as observers, and broadcast sends a copy of a message to every
 * registered Handler. Each observer is a HandlerFilterable, which on delivery tests the code
 * against its own category mask and passes matching messages to processMessage. Registering,
 * removing, clearing and the Message-based broadcast all lock the one instance returned by
 * getInstance. Messages are queued, so processMessage runs later on each handler's Looper thread,
 * not inside broadcast.
 */
package com.lordalio.content.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {

	/**
	 * 分享消息分类
	 */
	public static final int MSG_SHARE = 3 << 26;
	/**
	 * 分享结果
	 */
	public static final int MSG_SHARE_RESULT = 3 << 26 | 2;
	/**
	 * 从服务器获取的验证码
	 */
	public static final int MSG_SHORTMSG_CODE = 3 << 26 | 3;
	/**
	 * 版本升级
	 */
	public static final int MSG_VER_CODE = 3 << 26 | 4;
	/**
	 * 引用类消息分类
	 */
	public static final int MSG_CATEGORY_ID_CHAPTER = 1 << 20;
	/**
	 * A category is a high bit, and OR adds a sequence number below it: 1 << 20 is 0x100000, so
	 * this code is 0x100001.
	 */
	public static final int MSG_CHAPTER_DOWNLOAD_SUCCESS = MSG_CATEGORY_ID_CHAPTER | 1;
	public static final int MSG_CHAPTER_DOWNLOAD_TASK_FINISHED = MSG_CATEGORY_ID_CHAPTER | 2;

	/**
	 * 文件下载消息
	 */
	public static final int CHAPTER_START_DOWNLOAD = MSG_CATEGORY_ID_CHAPTER | 7;
	public static final int CHAPTER_DOWNLOAD_SUCCESS = MSG_CATEGORY_ID_CHAPTER | 4;
	public static final int CHAPTER_DOWNLOAD_FAIL = MSG_CATEGORY_ID_CHAPTER | 5;
	public static final int CHAPTER_SYNC_FAIL = MSG_CATEGORY_ID_CHAPTER | 6;

	/**
	 * 草稿类消息
	 */
	public static final int MSG_CATEGORY_ID_DRAFT = 2 << 20;
	/**
	 * 目录相关处理消息
	 */
	public static final int MSG_CATEGORY_ID_DIRECTORY = 4 << 20;
	/**
	 * 阅读相关消息
	 */
	public static final int MSG_CATEGORY_ID_READING = 8 << 20;
	public final static int MSG_READING_REFRESH = MSG_CATEGORY_ID_READING + 1;

	/**
	 * Here + gives the same result as | because the category's low bits are zero: 2 << 20 plus 1
	 * is 0x200001.
	 */
	public static final int MSG_DRAFT_CHANGED = MSG_CATEGORY_ID_DRAFT + 1;
	public static final int MSG_DRAFTS_SYNC_SUCCESS = MSG_CATEGORY_ID_DRAFT + 2;
	public static final int MSG_DRAFTS_EDIT_DRAFT = MSG_CATEGORY_ID_DRAFT + 3;
	public static final int MSG_DRAFTS_REPLACE_DRAFT = MSG_CATEGORY_ID_DRAFT + 4;
	public static final int MSG_DRAFTS_REFRESH_UI = MSG_CATEGORY_ID_DRAFT + 5;
	public static final int MSG_DRAFTS_SET_CATEGORY = MSG_CATEGORY_ID_DRAFT + 7;
	public static final int MSG_DRAFTS_SET_BOOK_CATEGORY = MSG_CATEGORY_ID_DRAFT + 8;
	public static final int MSG_WRITE_WORKS_SYNC_SUCCESS = MSG_CATEGORY_ID_DRAFT + 6;
	public static final int MSG_WRITE_WORKS_SYNC_FAILED = MSG_CATEGORY_ID_DRAFT + 9;

	/**
	 * 12648448 is 0xC10000, which has both the 8 << 20 and 4 << 20 bits set, so handlers filtering
	 * on the reading or directory category also accept every MSG-based code.
	 */
	public static final int MSG = 12648448;
	/**
	 * 更新离线下载进度
	 */
	public static final int MSG_OFFLINE_DOWNLOAD_PROGRESS = MSG + 3;
	public static final int MSG_BOOKUPDATE = MSG + 2;
	/**
	 * 本地读书的消息信息
	 */
	public static final int MSG_SINGLECHAPTER = MSG + 4;
	public static final int MSG_SINGLECHAPTERLIST = MSG + 5;
	public static final int MSG_TOP = MSG + 6;
	public static final int MSG_ESSENTIAL = MSG + 7;
	public static final int MSG_LIKE = MSG + 8;
	public static final int LEAVEMSG_ADD = MSG + 9;
	public static final int LEAVEMSG_DEL = MSG + 10;

	/**
	 * 9 << 24 sets the same bits as 1 << 24 and 8 << 24, so the filter also treats these codes as
	 * account and shelf messages.
	 */
	public static final int MSG_APP_GLOBAL = 9 << 24;
	public static final int MSG_APP_ERROR_NOT_LOGIN = MSG_APP_GLOBAL | 1;
	public static final int MSG_APP_ERROR_OTHER_DEVICE_LOGIN = MSG_APP_GLOBAL | 2;

	/**
	 * 11 << 24 is 0x0B000000, which overlaps the 8 << 24, 2 << 24 and 1 << 24 categories in the
	 * same way.
	 */
	public static final int MSG_JS = 11 << 24;

	public static final int MSG_JS_ADD_FAVBOOK = MSG_JS | 1;
	public static final int MSG_JS_DEL_FAVBOOK = MSG_JS | 2;
	public static final int MSG_JS_FOLLOW_ADD = MSG_JS | 3;
	public static final int MSG_JS_FOLLOW_REMOVE = MSG_JS | 4;
	public static final int MSG_JS_SENDPPK = MSG_JS | 5;
	public static final int MSG_JS_COMMENT = MSG_JS | 6;
	public static final int MSG_JS_SNS_SHARE = MSG_JS | 7;

	/**
	 * 通信录
	 */
	public static final int MSG_SYNC_CONTACT = 1 << 24 | 1;
	/**
	 * UI
	 */
	public static final int MSG_CATEGORY_ID_UI = 4 << 24;
	public static final int MSG_UI_TOAST = MSG_CATEGORY_ID_UI | 1;
	public static final int MSG_UI_INTRODUCTIONACTIVITY_REFRESH = MSG_CATEGORY_ID_UI | 2;
	public static final int MSG_UI_SET_BOOK_COMMENT_COUNT = MSG_CATEGORY_ID_UI | 3;
	public static final int MSG_UI_BOOK_META_DATA_CHANGED = MSG_CATEGORY_ID_UI | 4;
	// 封面发生改变
	public static final int MSG_UI_BOOK_COVER_CHANGED = MSG_CATEGORY_ID_UI | 5;
	// 展示评论的二维码书写评论提示
	public static final int MSG_UI_SHOW_QR_TIP = MSG_CATEGORY_ID_UI | 6;
	// 回复书评的数量
	public static final int MSG_UI_SET_COMMENT_REVERT_COUNT = MSG_CATEGORY_ID_UI | 7;
	/**
	 * 打赏消息
	 */
	public static final int MSG_PPKIN = 10 << 24;
	/**
	 * MSG_PPKIN is 10 << 24 = 0x0A000000, so its codes also pass the shelf and write-work category
	 * masks.
	 */
	public static final int MSG_PPKIN_ADD = MSG_PPKIN | 1;
	/**
	 * 书籍打赏
	 */
	public static final int MSG_PPKIN_BOOKPPKIN = MSG_PPKIN | 3;
	public static final int MSG_PPKIN_TIMER = MSG_PPKIN | 2;
	public final static int MSG_PPKIN_WRITELIST = MSG_PPKIN | 4;

	public static final int MSG_CATEGORY_ID_SHELF = 8 << 24;
	public static final int MSG_SHELF_ADD_NEW = MSG_CATEGORY_ID_SHELF | 0x01;
	public static final int MSG_SHELF_DELETE_BOOK = MSG_CATEGORY_ID_SHELF | 0x02;
	public static final int MSG_SHELF_DATA_NOTIFICATED = MSG_CATEGORY_ID_SHELF | 0x03;
	public static final int MSG_BOOK_CHAPTERS_SYNC_SUCCESS = MSG_CATEGORY_ID_SHELF | 0x04;
	public static final int MSG_BOOK_SHELF_BOOK_CHAPTER_DATA_CHANGED = MSG_CATEGORY_ID_SHELF | 0x05;
	public static final int MSG_SHELF_REFRESH = MSG_CATEGORY_ID_SHELF | 0x06;
	public static final int MSG_SHELF_REFRESH_UNREAD_CHAPTER_COUNT = MSG_CATEGORY_ID_SHELF | 0x07;

	/**
	 * 作品模块消息分类
	 */
	public static final int MSG_CATEGORY_ID_WRITE_WORK = 2 << 24;
	// 本地作品数据库添加书籍消息
	public static final int MSG_CATEGORY_WRITE_WORK_ADD = MSG_CATEGORY_ID_WRITE_WORK | 1;
	// 本地作品数据库更新书籍消息
	public static final int MSG_CATEGORY_WRITE_WORK_MODIFY = MSG_CATEGORY_ID_WRITE_WORK | 2;
	// 本地作品数据库替换书籍消息
	public static final int MSG_CATEGORY_WRITE_WORK_REPLACE = MSG_CATEGORY_ID_WRITE_WORK | 4;
	// 本地作品数据库删除书籍消息
	public static final int MSG_CATEGORY_WRITE_WORK_DELETE = MSG_CATEGORY_ID_WRITE_WORK | 3;
	// 作品信息同步草稿列表
	public static final int MSG_CATEGORY_WRITE_WORK_SYNC_DRAFTS = MSG_CATEGORY_ID_WRITE_WORK | 7;
	// 作品信息发布草稿列表
	public static final int MSG_CATEGORY_WRITE_WORK_PUBLISH_DRAFTS = MSG_CATEGORY_ID_WRITE_WORK | 5;
	// 作品发布异常
	public static final int MSG_CATEGORY_WRITE_WORK_PUBLISH_EXCEPTION = MSG_CATEGORY_ID_WRITE_WORK | 6;
	/**
	 * 账户模块消息分类
	 */
	public static final int MSG_CATEGORY_ID_ACCOUNT = 1 << 24;

	/**
	 * Registered observers in insertion order; every method that touches this list holds the
	 * instance lock.
	 */
	private List<HandlerFilterable> observerHandler = new ArrayList<HandlerFilterable>();

	public synchronized void addNewObserver(HandlerFilterable h) {
		// contains relies on Handler equality, which is identity by default, so registering the
		// same handler twice keeps one entry.
		if (!observerHandler.contains(h)) {
			observerHandler.add(h);
		}
	}

	public synchronized void removeObserver(HandlerFilterable h) {
		// Removing a handler that was never registered changes nothing.
		observerHandler.remove(h);
	}

	public synchronized void broadcast(Message msg) {
		for (Handler h : observerHandler) {
			// Each observer gets its own copy because one Message can sit in only one queue;
			// obtain copies what, obj and the other fields.
			Message im = Message.obtain(msg);
			im.setTarget(h);
			// sendMessage only enqueues, so the lock is held briefly and each handler runs later
			// on its own thread.
			h.sendMessage(im);
		}
	}

	public void broadcast(int msgwhat) {
		broadcast(msgwhat, null);
	}

	public void broadcast(int msgwhat, Object obj) {
		Message msg = Message.obtain();
		msg.obj = obj;
		msg.what = msgwhat;
		broadcast(msg);
		// Recycling here does not affect delivery because every observer was sent a copy; obj is
		// the same reference in all copies.
		msg.recycle();
	}

	/**
	 * Created lazily by getInstance, whose synchronized keyword stops two threads from each
	 * building one.
	 */
	public static MessageManager instance;

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public synchronized void clear() {
		observerHandler.clear();
	}

	/**
	 * Handler subclass whose categoryId acts as a bit mask over msg.what.
	 */
	public static abstract class HandlerFilterable extends Handler {
		/**
		 * -1 has every bit set, so a handler built without a category accepts any message whose
		 * what is nonzero.
		 */
		private int categoryId = -1;

		public HandlerFilterable() {
			super();
		}

		/**
		 * Implicitly calls Handler(), which binds to the current thread's Looper and throws if
		 * that thread has none.
		 */
		public HandlerFilterable(int categoryId) {
			this.categoryId = categoryId;
		}

		/**
		 * Leaves categoryId at -1, so this handler rejects only a zero code.
		 */
		public HandlerFilterable(Looper looper) {
			super(looper);
		}

		boolean filter(Message msg) {
			// Passes when any bit is shared: with categoryId 1 << 20, code 0x100005 passes and
			// 0x200001 does not.
			return (msg.what & this.categoryId) != 0;
		}

		@Override
		public void handleMessage(Message msg) {
			if (filter(msg)) {
				processMessage(msg);
			}
			// The base Handler.handleMessage runs for every message, matched or not.
			super.handleMessage(msg);
		}

		/**
		 * Runs on this handler's Looper thread, and only for messages that passed filter.
		 */
		public abstract void processMessage(Message msg);
	}
}
