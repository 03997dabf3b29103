/*
 * Composite bar for a post editor with three radio tabs (pictures, books, emoticons) above a panel
 * area that shows one list at a time. The picture list carries an "AddMore" sentinel entry and the
 * book list a blank-id ReadBook placeholder, and the counts, badges and hints are derived by
 * discounting them. Tapping a sentinel either opens a camera or album chooser or starts the book
 * chooser activity for a result (request codes 514, 515 and 513). The public addPicture and
 * addBook insert the chosen items, and the delete callbacks restore the sentinels. setEditText
 * must be called before emoticons are used, because it supplies the target field and registers the
 * keyboard observer that showPanel and hidePanel consult.
 */
package com.lordalio.module.forum.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.HorizontalListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.KeyboardHeightObserver;
import com.lordalio.module.common.album.AlbumFoldersActivity;
import com.lordalio.module.emoticon.EmoticonItem;
import com.lordalio.module.emoticon.FaceRelativeLayout;
import com.lordalio.module.forum.adapter.ImagePickerAdapter;
import com.lordalio.module.forum.adapter.ReadBookAdapter;
import com.lordalio.module.forum.common.ChooseBooksActivity;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class MultipartInputActionBar extends LinearLayout {
	
	private View rootView;
	private RadioButton tabPictures;
	private RadioButton tabBooks;
	private RadioButton tabEmoticon;
	private TextView bookBadge;
	private TextView pictureBadge;
	/**
	 * Holds all three panels; a layout height of 0 means collapsed, and showPanel and hidePanel
	 * switch it by editing its LayoutParams.
	 */
	private ViewGroup panelsContainer;
	private HorizontalListView pictureLv;
	private HorizontalListView bookLv;
	private FaceRelativeLayout emoticonRl;
	private TextView hint;
	
	private ImagePickerAdapter imageAdapter;
	private ReadBookAdapter bookAdapter;
	
    /**
     * Shared with imageAdapter; while fewer than five pictures are chosen, the last entry is the
     * literal "AddMore" sentinel rather than a path.
     */
    private List<String> picturePaths = new ArrayList<String>();;
    /**
     * Shared with bookAdapter; a ReadBook with a blank id stands for the empty "add" slot.
     */
    private List<ReadBook> books = new ArrayList<ReadBook>();
	
	/**
	 * Stays null until setEditText runs.
	 */
	private EditText bindEditText;
	private Context ctx;
	
	/**
	 * Set when the camera option is chosen, so the capture result can be located later through
	 * getCameraCapturePath.
	 */
	private String mCurrentPhotoPath;
	
	/**
	 * Counts real books by discounting one placeholder: [placeholder] gives 0, [book A] gives 1.
	 */
	private int getChoseBooksCount()
	{
		int count = books.size();
		if(hasEmptyBookSlot()==true)
			count--;
		
		return count;
	}
	
	/**
	 * Counts real pictures by discounting the sentinel: [a, b, AddMore] gives 2, five paths with
	 * no sentinel give 5.
	 */
	private int getChosePicturesCount()
	{
		int count = picturePaths.size();
		if(hasAddMoreItem()==true)
			count--;
		
		return count;
	}
	
    public String getCameraCapturePath() {
		return mCurrentPhotoPath;
	}
    
    /**
     * Joins non-blank ids with a leading comma, then strips the first character: ids 7 and 9 build
     * ",7,9" and return "7,9". With no real book, the result is an empty string.
     */
    public String getEmbedBookIds(){
    	StringBuilder sb = new StringBuilder("");
    	for (int i = 0; i < books.size(); i++) {
    		String bookId = books.get(i).getId();
    		if(StringUtil.isNotBlank(bookId)){
    			sb.append(",").append(bookId);
    		}
		}
    	String ids = sb.toString();
    	if(ids.length() > 0)
    		ids = ids.substring(1);
    	return ids;
    }

	private KeyboardHeightObserver mKeyboardHelper;

	/**
	 * Each constructor must run initView before bindClickListeners and the observer setup, because
	 * both use views that initView looks up.
	 */
	public MultipartInputActionBar(Context context) {
		super(context);
		this.initView(context);
		this.bindClickListeners();
		mKeyboardHelper = new KeyboardHeightObserver(context, emoticonRl);
	}

	public MultipartInputActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
		this.bindClickListeners();
		mKeyboardHelper = new KeyboardHeightObserver(context, emoticonRl);
	}

	public MultipartInputActionBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
		this.bindClickListeners();
		mKeyboardHelper = new KeyboardHeightObserver(context, emoticonRl);
	}

    private void initView(Context context) {
    	ctx = context;
        // Inflated without a parent and attached later with addView, so this bar becomes its
        // container.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_multipart_input, null);
        
        tabPictures = (RadioButton)rootView.findViewById(R.id.iv_post_public_picture);
        tabBooks = (RadioButton)rootView.findViewById(R.id.iv_post_public_book);
        tabEmoticon = (RadioButton)rootView.findViewById(R.id.iv_post_public_smiling_face);
        pictureBadge = (TextView)rootView.findViewById(R.id.tv_picture_count);
        bookBadge = (TextView)rootView.findViewById(R.id.tv_book_count);
        panelsContainer = (ViewGroup)rootView.findViewById(R.id.ll_post_public_bottom);
        pictureLv = (HorizontalListView)rootView.findViewById(R.id.lv_index_posts_drafts_image);
        bookLv = (HorizontalListView)rootView.findViewById(R.id.lv_index_posts_drafts_book);
        emoticonRl = (FaceRelativeLayout)rootView.findViewById(R.id.rl_forum_face);
  
        // The panel is reloaded once, at construction.
        emoticonRl.reload(true);
        
        hint = (TextView)rootView.findViewById(R.id.tv_posts_drafts_photo);
        
        // Seeds the sentinel so the picture list opens with only the add tile.
        picturePaths.add("AddMore");
        imageAdapter = new ImagePickerAdapter(ctx, picturePaths);
        pictureLv.setAdapter(imageAdapter);
        // A ReadBook with no id acts as the single empty book slot.
        books.add(new ReadBook());
        bookAdapter = new ReadBookAdapter(ctx, books);
        bookLv.setAdapter(bookAdapter);
        
        this.addView(rootView);
    }

	
	private void checkLogin(){
		// Only shows a toast when logged out; it returns nothing, so the callers continue either
		// way.
		boolean isLogin = AccountManager.getInstance().isLoggedIn();
        if (!isLogin) {
        	ToastUtil.showToastWithDuration(ctx, "你还未登录!", Toast.LENGTH_SHORT);
        }
	}
	
	private String createCameraImagePath() {
		// Timestamped file under the external DCIM/Camera folder; it is used only below API 24.
		return Environment.getExternalStorageDirectory()+"/DCIM/Camera/"+System.currentTimeMillis()+".jpg";
    }
	
	private boolean hasEmptyBookSlot(){
		boolean result = false;
		for (int i = 0; i < books.size(); i++) {
			String bookId = books.get(i).getId();
			if(StringUtil.isBlank(bookId)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	private boolean hasAddMoreItem(){
		return picturePaths.contains("AddMore");
	}
	
	private OnMultipartBarActionListener listener;
	
	private void bindClickListeners() {
		// Each tab handler checks itself and unchecks the other two, opens the panel, and makes
		// only its own list visible. It then reports index 0, 1 or 2 to the listener.
		tabPictures.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				tabPictures.setChecked(true);
				tabBooks.setChecked(false);
				tabEmoticon.setChecked(false);
				
				showPanel();
				
				pictureLv.setVisibility(View.VISIBLE);
				bookLv.setVisibility(View.INVISIBLE);
				emoticonRl.setVisibility(View.INVISIBLE);
				
				updatePictureHint();
				
				if(listener!=null)
					listener.onTabSelected(0);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});
		
		tabBooks.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				tabPictures.setChecked(false);
				tabBooks.setChecked(true);
				tabEmoticon.setChecked(false);
				
				showPanel();
				
				pictureLv.setVisibility(View.INVISIBLE);
				bookLv.setVisibility(View.VISIBLE);
				emoticonRl.setVisibility(View.INVISIBLE);
				
				updateBookHint();
				
				if(listener!=null)
					listener.onTabSelected(1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});
		
		tabEmoticon.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				tabPictures.setChecked(false);
				tabBooks.setChecked(false);
				tabEmoticon.setChecked(true);
				
				showPanel();
				
				pictureLv.setVisibility(View.INVISIBLE);
				bookLv.setVisibility(View.INVISIBLE);
				emoticonRl.setVisibility(View.VISIBLE);
				// Emoticons have no count, so the hint is hidden instead of refreshed.
				hint.setVisibility(View.INVISIBLE);
				
				if(listener!=null)
					listener.onTabSelected(2);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});
		
		pictureLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 类型0为"添加更多"项
				if(imageAdapter.getItemViewType(position)==0){
					checkLogin();
					// size()-1 counts pictures without the sentinel, checked against the
					// five-picture limit.
					if(picturePaths.size()-1>=5){
						ToastUtil.showToastWithDuration(ctx, "最多插入5张图片!", Toast.LENGTH_SHORT);
					}else{
                        // Without camera permission it only requests it; the user must tap the
                        // tile again after granting.
                        if (PermissionUtil.hasPermission(ctx, Manifest.permission.CAMERA)) {
                            showImageSourceDialog();
                        } else {
                            PermissionUtil.requestSinglePermission((Activity) ctx, Manifest.permission.CAMERA);
                        }
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		imageAdapter.setOnImageDeleteListener(new ImagePickerAdapter.OnImageDeleteListener() {
			@Override
			public void onImageDelete(int index) {
				// Re-adds the sentinel only when the list was full before removal. For example,
				// five pictures minus one leaves four, and AddMore is appended. From [four
				// pictures, AddMore], the sentinel is still there and is not duplicated.
				boolean isFiveBeforeRemove = (picturePaths.size()==5?true:false);
				picturePaths.remove(index);
				if(isFiveBeforeRemove&&hasAddMoreItem()!=true){
					picturePaths.add("AddMore");
				}
				imageAdapter.setPaths(picturePaths);
				
				updatePictureBadge();
				updatePictureHint();
		
				if(listener!=null)
					listener.onPictureRemoved(index);
			}
		});

		bookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 类型1为"添加更多"项
				if(1==bookAdapter.getItemViewType(position)){
					checkLogin();
					
					// Only one book may be attached. With just the placeholder, size()-1 is 0, so
					// the chooser opens.
					int maxChoseCount = 1;
					int notEmptyCount = books.size() - 1;
					if(notEmptyCount>=maxChoseCount){
						ToastUtil.showToastWithDuration(ctx, "最多插入" + maxChoseCount + "部作品!", Toast.LENGTH_SHORT);
					}else{
						// Ids already attached are passed so the chooser can leave them out; the
						// placeholder's blank id is skipped.
						ArrayList<String> excludeBookIds = new ArrayList<String>();
						for (int i = 0; i < books.size(); i++) {
							String bookId = books.get(i).getId();
							if(StringUtil.isNotBlank(bookId)){
								excludeBookIds.add(bookId);
							}
						}
	
						Intent intent = new Intent();
						intent.setClass(ctx, ChooseBooksActivity.class);
						intent.putStringArrayListExtra("ExcludeBookIds", excludeBookIds);
						((Activity)ctx).startActivityForResult(intent, 513);
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		bookAdapter.setOnItemDeleteListener(new ReadBookAdapter.OnItemDeleteListener() {
			@Override
			public void onItemDelete(int index) {
				// Removing the only book leaves an empty list, so a fresh placeholder is appended:
				// [book A] becomes [placeholder].
				boolean isSingleBookBeforeRemove = (books.size()==1?true:false);
				books.remove(index);
				if(isSingleBookBeforeRemove&&hasEmptyBookSlot()!=true){
					books.add(new ReadBook());
				}
				bookAdapter.setBooks(books);
				
				updateBookBadge();
				updateBookHint();
				
				if(listener!=null)
					listener.onBookRemoved(index);
			}
		});
		
		emoticonRl.setOnCorpusSelectedListener(new FaceRelativeLayout.CorpusSelectedListener() {
            @Override
            public void onCorpusSelected(EmoticonItem emoticon) {
            	// Throws if setEditText has not been called yet, since bindEditText is still null.
            	bindEditText.requestFocus();
            }
        });
    }
	
	/**
	 * Collapses by zeroing the height; the relayout is posted 50 ms later only while the keyboard
	 * is hidden.
	 */
	private void hidePanel(){
		ViewGroup.LayoutParams params = panelsContainer.getLayoutParams();
		if(params.height != 0)
			params.height = 0;
		
		if(mKeyboardHelper.isKeyboardVisible() == false){
			// 键盘未显示时，延迟刷新布局以收起面板
			panelsContainer.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					panelsContainer.requestLayout();
				}
			}, 50);
		}		
	}
	
	/**
	 * Acts only when collapsed, so an open panel keeps its height. The height is an int read from
	 * AppPrefs through the value of mKeyboardHelper.getDefaultInputMethod().
	 */
	private void showPanel(){
		ViewGroup.LayoutParams params = panelsContainer.getLayoutParams();
		if(params.height <= 0){
			float panelHeight = AppPrefs.getInstance().getIntPrefWithDefault(mKeyboardHelper.getDefaultInputMethod());
			params.height = (int)panelHeight;
			
			if(mKeyboardHelper.isKeyboardVisible() == false){
				panelsContainer.requestLayout();
			}
		}
	}
	
	private void showImageSourceDialog(){
		// A temp file is prepared before the sheet appears, because the camera branch reads
		// ImageCaptureHelper.getCurrentImageFile().
		ImageCaptureHelper.createTempImageFile();

		List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
		items.add(new ActionSheetItem(0, "拍照", "#222222"));
		items.add(new ActionSheetItem(0, "从相册获取", "#222222"));

		ActionPopupWindow pop = new ActionPopupWindow(TangYuanApp
				.getInstance(), items);
		pop.setClickListener(new ActionPopupWindow.OnItemClickListener() {
			@Override
			public void onClick(int index) {
				if(DeviceUtil.isExistSDCard()==true){
					// Sheet index 0 is the camera and index 1 is the album, matching the order the
					// items were added. Nothing opens when external storage is missing.
					if (index == 0) {
						// 兼容7.0
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							mCurrentPhotoPath = ImageCaptureHelper.getCurrentImageFile().getAbsolutePath();
						} else {
							mCurrentPhotoPath = createCameraImagePath();
						}
						ImageCaptureHelper.captureImageWithPath(
								((Activity)ctx),
								ImageCaptureHelper.getCurrentImageFile(),
								mCurrentPhotoPath,
								514);
					} else if (index == 1) {
						Intent intent = new Intent();
						intent.setClass(ctx, AlbumFoldersActivity.class);
						// The album may pick only the free slots: two pictures chosen gives a
						// MaxPickCount of 3.
						intent.putExtra("MaxPickCount", 5 - getChosePicturesCount());
						((Activity)ctx).startActivityForResult(intent, 515);
					}					
				}else{
					ToastUtil.showShortToast(ctx, "扩展卡不可用!");
				}
			}
		});
		pop.showAtBottom(MultipartInputActionBar.this);
	}
	
	private void updateBookHint(){
		hint.setVisibility(View.VISIBLE);
		int choseBookCount = this.getChoseBooksCount();
		// The count is clamped at 0 before the remaining count is taken as 1 minus chosen; one
		// book shows 1 chosen and 0 left.
		if(choseBookCount<0)
			choseBookCount = 0;
		hint.setText(String.format("已选%1$s部，还剩%2$s部可选", choseBookCount, 1-choseBookCount));
	}
	
	private void updateBookBadge(){
		int choseBookCount = this.getChoseBooksCount();
		// The badge is hidden at zero and otherwise shows the real count.
		if(choseBookCount<=0){
			bookBadge.setVisibility(View.INVISIBLE);
		}else{
			bookBadge.setVisibility(View.VISIBLE);
			bookBadge.setText(String.valueOf(choseBookCount));
		}
	}
	
	private void updatePictureBadge(){
		int pictureCount = this.getChosePicturesCount();
		if(pictureCount<=0){
			pictureBadge.setVisibility(View.INVISIBLE);
		}else{
			pictureBadge.setVisibility(View.VISIBLE);
			pictureBadge.setText(String.valueOf(pictureCount));
		}
	}

	private void updatePictureHint(){
		hint.setVisibility(View.VISIBLE);
		int choseCount = this.getChosePicturesCount();
		if(choseCount<0)
			choseCount = 0;
		// Remaining is 5 minus chosen; three pictures show 3 chosen and 2 left.
		hint.setText(String.format("已选%1$s张，还剩%2$s张可选", choseCount, 5-choseCount));
	}
	
	
	/**
	 * Links the emoticon panel to the field and registers mKeyboardHelper as a global layout
	 * listener. This registration is what lets isKeyboardVisible track the keyboard.
	 */
	public void setEditText(EditText editText) {
		this.bindEditText = editText;
		this.emoticonRl.setEditText(editText);
		ViewTreeObserver treeObserver = editText.getViewTreeObserver();
		if (treeObserver != null) {
			// 监听键盘高度的变化
			treeObserver.addOnGlobalLayoutListener(mKeyboardHelper);
		}
	}
	
    public void collapsePanel() {
    	hidePanel();
    }
    
    public void setOnMultipartBarActionListener(OnMultipartBarActionListener listener){
    	this.listener = listener;
    }
    
    /**
     * Tab indices are 0 for pictures, 1 for books and 2 for emoticons.
     */
    public static interface OnMultipartBarActionListener{
		public void onTabSelected(int tabIndex);
		public void onBookRemoved(int index);
		public void onPictureRemoved(int index);
    }

	public void addPicture(String imagePath) {
		// Switches to the picture panel first; this also fires onTabSelected(0) and refreshes the
		// hint with the old count, so the badge and hint are updated again at the end.
		this.tabPictures.performClick();
		
		// At five entries the last one is assumed to be the sentinel. It is dropped, and the new
		// path goes at the end with no add tile left. Otherwise the path is inserted just before
		// the sentinel: [a, AddMore] becomes [a, new, AddMore]. [a, b, c, d, AddMore] becomes [a,
		// b, c, d, new].
		boolean isFiveBeforeAdd = (picturePaths.size()==5?true:false);
		if(isFiveBeforeAdd)
			picturePaths.remove(picturePaths.size() - 1);
		
		int addPosition = picturePaths.size()-1;
		if(isFiveBeforeAdd)
			addPosition = picturePaths.size();
		if(addPosition<0)
			addPosition = 0;
		
		picturePaths.add(addPosition, imagePath);
		this.imageAdapter.setPaths(picturePaths);
		
		// Scrolls to the last item after a delay so the adapter has applied the new list.
		pictureLv.postDelayed(new Runnable() {
			@Override
			public void run() {
				pictureLv.setSelection(picturePaths.size()-1);
			}
		}, 100);
		
		updatePictureBadge();
		updatePictureHint();
	}

	public void addBook(ReadBook book) {
		this.tabBooks.performClick();
		
		// Same scheme as addPicture with a limit of one: [placeholder] loses the placeholder, and
		// the book lands at position 0, giving [book].
		boolean isSingleBookBeforeAdd = (books.size()==1?true:false);
		if(isSingleBookBeforeAdd)
			books.remove(books.size() - 1);
		
		int addPosition = books.size()-1;
		if(isSingleBookBeforeAdd)
			addPosition = books.size();
		if(addPosition<0)
			addPosition = 0;
		
		books.add(addPosition, book);
		this.bookAdapter.setBooks(books);
		
		// Scrolls to the last book after a longer delay.
		bookLv.postDelayed(new Runnable() {
			@Override
			public void run() {
				bookLv.setSelection(books.size()-1);
			}
		}, 280);
		
		updateBookBadge();
		updateBookHint();
	}
	
}
