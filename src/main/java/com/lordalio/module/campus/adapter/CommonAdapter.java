package com.lordalio.module.campus.adapter;

import android.content.Context;

import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;

import java.util.List;

/**
 * The club member list adapter with the row bound through a CommonViewHolder.
 *
 * @param <T> 数据项的数据类型
 */
public abstract class CommonAdapter<T> extends ViewHolderAdapter<T> {

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	public abstract void convert(CommonViewHolder commonViewHolder, T item);

	@Override
	public void convert(ViewHolder viewHolder, T item) {
		convert(new CommonViewHolder(viewHolder), item);
	}

	/**
	 * Replaces the rows with the given list; null clears them.
	 */
	@Override
	public void updateData(List<T> data) {
		mDatas.clear();
		if (data != null) {
			mDatas.addAll(data);
		}
		notifyDataSetChanged();
	}
}
