/*
 * Sends usage events to Mixpanel through a shared static MixpanelAPI and gates each event on
 * consent. initMixpanel, or setMixpanelInstance in tests, must set the instance before any track
 * method runs, because each one dereferences it without a null check. Every track method asks
 * isTrackingEnabled, which needs the shared CustomSettingModel to allow metrics and
 * PrivacyPolicyStore to report the privacy policy accepted. It then builds a JSONObject of
 * properties and passes it with an event name to track. trackSettings swaps in new settings before
 * its own check, and a JSONException is only logged through LogUtils, so the event is dropped
 * without failing the caller.
 */
package com.bradaria.peoplesearch.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.bradaria.peoplesearch.config.PrivacyPolicyStore;
import com.bradaria.peoplesearch.model.CustomSettingModel;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wrapper for MixPanel.
 */
public class AnalyticsTracker {

    //----- Common properties -----//
    public static final String BOXER_DOWNLOADED = "Boxer Downloaded";
    public static final String BOXER_DOWNLOAD_CANCELLED = "Boxer Download Cancelled";
    public static final String PROFILE_VIEW_SKYPED = "Profile View Skyped";
    public static final String ORG_CHART_MANAGEMENT_VIEWED = "Org Chart Management Viewed";
    public static final String PROFILE_ADDRESS_VIEWED = "Profile Address Viewed";
    public static final String BROWSER_DOWNLOADED = "Browser Downloaded";
    public static final String BROWSER_DOWNLOAD_CANCELLED = "Browser Download Cancelled";
    public static final String CONTACT_ADDED = "Contact Added";
    public static final String CONTACT_NEW_CREATED = "Contact New Created";
    public static final String EXISTING_CONTACT_ADDED = "Existing Contact Added";
    public static final String PROFILE_SEARCH_INITIATED = "Profile Search Initiated";
    public static final String SPLASH_SCREEN = "Splash screen";

    //----- Event property values -----//
    public static final String SEARCH = "Search";
    public static final String MANAGEMENT = "Management";
    public static final String DIRECT_REPORT = "Direct Report";
    public static final String HOME = "Home";
    public static final String MOBILE = "Mobile";
    public static final String WORK = "Work";


    //----- Events -----//
    public static final String SPLASH_SEARCHED = "Splash Searched";
    /**
     * Holds the same string as PROFILE_SEARCH_INITIATED, so events sent under either constant
     * reach Mixpanel under one event name.
     */
    public static  final String PROFILE_SEARCH_STARTED = "Profile Search Initiated";
    /**
     * Stays null until initMixpanel or setMixpanelInstance runs. Every track method that passes
     * its consent check calls through this field, and trackAppLaunch calls it even without
     * consent, so those calls throw NullPointerException before initialization.
     */
    public static MixpanelAPI mixpanelInstance;

    //----- Tokens -----//
    private static final String PRIMARY_TOKEN = "PRIMARY_MIXPANEL_TOKEN_PLACEHOLDER";
    /**
     * The token initMixpanel passes to MixpanelAPI.getInstance; it selects the project that
     * receives every event tracked through the shared instance.
     */
    private static final String TOKEN = "MIXPANEL_TOKEN_PLACEHOLDER";

    //----- Values -----//
    private static final String BOXER_SOURCE = "Boxer";
    /**
     * trackSettings compares this value and BOXER_SOURCE case-insensitively against the chosen URL
     * app and email app, and reports each result as a boolean.
     */
    private static final String BROWSER_SOURCE = "AWBrowser";

