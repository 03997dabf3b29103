/*
 * Shows a bottom panel for buying, with coins, the paid chapters that follow the current one and
 * are not yet bought. createContentView binds the views and listeners, preselects the first tab,
 * labels the tabs through initWindow and starts SubscribedLoader; when the loader returns a map of
 * purchased ids, resetSelection recomputes the choice against it. selectChaptersByTab fills the
 * shared fields selectedChapterIds, totalCoins and discountTotal, and refreshViews renders them
 * together with the account balance. dismiss and the close button go through startExitAnimation,
 * which removes the dialog only when the slide-out ends; an EventBus ReaderSubscriptMessage for
 * this book also starts it.
 */
package com.lordalio.module.reader.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.reader.ReaderSubscriptMessage;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.subscript.ChapterSubscriber;
import com.lordalio.module.subscript.PurchaseCallback;
import com.lordalio.module.subscript.SubscriptSelectChaptersActivity;
import com.lordalio.module.user.coin.UserCoinPortletActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGradeActivity;
import com.lordalio.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChapterSubscribePopup extends BaseDialog {
	
	/*
	 * Data Reference
	 */
	private ReadChapter currentChapter;
	private String bookId;
	/**
	 * Chapters of the book in reading order; every scan starts at the entry whose id matches
	 * currentChapter. A successful purchase sets the user flag on these same objects, and the list
	 * is handed to SubscriptSelectChaptersActivity as extras.
	 */
	private ArrayList<ReadChapter> chapters;

	/*
	 * presets values
	 */
	private long animDuration = 500;

	/*
	 * private bindings
	 */
    private View selectChaptersButton;
    private TextView buyButton;
    private ImageView closeButton;
    private TextView balanceText;
    private TextView coinsText;
    private TextView rechargeText;
    private TextView tab20Text;
    private TextView tab50Text;
    private TextView tabAllText;
    private View tab20Layer;
    private View tab50Layer;
    private View tabAllLayer;
    private TextView selectedInfoText;
    private TextView discountText;
    private TextView vipTipText;
    private LinearLayout rootLayout3;

	/**
	 * Enter starts the panel one full own height below its place and slides it up; exit slides it
	 * from its place down by the same height. Both run on contentLayout for animDuration.
	 */
	private Animation enterAnimation;
	private Animation exitAnimation;

	// Variable Local For Chapter
	private ArrayList<String> selectedChapterIds=new ArrayList<String>();//勾选的章节id
	private int discountTotal =0;// 折扣前的原价
	private int totalCoins;// 总共需支付多少金币折扣后
	/**
	 * Stays null until SubscribedLoader delivers the server's purchased ids; while null,
	 * isChapterSubscribed falls back to each chapter's user flag. Only whether get returns
	 * non-null is tested.
	 */
	private HashMap<String, String> subscribedMap=null;//已经购买过的章节map
	private boolean isEntering;
	private boolean isExiting;

	/**
	 * Registers with EventBus here and again on attach, each guarded by isRegistered so a second
	 * registration is not attempted; detach unregisters.
	 */
	public ChapterSubscribePopup(Context context, ArrayList<ReadChapter> chapterList, String bookId, ReadChapter currentChapter) {
		super(context);
		this.context = context;
		this.chapters = chapterList;
		this.bookId = bookId;
		this.currentChapter = currentChapter;
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		this.contentHeight = DisplayUtil.getScreenSize(context)[1];
		enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
		exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
	}

    /**
     * Starts the slide-out instead of closing at once; dismissDialog removes the dialog when the
     * animation ends, so it stays visible for animDuration (500 ms) after this call.
     */
    @Override
    public void dismiss() {
       startExitAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        startEnterAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

	/**
	 * Delivered on the main thread. Any purchase message for the same book closes the popup,
	 * including the one this popup posts after its own successful purchase, whenever getBookId
	 * returns the id it was built with.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReaderSubscript(ReaderSubscriptMessage message) {
		if (message.getBookId().equals(bookId)) {
			startExitAnimation();
		}
	}

	@Override
	public boolean prepareContent() {
		return false;
	}

	public void show() {
		super.show();
	}

	/**
	 * Uses the view fields, so it must run after createContentView has looked them up;
	 * createContentView calls it right after the lookups.
	 */
	private void bindClickListeners() {
		// 选择章节
		selectChaptersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SubscriptSelectChaptersActivity.class);
				intent.putParcelableArrayListExtra("EXTR_CHAPTER_LIST", chapters);
				intent.putExtra("EXTR_BOOK_ID", bookId);
				intent.putExtra("EXTR_CURRENT_CHAPTER", (Parcelable) currentChapter);
				context.startActivity(intent);
			}
		});

		// 充值
		rechargeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,UserCoinPortletActivity.class));
			}
		});
		
		//同意购买
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 资源不够
				if(ChapterSubscribePopup.this.totalCoins > AccountManager.getInstance().getAccount().getCoinBalance()){
					context.startActivity(new Intent(context,UserCoinPortletActivity.class));
				}else{
	    	        //判断是否选了章节或者章节是够有章节
					if(ChapterSubscribePopup.this.selectedChapterIds.size() == 0 ){ 
						ToastUtil.showShortToast(context, "您还没有选择章节");
		    	        return;
					} 
		    	        //判断是否有网络
		            if(!NetworkUtil.isNetworkAvailable(context)){
		            	ToastUtil.showShortToast(context, "网络连接异常，请检查网络情况！");
			    	        return;
		            }
		            
		            // The callback is set before payWithCoins so the result of the purchase
		            // reaches this popup; the ids go as one string built by joinIds and the price
		            // sent is the discounted totalCoins.
		            ChapterSubscriber subscriber = new ChapterSubscriber(context, bookId, currentChapter);
		        	subscriber.setListener(new PurchaseCallback() {
		        		@Override
		                public void onSuccess(String json) {
		                	ToastUtil.showShortToast(context, "购买成功");
		                	// update subscript flag
		                	HashMap<String, String> newMap = new HashMap<String, String>();
		                	for(String chapterId : selectedChapterIds){
		                		newMap.put(chapterId, "");
		                	}
		                	for(ReadChapter chapter : chapters){
		                		if(newMap.get(chapter.getChapterId()) != null){
		                			chapter.setUser_subscript_flag(1);
		                		}
		                	}
		                	if(ChapterSubscribePopup.this.subscribedMap != null){
		                		ChapterSubscribePopup.this.subscribedMap.putAll(newMap);
		                	}
		            		resetSelection();
		                	selectedChapterIds.clear();
		                	ChapterSubscribePopup.this.totalCoins = 0;
		                	ChapterSubscribePopup.this.discountTotal = 0;
		                	 // initWindow recounts the unbought paid chapters with the new marks,
		                	 // so the tabs and their labels shrink to what remains; refreshViews
		                	 // then shows the cleared totals.
		                	 initWindow();
		                	refreshViews();
							EventBus.getDefault().post(new ReaderSubscriptMessage(bookId, false));
		                }

		                @Override
		                public void onError(String message) {
		                	ToastUtil.showShortToast(context, message);
		                }

		                @Override
		                public void onProgress(String msg) {

		                }

		                @Override
		                public void onLoading(boolean loading) {
		                }

		            });
		        	subscriber.payWithCoins(SubscriptSelectChaptersActivity.joinIds(selectedChapterIds), ChapterSubscribePopup.this.totalCoins);
				}
			}
		});
		
		// 关闭
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// 空白设置不可见
		rootLayout3.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 直接返回true  屏蔽系统具体点击事件的处理
				return true;
			}
		});

		//是否vip
		vipTipText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountManager mAccountManager = AccountManager.getInstance();
				if (mAccountManager.getAccount().isWriteVip()){
					VipGradeActivity.start(context, false);
				}else {
					MyVipActivityNew.actionStart(context);
				}
			}
		});
	}

	// 初始化布局按钮
	public void initWindow() {
		int countFull = 0;// 当前章节起未购买的付费章节数量
		boolean tempFlag = false;
		for (int i = 0; i < chapters.size(); i++) {
			ReadChapter chapter = chapters.get(i);
			if (chapter.getChapterId().equals(currentChapter.getChapterId())) {
				tempFlag = true;
			}
			if (tempFlag && chapter.getSubscript_flag() == 1) {
				if (!isChapterSubscribed(chapter)) {//未购买
					countFull++;// 增加为需要付费章节
				}
			}
		}
		// 20章 50章
		if (countFull >= 50) {// 大于等于50
			tab20Layer.setVisibility(View.VISIBLE);
			tab50Layer.setVisibility(View.VISIBLE);
			tabAllLayer.setVisibility(View.VISIBLE);
			tab20Text.setText("后20章");
			tab50Text.setText("后50章");
			tabAllText.setText("后全部");
		} else if (countFull >= 20) {// 大于等于20
			tab20Layer.setVisibility(View.VISIBLE);
			tab50Layer.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the hidden tab's space, so the visible tabs keep their positions.
			tabAllLayer.setVisibility(View.INVISIBLE);
			tab20Text.setText("后20章");
			tab50Text.setText("后全部");
		} else {
			tab20Layer.setVisibility(View.VISIBLE);
			tab50Layer.setVisibility(View.INVISIBLE);
			tabAllLayer.setVisibility(View.INVISIBLE);
			tab20Text.setText("后全部");
		}
	}

	/**
	 * A listener is set on every call, replacing the previous one on the same Animation instance;
	 * without an animation the dialog closes at once.
	 */
	protected void startExitAnimation() {
		if (exitAnimation != null) {
			exitAnimation.setDuration(animDuration);
			exitAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					isExiting = true;
				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {
					isExiting = false;
					dismissDialog();
				}
			});
			contentLayout.startAnimation(exitAnimation);
		} else {
			this.dismissDialog();
		}
	}

	/**
	 * Returns the tabs to the unselected look, clears the totals and reselects the first tab by
	 * its current label, so the selection is recomputed with whatever isChapterSubscribed now
	 * reports. Called when the server map arrives and after a purchase.
	 */
	public void resetSelection() {
		// 重置按钮样式
		tab20Text.setBackgroundResource(R.drawable.chapter_subscribe_tab_bg);
		tab50Text.setBackgroundResource(R.drawable.chapter_subscribe_tab_bg);
		tabAllText.setBackgroundResource(R.drawable.chapter_subscribe_tab_bg);
		tab20Text.setTextColor(context.getResources().getColor(R.color.gray_light));
		tab50Text.setTextColor(context.getResources().getColor(R.color.gray_light));
		tabAllText.setTextColor(context.getResources().getColor(R.color.gray_light));
		
		selectedChapterIds.clear();
		this.totalCoins = 0;
		this.discountTotal =0;
		refreshViews();
		// 选中按钮bg背景
		tab20Text.setBackgroundResource(R.drawable.chapter_subscribe_tab_bg_selected);
		tab20Text.setTextColor(context.getResources().getColor(R.color.tangyuan_main_orange));
		selectChaptersByTab(tab20Text.getText().toString());
        // Strike-through is added to the list-price text's other paint flags.
        discountText.getPaint().setFlags(discountText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
	}

	protected void startEnterAnimation() {
		if (enterAnimation != null) {
			enterAnimation.setDuration(animDuration);
			enterAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isEntering = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isEntering = false;
				}
			});
			contentLayout.startAnimation(enterAnimation);
		}
	}

	/**
	 * Shows the selected count, the list price (only for VIP accounts) and the payable coins, then
	 * sets the buy and recharge labels from the balance. Example: totalCoins 300 with a balance of
	 * 120 makes the button 马上充值 and asks for 180 more; the balance is cast to int before
	 * subtracting.
	 */
	public void refreshViews() {
		selectedInfoText.setText("已选" + this.selectedChapterIds.size() + "章/需支付");
		discountText.setText("" + this.discountTotal);
    	coinsText.setText(this.totalCoins + "金币");
    	if(AccountManager.getInstance().getAccount().isWriteVip()){
			discountText.setVisibility(View.VISIBLE);
		}else{
			discountText.setVisibility(View.GONE);
		}
		if (AccountManager.getInstance().getAccount().isWriteVip()){
			vipTipText.setText("已享会员价，提升等级省更多");
		}else {
			vipTipText.setText("开通会员享最高六折");
		}
        if(this.totalCoins > AccountManager.getInstance().getAccount().getCoinBalance()){
        	buyButton.setText("马上充值");
        	int needMoney = this.totalCoins - (int)AccountManager.getInstance().getAccount().getCoinBalance();
        	rechargeText.setText("余额不足，还需充值" + needMoney + "金币");
        }else{
        	buyButton.setText("购买");
        	rechargeText.setText("充值");
        }
        balanceText.setText(AccountManager.getInstance().getAccount().getCoinBalance()+"金币");
	}

	/**
	 * Builds the panel in a fixed order: views are looked up first because the listeners,
	 * selectChaptersByTab and refreshViews all use them. The first selection here runs on
	 * tab20Text's label from the layout, since initWindow sets the labels afterwards;
	 * resetSelection reselects with initWindow's label once the loader returns a map.
	 */
	@Override
	public View createContentView() {
		rootLayout3 = (LinearLayout) View.inflate(context, R.layout.dialog_chapters_subscript, null);
        selectChaptersButton = rootLayout3.findViewById(R.id.ll_selectChapters);
        buyButton = (TextView) rootLayout3.findViewById(R.id.tv_yeBuy);
        closeButton = (ImageView) rootLayout3.findViewById(R.id.img_close);
        balanceText = (TextView) rootLayout3.findViewById(R.id.tv_balance);
        coinsText = (TextView) rootLayout3.findViewById(R.id.tv_coinsCount);
        rechargeText = (TextView) rootLayout3.findViewById(R.id.tv_rechargeGoldCoin);
        tab20Text = (TextView) rootLayout3.findViewById(R.id.tv_tab20);
        tab50Text = (TextView) rootLayout3.findViewById(R.id.tv_tab50);
        tabAllText = (TextView) rootLayout3.findViewById(R.id.tv_tabAll);
        tab20Layer = rootLayout3.findViewById(R.id.v_tab20);
        tab50Layer = rootLayout3.findViewById(R.id.v_tab50);
        tabAllLayer = rootLayout3.findViewById(R.id.v_tabAll);
        selectedInfoText = (TextView) rootLayout3.findViewById(R.id.tv_yeBuyChapterCount);
        discountText = (TextView) rootLayout3.findViewById(R.id.tv_rechargeDiscountCoin);
		vipTipText = (TextView) rootLayout3.findViewById(R.id.tv_rechargeTip);
        

		View.OnClickListener tabClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView selectedTextView = null;
				if (v.equals(tab20Text)) {
					// 设置将按钮背景
					selectedTextView = tab20Text;
					tab20Text.setBackgroundResource(R.drawable.chapter_subscribe_tab_bg_selected);
					tab50Text.setBackgroundResource(R.drawable.chapter_subscribe_tab_bg);
					tabAllText.setBackgroundResource(R.drawable.chapter_subscribe_tab_bg);
					tab20Text.setTextColor(context.getResources().getColor(R.color.tangyuan_main_orange));
					tab50Text.setTextColor(context.getResources().getColor(R.color.gray_light));
					tabAllText.setTextColor(context.getResources().getColor(R.color.gray_light));
				} else if (v.equals(tab50Text)) {
					selectedTextView = tab50Text;
					tab50Text.setBackgroundResource(R.drawable.chapter_subscribe_tab_bg_selected);
					tab20Text.setBackgroundResource(R.drawable.chapter_subscribe_tab_bg);
					tabAllText.setBackgroundResource(R.drawable.chapter_subscribe_tab_bg);
					tab50Text.setTextColor(context.getResources().getColor(R.color.tangyuan_main_orange));
					tab20Text.setTextColor(context.getResources().getColor(R.color.gray_light));
					tabAllText.setTextColor(context.getResources().getColor(R.color.gray_light));
				} else if (v.equals(tabAllText)) {
					selectedTextView = tabAllText;
					tabAllText.setBackgroundResource(R.drawable.chapter_subscribe_tab_bg_selected);
					tab50Text.setBackgroundResource(R.drawable.chapter_subscribe_tab_bg);
					tab20Text.setBackgroundResource(R.drawable.chapter_subscribe_tab_bg);
					tabAllText.setTextColor(context.getResources().getColor(R.color.tangyuan_main_orange));
					tab50Text.setTextColor(context.getResources().getColor(R.color.gray_light));
					tab20Text.setTextColor(context.getResources().getColor(R.color.gray_light));
				}
				// Selection follows the tapped tab's label, not which tab it is, so the second tab
				// labelled 后全部 selects every remaining chapter.
				selectChaptersByTab(selectedTextView.getText().toString());
			}
		};
		tab20Text.setOnClickListener(tabClickListener);
		tab50Text.setOnClickListener(tabClickListener);
		tabAllText.setOnClickListener(tabClickListener);
		
		bindClickListeners();
		// 设置将20章按钮背景
		tab20Text.setBackgroundResource(R.drawable.chapter_subscribe_tab_bg_selected);
		tab20Text.setTextColor(context.getResources().getColor(R.color.tangyuan_main_orange));
		selectChaptersByTab(tab20Text.getText().toString());
		balanceText.setText(AccountManager.getInstance().getAccount().getCoinBalance()+"金币");
		initWindow();
		// Turning off clipping on the parents lets the panel draw while it is partly outside their
		// bounds during the slide animations.
		rootLayout.setGravity(Gravity.BOTTOM);
		rootLayout.setClipChildren(false);
        contentLayout.setClipChildren(false);
		rootLayout3.setClipChildren(false);
		//加载已经购买章节ids
		new SubscribedLoader().execute();
		return rootLayout3;
    }
	
	/**
	 * 判断章节是否已经购买
	 */
	private boolean isChapterSubscribed(ReadChapter chapter) {
		if(subscribedMap == null){//如果没有加载到购买章节，记录本地数据
			return chapter.getUser_subscript_flag() == 1;
		}else{
			return subscribedMap.get(chapter.getChapterId()) != null;
		}
	}

	/****************************************************** 选择相应章节尾数 *************************************************************/
	public void selectChaptersByTab(String tab) {
		// 向选中的数组中添加章节
		selectedChapterIds.clear();
		this.totalCoins = 0;
		this.discountTotal =0;
		int size = 0;
		if (tab.equals("后20章")) {// 20章
			size = 20;
		} else if (tab.equals("后50章")) {// 50章
			size = 50;
		} else {// 全部
			size = chapters.size();
		}
		boolean tempFlag = false;
		for (int i = 0; i < chapters.size(); i++) {
			ReadChapter chapter = chapters.get(i);

			if (chapter.getChapterId().equals(currentChapter.getChapterId())) {// 初始化当前page位置
				tempFlag = true;
			}

			if (tempFlag && size > 0) {
				// 查看当前章节，是否已经购买
				if (chapter.getSubscript_flag() == 1 && !isChapterSubscribed(chapter)) {
					size--;
					selectedChapterIds.add(chapter.getChapterId());
					this.totalCoins = this.totalCoins+chapter.getPromot_chapter_coins();
					this.discountTotal = this.discountTotal+chapter.getChapter_coins();
				}
			}
		}
		refreshViews();
	}
	
    /**
     * doInBackground runs off the UI thread and returns null on any exception; onPostExecute runs
     * on the UI thread and adopts only a non-null map, so on failure the local flags stay in use.
     */
    class SubscribedLoader extends AsyncTask<String, Integer, HashMap<String, String>>{
        @Override
        protected HashMap<String, String> doInBackground(String... params) {
        	try{
				TagUser account = AccountManager.getInstance().getAccount();
				if (account != null && account.getId() > 0){
					RewardApi.getInstance().getAccountSummary(account.getId());
				}

            	HashMap<String, String> subscribedMap = ReadRequest.getInstance().loadSubscribedChapterIds(bookId);
                return subscribedMap;
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(HashMap<String, String> subscribedMap) {
        	if(subscribedMap != null){
        		ChapterSubscribePopup.this.subscribedMap = subscribedMap;
        		resetSelection();
        	}//end if
        }
    }
}
