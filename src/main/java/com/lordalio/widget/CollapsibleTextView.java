/*
 * Stacks a content TextView above a clickable switch TextView. setDesc and its two aliases show
 * the text with no line limit, and after layout they check its line count. Past three lines they
 * show the switch and fold the text. Each click flips collapsed, and applyState sets the line
 * limit and the switch label together.
 */
package com.lordalio.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text shown folded to its first lines when longer, with a "展开"/"收起" switch under it.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private static final int COLLAPSED_LINES = 3;

	private final TextView contentView;

	private final TextView switchView;

	/**
	 * Reset to true by every setDesc, so new text always starts folded.
	 */
	private boolean collapsed = true;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		contentView = new TextView(context);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		switchView = new TextView(context);
		switchView.setGravity(Gravity.RIGHT);
		switchView.setTextColor(Color.parseColor("#ff6666"));
		switchView.setVisibility(GONE);
		switchView.setOnClickListener(this);
		addView(switchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setDesc(CharSequence text, TextView.BufferType type) {
		contentView.setText(text, type);
		collapsed = true;
		// The limit is lifted so that getLineCount reports the text's full line count.
		contentView.setMaxLines(Integer.MAX_VALUE);
		switchView.setVisibility(GONE);
		// The line count is known only after layout.
		contentView.post(new Runnable() {
			@Override
			public void run() {
				// Text of three lines or fewer keeps the switch hidden and has no limit.
				if (contentView.getLineCount() > COLLAPSED_LINES) {
					switchView.setVisibility(VISIBLE);
					applyState();
				}
			}
		});
	}

	public void setCollapsibleText(CharSequence text, TextView.BufferType type) {
		setDesc(text, type);
	}

	public void setContentText(CharSequence text, TextView.BufferType type) {
		setDesc(text, type);
	}

	/** The text size, in sp. */
	public void setContentTextSize(int size) {
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void textsize(int size) {
		setContentTextSize(size);
	}

	/** The text colour, as "#rrggbb". */
	public void setcolor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot read.
		contentView.setTextColor(Color.parseColor(color));
	}

	@Override
	public void onClick(View v) {
		collapsed = !collapsed;
		applyState();
	}

	private void applyState() {
		contentView.setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
		switchView.setText(collapsed ? "展开" : "收起");
	}
}
