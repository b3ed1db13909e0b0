package com.lanrilor.core.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.core.compliance.task.OSVersionComplianceTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * S8: a compliance payload from the console is parsed, its policy's rule evaluated against the
 * device, the policy's action handed to the listeners and its screen shown; a payload that does not parse is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class CompliancePolicyTest {

    private static final String POLICY = "{\"policies\":[{\"policy_uuid\":\"p1\",\"last_updated_on\":\"2026-01-01T00:00:00Z\","
            + "\"name\":\"Minimum OS\",\"rule_set\":{\"combination\":\"Any\",\"rules\":[{\"operator_type\":\"LessThan\","
            + "\"rule_values\":[{\"name\":\"DeviceOperatingSystem\",\"value\":\"%s\"}]}]},"
            + "\"action_sets\":[{\"action_set_uuid\":\"s1\",\"actions\":[{\"action_uuid\":\"a1\",\"action_type\":\"Block\"}]}]}]}";

    private final List<ComplianceTaskResult> results = new ArrayList<>();
    private final ComplianceScheduler scheduler = new ComplianceScheduler() {
        @Override public boolean isEnabled() { return true; }
        @Override public long getIntervalMillis() { return 0; }
        @Override public void runCheck() { }
    };

    @Before
    public void setUp() throws Exception {
        // screens of earlier tests in this JVM were never stopped, so their listeners are still in the set
        java.lang.reflect.Field listeners = ComplianceManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((java.util.Set<?>) listeners.get(ComplianceManager.INSTANCE)).clear();
        ComplianceManager.INSTANCE.init(RuntimeEnvironment.getApplication(), scheduler, null);
        ComplianceManager.INSTANCE.registerListener(results::add);
    }

    private void evaluate(String minimumVersion) throws Exception {
        results.clear();
        ComplianceManager.INSTANCE.executeCompliancePoliciesAndReport(String.format(POLICY, minimumVersion));
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void outdatedOsIsBlockedCurrentOsPasses() throws Exception {
        // the device (API 35) runs Android 15: a policy asking for 99 is not met, one asking for 10 is
        evaluate("99");
        assertEquals(1, results.size());
        assertEquals(ComplianceStatus.NON_COMPLIANT, results.get(0).getStatus());
        assertEquals(ComplianceAction.BLOCK, results.get(0).getFailureAction());
        assertEquals("Minimum OS", results.get(0).getComplianceTaskName());
        // the block opens the violation screen listing the failed policy's message
        Intent intent = ComplianceViolationActivity.resolveIntent();
        assertEquals(ComplianceViolationActivity.actionUiBlock, intent.getAction());
        ComplianceViolationActivity screen = Robolectric.buildActivity(ComplianceViolationActivity.class, intent).setup().get();
        assertEquals("1. OS version 15, rule: < 99\n", ((TextView) screen.findViewById(R.id.policyViolationDetails)).getText().toString());

        evaluate("10");
        assertEquals(ComplianceStatus.COMPLIANT, results.get(0).getStatus());
    }

    @Test
    public void policyStatusIsReportedToTheConsole() throws Exception {
        SharedPreferences statuses = RuntimeEnvironment.getApplication().getSharedPreferences("compliance-report", 0);
        String[] reported = new String[1];
        ComplianceManager.INSTANCE.init(RuntimeEnvironment.getApplication(), scheduler, new ComplianceStorage() {
            @Override public String getOptionalStringValue(String key) { return key; }
            @Override public String getStringValue(String key) { return key; }
            @Override public boolean hasData() { return true; }
            @Override public boolean removeKey(String key) { return true; }
            @Override public SharedPreferences getPreferences() { return statuses; }
            @Override public boolean reportPayload(String payload) { reported[0] = payload; return true; }
        });
        evaluate("99");
        for (int i = 0; i < 100 && reported[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject sample = new JSONObject(reported[0]).getJSONArray("sdk_samples").getJSONObject(0);
        assertEquals("Current", sample.getString("compliance_sample_type"));
        JSONObject policy = sample.getJSONArray("policies").getJSONObject(0);
        assertEquals("NonCompliant", policy.getString("compliance_status"));
        assertEquals("Minimum OS", policy.getString("policy_name"));
        assertEquals("s1", policy.getJSONArray("action_sets").getJSONObject(0).getString("action_set_uuid"));
        assertEquals("OS version 15, rule: < 99", policy.getString("reason_for_action"));
    }

    @Test
    public void unknownResultShowsItsDetailOnTheResultsScreen() throws Exception {
        // a rule without an OS version cannot be evaluated; the result is kept for the results screen
        ComplianceManager.INSTANCE.executeTask(new OSVersionComplianceTask(null));
        for (int i = 0; i < 100 && ComplianceResultStore.INSTANCE.findByTaskName("OsVersion") == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(ComplianceStatus.UNKNOWN, ComplianceResultStore.INSTANCE.findByTaskName("OsVersion").getStatus());
        AWComplianceResultActivity screen = Robolectric.buildActivity(AWComplianceResultActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.complianceResultRecycleView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> payloads = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            payloads.add(((TextView) list.getChildAt(i).findViewById(R.id.payloadData)).getText().toString());
        }
        assertTrue(payloads.contains("OS version cannot be found in the rule"));
    }

    @Test
    public void unreadablePayloadIsRefused() {
        assertThrows(ComplianceException.class,
                () -> ComplianceManager.INSTANCE.executeCompliancePoliciesAndReport("{\"policies\":[{\"name\":1}]}"));
    }
}
