/*
 * Shows rows of users who favored a book, each with an avatar, a name and a line combining the
 * book name and a formatted time. Entries arrive through setBooks, which replaces them, or
 * addBooks, which appends; both refresh the list.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.leancloud.R;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.BookFavorUser;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.ArrayList;

public class BookFavorAdapter extends BaseAdapter {
	LayoutInflater inflater=null;
	ArrayList<BookFavorUser> books=new ArrayList<BookFavorUser>();
	public BookFavorAdapter(Context context){
		inflater=LayoutInflater.from(context);
	}
	/**
	 * Appends to the rows already shown; the argument must not be null, since addAll throws on
	 * null.
	 */
	public void addBooks(ArrayList<BookFavorUser> books){
		this.books.addAll(books);
		this.notifyDataSetChanged();
		
	}
	/**
	 * A null argument is ignored and the current rows stay. Otherwise the old rows are cleared,
	 * the new entries are added and a refresh is requested.
	 */
	public void setBooks(ArrayList<BookFavorUser> books){
		if(books==null)return;
		this.books.clear();
		if(books.size()>0)
		{
		this.books.addAll(books);
		}
		this.notifyDataSetChanged();

	}
	@Override
	public int getCount() {
		return books==null?0:books.size();
	}

	@Override
	public Object getItem(int position) {
		return books==null?null:books.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		BookFavorUser book=books.get(position);
		FavorHolder holder=null;
		if(convertView==null){
			holder=new FavorHolder();
			convertView=inflater.inflate(R.layout.item_list_book_favor_user, null);
			holder.headView=(AccountHeadView) convertView.findViewById(R.id.head_view);
			// Set only when the row is inflated, so recycled rows keep this screen type.
			holder.headView.setScreentype(1);
			holder.nameView=(AccountNameView)convertView.findViewById(R.id.name_view);
			holder.timeView=(TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}else{
			holder=(FavorHolder)convertView.getTag();
		}
		
		TagUser user=book.getUser();
		
		// Every branch sets all three views, so a recycled row never keeps the previous entry's
		// user or text.
		if(user!=null){
			holder.headView.setUser(user);
			holder.headView.resizeViews(50, 50);
			
			// An empty nickname is shown through a blank TagUser instead of the user's own.
			if(StringUtil.isEmpty(user.getNickName()))
				holder.nameView.setUser(new TagUser());
			else
				holder.nameView.setUser(user);
			
			// The book name and the create time, formatted by DateFormatUtil.formatUpdateTime, go
			// into this one text line.
			holder.timeView.setText(" 收藏了你的作品《"+book.getBookName()+"》  "+DateFormatUtil.formatUpdateTime(book.getCreate_time_value()));
			
		}else{
			holder.headView.setUser(new TagUser());
			holder.nameView.setUser(new TagUser());
			holder.timeView.setText("");
		}
		return convertView;
	}
	class FavorHolder{
		public AccountHeadView headView;
		public AccountNameView nameView;
		public TextView timeView;
	}
}
