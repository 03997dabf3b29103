/*
 * Builds the page shown after a book's last chapter: author card, finished status, favourite star,
 * chapter comment count and a grid of recommended books. setPagePart drives it, first binding the
 * chapter's book and author from the local database in updateWithData, then starting an AsyncTask
 * that fetches recommendations from the network into the shared lists. Each updateWithData call
 * attaches a new BookLastAdapter over that same list, and the fetch result reaches the grid
 * through whichever adapter the field holds when it completes. Taps open the author's profile, a
 * recommended book's introduction or the chapter's comments.
 */
package com.lordalio.module.reader.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ChapterInfo;
import com.lordalio.content.net.jsonRequest.ReadJAOImpl;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.CommentType;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.data.PagePart;
import com.lordalio.module.reader.readpage.BookLastAdapter;

import java.util.ArrayList;

public class BookEndRecommendPageView extends PageView {
	private Context context;
	GridView gridview = null;
	ArrayList<ReadBook> lists;
	BookLastAdapter adapter = null;
	AccountHeadView last_headView = null;
	TextView last_autherName = null;
	TextView last_autherMsg = null;
	TextView last_chapterComment = null;
	ImageButton chapter_fav = null;
	View read_bottom_more = null;
	View last_bg,last_commentview;
	View favview;
	TextView bookstatus;
	
	private View contentView;
	PagePart pagePart;
	
	public BookEndRecommendPageView(Context ctx) {
		this.context = ctx;
		initView(ctx);
	}
	
