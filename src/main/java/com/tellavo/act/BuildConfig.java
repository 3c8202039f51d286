package com.tellavo.act;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
