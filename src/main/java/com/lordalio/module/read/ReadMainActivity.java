/*
 * Runs the book reading screen on top of BaseReadActivity: it inflates the top bar, the bottom bar
 * and a favorite prompt layer into the containers the base class supplies, then routes their
 * button clicks to share, comment, pumpkin, reward and favorite actions. Many branches first test
 * pagerMode == 2 to read the current chapter or page from pageModeFragment, and otherwise inspect
 * the curPage fragment. Greenrobot EventBus messages about comments, pumpkins, favorites and
 * sharing redraw those end and transit pages and the bottom-bar icons in place.
 * afterContentViewSet must run before initExtraViews, because it installs the TangYuan page
 * generator and registers for events. The book's id is also used as the key for one-time prompt
 * flags in shared preferences.
 */
package com.lordalio.module.read;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.config.TangYuanReadConfig;
import com.lordalio.config.PathConfig;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.message.jscallback.JSShareToSNSMessage;
import com.lordalio.message.pumpkin.BookPumpkinMessage;
import com.lordalio.message.read.BookCommentCountChangedMessage;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.CommentType;
import com.lordalio.module.common.CommonDialog;
import com.lordalio.module.common.tasks.FavoriteBookTask;
import com.lordalio.module.pumpkin.SendPumpkinPanel;
import com.lordalio.module.read.fragment.BasePageFragment;
import com.lordalio.module.read.fragment.BookEndFragment;
import com.lordalio.module.read.fragment.ChapterTransitFragment;
import com.lordalio.module.read.fragment.PageVScrollFragment;
import com.lordalio.module.read.fragment.TangYuanBookEndFragment;
import com.lordalio.module.read.fragment.TangYuanChapterTransitFragment;
import com.lordalio.module.read.fragment.WaitFragment;
import com.lordalio.module.read.menu.ReadSettingMenu;
import com.lordalio.module.read.page.BitmapPagePool;
import com.lordalio.module.read.page.BookEndPageView;
import com.lordalio.module.read.page.ChapterTransitPageView;
import com.lordalio.module.read.page.PageView;
import com.lordalio.module.read.page.TangYuanBookEndPage;
import com.lordalio.module.read.page.TangYuanChapterTransitPage;
import com.lordalio.module.read.page.meta.PageType;
import com.lordalio.module.reward.popwin.BookRewardPanelPopDialog;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.module.share.ShareMenuPopWin;
import com.lordalio.module.share.ShareUtil;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.AssetUtils;
import com.lordalio.util.ViewUtils;
import com.lordalio.widget.PopListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

public class ReadMainActivity extends BaseReadActivity {
	/**
	 * Built lazily on the first reward click and then reused, so later skin changes have to be
	 * pushed to it through updateSceneMode.
	 */
	private BookRewardPanelPopDialog bookRewardPanel = null;
	private ShareMenuPopWin shareMenuPopwin = null;
	private SendPumpkinPanel sendPpKin = null;
	private ReadSettingMenu readSettingMenu = null;
	/**
	 * Back-key prompt with three entries: the title "Add to bookshelf?" at position 0, "Yes" at 1
	 * and "Next time" at 2. The click listener only acts on positions 1 and 2.
	 */
	private PopListView collectionItemMenu = null;
	//---------------top bar views-----------
	private View topReadingMenuBar;
	private ImageButton topBackBtn, topReadSettingBtn, topCahpterCatalogBtn;
	// ---------------- bottom bar views---------------
	private View bottomReadingMenuBar;
	private ImageButton bottomRewardBtn ,bottomFavoriteBtn, bottomCommentBtn, bottomShareBtn;	
	// ---------------- float favorite----------------
	private View favoriteFloatLayer;
	private ImageView ivBookCover, ivFavoriteIcon;
	
	/**
	 * Set while the share popup is open. The popup's visionChange callback reads it, together with
	 * isShowBottom, to decide whether the bottom bar should be restored.
	 */
	public boolean isSharing = false;
	/**
	 * Records whether showMenu made the bottom bar visible. closeMenu clears it, so a share popup
	 * dismissed after the menu was closed leaves the bar hidden.
	 */
	public boolean isShowBottom = false;
	
	/**
	 * 监听评论数量改变的通知消息
	 * @param msg
	 */
	public void onEventMainThread(BookCommentCountChangedMessage msg) {
		//更新阅读页尾
		book.setCommented(true);
		//更新翻页模式，单数更新
		if (pagerMode == 2) {
			// In pager mode only the page view currently on screen is refreshed. Other pages are
			// presumably redrawn with the new count when they are next built.
			PageView view = pageModeFragment.getCurPageView();
			if (view instanceof ChapterTransitPageView) {
				((TangYuanChapterTransitPage)view).updateCommentCount();
			}
			//更新上下滑动模式,双数更新
		} else {
			// In scroll mode the transit fragment refreshes its comment count and the end fragment
			// its own count. Any other fragment type ignores the message.
			if (curPage instanceof ChapterTransitFragment) {
				((TangYuanChapterTransitFragment)curPage).updateComment();
			} else if (curPage instanceof BookEndFragment) {
				((TangYuanBookEndFragment)curPage).updateCommentCount();
			}
		}
	}

