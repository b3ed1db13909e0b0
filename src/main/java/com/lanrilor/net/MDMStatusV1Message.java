/*
 * Fetches a device's status over HTTPS and turns the server's list of setting name/value pairs
 * into a Response object. getServerAddress builds the request URL from the host and the device
 * uid. After the request, onResponse replaces the stored Response and uses the HTTP status and
 * body to decide whether to parse. Each recognised setting goes to a helper that maps its numeric
 * code onto the nested enums. getResponse and getLastStatus expose the result, which only reflects
 * the server once onResponse has run.
 */
package com.lanrilor.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.lanrilor.core.R;
import com.lanrilor.util.AuditLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to get the status of a device: enrollment status, managed status, compliance status,
 * location group, group code and managing type.
 */
@Deprecated
public class MDMStatusV1Message extends HttpGetMessage {
    private final static String TAG = "MDMStatusV1Message";

    private final String statusPath;
    private final String hostUrl;
    /**
     * A new Response replaces this on each onResponse call, so values from an earlier reply never
     * carry into a later one; before any reply it holds the defaults.
     */
    private Response response;
    /**
     * Name of the enrollment status from the last parsed response.
     */
    String lastStatus = "";

    /**
     * Keys of each element in the status array; the six setting names below are matched against
     * the DeviceSetting value without regard to case.
     */
    public static final String DEVICE_SETTING = "DeviceSetting";
    public static final String SETTING_VALUE = "SettingValue";
    public static final String IS_MANAGED = "ismanaged";
    public static final String ENROLLMENT_STATUS = "enrollmentstatus";
    public static final String COMPLIANCE_STATUS = "compliancestatus";
    public static final String DEVICE_LOCATION_GROUP = "devicelocationgroup";
    public static final String GROUP_CODE = "groupcode";
    public static final String MANAGED_BY = "managedby";

    private static final String STATUS_PATH_FORMAT = "/deviceservices/awmdmsdk/v1/platform/5/uid/%s/status";

    public MDMStatusV1Message(String transactionId, String deviceUid, String hostUrl) {
        super(transactionId);
        this.hostUrl = hostUrl;
        // %s takes the uid as given, so uid "abc" yields
        // /deviceservices/awmdmsdk/v1/platform/5/uid/abc/status, and the path stays fixed for the
        // life of the message.
        this.statusPath = String.format(STATUS_PATH_FORMAT, deviceUid);
        this.response = new Response();
    }

    /**
     * Sets the MDM status response from server.
     * response JSON is an array of settings in the format:
     ** [{"DeviceSetting":"ismanaged","SettingValue":"False"},
     ** {"DeviceSetting":"enrollmentstatus","SettingValue":"4"}]
     *
     * @param statusJson the JSON response from server.
     */
    private void parseStatusPayload(final String statusJson) {

        try {
            // Any JSONException here stops the remaining elements and jumps to the catch block,
            // whether from a body that is not an array or from an element lacking DeviceSetting or
            // SettingValue.
            JSONArray jsonArray = new JSONArray(statusJson);
            int count = jsonArray.length();
            String deviceSetting;
            String settingValue;
            JSONObject jsonObject;

            // Setting names match without regard to case, and unrecognised names are skipped; if a
            // name repeats, the later element overwrites the earlier value.
            for (int i = 0; i < count; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                deviceSetting = jsonObject.getString(DEVICE_SETTING);
                settingValue = jsonObject.getString(SETTING_VALUE);
                if (IS_MANAGED.equalsIgnoreCase(deviceSetting)) {
                    // parseBoolean is true only for "true" in any case, so "False", "1" or "yes"
                    // all give false.
                    response.managed = Boolean.parseBoolean(settingValue.toLowerCase());
                } else if (ENROLLMENT_STATUS.equalsIgnoreCase(deviceSetting)) {
                    applyEnrollmentStatus(settingValue);
                } else if (COMPLIANCE_STATUS.equalsIgnoreCase(deviceSetting)) {
                    applyComplianceStatus(settingValue);
                } else if (DEVICE_LOCATION_GROUP.equalsIgnoreCase(deviceSetting)) {
                    response.locationGroup = settingValue;
                } else if (GROUP_CODE.equalsIgnoreCase(deviceSetting)) {
                    response.groupCode = settingValue;
                } else if (MANAGED_BY.equalsIgnoreCase(deviceSetting)) {
                    applyManagedBy(settingValue);
                }
            }
        } catch (JSONException e) {
            // Only the three enum statuses are reset here. managed, locationGroup and groupCode
            // keep whatever the elements before the failure set, and an enrollment status that was
            // already parsed is overwritten with Unknown.
            AuditLog.warn("could not parse json payload from status endpoint", e);
            response.enrollmentStatus = Response.EnrollmentStatus.Unknown;
            response.complianceStatus = Response.ComplianceStatus.Unknown;
            response.managedBy = Response.ManagedBy.Unknown;
        }
    }

