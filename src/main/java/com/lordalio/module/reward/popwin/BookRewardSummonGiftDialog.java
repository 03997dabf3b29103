/*
 * Shows one summon gift in a dialog: its name, its original and summonable coin prices, the coins
 * to pay and a round icon, plus a reward button whose clicks go to the hosting activity.
 * createContentView inflates the layout, binds the views and wires the button, then fills the
 * views through updateSummonGiftDialogUIWith. That method can only be called once the content view
 * exists, because the view fields are null before then.
 */
package com.lordalio.module.reward.popwin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.reward.SummonGift;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.reward.BookRewardReceivedGiftsActivity;

public class BookRewardSummonGiftDialog extends BaseDialog{

	private Context context;
	private LayoutInflater inflater;
	
	private TextView summonGiftNameTextView;
	private TextView summonGiftOriginCoinsTextView;
	private TextView summonGiftSummonableCoinsTextView;
	private TextView needPayCoinsTextView;
	
	private ImageView giftImageView;
	private SummonGift summonGift;
	private RelativeLayout contentView;
	private Button rewardBookButton;
	
	public BookRewardSummonGiftDialog(Context context,SummonGift summonGift) {
		super(context,R.style.BaseDialogStyle);
		this.context = context;
		this.summonGift = summonGift;
	}
	@Override
	public boolean prepareContent() {
		return false;
	}
	@Override
	public View createContentView() {
		contentView = (RelativeLayout)View.inflate(context, R.layout.dialog_reward_summon_gift, null);
		contentView.setClipChildren(false);
		summonGiftNameTextView = (TextView)contentView.findViewById(R.id.tv_reward_summon_gift_name);
		summonGiftOriginCoinsTextView = (TextView)contentView.findViewById(R.id.tv_reward_summon_gift_origin_coins);
		summonGiftSummonableCoinsTextView = (TextView)contentView.findViewById(R.id.tv_reward_gift_summonable_coins);
		needPayCoinsTextView = (TextView)contentView.findViewById(R.id.tv_reward_gift_needpaycoins);
		giftImageView = (ImageView)contentView.findViewById(R.id.iv_reward_summon_gift_icon);
		rewardBookButton = (Button)contentView.findViewById(R.id.btn_reward_book_summon_gift);
		// The context given to the constructor must be a BookRewardReceivedGiftsActivity, which
		// handles the button click; any other context makes this cast throw a ClassCastException.
		rewardBookButton.setOnClickListener((BookRewardReceivedGiftsActivity)context);
		updateSummonGiftDialogUIWith(summonGift);
		return contentView;
	}
	
	/**
	 * Can be called again with another gift to refresh an open dialog. The pay amount uses the
	 * summon price, not the original price: a gift with summon coins 80 shows "80金币" and "需支付
	 * 80金币".
	 */
	public void updateSummonGiftDialogUIWith(SummonGift summonGift) {
		summonGiftNameTextView.setText(summonGift.getName());
		summonGiftOriginCoinsTextView.setText(summonGift.getOriginalCoins()+"金币");
		summonGiftSummonableCoinsTextView.setText(summonGift.getSummonCoins()+"金币");
		needPayCoinsTextView.setText("需支付 "+summonGift.getSummonCoins()+"金币");
		ImageLoadUtil.displayCircleImage(giftImageView, summonGift.getIconUrl(), R.drawable.bg_booklist_face_circle);
	}
}
