/*
 * Draws an image attachment into one bitmap card and wraps that bitmap in an ImageSpan for the
 * editor text. The card holds a background drawable, the image centred near the top and the
 * attachment's title wrapped into lines below it. create() renders first and returns null when no
 * bitmap can be made, so callers must handle a missing span. textPaint, lineHeight and appContext
 * are static and shared by every span. measureText builds the paint on first use and resets
 * lineHeight from its font metrics. getText() supplies the attachment's HTML, which the spanned
 * text carries under the image.
 */
package com.lordalio.module.write.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.verdor.fbreader.ImageData;
import com.lordalio.verdor.fbreader.Size;
import com.lordalio.verdor.fbreader.ZLPaintContext.ScalingType;

import java.util.ArrayList;
import java.util.List;

public class AttachmentImageSpan extends ImageSpan {

	/**
	 * The attachment whose image and title this span draws.
	 */
	public ImageAttachment element;

	/**
	 * Gap in pixels above the image, between the image and the text, and below the text.
	 */
	public static int padding = 15;

	/**
	 * Pixel step between caption lines; the default 27 holds only until initPaint replaces it from
	 * the font metrics.
	 */
	public static int lineHeight = 27;

	public static Paint textPaint;

	/**
	 * measureText needs this when given non-empty text, so it must first be set by renderBitmap or
	 * the constructor.
	 */
	private static Context appContext;

	private AttachmentImageSpan(Context context, Bitmap bitmap,
			ImageAttachment element, int defaultTextWidth) {
		super(context, bitmap);
		this.element = element;
		appContext = context;
	}

