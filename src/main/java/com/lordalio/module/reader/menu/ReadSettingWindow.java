/*
 * Shows the reader's settings popup for brightness, font size, page-turn mode, flip effect, line
 * gap, page style and auto-subscribe. Each change is saved in AppPrefs and reported through
 * ReadSettingListener. The constructor looks up the views, fills them from stored preferences and
 * only then attaches most listeners, so loading state does not save anything or fire callbacks.
 * The page-style listener is the exception: it is attached during inflation but does nothing when
 * the chosen mode equals the stored one. Handlers read the stored value, compute the new one and
 * act only when they differ, and the font and turn-mode buttons lock for one second after a
 * change.
 */
package com.lordalio.module.reader.menu;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.helper.ModeSwitcher;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 阅读设置选择菜单
 *
 */
public class ReadSettingWindow extends PopupWindow {

    private View contentView;
    private ImageView brightnessLowIcon;
    private ImageView brightnessHighIcon;
    private SeekBar brightnessSeekBar;
    private ToggleButton autoBrightnessToggle;
    private TextView spacingDecreaseText;
    private TextView spacingIncreaseText;
    private RadioGroup turnModeGroup;
    private RadioButton turnModeFirstRadio;
    private RadioButton turnModeSecondRadio;
    private RadioGroup flipEffectGroup;
    private RadioButton flipEffectRadioA;
    private RadioButton flipEffectRadioB;
    private RadioButton flipEffectRadioC;
    private ImageView bgThemeIconA;
    private ImageView bgThemeIconB;
    private ImageView bgThemeIconC;
    private RadioGroup pageStyleGroup;
    private View subscriptContainer;
    private ImageView autoSubscribeIcon;

    private AppPrefs readSettings;
    private Context context;
    private ReadSettingListener listener;

    /**
     * Set and read only by disableSpacingButtonsTemporarily. Despite its name, it holds the
     * decrease button's enabled state from before the lock.
     */
    private boolean savedBrightnessEnabled = false;
    /**
     * Enabled state of the increase button, restored when the one-second lock ends.
     */
    private boolean savedSpacingIncreaseEnabled = false;

    /**
     * The order matters. initViews must come first because loadSettings touches the views, and
     * loadSettings runs before setListeners so its check and setChecked calls do not trigger saves
     * or callbacks.
     */
    public ReadSettingWindow(Context context) {
        super(context);
        this.context = context;
        readSettings = AppPrefs.getInstance();
        initViews();
        loadSettings();
        setListeners();
        setContentView(contentView);
        // Full screen width and a fixed 280dp height.
        setWidth(DisplayUtil.getScreenSize(context)[0]);
        setHeight(DisplayUtil.dip2px(context, 280.0F));
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent, non-null background, which PopupWindow needs on older Android versions
        // for outside touches to dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        update();

        // The content view has to be focusable in touch mode to receive the key events handled
        // below.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The menu key closes the popup while it is showing and consumes the event. Any
                // other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (ReadSettingWindow.super.isShowing()) {
                        ReadSettingWindow.super.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Reads the system brightness setting, usually on a 0 to 255 scale. If the setting does not
     * exist it falls back to 120.
     */
    private int getScreenBrightness(Context context){
        int screenBrightness = 120;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            screenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // 读取失败时使用默认亮度
        }
        return screenBrightness;
    }

    /**
     * Flip effects only apply when the stored orientation is 2, which is also the default. In that
     * case the radios are enabled and the one matching 33, 34 or 35 is checked, and any other
     * value leaves the current check as it is. Otherwise all the flip radios are disabled.
     */
    private void setFlipEffectSelection(int readerPagerAnim) {
        if (readSettings.getReaderPageOrientation(2) == 2) {
            setFlipEffectEnabled(true);
            if (33 == readerPagerAnim) {
                flipEffectGroup.check(flipEffectRadioA.getId());
            } else if (34 == readerPagerAnim) {
                flipEffectGroup.check(flipEffectRadioB.getId());
            } else if (35 == readerPagerAnim) {
                flipEffectGroup.check(flipEffectRadioC.getId());
            }
        } else {
            setFlipEffectEnabled(false);
        }
    }

