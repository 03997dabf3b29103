/*
 * Shows the books stored for offline reading, optionally followed by a placeholder row whose id is
 * -1 that opens HomeActivity on tab 0. Edit mode, set with setCheck(true), shows a checkbox on
 * each book row and hides its more button. Each checkbox change writes the book's check flag,
 * updates selBooks to match and notifies the outside CheckClickListsener. The bulk selection
 * methods walk readbooks and leave the placeholder out of the selection. cachview collects every
 * book-row holder getView has bound, so getViewHolder can find the row currently showing a given
 * book.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookshelfUtils;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存书籍显示布局
 */
public class CacheBookAdapter extends BaseAdapter {
	
	/**
	 * Values stored in dataType by the constructors or setDataType and returned by getDataType.
	 */
	public static int DATA_NORMAL = 0;
	public static int DATA_FAVORITE = 1;
	
	private OnItemContextMenuClickListener itemContextMenuListener;
	private Context context = null;
	private LayoutInflater layoutInflat =null;
	private List<ReadBook> readbooks = new ArrayList<ReadBook>();
	/**
	 * The checked books, kept in step with each book's check flag by CheckClick and the bulk
	 * selection methods.
	 */
	private List<ReadBook> selBooks = new ArrayList<ReadBook>();
	/**
	 * Holders are added by identity only once each, so the list grows only with the number of
	 * inflated book-row views.
	 */
	private List<ViewHolder> cachview = new ArrayList<ViewHolder>();
	
	private CheckClickListsener checklistener;		//选择checkbox回调接口
	boolean isshowcheck =false;// 当前是否显示选择框
	
	private int dataType = DATA_NORMAL;
	/**
	 * 构造方法
	 * @param context
	 */
	public CacheBookAdapter(Context context) {
		this(context, DATA_NORMAL);
	}
	
	public CacheBookAdapter(Context context, int dataType) {
		this.context = context;
		this.dataType = dataType;
		this.layoutInflat = LayoutInflater.from(context);
	}
	
	public int getDataType() {
		return dataType;
	}
	
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	public void setData(List<ReadBook> books) {
		// The selection list is emptied along with the rows, so stale selections never point at
		// books no longer shown.
		selBooks.clear();
		this.readbooks.clear();
		if (books != null) {
			this.readbooks.addAll(books);
		}
		notifyDataSetChanged();
	}

	public void appendData(List<ReadBook> books) {
		// A null or empty list is ignored and does not trigger a redraw.
		if (books != null && books.size() > 0) {
			this.readbooks.addAll(books);
			notifyDataSetChanged();
		}
	}
	
	public void appendFindMore(){
		// No redraw happens here; the placeholder appears at the next notifyDataSetChanged, after
		// whatever books are already in the list.
		ReadBook findMoreItem = new ReadBook();
		findMoreItem.setId(-1l);
		this.readbooks.add(findMoreItem);
	}
	
	public void updateItem(ReadBook readbook) {
		// Matches by id, so a book not in the list (index -1) is ignored.
		int index = getposition(readbook.getId());
		if (index >= 0) {
			readbooks.set(index, readbook);
			notifyDataSetChanged();
		}
	}

