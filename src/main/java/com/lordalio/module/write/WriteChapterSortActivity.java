/*
 * Lets the author reorder a book's chapters by dragging them in a list, then uploads the new
 * order. onCreate copies the chapters from the launching intent into drafts, and the adapter reads
 * that list. Each drop gives the dragged chapter a new fractional order value between its new
 * neighbours, moves it in drafts and records it in map, keyed by chapter id. Only the chapters in
 * map are sent by SaveNetDataTask, which runs from the sort button or from the save choice of the
 * back dialog. A first-use guide overlay fades out on touch, and a shared-preference flag records
 * that it was dismissed.
 */
package com.lordalio.module.write;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalio.R;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.jsonRequest.WriteChapterJAOImpl;
import com.lordalio.module.common.AsyncTaskWithProgressDialog;
import com.lordalio.util.StringUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WriteChapterSortActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Read from the launching intent, and 0 when the extra is absent; it is sent with the changed
	 * order.
	 */
	private long bookId;
	private View btnBack;
	private View btnSort;

	private DraftsAdpater adapter;
	
	/**
	 * Chapters in display order; the adapter reads straight from this list, so it must be edited
	 * before notifyDataSetChanged is called.
	 */
	private List<WriteChapter> drafts = new ArrayList<WriteChapter>();
	private DragSortListView sortListView;
	/**
	 * Set by the first real drop; it decides whether leaving the screen asks to save.
	 */
	private boolean bDataChanged = false;
	/**
	 * Holds only the chapters moved since the screen opened, keyed by chapter id, one entry each
	 * with its latest order value; this is the whole payload of the save.
	 */
	private HashMap<Long, WriteChapter> map = new HashMap<Long, WriteChapter>();
	private TangYuanSharedPrefUtils sharedPrefUtil;
	private RelativeLayout title_layout = null;
	private RelativeLayout guide_layout = null;
	
	private ImageView guide_image = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bookId = this.getIntent().getLongExtra("bookId", 0);
		setContentView(R.layout.book_category_sort_layout);
		// The sort data must be in the "data" extra; if the extra is absent, startData is null and
		// the next line throws.
		WriteChaptersActivity.SortData startData = (WriteChaptersActivity.SortData) getIntent().getSerializableExtra("data");
		drafts.addAll(startData.getDrafts());
		// initView builds the adapter over drafts, so drafts must already be filled at this point.
		initView();
		setListeners();
	}

	private void initView() {
		btnBack = findViewById(R.id.btn_back);
		btnSort = findViewById(R.id.btn_sort);
		
		sortListView = (DragSortListView) findViewById(R.id.content_list);
		sortListView.setDropListener(onDrop);
		adapter = new DraftsAdpater();
		sortListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		initGuide();
	}
	
	private void initGuide(){
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		title_layout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		guide_layout = (RelativeLayout) findViewById(R.id.guide_layout);
		guide_image = (ImageView) findViewById(R.id.guide_image);
		int[] titl_location = new int[2];
		// The guide image's top margin is set to the title bar's on-screen y position.
		title_layout.getLocationOnScreen(titl_location);
		RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) guide_image.getLayoutParams();
		params.topMargin = titl_location[1];
		guide_image.setLayoutParams(params);
		// 0 means the guide has not been dismissed yet; when any other value is stored, no touch
		// handler is installed.
		int flag = sharedPrefUtil.getChapterSortGuideFlag();
		if(flag == 0){
			guide_layout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Checked again on each touch, so touches after the flag has been stored do
					// nothing.
					if(sharedPrefUtil.getChapterSortGuideFlag() == 0){
						Animation anim = AnimationUtils.loadAnimation(WriteChapterSortActivity.this, R.anim.dialog_dimiss_anim);
						anim.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								guide_layout.setVisibility(View.GONE);
								sharedPrefUtil.setChapterSortGuideFlag(1);
								
							}
						});
						// Keeps the last frame of the fade until onAnimationEnd sets the layout to
						// GONE.
						anim.setFillAfter(true);
						guide_layout.startAnimation(anim);
					}
					
					// Returning false leaves the touch unconsumed, so the view's own touch
					// handling still runs.
					return false;
				}
			});
		}
		
	}

	private void setListeners() {
		btnBack.setOnClickListener(this);
		btnSort.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnBack){
			onBackPressed();
		}else if(v == btnSort){
				// If nothing moved, there is nothing to upload, so the screen just closes.
				if(!bDataChanged) finish();
				else new SaveNetDataTask().execute();
		}
	}
	
	@Override
	public void onBackPressed() {
		if(bDataChanged){
			DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Saving leaves closing to the task's success callback; the other button
					// discards the new order by closing at once.
					if(which == DialogInterface.BUTTON_POSITIVE){
						//save
						new SaveNetDataTask().execute();
					} else {
						WriteChapterSortActivity.this.finish();
					}
					dialog.dismiss();
				}
			};
			new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("章节排序已修改，是否保存？")
				.setPositiveButton("保存", l)
				.setNegativeButton("不保存", l)
				.show();
		} else {
			finish();
		}
	}
	
	/**
	 * Higher order values sort higher in the list. A drop at the top gets the current top's value
	 * plus 100, and a drop at the bottom gets the current bottom's value minus 100. A middle drop
	 * takes the mean of the two chapters that will surround the item. The from and to positions
	 * are read before drafts is changed.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				double newOrderValue = 0;
				WriteChapter item = adapter.getItem(from);
				if(to == 0){
					//拖到最上面
					WriteChapter itemPre = adapter.getItem(to);
					newOrderValue = itemPre.getOrder_value() + 100;
				}else if(to == drafts.size()-1){
					//拖到最下面
					WriteChapter itemPre = adapter.getItem(to);
					newOrderValue = itemPre.getOrder_value() - 100;
				}else{
					//插入中间
					WriteChapter itemPre = adapter.getItem(to);
					WriteChapter itemNext = null;
					// Dragging down, the item ends up between the chapters now at to and to+1. For
					// example, with values 500,400,300,200,100, a drop from 0 to 2 averages 300
					// and 200 to 250, giving 400,300,250,200,100.
					if(to > from) {
						//向下拖动
						itemNext = adapter.getItem(to + 1);
					}
					// Dragging up, the neighbours are at to-1 and to. With the same values, a drop
					// from 4 to 1 averages 400 and 500 to 450, giving 500,450,400,300,200.
					if(from > to) {
						//向上拖动
						itemNext = adapter.getItem(to - 1);
					}
					// Only the dragged chapter gets a new value; the values of the other chapters
					// are never rewritten.
					newOrderValue = (itemPre.getOrder_value() + itemNext.getOrder_value()) / 2;
				}
				item.setOrder_value(newOrderValue);
				
				// Replacing the entry keeps one entry per chapter, so a chapter dragged twice is
				// sent with its last value only.
				if(map.containsKey(item.getChapter_id())) {
					map.remove(item.getChapter_id());
				}
				map.put(item.getChapter_id(), item);
				
				bDataChanged = true;
				// The first matching element is removed, then the chapter is reinserted at the
				// target index so that drafts matches what the list shows.
				drafts.remove(item);
				drafts.add(to, item);
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Renders drafts directly; rows are recycled through the ViewHolder stored in each view's tag.
	 */
	private class DraftsAdpater extends BaseAdapter {

		@Override
		public int getCount() {
			return drafts.size();
		}

		@Override
		public WriteChapter getItem(int position) {
			return drafts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new rows create a holder; recycled rows reuse the holder already in their tag.
			if(convertView==null){
				convertView = LayoutInflater.from(WriteChapterSortActivity.this).inflate(R.layout.write_chapter_sort_item, null);
				ViewHolder vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			vh.setData(getItem(position));
			return convertView;
		}
		
		private class ViewHolder {
			TextView txtName;
			TextView txtPublishFlag;
			TextView wordCount;
			TextView imgCount;
			
			ViewHolder(View v){
				txtName = (TextView) v.findViewById(R.id.txt_title);
				txtPublishFlag = (TextView) v.findViewById(R.id.txt_publish_tip);
				wordCount = (TextView) v.findViewById(R.id.word_count);
				imgCount = (TextView) v.findViewById(R.id.img_count);
			}
			
			public void setData(WriteChapter data) {
				txtName.setText(data.getTitle());
				// A null or empty title leaves the text blank and shows a placeholder hint
				// instead.
				if(data.getTitle() == null || data.getTitle().length() == 0) txtName.setHint("无标题");
				// A chapter counts as a draft when it was never published or when its local
				// publish status is 1. Drafts get the label in orange; other chapters get an empty
				// label in grey.
				txtPublishFlag.setText((data.getPublished() == 0 || data.getLocal_publish_status() == 1) ? " 存稿" : "");
				txtPublishFlag.setTextColor((data.getPublished() == 0 || data.getLocal_publish_status() == 1) ? Color.parseColor("#ffff997b") : Color.parseColor("#ff666666"));
				wordCount.setText(data.getWord_count() + "字");
				imgCount.setText(data.getImage_count() + "图");
			}
			
		}
	}
	
	/**
	 * Uploads only the moved chapters. Success closes the screen; failure shows a message and
	 * keeps the screen open so the user can save again.
	 */
	private class SaveNetDataTask extends AsyncTaskWithProgressDialog<WriteChapter> {
		
		private String errMsg;

		public SaveNetDataTask() {
			super(WriteChapterSortActivity.this, "正在操作中..", false, true);
		}

		@Override
		public boolean doWork(WriteChapter... data) {
			// The result is updateOrder's boolean for this book and the map of moved chapters.
			return WriteChapterJAOImpl.getInstance().updateOrder(bookId, map);
		}

		@Override
		public void doProcessOk() {
			Toast.makeText(WriteChapterSortActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
			WriteChapterSortActivity.this.finish();
		}

		@Override
		public void doProcessFailed() {
			// Falls back to a generic retry message when no error text has been set.
			if(StringUtils.isEmpty(errMsg)) errMsg = "操作失败，稍候重试";
			Toast.makeText(WriteChapterSortActivity.this, errMsg, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
}
