package com.lanrilor.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.R;
import com.lanrilor.login.ui.settings.AvailableAppSettingDetails;
import com.lanrilor.login.ui.settings.accountsettings.AccountSettingDetailsFragment;
import com.lanrilor.login.ui.settings.message.SupportSettingsMessage;
import com.lanrilor.login.ui.settings.supportsettings.HelpdeskBottomSheetFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowRestrictionsManager;

import stubs.console.ConsoleStub;

/**
 * S6 on the manifest's Application: the SDK's account settings pages as an app hosts them (the
 * settings list's headers name these fragments), and the support details the helpdesk asks the
 * console for.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountSettingsTest {

    @Before
    public void setUp() {
        new ShadowRestrictionsManager().setApplicationRestrictions(new Bundle());
        RuntimeEnvironment.getApplication();
    }

    private static AppCompatActivity host(Fragment page) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void accountPageListsTheAccountRowsAndOpensTheHelpdesk() {
        AccountSettingDetailsFragment page = new AccountSettingDetailsFragment();
        AppCompatActivity activity = host(page); // as the settings list opens the header's fragment
        RecyclerView rows = page.getView().findViewById(R.id.account_settings_list);
        rows.layout(0, 0, 1000, 3000); // a screen tall enough for every row
        assertEquals(6, rows.getAdapter().getItemCount());
        TextView helpdesk = rows.getChildAt(4).findViewById(R.id.awsdk_account_settings_title);
        assertEquals(activity.getString(R.string.awsdk_helpdesk), helpdesk.getText().toString());
        rows.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.getChildFragmentManager().findFragmentByTag(HelpdeskBottomSheetFragment.class.getName()).isAdded());
    }

    @Test
    public void supportDetailsComeFromTheConsole() throws Exception {
        try (ConsoleStub console = new ConsoleStub(0)) {
            SupportSettingsMessage message = new SupportSettingsMessage(console.url(),
                    LanriLorDevice.getAwDeviceUid(RuntimeEnvironment.getApplication()));
            message.send();
            assertEquals("support@console.test", message.getSupportInfo().getEmail());
            assertEquals("+1 555 0100", message.getSupportInfo().getTelephone());
        }
    }

    @Test
    public void availableAppsInstallOpensTheStoreListing() {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lanrilor.vmworkspace"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store.app"; // a store app that opens market: links
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);
        AvailableAppSettingDetails page = new AvailableAppSettingDetails();
        AppCompatActivity activity = host(page);
        page.getView().findViewById(R.id.awsdk_install).performClick();
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
