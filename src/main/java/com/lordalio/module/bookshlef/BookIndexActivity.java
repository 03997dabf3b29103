/*
 * Shows the detail page for one book and wires its actions: reading, the chapter catalog,
 * favoriting, sharing, rewarding, reporting, the comment preview, a bullet-comment overlay,
 * recommended books, contest voting and an ad slot. onCreate takes the book id from the intent,
 * finds the views, attaches the listeners and registers on the EventBus. It then paints any
 * database copy of the book and the cached comment preview before the network requests return.
 * onResume normally refetches the book, and bindBook and bindComments repaint the page from that
 * fresh copy. Bullet comments are paged in batches of 20, and the offset and has-more state in
 * fields are shared by loadBullets, BulletRefreshHandler and the overlay's exhausted callback.
 * EventBus messages keep the comment count, favorite state, pumpkin record and share count in step
 * with other screens.
 */
package com.lordalio.module.bookshlef;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonArrayResponseHandler;
import com.ixneren.gluepudding.network.TYJsonStringResponseHandler;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.HorizontalListView;
import com.ixneren.gluepudding.widget.scrollview.XScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.ComplaintBean;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.BookBullet;
import com.lordalio.content.bean.book.BookBulletListBean;
import com.lordalio.content.bean.book.BookCommentSwitch;
import com.lordalio.content.bean.book.BookShareBean;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.portlet.BaseModuleBean;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.bean.solicit.EssaycontestBookCompetitionInfo;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookCompetition;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.json.BookParser;
import com.lordalio.content.json.CommentParser;
import com.lordalio.content.json.EssaycontestJsonParser;
import com.lordalio.content.json.PumpkinParser;
import com.lordalio.content.json.UserJsonParser;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.SyncManager;
import com.lordalio.toast.ToastUtil;
import com.lordalio.helper.ScreenUtil;
import com.lordalio.helper.StringHelper;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.comment.CommentStickyMessage;
import com.lordalio.message.comment.HolidayActivityMessage;
import com.lordalio.message.jscallback.JSShareToSNSMessage;
import com.lordalio.message.pumpkin.BookPumpkinMessage;
import com.lordalio.message.read.BookCommentCountChangedMessage;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.message.reader.ReaderMessage;
import com.lordalio.module.bookshlef.adapter.AdBookAdapter;
import com.lordalio.module.bookshlef.widget.BarrageView;
import com.lordalio.module.bookshlef.widget.BookIndexRedPacketView;
import com.lordalio.module.bookshlef.widget.InputDialog;
import com.lordalio.module.bookshlef.widget.LinearRewardAndGuardView;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.ComplaintReasonPicker;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.common.task.FavoriteBookTask;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.NewCommentActivity;
import com.lordalio.module.comment.adapter.CommentListAdapter;
import com.lordalio.module.discover.category.CategoryBookListActivity;
import com.lordalio.module.guard.BecomeGuardActivity;
import com.lordalio.module.pumpkin.PumpkinSendPopup;
import com.lordalio.module.read.util.ReadStatisticsIntentService;
import com.lordalio.module.reader.BookCatalogActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reward.dialog.RewardDialog;
import com.lordalio.module.share.BookShareInfo;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.module.solicit.SolicitVoteActivity;
import com.lordalio.module.user.UserDialogHelper;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.account.UserProfileDetailActivity;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmItemFields;
import com.lordalio.umeng.UmTracker;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.LineBreakLayout;
import com.lordalio.widget.NoNetWorkView;
import com.lordalio.widget.TagView;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.http.callback.HttpCallback;
import platform.http.callback.SimpleHttpCallback;
import platform.http.error.StatusError;

/**
 * Serves as the click listener for most of its own views, which onClick tells apart by view id. It
 * is also a ScreenAutoTracker, and getTrackProperties supplies the page's book properties to
 * automatic screen tracking.
 */
public class BookIndexActivity extends AnalyticsSupportActivity implements View.OnClickListener, ScreenAutoTracker {
	/**
	 * String form of the book id from the "bookid" extra. It builds every request URL and keys the
	 * comment cache and the per-book bullet preference. onCreate parses it with Long.parseLong, so
	 * a missing or non-numeric id throws there.
	 */
	private String bookId;
	/**
	 * Optional chapter id from the "chapterid" extra. It is forwarded to the reader only when
	 * non-empty.
	 */
	private String chapterId;
	
	/**
	 * Built on the first report tap and reused for later taps.
	 */
	private ComplaintReasonPicker complaintDialog;
	
	/**
	 * Contest target route, contest id and contest stage, all set by bindEssaycontest. The title
	 * and vote clicks in onClick read them.
	 */
	private String competitionUrl;
	private int essaycontestStage;
	private int essaycontestId;

	/**
	 * Screen height in pixels. The scroll listener uses it to decide when the recommend list is
	 * near enough to the bottom to load its ads.
	 */
	private int screenHeight;
	private NoNetWorkView networkErrorView;
	private WrapContentListView commentList;//评论列表
	private Button viewAllCommentsButton;//查看所有评论按钮
	/**
	 * Holds at most three comments for the preview. The same list instance is given to
	 * commentAdapter, so it is cleared and refilled in place and never replaced.
	 */
	private List<Comment> commentsPreview = new ArrayList<Comment>();
	private BarrageView barrageView;
	private Button danmuButton;
	

	private ToggleButton commentSwitch;
	private TextView commentSwitchLabel;
	
	private TextView competitionTitleText;
	private TextView solicitVoteText;
	private TextView voteCountText;
	private TextView rankText;
	private BookIndexRedPacketView redPacketView;
	private ReadBook currentBook;
	/**
	 * Offset for the next bullet request, advanced by each response's record_len.
	 */
	private int bulletOffset;
	/**
	 * True while the last bullet batch returned at least one record. Both BulletRefreshHandler and
	 * the exhausted callback check it before paging further.
	 */
	private boolean bulletsHasMore;
	/**
	 * Set while a bullet request is in flight, so the toggle and refreshBulletsIfEnabled do not
	 * start a second one.
	 */
	boolean bulletsLoading;
	/**
	 * Pixel height that setCoverHeight gave the cover. The toolbar turns opaque once scrolling
	 * reaches it.
	 */
	private int coverHeight;
	/**
	 * True between onResume and onStop. The overlay's exhausted callback schedules more pages only
	 * while it is true.
	 */
	private boolean resumed;
	/**
	 * Describes where the user came from, for analytics and for the reader intent. It comes from
	 * the intent and may be replaced by onActivityResult.
	 */
	private BookSourceData pageSource;
	
	ViewGroup adContainer;
	ViewGroup adBannerContainer;
	private ImageView adImageView;
	View adDivider;
	/**
	 * Created once by loadAd, and only when ads are enabled. Otherwise it stays null, so every use
	 * of it is guarded.
	 */
	private ADProxy adProxy;
	
	private ImageView broadcastEditIcon;
	private XScrollView scrollView;
	private LinearRewardAndGuardView rewardGuardView;
	private View rewardView;
	private boolean rewardPanelAnimating;
	private View guardView;
	private TextView catalogText;
	private View catalogView;
	private AccountNameView authorNameView;
	private TextView profileLink;
	private TextView complaintText;
	private View essaycontestView;
	private View solicitVoteView_;
	private View cartoonView;
	private ImageView backButton;
	private TextView titleText;
	private View coverArea;
	private ImageView coverBackground;
	private View coverContainer;
	private ImageView coverImage;
	private TextView summaryText;
	private ImageView summaryExpandIcon;
	/**
	 * Whether the summary is shown in full. The expand area toggles it, and bindBook checks it so
	 * a rebind does not shrink an expanded summary.
	 */
	private boolean summaryExpanded;
	private LineBreakLayout tagLayout;
	private View readView;
	private Button readButton;
	private ImageView favoriteButton;
	private ImageView favoriteIcon;
	private TextView favoriteLabelText;
	private TextView favoriteCountText;
	private TextView broadcastManageText;
	private TextView commentTitleText;
	private CommentListAdapter commentAdapter;
	private HorizontalListView recommendList;
	/**
	 * Created in onCreate before setActionListener, because the overlay's exhausted callback posts
	 * to it.
	 */
	private BulletRefreshHandler bulletHandler;
	private ImageView redPacketBadge;
	private TextView statsText;
	private TextView cartoonText;
	private AdBookAdapter recommendAdapter;
	private View shareButton;
	private View recommendView;
	private ImageView birthdayCloseButton;
	private View cartoonExtraView;
	private TextView updateStatusText;
	private TextView chapterCountText;
	private View summaryExpandArea;
	private View anchorView;
	private View broadcastView;
	private View toolbarView;
	private TextView broadcastText;

	/**
	 * Database copy of the book, reread by loadLocalData and loadBookDetail. loadBookDetail
	 * compares it with the fetched copy to detect a change in the guard flag and to carry over the
	 * directory sync date.
	 */
	private ReadBook localBook;
	/**
	 * Comment list decoded from the URL cache. It is null when nothing was cached or decoding
	 * failed.
	 */
	private List<Comment> cachedComments;
	/**
	 * Share popup, built once a share URL is known and reused for later share taps.
	 */
	private SharePopupWindow shareDialog;
	/**
	 * Reset and recomputed by each bindBook call. It decides whether the tag row is shown.
	 */
	private boolean hasTags;
	/**
	 * Null until loadShareInfo succeeds. hasShareUrl treats a blank value the same as null.
	 */
	private String shareUrl = null;
	/**
	 * Created on the first reward tap. While it is showing, onResume skips reloading the book.
	 */
	private RewardDialog rewardDialog;
	
