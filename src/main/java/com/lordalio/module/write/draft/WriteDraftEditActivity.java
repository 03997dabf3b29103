/*
 * Runs the chapter editor. It either creates a new chapter row for a book or opens an existing
 * chapter, fills the title field and the rich-text editor, and writes the result back. Content
 * comes from a per-chapter draft folder, from the chapter's content folder copied into that draft
 * folder, or from the server. While editing, a background HandlerThread rewrites the draft five
 * seconds after each save. An explicit save (back, publish or preview) writes the content folder,
 * updates the chapter and book rows, posts EventBus messages and queues the chapter for sync or
 * upload. Around this sit camera and album images, voice dictation, a quick punctuation bar, skins
 * with a night mode, a date-time stamp and per-session word statistics.
 */
package com.lordalio.module.write.draft;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.QETag;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout.IOnGetKeyboardHeightListener;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout.IOnKeyboardStateChangedListener;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout.KeyBoardState;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.content.net.request.WriteSyncRequest;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.PathUtil;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.helper.KeyboardHelper;
import com.lordalio.helper.ModeSwitcher;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.lucene.LucenerActionMessage;
import com.lordalio.message.write.WriteBookChaptersRefreshMessage;
import com.lordalio.message.write.WriteBookDeleteMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.message.write.WriteChapterAddMessage;
import com.lordalio.message.write.WriteChapterDeleteMessage;
import com.lordalio.message.write.WriteChapterUpdateMessage;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.DialogAsyncTask;
import com.lordalio.module.common.album.AlbumFoldersActivity;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.module.common.queue.WriteQueueTask;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.searchwords.SearchAllWordsActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGradeActivity;
import com.lordalio.module.write.AuthorPostscriptActivity;
import com.lordalio.module.write.SimpleWriteProtocalActivity;
import com.lordalio.module.write.chapter.WriteBookChaptersActivity;
import com.lordalio.module.write.chapter.WriteHistoryManager;
import com.lordalio.module.write.editor.ImageAttachment;
import com.lordalio.module.write.editor.TangyWriteEditTextView;
import com.lordalio.module.write.skins.BaseSkin;
import com.lordalio.module.write.skins.DreamForestSkin;
import com.lordalio.module.write.skins.EditorSkinsGrade;
import com.lordalio.module.write.skins.GrassSkin;
import com.lordalio.module.write.skins.IceCastleSkin;
import com.lordalio.module.write.skins.SkinClassic;
import com.lordalio.module.write.skins.SkinDefault;
import com.lordalio.module.write.skins.SkinFresh;
import com.lordalio.module.write.skins.SkinNight;
import com.lordalio.module.write.skins.SkinWarm;
import com.lordalio.module.write.skins.SkinZ1;
import com.lordalio.module.write.skins.SkinZ2;
import com.lordalio.module.write.speech.SpeechTextUtil;
import com.lordalio.module.write.view.NewFunctionGuideView;
import com.lordalio.module.write.vip.PreviewWriteBackgroundActivity;
import com.lordalio.module.write.vip.SelectWriteBackgroundActivity;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.verdor.fbreader.ImageData;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import hirondelle.date4j.DateTime;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 草稿编辑界面
 *
 */

