/*
 * Draws one step of the signing progress bar: a dot with a label and line segments on its left and
 * right, inflated from a layout into this RelativeLayout. The parent view sets the label once
 * through setStatus and the colors through setActive, which paints both lines, the dot and the
 * text green or light gray.
 */
package com.lordalio.module.write.onlinesign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalio.R;

public class OnLineSignStatusItem extends RelativeLayout {
    private View dot;
    private View leftLine;
    private View rightLine;
    private TextView statusText;

    public OnLineSignStatusItem(Context context) {
        // The one- and two-argument constructors chain down to the three-argument one, so
        // initViews runs once whichever constructor code or layout inflation uses.
        this(context, null);
    }

    private void initViews() {
        // Inflating with attachToRoot true adds the layout's children under this view, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.online_sign_status_item_view, this, true);
        this.leftLine = findViewById(R.id.left_status_line);
        this.rightLine = findViewById(R.id.right_status_line);
        this.dot = findViewById(R.id.status_dot);
        this.statusText = (TextView) findViewById(R.id.status_text);
    }

    public OnLineSignStatusItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnLineSignStatusItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews assigns all four fields right after this, and the public methods then use them
        // without null checks.
        this.leftLine = null;
        this.rightLine = null;
        this.statusText = null;
        this.dot = null;
        initViews();
    }

    /**
     * Statuses 0 to 4 pick the label. The first step hides its left line and the last step hides
     * its right line, so the bar has no loose ends. View.INVISIBLE keeps the space.
     * Any other value changes nothing, and a hidden line is never shown again here.
     */
    public void setStatus(int status) {
        if (status == 0) {
            this.statusText.setText("开始");
            this.leftLine.setVisibility(View.INVISIBLE);
            return;
        }
        if (status == 1) {
            this.statusText.setText("录入");
            return;
        }
        if (status == 2) {
            this.statusText.setText("审核");
            return;
        }
        if (status == 3) {
            this.statusText.setText("签署");
        } else if (status == 4) {
            this.statusText.setText("完成");
            this.rightLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both lines are recolored even when setStatus hid one; an invisible view keeps its background
     * but does not draw it.
     */
    public void setActive(boolean isActive) {
        if (isActive) {
            this.leftLine.setBackgroundResource(R.color.green1);
            this.rightLine.setBackgroundResource(R.color.green1);
            this.dot.setBackgroundResource(R.drawable.online_sign_dot_green);
            this.statusText.setTextColor(getResources().getColor(R.color.green1));
            return;
        }
        this.leftLine.setBackgroundResource(R.color.lightgray);
        this.rightLine.setBackgroundResource(R.color.lightgray);
        this.dot.setBackgroundResource(R.drawable.online_sign_dot_lightgray);
        this.statusText.setTextColor(getResources().getColor(R.color.lightgray));
    }
}
