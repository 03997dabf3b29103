/*
 * Builds an ImageSpan whose bitmap is a card drawn in code: a background drawable, the attachment
 * image centered at the top, and the element's annotation text wrapped into lines below it.
 * makeNewAnnotationSpan calls initDumpBitmap, which measures the image and the title, sizes one
 * ARGB bitmap and paints everything into it. A static paint and line height are shared by every
 * span and set up on the first non-empty title.
 */
package com.lordalio.widget.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.util.Tools;
import com.lordalio.widget.fbreader.ZLAndroidImageData;
import com.lordalio.widget.fbreader.ZLPaintContext;

import java.util.ArrayList;
import java.util.List;

public class AnnotationImageSpan extends ImageSpan 
{

	
	public ImageAttachmentElement tagData;
	private static Context mContext;
	public static Paint mAnnotationPaint;
	
	public int mParentWidth = 0;
	
	public static final int mAnnotationPaddingHorizontal = 15;
	public static int mAnnotationPaddingVertical = 15;
	/**
	 * Default line height. It is replaced from the paint's font metrics when the paint is first
	 * created, and both measuring and drawing use it.
	 */
	public static int mTextLineHeight = 27;		//text一行的高度  包含了上下留白
	
	public static final int mHorizontalMargin = 15;
	public static final int mVerticalMargin = 15;

	private int width;
	private int height;
	public String getSpanString()
	{
		return tagData.getSpanString();
	}
	
	private AnnotationImageSpan(Context ctx, Bitmap b, ImageAttachmentElement node, int parentwidth)
	{
		super(ctx, b);
		tagData = node;
		mContext = ctx;
		mParentWidth = parentwidth;
	}
	
	
	
