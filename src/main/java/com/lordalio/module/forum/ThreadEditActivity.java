/*
 * Implements the forum screen for writing and publishing a new thread with a title, body text,
 * attached pictures and embedded books. initData picks up a default board, and initViews restores
 * any saved body draft, before setActionListener wires the buttons, the keyboard listener and the
 * multipart input bar. Picked or captured images go through ThumbnailTask, which keeps the
 * original path in selectedImagePaths and hands a small preview to the bar. PublishThreadTask
 * later compresses and uploads each original, reusing tokens from uploadedImageCache, then creates
 * the thread. The temporary files share the thread_ prefix under cacheDir and are deleted after a
 * successful publish.
 */
package com.lordalio.module.forum;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.ForumApi;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.toast.ToastUtil;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.forum.common.ChooseOfficialBoardActivity;
import com.lordalio.module.forum.view.MultipartInputActionBar;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.umeng.UmengAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadEditActivity extends BaseActivity {

	private ImageButton backButton;
	private View publishButton;
	private ViewGroup boardContainer;
	private TextView boardNameView;
	private EditText titleEdit;
	private EditText contentEdit;
	private MultipartInputActionBar multipartInputBar;
	private KeyboardListenLinearLayout keyboardLayout;
	private KeyboardStateListener keyboardListener;
	
	private int boardId;
	/**
	 * Original (uncompressed) image paths, kept in the same order as the pictures added to
	 * multipartInputBar so that a removal index from the bar points at the matching entry here.
	 */
	private List<String> selectedImagePaths = new ArrayList<String>();
	/**
	 * Values have the form token_WxH, for example "abc_1280x960", and are keyed by the original
	 * image path.
	 */
	private Map<String,String> uploadedImageCache = new HashMap<String, String>(); //缓存已上传图片的结果，避免同一图片重复上传
	
	
	private void initViews(String defaultBoardName){
		keyboardListener = new KeyboardStateListener();
		keyboardLayout = (KeyboardListenLinearLayout) findViewById(R.id.root_click_region_ll);
		backButton = (ImageButton) findViewById(R.id.backButton);
		publishButton = findViewById(R.id.publishButton);
		boardContainer = (ViewGroup) findViewById(R.id.boardContainer);
		boardNameView = (TextView) findViewById(R.id.boardNameView);
		if(StringUtil.isNotBlank(defaultBoardName)){
			boardNameView.setText(defaultBoardName);
		}
		
		titleEdit = (EditText) findViewById(R.id.threadTitleView);
		contentEdit = (EditText) findViewById(R.id.threadContentView);
		multipartInputBar = (MultipartInputActionBar) findViewById(R.id.multipartBar);
		
		// The stored draft is plain text, and toSpannable turns it back into emoticon spans before
		// it is shown.
		String draft_content = contentManager.getLastThreadEditContent();
		if(StringUtil.isNotBlank(draft_content)){
			SpannableString charSequence = EmoticonManager.getInstance().toSpannable(this, draft_content);
			contentEdit.setText(charSequence);
		}
		// The directory must exist before ThumbnailTask and PublishThreadTask write their JPEG
		// files into it.
		FileUtil.creatDirs(cacheDir);
	}

	private void setActionListener() {
		keyboardLayout.setOnKeyboardStateChangedListener(keyboardListener);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				publishThread();
			}
		});
		boardContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(ThreadEditActivity.this, ChooseOfficialBoardActivity.class);
				intent.putExtra("SelectedBoardId", boardId);
				// Request code 257 is matched in onActivityResult, which takes the chosen board id
				// and name from the result.
				startActivityForResult(intent, 257);
			}
		});
		contentEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				multipartInputBar.collapsePanel();
			}
		});
		
		multipartInputBar.setEditText(contentEdit);
		multipartInputBar.setOnMultipartBarActionListener(new MultipartInputActionBar.OnMultipartBarActionListener() {
			@Override
			public void onTabSelected(int index) {
				//这里排除键盘影响
				keyboardLayout.setOnKeyboardStateChangedListener(null);
				ViewUtil.hideSoftInput(contentEdit);
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						keyboardLayout.setOnKeyboardStateChangedListener(keyboardListener);
					}
				}, 500);
			}

			@Override
			public void onPictureRemoved(int index) {
				// The path is read before removal so that its cached upload token can be dropped
				// as well; a re-added copy of the same image is then uploaded again.
				String selectedPath = selectedImagePaths.get(index);
				selectedImagePaths.remove(index);
				uploadedImageCache.remove(selectedPath);
			}
			
			@Override
			public void onBookRemoved(int index) {
				//无需操作
			}
		});
	}
	
	private void sendPublishedBroadcast(){
		Intent intent = new Intent("ForumThreadPublihsed");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	//删除发帖过程中生成的临时图片文件
	private void deleteThreadThumbnails(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The single prefix covers both the thread_thumbnail_ previews and the
				// thread_compress_ upload files; deletion runs on a plain background thread so the
				// UI is not blocked.
				FileUtil.deleteFilesWithPerfix(cacheDir, "thread_");
			}
		}).start();
	}
	
	private void publishThread() {
		UmengAnalytics.onEvent(TangYuanApp.getInstance(), "publishThread");
		// A logged-out user is sent to login without any validation, and nothing is published.
		if (AccountManager.getInstance().isLoggedIn()) {
			// boardId stays 0 until a board is passed in through the launching intent or chosen
			// through the board picker, so a publish is blocked until then.
			if(boardId <= 0){
				ToastUtil.showShortToast(this, "请选择板块！");
				return;
			}
			
			String title = titleEdit.getText().toString();
			if(StringUtil.isBlank(title)){
				ToastUtil.showShortToast(this, "你还没有输入帖子标题哦！");
				return;
			}
			// Length limits use StringUtil.getWordLength rather than String.length, so the 30, 10
			// and 5000 limits are counted the way that helper counts characters.
			if(StringUtil.getWordLength(title) > 30){
				ToastUtil.showShortToast(this, "帖子标题最多30个汉字！");
				return;
			}
			
			String content = contentEdit.getText().toString();
			if(StringUtil.isBlank(content)){
				ToastUtil.showShortToast(this, "你还没有输入内容哦！");
				return;
			}
			if(StringUtil.getWordLength(content) < 10){
				ToastUtil.showShortToast(this, "帖子内容太短了，不低于10个汉字哦！");
				return;
			}
			if(StringUtil.getWordLength(content) > 5000){
				ToastUtil.showShortToast(this, "帖子内容太长了，不能超过5000个汉字！");
				return;
			}
			
			String embedBookIds = multipartInputBar.getEmbedBookIds();
			// The task receives the activity's own selectedImagePaths list rather than a snapshot
			// of it.
			new PublishThreadTask(boardId, title, content, selectedImagePaths, embedBookIds).execute();
		} else {
			startActivity(new Intent(this, AccountLoginActivity.class));
		}
	}
	
    /**
     * Built when the instance is created, with a trailing separator so that file names can be
     * appended directly.
     */
    public final String cacheDir = StoragePaths.cacheDir + File.separatorChar;
    
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any cancelled or failed result is ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (257 == requestCode) {
			if (data != null) {
				int boardId = data.getIntExtra("BoardId", 0);
				String boardName = data.getStringExtra("BoardName");
				this.boardId = boardId;
				boardNameView.setText(boardName);
			}
		}else if(514 == requestCode){
			// Code 514 carries no data to read; the captured photo's path is taken from the bar
			// instead.
			String imagePath = multipartInputBar.getCameraCapturePath();
			new ThumbnailTask().execute(imagePath);
		}else if (515 == requestCode && data != null) {
			ArrayList<String> selectedImages = data.getStringArrayListExtra("ResultSelectedImages");
			// Each selected image gets its own ThumbnailTask, and its path is added to
			// selectedImagePaths only once that task finishes.
			for(int i=0;i<selectedImages.size();i++){
				new ThumbnailTask().execute(selectedImages.get(i));
			}
		}
		// This check stands alone rather than as another else-if, but 513 cannot match any earlier
		// branch, so only one branch ever runs.
		if (513 == requestCode && data != null) {
			ReadBook book = (ReadBook) data.getSerializableExtra("Book");
			multipartInputBar.addBook(book);
		}
	}
	
	/**
	 * Makes a 120x120 preview of the picked image on a background thread, then registers both
	 * paths on the UI thread.
	 */
	class ThumbnailTask extends AsyncTask<String, Integer, String>{
		private String imagePath;
		
		@Override
		protected String doInBackground(String... paths) {
			imagePath = paths[0];
			Bitmap bitmap = BitmapUtil.getThumbnail(imagePath, 120, 120);
			// The millisecond timestamp keeps preview names apart, and the thread_ prefix lets
			// deleteThreadThumbnails find the file later.
			String thumbnail_path = cacheDir + "thread_thumbnail_"+System.currentTimeMillis()+".jpg";
			BitmapUtil.saveBitmapToFile(bitmap, thumbnail_path, 80);
			return thumbnail_path;
		}
		
		@Override
		protected void onPostExecute(String path) {
			if(StringUtil.isNotBlank(path)){
				// The original path goes into the upload list, while only the small preview path
				// is shown in the bar.
				selectedImagePaths.add(imagePath);
				multipartInputBar.addPicture(path);
			}
		}
	}
	
	
	@Override
	public void onBackPressed() {
		String content = contentEdit.getText().toString();
		//保存草稿
		if(StringUtil.isNotBlank(content)){
			contentManager.setLastThreadEditContent(content);
		}else{
			contentManager.clearLastThreadEditContent();
		}
		super.onBackPressed();
	}

	/**
	 * Uploads images and creates the thread off the UI thread. The result is null on failure, and
	 * onPostExecute uses that null to choose between the success and error paths.
	 */
	class PublishThreadTask extends AsyncTask<String, Integer, OfficialForumThread>{
		private int boardId;
		private String title;
		private String content;
		private List<String> imagePaths;
		private String embedBookIds;
		private Dialog progressDialog;
		private String errorMessage;
		
		public PublishThreadTask(int boardId, String title, String content, List<String> imagePaths, String embedBookIds) {
			this.boardId = boardId;
			this.title = title;
			this.content = content;
			this.imagePaths = imagePaths;
			this.embedBookIds = embedBookIds;
		}
		
		@Override
		protected OfficialForumThread doInBackground(String... params) {
			try {
				StringBuilder sb = new StringBuilder("");
				// Each image is either found in the cache or compressed, uploaded and measured,
				// and the results are joined into one comma-separated string.
				for(int i=0;i<imagePaths.size();i++){
					String imagePath = imagePaths.get(i);
					String imageKeyToken = null;
					if(uploadedImageCache.containsKey(imagePath)){
						imageKeyToken = uploadedImageCache.get(imagePath);
					}else{
						// Compresses the original into a file sized for upload, measures the saved
						// file and builds token_WxH from it; for example token "k1" on a 1280x720
						// file gives "k1_1280x720".
						Bitmap bitmap = BitmapUtil.getThumbnail(imagePath, 1280, 5000);
						String compress_path = cacheDir + "thread_compress_"+System.currentTimeMillis()+".jpg";
						BitmapUtil.saveBitmapToFile(bitmap, compress_path, 80);
						String token = ForumApi.getInstance().uploadImage(new File(compress_path));
						int[] size = BitmapUtil.getBitmapSize(compress_path);
						imageKeyToken = String.format("%1$s_%2$sx%3$s", token, size[0], size[1]);
						uploadedImageCache.put(imagePath, imageKeyToken);
					}
					// Every token is appended with a leading comma, so two images give ",a,b", and
					// the first character is stripped below to get "a,b"; with no images the
					// string stays empty.
					if(StringUtil.isNotBlank(imageKeyToken)){
						sb.append(",");
						sb.append(imageKeyToken);
					}
				}
				String imageKeyTokens = sb.toString();
				if(sb.length() > 0){
					imageKeyTokens = imageKeyTokens.substring(1);
				}
				return ForumApi.getInstance().createThread(boardId, title, content, imageKeyTokens, embedBookIds);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Disabling the button and showing a non-cancelable dialog stop a second publish while
			// this one runs; the button is enabled again only on failure.
			publishButton.setEnabled(false);
			if (progressDialog == null) {
				progressDialog = new Dialog(ThreadEditActivity.this, R.style.dialog_translucent);
				progressDialog.setContentView(R.layout.loading_progress_layout);
				progressDialog.setCancelable(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				((TextView)progressDialog.findViewById(R.id.loadingTextView)).setText("正在发布...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(OfficialForumThread thread) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(thread != null){
				ToastUtil.showShortToast(ThreadEditActivity.this, "发帖成功!");
				deleteThreadThumbnails();
				contentManager.clearLastThreadEditContent();
				sendPublishedBroadcast();
				// finish() only schedules the activity to close, so the analytics code below still
				// runs with the returned thread.
				finish();
				
				JSONObject jObj = new JSONObject();
				try {
					jObj.put("forumBoardName", thread.getOfficialBoardInfo().getName());
					jObj.put("forumTitle", thread.getThreadInfo().getTitle());
					// The board id is read from the activity field rather than the task's copy,
					// and the ids are sent as strings.
					jObj.put("forumBoardId", "" + ThreadEditActivity.this.boardId);
					jObj.put("formPostId", "" + thread.getThreadInfo().getId());
					// Records whether the created thread has any images, and sends the embedded
					// book ids only when the thread has an appendix with a books map.
					jObj.put("isHaveImage", (thread.getThreadInfo().getImages() != null && thread.getThreadInfo().getImages().size()>0));
					if(thread.getThreadInfo().getContentAppendix() != null){
						HashMap<String, ReadBook> books = thread.getThreadInfo().getContentAppendix().getBooks();
						if(books != null){
							Iterator<ReadBook> itemRator = books.values().iterator();
							JSONArray jArray = new JSONArray();
							while(itemRator.hasNext()){
								ReadBook book = itemRator.next();
								jArray.put(book.getId()+"");
							}
							jObj.put("choiceBookId", jArray);
						}
					}
					SensorsTracker.getInstance().trackEventWithBean("forumPublishSucess", (Object) jObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				publishButton.setEnabled(true);
				// Shows the server's error message when one was captured, and a generic failure
				// text otherwise.
				String msg = StringUtil.isNotBlank(errorMessage) ? errorMessage : "发帖失败";
				ToastUtil.showShortToast(ThreadEditActivity.this, msg);
			}
		}
	}
	
	/**
	 * Collapses the attachment panel whenever the soft keyboard appears, so the keyboard and the
	 * panel are not open together.
	 */
	class KeyboardStateListener implements KeyboardListenLinearLayout.IOnKeyboardStateChangedListener{
		@Override
		public void onKeyboardStateChanged(KeyboardListenLinearLayout.KeyBoardState state) {
			if (KeyboardListenLinearLayout.KeyBoardState.KEYBOARD_STATE_HIDE == state) {
				//键盘收起时不处理
			} else if (KeyboardListenLinearLayout.KeyBoardState.KEYBOARD_STATE_SHOW == state) {
				multipartInputBar.collapsePanel();
			}
		}
	}

	@Override
	protected void injectComponent(AppComponent appComponent) {
	}
	
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initToolbarMenu() {
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_thread_edit;
	}
	
	@Override
	protected void initData() {
		// With no DefaultBoardId extra, the id is 0, which publishThread rejects until a board is
		// chosen.
		boardId = getIntent().getIntExtra("DefaultBoardId", 0);
		String defaultBoardName = getIntent().getStringExtra("DefaultBoardName");
		// Views must be looked up before setActionListener attaches listeners to them.
		initViews(defaultBoardName);
		setActionListener();
	}
	
}
