/*
 * Drives a screen that creates a new book as a writing-contest entry. When data is initialised, a
 * local book row is inserted and announced over EventBus. Each later edit (name, category, tags,
 * summary, recommendation, two covers) comes back through onActivityResult by request code. Text
 * edits are saved to the DAO, posted as update messages and queued in WriteQueueManager.
 * Submitting runs SolicitSubmitTask; on success the cover uploads are queued, queue sync starts,
 * and goToDraftEdit opens the chapter editor and closes this screen. Backing out deletes the book
 * through the same three channels.
 */
package com.lordalio.module.solicit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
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
import com.lordalio.content.net.request.EssaycontestRequest;
import com.lordalio.content.session.WriteQueueManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.message.write.WriteBookCreateMessage;
import com.lordalio.message.write.WriteBookDeleteMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.emoticon.EmoticonUtil;
import com.lordalio.module.write.draft.DraftChoicePopup;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.module.write.setting.FileUtil2;
import com.lordalio.module.write.setting.WriteBookSetCategoryActivity;
import com.lordalio.module.write.setting.WriteBookSetTagActivity;
import com.lordalio.module.write.setting.WriteEditBookNameActivity;
import com.lordalio.module.write.setting.WriteSetBookSummaryActivity;
import com.lordalio.module.write.view.BookCoversView;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CreateNewBookForSolicitActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Local DAO for the book row; the name, category, tag, summary and recommendation results are
	 * saved through it, and the back-press path deletes through it.
	 */
	private WriteBookDao<WriteBook, Integer> bookDao;
	/**
	 * Queue of pending changes keyed by book id and field name; besides field updates it takes the
	 * delete on back-press and the two cover uploads after a successful submit.
	 */
	private WriteQueueManager localBookEditor;
	private ImageButton btnBack;
	private TextView etBookName;
	private RelativeLayout layoutBookName;
	private TextView tvBookTags;
	private RelativeLayout layoutBookSummary;
	private TextView tvBookSummary;
	private TextView btnSubmit;
	/**
	 * Created by createLocalBook in initData and null before that, so onResume, the click handlers
	 * and the result handlers all rely on initData having run first.
	 */
	private WriteBook book;
	private File tempPhotoFile;
	@BindView(R.id.book_cover_view)
	BookCoversView mBookCoverView;
	@BindView(R.id.iv_background)
	ImageView mIvBackground;

	@BindView(R.id.view_book_category)
	View mViewBookCategory;
	@BindView(R.id.tv_book_category)
	TextView mTvBookCategory;

	@BindView(R.id.view_recommend_book)
	View mViewRecommendBook;
	@BindView(R.id.recommend_not_setting_flag)
	TextView recommendNotSettingFlag;
	@BindView(R.id.tv_book_recommend)
	TextView mTvBookRecommend;
	private TextView tvContestHint;
	/**
	 * 投稿征文ID
	 */
	private int contestId;
	/**
	 * Read from the "essaycontestTitle" extra in initViews and used only for the hint text built
	 * in initView.
	 */
	private String contestTitle;
	/**
	 * Set by start() only when launched from a SolicitSubmitActivity. It is finished after a
	 * successful submit. When launched from elsewhere it keeps whatever an earlier launch stored.
	 * It is cleared when this screen is destroyed.
	 */
	private static SolicitSubmitActivity lastSolicitActivity;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_new_book_for_solicit_write;
	}

	/**
	 * Finds the views that are not annotated and fills the contest hint. It reads contestTitle, so
	 * initViews must already have run, or the hint would contain the text "null". The temp photo
	 * name is made unique by the current millisecond time, and its parent directory is created
	 * when absent.
	 */
	private void initView() {
		tempPhotoFile = new File(EmoticonUtil.getImageCachePath(System.currentTimeMillis() + ".jpg"));
		if (!tempPhotoFile.getParentFile().exists()) {
			tempPhotoFile.getParentFile().mkdirs();
		}

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		etBookName = (TextView) findViewById(R.id.et_book_name);
		layoutBookName = (RelativeLayout) findViewById(R.id.layout_book_name);
		tvBookTags = (TextView) findViewById(R.id.tv_book_tags);
		layoutBookSummary = (RelativeLayout) findViewById(R.id.layout_book_summary);
		tvBookSummary = (TextView) findViewById(R.id.tv_book_summary);
		
		tvContestHint = (TextView) findViewById(R.id.tv_contest_hint);
		tvContestHint.setText("已选择投稿参加“" + contestTitle + "”征文");
		btnSubmit = (TextView) findViewById(R.id.btn_submit);
	}

	private void postBookUpdate() {
		EventBus.getDefault().post(new WriteBookUpdateMessage(book.getId()));
	}

	private void hideBookTags() {
		tvBookTags.setVisibility(View.GONE);
	}

	/**
	 * Both timestamps get the same Unix time in seconds (milliseconds divided by 1000). The book
	 * is inserted through the author DAO before the create message is posted, so the message
	 * carries the id of the stored row.
	 */
	private void createLocalBook() {
		long currentTime = System.currentTimeMillis() / 1000;
		book = new WriteBook();
		book.setLocal_create_time(currentTime);
		book.setLocal_update_time(currentTime);
		book.setTag_words("");
		book.setPubliced(1);// 默认设置为已发布
		book.setOrder_type(1);
		book.setView_type(1);// 默认为1
		book.setCan_delete(1); // 是否可以删除
		book.setCan_rename(1); // 是否可以重命名
		DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().insertOrUpdateLocalBook(book);

		EventBus.getDefault().post(new WriteBookCreateMessage(book.getId()));

	}

	/**
	 * Created lazily by showCoverSourceDialog and reused for both cover kinds.
	 */
	private DraftChoicePopup coverSourceDialog;


	/**
	 * Redraws the horizontal cover and then the blurred background. A cover_url starting with
	 * "http" is loaded remotely at the medium book-cover size. Any other non-empty cover_url makes
	 * the code decode the file at getLocalCoverPath instead. A null or empty cover_url, or a blank
	 * local path, leaves the background as it was.
	 */
	private void refreshCover() {
		mBookCoverView.setHorizontalCover(book);
		if (book.getCover_url() != null && book.getCover_url().length() > 0) {
			if (book.getCover_url().startsWith("http")) {
				String url = ImageUrlUtil.appendSizeSuffix(book.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
				ImageUtil.setBlurImage(context, url, mIvBackground);
			} else if (!StringUtil.isBlank(book.getLocalCoverPath())) {

				Bitmap bitmapSource = BitmapFactory.decodeFile(book.getLocalCoverPath());
				BitmapDrawable drawable = new BitmapDrawable(bitmapSource);
				ImageUtil.setBlurImage(context, drawable, mIvBackground);
			}
		}
	}

	private void refreshVerticalCover() {
		mBookCoverView.setVerticalCover(book);
	}

	@Override
	protected void injectComponent(AppComponent appComponent) {

	}

	@Override
	protected void initToolbarMenu() {

	}

	/**
	 * Enables submit only for a trimmed name that is neither empty nor the placeholder "无标题作品",
	 * and only then copies the trimmed name into book. For example "  Rain " enables the button
	 * and stores "Rain", while "   " disables it and leaves book's name unchanged.
	 */
	private void updateSubmitEnabled() {
		String bookName = etBookName.getText().toString().trim();
		if (!TextUtils.isEmpty(bookName) && !"无标题作品".equals(bookName) && !"".equals(bookName)) {
			btnSubmit.setEnabled(true);
			book.setName(bookName);
		} else {
			btnSubmit.setEnabled(false);
		}
	}


	/**
	 * Both cover taps first request the CAMERA permission, even though the popup also offers the
	 * gallery. On grant, the matching local cover path is registered with ImageCaptureHelper. The
	 * popup then opens with request codes 0 and 1 for the horizontal cover, or 3 and 4 for the
	 * vertical one; those codes select the crop branches in onActivityResult.
	 */
	private void bindListeners() {
		btnBack.setOnClickListener(this);
		etBookName.setOnClickListener(this);
		layoutBookName.setOnClickListener(this);
		layoutBookSummary.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		mBookCoverView.setClickListener(new BookCoversView.CoverClickListener() {
			@Override
			public void onHorizontalCoverClick() {
				PermissionUtil.requestPermissionsRx(CreateNewBookForSolicitActivity.this, new MyObserver<Boolean>() {
					@Override
					public void onNext(Boolean isGranted) {
						if (isGranted) {
							ImageCaptureHelper.setImageFilePath(book.getLocalCoverPath());
							showCoverSourceDialog(0, 1);
						} else {
							DialogHelper.showPermissionDenied(context, getString(R.string.constant_permission_alert_camera));
						}
					}
				}, Manifest.permission.CAMERA);
			}

			@Override
			public void onVerticalCoverClick() {
				PermissionUtil.requestPermissionsRx(CreateNewBookForSolicitActivity.this, new MyObserver<Boolean>() {
					@Override
					public void onNext(Boolean isGranted) {
						if (isGranted) {
							ImageCaptureHelper.setImageFilePath(book.getLocalVerticalCoverPath());
							showCoverSourceDialog(3, 4);
						} else {
							DialogHelper.showPermissionDenied(context, getString(R.string.constant_permission_alert_camera));
						}
					}
				}, Manifest.permission.CAMERA);
			}
		});

		// Opens the name editor with request code 998, passing the current text and the book's
		// content type.
		ClickUtil.setViewClickListener(etBookName, view -> WriteEditBookNameActivity.start(CreateNewBookForSolicitActivity.this,
				etBookName.getText().toString(), 998, book.getContent_type()));
		// Opens the summary screen in recommendation mode with request code 995, prefilled with
		// the current recommendation.
		ClickUtil.setViewClickListener(mViewRecommendBook, v -> {
			Intent intent = new Intent(CreateNewBookForSolicitActivity.this, WriteSetBookSummaryActivity.class);
			intent.putExtra(WriteSetBookSummaryActivity.KEY_RECOMMEND_MODE, true);
			intent.putExtra(WriteSetBookSummaryActivity.KEY_RECOMMENDATION, book.getRecommendation());
			startActivityForResult(intent, 995);
		});

	}

	/**
	 * Order matters here: views must be found before listeners are bound, and the book must exist
	 * before the covers are drawn from it. The category editor uses request code 10098.
	 */
	@Override
	protected void initData() {
		initView();
		bindListeners();
		createLocalBook();

		ClickUtil.setViewClickListener(mViewBookCategory, v -> WriteBookSetCategoryActivity.start(CreateNewBookForSolicitActivity.this,
				10098, book.getCategoryId()));
		refreshCover();
		refreshVerticalCover();
	}

	@Override
	protected void initViews() {
		UmengAnalytics.onEvent(this, "create_book");
		UmengAnalytics.onEvent(this, "create_new_book_for_solicit_activity");
		// The author DAO and the write queue used by every result handler are created here, before
		// initData runs createLocalBook.
		bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
		localBookEditor = new WriteQueueManager();

		// contestId falls back to 0 when the intent lacks the extra; start() always supplies both
		// extras.
		contestId = getIntent().getIntExtra("essaycontestId", 0);
		contestTitle = getIntent().getStringExtra("essaycontestTitle");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return here, so a cancelled camera shot never reaches the
		// crop step and no book field changes.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if (requestCode == 10098 && data != null) {
			String category = data.getStringExtra("category");
			int categoryId = data.getIntExtra("categoryId", 0);
			mTvBookCategory.setText(category);
			book.setCategory(category);
			book.setCategoryId(categoryId);
			bookDao.updateCategory(book.getId(), category, categoryId);
			localBookEditor.pushUpdateBook(book.getId(), "category_id", categoryId);
		}
		if (requestCode == 10004 && data != null) {
			String officalTagStr = data.getStringExtra("OfficalTag");
			String otherTagStr = data.getStringExtra("OtherTag");

			// Each non-blank part is appended with a leading comma, and the first comma is cut off
			// below. For example official "A" and other "B,C" give ",A,B,C", then "A,B,C". Two
			// blank parts give "", the substring is skipped, and an empty string is stored.
			StringBuilder sb = new StringBuilder("");
			if (StringUtil.isNotBlank(officalTagStr)) {
				sb.append(",").append(officalTagStr).toString();
			}
			if (StringUtil.isNotBlank(otherTagStr)) {
				sb.append(",").append(otherTagStr).toString();
			}

			String tagWords = sb.toString();

			if (tagWords.length() > 0)
				tagWords = tagWords.substring(1);

			book.setTag_words(tagWords);
			bookDao.updateTagWords(book.getId(), tagWords);
			postBookUpdate();
			localBookEditor.pushUpdateBook(book.getId(), "tags", tagWords);
			updateTagsLabel(officalTagStr, otherTagStr);
		}
		if (requestCode == 995 && data != null) {
			String bookRecommend = data.getStringExtra(WriteSetBookSummaryActivity.KEY_RECOMMENDATION);
			book.setRecommendation(bookRecommend);
			bookDao.updateRecommend(book.getId(), bookRecommend);
			postBookUpdate();
			localBookEditor.pushUpdateBook(book.getId(), "recommendation", bookRecommend);
			mTvBookRecommend.setText(bookRecommend);
			// An empty recommendation shows the not-set flag; any other text hides it.
			if (StringUtil.isEmpty(bookRecommend)) {
				recommendNotSettingFlag.setVisibility(View.VISIBLE);
			} else {
				recommendNotSettingFlag.setVisibility(View.GONE);
			}
		}
		// After a new name arrives, updateSubmitEnabled re-checks it, so an empty or placeholder
		// name keeps submit disabled.
		if (requestCode == 998 && data != null) {
			String bookName = data.getStringExtra("book_name");
			book.setName(bookName);
			bookDao.updateBookName(book.getId(), bookName);
			postBookUpdate();
			localBookEditor.pushUpdateBook(book.getId(), "name", bookName);
			this.etBookName.setText(bookName);
			updateSubmitEnabled();
		}
		if (requestCode == 999 && data != null) {
			String bookSummary = data.getStringExtra("summary_data");
			book.setSummary(bookSummary);
			bookDao.updateSummary(book.getId(), bookSummary);
			postBookUpdate();
			localBookEditor.pushUpdateBook(book.getId(), "summary", bookSummary);
			this.tvBookSummary.setText(bookSummary);
		}
		// 拍照
		if (requestCode == 0) {
			// 对拍照后的图片进行裁剪，显示在作品封面上
			cropFromCamera(2, new int[]{16, 10, 640, 400});
		}
		// 从图库读取图片
		if (requestCode == 1 && data != null && data.getData() != null) {
			// The gallery image is cropped into the current image file and returns as request code
			// 2, the same code the camera path uses, so both sources end in one handler.
			cropFromUri(data.getData(), 2, new int[]{8, 5, 640, 400});// 裁剪封面大小8：5
		}
		// 在拍摄或图库选择时获得的裁剪图片
		if (requestCode == 2) {
			// Code 2 does not need data because the crop is read from ImageCaptureHelper's current
			// file. The cover applies only when that file exists. cover_url then holds a local
			// absolute path, so refreshCover skips its http branch and decodes getLocalCoverPath.
			File curImageFile = ImageCaptureHelper.getCurrentImageFile();
			if (curImageFile.exists()) {
				book.setCover_url(curImageFile.getAbsolutePath());
				ToastUtil.showShortToast(this, "作品封面设置成功！");
				postBookUpdate();
				refreshCover();
			}
		}
		// Codes 3, 4 and 5 repeat the 0, 1, 2 flow for the vertical cover, with a 6:8 crop that
		// comes back as request code 5.
		if (requestCode == 3) {
			// 对拍照后的图片进行裁剪，显示在作品封面上
			cropFromCamera(5, new int[]{6, 8, 600, 800});
		}
		// 从图库读取图片
		if (requestCode == 4 && data != null && data.getData() != null) {
			cropFromUri(data.getData(), 5, new int[]{6, 8, 600, 800});// 裁剪封面大小6：8
		}
		// 在拍摄或图库选择时获得的裁剪图片
		if (requestCode == 5) {
			File curImageFile = ImageCaptureHelper.getCurrentImageFile();
			if (curImageFile.exists()) {
				// Neither cover handler writes to bookDao or the queue; covers are queued for
				// upload only after a successful submit.
				book.setCoverUrlVertical(curImageFile.getAbsolutePath());
				ToastUtil.showShortToast(this, "作品封面设置成功！");
				postBookUpdate();
				refreshVerticalCover();
			}
		}
		// super also runs on the success path, after the branches. All request codes are distinct,
		// so at most one branch acts on a given result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 确认退出，退出时删除新建的作品
	@Override
	public void onBackPressed() {
		// Asks before leaving because the book was already stored in createLocalBook. Confirming
		// posts the delete message, removes the local row, queues the network delete and then
		// finishes. The negative button only dismisses, so the book stays.
		CommonDialog.Builder alertDialog = new CommonDialog.Builder(this);
		alertDialog.setTitle("退出后当前内容不被保留,确认退出吗?");
		alertDialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				// 删除草稿区图书的id，通知草稿区刷新界面
				EventBus.getDefault().post(new WriteBookDeleteMessage(book.getId()));
				// 数据层删除
				bookDao.deleteBook(book.getId(), false);
				// 网络层删除
				localBookEditor.pushDeleteBook(book.getId());
				finish();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		alertDialog.setNegativeButton("继续填写", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		alertDialog.create().show();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View src) {
		switch (src.getId()) {
			case R.id.btn_back:// 后退
				onBackPressed();
				break;
			case R.id.layout_book_name:
				// The name layout opens the tag editor with request code 10004. Offline, this is
				// allowed only when both cached tag files exist under StoragePaths.tagDir. The tag
				// limit passed is 6 with no category and 7 once a category is set.
				boolean netOk = TangYuanNetworkService.getInstance().isNetworkAvailable();
				if (netOk || (FileUtil2.fileExists(StoragePaths.tagDir + "offical_tags")
						&& FileUtil2.fileExists(StoragePaths.tagDir + "other_tags"))) {
					String curTags = bookDao.getBookTags(book.getId());
					int tagCount = TextUtils.isEmpty(book.getCategory()) ? 6 : 7;
					WriteBookSetTagActivity.start(this, 10004, curTags, book.getCategoryId(), tagCount);
				} else {
					ToastUtil.showShortToast(this, "网络连接失败，请稍后重试!");
				}
				break;
			case R.id.layout_book_summary:
				Intent intent = new Intent(this, WriteSetBookSummaryActivity.class);
				intent.putExtra("summary_data", book.getSummary());
				startActivityForResult(intent, 999);
				break;
			case R.id.btn_submit:
				// 提交作品
				new SolicitSubmitTask(contestId, book.getId(), book.getName()).execute();
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(src);
	}

	/**
	 * 征文投稿提交任务
	 */
	class SolicitSubmitTask extends AsyncTask<Integer, Integer, Boolean> {

		/**
		 * Set in doInBackground when the request throws ErrorMsgException, and shown by
		 * onPostExecute.
		 */
		private String errorMessage;
		private int contestId;
		private long bookId;
		private String bookName;

		public SolicitSubmitTask(int contestId, long bookId, String bookName) {
			this.contestId = contestId;
			this.bookId = bookId;
			this.bookName = bookName;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				return EssaycontestRequest.getInstance().submitNewBook(contestId, bookId, bookName);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Null marks the ErrorMsgException path and shows its message; any non-null result
			// runs the success path.
			if (result == null) {
				ToastUtil.showShortToast(CreateNewBookForSolicitActivity.this, errorMessage);
			} else {
				UmengAnalytics.onEvent(CreateNewBookForSolicitActivity.this, "create_book_for_solicit_succeed");
				// The horizontal cover is queued with "0" and the vertical with "1", then the
				// common queue class's static startQueueSync is called before leaving the screen.
				localBookEditor.pushUploadCover(book.getId(), book.getLocalCoverPath(), "0");
				localBookEditor.pushUploadVerticalCover(book.getId(), book.getLocalVerticalCoverPath(), "1");
				com.lordalio.module.common.queue.WriteQueueManager.startQueueSync();
				goToDraftEdit();
			}

		}

	}

	/**
	 * Re-checks the name before leaving. An empty or placeholder name disables submit and prompts.
	 * No network, or a StringUtil.length above 24 (worded in the toast as 12 Chinese characters),
	 * shows a toast and stays. Otherwise it saves and queues the name, then opens the chapter
	 * editor in create mode with fixed ownership. It finishes the contest screen only when that
	 * screen is not stopped, then finishes itself.
	 */
	private void goToDraftEdit() {
		if (TextUtils.isEmpty(book.getName()) || "无标题作品".equals(book.getName().trim()) || "".equals(book.getName().trim())) {
			btnSubmit.setEnabled(false);
			ToastUtil.showShortToast(this, "请设置书名");
			return;
		}
		if (!TangYuanNetworkService.getInstance().isNetworkAvailable()) {
			ToastUtil.showShortToast(this, "报告，没有网络，投不了稿");
			return;
		} else if (StringUtil.length(book.getName()) > 24) {
			ToastUtil.showToastWithDuration(this, "作品名不能超过12个汉字", Toast.LENGTH_SHORT);
			return;
		}
		bookDao.updateBookName(book.getId(), book.getName());
		postBookUpdate();
		localBookEditor.pushUpdateBook(book.getId(), "name", book.getName());
		// 跳转到编辑草稿界面
		Intent intent = new Intent(this, WriteDraftEditActivity.class);
		intent.putExtra("ChapterEditMode", WriteDraftEditActivity.EDITOR_MODE_CREATE_CHAPTER);
		intent.putExtra("bookAuthor", book);
		intent.putExtra("ownershipFixed", true);
		intent.putExtra("showTimeStamp", false);
		startActivity(intent);
		if (lastSolicitActivity != null && !lastSolicitActivity.isActivityStopped()) {
			lastSolicitActivity.finish();
		}
		finish();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Re-derives the submit state each time the screen returns, from the name stored in book
		// rather than from the text view.
		if (TextUtils.isEmpty(book.getName()) || "无标题作品".equals(book.getName().trim())) {
			btnSubmit.setEnabled(false);
		} else {
			btnSubmit.setEnabled(true);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// With the static reference cleared, a later launch from another context finds it null
		// rather than this launch's contest screen.
		lastSolicitActivity = null;
		super.onDestroy();
	}

	/**
	 * Remembers the caller only when it is a SolicitSubmitActivity, then passes the contest id and
	 * title as the extras initViews reads.
	 */
	public static void start(Context context, int contestId, String contestTitle) {

		if (context instanceof SolicitSubmitActivity) {
			lastSolicitActivity = ((SolicitSubmitActivity) context);
		}
		Intent intent = new Intent(context, CreateNewBookForSolicitActivity.class);
		intent.putExtra("essaycontestId", contestId);
		intent.putExtra("essaycontestTitle", contestTitle);
		context.startActivity(intent);
	}

	/**
	 * Rebuilds the tag label: the official string is added whole, the other string is split on
	 * commas, and all parts are joined with commas, so "A" and "B,C" give "A,B,C". The view is
	 * hidden first and shown again at the end, so two blank inputs leave it visible with empty
	 * text.
	 */
	private void updateTagsLabel(String officalTagStr, String otherTagStr) {
		hideBookTags();
		List<String> tagList = new ArrayList<String>(4);
		if (StringUtil.isNotBlank(officalTagStr)) {
			tagList.add(officalTagStr);
		}
		if (StringUtil.isNotBlank(otherTagStr)) {
			String[] otherTags = otherTagStr.split(",");
			if (otherTags.length > 0) {
				for (int i = 0; i < otherTags.length; i++) {
					tagList.add(otherTags[i]);
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tagList.size(); i++) {
			sb.append(tagList.get(i));
			if (i != tagList.size() - 1) {
				sb.append(",");
			}
		}
		tvBookTags.setVisibility(View.VISIBLE);
		tvBookTags.setText(sb.toString());
	}

	/**
	 * Crops the photo just taken, read from ImageCaptureHelper's current image file; type is 2 or
	 * 5 here, matching the handlers that read the cropped file.
	 */
	private void cropFromCamera(int type, int[] val) {
		ImageCaptureHelper.cropImage(this, Uri.fromFile(ImageCaptureHelper.getCurrentImageFile()), type, val);
	}

	/**
	 * Crops a gallery image into the current image file's path, where the code 2 or 5 handler
	 * looks for it.
	 */
	private void cropFromUri(Uri uri, int type, int[] val) {
		ImageCaptureHelper.cropImageToPath(this, uri, ImageCaptureHelper.getCurrentImageFile().getAbsolutePath(), type, val);
	}

	private void showCoverSourceDialog(final int captureRequestCode, final int pickRequestCode) {
		if (coverSourceDialog == null) {
			coverSourceDialog = new DraftChoicePopup(this);
		}

		// The listener is replaced on every call, so the request codes used come from the latest
		// cover tap. Choice 1 takes a photo into the current image file and choice 2 opens the
		// gallery; both need storage to be ready.
		coverSourceDialog.setChooseListener(new DraftChoicePopup.OnChooseListener() {
			@Override
			public void onChoose(int type) {
				coverSourceDialog.dismiss();
				if (1 == type) {
					if (FileUtil.sdcardReady(getApplicationContext())) {
						ImageCaptureHelper.captureImage(CreateNewBookForSolicitActivity.this, ImageCaptureHelper.getCurrentImageFile(),
								captureRequestCode);
					} else {
						ToastUtil.showShortToast(CreateNewBookForSolicitActivity.this, "扩展卡不可用!");
					}
				} else if (2 == type) {
					if (FileUtil.sdcardReady(getApplicationContext())) {
						try {
							Intent intent = new Intent();
							// From API 19 the gallery is opened with ACTION_PICK, earlier with
							// ACTION_GET_CONTENT. If no app can handle it, the catch shows a toast
							// instead of crashing.
							if (Build.VERSION.SDK_INT >= 19) {
								intent.setAction(Intent.ACTION_PICK);
							} else {
								intent.setAction(Intent.ACTION_GET_CONTENT);
							}
							intent.setType("image/*");
							startActivityForResult(intent, pickRequestCode);
						} catch (Exception e) {
							ToastUtil.showShortToast(CreateNewBookForSolicitActivity.this, "没有相应的图库");
						}
					} else {
						ToastUtil.showShortToast(CreateNewBookForSolicitActivity.this, "扩展卡不可用!");
					}
				}
			}
		});
		// The popup is anchored at the bottom centre of the root layout.
		coverSourceDialog.showAtLocation((View) findViewById(R.id.publish_book_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