    /**
     * Compares the exact code string with each ComplianceStatus value, so "3" gives Compliant; a
     * padded code such as " 3" or a code outside 0 to 11 such as "12" falls to Unknown and is
     * logged.
     */
    private void applyComplianceStatus(String settingValue) {
        if (Response.ComplianceStatus.Unknown.value.equals(settingValue)) {
            response.complianceStatus = Response.ComplianceStatus.Unknown;
        } else if (Response.ComplianceStatus.Allowed.value.equals(settingValue)) {
            response.complianceStatus = Response.ComplianceStatus.Allowed;
        } else if (Response.ComplianceStatus.Blocked.value.equals(settingValue)) {
            response.complianceStatus = Response.ComplianceStatus.Blocked;
        } else if (Response.ComplianceStatus.Compliant.value.equals(settingValue)) {
            response.complianceStatus = Response.ComplianceStatus.Compliant;
        } else if (Response.ComplianceStatus.NonCompliant.value.equals(settingValue)) {
            response.complianceStatus = Response.ComplianceStatus.NonCompliant;
        } else if (Response.ComplianceStatus.NotAvailable.value.equals(settingValue)) {
            response.complianceStatus = Response.ComplianceStatus.NotAvailable;
        } else if (Response.ComplianceStatus.NotApplicable.value.equals(settingValue)) {
            response.complianceStatus = Response.ComplianceStatus.NotApplicable;
        } else if (Response.ComplianceStatus.PendingComplianceCheck.value.equals(settingValue)) {
            response.complianceStatus = Response.ComplianceStatus.PendingComplianceCheck;
        } else if (Response.ComplianceStatus.PendingComplianceCheckForAPolicy.value.equals(settingValue)) {
            response.complianceStatus = Response.ComplianceStatus.PendingComplianceCheckForAPolicy;
        } else if (Response.ComplianceStatus.RegistrationActive.value.equals(settingValue)) {
            response.complianceStatus = Response.ComplianceStatus.RegistrationActive;
        } else if (Response.ComplianceStatus.RegistrationExpired.value.equals(settingValue)) {
            response.complianceStatus = Response.ComplianceStatus.RegistrationExpired;
        } else if (Response.ComplianceStatus.Quarantined.value.equals(settingValue)) {
            response.complianceStatus = Response.ComplianceStatus.Quarantined;
        } else {
            response.complianceStatus = Response.ComplianceStatus.Unknown;
            AuditLog.warn(TAG, "unknown compliance status from server: " + settingValue);
        }
    }

