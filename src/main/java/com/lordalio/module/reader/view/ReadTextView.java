/*
 * Renders one page of text in two steps. preload reads the reading config into the paints and
 * spacing fields, clears a slot of the shared BitmapPagePool to the background colour and has a
 * ReadCach draw the PagePart into it. onDraw then only copies that slot onto the screen, so the
 * slot has to be drawn before the view is shown. The two steps share the slot through
 * bitmapPoolPosition, and after destroy nothing more is drawn.
 */
package com.lordalio.module.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.base.BitmapPagePool;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.module.reader.data.PagePart;

/**
 * The text of one page (page_layout, scrollpage_item). preload draws a PagePart through ReadCach
 * into a slot of the BitmapPagePool; onDraw shows that slot.
 */
public class ReadTextView extends View {

	/**
	 * Both text paints are static, so all instances share them, and each preload sets them again
	 * from the current config.
	 */
	static TextPaint text_paint = new TextPaint();
	static TextPaint title_paint = new TextPaint();
	Paint span_paint = new Paint();

	int width, height, padding, line_spac, titlespace, paragraph;
	PagePart part = null;
	/**
	 * Stays -1 until preload picks a slot.
	 */
	private int bitmapPoolPosition = -1;
	private boolean isDestroy = false;

	public ReadTextView(Context context) {
		super(context);
	}

	public ReadTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True when something was drawn into the pool slot.
	 */
	public synchronized boolean preload(PagePart pagePart, int bitmapPoolPosition) {
		ReadConfig config = ReadMainActivity.getPageConfig();
		width = config.screenWidth;
		height = config.screenHight;
		padding = config.padding;
		line_spac = config.linespace;
		titlespace = config.titleSpace;
		paragraph = config.paragraphspace;
		text_paint.setAntiAlias(true);
		text_paint.setTextSize(config.textsize);
		text_paint.setColor(Color.parseColor(config.textColor));
		title_paint.setAntiAlias(true);
		title_paint.setFakeBoldText(true);
		title_paint.setTextSize(config.titleSize);
		title_paint.setColor(Color.parseColor(config.titleColor));
		// These are set before the pool check, so after a false return onDraw still looks up the
		// slot, finds no bitmap and draws nothing.
		this.part = pagePart;
		this.bitmapPoolPosition = bitmapPoolPosition;
		BitmapPagePool pool = BitmapPagePool.getInstance();
		Bitmap bitmap = pool == null ? null : pool.getPoolBitmap(bitmapPoolPosition);
		if (bitmap == null) {
			return false;
		}
		// The slot is cleared first so that nothing from the page drawn there before shows
		// through.
		bitmap.eraseColor(Color.parseColor(config.bgColor));
		ReadCach cach = new ReadCach(this);
		// the image callbacks check that the loaded image still belongs to this part
		cach.part = pagePart;
		return cach.drawContent(new Canvas(bitmap)) > 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The pool can be gone, for example when the reader is closing, so it is checked before
		// each use.
		if (isDestroy || part == null || BitmapPagePool.getInstance() == null) {
			return;
		}
		Bitmap bitmap = BitmapPagePool.getInstance().getPoolBitmap(bitmapPoolPosition);
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, span_paint);
		}
	}

	public void destroy() {
		isDestroy = true;
		part = null;
	}
}
