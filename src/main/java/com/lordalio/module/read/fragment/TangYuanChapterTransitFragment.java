/*
 * Builds the page shown between chapters in the reader: chapter title, the author's avatar, name
 * and status line, comment and pumpkin counts, a share view and a continue label, restyled for the
 * saved theme and page mode. onCreateView inflates the layout and caches every widget in fields.
 * onActivityCreated then fills them from the locally stored book, wires the share getters and
 * starts a background fetch of the chapter's info, after which the counts are re-read from the
 * local database. updateView and initcomment both rely on the widget fields that onCreateView
 * sets.
 */
package com.lordalio.module.read.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.config.PathConfig;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.ChapterInfo;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.module.read.view.ChapterShareView;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.module.share.ShareUtil;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.AssetUtils;
import com.lordalio.util.StringUtils;

import java.io.File;

/**
 * Relies on the inherited chapter field being set before onActivityCreated runs, since the title
 * and every database lookup here key off it.
 */
public class TangYuanChapterTransitFragment extends ChapterTransitFragment{
	TextView shareMenuTitle;
	/**
	 * Loaded in onActivityCreated and null until then or when the book isn't stored; the count
	 * methods check it before use.
	 */
	ReadBook book;
	TextView title = null; 
	AccountHeadView headView = null;
	TextView autherName = null;
	TextView autherMsg = null;
	TextView chapterComment = null;
	ImageView chapterCommentIcon = null;
	TextView chapterCommentCount = null;
	ImageView chapterPpkinIcon = null;
	TextView chapterPpkinCount = null;
	ChapterShareView shareview= null;
	TextView continue_text=null;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An empty chapter name shows a placeholder title instead of a blank line.
		if(StringUtils.isEmpty(chapter.getChapterName())){
			title.setText("无标题");
		}else{
			title.setText(chapter.getChapterName());
		}
		// The book is looked up only in the local database by the chapter's book ID; nothing is
		// fetched over the network for it.
		book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(chapter.getBookId());
		// A book that is not in the local database leaves the rest of the page unfilled.
		if (book == null) {
			updateView();
			return;
		}
		// The author may be null: the avatar, name and status fields below are then skipped, but
		// the click listener is still installed.
		final User user = (User) book.getAuthor();
		
		headView.setHeadImgClickable(true);//头像点击跳转
		headView.setHeadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs the avatar click with the login state as the string "true" or "false".
				AnalyticsTools.onEvent(getActivity(), "read_middle_page_head_icon_click","is_login",String.valueOf(AccountManager.getInstance().isLogined()));