	/**
	 * Looks up each view once after setContentView. It must run before setActionListener and
	 * setCoverHeight, which use these fields.
	 */
	private void initView() {
		anchorView = findViewById(R.id.anchor_view);
		scrollView = (XScrollView) findViewById(R.id.sv_book_index);
		coverArea = findViewById(R.id.view_cover_area);
		toolbarView = findViewById(R.id.rl_toolbar);
		
		backButton = (ImageView) findViewById(R.id.img_back);
		titleText = (TextView) findViewById(R.id.txt_book_title);
		statsText = (TextView) findViewById(R.id.txt_book_stats); 
		coverBackground = (ImageView) findViewById(R.id.img_cover_background);
		barrageView = (BarrageView) findViewById(R.id.view_barrage_container);
		danmuButton = (Button) findViewById(R.id.btn_danmu);
		coverContainer = findView(R.id.book_cover);
		readButton = (Button) findViewById(R.id.btn_read);
		favoriteButton = (ImageView) findViewById(R.id.img_favor);
		
		rewardView = findViewById(R.id.ll_reward);
		
		guardView = findViewById(R.id.ll_guard);
		complaintText = (TextView) findViewById(R.id.txt_complaint);
		authorNameView = (AccountNameView) findViewById(R.id.txt_author_name);
		profileLink = (TextView) findViewById(R.id.txt_profile_link);
		birthdayTag = findView(R.id.txt_birthday);
		birthdayCloseButton = (ImageView) findViewById(R.id.img_close_birthday);
		catalogText = (TextView) findViewById(R.id.txt_book_directory);
		catalogView = findView(R.id.ll_book_directory);
		readView = findViewById(R.id.ll_btn_read);
		
		updateStatusText = (TextView) findViewById(R.id.txt_book_update_status);
		chapterCountText = (TextView) findViewById(R.id.txt_book_total_chapter);
		
		coverImage = (ImageView) findViewById(R.id.img_book_cover);
		ViewUtil.setImageSize(this, coverImage, 960, 422, 1.0);
		favoriteIcon = (ImageView) findViewById(R.id.img_favor_icon);
		favoriteCountText = (TextView) findViewById(R.id.txt_favor_count);
		favoriteLabelText = (TextView) findViewById(R.id.txt_add_to_book_shelf);
		shareButton = findViewById(R.id.img_share);
		
		rewardGuardView = (LinearRewardAndGuardView) findView(R.id.view_reward_guard);
		
		cartoonView = findViewById(R.id.ll_cartoon);
		cartoonText = (TextView) findViewById(R.id.txt_cartoon);
		cartoonExtraView = findViewById(R.id.in_cartoon_extra);
		
		essaycontestView = findViewById(R.id.ll_essaycontest);
		competitionTitleText = (TextView) findViewById(R.id.txt_competition_title);
		solicitVoteView_ = findViewById(R.id.ll_solicit_vote);
		solicitVoteText = (TextView) findViewById(R.id.txt_solicit_vote);
		voteCountText = (TextView) findViewById(R.id.txt_vote_count);
		rankText = (TextView) findViewById(R.id.txt_rank);
		broadcastView = findViewById(R.id.ll_broadcast);
		broadcastEditIcon = (ImageView) findViewById(R.id.img_edit_broadcast);
		broadcastText = (TextView) findViewById(R.id.txt_broadcast);
		broadcastManageText = (TextView) findViewById(R.id.txt_manage_broadcast);
		summaryText = (TextView) findViewById(R.id.txt_book_summary);
		summaryExpandIcon = (ImageView) findViewById(R.id.img_expand_summary);
		tagLayout = (LineBreakLayout) findViewById(R.id.line_breaklayout);
		summaryExpandArea = findView(R.id.rl_expand);
		
		commentTitleText = (TextView) findViewById(R.id.txt_comment_title);
		
		
		recommendView = findViewById(R.id.ll_book_recommend);
		commentList = (WrapContentListView) findViewById(R.id.lv_comment);
		// Keeps the comment list inside the scroll view from taking focus.
		commentList.setFocusable(false);
		emptyCommentText = (TextView) findViewById(R.id.txt_empty_comment);
		viewAllCommentsButton = (Button) findViewById(R.id.btn_view_all_comment);
		recommendList = (HorizontalListView) findViewById(R.id.lv_book_recommend);
		networkErrorView = (NoNetWorkView) findViewById(R.id.noNetWorkView);
		
		// Must come after coverContainer is found, since it resizes that view and records
		// coverHeight for the scroll listener.
		setCoverHeight();
	    ViewStub ad = (ViewStub)findViewById(R.id.vs_ad_container);
	    ViewStub btmad = (ViewStub)findViewById(R.id.vs_btm_ad_container);
	    adContainer = (ViewGroup) findViewById(R.id.ad_container);
	    adDivider = findViewById(R.id.ad_divier);
	    adImageView = (ImageView) findViewById(R.id.ll_ad_image);
	    adBannerContainer = (ViewGroup) findViewById(R.id.ll_ad_banner);
	    redPacketView = (BookIndexRedPacketView) findViewById(R.id.redPacket);
	    redPacketBadge = (ImageView) findViewById(R.id.iv_redpacket_badge);
	    commentSwitch = (ToggleButton) findViewById(R.id.tb_comment_switch);
	    commentSwitchLabel = (TextView) findViewById(R.id.txt_start_comment);
		
		// Posts the stored red-packet codes on the EventBus. This activity registers later in
		// onCreate, so only subscribers that are already registered receive this post.
		EventBus.getDefault().post(new HolidayActivityMessage(AppPrefs.getInstance().getRedPacketCodes()));
	}


	private View birthdayTag;
	private ImageView adLogoView;
	private TextView emptyCommentText;
	
