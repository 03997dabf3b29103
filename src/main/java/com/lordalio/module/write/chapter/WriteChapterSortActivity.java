/*
 * Lets the author drag a book's chapters into a new order and send that order to the server.
 * onCreate loads the book's chapters, sorted, from the local database. The DragSortListView calls
 * the drop listener on each move; the listener gives the moved chapter a new fractional order
 * value between its new neighbours, moves it in the shared chapters list and records it in
 * changedChapters. SaveSortTask sends only those recorded chapters and, on success, posts a local
 * refresh event and closes the screen. Leaving with unsaved moves asks whether to save, and a
 * one-time guide overlay covers the list until it is first touched, remembered through a
 * preference flag.
 */
package com.lordalio.module.write.chapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import cn.leancloud.R;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.WriteSyncRequest;
import com.lordalio.message.write.WriteBookRefreshLocalMessage;
import com.lordalio.module.common.DialogAsyncTask;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.mobeta.android.dslv.DragSortListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WriteChapterSortActivity extends AnalyticsSupportActivity implements
    View.OnClickListener {
    private View backButton;
	private View saveButton;
	private DragSortListView sortList;
	private ChapterAdapter adapter;
	private List<WriteChapter> chapters = new ArrayList<WriteChapter>();
	/**
	 * Set by the first real move and never cleared; back and save use it to decide whether
	 * anything needs sending.
	 */
	private boolean modified = false;
	/**
	 * Keyed by chapter id, so a chapter moved several times is sent once, with its latest order
	 * value.
	 */
	private HashMap<Long, WriteChapter> changedChapters = new HashMap<Long, WriteChapter>();
	/**
	 * bookId is the id sent with the order update, while localBookId selects the chapters from the
	 * local database; both default to 0 when missing from the intent.
	 */
	private long bookId;
	private long localBookId;
	private RelativeLayout titleBar = null;
	private RelativeLayout overlay = null;
	private ImageView shadowImage = null;
	private AppPrefs settings;

	private void setupOverlay(){
		
		settings = AppPrefs.getInstance();
		titleBar = (RelativeLayout)findViewById(R.id.title);
		
		overlay = (RelativeLayout) findViewById(R.id.write_chapter_sortable_overlay);
		shadowImage = (ImageView) findViewById(R.id.write_chapter_sortable_shadow_image);
		int[] position = new int[2]; 
		// Places the shadow image's top edge at the title bar's vertical position on screen.
		titleBar.getLocationOnScreen(position);
		RelativeLayout.LayoutParams currLayoutParams = (RelativeLayout.LayoutParams) shadowImage.getLayoutParams();
		currLayoutParams.topMargin = position[1];
		shadowImage.setLayoutParams(currLayoutParams);

		// The touch listener is only attached while the guide has not been dismissed (flag 0).
		if(settings.getChapterSortGuideFlag() == 0){
			overlay.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					// After a finished fade has set the flag, later touches skip the animation.
					if(settings.getChapterSortGuideFlag() != 0)
						return false;
					Animation anim = AnimationUtils.loadAnimation(WriteChapterSortActivity.this, R.anim.book_action_fade_out);
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						public void onAnimationStart(Animation animation) {
							
						}
						
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						public void onAnimationEnd(Animation animation) {
							overlay.setVisibility(View.GONE);
							// Storing 1 keeps the guide from being armed on later visits.
							settings.setChapterSortGuideFlag(1);
						}
					});
					// Holds the faded-out look after the animation ends, until the view is set to
					// GONE.
					anim.setFillAfter(true);
					overlay.startAnimation(anim);
					return false;
				}
			});
		}
	}
	
	private void initView() {
        backButton = findViewById(R.id.back);
		saveButton = findViewById(R.id.save);
		sortList=(DragSortListView)findViewById(R.id.list);
		sortList.setDropListener(dropListener);

		adapter = new ChapterAdapter();
		sortList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        setupOverlay();
    }
    
    private void bindListeners() {
        backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
    }

	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		// Both positions are indices into the list before the move. A drop on the same spot
		// changes nothing and does not mark the screen modified.
		public void drop(int from, int to) {
			if(from == to)
				return;
			WriteChapter chapter = adapter.getItem(from);
			double minusvalue = 100;
			double newdoublevalue = minusvalue;
			// At either end, the new value steps 100 past the chapter currently at that end: with
			// values 100, 200, 300 and 400, dropping onto index 0 gives 0 and dropping onto the
			// last index gives 500.
			if (to == 0) {
				newdoublevalue = adapter.getItem(to).getOrder_value()
						- minusvalue;
			} else if (to == chapters.size() - 1) {
				newdoublevalue = adapter.getItem(to).getOrder_value()
						+ minusvalue;
			} else {
				// In the middle, the value is the average of the chapter now at the target and its
				// neighbour on the side away from where the dragged chapter came from. With values
				// 100, 200, 300 and 400, moving index 0 to 2 averages 300 and 400 to give 350;
				// moving index 3 to 1 averages 200 and 100 to give 150.
				WriteChapter before = adapter.getItem(to);
				WriteChapter after = null;
				WriteChapter item;
				if (to > from) {
					item = adapter.getItem(to + 1);
					after = item;
				}
				if (from > to) {
					item = adapter.getItem(to - 1);
					after = item;
				}
				newdoublevalue = (before.getOrder_value() + after
						.getOrder_value()) / 2;

			}

            chapter.setOrder_value(newdoublevalue);
            if(changedChapters.containsKey(chapter.getChapter_id()))
            	changedChapters.remove(chapter.getChapter_id());
            changedChapters.put(chapter.getChapter_id(), chapter);

			modified = true;
			// The list changes only after the values are read, so the lookups above see the old
			// positions; the chapter is then reinserted at the target index to match what the view
			// shows.
			chapters.remove(chapter);
			chapters.add(to, chapter);
			adapter.notifyDataSetChanged();

		}
    };
    
    @Override
    public void onBackPressed() {
    	// With unsaved moves, a dialog offers to save, which closes the screen only when the task
    	// succeeds, or to leave and drop the changes.
    	if(modified){
    		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    @Override
			    @SensorsDataInstrumented
			    public void onClick(DialogInterface dialog, int which) {
			        if (which == DialogInterface.BUTTON_POSITIVE) {
			            new SaveSortTask().execute();
			        }else{
			        	WriteChapterSortActivity.this.finish();
			        }
			        // Dismisses in both branches, so a failed save leaves the user on the sort
			        // screen with the moves still recorded.
			        dialog.dismiss();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);;
			    }
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setMessage("章节排序已修改，是否保存？").setPositiveButton("保存", dialogClickListener)
			    .setNegativeButton("不保存", dialogClickListener).show();
    	}else{
            this.finish();
    	}
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if(view==backButton){
            // Sends the on-screen back button through the same unsaved-changes check as the system
            // back key.
            onBackPressed();
        }else if(view == saveButton){
        	// With no moves there is nothing to send, so save just closes the screen.
        	if(modified){
        		new SaveSortTask().execute();
        	}else{
                this.finish();
        	}
        }
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getLongExtra("bookId", 0);
        localBookId = getIntent().getLongExtra("localBookId", 0);
        setContentView(R.layout.activity_write_chapter_sort);
		// Loaded before initView so the adapter sees the sorted chapters when it is set on the
		// list.
		chapters = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().findSortedChapterByLocalBookId(localBookId, true);
		initView();
        bindListeners();
        // Must follow initView, because titleBar is only looked up in setupOverlay and is null
        // until then.
        setTitleBar(titleBar);
    }
    
    private class ChapterAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return chapters.size();
        }

        @Override
        public WriteChapter getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(WriteChapterSortActivity.this).inflate(R.layout.layout_write_chapter_item, null);
                convertView.setTag(new ChapterViewHolder(convertView));
            }
            
            ChapterViewHolder holder = (ChapterViewHolder) convertView.getTag();
            holder.bind(getItem(position));
            
            return convertView;
        }
        
        private class ChapterViewHolder{
            TextView titleView;
            TextView wordCountView;
            TextView statusView;
            TextView imageCountView;
            ImageView guardIcon;
            
            ChapterViewHolder(View view){
                titleView = (TextView) view.findViewById(R.id.tv_title);
                statusView = (TextView) view.findViewById(R.id.tv_chapter_status);
                wordCountView = (TextView) view.findViewById(R.id.tv_wordcount);
                imageCountView = (TextView) view.findViewById(R.id.tv_imagecount);
                guardIcon = (ImageView) view.findViewById(R.id.img_guard_icon);
            }
            
            public void bind(WriteChapter chapter){
                if(StringUtil.isBlank(chapter.getTitle())){
                    titleView.setText("无标题");
                }else{
                    String title = chapter.getTitle();
                    if(title.length() > 10){
                        title = title.substring(0, 10) + "...";
                    }
                    titleView.setText(title);
                }
                
					String statusText = "";
					int color = 0;
					// 未发布或本地待发布的章节显示为草稿
					if(chapter.getPublished() == 0 || chapter.getLocal_publish_status() == 1){
						statusText = " 草稿";
						color = 0xffea4e3c;
					}else{
						statusText = "";
						color = 0xff666666;
					}
					statusView.setText(statusText);
					statusView.setTextColor(color);
                
                wordCountView.setText(chapter.getWord_count() + "字");
                imageCountView.setText(chapter.getImage_count() + "图");
                
                // The guard flag takes priority over the subscription flag when both are set; each
                // icon is looked up by its resource name at runtime.
                if(chapter.isGuard_flag() || chapter.isSubscript_flag() == 1){
                	guardIcon.setVisibility(View.VISIBLE);
                	if(chapter.isGuard_flag()){
                		guardIcon.setImageResource(getResources().getIdentifier("icon_user_guard", "drawable", getPackageName()));
                	}else{
                		guardIcon.setImageResource(getResources().getIdentifier("icon_user_subcript", "drawable", getPackageName()));
                	}
                }else{
                	guardIcon.setVisibility(View.GONE);
                }
            }
        }

    }
    
    /**
     * Runs the order update in the background behind a progress dialog.
     */
    private class SaveSortTask extends DialogAsyncTask<WriteChapter>{
    	private String errorMessage;
		public SaveSortTask(){
			super(WriteChapterSortActivity.this, "正在操作中..", false, true);
		}
		
		@Override
		public void onFailure() {
			// Used when runTask left no message of its own.
			if(StringUtil.isEmpty(errorMessage)){
				errorMessage = "操作失败，稍候重试";
			}
			ToastUtil.showShortToast(WriteChapterSortActivity.this, errorMessage);
		}
		@Override
		public void onSuccess() {
			ToastUtil.showShortToast(WriteChapterSortActivity.this, "操作成功");
			// Tells other screens to reload the book from local data before this one closes.
			EventBus.getDefault().post(new WriteBookRefreshLocalMessage());
			WriteChapterSortActivity.this.finish();
		}
		@Override
		public boolean runTask(WriteChapter... params) {
			// Sends only the moved chapters, keyed by chapter id, together with the book id; the
			// returned boolean decides between onSuccess and onFailure.
			return WriteSyncRequest.getInstance().updateChapterOrder(bookId, changedChapters);
		}
    }
}
