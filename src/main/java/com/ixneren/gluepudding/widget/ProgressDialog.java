/*
 * Shows a full-screen loading dialog whose content is built on demand. Construct it, with
 * R.style.loading_dialog as the default theme, then call instance(activity) to inflate the layout
 * and tint the spinner, and then use setProgress to change the text. setProgress depends on
 * instance having run first, because that is where the text view is looked up.
 */
package com.ixneren.gluepudding.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.R;

public class ProgressDialog extends Dialog{
    private TextView mProgress;

    public ProgressDialog(Context context) {
        this(context, R.style.loading_dialog);
    }

    public ProgressDialog(Context context, int themeId){
        super(context,themeId);
    }

    /**
     * Recolors the spinner only when the layout has a ProgressBar. Its indeterminate drawable must
     * be a RotateDrawable wrapping a GradientDrawable, which gets a ring going from white to the
     * main color. Returns this so calls can chain.
     */
    public ProgressDialog instance(Activity activity) {
        ViewGroup viewGroup = (ViewGroup) View.inflate(activity, R.layout.common_progress_view, null);
        mProgress = viewGroup.findViewById(R.id.tv_progress);
        ProgressBar pb = viewGroup.findViewById(R.id.common_progress);
        if(pb != null) {
            RotateDrawable rotateDrawable = (RotateDrawable)pb.getIndeterminateDrawable();
            GradientDrawable rectangle = (GradientDrawable)rotateDrawable.getDrawable();
            rectangle.setColors(new int[]{Color.WHITE , pb.getContext().getResources().getColor(R.color.main)});
            rectangle.setShape( GradientDrawable.RING);
        }
        setContentView(viewGroup, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return this;

    }

    /**
     * mProgress is null until instance has run, so calling this earlier throws
     * NullPointerException.
     */
    public void setProgress(String txt){
        mProgress.setText(txt);
    }

}
