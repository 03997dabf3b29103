/*
 * Builds its row in code, a speaker icon, a TextSwitcher and a short divider, and cycles the
 * switcher through a list of TextLink objects. A single Runnable, roller, advances the index and
 * reposts itself every three seconds. onAttachedToWindow starts it, onDetachedFromWindow and
 * setData stop it, and setData restarts it when the view is already attached. index is shared with
 * getText and getTarget, so a tap handler reads the link currently shown.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.content.bean.portlet.TextLink;

import java.util.ArrayList;
import java.util.List;

/**
 * A speaker icon and one line of news that rolls up to the next link every three seconds while
 * the view is attached. getText and getTarget give the link on show.
 */
public class RewardBoothView extends LinearLayout implements ViewSwitcher.ViewFactory {

	private static final long ROLL_INTERVAL_MS = 3000;

	private ImageView speakerView;
	private TextSwitcher switcher;
	private View dividerView;
	private final List<TextLink> links = new ArrayList<TextLink>();
	private int index;

	private final Runnable roller = new Runnable() {
		@Override
		public void run() {
			// Rolling stops when there are fewer than two links; with 3 links the index runs 0, 1,
			// 2, 0.
			if (links.size() > 1) {
				index = (index + 1) % links.size();
				switcher.setText(links.get(index).getText());
				postDelayed(this, ROLL_INTERVAL_MS);
			}
		}
	};

	public RewardBoothView(Context context) {
		super(context);
		init(context);
	}

	public RewardBoothView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RewardBoothView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = DisplayUtil.dip2px(context, 10);
		setPadding(padding, padding, padding, padding);

		speakerView = new ImageView(context);
		LayoutParams speakerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		speakerParams.rightMargin = padding;
		addView(speakerView, speakerParams);

		switcher = new TextSwitcher(context);
		switcher.setFactory(this);
		// The new line enters from 20 dp below and the old one leaves 20 dp upward, both over 300
		// ms, so the text scrolls up.
		TranslateAnimation in = new TranslateAnimation(0, 0, DisplayUtil.dip2px(context, 20), 0);
		in.setDuration(300);
		TranslateAnimation out = new TranslateAnimation(0, 0, 0, -DisplayUtil.dip2px(context, 20));
		out.setDuration(300);
		switcher.setInAnimation(in);
		switcher.setOutAnimation(out);
		// Zero width with weight 1 lets the text take the space left between the icon and the
		// divider.
		addView(switcher, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		dividerView = new View(context);
		dividerView.setBackgroundColor(Color.parseColor("#E5E5E5"));
		LayoutParams dividerParams = new LayoutParams(1, DisplayUtil.dip2px(context, 14));
		dividerParams.leftMargin = padding;
		addView(dividerView, dividerParams);
	}

	/**
	 * The line of text the switcher shows each link in.
	 */
	@Override
	public View makeView() {
		TextView text = new TextView(getContext());
		text.setSingleLine();
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setTextSize(13);
		text.setTextColor(Color.parseColor("#666666"));
		return text;
	}

	public void setData(List<TextLink> data) {
		// Removing the pending roll first keeps two chains from running after a reset.
		removeCallbacks(roller);
		links.clear();
		if (data != null) {
			links.addAll(data);
		}
		index = 0;
		// setCurrentText shows the first link without the roll animation; an empty list shows an
		// empty line.
		switcher.setCurrentText(links.isEmpty() ? "" : links.get(0).getText());
		// A window token means the view is attached; otherwise onAttachedToWindow starts the
		// rolling later.
		if (getWindowToken() != null) {
			postDelayed(roller, ROLL_INTERVAL_MS);
		}
	}

	public String getText() {
		// Null when there are no links; otherwise the link at the shared index, which matches the
		// text on show.
		return links.isEmpty() ? null : links.get(index).getText();
	}

	public String getTarget() {
		return links.isEmpty() ? null : links.get(index).getTarget();
	}

	public void setImageResource(int resId) {
		speakerView.setImageResource(resId);
	}

	public void setSpeakerVisible(int visibility) {
		speakerView.setVisibility(visibility);
	}

	public void setViewDividerVisible(int visibility) {
		dividerView.setVisibility(visibility);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removed before posting, so a reattach never leaves two rolls pending.
		removeCallbacks(roller);
		postDelayed(roller, ROLL_INTERVAL_MS);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(roller);
		super.onDetachedFromWindow();
	}
}
