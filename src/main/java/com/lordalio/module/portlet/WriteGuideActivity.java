/*
 * Shows a full-screen, swipeable carousel of guide images listed as a JSON array in AppPrefs, and
 * lets the user save or share the image on screen. start() opens the activity only when that array
 * parses and has entries. onCreate parses the entries into guides, and the pager adapter decodes
 * each entry's image and button image from StoragePaths.writeGuideDir by file name. A fade-in
 * reveals the pager, and the close button chains slideUpAnimator, fadeOutAnimator and finish()
 * through onAnimationEnd. Save and share both write a watermarked PNG, named after the current
 * guide's image file, into saveDir.
 */
package com.lordalio.module.portlet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.WriteGuide;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.helper.AssetCopier;
import com.lordalio.module.portlet.customview.ScaledBitmapDrawable;
import com.lordalio.module.share.ShareInfo;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class WriteGuideActivity extends AnalyticsSupportActivity implements Animator.AnimatorListener, View.OnClickListener {

	private View rootView;
	private FrameLayout guideLayout;
	private ViewPager viewPager;
	private GuidePagerAdapter pagerAdapter;
	private SharePopupWindow shareDialog;
	/**
	 * This is the raw pager position, which runs far past the guide count, so every use takes it
	 * modulo the number of guides.
	 */
	private int currentPosition;
	private Bitmap currentBitmap;
	/**
	 * Files here are named after the guide image file names. Save and share use that name to find
	 * a copy written earlier.
	 */
	String saveDir;
	private GuideShareInfo shareInfo;
	
    private List<WriteGuide> guides = new ArrayList<WriteGuide>();
	/**
	 * Both arrays are sized to guides in loadGuides and filled by index in the adapter. An entry
	 * stays null when its file did not decode.
	 */
	private Bitmap[] imageBitmaps;
	private Bitmap[] buttonBitmaps;
	
	AnimatorSet slideUpAnimator;
	AnimatorSet fadeInAnimator;
	AnimatorSet fadeOutAnimator;
	
	/**
	 * Parses the stored JSON array into guides. Bitmaps, adapter and pager are set up only when
	 * the stored text is not empty. A parse error is printed and skips that setup.
	 */
	private void loadGuides() {		
		try {
			JSONArray guideArray = null;
			String article = AppPrefs.getInstance().getWriteGuide();
			if (!StringUtil.isEmpty(article)) {
				guideArray = new JSONArray(article);
				int len = guideArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject jObj = guideArray.getJSONObject(i);
					WriteGuide tmpGuide = new WriteGuide();
					// Only the file-name part of image and button_image is used later to find
					// local files.
					tmpGuide.setButton_image(JSONUtil.getString(jObj, "button_image"));
					tmpGuide.setImage(JSONUtil.getString(jObj, "image"));
					tmpGuide.setTarget(JSONUtil.getString(jObj, "target"));
					guides.add(tmpGuide);					
				}
				// The arrays must exist before the adapter is built, because its constructor fills
				// them.
				imageBitmaps = new Bitmap[guides.size()];
				buttonBitmaps = new Bitmap[guides.size()];
				pagerAdapter = new GuidePagerAdapter();		
				viewPager.setAdapter(pagerAdapter);
				// getCount is Integer.MAX_VALUE, so starting at guides.size() * 100 leaves pages
				// on the left. With 3 guides the start is item 300, and 300 % 3 = 0, so the first
				// guide is shown.
				viewPager.setCurrentItem(guides.size() * 100);
				viewPager.setOffscreenPageLimit(5);
				viewPager.setPageMargin(this.getResources().getDimensionPixelSize(R.dimen.portlet_guide_margin));
				viewPager.setOnPageChangeListener(new GuidePageChangeListener());	
				
				// Touches on the surrounding layout are passed to the pager, so swipes outside the
				// pager's own bounds still turn pages.
				guideLayout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return viewPager.dispatchTouchEvent(event);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The enclosing layout is redrawn on every scroll step, not only when a page settles.
			if (guideLayout != null)
				guideLayout.invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
		}
	}
	
	private void initView(){
		rootView = findViewById(R.id.root_view);
		guideLayout = (FrameLayout) findViewById(R.id.guide_layout);
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		ViewUtil.setImageSize(this, findViewById(R.id.guide_viewpager), 560.0, 750.0, 750/1000.0);
	}
	
	/**
	 * Recycles every decoded bitmap that is still alive. It runs from onDestroy, after which the
	 * pager must not draw these bitmaps again.
	 */
	private void recycleBitmaps() {
		if(imageBitmaps != null) {
			for(int i = 0; i < imageBitmaps.length; i++) {
				if(imageBitmaps[i] != null && !imageBitmaps[i].isRecycled()) {
					imageBitmaps[i].recycle();
				}
			}
		}
		if(buttonBitmaps != null) {
			for(int i = 0; i < buttonBitmaps.length; i++) {
				if(buttonBitmaps[i] != null && !buttonBitmaps[i].isRecycled()) {
					buttonBitmaps[i].recycle();
				}
			}
		}
	}
	
	/**
	 * Fades the close button from 0.1 to 1 and the dark area from 0 to 0.6 over 50 ms. When it
	 * ends, onAnimationEnd makes the pager visible.
	 */
	private void setupFadeInAnimation() {
		fadeInAnimator = new AnimatorSet();
		fadeInAnimator.playTogether(ObjectAnimator.ofFloat(findViewById(R.id.button_close), 
				"alpha", new float[]{0.1f, 1.0f}), ObjectAnimator.ofFloat(findViewById(R.id.dark_area), 
						"alpha", new float[]{0f, 0.6f}));
		fadeInAnimator.setDuration(50L);
		fadeInAnimator.addListener(this);
	}
	
	private void setupExitAnimations()  {
		// Slide things off-screen
		slideUpAnimator = new AnimatorSet();
		// Moves the pager 2000 pixels up in 1 ms, which hides it at once. When it ends,
		// fadeOutAnimator starts.
		slideUpAnimator.playTogether(new Animator[]{
				ObjectAnimator.ofFloat(findViewById(R.id.guide_viewpager),
						"translationY", new float[]{0f, -2000f})});
		slideUpAnimator.setDuration(1L);
		slideUpAnimator.addListener(this);
		
		fadeOutAnimator = new AnimatorSet();
		// Reverses the fade-in: the close button goes from 1 to 0 and the dark area from 0.6 to 0,
		// each over 50 ms. When it ends, the activity finishes.
		ObjectAnimator closeFadeOut = ObjectAnimator.ofFloat(findViewById(R.id.button_close), "alpha", new float[]{1.0f, 0f});
		closeFadeOut.setDuration(50L);
		ObjectAnimator darkFadeOut = ObjectAnimator.ofFloat(findViewById(R.id.dark_area), "alpha", new float[]{0.6f, 0f});
		darkFadeOut.setDuration(50L);
		fadeOutAnimator.playTogether(new Animator[]{closeFadeOut, darkFadeOut});
		fadeOutAnimator.addListener(this);
	}
	
	private void setActionListener(){
		findViewById(R.id.button_close).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
	}
	
	/**
	 * Opens the guide only when the stored string parses as a JSON array with at least one entry.
	 * Empty text, invalid JSON or an empty array do nothing, so this entry point never starts the
	 * activity with no guides.
	 */
	public static void start(Context context) {
		String article = AppPrefs.getInstance().getWriteGuide();
        boolean isShow = false;
		if (!TextUtils.isEmpty(article)) {
			try {
				JSONArray guideArray = new JSONArray(article);
				if(guideArray.length() > 0){
					isShow = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(isShow){
			Intent intent = new Intent(context, WriteGuideActivity.class);
			context.startActivity(intent);
		}
	}
	
	@Override
	public void onAnimationStart(Animator animation) {}

	/**
	 * The pager is shown once fadeInAnimator ends. When slideUpAnimator ends, fadeOutAnimator.start()
	 * is called, and the activity finishes only after fadeOutAnimator ends.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		if (animation == fadeInAnimator) {
			findViewById(R.id.guide_viewpager).setVisibility(View.VISIBLE);
		}
		
		if (animation == slideUpAnimator) {
			fadeOutAnimator.start();
		}
		if (animation == fadeOutAnimator) {
			finish();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {}

	@Override
	public void onAnimationRepeat(Animator animation) {}

	@Override
	public void onBackPressed() {
		// Back is ignored; the guide is closed with the close button.
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.button_close:
			// Close does not finish the activity directly; it only starts the exit chain handled
			// in onAnimationEnd.
			slideUpAnimator.start();
			break;
		case R.id.btn_save:
			UmengAnalytics.onEvent(this, "save_bibi_img");
			if(guides != null && guides.size() > 0){
				// The raw position becomes a guide index; for example, position 403 with 4 guides
				// gives 3. If saveDir already holds a file with that image's name, success is
				// reported and nothing is written again.
				int currentPos = currentPosition % guides.size();
				WriteGuide guide = guides.get(currentPos);
				String imagePath = guide.getImage();
				File imageFile = new File(imagePath);
				File currrentFile = new File(saveDir + File.separator + imageFile.getName());
				if(currrentFile.isFile() && currrentFile.exists()){
					ToastUtil.showShortToast(this, "图片保存成功");
				}else{
					saveGuideImage(true);
				}
			}else{
				ToastUtil.showShortToast(this, "当前没有图片可选");
			}
			break;
		case R.id.btn_share:
			UmengAnalytics.onEvent(this, "bibi_share");
			// The popup and its share info are created once and reused; later clicks only change
			// the image path.
			if(shareDialog == null) {
				shareInfo = new GuideShareInfo(null);
				shareDialog = new SharePopupWindow(this, shareInfo);
				shareDialog.setCompactMode(true);
			}
			if(guides != null && guides.size() > 0){
				int currentPos = currentPosition % guides.size();
				WriteGuide guide = guides.get(currentPos);
				String imagePath = guide.getImage();
				File imageFile = new File(imagePath);
				File currrentFile = new File(saveDir + File.separator + imageFile.getName());
				// A missing file is written with isSave false, which skips the success toast. If
				// nothing was written, for example because the bitmap did not decode, the check
				// below shows the no-image toast instead of the popup.
				if(!currrentFile.isFile() || !currrentFile.exists()){					
					saveGuideImage(false);
				}
				if(currrentFile.isFile()){
					shareInfo.setImagePath(currrentFile.getAbsolutePath());
					shareDialog.showAtLocation(this.rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					ToastUtil.showShortToast(this, "当前没有图片可选");
				}
			}else{
				ToastUtil.showShortToast(this, "当前没有图片可选");
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_guide);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// saveDir is a lordalio/bibi folder on external storage. It is created only when an image
		// is first written.
		saveDir = Environment.getExternalStorageDirectory() + File.separator + "lordalio" + File.separator + "bibi";
		getWindow().setLayout(-1, -1);
		UmengAnalytics.onEvent(this, "show_writeguide");
		initView();
		loadGuides();
		setActionListener();
		setupFadeInAnimation();
		// All three animator fields are assigned before fadeInAnimator.start(), because onAnimationEnd
		// and the close click reference slideUpAnimator and fadeOutAnimator.
		setupExitAnimations();
		fadeInAnimator.start();
	}
	
	@Override
	protected void onDestroy() {
		recycleBitmaps();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Draws the current guide bitmap onto a new ARGB_8888 bitmap and adds the watermark, centred
	 * horizontally and 20 px above the bottom. The result is written under the guide image's file
	 * name. The method returns with no file and no message when imageBitmaps is missing or the
	 * current entry did not decode.
	 */
	private void saveGuideImage(boolean isSave){
		if(imageBitmaps != null && imageBitmaps.length > 0){
			int currentPos = currentPosition % imageBitmaps.length;
		   	this.currentBitmap = imageBitmaps[currentPos];
			if (currentBitmap == null) {
			    return;
			}
			Bitmap waterMark = BitmapFactory.decodeResource(this.getResources(), R.drawable.txt_watermark);
			Bitmap bm = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			Paint paint = new Paint();
			canvas.drawBitmap(currentBitmap, 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			// For a 750x1000 image and a 300x60 watermark, the mark lands at x = (750-300)/2 = 225
			// and y = 1000-60-20 = 920.
			canvas.drawBitmap(waterMark, (currentBitmap.getWidth() - waterMark.getWidth()) / 2, currentBitmap.getHeight() - waterMark.getHeight() - 20, paint);
			String tempImage = guides.get(currentPos).getImage();
			File imageFile = new File(tempImage);
			saveAndNotify(bm, imageFile.getName(), isSave);
		}
	}
	
	/**
	 * isSave true comes from the save button: it reports failure or success and asks the media
	 * scanner to index the file. isSave false comes from share and returns silently once the file
	 * exists. Without external storage only the storage-unavailable toast is shown.
	 */
	private void saveAndNotify(Bitmap bitmap,String fileName, boolean isSave){
		if (DeviceUtil.isExistSDCard()) {
			FileUtil.creatDirs(saveDir);
			String filePath = saveDir + File.separatorChar + fileName;
			compressToFile(bitmap,filePath,100);
			// The write is checked by file existence, because compressToFile reports nothing back.
			if(!new File(filePath).isFile()){
				if(isSave){
					ToastUtil.showShortToast(this, "图片保存失败");
				}
				return;
			}
			if(!isSave){
				return;
			}
			ToastUtil.showShortToast(this, "图片保存成功");
			File file = new File(filePath);
			// From KitKat on, the file is announced with a scan-file broadcast and a
			// MediaScannerConnection scan; older versions get a media-mounted broadcast for the
			// file.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
			    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			    Uri uri = Uri.fromFile(file);
			    scanIntent.setData(uri);
			    sendBroadcast(scanIntent);
				String fileNameArr[] = {uri.getPath()};
				MediaScannerConnection.scanFile(this, fileNameArr, null, null);
		  
			} else {  
			    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
			}
		}else{
			ToastUtil.showShortToast(this, "扩展卡不可用!");
		}
	}
	
	/**
	 * Writes the bitmap as PNG, replacing any existing file, so the quality value has no effect on
	 * the output. A null bitmap or blank name writes nothing. The bitmap is recycled after
	 * compress; saveGuideImage passes in its composite, so the pager's own bitmap stays drawable.
	 */
	public void compressToFile(Bitmap bitmap,String fileName,int quality){
		File file = null;
		if(bitmap != null && StringUtil.isNotBlank(fileName)){
			file = new File(fileName);
			if(file.exists()){
				file.delete();
			}
			FileOutputStream os;
			try {
				os = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, quality, os);
				if(bitmap != null){
					bitmap.recycle();
				}
				os.flush();
				os.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Pages repeat without end: getCount is Integer.MAX_VALUE and instantiateItem maps each
     * position to a guide by modulo. With 3 guides, positions 4 and 7 both show the second image.
     */
    class GuidePagerAdapter extends PagerAdapter {

        public GuidePagerAdapter() {
            preloadBitmaps();
        }

        /**
         * Decodes every guide image and button image up front.
         * Files that cannot be decoded are deleted in the background.
         */
        private void preloadBitmaps() {
        	int guideCount = guides == null?0:guides.size();
        	for(int i = 0; i<guideCount; i++) {
        		File file = new File(guides.get(i).getImage());	        	
	        	// The file is read from StoragePaths.writeGuideDir by name, so it must already be
	        	// stored there for the guide to show.
	        	Bitmap bitmap = BitmapFactory.decodeFile(StoragePaths.writeGuideDir + "/" + file.getName());
	        	String fileName = file.getName();
	        	imageBitmaps[i] = bitmap;
	        	if(bitmap == null) {
	        		deleteFileAsync(StoragePaths.writeGuideDir + "/" + file.getName());
	        	}
	        	
	        	file = new File(guides.get(i).getButton_image());
	        	bitmap = BitmapFactory.decodeFile(StoragePaths.writeGuideDir + "/" + file.getName());
	        	buttonBitmaps[i] = bitmap;
	        	if(bitmap == null) {
	        		deleteFileAsync(StoragePaths.writeGuideDir + "/" + file.getName());
	        	}
        	}
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(WriteGuideActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            int index = position;
            index = index % imageBitmaps.length;
            // A guide whose image did not decode gets an empty ImageView instead of failing.
            if (imageBitmaps[index] != null) {
                imageView.setImageDrawable(new ScaledBitmapDrawable(imageBitmaps[index]));
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((ImageView) obj);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
        	return view == object;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }
        
        /**
         * Each call deletes on a new thread, so preloadBitmaps does not wait on file IO.
         */
        public void deleteFileAsync(final String path) {
        	// 在后台线程删除文件
        	new Thread(new Runnable() {
				@Override
				public void run() {
					FileUtil.deleteFile(path);
				}
    		}).start();;
        }
    }
	
	/**
	 * Share data for the popup. Only the image path, a book name equal to the activity's simple
	 * class name, position 531 and an empty summary are set; the other fields return null.
	 */
	class GuideShareInfo implements ShareInfo {
		private String imagePath;
		
		public GuideShareInfo(String path){
			this.imagePath = path;
		}

		public void setImagePath(String imagePath){
			this.imagePath = imagePath;
		}

		@Override
		public String getBookName() {
			return WriteGuideActivity.class.getSimpleName();
		}

		@Override
		public String getBookTitle() {
			return null;
		}

		@Override
		public String getShareContent() {
			return null;
		}

		@Override
		public String getShareUrl() {
			return null;
		}

		@Override
		public String getChapterUrl() {
			return null;
		}

		@Override
		public int getPosition() {
			return 531;
		}

		@Override
		public String getBookId() {
			return null;
		}

		@Override
		public String getChapterTitle() {
			return null;
		}

		@Override
		public String getCoverUrl() {
			return null;
		}

		@Override
		public String getDescription() {
			return null;
		}

		@Override
		public String getCallbackId() {
			return null;
		}

		@Override
		public String getBookTag() {
			return null;
		}

		@Override
		public String getImageLocalPath() {
			// Each call copies the default share picture asset into StoragePaths.shareTempDir, but
			// the value returned is the guide file set through setImagePath.
			AssetCopier.copyAssetToFile("img_share_to_sns_default.jpg", StoragePaths.shareTempDir + File.separator
			        + "img_share_to_sns_default.jpg");// 点击分享配图
			return imagePath;
		}

		@Override
		public String getSummary() {
			return "";
		}

		@Override
		public String getChapterId() {
			return null;
		}
	}
}
