/*
 * Shows recently updated books, with the cover, name, release date and author, the author's avatar
 * and recommendation line, a summary and a rotated tag label. Data sits in one list that setData
 * replaces, appendData extends and clear empties, each followed by a redraw. getView reuses rows
 * through a Viewholder in the view tag. The recommendation line comes from getRecommendMsg, which
 * falls back to a random fixed message. Tapping the book area logs two analytics events and opens
 * the book index page.
 */
package com.lordalio.module.discover.story.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.StringUtils;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// ADAPTER FOR BOOK UPDATING RECOMMENDATION
public class BookUpdatingAdapter extends BaseAdapter {

	private Context ctx = null;
	private LayoutInflater layoutinf = null;
	/**
	 * Created at construction and never reassigned, so the null checks in getCount and getItem
	 * never take their null branch.
	 */
	ArrayList<ReadBook> datas = new ArrayList<ReadBook>();
	
	public BookUpdatingAdapter(Context ctx) {
		this.ctx = ctx;
		this.layoutinf = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Needs a non-null list, since addAll(null) throws NullPointerException; appendData has the
	 * same requirement.
	 */
	public void setData(List<ReadBook> list) {
		datas.clear();
		datas.addAll(list);
		notifyDataSetChanged();
	}
	
	public void appendData(List<ReadBook> lists) {
		datas.addAll(lists);
		notifyDataSetChanged();
	}
	
	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null? 0: datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null? null: datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		if(convertView == null) {
			holder = new Viewholder();
			convertView = layoutinf.inflate(R.layout.item_list_updating_book, null);
			holder.iCover = (ImageView) convertView.findViewById(R.id.ivBookImg);
			holder.bookname = (TextView) convertView.findViewById(R.id.bookname);
			holder.updatetime = (TextView) convertView.findViewById(R.id.updatetime);
			holder.tx = (TextView) convertView.findViewById(R.id.left_tv);
			holder.booklayout = convertView.findViewById(R.id.book_layout);
			// The cover is sized once, when the row is inflated, not on every bind.
			ViewUtils.setImageSize(ctx, holder.iCover,  0.35);
			holder.headview = (ImageView) convertView.findViewById(R.id.headimg);
			holder.des = (TextView) convertView.findViewById(R.id.des);
			holder.tag = (TextView) convertView.findViewById(R.id.tag);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		
		final ReadBook book = datas.get(position);
		ImageLoadUtil.displayBackgroundImage(holder.iCover, book.getCoverUrl(), R.drawable.nocover320_200); // cover
		holder.bookname.setText(book.getName());
		TagUser user = book.getAuthor();
		// Without an author, the date line shows only the date, the avatar falls back to the
		// default image and the recommendation is cleared.
		if (user != null ) {
			holder.updatetime.setText(DateFormatUtil.formatStoryNewbookUpdateTime(book.getReleaseTime()) + "    by :" + user.getNickName()); // 封面下部日期
			ImageLoadUtil.displayCircleImage(holder.headview, user.getAvatar(), R.drawable.guest); // Avatar
			// Authenticated authors get a different text colour from other authors; both branches
			// clear the compound drawables, so a recycled row keeps no icons.
			if(user.isAuth()) {
				holder.des.setTextColor(Color.parseColor("#F5A623"));
				holder.des.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				holder.des.setTextColor(Color.parseColor("#9B9B9B"));
				holder.des.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			holder.des.setText(getRecommendMsg(user)); // 推荐语
		} else {
			holder.updatetime.setText(DateFormatUtil.formatStoryNewbookUpdateTime(book.getReleaseTime()));
			holder.headview.setImageResource(R.drawable.guest);
			holder.des.setText("");
		}
		
		holder.booklayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { // 进入书籍主页
				AnalyticsTools.visitBookIndexPage(ctx, "new_book_list", book);
				AnalyticsTools.onEvent(ctx, "NewBookFragment_Book", "bookname", book.getName());
				Intent intent = new Intent(ctx, BookIndexActivity.class);
				intent.putExtra("bookid", book.getId());
				ctx.startActivity(intent);
			}
		});
		
		// A new rotate animation is loaded and attached to the tag view on every bind;
		// setFillAfter keeps the view in its rotated end state after the animation finishes.
		Animation mAnimationRight = AnimationUtils.loadAnimation(ctx,R.anim.rotate_right); // 旋转
		mAnimationRight.setFillAfter(true);
		holder.tag.setAnimation(mAnimationRight);
		holder.tx.setText(StringUtils.replaceBlank(book.getSummary())); // 简介
		
		// The first tag is shown when the list has one; otherwise a fixed default label is used.
		List<String> tag = book.getTagList();
		if(tag != null && tag.size() > 0) {
			String tagi =  tag.get(0);
			holder.tag.setText(tagi);
		}else {
			holder.tag.setText("原创");
		}
		return convertView;
	}
	
	/**
	 * Picks the line by priority: an authenticated author's verify info; otherwise non-blank
	 * status info; otherwise a random message. For example, an author without authentication and
	 * with blank status info gets randomMsg.
	 */
	private String getRecommendMsg(TagUser user){
		return user.isAuth()? user.getVerifyInfo() 
				: StringUtils.isNotBlank(user.getStatusInfo()) ? user.getStatusInfo() : randomMsg();
	}

	/**
	 * A new Random is drawn on each call, so an author without authentication or status info can
	 * get a different message each time the row is rebound.
	 */
	private String randomMsg() { // 推荐语随机数
		String[] msgs = new String[] { // 推荐语
				"萌的不只是外表，还有我的内在", "卖的了萌，耍得了二，你值得拥有", "天没降大任于我，照样苦我心智，劳我筋骨",
				"用玩世不恭的态度，面对复杂的人生", "尽一世年华，只为打一瓶酱油"
		};
		Random random = new Random();
		int randomIndex = random.nextInt(msgs.length);
		return msgs[randomIndex];
	}
	
	/**
	 * Holds the row's views so a recycled row skips the findViewById lookups.
	 */
	class Viewholder {
		View booklayout;
		TextView bookname;
		ImageView iCover;
		ImageView headview;
		TextView updatetime;
		TextView tx;
		TextView tag;
		TextView des;
	}

}
