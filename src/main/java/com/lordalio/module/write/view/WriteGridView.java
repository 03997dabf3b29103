/*
 * Shows up to three of the user's writing books, read from the local database, in a grid that lays
 * out its full height. loadData fills the inner adapter, which reads the outer mData list; addAll
 * replaces that list as a whole before notifying the grid. Tapping a book cell opens its chapter
 * list with the book passed as an extra, while the optional first cell opens book creation.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.module.write.WriteChaptersActivity;
import com.lordalio.module.write.WriteSetBookNameActivity;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class WriteGridView extends GridView {
	
	private WriteGridViewAdapter mAdapter;
	private Context ctx;
	private List<WriteBook> mData = new ArrayList<WriteBook>();
	
	public WriteGridView(Context context) {
		super(context);
		this.ctx = context;
		initView();
	}
	
	public WriteGridView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.ctx = context;
		initView();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Measuring with AT_MOST and a very large height makes the grid take the height of all its
		// rows instead of scrolling, so it can sit inside a scrolling parent; the shift by two
		// keeps the size clear of the two high bits MeasureSpec uses for the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				 
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
 
		super.onMeasure(widthMeasureSpec, expandSpec);
 
	}
	
	private void initView(){
		mAdapter = new WriteGridViewAdapter(ctx);
		this.setAdapter(mAdapter);
	}
	
	public int loadData(){
		
		List<WriteBook> books=DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findMyWritingBooks();
		if(books!=null){
			// With fewer than three books an empty WriteBook goes first as the create cell: two
			// books give three cells, zero books give just the create cell. A null result leaves
			// the previous contents and count.
			if(books.size()<3){
				books.add(0, new WriteBook());
				mAdapter.addAll(true,books);
			}else{
				// With three or more books only the first three are kept and no create cell is
				// shown, e.g. five books give three cells.
				books = books.subList(0, 3);
				mAdapter.addAll(false,books);
			}
			
		}
		return mAdapter.getCount();
	}
	
	
	class WriteGridViewAdapter extends BaseAdapter{
		private Context context = null;
		private LayoutInflater mInflater = null;
		/**
		 * Marks that position 0 holds the create cell rather than a real book.
		 */
		private boolean isShowCreateNew ;
		public WriteGridViewAdapter(Context ctx) {
			super();
			this.context = ctx;
			this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void addAll(boolean isShowCreateNew,List<WriteBook> datas){
			this.isShowCreateNew = isShowCreateNew;
			mData.clear();
			mData.addAll(datas);
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final WriteBook data = mData.get(position);
			ItemHolder holder;
			if(convertView == null){
				holder = new ItemHolder();
				convertView = mInflater.inflate(R.layout.writebook_gridview_item, null);
				holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.rootView = convertView.findViewById(R.id.rootView);
				// Sizes are set once, when a cell is inflated, so recycled cells keep them.
				ViewUtil.setImageSize(context, holder.iv1, 0.3);
				ViewUtil.setViewWidth(context, holder.tv1, 0.3);
				convertView.setTag(holder);
				
			}else{
				holder = (ItemHolder) convertView.getTag();
			}
			
			if(data!=null){
				if (isShowCreateNew && position == 0) {
					holder.tv1.setText("创建新作品");
					holder.iv1.setBackgroundColor(Color.parseColor("#eeeeee"));
					holder.iv1.setImageResource(R.drawable.plus);
					
					// Click listeners are set on every bind because a recycled cell may have held
					// a different entry.
					holder.rootView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intentCtreate = new Intent(context,WriteSetBookNameActivity.class);
							context.startActivity(intentCtreate);
						}
					});
				} else {
					holder.iv1.setImageDrawable(null);
					holder.tv1.setHint("无标题作品");
					holder.tv1.setHintTextColor(Color.rgb(51, 51, 51));
					holder.tv1.setText(data.getName());
					// A missing cover URL loads the placeholder, one starting with http loads a
					// small version, and anything else loads the local cover path as a file URI.
					if(data.getCover_url() == null || data.getCover_url().length() == 0){
						ImageLoadUtil.loadBackgroundImage(context, holder.iv1, "", R.drawable.nocover320_200);
					}else{
						if(data.getCover_url().startsWith("http")){
							ImageLoadUtil.loadBackgroundImage(context, holder.iv1, ImageLoadUtil.formatLoadurl_small(data.getCover_url(), 1),false, 0, R.drawable.nocover320_200);
						}else{
							ImageLoadUtil.loadBackgroundImage(context, holder.iv1, "file:///"+data.getLocalCoverPath(), R.drawable.nocover320_200);
						}
					}
					
					holder.rootView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, WriteChaptersActivity.class);
							intent.putExtra("book_data", data);
							context.startActivity(intent);
						}
					});
				}
			}
			
			return convertView;
		}
		private class ItemHolder{
			private View rootView;
			private ImageView iv1;
			private TextView tv1;
			int position;
			
		}

	}

}
