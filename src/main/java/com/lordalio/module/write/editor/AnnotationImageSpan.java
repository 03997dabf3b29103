/*
 * Renders an image attachment and its optional caption into one bitmap and wraps it as an
 * ImageSpan for the editor's text. makeNewAnnotationSpan calls initDumpBitmap, which scales the
 * image to fit the parent width, splits the caption into lines through mearsureTitleBlock, and
 * then draws the background, the image and the caption lines onto a new bitmap. The caption Paint,
 * the line height and the Context are static and shared by every span. The Paint is built lazily
 * from mContext, so mContext must be set before the first caption is measured, and initDumpBitmap
 * sets it first.
 */
package com.lordalio.module.write.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.verdor.fbreader.ZLAndroidImageData;
import com.lordalio.verdor.fbreader.ZLPaintContext;

import java.util.ArrayList;
import java.util.List;

public class AnnotationImageSpan extends ImageSpan {
	public static final int mAnnotationPaddingHorizontal = 15;
	public static int mAnnotationPaddingVertical=15;
	public static final int mVerticalMargin = 15;
	public static final int mHorizontalMargin = 15;
	public static Paint mAnnotationPaint;
	public static int mTextLineHeight=27;
	private static Context mContext;
	public int mParentWidth=0;
	
	private int width;
	private int height;
	public ImageAttachmentElement tagData;// 图片标内附带的元素

	/**
	 * @param ctx
	 * @param bitmap
	 * @param node
	 * @param parentWidth
	 */
	private AnnotationImageSpan(Context ctx, Bitmap bitmap,ImageAttachmentElement node,int parentWidth) {
		super(ctx, bitmap);
		this.tagData = node;
		this.mContext = ctx;
		this.mParentWidth=parentWidth;
	}

	public static AnnotationImageSpan makeNewAnnotationSpan(Context ctx,
			ZLAndroidImageData imageData,ImageAttachmentElement node,int parentWidth) {
		Bitmap dumpBmp = initDumpBitmap(ctx, imageData, node,parentWidth);
		// Returns null when neither the full-size bitmap nor its scaled copy can be obtained, so
		// callers must check the result.
		return dumpBmp == null ? null : new AnnotationImageSpan(ctx, dumpBmp,node,parentWidth);
	}
	
	
	

