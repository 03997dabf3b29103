/*
 * Shows a list of ReadBook rows with cover, name, a time label, a load marker and reading
 * percentage, and routes each row's list button to the hosting activity. setData copies the given
 * books into the adapter's own list, and setType picks whether the time label shows the last read
 * time or the release time. Every holder handed out by getView is also remembered in cachview with
 * the book it currently shows, so getViewHolder can reach a displayed row by book id and
 * getposition maps an id to its list index.
 */
package com.lordalio.module.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.module.bookshlef.BusinessHandler;
import com.lordalio.module.bookshlef.SearchActivity;
import com.lordalio.module.reader.RecentlyRead;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentlyReadAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater layoutInflat = null;
	private List<ReadBook> readbooks = new ArrayList<ReadBook>();
	/**
	 * Holds each distinct row holder once; a holder's bind_obj changes whenever its row is reused
	 * for another book.
	 */
	private List<ViewHolder> cachview = new ArrayList<RecentlyReadAdapter.ViewHolder>();
	private int type = RecentlyRead.RECENTLYREAD;

	public RecentlyReadAdapter(Context context) {
		this.context = context;
		layoutInflat = LayoutInflater.from(context);
	}

	/**
	 * Copies into the existing list rather than keeping the caller's; null leaves the adapter
	 * empty.
	 */
	public void setData(List<ReadBook> readbook) {
		readbooks.clear();
		if(readbook != null){
			readbooks.addAll(readbook);
		}
		this.notifyDataSetChanged();
	}

	public void clearData() {
		readbooks.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return readbooks.size();
	}

	@Override
	public Object getItem(int position) {
		return readbooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the index of the first book with this id, or the list size when none matches; for
	 * ids [a, b], c gives 2.
	 */
	public int getposition(String bookid){
		int position = 0;
		for(ReadBook readbook : readbooks){
			if(readbook.getId().equals(bookid)){
				break;
			}
			position ++;
		}
		return position;
	}

	/**
	 * Returns null when no cached holder is currently bound to this id.
	 */
	public ViewHolder getViewHolder(String bookid){
		ViewHolder vh = null;
		Iterator<ViewHolder> iterator = cachview.iterator();
		while(iterator.hasNext()){
			vh = iterator.next();
			if(vh.bind_obj.getId().equals(bookid)){
				return vh;
			}
		}
		return null;
	}

	@Override
	public View getView(int postion, View view, ViewGroup vg) {
		ReadBook readbook = readbooks.get(postion);
		ViewHolder vholder = null;
		if (view == null) {
			vholder = new ViewHolder();
			view = layoutInflat.inflate(R.layout.recentreaditem, null);
			vholder.bookname = (TextView) view.findViewById(R.id.bookname);
			vholder.img = (ImageView) view.findViewById(R.id.ivBookImg);
			vholder.time = (TextView) view.findViewById(R.id.left_tv);
			vholder.loadicon = (ImageView) view.findViewById(R.id.loadicon);
			vholder.readprogress = (TextView) view.findViewById(R.id.rigth_tv);
			vholder.progress = (ProgressBar) view
					.findViewById(R.id.load_progress);
			vholder.btn_list = (TextView) view.findViewById(R.id.btn_list);
			view.setTag(vholder);
		} else {
			vholder = (ViewHolder) view.getTag();
		}
		ImageLoadUtil.loadBackgroundImage(context, vholder.img, ImageLoadUtil.formatLoadurl_small(readbook.getCoverUrl(), 1), R.drawable.nocover320_200);
		ViewUtil.setImageSize(context, vholder.img, 320.0, 200.0, 0.2);
		vholder.bookname.setText(readbook.getName());
		// Recently-read mode shows the last read time with the 阅读 suffix; any other type shows the
		// release time with 更新.
		if(this.type == RecentlyRead.RECENTLYREAD){
			vholder.time.setText(DateFormatUtil.formatUpdateTime(readbook.getLastreadtime())+"阅读");
		}else{
			vholder.time.setText(DateFormatUtil.formatUpdateTime(readbook.getReleaseTime())+"更新");
		}
		vholder.bind_obj = readbook;
		// Recycled views return the same holder, so it is added only the first time it is seen.
		if (cachview.size() == 0 || cachview.indexOf(vholder) < 0) {
			this.cachview.add(vholder);
		}

		vholder.loadicon.setVisibility(readbook.isLoad() ? View.VISIBLE
				: View.GONE);
		String percent = BusinessHandler.getReadPercent(readbook);
		vholder.readprogress.setText(percent);
		// A fresh listener per bind makes the button act on the book now in this row, not the one
		// the view first showed.
		vholder.btn_list.setOnClickListener(new BtnOnclick(readbook));
		return view;
	}

	public static class ViewHolder {
		public ImageView img = null;
		public TextView bookname = null;
		public TextView time = null;
		public ImageView loadicon = null;
		public TextView readprogress = null;
		public ProgressBar progress = null;
		public TextView btn_list = null;
		public ReadBook bind_obj = null;
	}

	class BtnOnclick implements View.OnClickListener {
		ReadBook book =null;
		public BtnOnclick(ReadBook rbook) {
			book = rbook;
		}
		@Override
		public void onClick(View v) {
			// Hands the book to showMore on whichever of the two activities hosts the adapter; any
			// other context ignores the click.
			if(context instanceof RecentlyRead){
				((RecentlyRead)context).showMore(book);
			}else if(context instanceof SearchActivity){
				((SearchActivity)context).showMore(book);
			}
		}
	}
}
