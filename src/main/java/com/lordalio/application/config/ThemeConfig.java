/*
 * Builds a snapshot of reader display settings. The constructor reads screen metrics and AppPrefs
 * once, converts dp sizes to pixels and picks one colour set from the stored read scene mode. It
 * also decides whether images should load, possibly by asking NetworkService about Wi-Fi. Each
 * ReadSettings getter then returns a stored field, and only setTextSize and setFontFamily change
 * state afterwards, so a changed preference is seen only by a newly created instance.
 */
package com.lordalio.application.config;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.config.ReadSettings;
import com.lordalio.content.manager.AppPrefs;
import com.ixneren.gluepudding.network.NetworkService;

/**
 * @description:获取用户阅读设置中日夜模式中相关的内容
 */
public class ThemeConfig implements ReadSettings {
    /**
     * Kept so that initBackground can reach resources after construction.
     */
    private Context context;
    private boolean enabled;
    /**
     * Zero means no background resource has been measured yet; initBackground uses it as a
     * run-once flag.
     */
    private int bgResId;
    /**
     * Set to a fixed label in the constructor and replaced only through setFontFamily.
     */
    private String authorNote;

    private int marginSmall;
    private int marginMedium;
    private int marginLarge;
    private int marginXLarge;
    private int paddingLarge;
    private int titleSize;
    private int textSize;
    private int subtitleSize;
    private int bodySize;
    private int accentColor;
    private int textColor;
    private int titleColor;
    private int subtitleColor;
    private int indent;
    private int spacing;
    private int animDuration;
    private int buttonSize;
    private int avatarSize;
    private int screenWidth;
    private float density;
    private int backgroundColor;

    /**
     * Decided from the show-image preference; when it is false the constructor also calls
     * initBackground.
     */
    private boolean loadImages;

    /**
     * Needs a Context with resources, since every dp-based field depends on that context's display
     * density at the moment of construction.
     */
    public ThemeConfig(Context context) {
        authorNote = "作者有话说:";
        bgResId = 0;
        this.density = 1.0F;
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        density = metrics.density;
        AppPrefs appPrefs = AppPrefs.getInstance();
        // dip2px turns each dp amount into pixels for this context's display, so the same dp value
        // gives more pixels on a denser screen; the 12 dp pair and the 25 dp pair produce equal
        // values.
        marginSmall = DisplayUtil.dip2px(context, 12.0f);
        marginMedium = DisplayUtil.dip2px(context, 12.0f);
        marginLarge = DisplayUtil.dip2px(context, 25.0f);
        marginXLarge = DisplayUtil.dip2px(context, 25.0f);
        paddingLarge = DisplayUtil.dip2px(context, 18.0f);
        // Values read from AppPrefs are treated as dp and go through the same conversion as the
        // fixed sizes.
        textSize = DisplayUtil.dip2px(context, appPrefs.getReadLineGap(12));
        DisplayUtil.dip2px(context, 10.0f);
        bodySize = DisplayUtil.dip2px(context, appPrefs.getFontSize(20));
        // The title is two dp larger than the stored font size before conversion: for a stored
        // size of 20 it converts 22 dp, while bodySize and subtitleSize convert 20 dp.
        titleSize = DisplayUtil.dip2px(context, appPrefs.getFontSize(20) + 2);
        subtitleSize = DisplayUtil.dip2px(context, appPrefs.getFontSize(20));
        buttonSize = DisplayUtil.dip2px(context, 36.0f);
        avatarSize = DisplayUtil.dip2px(context, 36.0f);
        spacing = DisplayUtil.dip2px(context, 8.0f);

        // Kept as a plain number, with no dp conversion.
        animDuration = 1000;
        indent = DisplayUtil.dip2px(context, 6.0f);


        // readMode is compared with the same 69633 passed to the getter, which selects the first
        // colour set. Each branch reads five colours from resources. A mode matching none of the
        // six constants leaves those five fields at Java's int default of 0.
        int readMode = appPrefs.getReadSceneMode(69633);
        if (readMode == 69633) {
            backgroundColor = context.getResources().getColor(R.color.read_bg_n);
            textColor = context.getResources().getColor(R.color.read_text_n);
            titleColor = context.getResources().getColor(R.color.read_title_n);
            subtitleColor = context.getResources().getColor(R.color.read_sub_tittle_n);
            accentColor = context.getResources().getColor(R.color.read_vertical_number_n);
        } else if (readMode == 69635) {
            backgroundColor = context.getResources().getColor(R.color.read_bg_n2);
            textColor = context.getResources().getColor(R.color.read_text_n2);
            titleColor = context.getResources().getColor(R.color.read_title_n2);
            subtitleColor = context.getResources().getColor(R.color.read_sub_tittle_n2);
            accentColor = context.getResources().getColor(R.color.read_vertical_number_n2);
        } else if (readMode == 69636) {
            backgroundColor = context.getResources().getColor(R.color.read_bg_d);
            textColor = context.getResources().getColor(R.color.read_text_d);
            titleColor = context.getResources().getColor(R.color.read_title_d);
            subtitleColor = context.getResources().getColor(R.color.read_sub_tittle_d);
            accentColor = context.getResources().getColor(R.color.read_vertical_number_d);
        } else if (readMode == 69634) {
            backgroundColor = context.getResources().getColor(R.color.read_bg_complex);
            textColor = context.getResources().getColor(R.color.read_text_complex);
            titleColor = context.getResources().getColor(R.color.read_title_complex);
            subtitleColor = context.getResources().getColor(R.color.read_sub_tittle_complex);
            accentColor = context.getResources().getColor(R.color.read_vertical_number_complex);
        } else if (readMode == 69637) {
            backgroundColor = context.getResources().getColor(R.color.read_bg_eye);
            textColor = context.getResources().getColor(R.color.read_text_eye);
            titleColor = context.getResources().getColor(R.color.read_title_eye);
            subtitleColor = context.getResources().getColor(R.color.read_sub_tittle_eye);
            accentColor = context.getResources().getColor(R.color.read_vertical_number_eye);
        } else if (readMode == 69638) {
            backgroundColor = context.getResources().getColor(R.color.read_bg_880);
            textColor = context.getResources().getColor(R.color.read_text_880);
            titleColor = context.getResources().getColor(R.color.read_title_880);
            subtitleColor = context.getResources().getColor(R.color.read_sub_tittle_880);
            accentColor = context.getResources().getColor(R.color.read_vertical_number_880);
        }

        // Set unconditionally, so isNightMode returns true for every instance.
        enabled = true;

        // 1537 turns images on and 1539 turns them off. 1538 ties them to whether NetworkService
        // reports a Wi-Fi connection at construction time. Any other value leaves loadImages at
        // false.
        int imageType = appPrefs.getShowImageType(1537);
        if (imageType == 1537) {
            loadImages = true;
        } else if (imageType == 1539) {
            loadImages = false;
        } else if (imageType == 1538) {
            loadImages = NetworkService.getInstance().isUseWifiNetwork();
        }

        // Background measurement happens only when images are off, which includes the unmatched
        // image-type case.
        if (!loadImages) {
            this.initBackground();
        }

    }

