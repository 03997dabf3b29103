/*
 * LinearLayout that makes its CommonRadioButton children act as single-choice options. After
 * inflation it attaches one click listener to each button. A click deselects the previous
 * selection, selects the clicked view and reports both changes to an optional listener.
 * selectedView is shared between these listeners and CommonRadioButton.setSelected, which writes
 * it through setCheckedView.
 */
package com.ixneren.gluepudding.widget.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommonRadioGroup extends LinearLayout {
    private onCheckedChangedListener mOnCheckedChangeWidgetListener;
    /**
     * The view currently selected, or null when there is none. It is compared by identity so a
     * repeat click can be ignored.
     */
    private View selectedView;

    public CommonRadioGroup(Context context) {
        super(context);
    }

    public CommonRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckedView(View view) {
        selectedView = view;
    }

    public void setOnCheckedChangedListener(onCheckedChangedListener listener) {
        this.mOnCheckedChangeWidgetListener = listener;
    }

    public interface onCheckedChangedListener {
        void onCheckedChanged(View v, boolean checkedView);
    }

    @Override
    protected void onFinishInflate() {
        int childCount = getChildCount();
        // An inflated layout with fewer than two children throws. Non-radio children are kept but
        // get no listener.
        if (childCount >= 2) {
            for (int i = 0; i < childCount; i++) {
                final View childAt = getChildAt(i);
                if (childAt instanceof CommonRadioButton) {
                    childAt.setOnClickListener(new OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View view) {
                            // A click on the already selected view changes nothing and fires no
                            // callback, but it is still tracked.
                            if (view == selectedView) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                return;
                            }

                            if (selectedView != null) {
                                selectedView.setSelected(false);
                                if (mOnCheckedChangeWidgetListener != null) {
                                    // The deselect callback passes the newly clicked view, not the
                                    // one just deselected, together with false.
                                    mOnCheckedChangeWidgetListener.onCheckedChanged(view, false);
                                }
                            }

                            view.setSelected(true);
                            selectedView = view;
                            if (mOnCheckedChangeWidgetListener != null) {
                                mOnCheckedChangeWidgetListener.onCheckedChanged(view, true);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                }

            }
            // Reset after wiring, so any selection a child recorded before this point is dropped.
            // The first click then only selects and deselects nothing.
            selectedView = null;
            return;
        }
        throw new RuntimeException("must have more than 2 child view");
    }
}
