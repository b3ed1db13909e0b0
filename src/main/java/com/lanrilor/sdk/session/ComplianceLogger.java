/*
 * Callback that receives a loaded Profile along with setting names grouped under string keys.
 */
package com.lanrilor.sdk.session;

import java.util.Map;
import java.util.Set;

public interface ComplianceLogger {

    void onProfileLoaded(Profile profile, Map<String, Set<String>> groupSettingNames);
}
