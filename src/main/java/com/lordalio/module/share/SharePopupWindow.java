/*
 * Full-screen popup that hosts a ShareView from an inflated dialog layout and closes on the cancel
 * button or on a tap above the share panel. The constructor picks which of two ShareViews in the
 * layout is used and hands it the ShareInfo. The other setters forward to that view and read
 * fields set in initContent, so they work only after construction. dismiss tells an optional
 * listener after the window has closed.
 */
package com.lordalio.module.share;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordalio.R;

public class SharePopupWindow extends PopupWindow {
    private Context context;
    /**
     * initContent reads this to choose the ShareView, so the three-argument constructor sets it
     * before calling initContent.
     */
    private boolean useAltLayout = false;

    private DismissListener dismissListener;
    private View contentView;
    private TextView titleView;
    private View divider;
    private TextView cancelButton;
    private View dialogBody;


    public SharePopupWindow setFirstCellShown(boolean show) {
        shareView.setFirstCellShown(show);
        return this;
    }

    @Override
    public void dismiss() {
        // The listener runs after super.dismiss on every path that closes the window: the cancel
        // button, the touch above the panel, and any direct call.
        super.dismiss();
        if (dismissListener != null)
            dismissListener.onDismiss();
    }

    private ShareView shareView;

    private void initContent(ShareInfo info) {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.module_share_dialog, null);

        dialogBody = contentView.findViewById(R.id.share_container);
        titleView = (TextView) contentView.findViewById(R.id.title_textview);
        // Only the chosen ShareView is made visible and kept in shareView, and every later
        // forwarding call goes to it.
        if (useAltLayout) {
            shareView = (ShareView) contentView.findViewById(R.id.share_compact);
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView = (ShareView) contentView
                    .findViewById(R.id.share_normal);
            shareView.setVisibility(View.VISIBLE);
        }

        shareView.setShareContext(info);
        divider = contentView.findViewById(R.id.horizontal_divider);
        cancelButton = (TextView) contentView
                .findViewById(R.id.recharge_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(contentView);
        // Matching the parent in both directions makes the content view cover the window, so the
        // touch listener below also receives taps above the panel.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.ignore_background));

        // a touch above the share panel closes the window
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // The panel's top is read on each touch and compared with event.getY in the
                // content view's coordinates, so a release with y below that top value is a lift
                // above the panel. Returning true in every case consumes all touches the content
                // view gets.
                int top = contentView.findViewById(R.id.share_container)
                        .getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP && y < top) {
                    dismiss();
                }
                return true;
            }
        });

    }

    public SharePopupWindow(Activity context, ShareInfo info) {
        super(context);
        this.context = context;
        initContent(info);
    }

    public SharePopupWindow(Activity context, ShareInfo info, boolean altLayout) {
        super(context);
        this.context = context;
        this.useAltLayout = altLayout;
        initContent(info);
    }

    public void applyMode(int mode) {
        // Mode 69634 selects the resources named for night and any other mode the plain ones;
        // ShareView.setmode makes the same check.
        boolean dayMode = mode == 69634;
        titleView.setTextColor(context.getResources().getColor(
                dayMode ? R.color.read_setting_night_gray : R.color.gray_1));
        shareView.setmode(mode);
        dialogBody
                .setBackgroundResource(dayMode ? R.drawable.covertbook_background_night
                        : R.drawable.covertbook_background);
        divider.setBackgroundResource(dayMode ? R.color.read_setting_line_color_night
                : R.color.read_setting_line_color);
        cancelButton
                .setBackgroundResource(dayMode ? R.drawable.covertbook_background_night
                        : R.drawable.covertbook_background);
        cancelButton.setTextColor(context.getResources().getColor(
                dayMode ? R.color.read_setting_night_gray : R.color.gray));
    }

    /**
     * True removes cells by position; see ShareView.hideExtraCells for which ones go.
     */
    public SharePopupWindow setCompactMode(boolean compactMode) {
        shareView.hideExtraCells(compactMode);
        return this;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Forwarded as is, and null restores the buttons from the current arrays.
     */
    public void setShareTypes(String types[]){
        shareView.setShareTypes(types);
    }

    public static interface DismissListener {
        public void onDismiss();
    }


}
