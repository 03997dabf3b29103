/*
 * Collects the page reader's measurements and colours into final fields, all computed once in the
 * constructor. The page size comes from the display's pixel metrics. The fixed spacings pass
 * through Tools.dip2px, and so do the saved font size and line gap. Four colour resources are
 * picked by the saved scene mode and resolved to colour values at the end.
 */
package com.lordalio.application.config;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lordalio.R;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.util.Tools;

/**
 * The page reader's layout and colours, read once from the display and the saved reading
 * settings (font size, line gap, scene mode). A settings change needs a new instance.
 */
public class TangYuanReadConfig {

    public final int pageWidth;
    public final int pageHeight;
    public final int pageTopBarHeight;
    public final int pageBottomBarHeight;
    public final int padding;
    public final int lineSpace;
    public final int paragraphSpace;
    public final int textSize;
    public final int titleTextSize;
    public final int titleBetweenContentGapSpace;
    public final int imageBoundWidth;

    public final int pageBgColor;
    public final int textColor;
    public final int titleColor;
    public final int pageTopBottomExtraTextColor;

    /**
     * These three flags are fixed at true and depend on neither the context nor the saved
     * settings.
     */
    public final boolean showChapterTransitPage = true;
    public final boolean showBookEndRecommendPage = true;
    public final boolean catalogPageShowBookInfoBlock = true;

    public TangYuanReadConfig(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // These are the whole display's width and height in pixels; the bars and padding below are
        // not subtracted from them.
        pageWidth = metrics.widthPixels;
        pageHeight = metrics.heightPixels;
        TangYuanSharedPrefUtils prefs = TangYuanSharedPrefUtils.getInstance();
        pageTopBarHeight = Tools.dip2px(context, 25);
        pageBottomBarHeight = Tools.dip2px(context, 20);
        padding = Tools.dip2px(context, 12);
        // The saved line gap goes through dip2px like the fixed sizes, with 12 passed to the
        // preference lookup as its fallback.
        lineSpace = Tools.dip2px(context, prefs.getPageLineGap(12));
        paragraphSpace = Tools.dip2px(context, 10);
        // The font size is handled the same way, with 20 passed as the fallback.
        textSize = Tools.dip2px(context, prefs.getFontSize(20));
        titleTextSize = Tools.dip2px(context, 24);
        titleBetweenContentGapSpace = Tools.dip2px(context, 26);
        imageBoundWidth = Tools.dip2px(context, 3);

        // 69633 day, 69634 night, 69635 yellow (sheepskin), 69636 green; anything else is day
        int bg = R.color.reader_sence_day_bg_color;
        int text = R.color.reader_sence_day_text_color;
        int title = R.color.reader_sence_day_title_color;
        int extra = R.color.reader_sence_day_top_bottom_extra_txt_color;
        // The day mode is passed as the fallback, and each case replaces all four colour ids
        // together, so one scene's colours never mix with another's.
        switch (prefs.getSceneMode(69633)) {
        case 69634:
            bg = R.color.reader_sence_night_bg_color;
            text = R.color.reader_sence_night_text_color;
            title = R.color.reader_sence_night_title_color;
            extra = R.color.reader_sence_night_top_bottom_extra_txt_color;
            break;
        case 69635:
            bg = R.color.reader_sence_yellow_bg_color;
            text = R.color.reader_sence_yellow_text_color;
            title = R.color.reader_sence_yellow_title_color;
            extra = R.color.reader_sence_yellow_top_bottom_extra_txt_color;
            break;
        case 69636:
            bg = R.color.reader_sence_green_bg_color;
            text = R.color.reader_sence_green_text_color;
            title = R.color.reader_sence_green_title_color;
            extra = R.color.reader_sence_green_top_bottom_extra_txt_color;
            break;
        default:
            break;
        }
        // Up to here only resource ids were chosen; they become actual colour ints here.
        pageBgColor = context.getResources().getColor(bg);
        textColor = context.getResources().getColor(text);
        titleColor = context.getResources().getColor(title);
        pageTopBottomExtraTextColor = context.getResources().getColor(extra);
    }
}
