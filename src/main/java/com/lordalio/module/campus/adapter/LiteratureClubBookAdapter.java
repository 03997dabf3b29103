/*
 * Lists a literature club's books, where an entry whose book id is blank is drawn as an "add more
 * showcase works" row instead. getItemViewType picks the row kind from the book id, and getView
 * inflates and caches a separate holder for each kind. Tapping a book row logs an analytics visit
 * and opens BookIndexActivity. When canRecommend is set, the recommend radio button starts
 * RecommendBookExhibitOnIndexTask, which asks CampusJAO to add the book to or remove it from the
 * showcase. On success, the new state goes either to an OnBookExhibitionStatusChangedListener with
 * the book's current index or, with no listener set, into the book itself before a redraw.
 */
package com.lordalio.module.campus.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.campus.LiteratureClubBook;
import com.lordalio.content.net.request.CampusJAO;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.umeng.AnalyticsTools;

import java.util.List;

public class LiteratureClubBookAdapter extends BaseAdapter {
	private Context context;
	private List<LiteratureClubBook> dataset;
	/**
	 * Both values are returned by getItemViewType and must stay between 0 and getViewTypeCount()
	 * minus 1, as ListView requires.
	 */
	private int ITEM_TYPE_BOOK = 0x00;   //列表item里面放入书籍信息的Item类型
	private int ITEM_TYPE_MORE = 0x01;   //列表item里面可以点击跳转到书籍添加页面的类型
	
	/**
	 * Fixed at construction; when false, the radio button is hidden and its click listener cleared
	 * on every bind.
	 */
	private boolean canRecommend;        //是否能加入推荐展示
	
	//回调接口：书籍“推荐”按钮操作成功后，此接口会被回调
	//此接口的作用是支持外部接管切换“展示状态”操作成功后的行为
	//如果这个监听器为空的话再采用内部方式直接处理
	private OnBookExhibitionStatusChangedListener bookExhibitedStatusChangeListener;

	public LiteratureClubBookAdapter(Context context,
			List<LiteratureClubBook> dataset, boolean canRecommend) {
		super();
		this.context = context;
		this.dataset = dataset;
		this.canRecommend = canRecommend;
	}
	
