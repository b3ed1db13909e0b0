package app.databinding;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.example.headerlist";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 25;
  public static final String versionName = "1.1.2.4-SNAPSHOT";
}
