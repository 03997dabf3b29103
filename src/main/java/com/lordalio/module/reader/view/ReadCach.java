/*
 * Renders one Part of a book into a page bitmap and reports it to a StateListener. paintCach
 * creates the bitmap, fills it with the configured background and calls drawContent. drawContent
 * walks the view's part spans, wrapping titles and text character by character, adding paragraph
 * gaps and centring images, and the returned height is stored in the part. Images are drawn first
 * as placeholders while ImageLoadUtil fetches them. If the part still shows the same chapter, the
 * callback turns the result into the span's drawable and invalidates the view, so the next render
 * uses it.
 */
package com.lordalio.module.reader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.lordalio.content.bean.span.SpanBuilder;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.bean.span.TyImageSpan;
import com.lordalio.content.bean.span.TyParagraphSpan;
import com.lordalio.content.bean.span.TyTextSpan;
import com.lordalio.content.bean.span.TyTitleSpan;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.data.Part;
import com.lordalio.module.reader.handle.ReaderImgHandler;
import com.lordalio.module.reader.util.ScalingUtilities;
import com.lordalio.util.ImageLoadUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class ReadCach {
	
	/**
	 * Receives the new load state and the rendered page bitmap.
	 */
	public interface StateListener{
		public void stateChanag(int newstate,Bitmap cach );
	}
	
	
	public static final int LOADING=1;
	public static final int FINISH=2;
	/**
	 * Stays LOADING until a render finishes with a listener set; without a listener it never
	 * becomes FINISH.
	 */
	public  int statue=LOADING;
	ReadTextView view=null;
	Bitmap cach=null;
	Part part=null;
	StateListener listener=null;
	Canvas pageCanvas=null;
	
	
	public ReadCach(ReadTextView view){
		this.view=view;
	}
	
	public void setStateListener(StateListener listener){
		this.listener=listener;
	}
	public int getLoadState(){
		return statue;
	}
	
	public void paintCach(Part part){
		this.part=part;
		// A fresh RGB_565 bitmap of the view's size is made on each call, and pageCanvas is kept
		// so notifyDraw can redraw into the same bitmap.
		cach=Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565);
		pageCanvas=new Canvas(cach);
		pageCanvas.drawColor(Color.parseColor(ReadMainActivity.getPageConfig().bgColor));
		part.partHeight=drawContent(pageCanvas);
		if(listener!=null){
			statue=FINISH;
			listener.stateChanag(FINISH, cach);
		}
		
	}
	
	/**
	 * Needs paintCach to have run first, since it reuses pageCanvas and part. The whole page is
	 * covered with a default Paint before redrawing.
	 */
	private void notifyDraw(){
		pageCanvas.drawRect(new Rect(0, 0, view.width, view.height), new Paint());
		part.partHeight=drawContent(pageCanvas);
		if(listener!=null){
			statue=FINISH;
			listener.stateChanag(FINISH, cach);
		}
	}
	
	/**
	 * Lays spans out top-down. fw is the pen x after the current character, offsetY the running
	 * top, and drawimgoffsetY where the next span starts. It returns the y just below the last
	 * title, text or image span, which paragraph spans never change.
	 */
	public int drawContent(Canvas pageCanvas) {
		
		int maxwidth = view.width - view.padding;
		float sizeY = -ReadTextView.text_paint.getFontMetrics().ascent;
		float titleSizeY=-ReadTextView.title_paint.getFontMetrics().ascent;
		int fw = view.padding;
		int offsetY = view.padding;
		int imgbound=ReadMainActivity.getPageConfig().imgbound;
		int line = 0;
		int newheigth=0;
		int drawimgoffsetY=offsetY;
		SpanBuilder builder = view.part.textbuilder;
		// in mode 1 every part after the first starts without top padding
		if(ReadMainActivity.getinstance().MODE==1&&view.part.index!=0){
			offsetY=0;
			drawimgoffsetY=0;
		}
		for (TyCharSequence charseq : builder) {
			
			float cw = 0;
			
			if (charseq instanceof TyTitleSpan) {
				String cs = charseq.toString();
				int count = cs.length();
				for (int i = 0; i < count; i++) {
					String schar = cs.substring(i, i + 1);
					cw = ReadTextView.title_paint.measureText(schar);
					fw += cw;
					// Wraps when the character reaches the right margin (width minus padding) or
					// is a newline, then restarts at the left padding. A title's baseline comes
					// from the shared line count rather than from offsetY.
					if (fw >= maxwidth || schar.equals("\n")) {
						line++;
						fw = (int) (view.padding + cw);

					}
					
					float f = fw-cw;
					pageCanvas.drawText(schar, f, offsetY+titleSizeY + line
							* (view.line_spac + titleSizeY),
							ReadTextView.title_paint);

				}
				
				fw = (int) (view.padding + cw);
				offsetY +=view.titlespace+sizeY;
				newheigth=drawimgoffsetY=offsetY;

				
				continue;
			}
			
			if (charseq instanceof TyTextSpan) {
				offsetY=drawimgoffsetY;
				String cs = charseq.toString();
				int count = cs.length();
				for (int i = 0; i < count; i++) {
					String schar = cs.substring(i, i + 1);
					cw = ReadTextView.text_paint.measureText(schar);
					fw += cw;
					// Each wrap moves down one line height. With padding 20, sizeY 30 and
					// line_spac 10, the first baseline is at 60 and the baseline after one wrap is
					// at 100, leaving offsetY at 110 once the span ends.
					if (fw >= maxwidth || schar.equals("\n")) {
						line++;
						fw = (int) (view.padding + cw);
						offsetY+=sizeY + view.line_spac;

					}
					pageCanvas.drawText(schar, fw - cw, offsetY+sizeY + view.line_spac, ReadTextView.text_paint);

				}  
				offsetY +=sizeY+view.line_spac*2;
				newheigth=drawimgoffsetY=offsetY;
				continue;
			}
			
			if (charseq instanceof TyParagraphSpan) {
				offsetY=drawimgoffsetY;
				// No paragraph gap is added at the top of the page, where offsetY still equals its
				// start value of padding or 0. cw is 0 here, so fw returns to the padding.
				if(offsetY!=view.padding&&offsetY!=0){
					offsetY+=view.paragraph;
				}
				fw=(int) (view.padding + cw);
				drawimgoffsetY=offsetY;
				continue;
			}
			
			if (charseq instanceof TyImageSpan) {
				offsetY=drawimgoffsetY;
				final TyImageSpan imagspan=(TyImageSpan)charseq;
				// The loader is started for every image span; a drawable already stored on the
				// span replaces the placeholder.
				Bitmap scalemap = loadimage(imagspan);
				BitmapDrawable d = imagspan.getDrawable();
				if(d!=null){
					scalemap =d.getBitmap();
				}
				// Centres horizontally, e.g. width 720 and bitmap 600 give dl 60; the drawn
				// rectangle is then stored on the span.
				int dl=(view.width-scalemap.getWidth())/2;
				
				pageCanvas.drawBitmap(scalemap, dl, drawimgoffsetY, view.span_paint);
				charseq.setBound(new Rect(dl, drawimgoffsetY, scalemap.getWidth()+dl, scalemap.getHeight()+drawimgoffsetY));
				
				if(drawimgoffsetY==view.padding){
					offsetY += scalemap.getHeight() + imgbound+view.line_spac+ sizeY;
				}else{
					offsetY += scalemap.getHeight() + imgbound+view.line_spac + sizeY;
				}
				
				fw = (int) (view.padding + cw);
				
				newheigth=drawimgoffsetY=offsetY;
				
			}
		}
		return newheigth;
	}
	
	
	
	/**
	 * Starts loading the span's image and returns a placeholder bitmap of the span's size.
	 */
	private Bitmap loadimage(final TyImageSpan imagspan){
		
		String loadurl;
		// Anything without an http or https scheme is treated as a local path and read through a
		// file URI, with every .jpg in the path replaced by .t.
		if(imagspan.getLoadUrl().indexOf("http:")<0 && imagspan.getLoadUrl().indexOf("https:")<0){
			String localPath=imagspan.getLoadUrl();
			if(localPath.endsWith(".jpg")){
				localPath=localPath.replace(".jpg", ".t");
			}
			loadurl="file:///"+localPath;
		}else{
			loadurl=imagspan.getLoadUrl();
		}
		BitmapDrawable d=null;
		Bitmap scalemap=null;
		ImageLoadUtil.loadImage(loadurl, new ImageLoadCallback(imagspan), false, 0);
		d=setDefaultImg(imagspan.getImgwidth(),imagspan.getImgheight());
		scalemap=d.getBitmap();
		
		return scalemap;
	}
		
		class ImageLoadCallback extends SimpleImageLoadingListener {
			
			TyImageSpan tySpan = null;
			String imgKey = "";
			
			public ImageLoadCallback(TyImageSpan imageSpan) {
				this.tySpan = imageSpan;
				imgKey = tySpan.getChapterID() + tySpan.getImgName();
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// Retries only while the part still shows the span's book and chapter, so
				// cancelled loads for another chapter are dropped.
				if(part!=null&&part.chapter.getBookId().equals(tySpan.getBookID())&&part.chapter.getChapterId().equals(tySpan.getChapterID())){
					ImageLoadUtil.loadImage(imageUri, new ImageLoadCallback(tySpan), false, 0);
				}
			};
			
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				try {
					if(part.chapter.getBookId().equals(tySpan.getBookID())&&part.chapter.getChapterId().equals(tySpan.getChapterID())){
						handlerimg(loadedImage, imageUri);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			private void handlerimg(Bitmap loadedImage, String imgrul){
				
				// Only a span that already holds a drawable gets the new image. The image is
				// crop-scaled to the span's declared size, then framed by ReaderImgHandler with
				// the span's note and imgbound on each side, and the view is repainted;
				// postInvalidate may be called off the UI thread.
				if(tySpan.getDrawable()!=null){
					int imgBound=ReadMainActivity.getPageConfig().imgbound;
					int w = tySpan.getImgwidth();
					int h = tySpan.getImgheight();
					Bitmap scaleBitmap = reSizeBitMap(loadedImage, w, h);
					w = scaleBitmap.getWidth();
					h = scaleBitmap.getHeight();
					Bitmap n_d =ReaderImgHandler.handlerReadPic(scaleBitmap, tySpan.getNote(), imgBound*2+w, imgBound*2+h);
					BitmapDrawable d = new BitmapDrawable(view.getResources(), n_d);
					int width = d.getIntrinsicWidth();
					int height = d.getIntrinsicHeight();
					d.setBounds(0, 0, width, height);
					tySpan.setDrawable(d);
					view.postInvalidate();
					view.requestLayout();
				}
				
			}
		}
		
		/**
		 * Scales with the CROP logic of ScalingUtilities to destW by desth.
		 */
		public static Bitmap reSizeBitMap(Bitmap bitmap, int destW, int desth) {
			Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(bitmap, destW, desth,
					ScalingUtilities.ScalingLogic.CROP);
			return scaledBitmap;
		}

		/**
		 * Builds the placeholder shown until the real image arrives, with bounds equal to its
		 * intrinsic size.
		 */
		private BitmapDrawable setDefaultImg(int tarW, int tarH) {

			Bitmap bit = ReaderImgHandler.handlerDefaultImg(tarW, tarH);
			BitmapDrawable d = new BitmapDrawable(view.getResources(), bit);
			int width = d.getIntrinsicWidth();
			int height = d.getIntrinsicHeight();
			d.setBounds(0, 0, width, height);
			return d;
		}
		
	
}
