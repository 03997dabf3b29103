/*
 * Shows a book's comments in two tab panes, all comments for the book and comments on one chapter.
 * The "fromtype" extra picks which panes are shown and loaded. onCreate reads the book id, chapter
 * id and the cached ReadBook, and starts an asynchronous check that closes the screen if the book
 * has commenting turned off. Then it builds the tabs and loads the lists. The tab-change listener
 * keeps commentType, the hint text and the sort button in step with the selected tab. The sort
 * popup reloads the all-comments list by "time" or "heat". The comment button goes to login, phone
 * binding or NewCommentActivity, depending on account state.
 */
package com.lordalio.module.comment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonResponseHandler;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.lordalio.R;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.book.CommentState;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.comment.view.CommentAllView;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.user.UserDialogHelper;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.TabViewComment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class CommentActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private TabHost tabHost;
	private CommentAllView allCommentsView;
	private CommentAllView chapterCommentsView;
	private TabHost.TabSpec allTabSpec;
	private TabHost.TabSpec chapterTabSpec;
	private TabViewComment allCommentsTab;
	private TabViewComment chapterTab;
	
	private String bookId = null;
	private String chapterId = null;
	/**
	 * Source type for a new comment: set from the intent, then overwritten by the tab listener,
	 * and passed to NewCommentActivity as "fromtype".
	 */
	private int commentType;
	
	private TextView sortButton;
	private View commentButton;
	private TextView commentHintView;
	
	/**
	 * Applied only to the all-comments list; the chapter list always loads with "time".
	 */
	private String sortType = "time";
	
	private TabHost.OnTabChangeListener tabChangeListener = null;
	private PopupWindow sortPopup = null;
	/**
	 * Height of the popup background drawable, used as a negative vertical offset when the popup
	 * is shown.
	 */
	private int popupHeight = 0;
	private TextView hotSortItem;
	private TextView latestSortItem;
	private ReadBook book;
	
	
	/**
	 * Does nothing if the popup has never been built or is already hidden.
	 */
	private void dismissSortPopup() {
		if (sortPopup != null && sortPopup.isShowing()) {
			sortPopup.dismiss();
		}
	}
	
	private void initView() {
		this.setTitleBar(findViewById(R.id.titlebar));
		sortButton = (TextView) findViewById(R.id.commnet_screen_two);
		commentButton = findViewById(R.id.commnet_new_two);
		commentHintView = (TextView) findViewById(R.id.comment_tv_hint);
		allCommentsView = (CommentAllView) findViewById(R.id.lv_all_comments);
		chapterCommentsView = (CommentAllView) findViewById(R.id.lv_chapter_comments);

		this.setupTabs();
	}
	
	/**
	 * The chapter tab is added first (index 0) and the all-comments tab second (index 1); the
	 * setCurrentTab calls in onCreate rely on this order.
	 */
	private void setupTabs() {
		tabHost = (TabHost) findViewById(R.id.tab_comment_host);
		tabHost.setup();
		
		//全部
		allCommentsTab = new TabViewComment(this, "全部", false);
		allTabSpec = tabHost.newTabSpec(TabTypes.TAB_ALL_COMMENTS)
				.setIndicator(allCommentsTab);
		allTabSpec.setContent(R.id.lv_all_comments);
		
		//章节
		chapterTab = new TabViewComment(this, "章节", true);
		chapterTabSpec = tabHost.newTabSpec(TabTypes.TAB_SINGLE_CHAPTER)
				.setIndicator(chapterTab);
		chapterTabSpec.setContent(R.id.lv_chapter_comments);

		
		tabHost.addTab(chapterTabSpec);
		tabHost.addTab(allTabSpec);

		tabChangeListener = new TabHost.OnTabChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onTabChanged(String tabId) {
				// The sort button appears only on the all-comments tab, because the chapter list
				// always sorts by time.
				if (TabTypes.TAB_ALL_COMMENTS.equals(tabId)) {//全部
					allCommentsTab.setFocusable(true);
					chapterTab.setFocusable(false);
					sortButton.setVisibility(View.VISIBLE);
					commentHintView.setText("评论本作品");
					commentType=CommentSourceType.CALLBACK_SOURCE;
				} else if (TabTypes.TAB_SINGLE_CHAPTER.equals(tabId)) {//章节
					allCommentsTab.setFocusable(false);
					chapterTab.setFocusable(true);
					sortButton.setVisibility(View.GONE);
					commentHintView.setText("评论本章节");
					commentType=CommentSourceType.CHAPTER_SOURCE;

				} 
				SensorsDataAutoTrackHelper.trackTabHost(tabId);// 增加tabhost点击事件

			}
		};
		
		tabHost.setOnTabChangedListener(tabChangeListener);
		
	}
	
	//全部
	private void loadAllComments() {
		// Uses the current sortType, so calling this again after a sort change reloads the list in
		// the new order.
		allCommentsView.setup(CommentSourceType.CALLBACK_SOURCE,bookId, chapterId, sortType);
		allCommentsView.reload();
	}
	//章节
	private void loadChapterComments() {
		chapterCommentsView.setup(CommentSourceType.CHAPTER_SOURCE, bookId, chapterId, "time");
		chapterCommentsView.reload();
	}

	private void showSortPopup() {
		// The popup and its two items are built on first use and reused afterwards.
		if (sortPopup == null) {
			View popLayout = getLayoutInflater().inflate(R.layout.comment_part_popupwindow, null);
			hotSortItem = (TextView) popLayout.findViewById(R.id.tv_hot);
			latestSortItem = (TextView) popLayout.findViewById(R.id.tv_latest);
			hotSortItem.setOnClickListener(this);
			latestSortItem.setOnClickListener(this);
			//三等分
			sortPopup = new PopupWindow(popLayout, DisplayUtil.getScreenSize(this)[0]/3, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable together with outside-touchable and focusable lets a touch
			// outside the popup dismiss it.
			sortPopup.setBackgroundDrawable(new BitmapDrawable());
			sortPopup.setOutsideTouchable(true);
			sortPopup.setFocusable(true);
			popupHeight = getResources().getDrawable(R.drawable.readview_popupwindow_bg).getIntrinsicHeight();
		}
		//titlebar
		sortPopup.showAsDropDown(findViewById(R.id.titlebar), DisplayUtil.getScreenSize(this)[0]*4/5 - DisplayUtil.dip2px(this, 8.0F), -popupHeight);

	}
	
	private void setListener() {
		sortButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		commentHintView.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int id = v.getId();
		// The back button is matched by id; the other branches compare the view objects
		// themselves.
		if (id == R.id.iv_back_comm) {
			onBackPressed();
		} else if (v == sortButton) {
			showSortPopup();
		} else if (v == latestSortItem) {
			dismissSortPopup();
			sortButton.setText("最新");
			sortType = "time";
			loadAllComments();
		} else if (v == hotSortItem) {
			dismissSortPopup();
			sortButton.setText("最热");
			sortType = "heat";
			loadAllComments();
		} else if (v == commentButton || v == commentHintView) {
			// Login is checked first, then permission to comment; a user without that permission
			// gets the phone-binding dialog.
			if (!AccountManager.getInstance().isLoggedIn()) {
				CommonDialogs.showLoginDialog(this);
			}else if (!AccountManager.getInstance().canComment()) {
                UserDialogHelper.showUserBindPhoneDialog(this);
			} else {
				// The ReadBook is handed over through IntentDataManger under a timestamp key, and
				// only the key travels in the intent as "data_key".
				String key = String.valueOf(System.currentTimeMillis());
				IntentDataManger.Companion.getInstance().putData(key, book);
				Intent intent = new Intent(CommentActivity.this,
						NewCommentActivity.class);
				intent.putExtra("fromtype", commentType);
				// bookId is parsed here, so it must be a numeric string when the user taps to
				// comment.
				intent.putExtra("bookid", Long.parseLong(this.bookId));
				intent.putExtra("chapterid", this.chapterId);
				intent.putExtra("data_key",key);
				startActivity(intent);
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);// 点击事件
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readview_comment_all_new);
		book = (ReadBook) IntentDataManger.Companion.getInstance().getData(mDataKey);
		this.bookId = this.getIntent().getStringExtra("bookid");
		this.chapterId = this.getIntent().getStringExtra("chapterid");
		// Falls back to the all-comments source when the extra is missing.
		this.commentType =this.getIntent().getIntExtra("fromtype",CommentSourceType.CALLBACK_SOURCE);
		// The check runs asynchronously; if commenting is closed, its callback shows a toast and
		// finishes the activity after the views are set up.
		checkCommentEnabled(this.bookId);
		initView();
		setListener();

		// Whole-book mode: selects the all-comments tab (index 1) and hides both tab indicators,
		// so only that list shows.
		if (commentType == CommentSourceType.CALLBACK_SOURCE){
			// Calling the listener directly sets commentType, the hint and the sort button even
			// when setCurrentTab picks the tab that is already current and so reports no change.
			tabChangeListener.onTabChanged(TabTypes.TAB_ALL_COMMENTS);
			tabHost.setCurrentTab(1);
			allCommentsTab.setVisibility(View.GONE);
			chapterTab.setVisibility(View.GONE);
			loadAllComments();
			findViewById(R.id.v_tab).setVisibility(View.VISIBLE);

		}else if (commentType == CommentSourceType.CHAPTER_SOURCE){
			tabChangeListener.onTabChanged(TabTypes.TAB_SINGLE_CHAPTER);
			tabHost.setCurrentTab(0);
			// Chapter mode loads both lists, so switching to the all-comments tab shows data
			// without another load.
			loadAllComments();
			loadChapterComments();

		}

		
		
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        allCommentsView.unregisterEventBus();
        chapterCommentsView.unregisterEventBus();
    }

    /**
     * 判断是否能评论
     */
	private void checkCommentEnabled(String bookId) {
        // The book id is formatted into the status URL and sent with content_version "1". A
        // commentable value other than 1 closes the screen; a null body leaves it open.
        Map<String, String> params= new HashMap<>();
        params.put("content_version","1");
        new ApiRequest(String.format(ApiUrls.bookCommentStatus,bookId)).get(params, new TYJsonResponseHandler<CommentState.DataBean>() {
            @Override
            public void success(String info, CommentState.DataBean dataBean) {
                if (dataBean != null) {
                    if (dataBean.commentable != 1) {
                        ToastUtil.showShortToast(CommentActivity.this,"作者已关闭评论功能~");
                        finish();
                    }
                }

            }


        });
    }

	/**
	 * Tags that identify the two tabs in TabHost and in the tab-change listener.
	 */
	private class TabTypes {
		public static final String TAB_ALL_COMMENTS = "TAB_ALL_COMMENTS";
		public static final String TAB_SINGLE_CHAPTER = "TAB_SINGLE_CHAPTER";
	}
	
}
