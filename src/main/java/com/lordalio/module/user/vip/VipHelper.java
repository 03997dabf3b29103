/*
 * Chooses VIP icon drawables, theme colours and expiry or status text from two membership records:
 * a super-VIP (SVIP) record and a writer-VIP record. Most methods branch on AccountManager's
 * current VIP level. The SVIP level gets the blue scheme, and every other level gets the green
 * one. Icon lookup goes through resolveVipIconId, which builds a drawable name from a prefix and a
 * grade and resolves it at run time. So getCurrentVipIconId and getVipIconIdForUser differ only in
 * where the level and grade come from. The text builders read a TagUser's SVIP and writer info and
 * keep no state of their own.
 */
package com.lordalio.module.user.vip;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lordalio.R;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.user.VipInfoTag;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.user.level.widget.CircleImageView;

public class VipHelper {
	/**
	 * 应用VIP图标
	 */
	public static void applyVipIcons(ImageView imageView1, ImageView imageView2,
			ImageView imageView3, ImageView imageView4, ImageView imageView5,
			View parent1, View parent2, View parent3, View parent4, View parent5) {
		// The five image and parent pairs are set together. The view at position n gets the
		// grade-n icon, and all five parents get the same background. Any level other than SVIP
		// falls to the green zvip set.
		if(AccountManager.getInstance().getVipLevel() == AccountManager.VIP_LEVEL_SVIP) {
			imageView1.setImageResource(R.drawable.icon_svip_1);
			imageView2.setImageResource(R.drawable.icon_svip_2);
			imageView3.setImageResource(R.drawable.icon_svip_3);
			imageView4.setImageResource(R.drawable.icon_svip_4);
			imageView5.setImageResource(R.drawable.icon_svip_5);
			parent1.setBackgroundResource(R.drawable.bg_site_blue_round);
			parent2.setBackgroundResource(R.drawable.bg_site_blue_round);
			parent3.setBackgroundResource(R.drawable.bg_site_blue_round);
			parent4.setBackgroundResource(R.drawable.bg_site_blue_round);
			parent5.setBackgroundResource(R.drawable.bg_site_blue_round);
		} else {
			imageView1.setImageResource(R.drawable.icon_zvip_1);
			imageView2.setImageResource(R.drawable.icon_zvip_2);
			imageView3.setImageResource(R.drawable.icon_zvip_3);
			imageView4.setImageResource(R.drawable.icon_zvip_4);
			imageView5.setImageResource(R.drawable.icon_zvip_5);
			parent1.setBackgroundResource(R.drawable.bg_site_green_round);
			parent2.setBackgroundResource(R.drawable.bg_site_green_round);
			parent3.setBackgroundResource(R.drawable.bg_site_green_round);
			parent4.setBackgroundResource(R.drawable.bg_site_green_round);
			parent5.setBackgroundResource(R.drawable.bg_site_green_round);
		}
	}
	
	/**
	 * Takes the level from the signed-in account but the grade from the caller, so the two can
	 * come from different sources.
	 */
	public static int getCurrentVipIconId(Context context, int vipWriteGrade) {
		int vipLevel = AccountManager.getInstance().getVipLevel();
		return resolveVipIconId(context, vipLevel, vipWriteGrade);
	}
	
