/*
 * Implements the bottom reply bar of a forum thread page: a text box with tabs for the keyboard,
 * emoticons, up to five pictures and one embedded book, plus a send button. Pictures flow from the
 * camera or album, through addPictureFromPath and a background ThumbnailTask, into appendPicture.
 * That keeps two lists in step: pictureUrls for the thumbnails shown and chosenImagePaths for the
 * original files. Books go through appendBook into a list that holds a blank placeholder while
 * empty. Sending runs ReplySubmitTask, which uploads each image, creates the post and then either
 * clears everything or saves a draft keyed by thread and reply target.
 */
package com.lordalio.module.forum.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.BaseActivity;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.HorizontalListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.forum.ForumPost;
import com.lordalio.content.bean.forum.LocalThreadDraft;
import com.lordalio.content.bean.forum.OfficialForumPost;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ForumApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.message.forum.ThreadActionRecordMessage;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.KeyboardHeightObserver;
import com.lordalio.module.common.album.AlbumFoldersActivity;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.emoticon.FaceRelativeLayout;
import com.lordalio.module.forum.ThreadDetailActivity;
import com.lordalio.module.forum.adapter.ImagePickerAdapter;
import com.lordalio.module.forum.adapter.ReadBookAdapter;
import com.lordalio.module.forum.common.ChooseBooksActivity;
import com.lordalio.module.user.UserDialogHelper;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MultipartInputActionBarForThreadDetail extends LinearLayout {

	private Context context;

	private View rootView;
	private View textModeButton;

	/*** 提示用户插入了附件的文案 ***/
	private TextView attachmentHintView;
	private ImageView emoticonButton;
	private EditText contentEditText;
	private TextView submitButton;

	private ViewGroup bottomPanel;
	private RelativeLayout inputPanel;
	private FrameLayout pictureTabButton;
	private TextView pictureCountView;
	private FrameLayout bookTabButton;
	private TextView bookCountView;
	private HorizontalListView pictureList;
	private ImagePickerAdapter pictureAdapter;
	private HorizontalListView bookList;
	private ReadBookAdapter bookAdapter;
	private TextView selectionHintText;
	private FaceRelativeLayout faceLayout;

	/**
	 * Thumbnail paths in display order. The "AddMore" string sits last as the add tile while fewer
	 * than five pictures are chosen, and appendPicture and the delete listener keep it there.
	 */
	private List<String> pictureUrls = new ArrayList<String>();
	/**
	 * Chosen books plus, while none is chosen, one ReadBook with a blank id that stands as the add
	 * slot; the item click limits real books to one.
	 */
	private List<ReadBook> books = new ArrayList<ReadBook>();

	/**
	 * 用户选择的原图路径，发布时上传
	 */
	private List<String> chosenImagePaths = new ArrayList<String>();
	/**
	 * Maps an original image path to the anchor string built after uploading it; it is
	 * synchronized because ReplySubmitTask writes it on a background thread while the UI thread
	 * removes or clears entries.
	 */
	private Map<String, String> uploadedImageCache = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Set through setThreadId; a value of zero or below makes submitReply refuse to post.
	 */
	private long threadId;
	/**
	 * Zero means the reply targets the thread itself, otherwise the id of the answered post; it is
	 * also half of the draft key.
	 */
	private long replyToPostId;

	/**
	 * Target file of the last camera capture, chosen in showImagePicker and read back through
	 * getCameraCapturePath.
	 */
	private String cameraCapturePath;
	/**
	 * 获取最后一条回复的时间
	 */
	public long getLatestReplyTime() {
		return latestReplyTime;
	}

	/**
	 * 最后一条回复的发布时间
	 */
	private long latestReplyTime;

	/**
	 * initView must run first because bindListeners attaches to the views it finds, and the
	 * observer needs faceLayout; keyboardHeightHelper is still null during both calls.
	 */
	public MultipartInputActionBarForThreadDetail(Context context) {
		super(context);
		initView(context);
		bindListeners();
		keyboardHeightHelper = new KeyboardHeightObserver(context,
				faceLayout);
	}

	public MultipartInputActionBarForThreadDetail(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		bindListeners();
		keyboardHeightHelper = new KeyboardHeightObserver(context,
				faceLayout);
	}

	/**
	 * Ends with a separator so file names can be appended directly; files here named with the
	 * "thread_" prefix are removed by clearTempFiles.
	 */
	public final String cacheDir = StoragePaths.cacheDir + File.separatorChar;

	/**
	 * Discounts the add tile, e.g. ["t1","t2","AddMore"] gives 2, while five pictures without the
	 * tile give 5.
	 */
	private int getChosePicturesCount() {
		int count = pictureUrls.size();
		if (hasAddMoreSlot2()) {
			count--;
		}
		return count;
	}

	/**
	 * Discounts the blank placeholder, so [placeholder] gives 0 and [book] gives 1.
	 */
	private int getChoseBooksCount() {
		int count = books.size();
		if (hasEmptyBookSlot()) {
			count--;
		}
		return count;
	}

	/**
	 * Inflates the bar, caches its views, wires the emoticon layout to the text box and seeds both
	 * lists with their add entries before handing them to the adapters.
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater layoutInflater = LayoutInflater.from(this.context);
		rootView = layoutInflater.inflate(R.layout.thread_bottom_tool_bar, null);

		textModeButton = rootView.findViewById(R.id.llayout_thread_input);
		attachmentHintView = (TextView)rootView.findViewById(R.id.text_attachment_hint);
		emoticonButton = (ImageView) rootView.findViewById(R.id.iv_emoticon);
		contentEditText = (EditText) rootView.findViewById(R.id.edittext_thread_content);
		contentEditText.requestFocus();
		setInputEditTextHint(null);
		submitButton = (TextView) rootView.findViewById(R.id.tv_comment);

		bottomPanel = (ViewGroup) rootView.findViewById(R.id.bottom_container);
		inputPanel = (RelativeLayout) rootView.findViewById(R.id.thread_bottom_container);
		pictureTabButton = (FrameLayout) rootView.findViewById(R.id.btn_picture);
		pictureCountView = (TextView) rootView.findViewById(R.id.text_picture_count);
		bookTabButton = (FrameLayout) rootView.findViewById(R.id.btn_book);
		bookCountView = (TextView) rootView.findViewById(R.id.text_book_count);
		pictureList = (HorizontalListView) rootView.findViewById(R.id.picture_list);
		bookList = (HorizontalListView) rootView.findViewById(R.id.book_list);
		faceLayout = (FaceRelativeLayout) rootView.findViewById(R.id.face_layout);
		faceLayout.reload(true);
		faceLayout.setEditText(contentEditText);
		selectionHintText = (TextView) rootView.findViewById(R.id.text_selection_hint);

		// 初始化图片选择列表
		pictureUrls.add("AddMore");
		pictureAdapter = new ImagePickerAdapter(this.context, pictureUrls);
		pictureList.setAdapter(pictureAdapter);

		// 初始化已选书目列表
		ReadBook addMoreBook = new ReadBook();
		books.add(addMoreBook);
		bookAdapter = new ReadBookAdapter(this.context, books);
		bookList.setAdapter(bookAdapter);

		addView(rootView);
	}

	private boolean hasAddMoreSlot2() {
		return pictureUrls.contains("AddMore");
	}

	/**
	 * A book counts as the placeholder when its id is blank, the same test getEmbedBookIds uses to
	 * skip it.
	 */
	private boolean hasEmptyBookSlot() {
		boolean has = false;
		for (int i = 0; i < books.size(); i++) {
			ReadBook book = books.get(i);
			if (StringUtil.isBlank(book.getId())) {
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * Checks run in a set order: login, comment permission, a valid thread, non-blank text, then
	 * length; each failure shows a message and returns without touching any state.
	 */
	private void submitReply() {
		if (!AccountManager.getInstance().isLoggedIn()) {
			CommonDialogs.showLoginDialog(context);
			return;
		}
		if (!AccountManager.getInstance().canComment()) {
			UserDialogHelper.showUserBindPhoneDialog(context);
			return;
		}
		if (threadId <= 0) {
			ToastUtil.showShortToast(context, "您不在论坛详情页里");
			return;
		}
		String threadContent = contentEditText.getText().toString();

		if (StringUtil.isBlank(threadContent)) {
			ToastUtil.showShortToast(context, "你还没有输入内容哦！");
			return;
		}

		// 判断帖子内容长度是否超标
		if (StringUtil.getWordLength(threadContent) > 5000) {
			ToastUtil.showShortToast(context, "帖子内容太长了，不能超过5000个汉字！");
			return;
		}
		
		// Empty string when only the placeholder is present.
		String embedBookIds = getEmbedBookIds();
		// The task receives a copy of the chosenImagePaths list, together with the
		// current replyToPostId.
		new ReplySubmitTask(threadId, threadContent, new ArrayList<String>(chosenImagePaths), embedBookIds,
				replyToPostId).execute();
		// Stays disabled until ReplySubmitTask's onPostExecute turns it back on, which blocks a
		// second send while uploads run.
		submitButton.setEnabled(false);
	}

	private void bindListeners() {
		// A tap on the text box by a user who may post folds the attachment panel away so the
		// keyboard can take its place; users who are not logged in go straight to the login
		// screen.
		contentEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountManager.getInstance().isLoggedIn()) {
					Intent intent = new Intent(context,
							AccountLoginActivity.class);
					context.startActivity(intent);
					return;
				}
				if (!AccountManager.getInstance().canComment()) {
					UserDialogHelper.showUserBindPhoneDialog(context);
					return;
				}
				collapsePanel();
			}
		});
		// The tab listeners share one pattern: hide the keyboard, open the bottom panel, then make
		// one of the four content areas visible and hide the rest.
		emoticonButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountManager.getInstance().isLoggedIn()) {
					CommonDialogs.showLoginDialog(context);
					return;
				}
				if (!AccountManager.getInstance().canComment()) {
					UserDialogHelper.showUserBindPhoneDialog(context);
					return;
				}
				ViewUtil.hideSoftInput(rootView);
				expandPanel();
				inputPanel.setVisibility(View.INVISIBLE);
				pictureList.setVisibility(View.INVISIBLE);
				bookList.setVisibility(View.INVISIBLE);
				selectionHintText.setVisibility(View.INVISIBLE);
				faceLayout.setVisibility(View.VISIBLE);
			}
		});
		textModeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountManager.getInstance().isLoggedIn()) {
					CommonDialogs.showLoginDialog(context);
					return;
				}
				if (!AccountManager.getInstance().canComment()) {
					UserDialogHelper.showUserBindPhoneDialog(context);
					return;
				}
				ViewUtil.hideSoftInput(rootView);
				expandPanel();
				faceLayout.setVisibility(View.INVISIBLE);
				pictureList.setVisibility(View.INVISIBLE);
				bookList.setVisibility(View.INVISIBLE);
				selectionHintText.setVisibility(View.INVISIBLE);
				inputPanel.setVisibility(View.VISIBLE);
			}
		});
		// The picture and book tabs skip the login check; it happens when the add tile inside the
		// list is tapped.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSoftInput(rootView);
				expandPanel();
				inputPanel.setVisibility(View.INVISIBLE);
				bookList.setVisibility(View.INVISIBLE);
				faceLayout.setVisibility(View.INVISIBLE);
				pictureList.setVisibility(View.VISIBLE);
				selectionHintText.setVisibility(View.VISIBLE);
				updatePictureCountText();
			}
		};
		pictureTabButton.setOnClickListener(listener);
		OnClickListener listener2 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSoftInput(rootView);
				expandPanel();
				inputPanel.setVisibility(View.INVISIBLE);
				pictureList.setVisibility(View.INVISIBLE);
				faceLayout.setVisibility(View.INVISIBLE);
				bookList.setVisibility(View.VISIBLE);
				selectionHintText.setVisibility(View.VISIBLE);
				updateBookCountText();
			}
		};
		bookTabButton.setOnClickListener(listener2);
		pictureList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only view type 0 is handled. The count assumes the tile is the last entry, e.g.
				// four thumbnails plus the tile give size 5 and count 4, so the picker still
				// opens.
				int type = pictureAdapter.getItemViewType(position);
				if (type == 0) {
					// checkLoginState only shows a message or dialog and returns nothing, so the
					// state is tested here and the picker is not opened for users who cannot post.
					if (!AccountManager.getInstance().isLoggedIn() || !AccountManager.getInstance().canComment()) {
						checkLoginState();
						return;
					}
					int count = pictureUrls.size() - 1;
					if (count >= 5) {
						ToastUtil.showToastWithDuration(context, "最多插入5张图片!", Toast.LENGTH_SHORT);
					} else {
						// 调系统相机采集图片或打开相册
						// 相机权限
						PermissionUtil.requestPermissionsRx((FragmentActivity) context, new MyObserver<Boolean>() {
							@Override
							public void onNext(Boolean aBoolean) {
								if(aBoolean){
									showImagePicker();
								}else{
									DialogHelper.showPermissionDenied(context, context.getResources().getString(R.string.permission_camera_title));
								}
							}
						}, Manifest.permission.CAMERA);
					}
				}
			}
		});
		pictureAdapter.setOnImageDeleteListener(new ImagePickerAdapter.OnImageDeleteListener() {
			@Override
			public void onImageDelete(int position) {
				// A size of 5 before removal means either five pictures and no tile, or four plus
				// the tile. The tile is re-added only when it is missing, e.g. five pictures minus
				// one becomes four plus "AddMore".
				boolean isChangedState = (pictureUrls.size() == 5);
				pictureUrls.remove(position);
				if (isChangedState && !hasAddMoreSlot2()) {
					pictureUrls.add("AddMore");
				}
				pictureAdapter.setPaths(pictureUrls);
				updateBadges();
				updatePictureCountText();
				
				// 记得清除上传缓存
				String path = chosenImagePaths.get(position);
				chosenImagePaths.remove(path);
				uploadedImageCache.remove(path);
			}
		});
		bookList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// View type 1 opens the chooser. With only the placeholder, count is 0 and
				// ChooseBooksActivity starts for result with request code 513, given the ids
				// already chosen.
				if (1 == bookAdapter.getItemViewType(position)) {
					if (!AccountManager.getInstance().isLoggedIn() || !AccountManager.getInstance().canComment()) {
						checkLoginState();
						return;
					}
					int count = books.size() - 1;
					if (count >= 1) {
						ToastUtil.showToastWithDuration(context, "最多插入1部作品!", Toast.LENGTH_SHORT);
					} else {
						// 添加更多
						ArrayList<String> excludeIds = new ArrayList<String>();
						for (int i = 0; i < books.size(); i++) {
							ReadBook book = books.get(i);
							String bookId = book.getId();
							if (StringUtil.isNotBlank(bookId)) {
								excludeIds.add(bookId);
							}
						}
						Intent intent = new Intent();
						intent.setClass(context, ChooseBooksActivity.class);
						intent.putStringArrayListExtra("ExcludeBookIds", excludeIds);
						((Activity) context).startActivityForResult(intent,
								513);
					}
				}
			}
		});
		bookAdapter.setOnItemDeleteListener(new ReadBookAdapter.OnItemDeleteListener() {
			@Override
			public void onItemDelete(int position) {
				// A size of 1 before removal means the only real book is gone, so a new
				// placeholder is put back, e.g. [book] becomes [] and then [placeholder].
				boolean isChangedState = (books.size() == 1);
				books.remove(position);
				if (isChangedState && !hasEmptyBookSlot()) {
					ReadBook addMoreBook = new ReadBook();
					books.add(addMoreBook);
				}
				bookAdapter.setBooks(books);
				updateBadges();
				updateBookCountText();
			}
		});
		// Repeats the login and permission checks before submitReply, which runs them again.
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountManager.getInstance().isLoggedIn()) {
					CommonDialogs.showLoginDialog(context);
					return;
				}
				if (!AccountManager.getInstance().canComment()) {
					UserDialogHelper.showUserBindPhoneDialog(context);
					return;
				}
				submitReply();
			}
		});

	}

	/**
	 * Only informs the user; callers must test the account state themselves before going on.
	 */
	private void checkLoginState() {
		if (!AccountManager.getInstance().isLoggedIn()) {
			ToastUtil.showToastWithDuration(context, "你还未登录!", Toast.LENGTH_SHORT);
			return;
		}
		if(!AccountManager.getInstance().canComment()){
			UserDialogHelper.showUserBindPhoneDialog(context);
		}
	}

	/**
	 * Folds the bottom panel to zero height; the re-layout is posted after 200 ms and only while
	 * the keyboard is hidden.
	 */
	private void collapsePanel() {
		ViewGroup.LayoutParams params = bottomPanel.getLayoutParams();
		if (params.height != 0) {
			params.height = 0;
		}
		if (!keyboardHeightHelper.isKeyboardVisible()) {
			bottomPanel.postDelayed(new Runnable() {
				@Override
				public void run() {
					bottomPanel.requestLayout();
				}
			}, 200);
		}
	}

	private KeyboardHeightObserver keyboardHeightHelper;

	/**
	 * Reopens the panel only when it is folded, so switching tabs while it is open keeps its
	 * current height.
	 */
	private void expandPanel() {
		ViewGroup.LayoutParams params = bottomPanel.getLayoutParams();
		// Only a collapsed panel is resized. Its height comes from AppPrefs, keyed by the observer's
		// default input method, 540 when none is stored.
		if (params.height <= 0) {
			String defaultPanelHeight = keyboardHeightHelper.getDefaultInputMethod();
			int panelHeight = AppPrefs.getInstance().getIntPrefWithDefault(
					defaultPanelHeight);
			params.height = panelHeight;

			if (!keyboardHeightHelper.isKeyboardVisible()) {
				bottomPanel.requestLayout();
			}
		}
	}

	public String getCameraCapturePath() {
		return this.cameraCapturePath;
	}

	/**
	 * Offers a camera or album choice. Both paths need external storage and create cacheDir first,
	 * and each starts an activity for result with request code 514 or 6.
	 */
	private void showImagePicker() {
		// Created before the sheet so newCameraImagePath can use this file on Android 7.0 and
		// later.
		ImageCaptureHelper.createTempImageFile();
		List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
		items.add(new ActionSheetItem(0, "拍照", "#222222"));
		items.add(new ActionSheetItem(0, "从相册获取", "#222222"));
		ActionPopupWindow popupWindow = new ActionPopupWindow(
				TangYuanApp.getInstance(), items);
		popupWindow.setClickListener(new ActionPopupWindow.OnItemClickListener() {
			@Override
			public void onClick(int index) {
				if (DeviceUtil.isExistSDCard()) {
					FileUtil.creatDirs(cacheDir);
					if (index == 0) {
						cameraCapturePath = newCameraImagePath();
						ImageCaptureHelper.captureImageWithPath((Activity) context,
									ImageCaptureHelper.getCurrentImageFile(),
									cameraCapturePath,
									514);
					} else if (index == 1) {
						Intent intent = new Intent();
						intent.setClass(context, AlbumFoldersActivity.class);
						// Lets the album pick only the free slots, e.g. 3 chosen gives 2.
						int maxCount = 5 - getChosePicturesCount();
						intent.putExtra("MaxPickCount", maxCount);
						((Activity) context).startActivityForResult(intent,
								6);
					}
				} else {
					ToastUtil.showShortToast(context, "扩展卡不可用!");
				}
			}
		});
		popupWindow.showAtBottom(MultipartInputActionBarForThreadDetail.this);
	}

	/**
	 * On Android 7.0 and later it reuses the helper's temp file; on older versions it builds a
	 * time-stamped path under DCIM/Camera and creates that folder if needed.
	 */
	private String newCameraImagePath() {
		String imageFilePath = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 7.0
			File file = ImageCaptureHelper.getCurrentImageFile();
			imageFilePath = file.getAbsolutePath();
		} else {
			imageFilePath = Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
			if (!new File(imageFilePath).getParentFile().exists()) {
				new File(imageFilePath).getParentFile().mkdirs();
			}
		}
		return imageFilePath;
	}

	/**
	 * Shows the chosen count against a limit of one, e.g. one book gives "已选1部，还剩0部可选".
	 */
	private void updateBookCountText() {
		selectionHintText.setVisibility(View.VISIBLE);
		int choseCount = getChoseBooksCount();
		if (choseCount < 0) {
			choseCount = 0;
		}
		String hintFormat = "已选%1$s部，还剩%2$s部可选";
		selectionHintText.setText(String.format(hintFormat, choseCount, 1 - choseCount));
	}

	/**
	 * Badges disappear at zero. The attachment hint shows while either kind of attachment is
	 * chosen.
	 */
	private void updateBadges() {
		// 贴图数量徽章
		int chosePictureCount = getChosePicturesCount();
		if (chosePictureCount <= 0) {
			pictureCountView.setVisibility(View.GONE);
		} else {
			pictureCountView.setVisibility(View.VISIBLE);
			pictureCountView.setText(String.valueOf(chosePictureCount));
		}

		// 插作品徽章
		int choseBookCount = getChoseBooksCount();
		if (choseBookCount <= 0) {
			bookCountView.setVisibility(View.GONE);
		} else {
			bookCountView.setVisibility(View.VISIBLE);
			bookCountView.setText(String.valueOf(choseBookCount));
		}

		// 附件提示
		if (chosePictureCount > 0 || choseBookCount > 0) {
			attachmentHintView.setVisibility(View.VISIBLE);
		} else {
			attachmentHintView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the chosen count against a limit of five, e.g. 2 chosen gives "已选2张，还剩3张可选".
	 */
	private void updatePictureCountText() {
		selectionHintText.setVisibility(View.VISIBLE);
		int chosePictureCount = getChosePicturesCount();
		if (chosePictureCount < 0) {
			chosePictureCount = 0;
		}
		String hintFormat = "已选%1$s张，还剩%2$s张可选";
		selectionHintText.setText(String.format(hintFormat, chosePictureCount, 5 - chosePictureCount));
	}
	
	/**
	 * 从相应的路径添加图片
	 */
	public void addPictureFromPath(String imagePickedPath) {
		new ThumbnailTask().execute(imagePickedPath);
	}

	/***
	 * 将缩略图添加到图片列表
	 */
	public void appendPicture(String imagePath) {
		boolean isChangedState = (pictureUrls.size() == 5);
		if (isChangedState) {
			pictureUrls.remove(pictureUrls.size() - 1);
		}
		int appendIndex = pictureUrls.size() - 1;
		if (isChangedState) {
			appendIndex = pictureUrls.size();
		}
		if (appendIndex < 0) {
			appendIndex = 0;
		}

		pictureUrls.add(appendIndex, imagePath);
		pictureAdapter.setPaths(pictureUrls);
		// 延迟滚动到最后一个
		pictureList.postDelayed(new Runnable() {
			@Override
			public void run() {
				pictureList.setSelection(pictureUrls.size() - 1);
			}
		}, 100);

		updateBadges();
		updatePictureCountText();
	}

	/**
	 * Mirrors appendPicture with a limit of one: [placeholder] has size 1, so the placeholder is
	 * removed and the book is added at index 0.
	 */
	public void appendBook(ReadBook book) {
		boolean isChangedState = (books.size() == 1);
		if (isChangedState) {
			books.remove(books.size() - 1);
		}
		int appendIndex = books.size() - 1;
		if (isChangedState) {
			appendIndex = books.size();
		}
		if (appendIndex < 0) {
			appendIndex = 0;
		}
		books.add(appendIndex, book);
		bookAdapter.setBooks(books);
		bookList.postDelayed(new Runnable() {
			@Override
			public void run() {
				bookList.setSelection(books.size() - 1);
			}
		}, 280);

		updateBadges();
		updateBookCountText();
	}

	/**
	 * 恢复当前帖子及回复目标对应的草稿
	 */
	public void restoreDraft(long replyToPostId) {
		resetAttachments();
		LocalThreadDraft draftItem = AppPrefs.getInstance().getThreadDraft(
				threadId, replyToPostId);
		if (draftItem != null) {
			// The parameter picks which draft is loaded, but the text is applied only when the
			// draft's ids also match the current threadId and replyToPostId fields.
			if (!TextUtils.isEmpty(draftItem.threadContent) && draftItem.threadId == threadId && draftItem.replyToPostId == this.replyToPostId) {
				contentEditText.setText(draftItem.threadContent);
				contentEditText.setSelection(draftItem.threadContent.length());
			}

			List<String> imagePaths = draftItem.userChoseImages;
			if (imagePaths == null) {
				imagePaths = new ArrayList<String>();
			}
			// Each path passes through ThumbnailTask, so chosenImagePaths fills in after this
			// method returns.
			for (int i = 0; i < imagePaths.size(); i++) {
				String path = imagePaths.get(i);
				addPictureFromPath(path);
			}

			List<ReadBook> choseBooks = draftItem.userChoseBooks;
			if (choseBooks == null) {
				choseBooks = new ArrayList<ReadBook>();
			}
			for (int i = 0; i < choseBooks.size(); i++) {
				ReadBook book = choseBooks.get(i);
				appendBook(book);
			}
		}
	}

	/**
	 * Builds the key from the current fields, e.g. thread 12 and reply 0 give "thread_draft_12_0".
	 */
	public void clearDraft() {
		StringBuilder keyBuilder = new StringBuilder();
		keyBuilder.append(String.format("thread_draft_%s_%s", threadId,
				replyToPostId));
		AppPrefs.getInstance().clearValue(keyBuilder.toString());
	}

	/**
	 * 将本地选择的图片生成缩略图用于显示
	 */
	class ThumbnailTask extends AsyncTask<String, Integer, String> {
		/**
		 * Kept from doInBackground so onPostExecute can record the original path next to its
		 * thumbnail.
		 */
		private String imagePath;

		@Override
		protected String doInBackground(String... params) {
			imagePath = params[0];
			Bitmap bitmap = BitmapUtil.getThumbnail(imagePath, 120, 120);
			String thumbnailPath = cacheDir + "thread_thumbnail_"
					+ System.currentTimeMillis() + ".jpg";
			BitmapUtil.saveBitmapToFile(bitmap, thumbnailPath, 80);
			if (bitmap != null) {
				bitmap.recycle();
			}
			return thumbnailPath;
		}

		@Override
		protected void onPostExecute(String result) {
			if (StringUtil.isNotBlank(result)) {
				// 添加到列表
				chosenImagePaths.add(imagePath);
				appendPicture(result);
			}
		}
	}

	/**
	 * Runs on a background thread and removes thumbnails and compressed upload copies alike, since
	 * both are named with the "thread_" prefix.
	 */
	public void clearTempFiles() {
		// 清除临时目录中以thread_开头的文件
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				FileUtil.deleteFilesWithPerfix(cacheDir, "thread_");
			}
		});
	}

	/**
	 * The draft is saved first because resetAttachments clears the lists and text the draft is
	 * built from.
	 */
	public void cancelAndSaveDraft() {
		// 保存草稿
		saveDraft();

		hideInputPanel();

		if (!keyboardHeightHelper.isKeyboardVisible()) {
			bottomPanel.requestLayout();
		}
		replyToPostId = 0;
		contentEditText.setText("");
		setInputEditTextHint(null);
		resetAttachments();
	}

	public void hideInputPanel() {
		collapsePanel();
		ViewUtil.hideSoftInput(rootView);
	}

	
	/**
	 * Stores the current text, original image paths, books and reply target. Any exception is
	 * printed and ignored, so callers such as a failed submit go on regardless.
	 */
	public void saveDraft() {
		LocalThreadDraft draftItem = new LocalThreadDraft();
		draftItem.threadId = threadId;
		draftItem.threadContent = contentEditText.getText().toString();
		draftItem.userChoseImages = chosenImagePaths;
		draftItem.replyToPostId = this.replyToPostId;
		draftItem.userChoseBooks = books;

		try {
			AppPrefs.getInstance().saveThreadDraft(draftItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Carries its own copies of thread id, text, paths, book ids and reply target as they were
	 * when the send was pressed, so later edits to the bar do not change what is posted.
	 */
	class ReplySubmitTask extends AsyncTask<String, Integer, OfficialForumPost> {

		private Dialog progressDialog;
		private long threadId;
		private String content;
		private List<String> imagePaths;
		private String embedBookIds;
		private long replyToId;
		private String errorMessage;

		public ReplySubmitTask(long threadId, String content,
							   List<String> imagePaths, String embedBookIds, long replyToId) {
			this.threadId = threadId;
			this.content = content;
			this.imagePaths = imagePaths;
			this.embedBookIds = embedBookIds;
			this.replyToId = replyToId;
		}

		@Override
		protected OfficialForumPost doInBackground(String... params) {
			try {
				StringBuilder builder = new StringBuilder("");
				for (int i = 0; i < imagePaths.size(); i++) {
					String imagePath = imagePaths.get(i);
					String anchor = null;
					if (uploadedImageCache.containsKey(imagePath)) {
						anchor = uploadedImageCache.get(imagePath);
					} else {
						Bitmap bitmap = BitmapUtil.getThumbnail(imagePath, 1280, 5000);
						String imageCompressPath = cacheDir + "thread_compress_" + System.currentTimeMillis() + ".jpg";
						BitmapUtil.saveBitmapToFile(bitmap, imageCompressPath,
								80);

						File image = new File(imageCompressPath);
						String url = ForumApi.getInstance().uploadImage(image);
						int[] originalSize = BitmapUtil.getBitmapSize(imageCompressPath);

						// Joins the returned URL with the compressed file's size, e.g. URL "u" and
						// 1280 by 960 give "u_1280x960".
						anchor = String.format("%1$s_%2$sx%3$s", url, originalSize[0], originalSize[1]);
						uploadedImageCache.put(imagePath, anchor);

						if (bitmap != null) {
							bitmap.recycle();
						}
					}

					if (StringUtil.isNotBlank(anchor)) {
						builder.append(",");
						builder.append(anchor);
					}
				}
				// Drops the leading comma, e.g. ",a,b" becomes "a,b"; with no images it stays
				// empty.
				String attachmentIds = builder.toString();
				if (attachmentIds.length() > 0) {
					attachmentIds = attachmentIds.substring(1);
				}
				return ForumApi.getInstance().createPost(
						threadId, content, attachmentIds, embedBookIds, replyToId);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = new Dialog(context,
						R.style.SearchDialogTheme);
				progressDialog.setContentView(R.layout.dialog_community_processing);
				progressDialog.setCancelable(true);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView tipsView = (TextView) progressDialog.findViewById(R.id.tv_community_processing_tips);
				String tips = "正在发布...";
				tipsView.setText(tips);
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(OfficialForumPost result) {
			try {
				// 如果页面已经停止，不再更新
				if (((BaseActivity) context).isActivityStopped()) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			submitButton.setEnabled(true);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// On success the post is added to the list when the host is a ThreadDetailActivity,
			// the latest reply time is updated, an event is posted and the bar is reset.
			if (result != null) {
				if (context instanceof ThreadDetailActivity) {
					ThreadDetailActivity threadDetailActivity = (ThreadDetailActivity) context;
					threadDetailActivity.addPostToList(result);
				}
				// 更新贴子的最后回复时间
				latestReplyTime = result.getPostInfo().getReleaseTimeValue();
				ToastUtil.showShortToast(context, "回复成功!");

				// A zero replyToId posts the "成功发布回复" event and any other value posts "成功发布评论";
				// the boolean tells whether images were attached.
				if (replyToId == 0) {
					EventBus.getDefault().post(new ThreadActionRecordMessage(
							"成功发布回复", replyToId, content, imagePaths != null && imagePaths.size() > 0, embedBookIds));
				} else {
					EventBus.getDefault().post(new ThreadActionRecordMessage(
							"成功发布评论", replyToId, content, imagePaths != null && imagePaths.size() > 0, embedBookIds));
				}

				// 发布后，清理草稿，清理相关状态
				resetInput();
			} else {
				if (StringUtil.isNotBlank(errorMessage)) {
					ToastUtil.showShortToast(TangYuanApp.getInstance(), errorMessage);
				}

				// 失败保存草稿，保留相关状态
				cancelAndSaveDraft();
			}
		}
	}

	/**
	 * Clears the panel, text, hint, attachments and stored draft after a successful post.
	 */
	private void resetInput() {
		hideInputPanel();
		replyToPostId = 0;
		contentEditText.setText("");
		setInputEditTextHint(null);
		resetAttachments();
		clearDraft();
	}

	/**
	 * Clears the upload cache and original paths, deletes temp files and puts each list back to
	 * its single add entry.
	 */
	private void resetAttachments() {
		uploadedImageCache.clear();
		chosenImagePaths.clear();
		clearTempFiles();

		books.clear();
		books.add(new ReadBook());
		bookAdapter.setBooks(books);

		pictureUrls.clear();
		pictureUrls.add("AddMore");
		pictureAdapter.setPaths(pictureUrls);

		// 徽章重置
		updateBadges();
	}

	/**
	 * Registers the keyboard observer on the text box's layout tree each time it is called, then
	 * stores the thread id used by submit and drafts.
	 */
	public void setThreadId(long id) {
		ViewTreeObserver viewTreeObserver = contentEditText.getViewTreeObserver();
		if(null != viewTreeObserver){
			viewTreeObserver.addOnGlobalLayoutListener(keyboardHeightHelper);
		}
		threadId = id;
	}

	/**
	 * Logged-in users get a focusable box, with a reply hint naming the user when one is given;
	 * others get a box that cannot take focus and a login hint.
	 */
	public void setInputEditTextHint(String userName) {
		if(contentEditText == null)
			return ;
		if (AccountManager.getInstance().isLoggedIn()) {
			contentEditText.setFocusable(true);
			contentEditText.setFocusableInTouchMode(true);
			contentEditText.requestFocus();
			if (StringUtil.isBlank(userName)) {
				contentEditText.setHint("我也说一句");
			} else {
				contentEditText.setHint("回复 " + userName);
			}
		} else {
			contentEditText.setFocusable(false);
			contentEditText.setHint("登录后才能回复哦");
		}
	}

	/**
	 * A null post targets the thread itself. The target is set before restoreDraft so the draft's
	 * reply id can match the field, and a "点击回复" event is posted.
	 */
	public void replyTo(ForumPost post) {
		if (!AccountManager.getInstance().isLoggedIn()) {
			CommonDialogs.showLoginDialog(context);
			return;
		}
		if (!AccountManager.getInstance().canComment()) {
			UserDialogHelper.showUserBindPhoneDialog(context);
			return;
		}
		if (post == null) {
			replyToPostId = 0;
			setInputEditTextHint(null);
		} else {
			replyToPostId = post.getId();
			setInputEditTextHint(post.getAuthorInfo().getNickName());
		}
		restoreDraft(replyToPostId);
		EventBus.getDefault().post(new ThreadActionRecordMessage("点击回复", replyToPostId, "", false, null));
		ViewUtil.toggelSoftInputFromWindow(contentEditText);
	}

	/**
	 * 获取所选作品ID以逗号拼接的字符串
	 */
	public String getEmbedBookIds() {
		StringBuilder builder = new StringBuilder("");
		for (int i = 0; i < books.size(); i++) {
			ReadBook book = books.get(i);
			String id = book.getId();
			if (StringUtil.isNotBlank(id)) {
				builder.append(",");
				builder.append(id);
			}
		}
		String ids = builder.toString();
		if (ids.length() > 0) {
			ids = ids.substring(1);
		}
		return ids;
	}

}
