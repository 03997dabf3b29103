/*
 * Hosts the chapter editor: it opens a new or existing chapter, loads its body into the rich-text
 * editor, autosaves a working copy, and on save writes the final chapter directory and database
 * row before optionally publishing. Content lives in two folders, a draft folder that is edited
 * and autosaved every five seconds and a chapter folder that receives the final copy on save.
 * Database flags on the chapter row (editing, download, sync time) decide whether content comes
 * from disk, from a server download or from a conflict choice. Images, skins, brightness, date and
 * time, and per-session word statistics are handled around that core flow.
 */
package com.lordalio.module.write;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.R;
import com.lordalio.common.AppConfig;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.PathUtil;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.manager.QueueManager;
import com.lordalio.content.net.jsonRequest.WriteBookJAOImpl;
import com.lordalio.content.net.jsonRequest.WriteChapterJAOImpl;
import com.lordalio.module.common.AsyncTaskWithProgressDialog;
import com.lordalio.module.common.CommonDialog;
import com.lordalio.module.share.WritePublishShareActivity;
import com.lordalio.module.write.FastPunctuationBar.BarActionType;
import com.lordalio.module.write.FastPunctuationBar.CursorMove;
import com.lordalio.module.write.FastPunctuationBar.FastPunctuationAction;
import com.lordalio.module.write.skins.BrownEditorSkin;
import com.lordalio.module.write.skins.EditorSkin;
import com.lordalio.module.write.skins.GreenEditorSkin;
import com.lordalio.module.write.skins.NightEditorSkin;
import com.lordalio.module.write.skins.OrangeEditorSkin;
import com.lordalio.module.write.skins.PinkEditorSkin;
import com.lordalio.util.AndroidUtils;
import com.lordalio.util.StringUtils;
import com.lordalio.util.ViewUtil;
import com.lordalio.widget.KeyboardListenLinearLayout;
import com.lordalio.widget.editor.ImageAttachmentElement;
import com.lordalio.widget.editor.TangyWriteEditTextView;
import com.lordalio.widget.fbreader.ZLAndroidImageData;
import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Activity that edits one chapter at a time; it is also the click listener for the top-bar buttons
 * and the keyboard-state listener of its root layout.
 */
