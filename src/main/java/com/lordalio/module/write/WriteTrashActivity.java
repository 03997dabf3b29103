/*
 * Shows the chapters in the trash and lets the user restore or permanently delete each one.
 * onCreate loads the trash rows from the chapter DAO into trashChapters, and TrashAdapter reads
 * that list directly. Each action therefore edits the database, removes the item from the list and
 * calls notifyDataSetChanged. Tapping a row opens a bottom action sheet. Restore also starts queue
 * sync and posts a chapter refresh event, while permanent delete first asks for confirmation. The
 * top-bar left button opens the full writing history screen.
 */
package com.lordalio.module.write;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.write.WriteChapterTrash;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.message.write.WriteBookChaptersRefreshAllMessage;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WriteTrashActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private PullToRefreshListView trashList;
	private ListView trashListView;
	
	private TextView historyButton;
	
	private TrashAdapter trashAdapter;
	
	private WriteChapterDao<WriteChapter, Integer> chapterDao;
	/**
	 * Replaced as a whole by loadTrash, then only changed in place; the adapter reads it on every
	 * getCount and getItem call.
	 */
	private List<WriteChapterTrash> trashChapters = new ArrayList<WriteChapterTrash>();
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = "回收站";
		setContentView(R.layout.activity_write_trash);
		chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
		// Loading before initView lets the adapter's first layout already see the trash rows.
		loadTrash();
		initView();
		bindListeners();
	}
	
	private void loadTrash(){
		trashChapters = chapterDao.findAllTrash();
	}
	
	
	private void initView() {
		historyButton = (TextView) findView(R.id.tv_topbar_left);
		trashList = (PullToRefreshListView) findViewById(R.id.write_trash_list);
		trashList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		trashList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		trashList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		// Pulling is disabled, so the bottom labels above and the empty refresh callbacks below
		// are never triggered by a pull.
		trashList.setMode(PullToRefreshBase.Mode.DISABLED);
		// Shown instead of the list when trashChapters is empty.
		trashList.setEmptyView(getLayoutInflater().inflate(R.layout.saerch_result_empty_layout, null));
		trashListView = trashList.getRefreshableView();
		
		trashAdapter = new TrashAdapter();
		trashListView.setAdapter(trashAdapter);
		trashAdapter.notifyDataSetChanged();
		
		titleBar.setTitle(title);
	}

	private void bindListeners() {
		historyButton.setOnClickListener(this);
		
		trashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The tapped item is taken from the list view's own adapter at this position.
				final WriteChapterTrash trash = (WriteChapterTrash) trashListView.getAdapter().getItem(position);
				List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
				items.add(new ActionSheetItem(0, "还原", "#424242"));
				items.add(new ActionSheetItem(0, "永久删除", "#FF0000"));
				ActionPopupWindow popupWindow = new ActionPopupWindow(WriteTrashActivity.this, items);
				popupWindow.setItemSelectListener(new ActionPopupWindow.OnItemSelectListener() {
					@Override
					public void onItemSelected(int postion, ActionSheetItem item) {
						String curText = item.getText();
						// The choice is matched on the item's label text, so these strings must
						// stay identical to the labels given to the two action sheet items.
						if ("还原".equals(curText)) {
							UmengAnalytics.onEvent(WriteTrashActivity.this, "trash_recycle");
							chapterDao.restoreFromTrash(trash.getLocal_chapter_id(),trash.getLocal_book_id());
							// Removing the row from the in-memory list lets the adapter drop it
							// without reloading the trash from the database.
							if(trashChapters.contains(trash)){
								trashChapters.remove(trash);
							}
							trashAdapter.notifyDataSetChanged();
							// After a restore, the write queue sync starts and a refresh-all
							// message goes to EventBus subscribers.
							WriteQueueManager.startQueueSync();
							EventBus.getDefault().post(new WriteBookChaptersRefreshAllMessage(0));
							ToastUtil.showShortToast(WriteTrashActivity.this, "章节已还原");
						} else if ("永久删除".equals(curText)) {
							UmengAnalytics.onEvent(WriteTrashActivity.this, "trash_delete");
							CommonDialog.Builder builder = new CommonDialog.Builder(WriteTrashActivity.this);
							builder.setTitle("确定永久删除本章节？删除后将无法恢复");
							builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(DialogInterface dialog, int which) {
									// Deletion happens only when the user confirms in the dialog;
									// dismissing it leaves the chapter in the trash.
									chapterDao.deleteFromTrash(trash.getLocal_chapter_id(),trash.getLocal_book_id());
									if(trashChapters.contains(trash)){
										trashChapters.remove(trash);
									}
									trashAdapter.notifyDataSetChanged();
									dialog.dismiss();
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							});
							builder.create().show();
						}
					}
				});
				popupWindow.showAtBottom(rootView);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		trashList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Closes the screen directly rather than through the default back handling.
		finish();
	};

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.tv_topbar_left){
			startActivity(new Intent(this, AllWriteHistoryActivity.class));
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private class TrashAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// The count follows the list size, which is why each removal is followed by
			// notifyDataSetChanged.
			return trashChapters.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// A holder is created only for a newly inflated row; recycled rows reuse the
				// holder stored in their tag.
				view = LayoutInflater.from(WriteTrashActivity.this).inflate(R.layout.item_my_writenew_chapter_trash, null);
				ViewHolder holder = new ViewHolder(view);
				view.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.bind(getItem(position));
			return view;
		}

		@Override
		public WriteChapterTrash getItem(int position) {
			return trashChapters.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler works by position, not id.
			return 0;
		}
		
		private class ViewHolder {
			TextView titleView;
			TextView countView;
			public ViewHolder(View v) {
				titleView = (TextView) v.findViewById(R.id.chapter_title);
				countView = (TextView) v.findViewById(R.id.desc_text);
			}
			public void bind(WriteChapterTrash chapter) {
				if (StringUtil.isEmpty(chapter.getTitle()))
					titleView.setText("无标题");
				else
					titleView.setText(chapter.getTitle());
				// For example, 1200 words, 3 images and book name X give "1200字3图 from《X》".
				countView.setText(chapter.getWord_count()+"字" + chapter.getImage_count()+ "图 from《"+ chapter.getBookName()+ "》");
			}
		} 
	}
}