    /**
     * Resets all three buttons, then highlights the one for the given line gap: 24 for A, 18 for
     * B, 12 for C. Any other value leaves none highlighted.
     */
    private void updateBgThemeSelection(int lineSpace) {
        bgThemeIconA.setBackgroundResource(R.drawable.radio_button);
        bgThemeIconB.setBackgroundResource(R.drawable.radio_button);
        bgThemeIconC.setBackgroundResource(R.drawable.radio_button);
        if (24 == lineSpace) {
            bgThemeIconA.setBackgroundResource(R.drawable.radio_button_select);
        } else if (18 == lineSpace) {
            bgThemeIconB.setBackgroundResource(R.drawable.radio_button_select);
        } else if (12 == lineSpace) {
            bgThemeIconC.setBackgroundResource(R.drawable.radio_button_select);
        }
    }

    /**
     * Orientation 2 checks the second radio; every other value checks the first. The chosen radio
     * gets the highlight color and the other gets the plain color. The flip-effect radios are then
     * refreshed from the stored animation, with 34 as the default.
     */
    private void updateTurnModeSelection(int readerPageOrientation) {
        if (2 == readerPageOrientation) {
            turnModeGroup.check(turnModeSecondRadio.getId());
            turnModeSecondRadio.setTextColor(context.getResources().getColor(R.color.color_ff552e));
            turnModeFirstRadio.setTextColor(context.getResources().getColor(R.color.color_262425));
        } else {
            turnModeGroup.check(turnModeFirstRadio.getId());
            turnModeFirstRadio.setTextColor(context.getResources().getColor(R.color.color_ff552e));
            turnModeSecondRadio.setTextColor(context.getResources().getColor(R.color.color_262425));
        }

        setFlipEffectSelection(readSettings.getReaderPagerAnim(34));
    }

    /**
     * Always applies the day-style icons and drawables. Only the turn-mode text colors depend on
     * stored state, namely the page orientation.
     */
    public void applyTheme(int theme) {
        int theme_one_color = context.getResources().getColor(R.color.color_262425);
        int theme_two_color = context.getResources().getColor(R.color.color_ff552e);
        context.getResources().getColor(R.color.white);
        ColorStateList textColorStateList = context.getResources().getColorStateList(R.color.rd_flip_btn_text_selector);

        brightnessLowIcon.setImageResource(R.drawable.ic_brightness_low_day);
        brightnessHighIcon.setImageResource(R.drawable.ic_brightness_high_day);

        Drawable progressDrawable = context.getResources().getDrawable(R.drawable.seekbar_bg_day);
        // The new progress drawable takes the current one's bounds so the bar keeps drawing at its
        // present size until the next layout.
        progressDrawable.setBounds(brightnessSeekBar.getProgressDrawable().getBounds());
        brightnessSeekBar.setProgressDrawable(progressDrawable);

        Drawable brightDrawable = context.getResources().getDrawable(R.drawable.seek_thumb_day);
        brightnessSeekBar.setThumb(brightDrawable);

        autoBrightnessToggle.setTextColor( context.getResources().getColorStateList(R.color.rd_toggle_text_color_day));
        autoBrightnessToggle.setBackgroundResource(R.drawable.toggle_bg_day);

        spacingIncreaseText.setTextColor( theme_one_color);
        spacingIncreaseText.setBackgroundResource(R.drawable.radio_button);

        spacingDecreaseText.setTextColor(theme_one_color);
        spacingDecreaseText.setBackgroundResource(R.drawable.radio_button);

        if (readSettings.getReaderPageOrientation(2) == 2) {
            turnModeSecondRadio.setTextColor(theme_two_color);
            turnModeFirstRadio.setTextColor( theme_one_color);

        } else {
            turnModeFirstRadio.setTextColor( theme_two_color);
            turnModeSecondRadio.setTextColor(theme_one_color);
        }
        turnModeFirstRadio.setBackgroundResource(R.drawable.radio_flip_next);
        turnModeSecondRadio.setBackgroundResource(R.drawable.radio_flip_next);

        flipEffectRadioA.setTextColor(textColorStateList);
        flipEffectRadioA.setBackgroundResource( R.drawable.radio_flip_next);

        flipEffectRadioB.setTextColor(textColorStateList);
        flipEffectRadioB.setBackgroundResource( R.drawable.radio_flip_next);

        flipEffectRadioC.setTextColor(textColorStateList);
        flipEffectRadioC.setBackgroundResource( R.drawable.radio_flip_next);

        // Re-reads the stored line gap (default 12) so the highlighted line-gap button matches
        // preferences.
        this.updateBgThemeSelection(this.readSettings.getReadLineGap(12));

        // Only disables a button at a font-size limit and never re-enables one. For example, a
        // stored 36 greys out increase and a stored 14 greys out decrease; anything else leaves
        // both as they are.
        int fontSize = this.readSettings.getFontSize(20);
        if (fontSize == 36) {
            spacingIncreaseText.setEnabled(false);
        } else if (fontSize == 14) {
            spacingDecreaseText.setEnabled(false);
        }
    }