    //----- Keys -----//
    private static final String POLICY_METRICS_KEY = "Policy Allow Metrics";
    /**
     * These keys name the boolean properties of the "PeopleSearch Settings" event sent by
     * trackSettings.
     */
    private static final String POLICY_CRASH_KEY = "Policy Allow Crash Reporting";
    private static final String ADD_CONTACT_KEY = "Add Contact Enabled";
    private static final String USE_BOXER_ONLY_KEY = "Use Boxer Only Enabled";
    private static final String USE_BROWSER_ONLY_KEY = "Use Browser Only Enabled";
    /**
     * The event names below are private, so outside code can only send them through the dedicated
     * track methods that attach their expected properties.
     */
    private static final String INITIAL_SEARCH_VIEW = "Initial Search View";
    private static final String SEARCH_CANCELLED = "Search Cancelled";
    private static final String SEARCH_TYPING_INITIATED = "Search Typing Initiated";
    private static final String SEARCH_COMPLETED = "Search Completed";
    private static final String SEARCH_RESULT_VIEWED = "Search Result Viewed";
    private static final String NO_RESULTS_VIEW = "No Results View";
    private static final String PROFILE_VIEW = "Profile View";
    private static final String PROFILE_LINK_VIEWED = "Profile Link Viewed";
    private static final String PROFILE_CALLED = "Profile Called";
    private static final String ORG_CHART_VIEW = "Org Chart View";
    private static final String ORG_CHART_OTHER_PROFILE_VIEWED = "Org Chart Other Profile Viewed";
    private static final String SETTINGS_VIEWED = "Settings Viewed";
    private static final String SEND_FEEDBACK = "Send feedback";


    //----- Events -----//
    public static final String SPLASH_SEARCH_LOGGED = "Splash Searched";
    public static final String RECENT_SEARCH_RESULT_VIEWED = "Recent Search Result Viewed";
    public static final String SEARCH_INITIATED = "Search Initiated";
    public static final String PROFILE_VIEW_EMAILED = "Profile View Emailed";

    /**
     * Created eagerly so isTrackingEnabled has settings to read before trackSettings or
     * setSettings first runs. Until then, whether events go out depends on this model's default
     * getMetricsAllowed value.
     */
    private static CustomSettingModel settings = new CustomSettingModel();

    /**
     * Initialize the Mix Panel by creating the instance.
     *
     * @param context - a {@link Context}.
     */
    public static void initMixpanel(Context context) {
        // Replaces the shared instance with the one MixpanelAPI.getInstance returns for this
        // context and TOKEN. Calling it again simply reassigns the field.
        mixpanelInstance = MixpanelAPI.getInstance(context, TOKEN);
    }

