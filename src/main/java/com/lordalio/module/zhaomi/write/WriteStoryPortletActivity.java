/*
 * Shows one locally stored story with its cover, genre, name, summary, scene count and a list of
 * its scenes, and lets the user edit all of them. onCreate loads the story from the local database
 * by the id passed in the intent, and every later step reads the shared story field. onResume runs
 * LoadScenesTask, which syncs the scene list between the server and the local database and then
 * fills the adapter. A cover change moves through request codes: the camera (0) or the gallery (1)
 * leads to cropCoverImage, whose result (2) starts UpdateCoverTask, which uploads the image and
 * posts a ModifyStoryInfoMessage. Scene actions either start other activities or run background
 * tasks that update the server first and then the list.
 */
package com.lordalio.module.zhaomi.write;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.net.request.WriteSceneRequest;
import com.lordalio.content.net.request.WriteStoryRequest;
import com.lordalio.message.zhaomi.ModifyStoryInfoMessage;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.crop.ImageCropperActivity;
import com.lordalio.module.common.dialog.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.common.task.DeleteStoryTask;
import com.lordalio.module.common.task.PublishSceneTask;
import com.lordalio.module.share.ShareInfo;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.module.zhaomi.read.PreViewDialogActivity;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteStoryPortletActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	/**
	 * Sentinel -1 means the intent carried no story id; onCreate finishes the activity when it
	 * stays -1.
	 */
	long storyId = -1L;
	private View backButton, shareButton;
	private ImageView moreButton,coverImage;
	private TextView genreText,nameText,summaryText,sceneCountText,addSceneButton;
	private ListView sceneList;
	private View emptyView;
	private SceneListAdapter sceneAdapter;
	/**
	 * Set in onCreate before any view is bound, and replaced in onEventMainThread; the tasks and
	 * the cover flow read it without a null check, so they rely on onCreate having found it.
	 */
	private WriteStory story;
	/**
	 * Created lazily on the first toggle and reused afterwards.
	 */
	private PopupWindow morePopup;
	/**
	 * Built on the first share; it keeps the story object held at that moment, so a story later
	 * replaced by onEventMainThread is not seen by it.
	 */
	private SharePopupWindow sharePopup;
	
	/** 隐藏更多选项窗口 */
	private void dismissMorePopup(){
		// The popup exists only after the more button has been tapped once, hence the null check.
		if(morePopup != null && morePopup.isShowing()){
			morePopup.dismiss();
		}
	}
	
	/**
	 * Must run after setContentView, and onCreate calls it only once the story has been found.
	 */
	private void initView(){
		backButton = findViewById(R.id.headbar_back);
		moreButton = (ImageView) findViewById(R.id.image_more);
		coverImage = (ImageView) findViewById(R.id.image_story_cover);
		genreText = (TextView) findViewById(R.id.text_story_genre_name);
		nameText = (TextView) findViewById(R.id.text_story_name);
		summaryText  = (TextView) findViewById(R.id.text_story_summary);
		shareButton = findViewById(R.id.share_button);
		sceneCountText = (TextView) findViewById(R.id.text_story_scene_count);
		addSceneButton = (TextView) findViewById(R.id.text_add_scene);
		sceneList = (ListView) findViewById(R.id.listview);
		emptyView = findView(R.id.layout_shebies_error);
		// The ListView shows this view instead of rows whenever the adapter count is zero.
		sceneList.setEmptyView(emptyView);
		// Starts without data; LoadScenesTask fills it on each resume.
		sceneAdapter = new SceneListAdapter(this, null);
		sceneList.setAdapter(sceneAdapter);
		
		bindStoryInfo();
	}
	
	/**
	 * Copies the current story into the header views, so it can be called again whenever the story
	 * object changes.
	 */
	private void bindStoryInfo(){
		if(story == null) return;
		// The head bar title keeps its layout default when the name is empty.
		if(!TextUtils.isEmpty(story.getName())){
			((TextView) findView(R.id.headbar_title)).setText(story.getName());
		}
		genreText.setText(story.getGenre_name());
		nameText.setText(story.getName());
		summaryText.setText(story.getSummary());
		// For example, a valid scene count of 3 gives "共3幕".
		sceneCountText.setText("共"+story.getValid_scene_count()+"幕");
		ImageLoadUtil.displayImage(coverImage, story.getCover_url(), R.drawable.campus_defualt_cover_image_big);
	}
	
	private void toggleMorePopup(){
		// A quarter of the screen width, e.g. 270 px on a screen 1080 px wide.
		float popupOffset = DisplayUtil.getScreenSize(this)[0] * 0.25f;
		if (morePopup == null) {
			View popupView = LayoutInflater.from(this).inflate(R.layout.popup_story_detail_op_write_portlet, null);
			popupView.findViewById(R.id.btn_story_detail).setOnClickListener(this);
			popupView.findViewById(R.id.btn_story_share).setOnClickListener(this);
			popupView.findViewById(R.id.btn_delete_story).setOnClickListener(this);
			morePopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			// A background drawable together with outside-touchable and focusable lets a touch
			// outside the popup, or the back key, dismiss it.
			morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			morePopup.setOutsideTouchable(true);
			morePopup.setFocusable(true);
			
			// Restores full window alpha on every dismiss path, including outside touches, undoing
			// the dimming applied when the popup opened.
			morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			});
		}
		
		if(morePopup.isShowing()){
			morePopup.dismiss();
		}else{
			// X offset = -quarter width + button width - 4.5dp; e.g. 270 px, a 96 px button and
			// 4.5dp at density 3 (about 13 px) give -187, shifting the popup left of the button's
			// left edge.
			morePopup.showAsDropDown(moreButton, (int)-popupOffset + moreButton.getWidth() - DisplayUtil.dip2px(this, 4.5f),0);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Dims the window to half alpha while the popup is visible; the dismiss listener
			// undoes it.
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
		}
	}
	
	private void showCoverOptions() {
		// Item 0 is a grey header with no action; the click handler acts only on indexes 1 and 2.
		List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
		items.add(new ActionSheetItem(0, "设置封面", "#999999"));
		items.add(new ActionSheetItem(0, "拍照", "#424242"));
		items.add(new ActionSheetItem(0, "从相册获取", "#424242"));
		ActionPopupWindow actionWindow = new ActionPopupWindow(this, items);
		actionWindow.setItemClickListener(new ActionPopupWindow.OnIndexClickListener() {
			
			@Override
			public void onClick(int index) {
				if(index == 1){
					if (FileUtil.sdcardReady(getApplicationContext())) {
						// The story folder must exist before the camera is told to write the cover
						// file into it.
						FileUtil.creatDirs(StoragePaths.storyDir +"/"+story.getId()+"/");
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the photo straight to the story's local cover path, so
						// onActivityResult for code 0 reads that file rather than the returned
						// intent.
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(story.getLocalCoverPath())));
						startActivityForResult(cameraIntent, 0);
					} else {
						ToastUtil.show(WriteStoryPortletActivity.this, "扩展卡不可用!");
					}
				}else if(index == 2){
					// 从相册获取
					if (FileUtil.sdcardReady(getApplicationContext())) {
						try {
							Intent intent = new Intent();
							// API 19 and above uses ACTION_PICK, older versions
							// ACTION_GET_CONTENT; either way the result returns under request code
							// 1.
							if (Build.VERSION.SDK_INT >= 19) {
								intent.setAction(Intent.ACTION_PICK);
							} else {
								intent.setAction(Intent.ACTION_GET_CONTENT);
							}
							intent.setType("image/*");
							startActivityForResult(intent, 1);
						} catch (Exception e) {
							ToastUtil.show(WriteStoryPortletActivity.this, "没有相应的图库");
						}

					} else {
						ToastUtil.show(WriteStoryPortletActivity.this, "扩展卡不可用!");
					}
				}
			}
		});
		actionWindow.showAtBottom(findViewById(R.id.activity_main_root));
	}
	
	private void showSharePopup(){
		// Shows only while isActivityStopped is false and the popup exists and is not already
		// visible, which avoids showing a window over a stopped activity or showing it twice.
		if(!isActivityStopped && sharePopup != null && !sharePopup.isShowing()){
			sharePopup.showAtLocation((View) findViewById(R.id.activity_main_root), Gravity.TOP, 0, 0);
		}
	}
	
	private void setActionListener(){
		// The popup's own buttons are wired separately in toggleMorePopup, because that view is
		// inflated only there.
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		addSceneButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result stops the cover chain at whichever step it reached.
		if(resultCode != RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// Camera result: the photo is already at the local cover path, so that file is sent to the
		// cropper.
		if (requestCode == 0) {
			cropCoverImage(Uri.fromFile(new File(story.getLocalCoverPath())));
		}
		// 从相册获取
		if(requestCode == 1 && data != null && data.getData() != null){
			cropCoverImage(data.getData());
		}
		// Cropper result: the upload starts only if the cropper actually wrote the cover file.
		if(requestCode ==2){
			if(new File(story.getLocalCoverPath()).exists()){
				new UpdateCoverTask(this).execute();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Dispatches every registered click by view id, covering both activity views and the
		// more-popup buttons.
		int resId = v.getId();
		if(resId == R.id.headbar_back){
			onBackPressed();
		} else if(resId == R.id.image_more){
			toggleMorePopup();
		} else if(resId == R.id.btn_story_detail){
			dismissMorePopup();
			StoryDetailActivity.launch(WriteStoryPortletActivity.this, storyId);
		} else if(resId == R.id.btn_delete_story){
			dismissMorePopup();
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setTitle("故事删除后无法恢复，确定要删除？");
			// The destructive action sits on the negative button; tapping it only starts the
			// delete task.
			builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					new DeleteStoryTask(WriteStoryPortletActivity.this, storyId).execute();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			});
			builder.create().show();
		} else if(resId == R.id.image_story_cover){
			// The cover options are shown only when camera permission is already granted;
			// otherwise this click only requests the permission.
			if(PermissionUtil.hasPermission(this, android.Manifest.permission.CAMERA)){
				showCoverOptions();
			}else{
				PermissionUtil.requestSinglePermission(this, android.Manifest.permission.CAMERA);
			}
		}else if(resId == R.id.text_add_scene){
			CreateSceneTask task = new CreateSceneTask(this);
			task.execute();
		}else if(resId == R.id.btn_story_share){
			// Early returns must call the tracking helper themselves, so each click is still
			// tracked exactly once.
			if(story == null) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// Sharing is blocked until at least one scene has been published (valid scene count
			// 0).
			if(story.getValid_scene_count() == 0){
				MessageDialog.Builder builder = new MessageDialog.Builder(this);
				builder.setMessage("至少有一幕发布后作品才能分享");
				builder.setPositiveButton("关闭",new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				builder.create().show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(sharePopup == null){
				// Built once from the story held at this moment, then reused by showSharePopup.
				sharePopup = new SharePopupWindow(this, new StoryShareInfo(story), true);
			}
			showSharePopup();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_story_portlet);
		// Falls back to -1 when the extra is absent, which sends the activity to finish below.
		this.storyId = this.getIntent().getLongExtra("extra_story_id", -1L);
		if(storyId != -1){
			// Read from the local database only; if no row is found the activity closes, so later
			// code can assume the story is non-null.
			story = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().findByStoryId(storyId);
			if(story != null){
				initView();
				setActionListener();
			}else{
				ToastUtil.show(this, "当前故事不存在");
				finish();
			}
		}else{
			finish();
		}
	}
	
	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onEventMainThread(ModifyStoryInfoMessage message){
		// Ignores the message payload and rereads the row by storyId; a missing row keeps the
		// current story and views.
		WriteStory remoteStory = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().findByStoryId(storyId);
		if(remoteStory != null){
			story = remoteStory;
			bindStoryInfo();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, so returning from the editor, preview or scene detail screens
		// refreshes the list and the count.
		new LoadScenesTask(this).execute();
	}
	
	private void showSceneOptions(final WriteScene scene,final String sceneTitle){
		List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
		items.add(new ActionSheetItem(0, "预览", "#424242"));
		items.add(new ActionSheetItem(0, "发布", "#424242"));
		items.add(new ActionSheetItem(0, "设置幕资料", "#424242"));
		items.add(new ActionSheetItem(0, "删除", "#EA3C43"));
		ActionPopupWindow actionWindow = new ActionPopupWindow(this, items);
		// Indexes follow the order in which the items were added: 0 preview, 1 publish, 2 scene
		// details, 3 delete.
		actionWindow.setItemClickListener(new ActionPopupWindow.OnIndexClickListener() {
			
			@Override
			public void onClick(int index) {
				if(index == 0){
					PreViewDialogActivity.launch(
							WriteStoryPortletActivity.this, 
							storyId, 
							scene.getId(),
							sceneTitle);
				}else if(index == 1){
					new PublishSceneTask(WriteStoryPortletActivity.this, scene).execute();
				}else if(index == 2){
					SceneDetailActivity.start(WriteStoryPortletActivity.this, scene.getStory_id(), scene.getId());
				}else if(index == 3){
					CommonDialog.Builder builder = new CommonDialog.Builder(WriteStoryPortletActivity.this);
					builder.setTitle("章节删除后无法恢复，确定要删除？");
					builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							new DeleteSceneTask(WriteStoryPortletActivity.this, scene).execute();
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});
					builder.create().show();
				}
			}
		});
		actionWindow.showAtBottom(findViewById(R.id.activity_main_root));
	}
	
	/**
	 * Binds WriteScene rows through the base class's view holder and keeps its mDatas list in
	 * sorted order.
	 */
	class SceneListAdapter extends ViewHolderAdapter<WriteScene> {

		public SceneListAdapter(Context context, ArrayList<WriteScene> data) {
			// Uses the standard scene row layout.
			this(context, data, R.layout.item_write_scene);
		}

		public SceneListAdapter(Context context, List<WriteScene> data, int itemLayoutId) {
			super(context, data, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder holder, final WriteScene scene) {
			View rootView = holder.getRootView();
			ImageLoadUtil.displayImage((ImageView) holder.getView(R.id.image_scene_cover), 
					scene.getCover_url(), R.drawable.finished_defualt_cover_image_little);
			// Untitled scenes get a title from their row position; e.g. the row at position 2
			// shows "第3幕". The same text is passed to the editor and the preview.
			final String sceneTitle = TextUtils.isEmpty(scene.getTitle()) ? "第"+(holder.getPosition()+1)+"幕" : scene.getTitle();
			holder.setText2(R.id.text_scene_title, sceneTitle);
			holder.setText2(R.id.text_scene_word_count, scene.getDraft_word_count()+"字");
			TextView statusTextView = (TextView) holder.getView(R.id.text_scene_status);
			// Published scenes show grey "已发布", unpublished ones red "未发布".
			if(scene.isPublished()){
				statusTextView.setText("已发布");
				statusTextView.setTextColor(Color.parseColor("#9d9d9d"));
			}else{
				statusTextView.setText("未发布");
				statusTextView.setTextColor(Color.parseColor("#D20000"));
			}
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// Tapping a row opens the editor in default mode for that scene.
					EditSceneContentActivity.start(WriteStoryPortletActivity.this, scene.getStory_id(), scene.getId(), EditSceneContentActivity.MODE_DEFAULT, sceneTitle);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			holder.getView(R.id.btn_scene_more).setOnClickListener(new View.OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					showSceneOptions(scene,sceneTitle);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		/**
		 * Removes the element matched by equals, normally the same object passed to convert, then
		 * redraws; null input or null data does nothing.
		 */
		public void removeScene(WriteScene scene){
			if(scene != null && mDatas != null){
				mDatas.remove(scene);
				notifyDataSetChanged();
			}
		}
		
		@Override
		public void updateData(List<WriteScene> scenes){
			if(scenes != null){
				this.mDatas.clear();
				this.mDatas.addAll(scenes);
				// Sorts by WriteScene's natural ordering, so WriteScene has to be Comparable.
				Collections.sort(mDatas);
				this.notifyDataSetChanged();
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void cropCoverImage(Uri uri) {
		// Converts the picked or captured URI into a file path; a null result aborts before the
		// cropper starts.
		String realFile = AndroidUtil.getPhotoPath(this,uri); // 真实路径
		if (realFile == null) {
			ToastUtil.show(WriteStoryPortletActivity.this, "获取图片失败");
			return;
		}
		Intent intent = new Intent(WriteStoryPortletActivity.this, ImageCropperActivity.class);
		intent.putExtra("sourceImage", realFile);
		// A 2:3 crop ratio matches the 640 x 960 output.
		intent.putExtra("aspectRatioX", 2);
		intent.putExtra("aspectRatioY", 3);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 960);
		// The cropper overwrites the same local cover path that the camera writes and the upload
		// reads.
		intent.putExtra("outputFilePath", story.getLocalCoverPath());
		try {
			FileUtil.creatDirs(StoragePaths.storyDir +"/"+story.getId()+"/");
			// Returns under request code 2, which onActivityResult turns into the upload.
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(WriteStoryPortletActivity.this, "裁图接口系统异常");
		}
	}
	
	/**
	 * Creates an empty scene on the server, then opens the editor in new mode for it.
	 */
	class CreateSceneTask extends ActivityAsyncTask<String, Integer, WriteScene>{
		private String errorMessage;
		
		public CreateSceneTask(Context context) {
			super(context);
		}
		
		@Override
		protected void onPostExecute(WriteScene newScene){
			super.onPostExecute(newScene);
			if(newScene != null){
				// Counts the adapter rows as they are at this moment; the next resume reloads the
				// list and sets the count again.
				sceneCountText.setText("共"+sceneAdapter.getCount()+"幕");
				EditSceneContentActivity.start(WriteStoryPortletActivity.this, storyId, newScene.getId(), EditSceneContentActivity.MODE_NEW,"");
			}else{
				// errorMessage is set in doInBackground, and AsyncTask runs onPostExecute after
				// doInBackground has finished, so the value is visible here.
				ToastUtil.show(WriteStoryPortletActivity.this, errorMessage);
			}
		}

		@Override
		protected WriteScene doInBackground(String... params) {
			// A random UUID is 36 characters; removing its 4 hyphens leaves 32 hex characters.
			String uniq_id = UUID.randomUUID().toString().replaceAll("-", "");
			WriteScene newScene = new WriteScene();
			newScene.setUniq_id(uniq_id);
			newScene.setStory_id(story.getId());
			// Order value in epoch seconds, so a later scene gets a larger value.
			newScene.setOrder_value(System.currentTimeMillis()/1000);
			try {
				return WriteSceneRequest.getInstance().createScene(newScene);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
	}
	
	/**
	 * Syncs scenes with the server, then returns the fetched list for the adapter.
	 */
	class LoadScenesTask extends ActivityAsyncTask<String, Integer, ArrayList<WriteScene>>{
		private String errorMessage;
		
		public LoadScenesTask(Context context) {
			super(context);
		}
		
		@Override
		protected void onPostExecute(ArrayList<WriteScene> scenes){
			super.onPostExecute(scenes);
			if(scenes != null){
				sceneAdapter.updateData(scenes);
				sceneCountText.setText("共"+sceneAdapter.getCount()+"幕");
			}else{
				ToastUtil.show(WriteStoryPortletActivity.this, errorMessage);
			}
		}

		@Override
		protected ArrayList<WriteScene> doInBackground(String... params) {
			try {
				// Local scenes missing from the server's list of valid ids are deleted first, so
				// removed scenes do not survive the upsert below.
				List<Long> remoteSceneIds = WriteSceneRequest.getInstance().fetchValidSceneIds(storyId);
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().deleteInvalidScenes(storyId, remoteSceneIds);
				
				// Any request failure skips the rest, leaving the database partly synced and
				// returning null, which turns into the error toast.
				ArrayList<WriteScene> scenes = WriteSceneRequest.getInstance().fetchScenes(storyId);
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().insertOrUpdateServerScenes(scenes);
				return scenes;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
	}
	
	/**
	 * Uploads the cropped cover file and returns the story as the server sent it back.
	 */
	class UpdateCoverTask extends ActivityAsyncTask<String, Integer, WriteStory>{
		private String errorMessage;
		
		public UpdateCoverTask(Context context) {
			super(context);
		}
		@Override
		protected void onPostExecute(WriteStory updatedStory){
			super.onPostExecute(updatedStory);
			if(updatedStory != null){
				// Shows the new cover URL returned by the server.
				ImageLoadUtil.displayImage(coverImage, updatedStory.getCover_url(), R.drawable.campus_defualt_cover_image_big);
				ToastUtil.show(WriteStoryPortletActivity.this, "更新封面成功");
				// Subscribers, including this activity's onEventMainThread, reread the story and
				// rebind the header.
				EventBus.getDefault().post(new ModifyStoryInfoMessage(story));
			}else{
				ToastUtil.show(WriteStoryPortletActivity.this, errorMessage);
			}
		}

		@Override
		protected WriteStory doInBackground(String... params) {
			try {
				return WriteStoryRequest.getInstance().uploadStoryCover(story.getId(), story.getLocalCoverPath());
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
	}
	
	/**
	 * Deletes a scene on the server first and touches local state only after the server succeeds.
	 */
	class DeleteSceneTask extends ActivityAsyncTask<Long, Integer, Boolean>{
		private String errorMessage;
		private WriteScene scene;
		
		public DeleteSceneTask(Context context, WriteScene scene) {
			super(context);
			this.scene = scene;
		}
		
		@Override
		protected void onPostExecute(Boolean success){
			super.onPostExecute(success);
			// The Boolean is checked for null before unboxing.
			if(success != null && success){
				// Removes the row in place instead of reloading, then updates the count from the
				// adapter.
				sceneAdapter.removeScene(scene);
				sceneCountText.setText("共"+sceneAdapter.getCount()+"幕");
			}else{
				ToastUtil.show(WriteStoryPortletActivity.this, errorMessage);
			}
		}

		@Override
		protected Boolean doInBackground(Long... params) {
			try {
				boolean success = WriteSceneRequest.getInstance().deleteScene(scene.getStory_id(), scene.getId());
				if(success){
					// The local row is deleted only after the server confirms, so a failed request
					// leaves both copies in place.
					DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().deleteScene(scene.getStory_id(), scene.getId());
				}
				return success;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			// An exception maps to false, with errorMessage holding the server's message.
			return false;
		}
	}

	/**
	 * Exposes a WriteStory to the share popup; fields tied to chapters, books and local images
	 * return null.
	 */
	public static class StoryShareInfo implements ShareInfo{
		
		private WriteStory story;
		
		public StoryShareInfo(WriteStory story) {
			this.story = story;
		}

		@Override
		public String getChapterUrl() {
			return null;
		}

		@Override
		public String getChapterTitle() {
			return null;
		}

		@Override
		public String getBookName() {
			// The book name is this activity's simple class name, not the story name.
			return WriteStoryPortletActivity.class.getSimpleName();
		}

		@Override
		public String getShareUrl() {
			// The story id fills the single placeholder of the share address template.
			return String.format("http://i.storyshare.example/share/story/%1$s.html", story.getId());
		}

		@Override
		public String getBookTitle() {
			return story.getName();
		}

		@Override
		public int getPosition() {
			return 520;
		}

		@Override
		public String getCoverUrl() {
			return story.getCover_url();
		}

		@Override
		public String getImageLocalPath() {
			return null;
		}

		@Override
		public String getBookId() {
			return null;
		}

		@Override
		public String getDescription() {
			return story.getSummary();
		}

		@Override
		public String getCallbackId() {
			return null;
		}

		@Override
		public String getSummary() {
			return story.getSummary();
		}

		@Override
		public String getBookTag() {
			return null;
		}

		@Override
		public String getShareContent() {
			// The genre name fills %1$s and the story name fills %2$s in the share text.
			return String.format("快来看看我写的%1$s故事《%2$s》-来自着迷故事App", story.getGenre_name(), story.getName());
		}

		@Override
		public String getChapterId() {
			return null;
		}
		
		
	}
}
