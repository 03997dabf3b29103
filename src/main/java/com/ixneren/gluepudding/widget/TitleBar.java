/*
 * Title bar that inflates layout_titlebar into itself when constructed and exposes its four child
 * views (left text, center title, right image, right text) through getters and setter helpers.
 * Every constructor ends in the three-argument one, so the children are found once, before any
 * setter can run. The margin and padding helpers take dp values and convert each one to pixels
 * with DisplayUtil.dip2px. Setting the title or fetching it through getTitleTextView also makes
 * the bar visible.
 */
package com.ixneren.gluepudding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DisplayUtil;

public class TitleBar extends RelativeLayout {
    private TextView centerTextView;
    private TextView leftTextView;
    private ImageView rightImageView;
    private TextView rightTextView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context,
                    AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context,
                    AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates with a null root and then adds the result, so the layout's root becomes a child of
     * this RelativeLayout. A field stays null if its id is absent from the layout.
     */
    private void initView() {
        View view = View.inflate(getContext(),
                R.layout.layout_titlebar, null);
        leftTextView = ((TextView) view
                .findViewById(R.id.tv_left));
        centerTextView = ((TextView) view
                .findViewById(R.id.tv_center));
        rightImageView = ((ImageView) view
                .findViewById(R.id.iv_right));
        rightTextView = ((TextView) view
                .findViewById(R.id.tv_right));
        addView(view);
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    /**
     * Unlike getCenterTextView, this forces the bar visible before returning the same view.
     */
    public TextView getTitleTextView() {
        setVisibility(VISIBLE);
        return centerTextView;
    }

    /**
     * Each argument is in dp and is converted to pixels before use. The cast assumes the image's
     * parent uses RelativeLayout params.
     */
    public void setRightImageViewMargins(int left,
                                         int top, int right, int bottom) {
        LayoutParams layoutParams = (LayoutParams) rightImageView
                .getLayoutParams();
        layoutParams.setMargins(
                DisplayUtil.dip2px(getContext(), left),
                DisplayUtil.dip2px(getContext(), top),
                DisplayUtil.dip2px(getContext(), right),
                DisplayUtil.dip2px(getContext(), bottom));
        // The params are edited in place and then reassigned, so the view requests a new layout
        // with the changed margins.
        rightImageView.setLayoutParams(layoutParams);
    }

    public void setRightImageViewOnClickListener(
            View.OnClickListener listener) {
        rightImageView.setOnClickListener(listener);
    }

    /**
     * Same dp-to-pixel conversion as the margin helper, applied as padding on the image itself.
     */
    public void setRightImageViewPadding(int left,
                                         int top, int right, int bottom) {
        rightImageView.setPadding(
                DisplayUtil.dip2px(getContext(), left),
                DisplayUtil.dip2px(getContext(), top),
                DisplayUtil.dip2px(getContext(), right),
                DisplayUtil.dip2px(getContext(), bottom));
    }

    public void setRightImageViewResources(int resId) {
        rightImageView.setImageResource(resId);
    }

    /**
     * Despite its name, this only sets the right text view's padding, given in dp.
     */
    public void setRightTextView(int left,
                                 int top, int right, int bottom) {
        rightTextView.setPadding(
                DisplayUtil.dip2px(getContext(), left),
                DisplayUtil.dip2px(getContext(), top),
                DisplayUtil.dip2px(getContext(), right),
                DisplayUtil.dip2px(getContext(), bottom));
    }

    public void setRightTextViewBackground(int resId) {
        rightTextView.setBackgroundResource(resId);
    }

    /**
     * Same pattern as setRightImageViewMargins, but for the right text view. Its parent must also
     * use RelativeLayout params.
     */
    public void setRightTextViewMargins(int left,
                                        int top, int right, int bottom) {
        LayoutParams layoutParams = (LayoutParams) rightTextView
                .getLayoutParams();
        layoutParams.setMargins(
                DisplayUtil.dip2px(getContext(), left),
                DisplayUtil.dip2px(getContext(), top),
                DisplayUtil.dip2px(getContext(), right),
                DisplayUtil.dip2px(getContext(), bottom));
        rightTextView.setLayoutParams(layoutParams);
    }

    public void setRightTextViewOnClickListener(
            View.OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    public void setRightTextViewText(CharSequence text) {
        rightTextView.setText(text);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through
     * getResources().getColor.
     */
    public void setRightTextViewTextColor(int colorResId) {
        rightTextView.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * TextView.setTextSize(float) reads the size as sp.
     */
    public void setRightTextViewTextSize(float size) {
        rightTextView.setTextSize(size);
    }

    /**
     * Sets the text first, then makes the whole bar visible.
     */
    public void setTitle(CharSequence text) {
        centerTextView.setText(text);
        setVisibility(VISIBLE);
    }

    public void setTitleOnClickListener(
            View.OnClickListener listener) {
        centerTextView.setOnClickListener(listener);
    }
}