				// Starts the author's home page and then finishes the hosting activity, so the
				// reader is closed rather than kept behind the profile.
				Intent intent = new Intent(getActivity(), FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_USER, user);
				getActivity().startActivity(intent);
				getActivity().finish();
			}
		});
		
		
		
		if(user != null){
			headView.setUser(user);
			// Verified authors show their verification text; others show their status text.
			autherMsg.setText(user.isAuth() ? user.getVerifyInfo() : user.getStatusInfo());
			
			String name = user.getNickName();
			
			// Names longer than ten characters are cut to the first ten plus "...", e.g. a
			// 14-character name becomes 13 characters.
			if(name.length()>10){
				name=name.substring(0,10)+"...";
			}
			
			autherName.setText(name);
		}
		
		int count = 0;
		// Any exception while reading the pumpkin count, such as a null pumpkin object, leaves the
		// label at 0.
		try {
			count = book.getPumpKin().getCount();
		} catch (Exception e) {	}
		chapterPpkinCount.setText(String.valueOf(count));
		 
	    // The share view gets its data through these getters, which read book and chapter when
	    // they are called rather than now.
	    shareview.setShareContext(new ShareContextListener() {
			
			public int getSharePosition() {
				return 519;
			}
			
			public String getShareUrl() {
				// The share URL is built from the book ID and chapter ID as path segments.
				String cid=chapter.getChapterId();
				String url="http://books.example/book/chapter/"+book.getId()+"/"+cid+"/index.html";
				return url;
			}
			
			public String getShareTitle() {
				return "汤圆";
			}
			
			public String getShareMessage() {
				return null;
			}
			
			public String getShareImageurl() {
				return book.getCoverUrl();
			}
			
			// Copies the bundled default share image from the app's assets into the share temp
			// folder on every call and returns that path.
			public String getShareImageLocalPath() {
				String tempfilename = "img_share_to_sns_default.jpg";
				String destfilepath = PathConfig.SHARE_TEMP_PATH+ File.separator +tempfilename;
				AssetUtils.copyAssetFile2SDCard(tempfilename,destfilepath);
				return destfilepath;
			}
			
			public String getCallbackId() {
				 
				return null;
			}
			
			public String getBookId() {
				return book.getId();
			}
			@Override
			public String getBookName() {
				return book.getName();
			}
			@Override
			public String getChapterId() {
				return chapter.getChapterId();
			}
			@Override
			public String getChapterTitle() {
				return chapter.getChapterName();
			}
			@Override
			public String getChapterUrl() {
				return ShareUtil.checkLoadChapterUrl(book);
			 
			}

			@Override
			public String getBookSummary() {
				return book.getSummary();
			}
		});
	    // Kept so the async callback can check whether the fragment is still attached to an
	    // activity before showing a toast.
	    final TangYuanChapterTransitFragment me=this;
	    new AsyncTask<String, Integer, Boolean>(){
			String emsg=null;
			@Override
			protected Boolean doInBackground(String... arg0) {
				try {
					ReadJAO.getInstance().getSingleChapterInfo(book.getId(), chapter.getChapterId());
				} catch (ErrorMsgException e) {
					emsg=e.getErrorMsg();
					return false;
				}
				return true;
			}
			// Runs on the main thread; counts are re-read from the database whether or not the
			// fetch succeeded, and only a failure shows the saved message.
			protected void onPostExecute(Boolean ret){
				initcomment();
				if(!ret){
					if(me.getActivity()!=null){
						Toast.makeText(me.getActivity(), emsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute("");
		
		// Applies theme colours and the continue arrow right away, without waiting for the fetch.
		updateView();
	}
	android.view.View recmbg;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so no layout params from the container are applied to the root
		// view.
		View view = inflater.inflate(R.layout.recmlayout, null);
		recmbg=view.findViewById(R.id.recm_bg);
		  
		title =  (TextView) view.findViewById(R.id.chapter_title);
		// 作者头像、名称、简介
			
		headView = (AccountHeadView) view.findViewById(R.id.read_middle_page_accountHeadview);
		autherName = (TextView) view.findViewById(R.id.auther_name);
		autherMsg = (TextView) view.findViewById(R.id.auther_msg);
		//本章评论，南瓜，分享
		chapterCommentIcon = (ImageView)view.findViewById(R.id.iv_read_transite_page_daytime_comment);
		chapterCommentCount =  (TextView) view.findViewById(R.id.chapter_comment_count);
		chapterPpkinIcon =  (ImageView) view.findViewById(R.id.iv_read_transite_page_daytime_ppkin);
		chapterPpkinCount =  (TextView) view.findViewById(R.id.chapter_ppkin_count);
		shareMenuTitle = (TextView)view.findViewById(R.id.tv_read_transit_page_share_menu_label);
		shareview =  (ChapterShareView) view.findViewById(R.id.chapter_shareview);
		continue_text=(TextView) view.findViewById(R.id.continue_text);
		commentview=view.findViewById(R.id.chapter_comment);
		ppkview=view.findViewById(R.id.chapter_ppkin);
		// Runs before onActivityCreated has loaded book, so only the comment count can be filled
		// here; the pumpkin part is skipped while book is null.
		initcomment();
		return view;
	}
	android.view.View commentview;
	android.view.View ppkview;
	@Override
	public void updateView(){
		
		final int pageMode = TangYuanSharedPrefUtils.getInstance().getPageMode(2);
		final int skinTheme = TangYuanSharedPrefUtils.getInstance().getSceneMode(69633);
		// Theme styling is skipped until onCreateView has cached the views, but the arrow icon
		// below still uses continue_text.
		if(recmbg!=null&&commentview!=null&&ppkview!=null){
		shareview.setmode(skinTheme);
		// Four theme values are styled and any other keeps the current colours; only 69634 uses
		// the night button and icon drawables, while 69635 and 69636 reuse the day ones with their
		// own text colours and the day colour for the continue label.
		switch (skinTheme) {
		case 69633:

			recmbg.setBackgroundColor(getResources().getColor(R.color.reader_transit_page_day_bg_color));
			this.title.setTextColor(getResources().getColor(R.color.reader_transit_page_day_title_color));
			this.autherName.setTextColor(getResources().getColor(R.color.reader_transit_page_day_title_color));
			this.autherMsg.setTextColor(getResources().getColor(R.color.reader_transit_page_day_sub_title_color));
			commentview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
			this.chapterCommentIcon.setImageResource(R.drawable.img_read_transite_day_comment);
			this.chapterCommentCount.setTextColor(getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
			ppkview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
			this.chapterPpkinIcon.setImageResource(R.drawable.img_read_transite_day_ppkin);
			this.chapterPpkinCount.setTextColor(getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
			this.shareMenuTitle.setTextColor(getResources().getColor(R.color.reader_transit_page_day_title_color));
			this.continue_text.setTextColor((getResources().getColor(R.color.reader_transit_page_day_title_color)));
			break;
		case 69634:
			recmbg.setBackgroundColor(getResources().getColor(R.color.reader_transit_page_night_bg_color));
			this.title.setTextColor(getResources().getColor(R.color.reader_transit_page_night_title_color));
			this.autherName.setTextColor(getResources().getColor(R.color.reader_transit_page_night_title_color));
			this.autherMsg.setTextColor(getResources().getColor(R.color.reader_transit_page_night_sub_title_color));
			commentview.setBackgroundResource(R.drawable.read_transite_page_night_btn_bg);
			this.chapterCommentIcon.setImageResource(R.drawable.img_read_transite_night_comment);
			this.chapterCommentCount.setTextColor(getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
			ppkview.setBackgroundResource(R.drawable.read_transite_page_night_btn_bg);
			this.chapterPpkinIcon.setImageResource(R.drawable.img_read_transite_night_ppkin);
			this.chapterPpkinCount.setTextColor(getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
			this.shareMenuTitle.setTextColor(getResources().getColor(R.color.reader_transit_page_night_title_color));
			this.continue_text.setTextColor((getResources().getColor(R.color.reader_transit_page_night_title_color)));
			break;
		case 69635:
			recmbg.setBackgroundColor(getResources().getColor(R.color.reader_transit_page_yellow_bg_color));
			this.title.setTextColor(getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			this.autherName.setTextColor(getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			this.autherMsg.setTextColor(getResources().getColor(R.color.reader_transit_page_yellow_sub_title_color));
			commentview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
			this.chapterCommentIcon.setImageResource(R.drawable.img_read_transite_day_comment);
			this.chapterCommentCount.setTextColor(getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
			ppkview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
			this.chapterPpkinIcon.setImageResource(R.drawable.img_read_transite_day_ppkin);
			this.chapterPpkinCount.setTextColor(getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
			this.shareMenuTitle.setTextColor(getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			this.continue_text.setTextColor((getResources().getColor(R.color.reader_transit_page_day_title_color)));
			break;
		case 69636:
			recmbg.setBackgroundColor(getResources().getColor(R.color.reader_transit_page_green_bg_color));
			this.title.setTextColor(getResources().getColor(R.color.reader_transit_page_green_title_color));
			this.autherName.setTextColor(getResources().getColor(R.color.reader_transit_page_green_title_color));
			this.autherMsg.setTextColor(getResources().getColor(R.color.reader_transit_page_green_sub_title_color));
			commentview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
			this.chapterCommentIcon.setImageResource(R.drawable.img_read_transite_day_comment);
			this.chapterCommentCount.setTextColor(getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
			ppkview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
			this.chapterPpkinIcon.setImageResource(R.drawable.img_read_transite_day_ppkin);
			this.chapterPpkinCount.setTextColor(getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
			this.shareMenuTitle.setTextColor(getResources().getColor(R.color.reader_transit_page_green_title_color));
			this.continue_text.setTextColor((getResources().getColor(R.color.reader_transit_page_day_title_color)));
			break;
		default:
			break;
		}
		}

		int drawId = 0;
		
		// Page mode 2 gets a left arrow and any other mode a down arrow; in both cases only theme
		// 69634 picks the night variant.
		if(2==pageMode){
			// 水平翻页图标
			drawId = (69634==skinTheme) 
					? R.drawable.icon_read_continue_arrow_left_night : R.drawable.icon_read_continue_arrow_left_daytime;
		}else{
			// 垂直翻页图标
			drawId = (69634==skinTheme) 
					? R.drawable.icon_read_continue_arrow_down_night : R.drawable.icon_read_continue_arrow_down_daytime;
		}
		

		// The chosen arrow goes on the right side of the continue label at its intrinsic size.
		continue_text.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(drawId), null);
		
			  // Re-reads the stored counts so a restyle also shows the latest values.
			  initcomment();
	}

	/**
	 * Reads stored counts for the current chapter and book; each label is left unchanged when its
	 * record is missing or its view, the activity or book isn't ready. Called from onCreateView,
	 * updateView and after the background fetch.
	 */
	public void initcomment(){
		ChapterInfo chapterInfo = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(chapter.getChapterId());
		//评论数
		if(chapterInfo != null &&  getActivity()!= null && chapterCommentCount != null){
			chapterCommentCount.setText(""+chapterInfo.getCommentcount());
		}
		//南瓜数
        	if(chapterPpkinCount != null && book != null){
			BookPumpKin pumpKinObj = DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao().findBookPumpKin(book.getId());
		if(pumpKinObj!=null)
			chapterPpkinCount.setText(""+pumpKinObj.getCount());
		
		}
	}
	
	/**
	 * Shows the stored comment count plus one without writing it back, e.g. 7 stored shows 8, and
	 * a second call still shows 8.
	 */
	public void updateComment(){
		ChapterInfo chapterInfo = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(chapter.getChapterId());
		//评论数
		if(chapterInfo != null &&  getActivity()!= null && chapterCommentCount != null){
			chapterCommentCount.setText(""+(chapterInfo.getCommentcount()+1));
		}
		
	}
	
	/**
	 * 更新南瓜数量
	 */
	public void updatePpkinCount() {
		// Same pumpkin lookup as in initcomment; the label is left unchanged when book or the
		// stored record is missing.
		if(chapterPpkinCount != null && book != null){
			BookPumpKin pumpKinObj = DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao().findBookPumpKin(book.getId());
			if(pumpKinObj!=null) chapterPpkinCount.setText(""+pumpKinObj.getCount());
		}
		
	}
}
