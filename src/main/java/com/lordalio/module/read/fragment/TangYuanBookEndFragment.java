/*
 * Builds and refreshes the page shown after a chapter ends in the reader: the book's status, the
 * author card, a favorite icon, the chapter's comment count and a grid of recommended books.
 * onCreateView inflates and binds the views, and onActivityCreated fills them from the local
 * database through the inherited chapter, then starts a background task that loads recommendations
 * and, when no count is cached, the chapter info. updateView restyles the page for the stored
 * scene mode and rereads the favorite state and comment count on every resume. fav and
 * updateCommentCount are public hooks that redraw the favorite icon and comment count.
 */
package com.lordalio.module.read.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ChapterInfo;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.CommentType;
import com.lordalio.module.read.adapter.BookEndRecommendBooksAdapter;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.AnalyticsTools;

import java.util.ArrayList;

/**
 * The chapter field and getChapter come from BookEndFragment. Every view field below stays null
 * until onCreateView runs, and onActivityCreated uses them without null checks, so that order is
 * required.
 */
public class TangYuanBookEndFragment extends BookEndFragment {

	TextView bookstatus;
	ImageButton topCatalogBtn;
	ImageButton topBackBtn;
	View last_bg;
	/**
	 * Backing list of the recommendation adapter. It is cleared and refilled in place in
	 * onPostExecute rather than replaced.
	 */
	ArrayList<ReadBook> lists;
	TextView recommendTitle ;
	/**
	 * Null when no stored book matches the chapter's book id. updateView reloads it only while it
	 * is non-null.
	 */
	ReadBook book =null;

	GridView gridview =null;
	BookEndRecommendBooksAdapter adapter = null;

	AccountHeadView headView =null;
	TextView autherName = null;
	TextView autherMsg = null;
	TextView chapterComment = null;
	TextView chapterCommentCount = null;
	ImageView commentIcon;
	View commentview;
	
