/*
 * Builds a horizontal row of pumpkin images followed by a "held/most" text, and rebuilds both
 * whenever count, inventory or displayType changes. The constructor takes the count from the
 * signed-in account, or 0 when no one is signed in. setPumpkin later replaces it with the figures
 * it is given. Inventory starts at five.
 */
package com.lordalio.module.pumpkin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.bean.ppkin.UserPumpkin;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.reader.config.ReadConfig;

/**
 * The pumpkins the user holds: a pumpkin for each one the user may hold, those in hand drawn
 * full, and the count as "held/most". It starts from the signed-in account's count; display
 * type 2 (the introduction) draws larger pumpkins than the send panels.
 */
public class PumpkinGovernableView extends LinearLayout {

	private static final int DEFAULT_INVENTORY = 5;

	private final LinearLayout pumpkinRow;
	private final TextView countText;
	private int count;
	private int inventory = DEFAULT_INVENTORY;
	/**
	 * 3 is the starting type; only 2 changes the drawing, to 32 dp pumpkins instead of 20 dp.
	 */
	private int displayType = 3;

	public PumpkinGovernableView(Context context) {
		this(context, null);
	}

	public PumpkinGovernableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		pumpkinRow = new LinearLayout(context);
		pumpkinRow.setOrientation(HORIZONTAL);
		addView(pumpkinRow);
		countText = new TextView(context);
		countText.setTextSize(13);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = DisplayUtil.dip2px(context, 8);
		addView(countText, params);
		Account account = AccountManager.getInstance().getAccount();
		count = account == null ? 0 : account.getpPkinNum();
		setMode(0);
		refresh();
	}

	public void setDsiplayType(int displayType) {
		this.displayType = displayType;
		refresh();
	}

	/**
	 * 69634 is the night theme.
	 */
	public void setMode(int mode) {
		countText.setTextColor(Color.parseColor(mode == ReadConfig.MODE_NIGHT ? "#7F7F7F" : "#666666"));
	}

	public void setPumpkin(UserPumpkin pumpkin) {
		if (pumpkin == null) {
			return;
		}
		count = pumpkin.getCount();
		// An inventory of zero or less is ignored and the previous value is kept, five at first.
		// The count is taken as given, so 7 held of 5 shows five full pumpkins and "7/5".
		if (pumpkin.getInventory() > 0) {
			inventory = pumpkin.getInventory();
		}
		refresh();
	}

	public void updateUserPumpkinCounts(UserPumpkin pumpkin) {
		setPumpkin(pumpkin);
	}

	private void refresh() {
		// The row is rebuilt from scratch on each call, so raising inventory from 5 to 8 gives
		// eight images; each pumpkin past count is faded to 30%.
		pumpkinRow.removeAllViews();
		int size = DisplayUtil.dip2px(getContext(), displayType == 2 ? 32 : 20);
		int margin = DisplayUtil.dip2px(getContext(), 4);
		for (int i = 0; i < inventory; i++) {
			ImageView pumpkinView = new ImageView(getContext());
			pumpkinView.setImageResource(R.drawable.pumpkin_for_reward);
			pumpkinView.setAlpha(i < count ? 1f : 0.3f);
			LayoutParams params = new LayoutParams(size, size);
			params.rightMargin = margin;
			pumpkinRow.addView(pumpkinView, params);
		}
		countText.setText(count + "/" + inventory);
	}
}
