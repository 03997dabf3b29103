/*
 * Binds a list of ReadBook items to list rows. setData replaces the adapter's own list, appendData
 * adds to it and clear empties it, and each then calls notifyDataSetChanged so the list asks
 * getView again. getView inflates a row once, caches its views in a Viewholder tag, then fills the
 * cover, name, author and a stats line, with an extra prefix for RankBook items.
 */
package com.lordalio.module.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.RankBook;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.StringUtils;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends BaseAdapter {

	private Context ctx = null;
	private LayoutInflater layoutinf = null;
	/**
	 * Owned by the adapter: setData and appendData copy the given items into it rather than
	 * keeping the caller's list, so later edits to that list do not reach the rows.
	 */
	ArrayList<ReadBook> datas = new ArrayList<ReadBook>();

	public BookAdapter(Context context) {
		super();
		ctx = context;
		layoutinf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<ReadBook> list) {
		datas.clear();
		datas.addAll(list);
		notifyDataSetChanged();
	}
	
	public void appendData(ArrayList<ReadBook> lists) {
		datas.addAll(lists);
		notifyDataSetChanged();
	}
	
	public void clear() {
		this.datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReadBook book = datas.get(position);
		Viewholder holder = null;
		// Rows are recycled, so only a fresh row is inflated and looked up. A reused row brings
		// its Viewholder back through the tag, which is why every field below is set again on each
		// call.
		if (convertView == null) {
			holder = new Viewholder();
			convertView = layoutinf.inflate(R.layout.frienditem, null);
			holder.iCover = (ImageView) convertView.findViewById(R.id.ivBookImg);
			holder.bookname = (TextView) convertView.findViewById(R.id.bookname);
			holder.updatetime = (TextView) convertView.findViewById(R.id.updatetime);
			holder.tx = (TextView) convertView.findViewById(R.id.left_tv);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		ImageLoadUtil.loadBackgroundImage(ctx, holder.iCover, book.getCoverUrl(), R.drawable.nocover320_200);
		ViewUtil.setImageSize(ctx, holder.iCover, 320, 200, 0.3);
		holder.bookname.setText(book.getName());
		if(book.getAuthor() != null){
			holder.updatetime.setText("by："+book.getAuthor().getNickName());
		} else {
			// Cleared so that a recycled row does not keep the previous book's author line.
			holder.updatetime.setText("");
		}
		// A RankBook puts its rankInfo text in front of the same reader, comment and shelf counts
		// that plain books show. Reader and shelf counts go through StringUtils.handlerCount after
		// an int cast, while the comment count is appended as it is.
		if (book instanceof RankBook) {
			RankBook rankbook = (RankBook) book;
			holder.tx.setText(new StringBuilder().append(rankbook.rankInfo.getInfo()).append("南瓜 / ")
					.append(StringUtils.handlerCount((int) book.getReaderCount())).append("阅读 / ").append(book.getCommentCount())
					.append("评论 / ").append(StringUtils.handlerCount((int) book.getBookShelfCount())).append("收藏"));
		} else {
			holder.tx.setText(new StringBuilder().append(StringUtils.handlerCount((int) book.getReaderCount())).append("阅读 / ")
					.append(book.getCommentCount()).append("评论 / ").append(StringUtils.handlerCount((int) book.getBookShelfCount())).append("收藏"));
		}
		return convertView;
	}

	class Viewholder {
		ImageView iCover;
		TextView bookname;
		TextView tx;
		TextView updatetime;
	}

}