    /**
     * The body runs once per instance, because it assigns a nonzero bgResId first and later calls
     * see the flag set. inJustDecodeBounds makes BitmapFactory read only the image's width and
     * height into options, without allocating pixel memory.
     */
    private void initBackground() {
        if (bgResId == 0) {
            bgResId = R.drawable.ic_weather_snow;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), bgResId, options);
            options.outWidth = options.outWidth;
            options.outHeight = options.outHeight;
        }

    }

    /**
     * Each getter below returns one stored field as it stands; none of them rereads preferences or
     * metrics.
     */
    @Override
    public int getTextSize() {
        return this.backgroundColor;
    }

    @Override
    public int getBackgroundColor() {
        return this.buttonSize;
    }

    @Override
    public int getTextColor() {
        return this.textSize;
    }

    @Override
    public String getFontFamily() {
        return this.authorNote;
    }

    @Override
    public int getPaddingLeft() {
        return this.marginMedium;
    }

    @Override
    public int getPaddingTop() {
        return this.textColor;
    }

    @Override
    public int getPaddingRight() {
        return this.indent;
    }

    @Override
    public int getPaddingBottom() {
        return this.screenWidth;
    }

    @Override
    public int getMarginLeft() {
        return this.titleSize;
    }

    @Override
    public int getMarginTop() {
        return this.subtitleSize;
    }

    @Override
    public int getLineHeight() {
        return this.animDuration;
    }

    @Override
    public int getParagraphSpacing() {
        return this.marginSmall;
    }

    /**
     * Stores the argument into bodySize as given, without the dip2px conversion the constructor
     * applies.
     */
    @Override
    public void setTextSize(int textSize) {
        this.bodySize = textSize;
    }

    /**
     * Replaces the value that getFontFamily returns.
     */
    @Override
    public void setFontFamily(String fontFamily) {
        this.authorNote = fontFamily;
    }

    @Override
    public int getIndentWidth() {
        return marginXLarge;
    }

    @Override
    public int getWordSpacing() {
        return this.spacing;
    }

    @Override
    public int getTitleColor() {
        return this.titleColor;
    }

    @Override
    public float getBrightness() {
        return this.density;
    }

    @Override
    public int getScreenWidth() {
        return this.accentColor;
    }

    @Override
    public int getScreenHeight() {
        return this.marginLarge;
    }

    @Override
    public int getStatusBarHeight() {
        return this.paddingLarge;
    }

    @Override
    public int getNavBarHeight() {
        return this.bodySize;
    }

    @Override
    public int getWidth() {
        return this.avatarSize;
    }

    @Override
    public int getHeight() {
        return this.subtitleColor;
    }

    @Override
    public boolean isNightMode() {
        return this.enabled;
    }
}