	/**
	 * Returns null when the image data has no full-size bitmap, so callers must handle a missing
	 * span.
	 */
	public static AnnotationImageSpan makeNewAnnotationSpan(Context ctx,ZLAndroidImageData b, ImageAttachmentElement node, int parentWidth)
	{
		Bitmap dumpBmp = initDumpBitmap(ctx, b, node, parentWidth);
		return (dumpBmp == null) ? null :
				new AnnotationImageSpan(ctx, dumpBmp, node, parentWidth);
	}
	
	
	private static Bitmap initDumpBitmap(Context ctx,ZLAndroidImageData slideImageData, 
			ImageAttachmentElement tagData, int maxWidth)
	{
		mContext = ctx;
		// For example, with maxWidth 720 the bitmap width is 720 - 30 = 690, the frame width 690 -
		// 30 = 660, the image limit 660 - 40 = 620 and the text width 660 - 50 = 610.
		int dumpBmpWidth = maxWidth - 2 * mAnnotationPaddingHorizontal;
		int dumpBmpHeight = mAnnotationPaddingVertical;

		
		int frameWidth = dumpBmpWidth - 2 * mHorizontalMargin;
		int frameHeight = mAnnotationPaddingVertical;
		
		Bitmap b = slideImageData.getFullSizeBitmap();
		if (b == null) 
		{
			return null;
		}
		// Stores the unscaled image size on the element before any downscaling.
		tagData.setWidth(b.getWidth());
		tagData.setHeight(b.getHeight());
		Bitmap slideBmp;

		// Only images wider than the frame minus 40 are scaled, to that width with a 10000px
		// height bound. Narrower images are drawn at their own size.
		if ((frameWidth - 40) < b.getWidth())
		{	
			slideBmp = slideImageData.getBitmap(new ZLPaintContext.Size(frameWidth - 40, 10000), ZLPaintContext.ScalingType.AtMostFitMaximum); 
		}
		else slideBmp = b;

		dumpBmpHeight += slideBmp.getHeight();
		dumpBmpHeight += mAnnotationPaddingVertical;
		
		frameHeight += slideBmp.getHeight();
		frameHeight += mAnnotationPaddingVertical;
		
		//处理标题
		List<String> paragraphContents = new ArrayList<String>();
		int textMaxWidth = frameWidth - 50;
		ZLPaintContext.Size size = mearsureTitleBlock(tagData == null ? null : tagData.getAnnotationContent(), 
									textMaxWidth,	
									paragraphContents);
		dumpBmpHeight += size.Height;
		frameHeight += size.Height;
		// Padding below the text is added only when there is at least one line.
		if (size.Height > 0)
		{
			dumpBmpHeight += mAnnotationPaddingVertical;	
			frameHeight += mAnnotationPaddingVertical;		//title 下面留白
		}
		
		Bitmap showBitmap = Bitmap.createBitmap(dumpBmpWidth, dumpBmpHeight, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(showBitmap);
		canvas.clipRect(new Rect(0,0,dumpBmpWidth,dumpBmpHeight));

		//背景图
		Resources r = ctx.getResources();
		Drawable bgDrawable = r.getDrawable(R.drawable.annoation_image_bg);
		// frameHeight grows by the same amounts as dumpBmpHeight, so the background covers the
		// full height. It is centered horizontally, for example from 15 to 675 in a 690 bitmap.
		bgDrawable.setBounds((dumpBmpWidth - frameWidth) / 2,
				0, 
				(dumpBmpWidth + frameWidth) / 2,
				frameHeight);
		bgDrawable.draw(canvas);
		
		
		//将图片绘制到canvas中
		canvas.drawBitmap(slideBmp, new Rect(0,0,slideBmp.getWidth(), slideBmp.getHeight()), 
				new Rect((dumpBmpWidth - slideBmp.getWidth()) / 2, 
						mAnnotationPaddingVertical,
						(slideBmp.getWidth() + dumpBmpWidth) / 2, 
						mAnnotationPaddingVertical + slideBmp.getHeight()), 
				null);
		
		
		//绘制title
		if ( ! paragraphContents.isEmpty())
		{
			int leftX = (dumpBmpWidth - textMaxWidth) / 2;
			// ascent is negative, so subtracting it sets the first baseline one ascent below the
			// text area's top, which is padding + image height + padding.
			int topY = (int) (mAnnotationPaddingVertical + mAnnotationPaddingVertical + slideBmp.getHeight() - mAnnotationPaint.getFontMetrics().ascent);
			for (int i=0;i<paragraphContents.size();i++)
			{
				canvas.drawText(paragraphContents.get(i), leftX, topY, mAnnotationPaint);
				topY += mTextLineHeight;
			}
		}
		canvas.save();
		return showBitmap;
	}
	
	
	private static void initAnnoationPaint()
	{
		// The paint is created only once. mContext must already be set, as initDumpBitmap does,
		// because px2dip reads it.
		if (mAnnotationPaint == null)
		{
			mAnnotationPaint = new Paint();
			DisplayMetrics dm = TangYuanApp.getInstance().getResources().getDisplayMetrics();
			float scaledDensity = dm.scaledDensity;
			//TODO: 需要测试一下是否是这个大小
			mAnnotationPaint.setTextSize(Tools.px2dip(mContext,60));
			mAnnotationPaint.setColor(Color.BLACK);
			mAnnotationPaint.setTextAlign(Paint.Align.LEFT);
			Paint.FontMetrics font=mAnnotationPaint.getFontMetrics();
			mTextLineHeight = (int)(font.bottom-font.top)+10;	//测试可知font.bottom-font.top是文字的高度  再加上点留白
		}
	}
	/**
	 * Uses breakText to split title into lines that fit width, and returns width with height =
	 * lines * mTextLineHeight. For example, 25 characters at 10 per line give lines of 10, 10 and
	 * 5 and a height of 3 * mTextLineHeight. paragraphContents may be null to measure only.
	 */
	public static ZLPaintContext.Size mearsureTitleBlock(String title, int width, List<String> paragraphContents)
	{
		int height = 0;
		
		String srcContent;
		if (StringUtil.isNotEmpty(title))	//如果非空 按宽度拆分成多行
		{
			initAnnoationPaint();
			
			
			srcContent = title;
			int count = srcContent.length(); 
			while (count > 0)
			{
				// breakText returns 0 when not even one character fits, which ends the loop with
				// nothing added.
				count = mAnnotationPaint.breakText(srcContent, true, width, null);
				if (count > 0)
				{
					if (paragraphContents != null){
						paragraphContents.add(srcContent.substring(0,count));}
					height += mTextLineHeight;		//增加高度
					if (count < srcContent.length())
					{
						srcContent = srcContent.substring(count);
					}
					else 
					{
						count = 0;
							break;
					}
				}
			}
		
		}
		return new ZLPaintContext.Size(width,height);
	}

}
