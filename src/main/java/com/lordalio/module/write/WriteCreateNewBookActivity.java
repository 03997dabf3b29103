/*
 * Runs the form that creates a new work, a diary or a story, chosen by a launch extra. A work or a
 * diary fills a WriteBook, and a story fills a WriteStory. Name, summary, tags or genre, category,
 * recommendation and covers are edited in child screens started for a result. onActivityResult
 * folds each answer back into the model by its request code. A cover passes through a chain of
 * requests: camera or gallery, then crop, then crop done, which sets hasCover or hasVerticalCover.
 * Start validates the name, then either saves the WriteBook and queues create and upload jobs, or
 * hands the story to CreateStoryTask.
 */
package com.lordalio.module.write;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.DocumentsContract;
import android.support.constraint.Group;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.BitmapUtil;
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
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.WriteQueueManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.message.write.WriteBookCreateMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.module.common.crop.ImageCropperActivity;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.common.task.CreateStoryTask;
import com.lordalio.module.emoticon.EmoticonUtil;
import com.lordalio.module.write.contract.CreateBookView;
import com.lordalio.module.write.draft.DraftChoicePopup;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.module.write.presenter.NewBookPresenterImpl;
import com.lordalio.module.write.setting.FileUtil2;
import com.lordalio.module.write.setting.WriteBookSetCategoryActivity;
import com.lordalio.module.write.setting.WriteBookSetTagActivity;
import com.lordalio.module.write.setting.WriteEditBookNameActivity;
import com.lordalio.module.write.setting.WriteSetBookSummaryActivity;
import com.lordalio.module.write.view.BookCoversView;
import com.lordalio.module.zhaomi.write.StoryGenreActivity;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("deprecation")
public class WriteCreateNewBookActivity extends BaseActivity<NewBookPresenterImpl> implements
		CreateBookView {

	/**
	 * Request code for the story genre picker; onActivityResult handles its answer and returns
	 * early.
	 */
	public static int REQUEST_CODE_GENRE = 99;
	/**
	 * Local DAO for WriteBook rows, fetched in initViews; the category, recommendation, name and
	 * create steps all write through it.
	 */
	private WriteBookDao<WriteBook, Integer> bookDao;

	/**
	 * Kept so createAndStartWriting can hand the same Intent back as the result, carrying the new
	 * book id, when justCreated is set.
	 */
	private Intent launchIntent;
	/**
	 * Holds "book", "diary" or any other value, which the code treats as a story; nearly every
	 * method branches on it to choose between writeBook and writeStory.
	 */
	private String bookType;
	// 无分类时为6，有分类时为7
	private static final int startTagCount = 6;

	@BindView(R.id.view_book_covers)
	BookCoversView mBookCoverView;
	@BindView(R.id.iv_background)
	ImageView mIvBackground;

	@BindView(R.id.label_write_setting_tags)
	TextView mLabelWriteSettingTags;
	@BindView(R.id.tv_book_summary)
	TextView mTvBookSummary;
	@BindView(R.id.view_book_category)
	View mViewBookCategory;
	@BindView(R.id.tv_book_category)
	TextView mTvBookCategory;
	@BindView(R.id.tv_energy_plan)
	TextView mTvEnergyPlan;
	@BindView(R.id.switcher_energy_plane)
	ToggleButton mSwitcherEnergyPlane;
	@BindView(R.id.tv_echo_book_setted_tag_one)
	TextView mEchoBookSettedTagOne;
	/**
	 * Tapped to open the name editor; its text is also the story name read by
	 * validateStoryAndCreate.
	 */
	@BindView(R.id.edit_book_name)
	TextView mEditBookName;
	@BindView(R.id.btn_start_write)
	TextView mBtnStartWrite;
	@BindView(R.id.tv_book_recommend)
	TextView mTvBookRecommend;
	@BindView(R.id.view_recommend_book)
	View mViewRecommendBook;
	@BindView(R.id.block_book_tag)
	RelativeLayout mBlockBookTag;
	@BindView(R.id.tv_write_create_new_book_hint)
	TextView tv_write_create_new_book_hint;
	/**
	 * Shown when the recommendation is empty and hidden once one is set (request 995).
	 */
	@BindView(R.id.recommend_not_setting_flag)
	TextView recommendNotSettingFlag;
	/**
	 * Hidden for diaries, which only get name and summary.
	 */
	@BindView(R.id.group_book_elements)
	Group mViewBookElements;
	@BindView(R.id.block_book_summary)
	RelativeLayout mBlockBookSummary;
	@BindView(R.id.tv_book_name_title)
	TextView mTvBookNameTitle;
	@BindView(R.id.tv_book_summary_title)
	TextView mTvBookSummaryTitle;

	/**
	 * Model for a work or a diary, built in initNewBook or initNewDiary; in story mode it is never
	 * assigned.
	 */
	private WriteBook writeBook;
	/**
	 * Set only after a horizontal or story crop result lands; it decides whether
	 * createAndStartWriting copies and uploads the cover, and whether a story gets a cover path.
	 */
	private boolean hasCover;
	/**
	 * Vertical counterpart of hasCover, set only by the crop-done branch for request 5.
	 */
	private boolean hasVerticalCover;
	/**
	 * Read from the "isJustCreate" extra; when true the button reads "完成", and finishing returns a
	 * result instead of opening the draft editor.
	 */
	private boolean justCreated = false;
	private int selectedCategoryId;

	/**
	 * Queues create, update and upload jobs by book id; each batch of pushes is followed by the
	 * static startQueueSync of the common queue's WriteQueueManager.
	 */
	private WriteQueueManager syncer;
	/**
	 * Created lazily and reused, but its listener is set again on every show so it carries the
	 * request codes of the cover that was tapped.
	 */
	private DraftChoicePopup imageSourcePopup;
	/**
	 * Story model, created only by initNewStory; stays null for works and diaries.
	 */
	private WriteStory writeStory = null;

	/**
	 * Passes this activity to the app component for field injection.
	 */
	@Override
	protected void injectComponent(AppComponent appComponent) {
		appComponent.inject(this);
	}

	// 横版封面临时文件
	public static final String TEMP_COVER_PATH = StoragePaths.tempCoverPath;
	// 竖版封面临时文件
	public static final String TEMP_VERTICAL_COVER_PATH = StoragePaths.tempCoverVerticalPath;
	/**
	 * Cache file named after the creation time in milliseconds; the story camera flow shares it
	 * through a FileProvider, and the system crop on API 24+ writes into it.
	 */
	private File tempPhotoFile;

	@Override
	protected void initViews() {
		tempPhotoFile = new File(EmoticonUtil.getImageCachePath(System
				.currentTimeMillis() + ".jpg"));
		// The parent folder is created up front so the camera or crop app can write into it.
		if (!tempPhotoFile.getParentFile().exists()) {
			tempPhotoFile.getParentFile().mkdirs();
		}
		// Logs one analytics event each time the screen initialises.
		UmengAnalytics.onEvent(this, "create_book");
		bookDao = DatabaseHelper
				.getInstance()
				.getTangYuanDatabase()
				.getBookAuthorDao();
		syncer = new WriteQueueManager();
		launchIntent = this.getIntent();
		// Defaults to false, so an ordinary launch opens the draft editor after creation.
		justCreated = launchIntent.getBooleanExtra("isJustCreate", false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_write_create_new_book;
	}

	@Override
	protected void initToolbarMenu() {
		// initData branches on this value, so it has to be read before initData runs; a missing
		// extra means a work.
		bookType = getIntent().getStringExtra("WRITE_CREATE_EXTR_TYPE");
		if (bookType == null) {
			bookType = "book";
		}
	}

	@Override
	protected void initData() {
		// Three modes: "book" and "diary" build a WriteBook, and any other value builds a
		// WriteStory with its own labels.
		if (TextUtils.equals(bookType, "book")) {
			titleView.setText("新建一部作品");
			mViewBookElements.setVisibility(View.VISIBLE);
			mEditBookName.setHint("填写作品名称");
			mLabelWriteSettingTags.setText("作品标签");
			mTvBookSummaryTitle.setText("作品简介");
			initNewBook();
		} else if (TextUtils.equals(bookType, "diary")) {
			mViewBookElements.setVisibility(View.GONE);
			mTvBookNameTitle.setText("日记名");
			titleView.setText("新建一部日记");
			mTvBookSummaryTitle.setText("日记简介");
			mEditBookName.setHint("填写日记名称");
			tv_write_create_new_book_hint.setText("日记为私密内容，仅限分享的朋友可见");
			initNewDiary();
		} else {
			mViewBookElements.setVisibility(View.VISIBLE);
			titleView.setText("新建故事");
			mTvBookNameTitle.setText("故事名");
			rightTextView.setText("何为对话小说");
			mEditBookName.setHint("填写故事名称");
			mLabelWriteSettingTags.setText("故事标签");
			mTvBookSummaryTitle.setText("故事简介");
			// In this branch only writeStory exists; writeBook stays unassigned.
			initNewStory();
		}
		if (justCreated) {
			mBtnStartWrite.setText("完成");
		}

		// onResume may disable the button again for a work or diary whose name is still empty.
		mBtnStartWrite.setEnabled(true);
		// The listener is attached in every mode, but only the story branch gives this view a
		// label.
		rightTextView.setOnClickListener(view -> {
			RouteLauncher.openUrl(WriteCreateNewBookActivity.this, "http://cms.novelapp.example/html/notice/2634.html");
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		});
		// The toggle is only tracked for analytics; nothing in this class reads its checked state.
		mSwitcherEnergyPlane.setOnCheckedChangeListener((button, checked) -> {
			SensorsDataAutoTrackHelper.trackViewOnClick(button);
		});
		ClickUtil.setViewClickListener(mTvEnergyPlan, view -> {
			RouteLauncher.openUrl(WriteCreateNewBookActivity.this,"http://static.novelapp.example/app/help/energy.html");
		});

		// Opens the category picker under request 10098 with the current category id; the answer
		// is stored in onActivityResult.
		ClickUtil.setViewClickListener(mViewBookCategory, view -> {
			WriteBookSetCategoryActivity.start(WriteCreateNewBookActivity.this, 10098, writeBook.getCategoryId());
		});

		// Both cover taps ask for the camera permission first. When it is granted, the capture
		// helper's target path is pointed at the temp file for that orientation. The chooser then
		// opens with camera/gallery codes 0/1 for the horizontal cover or 3/4 for the vertical
		// one. Crop-done codes are 2 and 5.
		mBookCoverView.setClickListener(new BookCoversView.CoverClickListener() {
			@Override
			public void onHorizontalCoverClick() {
				PermissionUtil.requestPermissionsRx(WriteCreateNewBookActivity.this, new MyObserver<Boolean>() {
					@Override
					public void onNext(Boolean aBoolean) {
						if (aBoolean) {
							// Must come before the chooser, because captureImage, the crop calls
							// and the crop-done branches all read
							// ImageCaptureHelper.getCurrentImageFile(), which follows this path.
							ImageCaptureHelper.setImageFilePath(TEMP_COVER_PATH);
							showCoverSourceChooser(0, 1);
						} else {
							DialogHelper.showPermissionDenied(context, getString(R.string.permission_camera_hint));
						}
					}
				}, "android.permission.CAMERA");
			}

			@Override
			public void onVerticalCoverClick() {
				PermissionUtil.requestPermissionsRx(WriteCreateNewBookActivity.this, new MyObserver<Boolean>() {
					@Override
					public void onNext(Boolean aBoolean) {
						if (aBoolean) {
							ImageCaptureHelper.setImageFilePath(TEMP_VERTICAL_COVER_PATH);
							showCoverSourceChooser(3, 4);
						} else {
							DialogHelper.showPermissionDenied(context, getString(R.string.permission_camera_hint));
						}
					}
				}, "android.permission.CAMERA");
			}
		});

		ClickUtil.setViewClickListener(mEditBookName, view -> {
			// A story has no writeBook (initNewStory sets writeStory); its name is edited like a work's.
			WriteEditBookNameActivity.start(WriteCreateNewBookActivity.this, mEditBookName.getText().toString(), 998,
					writeBook != null ? writeBook.getContent_type() : 0);
		});

		// Opens the summary screen in recommendation mode under request 995, seeded with the
		// current recommendation.
		ClickUtil.setViewClickListener(mViewRecommendBook, view -> {
			Intent niu = new Intent(WriteCreateNewBookActivity.this, WriteSetBookSummaryActivity.class);
			niu.putExtra(WriteSetBookSummaryActivity.EXTRA_SET_RECOMMENDATION, true);
			niu.putExtra(WriteSetBookSummaryActivity.EXTRA_RECOMMENDATION, writeBook.getRecommendation());
			startActivityForResult(niu, 995);
		});

		// Draws the covers once at start; for a story, loadCoverBackground returns without
		// drawing.
		loadCoverBackground();
		refreshBookCover();
	}

	/**
	 * Redraws only the vertical cover from writeBook; it runs at start and after a vertical crop
	 * completes.
	 */
	private void refreshBookCover() {
		mBookCoverView.setVerticalCover(writeBook);
	}

	/**
	 * Posts a WriteBookUpdateMessage with the book id on the default EventBus for any subscribers.
	 */
	private void postBookUpdate() {
		EventBus.getDefault().post(new WriteBookUpdateMessage(writeBook.getId()));
	}

	private void hideSettedTagEcho(){
		mEchoBookSettedTagOne.setVisibility(View.GONE);
	}

	// 创建或添加一个新作品
	private void createAndStartWriting() {
		// Steps run in order: validate the name, insert the row, copy the covers and record their
		// paths, post the create event, queue the jobs, sync, then leave. Each early return
		// re-enables the button, because startWrite disabled it.
		Intent newGuide = null;
		// The trim check also rejects a name made only of spaces.
		if (TextUtils.isEmpty(writeBook.getName()) || "".equals(writeBook.getName().trim())) {
			ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "请设置书名");
			mBtnStartWrite.setEnabled(true);
			return;
		}
		// The limit is 24 units of StringUtil.length, while the toast speaks of 12 Chinese
		// characters.
		if (StringUtil.length(writeBook.getName()) > 24) {
			ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "作品名不能超过12个汉字");
			mBtnStartWrite.setEnabled(true);
			return;
		}

		// The author id is set just before insertion. If the insert throws, the screen stays open
		// and nothing is copied, posted or queued.
		try {
			long authorId = AccountManager.getInstance().getUserId();
			writeBook.setAuthor_id(authorId);
			// The later steps build paths, update conditions and queue jobs from
			// writeBook.getId(), so they depend on this insert having run.
			bookDao.create(writeBook);
		} catch (Exception e) {
			ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "创建新书失败");
			mBtnStartWrite.setEnabled(true);
			return;
		}
		// Copies the cropped temp cover to the book's own local path after creating its folders.
		// An IOException is only printed, and the cover_url column is still set to that path.
		if (hasCover) {
			try {
				File targetCover = new File(writeBook.getLocalCoverPath());
				targetCover.getParentFile().mkdirs();
				FileUtil.copyFile(new File(TEMP_COVER_PATH), targetCover);
			} catch (IOException e) {
				e.printStackTrace();
			}

			Map<String, Object> modifiedFields = new HashMap<String, Object>();
			modifiedFields.put("cover_url", writeBook.getLocalCoverPath());
			// Row condition built from the numeric id, e.g. id 42 gives "id= 42".
			String conditionStr = "id= " + writeBook.getId();
			bookDao.updateData(modifiedFields, conditionStr);
		}
		if (hasVerticalCover) {
			try {
				File targetCover = new File(
						writeBook.getLocalVerticalCoverPath());
				targetCover.getParentFile().mkdirs();
				FileUtil.copyFile(new File(TEMP_VERTICAL_COVER_PATH), targetCover);
			} catch (IOException e) {
				e.printStackTrace();
			}

			Map<String, Object> modifiedFields = new HashMap<String, Object>();
			modifiedFields.put("coverUrlVertical",
					writeBook.getLocalVerticalCoverPath());
			String conditionStr = "id= " + writeBook.getId();
			bookDao.updateData(modifiedFields, conditionStr);
		}

		EventBus.getDefault().post(new WriteBookCreateMessage(writeBook.getId()));

		// The create job is pushed before the cover uploads, so they follow it in the queue; the
		// horizontal upload passes "0" and the vertical one "1".
		syncer.pushCreateBook(writeBook.getId());
		if (hasCover) {
			syncer.pushUploadCover(writeBook.getId(),
					writeBook.getLocalCoverPath(), "0");
		}
		if (hasVerticalCover) {
			syncer.pushUploadVerticalCover(writeBook.getId(),
					writeBook.getLocalVerticalCoverPath(), "1");
		}

		com.lordalio.module.common.queue.WriteQueueManager.startQueueSync();
		postBookUpdate();
		// With justCreated, the launch Intent goes back as the result with "NewCreateBookId".
		// Otherwise the draft editor opens in create-chapter mode with the book. Both paths finish
		// this screen, so back does not return to the form.
		if (justCreated) {
			setResult(RESULT_OK, launchIntent);
			launchIntent.putExtra("NewCreateBookId", writeBook.getId());
			finish();
		} else {
			newGuide = new Intent(WriteCreateNewBookActivity.this, WriteDraftEditActivity.class);
			newGuide.putExtra("ChapterEditMode", WriteDraftEditActivity.EDITOR_MODE_CREATE_CHAPTER);
			newGuide.putExtra("bookAuthor", writeBook);
			newGuide.putExtra("ownershipFixed", false);
			newGuide.putExtra("showTimeStamp",false);
			startActivity(newGuide);
			finish();
		}

	}

	/**
	 * 创建一本作品
	 */
	private void initNewBook() {
		// Times are stored in whole seconds, e.g. 12345 ms becomes 12 s after the integer
		// division.
		long current = System.currentTimeMillis();
		current = current / 1000;
		writeBook = new WriteBook();
		writeBook.setLocal_create_time(current);
		writeBook.setLocal_update_time(current);
		writeBook.setModify_time(current);
		writeBook.setTag_words("");
		// Content type 0 marks a work; initNewDiary sets the same fields with content type 1.
		writeBook.setContent_type(0);
		writeBook.setPubliced(1);
		writeBook.setOrder_type(1);
		writeBook.setView_type(1);
		writeBook.setCan_delete(1);
		writeBook.setCan_rename(1);
		// Each new book gets a random UUID as its client id when the form opens.
		writeBook.setClient_id(UUID.randomUUID().toString());
	}

	/**
	 * 创建一本日记
	 */
	private void initNewDiary() {
		long current = System.currentTimeMillis();
		current = current / 1000;
		writeBook = new WriteBook();
		writeBook.setLocal_create_time(current);
		writeBook.setLocal_update_time(current);
		writeBook.setContent_type(1);
		writeBook.setModify_time(current);
		writeBook.setTag_words("");
		writeBook.setPubliced(1);
		writeBook.setOrder_type(1);
		writeBook.setView_type(1);
		writeBook.setCan_delete(1);
		writeBook.setCan_rename(1);
		writeBook.setClient_id(UUID.randomUUID().toString());
	}
	/**
	 * 创建一本故事
	 */
	private void initNewStory() {
		// Starts with no uniq id, id 0, empty name and summary, and genre 0; the genre and summary
		// are filled from the picker results.
		writeStory = new WriteStory();
		writeStory.setUniq_id(null);
		writeStory.setId(0L);
		writeStory.setName("");
		writeStory.setSummary("");
		writeStory.setGenre_id(0);
	}

	/**
	 * 创建故事
	 */
	private void validateStoryAndCreate() {
		// The name comes from the on-screen text, because writeStory's name is set only to "" in
		// initNewStory.
		String name = mEditBookName.getText().toString();
		if (TextUtils.isEmpty(name) || "".equals(name.trim())) {
			ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "必须设置故事名才能继续");
			mBtnStartWrite.setEnabled(true);
			return;
		}

		// A genre must have been picked, checked before the length limit.
		String genreName = writeStory.getGenre_name();
		if (TextUtils.isEmpty(genreName) || "".equals(genreName.trim())) {
			ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "请设置故事标签");
			mBtnStartWrite.setEnabled(true);
			return;
		}

		if (StringUtil.length(name) > 24) {
			ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "故事名不能超过12个汉字");
			mBtnStartWrite.setEnabled(true);
			return;
		}
		// A null summary is passed as "". The cover path is passed only when a crop succeeded,
		// otherwise "". The task runs with an empty argument array.
		AsyncTask<String, Integer, WriteScene> task = new CreateStoryTask(this, name,
				writeStory.getGenre_id(),
				writeStory.getSummary() == null ? "" : writeStory.getSummary(),
				hasCover ? writeStory.getLocalCoverPath() : "");
		task.execute(new String[0]);
	}

	/**
	 * For "book" it opens the tag editor under request 10004. Every other type opens the genre
	 * picker under REQUEST_CODE_GENRE.
	 */
	@OnClick(R.id.block_book_tag)
	public void createBookTag() {
		if (TextUtils.equals(bookType, "book")) {
			boolean isNetworkAvailable = TangYuanNetworkService.getInstance()
					.isNetworkAvailable();
			boolean canOpenTags = true;
			// 无网络时只有本地已缓存标签才能打开
			if (!isNetworkAvailable) {
				// Offline, the tag screen opens only if both cached tag files exist; if either is
				// missing, a network toast shows instead.
				String appTagPath = StoragePaths.urlCacheDir + "offical_tags";
				String commonTagPath = StoragePaths.urlCacheDir + "other_tags";
				boolean result = FileUtil2.fileExists(appTagPath);
				result = result && FileUtil2.fileExists(commonTagPath);
				if (!result) {
					canOpenTags = false;
				}
			}
			if (canOpenTags) {
				String tagWords = writeBook.getTag_words();
				// A non-empty category adds one slot to the starting tag count.
				int maxTagNum = startTagCount;
				if (!TextUtils.isEmpty(writeBook.getCategory())) {
					maxTagNum++;
				}
				WriteBookSetTagActivity.start(WriteCreateNewBookActivity.this, 10004, tagWords,
						writeBook.getCategoryId(),maxTagNum);
			} else {
				ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "网络连接失败，请稍后重试!");
			}
			return;
		}

		StoryGenreActivity.launch(WriteCreateNewBookActivity.this, writeStory.getGenre_id(), writeStory.getGenre_name(),
				REQUEST_CODE_GENRE);
	}

	/**
	 * Only RESULT_OK answers are handled, each request code in its own if. The genre branch
	 * returns at once, so super.onActivityResult is skipped for it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			// The category id defaults to 0 when the extra is missing. The choice goes to the
			// label, the model, the DAO and a "category_id" update job.
			if (requestCode == 10098 && data != null) {
				String category = data.getStringExtra("category");
				selectedCategoryId = data.getIntExtra("categoryId", 0);
				mTvBookCategory.setText(category);
				writeBook.setCategory(category);
				writeBook.setCategoryId(selectedCategoryId);
				bookDao.updateCategory(writeBook.getId(), category,
						selectedCategoryId);
				syncer.pushUpdateBook(writeBook.getId(), "category_id",
						(Object) selectedCategoryId);
			}

			// 选择类型
			if (requestCode == REQUEST_CODE_GENRE) {
				// If the genre id extra is missing, the current genre id is kept.
				int genreId = data.getIntExtra(StoryGenreActivity.EXTRA_GENRE_ID,writeStory.getGenre_id());
				String genreName = data.getStringExtra(StoryGenreActivity.EXTRA_GENRE_NAME);
				writeStory.setGenre_id(genreId);
				writeStory.setGenre_name(genreName);
				showTagEcho(genreName,"");
				return;
			}

			// 推荐理由
			if (requestCode == 995 && data != null) {
				// The recommendation goes to the model and the DAO, then an update event and a
				// "recommendation" job follow. The flag tracks whether the text is empty.
				String recommendReason = data.getStringExtra(WriteSetBookSummaryActivity.EXTRA_RECOMMENDATION);

				writeBook.setRecommendation(recommendReason);
				bookDao.updateRecommend(writeBook.getId(),
						recommendReason);
				postBookUpdate();
				syncer.pushUpdateBook(writeBook.getId(), "recommendation", (Object) recommendReason);
				mTvBookRecommend.setText(recommendReason);
				if (StringUtil.isEmpty(recommendReason)) {
					recommendNotSettingFlag.setVisibility(View.VISIBLE);
				} else {
					recommendNotSettingFlag.setVisibility(View.GONE);
				}
			}

			// 选择标签
			if (requestCode == 10004 && data != null) {
				// Joins the official and other tags with commas and drops the leading comma. For
				// example, "A" and "B,C" give ",A,B,C" and then "A,B,C"; only "B" gives "B"; both
				// blank give "".
				String appointedTag = data.getStringExtra("OfficalTag");
				String tagWords = data.getStringExtra("OtherTag");
				StringBuilder gottenTagWords = new StringBuilder("");
				if (StringUtil.isNotBlank(appointedTag)) {
					gottenTagWords.append(",");
					gottenTagWords.append(appointedTag);
				}
				if (StringUtil.isNotBlank(tagWords)) {
					gottenTagWords.append(",");
					gottenTagWords.append(tagWords);
				}
				String ret = gottenTagWords.toString();
				if (ret.length() > 0) {
					ret = ret.substring(1);
				}
				writeBook.setTag_words(ret);
				postBookUpdate();
				showTagEcho(appointedTag, tagWords);
			}

			// 设置书名
			if (requestCode == 998 && data != null) {
				// The label takes the new name in every mode; the model, DAO, event and queue
				// steps run only when writeBook exists.
				String newName = data.getStringExtra("book_name");
				// A story is created from the form's texts (validateStoryAndCreate); only a book is saved here.
				if (writeBook != null) {
				writeBook.setName(newName);
				bookDao.updateBookName(writeBook.getId(), newName);
				postBookUpdate();
				syncer.pushUpdateBook(writeBook.getId(), "name", (Object) newName);
				}
				mEditBookName.setText(newName);
			}

			// 作品简介 日记简介 故事简介
			if (requestCode == 999 && data != null) {
				// A work or diary stores the summary in writeBook and posts an update. A story
				// keeps it in writeStory until creation.
				String summary = data.getStringExtra("summary_data");
				if ("book".equals(bookType) || "diary".equals(bookType)) {
					writeBook.setSummary(summary);
					postBookUpdate();
				} else {
					writeStory.setSummary(summary);
				}
				mTvBookSummary.setText(summary);
			}

			// 拍摄图片完成
			if (requestCode == 0) {
				if ("book".equals(bookType) || "diary".equals(bookType)) {
					// The array, named aspectAndSize, holds aspect x, aspect y, output width and
					// height.
					startCropCover(2, new int[] { 16, 10, 640, 400 });
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						cropFromUri(FileProvider.getUriForFile(this,
								"com.lordalio.ImgProvider",
								tempPhotoFile));
					} else {
						cropFromUri(Uri.fromFile(new File(writeStory
								.getLocalCoverPath())));
					}
				}
			}

			// 选择相册图片,裁图
			if (requestCode == 1 && data != null && data.getData() != null) {
				// A gallery pick for the horizontal cover is cropped into the current image path
				// at 8:5. That is the same ratio as 16:10 (1.6), and done code 2 follows.
				cropPickedImage(data.getData(), 2,
						new int[] { 8, 5, 640, 400 });
			}

			// 裁图完成
			if (requestCode == 2) {
				if ("book".equals(bookType) || "diary".equals(bookType)) {
					File coverFile = ImageCaptureHelper.getCurrentImageFile();
					if (coverFile != null && coverFile.exists()) {
						writeBook.setCover_url(coverFile.getAbsolutePath());
						hasCover = true;
						ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "作品封面设置成功！");
						postBookUpdate();
						loadCoverBackground();
					}
				} else {
					// A story cover is decoded and recompressed at quality 60, then written back
					// over the same path; the bitmap is recycled once its bytes are in hand.
					Bitmap bmp = BitmapFactory.decodeFile(writeStory
							.getLocalCoverPath());
					byte[] res = null;
					if (bmp != null) {
						res = BitmapUtil.compressImage(bmp, 60);
						if (!bmp.isRecycled()) {
							bmp.recycle();
						}
						try {
							FileUtil.writeFromBuffer(
									writeStory.getLocalCoverPath(), res);
						} catch (ErrorMsgException e) {
							e.printStackTrace();
						}
						hasCover = true;
						ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "故事封面设置成功！");

						new File(writeStory.getLocalCoverPath()).exists();
						loadCoverBackground();
					}
				}

			}

			// 标准竖版封面比例 600×800
			if (requestCode == 3) {
				// The camera shot for the vertical cover is cropped at 6:8 (0.75, the same as 3:4)
				// with done code 5.
				startCropCover(5, new int[] { 6, 8, 600, 800 });
			}

			// A gallery pick for the vertical cover goes through the same 6:8 crop with done code
			// 5.
			if (requestCode == 4 && data != null && data.getData() != null) {
				cropPickedImage(data.getData(), 5,
						new int[] { 6, 8, 600, 800 });
			}

			// The vertical crop is accepted only if the current image file exists. It redraws the
			// vertical cover, not the blurred background.
			if (requestCode == 5) {
				File coverFile = ImageCaptureHelper.getCurrentImageFile();
				if (coverFile != null && coverFile.exists()) {
					writeBook.setCoverUrlVertical(coverFile.getAbsolutePath());
					hasVerticalCover = true;
					ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "作品封面设置成功！");
					postBookUpdate();
					refreshBookCover();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the summary editor under request 999. It is seeded from writeBook or writeStory, and
	 * extra flags mark diary or story mode.
	 */
	@OnClick({R.id.block_book_summary})
	public void createBookSummarySetting() {
		Intent niu = new Intent(WriteCreateNewBookActivity.this, WriteSetBookSummaryActivity.class);
		if ("book".equals(bookType)) {
			niu.putExtra("summary_data", writeBook.getSummary());
		} else if("diary".equals(bookType)){
			niu.putExtra("summary_data", writeBook.getSummary());
			niu.putExtra(WriteSetBookSummaryActivity.EXTRA_IS_DIARY,true);
		} else {
			niu.putExtra("summary_data", writeStory.getSummary());
			niu.putExtra(WriteSetBookSummaryActivity.EXTRA_IS_STORY,true);
		}
		startActivityForResult(niu, 999);
	}

	/**
	 * Back always asks for confirmation; only the positive button finishes the screen.
	 */
	@Override
	public void onBackPressed() {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("退出后当前内容不被保留,确认退出吗?");
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				finish();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.setNegativeButton("继续填写", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.create().show();
	}

	/**
	 * Disables the button first so a second tap cannot start creation twice; each validation
	 * failure turns it back on.
	 */
	@OnClick(R.id.btn_start_write)
	public void startWrite() {
		mBtnStartWrite.setEnabled(false);
		if ("book".equals(bookType)) {
			createAndStartWriting();
		} else if ("diary".equals(bookType)) {
			createAndStartWriting();
		} else {
			validateStoryAndCreate();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs the common write queue's sync every time the screen pauses.
		com.lordalio.module.common.queue.WriteQueueManager.startQueueSync();
	}

	@Override
	public void onResume() {
		// For a work or diary, the button is enabled only when writeBook has a name; in story mode
		// the button is left as it is.
		if ("book".equals(bookType) || "diary".equals(bookType)) {
			if (TextUtils.isEmpty(writeBook.getName())) {
				mBtnStartWrite.setEnabled(false);
			} else {
				mBtnStartWrite.setEnabled(true);
			}
		}
		super.onResume();
	}

	/**
	 * Callback from CreateBookView with an empty body here, like showError.
	 */
	@Override
	public void complete() {

	}

	/**
	 * Always hides the echo first. ("A", "B") shows "A,B", ("", "B") shows "B", and two empty
	 * values leave it hidden.
	 */
	private void showTagEcho(String officalTag, String tagWords) {
		hideSettedTagEcho();
		if (!TextUtils.isEmpty(officalTag) || !TextUtils.isEmpty(tagWords)) {
			mEchoBookSettedTagOne.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(officalTag)) {
				mEchoBookSettedTagOne.setText(TextUtils.isEmpty(tagWords)?"":tagWords);
			} else {
				mEchoBookSettedTagOne.setText(officalTag  + (TextUtils.isEmpty(tagWords)?"":"," + tagWords));
			}
		}

	}

	@Override
	public void showError(Exception e) {

	}

	/**
	 * Crops the file the capture helper currently points at, passing a file URI, and reports back
	 * under resultCode.
	 */
	private void startCropCover(int resultCode, int[] aspectAndSize) {
		File currentCoverPath = ImageCaptureHelper.getCurrentImageFile();
		ImageCaptureHelper
				.cropImage(
						WriteCreateNewBookActivity.this,
						Uri.fromFile(currentCoverPath),
						resultCode,
						aspectAndSize);
	}
	/**
	 * Crops a picked image URI and writes the output to the capture helper's current file path.
	 */
	private void cropPickedImage(Uri resource, int resultCode, int[] aspectAndSize) {
		ImageCaptureHelper.cropImageToPath(
				WriteCreateNewBookActivity.this,
				resource,
				ImageCaptureHelper.getCurrentImageFile().getAbsolutePath(), resultCode, aspectAndSize);
	}

	@SuppressLint("NewApi")
	private void cropFromUri(Uri uri) {
		// On API 19+, a document URI is first turned into a file URI through its resolved photo
		// path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (DocumentsContract.isDocumentUri(this, uri)) {
				String path = AndroidUtil.getPhotoPath(this, uri);
				uri = Uri.fromFile(new File(path));
			}
		}
		// A work or diary uses the system crop intent at 16:10 into 640x400 JPEG. A story uses
		// ImageCropperActivity at 3:4 into 720x960, written to the story's cover path. Both report
		// under request 2.
		if (bookType.equals("book") || "diary".equals(bookType)) {
			Intent intent = new Intent("com.android.camera.action.CROP", null);

			// Lets the crop app read the source URI and write the output URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");

			intent.putExtra("scale", true);
			intent.putExtra("aspectX", 16);
			intent.putExtra("aspectY", 10);

			intent.putExtra("outputX", 640);
			intent.putExtra("outputY", 400);
			intent.putExtra("noFaceDetection", true);

			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			// With return-data false, the crop app is asked to write the image to the "output" URI
			// instead of returning it in the result Intent.
			intent.putExtra("return-data", false);

			try {
				// On API 24+ the output goes to tempPhotoFile; otherwise the book folder is
				// created and the output goes to TEMP_COVER_PATH.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.putExtra("output",
							Uri.fromFile(tempPhotoFile));
				} else {
					FileUtil.creatDirs(StoragePaths.writeBookDir + "/" + writeBook.getId() + "/");
					intent.putExtra("output",
							Uri.fromFile(new File(TEMP_COVER_PATH)));
				}
				startActivityForResult(intent, 2);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "裁图接口系统异常");
			}
		} else {
			// When no file path can be resolved, a toast shows and no crop starts.
			String path = AndroidUtil.getPhotoPath(this, uri);
			if(path == null) {
				ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "获取图片失败");
				return;
			}
			Intent intent = new Intent(this, ImageCropperActivity.class);
			intent.putExtra("sourceImage", path);
			intent.putExtra("aspectRatioX", 3);
			intent.putExtra("aspectRatioY", 4);
			intent.putExtra("outputX", 720);
			intent.putExtra("outputY", 960);
			intent.putExtra("outputFilePath",
					writeStory.getLocalCoverPath());
			try {
				// The story's folder, keyed by its id, is created before launch; any exception is
				// caught with a toast.
				FileUtil.creatDirs(StoragePaths.writeStoryDir + "/" + writeStory.getId() + "/");
				startActivityForResult(intent, 2);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "裁图接口系统异常");
			}
		}
	}

	private void showCoverSourceChooser(final int resultCode,
										final int openGalleryCode) {
		// Choice 1 captures a photo into the current image file under resultCode. Choice 2 opens a
		// gallery under openGalleryCode. Both require sdcardReady.
		if (imageSourcePopup == null) {
			imageSourcePopup = new DraftChoicePopup(
					WriteCreateNewBookActivity.this);
		}
		imageSourcePopup.setChooseListener(new DraftChoicePopup.OnChooseListener() {

			@Override
			public void onChoose(int type) {
				imageSourcePopup.dismiss();
				if (1 == type) {// 拍照
					if (FileUtil.sdcardReady(getApplicationContext())) {
						ImageCaptureHelper
								.captureImage(
										WriteCreateNewBookActivity.this,
										ImageCaptureHelper
												.getCurrentImageFile(),
										resultCode);
					} else {
						ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "扩展卡不可用!");
					}
				} else if (2 == type) {// 从图库中选取
					if (FileUtil.sdcardReady(getApplicationContext())) {
						try {
							Intent intent = new Intent();
							if (Build.VERSION.SDK_INT < 19) {
								intent.setAction(Intent.ACTION_GET_CONTENT);
							} else {
								intent.setAction(Intent.ACTION_PICK);
							}

							intent.setType("image/*");
							startActivityForResult(intent, openGalleryCode);
						} catch (Exception e) {
							ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "没有相应的图库");
						}
					} else {
						ToastUtil.showShortToast(WriteCreateNewBookActivity.this, "扩展卡不可用!");
					}

				}
			}
		});
		// Anchored at the bottom centre of the container view.
		imageSourcePopup.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Only a work or diary gets a horizontal cover and background. A cover_url starting with
	 * "http" gets a size suffix and is loaded blurred. Any other non-blank value is decoded as a
	 * local file and blurred into the background.
	 */
	private void loadCoverBackground() {
		if ("book".equals(bookType) || "diary".equals(bookType)) {

			mBookCoverView.setHorizontalCover(writeBook);
			if(writeBook.getCover_url() != null && writeBook.getCover_url().length() > 0) {
				if (writeBook.getCover_url().startsWith("http")) {
					String coverSmallUrl = ImageUrlUtil.appendSizeSuffix(writeBook.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
					ImageUtil.setBlurImage(context, coverSmallUrl, mIvBackground);
				} else {
					if (!StringUtil.isBlank(writeBook.getCover_url())) {
						Bitmap bitmapFitCenter = BitmapFactory.decodeFile(writeBook.getCover_url());
						BitmapDrawable d = new BitmapDrawable(bitmapFitCenter);
						ImageUtil.setBlurImage(context, d, mIvBackground);
					}
				}
			}
		}
	}
}
