/*
 * Hosts one reader page that can switch between four full-screen faces: chapter text, an
 * end-of-chapter card with author, counts and sharing, an end-of-book card with recommended books,
 * and a failure face. showView picks the face from a BookManager page type, then fills it from the
 * current chapter in the BookManager and from rows in the local database. The type passed there is
 * kept in pt, and later calls (mode switches, touches, favorite and count updates) check it, so
 * they only change the face that is showing. The book field is loaded while a card is shown and
 * read later by the share, comment and recommendation code.
 */
package com.lordalio.module.reader.readpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.ChapterInfo;
import com.lordalio.content.net.jsonRequest.ReadJAOImpl;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.CommentType;
import com.lordalio.module.common.utils.ShareUtil;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.data.BookManager;
import com.lordalio.module.reader.data.PagePart;
import com.lordalio.module.reader.view.ChapterShareView;
import com.lordalio.module.reader.view.ReadTextView;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.util.Tools;

import java.util.ArrayList;

public class PageHView extends LinearLayout{
	LayoutInflater flater=null;
	BookManager manager=null;
	ReadTextView textview=null;
	boolean isleft=false;
	View pageview=null;
	View recmview=null;
	View booklastview=null;
	View failview=null;
	
	TextView pagecount=null;
	/**
	 * Type of the face last passed to showView; null until the first call, which setMode checks
	 * for.
	 */
	BookManager.PAGETYPE pt;
	PagePart part=null;
	TextView chaptername=null;
	TextView time=null;
	TextView power=null;
    View title=null;
	TextView rectitle=null;
	AccountHeadView headView=null;
	TextView autherName=null;
	TextView autherMsg=null;
	TextView chapterComment=null;
	TextView chapter_ppkin=null;
	ChapterShareView shareview=null;
	TextView continue_text=null;
	/**
	 * Book for the current chapter, reloaded from the database when the chapter-end card or
	 * book-end card is shown; the share callbacks, the comment click and getBookRecment read
	 * whatever it held at that time.
	 */
	ReadBook book;
	View commentview;
	View ppkview;
	View recmbg;
	
	GridView gridview=null;
	/**
	 * The one list the grid adapter works on; getBookRecment clears and refills it in place rather
	 * than replacing it.
	 */
	ArrayList<ReadBook> lists=null;
	BookLastAdapter adapter=null;
	AccountHeadView last_headView=null;
	TextView last_autherName=null;
	TextView last_autherMsg=null;
	TextView last_chapterComment=null;
	TextView bookstatus;
	ImageButton chapter_fav=null;
	View last_bg;
	View last_commentview;
	View favview;
	