	/**
	 * 监听南瓜的消息
	 * @param msg
	 */
	public void onEventMainThread(BookPumpkinMessage msg) {
		//更新翻页模式，单数更新
		if (pagerMode == 2) {
			PageView view = pageModeFragment.getCurPageView();
			if (view instanceof ChapterTransitPageView) {
				((TangYuanChapterTransitPage)view).updatePpkinCount();
			}
			//更新上下滑动模式,双数更新
		} else {
			if (curPage instanceof ChapterTransitFragment) {
				((TangYuanChapterTransitFragment)curPage).updatePpkinCount();
			} 
		}
	}

	/**
	 * 监听收藏改变的通知消息
	 * @param msg
	 */
	public void onEventMainThread(BookFavoritedMessage msg) {
		// The flag comes from the message rather than from the book, so the icon follows the new
		// state even when the message carries no book.
		boolean isFavorite = msg.isFavorited();
		ReadBook favoriteBook = msg.getBook();
		//更新book数据
		if (book != null && favoriteBook != null) {
			// Only the favorite flag, the favorite time and the bookshelf count are copied into
			// the shared book object. Its other fields are left alone.
			book.setFav(favoriteBook.isFav());
			book.setFavTime(favoriteBook.getFavTime());
			book.setBookShelfCount(favoriteBook.getBookShelfCount());
		}
		//对收藏背景图片进行监听
		int favoriteNormal;
		int favoriteSelected;
		//加载日间模式的图片
		favoriteNormal = R.drawable.img_read_daytime_favorite;
		favoriteSelected = R.drawable.img_read_daytime_favorite_selected;

		// The favorite icon set is chosen the same way as in changedMenuBarIconsWithSkinTheme. A
		// stored mode equal to 69634 selects the night drawables, and any other value keeps the
		// daytime ones.
		int skinTheme = sharedPrefUtil.getSceneMode(69633);
		if(69634 == skinTheme) {
			favoriteNormal = R.drawable.img_read_night_favorite;
			favoriteSelected = R.drawable.img_read_night_favorite_selected;
		}	
		bottomFavoriteBtn.setBackgroundResource(!isFavorite?favoriteNormal:favoriteSelected);
		// Any change in favorite state hides the float prompt at once. clearAnimation comes first,
		// so a fill-after fade cannot keep the layer drawn.
		if (popLayerContainer != null && favoriteFloatLayer != null) {
			ivFavoriteIcon.setImageResource(isFavorite ? 
					R.drawable.star_icon_1 : R.drawable.star_icon);
			popLayerContainer.clearAnimation();
			popLayerContainer.setVisibility(View.GONE);
		}
		//页尾的box
		//更新翻页模式，单数更新
		if (pagerMode == 2) {
			PageView view = pageModeFragment.getCurPageView();
			if (view instanceof com.lordalio.module.read.page.BookEndPageView) {
				((TangYuanBookEndPage)view).handlerfav(isFavorite);
			}
		} else {
			if (curPage instanceof BookEndFragment) {
				((TangYuanBookEndFragment)curPage).fav(isFavorite);
			}
		}
	}

