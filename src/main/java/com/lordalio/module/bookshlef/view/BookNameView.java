/*
 * Shows a book title or nickname as one line of ellipsized text, optionally preceded by a red
 * packet icon. initViews builds the icon and text once, and the public setters then change only
 * the text and the icon's visibility; setBook alone also resizes the icon to the text height.
 * Every setter that checks for a red packet shows the icon only when the flag is set, the info
 * object is present and its remaining item count is not zero.
 */
package com.lordalio.module.bookshlef.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.RedPacketInfo;

public class BookNameView extends LinearLayout {

    private Context context;
    /**
     * Text size in dip; the three-argument constructor reads it from AccountNameViewAttrs with a
     * default of 14.
     */
    private int textSize;
    private int textColor;
    private ImageView redPacketIcon;
    private TextView nameText;
    /**
     * Kept so adjustIconSize can resize the same params object that is attached to the icon.
     */
    private LayoutParams iconLayoutParams;

    public BookNameView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BookNameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookNameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The attributes must be read before initViews, because initViews applies textSize and
        // textColor to the new text view.
        TypedArray a = context.obtainStyledAttributes(attrs, com.lordalio.R.styleable.AccountNameViewAttrs);
        textSize = a.getInt(com.lordalio.R.styleable.AccountNameViewAttrs_textSize, 14);
        textColor = a.getColor(com.lordalio.R.styleable.AccountNameViewAttrs_textColor,
                context.getResources().getColor(com.lordalio.R.color.text_black_40));
        a.recycle();
        initViews();
    }

    private void initViews() {
        this.setBackgroundColor(getResources().getColor(R.color.transparent));
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(LinearLayout.HORIZONTAL);

        redPacketIcon = new ImageView(context);
        redPacketIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Invisible rather than gone, so the icon keeps its space in the row until a setter picks
        // VISIBLE or GONE.
        redPacketIcon.setVisibility(View.INVISIBLE);
        iconLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        iconLayoutParams.setMargins(0, 0, DisplayUtil.dip2px(context, 2), 0);
        redPacketIcon.setLayoutParams(iconLayoutParams);
        redPacketIcon.setImageResource(com.lordalio.R.drawable.ic_red_packet);
        this.addView(redPacketIcon);

        nameText = new TextView(context);
        nameText.setSingleLine();
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        nameText.setTextColor(textColor);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setText("");
        LayoutParams textLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the text the remaining width after the icon, so long names end in an
        // ellipsis.
        textLayoutParams.weight = 1;
        nameText.setLayoutParams(textLayoutParams);
        this.addView(nameText);
    }

    /**
     * The icon height is min(intrinsic height, 1.2 × text height), and the width keeps the
     * drawable's ratio. For a 40×20 drawable next to 10 px text, the height is min(20, 12) = 12
     * and the width is 24. Next to 40 px text, the cap of 48 exceeds 20, so the icon stays 20 high
     * and 40 wide.
     */
    private void adjustIconSize() {
        Drawable iconDrawable = getResources().getDrawable(com.lordalio.R.drawable.ic_red_packet);
        int iconIntrinsic_width = iconDrawable.getIntrinsicWidth();
        int iconIntrinsic_height = iconDrawable.getIntrinsicHeight();
        double aspectRatio = iconIntrinsic_width * 1.0 / iconIntrinsic_height;
        int textHeight = nameText.getMeasuredHeight();
        if (textHeight == 0) {
            // Before the first layout the text has no measured height, so it is measured here with
            // an unconstrained spec of 0.
            nameText.measure(0, 0);
            textHeight = nameText.getMeasuredHeight();
        }
        int iconHeight = Math.min(iconIntrinsic_height, (int) (textHeight * 1.2f));

        // A hidden icon keeps its current size.
        if (redPacketIcon.getVisibility() == View.VISIBLE) {
            iconLayoutParams.height = iconHeight;
            iconLayoutParams.width = (int) (iconHeight * aspectRatio);
        }
    }

    public void setBook(ReadBook book) {
        // A null book or an empty name leaves the previous text and icon state unchanged.
        if (null != book && !StringUtil.isEmpty(book.getName())) {
            nameText.setText(book.getName());
            if (book.isRed_packet_flag()
                    && book.getRedPacketInfo() != null
                    && book.getRedPacketInfo().getSurplus_pk_item_num() != 0) {
                redPacketIcon.setVisibility(View.VISIBLE);
            } else {
                redPacketIcon.setVisibility(View.GONE);
            }

            adjustIconSize();
        }
    }

    public void setBookName(String nickname) {
        redPacketIcon.setVisibility(View.GONE);
        nameText.setText(nickname);
    }

    /**
     * Uses the same red packet rule as setBook but does not call adjustIconSize, so the icon keeps
     * its last size.
     */
    public void setNameWithRedPacket(String nickname, boolean hasRedPacket, RedPacketInfo redPacketInfo) {
        if (hasRedPacket && redPacketInfo != null && redPacketInfo.getSurplus_pk_item_num() != 0) {
            redPacketIcon.setVisibility(View.VISIBLE);
        } else {
            redPacketIcon.setVisibility(View.GONE);
        }

        nameText.setText(nickname);
    }

    public void setHighlightedName(String nickname, boolean hasRedPacket, RedPacketInfo redPacketInfo,
                                   String subText, int color) {
        if (hasRedPacket && redPacketInfo != null && redPacketInfo.getSurplus_pk_item_num() != 0) {
            redPacketIcon.setVisibility(View.VISIBLE);
        } else {
            redPacketIcon.setVisibility(View.GONE);
        }

        // The text is the span that StringUtil.getSpanText builds from nickname, subText and
        // color.
        nameText.setText(StringUtil.getSpanText(nickname, subText, color));
    }
}
