/*
 * Supplies the cover-flow view with book covers and names, repeating the list endlessly. getCount
 * reports Integer.MAX_VALUE whenever there are books, and getItem, getItemId and getCoverView fold
 * any position back into the list with a modulo, while getRealCount gives the true size. Each
 * cover is sized from the screen width on every bind.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.common.util.ScreenUtil;
import com.lordalio.verdor.coverflow.CoverFlowBaseAdapter;
import com.lordalio.verdor.coverflow.FancyCoverFlow;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowAdapter extends CoverFlowBaseAdapter{
	LayoutInflater inflater=null;
	List<ReadBook> books=new ArrayList<ReadBook>();
	Context context;
	public CoverFlowAdapter(Context context){
		this.context = context;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * A null argument keeps the current books and skips the refresh.
	 */
	public void setBooks(List<ReadBook> books){
		if(books!=null){
			this.books.clear();
			this.books.addAll(books);
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return books.size()>0?Integer.MAX_VALUE:0;
	}

	@Override
	public Object getItem(int position) {
		// With 3 books, position 7 maps to 7 % 3 = 1. The size falls back to 1 so the modulo never
		// divides by zero.
		int size = books.size()>0?books.size():1; 
		return books.get(position%size);
	}

	@Override
	public long getItemId(int position) {
		int size = books.size()>0?books.size():1;
		return position%size;
	}
	
	public int getRealCount() {
		return books.size();
	}

	@Override
	public View getCoverView(int position, View convertView, ViewGroup parent) {
		CoverHolder holder=null;
		if(convertView==null){
			holder=new CoverHolder();
			convertView=inflater.inflate(R.layout.item_bookshelf_cover_flow, null);
			// These layout params are replaced below on every bind.
			convertView.setLayoutParams(new FancyCoverFlow.CoverFlowLayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.coverView=(ImageView) convertView.findViewById(R.id.img);
			holder.nameView=(BookNameView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		}else{
			holder=(CoverHolder) convertView.getTag();
		}
		
		// Half the screen width, less 4dp twice. On a 1080px screen where 4dp is 12px, that gives
		// 540 - 24 = 516 wide and 516 / 1.6 = 322 tall after truncation.
		int coverWidth = DisplayUtil.getScreenSize(context)[0]/2-DisplayUtil.dip2px(context, 4)*2;
		int coverHeight = (int)((double)coverWidth / 1.6);
		
		// The row is made 25dp taller than the cover.
		int paddingBottom = DisplayUtil.dip2px(context, 25);
		FancyCoverFlow.CoverFlowLayoutParams cflp = new FancyCoverFlow.CoverFlowLayoutParams(coverWidth, coverHeight + paddingBottom);
		convertView.setLayoutParams(cflp);
		
		ViewGroup.LayoutParams clpCover = holder.coverView.getLayoutParams();
		clpCover.width = coverWidth;
		clpCover.height = coverHeight;
		holder.coverView.setLayoutParams(clpCover);
		
		int size = books.size()>0?books.size():1;
		ReadBook book=books.get(position%size);
		// An entry without an id gets the default cover instead of a loaded image.
		if(book.getId()==null)
			holder.coverView.setImageResource(R.drawable.cover_flow_cover_default);
		else
			ImageLoadUtil.displayRoundCornerImage(holder.coverView, book.getCoverUrl(), R.drawable.cover_flow_cover_default, ScreenUtil.dpToPx(context, 16f));
		
		holder.nameView.setBook(book);
		return convertView;
	}


	public class CoverHolder{
		public ImageView coverView;
		public BookNameView nameView;
	}
}