public class WriteDraftEditActivity extends ActivityAnalyticsSupported implements View.OnClickListener,
		KeyboardListenLinearLayout.IOnKeyboardStateChangedListener {

	public final static String DRAFT_DATA_KEY = "action_data";
	/**
	 * Request code for the camera capture started in startCameraActivity, matched in
	 * onActivityResult.
	 */
	private final static int CAMERA_WITH_DATA = 256;
	/**
	 * Request code for the image-folder picker, matched in onActivityResult to read the chosen
	 * paths under "datas".
	 */
	public final static int GALLERY_WITH_DATA = 257;// 相册
	/**
	 * Message code that the image-attachment background task posts to mHandler so the attachment
	 * is added on the main thread.
	 */
	private final static int CREATE_FINISH = 1;
	
	private TextView wordAndImageStatistic;
	private KeyboardListenLinearLayout rootView;
	private FastPunctuationBar fastPunctuationBar;

	/**
	 * Shared-preferences helper that holds editor skin, font size, brightness, punctuation-bar
	 * visibility and pending write statistics.
	 */
	private TangYuanSharedPrefUtils sharedPrefUtil;

	/**
	 * Chapter time produced by setTimestamp from dateAndTime through DateFormatUtil.date2Long;
	 * saved into the chapter row and passed into the content string.
	 */
	private long timestamp = 0;
	/**
	 * Seconds since the epoch, taken when the activity object is built; gives a new chapter its
	 * default date and its order_value.
	 */
	private long currentTime = System.currentTimeMillis() / 1000;

	//编辑器的皮肤设置
	private String editorSkinCode;
	/**
	 * Editor text size in dip, read from preferences with 20 as default and written back in
	 * onStop.
	 */
	private int editorFontSize;
	private boolean isPunctuationBarShow;//是否显示快速标点
	/**
	 * Brightness on a 0 to 255 scale, later divided by 255 for the window attribute.
	 */
	private int screenBrightness;

	/**
	 * Built lazily on the first showWriteSettingMenu call and reused afterwards, so its listeners
	 * are attached once.
	 */
	private WriteSettingMenu writeSettingMenu;
	private WriteAddImageMenu addImageMenu;
	private int chapterEditMode; // 是否处于编辑状态,如果为0即为新建,1即为修改
	/**
	 * Book passed in the intent; gives bookId, the signed flag and, in new mode, the local book
	 * id.
	 */
	private WriteBook bookAuthor;

	private TangyWriteEditTextView editText;

	/**
	 * Book and chapter DAOs come from the shared database helper in initData; every flag update in
	 * this class goes through chapterAuthorDao.updateData with an "id= " where clause.
	 */
	private WriteBookDao<WriteBook, Integer> bookAuthorDao; // 数据操作对象
	private WriteChapterDao<WriteChapter, Integer> chapterAuthorDao; // 数据操作对象
	private WriteChapter chapterAuthor;// 本次编辑的章节
	/**
	 * Loads and saves chapter folders; it needs the editor's inner width, set in
	 * LoadDraftTask.doWork before loadDraft runs.
	 */
	private ChapterAuthorManager chapterManager;
	/**
	 * Created with the activity but idle until content is loaded; start restarts it and onDestroy
	 * stops it.
	 */
	private DraftAutoSaveService autoSaveService = new DraftAutoSaveService();
	/**
	 * Both local ids are set in initData; in new mode the chapter id is 0 until
	 * _saveChapterContent creates the row.
	 */
	private long localBookId;// 本次正在编辑的书籍本地id
	private long localChapterId;// 本次正在编辑的章节本地id
	/**
	 * Server-side book id, copied into the chapter row as book_id on save.
	 */
	private long bookId;

	private View vTopBar;
	private View vTitleBar;
	private EditText tvChapterTitle;
	private TextView tvDate;
	private TextView tvTime;

	/**
	 * Working folder the editor reads and autosaves into; it is deleted after a successful save or
	 * a discard.
	 */
	private String draftChapterPath;
	/**
	 * Final chapter folder; set in startLoadContent for edit mode and in _saveChapterContent after
	 * a new row gets its id.
	 */
	private String chapterPath;

	/**
	 * Dialog id handled in onCreateDialog for the unsaved-changes prompt.
	 */
	private static final int DIALOG_ID_SHOW_SAVE = 0x1001;

	/**
	 * Set from the book's signed field; a signed chapter cannot be left empty and is not offered
	 * the discard dialog on back.
	 */
	private boolean isSigned;
	private boolean isPublished;
	private boolean isPubliced;// 是否已经发布
	private boolean showTimeStamp;// 是否显示时间
	/**
	 * The three dirty flags decide in onBackPressed whether to save or just drop the draft folder;
	 * the title and content watchers that set them are added only after content is loaded.
	 */
	private boolean isContentDirty;// 标识内容是否已编辑
	private boolean isTitleDirty;// 标识标题是否已编辑
	private boolean isTimeStampDirty;// 标识时间是否已编辑
	/**
	 * Becomes true only at the end of LoadDraftTask.doProcessOk; until then text changes do not
	 * re-enable the publish button.
	 */
	private boolean isLoadFinish; // 内容已加载

	/**
	 * Request code for the annotation editor; its result updates the annotation of one image
	 * attachment.
	 */
	public static int DRAFT_EDIT_ANNOATAION = 0x102;

	// 区分章节是新建还是编辑
	public static int ChapterEditModeEdit = 1;
	public static int ChapterEditModeNew = 0;

	/**
	 * Writing-session statistics: start and end time in seconds and the editor word counts at both
	 * ends, combined in saveStatisticsData.
	 */
	long startTime;
	long startWordCount;
	long endTime;
	long endWordCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initView reads preferences and finds views, setListeners needs those
		// views, initData reads the intent and fixes the edit mode and ids, and only then can
		// startLoadContent pick the folders to load.
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.chapter_edit_layout);
		
		this.initView();
		
		this.setListeners();
				
		this.initData();		
		
		startLoadContent();
		// 检查当前写入统计是否成功提交到服务器!
		final String data = sharedPrefUtil.getWriteStatistics();
		if ((AndroidUtils.isOnline(this)) && (AccountManager.getInstance().isLogined())) {
			if (data.length() > 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							WriteBookJAOImpl.getInstance().writeWordCount(data);
						} catch (ErrorMsgException e) {
						}
					}
				}).start();
			}
		}
	}

	private void initView() {
		// Preferences must be loaded before updateScreenBrightness, which both reads and stores
		// brightness through this helper.
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();

		//设置皮肤等配置参数
		editorSkinCode = sharedPrefUtil.getWriteEditorSkinCode("01"); //默认橙色的皮肤代码
		//亮度默认为当前系统亮度
		screenBrightness = sharedPrefUtil.getBrightness(WriteSettingMenu.getScreenBrightness(this));
		editorFontSize = sharedPrefUtil.getWriteEditorFontSize(20);
		
		isPunctuationBarShow = sharedPrefUtil.getFastPunctuationBarShow();

		updateScreenBrightness(screenBrightness);

		rootView = (KeyboardListenLinearLayout) findViewById(R.id.v_root);
		vTopBar = findViewById(R.id.v_top_bar);
		vTitleBar = findViewById(R.id.v_title_bar);
		tvChapterTitle = (EditText) findViewById(R.id.txt_chapter_name);
		tvDate = (TextView) this.findViewById(R.id.tvDate);
		tvTime = (TextView) this.findViewById(R.id.tvTime);
		
		editText = (TangyWriteEditTextView) findViewById(R.id.iv_edit);
		// The editor view receives this activity as its context, presumably so it can call back
		// into methods such as replaceAttachmentImage.
		editText.setContext(WriteDraftEditActivity.this);
		
		wordAndImageStatistic = (TextView) findViewById(R.id.write_editor_word_img_statistic);
		
		fastPunctuationBar = (FastPunctuationBar) findViewById(R.id.v_fast_punctuation_bar);
		
		editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, editorFontSize);
		
		// The skin is applied last because it colours rootView, the bars, the title, the date and
		// time, the editor and the punctuation bar, all of which must already be found.
		updateEditorSkin(editorSkinCode);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_ID_SHOW_SAVE is built here; every other id goes to the framework default.
		Dialog dialog;
		if (id == DIALOG_ID_SHOW_SAVE) {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The positive button validates and then saves with doFinish true, so a
					// successful save closes the editor; the negative button only dismisses.
					if (which == DialogInterface.BUTTON_POSITIVE) {
						// 保存
						if (checkDataValided())
							new SaveDraftTask(true, false).execute("");
					}
				}
			};
			dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("章节内容已修改，是否保存?")
					.setPositiveButton("保存", dialogClickListener)
					.setNegativeButton("不保存", dialogClickListener).create();
		}else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	/**
	 * Only the word count is displayed; the image count is accepted but not shown.
	 */
	private void updateWordAndImageCount(int wordCount, int imgCount) {
		String message = String.format("%1S字", wordCount);
		wordAndImageStatistic.setText(message);
	}

	/**
	 * 根据皮肤的主区别更新整个编辑器的皮肤，包括：编辑区的背景色以及字形颜色，编辑标题的字体颜色，快速标点符号的文本颜色、背景色以及两侧的images，
	 * 编辑页面的顶部栏的通用设置。
	 * @param currentSkinCode
	 */
	private void updateEditorSkin(String currentSkinCode) {
		// Codes "01" to "05" select the orange, green, pink, brown and night skins; any other
		// value, including null, falls back to orange, the same as "01".
		EditorSkin editorSkinInstance = null;
		final String orangeSkinCode = "01";
		final String greenSkinCode = "02";
		final String pinkSkinCode = "03";
		final String brownSkinCode = "04";
		final String nightSkinCode = "05";
		
		if (orangeSkinCode.equals(currentSkinCode)) {
			editorSkinInstance = new OrangeEditorSkin();
		}
		else if (greenSkinCode.equals(currentSkinCode)) {
			editorSkinInstance = new GreenEditorSkin();
		}
		else if (pinkSkinCode.equals(currentSkinCode)) {
			editorSkinInstance = new PinkEditorSkin();
		}
		else if (brownSkinCode.equals(currentSkinCode)) {
			editorSkinInstance = new BrownEditorSkin();
		}
		else if (nightSkinCode.equals(currentSkinCode)) {
			editorSkinInstance = new NightEditorSkin();
		}
		else  {
			editorSkinInstance = new OrangeEditorSkin();
		}
		
		//编辑区域背景资源id
		int editAreaBgId = editorSkinInstance.getEditorBackgroundColorResId();
		final int editToolbarBgColor = editorSkinInstance.getTopbarBackgroundColorResId();
		
		//日期和时间字体颜色
		final int dateFontColorResId = editorSkinInstance.getDatetimeFontColorResId();
		//编辑区文字颜色
		final int editTextFontColorId = editorSkinInstance.getEditorTextColorResId();
		
		//编辑工具条
		final int quickPunctuationBgId = editorSkinInstance.getPunctuationBackgroundImgResId();
		final int quickPunctuationSymbolColorId = editorSkinInstance.getPunctuationTextColorResId();
		final int arrowLeftImgSrcId = editorSkinInstance.getPunctuationArrowLeftImgResId();
		final int arrowRightImgSrcId = editorSkinInstance.getPunctuationArrowRightImgResId();
		final int hideKeyboardImgSrcId = editorSkinInstance.getPuncutaitonCloseActionImgResId();
		
		//初始化编辑区域的背景颜色
		rootView.setBackgroundResource(editAreaBgId);
		//编辑工具条的背景颜色
		vTopBar.setBackgroundResource(editToolbarBgColor);
		
		//设置标题、日期、时间及正文的字体显示颜色
		tvChapterTitle.setTextColor(getResources().getColor(editTextFontColorId));
		tvDate.setTextColor(getResources().getColor(dateFontColorResId));
		tvTime.setTextColor(getResources().getColor(dateFontColorResId));
		editText.setTextColor(getResources().getColor(editTextFontColorId));
		
		//快速标点符号相关皮肤设置
		fastPunctuationBar.setPunctuationsBg(quickPunctuationBgId);
		fastPunctuationBar.setPunctuationsTextColor(getResources().getColor(quickPunctuationSymbolColorId));
		fastPunctuationBar.setPunctuationLeftActionImg(arrowLeftImgSrcId);
		fastPunctuationBar.setPunctuationRightActionImg(arrowRightImgSrcId);
		fastPunctuationBar.setPunctuationCloseActionImg(hideKeyboardImgSrcId);
	}

	private void setListeners() {
		// The root layout reports keyboard show and hide, which drives the punctuation bar and the
		// title bar in onKeyboardStateChanged.
		rootView.setOnKeyboardStateChangedListener(this);

		this.findViewById(R.id.v_date).setOnClickListener(this);
		this.findViewById(R.id.btn_back).setOnClickListener(this);
		this.findViewById(R.id.write_setting_btn).setOnClickListener(this);
		this.findViewById(R.id.write_add_pic_btn).setOnClickListener(this);
		this.findViewById(R.id.write_save_btn).setOnClickListener(this);
		
		//章节标题变化时
		tvChapterTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isLoadFinish && isPubliced) {
					publishEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		//内容编辑变化时回调
		editText.setOnEditorTextChangedListener(new OnEditorTextChangedCallback() {
			
			@Override
			public void onTextChanged(int nowWordCount, int nowImageCount) {
				updateWordAndImageCount(nowWordCount, nowImageCount);
				
				if (isLoadFinish && isPubliced) {
					publishEnabled(true);
				}
			}
		});
		
		//内容部分发生滚动，需要要将标题控件的focus干掉
		editText.setContentEditAreaScrollListener(new OnContentEditAreaScrollCallback() {
			
			@Override
			public void onScrollChanged() {
				//将焦点从标题转移到内容
				tvChapterTitle.clearFocus();
				editText.requestFocus();
			}
		});
		
		//快速标点符号按钮点击回调
		fastPunctuationBar.setOnFastPunctuationClickListener(new FastPunctuationBar.OnFastPunctuationClickListener() {
			
			// Each action is routed to whichever field has focus: the title if it has focus,
			// otherwise the editor body.
			@Override
			public void onClick(FastPunctuationAction action) {
				BarActionType actionType = action.getAction();
				//符号按钮被点击
				if (BarActionType.Symbol.equals(actionType)) {
					String symbol = action.getSymbol();
					//当前标题具有焦点输入
					if(tvChapterTitle.hasFocus()) {
						// In the title the symbol is appended at the end of the text, while in the
						// body insertString inserts it at the selection.
						tvChapterTitle.append(symbol);
						//特殊处理一下双引号，因为双引号是成对出现的
						if ("“”".equals(symbol)) {
							int currentCursorPosition = tvChapterTitle.getSelectionStart();//获取光标所在位置
							// The left step is clamped at 0 so setSelection is never given a
							// negative index.
							if ((currentCursorPosition - 1) < 0) {
								currentCursorPosition = 0;
							}
							else {
								currentCursorPosition = currentCursorPosition -1;
							}
							tvChapterTitle.setSelection(currentCursorPosition);//光标置于双引号中间
						}
					}
					else {
						//向编辑框当前选中位置添加符号
						editText.insertString(symbol);
						if ("“”".equals(symbol)) {
							int currentCursorPosition = editText.getSelectionStart();//获取光标所在位置
							if ((currentCursorPosition - 1) < 0) {
								currentCursorPosition = 0;
							}
							else {
								currentCursorPosition = currentCursorPosition -1;
							}
							editText.setSelection(currentCursorPosition);//光标置于双引号中间
						}
					}
				}//当前操作为光标的移动操作。
				else if (BarActionType.Cursor.equals(actionType)) {
					// Cursor moves act on the selection start: left stops at 0 and right stops at
					// the field length, e.g. a cursor at 7 in a 7-character field stays at 7.
					CursorMove direction = action.getCursorDirection();
					if (CursorMove.Left.equals(direction)) {
						//光标向左移动
						if (tvChapterTitle.hasFocus()) {
							int currentCursorPosition = tvChapterTitle.getSelectionStart();//获取光标所在位置
							if ((currentCursorPosition - 1) < 0) {
								currentCursorPosition = 0;
							}
							else {
								currentCursorPosition = currentCursorPosition -1;
							}
							tvChapterTitle.setSelection(currentCursorPosition);
						}
						else {
							int currentCursorPosition = editText.getSelectionStart();//获取光标所在位置
							if ((currentCursorPosition - 1) < 0) {
								currentCursorPosition = 0;
							}
							else {
								currentCursorPosition = currentCursorPosition -1;
							}
							editText.setSelection(currentCursorPosition);
						}
						
					}//光标向右移动
					else if (CursorMove.Right.equals(direction)) {
						if (tvChapterTitle.hasFocus()) {
							int currentCursorPosition = tvChapterTitle.getSelectionStart();//获取光标所在位置
							if ((currentCursorPosition + 1) >tvChapterTitle.length()) {
								currentCursorPosition = tvChapterTitle.length();
							}
							else {
								currentCursorPosition = currentCursorPosition + 1;
							}
							tvChapterTitle.setSelection(currentCursorPosition);
						}
						else {
							int currentCursorPosition = editText.getSelectionStart();//获取光标所在位置
							if ((currentCursorPosition + 1) > editText.length()) {
								currentCursorPosition = editText.length();
							}
							else {
								currentCursorPosition = currentCursorPosition + 1;
							}
							editText.setSelection(currentCursorPosition);
						}
						
					}
				}
				else if (BarActionType.Close.equals(actionType)) {
					//隐藏键盘
					hideSoftKeyboard();
				}
			}
		});
	}
	
	private void showTitleBar() {
		vTitleBar.setVisibility(View.VISIBLE);
	}
	
	private void hideTitleBar() {
		vTitleBar.setVisibility(View.GONE);
	}
	
	private void showFastPunctuationBar() {
		//快速标点的显示和隐藏要由用户控制。
		if (isPunctuationBarShow) {
			fastPunctuationBar.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideFastPunctuationBar() {
		fastPunctuationBar.setVisibility(View.GONE);
	}
	
	/**
	 * Values below 5 are raised to 5, then scaled to the window range 0.0 to 1.0, e.g. 128 becomes
	 * 128/255, about 0.50. The value stored afterwards is the screenBrightness field, which
	 * callers set before calling.
	 */
	private void updateScreenBrightness(int brightness) {
		if(brightness<5) {
			brightness = 5;
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		float value = brightness/255.0f;
		lp.screenBrightness = value;
		getWindow().setAttributes(lp);
		sharedPrefUtil.putBrightness(screenBrightness);
	}
	
	private void hideSoftKeyboard() {
		//如果当前输入法键盘处于显示状态
		if (rootView.isShowingKeyBoard()) {
			ViewUtil.hideSoftInput(rootView);
		}
	}

	private void initData() {
		chapterAuthorDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
		bookAuthorDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
		chapterManager = new ChapterAuthorManager(this);

		// 获得当前打开的编辑窗口的模式，即新建章节和编辑章节两种模式。
		chapterEditMode = this.getIntent().getIntExtra("chapterEditMode", ChapterEditModeNew);
		bookAuthor = (WriteBook) this.getIntent().getSerializableExtra("bookAuthor");
		chapterAuthor = (WriteChapter) this.getIntent().getSerializableExtra("chapterAuthor");
		showTimeStamp = getIntent().getBooleanExtra("showTimeStamp", true);
		isPublished = getIntent().getBooleanExtra("isPublished", false);
		// When "isPubliced" is absent it defaults to true, which lets the title and body watchers
		// re-enable publishing.
		isPubliced = getIntent().getBooleanExtra("isPubliced", true);

		if (bookAuthor != null) {
			this.bookId = bookAuthor.getBook_id();
			isSigned = bookAuthor.getSigned() != 0;
		}

		// 如果是新建章节
		if (chapterEditMode == ChapterEditModeNew) {
			localBookId = bookAuthor.getId();
			localChapterId = 0;
		}

		if (chapterEditMode == ChapterEditModeEdit) {
			// The chapter from the intent is replaced by a fresh copy from the database by local
			// id, so the editing, download and sync fields used by _loadEditChapter are current.
			this.chapterAuthor = this.chapterAuthorDao.findByLocalChapterId(this.chapterAuthor.getId());// 重新获取数据
			localBookId = this.chapterAuthor.getLocal_book_id();
			localChapterId = this.chapterAuthor.getId();
		}

		this.isContentDirty = false;
		this.isTitleDirty = false;
		this.isTimeStampDirty = false;

		// The date row is hidden when the caller passes showTimeStamp false; the time is still set
		// and saved.
		findViewById(R.id.v_date).setVisibility(showTimeStamp ? View.VISIBLE : View.GONE);
		// 获取时间
		String sdate = "";
		// 如果是新建章节
		if (chapterEditMode == ChapterEditModeNew) {
			sdate = DateFormatUtil.formatDateInSS(currentTime);
		} else if (chapterEditMode == ChapterEditModeEdit) {
			sdate = DateFormatUtil.formatDateInSS(this.chapterAuthor.getTimestamp());
		}

		// The substring offsets expect "yyyy-MM-dd HH:mm:ss": year at 0 to 4, month at 5 to 7, day
		// at 8 to 10, hour at 11 to 13, minute at 14 to 16, second at 17 to 19. The month is
		// reduced by one because Calendar months start at 0.
		if (sdate != null & sdate.length() > 0) {
			dateAndTime.set(Calendar.YEAR, Integer.parseInt(sdate.substring(0, 4)));
			dateAndTime.set(Calendar.MONTH, Integer.parseInt(sdate.substring(5, 7)) - 1);
			dateAndTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sdate.substring(8, 10)));
			dateAndTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(sdate.substring(11, 13)));
			dateAndTime.set(Calendar.MINUTE, Integer.parseInt(sdate.substring(14, 16)));
			dateAndTime.set(Calendar.SECOND, Integer.parseInt(sdate.substring(17, 19)));

			setTimestamp();
		}
		// The publish button starts disabled when the chapter may not be published or was already
		// published, and enabled otherwise.
		if (!isPubliced) {
			publishEnabled(false);
		} else if (isPublished) {
			publishEnabled(false);
		} else {
			publishEnabled(true);
		}
	}

	private void publishEnabled(boolean isenabled) {
		findViewById(R.id.write_save_btn).setEnabled(isenabled);
		final TextView saveBtn = (TextView) findViewById(R.id.write_save_btn);
		// Enabled shows opaque white text; disabled uses the same white with reduced alpha.
		saveBtn.setTextColor(isenabled ? Color.parseColor("#FFFFFFFF") : Color.parseColor("#46ffffff"));
	}

	// 将时间值显示到界面中。
	private void setTimestamp() {
		// Calendar months start at 0, so one is added for display and for the date string.
		int y = dateAndTime.get(Calendar.YEAR);
		int m = dateAndTime.get(Calendar.MONTH) + 1;
		int d = dateAndTime.get(Calendar.DAY_OF_MONTH);
		int hour = dateAndTime.get(Calendar.HOUR_OF_DAY);
		int minute = dateAndTime.get(Calendar.MINUTE);
		int second = dateAndTime.get(Calendar.SECOND);

		String sm = m + "";
		String sd = d + "";
		String shour = hour + "";
		String sminute = minute + "";
		String ssecond = second + "";

		// Month, day, hour and minute below 10 get a leading zero, e.g. 9 becomes "09", so the
		// string matches the layout date2Long parses.
		if (m <= 9) {
			sm = "0" + m;
		}
		if (d <= 9) {
			sd = "0" + d;
		}
		if (hour <= 9) {
			shour = "0" + hour;
		}
		if (minute <= 9) {
			sminute = "0" + minute;
		}
		if (second <= 0) {
			ssecond = "0" + second;
		}

		// Only date and hour:minute are shown; the seconds go into the stored timestamp.
		tvDate.setText(y + "年" + sm + "月" + sd + "日");
		tvTime.setText(shour + ":" + sminute);

		// 将时间转换成长整型数
		String sdate = y + "-" + sm + "-" + sd + " " + shour + ":" + sminute + ":" + ssecond;
		this.timestamp = DateFormatUtil.date2Long(sdate);
	}

	// 显示时间设置菜单：选择第0项显示日期设置对话框，选择第1项显示时间设置对话框。
	private void showMenu() {
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Both pickers start from the current dateAndTime values; the time picker uses
					// a 24-hour clock.
					new DatePickerDialog(WriteDraftEditActivity.this, dateSetListener,
							dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
							dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
					break;
				case 1:
					new TimePickerDialog(WriteDraftEditActivity.this, timeSetListener,
							dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), true)
							.show();
					break;
				}
				dialog.dismiss();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(WriteDraftEditActivity.this);
		builder.setTitle("设定创作时间");
		builder.setItems(new String[] { "设定日期", "设定时间" }, onClickListener);
		builder.show();
	}

	/**
	 * Holds the chapter date and time being edited; as a field initializer it exists before
	 * onCreate, so initData can fill it and both picker listeners can update it.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Each picker changes only its own fields and then calls setTimestamp to refresh the
			// labels and the stored timestamp.
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			setTimestamp();
		}
	};

	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateAndTime.set(Calendar.MINUTE, minute);
			setTimestamp();
		}
	};

	@Override
	protected void onDestroy() {
		// 如果当前页面退出，则要停止自动保存的服务
		if (this.autoSaveService != null) {
			this.autoSaveService.stop();
		}
		super.onDestroy();
	}

	private void startLoadContent() {
		// In new mode the draft folder is keyed by the local book id alone, since the chapter has
		// no id until it is first saved.
		if (chapterEditMode == ChapterEditModeNew) {
			draftChapterPath = PathUtil.getChapterPathNewByLocalBookId(this.localBookId);

			File chapterContentFile = new File(draftChapterPath + "/content.xml");
			// A content.xml left in that folder means a session ended without saving; restore
			// loads it and marks the content dirty so back saves it, discard deletes the file and
			// starts empty.
			if (chapterContentFile.exists()) { // 文件已经存在
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE: {
							_loadChapterContent(draftChapterPath);
							isContentDirty = true;
						}
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							FileUtil.deleteFile(draftChapterPath + "/content.xml");// 删除原内容文件
							_loadEmptyChapterContent();
							break;
						}
					}
				};
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("上次创作时，本设备意外关闭，是否恢复关闭前的章节文字?")
						.setPositiveButton("恢复", dialogClickListener)
						.setNegativeButton("丢弃", dialogClickListener).show();
			} else { 
				// The empty editor is loaded only when the folder could be created.
				File dirFile = FileUtil.creatDirs(draftChapterPath);
				if (dirFile.exists()) {// 如果目录成功
					_loadEmptyChapterContent();
				}

			}
		} else {// 编辑章节模式
			// 将章节目录中旧的.jpg附件改名为.t
			final String chapterPath = PathUtil.getChapterPathByLocalChapterId(localChapterId, localBookId);
			// Attachment files named .jpg in the chapter folder are renamed to the .t suffix used
			// for attachments elsewhere in this class, e.g. "a2.jpg" becomes "a2.t".
			checkAttachmentSuffix(chapterPath);
			draftChapterPath = PathUtil.getChapterPathDraftByLocalChapterId(localChapterId, localBookId);

			FileUtil.creatDirs(draftChapterPath);
			this.chapterPath = PathUtil.getChapterPathByLocalChapterId(localChapterId, localBookId);
			FileUtil.creatDirs(this.chapterPath);// 章节的正式内容文件

			if (StringUtils.isNotEmpty(this.chapterAuthor.getTitle())) {
				tvChapterTitle.setText(this.chapterAuthor.getTitle());
			} else {
				tvChapterTitle.setText("");
			}

			// _loadEditChapter reads the local editing flag before updateEditState(1) marks the
			// chapter as being edited here.
			_loadEditChapter();
			updateEditState(1);
		}
	}

	private void checkAttachmentSuffix(String path) {
		// 检查章节目录中的内容文件\是否符合新规范
		File chapterPath = new File(path);
		if (chapterPath.exists() && chapterPath.isDirectory()) {
			File[] files = chapterPath.listFiles();
			// listFiles can return null for an unreadable folder, so that case counts as zero
			// files.
			int len = files == null ? 0 : files.length;
			for (int i = 0; i < len; i++) {
				File file = files[i];
				String curfilename = file.getName();
				if (file.getName().endsWith(".jpg")) {
					// String.replace swaps every ".jpg" in the name, not only the ending.
					String newfilename = curfilename.replace(".jpg", ".t");
					file.renameTo(new File(path + "/" + newfilename));
				}
			}
		}

	}

	private void _loadChapterContent(String contentPath) {
		// Loading runs in LoadDraftTask, which also finishes the editor setup once content is
		// read.
		new LoadDraftTask().execute(contentPath);
	}

	private void _loadEmptyChapterContent() {
		Spanned mSpannableText = new SpannableString("");

		// The editor gets an empty span, so a new chapter starts with no text and no attachments.
		editText.loadContent(mSpannableText);

		tvChapterTitle.setText("");
		editText.moveToEnd();

		// 设置监听器，当前的标题和内容文字是否已改变
		_addDirtyListener();
		this.autoSaveService.start();
	}

	// 设置监听器，当前的标题和内容文字是否已改变
	private void _addDirtyListener() {
		// Any title change marks the title dirty, so onBackPressed will save instead of
		// discarding.
		tvChapterTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isTitleDirty = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 同样的，添加内容变化监听
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isContentDirty = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void downloadContentFailed() {
		// In edit mode the local editing flag is reset to 0 before the failure dialog, and the
		// only button closes the editor.
		if (chapterEditMode == ChapterEditModeEdit) {
			updateEditState(0);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(WriteDraftEditActivity.this);
		builder.setTitle("提示");
		builder.setMessage("下载章节失败");

		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				WriteDraftEditActivity.this.finish();
			}
		});
		builder.show();
	}

	private void _loadRemoteChapterContent(WriteChapter chapterAuthor) {
		// Downloads the chapter from its content URL; the attachments value is passed as a second
		// parameter but doWork reads only the URL.
		new LoadRemoteDraftTask().execute(chapterAuthor.getContent_url(), chapterAuthor.getAttachments());
	}

	private void _loadEditChapter() {
		// The chapter row drives the source of content: editing flag 0 means no unsaved local
		// draft, and equal modify and sync times mean local and server copies agree.
		try {
			// 判断是否本地编辑文件
			if (this.chapterAuthor.getLocal_editing_flag() == 0) {
				// 检测当前修改时间是否跟服务器时间相同
				if (this.chapterAuthor.getModify_time() == this.chapterAuthor.getSync_chapter_time()) {
					// 检测目录下，是否是全部完毕
					if (this.chapterAuthor.getLocal_download_flag() == 1) {
						File sourceFile = new File(chapterPath);
						File destFile = new File(this.draftChapterPath);
						// 内容加载
						FileUtil.copyDirectory(sourceFile, destFile);
						_loadChapterContent(this.draftChapterPath);
					} else {// 需要从服务器下载
						_loadRemoteChapterContent(this.chapterAuthor);
					}
				} else { // 版本不同的情况，弹出提示框
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								if (which == 0) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("local_download_flag", 1);
									map.put("sync_chapter_time",
											WriteDraftEditActivity.this.chapterAuthor
													.getModify_time());
									// 修改纪录
									String where = "id= " + WriteDraftEditActivity.this.chapterAuthor.getId();
									WriteDraftEditActivity.this.chapterAuthorDao.updateData(map, where);
									File sourceFile = new File(chapterPath);
									File destFile = new File(WriteDraftEditActivity.this.draftChapterPath);
									FileUtil.copyDirectory(sourceFile, destFile);
									_loadChapterContent(WriteDraftEditActivity.this.draftChapterPath);
								} else if (which == 1) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("local_download_flag", 0);
									// 修改纪录
									String where = "id= " + WriteDraftEditActivity.this.chapterAuthor.getId();
									WriteDraftEditActivity.this.chapterAuthorDao.updateData(map, where);
									_loadRemoteChapterContent(WriteDraftEditActivity.this.chapterAuthor);
								}

							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					};
					String[] menuItems = new String[2];
					menuItems[0] = "[本机版本]字数:"
							+ this.chapterAuthor.getWord_count()
							+ "字;最后编辑时间:"
							+ DateFormatUtil.formatDateInmm(this.chapterAuthor.getSync_chapter_time());
					menuItems[1] = "[网络版本]字数:"
							+ this.chapterAuthor.getDraft_word_count()
							+ "字;最后编辑时间:"
							+ DateFormatUtil.formatDateInmm(this.chapterAuthor.getModify_time());

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("数据冲突，请选择文本版本");
					builder.setItems(menuItems, dialogClickListener);
					builder.setCancelable(false);
					AlertDialog alert = builder.create();
					alert.show();
				}
			} else if (this.chapterAuthor.getLocal_editing_flag() == 1) {
				// 判断草稿的内容文件是否存在
				File chapterContentFile = new File(draftChapterPath + "/content.xml");
				// An existing draft is loaded and marked dirty so leaving the editor saves it.
				if (chapterContentFile.exists()) {
					_loadChapterContent(this.draftChapterPath);
					isContentDirty = true;
					// If the server copy also changed, the same choice is offered: item 0 clears
					// the editing flag and syncs the times, then re-runs this method, which now
					// takes the copy-and-load path since the times match and the download flag is
					// 1.
					if (this.chapterAuthor.getModify_time() != this.chapterAuthor.getSync_chapter_time()) {
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									if (which == 0) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("local_editing_flag", 0);
										map.put("local_download_flag", 1);
										map.put("sync_chapter_time",
												WriteDraftEditActivity.this.chapterAuthor
														.getModify_time());
										// 修改纪录
										String where = "id= "
												+ WriteDraftEditActivity.this.chapterAuthor.getId();
										WriteDraftEditActivity.this.chapterAuthorDao.updateData(map, where);
										WriteDraftEditActivity.this.chapterAuthor = WriteDraftEditActivity.this.chapterAuthorDao
												.findByLocalChapterId(WriteDraftEditActivity.this.chapterAuthor.getId());
										_loadEditChapter();

									} else if (which == 1) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("local_download_flag", 0);
										// 修改纪录
										String where = "id= "
												+ WriteDraftEditActivity.this.chapterAuthor.getId();
										WriteDraftEditActivity.this.chapterAuthorDao.updateData(map, where);
										_loadRemoteChapterContent(WriteDraftEditActivity.this.chapterAuthor);

									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						};
						String[] menuItems = new String[2];
						menuItems[0] = "[本机版本]字数:"
								+ this.chapterAuthor.getWord_count()
								+ "字;最后编辑时间:"
								+ DateFormatUtil.formatDateInmm(this.chapterAuthor.getSync_chapter_time());
						menuItems[1] = "[网络版本]字数:"
								+ this.chapterAuthor.getDraft_word_count()
								+ "字;最后编辑时间:"
								+ DateFormatUtil.formatDateInmm(this.chapterAuthor.getModify_time());

						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("数据冲突，请选择文本版本");
						builder.setItems(menuItems, dialogClickListener);
						builder.setCancelable(false);
						AlertDialog alert = builder.create();
						alert.show();
					}
				} else { // 如果不存在草稿文件，则需要改回标志,然后重新进入
					// With no draft file the editing flag is reset to 0, in memory as well as in
					// the row, so the recursive call takes the flag-0 branch and cannot loop.
					updateEditState(0);
					_loadEditChapter();
				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Created during activity construction on the main thread, so its messages run on the UI
	 * thread where the editor view may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CREATE_FINISH:
				ImageAttachmentElement imageAttachmentElement = (ImageAttachmentElement) msg.obj;
				if (imageAttachmentElement != null) {
					// A replace uses the element already in the editor and then clears the replace
					// flag; otherwise the element is added as a new attachment.
					if (isReplaceAttachment) {
						editText.replaceAttachmentElementImage(imageAttachmentElement);
						isReplaceAttachment = false;
					} else {
						editText.addAttachment(imageAttachmentElement);
					}

				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Loads a chapter folder into the editor behind a progress dialog: doWork reads the files on a
	 * background thread and doProcessOk fills the views on the main thread.
	 */
	private class LoadDraftTask extends AsyncTaskWithProgressDialog<String> {
		private String errMsg;
		private ChapterAuthorContent chapterContent = null;

		public LoadDraftTask() {
			super(WriteDraftEditActivity.this, "正在加载本地章节..", false, true);
		}

		@Override
		public void doProcessFailed() {
			downloadContentFailed();
		}

		@Override
		public void doProcessOk() {
			if (chapterContent != null) {
				editText.loadContent(chapterContent.getSpannableText());

				// The image elements from the folder are added to the editor's attachment list so
				// counting, saving and the 10-image limit include them.
				editText.getAllImageAttachments().addAll(chapterContent.getImageAttachmentList());

				editText.requestFocus();
				
				showTitleBar();
				tvChapterTitle.setVisibility(View.VISIBLE);
				tvChapterTitle.setText(chapterContent.getTitle());

				// Watchers are attached only after the title and body are set, so the load is not
				// counted as an edit.
				_addDirtyListener();
				
				//写作统计功能
				if (WriteDraftEditActivity.this.chapterAuthor != null) {
					//在加载草稿内容以后，更新一下当前章节的文字统计数目
					WriteDraftEditActivity.this.saveWordCount();
					startWordCount = editText.getWordCount();
				
					//更新章节编辑列表
					MessageManager.getInstance().broadcast(WriteChapterJAOImpl.CHAPTERAUTHOR_REFRESH_DATA,
							WriteDraftEditActivity.this.chapterAuthor.getId());
				}
				// Autosave starts only once content is on screen, so an empty editor never
				// overwrites a draft still being loaded.
				WriteDraftEditActivity.this.autoSaveService.start();
				
			} else {// 内容加载失败
				_loadEmptyChapterContent();
			}
			// Runs for both outcomes; after this point the title and body watchers can re-enable
			// publishing.
			isLoadFinish = true;
			int wordCount = editText.getWordCount();
			int imgCount = editText.getAllImageAttachments().size();
			updateWordAndImageCount(wordCount, imgCount);
		}

		@Override
		public boolean doWork(String... params) {
			boolean isLoadOk = true;
			String contentPath = params[0];

			// The editor width is -1 until the view has been laid out; the task polls every 20 ms
			// until it is known, because the chapter manager sizes images from it.
			while (editText.getInDeistinctWidth() == -1) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					isLoadOk = false;
					errMsg = e.getLocalizedMessage();
				}				
			}
			chapterManager.setEditTextWidth(editText.getInDeistinctWidth());
			try {
				File chapterContentFile = new File(contentPath + "/content.xml");
				// If the folder has no content.xml, the chapter is fetched from its content URL
				// into the chapter folder, copied into the draft folder and loaded from there.
				if (!chapterContentFile.exists()) {
					// 草稿内容文件不存在时，从服务器下载章节内容再复制到草稿目录
					DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
					String path = PathUtil.getChapterPathByLocalChapterId(
							WriteDraftEditActivity.this.chapterAuthor.getId(),
							WriteDraftEditActivity.this.chapterAuthor.getLocal_book_id());

					WriteChapterJAOImpl
							.getInstance()
							.getContent(WriteDraftEditActivity.this.chapterAuthor.getContent_url(), path);

					File sourceFile = new File(path);
					File destFile = new File(draftChapterPath);

					FileUtil.copyDirectory(sourceFile, destFile);

					chapterContent = chapterManager.loadDraft(draftChapterPath);
				} else {
					chapterContent = chapterManager.loadDraft(contentPath);
				}
			} catch (ErrorMsgException e) {
				isLoadOk = false;
				errMsg = "加载章节内容失败!";
			} catch (IOException e) {
				isLoadOk = false;
				errMsg = "文件读取失败!";
			}
			return isLoadOk;
		}
	}

	/**
	 * Downloads the chapter into the chapter folder; success records it as downloaded and hands
	 * the folder to LoadDraftTask.
	 */
	private class LoadRemoteDraftTask extends AsyncTaskWithProgressDialog<Object> {
		private String errMsg;

		public LoadRemoteDraftTask() {
			super(WriteDraftEditActivity.this, "正在从服务器下载章节..", false, true);
		}

		@Override
		public void doProcessFailed() {
			downloadContentFailed();
		}

		@Override
		public void doProcessOk() {
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Download flag 1 with sync time equal to modify time is the state that lets later
				// opens load from disk without a prompt.
				map.put("local_download_flag", 1);
				map.put("sync_chapter_time", WriteDraftEditActivity.this.chapterAuthor.getModify_time());
				// 修改纪录
				String where = "id= " + WriteDraftEditActivity.this.chapterAuthor.getId();
				WriteDraftEditActivity.this.chapterAuthorDao.updateData(map, where);

				File sourceFile = new File(chapterPath);
				File destFile = new File(WriteDraftEditActivity.this.draftChapterPath);
				FileUtil.copyDirectory(sourceFile, destFile);
				_loadChapterContent(WriteDraftEditActivity.this.draftChapterPath);
			} catch (Exception ex) {
				Toast.makeText(WriteDraftEditActivity.this, ex.getLocalizedMessage(), Toast.LENGTH_SHORT)
						.show();
			}
			Toast.makeText(WriteDraftEditActivity.this, "下载章节成功！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public boolean doWork(Object... params) {
			boolean isLoadOk = false;
			String contenturl = (String) params[0];
			try {
				isLoadOk = WriteChapterJAOImpl.getInstance().getContent(contenturl,
						WriteDraftEditActivity.this.chapterPath);
			} catch (ErrorMsgException e) {
				isLoadOk = false;
				errMsg = "下载章节内容失败!";
			}
			return isLoadOk;
		}
	}

	private void startCameraActivity() {
		// An empty MediaStore row is inserted to get a content URI for the camera to write into;
		// the URI is kept in photoUri for onActivityResult.
		ContentValues values = new ContentValues();
		photoUri = this.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	private boolean canAddAttachment() {
		List<ImageAttachmentElement> attachElements = editText.getAllImageAttachments();
		// Up to 10 images per chapter: with 9 attached this returns true, with 10 it returns
		// false.
		return attachElements.size() < 10; // 每个章节最多可以添加10张图片
	}

	private void updateEditState(int editingFlag) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Writes the local editing flag to the row and to the in-memory chapter so later reads in
		// this activity see the same value.
		map.put("local_editing_flag", editingFlag);
		// 修改纪录
		String where = "id= " + this.chapterAuthor.getId();
		this.chapterAuthorDao.updateData(map, where);
		chapterAuthor.setLocal_editing_flag(editingFlag);
	}

	@Override
	public void onBackPressed() {
		// 判断内容是否已经编辑
		if (isContentDirty || isTitleDirty || isTimeStampDirty) {
			String content = editText.getText().toString();
			// 去掉所有的空白
			content = content.replaceAll("[　 ]+", "");
			// 如果内容为空，则进行特殊提示
			if (StringUtils.isEmpty(content)) {
				// A signed chapter may not be left empty, so only a toast is shown and the editor
				// stays open.
				if (isSigned) {
					Toast.makeText(this, "章节内容不能为空!", Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示");
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setMessage("内容为空，不保留本章节？");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Discarding removes the draft folder and tells listeners about the
							// chapter with CHAPTERAUTHOR_DELETE_DATA before closing.
							FileUtil.deleteFiles(new File(draftChapterPath));
							if ((WriteDraftEditActivity.this.chapterAuthor != null)
									&& (!isSigned)) {
								MessageManager.getInstance().broadcast(WriteChapterJAOImpl.CHAPTERAUTHOR_DELETE_DATA,
										WriteDraftEditActivity.this.chapterAuthor.getId());
							}
							WriteDraftEditActivity.this.finish();
						}
					});
					builder.create().show();
				}
			} else {
				// The length from StringUtils.length is compared against 40000; at or above it the
				// save is refused with a toast.
				if (StringUtils.length(editText.getText().toString()) >= 40000) {
					Toast.makeText(this, "章节不能超过2万字。", Toast.LENGTH_SHORT).show();
				} else {
					// Saves with doFinish true and doPublish false, so a successful save closes
					// the editor without publishing.
					new SaveDraftTask(true, false).execute("");
				}

			}
		} else { // 内容没有被变更过
			// With no changes the draft folder is deleted, and in edit mode the editing flag goes
			// back to 0 so the next open does not look for a draft.
			FileUtil.deleteFiles(new File(draftChapterPath));
			if (chapterEditMode == ChapterEditModeEdit) {
				updateEditState(0);
			}
			WriteDraftEditActivity.this.finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			hideSoftKeyboard();
			onBackPressed();
			break;
		case R.id.write_setting_btn:
			hideSoftKeyboard();
			showWriteSettingMenu();
			break;
		case R.id.write_add_pic_btn:
			hideSoftKeyboard();
			// Clearing the replace flag makes the image menu insert a new image and apply the
			// 10-image limit.
			isReplaceAttachment = false;
			showAddImageMenu();
			break;
		case R.id.write_save_btn:
			hideSoftKeyboard();
			String content = editText.getText().toString();
			// 去除所有的空格
			content = content.replaceAll("[　 ]+", "");
			if (StringUtils.isEmpty(content)) {
				Toast.makeText(this, "章节内容不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				if (StringUtils.length(editText.getText().toString()) >= 40000) {
					Toast.makeText(this, "章节不能超过2万字。", Toast.LENGTH_SHORT).show();
				} else {
					if (AccountManager.getInstance().isLogined()) {
						// Saves first with doFinish false and doPublish true; publishing starts
						// only after the save succeeds. Users who are not logged in get the login
						// dialog instead.
						new SaveDraftTask(false, true).execute((String) null);
					} else {
						CommonDialog.showLoginDialog(this);
					}
				}
			}
			break;
		case R.id.v_date:
			showMenu();
			break;
		default:
			break;
		}
	}

	private void showWriteSettingMenu() {
		if (writeSettingMenu == null) {
			writeSettingMenu = new WriteSettingMenu(this);
			// Skin, brightness, font size and punctuation changes update the fields that onStop
			// and updateScreenBrightness persist.
			writeSettingMenu.setOnEditorSkinItemChooseListener(new WriteSettingMenu.OnEditorSkinItemChooseListener() {
				@Override
				public void onChoose(String skinCode) {
					editorSkinCode = skinCode;
					updateEditorSkin(skinCode);
				}
			});
			writeSettingMenu.setOnEditorBrightnessChangeListener(new WriteSettingMenu.OnEditorBrightnessChangeListener() {
				@Override
				public void onChange(int brightness) {
					screenBrightness = brightness;
					updateScreenBrightness(brightness);
				}
			});
			writeSettingMenu.setOnEditorFontSizeChangeListener(new WriteSettingMenu.OnEditorFontSizeChangeListener() {
				@Override
				public void onFontSizeChnage(int newFontSize) {
					editorFontSize = newFontSize;
					//字体都是用dip
					editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newFontSize);
				}
			});
			
			writeSettingMenu.setOnFastPunctuationControlChangeListener(new WriteSettingMenu.OnFastPunctuationControlChangeListener() {
				
				@Override
				public void onControlChange(boolean isOpen) {
					isPunctuationBarShow = isOpen;
				}
			});
		}

		writeSettingMenu.showAtLocation((View) findViewById(R.id.v_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 显示添加图片的对话框
	 */
	private void showAddImageMenu() {
		if (addImageMenu == null) {
			addImageMenu = new WriteAddImageMenu(this);
			addImageMenu.setOnChooseAddImageListener(new WriteAddImageMenu.OnChooseAddImageListener() {
				@Override
				public void onChoose(int byWhich) {
					addImageMenu.dismiss();
					if (1 == byWhich) {// 使用拍照的方式来添加图片
						// In replace mode the limit check is skipped, since replacing does not add
						// an image.
						if (isReplaceAttachment ? true : canAddAttachment()) {
							startCameraActivity();
						} else {
							Toast.makeText(WriteDraftEditActivity.this, "一个章节最多添加10张图片哦",
									Toast.LENGTH_SHORT).show();
						}
					} else if (2 == byWhich) {// 使用插入图片的方式来添加图片
						if (isReplaceAttachment ? true : canAddAttachment()) {
							Intent intent = new Intent(WriteDraftEditActivity.this,
									WriteImageFolderActivity.class);
							// The picker gets the current image count and the replace flag,
							// presumably to limit its own selection.
							intent.putExtra("attachmentcount", editText.getAllImageAttachments().size());
							intent.putExtra("isreplaceattachment", isReplaceAttachment);
							startActivityForResult(intent, GALLERY_WITH_DATA);
						} else {
							Toast.makeText(WriteDraftEditActivity.this, "一个章节最多添加10张图片哦",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}

		addImageMenu.showAtLocation((View) findViewById(R.id.v_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 检测当前章节内容是否为空
	 * 
	 * @return true:符合,false:错误
	 */
	private boolean checkDataValided() {
		// 去除标题中所有的空格
		String content = this.editText.getContentString(
				tvChapterTitle.getText().toString().replaceAll("[　 ]+", ""), this.timestamp);
		if (StringUtils.isEmpty(content)) {
			Toast.makeText(this, "章节内容不能为空!", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	private void _publishChapter() {
		// The upload task runs first; an empty message means success and starts PublishTask,
		// otherwise the message is shown and the editor closes.
		new WriteUploadChpterTask(this, 1, this.chapterAuthor.getId(), new WriteUploadChpterTask.UploadListener() {
			@Override
			public void exeSuccess(String msg) {
				if (StringUtils.isEmpty(msg)) {//代表发布章节请求成功，发送接口数据到服务器
					new PublishTask().execute("");
				} 
				else {
					Toast.makeText(WriteDraftEditActivity.this, msg, Toast.LENGTH_SHORT).show();
					WriteDraftEditActivity.this.finish();
				}
			}
		}).execute("");
	}

	/**
	 * 保存章节草稿
	 * @throws ErrorMsgException
	 */
	private void _saveChapterContent() throws ErrorMsgException {
		// Runs on SaveDraftTask's background thread. In new mode the chapter row is created first
		// so its id can name the chapter folder.
		try {
			if (chapterEditMode == ChapterEditModeNew) {
				// 插入新的章节到数据库
				chapterAuthor = new WriteChapter();
				chapterAuthor.setLocal_book_id(localBookId);
				chapterAuthor.setTitle(tvChapterTitle.getText().toString().trim());
				chapterAuthor.setTimestamp(timestamp);
				chapterAuthor.setOrder_value(currentTime);
				// createOrUpdate stores the new chapter and fills in its generated id, which the
				// chapter path and later updates depend on.
				Dao.CreateOrUpdateStatus codStatus = chapterAuthorDao.createOrUpdate(chapterAuthor);
				codStatus.getNumLinesChanged();
				
				MobclickAgent.onEvent(this, "create_chapter");
				
				chapterPath = PathUtil.getChapterPathByLocalChapterId(chapterAuthor.getId(), localBookId);
				
				MessageManager.getInstance().broadcast(WriteChapterJAOImpl.CHAPTERAUTHOR_REFRESH_ALL_DATA);
			}
			// 计算当前的章节目录
			File dirFile = FileUtil.creatDirs(this.chapterPath);
			if (dirFile.exists()) {// 如果目录成功
				// 清除原有的目录下的文件
				FileUtil.deleteFiles(new File(this.chapterPath));
				chapterManager.saveDraft(
						editText.getContentString(tvChapterTitle.getText()
								.toString(), timestamp),
						this.chapterPath, 
						editText.getAllImageAttachments(),
						this.draftChapterPath);
			}
			// Saving clears the editing and upload flags, marks the chapter downloaded and
			// unpublished, and copies the modify time into the sync time so the next open finds no
			// conflict.
			chapterAuthor.setLocal_editing_flag(0);// 修改编辑状态标志
			chapterAuthor.setLocal_upload_flag(0);// 修改上传状态;
													// 保存了就需要重新上传
			chapterAuthor.setLocal_download_flag(1);// 本地下载标志 1代表下载完毕
			chapterAuthor.setLocal_publish_status(1);// 本地发布状态为未发布
			chapterAuthor.setTitle(tvChapterTitle.getText().toString().trim());
			chapterAuthor.setTimestamp(timestamp);
			chapterAuthor.setSync_chapter_time(chapterAuthorDao.findByLocalChapterId(chapterAuthor.getId()).getModify_time());			
			// The same values go into a column map written in one update below; the in-memory
			// chapter is kept in step.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("book_id", bookId);
			map.put("local_editing_flag", 0);// 将修改状态变成非修改状态。
			map.put("local_upload_flag", 0);
			map.put("local_download_flag", 1);
			map.put("local_publish_status", 1);
			map.put("title", tvChapterTitle.getText().toString());
			map.put("timestamp", timestamp);
			map.put("sync_chapter_time", chapterAuthorDao.findByLocalChapterId(chapterAuthor.getId())
					.getModify_time());
			// 修改纪录
			String where = "id= " + chapterAuthor.getId();
			bookAuthorDao.updateLocalUpdateTime(chapterAuthor.getLocal_book_id(), System.currentTimeMillis() / 1000);
			MessageManager.getInstance().broadcast(16777217, null);

			// 更新章节的字数统计
			saveWordCount();
			// The draft folder is deleted and the upload queued only if the row update changed at
			// least one row, so a failed update leaves the draft for recovery.
			int number = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
					.updateData(map, where);
			// 通知章节编辑列表更新
			MessageManager.getInstance().broadcast(WriteChapterJAOImpl.CHAPTERAUTHOR_REFRESH_DATA, chapterAuthor.getId());
			
			if (number > 0) {// 如果添加成功，则删除起草文件夹。
				FileUtil.deleteFiles(new File(draftChapterPath));
				bookAuthorDao.updateBookDraftCount(localBookId);
				QueueManager.getInstance().uploadChapterQueue(this.chapterAuthor.getId(),
						this.chapterAuthor.paramUpload());
			}
		} catch (Exception ex) {
			// Any failure becomes an ErrorMsgException whose message SaveDraftTask shows in a
			// toast.
			throw new ErrorMsgException("保存章节数据出错：" + ex.getLocalizedMessage());
		}
	}
	
	private void saveWordCount() {
		// Does nothing until a chapter and its DAO exist, e.g. a new chapter before its first
		// save.
		if (chapterAuthor != null && chapterAuthorDao != null) {
			List<ImageAttachmentElement> att = editText.getAllImageAttachments();
			//保存图片数目
			int img = att.size();
			int wordCount = editText.getWordCount();
			//保存文字数目
			chapterAuthor.setWord_count(wordCount);
			//保存插入章节内的图片数目
			chapterAuthor.setImage_count(img);
			//更新数据...
			chapterAuthorDao.updateChapterWord(chapterAuthor.getId(), wordCount, img);		
		}
	}

	/**
	 * Publishes the saved chapter: the book's published value is read on the main thread, the
	 * request runs in the background, and the editor closes whatever the result.
	 */
	public class PublishTask extends AsyncTask<String, String, Boolean> {
		String strErrorMsg = "";
		long book_publish;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			book_publish = bookAuthor.getPublished();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = true;
			
			// The chapter is reloaded so the publish request carries the row as just saved and
			// uploaded.
			chapterAuthor = chapterAuthorDao.findByLocalChapterId(chapterAuthor.getId());
			HashMap<String, String> map = WriteChapterJAOImpl.getInstance().publishChapter(
					chapterAuthor);
			// Success requires an "isPublished" entry equal to "true"; otherwise any "errorMsg"
			// entry is kept for the failure toast.
			if (map.containsKey("isPublished") && map.get("isPublished").equals("true")) {
				result = true;
			} else {
				result = false;
				strErrorMsg = map.containsKey("errorMsg") ? map.get("errorMsg") : "";
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				MobclickAgent.onEvent(WriteDraftEditActivity.this, "publish_chapter");
				// On success the share screen gets the local chapter id and the book's published
				// value read before the request.
				Intent intent = new Intent(WriteDraftEditActivity.this, WritePublishShareActivity.class);
				intent.putExtra("localchapterid", chapterAuthor.getId());
				intent.putExtra("book_publish", book_publish);
				startActivity(intent);
				WriteDraftEditActivity.this.finish();
			} else {
				Toast.makeText(WriteDraftEditActivity.this, "章节发布失败！\n" + strErrorMsg, Toast.LENGTH_SHORT)
						.show();
				WriteDraftEditActivity.this.finish();
			}
		}
	}

	/**
	 * Called from the autosave thread; it writes the current title, body and attachments into the
	 * draft folder, which is both target and source. Exceptions are swallowed so one failed write
	 * does not stop the five-second cycle.
	 */
	public void _autoSaveChapterContent() {
		try {
			File dirFile = FileUtil.creatDirs(draftChapterPath);
			if (dirFile.exists()) {// 如果目录成功
				//保存当前章节的文字内容
				chapterManager.saveDraft(
						editText.getContentString(tvChapterTitle.getText()
								.toString(), timestamp),
						draftChapterPath, 
						editText.getAllImageAttachments(),
						draftChapterPath);
			}
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Saves through _saveChapterContent behind a progress dialog; the two flags choose between
	 * closing the editor and going on to publish after a successful save.
	 */
	class SaveDraftTask extends AsyncTaskWithProgressDialog<String> {
		private String errMsg;
		private boolean doFinishOnPressOk = false;
		private boolean doPublish = false;

		public SaveDraftTask(boolean doFinish, boolean doPublish) {
			super(WriteDraftEditActivity.this, "正在保存中...", false, true);
			this.doFinishOnPressOk = doFinish;
			this.doPublish = doPublish;
		}

		@Override
		public void doProcessFailed() {
			// A failure with no message gets a generic one about checking the storage card.
			if (StringUtils.isEmpty(errMsg)) {
				errMsg = "保存失败,请检查手机扩展卡是否正常";
			}
			Toast.makeText(WriteDraftEditActivity.this, errMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void doProcessOk() {
			if (doFinishOnPressOk) {
				WriteDraftEditActivity.this.finish();
			}
			if (doPublish) {
				_publishChapter();
			}
		}

		@Override
		public boolean doWork(String... params) {
			boolean isSuccess = true;
			try {
				// Saving needs external storage; without it the task fails with a message instead
				// of calling _saveChapterContent.
				if (FileUtil.sdcardReady(WriteDraftEditActivity.this)) {
					_saveChapterContent();
				} else {
					errMsg = "无法检测到手机扩展卡，章节内容无法保存！";
					isSuccess = false;
				}
			} catch (Exception ex) {
				errMsg = ex.getLocalizedMessage();
				isSuccess = false;
			}
			return isSuccess;
		}
	}

	@Override
	public void onKeyboardStateChanged(KeyboardListenLinearLayout.KeyBoardState state) {
	
		// Both branches post their work to the main thread queue, so the bar changes run after
		// this callback returns.
		if (state == KeyboardListenLinearLayout.KeyBoardState.KEYBOARD_STATE_HIDE) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					//键盘隐藏时，快速标点也随之隐藏
					hideFastPunctuationBar();
					showTitleBar();
				}
			});
		}
		else if (state == KeyboardListenLinearLayout.KeyBoardState.KEYBOARD_STATE_SHOW) {
			rootView.post(new Runnable() {					
				@Override
				public void run() {
					showFastPunctuationBar();
					//如果此时文本编辑框获得了焦点
					if (editText.hasFocus()) {
						hideTitleBar();
					}
					else {
						showTitleBar();
					}
				}
			});
		}
	}
	
	//区分是替换还是插入的标志
	private boolean isReplaceAttachment = false;

	/**
	 * Remembers which attachment to replace and opens the image menu in replace mode;
	 * CreateOrReplaceImageAttachmentTask reads both fields.
	 */
	public void replaceAttachmentImage(ImageAttachmentElement element) {
		editElement = element;
		isReplaceAttachment = true;
		this.showAddImageMenu();
	}

	public void removeAttachmentImage(ImageAttachmentElement element) {
		editText.removeImageAttachment(element);
	}

	@Override
	protected void onStop() {
		// Save the current skin configuration.
		sharedPrefUtil.setWriteEditorSkinCode(editorSkinCode);
		sharedPrefUtil.setWriteEditorFontSize(editorFontSize);
		sharedPrefUtil.setFastPunctuationBarShow(isPunctuationBarShow);
		super.onStop();
	}

	// 临时的拍照文件
	Uri photoUri = null;
	private ImageAttachmentElement editElement = null;

	/**
	 * Writes two compressed copies of an image: the source at filePath is scaled with
	 * BitmapUtil.getThumbnail and compressed at quality 70 into draftChapterPath + fileName, then
	 * that file is read back to write a smaller copy with an "h_" prefix. It returns false when a
	 * bitmap cannot be decoded.
	 */
	private synchronized boolean createFile(String filePath,
			String fileName) {
		boolean isFlag = true;
		try {
			File inputFile = new File(filePath);
		if (inputFile.exists()) {
			Bitmap bitmap = BitmapUtil.getThumbnail(filePath, 1024, 6000);
			if (bitmap != null) {
				byte[] bitmapdata = BitmapUtil.compressImage(bitmap, 70);

				// The name is appended directly to the draft path, so the path string must already
				// end in a separator for the file to land inside the folder.
				FileUtil.writeFromBuffer(draftChapterPath + fileName, bitmapdata);

				// Each bitmap is recycled as soon as its bytes are written to limit memory use
				// while several images are processed.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				System.gc();
			} else {
				isFlag = false;
			}
		}

		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}

		try {
			// The second pass reads the file from the first pass, so if the source was missing it
			// runs only when a file of that name already exists.
			File inputFile = new File(draftChapterPath + fileName);
			if (inputFile.exists()) {
				Bitmap h_bitmap = BitmapUtil.getThumbnail(draftChapterPath + fileName, 520, 649);
				if (h_bitmap != null) {
					byte[] bitmapdata = BitmapUtil.compressImage(h_bitmap, 70);
					FileUtil.writeFromBuffer(draftChapterPath + "h_" + fileName, bitmapdata);
					if (!h_bitmap.isRecycled()) {
						h_bitmap.recycle();
					}
					System.gc();
				} else {
					isFlag = false;
				}
			}

		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}

		return isFlag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; cancelled or failed pickers fall through to the
		// framework.
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver mResolver = this.getContentResolver();

			if (requestCode == CAMERA_WITH_DATA) {
				// The inserted MediaStore row is queried for its file path, limited to JPEG or
				// PNG; if several rows match, the last one's path is used.
				if (photoUri != null
						&& StringUtils.isNotEmpty(photoUri.toString())) {
					//指定图片类型
					String _id = "";
					final String selection = MediaStore.Images.ImageColumns.MIME_TYPE + "=?"
							+ " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?";
					final String[] selectionArgs = { "image/jpeg",// jpe|jpeg
							"image/png", };
					
					final String columns[] = new String[] { MediaStore.Images.ImageColumns.DATA };

					Cursor coursor = mResolver.query(
							Uri.parse(photoUri.toString()),
							columns, // projection
							selection,// 指定图片类型,如果不填，就返回所有照片
							selectionArgs, // selectionArgs
							""); // sortOrder
					
					// A null cursor ends handling without adding an image.
					if (coursor == null) return;
					while (coursor.moveToNext()) {

						int dataColumnIndex = coursor	.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						String path = coursor.getString(dataColumnIndex);// 图
						_id = path;
					}
					coursor.close();
					
					// 获得所拍摄的图片的绝对的路径
					ArrayList<String> gallerys = new ArrayList<String>();
					
					gallerys.add(_id);
					createOrReplaceImageAttachment(gallerys);
				}
			}
			else if (requestCode == GALLERY_WITH_DATA) {
				// The folder picker returns the chosen file paths as a string list under "datas".
				ArrayList<String> gallerys = data
						.getStringArrayListExtra("datas");
				createOrReplaceImageAttachment(gallerys);
			} else if (DRAFT_EDIT_ANNOATAION == requestCode) {
				// The annotation editor returns the attachment's new annotation, which is applied
				// to the matching element in the editor.
				WriteAnnoationEditActivity.EditAnnationData annotationData = (WriteAnnoationEditActivity.EditAnnationData) data
						.getSerializableExtra("attachment_data");
				editText.updateImageAttachmentElementAnnotationContent(annotationData);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void createOrReplaceImageAttachment(ArrayList<String> galleryList) {
		new CreateOrReplaceImageAttachmentTask(this, galleryList).execute("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single item is added so the menu key triggers onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The custom setting menu is shown instead, and returning false stops the system menu from
		// opening.
		showWriteSettingMenu();
		return false;
	}

	/**
	 * Converts picked image paths into attachment elements off the main thread behind a
	 * non-cancelable progress dialog; each element goes to mHandler, which adds or replaces it in
	 * the editor.
	 */
	class CreateOrReplaceImageAttachmentTask extends AsyncTask<String, Void, Void> {

		private Context ctx;
		private ArrayList<String> galleryList;
		private String errMessage;
		private ProgressDialog mProgressDialog;
		private ImageAttachmentElement mImageAttachmentElement = null;

		public CreateOrReplaceImageAttachmentTask(Context ctx,
				ArrayList<String> galleryList) {
			this.ctx = ctx;
			this.galleryList = galleryList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(ctx);
			mProgressDialog.setMessage("插入图片中");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			int amount = 0;
			// 新附件的起始序号
			int index = ChapterAuthorManager
					.getNewIndex(editText.getAllImageAttachments());
			amount = galleryList == null ? 0 : galleryList.size();
			for (int i = 0; i < amount; i++) {
				String galleryPath = galleryList.get(i);

				// Replace mode reuses editElement for the first path only: it gets a new index and
				// file name, loses its annotation, and is recorded in
				// AppConfig.needReplaceAttachmentList. editElement is then cleared, so later paths
				// produce nothing.
				if (isReplaceAttachment) { // 替换图片模式
					mImageAttachmentElement = editElement;
					if (mImageAttachmentElement != null) {
						// 修改
						mImageAttachmentElement.setIndex(index + i);
						mImageAttachmentElement.setAttachmentFile("a"
								+ mImageAttachmentElement.getIndex() + ".jpg");
						mImageAttachmentElement.setAnnotationContent(""); // 更换图片的时候，需要删除原有的批注
						// Element names end in ".jpg" but the files on disk use ".t", e.g.
						// "a4.jpg" is written as "a4.t" and "h_a4.t".
						String filePath = mImageAttachmentElement
								.attachmentFile().replace(".jpg", ".t");
						createFile(galleryPath, filePath);
						// 记录需要替换的附件
						AppConfig.needReplaceAttachmentList.add(editElement
								.attachmentFile());
					}
					editElement = null;
				} else {// 插入图片模式
					// Each new element is tied to the draft folder and the editor width, then
					// given its number and an empty annotation.
					mImageAttachmentElement = new ImageAttachmentElement(null,
							draftChapterPath, editText.getInDeistinctWidth());
					mImageAttachmentElement.setIndex(index + i);
					mImageAttachmentElement.setAttachmentFile("a"
							+ mImageAttachmentElement.getIndex() + ".jpg");
					mImageAttachmentElement.setAnnotationContent("");

					if (mImageAttachmentElement != null) {
						String filePath = mImageAttachmentElement
								.attachmentFile().replace(".jpg", ".t");
						createFile(galleryPath, filePath);
						String h_filePath = mImageAttachmentElement
								.getAttachmentImageFilePath()
								+ "h_" + filePath;
						// Any cached data for the "h_" copy is cleared before loading it, so an
						// earlier image stored under the same name is not shown.
						ChapterAuthorManager.clearImageDataCache(h_filePath);
						ZLAndroidImageData imgDate = ChapterAuthorManager
								.getThumbBitmapByName(h_filePath);
						mImageAttachmentElement.setImageData(imgDate);
					}
				}
				if (mImageAttachmentElement != null) {
					mHandler.sendMessage(mHandler.obtainMessage(CREATE_FINISH,
							mImageAttachmentElement));
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// The dismiss is guarded and wrapped in a catch, so closing the dialog does not
				// crash the app if its window is no longer showing.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {

			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each foreground period starts a new statistics interval; brightness is re-read because
		// it is the window setting, not a system one.
		startStatistics();

		screenBrightness = sharedPrefUtil.getBrightness(WriteSettingMenu.getScreenBrightness(this));
		updateScreenBrightness(screenBrightness);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Each pause closes the interval and appends it to the stored statistics.
		endStatistics();
		saveStatisticsData();
	}

	private void startStatistics() {
		startTime = System.currentTimeMillis() / 1000;
	}

	private void endStatistics() {
		endTime = System.currentTimeMillis() / 1000;
		endWordCount = editText.getWordCount();
	}

	// 统计完成进行持久化存储
	private void saveStatisticsData() {
		// A negative word change, from deleting text, counts as 0. Each record is
		// ",start|end|delta" placed in front of the stored string, e.g. start 100, end 160 and 50
		// to 80 words give ",100|160|30".
		long deltaCount = endWordCount - startWordCount;
		if (deltaCount < 0) {
			deltaCount = 0;
		}
		StringBuffer buffer = new StringBuffer();

		buffer.append("," + startTime + "|" + endTime + "|" + deltaCount);
		buffer.append(sharedPrefUtil.getWriteStatistics());

		sharedPrefUtil.saveWriteStatistics(buffer.toString());
		// The end count becomes the next baseline, so a later session counts only words added
		// after this one.
		startWordCount = endWordCount;
		startTime = 0;
		endTime = 0;
	}
	
	
	/**
	 * Runs draft autosaves on its own HandlerThread so file writes stay off the main thread.
	 */
	private class DraftAutoSaveService {
		private HandlerThread handlerThread;
		private Handler handler = null;

		protected void start() {
			// Starting again first stops any running thread, so only one autosave loop exists at a
			// time.
			stop();
			handlerThread = new HandlerThread("auto_save_draft_thread");
			handlerThread.start();
			// HandlerThread.getLooper waits until the started thread has its looper, so the
			// handler can be built right away.
			if (handlerThread.getLooper() != null) {
				handler = new Handler(handlerThread.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						// Message 1000 saves the draft and schedules the next one 5 seconds later,
						// which keeps the cycle going until stop.
						if (msg.what == 1000) {
							try {
								_autoSaveChapterContent();
								if (handler != null) {
									sendMessageDelayed(handler.obtainMessage(1000), 5000);
								}
							} catch (Exception ex) {
							}
						}
					}
				};
			}
			if (handler != null) {
				// The first save happens 5 seconds after start, not right away.
				handler.sendEmptyMessageDelayed(1000, 5000);
			}
		}

		protected void stop() {
			if (handlerThread != null) {
				// Quitting the looper stops delivery of the pending message; clearing handler also
				// stops any save already running from rescheduling.
				handlerThread.quit();
			}
			handler = null;
			handlerThread = null;
		}
	}
	
	
	/**
	 * Callback that the editor view calls when its content area scrolls, used in setListeners to
	 * move focus off the title.
	 */
	public interface OnContentEditAreaScrollCallback {
		public void onScrollChanged();
	}
	
	/**
	 * Callback that the editor view calls with its current word and image counts after each text
	 * change.
	 */
	public interface OnEditorTextChangedCallback {
		public void onTextChanged(int wordCount, int imageCount);
	}

	@SuppressLint("NewApi")
	public void scroolToTop(final View view, final int x, final int y) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator anim = ObjectAnimator.ofInt(view, "scrollY", y);
		anim.setDuration(200);
		set.play(anim);
		set.start();
	}
	
}
