/*
 * Edits a locally stored story's name, genre, summary and cover, saves the changes to the server
 * and, when opened for a scene, goes on to publish that scene. onCreate reads the story and scene
 * ids from the intent and loads the story from the local database in the background. bindStory
 * then fills the form and sets the shared story field, which most handlers read. A new cover goes
 * from the camera or gallery to the cropper, which writes the story's local cover path, and then
 * to an upload task; genre and summary come back through onActivityResult from their own screens.
 * Saving validates the form, copies the fields into story and calls the server; on success it
 * posts ModifyStoryInfoMessage and either finishes or starts publishing, and both publish-result
 * handlers finish the screen.
 */
package com.lordalio.module.zhaomi.write;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.net.request.WriteStoryRequest;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.message.zhaomi.ModifyStoryInfoMessage;
import com.lordalio.message.zhaomi.PublishSceneFailedMessage;
import com.lordalio.message.zhaomi.PublishSceneSuccessMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.crop.ImageCropperActivity;
import com.lordalio.module.common.dialog.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.task.DeleteStoryTask;
import com.lordalio.module.common.task.PublishSceneTask;
import com.lordalio.module.write.setting.WriteSetBookSummaryActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoryDetailActivity extends AnalyticsSupportActivity implements
		View.OnClickListener {

	private View backButton;
	private TextView saveButton;
	
	private ImageView coverImage;
	private EditText nameEdit;
	private TextView genreText;
	private TextView summaryText;
	
	private View genreLayout;
	private Button deleteButton;
	private WriteStory story;
	
	/**
	 * Request code for the genre picker. The other request codes are written inline: 0 for camera
	 * capture, 1 for gallery pick, 2 for the cropper and 999 for the summary editor, and
	 * onActivityResult tells them apart.
	 */
	public static int GENRE_REQUEST_CODE = 99;
	
	public static String EXTRA_STORY_ID = "extra_activity_story_id";
	public static String EXTRA_SCENE_ID = "extra_activity_scene_id";
	
	/**
	 * -1 means the extra was absent. A storyId of -1 skips loading, so story stays null. A sceneId
	 * other than -1 makes a successful save publish that scene instead of finishing, and a sceneId
	 * above 0 hides the delete button.
	 */
	private long storyId = -1;
	private long sceneId = -1;
	
	/**
	 * Index 0 is a grey title row and does nothing. Only the camera entry waits for story to be
	 * loaded, because it needs the story id and the local cover path.
	 */
	private void showCoverOptions(){
		final List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
		items.add(new ActionSheetItem(0, "设置封面","#999999"));
		items.add(new ActionSheetItem(0, "拍照","#424242"));
		items.add(new ActionSheetItem(0, "从相册获取","#424242"));
		final ActionPopupWindow popup = new ActionPopupWindow(this, items);
		popup.setItemClickListener(new ActionPopupWindow.OnIndexClickListener() {
			@Override
			public void onClick(int index) {
				if (index == 0) {
					//什么都不做
				} else if (index == 1 && story != null) {//拍照
					if(FileUtil.sdcardReady(getApplicationContext())){
						// Creates the per-story folder under storyDir so the capture can write the
						// story's local cover file.
						FileUtil.creatDirs(StoragePaths.storyDir + "/"
								+ story.getId() + "/");
						// Gives the capture both the temp file and the local cover path;
						// onActivityResult picks which one to crop for request code 0, based on
						// SDK level.
						ImageCaptureHelper.captureImageWithPath(StoryDetailActivity.this, ImageCaptureHelper.getCurrentImageFile(), story.getLocalCoverPath(), 0);
					}else{
						ToastUtil.showShortToast(StoryDetailActivity.this, "扩展卡不可用!");
					}
				} else if (index == 2) {//从相册获取
					if(FileUtil.sdcardReady(getApplicationContext())){
					    try {
							Intent intent = new Intent();
							// Uses ACTION_PICK from API 19 up and ACTION_GET_CONTENT below. If no
							// app handles the intent, the catch shows a toast instead of crashing.
							if(Build.VERSION.SDK_INT >= 19) {
								intent.setAction(Intent.ACTION_PICK);
							} else {
								intent.setAction(Intent.ACTION_GET_CONTENT);
						      }
							intent.setType("image/*");
							startActivityForResult(intent, 1);
						} catch (Exception e) {
							ToastUtil.showShortToast(StoryDetailActivity.this, "没有相应的图库");
						}
					}else{
						ToastUtil.showShortToast(StoryDetailActivity.this, "扩展卡不可用!");
					}
				}
			}
		});
		
		popup.showAtBottom(this.findViewById(R.id.root_view));
	}
	
	private void initView() {
		this.backButton = this.findViewById(R.id.btn_back);
		this.saveButton = (TextView) this.findViewById(R.id.btn_right);
		this.coverImage = (ImageView) this.findViewById(R.id.iv_story_cover);
		this.nameEdit = (EditText) this.findViewById(R.id.et_story_name);
		this.genreText = (TextView) this.findViewById(R.id.tv_genre_name);
		this.genreLayout = this.findViewById(R.id.rl_story_genre);
		this.summaryText = (TextView) this.findViewById(R.id.et_story_summary);
		this.deleteButton = (Button) this.findView(R.id.btn_delete);
		// 调整封面
		ViewGroup.LayoutParams params = coverImage.getLayoutParams();
		// Sets the cover to a third of the screen width, with height at 4/3 of that to match the
		// 3:4 crop. For example, a 1080 px screen gives 360 wide and 360 × 1.3333 = 479.988, which
		// the int cast truncates to 479.
		int defaultWidth = DisplayUtil.getScreenSize(this)[0] / 3;
		params.width = defaultWidth;
		params.height = (int) ((double) defaultWidth * 1.3333);
		coverImage.setLayoutParams(params);
	}

    private void setActionListener() {
    	this.backButton.setOnClickListener(this);
    	this.saveButton.setOnClickListener(this);
    	this.genreLayout.setOnClickListener(this);
    	this.coverImage.setOnClickListener(this);
    	this.summaryText.setOnClickListener(this);
    	this.deleteButton.setOnClickListener(this);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Cancelled or failed results from every request code stop here, so a dismissed picker or
    	// cropper leaves story unchanged.
    	if(resultCode != Activity.RESULT_OK){
    		super.onActivityResult(requestCode, resultCode, data);
    		return ;
    	}
    	if(requestCode == GENRE_REQUEST_CODE){
    		// Falls back to the current genre id if the picker returned none.
    		int genreId = data.getIntExtra(StoryGenreActivity.EXTRA_GENRE_ID, story.getGenre_id());
    		String genreName = data.getStringExtra(StoryGenreActivity.EXTRA_GENRE_NAME);
    		
    		story.setGenre_id(genreId);
    		story.setGenre_name(genreName);
    		
    		genreText.setText(genreName);
    		return ;
    	} 
    	
    	if (requestCode == 0) {
			// From API 24 the capture is read from the temp image file; on lower levels it is read
			// from the local cover path.
			if (Build.VERSION.SDK_INT >= 24) {
				cropCoverImage(Uri.fromFile(ImageCaptureHelper.getCurrentImageFile()));
			} else {
				cropCoverImage(Uri.fromFile(new File(story.getLocalCoverPath())));
			}
		}
    	
    	if (requestCode == 1 && data != null && data.getData() != null) {
    		cropCoverImage(data.getData());
    	} 
    	
    	// The cropper writes to the local cover path. The upload starts only if that file exists;
    	// its result sets cover_url, which the save check needs.
    	if (requestCode == 2) {
    		if (new File(story.getLocalCoverPath()).exists())
    			new UpdateCoverTask(this).execute();
    	}
    	
    	// Reads the edited summary back under the same "summary_data" key that was sent to the
    	// editor.
    	if (requestCode == 999 && data != null) {
            String result = data.getStringExtra("summary_data");
            story.setSummary(result);
            summaryText.setText(result);
    	}
    	
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Every path reports the click to SensorsDataAutoTrackHelper: the early returns call it
		// themselves because they skip the call after the switch.
		switch (v.getId()){
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_right:
			// Checks run in this order: a non-blank name of at most 12 by
			// StringUtil.getWordLength, a loaded story with a non-zero genre_id, a non-blank
			// summary of at most 60, then a non-null cover_url. The first check that fails shows a
			// toast and stops.
			if(nameEdit.getText().toString().trim().length() == 0){
			   ToastUtil.showShortToast(this, "请填写故事名称!");
			   SensorsDataAutoTrackHelper.trackViewOnClick(v);
			   return;
			}
            if (StringUtil.getWordLength(nameEdit.getText().toString().trim()) > 12) {
                ToastUtil.showShortToast(this, "故事名最多为12个汉字!");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
			// The null check on story comes before any field of story is read. A genre_id of 0 is
			// treated as "no genre chosen".
			if (story == null || story.getGenre_id() == 0) {
				ToastUtil.showShortToast(this, "请选择标签!");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}

			String summary = summaryText.getText().toString().trim();
			if (summary.length() == 0) {
				ToastUtil.showShortToast(this, "请填写故事简介!");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
            if (StringUtil.getWordLength(summary) > 60) {
                ToastUtil.showShortToast(this, "简介内容长度不能大于60字");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

			
			// cover_url is set only by bindStory from the database or by a successful
			// UpdateCoverTask, so a cover that was cropped but failed to upload still blocks
			// saving.
			if(story.getCover_url() == null){
				ToastUtil.showShortToast(this, "请上传故事封面!");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
            
            // The fields are copied into story before the task starts, because SaveStoryInfoTask
            // sends the whole story object.
            story.setName(nameEdit.getText().toString().trim());
            story.setSummary(summary);
			new SaveStoryInfoTask(this).execute();
			break;
		case R.id.rl_story_genre:
			if(story != null){
			    StoryGenreActivity.launch(this, story.getGenre_id(), story.getGenre_name(), GENRE_REQUEST_CODE);
			}
			break;
		case R.id.iv_story_cover:
			// The cover options appear only when the CAMERA permission is already held, even for
			// the gallery entry. Otherwise the permission is requested and the user has to tap
			// again.
			if(PermissionUtil.hasPermission(this, android.Manifest.permission.CAMERA)) {
				// Hides the soft keyboard so it does not cover the bottom popup.
				ViewUtil.hideSoftInput(this.findViewById(R.id.root_view));
				showCoverOptions();
			} else {
				PermissionUtil.requestSinglePermission(this, android.Manifest.permission.CAMERA);
			}
			break;
		case R.id.et_story_summary:
			if(story != null){
			    Intent intent = new Intent(this, WriteSetBookSummaryActivity.class);
		        intent.putExtra("summary_data", story.getSummary());
		        intent.putExtra(WriteSetBookSummaryActivity.EXTRA_FROM_STORY, true);
		        startActivityForResult(intent, 999);
			}
			break;
		case R.id.btn_delete:
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setTitle("故事删除后无法恢复，确定要删除？");
			// Deletion runs from the dialog's negative button. DeleteStoryTask gets storyId, which
			// is -1 if no id was passed in.
			builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					new DeleteStoryTask(StoryDetailActivity.this, storyId).execute();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			});
			builder.create().show();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prepares the temp image file before any capture can be started, because showCoverOptions
		// and onActivityResult both read it.
		ImageCaptureHelper.createTempImageFile();
		
		this.storyId = getIntent().getLongExtra(EXTRA_STORY_ID, -1);
		this.sceneId = getIntent().getLongExtra(EXTRA_SCENE_ID, -1);
		
		this.setContentView(R.layout.activity_story_detail);
		initView();
		setActionListener();
		
		// Loading is asynchronous, so story stays null until LoadStoryTask finishes; the genre,
		// summary, camera and save handlers check for that.
		if(storyId != -1L){
    	   new LoadStoryTask(this).execute(storyId);
		}
		
		if(sceneId > 0){
			// 增加写故事章节 先隐藏删除按钮
			this.deleteButton.setVisibility(View.GONE);
		}
	}
    
    
	
	/**
	 * Success and failure of publishing both end this screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)  
    public void onEventMainThread(PublishSceneSuccessMessage message) {
		finish();
    }
	
	@Subscribe(threadMode = ThreadMode.MAIN)  
    public void onEventMainThread(PublishSceneFailedMessage message) {
		finish();
    }
	
	public static void launch(Context context, long storyId){
		Intent intent = new Intent(context, StoryDetailActivity.class);
		intent.putExtra(EXTRA_STORY_ID, storyId);
		context.startActivity(intent);
	}
	/**
	 * With a scene id, a successful save publishes that scene (see SaveStoryInfoTask).
	 */
	public static void launchWithScene(Context context, long storyId, long sceneId){
		Intent intent = new Intent(context, StoryDetailActivity.class);
		intent.putExtra(EXTRA_STORY_ID, storyId);
		intent.putExtra(EXTRA_SCENE_ID, sceneId);
		context.startActivity(intent);
	}
	
	/**
	 * Assigning story here is what enables the handlers that check for null. The title is always
	 * set, but the name, genre and summary fields are written only when not blank, so the layout's
	 * own text stays otherwise.
	 */
	private void bindStory(WriteStory story){
		this.story = story;
		
		TextView titleText = (TextView) this.findView(R.id.tv_story_title);
		titleText.setText(story.getName());
		
		// An empty cover_url is shown as the default cover by loading an empty URL with that
		// placeholder.
		if(StringUtil.isEmpty(story.getCover_url())){
			ImageLoadUtil.displayImage(this.coverImage, "", R.drawable.bg_default_cover);
		}else{
			ImageLoadUtil.displayImage(this.coverImage, story.getCover_url(), R.drawable.iv_default_cover_big);
		}
		
		if(StringUtil.isNotBlank(story.getName())){
		   this.nameEdit.setText(story.getName());
		}
		
		if(StringUtil.isNotBlank(story.getGenre_name())){
			this.genreText.setText(story.getGenre_name());
		}
		
		if(StringUtil.isNotBlank(story.getSummary())){
			this.summaryText.setText(story.getSummary());
		}
	}
	
	@SuppressLint("NewApi")
	private void cropCoverImage(Uri imageUri){
		// Turns the content or file URI into a file path for the cropper; if the path can't be
		// resolved, it shows a toast and stops.
		String imagePath = AndroidUtil.getPhotoPath(this, imageUri);
		if (imagePath == null) {
            ToastUtil.showShortToast(this, "获取图片失败");
            return;
		}
		
		Intent cropIntent = new Intent(this, ImageCropperActivity.class);
		cropIntent.putExtra("sourceImage", imagePath);
		//3:4
		cropIntent.putExtra("aspectRatioX", 3);
		cropIntent.putExtra("aspectRatioY", 4);
		cropIntent.putExtra("outputX", (int)(240*3.0));
		cropIntent.putExtra("outputY", (int)(320*3.0));
		cropIntent.putExtra("outputFilePath", story.getLocalCoverPath());
		
		try {
			// Creates the story folder before starting the cropper so the output path's directory
			// exists. Failures to start it are caught and shown as a toast.
			FileUtil.creatDirs(StoragePaths.storyDir + "/"
					+ story.getId() + "/");
			startActivityForResult(cropIntent, 2);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortToast(this, "裁图接口系统异常");
		}
	}
	
	/**
	 * Uploads the cropped local cover and, on success, stores the returned cover_url in story,
	 * refreshes the image and broadcasts the change.
	 */
	class UpdateCoverTask extends ActivityAsyncTask<String, Integer, WriteStory>{
		private String errorMessage;

		public UpdateCoverTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(WriteStory result) {
			super.onPostExecute(result);
			if(result != null ){
				story.setCover_url(result.getCover_url());
				ImageLoadUtil.displayImage(coverImage, result.getCover_url(), R.drawable.iv_default_cover_big);
				ToastUtil.showShortToast(StoryDetailActivity.this, "更新封面成功");
				
				EventBus.getDefault().post(new ModifyStoryInfoMessage(story));
			}else{
				ToastUtil.showShortToast(StoryDetailActivity.this, this.errorMessage);
			}
		}

		@Override
		protected WriteStory doInBackground(String... params) {
			try {
				return WriteStoryRequest.getInstance().uploadStoryCover(story.getId(), story.getLocalCoverPath());
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				this.errorMessage = e.getErrorMsg();
			}
			return null;
		}
	}
	
	/**
	 * Reads the story by the id given to execute from the local database, not from the server. A
	 * null result leaves the form empty and story null.
	 */
	class LoadStoryTask extends ActivityAsyncTask<Long, Integer, WriteStory>{
		
		public LoadStoryTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(WriteStory result) {
			super.onPostExecute(result);
			if(result != null){
				bindStory(result);
			}
		}

		@Override
		protected WriteStory doInBackground(Long... params) {
			return DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().findByStoryId(params[0]);
		}
	}
	
	/**
	 * Sends the whole edited story to the server. A null or false result shows errorMessage; true
	 * continues to publishing or closes the screen.
	 */
	class SaveStoryInfoTask extends ActivityAsyncTask<String, Integer, Boolean>{
		private String errorMessage;

		public SaveStoryInfoTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result != null && result){
				ToastUtil.showShortToast(StoryDetailActivity.this, "更新信息成功");
				EventBus.getDefault().post(new ModifyStoryInfoMessage(story));
				
				if(sceneId != -1L){
					// 更新信息成功，开始发布
					WriteScene scene = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().findBySceneId(storyId, sceneId);
					new PublishSceneTask(StoryDetailActivity.this,scene).execute();
				}else{
				    finish();
				}
			}else{
				ToastUtil.showShortToast(StoryDetailActivity.this, this.errorMessage);
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				return WriteStoryRequest.getInstance().updateStory(story);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				this.errorMessage = e.getErrorMsg();
			}
			return null;
		}
	}
}
