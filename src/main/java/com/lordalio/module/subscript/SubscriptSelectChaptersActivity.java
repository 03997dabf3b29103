/*
 * Lets the user pick unpurchased chapters of a book from an intent-supplied list, totals their
 * promotional and original coin prices, and pays for them with coins. onCreate reads the extras,
 * builds the views, wires the listeners, then starts a background load of purchased chapter ids.
 * Once that load succeeds, isSubscribed switches from each chapter's own flag to the loaded map,
 * and selections that turn out to be already bought are dropped. selectedChapters, promoCoins and
 * originalCoins are shared state that every click handler and onSubscriptLoaded keep in step, and
 * refreshView redraws the summary from them. Paying hands the joined ids and the promoCoins total
 * to ChapterSubscriber, whose success callback marks the chapters bought, posts a
 * ReaderSubscriptMessage and closes the screen.
 */
package com.lordalio.module.subscript;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.reader.ReaderSubscriptMessage;
import com.lordalio.module.user.coin.UserCoinPortletActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGradeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择订阅的章节界面
 */
public class SubscriptSelectChaptersActivity extends AnalyticsSupportActivity {

	private WrapContentListView chapterListView;
	private TextView selectAllButton;
	private TextView backView;
	private TextView selectedCountText;
	private TextView promoCoinsText;
	private TextView originalCoinsText;
	private TextView balanceText;
	private TextView rechargeButton;
	private TextView payButton;
	private TextView totalChaptersText;
	private ChapterAdapter chapterAdapter;
	/**
	 * The adapter receives this same list instance, so flags set on these chapters in the purchase
	 * callback show up in the rows.
	 */
	private ArrayList<ReadChapter> chapters;
	/**
	 * Tracks only the select-all toggle: deselecting any single chapter clears it, but selecting
	 * every chapter one by one does not set it.
	 */
	private boolean allSelected;
	private String bookId;
	/**
	 * Keys are the ids of chapters picked for purchase and values are always empty strings; only
	 * key presence matters, and the size is the count shown in the summary.
	 */
	private Map<String, String> selectedChapters = new HashMap<String, String>();
	/**
	 * Running sums over selectedChapters, so every add or remove must adjust both by that
	 * chapter's prices or the totals drift. For example, selecting chapters with promo prices 10
	 * and 8 gives 18, and deselecting the 8 leaves 10.
	 */
	private int promoCoins = 0;
	private int originalCoins = 0;
	private ReadChapter currentChapter;
	private TextView vipText;
	/**
	 * Stays null until LoadSubscriptTask succeeds, and stays null if the load fails, so
	 * isSubscribed keeps falling back to per-chapter flags.
	 */
	private HashMap<String, String> subscribedChapters = null;

	/**
	 * Reads chapters.size(), so it must run after onCreate has read the chapter list extra.
	 */
	private void initView() {
		this.chapterListView = (WrapContentListView) this
				.findViewById(R.id.chapters);
		this.selectAllButton = (TextView) this
				.findViewById(R.id.btn_select_all);
		this.backView = (TextView) this.findViewById(R.id.backText);
		this.selectedCountText = (TextView) this
				.findViewById(R.id.selected_chapter_count);
		this.promoCoinsText = (TextView) this
				.findViewById(R.id.subscript_promo_coins);
		this.originalCoinsText = (TextView) this
				.findViewById(R.id.subscript_original_coins);
		this.balanceText = (TextView) this.findViewById(R.id.my_balance);
		this.rechargeButton = (TextView) this.findViewById(R.id.btn_recharge);
		this.payButton = (TextView) this.findViewById(R.id.btn_pay);
		this.totalChaptersText = (TextView) this
				.findViewById(R.id.total_chapter_count);
		this.chapterAdapter = new ChapterAdapter(this);
		this.chapterAdapter.setChapters(chapters);
		this.chapterListView.setAdapter(chapterAdapter);
		// Placeholder only; refreshView, which onResume calls, replaces this text.
		this.promoCoinsText.setText("已选0章/需支付0金币");
		this.balanceText.setText(AccountManager.getInstance().getAccount()
				.getCoinBalance()
				+ "金币");
		this.rechargeButton.setText("充值");
		this.totalChaptersText.setText("共" + chapters.size() + "个付费章节");
		vipText = (TextView) findViewById(R.id.tv_vip);
		// ORs the strike-through flag into the paint so that any flags already set are kept.
		originalCoinsText.getPaint().setFlags(originalCoinsText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/**
	 * Depends on the views assigned in initView, including vipText, so it must run after initView.
	 */
	private void setActionListener() {
		this.backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				onBackPressed();
			}
		});

