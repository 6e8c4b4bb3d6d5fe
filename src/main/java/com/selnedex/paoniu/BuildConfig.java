package com.selnedex.paoniu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.youyu.sheyu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu_michun4";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.4";
}
