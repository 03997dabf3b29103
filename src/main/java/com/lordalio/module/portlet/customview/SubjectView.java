/*
 * Builds a header row and a grid entirely in code and exposes setters that configure them; the
 * books come from whatever ListAdapter the caller sets. The header holds, in order, a left line,
 * an icon, the title, a tag, a right line and the more link. The two lines have weight 1, so in
 * the lined style the title sits between them, and in the list style the right line alone pushes
 * the more link to the right edge. The grid's column count is derived from both model and
 * numColumns.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.widget.WrapContentGridView;

/**
 * A block of the store page: a header (icon, title, tag and a "more" link) over its books, shown
 * as a list (model 0) or as a grid (model 1).
 */
public class SubjectView extends LinearLayout {

	/** Title on the left. */
	public static final int STYLE_LIST = 0;
	/** Title in the middle between two lines. */
	public static final int STYLE_LINE_LINE_TEXT = 1;

	private final ImageView iconView;
	private final TextView titleView;
	private final TextView tagView;
	private final TextView moreView;
	private final View leftLine;
	private final View rightLine;
	private final WrapContentGridView gridView;
	/**
	 * With these defaults the grid shows one column until setModel or setNumColumns changes it.
	 */
	private int numColumns = 1;
	private int model = 1;

	public SubjectView(Context context) {
		this(context, null);
	}

	public SubjectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int padding = DisplayUtil.dip2px(context, 15);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(padding, padding, padding, padding / 2);
		leftLine = line(context);
		rightLine = line(context);
		iconView = new ImageView(context);
		// The icon, tag and more link start hidden; setIcon, setTag and setOnMoreClickListener
		// show them when given something.
		iconView.setVisibility(GONE);
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setTextColor(Color.parseColor("#333333"));
		tagView = new TextView(context);
		tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tagView.setTextColor(Color.parseColor("#999999"));
		tagView.setVisibility(GONE);
		moreView = new TextView(context);
		moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		moreView.setTextColor(Color.parseColor("#999999"));
		moreView.setText("更多");
		moreView.setGravity(Gravity.CENTER_VERTICAL);
		moreView.setVisibility(GONE);

		int iconSize = DisplayUtil.dip2px(context, 18);
		LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
		iconParams.rightMargin = DisplayUtil.dip2px(context, 6);
		header.addView(leftLine);
		header.addView(iconView, iconParams);
		header.addView(titleView);
		LayoutParams tagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tagParams.leftMargin = DisplayUtil.dip2px(context, 6);
		header.addView(tagView, tagParams);
		header.addView(rightLine);
		header.addView(moreView);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		gridView = new WrapContentGridView(context);
		gridView.setNumColumns(1);
		gridView.setPadding(padding, 0, padding, 0);
		gridView.setHorizontalSpacing(DisplayUtil.dip2px(context, 10));
		gridView.setVerticalSpacing(DisplayUtil.dip2px(context, 10));
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Called last, once both lines exist, so a new view starts with the left line hidden and
		// the right line transparent.
		setStyle(STYLE_LIST);
	}

	private View line(Context context) {
		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#E5E5E5"));
		// Width 0 with weight 1 makes the line share the header's spare width; the line is 1 pixel
		// high.
		LayoutParams params = new LayoutParams(0, 1, 1);
		params.leftMargin = DisplayUtil.dip2px(context, 8);
		params.rightMargin = params.leftMargin;
		line.setLayoutParams(params);
		return line;
	}

	public void setStyle(int style) {
		// Any style other than STYLE_LINE_LINE_TEXT is laid out as the list style.
		boolean lined = style == STYLE_LINE_LINE_TEXT;
		leftLine.setVisibility(lined ? VISIBLE : GONE);
		// Without lines the right one stays as an empty spacer that pushes "more" to the edge.
		rightLine.setBackgroundColor(lined ? Color.parseColor("#E5E5E5") : Color.TRANSPARENT);
	}

	/**
	 * 0 shows the books one per row; 1 in the columns set by setNumColumns.
	 */
	public void setModel(int model) {
		this.model = model;
		// Both setters recompute the columns, so their order does not matter: model 0 with
		// numColumns 3 shows 1 column, and switching to model 1 then shows 3.
		gridView.setNumColumns(model == 1 ? numColumns : 1);
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		gridView.setNumColumns(model == 1 ? numColumns : 1);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setIcon(String iconUrl) {
		// An empty or null URL hides the icon and loads nothing.
		iconView.setVisibility(TextUtils.isEmpty(iconUrl) ? GONE : VISIBLE);
		if (!TextUtils.isEmpty(iconUrl)) {
			ImageLoadUtil.displayImage(iconView, iconUrl, 0);
		}
	}

	/**
	 * Shows the tag beside the title; the view's tag is set to the same text.
	 */
	public void setTag(String tag) {
		// A String argument picks this overload; a call made through an Object reference goes to
		// View.setTag and leaves the label unchanged.
		super.setTag(tag);
		tagView.setText(tag);
		tagView.setVisibility(TextUtils.isEmpty(tag) ? GONE : VISIBLE);
	}

	public void setMoreText(String text) {
		moreView.setText(text);
	}

	public void setMoreImage(int resId) {
		// The drawable goes to the right of the text; a resource id of 0 removes it.
		moreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
	}

	public void setOnMoreClickListener(View.OnClickListener listener) {
		// Passing null both hides the link and clears its listener.
		moreView.setVisibility(listener == null ? GONE : VISIBLE);
		moreView.setOnClickListener(listener);
	}

	public void setAdapter(ListAdapter adapter) {
		gridView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}
}
