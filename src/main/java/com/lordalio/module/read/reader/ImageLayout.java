/*
 * Holds one image entry of a chapter and turns it into a single reader line. configure stores the
 * resource string, folder and alt text and derives a drawn size from the original size. That size
 * never exceeds the view width. addLines then emits one type 1 LineBlock that carries that size
 * and the resource string.
 */
package com.lordalio.module.read.reader;

import android.graphics.Matrix;

import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.module.read.view.ReaderView;

import java.util.ArrayList;

public class ImageLayout extends ReaderLayout {

	private String text = "";
	private String altText;
	private String imagePath;
	// 实际绘制的图片宽高
	private int width;
    private int height;

	public ImageLayout(String resource, int orignalWidth, int orignalHeight,
					   String imageFolder, String chapterId, int viewWidth) {
		new Matrix();
		configure(resource, orignalWidth, orignalHeight,imageFolder,chapterId,viewWidth);
	}

	public void configure(String resource, int orignalWidth, int orignalHeight,
						  String imageFolder, String chapterId, int viewWidth) {

        float brightness = ReadSettingsHolder.getInstance().getBrightness();
		this.text = resource;
		this.imagePath = imageFolder;
		this.altText = chapterId;
		this.width = (int) (orignalWidth * brightness);
		this.height = (int) (orignalHeight * brightness);
		// Caps the width at viewWidth and scales the height by the same factor to keep the aspect
		// ratio; a computed 1200x800 in a 600-wide view gives scale 0.5 and 600x400.
		if(width > viewWidth){
			float scale = viewWidth*1.0f/width;
			height = (int) (height*scale);
			width = viewWidth;
		}
	}

	public String getAltText() {
		return altText;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		// Labels the entry with its first page number, or 0 while no page has been assigned yet.
		return "第 " + (pages.size() > 0 ? pages.get(0).pageNumber : 0) + " 页\n\t"
				+ text;
	}

	public String getImagePath() {
        return imagePath;
    }

    @Override
	public void addLines(ReaderView view, Chapter chapter, ArrayList<LineBlock> lines, int viewWidth) {
		LineBlock lineBlock = new LineBlock(view, chapter, 1, this);
		lineBlock.setWidth(width);
		lineBlock.setHeight(height);
		lineBlock.setText(text);

		lines.add(lineBlock);

	}
}
