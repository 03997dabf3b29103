package com.lordalio.config;

/**
 * 用来传递阅读器设置参数的基类接口。
 * 
 *
 */
public interface SettingsBase {
}
