/*
 * Lets an author fill in a book's metadata before publishing a chapter: name, category, tags,
 * summary, recommendation and horizontal and vertical covers. The book arrives as a serialized
 * WriteBook extra, and each editing screen or camera, gallery and crop step is launched for a
 * result. onActivityResult applies every returned value the same way: it updates the in-memory
 * book, writes the change through the DAO, posts a WriteBookUpdateMessage and queues a field push
 * on the WriteQueueManager. A completion score is then recomputed. The complete button checks name
 * and category and hands off to the publish-share screen.
 */
package com.lordalio.module.write.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.WriteQueueManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.write.WritePublishShareActivity;
import com.lordalio.module.write.draft.DraftChoicePopup;
import com.lordalio.module.write.view.BookCoversView;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WriteBookInfoReplenishActivity extends BaseActivity implements OnClickListener {

	/**
	 * Book being edited, deserialized from the "book_data" extra; every result handler mutates it
	 * in place, so it is the source for both the screen and the completion score.
	 */
	private WriteBook mBook;

	private WriteBookDao<WriteBook, Integer> mBookDao;
	/**
	 * Starts as the book's category id, is replaced when a category result arrives, and is passed
	 * to the tag screen.
	 */
	private int mCategoryId;
	/**
	 * This, mTipWords and mIsDelay are read from the launching intent and used only when
	 * forwarding to WritePublishShareActivity on completion.
	 */
	private long mLocalChapterId;
	private TextView tvBookName;
	private RelativeLayout rlTags;
	private TextView tvTags,tvTagHint;
	private RelativeLayout rlSummary;
	private TextView tvSummary;
	private TextView btnComplete;
	/**
	 * Queues per-field book updates and cover uploads, keyed by field name such as "name", "tags"
	 * or "summary".
	 */
	private WriteQueueManager mBookSyncService;
	private String mTipWords;
	private boolean mIsDelay;

	@BindView(R.id.book_cover_view)
	BookCoversView mBookCoverView;
	@BindView(R.id.iv_background)
	ImageView mIvBackground;
	@BindView(R.id.tv_prompt)
	TextView tvPrompt;
	@BindView(R.id.tv_score)
	TextView tvScore;
	@BindView(R.id.tv_prompt_tips)
	TextView tvPromptTips;
	@BindView(R.id.iv_book_setting_state)
	ImageView mIvBookSettingState;
	@BindView(R.id.view_set_book_category)
	View mViewSetBookCategory;
	@BindView(R.id.tv_book_category)
	TextView mTvBookCategory;
	@BindView(R.id.view_recommend_book)
	View mViewRecommendBook;
	@BindView(R.id.tv_book_recommend)
	TextView mTvBookRecommend;
	@BindView(R.id.recommend_not_setting_flag)
	TextView recommendNotSettingFlag;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_write_book_info_replenish;
	}

	@Override
	protected void injectComponent(AppComponent appComponent) {
	}

	/**
	 * Looks up the views not bound by annotation; initData calls it before bindClickListeners and
	 * refreshBookInfo, which both dereference these fields.
	 */
	private void initView() {
		tvBookName = findViewById(R.id.tv_bookname);
		rlTags = findViewById(R.id.rl_tags);
		tvTagHint = findViewById(R.id.tag_hint);
		tvTags = findViewById(R.id.tv_tags);
		rlSummary = findViewById(R.id.rl_summary);
		tvSummary = findViewById(R.id.tv_summary);
		btnComplete = findViewById(R.id.btn_complete);
	}

	@Override
	protected void initViews() {

		UmengAnalytics.onEvent(this, "replenishBookInfoActivity");

		mBookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();

		mBookSyncService = new WriteQueueManager();

		Intent intent = getIntent();
		// Defaults to 0 when the caller passed no chapter id.
		mLocalChapterId = intent.getLongExtra("localchapterid", 0l);
		mBook = (WriteBook)intent.getSerializableExtra("book_data");
		mCategoryId = mBook.getCategoryId();
		mTipWords = intent.getStringExtra("tipWords");
		mIsDelay = intent.getBooleanExtra("isDelay",false);
	}

	/**
	 * Only the book id is broadcast, so receivers must read the current values themselves.
	 */
	private void postBookUpdate() {
		EventBus.getDefault().post(new WriteBookUpdateMessage(mBook.getId()));
	}


	/**
	 * Baseline tag state (hint shown, tag text hidden) that both tag-display methods start from,
	 * before un-hiding whatever applies.
	 */
	private void resetTagViews() {
		tvTags.setVisibility(View.GONE);
		tvTagHint.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tags:
			UmengAnalytics.onEvent(this, "replenishBookInfoActivity_tag");
			// When offline, the tag screen may still open if both cached tag files exist under
			// URL_CACHE_PATH. If either file is missing, the request ends with the failure toast.
			boolean isNetworkOk = TangYuanNetworkService.getInstance().isNetworkAvailable();
			if(!isNetworkOk) {
				String offical_tags = StoragePaths.URL_CACHE_PATH + "offical_tags";//本地标签位置
				String other_tags = StoragePaths.URL_CACHE_PATH + "other_tags";
				if(!(FileUtil2.fileExists(offical_tags) && FileUtil2.fileExists(other_tags))){
					isNetworkOk = false;
				}else{
					isNetworkOk = true;
				}
			}
			if(isNetworkOk){
				String tags = mBookDao.getBookTags(mBook.getId());
				int isSetActivity = mCategoryId;
				int clickTag;
				// clickTag is 6 when the book has no category and 7 otherwise. It is passed along
				// with request code 10004, whose result is handled in onActivityResult.
				if (TextUtils.isEmpty(mBook.getCategory())) {

					clickTag = 6;
				} else {
					clickTag = 7;
				}
				WriteBookSetTagActivity.start(WriteBookInfoReplenishActivity.this, 10004, tags, isSetActivity,clickTag);
			}else{
				ToastUtil.showShortToast(this, "网络连接失败，请稍后重试!");
			}
			
			break;
		case R.id.rl_summary:
			UmengAnalytics.onEvent(this, "replenishBookInfoActivity_summary");
			// Request code 999 brings back "summary_data", which onActivityResult stores and
			// pushes.
			Intent intent = new Intent(WriteBookInfoReplenishActivity.this,WriteSetBookSummaryActivity.class);
			intent.putExtra("summary_data", mBook.getSummary());
			startActivityForResult(intent, 999);
			
			break;
		case R.id.btn_complete:

			// A name that is empty, whitespace-only or the default untitled placeholder is
			// rejected. Otherwise its StringUtil.length must not exceed 24, which the toast
			// presents as 12 Chinese characters.
			if (!TextUtils.isEmpty(mBook.getName())
					&& !"无标题作品".equals(mBook.getName().trim()) &&
					!"".equals(mBook.getName().trim())) {
				if (StringUtil.length(mBook.getName()) > 24) {
					ToastUtil.showShortToast(WriteBookInfoReplenishActivity.this, "作品名不能超过12个汉字");
					return;
				}
			} else {
				ToastUtil.showShortToast(this, "请设置书名~");
				return;
			}


			// A category is required only when content_type is 0; other content types may complete
			// without one.
			if(StringUtil.isEmpty(mBook.getCategory())&&mBook.getContent_type()==0){
				ToastUtil.showShortToast(this, "请设置分类~");
				return;
			}
			
			// The name is persisted, broadcast and queued once more before moving on. Then the
			// publish-share screen is started with the forwarded launch values, and this screen
			// finishes.
			mBookDao.updateBookName(mBook.getId(), mBook.getName());
			postBookUpdate();
			mBookSyncService.pushUpdateBook(mBook.getId(), "name", mBook.getName());
			WritePublishShareActivity.start(WriteBookInfoReplenishActivity.this, mLocalChapterId,mTipWords,mIsDelay);
			finish();
			break;
			default:
				break;
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen starts the static queue sync of the WriteQueueManager class in the
		// common queue package, which is a different class from the one held in mBookSyncService.
		com.lordalio.module.common.queue.WriteQueueManager.startQueueSync();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// Category result: the label and id are stored on the book and in the DAO, and only the id
		// is pushed under "category_id".
		if(requestCode==10098&&data!=null){
			String categoryStr=data.getStringExtra("category");
			mCategoryId = data.getIntExtra("categoryId",0);
			mTvBookCategory.setText(categoryStr);
			mBook.setCategory(categoryStr);
			mBook.setCategoryId(mCategoryId);
			mBookDao.updateCategory(mBook.getId(), categoryStr,mCategoryId);
			postBookUpdate();
			mBookSyncService.pushUpdateBook(mBook.getId(), "category_id", mCategoryId);
		}
		if (requestCode == 10004 && data != null) {
			String officialTag = data.getStringExtra("OfficalTag");
			String otherTag = data.getStringExtra("OtherTag");
			// Each non-blank part is prefixed with a comma, and the leading one is then cut off.
			// For example, official "x" and other "y,z" build ",x,y,z", which becomes "x,y,z"; two
			// blank parts leave "" unchanged.
			StringBuilder builder = new StringBuilder("");
			if (StringUtil.isNotBlank(officialTag)) {
				builder.append(",");
				builder.append(officialTag);
			}

			if (StringUtil.isNotBlank(otherTag)) {
				builder.append(",");
				builder.append(otherTag);
			}
			String tag_words = builder.toString();
			if (tag_words.length()>0) {
				tag_words = tag_words.substring(1);
			}
			mBook.setTag_words(tag_words);

			mBookDao.updateTagWords(mBook.getId(), tag_words);
			postBookUpdate();

			// The server push prepends the book's existing official tag when it has one. For
			// example, official "a" and tag_words "x,y" push "a,x,y", while the DAO keeps only
			// "x,y".
			if (TextUtils.isEmpty(mBook.getOfficial_tag())) {
				mBookSyncService.pushUpdateBook(mBook.getId(), "tags", tag_words);
			} else {
				String official_tag = mBook.getOfficial_tag() + "," + tag_words;
				mBookSyncService.pushUpdateBook(mBook.getId(), "tags", official_tag);
			}

			showTags(officialTag, otherTag);
		}

		// Name result from WriteEditBookNameActivity, launched with 998 by the book-name click
		// listener.
		if (requestCode == 998 && data != null) {
			String bookName = data.getStringExtra("book_name");
			mBook.setName(bookName);

			mBookDao.updateBookName(mBook.getId(), bookName);
			postBookUpdate();
			
			mBookSyncService.pushUpdateBook(mBook.getId(), "name", bookName);
			tvBookName.setText(bookName);
		}
		
		if(requestCode == 995 && data != null){
			// Recommendation result (995). The "not set" flag is shown again when the returned
			// text is empty, so clearing the recommendation is reflected on screen.
			String recommend = data.getStringExtra(WriteSetBookSummaryActivity.EXTRA_RECOMMENDATION);
			mBook.setRecommendation(recommend);
			
			mBookDao.updateRecommend(mBook.getId(), recommend);
			postBookUpdate();
			mBookSyncService.pushUpdateBook(mBook.getId(), "recommendation", recommend);
			mTvBookRecommend.setText(recommend);
			if(StringUtil.isEmpty(recommend)){
				recommendNotSettingFlag.setVisibility(View.VISIBLE);
			}else{
				recommendNotSettingFlag.setVisibility(View.GONE);
			}
		}
		
		if (requestCode == 999 && data != null) {
			String summary = data.getStringExtra("summary_data");
			mBook.setSummary(summary);
			mBookDao.updateSummary(mBook.getId(), summary);
			postBookUpdate();
			mBookSyncService.pushUpdateBook(mBook.getId(), "summary", summary);

			// An empty summary shows the "not filled in" placeholder instead of blank text.
			if (StringUtil.isEmpty(mBook.getSummary())) {
				tvSummary.setText("未填写");
			} else {
				tvSummary.setText(mBook.getSummary());
			}
		}
		
		// 0/1/2: horizontal cover (camera, gallery, crop); 3/4/5: vertical cover
		if (requestCode == 0) {
			// Camera capture for the horizontal cover: the photo was written to the current image
			// file, so no data is needed, and that file is sent to crop with request code 2.
			cropCover(2, new int[]{8,5,640,400});
		} else if (requestCode == 1 && data != null) {
			if (data.getData() != null) {
				// Gallery pick for the horizontal cover. The picked URI is cropped into the
				// current image file path, and the result comes back as request code 2; a result
				// without a URI is ignored.
				cropImage(data.getData(), 2, new int[]{8,5,640,400});
			}
		} else if (requestCode == 2) {
			File croppedFile = ImageCaptureHelper.getCurrentImageFile();
			// The crop is applied only if the file exists. The path is stored on the book, the
			// book's local cover path is written to the "cover_url" column, and an upload is
			// queued with type "0".
			if (croppedFile.exists()) {
				String filePath = croppedFile.getAbsolutePath();
				mBook.setCover_url(filePath);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("cover_url", mBook.getLocalCoverPath());
				String where = "id= " + mBook.getId();
				mBookDao.updateData(params, where);
				ToastUtil.showShortToast(WriteBookInfoReplenishActivity.this, "作品封面设置成功！");
				mBookSyncService.pushUploadCover(mBook.getId(), mBook.getLocalCoverPath(), "0");
				postBookUpdate();
				String preCoverUrl = mBook.getLocalCoverPath();
				String currentCoverUrl = mBook.getCover_url();
				EventBus.getDefault().post(new WriteBookUpdateMessage(mBook.getId()));
				refreshCoverImages();
			}
		}else if(requestCode == 3){//竖著图片封面
			// Vertical cover flow mirrors the horizontal one with codes 3 (camera), 4 (gallery)
			// and 5 (crop result) and its own crop scale array.
			cropCover(5, new int[]{6,8,600,800});
		}else if(requestCode == 4 && data != null){
			if (data.getData() != null) {
				cropImage(data.getData(), 5, new int[]{6,8,600,800});
			}
		}
		else if (requestCode == 5) {//竖著
			File croppedFile = ImageCaptureHelper.getCurrentImageFile();
			// The vertical crop writes the file path to the "coverUrlVertical" column and queues
			// the upload with type "1". Only the vertical cover view is refreshed, since the
			// blurred background comes from the horizontal cover.
			if (croppedFile.exists()) {
				String filePath = croppedFile.getAbsolutePath();
				mBook.setCoverUrlVertical(filePath);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("coverUrlVertical", filePath);
				String where = "id= " + mBook.getId();
				mBookDao.updateData(params, where);
				ToastUtil.showShortToast(WriteBookInfoReplenishActivity.this, "作品封面设置成功！");
				mBookSyncService.pushUploadCover(mBook.getId(), filePath, "1");
				postBookUpdate();
				String preCoverUrl = mBook.getLocalCoverPath();
				String currentCoverUrl = mBook.getCover_url();
				EventBus.getDefault().post(new WriteBookUpdateMessage(mBook.getId()));

				refreshBookCoverView();
			}
		}
		// Any OK result may change a scored field, so the score is recomputed after every handled
		// result.
		refreshCompletionScore();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initToolbarMenu() {
		innerTextView.setText("完善作品信息");
	}

	public void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the window's soft input mode is unspecified; other
		// modes are left to the window.
		if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			manager.hideSoftInputFromWindow(tvBookName.getWindowToken(), 0);
		}
	}


	/**
	 * Crops the file just written by the camera; the helper receives the request code, which
	 * routes the crop result back into onActivityResult.
	 */
	private void cropCover(int requestCode, int[] scale){
		File file = ImageCaptureHelper.getCurrentImageFile();
		ImageCaptureHelper.cropImage(this, Uri.fromFile(file), requestCode, scale);
	}

	/**
	 * Source is the picked URI and destination is the current image file path, so the crop result
	 * always lands where the code-2 and code-5 handlers look for it.
	 */
	private void cropImage(Uri uri, int requestCode, int[] scale) {
		String filePath = ImageCaptureHelper.getCurrentImageFile().getAbsolutePath();
		ImageCaptureHelper.cropImageToPath(this, uri, filePath, requestCode, scale);
	}

	/**
	 * Shows the first activated tag followed by the remaining tags.
	 */
	private void refreshTagViews(List<String> mActivatedTags, List<String> mExistingActTags) {
		resetTagViews();

		if (mActivatedTags.size() > 0 || mExistingActTags.size() > 0) {
			tvTagHint.setVisibility(View.GONE);
		}
		List<String> allTags = new ArrayList<String>();

		// Only the first activated tag is kept. For example, tag_words "a,b,c" with a and b
		// activated leaves remaining [c], and the view shows "a,c".
		if (mActivatedTags.size() > 0) {
			allTags.add(mActivatedTags.get(0));
		}
		if (mExistingActTags != null) {
			allTags.addAll(mExistingActTags);
		}

		StringBuilder tagWordsResult = new StringBuilder();
		for (int i = 0; i < allTags.size(); i++) {
			if (i == 0) {
				tagWordsResult.append(allTags.get(i));
			} else {
				tagWordsResult.append("," + allTags.get(i));
			}

		}

		if (allTags.size() > 0) {
			tvTags.setVisibility(View.VISIBLE);
			tvTags.setText(tagWordsResult.toString());
		}
	}

	/**
	 * Shows the official and other tag words.
	 */
	private void showTags(String officialTag, String otherTag) {
		resetTagViews();
		// hide hint when there are tags
		if (StringUtil.isNotBlank(officialTag) || StringUtil.isNotBlank(otherTag))
			tvTagHint.setVisibility(View.GONE);

		// Official tags come first. Official "x" with other "y" shows "x,y", official "x" alone
		// shows "x", and other "y" alone shows "y".
		if (!TextUtils.isEmpty(officialTag) || !TextUtils.isEmpty(otherTag)) {
			tvTags.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(officialTag)) {
				String tipWords = TextUtils.isEmpty(otherTag) ? "" : otherTag;
				tvTags.setText(tipWords);
			} else {
				tvTags.setText(officialTag + (TextUtils.isEmpty(otherTag) ? "" : ("," + otherTag)));
			}
		}
	}
	
	/**
	 * A single grey, non-actionable line with a dismiss button, used here to explain why renaming
	 * is refused.
	 */
	private void showMessageDialog(String message){
		List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();
		menuItems.add(new ActionSheetItem(0, message,"#999999"));
		
		ActionPopupWindow actionPopupWindow = new ActionPopupWindow(this, menuItems);
		actionPopupWindow.setCancelText("知道了");
		actionPopupWindow.showAtBottom(findViewById(R.id.bookdetail_container));
	}

	/**
	 * Created lazily and reused. Its listener is replaced on every showCoverChooser call, so the
	 * request codes captured are always those of the latest cover click.
	 */
	private DraftChoicePopup coverChooseDialog;

	private void showCoverChooser(final int cameraRequestCode, final int galleryRequestCode) {
		if (coverChooseDialog == null) {
			coverChooseDialog = new DraftChoicePopup(this);
		}
		coverChooseDialog.setChooseListener(new DraftChoicePopup.OnChooseListener() {

			@Override
			public void onChoose(int chooseFrom) {
				coverChooseDialog.dismiss();
				// 1 means camera, which captures into the current image file; 2 means gallery.
				// Both require external storage to be ready, and otherwise show a toast.
				if (1 == chooseFrom) {//相机
					if (FileUtil.sdcardReady(getApplicationContext())) {
						ImageCaptureHelper.captureImage(WriteBookInfoReplenishActivity.this, ImageCaptureHelper.getCurrentImageFile(), cameraRequestCode);
					} else {
						ToastUtil.showShortToast(WriteBookInfoReplenishActivity.this, "扩展卡不可用!");
					}
				} else if (2 == chooseFrom) {// 相册，图库
					if (FileUtil.sdcardReady(getApplicationContext())) {
						try {
							Intent intent = new Intent();
							// From KitKat on the gallery is opened with ACTION_PICK; older
							// versions use ACTION_GET_CONTENT.
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
								intent.setAction(android.content.Intent.ACTION_PICK);
							} else {
								intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
							}
							intent.setType("image/*");
							startActivityForResult(intent, galleryRequestCode);
						} catch (Exception e) {
							ToastUtil.showShortToast(WriteBookInfoReplenishActivity.this, "没有相应的图库");
						}
					} else {
						ToastUtil.showShortToast(WriteBookInfoReplenishActivity.this, "扩展卡不可用!");
					}
				}
			}
		});
		coverChooseDialog.showAtLocation((View) findViewById(R.id.bookdetail_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}


	/**
	 * Fills the screen from mBook: both covers, the name, the tags and the summary. It does
	 * nothing if the book is null.
	 */
	private void refreshBookInfo(){
		if (mBook != null) {
			refreshCoverImages();
			refreshBookCoverView();
			tvBookName.setText(mBook.getName());
			if(StringUtil.isBlank(mBook.getTag_words())){
				tvTags.setVisibility(View.GONE);
				tvTagHint.setVisibility(View.VISIBLE);
			}else{
				tvTagHint.setVisibility(View.GONE);
				String[] split = mBook.getTag_words().split(",");
				List<String> temp = new ArrayList<String>();
				for (int i = 0; i < split.length; i++) {
					temp.add(split[i]);
				}

				// 将已激活的有效标签显示来
				List<String> mActivatedTags = FileUtil2.filterExistingNames(temp,
						StoragePaths.URL_CACHE_PATH + "offical_tags");

				if (mActivatedTags.size() > 0) {
					for (int i = 0; i < mActivatedTags.size(); i++) {
						// List.remove removes only the first matching entry, so a duplicated tag
						// word stays once in the remaining list.
						temp.remove(mActivatedTags.get(i));
					}
				}

				refreshTagViews(mActivatedTags, temp);
			}
			
			if (StringUtil.isEmpty(mBook.getSummary())) {
				tvSummary.setText("未填写");
			} else {
				tvSummary.setText(mBook.getSummary());
			}

		}
	}

	private void bindClickListeners() {
		tvBookName.setOnClickListener(this);
		rlTags.setOnClickListener(this);
		rlSummary.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
	}

	private void refreshCoverImages(){
		// The blurred background follows the horizontal cover. An http URL gets a size suffix and
		// is blurred from the network; otherwise the local cover file is decoded and blurred, and
		// a blank local path leaves the background unchanged.
		mBookCoverView.setHorizontalCover(mBook);

		String mHorizontalBurredCoverPath = "";
		// 设置高斯模糊背景
		if (mBook.getCover_url() != null && mBook.getCover_url().length() > 0) {
			if (mBook.getCover_url().startsWith("http")) {
				mHorizontalBurredCoverPath = ImageUrlUtil.appendSizeSuffix(mBook.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
				ImageUtil.setBlurImage(context, mHorizontalBurredCoverPath, mIvBackground);
			} else {// 本地路径
				if (!StringUtil.isBlank(mBook.getLocalCoverPath())) {
					Bitmap mBurredBitmap = BitmapFactory.decodeFile(mBook.getLocalCoverPath());
					BitmapDrawable bdd = new BitmapDrawable(mBurredBitmap);
					ImageUtil.setBlurImage(context, bdd, mIvBackground);
				}
			}
		}
	}

	private void refreshBookCoverView() {
		mBookCoverView.setVerticalCover(mBook);
	}

	// Scores how complete the book info is and shows a matching prompt.
	private void refreshCompletionScore() {
		if (mBook == null) {
			return;
		}
		int mScore = 0;

		// Unpublished books (publiced other than 1) keep a score of 0 and get the private-work
		// prompt. Published books start at 100, or 95 with no name, and lose points for each
		// missing field.
		if (mBook.getPubliced() == 1) {

			mScore = 0;
			mScore = StringUtil.isEmpty(mBook.getName()) ? 95 : 100;
			if (StringUtil.isNotEmpty(mBook.getTag_words())) {
				// Tags cost 5 points per tag below seven, or 35 when there are none. For example,
				// a named book with three tags and no summary scores 100 - 20 - 5 = 75.
				mScore -= (7 - mBook.getTag_words().split(",").length) * 5;
			} else {
                mScore -= 35;
            }
			if (StringUtil.isEmpty(mBook.getCategory())) {
                mScore -= 5;
            }
			if (StringUtil.isEmpty(mBook.getCover_url())) {
                mScore -= 5;
            }
			if (StringUtil.isEmpty(mBook.getCoverUrlVertical())) {
				mScore -= 5;
			}
			if (StringUtil.isEmpty(mBook.getSummary())) {
                mScore -= 5;
            }
			if (StringUtil.isEmpty(mBook.getRecommendation())) {
				mScore -= 5;
			}
			// Clamping keeps the score in 0..100. More than seven tags makes the tag term
			// positive, and heavy deductions can go below zero.
			if (mScore <= 0) {
                mScore = 0;
            }
			if (mScore > 100) {
                mScore = 100;
            }
		}
		
		// Prompt bands: 0 means private, 100 means complete, then 75 and over, 50 and over, and
		// below 50. The example score of 75 falls in the second-highest band.
		if (mScore == 0) {
			tvPrompt.setText("私密作品，无法被人看到");
			tvPromptTips.setText("私密作品，无法被人看到");
		} else if (mScore == 100) {
			tvPrompt.setText("太棒了，作品信息很丰富");
			tvPromptTips.setText("保持更新，可积累更多读者哦");
		} else if (mScore >= 75) {
			tvPrompt.setText("再接再厉，还差一点就完美了");
			tvPromptTips.setText("信息不完整,将失去部分推荐机会");
		} else if (mScore >= 50) {
			tvPrompt.setText("还不错，继续补全信息吧");
			tvPromptTips.setText("信息不完整,将失去部分推荐机会");
		} else {
			tvPrompt.setText("封面、标签很重要哦");
			tvPromptTips.setText("信息不完整,将失去部分推荐机会");
		}
		
		tvScore.setText(String.format("%s%s", mScore, "%"));
		// Scores of 90 and over use the orange-red color and the success icon; lower scores use
		// the translucent color and the plain icon.
		if(mScore>=90){
			tvPrompt.setTextColor(getResources().getColor(R.color.orange_red));
			tvScore.setTextColor(getResources().getColor(R.color.orange_red));
			tvPromptTips.setTextColor(getResources().getColor(R.color.orange_red));
			mIvBookSettingState.setImageResource(R.drawable.ic_book_replenish_success);
		}else{
			tvPrompt.setTextColor(Color.parseColor("#B2ff5000"));
			tvScore.setTextColor(Color.parseColor("#B2ff5000"));
			tvPromptTips.setTextColor(Color.parseColor("#B2ff5000"));
			mIvBookSettingState.setImageResource(R.drawable.ic_book_replenish);
		}
	}

	@Override
	protected void initData() {
		initView();
		bindClickListeners();
		refreshBookInfo();
		refreshCompletionScore();
		
		mBookCoverView.setClickListener(new BookCoversView.CoverClickListener() {
			
			@Override
			public void onVerticalCoverClick() {
				// Cover changes require the camera permission. If it is granted, the book's local
				// vertical cover path becomes the image file, and the chooser opens with camera
				// code 3 and gallery code 4.
				PermissionUtil.requestPermissionsRx(WriteBookInfoReplenishActivity.this, new MyObserver<Boolean>() {
					@Override
					public void onNext(Boolean aBoolean) {
						if (aBoolean) {
							hideKeyboard();
							ImageCaptureHelper.setImageFilePath(mBook.getLocalVerticalCoverPath());
							showCoverChooser(3, 4);
						} else {
							DialogHelper.showPermissionDenied(context, getString(R.string.permission_camera));
						}
					}
				}, Manifest.permission.CAMERA);
			}
			
			@Override
			public void onHorizontalCoverClick() {
				// Same as the vertical flow, but with the book's local horizontal cover path and
				// codes 0 and 1.
				PermissionUtil.requestPermissionsRx(WriteBookInfoReplenishActivity.this, new MyObserver<Boolean>() {
					@Override
					public void onNext(Boolean aBoolean) {
						if (aBoolean) {
							hideKeyboard();
							ImageCaptureHelper.setImageFilePath(mBook.getLocalCoverPath());
							showCoverChooser(0, 1);
						} else {
							DialogHelper.showPermissionDenied(context, getString(R.string.permission_camera));
						}
					}
				}, Manifest.permission.CAMERA);
			}
		});

		ClickUtil.setViewClickListener(tvBookName, v -> {
			// A can_rename of 0 blocks renaming. The dialog shows the book's limit message with a
			// "cannot modify" suffix, or just "cannot modify" when no message is set.
			if (mBook != null && mBook.getCan_rename() == 0) {
				//不能修改
				StringBuilder builder = new StringBuilder("");
				String rename_limit_msg = mBook.getRename_limit_msg();
				if (StringUtil.isNotBlank(rename_limit_msg)) {
					builder.append(rename_limit_msg);
					builder.append(", 无法修改");
				} else {
					builder.append("无法修改");
				}
				showMessageDialog(builder.toString());
			} else {
				WriteEditBookNameActivity.start(WriteBookInfoReplenishActivity.this, tvBookName.getText().toString(), 998,mBook.getContent_type());
			}
		});
		ClickUtil.setViewClickListener(mViewSetBookCategory, v -> {
			WriteBookSetCategoryActivity.start(WriteBookInfoReplenishActivity.this, 10098, mBook.getCategoryId());
		});
		
		ClickUtil.setViewClickListener(mViewRecommendBook, v -> {
			Intent intent = new Intent(WriteBookInfoReplenishActivity.this, WriteSetBookSummaryActivity.class);
			intent.putExtra(WriteSetBookSummaryActivity.EXTRA_SET_RECOMMENDATION, true);//true为设置作品推荐
			intent.putExtra(WriteSetBookSummaryActivity.EXTRA_RECOMMENDATION, mBook.getRecommendation());
			startActivityForResult(intent, 995);
		});
		
			// Initial recommendation state: the "not set" flag appears when it is empty, and
			// otherwise the text fills the field.
			String recommendation = mBook.getRecommendation();
			if(StringUtil.isEmpty(recommendation)){
				recommendNotSettingFlag.setVisibility(View.VISIBLE);
			}else{
				mTvBookRecommend.setText(recommendation);
				recommendNotSettingFlag.setVisibility(View.GONE);
			}
		if (!StringUtil.isEmpty(mBook.getCategory())) {
			mTvBookCategory.setText(mBook.getCategory());
		}
		refreshCoverImages();
		refreshBookCoverView();
	}
}
