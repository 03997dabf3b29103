/*
 * Lists ReadBook rows, each showing a small cover, title and author byline. setData is the only
 * way to change the rows: it clears and refills the list, then redraws. getView inflates the
 * list_book_item_write layout once per row view, sizes the cover image right after inflation,
 * caches the child views in an ItemHolder tag, and rebinds text and cover for each position.
 */
package com.lordalio.module.discover.adapter.typroduct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;

/**
 * 千里马适配器
 * 
 */
public class QianliAdapter extends BaseAdapter{

	private ArrayList<ReadBook> books = new ArrayList<ReadBook>();
	private LayoutInflater inflater = null;
	private Context ctx;
	
	public QianliAdapter(Context ctx){
		this.ctx = ctx;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	 
	// 更新数据  
	public void setData(ArrayList<ReadBook> listbooks) {
		// The argument must be non-null, as addAll throws on null; an empty list clears every row.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ItemHolder holder = null;
		ReadBook book = books.get(position);
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.list_book_item_write, null);
			holder.ivBookImg = (ImageView) convertView.findViewById(R.id.ivBookImg);
			// Sizing happens only at inflation, since the holder and its image view are reused for
			// later positions without being resized.
			ViewUtil.setImageSize(ctx, holder.ivBookImg, 0.45);
			holder.tvBookName = (TextView)convertView.findViewById(R.id.tvBookName);
			holder.authorView = (TextView) convertView.findViewById(R.id.tv1);
			holder.rootLayout =  convertView.findViewById(R.id.rootLayout);
			holder.line =  convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else {
			holder=(ItemHolder) convertView.getTag();
		}

		if (book != null) {
			holder.tvBookName.setText(book.getName().toString());
			// A book without an author still gets the prefix, so its byline reads "by: " with
			// nothing after it.
			holder.authorView.setText("by: "+(book.getAuthor()==null?"":book.getAuthor().getNickName()));
			ImageLoadUtil.loadBackgroundImage(ctx, holder.ivBookImg, ImageLoadUtil.formatLoadurl_small(book.getCoverUrl(),1), R.drawable.nocover320_200);
		}
		
		return convertView;
	}

	private class ItemHolder{
		private ImageView ivBookImg;
		private View line;
		private TextView authorView;
		private TextView tvBookName;
		private View rootLayout;
		int position;
	}

}