	/**
	 * 应用VIP主题
	 */
	public static void applyVipTheme(Context context, CircleImageView circleImageView,
			ImageView imageView,
			ProgressBar progressBar) {
		if(AccountManager.getInstance().getVipLevel() == AccountManager.VIP_LEVEL_SVIP) {
			progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_blue_bg));
		} else {
			progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_green_bg));
		}
		// The border and badge use the same SVIP test, so the progress bar, border and badge
		// always share one colour scheme.
		applyVipBorder(circleImageView, imageView);
	}
	
	/**
	 * 应用VIP边框样式
	 */
	public static void applyVipBorder(CircleImageView circleImageView, ImageView imageView) {
		if(AccountManager.getInstance().getVipLevel() == AccountManager.VIP_LEVEL_SVIP) {
			circleImageView.setBorderColorResource(R.color.color_blue);
			imageView.setImageResource(R.drawable.icon_svip_date);
		} else {
			circleImageView.setBorderColorResource(R.color.color_user_green);
			imageView.setImageResource(R.drawable.icon_user_vip_state);
		}
	}
	
	/**
	 * 按会员类型和等级查找图标资源，等级0按1处理
	 */
	public static int resolveVipIconId(Context context, int vipLevel, int vipWriteGrade) {
		// Grade 0 is mapped to 1 so an ungraded member still gets an icon name; for example, SVIP
		// with grade 0 looks up icon_svip_1.
		if(vipWriteGrade == 0) {
			vipWriteGrade = 1;
		}
		if(vipLevel == AccountManager.VIP_LEVEL_SVIP) {
			String vipIconName = "icon_svip_" + vipWriteGrade;
			// getIdentifier returns 0 when no drawable has that name, for example a grade with no
			// matching icon, so callers can receive 0.
			return context.getResources().getIdentifier(vipIconName, "drawable", context.getPackageName());
		} else if(vipLevel == AccountManager.VIP_LEVEL_WRITER) {
			String vipIconName = "icon_zvip_" + vipWriteGrade;
			return context.getResources().getIdentifier(vipIconName, "drawable", context.getPackageName());
		} else {
			// Any level that is neither SVIP nor writer gets the grey variant of the writer icon.
			String vipIconName = "icon_gray_zvip_" + vipWriteGrade;
			return context.getResources().getIdentifier(vipIconName, "drawable", context.getPackageName());
		}
	}
	
	/**
	 * Chooses by remaining days, not by AccountManager. An SVIP with days left wins, then a writer
	 * VIP with days left, and otherwise the grey icon. Both info records are read before any
	 * check, so both must be non-null.
	 */
	public static int getVipIconIdForUser(Context context, TagUser user) {
		boolean svipValid = user.getSvipInfo().remain_days > 0;
		int svipGrade = user.getSvipInfo().getGrade();
		boolean vipValid = user.getVip_writer_info().remain_days > 0;
		int vipGrade = user.getVip_writer_info().getGrade();
		if(svipValid) {
			return resolveVipIconId(context, AccountManager.VIP_LEVEL_SVIP, svipGrade);
		} else if(vipValid) {
			return resolveVipIconId(context, AccountManager.VIP_LEVEL_WRITER, vipGrade);
		} else {
			// With neither membership active, the grade comes from the user's own write grade
			// rather than from either info record.
			return resolveVipIconId(context, AccountManager.VIP_LEVEL_NONE, user.getVipWriteGrade());
		}
	}
	
	/**
	 * 获得当前VIP到期时间描述文本
	 */
	public static String getVipExpiryText() {
		// If no SVIP line is written, the writer lines still start with a newline, so the result
		// can begin with a line break. With no lines at all it stays empty.
		String expiryText = "";
		TagUser user = AccountManager.getInstance().getAccount();
		
		VipInfoTag svip = user.getSvipInfo();
		VipInfoTag vip_writer = user.getVip_writer_info();
		if(svip.isAnnualVip()) {
			// When the annual term and the full SVIP term end on the same date, one line is
			// enough; otherwise both end dates are shown.
			if(svip.getAnnual_end_date_str().equals(svip.getEnd_date_str())) {
				expiryText = "年费超级会员有效期至:" + svip.getAnnual_end_date_str();
			} else {
				expiryText = "年费超级会员有效期至:" + svip.getAnnual_end_date_str()
						+ "\n超级会员有效期至:" + svip.getEnd_date_str();
			}
		} else if(svip.isVip()) {
			expiryText = "超级会员有效期至:" + svip.getEnd_date_str();
			// Months still to buy to reach 372 days (12 × 31) of remaining time, rounded up by
			// adding 30 before dividing by 31. For example, 100 remaining days gives (372 - 100 +
			// 30) / 31 = 302 / 31 = 9, and 0 days gives 402 / 31 = 12.
			int buyMonts = (372 - svip.getRemain_days() + 30) / 31;	//还需续费的月份数
			expiryText += "\n(再续费" + buyMonts + "个月可升级为年费超级会员)";
		}
		// Both SVIP date strings are compared with equals, so they must be non-null even when the
		// user has no SVIP.
		if (!svip.getAnnual_end_date_str().equals(vip_writer.getEnd_date_str())
				&& !svip.getEnd_date_str().equals(vip_writer.getEnd_date_str())) {	//如果作家会员和svip有效期相同，就不显示作家会员到期时间了。
			if(vip_writer.isAnnualVip()) {
				if(vip_writer.getAnnual_end_date_str().equals(vip_writer.getEnd_date_str())) {
					expiryText += "\n年费会员有效期至:" + vip_writer.getAnnual_end_date_str();
				} else {
					expiryText += "\n年费会员有效期至:" + vip_writer.getAnnual_end_date_str()
							+ "\n会员有效期至:" + vip_writer.getEnd_date_str();
				}
			} else {
				expiryText += "\n会员有效期至:" + vip_writer.getEnd_date_str();
				// The upgrade hint appears only when the account is not currently SVIP. It uses
				// the same 372-day formula, here applied to the writer's remaining days.
				if(AccountManager.getInstance().getVipLevel() != AccountManager.VIP_LEVEL_SVIP) {
					int buyMonts = (372 - vip_writer.getRemain_days() + 30) / 31;	//还需续费的月份数
					expiryText += "\n(再续费" + buyMonts + "个月可升级为年费会员)";
				}
			}
		}
		return expiryText;
	}
	
	/**
	 * 获得当前VIP到期时间文本
	 */
	public static String getVipStatusText(TagUser user) {
		// Default text, kept when neither membership is active.
		String statusText = "开通会员可享尊贵特权";
		VipInfoTag svip = user.getSvipInfo();
		VipInfoTag vip_writer = user.getVip_writer_info();
		// Checked in priority order: annual SVIP, then SVIP, then annual writer, then writer. Only
		// the first match produces the line, and each dated line ends with three spaces and '>>'.
		if(svip.isAnnualVip()) {
			statusText = "年费超级会员有效期至" + svip.getAnnual_end_date_str() + "   >>";
		} else if(svip.isVip()) {
			statusText = "超级会员有效期至" + svip.getEnd_date_str() + "   >>";
		} else if(vip_writer.isAnnualVip()) {
			statusText = "年费会员有效期至" + vip_writer.getAnnual_end_date_str() + "   >>";
		} else if(vip_writer.isVip()) {
			statusText = "会员有效期至" + vip_writer.getEnd_date_str() + "   >>";
		}
		return statusText;
	}
}
