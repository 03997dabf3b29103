package com.lordalio.config;

/**
 * {@link com.lordalio.common.AppConfig} under the name part of the code imports.
 */
public class AppConfig extends com.lordalio.common.AppConfig {
}