    /**
     * Passes the instance's current id back to it and, when tracking is enabled,
     * records the "Last App Launch" time.
     *
     */
    public static void trackAppLaunch(Context context) {
        // Passes the instance's current distinct id back to identify before the consent check, so
        // this step runs even when tracking is disabled.
        String distinctId = mixpanelInstance.getDistinctId();
        mixpanelInstance.identify(distinctId);
        if(isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Last App Launch", new Date());
                // Registers "Last App Launch" as a super property rather than a separate event, so
                // the instance attaches that timestamp to later events it tracks.
                mixpanelInstance.registerSuperProperties(properties);
            } catch(JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Track the "No Results View" event.
     *
     * @param length - length of the search query.
     */
    public static void trackNoResultsView(Context context, int length) {
        if(isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                // "Impression" marks a screen being shown, as opposed to the "Action" type used
                // for user-driven events.
                properties.put("Type", "Impression");
                properties.put("Length", length);
                mixpanelInstance.track(NO_RESULTS_VIEW, properties);
            } catch(JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Track the "Search Result Viewed" event.
     *
     */
    public static void trackSearchResultViewed(Context context) {
        if(isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Type", "Action");
                // The Date is taken when the result is viewed, so it records the moment of viewing
                // rather than when the search finished.
                properties.put("Search Complete Time", new Date());
                mixpanelInstance.track(SEARCH_RESULT_VIEWED, properties);
            } catch(JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Tracking needs metrics to be allowed in the settings and the privacy policy to be accepted.
     *
     * @return {@code true} if metrics tracking is enabled; otherwise, {@code false}.
     */
    private static boolean isTrackingEnabled(@NonNull Context context) {
        // A new store is built on every call, so a change to privacy-policy acceptance takes
        // effect on the next event. The null check short-circuits before getMetricsAllowed is
        // called, and all three conditions must hold for an event to be sent.
        PrivacyPolicyStore platformStore = new PrivacyPolicyStore(context);
        return settings != null
                && settings.getMetricsAllowed()
                && platformStore.getPrivacyPolicyAccepted();
    }

    /**
     * Track the "Send feedback" event.
     *
     */
    public static void trackFeedbackSent(Context context) {
        if(isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Type", "Action");
                mixpanelInstance.track(SEND_FEEDBACK, properties);
            } catch (JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Track the "PeopleSearch Settings" event.
     *
     * @param settings - a {@link CustomSettingModel}.
     */
    public static void trackSettings(Context context, @NonNull CustomSettingModel settings) {
        // Stores the settings before the check, so this event follows the new values. Switching
        // metrics off suppresses this very event, and switching them on lets it through.
        AnalyticsTracker.setSettings(settings);
        if (isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                //----- Keys for settings tracking -----//
                properties.put(POLICY_METRICS_KEY, settings.getMetricsAllowed());
                properties.put(POLICY_CRASH_KEY, settings.getCrashReportingAllowed());
                properties.put(ADD_CONTACT_KEY, settings.getAllowAddToContacts());
                // Calling equalsIgnoreCase on the constant means a null email choice yields false
                // instead of throwing. For example, "boxer" yields true.
                properties.put(USE_BOXER_ONLY_KEY, BOXER_SOURCE.equalsIgnoreCase(settings.getEmailUsing()));
                properties.put(USE_BROWSER_ONLY_KEY, BROWSER_SOURCE.equalsIgnoreCase(settings.getOpenUrlUsing()));
                // The event name is a literal here, unlike the other methods, which use constants.
                mixpanelInstance.track("PeopleSearch Settings", properties);
            } catch (JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Track the "Profile Link Viewed" event.
     *
     */
    public static void trackLinkedinProfileViewed(Context context) {
        if(isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Type", "Action");
                // Always reports "Linkedin" as the field, so this method covers only that one link
                // type.
                properties.put("Profile Field", "Linkedin");
                mixpanelInstance.track(PROFILE_LINK_VIEWED, properties);
            } catch (JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Track the "Profile View" event.
     *
     * @param fields - number of fields in the profile.
     */
    public static void trackProfileViewed(Context context, int fields) {
        if(isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Type", "Impression");
                properties.put("Fields", fields);
                mixpanelInstance.track(PROFILE_VIEW, properties);
            } catch (JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Track the "Search Typing Initiated" event.
     *
     * @param length - length of the search query.
     */
    public static void trackSearchTypingInitiated(Context context, int length) {
        if(isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Type", "Action");
                properties.put("Length", length);
                properties.put("Search Initiated Time", new Date());
                mixpanelInstance.track(SEARCH_TYPING_INITIATED, properties);
            } catch (JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Setter for the private static instance of MixPanel
     * for testing
     *
     * @param instance - {@link MixpanelAPI}.
     */
    @VisibleForTesting
    public static void setMixpanelInstance(MixpanelAPI instance) {
        // Overwrites the shared instance used by every track method, so a test can inject a mock
        // before exercising the tracker.
        mixpanelInstance = instance;
    }

    /**
     * Track an event type of "Action"
     *
     * @param eventName - name of the event.
     */
    public static void trackAction(Context context, String eventName) {
        // The caller chooses any event name, and only a Type of "Action" is attached. No other
        // properties are added, unlike the dedicated methods.
        if(isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Type", "Action");
                mixpanelInstance.track(eventName, properties);
            } catch (JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Track the "Settings Viewed" event.
     *
     * @param source - {@link String}.
     */
    public static void trackSettingsViewed(Context context, String source) {
        if (isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Type", "Action");
                properties.put("Source", source);
                mixpanelInstance.track(SETTINGS_VIEWED, properties);
            } catch (JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Track the "Org Chart Other Profile Viewed" event.
     *
     * @param type - type of profile.
     */
    public static void trackOrgChartOtherProfileViewed(Context context, String type){
        if(isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Type", "Action");
                // The type string is sent unchanged; the class exposes values such as MANAGEMENT
                // and DIRECT_REPORT.
                properties.put("Profile Type", type);
                mixpanelInstance.track(ORG_CHART_OTHER_PROFILE_VIEWED, properties);
            } catch (JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Track the "Initial Search View" event.
     *
     * @param source - {@link String}.
     * @param numberOfRecentSearches - int.
     */
    public static void trackInitialSearchView(Context context, String source, int numberOfRecentSearches) {
        if (isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Type", "Impression");
                properties.put("Source", source);
                // Counts the recent searches shown on the initial view, and 0 is sent as-is.
                properties.put("Recent Searches", numberOfRecentSearches);
                mixpanelInstance.track(INITIAL_SEARCH_VIEW, properties);
            } catch (JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Track the "Search Cancelled" event.
     *
     * @param length - length of the search query.
     */
    public static void trackSearchCancelled(Context context, int length) {
        if(isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Type", "Action");
                properties.put("Length", length);
                mixpanelInstance.track(SEARCH_CANCELLED, properties);
            } catch (JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Track the "Search Completed" event.
     *
     * @param results - number of results.
     * @param length - length of search query.
     * @param duration - duration of the search, rounded to three decimals.
     */
    public static void trackSearchCompleted(Context context, int results, int length, float duration) {
        if(isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                // Uses a Type of "Event" rather than "Action" or "Impression", so search
                // completions form their own category in the reports.
                properties.put("Type", "Event");
                properties.put("Results", results);
                properties.put("Length", length);
                // The duration is rounded to three decimals before sending; for example, 1.23456
                // is sent as 1.235.
                properties.put("Duration", roughTofloatThreeDigits(duration));
                mixpanelInstance.track(SEARCH_COMPLETED, properties);
            } catch (JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Track the "Profile Called" event.
     *
     * @param field - type of field.
     */
    public static void trackProfileCalled(Context context, String field, boolean isAndroid) {
        if(isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Type", "Action");
                properties.put("Profile Field", field);
                // The isAndroid flag is sent under the "Started" property name.
                properties.put("Started", isAndroid);
                mixpanelInstance.track(PROFILE_CALLED, properties);
            } catch (JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Track the "Org Chart View" event and number of reports and levels.
     *
     * @param reports - int.
     * @param managers - int.
     */
    public static void trackOrgChartView(Context context, int reports, int managers) {
        if(isTrackingEnabled(context)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("Type", "Impression");
                properties.put("Reports", reports);
                // The managers count is reported under the property name "Management Levels".
                properties.put("Management Levels", managers);
                mixpanelInstance.track(ORG_CHART_VIEW, properties);
            } catch (JSONException e) {
                LogUtils.logError("MixPanel", "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * Convenience method to round off to 3 decimal digits for a float
     *
     * @param value - {@link float} value to be rounded.
     *
     * @return {@link float} rounded value.
     */
    private static float roughTofloatThreeDigits(float value){
        // Scales by 1000, rounds to the nearest int, and divides back as a float. For example,
        // 2.0004 becomes 2000.4, rounds to 2000, and gives 2.0, while -1.2345 becomes -1234.5 and
        // rounds half up to -1234, giving -1.234. Math.round(float) returns an int and saturates
        // at Integer.MAX_VALUE, so values above about 2147483.647 are capped.
        return (float) Math.round(value * 1000) /1000;
    }

    @NonNull
    public CustomSettingModel getSettings() {
        return settings;
    }

    /**
     * Replaces the settings read by every consent check. A null here would make isTrackingEnabled
     * return false and silence all events.
     */
    public static void setSettings(@NonNull CustomSettingModel settings) {
        AnalyticsTracker.settings = settings;
    }
}
