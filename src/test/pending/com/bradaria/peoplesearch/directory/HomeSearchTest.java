package com.bradaria.peoplesearch.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.activities.HomeActivity;
import com.bradaria.peoplesearch.config.NetworkStatusStore;
import com.bradaria.peoplesearch.constants.StateConstants;
import com.bradaria.peoplesearch.adapter.SearchAdapter;
import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.util.AppUtils;

import androidx.recyclerview.widget.RecyclerView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowRestrictionsManager;

import stubs.directory.DirectoryStub;

/**
 * J2 and the search screen's error paths, through HomeActivity as the app starts it: the tenant
 * host comes from the managed configuration, the app signs in through AppAuth (the test is the
 * browser), then the typed text is searched on the directory stand-in.
 * Pending (src/test/pending): HomeActivity's start opens the recent-people database, whose key
 * needs the SDK's native-backed secure storage (README, Tests); it passed against local stand-ins
 * of the SDK before the SDK compiled.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeSearchTest {

    private DirectoryStub stub;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        stub = new DirectoryStub(DirectoryStub.DEFAULT_DATA, DirectoryStub.DEFAULT_KEY, 0, 30);
        home = openSignedIn(stub);
    }

    /** The app as it starts with the stand-in as its tenant host, signed in, on its home screen. */
    static HomeActivity openSignedIn(DirectoryStub stub) throws Exception {
        Bundle restrictions = new Bundle();
        restrictions.putString("tenantHost", stub.host());
        restrictions.putBoolean("allowAddToContacts", true);
        new ShadowRestrictionsManager().setApplicationRestrictions(restrictions);
        AppUtils.setCustomSettings(null);
        // the device was last seen online, so the app does not probe a public host first
        new NetworkStatusStore(RuntimeEnvironment.getApplication()).setStatus(StateConstants.STATE_ONE);
        DirectoryTest.installBrowser(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DirectoryTest.completeSignInInBrowser(RuntimeEnvironment.getApplication());
        DirectoryTest.await(() -> !NetworkHelper.getInstance().needsLogin());
        return home;
    }

    @After
    public void tearDown() {
        stub.close();
    }

    @Test
    public void typedPrefixShowsOnlyMatchingPeople() throws Exception {
        assertEquals(List.of("Anna Berg", "Annika Lind"), search(home, "ann"));
    }

    @Test
    public void expired403RefreshesTokenAndRetriesTheSearch() throws Exception {
        String before = NetworkHelper.getInstance().getAccessToken();
        stub.expireTokens();
        assertEquals(List.of("Anna Berg", "Annika Lind"), search(home, "ann"));
        assertNotEquals(before, NetworkHelper.getInstance().getAccessToken());
    }

    @Test
    public void badRequest400ShowsNoResults() throws Exception {
        search(home, "ann\"");
        TextView title = home.findViewById(R.id.empty_primary_text);
        assertEquals(home.getString(R.string.No_results), title.getText().toString());
    }

    @Test
    public void unreachableHostTurnsSearchOff() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        app.peoplesearch.network.SearchServiceImpl.getInstance().setAuthToken(
                home.getString(R.string.host_protocol) + "127.0.0.1:" + closedPort);
        search(home, "ann");
        assertFalse(home.findViewById(R.id.search_edit_field).isEnabled());
    }

    /** Types the text into the search field and waits for results, the empty state or offline. */
    static List<String> search(HomeActivity home, String text) throws InterruptedException {
        if (home.findViewById(R.id.btn_search).isShown()) {
            home.findViewById(R.id.btn_search).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        EditText field = home.findViewById(R.id.search_edit_field);
        field.setText(text);
        SearchAdapter adapter = searchAdapter(home.getWindow().getDecorView());
        TextView empty = home.findViewById(R.id.empty_primary_text);
        DirectoryTest.await(() -> adapter.getResults() != null && !adapter.getResults().isEmpty()
                || home.getString(R.string.No_results).contentEquals(empty.getText()) || !field.isEnabled());
        List<String> names = new ArrayList<>();
        for (Resource r : adapter.getResults() == null ? new ArrayList<Resource>() : adapter.getResults()) {
            names.add(r.getGivenName() + " " + r.getFamilyName());
        }
        return names;
    }

    private static SearchAdapter searchAdapter(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof SearchAdapter) {
            return (SearchAdapter) ((RecyclerView) view).getAdapter();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchAdapter found = searchAdapter(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
