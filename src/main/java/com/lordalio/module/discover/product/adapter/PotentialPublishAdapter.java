/*
 * Shows ReadBook items as grid cells, each with a cover image, a title and an author line. setData
 * replaces the held list and notifies the view. getCount, getItem and getView then read from that
 * copy by position. getView inflates the cell layout only for a new view and caches its child
 * views in an ItemHolder set as the view's tag, so a recycled cell only has its text and image
 * rebound.
 */
package com.lordalio.module.discover.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;

public class PotentialPublishAdapter extends BaseAdapter{
	private Context ctx;
	/**
	 * The adapter's own list of rows; setData copies the caller's items into it, so later changes
	 * to the caller's list show only after setData runs again.
	 */
	private ArrayList<ReadBook> books = new ArrayList<ReadBook>();
	private LayoutInflater inflater = null;
	public PotentialPublishAdapter(Context ctx){
		this.ctx = ctx;
		inflater= (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces every row. listbooks must be non-null because addAll is called on it directly; an
	 * empty list leaves the grid empty.
	 */
	public void setData(ArrayList<ReadBook> listbooks){
		books.clear();
		books.addAll(listbooks);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id points at a different book after setData
		// reorders or replaces the rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReadBook book = books.get(position);
		ItemHolder holder;
		// Only a new view is inflated and searched for its children; a recycled view reuses the
		// holder stored in its tag, which avoids repeated findViewById calls.
		if(convertView==null)
		{
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.item_grid_potertial_publish_book, null);
			holder.ivBookImg = (ImageView) convertView.findViewById(R.id.ivBookImg);
			// The cover is resized once, when the cell is created, using a 0.45 factor through
			// ViewUtils; recycled cells keep that size.
			ViewUtils.setImageSize(ctx, holder.ivBookImg, 0.45);
			holder.tvBookName  = (TextView) convertView.findViewById(R.id.tvBookName);
			holder.authorView = (TextView) convertView.findViewById(R.id.tv1);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}
		else{
			holder = (ItemHolder) convertView.getTag();
		}
		if (book != null) {
			holder.tvBookName.setText(book.getName().toString());
			// A null author gives "by: " followed by an empty name instead of failing.
			holder.authorView.setText("by: "+(book.getAuthor()==null?"":book.getAuthor().getNickName())+"");
			
			// A size suffix for BOOK_COVER_M is added to the cover URL before loading, and
			// nocover320_200 is passed as the default drawable.
			String targetSizeUrl = ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
			ImageLoadUtil.displayBackgroundImage(holder.ivBookImg, targetSizeUrl , R.drawable.nocover320_200);
		}
		
		return convertView;
	}
	
	
	private class ItemHolder{
		private ImageView ivBookImg;
		private TextView tvBookName,authorView;
		private View rootLayout,line;
		int position;
	}

}