public class WriteDraftEditActivity extends AnalyticsSupportActivity implements
		OnClickListener, IOnKeyboardStateChangedListener,
		IOnGetKeyboardHeightListener, ScreenAutoTracker {
	/**
	 * Request code for the image caption editor, matched in onActivityResult.
	 */
	public static int REQUEST_EDIT_ANNOTATION = 258;
	/**
	 * Has no initializer, so it is 0. That makes it both the create-mode value and the default
	 * used when the chapterEditMode extra is missing.
	 */
	public static int EDITOR_MODE_CREATE_CHAPTER;
	public static int EDITOR_MODE_EDIT_CHAPTER = 1;
	private boolean ownershipFixed = false;// 所属作品是否固定
	private boolean fromFirstGuide = false;// 是否从首次编辑指引过来的
	private SpeechRecognizer speechRecognizer;
	private ImageView backButton, oneKeyLayoutButton, previewButton,
			addPicButton, undoButton, redoButton, voiceVolumeIcon;
	private TextView wordCountText, publishText, timeText, dateText, dialectText;
	private ScrollView contentScrollView;
	private EditText titleEditText;
	private WriteChapterDao<WriteChapter, Integer> chapterDao;
	private WriteBookDao<WriteBook, Integer> bookDao;
	/**
	 * Also serves as the new chapter's order value and local update time in initChapter, and as
	 * the first stamp shown in create mode.
	 */
	private long createdTimeSeconds = System.currentTimeMillis() / 1000;// 当前创建草稿时间，单位:秒
	/**
	 * Recomputed by updateDateTimeViews from calendar. It is passed to buildHtml and written to
	 * the chapter row on save.
	 */
	private long chapterTimestamp = 0;// 文本中设定的时戳
	/**
	 * Holds EDITOR_MODE_CREATE_CHAPTER or EDITOR_MODE_EDIT_CHAPTER, read from the intent in
	 * readIntentExtras.
	 */
	private int editMode;
	/**
	 * draftDir receives auto-saves and the working copy of loaded content. chapterCacheDir is the
	 * chapter's content folder that saveChapter rewrites.
	 */
	private String draftDir, chapterCacheDir;
	/**
	 * The first three are the dirty flags that decide what leaving does. isPublished and
	 * isPubliced come from the intent and gate the publish button.
	 */
	private boolean titleChanged, contentChanged, chapterNewlyCreated,
			isPublished, isPubliced;
	private TextView bookNameText;
	/**
	 * Stays false until a chapter or draft finishes loading. The text watchers in bindListeners do
	 * not enable publish before that.
	 */
	private boolean contentLoaded;
	/**
	 * These are local row ids. originalBookId keeps the book passed in, so saveChapter can tell
	 * when a first-guide chapter was moved to another book.
	 */
	private long bookId, chapterId, originalBookId;
	private ImageView nightModeIcon, styleIcon, alignIcon, spacingIcon;
	private TextView nightModeText, styleText, alignText, spacingText,
			bottomBar;
	private ChapterSaver chapterSaver;
	private ReadSettingPopup settingsPopup;
	private DraftChoicePopup imagePickPopup;
	private boolean showTimeStamp;
	private AppPrefs appSettings;
	private String skinCode;
	private String previousSkinCode;
	/**
	 * The book's server id, written as book_id into the chapter row on save.
	 */
	private long bookServerId;
	/**
	 * True when the book's signed field is non-zero. A blank chapter of such a book cannot be
	 * discarded through back.
	 */
	private boolean signedChapter;
	private int brightness;
	private int fontSize;
	/**
	 * Read by showPunctuationBar and persisted in onStop. The settings panel toggle changes it.
	 */
	private boolean punctuationBarEnabled;
	private FastPunctuationBarView punctuationBar;
	private String imageDir = StoragePaths.cacheDir;
	/**
	 * Holds draft snapshots and save history. It stays null until initNewDraft or a local load
	 * creates it.
	 */
	private WriteHistoryManager chapterTracker;
	private WriteBook currentBook;
	private WriteChapter currentChapter;
	/**
	 * Capture target for camera photos, chosen in openImagePicker and checked in onActivityResult.
	 */
	private String cameraImagePath;
	/**
	 * The live count reported by the editor. It feeds history snapshots and the daily total.
	 */
	private int wordCountCurrent;
	/**
	 * The count right after loading, which is the base for accumulateDailyWords.
	 */
	private int wordCountInitial;
	/**
	 * Request code for the book chooser opened from the book name.
	 */
	private int bookSelectRequestCode = 123;

	// 统计参数
	long sessionOpenSeconds, sessionPauseSeconds, wordCountAtPause,
			sessionBaseWordCount;
	/**
	 * Postscript text that buildHtml embeds in the chapter HTML on every save and auto-save.
	 */
	private String authorPostscript;
	private View toolbarView, actionPanel, toolPanel, copyrightBanner, skinToggleButton;
	private TextView copyrightText;
	private ImageView copyrightCloseButton;
	private KeyboardListenLinearLayout keyboardLayout;
	private NewFunctionGuideView guideView;
	private PopupWindow speechPopup;
	private StringBuilder speechResultBuffer;
	private int keyboardHeight;
	/**
	 * Built with the no-argument Handler while the activity is constructed, so it uses the UI
	 * thread's looper. Messages from worker tasks are therefore handled on the UI thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 1 carries an ImageAttachment built by InsertImageTask. replacingImage picks
			// replace over add, and it is cleared after one replacement so later inserts add.
			case 1: {
				ImageAttachment imgEditor = (ImageAttachment) msg.obj;
				if (imgEditor != null) {
					if (replacingImage) {
						contentEditView.replaceImageAttachment(imgEditor);
						replacingImage = false;
					} else {
						contentEditView.addImageAttachment(imgEditor);
					}
				}
				break;
			}
			// Message 101 is the once-a-second recording timer: obj holds the elapsed seconds, the
			// label is redrawn, and the message re-posts itself with s + 1. Calling
			// removeMessages(101) is what ends the chain.
			case 101: {
				if (voiceStatusText != null && msg.obj instanceof Integer) {
					int s = (Integer) msg.obj;
					String sStr = String.valueOf(s);
					String str = "语音录入中 (" + sStr + "s) ...";
					SpannableStringBuilder style = new SpannableStringBuilder(
							str);
					// The red span starts at index 7, the first digit after the opening text, and
					// ends one past the digits so the trailing "s" is included. For s = 12 it
					// covers indices 7 to 10, that is "12s".
					style.setSpan(
							new ForegroundColorSpan(Color
									.parseColor("#EA3C43")), 7, 7
									+ sStr.length() + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					voiceStatusText.setText(style);
					uiHandler.sendMessageDelayed(
							uiHandler.obtainMessage(101, s + 1), 1000);
				}
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Set by any punctuation bar action. onStop reports it to analytics, for the main package
	 * only.
	 */
	private boolean fastPunctuationUsed = false;
	private TextView voiceStatusText;
	private TextView voiceActionText;

	public WriteDraftEditActivity() {
		new Runnable() {
			@Override
			public void run() {
			}
		};
	}

	/**
	 * Looks up the views, reads the editor preferences (skin, pre-night skin, brightness, font
	 * size, punctuation bar) and applies the skin. It must run before bindListeners and
	 * readIntentExtras, which use these views without null checks.
	 */
	private void initView() {
		// 头像
		ImageView profileView = (ImageView) findView(R.id.iv_write_edit_profile);
		ImageLoadUtil.forceDisplayCircleImage(profileView,
				AccountManager.getInstance().getAvatar(),
				R.drawable.edit_profile_default);
		titleBar.setVisibility(View.GONE);
		previewButton = (ImageView) findView(R.id.act_write_draft_edit_preview_btn);
		contentScrollView = (ScrollView) findView(R.id.act_write_draft_edit_scrollview);
		oneKeyLayoutButton = (ImageView) findView(R.id.titlebar_write_draft_edit_onekey);
		addPicButton = (ImageView) findView(R.id.titlebar_write_draft_edit_add_pic);
		undoButton = (ImageView) findView(R.id.act_write_draft_edit_undo_btn);
		redoButton = (ImageView) findView(R.id.act_write_draft_edit_redo_btn);
		appSettings = AppPrefs.getInstance();
		// "01" is the default code, which applySkin maps to SkinDefault. The pre-night code is
		// kept so that leaving night mode can restore it.
		skinCode = appSettings.getWriteEditorSkinCode("01");
		previousSkinCode = appSettings.getWriteEditorSkinCodeBeforeNight("01");
		brightness = appSettings.getAppBright(ReadSettingPopup
				.getScreenBrightness(this));
		fontSize = appSettings.getWriteEditorFontSize(16);
		punctuationBarEnabled = appSettings.isWriteEditorFastPunctuationBar();
		keyboardLayout = (KeyboardListenLinearLayout) findViewById(R.id.act_write_draft_edit_keyboard_listener_linearlayout);
		toolbarView = findViewById(R.id.toolbar_write_draft_edit);
		setTitleBar(toolbarView);
		actionPanel = findViewById(R.id.actionpanel_write_draft_edit);
		titleEditText = (EditText) findViewById(R.id.chater_edit_title);
		bookNameText = (TextView) findViewById(R.id.chater_edit_book_name);
		dateText = (TextView) findViewById(R.id.chapter_edit_date);
		timeText = (TextView) findViewById(R.id.chapter_edit_time);
		copyrightBanner = findViewById(R.id.layout_write_copyright);
		copyrightText = (TextView) findViewById(R.id.tv_write_copyright);
		copyrightCloseButton = (ImageView) findViewById(R.id.iv_write_copyright_close);
		backButton = (ImageView) findViewById(R.id.titlebar_write_draft_edit_back);
		publishText = (TextView) findViewById(R.id.titlebar_write_draft_edit_publish);
		contentEditView = (TangyWriteEditTextView) findViewById(R.id.editview_write_chapter_content);
		contentEditView.setContext(this);
		wordCountText = (TextView) findViewById(R.id.titlebar_write_draft_edit_word_count);
		punctuationBar = (FastPunctuationBarView) findViewById(R.id.bar_punctuation_fast_editor);
		contentEditView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		toolPanel = findView(R.id.toolbar_write_draft_edit_settings_container);
		bottomBar = (TextView) findView(R.id.write_draft_edit_settings_container_bottombar);
		skinToggleButton = toolPanel
				.findViewById(R.id.write_draft_edit_settings_night_mode);
		nightModeIcon = (ImageView) toolPanel
				.findViewById(R.id.setting_night_mode_iv);
		nightModeText = (TextView) toolPanel
				.findViewById(R.id.setting_night_mode_tv);
		styleIcon = (ImageView) toolPanel.findViewById(R.id.setting_style_iv);
		styleText = (TextView) toolPanel.findViewById(R.id.setting_style_tv);
		alignIcon = (ImageView) toolPanel.findViewById(R.id.setting_align_iv);
		alignText = (TextView) toolPanel.findViewById(R.id.setting_align_tv);
		spacingIcon = (ImageView) toolPanel
				.findViewById(R.id.setting_spacing_iv);
		spacingText = (TextView) toolPanel.findViewById(R.id.setting_spacing_tv);
		// Applies the saved skin before any content loads, so the first frame already uses its
		// colors.
		applySkin(skinCode);
		// 新手引导
		if(!appSettings.isWriteDraftEditGuide() || !appSettings.isWriteDraftEditAuthorSay()){
			guideView = new NewFunctionGuideView(this);
			((FrameLayout)keyboardLayout.getParent().getParent()).addView(guideView);
			if (!appSettings.isWriteDraftEditAuthorSay()) {
				guideView.showFirstGuide();
			}
		}
		// 回到顶部
		ClickUtil.setViewClickListener(toolbarView, view -> contentScrollView.smoothScrollTo(0, 0));
	}

	/**
	 * Puts the mode, book, chapter, ownership and published flag into the given map, stores the
	 * map through AppPrefs.setLastPage, and returns that same map.
	 */
	@Override
	public Map<String, Object> getPageInfo(Map<String, Object> map) {
		map.put("ChapterEditMode", editMode);
		map.put("bookAuthor", currentBook);
		map.put("ownershipFixed", ownershipFixed);
		map.put("isPublished", isPublished);
		map.put("chapterAuthor", currentChapter);
		AppPrefs.getInstance().setLastPage(map);
		return map;
	}

	@Override
	public String getScreenUrl() {
		return WriteDraftEditActivity.class.getSimpleName();
	}

	/**
	 * Analytics title and screen name are added only for a logged-in user. Otherwise an empty
	 * object is returned.
	 */
	@Override
	public JSONObject getTrackProperties() throws JSONException {
		JSONObject properties = new JSONObject();
		if (AccountManager.getInstance().isLoggedIn()) {
			properties.put("$title", "章节编辑");
			properties.put("$screen_name",
					WriteDraftEditActivity.class.getSimpleName());
		}
		return properties;
	}

	/**
	 * Result codes handled: 256 is camera capture from launchCamera, 257 is the album pick,
	 * REQUEST_EDIT_ANNOTATION is caption editing and bookSelectRequestCode is the book chooser.
	 * Result code 999 returns the postscript text whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The photo is inserted only if the capture file exists. launchCamera removes any
			// earlier file at that path first, so a leftover photo from a previous capture is not
			// picked up.
			if (requestCode == 256) {
				// 相机拍摄图片返回插入
				if (StringUtil.isNotBlank(cameraImagePath)) {
					if (FileUtil.isFileExist(cameraImagePath)) {
						final ArrayList<String> l = new ArrayList<String>();
						l.add(cameraImagePath);
						insertImages(l);
					}
				}
			} else if (requestCode == 257) {
				// 图库获取图片
				if (data != null) {
					ArrayList<String> mSelectedImages = data
							.getStringArrayListExtra("ResultSelectedImages");
					insertImages(mSelectedImages);
				}
			} else if (REQUEST_EDIT_ANNOTATION == requestCode) {
				WriteImageAnnoationEditActivity.EditAnnationData returnData = (WriteImageAnnoationEditActivity.EditAnnationData) data
						.getSerializableExtra("attachment_data");
				contentEditView.updateImageAnnotation(returnData);
			} else if (bookSelectRequestCode == requestCode) {
				// Only bookId and the label change here. The chapter row keeps its old
				// local_book_id until saveChapter writes bookId into it.
				long bId = data.getLongExtra("BookId", 0);
				String bName = data.getStringExtra("BookName");
				bookId = bId;
				bookNameText.setText(bName);
			}
		} else if (resultCode == 999) {
			// Setting contentChanged makes the next back or save write the postscript, even when
			// the chapter text itself is untouched.
			authorPostscript = data
					.getStringExtra("extra_author_postscript_content");
			contentChanged = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Leaving has three outcomes. Blank content with unsaved changes offers to discard the
	 * chapter. Non-blank unsaved changes are saved and the editor finishes. With no changes, it
	 * only cleans up the draft folder and the editing flag.
	 */
	@Override
	public void onBackPressed() {
		// Back and publish are disabled so a second exit or save cannot start while this runs.
		// Each path that does not finish turns them back on.
		backButton.setEnabled(false);
		publishText.setEnabled(false);
		if (this.contentChanged || this.titleChanged || this.chapterNewlyCreated) {
			if (StringUtil.isBlank(contentEditView.getText().toString())) {
				// A signed book refuses to drop a chapter this way: a toast is shown instead of
				// the discard dialog.
				if(signedChapter){
					ToastUtil.showShortToast(this, "签约作品章节内容不能为空!");
					backButton.setEnabled(true);
					publishText.setEnabled(true);
				}else{
			AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(
            "提示");
    b.setIcon(android.R.drawable.ic_dialog_alert);
    b.setMessage("内容为空，不保留本章节？");
    b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(DialogInterface dialog, int which) {
        	backButton.setEnabled(true);
    		publishText.setEnabled(true);
    		SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }
    });
	b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(DialogInterface dialog, int whichButton) {
			// On discard the draft folder goes first. A chapter known to the server (chapter_id >
			// 0) is soft-deleted with local_delete = 1 and queued for a server delete. A
			// local-only chapter row is removed, and a LucenerActionMessage delete is posted.
			FileUtil.deleteFiles(new File(draftDir));
			if(currentChapter!=null&&!signedChapter){
				if(currentChapter.getChapter_id()>0){
					//线上删除
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("local_delete", 1);
					String whereStatement = "id= "
							+ currentChapter.getId();
					chapterDao.updateData(data, whereStatement);
					com.lordalio.content.session.WriteQueueManager.getInstance().pushDeleteChapter(currentChapter.getId());
					WriteQueueManager.startQueueSync();
				}else{
					chapterDao.deleteLocalChapterId(currentChapter.getId());
					EventBus.getDefault().post(LucenerActionMessage.createDeleteChapterMessage(currentChapter.getId()));
				}
			
				EventBus.getDefault().post(
						new WriteChapterDeleteMessage(
								currentChapter.getLocal_book_id(),
								currentChapter
										.getId()));
			}
			// When opened from the first guide, discarding the chapter also deletes the current
			// book. A server delete is queued only when that book has a server id (book_id > 0).
			if(fromFirstGuide && currentBook != null){
				EventBus.getDefault().post(
						new WriteBookDeleteMessage(
								currentBook.getId()));
				bookDao.deleteBook(currentBook.getId(), false);
				if(currentBook.getBook_id()>0){
					com.lordalio.content.session.WriteQueueManager.getInstance().pushDeleteBook(currentBook.getId());
					WriteQueueManager.startQueueSync();
				}
			}
			backButton.setEnabled(true);
			publishText.setEnabled(true);
			finish();
			SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
		}
	});
	AlertDialog ad = b.create();
	ad.setCancelable(false);
	ad.setCanceledOnTouchOutside(false);
	ad.show();
				}
			} else {
				// Non-blank content over 20000 words is refused with a toast. Otherwise
				// SaveChapterTask(true, false) saves and finishes without uploading.
				int wordCount = contentEditView.getWordCount();
				if(wordCount>20000){
					ToastUtil.showShortToast(this, "章节不能超过2万字。");
					backButton.setEnabled(true);
					publishText.setEnabled(true);
				}else{
					new SaveChapterTask(true, false).execute("");
				}
			}
		} else {
			// With nothing changed, the daily word total is still credited. The draft copy is then
			// removed, since the chapter content folder is left as it was.
			accumulateDailyWords();
			FileUtil.deleteFiles(new File(draftDir));
			// Editing flag 0 makes the next open check the server and load from the content folder
			// instead of a draft (see loadDraftContent).
			if (editMode == EDITOR_MODE_EDIT_CHAPTER) {
				updateEditingFlag(0);
			} else if (editMode == EDITOR_MODE_CREATE_CHAPTER) {
				// A new chapter that was never typed into is removed, because initChapter already
				// inserted its row when the editor opened.
				if (StringUtil.isBlank(contentEditView.getText().toString())) {
					FileUtil.deleteFiles(new File(draftDir));
					try {
						this.chapterDao.deleteById((int) chapterId);
						EventBus.getDefault().post(
								new WriteChapterDeleteMessage(
										currentChapter.getLocal_book_id(),
										currentChapter.getId()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// An unchanged chapter opened from the first guide also drops the current book and
				// queues its delete.
				if (fromFirstGuide) {
					EventBus.getDefault().post(
							new WriteBookDeleteMessage(
									currentBook.getId()));
					bookDao.deleteBook(currentBook.getId(), false);
					com.lordalio.content.session.WriteQueueManager.getInstance().pushDeleteBook(
							currentBook.getId());
				}
			}
			backButton.setEnabled(true);
			publishText.setEnabled(true);
			finish();
		}
	}

	/**
	 * Single handler for every view wired to this activity, keyed on view id. The analytics click
	 * call at the end is repeated before each early return so it still fires.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.titlebar_write_draft_edit_back) {
			this.hideSoftKeyboard();
			onBackPressed();
		} else if (vId == R.id.titlebar_write_draft_edit_onekey) {
			this.hideSoftKeyboard();
			this.contentEditView.reformatText();
			ToastUtil.showShortToast(WriteDraftEditActivity.this, "一键排版完成!");
			UmengAnalytics.onEvent(WriteDraftEditActivity.this,
					"write_draft_edit_onekey");
		} else if (vId == R.id.titlebar_write_draft_edit_add_pic) {
			this.hideSoftKeyboard();
			// A replacement the user called off must not carry over to this add.
			replacingImage = false;
			openImagePicker();
			UmengAnalytics.onEvent(WriteDraftEditActivity.this,
					"write_draft_edit_add_pic");
		} else if (vId == R.id.act_write_draft_edit_preview_btn) {
			this.hidePunctuationBar();
			// Preview saves first with SaveChapterTask(false, false, true); its onSuccess opens
			// the reader on the saved chapter. saveChapter keeps the draft folder in this mode.
			String content = contentEditView.getText().toString();
			if (StringUtil.isBlank(content)) {
				ToastUtil.showShortToast(WriteDraftEditActivity.this,
						"内容为空，请编辑点内容再预览吧");
			} else {
				// 预览
				new SaveChapterTask(false, false, true).execute("");
				UmengAnalytics.onEvent(WriteDraftEditActivity.this,
						"write_draft_edit_preview");
			}
		} else if (vId == R.id.act_write_draft_edit_undo_btn) {
			// Undo and redo each lock their button for 500 ms after a tap, so history moves at
			// most twice a second per button.
			undoButton.setEnabled(false);
			this.contentEditView.undo();
			undoButton.postDelayed(new Runnable() {
				@Override
				public void run() {
					undoButton.setEnabled(true);
				}
			}, 500);
			UmengAnalytics.onEvent(WriteDraftEditActivity.this,
					"write_draft_edit_undo");
		} else if (vId == R.id.act_write_draft_edit_redo_btn) {
			redoButton.setEnabled(false);
			this.contentEditView.redo();
			redoButton.postDelayed(new Runnable() {
				@Override
				public void run() {
					redoButton.setEnabled(true);
				}
			}, 500);
			UmengAnalytics.onEvent(WriteDraftEditActivity.this,
					"write_draft_edit_redo");
		} else if (vId == R.id.write_draft_edit_settings_night_mode) {
			// 夜间模式 / 白天模式
			UmengAnalytics.onEvent(WriteDraftEditActivity.this,
					"write_draft_edit_change_night_or_day");
			EditorSkinsGrade grade;
			// "05" is the night skin code. Toggling either restores previousSkinCode or stores the
			// current code in it before switching.
			if (skinCode.equals("05")) {
				// 退出夜间模式
				try {
					// Grades are looked up by enum name "SKIN" plus the code, so code z3 gives
					// SKINz3. A name with no enum constant falls back to SKINz5.
					grade = EditorSkinsGrade.valueOf("SKIN" + previousSkinCode);
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
					grade = EditorSkinsGrade.SKINz5;
				}
				// A grade above 0 is gated. A user who is not logged in sees the login dialog, a
				// non-VIP sees the join dialog, and a VIP below the skin's grade sees the upgrade
				// dialog. In every such case night mode stays on.
				if (grade.getGrade() > 0) {
					// 等级皮肤
					if (AccountManager.getInstance().isLoggedIn()) {
						if (AccountManager.getInstance().getAccount()
								.getVip_writer_info().isVip()) {
							int myGrade = AccountManager.getInstance()
									.getAccount().getVip_writer_info()
									.getGrade();
							if (myGrade < grade.getGrade()) {
								// 权限不足
								CommonDialog.Builder builder = new CommonDialog.Builder(
										this);
								builder.setTitle("成为会员等级"
										+ grade.getGrade() + "可享受该特权呦");
								builder.setNegativeButton("如何提升等级",
										new DialogInterface.OnClickListener() {
											@Override
											@SensorsDataInstrumented
											public void onClick(
													DialogInterface dialog,
													int which) {
												VipGradeActivity
														.start(WriteDraftEditActivity.this,
																false);
												SensorsDataAutoTrackHelper.trackDialog(dialog, which);
											}
										});
								builder.create().show();
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
								return;
							}
						} else {
							// 提示开通vip
							CommonDialog.Builder builder = new CommonDialog.Builder(
									this);
							builder.setTitle("成为会员可享受该特权呦");
							builder.setNegativeButton("开通会员",
									new DialogInterface.OnClickListener() {
										@Override
										@SensorsDataInstrumented
										public void onClick(
												DialogInterface dialog,
												int which) {
											MyVipActivityNew.actionStart(WriteDraftEditActivity.this);
											SensorsDataAutoTrackHelper.trackDialog(dialog, which);
										}
									});
							builder.create().show();
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}
					} else {
						CommonDialogs.showLoginDialog(this);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
				}
				skinCode = previousSkinCode;
				applySkin(skinCode);
			} else {
				// 进入夜间模式
				previousSkinCode = skinCode;
				// Entering night mode is never gated; only the skin to come back to is checked on
				// exit.
				skinCode = "05";
				applySkin(skinCode);
			}
			// ModeSwitcher receives the new night state and changeTheme refreshes the screen. The
			// codes themselves are persisted in onStop.
			ModeSwitcher.applyMode(appSettings, skinCode.equals("05"));
			changeTheme();
		} else if (vId == R.id.titlebar_write_draft_edit_setting) {
			UmengAnalytics.onEvent(WriteDraftEditActivity.this,
					"write_draft_edit_setting");
			hideSoftKeyboard();
			showSettingsPanel();
		} else if (vId == R.id.titlebar_write_draft_edit_catalog) {
			UmengAnalytics.onEvent(WriteDraftEditActivity.this,
					"write_draft_edit_catalog");
			// Word and image counts and the current title are written to the row before the
			// chapter list opens.
			updateWordStats();
			if (currentChapter != null) {
				chapterDao.updateChpaterTitle(currentChapter.getId(),
						this.titleEditText.getText().toString());
			}
			if (currentBook != null) {
				Intent i = new Intent(this, WriteBookChaptersActivity.class);
				i.putExtra("BookId", currentBook.getId());
				i.putExtra("is_from_edit", true);
				this.startActivity(i);
			}
		} else if (vId == R.id.titlebar_write_draft_edit_search) {
			UmengAnalytics.onEvent(WriteDraftEditActivity.this,
					"write_draft_edit_search");
			Intent i = new Intent(this, SearchAllWordsActivity.class);
			i.putExtra("localBookId", bookId);
			startActivity(i);
		} else if (vId == R.id.write_draft_edit_settings_style_container) {
			// 后记
			UmengAnalytics.onEvent(WriteDraftEditActivity.this,
					"write_draft_edit_author_postscript");
			Intent intent = new Intent(this, AuthorPostscriptActivity.class);
			intent.putExtra("write_editor_skin_code", skinCode);
			intent.putExtra(
					"extra_author_postscript_content",
					authorPostscript);
			// The postscript editor gets the skin and the current text. Its reply arrives through
			// result code 999, which onActivityResult handles for any request code.
			startActivityForResult(intent, 259);
		} else if (vId == R.id.titlebar_write_draft_edit_publish) {
			UmengAnalytics.onEvent(WriteDraftEditActivity.this,
					"write_draft_edit_publish");
			// Publish stops on blank or over-20000-word content and turns the buttons back on. A
			// logged-in user saves with upload (SaveChapterTask(false, true)); anyone else gets
			// the login dialog.
			backButton.setEnabled(false);
			publishText.setEnabled(false);
			this.hideSoftKeyboard();
			String content = contentEditView.getText().toString();
			if (StringUtil.isBlank(content)) {
				ToastUtil.showShortToast(WriteDraftEditActivity.this, "章节内容不能为空!");
				backButton.setEnabled(true);
				publishText.setEnabled(true);
			} else {
				int wordCount = contentEditView.getWordCount();
				if(wordCount>20000){
					ToastUtil.showShortToast(this, "章节不能超过2万字。");
					backButton.setEnabled(true);
					publishText.setEnabled(true);
				}else{
					if (AccountManager.getInstance().isLoggedIn()) {
						// 保存章节并上传
						new SaveChapterTask(false, true).execute((String)null);
					} else {
						backButton.setEnabled(true);
						publishText.setEnabled(true);
						CommonDialogs.showLoginDialog(WriteDraftEditActivity.this);
					}
				}
			}
		} else if (vId == R.id.chapter_edit_date_time) {
			showDateTimeDialog();
		} else if (vId == R.id.layout_write_copyright) {
			SimpleWriteProtocalActivity
					.actionStart(this, currentBook.getContent_type() == 0 ? "book"
							: "diary");
		} else if (vId == R.id.iv_write_copyright_close) {
			copyrightBanner.setVisibility(View.GONE);
		} else if(vId == R.id.tv_core_speech_popup_text || vId == R.id.iv_core_speech_popup_close){
			// Dismissing the speech popup runs its dismiss listener, which stops any active
			// recording.
			speechPopup.dismiss();
		} else if(vId == R.id.iv_start_speech_input){
			// The mic button toggles. While listening it stops the recognizer and the timer chain;
			// otherwise it starts a new session.
			if(speechRecognizer != null && speechRecognizer.isListening()){
				speechRecognizer.stopListening();
				uiHandler.removeMessages(101);
				voiceStatusText.setText("语音录入暂停");
				voiceActionText.setText("点击开始");
			}else{
				startVoiceInput();
			}
		} else if(vId == R.id.tv_dialect){
			// Recording is paused before the dialect sheet opens. The new accent only applies when
			// startVoiceInput calls configureSpeechParams again.
			if(speechRecognizer != null && speechRecognizer.isListening()){
				speechRecognizer.stopListening();
				uiHandler.removeMessages(101);
				voiceStatusText.setText("语音录入暂停");
				voiceActionText.setText("点击开始");
			}
			showDialectPicker();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Order matters here. initView creates the views that bindListeners and readIntentExtras use.
	 * readIntentExtras sets editMode, the ids and the DAOs. initChapter then creates or loads the
	 * chapter with them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prepares the temp file that openImagePicker uses as the capture target on API 24 and
		// above.
		ImageCaptureHelper.createTempImageFile();
		UmengAnalytics.onEvent(this, "chapter_edit_event");
		this.setContentView(R.layout.act_write_draft_edit);
		// The speech SDK utility is created once, before startVoiceInput creates a recognizer.
		SpeechUtility.createUtility(WriteDraftEditActivity.this, "appid=YOUR_IFLYTEK_APP_ID,force_login=true");
		initView();
		bindListeners();
		readIntentExtras();
		initChapter();
		// Stored session statistics (see saveReadingSession) are uploaded on a plain thread, only
		// when online and logged in. Failures are only logged.
		final String statistics = appSettings.getWriteStatistics();
		if (NetworkUtil.isNetworkAvailable(this)
				&& AccountManager.getInstance().isLoggedIn()
				&& statistics.length() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						WriteBookRequest.getInstance().uploadWordcount(
								statistics);
					} catch (ErrorMsgException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		// The daily word counter resets when the stored date is not today in the default time
		// zone. accumulateDailyWords then adds to it.
		DateTime statisticDate = DateTime.forInstant(
				appSettings.getStatisticEditWordDate(),
				TimeZone.getDefault());
		DateTime today = DateTime.today(TimeZone.getDefault());
		if (!statisticDate.isSameDayAs(today)) {
			// 日期不同就设置当前日期为今天，字数为0
			appSettings.setStatisticEditWordDate(System.currentTimeMillis());
			appSettings.setTodayEditWordCount(0);
		}
		// Window brightness control is turned on and the status bar color is set after the content
		// is in place.
		setCtrlBrightness(true);
		updateStatusBarColor(R.color.c2);
	}

	/**
	 * Dialog id 4097 asks whether to save. Saving runs SaveChapterTask(true, false) only if
	 * hasContent passes; declining just dismisses.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 4097) {
			// 是否保存章节
			DialogInterface.OnClickListener diaLis = new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (which == AlertDialog.BUTTON_POSITIVE) {
						if (hasContent()) {
							new SaveChapterTask(true, false).execute("");
						}
					}
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}

			};
			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("章节内容已修改，是否保存?")
					.setPositiveButton("保存", diaLis)
					.setNegativeButton("不保存", diaLis);
			return dialog.create();
		} else {
			return super.onCreateDialog(id);
		}
	}

	/**
	 * One placeholder item is added. onMenuOpened then shows the settings panel and returns false.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The auto-save thread stops first, so no draft write is scheduled during teardown. The
	 * recognizer is cancelled before it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (autoSaveThread != null) {
			autoSaveThread.stopAutoSaveThread();
		}
		super.onDestroy();
		if(speechRecognizer != null) {
			speechRecognizer.cancel();
			speechRecognizer.destroy();
		}
	}

	/**
	 * The measured height is kept for toggleVoicePopup, which sizes the speech panel from it.
	 */
	@Override
	public void onGetKeyboardHeight(int height) {
		System.out.println("height == " + height);
		keyboardHeight = height;
	}

	/**
	 * When the keyboard hides, focus leaves both fields and the reading tools return. When it
	 * shows, the typing tools replace them. Both cases run as posted messages.
	 */
	@Override
	public void onKeyboardStateChanged(KeyBoardState keyboardState) {
		if (keyboardState == KeyBoardState.KEYBOARD_STATE_HIDE) {
			// 隐藏
			KeyboardHelper.disableFocus(mContext, contentEditView);
			KeyboardHelper.disableFocus(mContext, titleEditText);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					toolPanel.setVisibility(View.VISIBLE);
					oneKeyLayoutButton.setVisibility(View.VISIBLE);
					previewButton.setVisibility(View.VISIBLE);
					addPicButton.setVisibility(View.GONE);
					undoButton.setVisibility(View.GONE);
					redoButton.setVisibility(View.GONE);
					hidePunctuationBar();
					showBottomPanel();
				}
			});
		} else if (keyboardState == KeyBoardState.KEYBOARD_STATE_SHOW) {
			// 显示
			keyboardLayout.post(new Runnable() {
				@Override
				public void run() {
					//第二步新手指引
					if(guideView != null && !appSettings.isWriteDraftEditGuide()){
						// The second guide step shows once; clearing guideView stops it repeating.
						guideView.showSecondGuide();
						guideView = null;
					}
					toolPanel.setVisibility(View.GONE);
					copyrightBanner.setVisibility(View.GONE);
					oneKeyLayoutButton.setVisibility(View.GONE);
					previewButton.setVisibility(View.GONE);
					// The add-picture button is offered only for books with content_type 0.
					if (currentBook.getContent_type() == 0) {
						addPicButton.setVisibility(View.VISIBLE);
					}
					undoButton.setVisibility(View.VISIBLE);
					redoButton.setVisibility(View.VISIBLE);
					// The punctuation bar stays hidden while the speech popup is covering the
					// keyboard area.
					if(speechPopup == null || !speechPopup.isShowing()){
						showPunctuationBar();
					}
					// The bottom action panel is hidden while the content has focus and shown
					// while the title has it.
					if (contentEditView.hasFocus()) {
						// 隐藏
						hideBottomPanel();
					} else {
						// 显示
						showBottomPanel();
					}
				}
			});
		}
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The settings panel replaces the system menu; returning false keeps the menu itself from
		// opening.
		showSettingsPanel();
		return false;
	}

	/**
	 * recordPauseTime must run before saveReadingSession, which reads the pause time and the word
	 * count it stores.
	 */
	@Override
	public void onPause() {
		super.onPause();
		recordPauseTime();
		saveReadingSession();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts a new statistics session (see saveReadingSession).
		recordOpenTime();
		brightness = appSettings.getAppBright(ReadSettingPopup
				.getScreenBrightness(this));
		// applySkin runs only when the stored code differs from skinCode, for example after the
		// skin preview or selection screens have changed it.
		if (!skinCode.equals(appSettings.getWriteEditorSkinCode("01"))) {
			skinCode = appSettings.getWriteEditorSkinCode("01");
			applySkin(skinCode);
		}
	}

	@Override
	protected void onStop() {
		// Editor preferences are written on every stop, so the session's choices survive the
		// activity being killed afterwards.
		appSettings.setWriteEditorSkinCode(skinCode);
		appSettings.setWriteEditorSkinCodeBeforeNight(previousSkinCode);
		appSettings.setWriteEditorFontSize(fontSize);
		appSettings.setWriteEditorFastPunctuationBar(punctuationBarEnabled);
		// The punctuation usage event is sent only under the main package name.
		if ("com.lordalio".equals(getPackageName())
				&& fastPunctuationUsed) {
			UmengAnalytics.onEvent(getApplicationContext(),
					"editor_fast_punctuation_clicked");
		}
		hideSoftKeyboard();
		super.onStop();
	}

	/**
	 * Copies the editor's word and image counts into both currentChapter and its row. It does
	 * nothing before the chapter and DAO exist.
	 */
	private void updateWordStats() {
		if (currentChapter != null && chapterDao != null) {
			int imageCount = contentEditView.getAllImageAttachments()
					.size();
			int wordCount = contentEditView.getWordCount();
			currentChapter.setWord_count(wordCount);
			currentChapter.setImage_count(imageCount);
			chapterDao.updateChapterWord(currentChapter.getId(),
					wordCount, imageCount);
		}
	}

	private void bindListeners() {
		keyboardLayout.setOnKeyboardStateChangedListener(this);
		keyboardLayout.setOnGetKeyboardHeightListener(this);
		findViewById(R.id.chapter_edit_date_time).setOnClickListener(this);
		backButton.setOnClickListener(this);
		oneKeyLayoutButton.setOnClickListener(this);
		previewButton.setOnClickListener(this);
		addPicButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);
		skinToggleButton.setOnClickListener(this);
		findViewById(R.id.titlebar_write_draft_edit_setting).setOnClickListener(this);
		findViewById(R.id.titlebar_write_draft_edit_catalog).setOnClickListener(this);
		findViewById(R.id.titlebar_write_draft_edit_search).setOnClickListener(this);
		findViewById(R.id.titlebar_write_draft_edit_publish).setOnClickListener(this);
		findViewById(R.id.write_draft_edit_settings_style_container).setOnClickListener(this);
		copyrightBanner.setOnClickListener(this);
		copyrightCloseButton.setOnClickListener(this);
		// This watcher only re-enables publish once content has loaded on a publicable book. The
		// dirty flag itself comes from the watchers added in addTextWatchers.
		titleEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (contentLoaded) {
					if (isPubliced) {
						setPublishEnabled(true);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// The editor reports counts on every change; updateWordCountDisplay refreshes the label
		// and wordCountCurrent.
		contentEditView
				.setOnEditorTextChangedListener(new OnEditorTextChangedListener() {
					@Override
					public void onEditorTextChanged(int textCount,
							int attachmentCount) {
						updateWordCountDisplay(textCount, attachmentCount);
						if (contentLoaded) {
							if (isPubliced) {
								setPublishEnabled(true);
							}
						}
					}
				});
		contentEditView
				.setContentEditAreaScrollListener(new OnContentEditAreaScrollListener() {
					@Override
					public void onContentEditAreaScroll() {
						// Scrolling the content area moves focus from the title to the content.
						titleEditText.clearFocus();
						contentEditView.requestFocus();
					}
				});
		contentEditView.setContentFillContentListener(new TangyWriteEditTextView.ContentFillListener() {
			@Override
			public void onContentFilled() {
				// Once content is filled in, the view scrolls to the top with focus removed from
				// both fields.
				contentScrollView.smoothScrollTo(0, 0);
				KeyboardHelper.disableFocus(mContext,
						titleEditText);
				KeyboardHelper.disableFocus(mContext,
						contentEditView);
			}
		});
		// Tapping one field first disables focus on the other, then focuses itself and opens the
		// keyboard.
		ClickUtil.setViewClickListener(contentEditView, view -> {
			KeyboardHelper.disableFocus(mContext, titleEditText);
			KeyboardHelper.enableFocusAndShowKeyboard(mContext, contentEditView);
		});
		ClickUtil.setViewClickListener(titleEditText, view -> {
			KeyboardHelper.disableFocus(mContext, contentEditView);
			KeyboardHelper.enableFocusAndShowKeyboard(mContext, titleEditText);
		});
		punctuationBar
				.setOnFastPunctuationClickListener(new FastPunctuationBarView.OnBarActionListener() {
					@Override
					public void onBarAction(FastPunctuationBarView.BarAction action) {
						fastPunctuationUsed = true;
						FastPunctuationBarView.BarActionType type = action.getType();
						// A symbol goes into whichever field has focus. It is inserted at the
						// title's cursor, or appended through the editor's appendText.
						if (FastPunctuationBarView.BarActionType.Symbol.equals(type)) {
							String symbol = action.getSymbol();
							if (titleEditText.hasFocus()) {
								titleEditText.getEditableText().insert(
										titleEditText.getSelectionStart(),
										symbol);
								// For the quote pair the cursor steps back one character to sit
								// between the marks. Inserting at 5 leaves the cursor at 7, which
								// is then set to 6. The clamp keeps the position at 0 or more.
								if ("“”".equals(symbol)) {
									int selectStart = titleEditText
											.getSelectionStart() - 1;
									if (selectStart < 0) {
										selectStart = 0;
									}
									titleEditText.setSelection(selectStart);
								}
							} else {
								contentEditView.appendText(symbol);
								if ("“”".equals(symbol)) {
									int selectStart = contentEditView
											.getSelectionStart() - 1;
									if (selectStart < 0) {
										selectStart = 0;
									}
									contentEditView.setSelection(selectStart);
								}
							}
						} else if (FastPunctuationBarView.BarActionType.Close.equals(type)) {
							// The close action only hides the keyboard; onKeyboardStateChanged
							// then swaps the tool rows.
							hideSoftKeyboard();
						} else if(FastPunctuationBarView.BarActionType.Speech.equals(type)){
							// Voice input is gated in this order: network, login, VIP, then the
							// RECORD_AUDIO permission. Only a granted permission opens the speech
							// popup.
							if(!TangYuanNetworkService.getInstance().isNetworkAvailable()){
								ToastUtil.showShortToast(WriteDraftEditActivity.this, "网络异常，正常后再试");
							}else if(!AccountManager.getInstance().isLoggedIn()){
								CommonDialogs.showLoginDialog(WriteDraftEditActivity.this);
							}else if(!AccountManager.getInstance().getAccount().getVip_writer_info().isVip()){
								hideSoftKeyboard();
								CommonDialog.Builder builder = new CommonDialog.Builder(WriteDraftEditActivity.this);
								builder.setTitle("成为会员可享受该特权呦");
								builder.setNegativeButton("开通会员",
										new DialogInterface.OnClickListener() {
											@Override
											@SensorsDataInstrumented
											public void onClick(
													DialogInterface dialog, int which) {
												MyVipActivityNew.actionStart(WriteDraftEditActivity.this);
												SensorsDataAutoTrackHelper.trackDialog(dialog, which);
											}
										});
								builder.create().show();
							}else{
								hideSoftKeyboard();
								PermissionUtil.requestPermissionsRx((FragmentActivity)mContext, new MyObserver<Boolean>(){

									@Override
									public void onNext(Boolean value) {
										if(value){
											toggleVoicePopup();
										}else {
											DialogHelper.showPermissionDenied(mContext,
													getResources().getString(R.string.permission_content_microphone));
										}
									}
								}, Manifest.permission.RECORD_AUDIO);
							}
						}
					}
				});
	}

	/**
	 * Formats calendar into the date and time labels and recomputes chapterTimestamp from a
	 * "yyyy-MM-dd HH:mm:ss" string.
	 */
	private void updateDateTimeViews() {
		int y = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives the printed month: index 2 becomes 3,
		// then "03" after padding.
		int m = calendar.get(Calendar.MONTH) + 1;
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int i = calendar.get(Calendar.MINUTE);
		int s = calendar.get(Calendar.SECOND);
		String mText = m + "";
		String dText = d + "";
		String hText = h + "";
		String iText = i + "";
		String sText = s + "";
		if (m <= 9) {
			mText = "0" + mText;
		}
		if (d <= 9) {
			dText = "0" + dText;
		}
		if (h <= 9) {
			hText = "0" + hText;
		}
		if (i <= 9) {
			iText = "0" + iText;
		}
		if (s <= 0) {
			sText = "0" + sText;
		}
		dateText.setText(y + "年" + mText + "月" + dText + "日");
		timeText.setText(hText + ":" + iText);
		// chapterTimestamp changes only through this method, so the labels and the saved stamp
		// stay in step.
		chapterTimestamp = DateFormatUtil.date2Long(y + "-" + mText + "-"
				+ dText + " " + hText + ":" + iText + ":" + sText);
	}

	/**
	 * Shows the camera-or-album chooser. If camera permission is missing it is requested and the
	 * method returns, so the user must tap again after granting.
	 */
	private void openImagePicker() {
		if (!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
			PermissionUtil.requestSinglePermission(this,
					Manifest.permission.CAMERA);
			return;
		}
		// On API 24 and above the capture target is ImageCaptureHelper's current file. Below that
		// it is draft_img.jpg in the cache folder.
		if (Build.VERSION.SDK_INT >= 24) {
			cameraImagePath = ImageCaptureHelper.getCurrentImageFile().getAbsolutePath();
		} else {
			// 图片保存的路径
			cameraImagePath = imageDir + File.separatorChar + "draft_img.jpg";
		}
		// The chooser is built once. Its listener reads replacingImage at click time, so the same
		// popup serves both adding and replacing.
		if (imagePickPopup == null) {
			imagePickPopup = new DraftChoicePopup(this);
			imagePickPopup
					.setChooseListener(new DraftChoicePopup.OnChooseListener() {
						@Override
						public void onChoose(int index) {
							imagePickPopup.dismiss();
							if (1 == index) {
								// Index 1 is the camera and index 2 the album. The 10-image limit
								// is skipped when replacing, because the image count does not
								// grow.
								if (!replacingImage && !canAddImage()) {
									ToastUtil
											.showShortToast(
													WriteDraftEditActivity.this,
													"一个章节最多添加10张图片哦");
								} else {
									launchCamera();
								}
							} else if (2 == index) {
								if (!replacingImage && !canAddImage()) {
									ToastUtil
											.showShortToast(
													WriteDraftEditActivity.this,
													"一个章节最多添加10张图片哦");
								} else {
									Intent intent = new Intent(
											WriteDraftEditActivity.this,
											AlbumFoldersActivity.class);
									// The album pick count is 1 when replacing, otherwise the room
									// left. For example, 7 attachments allow 3 more.
									if (replacingImage) {
										intent.putExtra("MaxPickCount", 1);
									} else {
										intent.putExtra(
												"MaxPickCount",
												10 - contentEditView
														.getAllImageAttachments()
														.size());
									}
									startActivityForResult(intent, 257);
								}
							}
						}
					});
		}
		imagePickPopup.showAtLocation((View) findViewById(R.id.act_write_draft_edit_keyboard_listener_linearlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}


	private void showBottomPanel() {
		actionPanel.setVisibility(View.VISIBLE);
	}

	private void showPunctuationBar() {
		// The bar appears only when the setting is on; hidePunctuationBar ignores the setting.
		if (punctuationBarEnabled) {
			punctuationBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 选择语音输入的方言
	 */
	private void showDialectPicker() {
		List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
		items.add(new ActionSheetItem(0, "普通话", "#1899E5"));
		items.add(new ActionSheetItem(0, "粤语", "#1899E5"));
		items.add(new ActionSheetItem(0, "英语", "#1899E5"));
		items.add(new ActionSheetItem(0, "四川话", "#1899E5"));
		ActionPopupWindow dialectPopup = new ActionPopupWindow(this, items);
		dialectPopup.setClickListener(new ActionPopupWindow.OnItemClickListener() {
			@Override
			public void onClick(int position) {
				// Positions map to the stored codes mandarin, cantonese, en_us and lmz, which
				// configureSpeechParams reads on the next start.
				if (position == 0) {
					appSettings.setIatLanguagePreference("mandarin");
					dialectText.setText("普通话");
				} else if (position == 1) {
					appSettings.setIatLanguagePreference("cantonese");
					dialectText.setText("粤语");
				} else if (position == 2) {
					appSettings.setIatLanguagePreference("en_us");
					dialectText.setText("英语");
				} else if (position == 3) {
					appSettings.setIatLanguagePreference("lmz");
					dialectText.setText("四川话");
				}
			}
		});
		// The sheet is non-focusable and is handed to the editor as its attachmentPopup before
		// showing at the bottom.
		dialectPopup.setFocusable(false);
		contentEditView.attachmentPopup = dialectPopup;
		dialectPopup.showAtBottom(keyboardLayout);
	}

	/**
	 * 从intent中读取参数并初始化dao
	 */
	private void readIntentExtras() {
		// A missing chapterEditMode extra means create mode (0).
		editMode = getIntent().getIntExtra("chapterEditMode",
				EDITOR_MODE_CREATE_CHAPTER);
		if (editMode == EDITOR_MODE_CREATE_CHAPTER) {
			String[] copyrights = getResources().getStringArray(R.array.array_copyright_tip);
			int index = new Random().nextInt(copyrights.length);
			copyrightText.setText("版权小知识：" + copyrights[index]);
			copyrightBanner.setVisibility(View.VISIBLE);
		}
		// The DAOs and chapterSaver are created here, so initChapter must not run before this
		// method.
		chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao();
		bookDao = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getBookAuthorDao();
		chapterSaver = new ChapterSaver(this);
		currentBook = (WriteBook) getIntent().getSerializableExtra("bookAuthor");
		currentChapter = (WriteChapter) getIntent().getSerializableExtra("chapterAuthor");
		// An edit request without a chapter finishes at once. The return skips the rest of setup,
		// and initChapter repeats the same null check.
		if(editMode==EDITOR_MODE_EDIT_CHAPTER&&currentChapter==null){
			ToastUtil.showShortToast(this, "章节已被删除！");
			finish();
			return;
		}
		// 读取是否展示章节时戳选项
		showTimeStamp = getIntent().getBooleanExtra("showTimeStamp", true);
		isPublished = getIntent().getBooleanExtra("isPublished", false);
		isPubliced = getIntent().getBooleanExtra("isPubliced", true);
		ownershipFixed = getIntent().getBooleanExtra("ownershipFixed", false);
		fromFirstGuide = getIntent().getBooleanExtra("isFromFirstGuide", false);
		// Without a book, bookServerId stays 0 and signedChapter stays false.
		if (currentBook != null) {
			bookServerId = currentBook.getBook_id();
			signedChapter = currentBook.getSigned() != 0;
		}
		if (editMode == EDITOR_MODE_CREATE_CHAPTER) {
			bookId = currentBook != null ? currentBook.getId() : 0;
			originalBookId = bookId;
			chapterId = 0;
			// Without fixed ownership the most recently updated book is preselected. Tapping its
			// name opens the chooser with bookSelectRequestCode and the current bookId.
			if (!ownershipFixed) {
				List<WriteBook> list = bookDao.findRecentlyUpdatedBooks(1);
				if (list != null && list.size() > 0) {
					WriteBook defaultBook = list.get(0);
					if (defaultBook != null) {
						bookNameText.setText(defaultBook.getName());
						bookId = defaultBook.getId();
						bookNameText.setOnClickListener(new OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(View v) {
								Intent i = new Intent(
										WriteDraftEditActivity.this,
										WriteChooseBelongBookActivity.class);
								i.putExtra("DefaultBookId", bookId);
								startActivityForResult(i, bookSelectRequestCode);
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}
						});
					}
				}
			} else {
				bookNameText.setVisibility(View.GONE);
			}
		}
		if (editMode == EDITOR_MODE_EDIT_CHAPTER) {
			if (currentChapter != null) {
				// The chapter is re-read by local id, so a row deleted since the intent was built
				// is caught and the editor closes.
				currentChapter = chapterDao.findByLocalChapterId(currentChapter
						.getId());
			}
			if (currentChapter == null) {
				ToastUtil.showShortToast(this, "章节已被删除！");
				finish();
				return;
			}
			bookId = currentChapter.getLocal_book_id();
			chapterId = currentChapter.getId();
			bookNameText.setVisibility(View.GONE);
		}
		// All dirty flags start clear; later loads, watchers and results set them.
		contentChanged = false;
		titleChanged = false;
		chapterNewlyCreated = false;

		findViewById(R.id.chapter_edit_date_time).setVisibility(
				showTimeStamp ? View.VISIBLE : View.GONE);
		String dateTime = "";
		if (editMode == EDITOR_MODE_CREATE_CHAPTER) {
			dateTime = DateFormatUtil.formatDateInSS(createdTimeSeconds);
		} else if (editMode == EDITOR_MODE_EDIT_CHAPTER) {
			dateTime = DateFormatUtil.formatDateInSS(currentChapter
					.getTimestamp());

		}
		// The substring offsets assume the "yyyy-MM-dd HH:mm:ss" layout: year 0-4, month 5-7
		// (minus 1 for Calendar), day 8-10, hour 11-13, minute 14-16, second 17-19.
		if ((dateTime != null & dateTime.length() > 0)) {
			calendar.set(Calendar.YEAR,
					Integer.parseInt(dateTime.substring(0, 4)));
			calendar.set(Calendar.MONTH,
					Integer.parseInt(dateTime.substring(5, 7)) - 1);
			calendar.set(Calendar.DAY_OF_MONTH,
					Integer.parseInt(dateTime.substring(8, 10)));
			calendar.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt(dateTime.substring(11, 13)));
			calendar.set(Calendar.MINUTE,
					Integer.parseInt(dateTime.substring(14, 16)));
			calendar.set(Calendar.SECOND,
					Integer.parseInt(dateTime.substring(17, 19)));
			updateDateTimeViews();
		}

		// Publish starts enabled only for a publicable book whose chapter is not yet published.
		// The text watchers can turn it on again after edits on publicable books.
		if (!isPubliced) {
			setPublishEnabled(false);
		} else {
			if (isPublished) {
				setPublishEnabled(false);
			} else {// 需要发表而未发表的，可以发表
				setPublishEnabled(true);
			}
		}
	}
	/**
	 * 保存编辑会话统计：以"开始时间戳|暂停时间戳|新增字数"的形式拼接到已有统计数据前面，时间戳为秒级
	 */
	private void saveReadingSession() {
		// Example: a base of 100, 130 words at pause, open at 1000 s and pause at 1060 s put
		// ",1000|1060|30" in front of the stored string. A drop in words records 0. The base then
		// moves to 130 for the next session.
		long addWordCount = wordCountAtPause - sessionBaseWordCount;
		if (addWordCount < 0) {
			addWordCount = 0;
		}
		StringBuffer statisticsData = new StringBuffer("," + sessionOpenSeconds
				+ "|" + sessionPauseSeconds + "|" + addWordCount).append(appSettings.getWriteStatistics());
		appSettings.setWriteStatistics(statisticsData.toString());
		sessionBaseWordCount = wordCountAtPause;
		sessionOpenSeconds = 0l;
		sessionPauseSeconds = 0l;
	}

	private void recordOpenTime() {
		// 通过新开编辑或回到编辑页面都明确为开始编辑
		sessionOpenSeconds = System.currentTimeMillis() / 1000;
	}

	/**
	 * 监听标题和内容的修改
	 */
	private void addTextWatchers() {
		// Called after the initial text is set, so loading itself does not mark the chapter dirty.
		titleEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				titleChanged = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		contentEditView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				contentChanged = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 从本地章节目录或网络加载章节
	 */
	private void loadChapterContent() {
		// Uses the chapter content folder when the row says it is downloaded and content.xml
		// exists; otherwise it downloads from content_url.
		try {
			File oldContent = new File(chapterCacheDir + "/content.xml");
			if (currentChapter.getLocal_download_flag() == 1
					&& oldContent.exists()) {
				// The folder is copied into the draft folder and loaded from there, so edits touch
				// only the draft until saveChapter rewrites the content folder.
				FileUtil.copyDirectory(new File(chapterCacheDir), new File(
						draftDir));
				loadChapterFromDir(draftDir);
			} else {
				downloadChapter(currentChapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortToast(this, "加载章节失败");
		}
	}

	/**
	 * 动态加载草稿内容
	 */
	private void loadDraftContent() {
		try {
			// Editing flag 1 means an earlier edit left a draft, which loads with the dirty flag
			// set. Flag 0 checks the server first when online.
			if (currentChapter.getLocal_editing_flag() == 1) {
				// 编辑状态为“正在编辑”时直接从草稿中读取。
				// 如果草稿文件夹没有数据，将编辑状态改为“未编辑”，继续读取。
				File content = new File(draftDir + "/content.xml");
				if (!content.exists()) {
					// The recursion happens at most once: the flag is now 0, so the second pass
					// takes the other branch.
					updateEditingFlag(0); // 未编辑
					loadDraftContent();
				} else {
					loadLocalChapter(draftDir, true);
				}
			} else if (currentChapter.getLocal_editing_flag() == 0) {
				// 若是从网络加载，需要显示进度框。
				if (TangYuanNetworkService.getInstance().isNetworkAvailable()) {
					String[] tips = getResources().getStringArray(R.array.array_copyright_tip);
					int index = new Random().nextInt(tips.length);
					String showText = StringUtil.isBlank(tips[index]) ? "正在检查章节信息.." : tips[index];
					new CheckChapterTask(showText).execute();
				} else {
					loadChapterContent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortToast(this, "加载章节失败");
		}
	}

	/**
	 * 初始化新草稿
	 */
	private void initNewDraft() {
		// Starts an empty chapter with one indent. The title is cleared before the watchers are
		// added, then auto-save and a history manager with a base of 0 words start.
		SpannableString spanned = new SpannableString("");
		contentEditView.setFormattedText(spanned);
		titleEditText.setText("");
		contentEditView.insertIndentAtEnd();
		addTextWatchers();
		autoSaveThread.startAutoSaveThread();
		chapterTracker = WriteHistoryManager.getInstance(0L, bookId,
				chapterId);
	}

	/**
	 * 上传保存的草稿
	 */
	private void uploadChapter() {
		// Queues the chapter (type 1) and syncs behind a progress message. The callback's onError
		// acts as completion, and an empty message means success.
		WriteQueueManager.enqueueAndSync(this, 1,
				currentChapter.getId(), new WriteQueueTask.Callback() {
					@Override
					public void onError(String message) {
						if (StringUtil.isEmpty(message)) {
							WriteBook book = bookDao
									.findByLocalBookId(bookId);
							// After success, a book with publiced 0 only confirms the save; other
							// books open PublishChapterActivity. The editor finishes in both
							// branches, and also after an error toast.
							if (book != null && book.getPubliced() == 0) {
								ToastUtil.showShortToast(
										WriteDraftEditActivity.this,
										"章节保存成功！");
								backButton.setEnabled(true);
								publishText.setEnabled(true);
							} else {
								PublishChapterActivity.start(
										WriteDraftEditActivity.this, bookId,
										currentChapter.getId());
							}
							finish();
						} else {
							backButton.setEnabled(true);
							publishText.setEnabled(true);
							ToastUtil.showShortToast(
									WriteDraftEditActivity.this, message);
							finish();
						}
					}
				}, "正在上传章节", true);
	}

	/**
	 * Allows at most 10 images. With 9 attached, 10 < 11 allows one more; with 10 attached, 11 <
	 * 11 refuses.
	 */
	private boolean canAddImage() {
		int size = contentEditView.getAllImageAttachments().size();
		return size + 1 < 11;
	}

	/**
	 * 判断生成的章节内容是否为空
	 *
	 * @return
	 */
	private boolean hasContent() {
		// Builds the full HTML (title, timestamp, postscript). A blank result counts as empty and
		// shows a toast.
		String htmlContent = contentEditView.buildHtml(
				titleEditText.getText().toString(), chapterTimestamp,
				authorPostscript);
		if (StringUtil.isBlank(htmlContent)) {
			ToastUtil.showShortToast(this, "章节内容不能为空!");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 如果无法下载网络章节，提示后退出编辑
	 */
	private void showLoadFailedDialog() {
		// The editing flag is cleared first, so the next open does not look for this unloaded
		// draft.
		if (editMode == EDITOR_MODE_EDIT_CHAPTER) {
			updateEditingFlag(0);
		}
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("提示");
		b.setMessage("下载章节失败");
		b.setCancelable(false);
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
				SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
			}
		});
		// While the activity is stopped the dialog is skipped, so finish is not called from it.
		if (isActivityStopped) {
			return;
		}
		b.show();
	}

	private void recordPauseTime() {
		// Snapshot read by saveReadingSession right after.
		sessionPauseSeconds = System.currentTimeMillis() / 1000;
		wordCountAtPause = contentEditView.getWordCount();
	}

	private void hideBottomPanel() {
		actionPanel.setVisibility(View.GONE);
	}

	private void hidePunctuationBar() {
		punctuationBar.setVisibility(View.GONE);
	}

	/**
	 * 更新本地章节的编辑状态
	 */
	private void updateEditingFlag(int flag) {
		// Writes the flag and a seconds-based update time to the row, then mirrors the flag on
		// currentChapter, which must be non-null.
		long t = System.currentTimeMillis() / 1000;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("local_editing_flag", flag);
		data.put("local_update_time", t);
		String whereStatement = "id= " + currentChapter.getId();
		chapterDao.updateData(data, whereStatement);
		currentChapter.setLocal_editing_flag(flag);
	}

	/**
	 * Checks the server copy before loading. Both outcomes end in loadChapterContent, so a failed
	 * check still loads the local copy or downloads it.
	 */
	private class CheckChapterTask extends DialogAsyncTask<String> {
		private CheckChapterTask(String msg) {
			super(WriteDraftEditActivity.this, msg, false, true);
		}

		@Override
		public boolean runTask(String... params) {
			// Any exception from the fetch counts as failure.
			boolean b = false;
			try {
				b = WriteSyncRequest.getInstance().fetchChapterInfo(
						currentChapter);
			} catch (Exception e) {
			}
			return b;
		}

		@Override
		public void onFailure() {
			loadChapterContent();
		}

		@Override
		public void onSuccess() {
			// The row is read again before its title is shown, so the title comes from the
			// database state after the fetch.
			currentChapter = chapterDao
					.findByLocalChapterId(currentChapter.getId());
			if (StringUtil.isNotBlank(currentChapter.getTitle())) {
				titleEditText.setText(currentChapter.getTitle());
			} else {
				titleEditText.setText("");
			}
			loadChapterContent();
		}
	}

	/**
	 * 此task为通过服务器更新加载
	 */
	private class DownloadChapterTask extends DialogAsyncTask<Object> {

		private DownloadChapterTask() {
			super(WriteDraftEditActivity.this, "正在从服务器下载章节..", false, true);
		}

		/**
		 * params[0] is the content URL. The download goes into chapterCacheDir with the book's
		 * content_type passed along, and ErrorMsgException yields false.
		 */
		@Override
		public boolean runTask(Object... params) {
			String contentUrl = (String) params[0];
			boolean ret = false;
			try {
				ret = WriteSyncRequest.getInstance().downloadChapterContent(
						contentUrl, chapterCacheDir, currentBook.getContent_type());
			} catch (ErrorMsgException e) {
			}
			return ret;
		}

		@Override
		public void onFailure() {
			showLoadFailedDialog();
		}

		@Override
		public void onSuccess() {
			// Marks the row downloaded and uploaded and sets sync_chapter_time to the chapter's
			// modify time. The content.xml ETag is stored in both etag and lastetag. The content
			// is then copied into the draft folder and loaded like a local chapter.
			try {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("local_download_flag", 1);
				data.put("local_upload_flag", 1);
				data.put("sync_chapter_time", currentChapter.getModify_time());
				String contentXml = chapterCacheDir + "/content.xml";
				if (FileUtil.isFileExist(contentXml)) {
					QETag tag = new QETag();
					String eTag = tag.calcETag(contentXml);
					data.put("etag", eTag);
					data.put("lastetag", eTag);
				}
				String whereStatement = "id= " + currentChapter.getId();
				chapterDao.updateData(data, whereStatement);
				FileUtil.copyDirectory(new File(chapterCacheDir), new File(draftDir));
				loadChapterFromDir(draftDir);
				EventBus.getDefault().post(
						LucenerActionMessage.createUpdateMessage(bookId,
								chapterId));
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShortToast(WriteDraftEditActivity.this,
						e.getLocalizedMessage());
			}
			ToastUtil.showShortToast(WriteDraftEditActivity.this, "下载章节成功！");
		}

	}

	public interface OnEditorTextChangedListener {
		/**
		 * Implemented in bindListeners; it receives the text and attachment counts after each
		 * change.
		 */
		void onEditorTextChanged(int textCount, int attachmentCount);
	}

	public interface OnContentEditAreaScrollListener {
		void onContentEditAreaScroll();
	}

	/**
	 * Saves behind a progress dialog. finishAfterSave closes the editor, uploadAfterSave uploads
	 * instead of starting a background sync, and previewAfterSave opens the reader afterwards.
	 */
	class SaveChapterTask extends DialogAsyncTask<String> {
		private String errMsg;
		private boolean finishAfterSave = false;
		private boolean uploadAfterSave = false;
		private boolean previewAfterSave = false;

		public SaveChapterTask(boolean finishAfterSave, boolean uploadAfterSave) {
			super(WriteDraftEditActivity.this, "正在保存中...", false,
					true);
			this.finishAfterSave = finishAfterSave;
			this.uploadAfterSave = uploadAfterSave;
			// Only this constructor hides the keyboard; the preview constructor leaves it open.
			hideSoftKeyboard();
		}

		public SaveChapterTask(boolean finishAfterSave, boolean uploadAfterSave, boolean previewAfterSave) {
			super(WriteDraftEditActivity.this, "正在保存中...", false,
					true);
			this.finishAfterSave = finishAfterSave;
			this.uploadAfterSave = uploadAfterSave;
			this.previewAfterSave = previewAfterSave;
		}

		@Override
		public boolean runTask(String... params) {
			try {
				// 先检测扩展卡是否准备
				boolean judge = FileUtil
						.sdcardReady(WriteDraftEditActivity.this);
				// Storage must be ready. The ErrorMsgException message from saveChapter becomes
				// errMsg for the failure toast.
				if (judge) {
					saveChapter(uploadAfterSave,previewAfterSave);
					return true;
				} else {
					errMsg = "无法检测到手机扩展卡，章节内容无法保存！";
					return false;
				}
			} catch (Exception e) {
				errMsg = e.getLocalizedMessage();
				return false;
			}
		}

		@Override
		public void onFailure() {
			// Failure turns back and publish on again, and uses a storage message when errMsg is
			// empty.
			backButton.setEnabled(true);
			publishText.setEnabled(true);
			if (StringUtil.isEmpty(errMsg)) {
				errMsg = "保存失败,请检查手机扩展卡是否正常";
			}
			ToastUtil.showShortToast(WriteDraftEditActivity.this, errMsg);
		}

		@Override
		public void onSuccess() {
			EventBus.getDefault().post(
					LucenerActionMessage.createUpdateMessage(bookId,
							chapterId));
			// finish() does not stop this method: the upload or sync and the preview still run
			// after it.
			if (finishAfterSave) {
				backButton.setEnabled(true);
				publishText.setEnabled(true);
				finish();
			}
			if (uploadAfterSave) {
				uploadChapter();
			} else {
				WriteQueueManager.startQueueSync();
			}
			// The reader receives the book and chapter ids as strings, with IsPreview set.
			if(previewAfterSave && currentChapter != null){
				Intent intent = new Intent(WriteDraftEditActivity.this, ReadMainActivity.class);
				intent.putExtra("IsPreview", true);
				intent.putExtra("BookId", ""+currentChapter.getLocal_book_id());
				intent.putExtra("ChapterId",
						"" + currentChapter.getId());
				startActivity(intent);
			}
		}
	}

	/**
	 * Owns the auto-save loop: a HandlerThread plus a handler on its looper that saves and
	 * re-posts message 1000 five seconds later.
	 */
	private class AutoSaveThread {
		private HandlerThread handlerThread;
		private Handler autoSaveHandler = null;// 子线程的handler

		/**
		 * Quits the looper and clears the handler. The null check in handleMessage then stops a
		 * save that is already running from re-posting.
		 */
		protected void stopAutoSaveThread() {
			if (handlerThread != null) {
				handlerThread.quit();
			}
			autoSaveHandler = null;
			handlerThread = null;
		}

		protected void startAutoSaveThread() {
			handlerThread = new HandlerThread("auto_save_draft_thread");
			handlerThread.start();
			// getLooper waits until the thread's looper is ready. It returns null only if the
			// thread is not alive, in which case no saves are scheduled.
			if (handlerThread.getLooper() != null) {
				autoSaveHandler = new Handler(handlerThread.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1000) {
							try {
								autoSaveDraft();
								if (autoSaveHandler != null) {
									sendMessageDelayed(
											autoSaveHandler
													.obtainMessage(1000),
											5 * 1000);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				};
			}
			if (autoSaveHandler != null) {
				autoSaveHandler.sendEmptyMessageDelayed(1000, 5 * 1000);
			}
		}
	}

	/**
	 * Created with the activity. startAutoSaveThread is called from initNewDraft and after a
	 * successful local load.
	 */
	private AutoSaveThread autoSaveThread = new AutoSaveThread();
	/**
	 * The rich-text editor for the chapter body. It holds the image attachments and builds the
	 * HTML that is saved.
	 */
	private TangyWriteEditTextView contentEditView = null;

	/**
	 * 自动保存草稿
	 */
	public void autoSaveDraft() {
		try {
			// Runs on the auto-save thread. It rebuilds the HTML and saves it with its attachments
			// into draftDir, and exceptions are only logged so the loop keeps going.
			if (FileUtil.creatDirs(draftDir).exists()) {
				String htmlContent = contentEditView.buildHtml(titleEditText
						.getText().toString(), chapterTimestamp,
						authorPostscript);
				chapterSaver.saveContent(htmlContent, draftDir,
						contentEditView.getAllImageAttachments(), draftDir,
						currentBook.getContent_type() == 1);
				// 历史记录
				if (!DeviceUtil.isApplicationBroughtToBackground(this)) {
					// History snapshots are skipped while the app is in the background; the draft
					// file is still written.
					if (chapterTracker != null) {
						chapterTracker.saveDraft(htmlContent, wordCountCurrent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

		//初始化语音代码
	private RecognizerListener speechListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Volume bands choose the icon: 0-4 low, 5-9 medium, 10-14 high, 15 and up super. A
			// volume of 12 shows high.
			if (volume < 5) {
				voiceVolumeIcon.setImageResource(R.drawable.voice_low_volume);
			} else if (volume < 10) {
				voiceVolumeIcon.setImageResource(R.drawable.voice_medium_volume);
			} else if (volume < 15) {
				voiceVolumeIcon
						.setImageResource(R.drawable.voice_high_volume);
			} else {
				voiceVolumeIcon
						.setImageResource(R.drawable.voice_super_volume);
			}
		}

		@Override
		public void onBeginOfSpeech() {
			System.out.println("开始说话");
		}

		@Override
		public void onEndOfSpeech() {
			// End of speech stops the timer chain and resets the labels; the popup stays open.
			uiHandler.removeMessages(101);
			voiceStatusText.setText("语音录入暂停");
			voiceActionText.setText("点击开始");
		}

		@Override
		public void onResult(RecognizerResult results, boolean lastFlag) {
			System.out.println("内容==============" + SpeechTextUtil.normalizeResult(results.getResultString()));
			// Each result is normalized, then inserted at the title cursor when the title has
			// focus, or appended to the content otherwise.
			speechResultBuffer.append(SpeechTextUtil.normalizeResult(results.getResultString()));
			if(titleEditText.hasFocus()) {
				titleEditText.getEditableText().insert(titleEditText.getSelectionStart(), speechResultBuffer.toString());
			} else {
				contentEditView.appendText(speechResultBuffer.toString());
			}
			// Clearing the buffer keeps the next result from repeating text that was already
			// inserted.
			speechResultBuffer.delete(0, speechResultBuffer.length());
		}


		@Override
		public void onError(SpeechError error) {
			// Error code 10118 is not shown; every other error shows the SDK's plain description.
			if(error.getErrorCode() != 10118) {
				ToastUtil.showShortToast(WriteDraftEditActivity.this, error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

	};

	/**
	 * Resets and then sets the recognizer parameters. It does nothing before a recognizer exists.
	 */
	public void configureSpeechParams() {
		if (null == speechRecognizer ) {
			return;
		}

		// 清空参数
		speechRecognizer.setParameter("params", null);

		// 设置听写引擎
		speechRecognizer.setParameter("engine_type", "cloud");
		// 设置返回结果格式
		speechRecognizer.setParameter("result_type", "json");
		String lag = appSettings.getIatLanguagePreference();
		// English sets only the language. Any other stored code sets zh_cn and uses the code as
		// the accent, e.g. cantonese.
		if (lag.equals("en_us")) {
			// 设置语言
			speechRecognizer.setParameter("language", "en_us");
		} else {
			// 设置语言
			speechRecognizer.setParameter("language", "zh_cn");
			// 设置语言区域
			speechRecognizer.setParameter("accent", lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		speechRecognizer.setParameter("vad_bos", "4000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，自动停止录音
		speechRecognizer.setParameter("vad_eos", "10000");

		// 设置返回结果带标点
		speechRecognizer.setParameter("asr_ptt", "1");
	}

	/**
	 * Shows or hides the speech panel, sized to cover the keyboard area.
	 */
	public void toggleVoicePopup(){
		String inputMethod = Settings.Secure.getString(TangYuanApp.getInstance().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		// Height is the larger of a stored height keyed by the default input method id ("" when
		// none) and the measured keyboardHeight.
		int keyboardUnitHeight = appSettings.getIntPref(inputMethod == null ? "" : inputMethod);
		int popupHeight = Math.max(keyboardUnitHeight, keyboardHeight);
		int popupWidth = DisplayUtil.getScreenSize(this)[0];
		// The panel is built once, so its size is fixed by the first call.
		if(speechPopup == null){
			View root = LayoutInflater.from(this).inflate(R.layout.layout_core_speech_popup, null);
			View content = root.findViewById(R.id.sv_core_speech_popup_content);
			content.getLayoutParams().height = popupHeight;
			root.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					speechPopup.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			content.setOnClickListener(this);
			root.findViewById(R.id.iv_core_speech_popup_close).setOnClickListener(this);
			root.findViewById(R.id.tv_core_speech_popup_text).setOnClickListener(this);
			root.findViewById(R.id.iv_start_speech_input).setOnClickListener(this);
			voiceVolumeIcon = (ImageView) root.findViewById(R.id.iv_voice_volume);
			voiceActionText = (TextView) root.findViewById(R.id.tv_voice_action);
			dialectText = (TextView) root.findViewById(R.id.tv_dialect);
			dialectText.setOnClickListener(this);
			voiceStatusText = (TextView) root.findViewById(R.id.tv_voice_status);
			String talks = appSettings.getIatLanguagePreference();
			if (talks.equals("en_us")) {
				dialectText.setText("英语");
			} else if (talks.equals("mandarin")) {
				dialectText.setText("普通话");
			} else if (talks.equals("cantonese")) {
				dialectText.setText("粤语");
			} else if (talks.equals("lmz")) {
				dialectText.setText("四川话");
			}
			speechPopup = new PopupWindow(root, popupWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			speechPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			speechPopup.setOutsideTouchable(true);
			speechPopup.setFocusable(false);
			// Dismissing stops any recording and brings the punctuation bar back.
			speechPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if(speechRecognizer != null && speechRecognizer.isListening()){
						speechRecognizer.stopListening();
						uiHandler.removeMessages(101);
						voiceStatusText.setText("语音录入暂停");
						voiceActionText.setText("点击开始");
					}
					showPunctuationBar();
				}
			});
			contentEditView.linkPopup = speechPopup;
		}
		if(speechPopup.isShowing()){
			speechPopup.dismiss();
		}else{
			// The punctuation bar is hidden before the panel shows at the bottom of the keyboard
			// layout.
			hidePunctuationBar();
			speechPopup.showAtLocation(keyboardLayout, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Creates the recognizer on first use. Parameters are reapplied on each start, so a changed
	 * dialect takes effect.
	 */
	public void startVoiceInput(){
		if(null == speechRecognizer){
			speechRecognizer = SpeechRecognizer.createRecognizer(WriteDraftEditActivity.this, null);
		}
		configureSpeechParams();
		speechResultBuffer = new StringBuilder();
		int ret = speechRecognizer.startListening(speechListener);
		// A non-zero return is the SDK's error code. On success the timer starts from 1 second.
		if (ret != 0) {
			ToastUtil.showShortToast(WriteDraftEditActivity.this, "听写失败,错误码：" + ret);
		} else {
			ToastUtil.showShortToast(WriteDraftEditActivity.this, "请开始说话");
			uiHandler.removeMessages(101);
			voiceStatusText.setText("语音录入中...");
			voiceActionText.setText("点击中断");
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(101, 1), 1000);
		}
	}

	/**
	 * 打开相机拍照
	 */
	private void launchCamera() {
		// Requires storage. Any old file at cameraImagePath is removed before capture, so
		// onActivityResult's existence check sees only the new photo. Request code 256 is used.
		if (FileUtil.sdcardReady(getApplicationContext())) {
			FileUtil.creatDirs(imageDir + File.separatorChar);
			FileUtil.deleteFile(cameraImagePath);
			ImageCaptureHelper.captureImageWithPath(this, ImageCaptureHelper.getCurrentImageFile(), cameraImagePath, 
					256);
		} else {
			ToastUtil.showShortToast(this, "扩展卡不可用!");
		}
	}

	/**
	 * 初始化章节
	 */
	private void initChapter() {
		// Create mode inserts the row at once (editing, download and upload flags 1, publish
		// status 0, a random UUID client id), so the draft folder can be keyed by its generated
		// id.
		if (editMode == EDITOR_MODE_CREATE_CHAPTER) {
			// 新创建时，自动新建一个章节
			try {
				currentChapter = new WriteChapter();
				currentChapter.setLocal_book_id(bookId);
				currentChapter.setTimestamp(chapterTimestamp);
				currentChapter.setOrder_value(createdTimeSeconds);
				currentChapter.setCreate_time(System.currentTimeMillis());
				currentChapter.setLocal_update_time(createdTimeSeconds);
				currentChapter.setLocal_editing_flag(1);
				currentChapter.setLocal_download_flag(1);
				currentChapter.setLocal_upload_flag(1);
				currentChapter.setLocal_publish_status(0);
				// 先临时生成一个id
				currentChapter.setClient_id(UUID.randomUUID().toString());
				// create returns the number of rows. On success the generated id becomes
				// chapterId.
				int ret = chapterDao.create(currentChapter);
				if (ret > 0) {
					chapterId = currentChapter.getId();
				} else {
					ToastUtil.showShortToast(this, "新建章节出错！");
					finish();
				}
			} catch (Exception e) {
				ToastUtil.showShortToast(this, e.getLocalizedMessage());
				finish();						
			}
			// 草稿储存路径
			draftDir = PathUtil.getDraftPath(chapterId, bookId);
			// The draft path is derived from chapterId and bookId, so it follows the row just
			// inserted.
			File f = FileUtil.creatDirs(draftDir);
			if (!f.exists()) {
				ToastUtil
						.showShortToast(
								this,
								"创建草稿编辑文件夹出错！SD卡可能存在问题，请重启手机后再尝试");
				finish();						
			} else {
				initNewDraft();
			}
		} else {
			if (currentChapter == null) {
				ToastUtil.showShortToast(this, "章节已被删除！");
				finish();
				return;
			}
			// Before loading, files ending in .jpg in the chapter content folder are renamed to
			// .t.
			renameJpgToThumb(PathUtil.getBookContentDir(chapterId, bookId));
			draftDir = PathUtil.getDraftPath(chapterId, bookId);
			File draftFolder = FileUtil.creatDirs(draftDir);
			if (!draftFolder.exists()) {
				ToastUtil.showShortToast(this,	"创建编辑章节草稿文件夹失败！SD卡可能存在问题，请重启手机后再尝试");
				finish();						
			}
			// The content folder is where saved chapters live; loadChapterContent copies it into
			// the draft folder.
			chapterCacheDir = PathUtil.getBookContentDir(chapterId, bookId);
			// 章节文件夹
			File cacheFolder = FileUtil.creatDirs(chapterCacheDir);
			if (!cacheFolder.exists()) {
				ToastUtil.showShortToast(this,
						"创建编辑章节文件夹失败！SD卡可能存在问题，请重启手机后再尝试");
				finish();
			}
			if (StringUtil.isNotBlank(currentChapter.getTitle())) {
				titleEditText.setText(currentChapter.getTitle());
			} else {
				titleEditText.setText("");
			}
			loadDraftContent();
		}
	}

	/**
	 * 打开日期时间选择：0设定年月日，1设定时间
	 */
	private void showDateTimeDialog() {
		// Item 0 opens a date picker and item 1 a 24-hour time picker, each seeded from calendar.
		DialogInterface.OnClickListener diaLis = new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// 设定年月日
					new DatePickerDialog(WriteDraftEditActivity.this,
							dateSetListener, calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DATE)).show();
				} else if (which == 1) {
					// 设定时分
					new TimePickerDialog(WriteDraftEditActivity.this,
							timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
							calendar.get(Calendar.MINUTE), true).show();
				}
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		};
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle("设定创作时间");
		String[] operation = { "设定日期", "设定时间" };
		dlg.setItems(operation, diaLis);
		dlg.show();
	}

	/**
	 * Holds the chapter's stamped time. updateDateTimeViews turns it into chapterTimestamp.
	 */
	Calendar calendar = Calendar.getInstance(Locale.CHINA);

	/**
	 * Neither picker touches seconds, so the parsed seconds carry over.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateDateTimeViews();
		}
	};

	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			updateDateTimeViews();
		}
	};

	/**
	 * 应用编辑器皮肤
	 */
	private void applySkin(String skinCode) {
		// Banner colors are reset first, so leaving night mode drops the dark banner.
		copyrightBanner.setBackgroundResource(R.color.copyright_banner_bg);
		copyrightText.setTextColor(getResources().getColor(R.color.c2));
		copyrightCloseButton.setImageResource(R.drawable.ic_draft_edit_copyright_close);
		float ratio = 0;
		BaseSkin skin = null;
		// Codes map to skins, and unknown codes fall back to SkinDefault. Night ("05") is the only
		// case with ratio 0.5.
		if ("01".equals(skinCode)) {
			skin = new SkinDefault();
			ratio = 1.0f;
		} else if ("02".equals(skinCode)) {
			skin = new SkinClassic();
			ratio = 1.0f;
		} else if ("03".equals(skinCode)) {
			skin = new SkinWarm();
			ratio = 1.0f;
		} else if ("04".equals(skinCode)) {
			skin = new SkinFresh();
			ratio = 1.0f;
		} else if ("05".equals(skinCode)) {
			skin = new SkinNight();
			ratio = 0.5f;
			copyrightBanner.setBackgroundColor(Color.parseColor("#3F3F3F"));
			copyrightText.setTextColor(Color.parseColor("#E4E4E4"));
			copyrightCloseButton.setImageResource(R.drawable.ic_draft_edit_copyright_close_day);
		} else if("z1".equals(skinCode)){
			skin = new SkinZ1();
			ratio  = 1.0f;
		} else if("z2".equals(skinCode)){
			skin = new SkinZ2();
			ratio  = 1.0f;
		} else if("z3".equals(skinCode)){
			skin = new IceCastleSkin();
			ratio  = 1.0f;
		} else if("z4".equals(skinCode)){
			skin = new GrassSkin();
			ratio  = 1.0f;
		} else if("z5".equals(skinCode)){
			skin = new DreamForestSkin();
			ratio  = 1.0f;
		} else {
			skin = new SkinDefault();
			ratio = 1.0f;
		}
		
		//标题栏背景、返回图标、字数文字和工具按钮
		toolbarView.setBackgroundResource(skin.getHighlightColorRes());
		backButton.setImageResource(skin.getCoverResId());
		wordCountText.setTextColor(getResources().getColor(skin.getAccentColorRes()));
		oneKeyLayoutButton.setImageResource(skin.getToolbarResId());
		previewButton.setImageResource(skin.getIndicatorResId());
		publishText.setTextColor(getResources().getColor(skin.getAccentColorRes()));
		addPicButton.setImageResource(skin.getMenuResId());
		undoButton.setImageResource(skin.getSelectorResId());
		redoButton.setImageResource(skin.getShadowResId());
		//章节时间、标题和内容文字颜色
		dateText.setTextColor(getResources().getColor(skin.getTextColorRes()));
		timeText.setTextColor(getResources().getColor(skin.getTextColorRes()));
		titleEditText.setTextColor(getResources().getColor(skin.getStrokeColorRes()));
		contentEditView.setTextColor(getResources().getColor(skin.getStrokeColorRes()));
		//工具栏背景
		toolPanel.setBackgroundResource(skin.getTitleColorRes());
		bottomBar.setBackgroundResource(skin.getIconResId());
		//工具栏图标以及文字颜色
		nightModeIcon.setImageResource(skin.getPreviewResId());
		nightModeText.setTextColor(getResources().getColor(skin.getStrokeColorRes()));
		styleIcon.setImageResource(skin.getDialogResId());
		styleText.setTextColor(getResources().getColor(skin.getStrokeColorRes()));
		alignIcon.setImageResource(skin.getButtonResId());
		alignText.setTextColor(getResources().getColor(skin.getStrokeColorRes()));
		spacingIcon.setImageResource(skin.getPanelResId());
		spacingText.setTextColor(getResources().getColor(skin.getStrokeColorRes()));
		//快速标点输入
		punctuationBar.setPunctuationsBg(skin.getTextColor());
		punctuationBar.setPunctuationCloseActionImg(skin.getLogoResId());
		//键盘底色
		if(skin.nightMode){
			keyboardLayout.setBackgroundResource(skin.getDividerResId());
		}else{
			keyboardLayout.setBackgroundResource(skin.getHintColorRes());
		}
		// The ratio dims the toolbar and tool panel to half in night mode, while the header and
		// footer drop to 0.1.
		toolPanel.setAlpha(ratio);
		findViewById(R.id.layout_write_draft_edit_header)
				.setAlpha(ratio == 1.0f ? 1f : 0.1f);
		findViewById(R.id.layout_write_draft_edit_footer)
				.setAlpha(ratio == 1.0f ? 1f : 0.1f);
		toolbarView.setAlpha(ratio);
		// The settings popup's highlight follows the skin when the popup exists.
		if(settingsPopup != null){
			settingsPopup.highlightOption(skinCode);
		}
		// 夜间模式文字和图标
		if("05".equals(skinCode)){
			// Night shows the day-mode icon and label. Other skins keep the icon set from
			// getPreviewResId above.
			nightModeIcon.setImageResource(R.drawable.ic_setting_day_mode);
			nightModeText.setText("白天");
		}else{
			nightModeText.setText("黑夜");
		}
	}

	/**
	 * 显示设置面板
	 */
	private void showSettingsPanel() {
		// Built once. The option "more" opens the background list; any other option opens a
		// preview of that skin.
		if (settingsPopup == null) {
			settingsPopup = new ReadSettingPopup(this);
			settingsPopup.selectOption(skinCode);
			settingsPopup.setOptionListener(new ReadSettingPopup.OptionListener() {
				@Override
				public void onOptionChosen(String option) {
					if ("more".equals(option)) {
						SelectWriteBackgroundActivity.actionStart(
								WriteDraftEditActivity.this, skinCode);
					} else {
						PreviewWriteBackgroundActivity.actionStart(
								WriteDraftEditActivity.this, option);
					}
				}
			});
			settingsPopup.setBrightnessListener(new ReadSettingPopup.BrightnessListener() {
				@Override
				public void onBrightnessChanged(int brightness) {
					// The field must be set before applyBrightnessSetting, which saves the field
					// rather than its argument.
					WriteDraftEditActivity.this.brightness = brightness;
					applyBrightnessSetting(brightness);
				}
			});
			settingsPopup.setFontSizeListener(new ReadSettingPopup.FontSizeListener() {
				@Override
				public void onFontSizeChanged(int fontSize) {
					WriteDraftEditActivity.this.fontSize = fontSize;
					contentEditView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
				}
			});
			settingsPopup.setToggleListener(new ReadSettingPopup.ToggleListener() {
				@Override
				public void onToggled(boolean on) {
					// Only the field changes here. onStop persists it and showPunctuationBar reads
					// it.
					punctuationBarEnabled = on;
				}
			});
			settingsPopup.setModeChangeListener(new ReadSettingPopup.ModeChangeListener() {
				@Override
				public void onModeChanged(boolean nightMode) {
					// Night mode uses the app's stored brightness; day mode uses the system screen
					// brightness.
					if (nightMode) {
						setWindowBrightness(appSettings.getAppBright(ReadSettingPopup
								.getScreenBrightness(WriteDraftEditActivity.this)));
					} else {
						setWindowBrightness(ReadSettingPopup
								.getScreenBrightness(WriteDraftEditActivity.this));
					}
				}
			});
		}
		settingsPopup.showAtLocation(
				(View) findViewById(R.id.act_write_draft_edit_keyboard_listener_linearlayout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * @param value
	 *            亮度范围:5~255
	 */
	private void setWindowBrightness(int value) {
		// Values below 5 are raised to 5, and the window takes a 0-1 fraction. For example, 128
		// gives about 0.50, and 0 becomes 5/255, about 0.02.
		if (value < 5) {
			value = 5;
		}
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = value / 255f;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * 将目录中的jpg图片重命名为.t后缀
	 *
	 * @param contentDir
	 */
	private void renameJpgToThumb(String contentDir) {
		File contentFolder = new File(contentDir);
		if (!contentFolder.exists() || !contentFolder.isDirectory()) {
			return;
		}
		// For example, a3.jpg becomes a3.t. Files not ending in .jpg are left alone, and a null
		// listing counts as empty.
		File[] imgFiles = contentFolder.listFiles();
		int count = null != imgFiles ? imgFiles.length : 0;
		for (int i = 0; i < count; i++) {
			File img = imgFiles[i];
			if (img.getName().endsWith(".jpg")) {
				img.renameTo(new File(contentDir + "/"
						+ img.getName().replace(".jpg", ".t")));
			}
		}
	}

	/**
	 * 设置发表按钮是否可用
	 *
	 * @param b
	 */
	private void setPublishEnabled(boolean b) {
		findViewById(R.id.titlebar_write_draft_edit_publish).setEnabled(b);
	}

	/**
	 * 从目录加载本地章节
	 *
	 * @param contentDir
	 */
	private void loadChapterFromDir(String contentDir) {
		loadLocalChapter(contentDir, false);
	}

	/**
	 * 显示字数并记录当前字数
	 */
	private void updateWordCountDisplay(int textCount, int attachmentCount) {
		// Upper-case %S prints the number as text, so 1234 gives "1234字". wordCountCurrent feeds
		// the history snapshots and the daily totals.
		String wordCountLabel = String.format("%1S字", textCount);
		wordCountText.setText(wordCountLabel);
		wordCountCurrent = textCount;
	}

	private void downloadChapter(WriteChapter chapter) {
		new DownloadChapterTask().execute(chapter.getContent_url(), chapter.getAttachments());
	}

	/**
	 * 内容加载展示
	 */
	private class LoadLocalChapterTask extends DialogAsyncTask<String> {
		/**
		 * Parsed in runTask and used in onSuccess; it stays null if parsing failed.
		 */
		private DraftContent chapterContent = null;
		private boolean setContentChange;

		public LoadLocalChapterTask(boolean setContentChange) {
			super(WriteDraftEditActivity.this, "正在加载本地章节..", false, true);
			this.setContentChange = setContentChange;
		}

		@Override
		public boolean runTask(String... params) {
			boolean ret = false;
			String contentDir = params[0];
			boolean notInterrupted = true;
			// Polls every 20 ms until the editor reports a measured width (-1 means not yet),
			// because chapterSaver needs the width for content. An interrupt marks the load as
			// failed.
			while (contentEditView.getInDeistinctWidth() == -1) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e1) {
					e1.getLocalizedMessage();
					notInterrupted = false;
				}
			}
			chapterSaver.setContentWidth(contentEditView
					.getInDeistinctWidth());
			try {
				File c = new File(contentDir + "/content.xml");
				// If content.xml is missing, the chapter is downloaded into its content folder and
				// copied into the draft folder before loading.
				if (!c.exists()) {
					//本地不存在章节内容，从网络下载
					DatabaseHelper.getInstance().getTangYuanDatabase()
							.getChapterAuthorDao();
					String bookContentDir = PathUtil.getBookContentDir(
							currentChapter.getId(),
							currentChapter.getLocal_book_id());
					WriteSyncRequest.getInstance().downloadChapterContent(
							currentChapter.getContent_url(), bookContentDir,
							currentBook.getContent_type());
					FileUtil.copyDirectory(new File(bookContentDir), new File(
							draftDir));
					chapterContent = chapterSaver.loadContent(draftDir,
							currentBook.getContent_type() == 1);
				} else {
					chapterContent = chapterSaver.loadContent(contentDir,
							currentBook.getContent_type() == 1);
				}
				// An error leaves ret false, which leads to the load-failed dialog.
				ret = notInterrupted;
			} catch (ErrorMsgException | IOException e) {
			}
			return ret;
		}

		@Override
		public void onFailure() {
			showLoadFailedDialog();
		}

		@Override
		public void onSuccess() {
			// A load from an earlier draft marks the content changed, so leaving or saving writes
			// it even with no new edits.
			if (setContentChange) {
				contentChanged = true;
			}
			// Flag 1 records that a draft is now being edited, which loadDraftContent reads on the
			// next open.
			updateEditingFlag(1);
			if (chapterContent != null) {
				// The loaded annotations join the editor's attachment list before the formatted
				// text is set.
				contentEditView.getAllImageAttachments().addAll(
						chapterContent.getAnnotations());
				contentEditView.setFormattedText(chapterContent
						.getSpannedContent());
				contentEditView.requestFocus();
				showBottomPanel();
				titleEditText.setVisibility(View.VISIBLE);
				if (StringUtil.isNotBlank(chapterContent.getSummary())) {
					titleEditText.setText(chapterContent.getSummary());
				}
				if (StringUtil.isNotBlank(chapterContent.getTitle())) {
					authorPostscript = chapterContent.getTitle();
				}
				// Watchers are added after the text is set, so loading does not mark the chapter
				// dirty.
				addTextWatchers();
				if (currentChapter != null) {
					updateWordStats();
					// The loaded word count is both the session statistics base and the history
					// baseline.
					sessionBaseWordCount = contentEditView.getWordCount();
					EventBus.getDefault().post(
							new WriteChapterUpdateMessage(
									currentChapter.getId()));
				}
				autoSaveThread.startAutoSaveThread();
				chapterTracker = WriteHistoryManager.getInstance(sessionBaseWordCount, bookId,
						chapterId);
			} else {
				initNewDraft();
			}
			// From here on, the text watchers may enable publish.
			contentLoaded = true;
			int wordCount = contentEditView.getWordCount();
			wordCountInitial = wordCount;
			int imageCount = contentEditView.getAllImageAttachments().size();
			updateWordCountDisplay(wordCount, imageCount);
		}
	}

	/**
	 * 保存章节内容到本地并加入同步队列
	 *
	 * @param isUpload
	 */
	private void saveChapter(boolean isUpload, boolean previewAfterSave) throws ErrorMsgException {
		try {
			// With nothing changed, only the editing flag is cleared.
			if (!contentChanged && !titleChanged && !chapterNewlyCreated) {
				updateEditingFlag(0);
				return;
			}
			accumulateDailyWords();
			// A new chapter gets its content folder path here. A first-guide chapter moved to
			// another book deletes the guide's book.
			if (editMode == EDITOR_MODE_CREATE_CHAPTER) {
				UmengAnalytics.onEvent(this, "create_chapter");
				chapterCacheDir = PathUtil.getBookContentDir(currentChapter.getId(), bookId);
				EventBus.getDefault().post(
						new WriteBookChaptersRefreshMessage(bookId));
				//新手引导删除第一本书重置
				if(fromFirstGuide && originalBookId != bookId){
					EventBus.getDefault().post(
							new WriteBookDeleteMessage(currentBook.getId()));
					bookDao.deleteBook(currentBook.getId(), false);
					com.lordalio.content.session.WriteQueueManager.getInstance().pushDeleteBook(currentBook.getId());
				}
			}
			File f = FileUtil.creatDirs(chapterCacheDir);
			if (f.exists()) {
				// The content folder is emptied before writing, so files from removed images do
				// not stay. Images are copied from draftDir.
				FileUtil.deleteFiles(new File(chapterCacheDir));
				String htmlContent = contentEditView.buildHtml(titleEditText.getText().toString(), chapterTimestamp,
						authorPostscript);
				chapterSaver.saveContent(htmlContent, chapterCacheDir,
						contentEditView.getAllImageAttachments(), draftDir, currentBook.getContent_type() == 1);
				if (chapterTracker != null) {
					chapterTracker.saveHistory(htmlContent, wordCountCurrent);
				}
			}
			String newETag = null;
			/* 获取要添加入当前章节的图片集合地址，去除修改后没有引用图 */
			String addedPics = "";
			String contentFile = chapterCacheDir + "/content.xml";
			QETag tag = new QETag();
			// The ETag of the saved content.xml is stored on both the chapter and its row.
			newETag = tag.calcETag(contentFile);
			List<String> changeAdditionImges = contentEditView
					.getChangeImageAttachments();
			List<ImageAttachment> allImageEditors = contentEditView
					.getAllImageAttachments();
			List<String> addimgs = new ArrayList<String>();
			// An added image counts only if it is still attached. Changed [a1.jpg, a2.jpg] with
			// attachments [a2.jpg] gives "a2.jpg". The analytics count uses the unfiltered list.
			if (changeAdditionImges.size() > 0) {
				for (int i_oldCount = 0; i_oldCount < changeAdditionImges
						.size(); i_oldCount++) {
					for (int i_newCount = 0; i_newCount < allImageEditors
							.size(); i_newCount++) {
						if (allImageEditors.get(i_newCount).getSrc()
								.equalsIgnoreCase(changeAdditionImges.get(i_oldCount))) {
							addimgs.add(changeAdditionImges.get(i_oldCount));
						}
					}
				}
				notifyImageInserted(changeAdditionImges.size());
			}
			addedPics = StringUtil.stringListToString(addimgs, ",");
			currentChapter.setLocal_book_id(bookId);
			// After saving, the row has editing 0, upload 0 (pending), download 1, publish status
			// 1 and no conflict. sync_chapter_time is copied from the stored modify time.
			currentChapter.setLocal_editing_flag(0);
			currentChapter.setLocal_upload_flag(0);
			currentChapter.setLocal_download_flag(1);
			currentChapter.setLocal_publish_status(1);
			currentChapter
					.setConflict_status(WriteChapter.CONFLICT_NONE);
			currentChapter.setTitle(titleEditText.getText().toString().trim());
			currentChapter.setTimestamp(chapterTimestamp);
			currentChapter.setSync_chapter_time(chapterDao
					.findByLocalChapterId(currentChapter.getId())
					.getModify_time());
			currentChapter.setEtag(newETag);
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("local_book_id", bookId);
			data.put("book_id", bookServerId);
			data.put("local_editing_flag", 0);
			data.put("local_upload_flag", 0);
			data.put("local_download_flag", 1);
			data.put("local_publish_status", 1);
			data.put("title", titleEditText.getText().toString());
			data.put("timestamp", chapterTimestamp);
			data.put("local_update_time",
					System.currentTimeMillis() / 1000);
			data.put("sync_chapter_time", chapterDao
					.findByLocalChapterId(currentChapter.getId())
					.getModify_time());
			data.put("conflict_status", WriteChapter.CONFLICT_NONE);
			data.put("etag", newETag);
			if (StringUtil.isNotEmpty(addedPics)) {
				data.put("attachments", addedPics);
			}
			String whereStatement = "id= " + currentChapter.getId();
			// The book's update time and the word stats are written before the chapter row update.
			bookDao.updateLocalUpdateTime(
					currentChapter.getLocal_book_id(),
					System.currentTimeMillis() / 1000);
			updateWordStats();
			// ret is the number of rows the update changed. It gates the steps below.
			int ret = DatabaseHelper.getInstance().getTangYuanDatabase()
					.getChapterAuthorDao()
					.updateData(data, whereStatement);
			if (editMode == EDITOR_MODE_CREATE_CHAPTER) {
				EventBus.getDefault().post(
						new WriteChapterAddMessage(
								currentChapter.getLocal_book_id(),
								currentChapter.getId()));
			}
			EventBus.getDefault().post(
					new WriteChapterUpdateMessage(
							currentChapter.getId()));
			EventBus.getDefault().post(
					new WriteBookUpdateMessage(
							currentChapter.getLocal_book_id()));
			if (ret > 0) {
				// Unless previewing, the draft folder is removed. The draft count is refreshed and
				// a create-chapter entry is queued with the upload parameters.
				if(!previewAfterSave){
					FileUtil.deleteFiles(new File(draftDir));
				}
				bookDao.updateBookDraftCount(bookId);
				com.lordalio.content.session.WriteQueueManager.getInstance().pushCreateChapter(currentChapter.getId(),
						currentChapter.paramUpload());
			}
		} catch (Exception e) {
			String msg = "SaveChapterContent 10." + "保存章节数据出错"
					+ e.getMessage();
			e.printStackTrace();
			// Any failure is rethrown as ErrorMsgException carrying the cause's message, which
			// SaveChapterTask shows.
			throw new ErrorMsgException("保存章节数据出错：" + e.getLocalizedMessage());
		}
	}
	/**
	 * 从编辑器中移除图片附件
	 */
	public void insertImageAttachment(ImageAttachment editor) {
		// Passes the attachment to the editor's removeImageAttachment.
		contentEditView.removeImageAttachment(editor);
	}
	/**
	 * 生成压缩图和高清缩略图（h_前缀），保存在草稿目录
	 *
	 * @param orignialPath
	 * @param thumbFileName
	 * @return
	 */
	private synchronized boolean generateThumbnails(String orignialPath,
			String thumbFileName) {
		// Works in two passes. First the original is scaled within 1024x6000 at quality 70 into
		// draftDir/thumbFileName. Then that file is scaled within 520x649 into the h_ copy. A null
		// decode in either pass returns false, while ErrorMsgException is only logged.
		boolean isSuccessThumbnails = true;
		try {
			if (new File(orignialPath).exists()) {
				Bitmap thumbnails = BitmapUtil.getThumbnail(orignialPath, 1024,
						6000);
				if (thumbnails != null) {
					byte[] picBytes = BitmapUtil.compressImage(thumbnails, 70);
					FileUtil.writeFromBuffer(draftDir + "/" + thumbFileName,
							picBytes);
					if (!thumbnails.isRecycled()) {
						thumbnails.recycle(); // 回收图片所占的内存
					}
					System.gc();
				} else {
					isSuccessThumbnails = false;
				}
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}

		try {
			if (new File(draftDir + "/" + thumbFileName).exists()) {
				Bitmap thumbnails = BitmapUtil.getThumbnail(draftDir + "/"
						+ thumbFileName, 520, 649);
				if (thumbnails != null) {
					byte[] picBytes = BitmapUtil.compressImage(thumbnails, 70);
					FileUtil.writeFromBuffer(draftDir + "/h_" + thumbFileName,
							picBytes);
					if (!thumbnails.isRecycled()) {
						thumbnails.recycle(); // 回收图片所占的内存
					}
					System.gc();
				} else {
					isSuccessThumbnails = false;
				}
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}

		return isSuccessThumbnails;
	}

	/**
	 * 插入一组图片
	 *
	 * @param selectedImagesList
	 */
	private void insertImages(ArrayList<String> selectedImagesList) {
		// The insert runs as an AsyncTask; the attachments reach the editor through uiHandler.
		new InsertImageTask(this, selectedImagesList).execute("");

	}

	/**
	 * 插入图片：生成缩略图并交给编辑器显示
	 */
	class InsertImageTask extends AsyncTask<String, Void, Void> {
		private ArrayList<String> imagePaths;
		private ImageAttachment editor = null;
		private Context context;
		private ProgressDialog progressDialog;

		public InsertImageTask(Context context, ArrayList<String> imagePaths) {
			this.context = context;
			this.imagePaths = imagePaths;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// One non-cancelable progress dialog covers the whole batch.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("插入图片中");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// New sequence numbers start at the current image count. With 3 images, the second
			// path (i = 1) gets sequence 4, src a4.jpg, thumb a4.t and HD copy h_a4.t.
			int count = ChapterSaver.countImages(contentEditView
					.getAllImageAttachments());
			int len = null != imagePaths ? imagePaths.size() : 0;
			for (int i = 0; i < len; i++) {
				String imagePath = imagePaths.get(i);
				// Replacing reuses pendingImageEditor and then clears it, so only the first path
				// of a batch replaces.
				if (replacingImage) {
					editor = pendingImageEditor;
					if (editor != null) {
						editor.setSequence(count + i);
						editor.setSrc("a" + editor.getSequence() + ".jpg");
						editor.setTitle("");
						String thumb_name = editor.getSrc().replace(".jpg", ".t");
						generateThumbnails(imagePath, thumb_name);
					}
					pendingImageEditor = null;
				} else {
					editor = new ImageAttachment(
							null,
							draftDir,
							contentEditView
									.getInDeistinctWidth());
					editor.setSequence(count + i);
					editor.setSrc("a" + editor.getSequence() + ".jpg");
					editor.setTitle("");

					if (editor != null) {
						String thumb_name = editor.getSrc().replace(".jpg",
								".t");
						generateThumbnails(imagePath, thumb_name);
						// The HD path is built from the attachment's URL plus "/h_" and the thumb
						// name. It is prepared and loaded as the page image.
						String thumb_name_hd = editor.getUrl() + "/h_"
								+ thumb_name;
						ChapterSaver.prepareImage(thumb_name_hd);
						ImageData image = ChapterSaver.loadImage(thumb_name_hd);
						editor.setPage(image);
					}
				}
				if (editor != null) {
					// Attachments reach the editor through uiHandler message 1, which is handled
					// on the UI thread.
					uiHandler.sendMessage(uiHandler.obtainMessage(1, editor));
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Dismiss errors are swallowed, for example when the window is already gone.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Remembers the attachment to replace and opens the picker. InsertImageTask and uiHandler then
	 * swap it in.
	 */
	public void replaceImageAttachment(ImageAttachment editor) {
		pendingImageEditor = editor;
		replacingImage = true;
		openImagePicker();
	}

	/**
	 * 设置亮度并永久保存
	 * 
	 * @param brightness
	 */
	private void applyBrightnessSetting(int brightness) {
		// The saved value is the brightness field, which the listener sets just before this call.
		setWindowBrightness(brightness);
		appSettings.setAppBright(this.brightness);
	}

	/**
	 * @param size
	 *            统计插入图片数量
	 */
	private void notifyImageInserted(int size) {
		try {
			// Reports the inserted image count as writeEditorInsertImage through SensorsTracker.
			// JSON errors are only logged.
			JSONObject properties = new JSONObject();
			properties.put("imageCount", size);
			SensorsTracker.getInstance().trackEvent("writeEditorInsertImage",
					properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by replaceImageAttachment. It is cleared by the add-picture button and after one
	 * replacement.
	 */
	private boolean replacingImage = false;
	private ImageAttachment pendingImageEditor = null;

	/**
	 * 加载本地章节
	 * 
	 * @param contentDir
	 *            章节内容目录
	 * @param isUserEdit
	 *            加载后是否标记内容已修改
	 */
	private void loadLocalChapter(String contentDir, boolean isUserEdit) {
		// isUserEdit becomes LoadLocalChapterTask's setContentChange.
		new LoadLocalChapterTask(isUserEdit).execute(contentDir);
	}

	private void accumulateDailyWords(){
		// Only growth counts: an initial 500 and a current 800 add 300. A net decrease adds
		// nothing.
		if (wordCountCurrent - wordCountInitial > 0) {
			int originalDailyWordCount = appSettings.getTodayEditWordCount();
			appSettings
					.setTodayEditWordCount(
							originalDailyWordCount + wordCountCurrent - wordCountInitial);
		}
	}
}