    /**
     * Uses the same exact-match scheme for codes 0 to 13, so "4" gives Enrolled. DeviceNotFound is
     * not in the chain, so a server code of "1000000" ends as Unknown; only an empty 200 body in
     * onResponse sets that state.
     */
    private void applyEnrollmentStatus(String settingValue) {
        if (Response.EnrollmentStatus.Unknown.value.equals(settingValue)) {
            response.enrollmentStatus = Response.EnrollmentStatus.Unknown;
        } else if (Response.EnrollmentStatus.Discovered.value.equals(settingValue)) {
            response.enrollmentStatus = Response.EnrollmentStatus.Discovered;
        } else if (Response.EnrollmentStatus.Registered.value.equals(settingValue)) {
            response.enrollmentStatus = Response.EnrollmentStatus.Registered;
        } else if (Response.EnrollmentStatus.EnrollmentInProgress.value.equals(settingValue)) {
            response.enrollmentStatus = Response.EnrollmentStatus.EnrollmentInProgress;
        } else if (Response.EnrollmentStatus.Enrolled.value.equals(settingValue)) {
            response.enrollmentStatus = Response.EnrollmentStatus.Enrolled;
        } else if (Response.EnrollmentStatus.EnterpriseWipePending.value.equals(settingValue)) {
            response.enrollmentStatus = Response.EnrollmentStatus.EnterpriseWipePending;
        } else if (Response.EnrollmentStatus.DeviceWipePending.value.equals(settingValue)) {
            response.enrollmentStatus = Response.EnrollmentStatus.DeviceWipePending;
        } else if (Response.EnrollmentStatus.Retired.value.equals(settingValue)) {
            response.enrollmentStatus = Response.EnrollmentStatus.Retired;
        } else if (Response.EnrollmentStatus.UnEnrolled.value.equals(settingValue)) {
            response.enrollmentStatus = Response.EnrollmentStatus.UnEnrolled;
        } else if (Response.EnrollmentStatus.StandaloneCatalog.value.equals(settingValue)) {
            response.enrollmentStatus = Response.EnrollmentStatus.StandaloneCatalog;
        } else if (Response.EnrollmentStatus.Blacklisted.value.equals(settingValue)) {
            response.enrollmentStatus = Response.EnrollmentStatus.Blacklisted;
        } else if (Response.EnrollmentStatus.PendingAgent.value.equals(settingValue)) {
            response.enrollmentStatus = Response.EnrollmentStatus.PendingAgent;
        } else if (Response.EnrollmentStatus.PendingEnrollment.value.equals(settingValue)) {
            response.enrollmentStatus = Response.EnrollmentStatus.PendingEnrollment;
        } else if (Response.EnrollmentStatus.UnEnrolledByFeedbackService.value.equals(settingValue)) {
            response.enrollmentStatus = Response.EnrollmentStatus.UnEnrolledByFeedbackService;
        } else {
            AuditLog.warn(TAG, "unknown enrollment status from server: " + settingValue);
            response.enrollmentStatus = Response.EnrollmentStatus.Unknown;
        }
    }

    private void applyManagedBy(String settingValue) {
        // Scans the enum in declaration order and stops at the first equal code; the codes are
        // distinct, so at most one matches, and "1" gives MDM.
        for (Response.ManagedBy managedBy: Response.ManagedBy.values()) {
            if (managedBy.value.equals(settingValue)) {
                response.managedBy = managedBy;
                return;
            }
        }
        // Reached only when no code matched, for example "7".
        response.managedBy = Response.ManagedBy.Unknown;
        AuditLog.warn(TAG, "unknown managed by status " + settingValue);
    }

    public Response getResponse() {
        return response;
    }

    public String getLastStatus() {
        return lastStatus;
    }

    /**
     * Check if the response has a version header.
     * @return true if it has a non-empty x-aw-version header
     */
    protected boolean hasVersionHeader() {
        return !getResponseHeaders("x-aw-version").isEmpty();
    }

    /**
     * Parses the status response.
     */
    @Override
    public void onResponse(byte[] response) {

        // Decoded with the platform default charset; the Response is reset before the status code
        // is checked.
        String responseJson = new String(response);
        this.response = new Response();

        int status = getResponseStatusCode();
        // Any status other than 200 leaves the fresh defaults: managed is false, enrollment is
        // Unknown, and compliance and managedBy are null.
        if(status == 200) {
            if (TextUtils.isEmpty(responseJson)) {
                // An empty 200 body with the x-aw-version header marks the device DeviceNotFound;
                // without the header, enrollment stays Unknown. In both cases compliance and
                // managedBy become Unknown rather than staying null.
                if (this.hasVersionHeader()) {
                    this.lastStatus = "200-empty-received";
                    this.response.enrollmentStatus = Response.EnrollmentStatus.DeviceNotFound;
                }
                this.response.complianceStatus = Response.ComplianceStatus.Unknown;
                this.response.managedBy = Response.ManagedBy.Unknown;
            } else {
                // A non-empty body that is not a JSON array takes the parse-error path.
                parseStatusPayload(responseJson);
            }
        } else {
            AuditLog.warn(TAG, "server returned http status " + status);
        }

        // Takes the enum name of whatever enrollment status resulted, such as "Enrolled" or
        // "Unknown".
        this.lastStatus = this.response.enrollmentStatus.name();
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        // The host string is parsed with the https flag set, and setPath replaces any path it
        // carried with the status path; any query parameters in hostUrl are kept.
        HttpRequestUrl requestUrl = HttpRequestUrl.parse(hostUrl, true);
        requestUrl.setPath(statusPath);
        return requestUrl;
    }

