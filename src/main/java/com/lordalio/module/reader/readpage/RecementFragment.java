/*
 * Fills the end-of-chapter recommendation page with the chapter title, the author's avatar, name
 * and blurb, the comment and pumpkin counts, and a share view. onCreateView binds the view fields
 * and shows the counts already stored. onActivityCreated then loads the book from the local
 * database, wires the author click and the share callbacks, and starts a background fetch of the
 * chapter info. When that fetch ends, initcomment rereads the counts from the database. updateView
 * applies the day or night backgrounds and refreshes the counts, and the chapter must be set
 * through a constructor or create before the fragment is attached.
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
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.ChapterInfo;
import com.lordalio.content.net.jsonRequest.ReadJAOImpl;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.common.utils.ShareUtil;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.module.reader.BasePageFragment;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.data.Part;
import com.lordalio.module.reader.view.ChapterShareView;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;

/**
 * <p>
 * message：章节结尾，书籍推荐页面
 * </p>
 * 
 */
@SuppressLint("ValidFragment")
public class RecementFragment extends BasePageFragment {
	/**
	 * These view references are assigned in onCreateView and stay null until then, which is why
	 * initcomment and updateView check them before use.
	 */
	TextView title = null;	
	AccountHeadView headView = null;	
	TextView autherName = null;	
	TextView autherMsg = null;	
	TextView chapterComment = null;	
	TextView chapter_ppkin = null;
	ChapterShareView shareview = null;
	TextView chaptercount = null;
	View commentview;
	View ppkview;
	TextView continue_text = null;
	View recmbg = null;
	/**
	 * Loaded in onActivityCreated; it is null before that or when the book is not stored locally,
	 * and initcomment then skips the pumpkin lookup.
	 */
	ReadBook book;
	public RecementFragment() {

	}

	/**
	 * The no-arg constructor leaves chapter unset, so the framework-recreated instance relies on
	 * the field being assigned some other way.
	 */
	public RecementFragment(ReadChapter chapter) {
		this.chapter = chapter;
	}

