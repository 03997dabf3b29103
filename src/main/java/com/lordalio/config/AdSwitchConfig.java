package com.lordalio.config;

/**
 * The global ad switch ({@link ReadBottomAdConfig#isAdEnabled}) under the name the splash screen
 * imports.
 */
public class AdSwitchConfig extends ReadBottomAdConfig {
}
