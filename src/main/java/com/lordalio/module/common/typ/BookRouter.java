package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.module.bookshlef.BookFavorUserListActivity;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.CommentRevertListActivity;
import com.lordalio.module.discover.product.RefinedBookIntroduceActivity;
import com.lordalio.module.guard.TodaysGuardActivity;
import com.lordalio.module.pumpkin.PumpkinRecivedHistoryActivity;
import com.lordalio.module.user.income.UserGuardedListActivity;
import com.lordalio.module.user.income.UserRewardIncomeListActivity;
import com.lordalio.module.write.chapter.WriteBookChaptersActivity;
import com.lordalio.module.write.vip.MyBookReadRecordActivity;
import com.lordalio.umeng.AnalyticsTools;

import java.util.regex.Pattern;

public class BookRouter extends Router {

	public BookRouter() {
		super(ROUTER_TABLE);
	}

	// 读书详情页
	private static final String BOOK_INDEX = "typ://book/\\d+";
	private static final String BOOK_COMMENT_LIST = "typ://book/comment/list/\\d+"; //读书评论
	private static final String BOOK_COMMENT_DETAIL = "typ://book/comment/detail/\\d+";
	/**
	 * Lives outside the book/ prefix but opens the same screen as BOOK_COMMENT_DETAIL.
	 */
	private static final String BOOK_COMMENT_REVERT = "typ://commentrevert/\\d+";
	private static final String BOOK_PUMPKIN = "typ://book/pumpkin/\\d+";
	private static final String BOOK_PUBLICATION = "typ://book/publication/\\d+"; //详情页
	private static final String BOOK_WRITE_CHAPTER_LIST = "typ://book/write/chapter/list/\\d+"; //作者端图书章节列表
	private static final String BOOK_FAVOR_USER = "typ://book/favor/users/\\d+";
	//打赏列表
	private static final String BOOK_REWARD_INCOMES = "typ://book/reward/incomes/\\d+";
	//守护列表
	private static final String BOOK_GUARD_PACKAGE_LIST = "typ://book/guard/package/list/\\d+";
	//今日守护
	private static final String GUARD_BOOK_TODAY = "typ://guard/book/today/\\d+";
	//订阅
	private static final String BOOK_VIP_HISTORY = "typ://book/vip/history/\\d+";
	
	/**
	 * A pattern missing from this table is never returned by matchPattern, so its branch below
	 * would be dead.
	 */
	private static String[] ROUTER_TABLE = { 
		BOOK_INDEX, BOOK_COMMENT_LIST, BOOK_COMMENT_DETAIL, BOOK_COMMENT_REVERT,
		BOOK_PUMPKIN, BOOK_PUBLICATION, BOOK_WRITE_CHAPTER_LIST, BOOK_FAVOR_USER,
		BOOK_REWARD_INCOMES, BOOK_GUARD_PACKAGE_LIST, GUARD_BOOK_TODAY, BOOK_VIP_HISTORY,
	};

	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if(matchedPattern != null){
			String regx = matchedPattern.pattern();
			if(regx.equals(BOOK_INDEX)) {
				String bookId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, BookIndexActivity.class);
				// Passed as a String, unlike the int extras of the income lists below.
				targetIntent.putExtra("bookid", bookId);
				//统计：访问唐书详情页
				AnalyticsTools.visitBookIndexPage(ctx, "typ", null);
			}else if(regx.equals(BOOK_COMMENT_LIST)){
				String bookId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, CommentActivity.class);
				targetIntent.putExtra("bookid", bookId);
			}else if(regx.equals(BOOK_COMMENT_DETAIL)||regx.equals(BOOK_COMMENT_REVERT)){
				String commentId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, CommentRevertListActivity.class);
				// parseLong accepts ids beyond int range that parseInt would reject.
				targetIntent.putExtra("commentid", Long.parseLong(commentId));
			}else if(regx.equals(BOOK_PUMPKIN)){
				String bookId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, PumpkinRecivedHistoryActivity.class);
				targetIntent.putExtra("BookId", bookId);
			}else if(regx.equals(BOOK_PUBLICATION)){
				String bookId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, RefinedBookIntroduceActivity.class);
				targetIntent.putExtra("bookid", bookId);
			}else if(regx.equals(BOOK_WRITE_CHAPTER_LIST)){
				String bookId = getUriNumberParam(url);
				// Looks up the author's locally stored book; without a local record targetIntent
				// stays null, and the URL yields no screen.
				WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(Integer.parseInt(bookId));
				if(book!=null){
					targetIntent = new Intent(ctx, WriteBookChaptersActivity.class);
					// Passes the stored record's id, not the URL string.
					targetIntent.putExtra("BookId", book.getId());
				}
			}else if(regx.equals(BOOK_FAVOR_USER)){
				String bookId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, BookFavorUserListActivity.class);
				targetIntent.putExtra("BookId", bookId);
			}else if(regx.equals(BOOK_REWARD_INCOMES)){
				String bookId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, UserRewardIncomeListActivity.class);
				// An int here, whereas GUARD_BOOK_TODAY below sends the same key as a String.
				targetIntent.putExtra("extra_book_id", Integer.parseInt(bookId));
			}else if(regx.equals(BOOK_GUARD_PACKAGE_LIST)){
				String bookId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, UserGuardedListActivity.class);
				targetIntent.putExtra("extra_book_id", Integer.parseInt(bookId));
			}else if(regx.equals(GUARD_BOOK_TODAY)){
				String bookId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, TodaysGuardActivity.class);
				targetIntent.putExtra("extra_book_id", bookId);
			}else if(regx.equals(BOOK_VIP_HISTORY)){
				String bookId = getUriNumberParam(url);
				// The subscription screen builds its own intent from the String id.
				targetIntent = MyBookReadRecordActivity.createIntent(ctx,bookId);
			}
		}
		// Null when no pattern matched or the author's book was not found locally.
		return targetIntent;
	}

}
