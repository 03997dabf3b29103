/*
 * Grid adapter for home background choices. Each cell gets a cover one third of the screen width
 * minus 24 px, with a 175:116 or 175:240 aspect chosen by style when the cell is first inflated.
 * The check mark shows when an item's full image URL equals the URL given at construction. A
 * permission line and a badge drawable are looked up from the item's permission level. Tapping a
 * cover forwards the item and position to the registered listener. unlockItem clears an item's
 * locked flag and redraws.
 */
package com.lordalio.module.user.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.HomeBg;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/*
 * 主页背景适配器
 */
public class HomeBgAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<HomeBg> homeBgs;
	/**
	 * 1 selects landscape 175:116 covers; any other value selects 175:240. It takes effect only
	 * for cells inflated after it is set.
	 */
	private int style;

	public HomeBgAdapter(Context context, String url) {
		super();
		this.context = context;
		// Compared with each item's full image URL, not its thumbnail URL.
		this.selectedImageUrl = url;
		inflater = LayoutInflater.from(this.context);
	}

	private String selectedImageUrl;

	@Override
	public int getCount() {
		// Null until setHomeBgs is called, which gives an empty grid.
		return homeBgs == null ? 0 : homeBgs.size();
	}

	@Override
	public Object getItem(int position) {
		return homeBgs == null ? null : homeBgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeBgViewHolder viewHolder;
		View view = null;
		if (convertView == null) {
			viewHolder = new HomeBgViewHolder();
			view = inflater.inflate(R.layout.adapter_home_background_g, null);
			viewHolder.cover = (ImageView) view.findViewById(R.id.homebg_cover_iv);
			viewHolder.badge = (ImageView) view.findViewById(R.id.imageViewBadge);
			viewHolder.checkMark = (ImageView) view.findViewById(R.id.homebg_checkmark_iv);
			int width = DisplayUtil.getScreenSize(context)[0];
			if (style == 1) {// 封面宽高比为175:116
				int width_rl = width;
				ViewGroup.LayoutParams params_rl = viewHolder.cover.getLayoutParams();
				// For a 1080 px screen, (1080 - 24) / 3 = 352. Style 1 then gives a height of 352
				// * 116 / 175 = 233; the other style gives 352 * 240 / 175 = 482.
				params_rl.width = (int) ((width_rl-24) / 3.000);
				params_rl.height = (int) (params_rl.width * 116.0 / 175.0);
				viewHolder.cover.setLayoutParams(params_rl);

				ViewGroup.LayoutParams params_rl2 = viewHolder.checkMark.getLayoutParams();
				params_rl2.width = params_rl.width;
				params_rl2.height = params_rl.height;
				viewHolder.checkMark.setLayoutParams(params_rl2);

			} else {
				ViewGroup.LayoutParams params_rl = viewHolder.cover.getLayoutParams();
				params_rl.width = (int) ((width-24) / 3.000);
				params_rl.height = (int) (params_rl.width * 240.0 / 175.0);
				viewHolder.cover.setLayoutParams(params_rl);

				ViewGroup.LayoutParams params_rl2 = viewHolder.checkMark.getLayoutParams();
				params_rl2.width = params_rl.width;
				params_rl2.height = params_rl.height;
				viewHolder.checkMark.setLayoutParams(params_rl2);
			}
			viewHolder.permissionText = (TextView) view.findViewById(R.id.homebg_permission_tv);
			viewHolder.name = (TextView) view.findViewById(R.id.homebg_name_tv);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (HomeBgViewHolder) view.getTag();
		}

		final HomeBg homeBg = homeBgs.get(position);
		String url = homeBg.getImage_url();// 大的url
		if (null == homeBg)
			return view;
		// Shown only when the selected URL is non-blank and exactly equal.
		if (StringUtil.isNotBlank(selectedImageUrl) && selectedImageUrl.equals(url)) {
			viewHolder.checkMark.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkMark.setVisibility(View.GONE);
		}
		viewHolder.name.setText(homeBg.getName());
		// Level 0 means all users; for example, level 3 gives "仅限会员等级3级以上使用".
		if (homeBg.getPermission_value() == 0) {
			viewHolder.permissionText.setText("所有用户可用");
		} else {
			viewHolder.permissionText.setText("仅限会员等级" + homeBg.getPermission_value() + "级以上使用");
		}
		// 设置角标
		int resId = context.getResources().getIdentifier("icon_zvip" + homeBg.getPermission_value() + "_top_left", "drawable",
				context.getPackageName());
		// getIdentifier returns 0 when no drawable has the built name "icon_zvip<level>_top_left".
		viewHolder.badge.setImageResource(resId);
		ImageLoadUtil.displayRoundCornerImage(viewHolder.cover, homeBg.getThum_image_url(), R.drawable.cover_2_3, 0);
		// 点击背景封面
		viewHolder.cover.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The listener is read at click time, so one set after binding still receives
				// clicks, with the position captured when the cell was bound.
				if (listener != null) {
					listener.onItemClick(homeBg, position);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return view;
	}

	private class HomeBgViewHolder {
		ImageView cover;
		ImageView checkMark;
		TextView permissionText;
		TextView name;
		ImageView badge;// 角标标识
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so unlockItem's changes also show in that list.
	 */
	public void setHomeBgs(ArrayList<HomeBg> homeBgs) {
		this.homeBgs = homeBgs;
		this.notifyDataSetChanged();
	}

	public void unlockItem(HomeBg item) {
		if (null == homeBgs || item == null)
			return;
		// Found through indexOf, which relies on HomeBg.equals; the same object is unlocked and
		// stored back at its index.
		int index = homeBgs.indexOf(item);
		if (index >= 0) {
			item.setLocked(false);
			homeBgs.set(index, item);
			this.notifyDataSetChanged();
		}
	}

	public interface OnItemClickListener {
		void onItemClick(HomeBg home, int position);
	}

	private OnItemClickListener listener;

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

}
