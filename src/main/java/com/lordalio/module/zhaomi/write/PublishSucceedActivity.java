/*
 * Shows a confirmation after a story is published, with a close button and a share button. The
 * story id from the intent is used to load the WriteStory from the local database. If the id is
 * missing or no story is found, story stays null and a share tap only shows a toast. On the first
 * successful share tap a SharePopupWindow is built from a StoryShareInfo that wraps the story, and
 * later taps reuse it. showShareDialog then displays it at the top of the root layout.
 */
package com.lordalio.module.zhaomi.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.toast.ToastUtil;
import com.lordalio.module.share.ShareInfo;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 
 * <p>Title: 发布成功界面</p>  发布成功管理界面 
 */
public class PublishSucceedActivity extends AnalyticsSupportActivity{

	public ImageView closeButton;
	public TextView shareButton;
	
	public long storyId = -1L;
	private WriteStory story;												// 发布成功的作品
	private SharePopupWindow shareDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_story_success);
		
		storyId = getIntent().getLongExtra("extra_story_id", -1L);
		// For a missing id story simply stays null; the screen stays open and the share handler
		// checks for null instead.
		if(storyId != -1L){
			story = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().findByStoryId(storyId);
		}
		
		closeButton = findViewById(R.id.publish_story_success_close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				PublishSucceedActivity.this.onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		
		shareButton = findViewById(R.id.publish_story_success_share_btn);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				if(story == null){
					ToastUtil.showShortToast(PublishSucceedActivity.this, "故事信息不正确");
					// Tracking is recorded before the early return so the failed tap is still
					// counted.
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					return;
				}
				// The popup is created once and reused, so it always shares the story loaded in
				// onCreate.
				if(shareDialog == null) {
					shareDialog = new SharePopupWindow(PublishSucceedActivity.this,new StoryShareInfo(story),true);
				}
				showShareDialog();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}
	
	public static void start(Context context,long storyId){
		Intent intent = new Intent(context, PublishSucceedActivity.class);
		intent.putExtra("extra_story_id", storyId);
		context.startActivity(intent);
	}
	
	/**
	 * 显示分享对话框
	 */
	private void showShareDialog() {
		// isActivityStopped is inherited from the base class; nothing is shown while the activity
		// is stopped or while the popup is already visible.
		if(!isActivityStopped){
			if(shareDialog !=null && !shareDialog.isShowing()){
				shareDialog.showAtLocation((View) findViewById(R.id.root_layout), Gravity.TOP, 0, 0);
			}
		}
	}
	
	
	/**
	 * 
	 * <p>Description: 故事分享对象  </p>
	 */
	public static class StoryShareInfo implements ShareInfo{

		private WriteStory story;
		
		public StoryShareInfo(WriteStory story){
			this.story = story;
		}
		
		@Override
		public String getBookName() {
			return PublishSucceedActivity.class.getSimpleName();
		}

		@Override
		public String getShareUrl() {
			// The story id becomes the page name, e.g. id 42 gives a link ending in
			// /story/42.html.
			return String.format("http://share.example/story/%1$s.html", story.getId());
		}

		@Override
		public String getBookTitle() {
			return story.getName();
		}

		@Override
		public String getCoverUrl() {
			return story.getCover_url();
		}

		@Override
		public String getSummary() {
			return story.getSummary();
		}

		@Override
		public String getDescription() {
			return story.getSummary();
		}

		@Override
		public String getShareContent() {
			// The genre name fills the first placeholder and the story name the second, inside the
			// book-title brackets.
			return String.format("快来看看我写的%1$s故事《%2$s》-来自着迷故事App",story.getGenre_name(), story.getName());
		}

		
		@Override
		public String getChapterUrl() {
			return null;
		}

		@Override
		public String getImageLocalPath() {
			return null;
		}

		@Override
		public String getChapterTitle() {
			return null;
		}

		@Override
		public String getBookId() {
			return null;
		}

		@Override
		public int getPosition() {
			return 520;
		}

		@Override
		public String getCallbackId() {
			return null;
		}

		@Override
		public String getBookTag() {
			return null;
		}

		@Override
		public String getChapterId() {
			return null;
		}
	}
}
