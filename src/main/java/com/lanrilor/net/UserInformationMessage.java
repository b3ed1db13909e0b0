/*
 * Fetches one user's profile by numeric id and turns the JSON reply into an immutable UserInfo.
 * getServerAddress builds the request path from the id, and onResponse replaces userInfo, which
 * getUserInfo returns. Until a reply parses, getUserInfo returns a shared placeholder.
 */
package com.lanrilor.net;

import com.lanrilor.util.AuditLog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to download user information from the console.
 */
public class UserInformationMessage extends HttpGetMessage {
    private final static String TAG = "UserInformationMessage";
    /**
     * %d takes the id and is formatted with Locale.ENGLISH so the digits stay ASCII on any device
     * locale; id 42 gives /deviceservices/awmdmsdk/v3/users/userid/42.
     */
    private static final String USER_PATH_FORMAT = "/deviceservices/awmdmsdk/v3/users/userid/%d";
    private static final String FIRST_NAME_KEY = "FirstName";
    private static final String LAST_NAME_KEY = "LastName";
    private static final String DOMAIN_KEY = "Domain";
    private static final String EMAIL_KEY = "Email";
    private static final String GROUP_CODE_KEY = "GroupCode";
    private static final String USER_NAME_KEY = "UserName";

    private long userId;
    private String hostUrl;
    UserInfo userInfo = UserInfo.EMPTY;

    public UserInformationMessage(long userId, String hostUrl, HMACHeader hmacHeader) {
        super("");
        this.userId = userId;
        this.hostUrl = hostUrl;
        setHMACHeader(hmacHeader);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void onResponse(byte[] response) {
        // A null body leaves the previous userInfo in place.
        if (response == null) {
            return;
        }
        String responseJson = new String(response);

        try {
            JSONObject object = new JSONObject(responseJson);
            // A missing key and a JSON null both make isNull true, so either case becomes an empty
            // string and getString never sees an absent key.
            String firstName = object.isNull(FIRST_NAME_KEY) ? "" : object.getString(FIRST_NAME_KEY);
            String lastName = object.isNull(LAST_NAME_KEY) ? "" : object.getString(LAST_NAME_KEY);
            String domain = object.isNull(DOMAIN_KEY) ? "" : object.getString(DOMAIN_KEY);
            String email = object.isNull(EMAIL_KEY) ? "" : object.getString(EMAIL_KEY);
            String userName = object.isNull(USER_NAME_KEY) ? "" : object.getString(USER_NAME_KEY);
            String groupCode = object.isNull(GROUP_CODE_KEY) ? "" : object.getString(GROUP_CODE_KEY);
            userInfo = new UserInfo(
                    domain,
                    firstName,
                    lastName,
                    email,
                    groupCode,
                    userName
            );
        } catch (JSONException e) {
            // A body that is not a JSON object leaves userInfo unchanged, because it is assigned
            // only after all six fields are read.
            AuditLog.warn(TAG, "failed to parse the response from console", e);
        }
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        // The https flag is false here, unlike in the status messages; the id path replaces any
        // path in hostUrl.
        final HttpRequestUrl requestUrl = HttpRequestUrl.parse(hostUrl, false);
        requestUrl.setPath(String.format(Locale.ENGLISH, USER_PATH_FORMAT, userId));
        return requestUrl;
    }

    /**
     * The fields are final and public. The constructor takes domain before the name fields, so the
     * argument order in onResponse must stay in step with it.
     */
    public static class UserInfo {
         private static final UserInfo EMPTY = new UserInfo("",
                "",
                "",
                "",
                "",
                "");
        public final String domain;
        public final String firstName;
        public final String lastName;
        public final String email;
        public final String groupCode;
        public final String userName;

        public UserInfo(String domain, String firstName, String lastName, String email, String groupCode, String userName) {
            this.domain = domain;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.groupCode = groupCode;
            this.userName = userName;
        }
    }
}
