/*
 * Binds ReadBook items to rows showing cover, title, release time with author name, avatar, an
 * author subtitle, summary and an animated tag label, and a tap area opens BookIndexActivity.
 * setBooks copies the given books into the adapter's own list, so a caller's list, such as the one
 * BookUpdatingActivity keeps, stays separate. Rows reuse a ViewHolder kept in the view's tag, and
 * each bind sets the fields again. The subtitle comes from getAuthorSubtitle, which can fall back
 * to randomQuote.
 */
package com.lordalio.module.discover.story.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.umeng.UmItemFields;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NewBookAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Owned by the adapter; setBooks replaces its contents but never the list itself.
	 */
	ArrayList<ReadBook> books = new ArrayList<ReadBook>();;

	public NewBookAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	class ViewHolder {
		ImageView cover;
		TextView title;
		TextView author;
		TextView summary;
		View clickArea;
		ImageView avatar;
		TextView authorStatus;
		TextView tag;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// Children are inflated and looked up only for a new row; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_story_new_book_list, null);
			holder.cover = (ImageView) view
					.findViewById(R.id.book_cover_imageview);
			holder.title = (TextView) view
					.findViewById(R.id.story_new_book_title);
			holder.author = (TextView) view
					.findViewById(R.id.story_new_book_statistics);
			holder.summary = (TextView) view
					.findViewById(R.id.story_new_book_desc);
			holder.clickArea = view
					.findViewById(R.id.story_new_book_clickArea);
			// The cover is sized once per inflated row, with factor 0.35.
			ViewUtil.setImageSize(context, holder.cover, 0.35d);
			holder.avatar = (ImageView) view
					.findViewById(R.id.user_avatar_imageView);
			holder.authorStatus = (TextView) view
					.findViewById(R.id.author_status_textView);
			holder.tag = (TextView) view.findViewById(R.id.book_tag_textView);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		final ReadBook book = books.get(position);

		ImageLoadUtil.displayBackgroundImage(holder.cover,
				book.getCoverUrl(), R.drawable.default_book_cover_s);
		holder.title.setText(book.getName());
		TagUser author = book.getAuthor();
		// Without an author, the time line and subtitle are cleared and the avatar shows the default.
		if (author != null) {
			holder.author.setText(DateFormatUtil.formatStoryNewbookUpdateTime(book.getReleaseTime()) + "    by :" + author.getNickName());
			ImageLoadUtil.displayCircleImage(holder.avatar,
					author.getAvatar(), R.drawable.default_avatar_small_blue);
			// Verified authors get an orange subtitle and others grey; both branches clear the
			// compound drawables so a recycled row keeps none.
			if(author.isAuth()){
				holder.authorStatus.setTextColor(Color.parseColor("#F5A623"));
				holder.authorStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else{
				holder.authorStatus.setTextColor(Color.parseColor("#9B9B9B"));
				holder.authorStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			holder.authorStatus.setText(getAuthorSubtitle(author));
		} else {
			holder.author.setText("");
			holder.avatar.setImageResource(R.drawable.default_avatar_small_blue);
			holder.authorStatus.setText("");
		}

		// Rebound each time so the captured book matches the current position.
		holder.clickArea.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				UmengAnalytics
						.trackBookVisit(context, "new_book_list", book);
				UmengAnalytics.onEventWithParam(context,
						"NewBookFragment_Book", "bookname", book.getName());
				Intent intentBookIndex = new Intent(context,
						BookIndexActivity.class);
				intentBookIndex.putExtra("bookid", book.getId());
				context.startActivity(intentBookIndex);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// 标签动画
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.story_new_book_itme_book_name_anim);
		// Keeps the animation's end state on the tag after it finishes; a fresh animation is
		// loaded on every bind.
		animation.setFillAfter(true);
		holder.tag.setAnimation(animation);

		// 摘要
		holder.summary.setText(StringUtil.replaceBlank(book.getSummary()));

		// Tag priority: the category name, then the first of the book's tags, then a fixed default
		// label.
		String categoryName = UmItemFields.getCategoryName(book);
		List<String> tags = book.getTagList();
		// 书的标签
		if (!TextUtils.isEmpty(categoryName)) {
			holder.tag.setText(categoryName);
		} else {
			if (tags != null && tags.size() > 0) {
				String tag = tags.get(0);
				holder.tag.setText(tag);
			} else {
				holder.tag.setText("原创");
			}
		}
		return view;
	}

	/**
	 * Copies the elements, so later changes to the caller's list are not seen until the next call.
	 */
	public void setBooks(List<ReadBook> books) {
		this.books.clear();
		this.books.addAll(books);
		notifyDataSetChanged();
	}

	/**
	 * Verified users show their verification info whatever their status; others show a non-blank
	 * status, and only when that is blank a random quote.
	 */
	private String getAuthorSubtitle(TagUser user){
		if(user.isAuth()) return user.getVerifyInfo();
		else if(StringUtil.isNotBlank(user.getStatusInfo())){
			return user.getStatusInfo();
		}
		else{
			return randomQuote();
		}
	}
	
	private String randomQuote(){
		String[] quotes ={"萌的不只是外表，还有我的内在","卖的了萌，耍得了二，你值得拥有","天没降大任于我，照样苦我心智，劳我筋骨","用玩世不恭的态度，面对复杂的人生","尽一世年华，只为打一瓶酱油"};
		// A new Random on each call picks one of the five quotes, so the same row can show a
		// different quote each time it is rebound.
		Random rnd = new Random();
		int index = rnd.nextInt(quotes.length);
		
		return quotes[index];
	}
}