    /**
     * The layout is inflated without a parent, so its root's layout params are ignored and the
     * size comes from setWidth and setHeight.
     */
    private void initViews() {
        //界面元素初始化

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_reader_setting,
                null);
        brightnessLowIcon = (ImageView) contentView.findViewById(R.id.bt_brightness_low);
        brightnessHighIcon = (ImageView) contentView.findViewById(R.id.bt_brightness_high);
        brightnessSeekBar = (SeekBar) contentView.findViewById(R.id.sk_seekbar);
        // Placeholder progress only; loadSettings overwrites it with the stored or system
        // brightness.
        brightnessSeekBar.setProgress(120);
        autoBrightnessToggle = (ToggleButton) contentView.findViewById(R.id.tb_autobt);
        spacingDecreaseText = (TextView) contentView.findViewById(R.id.bt_decrease);
        spacingIncreaseText = (TextView) contentView.findViewById(R.id.bt_increase);
        turnModeGroup = (RadioGroup) contentView.findViewById(R.id.rg_turnMode);
        turnModeFirstRadio = (RadioButton) contentView.findViewById(R.id.rd_one_turn);
        turnModeSecondRadio = (RadioButton) contentView.findViewById(R.id.rd_two_turn);
        flipEffectGroup = (RadioGroup) contentView.findViewById(R.id.rg_flip_effect);
        flipEffectRadioA = (RadioButton) contentView.findViewById(R.id.rb_flipa);
        flipEffectRadioB = (RadioButton) contentView.findViewById(R.id.rb_flipb);
        flipEffectRadioC = (RadioButton) contentView.findViewById(R.id.rb_flipc);
        bgThemeIconA = (ImageView) contentView.findViewById(R.id.bt_bcgroundtheme_a);
        bgThemeIconB = (ImageView) contentView.findViewById(R.id.bt_bcgroundtheme_b);
        bgThemeIconC = (ImageView) contentView.findViewById(R.id.bt_bcgroundtheme_c);
        pageStyleGroup = (RadioGroup) contentView.findViewById(R.id.rg_theme);
        subscriptContainer = contentView.findViewById(R.id.ll_auto_subscribe);
        autoSubscribeIcon = (ImageView) contentView.findViewById(R.id.bt_reader_autosub);

