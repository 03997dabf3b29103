/*
 * Shows the gifts a book has received and lets a logged-in reader add more. onCreate reads the
 * book id from the intent, builds the views and starts a LoadGiftsTask, whose result bindGifts
 * writes into the cover, blurred background, coin line and gift list. Tapping a gift that is not
 * yet obtained either opens the props RewardDialog or runs SummonGiftTask, which stores the
 * returned panel in summonGift and shows it. A click routed to the activity then runs RewardTask,
 * which signs a request from summonGift, sends it, lowers the cached coin balance and reloads the
 * gifts. Pull-down refresh and a prop selection also reload the gifts.
 */
package com.lordalio.module.reward;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.pay.weixin.MD5Util;
import com.ixneren.gluepudding.util.BlurUtils;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.helper.IntegerStepEvaluator;
import com.lordalio.helper.StringHelper;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.reward.BookRewardGifts;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.bean.reward.RewardGift;
import com.lordalio.content.bean.reward.RewardResult;
import com.lordalio.content.bean.reward.SummonGift;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.guard.BecomeGuardActivity;
import com.lordalio.module.reward.adapter.BookRewardGroupAdapter;
import com.lordalio.module.reward.dialog.RewardDialog;
import com.lordalio.module.reward.dialog.SummonGiftView;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own item-click and click listener; its onClick sends a summon reward, and it
 * only works after a summon panel has been fetched, because RewardTask reads summonGift.
 */
public class BookRewardReceivedGiftsActivity extends AnalyticsSupportActivity implements android.widget.AdapterView.OnItemClickListener,View.OnClickListener{
	
	private ImageButton backButton;
	private TextView titleText;
	private TextView actionText;
	private WrapContentListView giftListView;
	private BookRewardGroupAdapter giftAdapter;
	
	/**
	 * Read from the "BookId" intent extra in onCreate and passed to every request and local book
	 * lookup here.
	 */
	private String bookId;
	private ImageView backgroundImage;
	private BitmapDrawable placeholderDrawable;
	private ImageView coverImage;
	private TextView bookNameText;
	private TextView coinsText;
	private PullToRefreshScrollView refreshScrollView;
	private ImageView rewardIcon;
	/**
	 * Kept so onDestroy can cancel the infinite animation started by startRewardAnimation.
	 */
	private ObjectAnimator rewardAnimator;
	/**
	 * Created on first use by showPropDialog and reused afterwards, so its prop-selection listener
	 * is attached only once.
	 */
	private RewardDialog propDialog;
	private View rewardPanel;
	/**
	 * Created by the first showSummonDialog call; later calls rebind it to the new gift, so one
	 * view serves every summon.
	 */
	private SummonGiftView summonDialog;
	/**
	 * Last summon panel returned by the server; RewardTask builds its request and signature from
	 * it.
	 */
	private SummonGift summonGift;
	