	/**
	 * Set in onActivityCreated when no cached chapter info can be shown; it tells the background
	 * task to also request the chapter info.
	 */
	boolean isget = false;
	ImageButton chapter_favorite =null;
	ImageButton shareview = null;
	User user = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chapter_last, null);
		last_bg = view.findViewById(R.id.last_bg);
		topBackBtn = (ImageButton) view.findViewById(R.id.top_bar_action_back);
		topCatalogBtn = (ImageButton) view.findViewById(R.id.top_bar_chapter_catalog_action);
		
		// The settings button of the shared top bar is hidden on this page.
		view.findViewById(R.id.top_bar_setting_action).setVisibility(View.GONE);
		bookstatus = (TextView) view.findViewById(R.id.bookstatus);
		headView = (AccountHeadView) view.findViewById(R.id.book_end_account_headview);
		autherName = (TextView) view.findViewById(R.id.auther_name);
		autherMsg = (TextView) view.findViewById(R.id.auther_msg);

		commentview =view.findViewById(R.id.end_page_chapter_comment);
		commentIcon = (ImageView) view.findViewById(R.id.end_page_chapter_comment_icon);
		chapterCommentCount = (TextView) view.findViewById(R.id.end_page_chapter_comment_count);
		// The click uses getChapter() while the rest of the class reads the chapter field
		// directly.
		commentview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTools.onEvent(getActivity(), "read_end_page_comment", "is_login", String.valueOf(AccountManager.getInstance().isLogined()));
				Intent intent = new Intent(getActivity(), CommentActivity.class);
				// getChapter() must be set by the time the comment area is clicked.
				intent.putExtra("bookid", getChapter().getBookId());
				intent.putExtra("chapterid", getChapter().getChapterId());
				intent.putExtra("chaptertitle", getChapter().getChapterName());
				intent.putExtra("fromtype", CommentType.COMMENT);
				startActivity(intent);
			}
		});
		chapter_favorite = (ImageButton) view.findViewById(R.id.end_page_chapter_fav);
		shareview = (ImageButton) view.findViewById(R.id.end_page_chapter_share);
		
		recommendTitle =(TextView) view.findViewById(R.id.tv_read_end_page_recommend_title);
		gridview = (GridView)view.findViewById(R.id.books);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on the inherited chapter already being set. Its book id selects the stored book;
		// with no stored book the author is treated as missing.
		book =
		DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(chapter.getBookId());

		// Created empty before the adapter so the grid starts with no items until the background
		// task succeeds.
		lists = new ArrayList<ReadBook>();
		user = book != null ? (User) book.getAuthor() : null;
		if (user != null) {
		headView.setUser(user);
		// Verified authors show their verification text, others their status text.
		autherMsg.setText(user.isAuth()?user.getVerifyInfo():user.getStatusInfo());
		String name = user.getNickName();
		// A nickname longer than 10 characters is cut to its first 10 plus "...". For example, a
		// 12-character name becomes 13 characters, while a name of exactly 10 is left whole.
		if (name.length()>10){
			name =name.substring(0, 10)+"...";
		}
		autherName.setText(name);
		}
		// The click listener is attached even when user is null. In that case the
		// FriendHomeActivity intent carries a null user extra.
		headView.setHeadImgClickable(true);
		headView.setHeadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTools.onEvent(getActivity(), "read_end_page_author_head", "is_login", String.valueOf(AccountManager.getInstance().isLogined()));
				Intent intent = new Intent(getActivity(),FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_USER, user);
				getActivity().startActivity(intent);
			}
		});
		adapter= new BookEndRecommendBooksAdapter(getActivity(),lists);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				AnalyticsTools.onEvent(getActivity(), "read_end_page_recommend_book_cover", "is_login", String.valueOf(AccountManager.getInstance().isLogined()));
				
				// This local book shadows the field. It is the recommended item at the clicked
				// position, taken from the grid's adapter.
				ReadBook book = (ReadBook) arg0.getAdapter().getItem(arg2);
				AnalyticsTools.visitBookIndexPage(getActivity(), "read_book_end_recommend", book);
				Intent intent = new Intent(getActivity(),BookIndexActivity.class);
				intent.putExtra("bookid", book.getId());
				getActivity().startActivity(intent);
				// Finishing the current activity after starting the book index page removes the
				// reader from the back stack.
				getActivity().finish();
			}
		});
		// The first label appears only when a stored book exists and is finished. A missing book
		// gets the second label.
		bookstatus.setText(book != null && book.isFinished()?"\u5df2\u5b8c\u7ed3":"\u672a\u5b8c\u5f85\u7eed");
		// Day drawables are the default. Only mode 69634 swaps in the night pair, and 69633,
		// 69635, 69636 or any other value keep the day pair. The same choice is repeated in
		// updateView and fav.
		int ids  = R.drawable.img_read_transite_day_favorite;
		int iddf = R.drawable.img_read_transite_day_favorite_selected;
		int sceneMode = TangYuanSharedPrefUtils.getInstance().getSceneMode(69633);
		switch (sceneMode) {
			case 69633:
				break;
			case 69634:
				ids =R.drawable.img_read_transite_night_favorite;
				iddf =R.drawable.img_read_transite_night_favorite_selected;
				break;
			case 69635:
			case 69636:
				break;
		}
		Drawable ffdw = null;
		// The selected drawable needs both a stored book and its favorite flag.
		if(book != null && book.isbookFav()){
			ffdw= getActivity().getResources().getDrawable(iddf);
		}else{
			ffdw = getActivity().getResources().getDrawable(ids);
		};
		chapter_favorite.setImageDrawable(ffdw);
		//isget : check if there is request data.if does not have Data, then download from server.
		ChapterInfo cin = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(chapter.getChapterId());
		// A cached count is shown at once. Without one, the background task is asked to fetch the
		// chapter info.
		if (cin!=null&&chapterCommentCount!=null){
			chapterCommentCount.setText(""+cin.getCommentcount());
		}else{
			isget =true;
		}
		// Runs off the UI thread. It fetches recommended books into a separate list, which
		// refills lists in onPostExecute, and fetches chapter info only when isget is set. If the
		// recommendation request throws, the chapter info fetch is skipped too.
		new AsyncTask<String, Integer, Boolean>() {
			// Holds the server's error message for the toast in onPostExecute.
			String emsg =null ;
			// Filled on the background thread so the adapter's list is only changed later, on the
			// UI thread, in onPostExecute.
			ArrayList<ReadBook> fetched = new ArrayList<ReadBook>();
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					ReadJAO.getInstance().getRecmentBook(chapter.getBookId(), fetched);
					if (isget){
						ReadJAO.getInstance().getSingleChapterInfo(chapter.getBookId(),
								chapter.getChapterId());
					}
				} catch (ErrorMsgException e) {
					emsg= e.getErrorMsg();
					return false;
				}
				return true;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				// The comment count is read back from the database after the request. The return
				// value of getSingleChapterInfo is not used.
				if (result){
					ChapterInfo cin = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(chapter.getChapterId());
					if (cin!=null&&chapterCommentCount!=null){
						chapterCommentCount.setText(""+cin.getCommentcount());
					}
				// Replacing the contents of lists and then passing it to updateDataset refreshes
				// the grid with the new recommendations.
				lists.clear();
				lists.addAll(fetched);
				adapter.updateDataset(lists);
				}else {
					// The fragment may already be detached when the task ends. In that case
					// getActivity() is null and no toast is shown.
					if (getActivity()==null){
						return ;
					}
					Toast.makeText(getActivity(), emsg, Toast.LENGTH_SHORT).show();
				}
			}

		}.execute("");

	}
	/**
	 * Running updateView on every resume picks up a scene mode, favorite or comment count that
	 * changed while the page was hidden.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateView();
	}

	@Override
	public void updateView() {
		// Every exception raised in this body is caught and ignored. A failure partway leaves the
		// views styled as far as the code got.
		try {
			// These four views are non-null only after onCreateView, so styling is skipped before
			// the view exists. The other views used below are bound in the same method.
			if (last_bg!=null&&commentview!=null&&chapter_favorite!=null&&shareview!=null){
				int sceneMode = TangYuanSharedPrefUtils.getInstance().getSceneMode(69633);
				// Modes 69636 and 69635 reuse the day back, catalog, comment and share images but
				// take their own background and text colors. A value outside the four cases leaves
				// the current styling unchanged.
				switch (sceneMode) {
					case 69633:
						topBackBtn.setBackgroundResource(R.drawable.img_read_daytime_back);
						topCatalogBtn.setBackgroundResource(R.drawable.img_read_daytime_catalog);
						last_bg.setBackgroundColor(getResources().getColor(R.color.reader_transit_page_day_bg_color));
						bookstatus.setTextColor(getResources().getColor(R.color.reader_transit_page_day_title_color));
						autherName.setTextColor(getResources().getColor(R.color.reader_transit_page_day_title_color));
						autherMsg.setTextColor(getResources().getColor(R.color.reader_transit_page_day_sub_title_color));
						recommendTitle.setTextColor(getResources().getColor(R.color.reader_transit_page_day_title_color));
						commentview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
						commentIcon.setImageResource(R.drawable.img_read_transite_day_comment);
						chapterCommentCount.setTextColor(getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
						chapter_favorite.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
						shareview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
						shareview.setImageResource(R.drawable.img_read_transite_day_share);
						break;
					case 69634:
						topBackBtn.setBackgroundResource(R.drawable.img_read_night_back);
						topCatalogBtn.setBackgroundResource(R.drawable.img_read_night_catalog);
						last_bg.setBackgroundColor(getResources().getColor(R.color.reader_transit_page_night_bg_color));
						bookstatus.setTextColor(getResources().getColor(R.color.reader_transit_page_night_title_color));
						autherName.setTextColor(getResources().getColor(R.color.reader_transit_page_night_title_color));
						autherMsg.setTextColor(getResources().getColor(R.color.reader_transit_page_night_sub_title_color));
						recommendTitle.setTextColor(getResources().getColor(R.color.reader_transit_page_night_title_color));
						commentview.setBackgroundResource(R.drawable.read_transite_page_night_btn_bg);
						commentIcon.setImageResource(R.drawable.img_read_transite_night_comment);
						chapterCommentCount.setTextColor(getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
						chapter_favorite.setBackgroundResource(R.drawable.read_transite_page_night_btn_bg);
						shareview.setBackgroundResource(R.drawable.read_transite_page_night_btn_bg);
						shareview.setImageResource(R.drawable.img_read_transite_night_share);
						break;
					case 69636:
						topBackBtn.setBackgroundResource(R.drawable.img_read_daytime_back);
						topCatalogBtn.setBackgroundResource(R.drawable.img_read_daytime_catalog);
						last_bg.setBackgroundColor(getResources().getColor(R.color.reader_transit_page_green_bg_color));
						bookstatus.setTextColor(getResources().getColor(R.color.reader_transit_page_green_title_color));
						autherName.setTextColor(getResources().getColor(R.color.reader_transit_page_green_title_color));
						autherMsg.setTextColor(getResources().getColor(R.color.reader_transit_page_green_sub_title_color));
						recommendTitle.setTextColor(getResources().getColor(R.color.reader_transit_page_green_title_color));
						commentview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
						commentIcon.setImageResource(R.drawable.img_read_transite_day_comment);
						chapterCommentCount.setTextColor(getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
						chapter_favorite.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
						shareview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
						shareview.setImageResource(R.drawable.img_read_transite_day_share);
						break;
					case 69635:
						topBackBtn.setBackgroundResource(R.drawable.img_read_daytime_back);
						topCatalogBtn.setBackgroundResource(R.drawable.img_read_daytime_catalog);
						last_bg.setBackgroundColor(getResources().getColor(R.color.reader_transit_page_yellow_bg_color));
						bookstatus.setTextColor(getResources().getColor(R.color.reader_transit_page_yellow_title_color));
						autherName.setTextColor(getResources().getColor(R.color.reader_transit_page_yellow_title_color));
						autherMsg.setTextColor(getResources().getColor(R.color.reader_transit_page_yellow_sub_title_color));
						recommendTitle.setTextColor(getResources().getColor(R.color.reader_transit_page_yellow_title_color));
						commentview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
						commentIcon.setImageResource(R.drawable.img_read_transite_day_comment);
						chapterCommentCount.setTextColor(getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
						chapter_favorite.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
						shareview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
						shareview.setImageResource(R.drawable.img_read_transite_day_share);
						break;
				}
			}
			// The book is read again from the database so that a favorite change made elsewhere
			// shows up. This happens only when a book was found in onActivityCreated.
			if (book!=null){
				book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(chapter.getBookId());
				int ids  = R.drawable.img_read_transite_day_favorite;
				int iddf = R.drawable.img_read_transite_day_favorite_selected;
				int sceneMode = TangYuanSharedPrefUtils.getInstance().getSceneMode(69633);
				switch (sceneMode) {
					case 69633:
						break;
					case 69634:
						ids =R.drawable.img_read_transite_night_favorite;
						iddf =R.drawable.img_read_transite_night_favorite_selected;
						break;
					case 69635:
					case 69636:
						break;
				}
				Drawable ffdw = null;
				if(book.isbookFav()){
					ffdw= getActivity().getResources().getDrawable(iddf);
				}else{
					ffdw = getActivity().getResources().getDrawable(ids);
				};
				chapter_favorite.setImageDrawable(ffdw);
			}
			// getActivity() is also checked here because updateView can run while the fragment is
			// not attached.
			ChapterInfo cin = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(chapter.getChapterId());
			if (cin!=null&&getActivity()!=null&&chapterCommentCount!=null){
				chapterCommentCount.setText(""+cin.getCommentcount());
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Redraws the favorite icon from the given flag instead of the stored book, using the same
	 * per-mode drawable choice as onActivityCreated.
	 */
	public void fav(boolean f){
		int ids  = R.drawable.img_read_transite_day_favorite;
		int iddf = R.drawable.img_read_transite_day_favorite_selected;
		int sceneMode = TangYuanSharedPrefUtils.getInstance().getSceneMode(69633);
		switch (sceneMode) {
			case 69633:
				break;
			case 69634:
				ids =R.drawable.img_read_transite_night_favorite;
				iddf =R.drawable.img_read_transite_night_favorite_selected;
				break;
			case 69635:
			case 69636:
				break;
		}
		Drawable ffdw = null;
		// true selects the selected drawable for the current mode, false the plain one.
		if(f){
			ffdw= getActivity().getResources().getDrawable(iddf);
		}else{
			ffdw = getActivity().getResources().getDrawable(ids);
		};
		chapter_favorite.setImageDrawable(ffdw);
	}

	/**
	 * Shows the stored count plus one without changing the database. For example, a stored count
	 * of 7 displays "8". Nothing is shown when no chapter info is stored.
	 */
	public void updateCommentCount(){
		ChapterInfo cin = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(chapter.getChapterId());
		if (cin!=null&&chapterCommentCount!=null){
			chapterCommentCount.setText(""+(cin.getCommentcount()+1));
		}
	}
}