        // This listener is attached before loadSettings, so selectPageStyle there triggers it. The
        // stored mode then equals the selected one, and only tracking runs.
        pageStyleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { // 选择页面主题
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int sceneMode;
                if (checkedId == R.id.rd_day_model) {
                    sceneMode = ReadConfig.MODE_DAY;
                } else if (checkedId == R.id.rd_eye_day) {
                    sceneMode = 69635;
                } else if (checkedId == R.id.rd_morning_white) {
                    sceneMode = 69636;
                } else if (checkedId == R.id.rd_paper_model) {
                    sceneMode = 69637;
                } else if (checkedId == R.id.rd_day_dark) {
                    sceneMode = ReadConfig.MODE_NIGHT;
                } else if (checkedId == R.id.rd_eyes_model) {
                    sceneMode = 69638;
                } else { // 默认
                    sceneMode = ReadConfig.MODE_DAY;
                }

                // The matching button is already checked, so setChecked here does not fire this
                // listener again.
                selectPageStyle(sceneMode);

                // Nothing is applied, saved or reported when the chosen mode equals the stored
                // one, which defaults to day.
                if (readSettings.getReadSceneMode(ReadConfig.MODE_DAY) != sceneMode) {
                    applyTheme(sceneMode);
                    readSettings.setReadSceneMode(sceneMode);
                    if (listener != null) {
                        listener.onPageStyleChanged(sceneMode);
                    }
                    // Only MODE_NIGHT counts as night for ModeSwitcher; every other page style is
                    // treated as day.
                    boolean isNight = sceneMode == ReadConfig.MODE_NIGHT;
                    ModeSwitcher.applyPageMode(readSettings, isNight);
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId); // 插入代码
            }
        });

    }
    /**
     * The states are saved after the click handler has already disabled any button at a limit. For
     * example, going from 16 to 14 saves decrease as disabled, so it stays disabled when the lock
     * lifts 1000ms later. Because both buttons are disabled during the lock, a second call cannot
     * overlap the first.
     */
    private void disableSpacingButtonsTemporarily() {
        savedBrightnessEnabled = spacingDecreaseText.isEnabled();
        savedSpacingIncreaseEnabled = spacingIncreaseText.isEnabled();
        spacingDecreaseText.setEnabled(false);
        spacingIncreaseText.setEnabled(false);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                spacingDecreaseText.setEnabled(savedBrightnessEnabled);
                spacingIncreaseText.setEnabled(savedSpacingIncreaseEnabled);
            }
        }, 1000);
    }

    private void setListeners() {
        // 改变亮度
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @SensorsDataInstrumented
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar); // 插入代码
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved; setProgress calls from loadSettings are ignored.
                if(fromUser) {
                    readSettings.setAppBright(progress);
                    readSettings.setAppAloneBright(true);
                    // If auto brightness was on, unchecking it fires the toggle listener. That
                    // reports the brightness just stored, so on the first drag the listener hears
                    // onBrightnessChanged twice.
                    autoBrightnessToggle.setChecked(false);
                    if (listener != null) {
                        listener.onBrightnessChanged(progress);
                    }
                }
            }
        });

        // 跟随亮度
        autoBrightnessToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                readSettings.setAppAloneBright(!isChecked);
                // The state is unchanged, so setChecked does nothing and does not re-enter this
                // listener.
                autoBrightnessToggle.setChecked(isChecked);
                if (listener != null) {
                    if (isChecked) {
                        // When following the system, the popup reports the system brightness.
                        int screenBrightness = getScreenBrightness(ReadSettingWindow.this.context);
                        listener.onBrightnessChanged(screenBrightness);
                    } else {
                        // When not following the system, it reports the app's own stored
                        // brightness, falling back to the system value.
                        int brightness = readSettings.getAppBright(getScreenBrightness(context));
                        listener.onBrightnessChanged(brightness);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView); // 插入代码
            }
        });

        // 减小字号
        spacingDecreaseText.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Stepping down always leaves room to step up again, so increase is re-enabled
                // first.
                spacingIncreaseText.setEnabled(true);
                // Stored size defaults to 20. For example, 20 steps down to 18, and a size already
                // at 14, or off the even 14 to 36 grid, comes back unchanged and the click has no
                // effect.
                int spaceFont = readSettings.getFontSize(20);

                int newFontSize = previousSpacing(spaceFont);
                if (newFontSize != spaceFont) {
                    if (newFontSize == 14) {
                        spacingDecreaseText.setEnabled(false);
                    }
                    readSettings.setFontSize(newFontSize);
                    disableSpacingButtonsTemporarily();
                    if (listener != null) {
                        listener.onSpacingChanged(newFontSize);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v); // 插入代码
            }
        });

        // 增大字号
        spacingIncreaseText.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Mirror of the decrease handler. For example, 20 steps up to 22, and 36 or an
                // off-grid value stays unchanged.
                spacingDecreaseText.setEnabled(true);
                int spaceFont = readSettings.getFontSize(20);

                int newFontSize = nextSpacing(spaceFont);
                if (newFontSize != spaceFont) {
                    if (newFontSize == 36) {
                        spacingIncreaseText.setEnabled(false);
                    }
                    readSettings.setFontSize(newFontSize);
                    disableSpacingButtonsTemporarily();
                    if (listener != null) {
                        listener.onSpacingChanged(newFontSize);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v); // 插入代码
            }
        });

        // 选择翻页
        turnModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { // 选择翻页模式
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Orientation defaults to 2. turnMode starts at 2 and becomes 1 only for the first
                // radio.
                int readerPageOrientation = readSettings.getReaderPageOrientation(2);
                int turnMode = 2;

                // Both radios lock for one second, and a timer re-enables them in either branch.
                turnModeFirstRadio.setEnabled(false);
                turnModeSecondRadio.setEnabled(false);

                if (checkedId == turnModeFirstRadio.getId()) { // 上下滑动
                    turnMode = 1;
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            turnModeFirstRadio.setEnabled(true);
                            turnModeSecondRadio.setEnabled(true);
                        }
                    }, 1000);

                } else if (checkedId == turnModeSecondRadio.getId()) { // 左右翻页
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            turnModeFirstRadio.setEnabled(true);
                            turnModeSecondRadio.setEnabled(true);
                        }
                    }, 1000);
                }

                if (readerPageOrientation != turnMode) {
                    if (listener != null) {
                        // The listener is told before the new orientation is saved, so a callback
                        // that reads AppPrefs still sees the old value.
                        listener.onTurnModeChanged(turnMode);
                    }
                    readSettings.setReaderPageOrientation(turnMode);
                    // Checks the radio that is already checked, which RadioGroup ignores, so this
                    // does not re-enter the listener. It also refreshes the colors and the
                    // flip-effect state.
                    updateTurnModeSelection(turnMode);
                }

                // 如果是左右翻页模式,但是翻页效果没有选择,则选中已保存的翻页效果
                if(checkedId == turnModeSecondRadio.getId() && flipEffectGroup.getCheckedRadioButtonId() == -1) {
                    int pagerAnim = readSettings.getReaderPagerAnim(34);
                    if (33 == pagerAnim) {
                        flipEffectGroup.check(flipEffectRadioA.getId());
                    } else if (34 == pagerAnim) {
                        flipEffectGroup.check(flipEffectRadioB.getId());
                    } else if (35 == pagerAnim) {
                        flipEffectGroup.check(flipEffectRadioC.getId());
                    }
                }

                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId); // 插入代码
            }
        });

        // 翻页效果选择
        flipEffectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int oldPageAnim;
                int currPageAnim;
                // In orientation 1 the choice is not saved; the popup only shows the toast.
                if (readSettings.getReaderPageOrientation(2) == 1) {
                    ToastUtil.showToastWithDuration(context, "翻页效果只有在左右翻页模式下才能使用！", Toast.LENGTH_SHORT);
                } else {
                    oldPageAnim = readSettings.getReaderPagerAnim(34);
                    // B maps to 34, C to 35, and any other id, meaning A, to 33.
                    currPageAnim = 34;
                    if (checkedId == flipEffectRadioB.getId()) {
                        currPageAnim = 34;
                    } else if (checkedId == flipEffectRadioC.getId()) {
                        currPageAnim = 35;
                    } else {
                        currPageAnim = 33;
                    }
                    if (oldPageAnim != currPageAnim) {
                        readSettings.setReaderPagerAnim(currPageAnim);
                        if (listener != null) {
                            listener.onFlipEffectChanged(currPageAnim);
                        }
                        // Re-checks the radio just chosen, which RadioGroup ignores, and keeps the
                        // group enabled.
                        setFlipEffectSelection(currPageAnim);
                    }
                }

                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId); // 插入代码
            }
        });

        // 行距
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // One handler serves all three line-gap buttons: A sets 24, B sets 18 and C sets
                // 12.
                int lineGap = 12;
                int id = v.getId();
                if (id == bgThemeIconA.getId()) {
                    lineGap = 24;
                } else if (id == bgThemeIconB.getId()) {
                    lineGap = 18;
                } else if (id == bgThemeIconC.getId()) {
                    lineGap = 12;
                }
                int oldLineGap = readSettings.getReadLineGap(12);
                // The highlight is refreshed even when the gap is unchanged. The value is saved
                // and reported only when it differs.
                updateBgThemeSelection(lineGap);
                if (oldLineGap != lineGap) {
                    readSettings.setReadLineGap(lineGap);
                    if (listener != null) {
                        // The value passed is the line gap, not a theme id.
                        listener.onBgThemeChanged(lineGap);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v); // 插入代码
            }
        };
        bgThemeIconA.setOnClickListener(onClickListener);
        bgThemeIconB.setOnClickListener(onClickListener);
        bgThemeIconC.setOnClickListener(onClickListener);

    }

    /**
     * readBook must be non-null. A subscript flag of 0 hides the auto-subscribe row and any other
     * value shows it; the icon reflects the user's auto-subscribe choice.
     */
    public void updateSubscriptState(final ReadBook readBook) {
        //更新是否显示自动订阅
        if(readBook.getSubscript_flag()== 0) {
            subscriptContainer.setVisibility(View.GONE);
        } else {
            subscriptContainer.setVisibility(View.VISIBLE);
        }

        if (readBook.isUser_auto_subscript()) {
            autoSubscribeIcon.setBackgroundResource(R.drawable.bt_reader_autosub_on);
        } else {
            autoSubscribeIcon.setBackgroundResource(R.drawable.bt_reader_autosub_off);
        }
    }
    /**
     * Replaces the icon's click listener. The window itself neither saves nor toggles the
     * auto-subscribe state.
     */
    public void setAutoSubscribeListener(View.OnClickListener notify) {
        //设置自动订阅按钮监听器
        autoSubscribeIcon.setOnClickListener(notify);
    }

    /**
     * Maps a scene mode back to its radio button, the reverse of the page-style listener. An
     * unknown mode leaves the selection unchanged. Checking a new button fires the page-style
     * listener.
     */
    public void selectPageStyle(int sceneMode) {
        RadioButton rb = null;
        if ( ReadConfig.MODE_DAY == sceneMode) {
            rb = (RadioButton) pageStyleGroup.findViewById(R.id.rd_day_model);
        } else if (69635== sceneMode) {
            rb = (RadioButton) pageStyleGroup.findViewById(R.id.rd_eye_day);
        } else if (69636 == sceneMode) {
            rb = (RadioButton) pageStyleGroup.findViewById(R.id.rd_morning_white);
        } else if (ReadConfig.MODE_NIGHT == sceneMode) {
            rb = (RadioButton) pageStyleGroup.findViewById(R.id.rd_day_dark);
        } else if (69638 == sceneMode) {
            rb = (RadioButton) pageStyleGroup.findViewById(R.id.rd_eyes_model);
        } else if (69637 == sceneMode) {
            rb = (RadioButton) pageStyleGroup.findViewById(R.id.rd_paper_model);
        }
        if (rb != null) {
            rb.setChecked(true);
        }
    }

    private void loadSettings() {
        //加载各个设置项

        // 屏幕亮度
        //默认屏幕亮度
        int screenBrightness = DeviceUtil.getScreenBrightness(context, 120);
        // A stored app brightness overrides the device value, which falls back to 120.
        screenBrightness = readSettings.getAppBright(screenBrightness);

        brightnessSeekBar.setProgress(screenBrightness);
        // The toggle is on exactly when the app is not using its own brightness.
        autoBrightnessToggle.setChecked(!readSettings.isAppAloneBright());
        //更新行距
        updateBgThemeSelection(readSettings.getReadLineGap(12));
        //更新翻页方式
        updateTurnModeSelection(readSettings.getReaderPageOrientation(2));
        // 页面主题
        int mode = readSettings.getReadSceneMode(ReadConfig.MODE_DAY);
        selectPageStyle(mode);
        // Runs after the radios are set so the colors match the stored orientation and font-size
        // limits.
        applyTheme(mode);
    }

    /**
     * Covers every child of the flip-effect group, whatever its count.
     */
    private void setFlipEffectEnabled(boolean enabled) {
        for (int i = 0; i < flipEffectGroup.getChildCount(); i++) {
            flipEffectGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    public void setListener(ReadSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Every call site checks for a null listener first. Each callback receives the new value after
     * it has been checked against the stored one.
     */
    public static interface ReadSettingListener {
        void onPageStyleChanged(int pageStyleMode);

        void onBrightnessChanged(int value);

        void onSpacingChanged(int tag);

        void onBgThemeChanged(int value);

        void onTurnModeChanged(int turnMode);

        void onFlipEffectChanged(int effect);
    }

    /**
     * Steps the font size up by 2 within 14 to 36. For example, 20 returns 22. 36 and any size off
     * that even grid return unchanged, which the click handlers treat as "no change".
     */
    private int nextSpacing(int spaceFont) {
        switch(spaceFont){
            case 14:
                return 16;
            case 16:
                return 18;
            case 18:
                return 20;
            case 20:
                return 22;
            case 22:
                return 24;
            case 24:
                return 26;
            case 26:
                return 28;
            case 28:
                return 30;
            case 30:
                return 32;
            case 32:
                return 34;
            case 34:
                return 36;
            default:
                return spaceFont;
        }
    }

    /**
     * Steps the font size down by 2 within 14 to 36. For example, 20 returns 18. 14 and any
     * off-grid size return unchanged.
     */
    private  int previousSpacing(int spaceFont) {
        switch (spaceFont) {
            case 16:
                return 14;
            case 18:
                return 16;
            case 20:
                return 18;
            case 22:
                return 20;
            case 24:
                return 22;
            case 26:
                return 24;
            case 28:
                return 26;
            case 30:
                return 28;
            case 32:
                return 30;
            case 34:
                return 32;
            case 36:
                return 34;
            default:
                return spaceFont;
        }
    }

}