	public void updateDataset(List<LiteratureClubBook> dataset) {
		this.dataset = dataset;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// One count each for the book layout and the add-more layout, so ListView recycles them
		// separately.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		Object obj = this.getItem(position);
		if(obj != null) {
			LiteratureClubBook clubBook = (LiteratureClubBook) obj;
			// A row is a book only when its book id is not blank; an entry with an empty id, or a
			// null item, becomes the add-more row.
			if(StringUtil.isNotBlank(clubBook.getBook().getId())) {
				return ITEM_TYPE_BOOK;
			} else {
				return ITEM_TYPE_MORE;
			}
		} else {
			return ITEM_TYPE_MORE;
		}
	}

	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset == null ? null : dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = this.getItemViewType(position);
		if(ITEM_TYPE_MORE == type) {
			ItemMoreHolder moreHolder = null;
			// The tag type is checked as well as null in case the recycled view carries the other
			// layout.
			if(convertView == null || !(convertView.getTag() instanceof ItemMoreHolder)) {
				moreHolder = new ItemMoreHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_common_for_more, null);
				moreHolder.moreLabel = (TextView) convertView.findViewById(R.id.tv_common_item_more_right_label);
				convertView.setTag(moreHolder);
			} else {
				moreHolder = (ItemMoreHolder) convertView.getTag();
			}
			// This row gets only a fixed label; no click listener is attached here.
			moreHolder.moreLabel.setText("增加优秀作品展示");
		} else if(ITEM_TYPE_BOOK == type) {
			ItemBookHolder bookHolder = null;
			if(convertView == null || !(convertView.getTag() instanceof ItemBookHolder)) {
				bookHolder = new ItemBookHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_literature_club_books, null);
				bookHolder.bookCover = (ImageView) convertView.findViewById(R.id.iv_item_literature_club_book_cover);
				bookHolder.bookName = (TextView) convertView.findViewById(R.id.tv_item_literature_club_book_name);
				bookHolder.bookAuthor = (TextView) convertView.findViewById(R.id.tv_item_literature_club_book_author);
				bookHolder.bookStatistic = (TextView) convertView.findViewById(R.id.tv_item_literature_club_book_statistic);
				bookHolder.recommendStatus = (RadioButton) convertView.findViewById(R.id.radio_item_literature_club_book_recommend_status);
				bookHolder.signed = convertView.findViewById(R.id.ll_signed);
				convertView.setTag(bookHolder);
			} else {
				bookHolder = (ItemBookHolder) convertView.getTag();
			}
			
			LiteratureClubBook clubBook = dataset.get(position);
			
			// Loads the cover URL with the BOOK_COVER_M size suffix appended.
			ImageLoadUtil.displayBackgroundImage(bookHolder.bookCover, 
					ImageUrlUtil.appendSizeSuffix(clubBook.getBook().getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M),
					R.drawable.nocover320_200);
			bookHolder.bookName.setText(clubBook.getBook().getName());
			bookHolder.bookAuthor.setText(String.format("by:%1$s", clubBook.getBook().getAuthor().getNickName()));
			String statistic = String.format("%1$s阅读/%2$s评论/%3$s收藏", clubBook.getBook().getReaderCount(),
					clubBook.getBook().getCommentCount(),  clubBook.getBook().getBookShelfCount());
			bookHolder.bookStatistic.setText(statistic);
			if(canRecommend) {
				bookHolder.recommendStatus.setVisibility(View.VISIBLE);
				// setChecked restores the stored state on every bind, undoing any toggle a tap
				// left on a recycled or failed row.
				bookHolder.recommendStatus.setChecked(clubBook.getExhibited());
				bookHolder.recommendStatus.setOnClickListener(new RecommendBtnClickListener(position, clubBook));
			} else {
				bookHolder.recommendStatus.setVisibility(View.GONE);
				// Cleared because the view may be recycled from a row that had a listener.
				bookHolder.recommendStatus.setOnClickListener(null);
			}
			if(clubBook.getBook().getSigned()){
				bookHolder.signed.setVisibility(View.VISIBLE);
			} else {
				bookHolder.signed.setVisibility(View.GONE);
			}
			
			// The whole row opens the book, while the radio button keeps its own listener.
			convertView.setOnClickListener(new ItemViewClickListener(clubBook.getBook().getId()));
		}
		return convertView;
	}

	class ItemBookHolder {
		ImageView bookCover;    //书籍封面
		TextView bookName;      //书籍名称
		TextView bookAuthor;    //书籍的作者
		TextView bookStatistic; //书籍的定量统计数据，阅读量、评论数、收藏量
		RadioButton recommendStatus; //书籍是否推荐（展示）状态
		View signed; //签约标识
	}
	
	class ItemMoreHolder {
		TextView moreLabel; 
	}
	
	class ItemViewClickListener implements View.OnClickListener {
		private String bookId;
		
		public ItemViewClickListener(String bookId) {
			super();
			this.bookId = bookId;
		}

		@Override
		public void onClick(View v) {
			//友盟统计代码，访问book index页面
			AnalyticsTools.visitBookIndexPage(context, "literature_club_books", null);
			
			Intent intent = new Intent();
			intent.setClass(context, BookIndexActivity.class);
			intent.putExtra("bookid", bookId);
			context.startActivity(intent);
		}
	}
	
	class RecommendBtnClickListener implements View.OnClickListener {
		private int position;
		private LiteratureClubBook clubBook;
		
		public RecommendBtnClickListener(int position, LiteratureClubBook clubBook) {
			super();
			this.position = position;
			this.clubBook = clubBook;
		}
		
		@Override
		public void onClick(View v) {
			// A new task per tap, since an AsyncTask instance can run only once.
			new RecommendBookExhibitOnIndexTask(position, clubBook).execute();
		}
	}
	
	/**
	 * Task功能:执行 推荐(展示)
	 *
	 */
	class RecommendBookExhibitOnIndexTask extends AsyncTask<String, Integer, Boolean> {
		private int position;
		private LiteratureClubBook clubBook;
		private String errorMsg;
		private boolean targetExhibited;
		
		public RecommendBookExhibitOnIndexTask(int position, LiteratureClubBook clubBook) {
			super();
			this.position = position;
			this.clubBook = clubBook;
			// Fixed at creation as the opposite of the stored state: a book currently exhibited
			// sends remove, one not exhibited sends add.
			this.targetExhibited = !clubBook.getExhibited();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			long associationId = clubBook.getAssociationId();
			// The model holds book ids as strings, but the request takes a long.
			long bookId = Long.parseLong(clubBook.getBook().getId());
			String status = "add";
			if(!targetExhibited) {
				status = "remove";
			}
			boolean isSuccess = false;
			try {
				isSuccess = CampusJAO.getInstance().updateBookExhibitStatus(status, associationId, bookId);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return isSuccess;
		}
		
		@Override
		protected void onPostExecute(Boolean isSuccess) {
			// The book is located again in the current list. The new state is the one requested
			// when the task was created.
			LiteratureClubBook book = clubBook;
			// indexOf searches the current list, which may have been replaced since the tap; -1
			// means the book is no longer listed.
			int index = dataset == null ? -1 : dataset.indexOf(book);
			if(isSuccess) {
				
				// With a listener set, the adapter neither changes the book nor redraws. The
				// listener gets the current index and new state, and is skipped when the book is
				// no longer listed.
				if(bookExhibitedStatusChangeListener != null) {
					if(index >= 0) {
						bookExhibitedStatusChangeListener.onExhibitionStatusChanged(index, targetExhibited);
					}
				} else {
					// Without a listener, the captured book object is updated even if it has left
					// the list.
					book.setExhibited(targetExhibited);
					
					notifyDataSetChanged(); //如果不刷新，因为系统缓存机制等原因，可能会导致列表控件错乱 
				}
				
				Toast.makeText(context, "操作成功!", Toast.LENGTH_SHORT).show();
			} else {
				// On failure the redraw makes getView call setChecked with the unchanged stored
				// state, so the radio button toggled by the tap flips back.
				notifyDataSetChanged(); //如果不刷新，因为系统缓存机制等原因，可能会导致列表控件错乱 				
				if(StringUtil.isNotBlank(errorMsg)) {
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 书籍“推荐”按钮操作成功后，此接口会被回调
	 * 此接口的作用是支持外部接管切换“展示状态”操作成功后的行为
	 */
	public interface OnBookExhibitionStatusChangedListener {
		/**
		 * 
		 * @param position
		 * @param isExhibition 该书籍现在的“展示状态”，true-展示; false-没有展示
		 */
		public void onExhibitionStatusChanged(int position, boolean isExhibition);
	}
	
	/**
	 * Passing null makes successful toggles update the book inside the adapter instead.
	 */
	public void setOnBookExhibitionStatusChangedListener(OnBookExhibitionStatusChangedListener aOnBookExhibitionStatusChangedListener) {
		this.bookExhibitedStatusChangeListener = aOnBookExhibitionStatusChangedListener;
	}
}