	/**
	 * Inflates chapter_last and caches its child views; the grid gets no adapter until
	 * updateWithData runs.
	 */
	public void initView(Context ctx){
		lists = new ArrayList<ReadBook>();
		contentView = LayoutInflater.from(ctx).inflate(R.layout.chapter_last, null);
		gridview = (GridView) contentView.findViewById(R.id.books);
		last_headView = (AccountHeadView) contentView.findViewById(R.id.accountHeadview);
		last_autherName = (TextView) contentView.findViewById(R.id.auther_name);
		last_autherMsg = (TextView) contentView.findViewById(R.id.auther_msg);
		last_chapterComment = (TextView) contentView.findViewById(R.id.chapter_comment_count);
		last_bg = contentView.findViewById(R.id.last_bg);
		last_commentview = contentView.findViewById(R.id.chapter_comment);
		bookstatus = (TextView) contentView.findViewById(R.id.bookstatus);
		chapter_fav = (ImageButton)contentView.findViewById(R.id.chapter_fav);
		adapter = new BookLastAdapter(ctx,lists);
		read_bottom_more = contentView.findViewById(R.id.read_bottom_more);
		// The read_bottom_more area of this layout is hidden on this page.
		read_bottom_more.setVisibility(View.GONE);
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public void recycle() {
		
	}
	
	
	
	public void updateViewMode(){
		// Returns without changing anything if the background or comment view is null.
		if(last_bg == null || last_commentview == null){
			return ;
		}
		// Day or night mode is read through ReadMainActivity.getinstance() and picks both the
		// background colour and the comment-box drawable.
		boolean isDay = ReadMainActivity.getinstance().isDayMode();
		last_bg.setBackgroundColor(isDay ? Color.parseColor("#5c4224") : Color.parseColor("#3b2b17"));
		last_commentview.setBackgroundResource(isDay ? R.drawable.chapter_comment_corner : R.drawable.chapter_comment_night_corner);
		if(favview != null) favview.setBackgroundResource(isDay ? R.drawable.chapter_comment_corner : R.drawable.chapter_comment_night_corner);
	}
	
	private void updateWithData(final ReadChapter chapter){
		updateViewMode();
		final ReadBook book;

		// Looks the book up by the chapter's book id in the local database; a missing row leaves
		// the author card and status text untouched and the star unfilled.
		book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(chapter.getBookId());
		final User user = book != null ? (User)book.getAuthor() : null;
		if(user!=null){
			last_headView.setUser(user);
			// Verified authors show their verification text, others their status text.
			last_autherMsg.setText(user.isAuth()?user.getVerifyInfo():user.getStatusInfo());
			last_autherName.setText(user.getNickName());
			last_headView.setHeadImgClickable(true);
			last_headView.setHeadClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra(UserInfoActivity.USER, user);
					context.startActivity(intent);
				}
			});
		}
		if(book != null){
			int resid = book.isbookFav()?R.drawable.star_icon_1:R.drawable.star_icon;
			chapter_fav.setImageDrawable(context.getResources().getDrawable(resid));
		}
		ChapterInfo chapterInfo = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(chapter.getChapterId());
		// The count is written only when the chapter has a stored ChapterInfo.
		if(chapterInfo != null&&last_chapterComment != null){
			last_chapterComment.setText(String.valueOf(chapterInfo.getCommentcount()));
		}

		// Rebinds the grid to a new adapter over lists, which holds whatever the previous fetch
		// left until getRecommendBooks refills it.
		adapter = new BookLastAdapter(context,lists);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				// Takes the book from the grid's current adapter and opens its introduction in
				// continue-read mode.
				ReadBook book = (ReadBook) ((Adapter) parent.getAdapter()).getItem(position);
				Intent intent = new Intent(context, BookIntroductionActivity.class);
				intent.putExtra("book_data", book);
				intent.putExtra(BookIntroductionActivity.ReadType, BookIntroductionActivity.continueread);
				context.startActivity(intent);
			}
		});	
		if(book != null) bookstatus.setText(book.isFinished() ? "已完结":"未完待续");
		int resid = book != null && book.isbookFav()?R.drawable.star_icon_1:R.drawable.star_icon;
		chapter_fav.setImageDrawable(context.getResources().getDrawable(resid));
		last_commentview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentComment = new Intent(context,
						CommentActivity.class);
				// The comment screen receives the book id, chapter id and title, marked as a
				// single-chapter comment.
				intentComment.putExtra("bookid", chapter.getBookId());
				intentComment.putExtra("chapterid", chapter.getChapterId());
				intentComment.putExtra("chaptertitle", chapter.getChapterName());
				intentComment.putExtra("fromtype", CommentType.SINGELCOMMENT);
				context.startActivity(intentComment);
			}
		});
	}
	
	public void getRecommendBooks(String bookId){
		// The fetch runs off the UI thread into a separate list. lists is refilled and the grid
		// notified only in onPostExecute.
		new AsyncTask<String, Integer, Boolean>(){
			
			String emsg = null;
			ArrayList<ReadBook> fetched = new ArrayList<ReadBook>();
						
			@Override
			protected Boolean doInBackground(String... params) {
				// Errors reported as ErrorMsgException turn into a false result carrying the
				// message for the toast.
				String bookId = params[0];
				try {
					new ReadJAOImpl().getRecmentBook(bookId, fetched);
				} catch (ErrorMsgException e) {
					emsg = e.getErrorMsg();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// On success the fetched books replace lists and the adapter is told to redraw; on
				// failure lists keep their old contents.
				if(result){ lists.clear(); lists.addAll(fetched); adapter.updateDataset(lists); }
				else Toast.makeText(context, emsg, Toast.LENGTH_SHORT).show();
			}
			
		}.execute(bookId);
	}

	@Override
	public void setPagePart(PagePart pagepart) {
		pagePart = pagepart;
		// pagepart must carry a chapter; its book id drives both the database lookups and the
		// recommendation request.
		updateWithData( pagePart.chapter);
		getRecommendBooks(pagePart.chapter.getBookId());
	}

	@Override
	public PagePart getPagePart() {
		return pagePart;
	}

	/**
	 * Lets a caller redraw the star after the favourite state changes elsewhere, filled when isfav
	 * is true.
	 */
	public void handlerfav(boolean isfav){
		int resid = isfav?R.drawable.star_icon_1:R.drawable.star_icon;
		chapter_fav.setImageDrawable(context.getResources().getDrawable(resid));
	}
}