	/**
	 * bookId must already be set, because updateRewardIcon looks the book up by it; onCreate sets
	 * it before calling this.
	 */
	private void initView(){
		rewardPanel=findViewById(R.id.reward_pannel);
		rewardIcon=(ImageView) findViewById(R.id.ivGift);
		updateRewardIcon();
		backButton = (ImageButton) findViewById(R.id.btnTitleBack);
		titleText = (TextView) findViewById(R.id.txtTitle);
		actionText = (TextView) findViewById(R.id.btnRight);
		titleText.setText("收到的礼物");
		List<RewardGift> presentedGifts = new ArrayList<RewardGift>();
		giftAdapter = new BookRewardGroupAdapter(this);
		giftListView = (WrapContentListView) findViewById(R.id.lvGifts);
		giftListView.setAdapter(giftAdapter);
		backgroundImage = (ImageView) findViewById(R.id.ivBookCover);
		coverImage = (ImageView) findViewById(R.id.sdvBookCover);
		bookNameText = (TextView) findViewById(R.id.tvBookname);
		coinsText = (TextView) findViewById(R.id.txtCoins);
		
		// The default-cover background is set and then replaced at once by the blur resource; the
		// fetched cover bitmap later goes in as the image, drawn over that background at 70%
		// opacity.
		placeholderDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), com.lordalio.R.drawable.book_cover_default));
		backgroundImage.setBackgroundDrawable(placeholderDrawable);
		backgroundImage.setBackgroundResource(R.drawable.blurbackground);
		backgroundImage.setAlpha(0.7f);
		
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollView);
		// The two flags pick only the end-side loading layout, so these pull-up labels do not
		// change the pull-down indicator.
		refreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		refreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		refreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		actionText.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Guests get the login dialog; logged-in users get the props dialog opened with prop id 0.
		rewardIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(!AccountManager.getInstance().isLoggedIn()){
					CommonDialogs.showLoginDialog(BookRewardReceivedGiftsActivity.this);
				}else{
					showPropDialog(0);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// Only pull-down is enabled, and each pull reloads the whole gift panel rather than a
		// page.
		refreshScrollView.setMode(Mode.PULL_FROM_START);
		refreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new LoadGiftsTask().execute(bookId);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
		
		
	}
	
	/**
	 * Loops forever, restarting every 800 ms, until the activity is destroyed.
	 */
	public void startRewardAnimation() {
        // Animates the view's "imageResource" property, so on every frame setImageResource
        // receives an integer evaluated between the two drawable ids.
        ObjectAnimator animator = ObjectAnimator.ofObject(rewardIcon, "imageResource", new IntegerStepEvaluator(),
                R.drawable.gift_animation1, R.drawable.gift_animation10);
        animator.setDuration(800);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
        rewardAnimator = animator;
    }
	
	/**
	 * Picks the gift icon from the locally stored book. If the author is in the birthday range it
	 * starts the animation; otherwise the red-packet or plain icon is set as the background. If
	 * the book is not in the local database, the icon keeps its layout default.
	 */
	public void updateRewardIcon() {
        ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase()
                .getBookInfoDao().getBookByID(bookId);
        if (book != null) {
            if (book.getAuthor().isInBirthdayRange()) {
                startRewardAnimation();
            } else {
                if (AppPrefs.getInstance().hasRedPacketHoliday()) {
                    rewardIcon.setBackgroundResource(R.drawable.gift_event_red_packet);
                } else {
                    rewardIcon.setBackgroundResource(R.drawable.gift_icon);
                }
            }
        }
    }
	
	/**
	 * Guests get the login dialog; otherwise RewardTask runs with the book id, and its request
	 * data comes from summonGift.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if(!AccountManager.getInstance().isLoggedIn()){
			CommonDialogs.showLoginDialog(this);
		}else{
			new RewardTask().execute(bookId,"");
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView looks up views, and the listeners need those
		// views, so the order matters.
		setContentView(R.layout.activity_received_gfit);
		bookId = getIntent().getStringExtra("BookId");
		initView();
		setActionListener();
		new LoadGiftsTask().execute(bookId);
	}

	@Override
	protected void onDestroy() {
		// An infinite animator would otherwise keep running and keep updating rewardIcon after the
		// activity is gone.
		if(rewardAnimator != null){
			rewardAnimator.cancel();
		}
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only gifts that are not yet obtained react. An online value of 0 sends book, prop and
		// gift ids to the server for a summon panel; any other value opens the props dialog at
		// that gift's prop.
		RewardGift gift = (RewardGift) parent.getAdapter().getItem(position);
		if(!gift.getObtained()){
			if(gift.getOnline() == 0){
				//可召唤的礼物
				new SummonGiftTask().execute(bookId, String.valueOf(gift.getPropId()), String.valueOf(gift.getGiftId()));
			}else{
				showPropDialog(gift.getPropId());
			}
		}
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
	
	public void showPropDialog(int currentPropId){
        // The book comes from the local database and may be null if it was never stored; choosing
        // a prop reloads the gift panel so new totals show.
        if (propDialog == null) {
            ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase()
					.getBookInfoDao().getBookByID(bookId);
            propDialog = new RewardDialog(BookRewardReceivedGiftsActivity.this, rewardPanel, book, null);
            propDialog.setPropsSelectListener(new RewardDialog.PropsSelectListener() {
                @Override
                public void onPropsSelected(Props prop) {
                	new LoadGiftsTask().execute(bookId);
                }
            });

        }
        propDialog.showAt(currentPropId);
    }
	
	/**
	 * Fetches the book's gift summary off the main thread behind a loading dialog. An
	 * ErrorMsgException leaves a null result and its message for a toast; a null result with a
	 * blank message shows nothing.
	 */
	class LoadGiftsTask extends AsyncTask<String, Integer, BookRewardGifts>{
		private TipDialog progressDialog;
		private String errorMessage;
		@Override
		protected BookRewardGifts doInBackground(String... params) {
			String bookId = params[0];
			try {
				return RewardApi.getInstance().getBookRewardGifts(bookId);
			} catch (ErrorMsgException e) {
				this.errorMessage = e.getErrorMsg();
			}
			return null;
		}
		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new TipDialog(BookRewardReceivedGiftsActivity.this);
				progressDialog.setMessage("正在加载 ...");
			}
			progressDialog.show();
		}
		@Override
		protected void onPostExecute(BookRewardGifts result) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Runs for every load, ending the pull indicator whether the refresh was pulled or
			// started by code.
			refreshScrollView.onRefreshComplete();
			if(result != null){
				bindGifts(result);
				
			}else{
				if(StringUtil.isNotBlank(errorMessage)){
					ToastUtil.showShortToast(BookRewardReceivedGiftsActivity.this, errorMessage);

				}
			}
		}
	}
	
	/**
	 * Fills the header and list from one server response. The cover loads twice: once straight
	 * into coverImage, once as a bitmap that is blurred into the background.
	 */
	private void bindGifts(BookRewardGifts rewardGifts){
		if(rewardGifts != null){
			long coins = rewardGifts.getCoins();
			String bookName = rewardGifts.getTagBook().getName();
			TagBook book = rewardGifts.getTagBook();
			if(!TextUtils.isEmpty(book.getCoverUrl())){
				ImageLoadUtil.displayImage(coverImage, book.getCoverUrl(), R.drawable.book_cover_default);
				String imageUrl = null;
				if(book.getCoverUrl().startsWith("http")){
					imageUrl = ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
				}else{
					imageUrl = "file://" + book.getCoverUrl();
				}
				if(imageUrl != null){
					ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Blurs the loaded cover with radius 20 for the header background; a
							// failed or cancelled load leaves the background as set in initView.
							backgroundImage.setImageBitmap(BlurUtils.fastBlur(loadedImage, 20));
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
			}
			bookNameText.setText(bookName);
			coinsText.setText("收到" + StringHelper.formatMoney(coins) + "金币礼物");
			refreshScrollView.setVisibility(View.VISIBLE);
			// An empty gift list leaves the adapter unchanged, so gifts from an earlier load stay
			// on screen.
			if(rewardGifts.getGifts().size() > 0){
				giftAdapter.setRewardGifts(rewardGifts.getGifts());
			}
		}
	}
	
	public void showSummonDialog(SummonGift gift) {
        if (summonDialog == null) {
            summonDialog = new SummonGiftView(this, gift);
        } else {
            summonDialog.bindGift(gift);
        }
		// Stored even when the dialog is only rebound, so a later reward always uses the most
		// recent panel.
		summonGift = gift;
        summonDialog.show();
    }
	
	
	class SummonGiftTask extends AsyncTask<String, Integer, SummonGift>{
		private TipDialog progressDialog;
		private String errorMessage;
		@Override
		protected SummonGift doInBackground(String... params) {
			String bookId = params[0];
			String propId = params[1];
			String giftsId = params[2];
			try {
				return RewardApi.getInstance().getSummonPanel(bookId, propId, giftsId);
			} catch (ErrorMsgException e) {
				this.errorMessage = e.getErrorMsg();
			}
			return null;
		}
		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new TipDialog(BookRewardReceivedGiftsActivity.this);
				progressDialog.setMessage("正在加载 ...");
			}
			progressDialog.show();
		}
		@Override
		protected void onPostExecute(SummonGift result) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(result != null){
				showSummonDialog(result);
			}else{
				if(StringUtil.isNotBlank(errorMessage)){
					ToastUtil.showShortToast(BookRewardReceivedGiftsActivity.this, errorMessage);
				}
			}
		}
	}
	
	
	/**
	 * Sends a summon reward using summonGift and, on success, reloads the gift panel. Error code
	 * 18001 opens a dialog pointing to BecomeGuardActivity; any other failure shows the server
	 * message.
	 */
	class RewardTask extends AsyncTask<String, String, RewardResult>{
		private TipDialog progressDialog;
		private String errorMessage;
		private int errorCode;
		@Override
		protected RewardResult doInBackground(String... params) {
			String bookId = params[0];
			// The signature joins user id, book id, summon id, coins, time in seconds, token and a
			// 32-character nonce with "|" and hashes the result with MD5. For user 7, book "b1",
			// summon id 3, 100 coins, time 1000 and token "t", the hashed text is
			// "7|b1|3|100|1000|t|" followed by the nonce. The gift id is sent but is not part of
			// the signed text.
			final long USER_ID = AccountManager.getInstance().getUserId();
			bookId=params[0];
			final int GIFT_IDS = summonGift.getGiftid();
			final int GIFT_SUMMON_ID = summonGift.getId();
			final int GIFT_SUMMON_COINS = summonGift.getSummonCoins();
			final long TIMES = System.currentTimeMillis()/1000;
			final String GIFT_SUMMON_TOKEN = summonGift.getToken();
			final String NONCE = generateRandomString(32);
			String sign = USER_ID + "|" + bookId + "|" + GIFT_SUMMON_ID + "|" + GIFT_SUMMON_COINS + "|" + TIMES + "|" + GIFT_SUMMON_TOKEN + "|" + NONCE;
			String signStr =  MD5Util.MD5Encode(sign, "UTF-8");
			try {
				RewardResult result = RewardApi.getInstance().summonGift(bookId, GIFT_SUMMON_ID, GIFT_SUMMON_COINS, TIMES, NONCE, signStr,String.valueOf(GIFT_IDS));
				Account account = AccountManager.getInstance().getAccount();
				if(account != null){
					// Lowers the cached balance locally instead of asking the server again, and
					// floors it at zero: a balance of 50 with a 100-coin summon is stored as 0.
					long newBalance = account.getCoinBalance() - GIFT_SUMMON_COINS;
					newBalance = newBalance < 0 ? 0 : newBalance;
					account.setCoinBalance(newBalance);
					AccountManager.getInstance().saveAccount(account);
				}
				if(summonDialog.isShowing()){
					summonDialog.dismiss();
				}
				return result;
			} catch (ErrorMsgException e) {
				Log.d("召唤礼物：", e.getErrorCode() +e.getErrorMsg());
				// Kept so onPostExecute can tell the 18001 case apart; it stays 0 on success.
				errorCode = Integer.parseInt(e.getErrorCode());
				this.errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new TipDialog(BookRewardReceivedGiftsActivity.this);
				progressDialog.setMessage("正在打赏 ...");
			}
			progressDialog.show();
		}
		@Override
		protected void onPostExecute(RewardResult result) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// The gift panel is reloaded so the newly summoned gift and the new coin total appear.
			if(result != null){
				new LoadGiftsTask().execute(bookId);
				ToastUtil.showShortToast(BookRewardReceivedGiftsActivity.this, "打赏成功了");
			}else{
				// 18001: only guardians of this book may send the reward
				if(errorCode == 18001){
					AlertDialog.Builder builder = new AlertDialog.Builder(BookRewardReceivedGiftsActivity.this);
					builder.setTitle("")
					.setMessage("仅限该作品守护者打赏，先成为它的守护者吧。")
					.setPositiveButton("成为守护者", new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							// Without a network connection a toast is shown and the guard purchase
							// screen is not opened.
							if(!TangYuanNetworkService.getInstance().isNetworkAvailable()){
								ToastUtil.showShortToast(BookRewardReceivedGiftsActivity.this, "请连网后购买守护");
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								return;
							}
							Intent intent = new Intent(BookRewardReceivedGiftsActivity.this, BecomeGuardActivity.class);
							intent.putExtra("extra_book_id", bookId);
							startActivity(intent);
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					})
					.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					}).show();
				}else{
					if(StringUtil.isNotBlank(errorMessage)){
						ToastUtil.showShortToast(BookRewardReceivedGiftsActivity.this, errorMessage);
					}
				}
			}

		}
		
		 /**
		  * Builds a nonce by drawing each character from the 62 letters and digits with
		  * SecureRandom; length 32 gives 32 characters.
		  */
		 private String generateRandomString(int length){
	    	    SecureRandom random = new SecureRandom();
	    	    StringBuffer buffer = new StringBuffer();
	    	    String pool = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"; 
	    	    for(int i = 0; i < length; i++){
	    	    	buffer.append(pool.charAt(random.nextInt(pool.length())));
	    	    }
	    	    return buffer.toString();
		 }
	}

}
