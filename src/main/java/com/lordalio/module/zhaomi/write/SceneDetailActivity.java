/*
 * Edits one scene of a story: its title, summary and cover image. The scene is looked up in the
 * local database by the story and scene ids from the intent, and the screen closes if either id is
 * missing or no scene is found. Title and summary edits are written onto the in-memory scene and
 * sent by SaveSceneTask, which on success posts a WriteSceneInfoUpdateMessage and closes. The
 * cover goes through a chain of activity results: camera (request 0) or gallery (1) leads to
 * cropCover, and the cropper (2) writes to the scene's local cover path. UpdateCoverTask then
 * uploads that file and shows the returned URL. Request 999 brings back an edited summary.
 */
package com.lordalio.module.zhaomi.write;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.net.request.WriteSceneRequest;
import com.lordalio.message.zhaomi.WriteSceneInfoUpdateMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.crop.ImageCropperActivity;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.dialog.ActionPopupWindow;
import com.lordalio.module.write.setting.WriteSetBookSummaryActivity;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑场景信息
 * <p>Title: SceneDetailActivity</p>
 */
public class SceneDetailActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	private View backView;
	private TextView saveButton;
	private ImageView coverImage;
	private EditText titleEdit;
	private TextView summaryText;
	
	private long storyId = -1L;
	private long sceneId = -1L;
	/**
	 * Loaded once in onCreate and used by every handler and task; views and listeners are set up
	 * only when it is non-null.
	 */
	private WriteScene scene;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the id checks, so it happens even when the screen then finishes; the camera
		// path later uses ImageCaptureHelper.getCurrentImageFile().
		ImageCaptureHelper.createTempImageFile();
		setContentView(R.layout.activity_edit_scene_info);
		storyId = getIntent().getLongExtra("extra_story_id", -1L);
		sceneId = getIntent().getLongExtra("extra_scene_id", -1L);
		if(storyId != -1L && sceneId !=-1L){
			scene = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().findBySceneId(storyId, sceneId);
			if(scene != null){
				initView();
				setActionListener();
				loadSceneInfo();
			}else{
				ToastUtil.showShortToast(SceneDetailActivity.this, "当前场景不存在");
				finish();
			}
		}else{
			ToastUtil.showShortToast(SceneDetailActivity.this, "当前场景不存在");
			finish();
		}
	}
	
	public static void start(Context context,long storyId,long sceneId){
		Intent intent = new Intent(context, SceneDetailActivity.class);
		intent.putExtra("extra_story_id", storyId);
		intent.putExtra("extra_scene_id", sceneId);
		context.startActivity(intent);
	}
	
	
	private void loadSceneInfo() {
		// An empty cover URL loads with the default write cover drawable, while a set URL passes
		// the story default cover drawable instead.
		if(StringUtil.isEmpty(scene.getCover_url())){
			ImageLoadUtil.displayImage(coverImage,"",R.drawable.write_story_cover_default);
		}else{
			ImageLoadUtil.displayImage(coverImage, scene.getCover_url(),R.drawable.icon_story_default_cover);
		}
		if(StringUtil.isNotBlank(scene.getTitle())){
			titleEdit.setText(scene.getTitle());
		}
		if(StringUtil.isNotBlank(scene.getSummary())){
			summaryText.setText(scene.getSummary());
		}
	}

	private void initView() {
		backView = findViewById(R.id.back_btn);
		saveButton = findViewById(R.id.save_btn);
		coverImage = findViewById(R.id.story_cover_img);
		titleEdit = findViewById(R.id.scene_title_edit);
		summaryText = findViewById(R.id.scene_summary_text);
		ViewGroup.LayoutParams params = coverImage.getLayoutParams();
		int screenWidth = DisplayUtil.getScreenSize(this)[0];
		// The cover is a third of the screen width with height 1.3333 times that, matching the 3:4
		// crop; e.g. a 1080 px wide screen gives 360 by 479 px, since 360 × 1.3333 = 479.99 is
		// truncated.
		params.width = screenWidth / 3;
		params.height = (int)(params.width * 1.3333);
		coverImage.setLayoutParams(params);
	}

	private void setActionListener() {
		backView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		summaryText.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.save_btn:
			String summary = summaryText.getText().toString().trim();
			// The limit uses StringUtil.getWordLength, not String.length, and a save is refused
			// above 60; tracking is recorded before the early return.
			if(StringUtil.getWordLength(summary) > 60){
				ToastUtil.showShortToast(SceneDetailActivity.this, "简介内容长度不能大于60字");
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			// Title and summary go onto scene before the task starts because SaveSceneTask sends
			// the scene object itself.
			scene.setTitle(titleEdit.getText().toString().trim());
			scene.setSummary(summary);
			new SaveSceneTask(this).execute();
			break;
		case R.id.story_cover_img:
			// Without camera permission the tap only requests it, so the options appear only on a
			// later tap once it is granted.
			if(PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)){
				ViewUtil.hideSoftInput(findViewById(R.id.root_layout));
				showCoverOptions();
			}else{
				PermissionUtil.requestSinglePermission(this, Manifest.permission.CAMERA);
			}
			break;
		case R.id.scene_summary_text:
			// The summary is edited in another screen; its result comes back under request code
			// 999 and is applied in onActivityResult.
			Intent intent = new Intent(this,WriteSetBookSummaryActivity.class);
        	intent.putExtra("summary_data", scene.getSummary());
        	intent.putExtra(WriteSetBookSummaryActivity.EXTRA_SUMMARY_FLAG, true);
        	startActivityForResult(intent, 999);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	
	private void showCoverOptions() {
		List<ActionSheetItem> list = new ArrayList<>();
		list.add(new ActionSheetItem(0,"设置封面","#999999"));
		list.add(new ActionSheetItem(0,"拍照","#424242"));
		list.add(new ActionSheetItem(0,"从相册获取","#424242"));
		
		ActionPopupWindow dialog = new ActionPopupWindow(this,list);
		dialog.setItemClickListener(new ActionPopupWindow.OnIndexClickListener() {
			@Override
			public void onClick(int index) {
				// Indices follow the order the items were added: 0 is the grey heading entry and
				// does nothing, 1 is the camera and 2 the gallery.
				if (index == 0) {
					// 设置封面不做操作
				} else if (index == 1) {// 照相
					if (FileUtil.sdcardReady(getApplicationContext())) {
						// The scene directory is created first so the capture can write to the
						// local cover path; the result returns as request code 0.
						FileUtil.creatDirs(scene.getLocalScenePath());
						ImageCaptureHelper.captureImage(SceneDetailActivity.this, ImageCaptureHelper.getCurrentImageFile(), scene.getLocalCoverPath(), 0);
					} else {
						ToastUtil.showShortToast(SceneDetailActivity.this, "扩展卡不可用!");
					}
				} else if (index == 2) {// 相册
					if (FileUtil.sdcardReady(getApplicationContext())) {
						try {
							Intent albumIntent = new Intent();
							// API 19 and above use ACTION_PICK and older versions use
							// ACTION_GET_CONTENT. The picked image returns as request code 1, and
							// the catch covers the case where no app can handle the intent.
							if (Build.VERSION.SDK_INT >= 19) {
								albumIntent.setAction(Intent.ACTION_PICK);
							} else {
								albumIntent.setAction(Intent.ACTION_GET_CONTENT);
							}
							albumIntent.setType("image/*");
							startActivityForResult(albumIntent, 1);
						} catch (Exception e) {
							ToastUtil.showShortToast(SceneDetailActivity.this, "没有相应的图库");
						}
					} else {
						ToastUtil.showShortToast(SceneDetailActivity.this, "扩展卡不可用!");
					}
				}
			}
		});
		dialog.showAtBottom(findViewById(R.id.root_layout));
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip every branch and go straight to the superclass.
		if(Activity.RESULT_OK != resultCode){
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if (requestCode == 0) {// 照相
			// On API 24 and above the crop source is the helper's temporary image file; below that
			// it is the file at the scene's local cover path.
			if (Build.VERSION.SDK_INT >= 24) {// 7.0及以上直接以相机拍摄的临时文件为裁剪入口
				cropCover(Uri.fromFile(ImageCaptureHelper.getCurrentImageFile()));
			} else {
				cropCover(Uri.fromFile(new File(scene.getLocalCoverPath())));
			}
		}
		if (requestCode == 1) {// 相册
			if (data != null && data.getData() != null) {
				cropCover(data.getData());
			}
		}
		// The cropper was told to write to the local cover path, so the upload starts only if that
		// file now exists.
		if (requestCode == 2) {// 裁剪返回
			File file = new File(scene.getLocalCoverPath());
			if (file.exists()) {
				new UpdateCoverTask(this).execute();
			}
		}
		if(requestCode == 999){//简介
		    // The returned summary replaces both the scene value and the text view; it reaches the
		    // server only on the next save.
		    if(data != null){
		        String summary = data.getStringExtra("summary_data");
		        scene.setSummary(summary);
		        summaryText.setText(summary);//更新界面
		    }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	@SuppressLint("NewApi")
	private void cropCover(Uri uri){
		String sourcePath = AndroidUtil.getPhotoPath(this, uri);
		// A null path aborts with a toast before the cropper is started.
		if (sourcePath == null) {
			ToastUtil.showShortToast(this, "获取图片失败");
			return;
		} 
		Intent intent = new Intent(this, ImageCropperActivity.class);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("sourceImage", sourcePath);
		// The cropper gets a 3:4 ratio and a 720 × 960 output (720/960 = 3/4), and it writes to
		// the local cover path that request code 2 later checks.
		intent.putExtra("aspectRatioX", 3);
		intent.putExtra("aspectRatioY", 4);
		intent.putExtra("outputX", 720);
		intent.putExtra("outputY", 960);
		intent.putExtra("outputFilePath", scene.getLocalCoverPath());
		try {
			// The scene directory must exist before the cropper writes there. An exception from
			// creating it or from starting the cropper is caught and shown as a toast.
			FileUtil.creatDirs(scene.getLocalScenePath());
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortToast(this, "裁图接口系统异常");
		}
	}
	
	
	
	/**
	 * 
	 * <p>Description: 保存场景任务 </p>
	 */
	class SaveSceneTask extends ActivityAsyncTask<String, Integer, Boolean>{

		private String errorMsg;
		
		public SaveSceneTask(Context context) {
			super(context);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only a true result counts as success; null comes from a caught ErrorMsgException,
			// whose text is in errorMsg.
			if(result != null && result){
				ToastUtil.showShortToast(SceneDetailActivity.this, "更新信息成功");
				WriteSceneInfoUpdateMessage message = new WriteSceneInfoUpdateMessage();
				message.setWriteScene(scene);
				// The event carries the edited scene so subscribers can refresh before this screen
				// closes.
				EventBus.getDefault().post(message);
				SceneDetailActivity.this.finish();
			}else{
				ToastUtil.showShortToast(SceneDetailActivity.this, errorMsg);
			}
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				return WriteSceneRequest.getInstance().updateScene(scene);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
	}
	
	
	
	/**
	 * 
	 * <p>Description:更新场景封面任务  </p>
	 */
	class UpdateCoverTask extends ActivityAsyncTask<String, Integer, WriteScene>{

		private String errorMsg;
		
		public UpdateCoverTask(Context context) {
			super(context);
		}
		
		@Override
		protected void onPostExecute(WriteScene writeScene) {
			super.onPostExecute(writeScene);
			if(writeScene != null){
				// The returned URL is copied into scene so the in-memory scene matches the
				// uploaded cover.
				scene.setCover_url(writeScene.getCover_url());
				ImageLoadUtil.displayImage(coverImage, writeScene.getCover_url(),R.drawable.icon_story_default_cover);
				ToastUtil.showShortToast(SceneDetailActivity.this, "更新封面成功");
			}else{
				ToastUtil.showShortToast(SceneDetailActivity.this, errorMsg);
			}
		}

		
		@Override
		protected WriteScene doInBackground(String... params) {
			try {
				// Uploads the cropped file at the local cover path under the scene's own story and
				// scene ids.
				return WriteSceneRequest.getInstance().uploadSceneCover(scene.getStory_id(),scene.getId(),scene.getLocalCoverPath());
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
				return null;
			}
		}
		
	}
}