	/**
	 * 监听分享对话框消失通知消息
	 * @param msg
	 */
	public void onEventMainThread(JSShareToSNSMessage msg) {
		// Closes the share menu when a share-to-SNS message arrives. A null check guards against
		// events that arrive before initMenuComponents has built it.
		if(shareMenuPopwin != null){
			shareMenuPopwin.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//友盟统计“阅读”事件，回调方法中统计“从草稿预览”事件
		HashMap<String, String> map = new HashMap<String, String>();
		// Logs the start_read event with click_from set to draft_preview or read_book, and
		// is_login set to the current login state as a string.
		if(isPreview){
			map.put("click_from", "draft_preview");
		}else{
			map.put("click_from", "read_book");
		}
		map.put("is_login", String.valueOf(AccountManager.getInstance().isLogined()));
		AnalyticsTools.onEvent(this, "start_read", map);
	}
	
	

	@Override
	protected void afterContentViewSet() {
		super.afterContentViewSet();
		// The share client is pointed at this activity both here and in onResume. Its later
		// authcallback calls and share dialogs then use this activity again after it comes back to
		// the front.
		ShareClient.getInstance().updateContext(this);
		setCustomizePageInstanceGenerator(new TangYuanCustomizePageGenerator());
		//注册EventBus到当前Activity
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initExtraViews() {
		super.initExtraViews();
		//top bar
		topReadingMenuBar = LayoutInflater.from(this).inflate(R.layout.read_top_menu_bar, null);
		topBackBtn = (ImageButton)topReadingMenuBar.findViewById(R.id.top_bar_action_back);
		topReadSettingBtn = (ImageButton)topReadingMenuBar.findViewById(R.id.top_bar_setting_action);
		topCahpterCatalogBtn = (ImageButton)topReadingMenuBar.findViewById(R.id.top_bar_chapter_catalog_action);
		// Each bar is inflated with a null parent and then added to a container owned by the base
		// class. showMenu and closeMenu toggle those containers rather than the inflated bars.
		topMenuBarContainer.addView(topReadingMenuBar);
		//bootom bar
		bottomReadingMenuBar = LayoutInflater.from(this).inflate(R.layout.read_bottom_menu_bar, null);
		bottomRewardBtn = (ImageButton)bottomReadingMenuBar.findViewById(R.id.read_bottom_reward);
		bottomFavoriteBtn = (ImageButton)bottomReadingMenuBar.findViewById(R.id.read_bottom_fav);
		bottomCommentBtn = (ImageButton)bottomReadingMenuBar.findViewById(R.id.read_chapter_comment);
		bottomShareBtn = (ImageButton)bottomReadingMenuBar.findViewById(R.id.read_bottom_share);
		bottomMenuBarContainer.addView(bottomReadingMenuBar);
		//favorite float layer
		favoriteFloatLayer = LayoutInflater.from(this).inflate(
				R.layout.popwin_read_first_favorite_tip_menu, null);
		ivBookCover = (ImageView)favoriteFloatLayer.findViewById(R.id.iv_read_pop_dialog_book_cover);
		ivFavoriteIcon = (ImageView)favoriteFloatLayer.findViewById(R.id.iv_read_pop_dialog_book_favorite);
		ViewUtils.setImageSize(this, ivBookCover, 320.0, 200.0, 0.3);
		// The cover URL gets the BOOK_COVER_M size suffix before it is loaded. The nocover
		// placeholder drawable is shown until the image loads or if it fails.
		String targetSizeUrl = ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
		ImageLoadUtil.displayBackgroundImage(ivBookCover, targetSizeUrl, R.drawable.nocover320_200);
		popLayerContainer.addView(favoriteFloatLayer);
		//init read menu components
		initMenuComponents();
	}
	
	/**
	 * Builds the setting menu, share popup, pumpkin panel and collection prompt. It must run after
	 * favoriteFloatLayer is inflated, because it attaches a click listener to that layer.
	 */
	private void initMenuComponents() {
		readSettingMenu = new ReadSettingMenu(this);
		readSettingMenu.setReadMenuOptionValueChangeListener(new ReadMenuOptionValueChangedCallback());
		
		// The share position 514 given here is returned unchanged by getSharePosition. The reward
		// panel's listener uses 529 instead.
		shareMenuPopwin = new ShareMenuPopWin(ReadMainActivity.this, new ReadPageShareListener(book, 514));
		shareMenuPopwin.setMode(TangYuanSharedPrefUtils.getInstance().getSceneMode(69633));
	    shareMenuPopwin.setBottomMenuBarContainerManagerListener(new ShareMenuPopWin.BottomMenuBarContainerManager() {
			@Override
			public void visionChange() {
				// Shows the bottom bar again only while a share is in progress and the menu had
				// shown it before the share hid it.
				if (isSharing && isShowBottom) {
					bottomMenuBarContainer.setVisibility(View.VISIBLE);
				} 
			}
		});
	    sendPpKin = new SendPumpkinPanel(this);
	    //悬浮框点击事件
	    favoriteFloatLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the float prompt toggles the favorite: it passes the inverse of the
				// book's current state to FavoriteBookTask. A login check is not made here.
				new FavoriteBookTask(ReadMainActivity.this, 
						book, !book.isbookFav()).execute();
			}
		});
	    //收藏提示框
	    collectionItemMenu = new PopListView(this, new String[]{"收藏到书架？", "是", "下次再说"},null);
	    collectionItemMenu.setonItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				//点击在要点击的是，点击的是是。
				case 1:
					// "Yes" asks a logged-out user to log in and otherwise toggles the favorite.
					// The menu is dismissed on either path.
					boolean isLogined = AccountManager.getInstance().isLogined();
					if(!isLogined){
						CommonDialog.showLoginDialog(ReadMainActivity.this);
					}else{
						new FavoriteBookTask(ReadMainActivity.this, 
								book, !book.isbookFav()).execute();
					}
					collectionItemMenu.dimppw();
					break;
				case 2:
					//点击在要点击的是，点击的是。
					collectionItemMenu.dimppw();
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void initReadStatusFromLastRead() {
		// The icons are set after the base class restores the last read state, because the
		// favorite icon depends on book.isbookFav() and on the stored scene mode.
		super.initReadStatusFromLastRead();
		changedMenuBarIconsWithSkinTheme();		
	}

