package realtek.smart.welmerex.com.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "realtek.smart.fiberhome.com.base";
  public static final String BUILD_TYPE = "release";
  public static final String OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";
  public static final String OSS_BUCKET = "smart-network";
  public static final String OSS_IMG_BASE = "https://smart-network.oss-cn-hangzhou.aliyuncs.com";
  public static final String SERVER_BASE_URL = "https://api.vendor.example/NetworkPlatform/rest/";
  public static final String HELPER_BASE_URL = "https://help.vendor.example/staticPage";
}
