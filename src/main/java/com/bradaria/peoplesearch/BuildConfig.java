package com.bradaria.peoplesearch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bradaria.peoplesearch";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "1.3.3.2";
  public static final String ME_PROFILE_PATH = "/SAAS/jersey/manager/api/scim/Me";
  public static final String OAUTH_SCOPE = "profile user openid";
  public static final String OAUTH_TEMPLATE_NAME = "PeopleSearchOAuth2Template";
  public static final String DEVICE_REGISTER_PATH = "/SAAS/auth/device/register";
  public static final String OAUTH_REDIRECT_URI = "com.lanrilor.peoplesearch://oauth2redirect";
  public static final String ACTIVATE_PATH = "/SAAS/API/1.0/REST/oauth2/activate";
  public static final String OAUTH_TOKEN_PATH = "/SAAS/auth/oauthtoken";
  public static final String USER_INFO_PATH = "/SAAS/jersey/manager/api/userinfo";
}