	/**
	 * The adapter passes the chapter that precedes this page, so the title, counts and share data
	 * describe the chapter just finished.
	 */
	public static RecementFragment create(ReadChapter chapter) {
		RecementFragment fragment = new RecementFragment();
		fragment.chapter = chapter;

		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An empty chapter name falls back to a fixed placeholder title.
		if (StringUtils.isEmpty(chapter.getChapterName())) {
			title.setText("无标题");
		} else {
			title.setText(chapter.getChapterName());
		}
		// This runs after onCreateView, so the view fields are already set. A book that is not in
		// the local database leaves the rest of the page unfilled.
		book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(chapter.getBookId());
		if (book == null) {
			updateView();
			return;
		}
		// The click listener captures this author and hands it to the profile screen under the
		// USER extra.
		final User user = (User) book.getAuthor();
		headView.setHeadImgClickable(true);
		headView.setHeadClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				intent.putExtra(UserInfoActivity.USER, user);
				getActivity().startActivity(intent);
			}
		});
		if (user != null) {
			headView.setUser(user);
			// Verified authors show their verify info; all others show their status info.
			autherMsg.setText(user.isAuth() ? user.getVerifyInfo() : user.getStatusInfo());
			autherName.setText(user.getNickName());
		}
		// Shows the count carried on the book first; initcomment overwrites it when the pumpkin
		// table holds a row for this book.
		if (book.getPumpKin() != null) {
			chapter_ppkin.setText(String.valueOf(book.getPumpKin().getMost_count()));
		}
		// The callbacks read book and chapter when sharing happens, not when they are registered.
		shareview.setShareContext(new ShareContextListener(){

			@Override
			public String getShareUrl() {
				String cid = chapter.getChapterId();
				// The path is the book id followed by the chapter id, so book 12 and chapter 34
				// give a path ending in 12/34/index.html.
				String url = "http://i.lordalio.com/book/chapter/" + book.getId() + "/"+cid+"/index.html";
				return url;
			}

			@Override
			public String getShareTitle() {
				return "汤圆";
			}

			@Override
			public String getShareImageurl() {
				return book.getCoverUrl();
			}

			@Override
			public String getShareImageLocalPath() {
				return null;
			}

			@Override
			public String getCallbackId() {
				return null;
			}

			@Override
			public int getSharePosition() {
				return 513;
			}

			@Override
			public String getBookName() {
				return book.getName();
			}

			@Override
			public String getBookSummary() {
				return book.getSummary();
			}

			@Override
			public String getChapterUrl() {
				return ShareUtil.checkLoadChapterUrl(book);
			}

			@Override
			public String getShareMessage() {
				return null;
			}

			@Override
			public String getChapterTitle() {
				return chapter.getChapterName();
			}

			@Override
			public String getBookId() {
				return chapter.getBookId();
			}

			

			@Override
			public String getChapterId() {
				return chapter.getChapterId();
			}
			
		});
		// fetch the latest chapter info, then refresh the comment and pumpkin counts
		new AsyncTask<String, Integer, Boolean>() {
			// Set on the background thread and read in onPostExecute on the main thread, only when
			// the result is false.
			String emsg = null;
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					
					 // Only whether this call throws matters here; an ErrorMsgException becomes a
					 // false result with its message kept.
					 new ReadJAOImpl().getSingleChapterInfo(book.getId(),chapter.getChapterId());
					
				} catch (ErrorMsgException e) {
					emsg = e.getErrorMsg();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// The counts are refreshed on success and failure alike; the toast is shown only
				// while still attached, because getActivity is null after detach.
				initcomment();
				if (!result){
					if (getActivity() != null)
						Toast.makeText(getActivity(), emsg, Toast.LENGTH_SHORT).show();
				}
			}

		}.execute("");
		// Runs before the background task finishes, so the first counts shown come from what the
		// database already held.
		updateView();
	}
	/**
	 * Looks up the chapter info by chapter id and the pumpkin record by book id, and updates each
	 * view only when its record exists; it is called from onCreateView, updateView and after the
	 * fetch.
	 */
	public void initcomment(){
		ChapterInfo info = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(chapter.getChapterId());
		if (info != null &&getActivity()!=null) {
			if (chaptercount != null)
				chaptercount.setText(String.valueOf(info.getCommentcount()));
		}
		if (chapter_ppkin != null && book!= null){
			BookPumpKin ppk = DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao().findBookPumpKin(book.getId());
				if (ppk != null){
					chapter_ppkin.setText(String.valueOf(ppk.getMost_count()));
				}
		}
	}
	/**
	 * Shows the stored comment count plus one without writing it back, so stored 4 displays 5
	 * until a later initcomment shows 4 again.
	 */
	public void updateComment(){
		ChapterInfo info = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(chapter.getChapterId());
		if (info != null &&getActivity()!=null) {
			if (chaptercount != null)
				chaptercount.setText(String.valueOf(info.getCommentcount()+1));

		}
	}
	/**
	 * Repeats the pumpkin half of initcomment without touching the comment count.
	 */
	public void updatePpkinCount(){
		if (chapter_ppkin != null && book!= null){
			BookPumpKin ppk = DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao().findBookPumpKin(book.getId());
				if (ppk != null){
					chapter_ppkin.setText(String.valueOf(ppk.getMost_count()));
				}
		}
	}
	class PreLoadDocTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			return true;
		}

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.recmlayout, null);
		
		recmbg = view.findViewById(R.id.recm_bg);
		title = (TextView)view.findViewById(R.id.chapter_title);
		headView = (AccountHeadView)view.findViewById(R.id.accountHeadview);
		autherName = (TextView)view.findViewById(R.id.auther_name);
		autherMsg = (TextView)view.findViewById(R.id.auther_msg);
		chapter_ppkin = (TextView)view.findViewById(R.id.chapter_ppkin_count);
		shareview = (ChapterShareView)view.findViewById(R.id.chapter_shareview);
		chaptercount =(TextView)view.findViewById(R.id.chapter_comment_count) ;
		continue_text = (TextView)view.findViewById(R.id.continue_text);
		commentview = view.findViewById(R.id.chapter_comment);
		ppkview = view.findViewById(R.id.chapter_ppkin);
		// When the reader activity's MODE is 1, the continue hint gets a down-arrow drawable on
		// its right side.
		if (ReadMainActivity.getinstance().MODE == 1){
			continue_text.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources().getDrawable(R.drawable.arrow_down), null);
		}
		initcomment();
		return view;
	}

	/**
	 * This page shows no chapter parts, so the page-interface methods below either do nothing or
	 * return fixed values: null parts and index 0.
	 */
	@Override
	public void loadChapterFinish(ReadChapter chapter) {
		
	}

	@Override
	public ArrayList<Part> getParts() {
		return null;
	}

	@Override
	public void updatetitle() {
		
	}

	@Override
	public void updatetime(long time) {
		
	}

	@Override
	public int getChapterPartIndex() {
		return 0;
	}

	@Override
	public void setChapter(ReadChapter chapter) {
		
	}

	@Override
	public void updateView() {
		// The backgrounds are applied only once the views exist; the day or night mode picks both
		// the page colour and the corner drawable of the two count boxes.
		if (recmbg != null && commentview != null && ppkview != null){
			boolean isDay = ReadMainActivity.getinstance().isDayMode();
			recmbg.setBackgroundColor(isDay?Color.parseColor("#5c4224"):Color.parseColor("#3b2b17"));
			commentview.setBackgroundResource(isDay?R.drawable.chapter_comment_corner:R.drawable.chapter_comment_night_corner);
			ppkview.setBackgroundResource(isDay?R.drawable.chapter_comment_corner:R.drawable.chapter_comment_night_corner);
		}
		// Runs even when the views are missing, because initcomment checks each one itself.
		initcomment();
	}

	@Override
	public void updatePower(int power) {
		
	}
}
