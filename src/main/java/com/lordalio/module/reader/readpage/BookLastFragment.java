/*
 * Page that presents a chapter's book: its author, finished status, favourite state, the chapter's
 * comment count and a grid of recommended books. onCreateView binds the views and the comment
 * button. onActivityCreated loads the book from the local database, fills in the author and
 * status, then runs an AsyncTask that fetches recommendations and, when no chapter info is stored,
 * that chapter's info. updateView runs on resume; it applies day or night backgrounds and re-reads
 * the favourite icon and comment count. The chapter must be set through the constructor or create
 * before attachment, because onActivityCreated and updateView read it.
 */
package com.lordalio.module.reader.readpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lordalio.module.reader.BasePageFragment;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.data.Part;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class BookLastFragment extends BasePageFragment {
	public BookLastFragment() {
		super();
	}

	public BookLastFragment(ReadChapter chapter) {
		super();
		this.chapter = chapter;
	}

	/**
	 * Builds through the no-argument constructor and then sets the chapter field directly.
	 */
	public static BookLastFragment create(ReadChapter chapter) {
		BookLastFragment f = new BookLastFragment();
		f.chapter = chapter;
		return f;
	}

	ArrayList<ReadBook> lists;
	ReadBook book = null;
	GridView gridview = null;
	BookLastAdapter adapter = null;
	AccountHeadView headView = null;
	TextView autherName = null;
	TextView autherMsg = null;
	View last_bg;
	TextView chapterComment = null;
	TextView chaptercount = null;
	View commentview;
	View favview;
	boolean isget = false;
	View shareview;
	TextView bookstatus;
	ImageButton chapter_fav = null;
	User user = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The book is looked up locally by the chapter's book id. When none is found the method
		// returns here, leaving the adapter, the grid listeners and the status unset.
		book = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getBookInfoDao().getBookByID(chapter.getBookId());
		lists = new ArrayList<ReadBook>();
		if (book == null) {
			return;
		}
		user = (User) book.getAuthor();
		headView.setUser(user);
		// Verified authors show their verification text; others show their status text.
		autherMsg.setText(user.isAuth() ? user.getVerifyInfo() : user.getStatusInfo());
		autherName.setText(user.getNickName());
		headView.setHeadImgClickable(true);
		// Tapping the avatar opens the author's profile, passing the User object.
		headView.setHeadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						UserInfoActivity.class);
				intent.putExtra(UserInfoActivity.USER, user);
				getActivity().startActivity(intent);
			}
		});
		adapter = new BookLastAdapter(getActivity(), lists);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				// The clicked book is read from the grid's own adapter and opened in the
				// introduction screen in continue-read mode.
				ReadBook book = (ReadBook) adapter.getAdapter().getItem(
						position);

				Intent bookInfoIntent = new Intent(getActivity(),
						BookIntroductionActivity.class);
				bookInfoIntent.putExtra("book_data",
						book);
				bookInfoIntent.putExtra(
						BookIntroductionActivity.ReadType,
						BookIntroductionActivity.continueread);
				getActivity().startActivity(bookInfoIntent);
			}
		});
		// Chooses between a finished label and a to-be-continued label.
		bookstatus.setText(book.isFinished() ? "已完结" : "未完待续");
		// A favourited book gets the filled star drawable.
		int id = book.isbookFav() ? R.drawable.star_icon_1
				: R.drawable.star_icon;
		chapter_fav.setImageDrawable(getActivity().getResources().getDrawable(
				id));
		ChapterInfo info = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterInfoDao().findChapterInfo(chapter.getChapterId());
		// A stored comment count is shown at once. A missing row sets isget, so the background
		// task also requests this chapter's info.
		if(info!=null){
			chaptercount.setText(info.getCommentcount() + "");
		}else{
			isget=true;
		}
		new AsyncTask<String, Integer, Boolean>() {
			String emsg = null;
			ArrayList<ReadBook> fetched = new ArrayList<ReadBook>();

			@Override
			protected Boolean doInBackground(String... params) {
				try {
					// The books go into a separate list. lists is cleared and refilled only in
					// onPostExecute, so a repeat run does not append the same books twice.
					new ReadJAOImpl().getRecmentBook(book.getId(), fetched);
					if (isget) {
						ReadJAOImpl imp = new ReadJAOImpl();
						imp.getSingleChapterInfo(book.getId(),
								chapter.getChapterId());
					}
				} catch (ErrorMsgException e) {
					// An ErrorMsgException from either request stops the work and keeps its
					// message for the toast.
					emsg = e.getErrorMsg();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					// Chapter info is read again after the background requests, and the count is
					// shown if a row now exists.
					ChapterInfo info = DatabaseHelper.getInstance()
							.getTangYuanDatabase().getChapterInfoDao()
							.findChapterInfo(chapter.getChapterId());
					if(info!=null){
						chaptercount.setText(info.getCommentcount() + "");
					}
					lists.clear();
					lists.addAll(fetched);
					adapter.updateDataset(lists);
				} else {
					// The fragment may no longer have an activity when the task ends, so the toast
					// is skipped then.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), emsg,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute("");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	  // All views are bound here, before onActivityCreated uses them.
	  View view = inflater.inflate(R.layout.chapter_last, null);
	  gridview = (GridView) view.findViewById(R.id.books);
	  headView = (AccountHeadView) view.findViewById(R.id.accountHeadview);
	  autherName = (TextView) view.findViewById(R.id.auther_name);
	  autherMsg = (TextView) view.findViewById(R.id.auther_msg);
	  chaptercount=(TextView) view.findViewById(R.id.chapter_comment_count);
	  last_bg = view.findViewById(R.id.last_bg);
	  shareview = view.findViewById(R.id.chapter_share);
	  favview = view.findViewById(R.id.chapter_fav);
	  commentview = view.findViewById(R.id.chapter_comment);
	  commentview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CommentActivity.class);
				// The comment screen receives the book id, the chapter id and title, and the
				// COMMENT type.
				intent.putExtra("bookid", book.getId());
				intent.putExtra("chapterid", getChapter().getChapterId());
				intent.putExtra("chaptertitle", getChapter().getChapterName());
				intent.putExtra("fromtype",CommentType.COMMENT);
				BookLastFragment.this.startActivity(intent);
			}
		  
	  });
	  bookstatus=(TextView) view.findViewById(R.id.bookstatus);
	  chapter_fav=(ImageButton) view.findViewById(R.id.chapter_fav);
	  // The bottom "more" control is hidden on this page.
	  view.findViewById(R.id.read_bottom_more).setVisibility(View.GONE);
	  return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies theme, favourite and count each time the page returns to the foreground.
		updateView();
	}

	/**
	 * Battery level is not shown on this page.
	 */
	@Override
	public void updatePower(int power) {

	}

	@Override
	public void updatetitle() {
	}

	@Override
	public void updatetime(long time) {

	}

	@Override
	public void loadChapterFinish(ReadChapter chapter) {
	}

	@Override
	public void setChapter(ReadChapter chapter) {
	}

	@Override
	public int getChapterPartIndex() {
		// The page has no parts of its own, so the index is always 0 and getParts returns null.
		return 0;
	}

	/**
	 * Sets the star from the given flag without reading the database.
	 */
	public void fav(boolean isbookfav) {
		int id = isbookfav ? R.drawable.star_icon_1 : R.drawable.star_icon;
		chapter_fav.setImageDrawable(getActivity().getResources().getDrawable(
				id));
	}

	@Override
	public ArrayList<Part> getParts() {
		return null;
	}

	@Override
	public void updateView() {
		try {
			// Backgrounds are only set once all four views exist, that is, after onCreateView.
			if (last_bg != null && commentview != null && favview != null
					&& shareview != null) {
				boolean isday = ReadMainActivity.getinstance().isDayMode();
				last_bg.setBackgroundColor(isday ? Color.parseColor("#5c4224")
						: Color.parseColor("#3b2b17"));
				commentview
						.setBackgroundResource(isday ? R.drawable.chapter_comment_corner
								: R.drawable.chapter_comment_night_corner);
				favview.setBackgroundResource(isday ? R.drawable.chapter_comment_corner
						: R.drawable.chapter_comment_night_corner);
				shareview.setBackgroundResource(isday ? R.drawable.chapter_comment_corner
						: R.drawable.chapter_comment_night_corner);
			}
			// The book is non-null only after onActivityCreated found it; it is reloaded so that a
			// favourite change made elsewhere shows here.
			if (book != null) {
				book = DatabaseHelper.getInstance().getTangYuanDatabase()
						.getBookInfoDao().getBookByID(chapter.getBookId());
				int id = book.isbookFav() ? R.drawable.star_icon_1 : R.drawable.star_icon;
				chapter_fav.setImageDrawable(getActivity().getResources().getDrawable(
						id));
			}
			ChapterInfo info = DatabaseHelper.getInstance().getTangYuanDatabase()
					.getChapterInfoDao().findChapterInfo(chapter.getChapterId());
			if (info!=null&&getActivity() != null&&chaptercount!=null) {
				chaptercount.setText(info.getCommentcount() + "");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the stored count plus one, so a stored 7 displays as 8. Nothing changes when no row
	 * exists.
	 */
	public void updateCommentCount() {
		ChapterInfo info = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterInfoDao().findChapterInfo(chapter.getChapterId());
		if(info!=null){
			int count = info.getCommentcount();
			chaptercount.setText((count+1)+"");
		}
	}
}
