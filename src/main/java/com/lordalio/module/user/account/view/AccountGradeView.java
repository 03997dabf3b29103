/*
 * Fills a horizontal row with badge icons for a TagUser. Each call clears the row first, then adds
 * the VIP icon and the author and spender level icons that apply. Every icon is 16dp high with a
 * 4dp gap after it, and an icon whose resource id is 0 is skipped.
 */
package com.lordalio.module.user.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.vip.VipHelper;

/**
 * The user's badge row (灯牌): the VIP icon, then the author level and the spender level icons for
 * levels above 0.
 */
public class AccountGradeView extends LinearLayout {

	public AccountGradeView(Context context) {
		super(context);
		init();
	}

	public AccountGradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setUpByUser(TagUser user) {
		// The row is emptied first, so calling this again replaces the badges instead of adding to
		// them, and a null user leaves it empty.
		removeAllViews();
		if (user == null) {
			return;
		}
		// The VIP icon is added only when both pieces of VIP information are present.
		if (user.getSvipInfo() != null && user.getVip_writer_info() != null) {
			addBadge(VipHelper.getVipIconIdForUser(getContext(), user));
		}
		if (user.getAuthorLevel() > 0) {
			addBadge(levelIconId("icon_author_level_", user.getAuthorLevel()));
		}
		if (user.getSpenderLevel() > 0) {
			addBadge(levelIconId("icon_spender_level_", user.getSpenderLevel()));
		}
	}

	private int levelIconId(String prefix, int level) {
		// The drawable is looked up by name, for example icon_author_level_3 for level 3. A level
		// with no such drawable gives 0, which addBadge ignores.
		return getResources().getIdentifier(prefix + level, "drawable", getContext().getPackageName());
	}

	private void addBadge(int drawableId) {
		if (drawableId == 0) {
			return;
		}
		ImageView badge = new ImageView(getContext());
		badge.setImageResource(drawableId);
		badge.setAdjustViewBounds(true);
		// The height is fixed and the width wraps, and with adjustViewBounds the icon keeps its
		// aspect ratio.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(getContext(), 16));
		params.rightMargin = DisplayUtil.dip2px(getContext(), 4);
		addView(badge, params);
	}
}
