/*
 * Lists write-queue sync errors grouped by book. reloadErrors reads the errors, groups them by
 * local book id, and flattens each group into a title followed by its messages for the adapter.
 * The title-bar refresh icon starts a queue sync when the list is not empty and reloads once the
 * callback reports success. onCreate must call setupTitleBar before setListener, because the
 * listener needs titleRightIcon, and initView before setupAdapter and reloadErrors, because those
 * need errorListView and the adapter.
 */
package com.lordalio.module.write;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.bean.QueueErrorMessage;
import com.lordalio.content.bean.QueueErrorTitle;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteQueueError;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.module.common.queue.WriteQueueTask;
import com.lordalio.module.write.adapter.QueueErrorAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WriteErrorMessageActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	private ListView errorListView;
	private QueueErrorAdapter adapter;
	private ImageView titleRightIcon;
	private AppPrefs appSettings;
	
	
	private void initView() {
		errorListView = (ListView) findViewById(R.id.writeerror_listview);
		// The guide overlay appears only while the pref is true, and the flag is cleared below, so
		// it shows once.
		if(appSettings.isWriteErrorGuide()) {
			final ImageView guideImage = (ImageView)findViewById(R.id.iv_writeerror_guide);
			final View maskView  = findViewById(R.id.iv_writeerror_guide_mask);
			maskView.setVisibility(View.VISIBLE);
			Drawable drawable = getResources().getDrawable(R.drawable.cancel_btn_info);
			// The drawable's intrinsic size is passed to setImageSize, so the guide keeps that
			// image's proportions.
			double drawableWidth = drawable.getIntrinsicWidth();
			double drawableHeight = drawable.getIntrinsicHeight();
			maskView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch on the mask hides it and is consumed.
					maskView.setVisibility(View.GONE);
					return true;
				}
			});
			guideImage.setBackgroundResource(R.drawable.cancel_btn_info);
			ViewUtil.setImageSize(this, guideImage, drawableWidth, drawableHeight, 1);
			appSettings.setWriteErrorGuide(false);
		}
	}
	private void setupTitleBar() {
		titleBar.setTitle("问题提醒");
		titleRightIcon = titleBar.getRightImageView();
		titleRightIcon.setImageResource(R.drawable.ll__navi__refresh_btn);
		int paddingRight = DisplayUtil.dip2px(this, 12);
		titleRightIcon.setPadding(0, 0, paddingRight, 0);
	}
	private void setupAdapter() {
		adapter = new QueueErrorAdapter(this);
		errorListView.setAdapter(adapter);
	}
	private void setListener() {
		titleRightIcon.setOnClickListener(this);
	}
	
	public void reloadErrors() {
		Map<Long, QueueErrorTitle> errorMap = new HashMap<Long, QueueErrorTitle>();
		List<WriteQueueError> localErrors = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueErrorDao().findSyncError();
		// A null result is treated as an empty list.
		int length = (null == localErrors) ? 0 : localErrors.size();
		for(int i=0; i<length; i++) {
			WriteQueueError error = localErrors.get(i);
			// Type codes other than book and chapter leave the id at 0, so such errors share one
			// group.
			long bookId = 0;
			// A book error names its own book, while a chapter error is grouped under its parent
			// book.
			if(error.getType_code().equals("book")) {
				bookId = error.getTarget_id();
			} else if(error.getType_code().equals("chapter")) {
				bookId = error.getParent_target_id();
			}
			QueueErrorMessage errorMessage = new QueueErrorMessage(bookId, error.getFail_error());
			if(errorMap.containsKey(bookId)) {
				errorMap.get(bookId).getErrors().add(errorMessage);
			} else {
				QueueErrorTitle errorTitle = new QueueErrorTitle();
				errorTitle.setBookid(bookId);
				// The name is looked up only when a group is first made; if no local book has the
				// id, the name is empty.
				String bookName = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(bookId) 
						== null ? "" : DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(bookId).getName();
				errorTitle.setBookName(bookName);
				List<QueueErrorMessage> messages = new ArrayList<QueueErrorMessage>();
				messages.add(errorMessage);
				
				errorTitle.setErrors(messages);
				errorMap.put(bookId, errorTitle);
			}
		}
		
		// The list mixes title and message objects. For example, book 5 with two errors and book 8
		// with one gives title5, msg, msg, title8, msg; groups follow HashMap order.
		ArrayList<Object> errors = new ArrayList<Object>();
		Set<Map.Entry<Long, QueueErrorTitle>> entrySet = errorMap.entrySet();
		
		for(Map.Entry<Long, QueueErrorTitle> error : entrySet) {
			QueueErrorTitle errorTitle = error.getValue();
			errors.add(errorTitle);
			int errorLength = (null == errorTitle.getErrors()) ? 0 : errorTitle.getErrors().size();
			for(int j=0; j<errorLength;j++) {
				errors.add(errorTitle.getErrors().get(j));
			}
		}
		
		// Clearing before adding replaces the list rather than appending a second copy.
		adapter.clearItems();
		adapter.addItems(errors);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// When there are no errors, the click does nothing but record the analytics event.
		if (adapter.getCount() > 0) {
			WriteQueueManager.enqueueAndSync(this, 3, 0L, new WriteQueueTask.Callback() {
				@Override
				public void onError(String message) {
					// An empty message is treated as success, which shows a toast and reloads the
					// list from the database.
					if (StringUtil.isEmpty(message)) {
						ToastUtil.showShortToast(WriteErrorMessageActivity.this, "同步成功!");
						reloadErrors();
					} else {
						ToastUtil.showShortToast(WriteErrorMessageActivity.this, message);
					}
				}
			}, "", true);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writemessage);
		appSettings = AppPrefs.getInstance();
		setupTitleBar();
		initView();
		setListener();
		setupAdapter();
		reloadErrors();
	}
}