	/**
	 * Sizes and draws the card. Example with defaultTextWidth 1000: the canvas is 970 wide, the
	 * background 940, the image at most 900 and text lines at most 890. A 900x600 image then gives
	 * a base height of 630. A two-line caption with lineHeight 27 adds 54 plus 15 padding, for a
	 * total of 699.
	 */
	private static Bitmap renderBitmap(Context context, ImageData imageData,
			ImageAttachment element, int defaultTextWidth) {
		appContext = context;
		// at most modified height, with the text's height
		int modifiedHeightMost, modifiedMarginMost;
		// at least modified height, only with the image's height
		int modifiedHeightLeast, modifiedMarginLeast;
		int modifiedWidth;

		int maxTextLineWidth;
		int maxImageWidth;

		// canvas width, and the narrower background width centered inside it
		modifiedWidth = defaultTextWidth - 30;

		// From here defaultTextWidth holds the background width, 30 px narrower than the canvas.
		defaultTextWidth = modifiedWidth - 30;

		Bitmap imageBitmap = imageData.getBitmap();
		if (imageBitmap == null) {
			return null;
		}

		// Records the bitmap's unscaled size on the attachment, before any downscaling below.
		element.setWidth(imageBitmap.getWidth());
		element.setHeight(imageBitmap.getHeight());

		maxImageWidth = defaultTextWidth - 40;

		// Only images wider than maxImageWidth are fetched again to fit a box that wide and 10000
		// tall; narrower ones keep their size.
		if (maxImageWidth < imageBitmap.getWidth()) {
			imageBitmap = imageData.getBitmap(new Size(maxImageWidth,
					10000), ScalingType.AtMostFitMaximum);
		}
		// The rescaled fetch can fail too, which also yields no span.
		if (imageBitmap == null) {
			return null;
		}

		// Height with the image alone: padding above and below it. The Margin value sets the
		// background height.
		modifiedHeightLeast = imageBitmap.getHeight() + padding + padding;
		modifiedMarginLeast = imageBitmap.getHeight() + padding + padding;

		maxTextLineWidth = defaultTextWidth - 50;
		List<String> textLines = new ArrayList<String>();
		// Fills textLines with the wrapped title and returns their total height. A null or empty
		// title gives height 0 and no lines.
		int textHeight = measureText(
				element == null ? null : element.getTitle(),
				maxTextLineWidth, textLines).height;

		modifiedHeightMost = modifiedHeightLeast + textHeight;
		modifiedMarginMost = modifiedMarginLeast + textHeight;
		// Only a non-empty caption adds the extra padding below the text.
		if (textHeight > 0) {
			modifiedHeightMost += padding;
			modifiedMarginMost += padding;
		}

		Bitmap bitmap = Bitmap.createBitmap(modifiedWidth, modifiedHeightMost,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(new Rect(0, 0, modifiedWidth, modifiedHeightMost));
		// draw background
		Drawable background = appContext.getResources().getDrawable(
				R.drawable.attachment_record_bg);

		// Centres the background across the canvas; with widths 970 and 940 it spans x 15 to 955,
		// for the full card height.
		background.setBounds((modifiedWidth - defaultTextWidth) / 2, 0,
				(modifiedWidth + defaultTextWidth) / 2, modifiedMarginMost);

		background.draw(canvas);

		// draw image
		Rect src = new Rect(0, 0, imageBitmap.getWidth(),
				imageBitmap.getHeight());
		// Centres the image, which may have been scaled down, horizontally and places it padding
		// px below the top edge.
		Rect dst = new Rect((modifiedWidth - imageBitmap.getWidth()) / 2,
				padding, (imageBitmap.getWidth() + modifiedWidth) / 2, padding
						+ imageBitmap.getHeight());
		canvas.drawBitmap(imageBitmap, src, dst, null);

		// draw description text
		if (!textLines.isEmpty()) {
			int left = (modifiedWidth - maxTextLineWidth) / 2;
			// Ascent is negative, so subtracting it places the first baseline far enough down that
			// the text's top sits one padding below the image.
			int top = (int) (padding * 2 + imageBitmap.getHeight()
					- textPaint.getFontMetrics().ascent);
			for (int i = 0; i < textLines.size(); i++) {
				canvas.drawText(textLines.get(i), left, top, textPaint);
				top += lineHeight;
			}
		}

		canvas.save();

		return bitmap;
	}

	/**
	 * Returns null when the image data yields no bitmap, so no span exists for that attachment.
	 */
	public static AttachmentImageSpan create(Context context,
			ImageData imageData, ImageAttachment element, int defaultTextWidth) {
		Bitmap bitmap = renderBitmap(context, imageData, element,
				defaultTextWidth);
		if (bitmap == null) {
			return null;
		}
		return new AttachmentImageSpan(context, bitmap, element,
				defaultTextWidth);
	}

	private static void initPaint() {
		// The paint is built only once; later calls keep the first paint and lineHeight for all
		// spans.
		if (textPaint == null) {
			textPaint = new Paint();
			final float scaleFactor = appContext.getResources()
					.getDisplayMetrics().scaledDensity;
			textPaint.setTextSize(DisplayUtil.px2dip(appContext, 60));
			textPaint.setColor(Color.BLACK);
			textPaint.setTextAlign(Align.LEFT);
			FontMetrics fontMetrics = textPaint.getFontMetrics();
			// The line step is the font's full top-to-bottom extent plus 10 px, which overwrites
			// the default 27.
			lineHeight = (int) (fontMetrics.bottom - fontMetrics.top) + 10;
		}
	}

	public String getText() {
		return element.toHtml();
	}

	/**
	 * Wraps greedily: breakText reports how many leading characters fit in maxWidth. That piece is
	 * recorded and the rest is measured again. The result is maxWidth wide and lines × lineHeight
	 * tall. Example: pieces of 12 and then 5 characters give two lines and a height of 2 ×
	 * lineHeight. targetLines may be null when only the height is needed.
	 */
	public static Size measureText(String text, int maxWidth, List<String> targetLines) {
		int textHeight = 0;
		if (StringUtil.isNotEmpty(text)) {
			initPaint();
			String target = text;
			int textLength = target.length();
			int breakIndex = textLength;

			while (breakIndex > 0) {
				breakIndex = textPaint
						.breakText(target, true, maxWidth, null);
				// breakText returns 0 when not even one character fits, which ends the loop
				// without adding a line.
				if (breakIndex > 0) {
					if (targetLines != null) {
						targetLines.add(target.substring(0, breakIndex));
					}
					textHeight += lineHeight;

					if (breakIndex < target.length()) {
						target = target.substring(breakIndex);
					} else {
						// The last piece took the rest of the text, so forcing 0 stops the loop.
						breakIndex = 0;
					}
				}
			}
		}
		
		return new Size(maxWidth, textHeight);
		
	}

}
