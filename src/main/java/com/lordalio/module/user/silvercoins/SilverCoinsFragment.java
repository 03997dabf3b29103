/*
 * Shows the silver-coins page: an announcement strip, a ranked book list and a gift list, each
 * filled when a ShowSilverCoinsMessage arrives on the EventBus. The fragment registers on the bus
 * in onCreate and unregisters in onDestroy, and bindData pushes the message's lists into the two
 * adapters. Tapping a priced gift with no target opens a confirm dialog. Confirming stores
 * tracking parameters in a shared field and starts ExchangeGiftTask. On success the task toasts,
 * reports the tracking event and posts RefreshSilverCoinsMessage so other subscribers can reload.
 */
package com.lordalio.module.user.silvercoins;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.core.BaseFragment;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.bean.silvercoins.SilverCoinsGift;
import com.lordalio.content.bean.silvercoins.SilverCoinsIndex;
import com.lordalio.content.net.request.SilverCoinsRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.slivercoins.RefreshSilverCoinsMessage;
import com.lordalio.message.slivercoins.ShowSilverCoinsMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.discover.category.CategoryTagActivity;
import com.lordalio.module.user.silvercoins.widget.SilvercoinsAnnouncementView;
import com.lordalio.toast.ToastUtil;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own header views; bindClickListeners passes this to
 * setOnClickListener.
 */
public class SilverCoinsFragment extends BaseFragment {
    private TextView exchangeLink;
    private SilvercoinsAnnouncementView announcementView;
    private WrapContentListView rankListView;
    /**
     * Created in bindViews; bindData calls updateData on it and on giftAdapter.
     */
    private RankAdapter2 rankAdapter;
    private WrapContentListView giftListView;
    private GiftAdapter giftAdapter;
    private TextView categoryView;
    /**
     * 埋点参数
     */
    private JSONObject exchangeParams;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the exchange link and the category label are wired to this listener; the value 2 is
        // passed to SilverCoinsDetailActivity unchanged.
        switch (v.getId()) {
            case R.id.tv_click_exchange:
                SilverCoinsDetailActivity.launch(getActivity(), 2);
                break;
            case R.id.tv_category:
                CategoryTagActivity.actionStart(getActivity());
                break;
            default:
                break;
        }
        // Runs after the switch, so every click reaches the tracker, including ids that fall
        // through to default.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus refuses a second registration of the same subscriber, so the check keeps a
        // repeated onCreate from throwing.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_silvercoins, container, false);
        bindViews(view);
        bindClickListeners();
        return view;
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registration in onCreate so the bus stops delivering to a destroyed
    	// fragment.
    	EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because bindData touches views and adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSilverCoins(ShowSilverCoinsMessage message) {
        // A null message or null payload is ignored and the current lists stay on screen.
        if(message!=null && message.getData()!=null) {
            bindData(message.getData());
        }
    }
    
