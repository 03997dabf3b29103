package com.lordalio.module.read.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.ixneren.gluepudding.ad.ADProxy;
import com.lordalio.module.read.RawImageDialog;
import com.lordalio.module.read.util.ReaderPaints;
import com.lordalio.module.read.view.ReaderView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One laid-out block of a chapter. Types: 1 an image, 2 a justified line of text, 3 a centred
 * line (the title), 4 a line of the author's words, 5 room for an ad. x and y are in chapter
 * coordinates.
 */
public class LineBlock {

	private final ReaderView view;
	private final Chapter chapter;
	private final int type;
	private final ReaderLayout layout;

	private int x;
	private int y;
	private int width;
	private int height;
	private String text = "";
	/**
	 * For justified text: the x of character k at index 2k.
	 */
	private float[] positions;
	/** The last block of a layout. */
	private boolean last;

	private Bitmap image;
	private boolean imageRequested;
	private ADProxy ad;
	private boolean adRequested;

	public LineBlock(ReaderView view, Chapter chapter, int type, ReaderLayout layout) {
		this.view = view;
		this.chapter = chapter;
		this.type = type;
		this.layout = layout;
	}

	public int getType() {
		return type;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public void setPositions(float[] positions) {
		this.positions = positions;
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	/**
	 * Draws the block on the scrolling reader's canvas, which is in article coordinates; blocks
	 * outside the visible band from scrollY down are skipped.
	 */
	public void draw(Canvas canvas, int scrollY, int chapterTop, int visibleHeight, boolean lastLine) {
		int top = chapterTop + y;
		if (top + height < scrollY || top > scrollY + visibleHeight) {
			return;
		}
		paint(canvas, top);
	}

	/**
	 * Draws the block on a page bitmap whose top is at scrollY in the article.
	 */
	public void redraw(Canvas canvas, int scrollY, int chapterTop, int visibleHeight, boolean lastLine) {
		paint(canvas, chapterTop + y - scrollY);
	}

	private void paint(Canvas canvas, int top) {
		switch (type) {
		case 1:
			paintImage(canvas, top);
			break;
		case 2:
			Paint textPaint = textPaint();
			float baseline = baseline(textPaint, top);
			if (positions == null) {
				canvas.drawText(text, x, baseline, textPaint);
			} else {
				for (int k = 0; k < text.length() && 2 * k < positions.length; k++) {
					canvas.drawText(text, k, k + 1, positions[2 * k], baseline, textPaint);
				}
			}
			break;
		case 3:
			// centred on the page: the paged layout gives a title block no width of its own
			Paint titlePaint = textPaint();
			canvas.drawText(text, (view.getWidth() - titlePaint.measureText(text)) / 2, baseline(titlePaint, top), titlePaint);
			break;
		case 4:
			Paint wordsPaint = textPaint();
			canvas.drawText(text, x, baseline(wordsPaint, top), wordsPaint);
			break;
		case 5:
			if (!adRequested && view.getAdQue() != null) {
				adRequested = true;
				ad = view.getAdQue().obtainAd();
			}
			if (ad != null && ad.getAD() != null) {
				view.drawBigAd(canvas, width, height, x, top, ad);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The paint of the current settings, asked of ReaderPaints at each draw (not the one the layout was given when
	 * the chapter was laid out): a theme switch only drops ReaderPaints' paints and redraws.
	 */
	private Paint textPaint() {
		ReaderPaints paints = ReaderPaints.getInstance();
		return type == 3 ? paints.getTitlePaint() : type == 4 ? paints.getSmallGrayPaint() : paints.getContentPaint();
	}

	/**
	 * The baseline that centres the paint's glyphs in the block's height.
	 */
	private float baseline(Paint paint, int top) {
		return top + (height - paint.ascent() - paint.descent()) / 2;
	}

	/**
	 * The picture is fetched once, through the image loader, and drawn scaled into the block.
	 */
	private void paintImage(Canvas canvas, int top) {
		if (image == null) {
			if (!imageRequested && text.length() > 0) {
				imageRequested = true;
				ImageLoader.getInstance().loadImage(text, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
						image = loadedImage;
						view.postInvalidate();
					}
				});
			}
			return;
		}
		canvas.drawBitmap(image, null, new Rect(x, top, x + width, top + height), ReaderPaints.getInstance().getBasePaint());
	}

	/**
	 * A tap at (tapX, tapY) in chapter coordinates. A tap on an image opens it full size.
	 */
	public boolean hitTest(int tapX, int tapY) {
		if (tapX < x || tapX > x + width || tapY < y || tapY > y + height) {
			return false;
		}
		if (type == 1 && layout instanceof ImageLayout) {
			RawImageDialog dialog = new RawImageDialog(view.getContext());
			dialog.loadImage(chapter.getBookId(), chapter.getChapterId(), (ImageLayout) layout);
			return true;
		}
		return false;
	}
}
