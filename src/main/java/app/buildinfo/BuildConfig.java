package app.buildinfo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.github.gzuliyujiang.wheelpicker";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2024-11-20 02:40";
  public static final String FLAVOR = "unknown";
  public static final String GIT_COMMIT = "51852c3";
}
