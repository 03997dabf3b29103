/*
 * Backs a list of published books, one row per ProductBook with cover, name, author byline and
 * introduction. setData replaces the rows and addData appends more, both ending with
 * notifyDataSetChanged so the list redraws. getView inflates a row only when no recycled view is
 * passed in, keeps its four child views in a Viewholder set as the tag, and then rebinds every
 * field for the current position, so no text from a reused row carries over.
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
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 出版 适配器
 * 
 */
public class ChubanAdapter extends BaseAdapter{

	private Context ctx=null;
	private ArrayList<ProductBook> books = new ArrayList<ProductBook>();
	LayoutInflater inflater=null;
	
	public ChubanAdapter(Context context){
		this.ctx=context;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	// 更新数据 
	public void setData(List<ProductBook> readbooks) {
		// A null list is ignored and changes nothing; an empty list clears every row and still
		// notifies the list.
		if (readbooks != null) {
			books.clear();
			if (readbooks.size() > 0) {
				books.addAll(readbooks);
			}
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * 加载更多数据
	 */
	public void addData(List<ProductBook> productBook){
		// Appends after the current rows, so positions of books already shown stay the same; the
		// argument must be non-null, since ArrayList.addAll throws on null.
		books.addAll(productBook);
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
		// The id is simply the position, so the same book can get a different id after setData or
		// addData changes the rows before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Viewholder holder = null;
		ProductBook book=books.get(position);
		if (convertView == null) {
			holder = new Viewholder();
			convertView=inflater.inflate(R.layout.chuban_layout, null);
			holder.iCover=(ImageView) convertView.findViewById(R.id.ivBookImg);
			holder.bookname=(TextView) convertView.findViewById(R.id.bookname);
			holder.updatetime=(TextView) convertView.findViewById(R.id.updatetime);
			holder.tx=(TextView) convertView.findViewById(R.id.left_tv);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		
		ImageLoadUtil.loadBackgroundImage(ctx, holder.iCover,book.getProduct_coverurl(),R.drawable.nocover320_200);
		holder.bookname.setText(book.getName());
		// The byline is "by：" plus the author's nickname, and it is cleared when the book has
		// no author.
		if(book.getAuthor()!=null){
			holder.updatetime.setText("by："+book.getAuthor().getNickName());
		} else {
			holder.updatetime.setText("");
		}
		holder.tx.setText(book.getBook_introduce());
		
		return convertView;
	}

	
	class Viewholder{
		ImageView iCover;
		TextView bookname;
		TextView updatetime;
		TextView tx;
	}
	

}