	Context ctx;
	/**
	 * Each face is inflated without attaching, given the full screen size and then added at index
	 * 0, so every later face is placed before the earlier ones. The init methods must run before
	 * showView, because showview and showView use the views they look up.
	 */
	public PageHView(Context ctx) {
		super(ctx);
		this.ctx=ctx;
		flater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		manager=ReadMainActivity.getinstance().getBookManager();
		int[] w_h=Tools.getScreenSize(ctx);
		pageview=flater.inflate(R.layout.page_layout, this,false);
		pageview.setLayoutParams(new LayoutParams(w_h[0], w_h[1]));
		recmview=flater.inflate(R.layout.recmlayout, this,false);
		recmview.setLayoutParams(new LayoutParams(w_h[0], w_h[1]));
		booklastview=flater.inflate(R.layout.chapter_last, this,false);
		booklastview.setLayoutParams(new LayoutParams(w_h[0], w_h[1]));
		failview=flater.inflate(R.layout.fail, this, false);
		failview.setLayoutParams(new LayoutParams(w_h[0], w_h[1]));
		addView(pageview,0);
		addView(recmview,0);
		addView(booklastview,0);
		addView(failview,0);
		setDefault();
		initPageView();
		initRecmView();
		initBookLastview();
	}
	/**
	 * Shows the text face and hides the two cards; failview keeps the visibility it was inflated
	 * with until showview runs.
	 */
	void setDefault(){
		pageview.setVisibility(View.VISIBLE);
		recmview.setVisibility(View.GONE);
		booklastview.setVisibility(View.GONE);
	}
	/**
	 * Exactly one flag is true at each call site, so one face is shown and the rest are GONE;
	 * textview follows the page flag so it is hidden along with its face.
	 */
	void showview(boolean showPageView,boolean showRecmview,boolean showbooklast,boolean showfail){
		pageview.setVisibility(showPageView?View.VISIBLE:View.GONE);
		textview.setVisibility(showPageView?View.VISIBLE:View.GONE);
		recmview.setVisibility(showRecmview?View.VISIBLE:View.GONE);
		booklastview.setVisibility(showbooklast?View.VISIBLE:View.GONE);
		failview.setVisibility(showfail?View.VISIBLE:View.GONE);
	}
	void initPageView(){
		textview=(ReadTextView)pageview.findViewById(R.id.page_text);
		pagecount=(TextView)pageview.findViewById(R.id.pagecount);
		chaptername=(TextView)pageview.findViewById(R.id.chaptername);
		time=(TextView)pageview.findViewById(R.id.time);
		power=(TextView)pageview.findViewById(R.id.power);
		title=pageview.findViewById(R.id.title);
	}
	/**
	 * INVISIBLE keeps the text view's space in the layout, while the two cards are removed with
	 * GONE.
	 */
	public void invisibleAllView(){
		textview.setVisibility(View.INVISIBLE);
		recmview.setVisibility(View.GONE);
		booklastview.setVisibility(View.GONE);
	}
	void initRecmView(){
		recmbg=recmview.findViewById(R.id.recm_bg);
		 rectitle=(TextView)recmview.findViewById(R.id.chapter_title);
		 headView=(AccountHeadView)recmview.findViewById(R.id.accountHeadview);
		 autherName=(TextView)recmview.findViewById(R.id.auther_name);
		 autherMsg=(TextView)recmview.findViewById(R.id.auther_msg);
		 chapter_ppkin=(TextView)recmview.findViewById(R.id.chapter_ppkin_count);
		 shareview=(ChapterShareView)recmview.findViewById(R.id.chapter_shareview);
		 chapterComment=(TextView)recmview.findViewById(R.id.chapter_comment_count);
		 continue_text=(TextView)recmview.findViewById(R.id.continue_text);
		 commentview=recmview.findViewById(R.id.chapter_comment);
		 ppkview=recmview.findViewById(R.id.chapter_ppkin);
		 // Every callback reads the book field or the manager's current chapter when the share is
		 // made, not when it is registered here, so each share uses the chapter and book current
		 // at that moment.
		 shareview.setShareContext(new ShareContextListener() {
				
				@Override
				public String getShareUrl() {
					 ReadChapter chapter=manager.getCurChapter();
					 String cid=chapter.getChapterId();
					// Builds the share link by joining the book id and the current chapter id into
					// a fixed path.
					String url="http://i.reader.example/book/chapter/"+book.getId()+"/"+cid+"/index.html";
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
					return 514;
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
					return manager.getCurChapter().getChapterName();
				}

				@Override
				public String getBookId() {
					return manager.getCurChapter().getBookId();
				}

				@Override
				public String getChapterId() {
					return manager.getCurChapter().getChapterId();
				}
			});
	}
	void initBookLastview(){
		 // The adapter is created on this empty list here but is only attached to the grid in
		 // updateBooklastInfo.
		 lists=new ArrayList<ReadBook>();
		 gridview=(GridView)booklastview.findViewById(R.id.books);
		 last_headView=(AccountHeadView)booklastview.findViewById(R.id.accountHeadview);
		 last_autherName=(TextView)booklastview.findViewById(R.id.auther_name);
		 last_autherMsg=(TextView)booklastview.findViewById(R.id.auther_msg);
		 last_chapterComment=(TextView)booklastview.findViewById(R.id.chapter_comment_count);
		 last_bg=booklastview.findViewById(R.id.last_bg);
		 last_commentview=booklastview.findViewById(R.id.chapter_comment);
		 // Opens the comment screen for the current chapter of the book field, passing its ids and
		 // title as extras.
		 last_commentview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ReadChapter chapter=manager.getCurChapter();
				Intent intent=new Intent(ctx, CommentActivity.class);
				intent.putExtra("bookid", book.getId());
				intent.putExtra("chapterid", chapter.getChapterId());
				intent.putExtra("chaptertitle", chapter.getChapterName());
				intent.putExtra("fromtype", CommentType.COMMENT);
				ctx.startActivity(intent);
			}
		});
		 bookstatus=(TextView)booklastview.findViewById(R.id.bookstatus);
		 chapter_fav=(ImageButton)booklastview.findViewById(R.id.chapter_fav);
		 adapter=new BookLastAdapter(ctx, lists);
	}
	public void setdir(boolean left){
		this.isleft=left;
		
	}
	/**
	 * The order inside each case matters: RECENT loads the book field before the share view and
	 * counts use it, and BOOKLAST runs updateBooklastInfo, which sets book, before getBookRecment,
	 * which returns early while book is null.
	 */
	public void showView(BookManager.PAGETYPE type,PagePart part){
		this.pt=type;
		switch (pt) {
		case PAGE:
			showview(true, false, false,false);
			// Only the text face keeps the part; getPart returns the last text part even after a
			// card is shown.
			this.part=part;
			textview.setPart(part);
			textview.invalidate();
			textview.setVisibility(View.VISIBLE);
			textview.setPageOnTounchListener(ReadMainActivity.getinstance().getTounchListener());
			updateTitle();
			// The clock and battery icon are set only when a text page is shown; later changes
			// come through updatetime and updatePow.
			updatetime(DateFormatUtil.getHHMM(System.currentTimeMillis()));
			updatePow(ReadMainActivity.power);
			break;
		case LOADING:
			showview(true, false, false,false);
			// A loading page shows the empty text face and only has its background recoloured.
			updatePage();
			break;
		case RECENT:
			ReadChapter chapter=manager.getCurChapter();
			book=DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(chapter.getBookId());
			showview(false, true, false,false);
			shareview.clearFocus();
			initcomment(chapter.getChapterId() ,chapter.getBookId());
			updateRecmentview();
			updateRecmentInfo(chapter);
			ReadMainActivity.getinstance().closeMenu();
			break;
		case BOOKLAST:
			showview(false, false, true,false);
			updateBooklast();
			updateBooklastInfo();
			updateBooklastMode();
			getBookRecment();
			ReadMainActivity.getinstance().closeMenu();
			break;
		case FAIL:
			showview(false, false, false,true);
			break;
		default:
			break;
	}
	}
	public BookManager.PAGETYPE getType(){
		return pt;
	}
	public PagePart getPart(){
		return this.part;
	}
	public void updatePage(){
		pageview.setBackgroundColor(Color.parseColor(ReadMainActivity.getPageConfig().bgColor));
	}
	/**
	 * Ignored unless the book-end card is showing; a true value picks star_icon_1 and false picks
	 * star_icon.
	 */
	public void handlerfav(boolean isfav){
		if(pt==BookManager.PAGETYPE.BOOKLAST){
			int resid=R.drawable.star_icon_1;
			if(!isfav)
				resid=R.drawable.star_icon;
			Drawable drawable=getResources().getDrawable(resid);
			chapter_fav.setImageDrawable(drawable);
		}
	}
	/**
	 * Touches reach the text view only while a text page is shown, so taps on a card do not turn
	 * pages.
	 */
	public void handlerTounchEvent(MotionEvent event){
		if(pt==BookManager.PAGETYPE.PAGE)
		textview.handlerTouchEvent(event);
	}
	/**
	 * Counts come from locally stored rows; when a row is missing the text view keeps whatever it
	 * showed before.
	 */
	public void initcomment(String chapterid,String bookid){
		ChapterInfo info=DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(chapterid);
		if(info!=null){
			if(chapterComment!=null)
				chapterComment.setText(info.getCommentcount()+"");
		}
		if(chapter_ppkin!=null){
			BookPumpKin ppk=DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao().findBookPumpKin(bookid);
			if(ppk!=null){
				chapter_ppkin.setText(ppk.getMost_count()+"");
			}
		}
		
	}
	/**
	 * One of the two fixed background colours and corner drawables is chosen from the reader's day
	 * or night mode.
	 */
	public void updateRecmentview(){
		if(recmbg!=null&&commentview!=null&&ppkview!=null){
			boolean isDay=ReadMainActivity.getinstance().isDayMode();
			recmbg.setBackgroundColor(isDay?Color.parseColor("#5c4224"):Color.parseColor("#3b2b17"));
			commentview.setBackgroundResource(isDay?R.drawable.chapter_comment_corner:R.drawable.chapter_comment_night_corner);
			ppkview.setBackgroundResource(isDay?R.drawable.chapter_comment_corner:R.drawable.chapter_comment_night_corner);
		}
	}
	/**
	 * An empty chapter name is replaced by a fixed placeholder title.
	 */
	public void updateRecmentInfo(ReadChapter chapter){
		if(StringUtil.isEmpty(chapter.getChapterName()))
			rectitle.setText("无标题");
		else
		rectitle.setText(chapter.getChapterName());
		// This local book shadows the field; if no row exists the author block and pumpkin count
		// are left as they were.
		ReadBook book=DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(chapter.getBookId());
		if(book==null)
			return;
		TagUser user=book.getAuthor();
		headView.setHeadImgClickable(true);
		headView.setHeadClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ctx,UserInfoActivity.class);
		 		intent.putExtra(UserInfoActivity.USER, user);
		 		ctx.startActivity(intent);
				
			}
		});
		if(user!=null){
			headView.setUser(user);
			// Verified authors show their verification text, others show their status text.
			autherMsg.setText(user.isAuth()?user.getVerifyInfo():user.getStatusInfo());
			autherName.setText(user.getNickName());
		}
		if(book.getPumpKin()!=null)
			chapter_ppkin.setText(book.getPumpKin().getMost_count()+"");
	}
	
	/**
	 * Wires the author head click and sets the favorite star and comment count for the book-end
	 * card from the database.
	 */
	public void updateBooklast(){
		 ReadBook book=DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(manager.getCurChapter().getBookId());
		 TagUser user=book!=null?book.getAuthor():null;
		 last_headView.setHeadImgClickable(true);
		 last_headView.setHeadClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ctx,UserInfoActivity.class);
			 		intent.putExtra(UserInfoActivity.USER, user);
			 		ctx.startActivity(intent);
					
				}
			});
		book=DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(manager.getCurChapter().getBookId());
		if(book!=null){
			// A book marked as favorite gets star_icon_1, any other book gets star_icon.
			int fav=R.drawable.star_icon_1;
			if(!book.isbookFav())
				fav=R.drawable.star_icon;
			Drawable drawable=getResources().getDrawable(fav);
			chapter_fav.setImageDrawable(drawable);
		}
		ChapterInfo info=DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(manager.getCurChapter().getChapterId());
		if(info!=null){
			if(last_chapterComment!=null)
				last_chapterComment.setText(info.getCommentcount()+"");
		}
	}
	/**
	 * Sets the book field from the current chapter, fills the author block, attaches the adapter
	 * to the grid and sets the finished label and star.
	 */
	public void updateBooklastInfo(){
		 book=DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(manager.getCurChapter().getBookId());
		 TagUser user=book!=null?book.getAuthor():null;
		if(user!=null){
			last_headView.setUser(user);
			last_autherMsg.setText(user.isAuth()?user.getVerifyInfo():user.getStatusInfo());
			last_autherName.setText(user.getNickName());
			headView.setHeadImgClickable(true);
			headView.setHeadClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ctx,UserInfoActivity.class);
			 		intent.putExtra(UserInfoActivity.USER, user);
			 		ctx.startActivity(intent);
					
				}
			});
		}
		
		ChapterInfo info=DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(manager.getCurChapter().getChapterId());
		if(info!=null){
			if(last_chapterComment!=null)
				last_chapterComment.setText(info.getCommentcount()+"");
		}
		// A new adapter is built on the same lists each time, so books already fetched show at
		// once and getBookRecment's refill updates this adapter.
		adapter=new BookLastAdapter(ctx, lists);
		gridview.setAdapter(adapter);
		// A tapped recommended book opens its introduction screen, passing the book and the
		// continue-reading type.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 ReadBook book=(ReadBook) parent.getAdapter().getItem(position);
				 Intent intent=new Intent(ctx,BookIntroductionActivity.class);
                 intent.putExtra("book_data", book);
             	 intent.putExtra(BookIntroductionActivity.ReadType, BookIntroductionActivity.continueread);
			 	ctx.startActivity(intent);
			}
		});
		if(book!=null){
		bookstatus.setText(book.isFinished()?"已完结":"未完待续");
		int resid=R.drawable.star_icon_1;
		if(!book.isbookFav())
			resid=R.drawable.star_icon;
		Drawable drawable=getResources().getDrawable(resid);
		chapter_fav.setImageDrawable(drawable);
		}
	}
	/**
	 * Shows one more than the stored comment count without writing it back; a stored 12 shows as
	 * 13. The RECENT face has no null check, unlike the book-end one.
	 */
	public void updateCommentCount(){
		ChapterInfo info=DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(manager.getCurChapter().getChapterId());
		if(info!=null){
			if(pt==BookManager.PAGETYPE.RECENT)
				chapterComment.setText((info.getCommentcount()+1)+"");
			else if(pt==BookManager.PAGETYPE.BOOKLAST&&last_chapterComment!=null)
				last_chapterComment.setText((info.getCommentcount()+1)+"");
		}
	}
	/**
	 * Same one-up display for the pumpkin count: a stored 40 shows as 41, and nothing changes if
	 * the book or its pumpkin row is missing.
	 */
	public void updatePpkinCount(){
		 ReadBook book=DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(manager.getCurChapter().getBookId());
		 if(book!=null&&book.getPumpKin()!=null){
			 chapter_ppkin.setText((book.getPumpKin().getMost_count()+1)+"");
		 }
	}
	/**
	 * favview is restyled only when it has been set, so its null check keeps this safe while it is
	 * unset.
	 */
	public void updateBooklastMode(){
		if(last_bg!=null&&last_commentview!=null){
			boolean isDay=ReadMainActivity.getinstance().isDayMode();
			last_bg.setBackgroundColor(isDay?Color.parseColor("#5c4224"):Color.parseColor("#3b2b17"));
			last_commentview.setBackgroundResource(isDay?R.drawable.chapter_comment_corner:R.drawable.chapter_comment_night_corner);
			if(favview!=null) favview.setBackgroundResource(isDay?R.drawable.chapter_comment_corner:R.drawable.chapter_comment_night_corner);
		}
	}
	public void getBookRecment(){
		if(book==null)
			return;
		// Runs the recommendation request off the UI thread into a separate list. onPostExecute
		// runs on the UI thread and either refills lists, the list the adapter was built on, and
		// refreshes the grid, or shows the server's error message as a toast.
		new AsyncTask<String, Integer, Boolean>(){
			String emsg=null;
			ArrayList<ReadBook> fetched=new ArrayList<ReadBook>();
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					new ReadJAOImpl().getRecmentBook(book.getId(), fetched);
				} catch (ErrorMsgException e) {
					emsg=e.getErrorMsg();
					return false;
				}
				return true;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if(result){ lists.clear(); lists.addAll(fetched); adapter.updateDataset(lists); }
				else{
					 Toast.makeText(ctx, emsg, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute("");
	}
	/**
	 * The manager's chapter and part indexes start at 0, so one is added: chapter index 4 of 20
	 * shows as (5/20章) after the chapter name, and part index 2 of 10 shows as (3/10页).
	 */
	public void updateTitle() {
		if(chaptername!=null&&part!=null){
        int wchaptercount=manager.getChapterCount();
        int wchapterindex=manager.getChapterIndex()+1;
        chaptername.setText(part.chapter.getChapterName()+" ("+wchapterindex+"/"+wchaptercount+"章)");
		}
        if(pagecount!=null){
        int wpagecount=manager.getPartCount();
    	int ywpageindex=manager.getPartIndex()+1;
    	pagecount.setText("("+(ywpageindex)+"/"+wpagecount+"页)");
        }
	}
	public void updatetime(String formattime){
	   if(time!=null)
		time.setText(formattime);
	}
	 /**
	  * Levels 0 to 4 each select one battery drawable; any other value leaves the current
	  * background unchanged.
	  */
	 public void updatePow(int wpower){
		 if(power!=null){
		 switch (wpower) {
			case 0:
				power.setBackgroundResource(R.drawable.power_night);
				break;
			case 1:
				power.setBackgroundResource(R.drawable.power4_night);
				break;
			case 2:
				power.setBackgroundResource(R.drawable.power3_night);
				break;
			case 3:
				power.setBackgroundResource(R.drawable.power2_night);
				break;
			case 4:
				power.setBackgroundResource(R.drawable.power1_night);
				break;
			default:
				break;
			}
		 }
	 }
	 /**
	  * Restyles only the face that is showing: text pages redraw and recolour the title bar from
	  * the page config, and the cards rerun their day or night styling. Before the first showView,
	  * pt is null and nothing happens.
	  */
	 public void setMode(int mode){
			if(pt!=null){
			switch (pt) {
			case PAGE:
				textview.invalidate();
				title.setBackgroundColor(Color.parseColor(ReadMainActivity.getPageConfig().bgColor));
				break;
			case RECENT:
				updateRecmentview();
				break;
			case BOOKLAST:
				updateBooklastMode();
				break;	
			default:
				break;
			}
			}
			
		}
	 /**
	  * Passes destroy on to the text view; callers should not show a text page on this view
	  * afterwards.
	  */
	 public void clearPage(){
		 textview.destroy();
	 }
}
