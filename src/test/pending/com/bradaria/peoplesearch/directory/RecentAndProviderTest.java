package com.bradaria.peoplesearch.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.widget.EditText;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.directory.DirectoryStub;

/**
 * J3 (a person opened from the results comes back in the recently visited list, through the app's
 * encrypted database behind its content provider) and J14 (what the provider gives other apps).
 * Pending like HomeSearchTest: the provider's database key needs the SDK's secure storage.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RecentAndProviderTest {

    private static final Uri USERS = Uri.parse("content://com.bradaria.peoplesearch.psdataprovider/userdatapath");
    private static final Uri CONFIG = Uri.parse("content://com.bradaria.peoplesearch.psdataprovider/psconfigurationtable");

    private DirectoryStub stub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        stub = new DirectoryStub(DirectoryStub.DEFAULT_DATA, DirectoryStub.DEFAULT_KEY, 0, 30);
    }

    @After
    public void tearDown() {
        stub.close();
    }

    @Test
    public void openedPersonIsListedAsRecentlyVisited() throws Exception {
        HomeActivity home = HomeSearchTest.openSignedIn(stub);
        app = RuntimeEnvironment.getApplication();
        // calls from the app's own process are the app's own
        shadowOf(app.getPackageManager()).setNameForUid(Process.myUid(), app.getPackageName());
        HomeSearchTest.search(home, "ann");
        UserDetailsTest.clickRowShowing(UserDetailsTest.awaitText(home, "Anna Berg"));
        ((EditText) home.findViewById(R.id.search_edit_field)).setText("");
        UserDetailsTest.awaitText(home.findViewById(R.id.recent_visited_list), "Anna Berg");
    }

    @Test
    public void otherAppsGetTheConfiguredFlagButNoPeople() throws Exception {
        HomeSearchTest.openSignedIn(stub);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setNameForUid(Process.myUid(), "other.app");
        try (Cursor config = app.getContentResolver().query(CONFIG, null, null, null, null)) {
            assertTrue(config.moveToFirst());
            assertEquals(1, config.getInt(config.getColumnIndexOrThrow("IS_CONFIGURED")));
        }
        assertNull(app.getContentResolver().query(USERS, null, null, null, null));
    }
}
