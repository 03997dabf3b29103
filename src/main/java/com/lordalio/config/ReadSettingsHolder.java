/*
 * Exposes one shared ReadSettings whose every call is forwarded to a swappable delegate.
 * setDelegate creates the shared instance on first use and replaces the delegate on each call, so
 * code holding the instance from getInstance sees the new delegate immediately.
 */
package com.lordalio.config;

/**
 * 阅读器设置参数的委托单元
 * 
 *
 */
public class ReadSettingsHolder implements ReadSettings {
	
	/**
	 * Null until setDelegate first runs, so getInstance returns null before then.
	 */
	private static ReadSettingsHolder instance;
	/**
	 * The forwarding methods dereference this directly, so if it is null they throw
	 * NullPointerException.
	 */
	private ReadSettings delegate;
	
	/**
	 * Calling it again swaps the delegate without creating a new instance, so earlier references
	 * stay valid.
	 */
	public static void setDelegate(ReadSettings delegate){
		if(instance == null){
			instance = new ReadSettingsHolder();
		}
		instance.delegate = delegate;
	}
	
	public static ReadSettingsHolder getInstance(){
		return instance;
	}

	@Override
	public String getFontFamily() {
		return delegate.getFontFamily();
	}

	@Override
	public int getTextColor() {
		return delegate.getTextColor();
	}

	@Override
	public int getBackgroundColor() {
		return delegate.getBackgroundColor();
	}

	@Override
	public int getPaddingLeft() {
		return delegate.getPaddingLeft();
	}

	@Override
	public int getPaddingTop() {
		return delegate.getPaddingTop();
	}

	@Override
	public int getPaddingRight() {
		return delegate.getPaddingRight();
	}

	@Override
	public int getPaddingBottom() {
		return delegate.getPaddingBottom();
	}

	@Override
	public int getTitleColor() {
		return delegate.getTitleColor();
	}

	@Override
	public int getLineHeight() {
		return delegate.getLineHeight();
	}

	@Override
	public int getParagraphSpacing() {
		return delegate.getParagraphSpacing();
	}

	@Override
	public int getMarginLeft() {
		return delegate.getMarginLeft();
	}

	@Override
	public int getMarginTop() {
		return delegate.getMarginTop();
	}

	@Override
	public float getBrightness() {
		return delegate.getBrightness();
	}

	@Override
	public int getScreenWidth() {
		return delegate.getScreenWidth();
	}

	@Override
	public int getScreenHeight() {
		return delegate.getScreenHeight();
	}

	@Override
	public int getStatusBarHeight() {
		return delegate.getStatusBarHeight();
	}

	@Override
	public int getNavBarHeight() {
		return delegate.getNavBarHeight();
	}

	@Override
	public int getWidth() {
		return delegate.getWidth();
	}

	@Override
	public int getHeight() {
		return delegate.getHeight();
	}

	@Override
	public boolean isNightMode() {
		return delegate.isNightMode();
	}

	@Override
	public int getIndentWidth() {
		return delegate.getIndentWidth();
	}

	@Override
	public int getWordSpacing() {
		return delegate.getWordSpacing();
	}

	@Override
	public int getTextSize() {
		return delegate.getTextSize();
	}

	@Override
	public void setTextSize(int textSize) {
		// Writes go to the delegate, so whoever owns it sees the new value; the holder keeps no
		// copy of its own.
		delegate.setTextSize(textSize);
		
	}
	
	@Override
	public void setFontFamily(String fontFamily) {
		delegate.setFontFamily(fontFamily);
		
	}

}
