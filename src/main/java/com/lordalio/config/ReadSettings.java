/*
 * Declares the reader's layout settings that views read: text size and font family, which also
 * have setters, plus colors, padding, margins, line, paragraph and word spacing, indent,
 * brightness, screen and bar dimensions, view size and night mode.
 */
package com.lordalio.config;

/**
 * 阅读器设置参数接口。
 * 
 *
 */
public interface ReadSettings extends SettingsBase{
	
	public int getTextSize();
	
	public void setTextSize(int textSize);
	
	public void setFontFamily(String fontFamily);
	
	public String getFontFamily();
	
	public int getTextColor();
	
	public int getBackgroundColor();
	
	/**页边距*/
	public int getPaddingLeft();
	public int getPaddingTop();
	public int getPaddingRight();
	public int getPaddingBottom();
	
	/**页眉颜色*/
	public int getTitleColor();
	
	/**行间距*/
	public int getLineHeight();
	
	/**段间距*/
	public int getParagraphSpacing();
	
	public int getMarginLeft();
	public int getMarginTop();
	
	public float getBrightness();
	public int getScreenWidth();
	public int getScreenHeight();
	public int getStatusBarHeight();
	public int getNavBarHeight();
	
	public int getWidth();
	public int getHeight();
	
	public boolean isNightMode();
	
	public int getIndentWidth();
	
	public int getWordSpacing();
	
}
