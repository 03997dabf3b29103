package com.lordalio.module.read;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