	public void rm(ReadBook readbook){
		for(ReadBook book :readbooks){
			if(readbook.getId().equals(book.getId())){
				// The loop stops right after removing, so iteration never continues over the
				// modified list.
				readbooks.remove(readbook);
				// If the only row left is the placeholder (id "-1"), the list is emptied so a lone
				// find-more row is never shown.
				if(readbooks.size() == 1){
					ReadBook book1 = readbooks.get(0);
					if(book1.getId().equals("-1")){
						readbooks.clear();
					}
				}
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	// 返回当前book的位置
	public int getposition(String bookid) {
		// Returns the index of the first book whose id matches, or -1 when none matches.
		int index = -1;
		for (int i = 0; i < readbooks.size(); i++) {
			if (readbooks.get(i).getId().equals(bookid)) {// 按书籍id查找
				index = i;
				break;
			}
		}
		return index;
	}

	public ViewHolder getViewHolder(String bookid) {
		for (ViewHolder vholder : cachview) {
			// bindObj is reset on every bind, so this returns the holder currently showing the
			// book, or null if no bound row shows it.
			if (vholder.bindObj.getId().equals(bookid)) {
				return vholder;
			}

		}
		return null;
	}

	public void clearData() {
		selBooks.clear();
		this.readbooks.clear();
		notifyDataSetChanged();
	}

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

	@Override
	public View getView(int postion, View view, ViewGroup vg) {

		ReadBook readbook = readbooks.get(postion);
		// Ids are parsed as longs, so every id must be numeric; -1 marks the placeholder.
		if (Long.parseLong(readbook.getId()) == -1) {
			FindMoreViewHolder moreHolder = null;
			// The adapter declares a single view type, so a recycled view may come from either
			// layout; the tag type decides whether it can be reused.
			if (view != null && view.getTag() instanceof FindMoreViewHolder) {
				moreHolder = (FindMoreViewHolder) view.getTag();
			} else {
				moreHolder = new FindMoreViewHolder();
				view = layoutInflat.inflate(R.layout.item_find_more_story, null);
				moreHolder.plusIcon = (ImageView) view.findViewById(R.id.iv_find_plus_icon);
				moreHolder.findMoreText = (TextView) view.findViewById(R.id.tv_find_more_txt);
				ViewUtils.setImageSize(context, moreHolder.plusIcon, 320d, 200d, 0.2);
				view.setTag(moreHolder);
			}
			// The click listener is reattached on every bind, including recycled views.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转到首页第一个 tab
					Intent intent = new Intent(context, HomeActivity.class);
					intent.putExtra("protlet_tab_index", 0);
					context.startActivity(intent);
				}
			});
		} else {
			ViewHolder vholder = null;
			if (view != null && view.getTag() instanceof ViewHolder) {
				vholder = (ViewHolder) view.getTag();
			} else {
				vholder = new ViewHolder();
				view = layoutInflat.inflate(R.layout.item_list_bookshelf_offline_book, null);
				// 获取各组对象
				vholder.bookname = (TextView) view.findViewById(R.id.bookname);
				vholder.authname = (TextView) view.findViewById(R.id.left_tv);
				vholder.img = (ImageView) view.findViewById(R.id.ivBookImg);
				vholder.readprogress = (TextView) view.findViewById(R.id.rigth_tv);
				vholder.more = view.findViewById(R.id.btn_list);
				vholder.loadicon = (ImageView) view.findViewById(R.id.loadicon);
				// 加载进度条
				vholder.progress = (ProgressBar) view.findViewById(R.id.load_progress);

				vholder.checkBox = (CheckBox) view.findViewById(R.id.check);

				vholder.signed = view.findViewById(R.id.ll_signed);
				view.setTag(vholder);
			}

			// Rebinding the book here keeps getViewHolder correct when a holder moves to another
			// row.
			vholder.bindObj = readbook;
			if (cachview.size() == 0) {
				cachview.add(vholder);
			} else {
				if (cachview.indexOf(vholder) < 0) {// 不存在时 增加对象池中
					cachview.add(vholder);
				}
			}

			// 设置显示内容
			String targetSizeUrl = ImageUrlUtil.appendSizeSuffix(readbook.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
			ImageLoadUtil.displayBackgroundImage(vholder.img, targetSizeUrl, R.drawable.nocover320_200);
			ViewUtils.setImageSize(context, vholder.img, 320d, 200d, 0.2);
			vholder.bookname.setText(readbook.getName());

			if (readbook.getAuthor() != null) {
				vholder.authname.setText("by: " + readbook.getAuthor().getNickName());
			} else {
				vholder.authname.setText("");
			}
			vholder.authname.setEllipsize(TextUtils.TruncateAt.END);

			// The load icon is visible only for books whose isLoad is true.
			vholder.loadicon.setVisibility(readbook.isLoad() ? View.VISIBLE : View.GONE);

			String percent = BookshelfUtils.getReadPercent(readbook);

			vholder.readprogress.setText(percent);

			// 对check 事件进行处理
			vholder.checkBox.setVisibility(isshowcheck ? View.VISIBLE : View.GONE);
			// The new listener is attached before setChecked, so the change fires for this row's
			// book; in the reverse order a recycled checkbox's old listener would write this state
			// to the previous book.
			vholder.checkBox.setOnCheckedChangeListener(new CheckClick(readbook));
			vholder.checkBox.setChecked(readbook.ischeck());

			// The more button and the checkbox are never visible together.
			vholder.more.setVisibility(isshowcheck ? View.GONE : View.VISIBLE);
			vholder.more.setOnClickListener(new CachOnClick(readbook));
			
			if(!readbook.getSigned()){
				vholder.signed.setVisibility(View.GONE);
			}else{
				vholder.signed.setVisibility(View.VISIBLE);
			}
		}

		
		return view;
	}
	
	public static class ViewHolder {

		public ImageView img = null;
		public ImageView loadicon = null;// 下载图标
		public TextView bookname = null;
		public TextView readprogress = null;// 阅读进度显示
		public TextView authname = null;
		public View more = null;// 更多操作按钮
		public ProgressBar progress = null; // 加载进度条
		public CheckBox checkBox = null;
		public ReadBook bindObj = null;// 绑定的书籍
		public View signed;
	}
	
	class FindMoreViewHolder {
		ImageView plusIcon;
		TextView findMoreText;
	}
	
	public interface OnItemContextMenuClickListener {
		void onClick(ReadBook readbook);
	}
	
	public void setOnItemContextMenuClickListener(OnItemContextMenuClickListener itemContextMenuListener) {
		this.itemContextMenuListener = itemContextMenuListener;
	}
	
	class CachOnClick implements android.view.View.OnClickListener {
		ReadBook rBook = null;

		public CachOnClick(ReadBook readbook) {
			rBook = readbook;
		}

		@Override
		public void onClick(View v) {
			// With no listener registered, tapping the more button does nothing.
			if(itemContextMenuListener != null) {
				itemContextMenuListener.onClick(rBook);
			}
		}
	}
	
	public void setChekcListener(CheckClickListsener checklistener) {
		this.checklistener = checklistener;
	}
	
	public static interface CheckClickListsener {
		void check(View v);
	}
	// 设置选择框监听事件。
	class CheckClick implements CompoundButton.OnCheckedChangeListener {

		ReadBook book;

		public CheckClick(ReadBook readbook) {
			this.book = readbook;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The flag is written first, then selBooks is updated without duplicates, so repeated
			// events leave one entry per book.
			book.setcheck(isChecked);
			if (isChecked) {
				if (!selBooks.contains(book)) {
					selBooks.add(book);
				}
			} else {
				if (selBooks.contains(book)) {
					selBooks.remove(book);
				}
			}

			// 通知外部监听
			if (checklistener != null) {
				checklistener.check(buttonView);
			}
		}
	}
	// 返回已选中的书籍
	public List<ReadBook> getSelectList() {
		// Returns the live list, so callers see later changes and any edits they make change the
		// adapter's selection.
		return selBooks;
	}

	// 全部选中
	public void setSelAll() {
		// The find-more placeholder is never added to selBooks.
		selBooks.clear();
		for (ReadBook rBook : readbooks) {
			// The placeholder's flag is also set, but it is kept out of selBooks.
			rBook.setcheck(true);
			if (Long.parseLong(rBook.getId()) != -1) {
				selBooks.add(rBook);
			}
		}
		notifyDataSetChanged();
	}

	// 清除全部选择框
	public void clearSelAll() {

		selBooks.clear();
		for (ReadBook rBook : readbooks) {
			rBook.setcheck(false);
		}
		notifyDataSetChanged();
	}

	// 判定当前是否全部选中
	public boolean isAllSel() {
		// An empty list, or one holding only the placeholder, counts as all selected.
		for (ReadBook book : readbooks) {
			// 存在未选中的书（不含额外添加的“发现更多”项）则不是全选
			if (!book.ischeck() && (Long.parseLong(book.getId()) != -1)) {
				return false;
			}
		}
		return true;
	}
	
	// 设置显示编辑框
	public void setCheck(boolean ischeck) {
		isshowcheck = ischeck;
		// Leaving edit mode drops every selection, while entering it keeps the existing check
		// flags.
		if (!isshowcheck) {
			selBooks.clear();
			for (ReadBook book : readbooks) {
				book.setcheck(false);
			}
		}
		notifyDataSetChanged();
	}

	public boolean isCheck() {
		return isshowcheck;
	}
	
}
