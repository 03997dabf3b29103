/*
 * Renders a forum post body. setContent extracts image and embedded-book entries from the HTML
 * plus its appendix, passes the cleaned HTML to the subclass header, and rebuilds the image and
 * book containers. Subclasses create those containers and set itemLayoutId and maxImageWidth in
 * initViews; a container left null is skipped. Each image view is tagged so that later
 * image-loader callbacks can find it again with findViewWithTag, and they do nothing if it has
 * since been removed. Tapping an image opens the photo viewer or the image's link, long-pressing
 * it offers view or save, and tapping a book opens its index page.
 */
package com.lordalio.module.forum.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.forum.ForumContentAppendix;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.campus.common.MessageDialog;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.forum.common.EmbeddedBook;
import com.lordalio.module.forum.common.ForumContentHelper;
import com.lordalio.module.forum.common.ImageInfo;
import com.lordalio.module.write.onlinesign.PhotoViewActivity;
import com.lordalio.toast.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ThreadContentView extends LinearLayout {

	/**
	 * Appendix from the latest setContent call; both parse helpers receive it alongside the HTML.
	 */
	private ForumContentAppendix appendix;
	
	protected Context context;
	protected ViewGroup imageContainer;
	protected ViewGroup bookContainer;
	/**
	 * Layout inflated once per embedded book; createBookItemView casts and uses its book_image,
	 * book_name_tv, book_author_tv, book_info_tv and no_book_tv views, so the layout must contain
	 * all five.
	 */
	protected int itemLayoutId;
	/**
	 * Target image width in pixels, set by the subclass; both sizing formulas divide by it, so it
	 * must be positive before setContent runs.
	 */
	protected int maxImageWidth;
	
	public ThreadContentView(Context context) {
		this(context, null);
	}
	
	public ThreadContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Per Java construction order, initViews runs before the subclass's own field initializers
		// and constructor body, so a subclass field that has an initializer is reset after
		// initViews assigns it.
		initViews();
		onViewReady();
	}
	
	protected abstract void initViews();
	protected abstract void setHeader(String html);
	protected void onViewReady() {};
	public abstract long getThreadId();
	public abstract String getThreadName();

	/**
	 * Each call empties both containers first, so loading another post replaces the old views
	 * rather than appending to them.
	 */
	public void setContent(String html, ForumContentAppendix appendix) {
		this.appendix = appendix;
		final List<ImageInfo> images = ForumContentHelper.parseImages(html, this.appendix);
		final List<EmbeddedBook> books = ForumContentHelper.parseEmbeddedBooks(html, this.appendix);
		
		setHeader(ForumContentHelper.cleanHtml(html));
		if(imageContainer != null){
			imageContainer.removeAllViews();
			if(images != null && images.size() > 0){
				// Every image's click handler and long-press listener receives this same URL list,
				// each with its own index, so the viewer can page through all images of the post.
				final ArrayList<String> urls = new ArrayList<String>();
				for (int i = 0; i < images.size(); i++) {
					urls.add(images.get(i).imgUrl);
				}
				for (int i = 0; i < images.size(); i++) {
					ImageView imageView = createImageView(images.get(i));
					// The tag pairs the index with src, so two images sharing a src still get
					// distinct tags; the third image with src a.jpg is tagged 2:a.jpg.
					final String tag = i + ":" + images.get(i).src;
					imageView.setTag(tag);
					imageContainer.addView(imageView);
					// The view must already be in the container, because loadImage finds it by tag
					// within this layout.
					loadImage(tag, images.get(i).imgUrl);
					imageView.setOnLongClickListener(new ImageLongClickListener(urls, i));
					final int position = i;
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							// An image with a link opens that route instead of the photo viewer.
							if(TextUtils.isEmpty(images.get(position).imgLink)){
								PhotoViewActivity.start(context, urls, position);
							}else{
								RouteLauncher.launch(context, images.get(position).imgLink);
							}
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				}
				imageContainer.setVisibility(View.VISIBLE);
			}else{
				imageContainer.setVisibility(View.GONE);
			}
		}
		
		if(bookContainer != null){
			bookContainer.removeAllViews();
			if(books != null && books.size() > 0){
				bookContainer.setVisibility(View.VISIBLE);
				// All book views share one params object: full width, centred, with a 10dp top
				// margin.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = DisplayUtil.dip2px(context, 10);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				for (int i = 0; i < books.size(); i++) {
					View view = createBookItemView(books.get(i), i);
					bookContainer.addView(view, params);
				}
			}else{
				bookContainer.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Example with maxImageWidth 1000: a 2000x3000 image gives scale max(2.0, 0.5) = 2.0 and
	 * height 1500; a 500x400 image is scaled up by 2.0 to height 800; an 800x12000 image gives
	 * scale 2.0, capping the height at 6000.
	 */
	private ImageView createImageView(ImageInfo imageInfo){
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Scale to the container width; oversized images are shrunk to fit within maxImageWidth x 6000
		float scale = 1f;
		if(imageInfo.width > maxImageWidth || imageInfo.height > 6000){
			scale = Math.max(imageInfo.width / (float)maxImageWidth, imageInfo.height / (float)6000);
			params.height = (int)(imageInfo.height / scale) ;
		}else{
			scale = maxImageWidth / (float)imageInfo.width;
			params.height = (int)(imageInfo.height * scale) ;
		}
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = DisplayUtil.dip2px(context, 8);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(params);
		return imageView;
	}
	
	/**
	 * The lookup branches three ways. A blank URL gets a fixed 120dp error placeholder. If the
	 * loader's show-image setting is off, or it is on but network loading is off, the view goes
	 * straight to displayImage with a default drawable. Otherwise the image is downloaded, the
	 * view is resized from the cached file, and that file is displayed.
	 */
	private void loadImage(final String tag, final String url){
		if(StringUtil.isBlank(url)){
			final ImageView imageView = (ImageView) findViewWithTag(tag);
			if(imageView == null) return;
			
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.width = -1;
			params.height = DisplayUtil.dip2px(context, 120);
			imageView.setLayoutParams(params);
			imageView.setBackgroundResource(R.drawable.im_forum_error_image_bg);
		}else if((!ImageLoadUtil.getShowImage() && (ImageView) findViewWithTag(tag) != null) 
				|| (ImageLoadUtil.getShowImage() && !ImageLoadUtil.isLoadImageFromNet() 
				&& (ImageView) findViewWithTag(tag) != null)){
			final ImageView imageView = (ImageView) findViewWithTag(tag);
			ImageLoadUtil.displayImage(imageView, url, R.drawable.bg_defaultbook_m);
		}else{
			ImageLoadUtil.loadImage(url, false, true, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					File file = ImageLoadUtil.getDiskCache(imageUri);
					String path = "";
					if(file != null) path = file.getAbsolutePath();
					int[] imageSize = BitmapUtil.getBitmapSize(path);
					
					// The tag lookup is repeated because a later setContent may have rebuilt the
					// container before the download finished.
					final ImageView imageView = (ImageView) findViewWithTag(tag);
					if(imageView == null) return;
					
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
					params.width = -1;
					
					float scale = 1f;
					// The same sizing rule as createImageView, now applied to the downloaded
					// file's real size instead of the size the appendix provided.
					if(imageSize[0] > maxImageWidth || imageSize[1] > 6000){
						scale = Math.max(imageSize[0] / (float)maxImageWidth, imageSize[1] / (float)6000);
						params.height = (int)(imageSize[1] / scale) ;
					}else{
						scale = maxImageWidth / (float)imageSize[0];
						params.height = (int)(imageSize[1] * scale) ;
					}
					imageView.setLayoutParams(params);
					ImageLoadUtil.displayRoundCornerImage(imageView, "file:///" + path, R.drawable.bg_defaultbook_m
							,DisplayUtil.dip2px(context, 20), false, false);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					ImageView imageView = (ImageView) findViewWithTag(tag);
					if(imageView == null) return;
					imageView.setBackgroundResource(R.drawable.forum_error_icon);
				}});
		}
	}
	
	private View createBookItemView(final EmbeddedBook embeddedBook, int position){
		View view = LayoutInflater.from(context).inflate(itemLayoutId, null);
		ImageView coverIV = (ImageView) view.findViewById(R.id.book_image);
		BookNameView bookNameTV = (BookNameView) view.findViewById(R.id.book_name_tv);
		TextView bookAuthorTV = (TextView) view.findViewById(R.id.book_author_tv);
		TextView bookInfoTV = (TextView) view.findViewById(R.id.book_info_tv);
		TextView nobookTV = (TextView) view.findViewById(R.id.no_book_tv);
		
		// A null entry or a null book shows only the no_book text, with no click handler and no
		// exposure report.
		if(embeddedBook != null && embeddedBook.book != null){
			bookNameTV.setVisibility(View.VISIBLE);
			bookAuthorTV.setVisibility(View.VISIBLE);
			bookInfoTV.setVisibility(View.VISIBLE);
			nobookTV.setVisibility(GONE);
			ImageLoadUtil.displayRoundCornerImage(coverIV, embeddedBook.book.getCoverUrlVertical(), R.drawable.bg_defaultbook_l, 16);
			bookNameTV.setBook(embeddedBook.book);
			bookAuthorTV.setText(String.format("%s  著", embeddedBook.book.getAuthor().getNickName()));
			if(!TextUtils.isEmpty(embeddedBook.book.getCategoryName())){
				// With a category, the info line reads category, then word count formatted by
				// formatNumberWithW, then a status chosen by isFinished; without a category, the
				// first part is dropped.
				bookInfoTV.setText(String.format("%1$s·%2$s字·%3$s"
						,embeddedBook.book.getCategoryName()
						,StringUtil.formatNumberWithW(embeddedBook.book.getWordCount())
						,embeddedBook.book.isFinished ? "完结" : "连载中"));
			}else{
				bookInfoTV.setText(String.format("%1$s字·%2$s"
						,StringUtil.formatNumberWithW(embeddedBook.book.getWordCount())
						,embeddedBook.book.isFinished ? "完结" : "连载中"));
			}
			
			view.setOnClickListener(new BookClickListener(embeddedBook.book.getId()));
			// These source fields are set before reportExposure so that the exposure event carries
			// this post's name and id and the book's position in the list.
			embeddedBook.book.pageType = "社区";
			embeddedBook.book.pageName = "帖子详情";
			embeddedBook.book.pageParameterName = getThreadName();
			embeddedBook.book.pageParameter = getThreadId() + "";
			embeddedBook.book.moduleName = "帖子";
			embeddedBook.book.moduleType = "帖子详情模块的书";
			embeddedBook.book.moduleSort = position + "";
			//上报曝光
			EventReporter.reportExposure(embeddedBook.book);
		}else{
			bookNameTV.setVisibility(View.GONE);
			bookAuthorTV.setVisibility(View.GONE);
			bookInfoTV.setVisibility(View.GONE);
			nobookTV.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	/**
	 * Menu item 0 opens the viewer at this image; item 1 saves the cached copy of the image at
	 * that URL.
	 */
	private void showImageMenu(final ArrayList<String> urls, final int position){
		final String current = urls.get(position);
		final List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
		items.add(new ActionSheetItem(0, "查看图片", "#424242"));
		items.add(new ActionSheetItem(0, "保存到相册", "#424242"));
		// The popup is built with the application instance as its context and anchored at the
		// bottom of this view.
		ActionPopupWindow menu = new ActionPopupWindow(TangYuanApp.getInstance(), items);
		menu.setClickListener(new ActionPopupWindow.OnItemClickListener() {
			@Override
			public void onClick(int pos) {
				if(pos == 0){
					PhotoViewActivity.start(context, urls, position);
				}else if(pos == 1){
					if(DeviceUtil.isExistSDCard()){
						// Saved images go into a TangYuan folder under the public Pictures
						// directory.
						final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile().getAbsolutePath() + File.separator +"TangYuan";
						FileUtil.creatDirs(path);
						try {  
				            File file = new File(current); 
				            // The file name is the last segment of the image URL. The image is
				            // copied only from the loader's disk cache. If nothing is cached, no
				            // target file is created and the dialog reports that the image
				            // has not finished loading.
				            File cacheFile = ImageLoadUtil.getDiskCache(current);
				            if(cacheFile != null){
				            	file = FileUtil.creatFile(path, file.getName());
				            	FileUtil.copyFile(cacheFile, file);
				            }
							MessageDialog.Builder builder = new MessageDialog.Builder(context);
							builder.setMessage(cacheFile == null ? "图片尚未加载完成" : "保存成功");
							builder.setButton(null, new DialogInterface.OnClickListener() {
										@Override
										@SensorsDataInstrumented
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											SensorsDataAutoTrackHelper.trackDialog(dialog, which);
										}
							});
							builder.create().show();
							// If nothing was copied, the dialog alone is shown and no media scan
							// is requested.
							if(cacheFile == null) return;
				            // On KitKat and above, a scan-file broadcast and
				            // MediaScannerConnection.scanFile both target the saved path; on older
				            // versions, a media-mounted broadcast with the file URI is sent
				            // instead.
				            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
								Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				                Uri uri = Uri.fromFile(file);
				                intent.setData(uri);
				                context.sendBroadcast(intent);
				            	MediaScannerConnection.scanFile( 
									    context, 
									    new String[] {  
									    		uri.getPath()
									    },  
									    null, null); 
				            }else{
				            	context.sendBroadcast(new Intent(
				                        Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
				            }
				        } catch (IOException e) {  
				        	// An IOException from creating or copying the target file shows an
				        	// error toast instead of the result dialog.
				        	ToastUtil.showShortToast(context, "保存图片出错!");
				            e.printStackTrace();  
				        }
					}else{
						ToastUtil.showShortToast(context, "扩展卡不可用!");
					}
				}
			}
		});
		menu.showAtBottom(this);
	}
	
	/**
	 * Opens BookIndexActivity with the book id under the key bookid and a page source built from
	 * this post's id at click time.
	 */
	class BookClickListener implements View.OnClickListener{
		private String bookId;
		
		public BookClickListener(String bookId){
			this.bookId = bookId;
		}
		
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			BookSourceData pageSource = new BookSourceData("社区", "帖子详情", getThreadId()+"", "帖子");
			Intent intent = new Intent(context,BookIndexActivity.class);
			intent.putExtra("bookid", bookId);
			intent.putExtra("page_source", pageSource);
			context.startActivity(intent);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
	
	/**
	 * Returning true consumes the long press, so the image's click handler does not also fire.
	 */
	class ImageLongClickListener implements View.OnLongClickListener{

		private ArrayList<String> imageUrls;
		private int position;
		
		public ImageLongClickListener(ArrayList<String> imageUrls, int position){
			this.imageUrls = imageUrls;
			this.position = position;
		}
		
		@Override
		public boolean onLongClick(View v) {
			showImageMenu(imageUrls, position);
			return true;
		}
		
	};
}
