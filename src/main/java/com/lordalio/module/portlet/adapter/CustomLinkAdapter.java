/*
 * Shows a list of custom links as rows with a cover image, title, summary and divider. setLinks
 * copies the given items into the adapter's own list, and getView binds the row at a position,
 * reusing inflated rows through a holder stored in the view tag.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoaderUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.bean.portlet.CustomLink;

import java.util.ArrayList;
import java.util.List;

public class CustomLinkAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CustomLink> links;

	{
		// Runs before the constructor, so links is never null, even before setLinks is called.
		links = new ArrayList<>();
	}

	public CustomLinkAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setLinks(List<CustomLink> links) {
		this.links.clear();
		// Copies into the existing list instead of keeping the caller's list; null is treated as
		// empty and leaves zero rows.
		this.links.addAll(links == null? new ArrayList<CustomLink>() : links);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.links == null? 0 : links.size();
	}

	
	@Override
	public Object getItem(int position) {
		return this.links == null? null : this.links.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Delegates to the base class, so every row has the same view type and any row can be
		// reused for any position.
		return super.getItemViewType(position);
	}
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomLinkViewHolder viewHolder;
		View visibleView = null;
		// A new row is inflated and its child views cached in a holder set as the tag; a reused
		// row gets its holder back from the tag.
		if(convertView == null) {
			viewHolder = new CustomLinkViewHolder();
			convertView = this.inflater.inflate(R.layout.item_portlet_referral_block, null);
			viewHolder.cover = (ImageView) convertView.findViewById(R.id.iv_referral_cover);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_referral_name);
			viewHolder.summary = (TextView) convertView.findViewById(R.id.tv_book_summary);
			viewHolder.divider = convertView.findViewById(R.id.divider_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CustomLinkViewHolder) convertView.getTag();
		}
		visibleView = convertView;
		CustomLink link = links.get(position);
		
		//check item divider
		if(this.links.size() - 1 == position) {
			viewHolder.divider.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		
		ImageLoaderUtil.updateImage(viewHolder.cover, link.getImage_url(), R.drawable.placeholder_recommend);
		ViewUtil.setImageSize(context, viewHolder.cover, 320f, 200f, 0.25f);
		viewHolder.title.setText(link.getTitle());
		String summary = link.getSummary();
		// TextUtils.isEmpty treats both null and an empty summary as missing, and a fixed
		// placeholder text is shown instead.
		viewHolder.summary.setText(TextUtils.isEmpty(summary) ? "该书暂无简介哦" : summary);
		
		// This check sets the final state: the last row's divider is GONE so it takes no space,
		// while every other row shows its divider.
		if(this.getCount() - 1 == position) {
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		
		return visibleView;
	}
	
	
	 class CustomLinkViewHolder {
		 ImageView cover;
		 TextView title;
		 TextView summary;
		 View divider;
	}
}
