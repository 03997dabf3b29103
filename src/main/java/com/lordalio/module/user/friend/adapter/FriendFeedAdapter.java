/*
 * Drives a friend-activity list: getView inflates or reuses a row, applies day or night styling,
 * then fills a book, chapter, forum-thread or story section chosen by the status type string. It
 * also wires click handlers whose destination depends on the numeric event type. Statuses enter
 * through replaceStatuses or appendStatuses. They leave through DeleteStatusTask, which the delete
 * confirmation dialog starts; on success it drops the item, refreshes the list and notifies the
 * OnStatusDeletedListener. updateFavState rewrites cached favourite flags so the next redraw shows
 * them.
 */
package com.lordalio.module.user.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.bean.bookfriendfeed.PinnedItem;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemBook;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemChapter;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemForum;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemStory;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.common.task.FavoriteBookTask;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.forum.adapter.ImageUrlAdapter;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class FriendFeedAdapter extends BaseAdapter {
	/**
	 * Package-private so DeleteClickListener can build its dialog from it; DeleteStatusTask also
	 * uses it for toasts.
	 */
	Context context;
	private LayoutInflater inflater;
	/**
	 * List order is display order, and a row's position is its index here.
	 */
	private ArrayList<FriendStatus> statuses = new ArrayList<FriendStatus>();
	/**
	 * May be null. It is called only after a successful server-side deletion.
	 */
	private OnStatusDeletedListener deleteListener;
	/**
	 * Each forum-thread row bound overwrites this, so it holds the thread from the most recent
	 * such bind, not necessarily a visible row.
	 */
	ForumThread currentForumThread = null;
	/**
	 * Read on every getView, so a change appears only as rows are rebound.
	 */
	private boolean nightMode;
	
	public FriendFeedAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return statuses.size();
	}

	@Override
	public Object getItem(int position) {
		return statuses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when statuses are removed or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		ViewHolder holder = null;
		// The holder is stored as the view's tag, so a recycled view skips every findViewById
		// lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			itemView = inflater.inflate(R.layout.list_item_bookfriendfeed, null);
			holder.actionArea = itemView.findViewById(R.id.layout_action);
			holder.cardBackground = itemView.findViewById(R.id.friend_feed_layout);
			holder.avatar = (AccountHeadView)itemView.findViewById(R.id.imageview_avatar);
			holder.nameView = (AccountNameView)itemView.findViewById(R.id.textview_nickname);
			holder.titleView = (TextView)itemView.findViewById(R.id.textview_title);
			holder.contentView = (TextView)itemView.findViewById(R.id.textview_content);
			holder.eventView = (TextView)itemView.findViewById(R.id.friend_feed_event);
			
			holder.imageGrid = (GridView)itemView.findViewById(R.id.forum_threads_grid);
			holder.imageCountView = (TextView)itemView.findViewById(R.id.tv_image_count);
			holder.imagesContainer = itemView.findViewById(R.id.friend_feed_images_container);
			
			holder.bookContainer = itemView.findViewById(R.id.layout_book);
			holder.coverView = (ImageView)itemView.findViewById(R.id.imageview_cover);
			holder.bookNameView = (BookNameView)itemView.findViewById(R.id.textview_book_title);
			holder.authorView = (TextView)itemView.findViewById(R.id.textview_authorname);
			holder.countView = (TextView)itemView.findViewById(R.id.textview_countview);
			holder.favView = (ImageView)itemView.findViewById(R.id.friend_feed_favstatus);
			
			holder.deleteView = (TextView)itemView.findViewById(R.id.textview_bookfriendfeed_delete);
			holder.timeView = (TextView)itemView.findViewById(R.id.textview_releasetime);
			itemView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			itemView = convertView;
		}
		// 设置视图显示样式
		if (nightMode) {
			itemView.setBackgroundResource(R.drawable.night_selector_white_bg);
			holder.cardBackground.setBackgroundResource(R.drawable.night_item_bg);
			holder.bookContainer.setBackgroundColor(Color.parseColor("#19000000"));
		} else {
			itemView.setBackgroundResource(R.color.night_white_color);
			holder.cardBackground.setBackgroundResource(R.drawable.home_item_bg);
			holder.bookContainer.setBackgroundColor(context.getResources().getColor(R.color.night_white_color));
		}
		// Captured as final so the click listeners created below act on this row's status;
		// rebinding the view replaces those listeners.
		final FriendStatus status = statuses.get(position);
		final BasicUser user = status.user;
		holder.avatar.setUser(user);
		holder.avatar.resizeViews(32, 32);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				BasicUser user = status.user;
				Intent intent = new Intent(context, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_USER, user);
				context.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		holder.nameView.setUser(status.user);
		holder.eventView.setText(status.getEvent_description());
		// Max lines is reset to 100 here because the forum-thread branch lowers it to 3 on views
		// that may later be reused for other types.
		if(StringUtil.isBlank(status.getText_content())){
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
		    holder.contentView.setTextColor(context.getResources().getColor(R.color.color_word_d2d2d2));
		    holder.contentView.setTextSize(16);
		    holder.contentView.setMaxLines(100);
		    SpannableString spannable = EmoticonManager.getInstance().toSpannable(context, status.getText_content());
		    holder.contentView.setText(spannable);
        }
		// Only visibility is handled here; the title text is set only in the forum-thread branch.
		if (StringUtil.isBlank(status.getTitle_content())) {
			holder.titleView.setVisibility(View.GONE);
		} else {
			holder.titleView.setVisibility(View.VISIBLE);
		}
		holder.timeView.setText(DateFormatUtil.formatUpdateTime(status.getCreate_time()));
		// The type string picks which section is shown. A type not listed below changes the
		// visibility of neither the book container nor the image container.
		String type = status.getType();
		if ("book".equals(type)) {
			// A status typed "book" is expected to carry a PinnedItemBook payload.
			ReadBook book = ((PinnedItemBook)status.painned).book;
			if(book != null){
				// Width 1 in "%1s" pads nothing for non-empty values; for example 12 reads, 3
				// comments and 5 favourites give "12阅读/3评论/5收藏".
				String cv = String.format("%1s阅读/%2s评论/%3s收藏",  book.getReaderCount(),book.getCommentCount(),book.getBookShelfCount());
	    		holder.countView.setText(cv);
	    		holder.countView.setVisibility(View.VISIBLE);

	    		holder.bookNameView.setBook(book);
				holder.authorView.setText("by:" + book.getAuthor().getNickName());
				holder.favView.setBackgroundResource(book.isbookFav() ? R.drawable.txt_read_collect_on : R.drawable.txt_read_collect_off);
	    		ImageLoadUtil.displayImage(holder.coverView, ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.default_white_cover, true, true);
	    		ViewGroup.LayoutParams lp = holder.coverView
	    				.getLayoutParams();
	    		// Book covers are fixed at 96 by 60 dp, converted to pixels for the current
	    		// screen.
	    		lp.height = DisplayUtil.dip2px(context, 60);
	    		lp.width = DisplayUtil.dip2px(context, 96);
	    		holder.coverView.setLayoutParams(lp);
				
			}
			holder.bookContainer.setVisibility(View.VISIBLE);
			holder.imagesContainer.setVisibility(View.GONE);
			// Single-line is set explicitly because the chapter branch turns it off on the same
			// reused authorView.
			holder.authorView.setSingleLine(true);
			EventReporter.reportExposure(book);
		} else if ("chapter".equals(type)) {
			PinnedItemChapter chapter = (PinnedItemChapter)status.painned;
			ReadBook book = chapter.getBook();
			if(book != null){
				holder.favView.setBackgroundResource(book.isbookFav() ? R.drawable.txt_read_collect_on : R.drawable.txt_read_collect_off);
	    		ImageLoadUtil.displayImage(holder.coverView, ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.default_white_cover, true, true);
	    		ViewGroup.LayoutParams lp = holder.coverView
	    				.getLayoutParams();
	    		lp.height = DisplayUtil.dip2px(context, 60);
	    		lp.width = DisplayUtil.dip2px(context, 96);
	    		holder.coverView.setLayoutParams(lp);
			}
			holder.bookContainer.setVisibility(View.VISIBLE);
			holder.imagesContainer.setVisibility(View.GONE);
			// An empty chapter title falls back to a placeholder. The chapter text, passed through
			// replaceBlank, goes into the author line and may wrap to two lines.
			holder.bookNameView.setBookName(StringUtil.isEmpty(chapter.getTitle())? "无标题" : chapter.getTitle());
			holder.authorView.setText(StringUtil.replaceBlank(chapter.getContent()));
			holder.countView.setVisibility(View.GONE);
			holder.authorView.setSingleLine(false);
			holder.authorView.setMaxLines(2);
		}
		else if ("official_forum_thread".equals(type)) {
			PinnedItemForum forum = (PinnedItemForum)status.painned;
			currentForumThread = forum.forumThread;
			if (currentForumThread != null) {
				List<String> imageUrls = currentForumThread.getImages();
				// The image grid shows only when there is at least one image URL; the book
				// container is hidden either way.
				if (imageUrls != null && imageUrls.size() > 0) {
					holder.imagesContainer.setVisibility(View.VISIBLE);
					holder.bookContainer.setVisibility(View.GONE);
				} else {
					holder.imagesContainer.setVisibility(View.GONE);
					holder.bookContainer.setVisibility(View.GONE);
				}
				// The total-count label appears from five images up; for example 7 URLs give
				// "共7张".
				if (imageUrls != null && imageUrls.size() >= 5) {
					holder.imageCountView.setVisibility(View.VISIBLE);
					holder.imageCountView.setText("共" + imageUrls.size() + "张");
				} else {
					holder.imageCountView.setVisibility(View.GONE);
				}
				// A new grid adapter is built on every bind, and it may receive a null URL list.
				ImageUrlAdapter imageUrlAdapter = new ImageUrlAdapter(
						context, imageUrls);
				holder.imageGrid.setAdapter(imageUrlAdapter);
				
				holder.titleView.setText(status.getTitle_content());
				SpannableString spannable = EmoticonManager.getInstance().toSpannable(context, status.getText_content());
				holder.contentView.setText(spannable);
			    holder.contentView.setTextColor(context.getResources().getColor(R.color.color_word_d2d2d2));
			    // Forum previews are cut to three lines with an ellipsis at the end.
			    holder.contentView.setMaxLines(3);
		    	holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
			}
		}
		else if ("story".equals(type)) {
			PinnedItemStory s = (PinnedItemStory)status.painned;
			ReadStory rs = s.readStory;
			if(rs != null){
				String cv = String.format("%1s阅读",  rs.getRead_count());
	    		holder.countView.setText(cv);
	    		holder.countView.setVisibility(View.VISIBLE);

	    		holder.bookNameView.setBookName(rs.getName());
				holder.authorView.setText("by:" + rs.getOwner_nickname());
	    		ImageLoadUtil.displayImage(holder.coverView, rs.getCover_url(), R.drawable.book_default_cover, true, true);
	    		ViewGroup.LayoutParams lp = holder.coverView
	    				.getLayoutParams();
	    		lp.height = DisplayUtil.dip2px(context, 60);
	    		// Story covers are 60 dp tall with width at height divided by 1.3333; for example
	    		// at density 2, height 120 px gives width (int)(90.002) = 90.
	    		lp.width = (int)(lp.height/1.3333);
	    		holder.coverView.setLayoutParams(lp);
			}
			holder.bookContainer.setVisibility(View.VISIBLE);
			holder.imagesContainer.setVisibility(View.GONE);
		}
		// Event types 1, 4, 20 to 22 and 31 open the book index; 2 and 5 open the chapter; 3 opens
		// the reader; 32 follows the route target; anything else does nothing. openBookIndex casts
		// the payload to PinnedItemBook and the chapter and reader paths cast it to
		// PinnedItemChapter, so the event type must match the payload class.
		holder.bookContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// 按动态的事件类型跳转
				int eventType = status.getEvent_type();
				switch (eventType) {
				case 1:
					openBookIndex(status);
					break;
				case 2:
					openChapter(status);
					break;
				case 3:
					openReader(status);
					break;
				case 4:
					openBookIndex(status);
					break;
				case 5:
					openChapter(status);
					break;
				case 20:
				case 21:
				case 22:
					openBookIndex(status);
					break;
				case 31:
					openBookIndex(status);
					break;
				case 32:
					openTarget(status);
					break;
				default:
					break;
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// This mapping differs from the book container's. Types 1, 2, 21, 22, 31 and 32 follow the
		// route target; 3 and 5 open the reader; 4 and 20 open the book index; 10 uses
		// openTargetPage; other types do nothing.
		holder.actionArea.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// 按动态的事件类型跳转
				int eventType = status.getEvent_type();
				switch (eventType) {
				case 1:
				case 2:
					openTarget(status);
					break;
				case 3:
					openReader(status);
					break;
				case 4:
					openBookIndex(status);
					break;
				case 5:
					openReader(status);
					break;
				case 10:
					openTargetPage(status);
					break;
				case 20:
					openBookIndex(status);
					break;
				case 21:
				case 22:
					openTarget(status);
					break;
				case 31:
				case 32:
					openTarget(status);
					break;
				default:
					break;
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// The book is taken from either a book or a chapter payload, and the task is asked for the
		// opposite of the current flag. This handler does not redraw the icon itself;
		// updateFavState is the adapter's way to change the cached flag.
		holder.favView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				ReadBook book = null;
				PinnedItem inner = status.painned;
				if(inner instanceof PinnedItemBook){
					book = ((PinnedItemBook) inner).book;
				}else if(inner instanceof PinnedItemChapter){
					book = ((PinnedItemChapter) inner).getBook();
				}
				if(book != null){
					new FavoriteBookTask(context, book, !book.isbookFav(),"friendCircle").execute();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// The delete link appears only when the status author's id matches the logged-in user's
		// id. Otherwise it is hidden, so a recycled view never keeps a stale link.
		if (status.user.getId() == AccountManager.getInstance().getUserId()) {
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.deleteView.setOnClickListener(new DeleteClickListener(this, status));
		} else {
			holder.deleteView.setVisibility(View.GONE);
		}
		return itemView;
	}
	
	private void openTarget(FriendStatus status) {
		RouteLauncher.open(context, status.getTarget());
	}
	
	/**
	 * A null book stops with a toast. Otherwise the reader is launched with the book id under
	 * "BookId" as returned by getId, with no string conversion.
	 */
	private void openReader(FriendStatus status) {
		PinnedItemChapter chapter = (PinnedItemChapter) status.painned;
		ReadBook b = chapter.getBook();
		if (b == null) {
			ToastUtil.showShortToast(context, "该作品不存在！");
			return;
		}
		UmengAnalytics.startReadBook(context, "friend_feed",b);
		
		Intent intent = new Intent(context, ReadMainActivity.class);
		intent.putExtra("BookId", chapter.getBook().getId());
		context.startActivity(intent);
	}
	
	/**
	 * Records the book id, chapter id and offset 0 in AppPrefs before launching the reader with
	 * string "BookId" and "ChapterId" extras and preview off. It makes two analytics calls with
	 * different source labels.
	 */
	private void openChapter(FriendStatus status) {
		PinnedItemChapter chapter = (PinnedItemChapter) status.painned;
		if (chapter.getBook() != null) {
			UmengAnalytics.startReadBook(context, "friend_feed",chapter.getBook());
			
			AppPrefs.getInstance().setReadBookId(chapter.getBook().getId(), ""+ chapter.getId(), 0);
			Intent intent = new Intent(context, ReadMainActivity.class);
			intent.putExtra("BookId",
					"" + chapter.getBook().getId());
			intent.putExtra("ChapterId", "" + chapter.getId());
			intent.putExtra("IsPreview", false);
			UmengAnalytics.startReadBook(context, "friend_feed_jump_chapter", chapter.getBook());
			context.startActivity(intent);
		} else {
			ToastUtil.showShortToast(context, "书有可能已不存在");
		}
	}
	
	/**
	 * A null list is ignored without a refresh. An empty list still triggers notifyDataSetChanged.
	 */
	public void appendStatuses(List<FriendStatus> list) {
		if (list == null) {
			return;
		}
		if (list.size() > 0) {
			statuses.addAll(list);
		}
		this.notifyDataSetChanged();

	}

	/**
	 * A null list leaves the current items untouched, while an empty list clears the feed.
	 */
	public void replaceStatuses(List<FriendStatus> list) {
		if (list == null) {
			return;
		}
		statuses.clear();
		if (list.size() > 0) {
			statuses.addAll(list);
		}
		this.notifyDataSetChanged();
	}
	/**
	 * 进入书籍目录
	 * 
	 * @param status
	 */
	private void openBookIndex(FriendStatus status) {
		UmengAnalytics.trackBookVisit(context, "friend_feed",((PinnedItemBook)status.painned).book);
		Intent intent = new Intent(context, BookIndexActivity.class);
		ReadBook book = ((PinnedItemBook)status.painned).book;
		if(book==null){
			ToastUtil.showShortToast(context, "该作品不存在！");
			return;
		}
		if(book!=null){
			// Passes the book's page-source fields to the index screen as "page_source".
			BookSourceData bookSourceData = new BookSourceData(book.pageType, book.pageName, book.pageParameter, book.pageParameterName, book.uniqueKey, book.moduleName, book.trace_info);
   		  	intent.putExtra("page_source", bookSourceData);
		}
		// The key here is lowercase "bookid", unlike the reader's "BookId"; each destination
		// activity reads its own key.
		intent.putExtra("bookid", ((PinnedItemBook)status.painned).book.getId());
		context.startActivity(intent);
	}
	
	/**
	 * 使用动态的目标路由打开指定页面
	 * 
	 * @param status
	 */
	private void openTargetPage(FriendStatus status) {
		String target = status.getTarget();
		RouteLauncher.open(context, target);
	}
	
	/**
	 * Does not call notifyDataSetChanged; the caller must refresh for visible rows to restyle.
	 */
	public void setNightMode(boolean night_mode) {
		this.nightMode = night_mode;
	}
	
	/**
	 * One layout serves every status type, so the holder keeps the subviews of all sections, and
	 * getView toggles their visibility.
	 */
	class ViewHolder{
		View actionArea;
		View cardBackground;
		AccountHeadView avatar;
		AccountNameView nameView;
		TextView eventView;
		TextView timeView;
		TextView deleteView;
		
		TextView titleView;
		TextView contentView;
		TextView imageCountView;
		GridView imageGrid;
		View imagesContainer;
		
		View bookContainer;
		ImageView coverView;
		BookNameView bookNameView;
		TextView authorView;
		ImageView favView;
		TextView countView;
	}
	
	/**
	 * Every status whose book or chapter payload has this book id is updated, so several rows
	 * about the same book change together. The flag is stored as 1 or 0, and a single refresh
	 * follows the loop. A null bookId matches nothing.
	 */
	public void updateFavState(String bookId, boolean fav){
		int n = statuses==null ? 0 : statuses.size();
		for (int i = 0; i < n; i++) {
			FriendStatus status = statuses.get(i);
			String type = status.getType();
			ReadBook book = null;
			if ("book".equals(type)) {
				book = ((PinnedItemBook)status.painned).book;
			}else if ("chapter".equals(type)) {
				book = ((PinnedItemChapter)status.painned).getBook();
			}
			if(book != null && book.getId().equals(bookId)){
				book.setFav(fav ? 1 :0);
			}
		}
		notifyDataSetChanged();
	}
	
	public void setDeleteListener(OnStatusDeletedListener listener) {
		this.deleteListener = listener;
	}
	
	/**
	 * Implemented by the screen hosting the list to react after a status has been removed.
	 */
	public interface OnStatusDeletedListener {
		public void onStatusDeleted(FriendStatus deleted);
	}
	
	/**
	 * As an inner class it reads and changes the enclosing adapter's statuses, context and
	 * deleteListener. It is started by DeleteConfirmListener.
	 */
	class DeleteStatusTask extends AsyncTask<String, Integer, Boolean> {
		
		FriendStatus status = null;
		String errorMessage = null;
		
		public DeleteStatusTask(FriendStatus status) {
			this.status = status;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Only ErrorMsgException is caught; its message is kept for onPostExecute and the
			// result falls back to false.
			Boolean result = false;
			try {
				result = ContentApiRequest.getInstance().postActionById(status.getId());
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the status is removed from the list before the refresh and the listener
			// callback.
			if (result) {
				statuses.remove(status);
				ToastUtil.showShortToast(context, "删除成功");
				FriendFeedAdapter.this.notifyDataSetChanged();
				if (deleteListener != null) {
					deleteListener.onStatusDeleted(status);
				}
			} else {
				// A failure without a non-blank message gives no feedback, and the row stays in
				// the list.
				if (StringUtil.isNotBlank(errorMessage)) {
					ToastUtil.showShortToast(context, errorMessage);
				}
			}
		} 
	}
	
}
