/*
 * Static helpers shared across the app. Two weak references track the two kinds of progress
 * dialog. The custom-settings cache is filled on first use, either from stored app configuration
 * or from the SDK configuration bundle. loadAppRestrictions writes that stored configuration, but
 * it only takes effect if it runs before the first getCustomSettings call, because the cache is
 * never rebuilt afterwards. The class also parses and tracks the app version, maps Volley errors
 * to codes, checks calling packages and signatures, turns user summaries into resources, runs the
 * feedback flow and converts between dp and px.
 */
package com.bradaria.peoplesearch.util;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pair;

import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextManager;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.vmware.appsupportkit.AppSupportKitResult;
import com.vmware.appsupportkit.AppSupportKitResultType;
import com.vmware.appsupportkit.FeedbackCallback;
import com.bradaria.peoplesearch.PeopleSearchApp;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.config.AppConfigStore;
import com.bradaria.peoplesearch.config.TenantIdStore;
import com.bradaria.peoplesearch.config.VersionStore;
import com.bradaria.peoplesearch.model.CustomSettingModel;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.model.UserSummaryModel;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppUtils {

    public static final int REQUEST_CODE_101 = 101;
    public static final int REQUEST_CODE_102 = 102;
    public static final int REQUEST_CODE_103 = 103;
    public static final int REQUEST_CODE_104 = 104;

    /**
     * Null until getCustomSettings first builds it, and after that it is reused as is; only
     * setCustomSettings replaces it. If every source fails, it stays null and the next
     * getCustomSettings call tries all sources again.
     */
    private static CustomSettingModel cachedSettings;

    public static final String INIT_REQUIRED_MESSAGE = "Please call init first";
    public static final String LOG_FILE_PATH = "/VMwareLogs.txt";
    public static final String REQUEST_ERROR_FORMAT = "Request Type: %1$s and error message : %2$s";
    /**
     * Keys read from the managed restrictions bundle in loadAppRestrictions and copied into a
     * CustomSettingModel.
     */
    public static final String TENANT_HOST_KEY = "tenantHost";
    public static final String ALLOW_ADD_TO_CONTACTS_KEY = "allowAddToContacts";
    public static final String EMAIL_USING_KEY = "emailUsing";
    public static final String OPEN_URL_USING_KEY = "openUrlUsing";

    /**
     * Bundle keys are case-sensitive, so this key and POLICY_ALLOW_CRASH_REPORTING_KEY are read as
     * two separate entries and go into two different model fields.
     */
    public static final String POLICY_ALLOW_CRASH_REPORTING_LOWER_KEY = "policyAllowCrashReporting";
    public static final String POLICY_ALLOW_METRICS_KEY = "policyAllowMetrics";

    public static final String POLICY_ALLOW_CRASH_REPORTING_KEY = "PolicyAllowCrashReporting";
    public static final String POLICY_ALLOW_FEATURE_ANALYTICS_KEY = "PolicyAllowFeatureAnalytics";
    public static final String PRIVACY_POLICY_LINK_KEY = "PrivacyPolicyLink";
    public static final String DISPLAY_PRIVACY_DIALOG_KEY = "DisplayPrivacyDialog";

    public static final String TAG = "com.bradaria.peoplesearch.m.d";
    public static final String KEY_LOOKUP = "key_lookup";
    public static final String KEY_FROM_BOXER = "key_from_boxer";
    public static final String NO_RESULT_FOR_BOXER_SEARCH = "no_result_for_boxer_search";

    public static final int DEFAULT_ZERO = 0;
    public static final int DEFAULT_ONE = 1;
    public static final String IS_CONFIGURED_KEY = "IS_CONFIGURED";

    /**
     * Compared in isTrustedCaller against Signature.toCharsString(), which gives the lowercase hex
     * form of a whole signing certificate. Any replacement value must use that exact encoding, or
     * no signature will ever match.
     */
    public static final String EXPECTED_SIGNATURE = "308203463082022ea003020102020453275969300d06092a864886f70d01010505003065310b3009060355040613025553310e300c060355040813055465786173310f300d0603550407130641757374696e310e300c060355040a1305426f786572310e300c060355040b1305426f786572311530130603550403130c44616e69656c204f63686f61301e170d3134303331373230323230315a170d3431303830323230323230315a3065310b3009060355040613025553310e300c060355040813055465786173310f300d0603550407130641757374696e310e300c060355040a1305426f786572310e300c060355040b1305426f786572311530130603550403130c44616e69656c204f63686f6130820122300d06092a864886f70d01010105000382010f003082010a0282010100837c07f6f3550fb547ab94c0821b914474557e8a1a9e52948329c97fe3698cd28daa81344990f80f6809e44e8612e42ebb5afd5f4a2a9c3c30300f50ba44fbdec83476ccf81ae8d7c32036d9ff719459c27504743eee029524f204049726410a112cb888a74ad30b5b666d5518d97bf86962eee141feb5678d4b4162365e94af0cdbc8b5464005261ecbe78c0f81c70144c70ec66957fc9867a2ce29176f3d06ff7daeaef14a3460b66b3dbaf72d8155bbcbabd72bc6752f5111d6ad70e301ea88be0be1549f608eabdbe2566404a7ba8972ec8552ec72ef21405b193b385c78ba96c12d6050c1c5e31aa1dadf2b1b8dbc784854e21c7210c2b04610bf6104010203010001300d06092a864886f70d010105050003820101003df92aa66dedd46bc72b530bceb6ef50dfd408c0da13254f4d9e91980a90dacea526e0462a2639f4206ad9ed4c062dfea38d211442b66bf40441f198514a84bec5dbc9b49611960a5aab3eca465c8c47d86a36280033d7c56cda195c86df1b70b845aa16eed767365531d53b970d5eece29f494e6f69b4a4c3bfadfc4180988f01a0bbe60ebbca1e7dfebcf435ba59ea2f198a5f76e240cc08116b6a6d63a9cfd9c01b1baee08e26c6c3bb1f1d0eb5855a770d0c9bbae9f4d259dcd11483e3be1be8a9d8b366a31fac25ff56eeafc634ce082d86a06e9bd8c0d55a220938ddbccb2d42e31f6edbef3ba1f764f65c4031908d19d2e219ef835c5e91f572fd4d22";

    public static final int MODE_THREE = 3;
    public static final int MODE_TWO = 2;
    public static final String NO_INTERNET_MESSAGE = "Please check your internet connection.";
    public static final String SHOW_SEARCH_ACTION = "SHOWSEARCH";

    public static final String EMPTY_STRING = "";
    public static final String SPACE = " ";
    public static final String COMMA_SEPARATOR = ", ";
    public static final String USER_TYPE = "USER";
    public static final String ABOUT_URL_KEY = "About_url";
    public static final String ABOUT_TITLE_KEY = "About_title";
    public static final String ABOUT_FILENAME_KEY = "About_filename";

    public static final int CODE_100 = 100;
    public static final int CODE_403 = 403;
    public static final int CODE_405 = 405;

    /**
     * Returned by getVolleyErrorCode for Volley errors that carry no HTTP response, so callers can
     * tell them apart from real status codes and from -1 (not a Volley error).
     */
    public static final int NETWORK_ERROR_CODE = 999;
    public static final int BAD_REQUEST_CODE = 400;
    public static final int BAD_REQUEST_ALT_CODE = 400;

    public static final String BOXER_EMAIL_PACKAGE = "com.boxer.email";
    public static final String BROWSER_PACKAGE = "com.lanrilor.browser";
    public static final String NAVIGATOR_PACKAGE = "com.vmware.vNavigator";

    public static final String NATIVE_BROWSER_NAME = "Native";
    public static final String BOXER_NAME = "Boxer";
    public static final String AW_BROWSER_NAME = "AWBrowser";

    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;

    /**
     * Holds the dialog created by showLoadingDialog. It is a weak reference, so this static field
     * does not by itself keep the dialog, or the context it was built with, alive.
     */
    private static WeakReference<ProgressDialog> progressDialogRef = new WeakReference<>(null);
    /**
     * Holds the dialog created by showProgressWithMessage; it is cleared by dismissProgress.
     */
    private static WeakReference<ProgressDialog> detachedDialogRef = new WeakReference<>(null);

    public static void showProgress(Context context, int stringID) {
        showProgressWithMessage(context, context.getString(stringID));
    }

    /**
     * Any dialog already in detachedDialogRef is dismissed first, so repeated calls leave at most
     * one such dialog on screen. The new dialog has an empty title and an indeterminate spinner.
     */
    public static void showProgressWithMessage(Context context, final String message) {

        dismissProgress();

        detachedDialogRef = new WeakReference<>(ProgressDialog.show(
                context, "", message, true));
    }

    /**
     * Returns the reference used by showProgressWithMessage and dismissProgress, not the one used
     * by showLoadingDialog.
     */
    @VisibleForTesting
    public static WeakReference<ProgressDialog> getProgressDialog() {
        return detachedDialogRef;
    }

    /**
     * Acts on progressDialogRef, which means the dialog from showLoadingDialog.
     */
    public static void dismissDetachedProgress() {

        try {
            // Each check guards the next one: the reference may have been cleared by garbage
            // collection, and dismissing a dialog that is not showing is skipped.
            if (progressDialogRef != null && progressDialogRef.get() != null
                    && progressDialogRef.get().isShowing()) {
                progressDialogRef.get().dismiss();
            }
        } catch (IllegalArgumentException e) {
            // dismiss() can throw IllegalArgumentException when the dialog's window is no longer
            // attached, for example after its activity is gone. Catching it lets the caller
            // continue.
            LogUtils.logError(TAG, "Exception while dismissing progress dialog of detached fragment");
        }
    }

    /**
     * Dismisses the dialog held in detachedDialogRef, using the same null and showing checks and
     * the same catch as dismissDetachedProgress.
     */
    public static void dismissProgress() {

        try {
            if (detachedDialogRef != null && detachedDialogRef.get() != null
                    && detachedDialogRef.get().isShowing()) {
                detachedDialogRef.get().dismiss();
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Exception while dismissing progress dialog of detached fragment");
        }
    }

    public static Pair<String, String> getAppVersionInfo(Context context) {
        String version = getAppVersionName(context);
        String build = "";
        String appVersion = "";
        boolean isVersionEmpty = TextUtils.isEmpty(version);
        if (!isVersionEmpty) {
            int lastIndexOfDot = version.lastIndexOf(".");
            if (lastIndexOfDot > -1) {
                build = version.substring(lastIndexOfDot + 1, version.length());
                appVersion = version.substring(0, lastIndexOfDot);
            }
        }

        Pair<String, String> versions = new Pair<>(appVersion, build);
        return versions;
    }

    /**
     * Returns "" when the own package cannot be found. versionName itself may be null, and callers
     * handle that with TextUtils.isEmpty.
     */
    private static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static String getCallingPackageName(Context context) {
        try {
            // During an incoming binder call this is the sender's uid. Outside of one it is this
            // process's own uid, so isCallerSelf then compares against this app's own package.
            int appUid = android.os.Binder.getCallingUid();
            PackageManager pm = context.getPackageManager();
            // getNameForUid can return null for an unknown uid. That case, like an empty name or
            // any exception, falls through to EMPTY_STRING.
            String pkgId = pm.getNameForUid(appUid);
            // Resets the calling identity on the current thread; the returned token is not kept.
            Binder.clearCallingIdentity();

            if (pkgId != null && pkgId.length() > 0) {
                return pkgId;
            } else {
                return AppUtils.EMPTY_STRING;
            }
        } catch (Exception e) {
            LogUtils.logVerbose(TAG, " getPackageId().", e);
            return AppUtils.EMPTY_STRING;
        }
    }

    /**
     * Lookup order: the stored app configuration is tried first, and only if it is missing or has
     * no tenant host is the SDK configuration used. Defaults are applied once, to whichever model
     * was found, before it is cached.
     */
    public static CustomSettingModel getCustomSettings(@NonNull Context context) {
        if (cachedSettings == null) {
            cachedSettings = loadSettingsFromAppConfig(context);
            if (cachedSettings == null) {

                try {
                    // Reads the JSON string under "CustomSettings" inside the "CustomSettingsV2"
                    // bundle. A missing bundle leaves the string null, and Gson returns null for
                    // null input, so cachedSettings stays null. Every failure is logged and
                    // swallowed, so this method never throws from this block.
                    Bundle bundle = SDKContextManager.getInstance().getSDKConfiguration().getBundle("CustomSettingsV2");
                    String customSettings;
                    if (null != bundle) {
                        customSettings = bundle.getString("CustomSettings");
                    } else {
                        customSettings = null;
                    }
                    // Parse the json containing the custom settings
                    cachedSettings = fromJson4(customSettings, CustomSettingModel.class);

                    // Just log these exceptions.
                } catch (SDKContextException se) {
                    LogUtils.logError(TAG, se);

                } catch (IllegalStateException ise) {
                    LogUtils.logError(TAG, ise);
                } catch (JsonSyntaxException jse) {
                    LogUtils.logError(TAG, jse);
                } catch (Exception e) {
                    LogUtils.logError(TAG, e);
                }
            }

            // Safe to call with null: applyDefaults does nothing in that case, so a failed load
            // still returns null here.
            applyDefaults(cachedSettings);
        }
        return cachedSettings;
    }

    /**
     * Wraps Gson parsing so that malformed JSON or a type mismatch is logged and turned into null
     * instead of an exception. A null input string also yields null.
     */
    public static <T> T fromJson4(String inputJsonString, Class<T> clazz) {
        final T resultObject;
        Gson gson = new Gson();

        try {
            resultObject = gson.fromJson(inputJsonString, clazz);
        } catch (Exception mue) {
            LogUtils.logError(TAG, mue);
            return null;
        }

        return resultObject;
    }

    /**
     * Lets tests bypass loading. Passing null makes the next getCustomSettings call load all
     * sources again.
     */
    @VisibleForTesting
    public static void setCustomSettings(CustomSettingModel settings) {
        cachedSettings = settings;
    }

    /**
     * Builds a plain-text header that starts with two blank lines and lists capture time, device
     * model, SDK level, OS release, and the version and build from getAppVersionInfo.
     */
    public static String buildDiagnosticReport(Context context) {

        Pair<String, String> version = AppUtils.getAppVersionInfo(context);
        StringBuffer sb = new StringBuffer("\n" + "\n");
        sb.append("VMware People for Android").append("\n")
                .append("**********************************").append("\n");
        // The US locale keeps the weekday and month names in English and the 12-hour AM/PM form
        // the same on every device.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String dateStr = sdf.format(calendar.getTime());
        sb.append("Capture Time: ").append(dateStr).append("\n")
                .append("Device Model: ").append(Build.MODEL).append("\n")
                .append("SDK Version: ").append(Build.VERSION.SDK_INT).append("\n")
                .append("OS version: ").append(Build.VERSION.RELEASE).append("\n")
                .append("App Version: ").append(version.first).append("\n")
                .append("Build: ").append(version.second).append("\n")
                .append("**********************************").append("\n");
        sb.append("\n");
        return sb.toString();
    }


    /*
     * Opens the specified URL through the Browser
     */
    public static void openUrl(Context context, String url) {
        // Any ACTION_VIEW handler may open the URL; this is not limited to a browser. If no
        // activity can handle it, startActivity throws ActivityNotFoundException to the caller.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isCallerSelf(Context context) {
        String pullMessage = getCallingPackageName(context);
        // True only when the binder calling uid resolves exactly to "com.bradaria.peoplesearch". A
        // shared-uid name or any lookup failure gives false.
        return !TextUtils.isEmpty(pullMessage) && pullMessage.equals("com.bradaria.peoplesearch");
    }

    /*
     * Reads the managed app restrictions and stores them as app configuration,
     * or clears the stored configuration when no tenant host is received.
     */
    @TargetApi(21)
    public static void loadAppRestrictions(Context context) {
        // RestrictionsManager exists only from API 21, so older devices return early and keep
        // whatever configuration was stored before.
        if (Build.VERSION.SDK_INT < 21) {
            LogUtils.logVerbose(TAG, "Restrictions won't be available below Android L devices.");
            return;
        }
        RestrictionsManager restrictionsManager =
                (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
        Bundle restrictions = restrictionsManager.getApplicationRestrictions();
        // When the bundle is empty, this model keeps its defaults. Its tenant host is then empty,
        // so the stored configuration is cleared below.
        CustomSettingModel model = new CustomSettingModel();
        // Absent keys fall back to false, "" or DEFAULT_ONE, so the saved JSON always carries
        // those fields.
        if (!restrictions.isEmpty()) {
            model.setTenantHost(restrictions.getString(TENANT_HOST_KEY));
            model.setAllowAddToContacts(restrictions.getBoolean(ALLOW_ADD_TO_CONTACTS_KEY, false));
            model.setEmailUsing(restrictions.getString(EMAIL_USING_KEY, ""));
            model.setOpenUrlUsing(restrictions.getString(OPEN_URL_USING_KEY, ""));
            // The policy values are copied only when their key is present, so an absent policy
            // leaves the model field unset instead of forcing false.
            if (restrictions.containsKey(POLICY_ALLOW_CRASH_REPORTING_LOWER_KEY)) {
                model.setPolicyAllowCrashReporting(restrictions.getBoolean(POLICY_ALLOW_CRASH_REPORTING_LOWER_KEY));
            }
            if (restrictions.containsKey(POLICY_ALLOW_METRICS_KEY)) {
                model.setPolicyAllowMetrics(restrictions.getBoolean(POLICY_ALLOW_METRICS_KEY));
            }
            if (restrictions.containsKey(POLICY_ALLOW_CRASH_REPORTING_KEY)) {
                model.setPolicyAllowCrashReportingAlt(restrictions.getBoolean(POLICY_ALLOW_CRASH_REPORTING_KEY));
            }
            if (restrictions.containsKey(POLICY_ALLOW_FEATURE_ANALYTICS_KEY)) {
                // This policy is read as an int, not a boolean, and it is stored in the model as
                // such.
                model.setPolicyAllowFeatureAnalytics(restrictions.getInt(POLICY_ALLOW_FEATURE_ANALYTICS_KEY));
            }
            model.setPrivacyPolicyLink(restrictions.getString(PRIVACY_POLICY_LINK_KEY, ""));
            model.setDisplayPrivacyDialog(restrictions.getInt(DISPLAY_PRIVACY_DIALOG_KEY, DEFAULT_ONE));
        }
        AppConfigStore appConfigStore = new AppConfigStore(context);
        // A non-empty tenant host is the test for a usable configuration. It is the same test
        // loadSettingsFromAppConfig applies when reading the JSON back. This method does not reset
        // cachedSettings, so an already-cached model is still returned afterwards.
        if (!TextUtils.isEmpty(model.getTenantHost())) {
            LogUtils.logVerbose(TAG, "App configurations are received successfully");
            appConfigStore.saveConfig(new Gson().toJson(model));
        } else {
            LogUtils.logVerbose(TAG, "Failed to receive app configurations.");
            appConfigStore.clearAll();
        }
    }


    /**
     * Synchronized on the AppUtils class, so it cannot interleave with clearCache or another
     * reset. The tenant id store is always cleared, even when no SessionManager instance exists.
     */
    public static synchronized void resetSession(Context context) {
        SessionManager sessionManager = SessionManager.getInstance();
        TenantIdStore tenantIdStore = new TenantIdStore(context);

        tenantIdStore.clearAll();
        if (sessionManager != null) {
            sessionManager.clear();
        }
    }

    /**
     * Returns "" only for a null exception; a non-null exception whose message is null still
     * returns null.
     */
    public static String getExceptionMessage(Exception e) {

        return e != null ? e.getMessage() : "";
    }

    /**
     * Returns the HTTP status code when a response is attached, NETWORK_ERROR_CODE (999) for the
     * listed Volley subclasses when no response exists, and -1 otherwise. That includes null
     * input, non-Volley exceptions and a plain VolleyError with no response.
     */
    public static int getVolleyErrorCode(Exception volleyException) {
        int code = -1;
        if (volleyException != null && volleyException instanceof VolleyError) {
            com.android.volley.NetworkResponse networkResponse = ((VolleyError) volleyException).networkResponse;
            if (networkResponse != null) {
                code = networkResponse.statusCode;
            } else if (volleyException instanceof NetworkError
                    || volleyException instanceof ServerError
                    || volleyException instanceof AuthFailureError
                    || volleyException instanceof ParseError
                    || volleyException instanceof NoConnectionError
                    || volleyException instanceof TimeoutError) {
                code = NETWORK_ERROR_CODE;
            }

        }

        return code;
    }


    /**
     * Synchronized on the AppUtils class like resetSession. It clears the SDK store held by the
     * SDK context manager.
     */
    public static synchronized void clearCache() {

        SDKContextManager.getInstance().getSDKStore().clearAll();
    }

    /**
     * Returns true once per version change: the new name is saved right away, so the next call
     * with the same installed version returns false. For example, a stored "1.0.0" against an
     * installed "1.1.0" gives true and saves "1.1.0". Case differences alone do not count as a
     * change.
     */
    public static boolean checkVersionChanged(Context context) {

        String versionInfo = getAppVersionName(context);
        VersionStore versionStore = new VersionStore(context);
        boolean isNewVersion = !versionStore.getVersion().equalsIgnoreCase(versionInfo);
        if (isNewVersion) {
            versionStore.setVersion(versionInfo);
        }

        return isNewVersion;
    }

    /**
     * Returns null unless the stored JSON parses and has a non-empty tenant host. That lets
     * getCustomSettings fall back to the SDK bundle when the app configuration is missing,
     * malformed or incomplete.
     */
    private static CustomSettingModel loadSettingsFromAppConfig(@NonNull Context context) {

        AppConfigStore appConfigStore = new AppConfigStore(context);
        String appConfigJson = appConfigStore.loadConfig();
        if (!TextUtils.isEmpty(appConfigJson)) {
            CustomSettingModel result = AppUtils.fromJson4(appConfigJson, CustomSettingModel.class);
            if (result != null && !TextUtils.isEmpty(result.getTenantHost())) {
                LogUtils.logVerbose(TAG, "App configuration is used instead of custom settings.");
                return result;
            }
        }
        return null;
    }

    /**
     * Only null fields are filled, with allowAddToContacts set to true and displayPrivacyDialog
     * set to DEFAULT_ONE. Values that were set explicitly, including false, are kept.
     */
    private static void applyDefaults(CustomSettingModel cachedSettingModel) {
        if (cachedSettingModel != null) {
            if (cachedSettingModel.getAllowAddToContacts() == null) {
                cachedSettingModel.setAllowAddToContacts(true);
            }
            if (cachedSettingModel.getDisplayPrivacyDialog() == null) {
                cachedSettingModel.setDisplayPrivacyDialog(DEFAULT_ONE);
            }
        }
    }

    /**
     * Returns null for null input. Otherwise, a summary without serialized model JSON is rebuilt
     * from its own fields, and a summary with JSON is parsed directly. Gson errors in that second
     * path are not caught here.
     */
    public static Resource toResource(UserSummaryModel userSummaryModel) {

        if (userSummaryModel != null) {
            Resource resource;
            if (TextUtils.isEmpty(userSummaryModel.getModel())) {
                // Starts from empty values, then fills display name from the summary name, user
                // name from its email, and given and family names through fillNames.
                resource = new Resource(null, "", "");
                resource.setDisplayName(userSummaryModel.getName());
                resource.setUserName(userSummaryModel.getEmail());
                fillNames(userSummaryModel, resource);
            } else {
                resource = new Gson().fromJson(userSummaryModel.getModel(), Resource.class);
            }

            return resource;
        } else {
            return null;
        }
    }

    private static void fillNames(UserSummaryModel userSummaryModel, Resource resource) {
        String firstName = userSummaryModel.getGivenName();
        String lastName = userSummaryModel.getFamilyName();
        // Explicit given or family names win; if either one is non-empty, both are copied as they
        // are. Only when both are empty is the full name split on spaces.
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            String fullName = userSummaryModel.getName();
            String[] names = TextHelper.splitBySpace(fullName);

            if (names != null) {
                int numberOfNames = names.length;
                // The first word becomes the given name, and the remaining words are joined with
                // single spaces into the family name. For example, three words "a b c" give given
                // name "a" and family name "b c". One word leaves the family name "".
                resource.setGivenName(names[0]);
                StringBuilder lastNames = new StringBuilder();

                for (int counter = 1; counter < numberOfNames; counter++) {
                    lastNames.append(names[counter]).append(SPACE);
                }
                resource.setFamilyName(lastNames.toString().trim());
            }
        } else {
            resource.setGivenName(firstName);
            resource.setFamilyName(lastName);
        }
    }


    /**
     * Returns true only when the component's package is the one in BOXER_EMAIL_PACKAGE and at
     * least one of its signatures, as hex text, equals EXPECTED_SIGNATURE. Any other package, a
     * null component, missing signatures or an uninstalled package all give false.
     */
    public static boolean isTrustedCaller(Context context, ComponentName componentName) {
        boolean trustedCaller = false;

        if (componentName != null) {
            try {
                if (BOXER_EMAIL_PACKAGE.equals(componentName.getPackageName())) {
                    // The package is looked up by the constant rather than by the component's
                    // name. The two are already known to be equal at this point.
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(BOXER_EMAIL_PACKAGE, PackageManager.GET_SIGNATURES);
                    Signature[] signatures = packageInfo.signatures;
                    if (signatures == null) {
                        LogUtils.logError(TAG, "Unauthorised application attempted to launch PS application: " + componentName.getPackageName());
                        return false;
                    }


                    for (Signature signature : signatures) {
                        if (signature != null) {
                            final String signatureStr = signature.toCharsString();
                            // The loop stops at the first match; null entries in the signature
                            // array are skipped.
                            if (EXPECTED_SIGNATURE.equals(signatureStr)) {
                                trustedCaller = true;
                                break;
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Thrown when the package is not installed; trustedCaller stays false.
                LogUtils.logError(TAG, e);
                LogUtils.logError(TAG, "Unauthorised application attempted to launch PS application: " + componentName.getPackageName());
            }
        }
        return trustedCaller;
    }

    /**
     * Should use this method to start the feedback callback and get a result.
     *
     * @param context  {@link Context}.
     * @param callback {@link FeedbackCallbacks.FeedbackCallback2}.
     */
    public static void runFeedback(@NonNull final Context context,
                                   final FeedbackCallbacks.FeedbackCallback2 callback) {

        // The initialized flag is set to true for the whole time the feedback flow runs, and
        // onComplete sets it back to false for every result type.
        PeopleSearchApp peopleSearchApp = PeopleSearchApp.getInstance();
        peopleSearchApp.setInitialized(true);
        AnalyticsTracker.trackFeedbackSent(context);

        final FeedbackCallbacks feedbackCallback = new FeedbackCallbacks(context);
        // prepare() runs before launch(), and both run on the same FeedbackCallbacks instance.
        feedbackCallback.prepare();

        feedbackCallback.launch(new FeedbackCallback() {
            @Override
            public void onComplete(@org.jetbrains.annotations.NotNull AppSupportKitResult appSupportKitResult) {
                AppSupportKitResultType resultType = appSupportKitResult.getAppSupportKitResultType();

                PeopleSearchApp peopleSearchApp = PeopleSearchApp.getInstance();
                peopleSearchApp.setInitialized(false);

                // Only SUCCESS calls onSuccess, and a user cancel calls neither callback method.
                // Every other result type is logged with its type and additional info through
                // REQUEST_ERROR_FORMAT, and then calls onFailure. A null callback is tolerated in
                // both paths.
                if (resultType == AppSupportKitResultType.SUCCESS) {
                    if (callback != null) {
                        callback.onSuccess();
                    }

                } else if (resultType == AppSupportKitResultType.USER_CANCELLED) {
                    // Left the feedback screen by clicking on the Cross button.
                } else {
                    final String requestErrorString = String.format(REQUEST_ERROR_FORMAT,
                            resultType.toString(),
                            appSupportKitResult.getAdditionalInfo());

                    LogUtils.logError(AppUtils.TAG, requestErrorString);

                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Always dismisses the dialog from showProgressWithMessage first, so both kinds of progress
     * dialog are never shown together. A new loading dialog is created only when none is held or
     * the held one is not showing.
     */
    public static void showLoadingDialog(Context context) {

        dismissProgress();
        if (progressDialogRef.get() == null || !progressDialogRef.get().isShowing()) {
            progressDialogRef = new WeakReference<>(new ProgressDialog(context,
                    R.style.TransparentDialogStyle));
            // show() runs first because showing a ProgressDialog builds its default layout. The
            // transparent background and the custom layout are applied afterwards so they replace
            // that default. The dialog cannot be cancelled by the user, so it stays until
            // dismissDetachedProgress.
            progressDialogRef.get().show();
            progressDialogRef.get().setCancelable(false);
            progressDialogRef.get().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            //Creating View for Progress Dialog
            progressDialogRef.get().setContentView(R.layout.progress_dialog);
        }
    }

    /**
     * Replaces the reference used by showLoadingDialog and dismissDetachedProgress.
     */
    @VisibleForTesting
    public static void setProgressDialogRef(WeakReference<ProgressDialog> progressDialogRef) {
        AppUtils.progressDialogRef = progressDialogRef;
    }

    @VisibleForTesting
    public static void setDetachedProgressDialog(WeakReference<ProgressDialog> progressDialog) {
        AppUtils.detachedDialogRef = progressDialog;
    }

    /**
     * Returns progressDialogRef, the showLoadingDialog reference, rather than detachedDialogRef.
     */
    @VisibleForTesting
    public static WeakReference<ProgressDialog> getDetachedProgressDialog() {
        return progressDialogRef;
    }

    /**
     * The scale is densityDpi divided by the 160 dpi baseline, and the result is truncated toward
     * zero. For example, at 480 dpi the scale is 3.0, so 16 dp gives 48 px.
     */
    public static int dpToPx(float dp, Context context) {
        float d = context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return (int) (dp * d);
    }

    /**
     * The inverse of dpToPx, with the same truncation. For example, at 480 dpi, 50 px gives 16.67,
     * which becomes 16 dp, so a round trip can lose up to one unit.
     */
    public static int pxToDp(float px, Context context) {
        float d = context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return (int) (px / d);
    }
 }
