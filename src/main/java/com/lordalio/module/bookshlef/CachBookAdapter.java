/*
 * List adapter that shows cached or collected books, each with a cover, author, read percentage, a
 * checkbox for multi-selection and a "more" button. The books live in readbooks and the selection
 * in selBooks; CheckClick and the select-all methods keep selBooks in step with each book's check
 * flag. In collection mode, appendData keeps a placeholder book with id -1 at the end, and getView
 * renders it as a "find more" row. Row holders are also kept in cachview, so the download-progress
 * handler can find the row bound to a book id. Clicks on "more" go to the hosting activity's
 * showMore.
 */
package com.lordalio.module.bookshlef;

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

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.reader.FavorActivity;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CachBookAdapter extends BaseAdapter {
	
    /**
     * Mode values for dataType. Only DATA_COLLECTION changes behaviour, and only in appendData.
     */
    public static int DATA_NORMAL = 0;
    
    public static int DATA_COLLECTION = 1;
    
	private Context context = null;

	private LayoutInflater layoutInflat = null;

	private List<ReadBook> readbooks = new ArrayList<ReadBook>();
	
	private List<ReadBook> selBooks = new ArrayList<ReadBook>();

	/**
	 * Holds every holder that getView creates, so a holder can be found later by the id of the
	 * book it currently shows. Holders are never removed.
	 */
	private List<ViewHolder> cachview = new ArrayList<ViewHolder>();

	/**
	 * When true, rows show checkboxes and hide the "more" button.
	 */
	boolean isshowcheck = false;

	private CheckClickListsener checklistener;
	
	private int dataType = DATA_NORMAL;
	
	
	public CachBookAdapter(Context context) {
		this(context, DATA_NORMAL);
	}
	
	public CachBookAdapter(Context context, int dataType) {
		this.context = context;
		layoutInflat = LayoutInflater.from(this.context);
		this.dataType = dataType;
	}
	
	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	public void 
	setData(List<ReadBook> readbook){
		// Replacing the data also drops the selection, and a null list leaves the adapter empty.
		// Unlike appendData, this adds no placeholder.
		selBooks.clear();
		readbooks.clear();
		if(readbook != null)
			readbooks.addAll(readbook);
		notifyDataSetChanged();
	}
	
   public void appendData(List<ReadBook> readbook) {
       // An empty or null batch changes nothing and triggers no refresh.
       if (null != readbook && readbook.size() > 0) {
           if (dataType == DATA_COLLECTION) {
            //为了显示位于listview最后一个的"找个更多的故事"项，在即将添加的读书数据集中增加一个虚拟项，其id==-1
			   ReadBook findMoreItem = new ReadBook();
			   findMoreItem.setId(-1l);
			   // Any placeholder already at the tail is removed first. For example, books A, B and
			   // a placeholder, plus a batch with C, become A, B, C and a placeholder.
			   if (!readbooks.isEmpty() && Long.parseLong(readbooks.get(readbooks.size() - 1).getId()) == -1) {
				   readbooks.remove(readbooks.size() - 1);
			   }
			   readbooks.addAll(readbook);
			   // Each non-empty append in collection mode moves the single placeholder after the
			   // batch.
			   readbooks.add(findMoreItem);
           } else {
               readbooks.addAll(readbook);
           }
           notifyDataSetChanged();
       }
   }
	
   public void
   rm(ReadBook readbook){
	   // The loop stops right after the removal, because continuing a for-each over a list that
	   // was just modified would throw ConcurrentModificationException. The match is made by id,
	   // but the object passed in is the one removed.
	   for(ReadBook b : readbooks){
		   if(readbook.getId().equals(b.getId())){
			   readbooks.remove(readbook);
			   notifyDataSetChanged();
			   break;
		   }
	   }
	  
   }
   public int 
   getposition(String bookid){
	   // Returns the index of the first book with this id, or the list size when none matches.
	   // With 5 books and an unknown id, the result is 5.
	   int pos = 0;
	   for(ReadBook readbook: readbooks){
		   if(readbook.getId().equals(bookid)){
			   return pos;
		   }
		   pos++;
	   }
	   return pos;
   }
   public ViewHolder
   getViewHolder(String bookid){
	   ViewHolder vh = null;
	   for(ViewHolder vholder: cachview){
		   // getView rebinds bindObj each time a holder is reused, so this finds the holder
		   // currently showing the book, or null if no row has shown it.
		   if(vholder.bindObj.getId().equals(bookid)){
			   vh = vholder;
			   break;
		   }
		  
	   }
	   return vh;
   }
	public void 
	clearData(){
		selBooks.clear();
		readbooks.clear();
		notifyDataSetChanged();
	}
	

	@Override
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
    public View getView(int postion, View convertView, ViewGroup parent) {

        final ReadBook readbook = readbooks.get(postion);
        // The placeholder id -1 selects the "find more" layout. Clicking it opens HomeActivity
        // with "protlet_tab_index" set to 1.
        if (Long.parseLong(readbook.getId()) == -1) {
        	FindMoreViewHolder find_more_holder = null;
            // Both row layouts share the recycling pool, so a recycled view is reused only when
            // its tag holds the matching holder type; otherwise a new view is inflated.
            if (convertView != null && convertView.getTag() instanceof FindMoreViewHolder) {
				find_more_holder = (FindMoreViewHolder) convertView.getTag();
			} else {
				find_more_holder = new FindMoreViewHolder();
				convertView = layoutInflat.inflate(R.layout.item_find_more_story,null);
				find_more_holder.plusIcon = (ImageView) convertView.findViewById(R.id.iv_find_plus_icon);
				find_more_holder.findMoreText = (TextView) convertView.findViewById(R.id.tv_find_more_txt);
				ViewUtil.setImageSize(context, find_more_holder.plusIcon, 320, 200, 0.2);
				convertView.setTag(find_more_holder);
			}
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeActivity.class);
                    intent.putExtra("protlet_tab_index", 1);
                    context.startActivity(intent);
                }
            });

           return convertView;
		}
        
        ViewHolder holder;
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = layoutInflat.inflate(R.layout.cachbooklist_item,null);
			holder.bookname = (TextView) convertView.findViewById(R.id.bookname);
			holder.authname = (TextView) convertView.findViewById(R.id.left_tv);
			holder.img = (ImageView) convertView.findViewById(R.id.ivBookImg);
			holder.readprogress = (TextView) convertView.findViewById(R.id.rigth_tv);
			holder.more = (TextView) convertView.findViewById(R.id.btn_list);
			holder.loadicon = (ImageView) convertView.findViewById(R.id.loadicon);
			holder.progress =(ProgressBar) convertView.findViewById(R.id.load_progress);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		}
		holder.bindObj = readbook;
		// indexOf compares holders by identity here, so a reused holder is registered only once.
		if(cachview.size() == 0 || cachview.indexOf(holder) < 0){
			cachview.add(holder);
		}
		
		ImageLoadUtil.loadBackgroundImage(context, holder.img, ImageLoadUtil.formatLoadurl_small(readbook.getCoverUrl(), 1),true,false, 0, R.drawable.nocover320_200);
		ViewUtil.setImageSize(context, holder.img, 320, 200,0.2);
		holder.bookname.setText(readbook.getName());
		if(readbook.getAuthor() != null)
			holder.authname.setText("by: " + readbook.getAuthor().getNickName());
		else
			holder.authname.setText("");
		holder.authname.setEllipsize(TextUtils.TruncateAt.END);
		holder.loadicon.setVisibility(readbook.isLoad() == true ? View.VISIBLE:View.GONE);  
		// Each bind reads the database through getReadPercent, so the label reflects any reading
		// done since the last refresh.
		String percent = BusinessHandler.getReadPercent(readbook);
		holder.readprogress.setText(percent);
		holder.checkBox.setVisibility(isshowcheck == true ? View.VISIBLE:View.GONE);
		// The listener is cleared before setChecked, so restoring a recycled checkbox to this
		// book's state does not fire the previous book's listener and change the selection.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(readbook.ischeck());
		holder.checkBox.setOnCheckedChangeListener(new CheckClick(readbook));
		holder.more.setVisibility(isshowcheck == true ? View.GONE:View.VISIBLE);
		holder.more.setOnClickListener(new CachOnClick(readbook));
		return convertView;
	}
	
	class CheckClick implements CompoundButton.OnCheckedChangeListener{
		ReadBook book;
		public CheckClick(ReadBook book) {
			this.book = book;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttoonView, boolean isChecked) {
			// Keeps the book's flag, selBooks and any outside listener in step with each toggle.
			book.setcheck(isChecked);
			if(isChecked)
				selBooks.add(book);
			else
				selBooks.remove(book);
			if(checklistener != null){
				checklistener.check(buttoonView);
			}
		}
		
	}
	
	public void setChekcListener(CheckClickListsener listener){
		checklistener = listener;
	}

	public List<ReadBook> getSelectList(){
		return selBooks;
	}
	
	public void setSelAll(){
		selBooks.clear();
		for(ReadBook b : readbooks){
			// Every item, the placeholder included, is marked checked so isAllSel stays true, but
			// only real books go into selBooks.
			b.setcheck(true);
			if(Long.parseLong(b.getId()) != -1)
				selBooks.add(b);
		}
		notifyDataSetChanged();
	}
	public void clearSelAll(){
		selBooks.clear();
		for(ReadBook b : readbooks){
			b.setcheck(false);
		}
		notifyDataSetChanged();
	}
	public boolean isAllSel(){
		// Returns true only when every item is checked, so an empty list counts as all selected.
		for(ReadBook b : readbooks){
			if(!b.ischeck())
				return false;
		}
		return true;
	}
	public void setCheck(boolean ischeck){
		isshowcheck = ischeck;
		// Leaving selection mode discards the selection and clears every check flag.
		if(!isshowcheck){
			selBooks.clear();
			for(ReadBook b : readbooks){
				b.setcheck(false);
			}
		}
		notifyDataSetChanged();
	}
	public boolean isCheck(){
		return isshowcheck;
	}
	
	class CachOnClick implements View.OnClickListener {
		ReadBook readBook = null;
		public CachOnClick(ReadBook readBook) {
			this.readBook = readBook;
		}

		@Override
        public void onClick(View v) {
			// The "more" action goes to whichever of the three host activities this adapter was
			// created with; any other context ignores the click.
			if(context instanceof CacheBookList){
				CacheBookList ac_cach = (CacheBookList)context;
				ac_cach.showMore(readBook);
			}
			if(context instanceof FavorActivity){
				FavorActivity ac_cach = (FavorActivity)context;
				ac_cach.showMore(readBook);
			}
			if(context instanceof	SearchActivity){
				SearchActivity ac_cach = (SearchActivity)context;
				ac_cach.showMore(readBook);
			}
		}

	}
	public interface CheckClickListsener{
		public void check(View checkview);
	} 
	public static class ViewHolder {
		public ImageView img = null;
		public ImageView loadicon = null;
		public TextView bookname = null;
		public TextView readprogress = null;
		public TextView authname = null;
		public TextView more = null;
		public ProgressBar progress = null;
		public CheckBox checkBox = null;
		public ReadBook bindObj = null;
	}

	class FindMoreViewHolder {
		ImageView plusIcon;
		TextView findMoreText;
	}

}
