/*
 * Routes book-related links to book, comment, pumpkin, writing, favor, reward, guard, VIP history,
 * red packet and module list screens. It takes the pattern found for the url, compares its source
 * text with each literal, and for most routes reads the id with firstNumber into an extra whose
 * key and type depend on the target screen. One route consults the local writing database and one
 * records an analytics event. When no branch applies, the initial null intent is returned.
 */
package com.lordalio.module.common.router;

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
import com.lordalio.module.portlet.BookListActivity;
import com.lordalio.module.pumpkin.PumpkinRecivedHistoryActivity;
import com.lordalio.module.redpacket.RedPacketBooksActivity;
import com.lordalio.module.user.income.UserGuardedListActivity;
import com.lordalio.module.user.income.UserRewardIncomeListActivity;
import com.lordalio.module.write.chapter.WriteBookChaptersActivity;
import com.lordalio.module.write.vip.MyBookReadRecordActivity;
import com.lordalio.umeng.UmengAnalytics;

import java.util.regex.Pattern;

/**
 * 书籍相关的路由处理器.
 */
public class BookRouteHandler extends UriHandler {

	/**
	 * Entries are compared as text in createIntent, so each must be mirrored exactly in an equals
	 * check there; the red packet route is the only entry without a number.
	 */
	private static String[] patterns10 = new String[] { "typ://book/\\d+", "typ://book/comment/list/\\d+", "typ://book/comment/detail/\\d+", "typ://commentrevert/\\d+", "typ://book/pumpkin/\\d+",
			"typ://book/publication/\\d+", "typ://book/write/chapter/list/\\d+", "typ://book/favor/users/\\d+", "typ://book/reward/incomes/\\d+",
			"typ://book/guard/package/list/\\d+", "typ://guard/book/today/\\d+", "typ://book/vip/history/\\d+", "typ://red/packet/book/list", "typ://subscribed/tag/module/items/\\d+" };

	public BookRouteHandler() {
		super(patterns10);

	}

	@Override
	public Intent createIntent(Context context, String url) {
		Pattern pattern = findMatchingPattern(url);
		Intent intent = null;
		if (pattern != null) {
			String pat = pattern.pattern();
			if (pat.equals("typ://book/\\d+")) {
				String pathId = firstNumber(url);
				String bookid = pathId;
				intent = new Intent(context, BookIndexActivity.class);
				// The book id stays a string here, while the comment, reward and guard package ids
				// below are parsed to numbers, so each extra's type must match what its screen
				// reads.
				intent.putExtra("bookid", bookid);
				// The visit is recorded when the intent is built, whether or not the intent is
				// later started.
				UmengAnalytics.trackBookVisit(context, "typ", null);
			} else if (pat.equals("typ://book/comment/list/\\d+")) {
				String pathId = firstNumber(url);
				String bookid = pathId;
				intent = new Intent(context, CommentActivity.class);
				intent.putExtra("bookid", bookid);
			} else if (pat.equals("typ://book/comment/detail/\\d+") || pat.equals("typ://commentrevert/\\d+")) {
				String pathId = firstNumber(url);
				String commentid = pathId;
				intent = new Intent(context, CommentRevertListActivity.class);
				intent.putExtra("commentid", Long.parseLong(commentid));
			} else if (pat.equals("typ://book/pumpkin/\\d+")) {
				String pathId = firstNumber(url);
				String bookid = pathId;
				intent = new Intent(context, PumpkinRecivedHistoryActivity.class);
				intent.putExtra("BookId", bookid);
			} else if (pat.equals("typ://book/publication/\\d+")) {
				String pathId = firstNumber(url);
				String bookid = pathId;
				intent = new Intent(context, RefinedBookIntroduceActivity.class);
				intent.putExtra("bookid", bookid);
			} else if (pat.equals("typ://book/write/chapter/list/\\d+")) {
				String pathId = firstNumber(url);
				int bookid = Integer.parseInt(pathId);
				// The number from the url is looked up in the local writing table; if no local
				// record exists, intent stays null and the link does nothing.
				WriteBook bookAuthor = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(bookid);
				if (bookAuthor != null) {
					intent = new Intent(context, WriteBookChaptersActivity.class);
					// The extra carries the local record's id, not the number from the url.
					intent.putExtra("BookId", bookAuthor.getId());
				}
			} else if (pat.equals("typ://book/favor/users/\\d+")) {
				String pathId = firstNumber(url);
				String bookid = pathId;
				intent = new Intent(context, BookFavorUserListActivity.class);
				intent.putExtra("BookId", bookid);
			} else if (pat.equals("typ://book/reward/incomes/\\d+")) {
				String pathId = firstNumber(url);
				intent = new Intent(context, UserRewardIncomeListActivity.class);
				intent.putExtra("extra_book_id", Integer.parseInt(pathId));
			} else if (pat.equals("typ://book/guard/package/list/\\d+")) {
				String pathId = firstNumber(url);
				intent = new Intent(context, UserGuardedListActivity.class);
				intent.putExtra("extra_book_id", Integer.parseInt(pathId));
			} else if (pat.equals("typ://guard/book/today/\\d+")) {
				String pathId = firstNumber(url);
				String bookId = pathId;
				intent = new Intent(context, TodaysGuardActivity.class);
				// Here extra_book_id is a string, whereas the reward and guard package routes put
				// the same key as an int.
				intent.putExtra("extra_book_id", bookId);
			} else if (pat.equals("typ://book/vip/history/\\d+")) {
				String pathId = firstNumber(url);
				String bookid = pathId;
				// The VIP history screen builds its own intent from the book id.
				intent = MyBookReadRecordActivity.createIntent(context, bookid);
			} else if (pat.equals("typ://red/packet/book/list")) {
				intent = new Intent(context, RedPacketBooksActivity.class);
			} else if (pat.equals("typ://subscribed/tag/module/items/\\d+")) {
				String pathId = firstNumber(url);
				String moduleId = pathId;
				intent = new Intent(context, BookListActivity.class);
				intent.putExtra("module_id", moduleId);
			}
		}
		return intent;
	}
}