	private void changedMenuBarIconsWithSkinTheme() {
		// Every top and bottom icon is set in both branches, so calling this after a theme switch
		// leaves no icon from the old theme.
		int skinTheme = sharedPrefUtil.getSceneMode(69633);
		if(69634 == skinTheme) {
			topBackBtn.setBackgroundResource(R.drawable.img_read_night_back);
			topReadSettingBtn.setBackgroundResource(R.drawable.img_read_night_setting);
			topCahpterCatalogBtn.setBackgroundResource(R.drawable.img_read_night_catalog);
			//实现打赏的图片切换
			bottomRewardBtn.setBackgroundResource(R.drawable.icon_reward_night);
			bottomFavoriteBtn.setBackgroundResource(book.isbookFav()? 
					R.drawable.img_read_night_favorite_selected : R.drawable.img_read_night_favorite);
			bottomCommentBtn.setBackgroundResource(R.drawable.img_read_night_comment);
			bottomShareBtn.setBackgroundResource(R.drawable.img_read_night_share);
		} else {
			topBackBtn.setBackgroundResource(R.drawable.img_read_daytime_back);
			topReadSettingBtn.setBackgroundResource(R.drawable.img_read_daytime_setting);
			topCahpterCatalogBtn.setBackgroundResource(R.drawable.img_read_daytime_catalog);
			bottomRewardBtn.setBackgroundResource(R.drawable.icon_reward);
			bottomFavoriteBtn.setBackgroundResource(book.isbookFav()? 
					R.drawable.img_read_daytime_favorite_selected : R.drawable.img_read_daytime_favorite);
			bottomCommentBtn.setBackgroundResource(R.drawable.img_read_daytime_comment);
			bottomShareBtn.setBackgroundResource(R.drawable.img_read_daytime_share);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ShareClient.getInstance().updateContext(this);
		setCustomizePageInstanceGenerator(new TangYuanCustomizePageGenerator());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareClient.getInstance().authcallback(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// The book id is copied to a final local so the background thread does not read the
		// activity's field after onDestroy.
		AnalyticsTools.finishReadBook(this);
		final String readBookId = book.getId();
		// 分页同步阅读书籍的目录，出错时停止
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Syncs the catalog in pages of 20, requesting offsets 0, 20, 40 and so on until
				// syncReadBookCategory returns false. The first ErrorMsgException stops the loop
				// and drops any pages not yet fetched.
				int newlistsize  = 20;
				int offset = 0;
				boolean hasmore = true;
				while (hasmore) {
					try {
						hasmore = ReadJAO.getInstance().syncReadBookCategory(readBookId, offset, newlistsize);						
					} catch (ErrorMsgException e) {
						e.printStackTrace();
						break;
					}
					offset += newlistsize;
				}
			}
		}).start();
		super.onDestroy();
	}
	
	class ReadMenuOptionValueChangedCallback implements ReadSettingMenu.ReadMenuOptionValueChangeListener {
		@Override
		public void onBrightnessChanged(int newBrightness) {
			// Values at or below 10 are raised to 10 before scaling to the 0–1 range of
			// screenBrightness. For example, 128 becomes 128 / 255 ≈ 0.50 and 5 becomes 10 / 255 ≈
			// 0.04.
			if(newBrightness <= 10) {
				newBrightness = 10; // 防止亮度调整到太暗
			}
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			float f = (float) (newBrightness / 255.0);
			lp.screenBrightness = f;
			ReadMainActivity.this.getWindow().setAttributes(lp);
		}

		@Override
		public void onFontSizeChanged(int newFontSize) {
			// ReaderConfig is rebuilt from the application context so that the new font size is in
			// the config before resetMode(true) lays the pages out again.
			ReaderConfig.init(new TangYuanReadConfig(ReadMainActivity.this.getApplicationContext()));
			ReadMainActivity.this.resetMode(true);
		}

		@Override
		public void onPagerModeChanged(int newPagerMode) {
			// The new mode is stored before resetMode(false), so the rebuild sees it.
			// readChapterCount is lowered by one, and showFloatCollectLayer compares that count
			// against 3.
			ReadMainActivity.this.pagerMode = newPagerMode;
			ReadMainActivity.this.readChapterCount--;
			ReadMainActivity.this.resetMode(false);
		}

		@Override
		public void onLineGapChanged(int newLineGap) {
			ReaderConfig.init(new TangYuanReadConfig(ReadMainActivity.this.getApplicationContext()));
			ReadMainActivity.this.resetMode(true);
		}

		@Override
		public void onSkinThemeChanged(int newSkinTheme) {
			// The reward panel is updated only if it has already been built. When it is built
			// later, it reads the stored mode itself.
			if (bookRewardPanel!= null) {
				bookRewardPanel.updateSceneMode(newSkinTheme);
			}
			//设置分享按钮皮肤
			ReadMainActivity.this.shareMenuPopwin.setMode(newSkinTheme);
			ReadMainActivity.this.sendPpKin.setMode(newSkinTheme);
			//菜单按钮切换日夜夜间
			changedMenuBarIconsWithSkinTheme();
			//改变背景，改变view
			ReaderConfig.init(new TangYuanReadConfig(ReadMainActivity.this.getApplicationContext()));
			//背景切换
			readerRootLayout.setBackgroundColor(ReaderConfig.getInstance().getPageBgColor());
			// Only the fragment for the active mode is repainted. The other one picks up the new
			// theme from ReaderConfig when it becomes active.
			if (ReadMainActivity.this.pagerMode == 2) {
				ReadMainActivity.this.pageModeFragment.repaintview(newSkinTheme);
			} else {
				ReadMainActivity.this.scrollModeFragment.repaintview(newSkinTheme);
			}
		}
	};
	
	/**
	 * Supplies share data from the book given at construction, plus the chapter the reader is on
	 * when each method is called. The chapter lookup is repeated in getShareUrl, getChapterTitle
	 * and getChapterId.
	 */
	class ReadPageShareListener implements ShareContextListener {
		private ReadBook book;
		private int sharePosition;
		
		public ReadPageShareListener(ReadBook readBook, int sharePosition) {
			this.book = readBook;
			this.sharePosition = sharePosition;
		}

		@Override
		public String getShareUrl() {
			ReadChapter chapter = null;
			// In pager mode the chapter comes from pageModeFragment. In scroll mode it comes from
			// curPage when that is a vertical scroll, base page or wait fragment.
			if (ReadMainActivity.this.pagerMode == 2) {
				chapter = ReadMainActivity.this.pageModeFragment.getchapter();
			} else {
				if( ReadMainActivity.this.curPage instanceof PageVScrollFragment) {
					chapter = ((PageVScrollFragment)ReadMainActivity.this.curPage).getChapter();
				} else if (ReadMainActivity.this.curPage instanceof BasePageFragment) {
					chapter = ((BasePageFragment)ReadMainActivity.this.curPage).getChapter();
				} else if (ReadMainActivity.this.curPage instanceof WaitFragment) {
					chapter = ((WaitFragment)ReadMainActivity.this.curPage).getChapter();
				}
			}
			String cid = chapter.getChapterId();
			// The share link is built from the book id and the chapter id resolved above.
			String url = "http://i.reader.example/book/chapter/" + book.getId() + "/" + cid + "/index.html";
			return url;
		}

		@Override
		public String getShareTitle() {
			return book.getName();
		}

		@Override
		public String getShareImageurl() {
			return book.getCoverUrl();
		}

		@Override
		public String getShareImageLocalPath() {
			// Every call copies the bundled default share image from assets to the share temp path
			// and returns that path.
			String assetpath = "img_share_to_sns_default.jpg";
			String sharepath =  PathConfig.SHARE_TEMP_PATH + File.separator + assetpath;
			AssetUtils.copyAssetFile2SDCard(assetpath, sharepath);
			return sharepath;
		}

		@Override
		public String getCallbackId() {
			return null;
		}

		@Override
		public int getSharePosition() {
			return sharePosition;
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
			// The chapter URL is delegated to ShareUtil.checkLoadChapterUrl, which receives only
			// the book.
			String url = ShareUtil.checkLoadChapterUrl(book);
			return url;
		}

		@Override
		public String getShareMessage() {
			return null;
		}

		@Override
		public String getChapterTitle() {
			ReadChapter chapter = null;
			//更新翻页模式
			if (ReadMainActivity.this.pagerMode == 2) {
				chapter = ReadMainActivity.this.pageModeFragment.getchapter();
				//更新上下滑动模式
			} else {
				if( ReadMainActivity.this.curPage instanceof PageVScrollFragment) {
					chapter = ((PageVScrollFragment)ReadMainActivity.this.curPage).getChapter();
				} else if (ReadMainActivity.this.curPage instanceof BasePageFragment) {
					chapter = ((BasePageFragment)ReadMainActivity.this.curPage).getChapter();
				} else if (ReadMainActivity.this.curPage instanceof WaitFragment) {
					chapter = ((WaitFragment)ReadMainActivity.this.curPage).getChapter();
				}
			}
			return chapter.getChapterName();
		}

		@Override
		public String getBookId() {
			return book.getId();
		}

		@Override
		public String getChapterId() {
			ReadChapter chapter = null;
			//翻页模式
			if (ReadMainActivity.this.pagerMode == 2) {
				chapter = ReadMainActivity.this.pageModeFragment.getchapter();
				//上下滑动模式
			} else {
				if( ReadMainActivity.this.curPage instanceof PageVScrollFragment) {
					chapter = ((PageVScrollFragment)ReadMainActivity.this.curPage).getChapter();
				} else if (ReadMainActivity.this.curPage instanceof BasePageFragment) {
					chapter = ((BasePageFragment)ReadMainActivity.this.curPage).getChapter();
				} else if (ReadMainActivity.this.curPage instanceof WaitFragment) {
					chapter = ((WaitFragment)ReadMainActivity.this.curPage).getChapter();
				}
			}
			return chapter.getChapterId();
		}
	}
	//---------------------------actions-------------------------------------------------
	
	@Override
	public void actionButtonClick(View view) {
		super.actionButtonClick(view);
		int actionId = view.getId();
		if(actionId == R.id.read_bottom_share || actionId == R.id.end_page_chapter_share) {
			if(!shareMenuPopwin.isShowing()){
				// The transit and end flags are computed here, but in this version every branch
				// below sets the popup height to the full screen height from DisplayUtil.
				boolean transit = curPage instanceof ChapterTransitFragment;
				boolean end = curPage instanceof BookEndFragment;
				int[] screenSize = DisplayUtil.getScreenSize(view.getContext());
				//设置悬浮框大小
				if (pagerMode == 2) {
					PageView curpageview = pageModeFragment.getCurPageView();
					if (curpageview == null || curpageview.getPagePart().pageType == null) {
						//篇幅不好区分
						shareMenuPopwin.setHeight(screenSize[1]);
					} else if (curpageview.getPagePart().pageType  ==  PageType.PAGE) {
						shareMenuPopwin.setHeight(screenSize[1]);
					} else {
						shareMenuPopwin.setHeight(screenSize[1]);
					}
				//更新悬浮分享框的高度
				} else {
					if (!transit && !end) {
						shareMenuPopwin.setHeight(screenSize[1]);
					} else {
						shareMenuPopwin.setHeight(screenSize[1]);
					}
				}
				if(actionId == R.id.end_page_chapter_share) {
					AnalyticsTools.onEvent(this, "read_end_page_share_click", 
							"is_login", String.valueOf(AccountManager.getInstance().isLogined()));
				}
				
				// update() applies the new height before showAtLocation opens the popup at the
				// top. The bottom bar is then hidden until visionChange restores it.
				shareMenuPopwin.update();
				shareMenuPopwin.showAtLocation(bottomMenuBarContainer,
						Gravity.TOP, 0, 0);
				isSharing = true;
				bottomMenuBarContainer.setVisibility(View.GONE);
			}else{
				shareMenuPopwin.dismiss();
				isSharing = false;
			}	
		} else if(actionId == R.id.chapter_comment || actionId == R.id.end_page_chapter_comment || actionId == R.id.read_chapter_comment) {
			Intent intent = null;
			ReadChapter chapter = null;
			//更新翻页模式
			if (pagerMode == 2) {
				chapter = pageModeFragment.getchapter();
			} else {
				if (curPage instanceof BasePageFragment) {
					chapter = ((BasePageFragment)curPage).getChapter();
				} else if (curPage instanceof WaitFragment) {
					chapter = ((WaitFragment)curPage).getChapter();
				}
			}
			String eventId = null;
			if(actionId == R.id.chapter_comment) {
				eventId = "read_middle_page_comment";
			} else if (actionId == R.id.end_page_chapter_comment) {
				eventId = "read_end_page_comment";
			}
			if (StringUtil.isNotBlank(eventId)) {
				AnalyticsTools.onEvent(this, eventId,
						"is_login", String.valueOf(AccountManager.getInstance().isLogined()));
			}
			//在图书评论参数中加入章节和内容
			intent = new Intent(ReadMainActivity.this, CommentActivity.class);
			intent.putExtra("bookid", book.getId());
			intent.putExtra("chapterid", chapter.getChapterId());
			intent.putExtra("chaptertitle", chapter.getChapterName());
			intent.putExtra("fromtype", CommentType.SINGELCOMMENT);
			startActivity(intent);
		} else if(actionId == R.id.chapter_ppkin || actionId == R.id.read_bottom_ppkin) {
			// Checks run in order: network first, then login, then whether the logged-in account
			// id equals this.uid, because a user cannot send pumpkins to themselves.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				Toast.makeText(this, "网络连接异常，请检查网络情况！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(AccountManager.getInstance().isLogined()){
				String uid = "" + AccountManager.getInstance().readAccount().getId();
				if(this.uid != null && this.uid.equals(uid)){
					Toast.makeText(this, "不能给自己送南瓜哦", Toast.LENGTH_SHORT).show();
				}else{
					//登陆的逻辑要在南瓜的框显示之前判断
					if(!sendPpKin.isShowing()){
						boolean transit = curPage instanceof ChapterTransitFragment;
						boolean end = curPage instanceof BookEndFragment;
						if(actionId == R.id.chapter_ppkin) {
							AnalyticsTools.onEvent(this, "read_middle_page_pumpkin", 
									"is_login", String.valueOf(AccountManager.getInstance().isLogined()));
						}
						// Normal pages, and pages of unknown type, anchor the panel to the bottom
						// bar. Transit and end pages pass a new detached TextView as the anchor
						// instead.
						if (pagerMode == 2) {
							PageView pageview = pageModeFragment.getCurPageView();
							if (pageview == null || pageview.getPagePart().pageType == null) {
								sendPpKin.show(bottomMenuBarContainer, book, -1, true);
							} else if (pageview.getPagePart().pageType == PageType.PAGE) {
								sendPpKin.show(bottomMenuBarContainer, book, -1, true);
							} else {
								sendPpKin.show(new TextView(this), book, -1, true);
							}
						} else {
							if (!transit && !end) {
								sendPpKin.show(bottomMenuBarContainer, book, -1, true);
							} else {
								sendPpKin.show(new TextView(this), book, -1, true);
							}
						}
					}else{
						sendPpKin.dismiss();
					}
				}
			}else{
				CommonDialog.showLoginDialog(this);
			}
		}  else if (actionId == R.id.read_bottom_reward) {
			if(!NetworkUtil.isNetworkAvailable(this)){
				Toast.makeText(this, "网络连接异常，请检查网络情况！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(AccountManager.getInstance().isLogined()){//先登陆后展示panel
				//在皮肤发生变换时才会变换皮肤
				int skinTheme = sharedPrefUtil.getSceneMode(69633);
				if (bookRewardPanel== null) {
					bookRewardPanel = new BookRewardPanelPopDialog(this, readerRootLayout, book, 
							skinTheme, new ReadPageShareListener(book, 529), true );
				}
				AnalyticsTools.onEvent(this, "book_read_reward_chapter");
				bookRewardPanel.show();
			}else{
				CommonDialog.showLoginDialog(this);
			}
		}  else if(actionId == R.id.read_bottom_fav || actionId == R.id.end_page_chapter_fav) {
			// The end-page favorite event is logged before the network check, so it is recorded
			// even when there is no connection.
			if (actionId == R.id.end_page_chapter_fav) {
				AnalyticsTools.onEvent(this, "read_end_page_favorite", 
						"is_login", String.valueOf(AccountManager.getInstance().isLogined()));
			}
			if(!NetworkUtil.isNetworkAvailable(this)){
				Toast.makeText(this, "网络连接异常，请检查网络情况！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(AccountManager.getInstance().isLogined()){
				if (book != null) {
					new FavoriteBookTask(ReadMainActivity.this, 
							book, !book.isbookFav()).execute();
				}
			}else{
				CommonDialog.showLoginDialog(this);
			}
		} else if(actionId == R.id.left) {
			previousChapter();
		} else if(actionId == R.id.right) {
			nextChapter(null);
		}
	}
	
	public void actionTopBarBack(View view) {
		// The back button first gives showCollectItemMenu a chance to show the bookshelf prompt,
		// and leaves the screen only if no prompt was shown.
		if(!showCollectItemMenu()){
			onBackButtonClick();
		}
	}
	
	public void actionTopBarSetting(View view) {
		if(!readSettingMenu.isShowing()) {
			// The setting menu opens below the top bar: it is offset 10 dp from the right edge and
			// by the bar's measured height from the top. A second tap closes it.
			readSettingMenu.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, DisplayUtil.dip2px(this, 10.0f), topReadingMenuBar.getHeight());
		} else {
			readSettingMenu.dismiss();
		}
	}
	
	public void actionTopBarCatalog(View view) {
		if(book != null) {
			Bundle extras = new Bundle();
			// The catalog opens with FROM set to 2 and the book passed as a serializable extra
			// under "book_data".
			extras.putInt(BookCatalogActivity.FROM, 2);
			extras.putSerializable("book_data", book);
			onCatalogClick(BookCatalogActivity.class, extras);
		}
	}
	
	//---------------------------methods-------------------------------------------------
	@Override
	public void showMenu() {
		super.showMenu();
		// In preview mode no menu bar is shown. The bottom bar is shown only when the base class
		// has not marked its container as empty.
		if(!isPreview) {
			topMenuBarContainer.setVisibility(View.VISIBLE);
			if(!isBottomMenuContainerEmpty) {
				bottomMenuBarContainer.setVisibility(View.VISIBLE);
				isShowBottom = true;
			}	
			isTounch = true;
		}
	}

	@Override
	public void showTopMenuBar() {
		if(!isPreview) {
			if(topMenuBarContainer.getVisibility() == View.VISIBLE) {
				topMenuBarContainer.setVisibility(View.GONE);
			} else {
				topMenuBarContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void closeMenu() {
		topMenuBarContainer.setVisibility(View.GONE);
		bottomMenuBarContainer.setVisibility(View.GONE);
		isShowBottom = false;
		isTounch = false;
	}
	
	/**
	 * The prompt appears once per book id, and only when the book is not a favorite, has been
	 * commented on, and the stored first-show flag is 0. The flag is saved right away, so a second
	 * back press leaves the screen. Returns true when the prompt was shown.
	 */
	public boolean showCollectItemMenu(){
		boolean collectionmenu = false;
		boolean isFavorited = book.isbookFav();
		boolean commented = book.isCommented();
		int isonefirst = sharedPrefUtil.isfirstShowItem(book.getId());
		boolean isfirst = (isonefirst == 0);  
		collectionItemMenu.setRead(1);
		if(!isFavorited && commented && isfirst){
			collectionmenu = true;
			collectionItemMenu.showppw(popLayerHook);
			sharedPrefUtil.savefirstShowItem(book.getId());
		}
		return collectionmenu;
	}
	
	@Override
	public void showFloatCollectLayer() {
		// The prompt requires a stored value of 0 for this book, not preview mode, at least 3
		// chapters read and a book not yet favorited. It then resets the count and saves the flag,
		// so it appears only once per book.
		int isZeroFirstFav = sharedPrefUtil.isfirstShowFav(book.getId());
		boolean firstFav = false; 
		if (isZeroFirstFav == 0) {
			firstFav = true;
		}
		if (firstFav && !isPreview && readChapterCount >= 3 && !book.isbookFav()) {
			clearReadCount();
			sharedPrefUtil.savefirstShowFav(book.getId());
			// Fades in over 800 ms. A background thread sleeps 5000 ms and then sends message 1 to
			// floatLayerHandler, which runs the fade-out on the main thread.
			AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
			aa.setDuration(800);
			aa.setFillAfter(true);
			popLayerContainer.startAnimation(aa);
			popLayerContainer.setVisibility(View.VISIBLE);
			
			// 设置5秒钟自动消失,用子线程更新界面防止阻赛主线程
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(5000);
						floatLayerHandler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * The handler is created with the activity and bound to the main looper, so it may touch
	 * views. It handles any message the same way and ignores the message's what value.
	 */
	Handler floatLayerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
			aa.setFillAfter(true);
			aa.setDuration(800);
			aa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding happens only when the 800 ms fade-out ends, because fillAfter would
					// otherwise keep the faded frame drawn. The layer is set to GONE so it stops
					// taking taps.
					popLayerContainer.clearAnimation();
					popLayerContainer.setVisibility(View.GONE);
				}
			});
			popLayerContainer.clearAnimation();
			popLayerContainer.startAnimation(aa);
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first offers the collection prompt. If the prompt is not shown, the shared bitmap
		// page pool is released before the base class handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (showCollectItemMenu()) {
					return true;
				} else {
					BitmapPagePool.getInstance().releaseBitmapPool();
				}
			} catch (Exception e) {
				
			}
		}
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			boolean isHorizontalPager = pagerMode == 2;
			boolean isUserVolumeKeyPager = sharedPrefUtil.isUseVolumeKeyPager();
			
			// Volume keys turn pages only in pager mode 2 and only when the volume-key preference
			// is on. Up goes back and down goes forward, and the key is consumed so the volume
			// stays the same.
			if(isHorizontalPager && isUserVolumeKeyPager) {
				if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					previousChapter();
					return true;
				} else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					nextChapter(null);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isHorizontalPager = pagerMode == 2;
		boolean isUserVolumeKeyPager = sharedPrefUtil.isUseVolumeKeyPager();
		// The matching key-up event is also consumed under the same conditions, so the system
		// never acts on a volume press that turned a page.
		if(isHorizontalPager && isUserVolumeKeyPager) {
			if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				return true;
			}	
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The base class uses this factory to create TangYuan transit and end pages and fragments. It
	 * is installed in afterContentViewSet and again in onResume.
	 */
	class TangYuanCustomizePageGenerator implements BaseReadActivity.CustomizePageInstanceGenerator {
		@Override
		public ChapterTransitPageView newCustomizeChapterTransitPage(
				Context context) {
			return new TangYuanChapterTransitPage(context);
		}

		@Override
		public BookEndPageView newCustomizeBookEndPage(Context context) {
			return new TangYuanBookEndPage(context);
		}

		@Override
		public BookEndFragment newCustomizeBookEndFragment(
				ReadChapter readChapter) {
			// The chapter is attached before the fragment is returned, so the fragment has its
			// chapter as soon as the base class receives it.
			BookEndFragment endFragment = new TangYuanBookEndFragment();
			endFragment.setReadChapter(readChapter);
			return endFragment;
		}

		@Override
		public ChapterTransitFragment newCustomizeChapterTransitFragment(
				ReadChapter readChapter) {
			ChapterTransitFragment transitFragment = new TangYuanChapterTransitFragment();
			transitFragment.setReadChapter(readChapter);
			return transitFragment;
		}
	}
}
