package com.prisatix.yichekecar;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
