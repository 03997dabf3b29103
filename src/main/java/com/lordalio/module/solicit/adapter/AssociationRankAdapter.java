/*
 * Backs a ranked list of association entries, where each row shows its 1-based position, the
 * association name and its book count. getView inflates a row once, caches its child views in a
 * holder stored as the view tag, and rebinds every field on each call so recycled rows carry no
 * stale state. Tapping a row opens SolicitRanklistActivity for that association and passes on the
 * adapter's current rankType and source. setAssociations replaces the backing list and
 * addAssociations appends to it, and both redraw the list.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.module.solicit.SolicitRanklistActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 公会榜单列表页适配器
 */
public class AssociationRankAdapter extends BaseAdapter {

	private Context context;

	/** 人气榜单类型 */
	private int rankType;
	/** 榜单列表来源 */
	private int source;

	/**
	 * Never null after construction, so getView and addAssociations use it without checks. It
	 * holds the caller's own list reference, not a copy.
	 */
	private List<EssaycontestAssociationTag> associations;

	public AssociationRankAdapter(Context context,
			List<EssaycontestAssociationTag> associations, int rankType,
			int source) {
		this.context = context;
		this.associations = (null == associations) ? new ArrayList<EssaycontestAssociationTag>()
				: associations;
		this.rankType = rankType;
		this.source = source;
	}

	@Override
	public int getCount() {
		return (null == associations) ? 0 : associations.size();
	}

	@Override
	public Object getItem(int pos) {
		// Positions at or past the end yield null instead of throwing.
		if (null != associations && associations.size() > pos) {
			return associations.get(pos);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Rows are recycled, so every branch below sets both states of each property. For example, a
	 * view first used for rank 1 and reused for rank 7 must have its coloured badge and white text
	 * replaced.
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		AssociationViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new AssociationViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_association_rank_listitem_association,
					parent, false);
			viewHolder.rankView = (TextView) convertView
					.findViewById(R.id.text_association_rank);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.text_association_name);
			viewHolder.countView = (TextView) convertView
					.findViewById(R.id.text_association_bookcount);
			viewHolder.dividerView = convertView
					.findViewById(R.id.listitem_divider);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AssociationViewHolder) convertView.getTag();
		}

		final EssaycontestAssociationTag associationTag = associations.get(pos);
		// 背景
		GradientDrawable drawable = new GradientDrawable();
		// Each bind builds its own drawable, so setting the colour below affects only this row's
		// badge.
		drawable.setGradientType(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(4);
		// 排名
		String rankString = String.valueOf(pos + 1);
		// 前三排名展示彩色
		if ("1".equals(rankString)) {
			// Only the first three positions get a filled badge with white text. Position 0 ("1")
			// uses a colour resource and positions 1 and 2 use fixed colours. From position 3
			// ("4") onward the badge is transparent and the text takes the main text colour.
			drawable.setColor(TangYuanApp.getInstance().getResources()
					.getColor(R.color.categoryitem_update_text));
			viewHolder.rankView.setTextColor(Color.WHITE);
		} else if ("2".equals(rankString)) {
			drawable.setColor(Color.parseColor("#30CBBD"));
			viewHolder.rankView.setTextColor(Color.WHITE);
		} else if ("3".equals(rankString)) {
			drawable.setColor(Color.parseColor("#2992E1"));
			viewHolder.rankView.setTextColor(Color.WHITE);
		} else {
			drawable.setColor(Color.TRANSPARENT);
			viewHolder.rankView.setTextColor(TangYuanApp.getInstance()
					.getResources().getColor(R.color.main_text));
		}
		viewHolder.rankView.setBackgroundDrawable(drawable);
		viewHolder.rankView.setText(rankString);

		// 公会名称
		viewHolder.nameView.setText(associationTag.getAssociationInfo()
				.getName());
		// 投稿作品
		viewHolder.countView.setText(associationTag.getBookCount() + "部");

		// Only the last row hides its divider. With 5 items, position 4 gets GONE and positions 0
		// to 3 get VISIBLE.
		if (pos == associations.size() - 1) {
			viewHolder.dividerView.setVisibility(View.GONE);
		} else {
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}

		// The listener is replaced on each bind so a recycled row opens the association it now
		// shows. rankType and source are read from the fields at click time, so a later setSource
		// also applies to rows already on screen.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SolicitRanklistActivity.start(context, SolicitRanklistActivity.FROM_ASSOCIATION, associationTag
						.getEssaycontestId(), associationTag
						.getAssociationInfo().getId(), associationTag
						.getAssociationInfo().getName(), rankType, source);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		return convertView;
	}

	class AssociationViewHolder {
		public TextView rankView;
		public TextView nameView;
		public TextView countView;
		public View dividerView;
	}

	/**
	 * Only changes what later row clicks pass on; it does not redraw the list.
	 */
	public void setSource(int source) {
		this.source = source;
	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the reference is swapped and the
	 * list redrawn.
	 */
	public void setAssociations(
			List<EssaycontestAssociationTag> associations) {
		if (null != associations) {
			this.associations = associations;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends in place to the current list, which the constructor guarantees exists, then redraws.
	 * Null is ignored.
	 */
	public void addAssociations(List<EssaycontestAssociationTag> associations) {
		if (null != associations) {
			this.associations.addAll(associations);
			notifyDataSetChanged();
		}
	}
}