    /**
     * A plain holder that the parse helpers fill field by field; every field is public and
     * mutable.
     */
    public static class Response {
        public boolean managed = false;
        public EnrollmentStatus enrollmentStatus = EnrollmentStatus.Unknown;
        /**
         * Stays null until a 200 response is handled, as does managedBy.
         */
        public ComplianceStatus complianceStatus;
        /**
         * Server strings are stored exactly as sent; they stay null until the matching setting
         * arrives.
         */
        public String locationGroup;
        public String groupCode;
        public ManagedBy managedBy;

        /**
         * Possible enrollment states a device can be in.
         */
        public enum EnrollmentStatus {
            Unknown("0"),
            Discovered("1"),
            Registered("2"),
            EnrollmentInProgress("3"),
            Enrolled("4"),
            EnterpriseWipePending("5"),
            DeviceWipePending("6"),
            Retired("7"),
            UnEnrolled("8"),
            StandaloneCatalog("9"),
            Blacklisted("10"),
            PendingAgent("11"),
            PendingEnrollment("12"),
            UnEnrolledByFeedbackService("13"),
            DeviceNotFound("1000000");

            /**
             * The numeric code as the server sends it, compared by exact string equality in
             * applyEnrollmentStatus.
             */
            private String value;

            EnrollmentStatus(String value) {
                this.value = value;
            }

            /**
             * Only Enrolled, EnrollmentInProgress and PendingAgent count as active; every other
             * state, including DeviceNotFound and Unknown, returns false.
             */
            public boolean isActive() {
                switch (this) {
                    case Enrolled:
                    case EnrollmentInProgress:
                    case PendingAgent:
                        return true;
                    default:
                        return false;
                }
            }
        }

        /**
         * Possible compliance states a device can be in.
         */
        public enum ComplianceStatus {
            Unknown("0"),
            Allowed("1"),
            Blocked("2"),
            Compliant("3"),
            NonCompliant("4"),
            NotAvailable("5"),
            NotApplicable("6"),
            PendingComplianceCheck("7"),
            PendingComplianceCheckForAPolicy("8"),
            RegistrationActive("9"),
            RegistrationExpired("10"),
            Quarantined("11");
            private String value;

            ComplianceStatus(String value) {
                this.value = value;
            }
        }

        /**
         * Each constant pairs a server code with a string resource for a display label, which
         * getLabelRes returns.
         */
        public enum ManagedBy {
            Unknown("0", R.string.awsdk_unknown),
            MDM("1", R.string.awsdk_mdm),
            Workspace("2", R.string.awsdk_workspace),
            AppCatalog("3", R.string.awsdk_app_catalog),
            AppLevel("4", R.string.awsdk_app_level),
            VmWorkspace("5", R.string.awsdk_vmworkspace),
            Offline("6", R.string.awsdk_offline);

            private String value;
            private int labelRes;

            /**
             * Leaves labelRes at 0; every constant declared here uses the two-argument form
             * instead.
             */
            ManagedBy(String value) {
                this.value = value;
            }
            ManagedBy(String value, @StringRes int labelRes) {
                this(value);
                this.labelRes = labelRes;
            }

            @StringRes
            public int getLabelRes() {
                return labelRes;
            }

            public String getValue() {
                return value;
            }
        }

        @NonNull
        @Override
        public String toString() {
            // Prints the numeric enrollment code, for example "MDMStatusV1Message 4 mangedBy:MDM";
            // managedBy prints as null before a 200 response.
            return "MDMStatusV1Message " + enrollmentStatus.value + " mangedBy:" + managedBy;
        }
    }
}
