/*
 * A modal prompt with an optional title, icon, image, scrollable message and a single confirm
 * button. The Builder collects settings, and createWithTheme inflates a fresh layout, applies the
 * settings and wires the button to call the positive listener before dismissing. Back presses and
 * outside touches do not close it.
 */
package com.lordalio.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.module.write.editor.HtmlSpanParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 *
 * 消息提醒弹出层
 *
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     *
     * 正中弹出，守住提醒，显示OK
     *
     */
    public static class Builder {
        private Context context;
        /**
         * View fields stay null until createWithTheme runs, so setters that touch them also update
         * the most recently created dialog.
         */
        private TextView messageView;
        private String message;
        private View iconContainer;
        private Drawable icon;
        private String imageUrl;
        private ImageView imageView;
        /**
         * @see Gravity
         */
        private int gravity = Gravity.CENTER;
        /**
         * 0 means no minimum; any other value also fixes the height of the message area.
         */
        private int minHeight;
        private View contentView;
        private String positiveText;

        /**
         * This may be null, and the button still dismisses the dialog.
         */
        private OnClickListener positiveListener;

        private String title;
        private View titleDivider;
        private ScrollView scrollView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImageUrl(String imageUrl){
            this.imageUrl = imageUrl;
            return this;
        }
        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            // Once a dialog exists, the title is also pushed straight into its views.
            if(contentView!= null){
                TextView titleView = (TextView)contentView.findViewById(R.id.tv_message_dialog_title);
                View divider = contentView.findViewById(R.id.view_message_dialog_title_divider);
                titleView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            return this;
        }

        public Builder setGravity(int gravity){
            this.gravity = gravity;
            if(messageView != null){
                messageView.setGravity(gravity);
            }
            return this;
        }

        public Builder setMinHeight(int minHeight){
            this.minHeight = minHeight;
            if(scrollView != null){
                scrollView.setMinimumHeight(minHeight);
            }
            return this;
        }

        public void setIcon(Drawable icon){
            this.icon = icon;
        }

        /**
         * Blank text falls back to a default label in createWithTheme.
         */
        public Builder setPositiveButton(String OK, OnClickListener listener){
            this.positiveText = OK;
            this.positiveListener = listener;
            return this;
        }

        public MessageDialog create(){
		    // Uses the MessageDialog style as the theme.
		    return createWithTheme(R.style.MessageDialog);
        }

        public MessageDialog createWithTheme(int id){
            final MessageDialog dialog = new MessageDialog(context, id);

            // Each call inflates a new layout and overwrites the builder's view fields, so later
            // setter calls affect only the latest dialog.
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_prompt_default, null);
            iconContainer = contentView.findViewById(R.id.layout_message_dialog_icon_container);
            messageView = (TextView)contentView.findViewById(R.id.tv_message_dialog_message);
            TextView operationButton = (TextView)contentView.findViewById(R.id.tv_message_dialog_button);

            if (message != null){
                // Any message containing the substring "br", such as "a<br>b", is parsed as HTML
                // by HtmlSpanParser; any other message is set as plain text. A null message hides
                // the view.
                if(message.contains("br")){
                    messageView.setText(HtmlSpanParser.fromHtml(message));
                } else {
                    messageView.setText(message);
                }
            }else{
                messageView.setVisibility(View.GONE);
            }

            imageView = contentView.findViewById(R.id.iv_message_dialog_image);
            if (imageUrl != null){
                imageView.setVisibility(View.VISIBLE);

                // Loads imageUrl through ImageLoadUtil with a default cover drawable.
                ImageLoadUtil.displayImage(imageView, imageUrl, R.drawable.comic_default_cover, true, true, true);

            }else {
                imageView.setVisibility(View.GONE);
            }

            messageView.setGravity(gravity);

            scrollView = (ScrollView)contentView.findViewById(R.id.scv_message_dialog_message);
            // Both the minimum height and the layout height are set to minHeight, so longer text
            // scrolls inside the ScrollView.
            if(minHeight != 0){
                scrollView.setMinimumHeight(minHeight);
                LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)scrollView.getLayoutParams();
                lps.height = minHeight;
                scrollView.setLayoutParams(lps);
            }

            // The title and its divider are made visible only when a title was set.
            if(title != null) {
                TextView titleView = (TextView) contentView.findViewById(R.id.tv_message_dialog_title);
                titleDivider = contentView.findViewById(R.id.view_message_dialog_title_divider);
                titleView.setVisibility(View.VISIBLE);
                titleDivider.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }

            if(StringUtil.isNotBlank(positiveText)){
                operationButton.setText(positiveText);
            }else{
                operationButton.setText("确定");
            }
            // The icon becomes the container's background, and the title divider is hidden.
            if(icon != null){
                iconContainer.setBackground(icon);
                titleDivider.setVisibility(View.GONE);
            }
            operationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The listener receives BUTTON_POSITIVE, and dismissal follows whether or not
                    // a listener was set.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setContentView(contentView);
            // Together these keep back presses and outside touches from closing the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
