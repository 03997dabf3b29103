/*
 * One selectable tag bubble: an inflated layout with a label, a checkbox, a round cover image and
 * a round toggle image. Tapping the toggle flips the checkbox; the checkbox listener recolors
 * label and cover, then forwards to the owner's check listener. After that, the toggle handler
 * passes the checkbox to the owner's click listener. The tag object is stored on the checkbox, so
 * listeners read it from buttonView or v.
 */
package com.lordalio.module.discover.subscribetag.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.subscribetag.SubribeTag;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Random;

/**
 * 单个的带有图标的标签控件
 */
public class CheckTextView extends RelativeLayout {

    private TextView textView;
    private CheckBox checkBox;
    private View rootView;
    private CircleImageView coverImage;
    private CircleImageView toggleButton;
    private CompoundButton.OnCheckedChangeListener onCheckChangedListener;
    private OnClickListener onViewClickListener;

    /**
     * Label palette of eight colors; getRandomColor picks one with the current Random.
     */
    private String[] colors = new String[]{
            "#D0021B", "#4A90E2", "#05C57B", "#EE6A00", "#BD10E0"
            , "#FFBB00", "#FF5050", "#10558E"};
    /**
     * Seeded, so the same seed yields the same color sequence; setRandomSeed replaces it.
     */
    private Random random = new Random(8);

    private int getRandomColor() {
        // Returns 0, a fully transparent color int, when no Random exists.
        if (random == null) {
            Object objs[] = new Object[1];
            objs[0] = "you should call setRandomSeed() before setText() at first time!";
            return 0;
        }
        return Color.parseColor(colors[Math.abs(random.nextInt()) % colors.length]);
    }

    public CheckTextView(Context context) {
        this(context, null);
    }

    public CheckTextView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rootView = View.inflate(context, R.layout.layout_checktextview, null);
        textView = (TextView) rootView.findViewById(R.id.textView);

        checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        // The listener reads coverImage and toggleButton only when a check change happens, after
        // the constructor has assigned them.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textView.setTextColor(context.getResources().getColor(android.R.color.white));
                    // Needs a SubribeTag set through setTag beforehand, since the cover color
                    // string is read from it and parsed by Color.parseColor.
                    coverImage.setImageDrawable(new ColorDrawable(Color.parseColor(((SubribeTag) buttonView.getTag()).getCover_color())));
                    toggleButton.setImageResource(R.drawable.wellcome_cancel);

                } else {
                    // Draws a fresh color from the Random, so unchecking can give a different
                    // label color than the one setText chose.
                    textView.setTextColor(getRandomColor());
                    toggleButton.setImageResource(R.drawable.wellcome_cancel);
                    coverImage.setImageResource(R.drawable.wellcome_cover_background);
                }
                if (onCheckChangedListener != null) {
                    onCheckChangedListener.onCheckedChanged(buttonView, isChecked);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        coverImage = (CircleImageView) rootView.findViewById(R.id.coverImage);
        toggleButton = (CircleImageView) rootView.findViewById(R.id.toggleButton);
        toggleButton.setOnClickListener(new OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {

                // Flipping the checkbox runs the check listener synchronously before the click
                // listener below, so that listener already sees the new state.
                checkBox.setChecked(!checkBox.isChecked());
                if (onViewClickListener != null) {
                    // Passes the checkbox rather than this view, so the receiver can cast it to
                    // CheckBox and read its tag.
                    onViewClickListener.onClick(checkBox);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        addView(rootView);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Delegates to the checkbox, as does setTag, so the SubribeTag lives where both listeners look
     * for it.
     */
    public Object getTag() {
        return checkBox.getTag();
    }

    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    public void setOnCheckChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.onCheckChangedListener = listener;
    }

    public void setOnViewClickListener(OnClickListener listener) {
        this.onViewClickListener = listener;
    }

    /**
     * Affects only colors drawn afterwards, so it must be called before setText to fix the label
     * color.
     */
    public void setRandomSeed(long seed) {
        random = new Random(seed);
    }

    public void setTag(Object tag) {
        checkBox.setTag(tag);
    }

    public void setText(String text) {
        textView.setText(text);
        textView.setTextColor(getRandomColor());
    }
}