    private void bindViews(View view) {
        exchangeLink = view.findViewById(R.id.tv_click_exchange);
        SpannableString spannableString = new SpannableString("我的兑换");
        // The span covers indices 0 to 4, which is the whole four-character label.
        spannableString.setSpan(new UnderlineSpan(), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        exchangeLink.setText(spannableString);

        announcementView = view.findViewById(R.id.announcement);

        giftListView = view.findViewById(R.id.wl_gift_list);
        giftListView.setFocusable(false);
        // Both adapters start with a null list and get their rows later through updateData.
        giftAdapter = new GiftAdapter(getActivity(), null);
        giftListView.setAdapter(giftAdapter);

        rankListView = view.findViewById(R.id.wl_rank_list);
        rankListView.setFocusable(false);
        rankAdapter = new RankAdapter2(getActivity(),null);
        rankListView.setAdapter(rankAdapter);
        
        categoryView = view.findViewById(R.id.tv_category);
    }

    private void bindClickListeners() {
        exchangeLink.setOnClickListener(this);
        categoryView.setOnClickListener(this);
    }
    
    private void bindData(SilverCoinsIndex silverCoinsIndex) {
        List<String> nominates = silverCoinsIndex.getRolling();
        // A null rolling list leaves the announcement view as it was; rank and gift lists are
        // passed on regardless, and each adapter ignores null itself.
        if(nominates!=null) {
            announcementView.setData(nominates);
        }
        rankAdapter.updateData(silverCoinsIndex.getRank());
        giftAdapter.updateData(silverCoinsIndex.getGifts());
    }

    
    class RankAdapter2 extends ViewHolderAdapter<BookBaseRankElement> {
        public RankAdapter2(Context context, List<BookBaseRankElement> datas) {
            this(context,datas, R.layout.listitem_bookrack_rank2);
        }
        public RankAdapter2(Context context, List<BookBaseRankElement> datas, int layoutId) {
            super(context,datas, layoutId);
        }
        @Override
        public void convert(ViewHolder holder, final BookBaseRankElement rank) {
            ImageView iv_cover = (ImageView) holder.getView(R.id.cover);
            // The cover is resized by ViewUtil with the factor 0.31875 before the sized image URL
            // is loaded, with a default cover while it loads.
            ViewUtil.setImageSize(mContext, iv_cover, 0.31875);
            ImageLoadUtil.displayImage(iv_cover, ImageUrlUtil.appendSizeSuffix(rank.getCover_url(),ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.default_book_cover_m);
            holder.setText2(R.id.title, rank.getName());
            // Shows only the first tag word; the else branch writes an empty string so a reused
            // row does not keep an earlier book's tag.
            if(rank.getTag_words()!=null && rank.getTag_words().size()>0)
                holder.setText2(R.id.type, (CharSequence) rank.getTag_words().get(0));
            else
                holder.setText2(R.id.type, (CharSequence) "");

            holder.setText2(R.id.introduction, rank.getSummary());
            // A new listener is set on every bind, so a recycled row always opens the book it
            // currently shows, with the id converted to a string.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					BookIndexActivity.launch(mContext, String.valueOf(rank.getId()));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
        }
        
        @Override
        public void updateData(List<BookBaseRankElement> moreDatas) {
        	// Replaces the list rather than appending. Null keeps the old rows, while an empty
        	// list clears them.
        	if(moreDatas!=null) {
        		mDatas.clear();
        		mDatas.addAll(moreDatas);
        		notifyDataSetChanged();
        	}
        }
    }
    
    class GiftAdapter extends ViewHolderAdapter<SilverCoinsGift> {
        public GiftAdapter(Context context,List<SilverCoinsGift> nominates){
            this(context,nominates, R.layout.item_exchange_gift);
        }

        public GiftAdapter(Context context, List<SilverCoinsGift> nominates, int layoutId) {
            super(context,nominates, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final SilverCoinsGift gift) {
            // Both branches set the background, text colors and promotion flag explicitly, so a
            // recycled row keeps no styling from a gift shown there earlier.
            if(gift.isNotice()) {
                holder.getView(R.id.gift_ll).setBackgroundColor(Color.parseColor("#EDEDED"));
                holder.getView(R.id.promotion_flag).setVisibility(View.GONE);

                ImageLoadUtil.displayImage((ImageView)holder.getView(R.id.image_url), gift.getImage_url(), R.drawable.default_portrait);
                ((TextView)holder.getView(R.id.gift_title)).setTextColor(getResources().getColor(R.color.grayish_white));
                holder.setText2(R.id.gift_title, gift.getTitle());
                holder.setText2(R.id.tv_count,"剩余"+gift.getRemain_count()+"份");
                // Notice gifts show a placeholder instead of a price, and their click only routes
                // to a target; no exchange can start from them.
                holder.setText2(R.id.silvercoins, "？？？银币");
                ((TextView)holder.getView(R.id.silvercoins)).setTextColor(getResources().getColor(R.color.grayish_white));
                holder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if(StringUtil.isNotBlank(gift.getTarget())) {
                            RouteLauncher.launch(mContext, gift.getTarget());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                holder.getView(R.id.gift_ll).setBackgroundColor(Color.WHITE);
                ((TextView)holder.getView(R.id.gift_title)).setTextColor(getResources().getColor(R.color.dark_gray));
                ((TextView)holder.getView(R.id.silvercoins)).setTextColor(getResources().getColor(R.color.gray));
                ImageLoadUtil.displayImage((ImageView)holder.getView(R.id.image_url), gift.getImage_url(), R.drawable.default_portrait);
                holder.setText2(R.id.gift_title, gift.getTitle());
                // A gift with a target shows an unlimited count instead of its remaining count.
                if(StringUtil.isNotBlank(gift.getTarget())) {
                    holder.setText2(R.id.tv_count,"数量不限");
                }
                else {
                    holder.setText2(R.id.tv_count,"剩余"+gift.getRemain_count()+"份");
                }
                if(gift.isPromotion()) {
                    holder.getView(R.id.promotion_flag).setVisibility(View.VISIBLE);
                    // Builds "original promotional" text, e.g. silvers 200 and promotion 150 give
                    // "200 150银币".
                    String silverCoins = String.valueOf(gift.getSilvers()) + " " +String.valueOf(gift.getPromotion_silvers()) + "银币";
                    SpannableString spannableString = new SpannableString(silverCoins);
                    // The strikethrough runs from 0 to the length of the original price, so in the
                    // example only "200" is struck.
                    spannableString.setSpan(new StrikethroughSpan(), 0, String.valueOf(gift.getSilvers()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)holder.getView(R.id.silvercoins)).setText(spannableString);
                } else {
                    holder.getView(R.id.promotion_flag).setVisibility(View.GONE);
                    holder.setText2(R.id.silvercoins, gift.getSilvers() + "银币");
                }
                holder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // A target takes priority: such gifts navigate and never open the payment
                        // dialog.
                        if(StringUtil.isNotBlank(gift.getTarget())) {
                            RouteLauncher.launch(mContext, gift.getTarget());
                        } else {
                            CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
                            // The dialog title shows the price actually charged, which is the
                            // promotional price when the gift is on promotion.
                            if(gift.isPromotion()) {
                                builder.setTitle("确定支付" + gift.getPromotion_silvers() + "银币？");
                            } else {
                                builder.setTitle("确定支付" + gift.getSilvers() + "银币？");
                            }
                            // The listener attached to the negative button is the one that starts
                            // the exchange.
                            builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    // The refresh message is posted by the exchange task once the
                                    // exchange succeeds.

                                    exchangeParams = new JSONObject();
                                    // Parameters are built before the task starts so they exist
                                    // when onPostExecute reads the field. A JSONException is only
                                    // logged and the exchange still proceeds.
                                    try {
                                        exchangeParams.put("productName", gift.getTitle());
                                        exchangeParams.put("consumeSilverCount", gift.isPromotion() ? gift.getPromotion_silvers() : gift.getSilvers());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Argument order matters: doInBackground reads params[0] as
                                    // the gift id and params[1] as the user id.
                                    new ExchangeGiftTask(mContext).execute(Long.valueOf(gift.getId()), Long.valueOf(AccountManager.getInstance().getUserId()));
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });
                            builder.create().show();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        @Override
        public void updateData(List<SilverCoinsGift> moreDatas) {
            if(moreDatas!=null) {
                mDatas.clear();
                mDatas.addAll(moreDatas);
                notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Inner class, so it reaches the fragment's exchangeParams and activity when the result
     * arrives.
     */
    class ExchangeGiftTask extends ActivityAsyncTask<Long, Integer, Boolean> {
        private String errorMsg = null;
        public ExchangeGiftTask(Context context) {
            super(context);
        }
        
        @Override
        protected Boolean doInBackground(Long... params) {
            try {
                // The request's boolean is returned as the task result.
                return SilverCoinsRequest.getInstance().receiveGiftTask(params[0], params[1]);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                // An ErrorMsgException is caught here, and its message is kept for the failure
                // toast.
                this.errorMsg = e.getErrorMsg();
            }
            // Reached only after an exception, so a failed request yields false.
            return false;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Success needs a non-null true; null or false takes the failure branch.
            if(result!=null && result){
                // If the fragment is detached, getActivity is null and the toast uses the
                // application context instead.
                if(SilverCoinsFragment.this.getActivity()!=null) {
                    ToastUtil.showShortToast(SilverCoinsFragment.this.getActivity(), "兑换成功");
                } else {
                    ToastUtil.showShortToast(BaseApp.getApp().getApplicationContext(), "兑换成功");
                }
                // Skips tracking when no parameters were stored.
                if (exchangeParams != null) {
                    SensorsTracker.getInstance().trackEvent("mySilverExchangeGift",exchangeParams);
                }
                // Posted only after success.
                EventBus.getDefault().post(new RefreshSilverCoinsMessage());
            } else {
                if(SilverCoinsFragment.this.getActivity()!=null) {
                    ToastUtil.showShortToast(SilverCoinsFragment.this.getActivity(), errorMsg);
                } else {
                    ToastUtil.showShortToast(BaseApp.getApp().getApplicationContext(), errorMsg);
                }
            }
        }
    }

}