	/**
	 * Attaches every listener. It reads fields filled by initView, so it must run after it, and it
	 * needs bulletHandler to exist.
	 */
	private void setActionListener(){
		backButton.setOnClickListener(this);
		complaintText.setOnClickListener(this);
		cartoonText.setOnClickListener(this);
		competitionTitleText.setOnClickListener(this);
		solicitVoteText.setOnClickListener(this);
		catalogText.setOnClickListener(this);
		readView.setOnClickListener(this);
		catalogView.setOnClickListener(this);
		authorNameView.setOnClickListener(this);
		broadcastManageText.setOnClickListener(this);
		adImageView.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The ad image can be tapped when no ad proxy exists, so the click is forwarded
				// only when one is present.
				if(adProxy != null){
					adProxy.onClicked(adImageView);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		favoriteIcon.setOnClickListener(this);
		readButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		// Animates the summary between four lines and its full height over 350 ms. The arrow
		// rotates 180 degrees to match the direction.
		summaryExpandArea.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The expand icon is visible only when the summary exceeds four lines, so taps do
				// nothing while it is hidden.
				if(summaryExpandIcon.getVisibility() != View.VISIBLE) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				summaryExpanded = !summaryExpanded;
				// Cancels any running height animation, so startHeight is the current height even
				// when the click lands mid-animation.
				summaryText.clearAnimation();
				int startHeight = summaryText.getHeight();
				int deltaHeight = 0;
				
				if(summaryExpanded){
					// The expanded target is line height times line count. For example, 20 px
					// lines, 7 lines and a current height of 80 px give a delta of 60.
					deltaHeight = summaryText.getLineHeight() * summaryText.getLineCount() - startHeight;
					final RotateAnimation animation =new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(350);
					animation.setFillAfter(true);
					summaryExpandIcon.startAnimation(animation);
				}else{
					// Collapsing returns to four lines. For example, 20 px lines and a current
					// height of 140 px give a delta of -60.
					deltaHeight = summaryText.getLineHeight() * 4 - startHeight;
					final RotateAnimation animation =new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(350);
					animation.setFillAfter(true);
					summaryExpandIcon.startAnimation(animation);
				}
				final int deltaFinal = deltaHeight;
				// Each frame sets the height to startHeight plus the delta scaled by the
				// interpolated time. At time 0.5, with start 80 and delta 60, the height is 110.
				Animation animation = new Animation() {                   
				    @Override
				    protected void applyTransformation(float interpolatedTime, Transformation t) {
				    	 summaryText.setHeight((int)(startHeight + deltaFinal * interpolatedTime));
				    }
				};
				animation.setDuration(350);
				summaryText.startAnimation(animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		profileLink.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(BookIndexActivity.this, UserProfileDetailActivity.class);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		birthdayCloseButton.setOnClickListener(new OnClickListener(){
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				birthdayTag.setVisibility(View.GONE);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		danmuButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Flips the stored per-book bullet preference. The new value decides the button
				// background, whether the overlay shows, and whether a load starts.
				boolean isChecked = ! AppPrefs.getInstance().isShowBullet(bookId);
				AppPrefs.getInstance().setShowBullet(bookId, isChecked);
				if(isChecked){
					danmuButton.setBackgroundResource(R.drawable.bg_danmu_toggle_on);
					barrageView.setVisibility(View.VISIBLE);
					barrageView.resume();
					// Skips the load while one is already in flight. The flag is cleared in the
					// request's end callback.
					if(bulletsLoading == false){
						loadBullets();
					}
					EventReporter.reportBookIndexAction(currentBook, "openDanmu");
				}else{
					danmuButton.setBackgroundResource(R.drawable.bg_danmu_toggle);
					// Turning bullets off clears the overlay but keeps bulletOffset, so turning
					// them on again continues from the next page.
					barrageView.clear();
					barrageView.setVisibility(View.INVISIBLE);
					EventReporter.reportBookIndexAction(currentBook, "closeDanmu");
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		barrageView.setBarrageViewUsedListener(new BarrageView.BarrageUsedListener() {
			
			@Override
			public void onBulletsExhausted() {
				// When the overlay runs out, the next page is requested one second later, but only
				// if the server reported more and the activity is in the foreground. The handler
				// then rechecks bulletsHasMore, and refreshBulletsIfEnabled rechecks network,
				// loading state and the preference.
				if(bulletsHasMore && resumed){
					bulletHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		});
		
		//分享按钮
		shareButton.setOnClickListener(this);
		rewardView.setOnClickListener(this);
		guardView.setOnClickListener(this);
		//查看全部评论按钮
		viewAllCommentsButton.setOnClickListener(this);
		// Items from the recommend adapter are either ReadBook entries or ad proxies. A book opens
		// another BookIndexActivity, and an ad reports the click to its proxy.
		recommendList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReadBook readBook = null;
				ADProxy adProxy = null;
				if(recommendList.getAdapter().getItem(position) instanceof ReadBook){
					readBook = (ReadBook)recommendList.getAdapter().getItem(position);
				}else{
					adProxy = (ADProxy)recommendList.getAdapter().getItem(position);
				}
				if(readBook != null) {
					UmengAnalytics.trackBookVisit(BookIndexActivity.this, "book_index_bottom_recommend", readBook);		
					Intent intent = new Intent();
					intent.setClass(BookIndexActivity.this, BookIndexActivity.class);
					// Marks the new page's source as this book's "may like" module and carries the
					// recommendation's trace_info, which bindBook later copies onto that page's
					// book.
					intent.putExtra("page_source", new BookSourceData("书首页", "书首页", bookId, readBook.getName(), "你也许也会喜欢", "mayLike", readBook.trace_info));
					intent.putExtra("bookid", readBook.getId());
					// Started with request code 1000, so a returned page_source replaces this
					// page's source in onActivityResult.
					startActivityForResult(intent, 1000);
					EventReporter.reportBookIndexAction(currentBook, "qiTaTuiJianZuoPin");
					UmTracker.trackClick(readBook, "bookIndex", "103");
				}else if(adProxy != null){
					adProxy.onClicked(recommendList);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		networkErrorView.setOnRefreshListener(new NoNetWorkView.NetErrorRefreshListener() {
            @Override
            public void onRefresh() {
            	// Retrying from the error view repeats the full detail request, including its
            	// loading dialog when there is no local copy.
            	loadBookDetail();
            }
        });

		// Runs on every scroll change. It switches the header buttons and toolbar background,
		// loads recommend ads, and reports recommend and ad exposure.
		scrollView.setOnScrollChangedListener(new XScrollView.ScrollChangedListener() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				int scrollY = scrollView.getScrollY();
				int scrollHeight = scrollView.getChildAt(0).getHeight();
				// coverArea's bottom minus its height is its top edge. Once scrolling passes that
				// edge, the floating read and favorite buttons appear and the share button hides.
				if(scrollY > coverArea.getBottom() - coverArea.getHeight()){
					readButton.setVisibility(View.VISIBLE);
					favoriteButton.setVisibility(View.VISIBLE);
					shareButton.setVisibility(View.INVISIBLE);
				}else{
					readButton.setVisibility(View.INVISIBLE);
					favoriteButton.setVisibility(View.INVISIBLE);
					shareButton.setVisibility(View.VISIBLE);
				}
				// The toolbar stays transparent over the cover and turns opaque once the scroll
				// offset reaches the cover height.
				if(scrollY >= coverHeight){
					toolbarView.setBackgroundResource(R.drawable.top_bar_bg);
				}else{
					toolbarView.setBackgroundResource(R.drawable.top_bar_transparent_bg);
				}
				if(recommendAdapter != null){
					// Loads the recommend ads once less than half a screen of content remains
					// below the viewport. For example, content of 3000, scrollY of 1000 and a
					// screen of 1800 leave 200, which is under 900.
					if(scrollHeight - scrollY - screenHeight < screenHeight/2){
						recommendAdapter.loadAd();
					}
					// Reports recommend exposure when the viewport's bottom edge reaches the
					// recommend view's vertical middle.
					if(scrollView.getHeight() + scrollY - recommendView.getHeight()/2 >= recommendView.getY()){
						recommendAdapter.onExposure(recommendView);
					}
				}
				// Reports ad exposure when the viewport's bottom, less the ad image height,
				// reaches the ad container's top. It is called on every qualifying scroll event.
				if(scrollY + scrollView.getHeight() - adImageView.getHeight() >= adContainer.getY() && adProxy != null){
					adProxy.onExposured(adContainer);
				}
			}
		});
		
		// The button has already toggled when this runs. For super VIP users the new state is sent
		// to the server. For others, the toggle is undone from currentBook.commentable and a toast
		// says only super VIP members can close or open comments.
		commentSwitch.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(AccountManager.getInstance().isSvip() && currentBook != null){
					postCommentSwitch(currentBook);
				}else{
					if(currentBook != null && currentBook.commentable){
						commentSwitch.setChecked(false);
					}else{
						commentSwitch.setChecked(true);
					}
					ToastUtil.showShortToast(BookIndexActivity.this, "超级会员才可以关/开评论！");
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// A checked switch means comments are closed, so commentable becomes the inverse and the
		// comment section is rebound. bindComments then sets the same state again, which does not
		// notify a second time, since the button only reports real changes.
		commentSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(AccountManager.getInstance().isSvip()){
					currentBook.commentable = !isChecked;
					bindComments(currentBook);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
	}

	/**
	 * Builds the automatic screen-view properties. A bound book supplies the full book fields, and
	 * without one only the id is sent. Source fields are added whenever pageSource is set. The key
	 * set matches trackBookView except that authorId is not included here.
	 */
	@Override
	public JSONObject getTrackProperties() throws JSONException {
		JSONObject bookInfo = new JSONObject();
		if (currentBook != null) {
			bookInfo.put("bookId", currentBook.getId());
			bookInfo.put("bookName", currentBook.getName());
			bookInfo.put("tag", currentBook.tagList.toString());
			bookInfo.put("signed", currentBook.signed);
			bookInfo.put("wordCount", currentBook.wordCount);
			bookInfo.put("finished", currentBook.isFinished());
			bookInfo.put("bookTags", UmItemFields.getTagJsonArray(currentBook));
			// Category and zone keys are added only when their names are non-empty.
			if(!currentBook.getCategoryName().isEmpty()){
				bookInfo.put("categoryId", currentBook.category_id);
				bookInfo.put("categoryName", currentBook.category_name);
			}
			if(!currentBook.getZoneName().isEmpty()){
				bookInfo.put("zoneName", currentBook.zone_name);
			}
			bookInfo.put("updateTime", DateFormatUtil.formatDateDay(currentBook.udpateTime));
			bookInfo.put("authorName", currentBook.author.getNickName());
			bookInfo.put("$is_first_time", true);
		} else {
			bookInfo.put("bookId", bookId);
		}
		if(pageSource != null){
			bookInfo.put("sourcePageType", pageSource.sourcePageType);
			bookInfo.put("sourceTitle", pageSource.sourceTitle);
			bookInfo.put("sourcePageParameter", pageSource.sourcePageParameter);
			bookInfo.put("sourcePageParameterName", pageSource.sourcePageParameterName);
			bookInfo.put("sourceModuleName", pageSource.sourceModuleName);
			bookInfo.put("sourceModuleId", pageSource.sourceModuleId);
		}
		return bookInfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from request code 1000 with data counts, which covers the
		// recommended-book page and the reader. The returned page_source then replaces this page's
		// source, possibly with null if the extra is absent.
		if(resultCode==RESULT_OK && requestCode == 1000 && data != null) {
			pageSource = (BookSourceData) data.getSerializableExtra("page_source");		
		}		
	}

	/**
	 * Applies a comment count change for the bound book. For example, a count of 5 and an event
	 * change of 1 give 6. The header is rebound, the book is marked commented, the preview
	 * reloads, and both the commented flag and the new count are written to the database. Events
	 * for other books, or events before any book is bound, are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBookCommentChanged(BookCommentCountChangedMessage event) {
		String changedBookId = event.getBookId();
		if (currentBook == null
				|| !currentBook.getId().equals(changedBookId))
			return;
		currentBook.setCommentCount(currentBook.getCommentCount()
				+ event.getChangeCount());
		bindComments(currentBook);
		// 设置已评论并保存
		currentBook.setCommented(true);
		loadComments();
		DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao()
				.updatecommented(changedBookId, true);
		DatabaseHelper
				.getInstance()
				.getTangYuanDatabase()
				.getBookInfoDao()
				.updateBookCommentCount(currentBook.getId(),
						currentBook.getCommentCount());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBookFavoritedChanged(BookFavoritedMessage event) {
		boolean isFavored = event.isFavorited();
		ReadBook changedBook = event.getBook();
		if (currentBook == null || changedBook == null || !changedBook.getId().equals(currentBook.getId())) return;
		currentBook.setFav(changedBook.isFav());
		currentBook.setFavTime(changedBook.getFavTime());
		currentBook.setBookShelfCount(changedBook.getBookShelfCount());
		this.updateFavoriteState(isFavored);
		this.updateFavoriteCount(currentBook.getBookShelfCount());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBookPumpkinChanged(BookPumpkinMessage event) {
		BookPumpKin changedPumpkin = event.getPumpkin();
		if (currentBook == null || changedPumpkin == null
				|| !currentBook.getId().equals(changedPumpkin.bookID)) {
			return;
		}
		currentBook.setPumpKin(changedPumpkin);
		updatePumpkinCount(changedPumpkin.getCount());
	}

	/**
	 * Dispatches clicks by view id for every view that registered this activity. Each path calls
	 * trackViewOnClick exactly once, which is why early returns call it themselves before
	 * returning.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int id = v.getId();
		if (id==R.id.txt_complaint) {
			// 举报
			if (complaintDialog == null) {
				// Integer.valueOf throws if the book id does not fit in an int. The picker
				// receives the shared static reason list that loadComplaintReasons fills.
				complaintDialog = new ComplaintReasonPicker(this, ComplaintJAO.ReasonType.book, ComplaintReasonPicker.reasonsThree, Integer.valueOf(bookId));
			}
			complaintDialog.show(anchorView);
			EventReporter.reportBookIndexAction(currentBook, "juBao");
		}else if (id==R.id.txt_author_name) {
			// 作者
			if (currentBook != null) {
				Intent intent = new Intent(this, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_USER, currentBook.getAuthor());
				startActivity(intent);
			}
		}
		else if (id==R.id.txt_book_directory || id==R.id.ll_book_directory) {
			// 目录
			if (currentBook != null) {
				Intent intent = new Intent(this, BookCatalogActivity.class);
				intent.putExtra("IsFromBookIndex", true);
				intent.putExtra("BookId", currentBook.getId());
				// Opens the catalog with the chapter last read highlighted.
				intent.putExtra("HighLightChapterId", currentBook.getLast_read_chapterid());
				startActivity(intent);
				EventReporter.reportBookIndexAction(currentBook, "muLu");
			}
		} else if (id==R.id.ll_btn_read || id==R.id.btn_read) {
			// 阅读按钮
			if(currentBook == null){
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			UmengAnalytics.startReadBook(BookIndexActivity.this, "book_index", currentBook);
			Intent intent = new Intent(this, ReadMainActivity.class);
			intent.putExtra("BookId", currentBook.getId());
			if(pageSource != null){
				intent.putExtra("page_source", pageSource);
			}
			// Passes a chapter to the reader only when one arrived in the intent. Otherwise the
			// reader chooses the start.
			if (!TextUtils.isEmpty(chapterId)) {
				intent.putExtra("ChapterId", chapterId);
			}
			// Uses request code 1000, so the reader can return an updated page_source.
			startActivityForResult(intent, 1000);
			EventReporter.reportBookIndexAction(currentBook, "yueDu");
		} else if (id==R.id.img_back) {
			// 返回
			finish();
		}else if(id == R.id.txt_cartoon){
			if(currentBook != null && currentBook.getCartoon_info() != null){
				RouteLauncher.openRoute(this, currentBook.getCartoon_info().getTurn_url());
			}
			
		}else if(id == R.id.txt_competition_title){
			RouteLauncher.openRoute(this, competitionUrl);
		}else if(id == R.id.txt_solicit_vote){
			// Voting requires a login, except in stage 4, when the same link shows the popularity
			// ranking.
			if(essaycontestStage != 4 && (!AccountManager.getInstance().isLoggedIn())){
				CommonDialogs.showLoginDialog(this);
			}else{
				SolicitVoteActivity.start(this, essaycontestId, bookId, "书首页");
			}
		}else if(id == R.id.img_favor || id == R.id.img_favor_icon){
			if(currentBook == null){
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// 收藏或取消收藏
			if (AccountManager.getInstance().isLoggedIn()) {
				
				// For the book's own author, the favorite button opens the list of users who
				// favorited the book instead of toggling.
				if(currentBook.getAuthor().getId() == AccountManager.getInstance().getUserId()){
					Intent intent = new Intent(BookIndexActivity.this, BookFavorUserListActivity.class);
					intent.putExtra("BookId", bookId);
					startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				
				// 判断网路
				if(NetworkUtil.isNetworkAvailable(this) == false) {
					ToastUtil.showShortToast(this, "网络连接异常，请检查网络情况！");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// The report is based on the state about to be flipped. FavoriteBookTask receives
				// the target state as the negation of isbookFav, and the UI updates later through
				// the BookFavoritedMessage handler.
				if (!currentBook.isbookFav()) {
					EventReporter.reportBookIndexAction(currentBook, "shouCang");
				}else{
					EventReporter.reportBookIndexAction(currentBook, "quXiaoShouCang");

				}
				new FavoriteBookTask(BookIndexActivity.this,
						currentBook,
						!currentBook.isbookFav(),
						"bookIndex").execute();
			} else {
				goToLogin();
			}
		} else if (id==R.id.img_share) {
			// 分享
			if(currentBook == null){
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// With a known URL, the popup is built once and shown. Offline with no request
			// outstanding, a network toast shows. Every other case requests the share info, and
			// loadShareInfo only prebuilds the popup, so it appears on a later tap.
			if(hasShareUrl()){
				if(shareDialog == null){
					shareDialog = new SharePopupWindow(this, new BookShareInfo(currentBook, shareUrl,520));
				}
				showSharePopup();
			}else if (!NetworkUtil.isNetworkAvailable(this)&&!shareRequesting) {
                ToastUtil.showShortToast(this, "网络连接异常，请检查网络情况！");
            } else {
            	this.loadShareInfo();
            }
			
		} else if (id==R.id.btn_view_all_comment) {
			if(currentBook != null){
				Intent intent = new Intent(this, CommentActivity.class);
				intent.putExtra("bookid", currentBook.getId());

				// The book is handed over through IntentDataManger under a key made from the
				// current time in milliseconds. Only that key, as data_key, and the book id travel
				// in the intent.
				String key = String.valueOf(System.currentTimeMillis());
				intent.putExtra("data_key", key);
				IntentDataManger.Companion.getInstance().putData(key, currentBook);

				startActivity(intent);
				EventReporter.reportBookIndexAction(currentBook, "chaKanPingLun");
			}
		} else if (id==R.id.ll_reward) {
			//打赏支持作者写作
			if(currentBook == null){
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// Rewarding requires a login and a network connection. Logged-out users go to the
			// login screen instead.
			if(AccountManager.getInstance().isLoggedIn()){
            	// 判断网路
            	if(NetworkUtil.isNetworkAvailable(this) == false) {
            		ToastUtil.showShortToast(this, "网络连接异常，请检查网络情况！");
            		SensorsDataAutoTrackHelper.trackViewOnClick(v);
            		return;
            	}
				UmengAnalytics.onEvent(this, "book_index_reward_partal");
				showRewardDialog(anchorView);
				EventReporter.reportBookIndexAction(currentBook, "daShang");
			}else{
				goToLogin();
			}
		}else if (id==R.id.txt_close_dialog) {
			hideRewardPanel(true);
		}else if(id == R.id.ll_guard){
			//成为守护者
			if(currentBook == null){
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			Intent intent = new Intent(BookIndexActivity.this, BecomeGuardActivity.class);
			intent.putExtra("extra_book_id", currentBook.getId());
			startActivity(intent);
			EventReporter.reportBookIndexAction(currentBook, "shouHu");
		}else if (id==R.id.txt_manage_broadcast) {
			
			// Managing the broadcast needs a network connection, a login and a VIP writer account.
			// A non-VIP user gets a dialog whose button opens the VIP page, and the input dialog
			// is not shown.
			if(TangYuanNetworkService.getInstance().isNetworkAvailable() == false){
				ToastUtil.showShortToast(this, "网络异常，正常后再试");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(AccountManager.getInstance().isLoggedIn() == false){
				CommonDialogs.showLoginDialog(this);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(!AccountManager.getInstance().getAccount().getVip_writer_info().isVip()){
				// 弹出会员框
				CommonDialog.Builder builder = new CommonDialog.Builder(this);
				builder.setTitle("成为会员可享受该特权哦");
				builder.setNegativeButton("开通会员",
						new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog,
												int which) {
								MyVipActivityNew.actionStart(BookIndexActivity.this);
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
				builder.create().show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// The input dialog passes the confirmed text to postBroadcast.
			InputDialog.Builder inputBuilder = new InputDialog.Builder(this);
			inputBuilder.setInputListener(new InputDialog.Builder.OnInputConfirmListener(){
				@Override
				public void onInput(String inputText) {
					postBroadcast(inputText);
				}
			});
			inputBuilder.create().show();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Sends the announcement text for this book as the content parameter with content_version 1.
	 * On success the broadcast line shows the new text, and on failure the old text stays.
	 */
	private void postBroadcast(final String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("content_version", "1");
		String url = String.format("http://api.example/book/broadcast/%1$s.json", bookId);
		new ApiRequest(url).get(params, new SimpleHttpCallback() {

			@Override
			public void onSuccess() {
				broadcastText.setText(content);
			}
		});
	}
	
	public void goToLogin() {
		startActivity(new Intent(BookIndexActivity.this, AccountLoginActivity.class));
	}


	/**
	 * Reloads the comment preview when a comment's sticky state changes, since the change can
	 * alter which comments are first.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCommentStickyChanged(CommentStickyMessage event){
    	loadComments();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_book_index);
		// Index 1 of the screen size pair is the height.
		screenHeight = DisplayUtil.getScreenSize(this)[1];
		// titleBar is inherited, and this page uses its own toolbar view instead.
		titleBar.setVisibility(View.GONE);

		bookId = getIntent().getStringExtra("bookid");
		chapterId = getIntent().getStringExtra("chapterid");
		pageSource = (BookSourceData) getIntent().getSerializableExtra("page_source");

		// The handler must exist before setActionListener registers the overlay callback that
		// posts to it.
		bulletHandler = new BulletRefreshHandler();
		initView();
		setActionListener();

		// Guarded so a second registration does not throw.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// Long.parseLong throws here if the bookid extra is missing or not numeric.
		ReadStatisticsIntentService.startRecordCover(Long.parseLong(bookId));
		// The local data paints first, so the page has content before the comment, recommend and
		// detail requests return.
		loadLocalData();
		loadComments();
		loadRecommendBooks();
		// The complaint reasons are static and shared, so they are fetched only while still empty.
		if(ComplaintReasonPicker.reasonsThree == null || ComplaintReasonPicker.reasonsThree.length == 0){
			loadComplaintReasons();
		}
		
		// Starts the first bullet page if bullets are on for this book. The ad loads only when the
		// bottom ad config enables it.
		refreshBulletsIfEnabled();
		if(ReadBottomAdConfig.isAdEnabled()){
			loadAd();
		}
	}

	@Override
    protected void onDestroy() {
        // Releases the ad through its proxy before the activity is destroyed.
        if(adProxy!=null){
            adProxy.onDestoryAD();
        }
        super.onDestroy();
    }


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHolidayActivityChanged(HolidayActivityMessage event) {
		for (int i = 0; i < event.getActivityList().size(); i++) {
			int type = event.getActivityList().get(i);
			updateSceneMode(type);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onJSShareToSNSChanged(JSShareToSNSMessage event){
		if(shareDialog!=null)shareDialog.dismiss();
		if(currentBook != null && event.isSuccess()){
			currentBook.setShareCount(currentBook.getShareCount() + 1);
			updateStatsText(currentBook.getShareCount());
		}
	}

	/**
	 * Marks the activity as in the foreground for the bullet pager. It refetches the book unless
	 * the reward dialog is showing, and restarts bullets if they are enabled for this book.
	 */
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;

		if(StringUtil.isNotBlank(bookId)) {
			if(rewardDialog == null || ! rewardDialog.isShowing()){
				loadBookDetail();
			}
			if(AppPrefs.getInstance().isShowBullet(bookId)){
				refreshBulletsIfEnabled();
				barrageView.resume();
			}
		}

	}



	/**
	 * Marks the activity as in the background, so the exhausted callback stops paging. It clears
	 * the overlay when bullets are enabled.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		resumed = false;
		if(AppPrefs.getInstance().isShowBullet(bookId)){
			barrageView.clear();
		}
	}

	/**
	 * Serializes the comment page with Gson into the app's URL cache under "commentlist-" plus the
	 * book id, the same key loadLocalData reads. Exceptions are printed and ignored, so a failed
	 * write only means no cached preview next time.
	 */
	public void saveCache(List<Comment> list){
		try {
			String urlCacheKey = "commentlist-"+bookId;
			String cacheStr = new Gson().toJson(list, new TypeToken<ArrayList<Comment>>(){}.getType());
			TangYuanApp.getInstance().setUrlCache(cacheStr, urlCacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created in onCreate on the main thread, so messages are handled there. Any message pages the
	 * bullets again, provided the last response reported more.
	 */
	class BulletRefreshHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			if(bulletsHasMore){
				refreshBulletsIfEnabled();
			}
		}
	}




	private boolean hasShareUrl(){
		return StringUtil.isNotBlank(shareUrl);
	}

	@Override
	public void updateSceneMode(int type) {}
	
	/**
	 * Builds the ad proxy only once for the book-index location. It picks a channel, passes that
	 * channel's extra data and order, attaches the window's decor view as parent, adds the book id
	 * as extra info, and starts loading. The listener shows the ad area when an ad loads and hides
	 * it when loading fails.
	 */
	private void loadAd(){
		if(adProxy == null){
    		String pickedChannel = AdChannelPicker.pickChannel("location_book_index");
    		adProxy = ADProxyFactory.create("location_book_index", pickedChannel, AdChannelPicker.getChannelExtra("location_book_index", pickedChannel), AdChannelPicker.getChannelOrder("location_book_index", pickedChannel));
    		adProxy.setParentView((ViewGroup) getWindow().getDecorView());
			Map<String, String> extrInfo = new HashMap<String, String>();
			extrInfo.put("book_id", bookId);
		    adProxy.getParamers().extrInfo = extrInfo;
    		adProxy.setListener(new ADListenerAdapter() {
				@Override
				public void onADLoaded(ADData adData) {
					super.onADLoaded(adData);
					adContainer.setVisibility(View.VISIBLE);
					adBannerContainer.setVisibility(View.VISIBLE);
					adDivider.setVisibility(View.VISIBLE);

					// Native ads bind into adContainer and show their image scaled to the screen
					// width. Banner ads replace the banner container's children with the provided
					// view at a height of 56 dp.
					if (adProxy.getParamers().type.equals("TYPE_NATIVE")) {
						adProxy.bindADView(adContainer);
						ImageLoadUtil.displayImage(adImageView,
								adProxy.getAD().getImage(),
								R.drawable.default_cover_second);
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();//获取屏幕宽度
						double aWidth = adProxy.getParamers().width;

						double aHeight = adProxy.getParamers().height;
						ViewGroup.LayoutParams params = adImageView.getLayoutParams();
						// The height keeps the ad's aspect ratio, computed as width divided by
						// (aWidth / aHeight). For example, a 1080 px screen and a 640 by 320 ad
						// give a ratio of 2 and a height of 540.
						params.height = (int) (width / (aWidth * 1.0 / (aHeight * 1.0)));
						params.width = width;
						adImageView.setLayoutParams(params);
						adLogoView = (ImageView) findViewById(R.id.iv_ad_logo);
						// Looks up the logo drawable by the name in ad_logo. getIdentifier returns
						// 0 when no drawable has that name.
						int resId = getResources().getIdentifier(adProxy.getParamers().ad_logo, "drawable", getPackageName());
						adLogoView.setImageResource(resId);
					} else if (adProxy.getParamers().type.equals("TYPE_BANNER")) {
						adBannerContainer.setBackgroundColor(Color.WHITE);
						adBannerContainer.removeAllViews();
						// A banner with no view leaves the container empty but visible.
						if(adData.getView()!=null) {
							View bannerView = adData.getView();
							android.view.ViewGroup.LayoutParams p =  new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
							p.height = DisplayUtil.dip2px(mContext, 56);
							bannerView.setLayoutParams(p);
							adBannerContainer.addView(bannerView);
						}
					}
				}

				@Override
				public void onAdFailed(String error) {
					super.onAdFailed(error);
					adContainer.setVisibility(View.GONE);
					adBannerContainer.setVisibility(View.GONE);
					adDivider.setVisibility(View.GONE);
				}

				@Override
				public void onAdDismiss() {
				}

			});
    		adProxy.loadAD(this, BaseApp.getApp());
    	}
	}

	/**
	 * Requests 20 bullet comments from bulletOffset with content_version 1. It sets the loading
	 * flag up front and clears it in the end callback.
	 */
	private void loadBullets(){
		bulletsLoading = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(bulletOffset));
		params.put("count", String.valueOf(20));
		params.put("content_version", "1");
		String url = String.format(ApiUrls.bookBulletScreen, bookId);
		ApiRequest apiRequest = new ApiRequest(url);
		apiRequest.get(params, new HttpCallback<BookBulletListBean>(){
			
		
			@Override
			public void end() {
				super.end();
				bulletsLoading = false;
			}

			@Override
			public void onSuccess(BookBulletListBean result) {
				if(result!=null){
					// An empty batch ends paging. The next offset is the response's offset plus
					// record_len, so offset 40 with 20 records gives 60.
					result.hasMore = result.record_len>0;
					result.offset = result.offset + result.record_len;
					ArrayList<BookBullet> bulletList = new ArrayList<BookBullet>();
					// Each string in dataset is wrapped in a BookBullet before being queued on the
					// overlay.
					if(result.dataset.size()>0){
						for(int i=0;i<result.dataset.size();i++){
							BookBullet bullet = new BookBullet();
							bullet.bulletContent = result.dataset.get(i);
							bulletList.add(bullet);
						}
					}
					barrageView.addBullets(bulletList);
					barrageView.resume();
					bulletOffset = result.offset;
					bulletsHasMore = result.hasMore;
				}
			
			}
		});
	}
	
	/**
	 * Fetches the first 10 comments sorted by time. It caches the whole page and shows the first
	 * three through commentAdapter.
	 */
	private void loadComments() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(0));
		params.put("count", String.valueOf(10));
		String url = String.format(ApiUrls.bookCommentList, bookId, "time");
		ApiRequest apiRequest = new ApiRequest(url);
	    apiRequest.get(params, new TYJsonStringResponseHandler(){
			@Override
			protected void failed(StatusError error) {
				super.failed(error);
			}

			@SuppressWarnings({"rawtypes", "unchecked"})
			@Override
			public void success(String data) {
				try {
					JSONObject response = new JSONObject(data).getJSONObject("data");
					JSONArray commentDataJSON = null;
					Pagination pagination = new Pagination();
					pagination.setOffset(response.getInt("offset"));
					pagination.setCount(response.getInt("count"));
					pagination.setHasMore(response.getBoolean("has_more"));
					commentDataJSON = response.getJSONArray("comments");
					if(commentDataJSON != null ){
						List<Comment> commentArray = new ArrayList<Comment>();
						for(int i = 0; i< commentDataJSON.length();i++){
							JSONObject commentJSON = commentDataJSON.getJSONObject(i);
							// Comments the parser returns as null are skipped, so the preview can
							// hold fewer than the count received.
							Comment comment =CommentParser.parseComment(commentJSON);
							if(comment != null){
								commentArray.add(comment);
							}
						}
						pagination.setDataset(commentArray);
						if(pagination.dataset!=null ){
							// The full page is cached, not just the preview, so the next launch
							// can show a preview before this request returns.
							saveCache(pagination.dataset);
							commentsPreview.clear();
							// Keeps only the first three. Ten comments keep indices 0 to 2, and
							// two comments keep both.
							if(pagination.dataset.size()>3){
								commentsPreview.addAll(pagination.dataset.subList(0, 3));
							}else{
								commentsPreview.addAll(pagination.dataset);
							}
							// The adapter is created on the first result and reused afterward.
							// loadLocalData may have created it already from the cache.
							if(commentAdapter == null){
								commentAdapter = new CommentListAdapter(BookIndexActivity.this, commentsPreview);
								commentAdapter.setSelectedIndex(CommentListAdapter.DEFAULT_VIEW_TYPE);
								commentList.setAdapter(commentAdapter);
							}else{
								commentAdapter.setComments(commentsPreview);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	/**
	 * Shared entry point for onCreate, onResume and the refresh handler. A load starts only when
	 * the device is online, no bullet request is running and bullets are turned on for this book.
	 */
	private void refreshBulletsIfEnabled(){
		if(NetworkUtil.isNetworkAvailable(this) && bulletsLoading == false && AppPrefs.getInstance().isShowBullet(bookId)){
			loadBullets();
		}
	}
	
	/**
	 * Stores the server's book complaint reasons in the picker's static list, which all picker
	 * instances share. A null result leaves the list unchanged.
	 */
	private void loadComplaintReasons() {
		HashMap<String, String> params = new HashMap<String, String>();
		new ApiRequest(String.format("http://api.example/complaint/%1$s/reasons.json", ComplaintJAO.ReasonType.book.name())).get(
				params, new HttpCallback<ComplaintBean>() {
                @Override
                public void onSuccess(ComplaintBean result) {
					if(result != null && result.result != null){
						ComplaintReasonPicker.reasonsThree = result.result;
					}
				}
			});
	}

	/**
	 * Paints the page from local storage before any network call. It uses the database book with
	 * its pumpkin record and the cached comment page.
	 */
	private void loadLocalData(){
		localBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
		if(localBook != null){
			BookPumpKin pumpKin = DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao().findBookPumpKin(bookId);
			localBook.setPumpKin(pumpKin);
		}

		try {
			String cachedJson = TangYuanApp.getInstance().getUrlCache("commentlist-"+bookId);
			if(cachedJson != null){
				// The TypeToken keeps the element type, so Gson returns Comment objects rather
				// than generic maps. Any decoding error is printed and leaves cachedComments
				// unset.
				cachedComments = new Gson().fromJson(cachedJson, new TypeToken<List<Comment>>(){}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(localBook != null){
			// A stored book becomes currentBook at once, so click handlers that require a bound
			// book work before the network reply arrives.
			currentBook = localBook;
			bindBook(currentBook);
		}
		if(cachedComments != null){
			commentsPreview.clear();
			if(cachedComments.size()>3){
				commentsPreview.addAll(cachedComments.subList(0, 3));
			}else{
				commentsPreview.addAll(cachedComments);
			}
			if(commentAdapter == null){
				commentAdapter = new CommentListAdapter(BookIndexActivity.this, commentsPreview);
				commentAdapter.setSelectedIndex(CommentListAdapter.DEFAULT_VIEW_TYPE);
				commentList.setAdapter(commentAdapter);
			} else {
				commentAdapter.setComments(commentsPreview);
			}
		}
	}

	/**
	 * Fetches the book from the server and makes the parsed copy currentBook. The loading dialog
	 * shows only when there is no local copy to display meanwhile. It is dismissed in end if the
	 * activity is still running.
	 */
	private void loadBookDetail(){
		localBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
		final TipDialog tipDialog = new TipDialog(this);
		tipDialog.setMessage("正在加载作品详细信息");
		if(localBook == null){
			tipDialog.show();
		}

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content_version", "1");
        String url = String.format(ApiUrls.bookInfo, bookId);
        ApiRequest apiRequest = new ApiRequest(url);
        apiRequest.get(params, new TYJsonStringResponseHandler(){
            @Override
            public void end() {
                super.end();
                if(isActivityStopped() == false && tipDialog != null && tipDialog.isShowing()){
                    tipDialog.dismiss();
                }
            }

            @Override
            public void success(String data) {
                try {
                    JSONObject response = new JSONObject(data).getJSONObject("data");
                    ReadBook newBook = parseBook(response);
					// When the guard flag differs between the stored and fetched copies, the
					// reader service is started with action 2 and a message carrying this book id.
					if(localBook != null && newBook != null){
						if(localBook.isUser_guard_flag() != newBook.isUser_guard_flag()){
							Intent intent = new Intent("com.lordalio.module.read.util.ReaderIntentService");
							intent.putExtra("ACTION", 2);
							intent.putExtra("DATA", new ReaderMessage().setBookId(bookId));
							intent.setPackage(BaseApp.getApp().getPackageName());
							BaseApp.getApp().startService(intent);
						}
					}
					SyncManager.getInstance().pushAction(bookId);
                    if(newBook!=null){
						// Carries the stored book's directory sync date over to the fresh copy, or
						// sets 0 when the book was not stored before.
						if(localBook == null){
							newBook.setLastDirectorySyncDate(0);
						}else{
							newBook.setLastDirectorySyncDate(localBook.getLastDirectorySyncDate());
						}

                        // Saves the fresh copy first. When the response had no pumpkin info, the
                        // pumpkin record is then filled from its own table.
                        DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(newBook, newBook.isbookFav());
                        if(newBook.getPumpKin() == null){
                            newBook.setPumpKin(DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao().findBookPumpKin(newBook.getId()));
                        }
                        // A successful parse hides any earlier error view and shows the page
                        // again.
                        scrollView.setVisibility(View.VISIBLE);
						networkErrorView.setVisibility(View.GONE);
                        currentBook = newBook;
            			bindBook(currentBook);
						trackBookView();
						// Contest books load their contest details. Other books only send the
						// analytics event marking them as not in a contest.
						if(newBook.isInEssaycontest()){
							loadEssaycontestInfo();
						}else{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("参加征文", "非征文作品");
							UmengAnalytics.onEventWithParams(BookIndexActivity.this,
									"read_visit_book_index_for_solicit", map);
						}
                    }else if(localBook==null){
                    	scrollView.setVisibility(View.GONE);
						networkErrorView.setVisibility(View.VISIBLE);
                    }
                } catch (ErrorMsgException e1) {
                    e1.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }
	
	private boolean shareRequesting = false;

	/**
	 * Sets shareRequesting and asks the server for this book's share URL. On success with a
	 * non-blank URL, it stores the URL and prebuilds the popup with position 520.
	 */
	private void loadShareInfo(){
		shareRequesting = true;
		HashMap<String, String> params = new HashMap<String, String>();
		new ApiRequest(String.format("http://api.example/share/book/info/%1$s.json", bookId)).get(params, new HttpCallback<BookShareBean>() {
			
			@Override
			public void onSuccess(BookShareBean result) {
				if(StringUtil.isNotBlank(result.shareUrl)){
					shareUrl = result.shareUrl;
					shareDialog = new SharePopupWindow(BookIndexActivity.this, new BookShareInfo(currentBook, result.shareUrl,520));
				}
			}

			@Override
			public void end() {
				super.end();
			}
		});
	}

	/**
	 * Loads the book's contest entry and binds it. Parse errors are printed, and the contest
	 * section stays as it was.
	 */
	private void loadEssaycontestInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		new ApiRequest(String.format("http://api.example/essaycontest/book/%1$s/competition/info.json", bookId)).get(params, new TYJsonStringResponseHandler() {
			@Override
			public void success(String data) {
				EssaycontestBookCompetitionInfo essaycontestBookInfo = null;
				try {
					JSONObject response = new JSONObject(data).getJSONObject("data");
					essaycontestBookInfo = EssaycontestJsonParser.parseBookCompetitionInfo(response);
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(essaycontestBookInfo != null){
					bindEssaycontest(essaycontestBookInfo);
				}
			}
		});
	}
	
	private void updatePumpkinCount(long count){
	}

	@Override
	public String getScreenUrl() {
		return null;
	}

	/**
	 * Sends one bookView event with the same properties as getTrackProperties plus authorId.
	 * loadBookDetail calls it after each successful parse, so each resume that refetches sends
	 * another event. Exceptions are printed and swallowed.
	 */
	private void trackBookView() {
		try {
			JSONObject bookInfo = new JSONObject();
			if(currentBook != null){
				bookInfo.put("bookId", currentBook.getId());
				bookInfo.put("bookName", currentBook.getName());
				bookInfo.put("tag", currentBook.tagList.toString());
				bookInfo.put("signed", currentBook.signed);
				bookInfo.put("wordCount", currentBook.wordCount);
				bookInfo.put("finished", currentBook.isFinished());
				bookInfo.put("bookTags", UmItemFields.getTagJsonArray(currentBook));
				if(!currentBook.getCategoryName().isEmpty()){
					bookInfo.put("categoryId", currentBook.category_id);
					bookInfo.put("categoryName", currentBook.category_name);
				}
				if(!currentBook.getZoneName().isEmpty()){
					bookInfo.put("zoneName", currentBook.zone_name);
				}
				bookInfo.put("updateTime", DateFormatUtil.formatDateDay(currentBook.udpateTime));
				bookInfo.put("authorName", currentBook.author.getNickName());
				bookInfo.put("authorId", "" + currentBook.author.getId());
				bookInfo.put("$is_first_time", true);
			} else {
				bookInfo.put("bookId", bookId);
			}
			if(pageSource != null){
				bookInfo.put("sourcePageType", pageSource.sourcePageType);
				bookInfo.put("sourceTitle", pageSource.sourceTitle);
				bookInfo.put("sourcePageParameter", pageSource.sourcePageParameter);
				bookInfo.put("sourcePageParameterName", pageSource.sourcePageParameterName);
				bookInfo.put("sourceModuleName", pageSource.sourceModuleName);
				bookInfo.put("sourceModuleId", pageSource.sourceModuleId);
			}
			SensorsTracker.getInstance().trackEvent("bookView", bookInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the cover container height to the screen width divided by the ratio ScreenUtil derives
	 * from the default cover drawable. For example, a width of 1080 and a ratio of 2.0 give 540,
	 * which is also stored in coverHeight.
	 */
	private void setCoverHeight() {
		double ratio = ScreenUtil.getRatio(this, R.drawable.default_cover_first_712_384);
		double imageWidth = DisplayUtil.getScreenSize(this)[0];
		ViewGroup.LayoutParams params = coverContainer.getLayoutParams();
		params.height = (int) Math.round(imageWidth / ratio);
		coverContainer.setLayoutParams(params);
		coverHeight = params.height;
	}

	private void showSharePopup() {
		// Shows the popup at the top of the window only while the activity is not stopped and the
		// popup exists and is not already showing. The share action is reported only when it is
		// actually shown.
		if(isActivityStopped == false && shareDialog != null && !shareDialog.isShowing()){
			shareDialog.showAtLocation(toolbarView, Gravity.TOP, 0, 0);
			EventReporter.reportBookIndexAction(currentBook, "fenXiang");
		}
	}
	
	/**
	 * Reads the books from the raw response's data array rather than the pre-parsed list. The
	 * section shows only when at least one book came back. AdBookAdapter may place ad proxies
	 * among the books, as the item click handler expects.
	 */
	public void loadRecommendBooks() {
		new ApiRequest(String.format(ApiUrls.recommendBooksInBookIndex, bookId))
		.get(new HashMap<String, String>(), new TYJsonArrayResponseHandler<BaseModuleBean>() {

			@Override
			public void success(String data, ArrayList<BaseModuleBean> datas) {
				ArrayList<ReadBook> recommendBooks = new ArrayList<ReadBook>();
				try {
					JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
					if(jsonArray != null){
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// Each parsed book is added as returned, without a null check.
							ReadBook readBook = BookParser.parseReadBook(jsonObject);
							recommendBooks.add(readBook);
						}
					}
					if(recommendBooks.size()>0){
						recommendView.setVisibility(View.VISIBLE);
						recommendAdapter = new AdBookAdapter(BookIndexActivity.this, recommendBooks);
						recommendList.setAdapter(recommendAdapter);
					}
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Takes reads, words, images and shares from currentBook, so callers must update currentBook's
	 * counts before calling.
	 */
	private void updateStatsText(long shareCount){
		long readCount = currentBook.getReaderCount(); long bookSize = currentBook.getWordCount();
		long imageSize = currentBook.getImageCount();
		long shareCountNew = currentBook.getShareCount();
        statsText.setText(String.format("%1$s阅读 · %2$s字 / %3$s图 / %4$s分享", readCount, bookSize, imageSize, shareCountNew));
	}

	private void updateFavoriteState(boolean isFavored) {
		// The favorite icon, label, colors and button background switch between the saved and the
		// not-yet-saved look. The count text stays light gray in both.
		if (isFavored) {
			favoriteIcon.setImageResource(R.drawable.ic_favor);
			favoriteButton.setBackgroundResource(R.drawable.btn_left_corner_favor_normal);
			favoriteLabelText.setText("已收藏");
			favoriteLabelText.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
			favoriteCountText.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
		}else {
			favoriteIcon.setImageResource(R.drawable.ic_unfavor);
			favoriteLabelText.setText("收藏至书架");
			favoriteLabelText.setTextColor(getResources().getColor(R.color.cover_bg_red));
			favoriteCountText.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
			favoriteButton.setBackgroundResource(R.drawable.btn_left_corner_favor_clickable);
		}
	}
	
	/**
	 * Paints every part of the page that comes from the book and ends with bindComments. It runs
	 * for the local copy and again for each fetched copy, so each section sets both its shown and
	 * hidden states.
	 */
	private void bindBook(ReadBook book) {
		if(book == null){
			return;
		}
		// Content type 1 closes the page with a toast saying the author has made the work private.
		if(book.getContent_type()== 1) {
			ToastUtil.showShortToast(mContext, "抱歉,作者已经将本作品设置为私密");
			finish();
			return;
		}
		// Copies the source trace_info onto currentBook. Both callers pass currentBook, so this is
		// the same object as book.
		if(pageSource != null && pageSource.traceInfo != null) {
			currentBook.trace_info = pageSource.traceInfo;
		}
		// Tag views are rebuilt on every bind, so the old ones are removed first and hasTags
		// starts false.
		hasTags = false;
		tagLayout.removeAllViews();
		new PumpkinSendPopup(this);
		// Prebuilds the share popup when the URL is already known. Otherwise it fetches the share
		// info if the device is online and no request has been marked.
		if(hasShareUrl()){
			if(shareDialog == null){
				shareDialog = new SharePopupWindow(this, new BookShareInfo(book, shareUrl,520));
			}
		}else if(NetworkUtil.isNetworkAvailable(this) == true && shareRequesting == false){
			loadShareInfo();
		}

		// 更新显示
		ImageLoadUtil.displayBackgroundImage(coverBackground, book.getCoverUrl(), R.drawable.bg_book_index_cover);

		// Shows the signed marker only for signed books.
		if (book.getSigned()) {
			findView(R.id.tv_signed).setVisibility(View.VISIBLE);
		} else {
			findView(R.id.tv_signed).setVisibility(View.GONE);
		}

		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(book.getName());
		titleText.setText(builder);

		// 更新统计信息,阅读量,字数,图片数,分享书
        long readCount = book.getReaderCount();
		long bookSize = book.getWordCount();
		long imageSize = book.getImageCount();
		long shareCount = book.getShareCount();
		statsText.setText(String.format("%1$s阅读 · %2$s字 / %3$s图 / %4$s分享", readCount, bookSize, imageSize, shareCount));
		// 更新作品更新时间
		long chapterCount = book.getChaperCount();
		chapterCountText.setText("更新至" + chapterCount + "章");
		String updateTimeStr = DateFormatUtil.formatUpdateTime(book.getUdpateTime());
		updateStatusText.setText(book.isFinished() ? "已完结" : updateTimeStr);

		TagUser author = book.getAuthor();
		authorNameView.setUser(author);
		// For the author viewing their own book, the birthday hint shows only when the account has
		// no birthday set.
		if(author.getId() == AccountManager.getInstance().getUserId()){
			Account account = AccountManager.getInstance().getAccount();
			//不显示生日提示
			if(account.getBirthday() != null && !account.getBirthday().equals("")){
				birthdayTag.setVisibility(View.GONE);
			}else{
				birthdayTag.setVisibility(View.VISIBLE);
			}
		}
		bindAuthor(author);

		// Shows the cover image when the author is within the birthday range. It is never hidden
		// here, so it stays visible across rebinds.
		if(author.isInBirthdayRange()){
			coverImage.setVisibility(View.VISIBLE);
		}
		
		// 更新南瓜数
		this.updatePumpkinCount(book.getPumpKin() == null ? 0 : book.getPumpKin().getCount());
		// 更新收藏状态显示
		updateFavoriteState(book.isbookFav());
		// 设置更新书架人数
		updateFavoriteCount(book.getBookShelfCount());
		
		//设置分享数量
		updateStatsText(book.getShareCount());
		
		rewardGuardView.setBook(currentBook);
		//显示漫画入口
		if(book.getCartoon_info() != null){
			cartoonView.setVisibility(View.VISIBLE);
			cartoonText.setText(book.getCartoon_info().getRecommend_words());
			if(book.isInEssaycontest()){
				cartoonExtraView.setVisibility(View.GONE);
			}else{
				cartoonExtraView.setVisibility(View.VISIBLE);				
			}
		}else{
			cartoonView.setVisibility(View.GONE);
		}
		
		// The broadcast row shows when the book has text or the viewer is the author. The author
		// gets the edit controls and a placeholder prompt when the text is empty.
		if(StringUtil.isNotBlank(book.getBroadcast_txt()) || AccountManager.getInstance().getUserId() == currentBook.getAuthor().getId()){
			broadcastView.setVisibility(View.VISIBLE);
			//作者本人可管理公告
			if(AccountManager.getInstance().getUserId() == currentBook.getAuthor().getId()){
				broadcastEditIcon.setVisibility(View.VISIBLE);
				broadcastManageText.setVisibility(View.VISIBLE);
				if(StringUtil.isNotBlank(book.getBroadcast_txt())){
					broadcastText.setText(book.getBroadcast_txt());
				}else{
					broadcastText.setText("写一些内容告知您的读者吧");
				}
				SpannableStringBuilder builder1 = new SpannableStringBuilder("公告管理");
				// The underline spans all four characters of the management label.
				builder1.setSpan(new UnderlineSpan(), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				broadcastManageText.setText(builder1);
			}else{
				broadcastEditIcon.setVisibility(View.GONE);
				broadcastManageText.setVisibility(View.GONE);
				broadcastText.setText(""+book.getBroadcast_txt());
			}
		}else{
			broadcastView.setVisibility(View.GONE);
		}
		
		if(StringUtil.isNotBlank(book.getSummary())){
			summaryText.setVisibility(View.VISIBLE);
			summaryText.setText(book.getSummary());
			// Collapses an unexpanded summary to four lines when more are already measured. The
			// post reads the line count again after layout to decide whether the expand icon is
			// shown.
			if(!summaryExpanded && summaryText.getLineCount() > 4){
				summaryText.setHeight(summaryText.getLineHeight() * 4);
			}
			summaryText.post(new Runnable() {
				@Override
				public void run() {
					summaryExpandIcon.setVisibility(summaryText.getLineCount() > 4 ? View.VISIBLE : View.GONE);
				}
			});
		}
		else{
			summaryText.setText("该书目前还没有简介");
		}
		
        String categoryName = book.getCategoryName();
        // The category becomes the first tag, and tapping it opens that category's book list.
        if (!TextUtils.isEmpty(categoryName)) {
        	hasTags = true;
            TextView tagView = new TagView(this, categoryName, 10);
            tagView.setTag(categoryName);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    CategoryBookListActivity.startFromCategory(mContext,
                            "category", "" + book.getCategoryId() , book.getCategoryName(), false, "");
                   	EventReporter.reportBookIndexAction(currentBook, "fenLei");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tagLayout.addView(tagView);
        }
        final List<BookTag> tags = book.getBookTags();
        // Official tags are filtered out first. hasTags becomes true if any non-official tags
        // remain.
        if(tags != null){
			List<BookTag> tagList = new ArrayList<BookTag>();
			//先手动删去官方标签
			for(int i=0; i<tags.size();i++){
				if(Boolean.parseBoolean(tags.get(i).getOfficial()) == false)
					tagList.add(tags.get(i));
			}
			if(tagList.size() > 0){
				hasTags = true;
			}
			for(int i=0; i<tagList.size();i++){
				final BookTag tag = tagList.get(i);
				if(Boolean.parseBoolean(tag.getOfficial()))continue;
				TextView tagView = new TagView(this, tag.getName(), 10);
				tagView.setTag(tag);
				tagView.setOnClickListener(new OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						// The tap reads the tag back from the view, so each view opens its own
						// tag's list.
						CategoryBookListActivity.startFromCategory(mContext, "tag",
								"" + ((BookTag)v.getTag()).getId(), ((BookTag)v.getTag()).getName(), Boolean.parseBoolean(((BookTag)v.getTag()).getOfficial()), "");
						 EventReporter.reportBookIndexAction(currentBook, "baioQian");
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				tagLayout.addView(tagView);
			}
        }
        if(hasTags){
        	tagLayout.setVisibility(View.VISIBLE);
		}else {
			tagLayout.setVisibility(View.GONE);
		}

		// Paints the bullet toggle and overlay from the per-book preference, and reports the open
		// or closed state on every bind.
		if(AppPrefs.getInstance().isShowBullet(this.bookId)){
			danmuButton.setBackgroundResource(R.drawable.bg_danmu_toggle_on);
			barrageView.setVisibility(View.VISIBLE);
			EventReporter.reportBookIndexAction(book, "openDanmu");
		}else{
			danmuButton.setBackgroundResource(R.drawable.bg_danmu_toggle);
			barrageView.setVisibility(View.INVISIBLE);
			EventReporter.reportBookIndexAction(book, "closeDanmu");
		}
		// With the red-packet flag set, the view is bound, and the badge shows unless the info is
		// missing or no items remain. Without the flag, the view hides for books under 5000 words
		// unless the logged-in user is the author. For example, a 4000-word book hides it for a
		// reader but shows it for its author.
		if(book.isRed_packet_flag()){
			redPacketView.setBook(book);
			redPacketView.setVisibility(View.VISIBLE);
			redPacketBadge.setVisibility(View.VISIBLE);
			if(book.getRedPacketInfo() == null || book.getRedPacketInfo().getSurplus_pk_item_num() == 0){
				redPacketBadge.setVisibility(View.GONE);
			}
		}else{
			if(book.getWordCount() < 5000 && (! (AccountManager.getInstance().isLoggedIn() && book.getAuthor().getId() == AccountManager.getInstance().getAccount().getId()))){
				redPacketView.setVisibility(View.GONE);
			}else{
				redPacketView.setVisibility(View.VISIBLE);
				redPacketView.setBook(book);
			}
			redPacketBadge.setVisibility(View.GONE);
		}
		
		bindComments(book);
	}

	/**
	 * Paints the comment header with the count and shows the open/close switch only to the author.
	 * The list, the empty text and the view-all button follow commentable and the count. A checked
	 * switch means comments are closed.
	 */
	private void bindComments(ReadBook book) {
		commentTitleText.setText(String.format("作品评论(%1$s)", book.getCommentCount()));
		if(book.getAuthor().getId() == AccountManager.getInstance().getUserId()){
			commentSwitch.setVisibility(View.VISIBLE);
			commentSwitchLabel.setVisibility(View.VISIBLE);
		}else{
			commentSwitch.setVisibility(View.GONE);
			commentSwitchLabel.setVisibility(View.GONE);
		}
		if(book.commentable){
			commentSwitch.setChecked(false);
			commentList.setVisibility(View.VISIBLE);
			if(book.getCommentCount() > 0){
				emptyCommentText.setVisibility(View.GONE);
				viewAllCommentsButton.setVisibility(View.VISIBLE);
			}else{
				emptyCommentText.setVisibility(View.VISIBLE);
				viewAllCommentsButton.setVisibility(View.GONE);
				emptyCommentText.setText("居然还没评论？沙发是你的啦");
				// Tapping the empty text needs a login and permission to comment. Users who cannot
				// comment are asked to bind a phone, and the others open the new comment screen
				// for this book.
				emptyCommentText.setOnClickListener(new OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						if(AccountManager.getInstance().isLoggedIn()){
							if(!AccountManager.getInstance().canComment()){
								UserDialogHelper.showUserBindPhoneDialog(BookIndexActivity.this);
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
								return;
							}
							if(bookId != null){
								Intent intent = new Intent();
								intent.setClass(BookIndexActivity.this, NewCommentActivity.class);
								intent.putExtra("bookid", Long.parseLong(bookId));
								startActivity(intent);
							}
						}else{
							CommonDialogs.showLoginDialog(BookIndexActivity.this);
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
		}else{
			// With comments closed, the list and view-all button hide, and the empty text says the
			// author has closed comments.
			commentSwitch.setChecked(true);
			commentList.setVisibility(View.GONE);
			viewAllCommentsButton.setVisibility(View.GONE);
			emptyCommentText.setVisibility(View.VISIBLE);
			emptyCommentText.setText("作者已关闭评论");
		}
	}

	/**
	 * Opens the page for a book without source data, so analytics report no source.
	 */
	public static void launch(Context context, String bookId) {
		Intent intent = new Intent(context, BookIndexActivity.class);
		intent.putExtra("bookid", bookId);
		context.startActivity(intent);
	}

	/**
	 * Opens the page with source data that analytics and the reader intent carry along.
	 */
	public static void launchWithSource(Context context, String bookId, BookSourceData sourceData) {
		Intent intent = new Intent(context, BookIndexActivity.class);
		intent.putExtra("bookid", bookId);
		intent.putExtra("page_source", sourceData);
		context.startActivity(intent);
	}
	
	/**
	 * Sends the contest analytics event and shows the contest title in the main package only. For
	 * nominated entries outside flow mode 1, the vote row then follows the stage. Stages 0, 1 and
	 * 5 hide it and stop. Stage 2 hides it but still fills votes and rank. Stage 3 labels it for
	 * voting, and stage 4 labels it as the ranking.
	 */
	private void bindEssaycontest(EssaycontestBookCompetitionInfo essaycontestBookInfo) {
		EssaycontestBookCompetition essaycontestBook = essaycontestBookInfo.getEssaycontestBook();
		HashMap<String, String> map = new HashMap<String, String>();
		if (essaycontestBook.isVotable()) {
			map.put("参加征文", "可投票征文作品");
		} else {
			map.put("参加征文", "不可投票征文作品");  
		}
		UmengAnalytics.onEventWithParams(BookIndexActivity.this,
				"read_visit_book_index_for_solicit", map);
		if(PackageUtil.isMainPackage()){
			essaycontestView.setVisibility(View.VISIBLE);
		}
		competitionTitleText.setText(essaycontestBookInfo.getCompetitionInfo().getTitle());
		competitionUrl = essaycontestBookInfo.getCompetitionInfo().getTarget();
		
		essaycontestBookInfo.getCompetitionInfo().getEssaycontestFlowMode();
		if(essaycontestBookInfo.getCompetitionInfo().getEssaycontestFlowMode() == 1){
			solicitVoteView_.setVisibility(View.GONE);
			return;
		}
		
		if(!essaycontestBook.isNominated()){
			solicitVoteView_.setVisibility(View.GONE);
			return;
		}
		essaycontestId = essaycontestBook.getEssaycontestId();
		essaycontestStage = essaycontestBook.getEssaycontestStage();
		switch (essaycontestStage) {
		case 0:
			solicitVoteView_.setVisibility(View.GONE);
			return;
		case 1:
			solicitVoteView_.setVisibility(View.GONE);
			return;
		case 2:
			solicitVoteView_.setVisibility(View.GONE);
			break;
		case 3:
			solicitVoteText.setText("投票");		
			break;
		case 4:
			solicitVoteText.setText("人气排名");
			break;
		case 5:
			solicitVoteView_.setVisibility(View.GONE);
			return;
		default:
			break;
		}
		
		// The vote link stays visible when voting is open or in stage 4. Otherwise it becomes
		// invisible but keeps its space.
		if (essaycontestBook.isVotable() || essaycontestBook.getEssaycontestStage() == 4) {
			solicitVoteText.setVisibility(View.VISIBLE);
		} else {
			solicitVoteText.setVisibility(View.INVISIBLE);
		}
		
		voteCountText.setText("票数："+essaycontestBook.getVoteCount()+"            人气值："+essaycontestBook.getRenqi());
		EssaycontestBookCompetitionInfo.RankInfo rankInfo = essaycontestBookInfo.getRankInfo();
		// Integer.parseInt throws if the ranking is not numeric. Ranks above 1000 are shown as
		// beyond a thousand. A gap of -1 means no gap is shown, and rank 1 without a gap gets its
		// own line.
		if(Integer.parseInt(rankInfo.getRanking()) > 1000){
			if(rankInfo.getRenqiGap() != -1){
				rankText.setText("人气排名：千名之外 （与上一名相差"+essaycontestBookInfo.getRankInfo().getRenqiGap()+"人气）");	
			}else{
				rankText.setText("人气排名：千名之外");	
			}
		} else {
			if(rankInfo.getRenqiGap() != -1){
				rankText.setText("人气排名："+essaycontestBookInfo.getRankInfo().getRanking()+" （与上一名相差"+essaycontestBookInfo.getRankInfo().getRenqiGap()+"人气）");
			}else {
				if("1".equals(rankInfo.getRanking())) {
					rankText.setText("人气排名："+rankInfo.getRanking()+"（放眼四顾，已茫茫不见敌手）");
				} else {
					rankText.setText("人气排名："+rankInfo.getRanking());
				}
			}
		}
	}

	/**
	 * Builds the dialog only once. Share info with position 521 is included only if the URL was
	 * known at that moment.
	 */
	private void showRewardDialog(View anchorView) {
		if(currentBook == null){
			return;
		}
		if (rewardDialog == null) {
			if(hasShareUrl()){
				rewardDialog = new RewardDialog(this, anchorView, currentBook, new BookShareInfo(currentBook, shareUrl, 521));
			}else{
				rewardDialog = new RewardDialog(this, anchorView, currentBook, null);
			}
			rewardDialog.setPropsSelectListener(new RewardDialog.PropsSelectListener() {
				@Override
				public void onPropsSelected(Props props) {
					// Adds the prop's original coins to the shown reward total, so 100 plus 50
					// shows 150. It then reloads the author and the book so the page reflects the
					// reward.
					int rectifiedCount = props.getOriginalCoins();
					int old = rewardGuardView.getCurrentRewardCoinCount();
					rewardGuardView.setCurrentRewardCoinCount(old + rectifiedCount);
					if(currentBook != null){						
						final long authorId = currentBook.getAuthor().getId();
						loadAuthor(authorId);
						loadBookDetail();
					}
				}
			});
		}
		rewardDialog.show();
	}
	
	/**
	 * Parses the book, then sets the author from author_tag, which getJSONObject requires and
	 * throws on if missing. The pumpkin comes from the optional pumpkin_info through
	 * PumpkinParser.saveBookPumpKin.
	 */
	private ReadBook parseBook(JSONObject bookJson) throws ErrorMsgException, JSONException{
		ReadBook resultBook = new ReadBook();
		resultBook = BookParser.parseReadBook(bookJson);
		resultBook.setAuthor(UserJsonParser.parseUser(bookJson.getJSONObject("author_tag")));
		JSONObject pumpkinJSON = bookJson.optJSONObject("pumpkin_info");
		if(pumpkinJSON != null){
			resultBook.setPumpKin(PumpkinParser.saveBookPumpKin(resultBook.getId(),pumpkinJSON));
		}
		return resultBook;
	}
	
	/**
	 * Fetches the author's profile. It sets the profile on currentBook and writes the book row
	 * with the DAO's update, printing any SQL error.
	 */
	private void loadAuthor(final long id) {
		HashMap<String, String> params = new HashMap<String, String>();
		new ApiRequest(String.format(ApiUrls.userInfoById, String.valueOf(id))).get(params, new TYJsonStringResponseHandler() {

			@Override
			public void success(String data) {
				BasicUser author = null;
				try {
					JSONObject response = new JSONObject(data).getJSONObject("data");
					author = UserJsonParser.fillBasicUser(response, (BasicUser) null);
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(currentBook != null){
					currentBook.setAuthor(author);
					try {
						DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().update(currentBook);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				bindAuthor(author);
			}
		});
	}

	private void bindAuthor(final TagUser author) {

	}

	private void updateFavoriteCount(long count) {
		favoriteCountText.setText(StringHelper.formatCount(count));
	}
    
	private void hideRewardPanel(boolean showRewardDialog) {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(200);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				rewardPanelAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rewardPanel.setVisibility(View.GONE);
				if (showRewardDialog) {
					showRewardDialog(anchorView);
				}
				rewardPanelAnimating = false;
			}
		});
		rewardPanel.startAnimation(animation);
	}

	private View rewardPanel;

	/**
	 * The button has already toggled when this runs, so "off" is sent for a checked switch and
	 * "on" otherwise. A result of 1 shows the server's tips and unchecks the switch. A result of 0
	 * sets the switch from the returned commentable (1 means open) and shows the tips. Each
	 * setChecked that changes the state runs the change listener, which updates
	 * currentBook.commentable and rebinds.
	 */
	private void postCommentSwitch(final ReadBook book) {
		String action = commentSwitch.isChecked()?"off":"on";
		new ApiRequest(String.format(ApiUrls.bookCommentSwitch, book.getId(), action)).post(new HashMap<String, String>(),new HttpCallback<BookCommentSwitch.DataBean>(){
			@Override
			public void onSuccess(BookCommentSwitch.DataBean result) {
				if(result.result == 1){
					ToastUtil.showShortToast(BookIndexActivity.this, result.tips);
					commentSwitch.setChecked(false);
				}else if(result.result == 0){
					if(result.commentable == 1){
						commentSwitch.setChecked(false);
					}else{
						commentSwitch.setChecked(true);
					}
					ToastUtil.showShortToast(BookIndexActivity.this, result.tips);
				}
			}
		});
	}


	/**
	 * The book's share data also as the older share listener, for share menus that take one.
	 */
	public static class ShareListener extends BookShareInfo implements ShareContextListener {

		/**
		 * Passes the book, the URL and the position straight to BookShareInfo.
		 */
		public ShareListener(ReadBook book, String shareUrl, int position) {
			super(book, shareUrl, position);
		}

		/**
		 * Each ShareContextListener getter forwards to the matching BookShareInfo accessor:
		 * summary, title, content, position, local image path and cover URL.
		 */
		@Override
		public String getBookSummary() {
			return getSummary();
		}

		@Override
		public String getShareTitle() {
			return getBookTitle();
		}

		@Override
		public String getShareMessage() {
			return getShareContent();
		}

		@Override
		public int getSharePosition() {
			return getPosition();
		}

		@Override
		public String getShareImageLocalPath() {
			return getImageLocalPath();
		}

		@Override
		public String getShareImageurl() {
			return getCoverUrl();
		}
	}
}