	private static Bitmap initDumpBitmap(Context ctx,
			ZLAndroidImageData slideImageData,ImageAttachmentElement tagData,int mParentWidth) {
		Bitmap ret = null;
		mContext=ctx;
		// For a parentWidth of 720, the output bitmap is 720 - 30 = 690 wide and the background
		// block is 690 - 30 = 660. The image may then be at most 620 wide and the caption lines at
		// most 610.
		int dumpBmpWidth = mParentWidth-2*mHorizontalMargin;
		int dumpBmpHeight = mAnnotationPaddingVertical;
		int blockBgWidth = dumpBmpWidth -  2*mHorizontalMargin;
		int blockBgHeight = mAnnotationPaddingVertical;
		Bitmap fullSizeBitmap = slideImageData.getFullSizeBitmap();
		if (fullSizeBitmap == null) {
			return null;
		}
		// The element records the original, unscaled size here, and getSpanString later writes
		// these numbers into the img tag.
		tagData.setWidth(fullSizeBitmap.getWidth());
		tagData.setHeight(fullSizeBitmap.getHeight());
		// Only images wider than the block minus 40 are scaled down. The height bound is very
		// large, so width is the limiting side. Smaller images are drawn at full size.
		Bitmap densityBitmap = (blockBgWidth - 40) < fullSizeBitmap.getWidth() ?
				slideImageData.getBitmap(
					new ZLPaintContext.Size(blockBgWidth - 40, 10000),
					ZLPaintContext.ScalingType.AtMostFitMaximum)
				: fullSizeBitmap;

		if (densityBitmap == null) {
			return null;
		}

		// The height grows as top padding plus image height plus bottom padding. The caption
		// height and one more padding are added only when the caption has lines.
		dumpBmpHeight += densityBitmap.getHeight();
		dumpBmpHeight += mAnnotationPaddingVertical;
		blockBgHeight += densityBitmap.getHeight();
		blockBgHeight += mAnnotationPaddingVertical;

		String text = tagData == null ? null : tagData.getAnnotationContent();
		List<String> paragraphContents = new ArrayList<String>();// 按段落一行一行的继续分开
		int textMaxWidth = blockBgWidth - 50;
		ZLPaintContext.Size tbSize = mearsureTitleBlock(text,
				textMaxWidth,
				paragraphContents);
		dumpBmpHeight += tbSize.Height;
		blockBgHeight += tbSize.Height;
		if (tbSize.Height > 0) {
			dumpBmpHeight += mAnnotationPaddingVertical;
			blockBgHeight += mAnnotationPaddingVertical;
		}

		ret = Bitmap
				.createBitmap(dumpBmpWidth, dumpBmpHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(ret);
		Rect clipRect = new Rect(0, 0, dumpBmpWidth, dumpBmpHeight);
		canvas.clipRect(clipRect);
		// 画图片标签背景
		Drawable drawable = ctx.getResources().getDrawable(
						R.drawable.bg_annoation_image);
		drawable.setBounds((dumpBmpWidth - blockBgWidth) / 2,
				0, (dumpBmpWidth + blockBgWidth) / 2, blockBgHeight);
		drawable.draw(canvas);
		// 画图
		Rect imageSrcRect = new Rect(0, 0, densityBitmap.getWidth(),densityBitmap.getHeight());
		Rect imageDstRect =new Rect((dumpBmpWidth - densityBitmap.getWidth()) / 2,
				mAnnotationPaddingVertical,
				(densityBitmap.getWidth() + dumpBmpWidth) / 2,
				mAnnotationPaddingVertical+ densityBitmap.getHeight());
		canvas.drawBitmap(densityBitmap, imageSrcRect, imageDstRect,null);
		// 画标题文字
		if (!paragraphContents.isEmpty()) {
			int startX = (dumpBmpWidth - textMaxWidth) / 2;
			// The first baseline sits two paddings plus the image height down, minus the font
			// ascent, which is negative, so the glyph tops start right at that point. Each later
			// line moves down by mTextLineHeight.
			int y = (int) (mAnnotationPaddingVertical
					+ mAnnotationPaddingVertical + densityBitmap.getHeight() - mAnnotationPaint
					.getFontMetrics().ascent);

			for (int i = 0; i < paragraphContents.size(); i++) {
				canvas.drawText(paragraphContents.get(i), startX, y,
						mAnnotationPaint);
				y += mTextLineHeight;
			}
		}
		canvas.save();

		return ret;
	}

	public String getSpanString() {
		return tagData.getSpanString();
	}

	/**
	 * Builds the shared caption Paint only once. mTextLineHeight is replaced by the font's
	 * bottom-to-top span plus 10, so it keeps its initial value only until this runs.
	 */
	private static void initAnnoationPaint() {
		if (mAnnotationPaint == null) {
			mAnnotationPaint = new Paint();
			DisplayMetrics dm = mContext.getResources()
					.getDisplayMetrics();
			float textSize = dm.scaledDensity;
			mAnnotationPaint.setTextSize( DisplayUtil.px2dip(mContext,60.0F));
			mAnnotationPaint.setColor(Color.BLACK);
			mAnnotationPaint.setTextAlign(Paint.Align.LEFT);
			Paint.FontMetrics font=mAnnotationPaint.getFontMetrics();
			mTextLineHeight=(int)(font.bottom-font.top)+10;
		}

	}

	/**
	 * Splits title into lines no wider than width with Paint.breakText and appends them to
	 * paragraphContents when that list is not null. The returned Size carries the given width and
	 * a height of line count times mTextLineHeight, or 0 for an empty title. For example, if four
	 * characters of "abcdef" fit, the lines are "abcd" and "ef" and the height is two line
	 * heights.
	 */
	public static ZLPaintContext.Size mearsureTitleBlock(String title, int width, List<String> paragraphContents) {
		int height=0;
		if (StringUtil.isNotEmpty(title)) {
			String text = title;
			initAnnoationPaint();
			int count = text.length();
			// 按可用宽度逐行拆分
			while (count > 0) {
				count = mAnnotationPaint.breakText(text, true, width,
						null);
				if (count > 0) {
					if(paragraphContents!=null){
						paragraphContents.add(text.substring(0, count));
					}
					height+=mTextLineHeight;
				} else {
					break;
				}
				if (count < text.length()) {
					text = text.substring(count);
				} else {
					count = 0;
				}
			}
		}

		return new ZLPaintContext.Size(width, height);

	}


}
