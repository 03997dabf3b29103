/*
 * Shows books as cards with cover, name, recommendation text, author avatar and a badge for signed
 * books. Row views are built once and then reused through the ItemHolder kept in each view's tag.
 * A tap on the card opens the book's introduction screen with the ReadBook as an extra. A tap on
 * the avatar area opens the author's profile. Images are loaded by ImageLoadUtil with placeholder
 * drawables.
 */
package com.lordalio.module.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.util.ImageLoadUtil;

import java.util.List;

public class BookListTopicAdapter extends BaseAdapter{

	private List<ReadBook> books;
	private Context context;	
	private LayoutInflater mInflater;
		
	public BookListTopicAdapter(Context ctx,List<ReadBook> books){
		this.context = ctx;
		this.books = books;
		this.mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads the item before checking convertView, so a null entry still yields a row, but one
		// that keeps the previous content and listeners.
		final ReadBook book = books.get(position);		
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.list_book_item_topic, null);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			holder.ivAvatarBg = convertView.findViewById(R.id.ivAvatarBg);
			holder.iv=convertView.findViewById(R.id.iv);
			// Drawable alpha ranges from 0 to 255, so 200 leaves this background about 78% opaque.
			// It is set once at inflation because the recycled view keeps it.
			holder.iv.getBackground().setAlpha(200);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.ivBookImg = (ImageView) convertView.findViewById(R.id.ivBookImg);
			holder.tvBookName = (TextView) convertView.findViewById(R.id.tvBookName);
			holder.ivFinish = (ImageView) convertView.findViewById(R.id.ivFinish);
			
			holder.recommendView = (TextView) convertView.findViewById(R.id.tv1);
			holder.authorView = (TextView) convertView.findViewById(R.id.tv2);
					
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if(book != null){
			holder.position = position;			
			// Requires a non-null name and author. getAuthor() is also read for the profile intent
			// and the avatar URL.
			holder.tvBookName.setText(book.getName().toString());
			holder.recommendView.setText(book.getRecommendMsg());
			holder.authorView.setText("作者："+book.getAuthor().getNickName());
			// Uses GONE, not INVISIBLE, so an unsigned book's row leaves no space for the badge.
			holder.ivFinish.setVisibility(book.getSigned() ? View.VISIBLE : View.GONE);
			// Both listeners are reassigned on every bind, so a recycled row acts on the book now
			// shown.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BookIntroductionActivity.class);
					intent.putExtra("book_data", book);
					context.startActivity(intent);
				}
			});
			
			holder.ivAvatarBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra(UserInfoActivity.USER, book.getAuthor());
					context.startActivity(intent);
				}
			});
			// Shows the guest_small drawable until the author's avatar loads or when it cannot be
			// loaded.
			ImageLoadUtil.loadGameImage(holder.ivAvatar, ImageLoadUtil.formatLoadurl_small(book.getAuthor().getAvatar(), 2), R.drawable.guest_small, true,90);
			// Shows the nocover320_200 drawable until the cover loads or when it cannot be loaded.
			ImageLoadUtil.loadBackgroundImage(context, holder.ivBookImg, ImageLoadUtil.formatLoadurl_small(book.getCoverUrl(), 1), R.drawable.nocover320_200);
			
		}
		return convertView;
	}
	
	/**
	 * Holds the child views found at inflation, so a rebind skips the findViewById lookups.
	 */
	private class ItemHolder{		
		private ImageView ivAvatar;
		private ImageView ivBookImg;
		private TextView tvBookName;		
		private ImageView ivFinish;
		private View rootLayout;
		private TextView recommendView,authorView;
        private View iv;
		private View ivAvatarBg;
		int position;
	}
}
