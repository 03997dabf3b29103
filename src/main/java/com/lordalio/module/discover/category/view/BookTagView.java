/*
 * A text view showing one tag name, styled by a size code and a color slot. Type 6 gives the small
 * style and type 12 the large style. Any other type leaves the text with no sizing, color or
 * background applied.
 */
package com.lordalio.module.discover.category.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalio.R;

public class BookTagView extends TextView {
    /**
     * The two arrays are indexed by the same slot, so each background pairs with the text color at
     * that slot.
     */
    int[] backgroundResIds = { R.drawable.bg_book_tag_red,
            R.drawable.bg_book_tag_blue, R.drawable.bg_book_tag_green };
    int[] textColors = { Color.parseColor("#FF787878"),
            Color.parseColor("#FF787878"),
            Color.parseColor("#FF787878") };
    private int colorIndex;

    public BookTagView(Context context, String tagName,int type,int colorIndex){
        super(context);
        this.colorIndex = colorIndex;
        setText(tagName);
        if (type == 6) {
            applySmallStyle();
        } else if(type == 12){
            applyLargeStyle();
        }
    }

    private void applyLargeStyle() {
        setTextSize(12f);
        setGravity(Gravity.CENTER);
        // Padding and margins here are raw pixels, not density-independent units.
        setPadding(24, 6, 24, 6);
        applyColorScheme();
        LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10,0,10,0);
        setLayoutParams(layoutParams);
    }

    private void applySmallStyle() {
        setTextSize(10f);
        setGravity(Gravity.CENTER);
        applyColorScheme();
        LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,20, 0);
        setLayoutParams(layoutParams);
    }

    public void applyColorScheme() {
        // The slot is reduced modulo 3 to stay within the arrays, and the reduced value is stored
        // back: slot 4 becomes 1 and picks the second background.
        colorIndex = colorIndex % 3;
        setTextColor(textColors[colorIndex]);
        setBackgroundResource(backgroundResIds[colorIndex]);
    }
}
