/*
 * Lists CustomLink entries as book rows with a cover, a title and a summary, plus a divider that
 * the last row hides. Row views are reused through a ViewHolder stored in the view tag. The
 * adapter mutates the caller's list directly when updating or appending.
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

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.portlet.CustomLink;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends BaseAdapter {

	/**
	 * Both overrides keep BaseAdapter's single row type.
	 */
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}
	
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	private List<CustomLink> dataset;
	private LayoutInflater inflater;
	private Context context;
	
	public BookListAdapter(Context ctx,List<CustomLink> list) {
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		// Stores the caller's list itself, so updateDataset clears and refills that same list.
		dataset = list==null?new ArrayList<CustomLink>():list;
	}
	
	public void updateDataset(List<CustomLink> list){
		dataset.clear();
		dataset.addAll(list==null?new ArrayList<CustomLink>():list);
		notifyDataSetChanged();
	}
	
	public void addData(List<CustomLink> list){
		dataset.addAll(list==null?new ArrayList<CustomLink>():list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataset==null?0:dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset==null?null:dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position and changes when rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are cached in a holder only when there is
		// nothing to reuse.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_book_list, null);
			holder.bookCover = (ImageView) convertView.findViewById(R.id.iv_item_book_list_cover);
			holder.bookName = (TextView) convertView.findViewById(R.id.iv_item_book_list_name);
			holder.recommendWord = (TextView) convertView.findViewById(R.id.iv_item_book_list_word);
			holder.bottomLine = convertView.findViewById(R.id.line_item_book_list);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		CustomLink book = dataset.get(position);
		int sectionItemCount = dataset.size();
		// This divider state is overwritten below, where the last row gets GONE.
		if((sectionItemCount-1)==position){
			holder.bottomLine.setVisibility(View.INVISIBLE);
		}else{
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		ImageLoadUtil.displayImage(holder.bookCover, 
				ImageUrlUtil.appendSizeSuffix(book.getImage_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M), 
				R.drawable.nocover320_200, 
				true, 
				true);
		ViewUtils.setImageSize(context, holder.bookCover, 320, 200, 0.25);
		holder.bookName.setText(book.getTitle());
		String recommend = book.getSummary();
		// TextUtils.isEmpty covers both null and "", and either shows the placeholder "this book
		// has no summary yet".
		holder.recommendWord.setText(TextUtils.isEmpty(recommend)?"该书暂无简介哦":recommend);
		// GONE, unlike INVISIBLE, drops the divider's space on the last row.
		if(getCount()-1==position){
			holder.bottomLine.setVisibility(View.GONE);
		}else{
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView bookCover;
		TextView bookName;
		TextView recommendWord;
		View bottomLine;
	}

}
