/*
 * Shows a dialog with one summon gift's name, original and summon coin prices, the amount to pay
 * and a circular icon. createContentView inflates the layout, wires the OK button and fills it
 * through bindGift. Button clicks go to the host context, which must be a
 * BookRewardReceivedGiftsActivity, or the cast throws ClassCastException.
 */
package com.lordalio.module.reward.dialog;

import android.content.Context;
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

public class SummonGiftView extends BaseDialog {
	private SummonGift gift;
	private Context hostContext;
	private RelativeLayout layout;
	private TextView nameText;
	private TextView originalCoinsText;
	private TextView summonCoinsText;
	private TextView payText;
	private ImageView iconImage;
	private Button confirmButton;
	
	public SummonGiftView(Context context,SummonGift gift) {
		super(context, R.style.CoinAnimationDialog);
		this.hostContext = context;
		this.gift = gift;
	}

	@Override
	public View createContentView() {
		layout = (RelativeLayout) View.inflate(hostContext, R.layout.two_rmb_alert_view,
				null);
		// Lets child views draw outside the layout's bounds.
		layout.setClipChildren(false);
		nameText = (TextView) layout.findViewById(R.id.name_lable_summon);
		originalCoinsText = (TextView) layout.findViewById(R.id.original_coins);
		summonCoinsText = (TextView) layout.findViewById(R.id.should_coins);
		payText = (TextView) layout.findViewById(R.id.pay_coins);
		iconImage = (ImageView) layout.findViewById(R.id.summon_gift_img);
		confirmButton = (Button) layout.findViewById(R.id.ok_button);
		confirmButton.setOnClickListener((BookRewardReceivedGiftsActivity)hostContext);
		bindGift(gift);
		return layout;
	}
	
	/**
	 * Needs createContentView to have run first, because it writes into the views found there; it
	 * can be called again to show another gift.
	 */
	public void bindGift(SummonGift gift){
		nameText.setText(gift.getName());
		originalCoinsText.setText(gift.getOriginalCoins()+"金币");
		summonCoinsText.setText(gift.getSummonCoins()+"金币");
		payText.setText("需支付 "+gift.getSummonCoins()+"金币");
		// book_cover_default_small is the placeholder for the icon image.
		ImageLoadUtil.displayCircleImage(iconImage, gift.getIconUrl(), R.drawable.book_cover_default_small);
	}

	@Override
	public boolean prepareContent() {
		return false;
	}

}
