/*
 * Switches the reader and the writing editor between night and day looks from one toggle. Turning
 * night on writes fixed mode and skin codes into AppPrefs. Turning it off restores the saved
 * daytime values, or the given defaults, and the reader's settings delegate is rebuilt afterwards.
 */
package com.lordalio.helper;

import com.lordalio.application.TangYuanApp;
import com.lordalio.application.theme.ThemeConfig;
import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.content.manager.AppPrefs;

public class ModeSwitcher {

    public static void applyMode(AppPrefs prefs, boolean isNightChecked) {
        // Reader mode goes first, so the editor skin is set only after the new ThemeConfig
        // delegate is installed.
        applyNightMode(prefs, isNightChecked);
        applyPageMode(prefs, isNightChecked);
    }

    public static void applyPageMode(AppPrefs prefs, boolean isNightChecked) {
        // 记住编辑界面夜间模式开关状态
        if (isNightChecked) {
            // 设置编辑界面为夜间模式
            prefs.setWriteEditorSkinCode("05");
        } else {
            // 还原编辑界面夜间模式之前的皮肤，如果还没设置过，则取默认值
            prefs.setWriteEditorSkinCode(prefs.getWriteEditorSkinCodeBeforeNight("01"));
        }
    }

    public static void applyNightMode(AppPrefs prefs, boolean isNightChecked) {
        // 记住阅读界面夜间模式开关状态
        if (isNightChecked) {
            // 设置阅读界面为夜间模式
            prefs.setReadSceneMode(69634);
        } else {
            // 还原阅读界面夜间模式之前的皮肤，如果还没设置过，则取默认值
            prefs.setReadSceneMode(prefs.getReadDaytimeThemeId(69633));
        }

        // 重新设置阅读界面的设置委托
        ReadSettingsHolder.setDelegate(new ThemeConfig(TangYuanApp.getInstance()));
    }
}
