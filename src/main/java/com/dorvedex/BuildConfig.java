package com.dorvedex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
