package app.shop;

public final class BuildConfig {
  public static String getCommitHash() {
    return "944013aadf";
  }

  public static String getBuildType() {
    return "release";
  }

  public static String getApplicationId() {
    return "com.example.myshop";
  }

  public static boolean isDebug() {
    return false;
  }

  public static boolean isTestMode() {
    return false;
  }

  public static int getVersionCode() {
    return 136;
  }

  public static String getVersionName() {
    return "2.6.20260320";
  }
}
