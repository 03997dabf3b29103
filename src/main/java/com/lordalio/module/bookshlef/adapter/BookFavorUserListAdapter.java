/*
 * Lists the users who favorited the current user's works, one BookFavorUser per row with avatar,
 * nickname and a line naming the book and the formatted time. setData replaces the rows, addData
 * appends, and clear empties them; each change calls notifyDataSetChanged. Row views are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.BookFavorUser;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.ArrayList;

public class BookFavorUserListAdapter extends BaseAdapter{

	LayoutInflater inflater = null;
	ArrayList<BookFavorUser> bookFavorUserList = new ArrayList<BookFavorUser>();
	
	Context context;
	public BookFavorUserListAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(ArrayList<BookFavorUser> bookFavorUser){
		// A null list leaves the current rows untouched. An empty list clears the data, and either
		// case requests a redraw.
		if(bookFavorUser==null){
			return;
		}
		bookFavorUserList.clear();
		if(bookFavorUser.size()>0){
			bookFavorUserList.addAll(bookFavorUser);
		}
		notifyDataSetChanged();
	}	
	
	/**
	 * Unlike setData this has no null check, so the argument must be a non-null list; rows are
	 * appended after the existing ones.
	 */
	public void addData(ArrayList<BookFavorUser> bookFavorUser){
		bookFavorUserList.addAll(bookFavorUser);
		notifyDataSetChanged();
	}
	
	public void clear(){
		bookFavorUserList.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return bookFavorUserList == null ? 0 : bookFavorUserList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookFavorUserList == null ? null : bookFavorUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The position must be below getCount; the item is read before the view is inflated or
		// recycled.
		final BookFavorUser bookFavorUser = bookFavorUserList.get(position); 
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_book_favor_user, null);
			holder.head_pic = (AccountHeadView) convertView.findViewById(R.id.head_view);
			// Applied only when the view is first inflated; recycled views keep the setting
			// through their holder.
			holder.head_pic.setScreentype(1);
			holder.nickName = (AccountNameView) convertView.findViewById(R.id.nickname);
			holder.desc = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		TagUser user = bookFavorUser.getUser();
		// A favor without a user binds an empty TagUser, so every view of the row is rebound.
		if(user ==null){
			user = new TagUser();
		}
		holder.head_pic.setUser(user);
		// Reapplied on every bind, so a recycled avatar view always ends up at 50 by 50.
		holder.head_pic.setImgWH(50, 50);
		String name = user.getNickName(); 
		// An empty nickname gives the name view a blank TagUser while the avatar still shows the
		// original user.
		if(StringUtil.isEmpty(name)){
			holder.nickName.setUser(new TagUser());
		}else{
			holder.nickName.setUser(user);
		}
		// The book name comes from the favor record, not from the user.
		holder.desc.setText(" 收藏了你的作品《"+ bookFavorUser.getBookName() + "》" + "  " + DateFormatUtil.formatUpdateTime(bookFavorUser.getCreate_time_value()));
		return convertView;
	}

	class ViewHolder{
		public AccountHeadView head_pic;	//账户头像
		public AccountNameView nickName; //用户昵称
		public TextView desc;	//收藏描述和时间
	}
}
