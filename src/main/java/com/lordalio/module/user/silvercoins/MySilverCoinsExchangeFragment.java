/*
 * Shows a silver-coin exchange page made of a rolling announcement, a list of gifts that can be
 * bought with silver coins, and a list of recommended books. The fragment subscribes to EventBus
 * from onCreate to onDestroy, and all page data arrives through a ShowSilverCoinsMessage, which
 * showData splits across the announcement view and the two adapters. Tapping a gift either follows
 * its target link or, after a confirmation dialog, runs ExchangeGiftTask off the UI thread. A
 * successful exchange shows a toast and posts RefreshSilverCoinsMessage; a failed one shows the
 * error text from the server. showData uses the views built in onCreateView without null checks,
 * so a message must not be handled before the view exists.
 */
package com.lordalio.module.user.silvercoins;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.BaseFragment;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.bean.silvercoins.SilverCoinsGift;
import com.lordalio.content.bean.silvercoins.SilverCoinsIndex;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.SilverCoinsJAO;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.message.slivercoins.RefreshSilverCoinsMessage;
import com.lordalio.message.slivercoins.ShowSilverCoinsMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;
import com.lordalio.module.common.CommonAsyncTask;
import com.lordalio.module.read.widget.TwoButtonDialog;
import com.lordalio.module.common.typ.TypParser;
import com.lordalio.module.discover.category.CategoryTagActivity;
import com.lordalio.module.user.silvercoins.widget.SilvercoinsAnnouncementView;
import com.lordalio.util.ViewUtils;
import com.lordalio.widget.WrapContentListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MySilverCoinsExchangeFragment extends BaseFragment {

	private TextView tv_silvercoins_my_exchange;
	private SilvercoinsAnnouncementView ts_silivercoins_announcement_view;
	private WrapContentListView list_silvercoins_exchange;
	private SilvercoinExchangeAdapter silvercoinExchangeAdapter;
	private WrapContentListView list_silvercoins_recommend_books;
	private SilvercoinBookAdapter silvercoinBookAdapter;
	private TextView tv_silvercoin_goto_bookshelf;
	
	/**
	 * EventBus delivers ShowSilverCoinsMessage here on the UI thread because of the
	 * onEventMainThread method name; a null message or a message without data is ignored.
	 */
	public void onEventMainThread(ShowSilverCoinsMessage msg){
		if (msg != null && msg.getData() != null){
			showData(msg.getData());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is paired with the unregister in onDestroy, so the fragment keeps receiving
		// messages across view re-creation until the fragment itself is destroyed.
		EventBus.getDefault().register(this);
	}
	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		
		View contentView = inflater.inflate(R.layout.fragment_silvercoins_exchange, container, false);
		initView(contentView);
        setActionListener();
        return contentView;
    }
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initView(View contentView){
		tv_silvercoins_my_exchange = (TextView) contentView.findViewById(R.id.tv_silvercoins_my_exchange);
		SpannableString ss = new SpannableString("我的兑换");
		// The underline spans the whole label, from index 0 to its length of 4 characters, so the
		// text reads as a link.
		ss.setSpan(new UnderlineSpan(), 0, "我的兑换".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_silvercoins_my_exchange.setText(ss);
		
		ts_silivercoins_announcement_view = (SilvercoinsAnnouncementView) contentView.findViewById(R.id.ts_silivercoins_announcement_view);
	
		list_silvercoins_exchange = (WrapContentListView) contentView.findViewById(R.id.list_silvercoins_exchange);
		list_silvercoins_exchange.setFocusable(false);
		// 设置adapter
		silvercoinExchangeAdapter = new SilvercoinExchangeAdapter(getActivity(), null);
		list_silvercoins_exchange.setAdapter(silvercoinExchangeAdapter);
		
		list_silvercoins_recommend_books = (WrapContentListView) contentView.findViewById(R.id.list_silvercoins_recommend_books);
		list_silvercoins_recommend_books.setFocusable(false);
		// 设置adapter
		silvercoinBookAdapter = new SilvercoinBookAdapter(getActivity(), null);
		list_silvercoins_recommend_books.setAdapter(silvercoinBookAdapter);
		
		tv_silvercoin_goto_bookshelf = (TextView) contentView.findViewById(R.id.tv_silvercoin_goto_bookshelf);
	}
	
	private void setActionListener(){
		// The fragment itself is the click listener, and onClick dispatches on the view id.
		tv_silvercoins_my_exchange.setOnClickListener(this);
		tv_silvercoin_goto_bookshelf.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_silvercoins_my_exchange:
			// 我的兑换记录
			SilverCoinsDetailActivity.launch(getActivity(), 2);
			break;

		case R.id.tv_silvercoin_goto_bookshelf:
			// 去书库
			CategoryTagActivity.actionStart(getActivity());
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	private void showData(SilverCoinsIndex silverCoinsIndex){
		
		// A null rolling list leaves the current announcement in place instead of clearing it.
		List<String> rolling = silverCoinsIndex.getRolling();
		if (rolling != null){
			ts_silivercoins_announcement_view.setData(rolling);
		}
		
		// Both adapters ignore a null list in updateData, so missing ranks or gifts keep the rows
		// already shown.
		silvercoinBookAdapter.updateData(silverCoinsIndex.getRank());
		
		silvercoinExchangeAdapter.updateData(silverCoinsIndex.getGifts());
	}

	/**
	 * 推荐书籍Adapter
	 */
	class SilvercoinBookAdapter extends CommonAdapter<BookBaseRankElement> {

		public SilvercoinBookAdapter(Context context, List<BookBaseRankElement> mDatas) {
			this(context, mDatas, R.layout.item_silvercoins_recommend_book);
		}

		public SilvercoinBookAdapter(Context context, List<BookBaseRankElement> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void updateData(List<BookBaseRankElement> mDatas) {
			if (mDatas != null) {
				this.mDatas.clear();
				this.mDatas.addAll(mDatas);
				notifyDataSetChanged();
			}
		}

		@Override
		public void convert(CommonViewHolder commonViewHolder, final BookBaseRankElement itemData) {
			
			ImageView iv_book_cover = (ImageView) commonViewHolder.getView(R.id.iv_book_cover);
			ViewUtils.setImageSize(mContext, iv_book_cover, 0.31875);
			// Loads the cover at the medium book-cover size, with a placeholder image shown until
			// it loads or if it fails.
			ImageLoadUtil.displayImage(iv_book_cover, ImageUrlUtil.appendSizeSuffix(itemData.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M),
					R.drawable.nocover320_200);
			
			commonViewHolder.setText(R.id.tv_book_name, itemData.getName());
			// Only the first tag word is shown; with no tags the tag text is not set at all.
			if (itemData.getTag_words() != null && itemData.getTag_words().size() > 0){
				commonViewHolder.setText(R.id.tv_book_tag, itemData.getTag_words().get(0));
			}
			commonViewHolder.setText(R.id.tv_book_summary, itemData.getSummary());
			
			commonViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The numeric book id is converted to a String because the detail screen takes
					// it in that form.
					BookIndexActivity.launch(mContext, String.valueOf(itemData.getId()));// 进入作品详情页面
				}
			});
		}
	}
	
	/**
	 * 银币兑换奖品
	 */
	class SilvercoinExchangeAdapter extends CommonAdapter<SilverCoinsGift> {

		public SilvercoinExchangeAdapter(Context context, List<SilverCoinsGift> mDatas) {
			this(context, mDatas, R.layout.item_silvercoin_exchange);
		}

		public SilvercoinExchangeAdapter(Context context, List<SilverCoinsGift> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void updateData(List<SilverCoinsGift> mDatas) {
			if (mDatas != null) {
				this.mDatas.clear();
				this.mDatas.addAll(mDatas);
				notifyDataSetChanged();
			}
		}

		@Override
		public void convert(CommonViewHolder commonViewHolder, final SilverCoinsGift itemData) {
			
			// Notice items are greyed out, hide the sale badge and show "???" as the price;
			// tapping one only follows its target, never the exchange dialog.
			if (itemData.isNotice()){
				commonViewHolder.getView(R.id.layout_silvercoin_exchange).setBackgroundColor(Color.parseColor("#EDEDED"));
				
				commonViewHolder.getView(R.id.iv_silvercoin_exchange_sale).setVisibility(View.GONE);
				
				ImageView iv_silvercoin_exchange_icon = (ImageView) commonViewHolder.getView(R.id.iv_silvercoin_exchange_icon);
				ImageLoadUtil.displayImage(iv_silvercoin_exchange_icon, itemData.getImage_url(),
						R.drawable.img_silvercoin_default);
				
				TextView tv_silvercoin_exchange_description = (TextView) commonViewHolder.getView(R.id.tv_silvercoin_exchange_description);
				tv_silvercoin_exchange_description.setTextColor(getResources().getColor(R.color.tangyuan_lights_gray));
				commonViewHolder.setText(R.id.tv_silvercoin_exchange_description, itemData.getTitle());
				commonViewHolder.setText(R.id.tv_silvercoin_exchange_remainder, "剩余" + itemData.getRemain_count() + "份");
				
				commonViewHolder.setText(R.id.tv_silvercoin_exchange_price, "？？？银币");
				TextView tv_silvercoin_exchange_price = (TextView) commonViewHolder.getView(R.id.tv_silvercoin_exchange_price);
				tv_silvercoin_exchange_price.setTextColor(getResources().getColor(R.color.tangyuan_lights_gray));
				
				commonViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringUtil.isNotBlank(itemData.getTarget())){
							TypParser.parseTarget(mContext, itemData.getTarget());
						}
					}
				});
			} else {
				// Each branch sets the background and text colours explicitly, so a row view
				// reused from the other kind of item does not keep that item's styling.
				commonViewHolder.getView(R.id.layout_silvercoin_exchange).setBackgroundColor(Color.WHITE);
				
				TextView tv_silvercoin_exchange_description = (TextView) commonViewHolder.getView(R.id.tv_silvercoin_exchange_description);
				tv_silvercoin_exchange_description.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
				
				TextView tv_silvercoin_exchange_price = (TextView) commonViewHolder.getView(R.id.tv_silvercoin_exchange_price);
				tv_silvercoin_exchange_price.setTextColor(getResources().getColor(R.color.tangyuan_main_red));
				
				ImageView iv_silvercoin_exchange_icon = (ImageView) commonViewHolder.getView(R.id.iv_silvercoin_exchange_icon);
				ImageLoadUtil.displayImage(iv_silvercoin_exchange_icon, itemData.getImage_url(),
						R.drawable.img_silvercoin_default);
				commonViewHolder.setText(R.id.tv_silvercoin_exchange_description, itemData.getTitle());
				
				// A non-blank target marks a link-type gift: the quantity reads as unlimited, and
				// a tap opens the target instead of exchanging.
				if (StringUtil.isNotBlank(itemData.getTarget())){
					commonViewHolder.setText(R.id.tv_silvercoin_exchange_remainder, "数量不限");
				} else {
					commonViewHolder.setText(R.id.tv_silvercoin_exchange_remainder, "剩余" + itemData.getRemain_count() + "份");
				}
				
				if (itemData.isPromotion()){
					commonViewHolder.getView(R.id.iv_silvercoin_exchange_sale).setVisibility(View.VISIBLE);
					// For example, silvers 100 and promotion_silvers 80 give "100 80银币", and the
					// strikethrough covers indices 0 to 3, crossing out only the original "100".
					String content = String.valueOf(itemData.getSilvers()) + " " + String.valueOf(itemData.getPromotion_silvers()) + "银币";
					SpannableString ss = new SpannableString(content);
					ss.setSpan(new StrikethroughSpan(), 0, String.valueOf(itemData.getSilvers()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					TextView tv_silvercoin_exchange_price_temp = (TextView) commonViewHolder.getView(R.id.tv_silvercoin_exchange_price);
					tv_silvercoin_exchange_price_temp.setText(ss);
				} else {
					commonViewHolder.getView(R.id.iv_silvercoin_exchange_sale).setVisibility(View.GONE);
					commonViewHolder.setText(R.id.tv_silvercoin_exchange_price, itemData.getSilvers()+"银币");
				}
				
				commonViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The target check takes priority, so a gift with a target never reaches
						// the payment dialog.
						if (StringUtil.isNotBlank(itemData.getTarget())){
							TypParser.parseTarget(mContext, itemData.getTarget());
						} else {
							TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(mContext);
							
							// The confirmation shows the price actually charged, which is the
							// promotional price when a promotion is active.
							if (itemData.isPromotion()){
								builder.setMessage("确定支付" + itemData.getPromotion_silvers() + "银币？");
							} else {
								builder.setMessage("确定支付" + itemData.getSilvers() + "银币？");
							}
							
							builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The gift id must come first and the user's id second,
									// because doInBackground reads them as params[0] and
									// params[1].
									new ExchangeGiftTask(mContext).execute(Long.valueOf(itemData.getId()), Long.valueOf(AccountManager.getInstance().getUcId()));
								}
							});
							builder.create().show();
						}
					}
				});
			}
		}
	}
	
	/**
	 * 兑换奖品
	 */
	class ExchangeGiftTask extends CommonAsyncTask<Long,Integer,Boolean>{
		
		/**
		 * Set only when exchangeGift throws ErrorMsgException; it stays null when the call simply
		 * returns false.
		 */
		private String errorMsg;
		
		public ExchangeGiftTask(Context context) {
			super(context);
		}

		@Override
		protected Boolean doInBackground(Long... params) {
			// Starts as false so that a thrown ErrorMsgException takes the failure path in
			// onPostExecute.
			Boolean true_or_false = false;
			
			try {
				// This network call runs on the background thread, so it does not block the UI.
				true_or_false = SilverCoinsJAO.getInstance().exchangeGift(params[0], params[1]); 
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg(); 
			}
			
			return true_or_false;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			
			// The null check avoids unboxing a null Boolean; only an explicit true counts as
			// success.
			if (aBoolean != null && aBoolean){
				
				// getActivity() is null if the fragment was detached while the task ran, so the
				// toast falls back to the application context.
				if (getActivity() != null){
					Toast.makeText(getActivity(), "兑换成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(TangYuanApp.getApp().getApplicationContext(), "兑换成功", Toast.LENGTH_SHORT).show();
				}
				
				// Nothing in this class subscribes to the refresh message; it is posted for other
				// subscribers to reload their silver-coin data.
				EventBus.getDefault().post(new RefreshSilverCoinsMessage());
				
			} else {
				// The failure toast shows the server's error message, whether or not the fragment
				// is still attached.
				if (getActivity() != null){
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(TangYuanApp.getApp().getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
}