		this.selectAllButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Turning select-all off discards the whole selection and zeroes both totals,
				// since they are sums over that selection.
				if (allSelected) {
					allSelected = false;
					selectAllButton.setText("全选");
					selectedChapters.clear();
					promoCoins = 0;
					originalCoins=0;
					chapterAdapter.notifyDataSetChanged();
					refreshView();
				} else {
					allSelected = true;
					selectAllButton.setText("取消全选");
					// Adds only chapters that are unbought and not already selected, so nothing is
					// counted twice. If chapter A (5 coins) was already picked and B costs 3,
					// promoCoins becomes 5+3=8, not 13.
					for (int i = 0; i < chapters.size(); i++) {
						ReadChapter chapter = chapters.get(i);
						if (!isSubscribed(chapter)){
							if (selectedChapters.get(chapter.getChapterId()) == null) {
								selectedChapters.put(chapter.getChapterId(), "");
								promoCoins = promoCoins
										+ chapter.getPromot_chapter_coins();
								originalCoins=originalCoins+chapter.getChapter_coins();
							}
						}						
					}
					chapterAdapter.notifyDataSetChanged();
					refreshView();
				}
			}
		});

		this.rechargeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(
						SubscriptSelectChaptersActivity.this,
						UserCoinPortletActivity.class);
				startActivity(intent);
			}
		});

		this.payButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// When the promo total exceeds the balance, the pay button goes to the recharge
				// screen instead, matching the label that refreshView sets in that case.
				if (promoCoins > AccountManager.getInstance()
						.getAccount().getCoinBalance()) {
					Intent intent = new Intent(
							SubscriptSelectChaptersActivity.this,
							UserCoinPortletActivity.class);
					startActivity(intent);
				} else {
					if (!NetworkUtil
							.isNetworkAvailable(SubscriptSelectChaptersActivity.this)) {
						ToastUtil.showShortToast(
								SubscriptSelectChaptersActivity.this,
								"网络连接异常，请检查网络情况！");
						return;
					}
					ChapterSubscriber subscriber = new ChapterSubscriber(
							SubscriptSelectChaptersActivity.this, bookId,
							currentChapter);
					subscriber.setListener(new PurchaseCallback() {

						@Override
						public void onSuccess(String paramString) {
							ToastUtil.showShortToast(
									SubscriptSelectChaptersActivity.this,
									"购买成功");
							// Flags each selected chapter as bought before the selection is
							// cleared below.
							for (ReadChapter chapter : chapters) {
								if (selectedChapters.get(chapter
										.getChapterId()) != null) {
									chapter.setUser_subscript_flag(1);
								}
							}
							selectedChapters.clear();
							promoCoins = 0;
							originalCoins=0;
							refreshView();
							chapterAdapter.notifyDataSetChanged();
							// Notifies other listeners for this book id, then leaves the screen.
							EventBus.getDefault().post(
									new ReaderSubscriptMessage(bookId, false));
							onBackPressed();
						}

						@Override
						public void onProgress(String paramString) {

						}

						@Override
						public void onLoading(boolean paramBoolean) {

						}

						@Override
						public void onError(String paramString) {
							ToastUtil.showShortToast(
									SubscriptSelectChaptersActivity.this,
									paramString);
						}
					});

					// The keys are copied into a list because joinIds takes a List, so ids arrive
					// in HashMap iteration order rather than in list order.
					Set<String> ids = selectedChapters.keySet();
					List<String> list = new ArrayList<String>();
					list.addAll(ids);
					// Charges the promotional total, not the original one.
					subscriber.payWithCoins(joinIds(list), promoCoins);
				}

			}
		});
		this.chapterListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View paramView,
					int position, long id) {
				// Clicks on bought chapters change nothing, but refreshView still runs afterwards.
				ReadChapter chapter = (ReadChapter) parent.getAdapter().getItem(
						position);
				if (!isSubscribed(chapter)) {
					if (selectedChapters.get(chapter.getChapterId()) == null) {
						selectedChapters.put(chapter.getChapterId(), "");
						// Redraws only the clicked row rather than rebinding the whole list.
						refreshItem(position);
						promoCoins = promoCoins
								+ chapter.getPromot_chapter_coins();
						originalCoins=originalCoins+chapter.getChapter_coins();
					} else {
						selectedChapters.remove(chapter.getChapterId());
						refreshItem(position);
						promoCoins = promoCoins
								- chapter.getPromot_chapter_coins();
						originalCoins=originalCoins-chapter.getChapter_coins();
						// Any deselection clears allSelected so that the button offers select-all
						// again.
						allSelected=false;
					}
				}			
				refreshView();
			}
		});

		vipText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// VIP accounts open the grade screen; all other accounts open the membership
				// screen.
				if (AccountManager.getInstance().getAccount().isWriteVip()) {
					VipGradeActivity.start(SubscriptSelectChaptersActivity.this,false);
				} else {
					MyVipActivityNew.actionStart(SubscriptSelectChaptersActivity.this);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscript_select_chapters_activity);
		titleBar.setVisibility(View.GONE);
		// The chapter list extra is required, because initView dereferences it right away.
		chapters = getIntent().getParcelableArrayListExtra("EXTR_CHAPTER_LIST");
		bookId = getIntent().getStringExtra("EXTR_BOOK_ID");
		currentChapter = getIntent()
				.getParcelableExtra("EXTR_CURRENT_CHAPTER");
		initView();
		setActionListener();
		// Started after the listeners are wired, so the user can select chapters that
		// onSubscriptLoaded later removes as already bought.
		new LoadSubscriptTask().execute();
	}

	/**
	 * Fetches the bought-chapter id map off the main thread. Any exception yields null, which
	 * onPostExecute ignores.
	 */
	class LoadSubscriptTask extends AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(String... arg0) {
			try {
				return ReadRequest.getInstance().loadSubscribedChapterIds(
						bookId);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// On a null result subscribedChapters is left as it was, so the per-chapter flags stay
			// in use.
			if (result != null) {
				subscribedChapters = result;
				chapterAdapter.notifyDataSetChanged();
				onSubscriptLoaded();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on every return to the screen, so a balance changed on the recharge screen is
		// shown.
		this.refreshView();
	}

	/**
	 * remove returns non-null only for chapters that were actually selected, so the totals drop
	 * only for those. For example, a selected bought chapter priced 6 promo and 10 original lowers
	 * promoCoins by 6 and originalCoins by 10.
	 */
	private void onSubscriptLoaded() {
		for (ReadChapter chapter : chapters) {
			if (isSubscribed(chapter)
					&& selectedChapters.remove(chapter.getChapterId()) != null) {
				promoCoins = promoCoins - chapter.getPromot_chapter_coins();
				originalCoins = originalCoins - chapter.getChapter_coins();
			}
		}
		chapterAdapter.notifyDataSetChanged();
		refreshView();
	}

	/**
	 * Only reads state and the account, so it can be called any number of times. Each call
	 * rewrites every summary widget.
	 */
	public void refreshView() {
		selectedCountText.setText("已选" + this.selectedChapters.size() + "章/需支付");		
		
		originalCoinsText.setText(originalCoins+"");
		promoCoinsText.setText(this.promoCoins + "金币");
		// The original-price total is shown, struck through, only to VIP accounts.
		if (AccountManager.getInstance().getAccount().isWriteVip()){
			originalCoinsText.setVisibility(View.VISIBLE);
		}else{
			originalCoinsText.setVisibility(View.GONE);
		}
		
		if (AccountManager.getInstance().getAccount().isWriteVip()) {
			vipText.setText("已享会员价，提升等级省更多");
		} else {
			vipText.setText("开通会员享最高六折");
		}
		// The shortfall is promo total minus balance, with the balance cast to int. For example, a
		// total of 30 against a balance of 12 shows 18 still needed.
		if (this.promoCoins > AccountManager.getInstance().getAccount()
				.getCoinBalance()) {
			rechargeButton.setText("余额不足，还需充值"
					+ (this.promoCoins - (int) AccountManager.getInstance()
							.getAccount().getCoinBalance()) + "金币");
			payButton.setText("马上充值");
		} else {
			rechargeButton.setText("充值");
			payButton.setText("购买");
		}

		// Paying requires at least one selected chapter and a logged-in account.
		if (this.selectedChapters.size() > 0
				&& AccountManager.getInstance().isLoggedIn()) {
			payButton.setEnabled(true);
		} else {
			payButton.setEnabled(false);
		}

		if (allSelected) {
			selectAllButton.setText("取消全选");
		} else {
			selectAllButton.setText("全选");
		}
		this.balanceText.setText(AccountManager.getInstance().getAccount()
				.getCoinBalance()
				+ "金币");
	}

	/**
	 * Kept in each row view's tag so that getView and refreshItem can reach the row's widgets
	 * without looking them up again.
	 */
	class ViewHolder {
		public ImageView imageView;
		public TextView titleText;		
		public TextView priceText;
		public TextView originalPriceText;
	}

	/**
	 * Joins the ids with commas and removes the trailing comma; a null or empty list gives an
	 * empty string. For example, ids a and b become "a,b".
	 */
	public static String joinIds(List<String> ids) {
		StringBuilder sb = new StringBuilder();
		if (ids != null && ids.size() > 0) {
			for (String id : ids) {
				sb.append(id);
				sb.append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	class ChapterAdapter extends BaseAdapter {

		private Context context;
		private List<ReadChapter> chapters;

		public ChapterAdapter(Context context) {
			this.chapters = new ArrayList<ReadChapter>();
			this.context = context;
		}

		/**
		 * A null list is ignored and the previous list is kept.
		 */
		public void setChapters(List<ReadChapter> chapters) {
			if (chapters != null) {
				this.chapters = chapters;
				this.notifyDataSetChanged();
			}
		}

		public int getCount() {
			if (this.chapters == null) {
				return 0;
			}
			return this.chapters.size();
		}

		/**
		 * Returns null for a position at or beyond the list size.
		 */
		public Object getItem(int position) {
			if (this.chapters != null && this.chapters.size() > position)
				return this.chapters.get(position);
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			ViewHolder viewHolder;
			// Inflates a new row and its holder only when no recycled view is supplied; otherwise
			// it reuses the recycled view's holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.subscript_chapter_item_with_state, parent,
						false);
				viewHolder.imageView = (ImageView) view
						.findViewById(R.id.selected_status);
				viewHolder.titleText = (TextView) view
						.findViewById(R.id.chapter_title);				
				viewHolder.priceText = (TextView) view
						.findViewById(R.id.promo_price);
				viewHolder.originalPriceText = (TextView) view
						.findViewById(R.id.origin_price);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			ReadChapter chapter = (ReadChapter) this.getItem(position);

			if (!StringUtil.isEmpty(chapter.getChapterName())) {
				viewHolder.titleText.setText(chapter.getChapterName());
			} else {
				viewHolder.titleText.setText("无标题");
			}

			// Bought rows show the bought label and hide the check image (INVISIBLE keeps its
			// space) and the original price.
			if (isSubscribed(chapter)) {
				viewHolder.priceText.setText("已购");
				viewHolder.imageView.setVisibility(View.INVISIBLE);
				viewHolder.originalPriceText.setVisibility(View.GONE);
			} else {
				viewHolder.priceText
						.setText(chapter.getPromot_chapter_coins() + "金币");
				viewHolder.imageView.setVisibility(View.VISIBLE);
				// When both prices are equal, the original price is hidden but keeps its space so
				// the rows stay aligned.
				if (chapter.getChapter_coins() == chapter
						.getPromot_chapter_coins()) {
					viewHolder.originalPriceText.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.originalPriceText.setText(""
							+ chapter.getChapter_coins());
					viewHolder.originalPriceText.getPaint().setFlags(
							viewHolder.originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					viewHolder.originalPriceText.setVisibility(View.VISIBLE);
				}				
			}

			// The check image always reflects the selection, even on bought rows where it is
			// invisible.
			if (selectedChapters.get(chapter.getChapterId()) == null) {
				viewHolder.imageView.setImageResource(R.drawable.no_select);
			} else {
				viewHolder.imageView.setImageResource(R.drawable.select);
			}

			return view;
		}

	}

	/**
	 * Converts an adapter position into a child index by subtracting the first visible position.
	 * For example, position 7 with first visible 5 maps to child 2. Rows scrolled above the
	 * visible range give a negative index and are skipped.
	 */
	public void refreshItem(int index) {
		int index0 = index;
		index = index - chapterListView.getFirstVisiblePosition();
		if (index >= 0) {
			ViewHolder holder = (ViewHolder) chapterListView.getChildAt(index)
					.getTag();
			ReadChapter chapter = (ReadChapter) chapterAdapter
					.getItem(index0);			

			if (!StringUtil.isEmpty(chapter.getChapterName())) {
				holder.titleText.setText(chapter.getChapterName());
			} else {
				holder.titleText.setText("无标题");
			}

			if (isSubscribed(chapter)) {
				holder.priceText.setText("已购");
				holder.imageView.setVisibility(View.INVISIBLE);
			} else {
				holder.priceText
						.setText(chapter.getPromot_chapter_coins() + "金币");
				holder.imageView.setVisibility(View.VISIBLE);
				if (chapter.getChapter_coins() == chapter
						.getPromot_chapter_coins()) {
					holder.originalPriceText.setVisibility(View.INVISIBLE);
				} else {
					holder.originalPriceText.setText(""
							+ chapter.getChapter_coins());
					holder.originalPriceText.getPaint().setFlags(
							holder.originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}				
			}

			if (selectedChapters.get(chapter.getChapterId()) == null) {
				holder.imageView.setImageResource(R.drawable.no_select);
			} else {
				holder.imageView.setImageResource(R.drawable.select);
			}
		}
	}

	/**
	 * Once the id map is loaded it alone decides, and each chapter's own flag is ignored.
	 */
	private boolean isSubscribed(ReadChapter chapter){
		if (subscribedChapters == null) {
			return chapter.getUser_subscript_flag() == 1;
		} else {
			return subscribedChapters.get(chapter.getChapterId()) != null;
		}
	}
}
