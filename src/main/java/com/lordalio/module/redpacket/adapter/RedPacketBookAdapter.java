/*
 * List adapter for books that carry red packets, showing each book's cover, name, author, signed
 * mark and remaining coins and packets. Callers fill it with setBooks, which replaces the
 * contents, or addBooks, which appends. Both create the backing list on first use and notify the
 * list view. getView reuses rows through a BookViewHolder kept in the view tag, hides two unused
 * text fields of the shared rank-book layout and fills the rest from the RedPacketBook at that
 * position.
 */
package com.lordalio.module.redpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.RedPacketBook;
import com.lordalio.content.bean.book.RedPacketInfo;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.StringHelper;
import com.lordalio.module.bookshlef.view.BookNameView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RedPacketBookAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Stays null until the first setBooks or addBooks call; getCount and getItem treat null as an
	 * empty list.
	 */
	private List<RedPacketBook> books;
	
	public RedPacketBookAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void addBooks(Collection<RedPacketBook> items) {
		if (books == null) {
			books = new ArrayList<RedPacketBook>();
		}
		books.addAll(items);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Clears and refills the existing list in place, so the adapter keeps its own copy of the
	 * elements rather than holding the caller's collection; an empty collection leaves no rows.
	 */
	public void setBooks(Collection<RedPacketBook> items) {
		if (books == null) {
			books = new ArrayList<RedPacketBook>();
		} else {
			books.clear();
		}
		books.addAll(items);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return books == null ? 0 : books.size();
	}

	@Override
	public Object getItem(int position) {
		return books == null ? null : books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class BookViewHolder{
    	View container;
    	ImageView coverImage;
    	BookNameView nameView;
    	View signedMark;
    	TextView authorText;
    	TextView subtitleText;
    	TextView hiddenText;
    	TextView remainText;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		BookViewHolder holder;
		
		// Holder lookups, the white background and the two hidden fields are set only when a row
		// is inflated; recycled rows keep them through the tag.
		if(view == null){
			holder = new BookViewHolder();
			view = inflater.inflate(R.layout.item_search_rank_book,null);
			holder.container = view.findViewById(R.id.layout_book_info_container);
			holder.container.setBackgroundResource(com.ixneren.gluepudding.R.color.white);
			holder.coverImage = (ImageView) view.findViewById(R.id.image_book_cover);
			holder.nameView = (BookNameView) view.findViewById(R.id.view_item_rank_book_name);
			holder.signedMark = view.findViewById(R.id.item_rank_book_sign_mark);
			holder.authorText = (TextView) view.findViewById(R.id.text_item_rank_book_author);
			holder.subtitleText = (TextView) view.findViewById(R.id.text_item_rank_book_wordage);
			holder.remainText = (TextView) view.findViewById(com.ixneren.gluepudding.ad.ad_gdt_lib.R.id.tv_item_rank_book_readed);
			holder.hiddenText = (TextView) view.findViewById(R.id.text_item_rank_book_hidden);
			//隐藏不用的view
			holder.hiddenText.setVisibility(View.INVISIBLE);
			holder.subtitleText.setVisibility(View.INVISIBLE);
			
			view.setTag(holder);
		}else{
			holder = (BookViewHolder) view.getTag();
		}

		RedPacketBook book = books.get(position);
		ReadBook rb = book.getBook();
		
		// 底图
		ImageView blockImg = holder.coverImage;
		// Sizes the cover view from a 320 by 200 reference with a 0.25 factor before any image is
		// loaded into it.
		ViewUtil.setImageSize(context, blockImg, 320.0, 200.0, 0.25); //封面宽高比例
		if(rb != null && rb.getCoverUrl() != null){
			ImageLoadUtil.displayImage(blockImg, ImageUrlUtil.appendSizeSuffix(rb.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.story_default_book_norm, true, true);
		}
		
		// 作者
		if(rb != null){
			holder.authorText.setText("by:" + rb.getAuthor().getNickName());
			holder.nameView.setBookName(rb.getName());
		}
		// A signed book gets 40dp of right padding on its name so the name leaves room for the
		// mark. The else branch resets both the mark and the padding because a recycled row may
		// come from a signed book.
		if(rb != null && rb.getSigned()){
			holder.signedMark.setVisibility(View.VISIBLE);
			holder.nameView.setPadding(0, 0, DisplayUtil.dip2px(context, 40), 0);
		}else{
			holder.signedMark.setVisibility(View.GONE);
			holder.nameView.setPadding(0, 0, 0, 0);
		}
		
		//剩余红包信息
		RedPacketInfo redPacket = book.getRedPacketInfo();
		if (redPacket != null) {
			// Uses the same 99999 threshold as the records screen: larger remaining amounts go
			// through formatMoney, smaller ones are grouped in threes.
			String coins = redPacket.getSurplus_pk_item_coins() > 99999 ? StringHelper.formatMoney(redPacket.getSurplus_pk_item_coins()) : StringUtil.formatNumberByGroup(redPacket.getSurplus_pk_item_coins(), 3);
			String packets = redPacket.getSurplus_pk_item_num() > 99999 ? StringHelper.formatMoney(redPacket.getSurplus_pk_item_num()) : StringUtil.formatNumberByGroup(redPacket.getSurplus_pk_item_num(), 3);
			holder.remainText.setText("剩余：" + coins + "金币/" + packets + "红包");
		} else {
			// A book without red-packet info shows zero remaining, which also overwrites text left
			// on a recycled row.
			holder.remainText.setText("剩余：0金币/0红包");
		}
		return view;
	}

}
