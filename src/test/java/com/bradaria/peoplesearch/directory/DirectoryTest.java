package com.bradaria.peoplesearch.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;

import app.peoplesearch.network.SearchServiceImpl;

import com.bradaria.peoplesearch.PeopleSearchApp;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.StartApp;
import com.bradaria.peoplesearch.activities.AboutActivity;
import com.bradaria.peoplesearch.activities.BaseActivity;
import com.bradaria.peoplesearch.activities.PSSplashActivity;
import com.bradaria.peoplesearch.activities.UserDetailsActivity;
import com.bradaria.peoplesearch.callback.ResultListener;
import com.bradaria.peoplesearch.callbacks.LoginCallback;
import com.bradaria.peoplesearch.config.PsConfiguredStore;
import com.bradaria.peoplesearch.config.TenantIdStore;
import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.model.OrganisationModel;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.presenter.AppStatusPresenter;
import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.viewmodel.OrganisationViewModel;
import com.bradaria.peoplesearch.viewmodel.PeopleListViewModel;
import com.bradaria.peoplesearch.viewmodel.ResourceLookupViewModel;
import com.bradaria.peoplesearch.viewmodel.SearchViewModel;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBinder;

import stubs.directory.DirectoryStub;

/**
 * The directory jobs through the app's own classes as its screens join them (the screens
 * themselves stop at the SDK, see the README): the manifest's Application with the stand-in as its
 * tenant host from the managed configuration, sign-in and token refresh through NetworkHelper, the
 * tenant check through AppStatusPresenter, search, details and hierarchy through the view models,
 * the error codes the screens act on through AppUtils.getVolleyErrorCode, and the content
 * provider's configured row for other apps (J14).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DirectoryTest {

    /** One tenant host for the class: the app keeps the host it has seen and wipes its data on a change. */
    private static DirectoryStub stub;
    private static final Uri CONFIG = Uri.parse("content://com.bradaria.peoplesearch.psdataprovider/psconfigurationtable");
    private Application app;
    private NetworkHelper network;

    @BeforeClass
    public static void startStandIn() throws Exception {
        stub = new DirectoryStub(DirectoryStub.DEFAULT_DATA, DirectoryStub.DEFAULT_KEY, 0, 30);
    }

    @AfterClass
    public static void stopStandIn() {
        stub.close();
    }

    @Before
    public void setUp() throws Exception {
        Bundle restrictions = new Bundle();
        restrictions.putString("tenantHost", stub.host());
        restrictions.putInt("DisplayPrivacyDialog", 0); // no privacy notice first (J15 routes past it)
        app = StartApp.startFresh(restrictions);
        installBrowser(app);
        network = NetworkHelper.getInstance();
        // what BaseActivity.onCreate does for each screen
        network.initialize(Robolectric.buildActivity(Activity.class).create().get());
        signIn();
    }

    @Test
    public void tenantIdThenEnabledFlag() throws Exception {
        Status status = new Status();
        AppStatusPresenter presenter = new AppStatusPresenter(status);
        presenter.fetchTenantId();
        await(() -> status.tenantId != null);
        assertEquals("example", status.tenantId);
        presenter.checkAppStatus(status.tenantId);
        await(() -> status.enabled);
        assertTrue(status.enabled);
    }

    @Test
    public void searchReturnsOnlyPeopleWhoseNameStartsWithThePrefix() throws Exception {
        assertEquals(List.of("Anna Berg", "Annika Lind"), names(search("ann")));
    }

    @Test
    public void expiredTokenIs403ThenRefreshAndRetrySucceed() throws Exception {
        String before = network.getAccessToken();
        stub.expireTokens();
        SearchViewModel first = search("ann");
        assertEquals(403, AppUtils.getVolleyErrorCode(first.error.get()));

        // HomeActivity's 403 branch: refresh through NetworkHelper, then search again
        Outcome refreshed = new Outcome();
        network.refreshToken(refreshed);
        await(() -> refreshed.done);
        assertNull(refreshed.failure);
        assertNotEquals(before, network.getAccessToken());
        assertEquals(List.of("Anna Berg", "Annika Lind"), names(search("ann")));
    }

    @Test
    public void userDetailsAndHierarchyParseIntoModels() throws Exception {
        ResourceLookupViewModel user = new ResourceLookupViewModel();
        user.loadResource("u06");
        await(() -> user.resource.get() != null);
        Resource annika = (Resource) user.resource.get();
        assertEquals("annika.lind@example.com", annika.getEmails().get(0).getValue());
        assertEquals("+1 555 0206", annika.getPeopleSearchUserDetails().getMobile());
        assertEquals("Example Corp", annika.getUrnEnterprise().getOrganization());

        OrganisationViewModel org = new OrganisationViewModel();
        org.loadOrganisation("u04");
        await(() -> org.organisation.get() != null);
        OrganisationModel hierarchy = (OrganisationModel) org.organisation.get();
        List<String> managers = new ArrayList<>();
        for (Resource r : hierarchy.getUrnUserSummaryHierarchy().getManagementHierarchy()) {
            managers.add(r.getResourceId());
        }
        List<String> reports = new ArrayList<>();
        for (Resource r : hierarchy.getUrnUserSummaryHierarchy().getDirectReports()) {
            reports.add(r.getResourceId());
        }
        assertEquals(List.of("u02", "u01"), managers);
        assertEquals(List.of("u06", "u07", "u08"), reports);

        // Through a parcel, as saved state carries it, the hierarchy comes back too.
        Parcel parcel = Parcel.obtain();
        hierarchy.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        OrganisationModel restored = OrganisationModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(3, restored.getUrnUserSummaryHierarchy().getDirectReports().size());
    }

    @Test
    public void badQueryIs400NoResultsAndUnreachableHostIsOffline() throws Exception {
        // HomeActivity shows "no results" for 400 and turns search off for 999
        assertEquals(400, AppUtils.getVolleyErrorCode(search(" ").error.get()));
        // a quote in the text is searched for, not read as the end of the filter
        SearchViewModel quoted = search("ann\"");
        assertNull(quoted.error.get());
        assertTrue(names(quoted).isEmpty());

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SearchServiceImpl.getInstance().setAuthToken(app.getString(R.string.host_protocol) + "127.0.0.1:" + closedPort);
        assertEquals(AppUtils.NETWORK_ERROR_CODE, AppUtils.getVolleyErrorCode(search("ann").error.get()));
    }

    @Test
    public void partnerLookupFindsThePersonTheDetailsScreenShows() throws Exception {
        // a partner app opens the launcher with a person's address; after the login the SDK
        // opens the app's main activity intent
        Intent fromPartner = new Intent(app, PSSplashActivity.class).putExtra(AppUtils.KEY_LOOKUP, "annika.lind@example.com");
        Robolectric.buildActivity(PSSplashActivity.class, fromPartner).create();
        Intent main = PeopleSearchApp.getInstance().getMainActivityIntent();
        assertEquals(UserDetailsActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra(AppUtils.KEY_FROM_BOXER, false));

        // UserDetailsActivity.handleIntentExtras searches the key and shows the first match
        PeopleListViewModel lookup = new PeopleListViewModel();
        boolean[] found = new boolean[1];
        lookup.addObserver((o, arg) -> found[0] = true);
        lookup.search(main.getStringExtra(AppUtils.KEY_LOOKUP));
        await(() -> found[0]);
        assertEquals("u06", lookup.getResults().get(0).getResourceId());
    }

    @Test
    public void otherAppsReadTheConfiguredFlagThatSignInAndStatusCheckSet() throws Exception {
        assertEquals(1, configuredAsAnotherApp()); // set by NetworkHelper's sign-in (setUp)

        // HomeActivity's status check (BaseActivity.loadTokenAndCheck) with the stored tenant id:
        // a tenant the directory does not know fails and clears the flag, the right one sets it
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).create().start().get();
        Method check = BaseActivity.class.getDeclaredMethod("loadTokenAndCheck");
        check.setAccessible(true);
        new TenantIdStore(app).setTenantId("unknown");
        check.invoke(screen);
        await(() -> new PsConfiguredStore(app).getConfigured() == 0);
        assertEquals(0, configuredAsAnotherApp());
        new TenantIdStore(app).setTenantId("example");
        check.invoke(screen);
        await(() -> new PsConfiguredStore(app).getConfigured() == 1);
        assertEquals(1, configuredAsAnotherApp());
    }

    /** J14: the provider's config row as another app's query gets it. */
    private int configuredAsAnotherApp() {
        int other = Process.myUid() + 1;
        shadowOf(app.getPackageManager()).setNameForUid(other, "other.app");
        ShadowBinder.setCallingUid(other);
        try (Cursor row = app.getContentResolver().query(CONFIG, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            return row.getInt(row.getColumnIndexOrThrow("IS_CONFIGURED"));
        }
    }

    /** HomeActivity's search: the view model asks the directory and fills its list or its error. */
    private SearchViewModel search(String query) throws InterruptedException {
        SearchViewModel model = new SearchViewModel(app);
        boolean[] changed = new boolean[1];
        model.addObserver((o, arg) -> changed[0] = true);
        model.search(query);
        await(() -> changed[0] || model.error.get() != null);
        return model;
    }

    private static List<String> names(SearchViewModel model) {
        List<String> names = new ArrayList<>();
        for (Resource r : model.getResources()) {
            names.add(r.getGivenName() + " " + r.getFamilyName());
        }
        return names;
    }

    /**
     * NetworkHelper.authenticate: AppAuth opens the sign-in page in a browser; the test is the
     * browser and follows the page's redirect back into AppAuth, which hands the result to the
     * app's CallBackReceiver; the app then registers its client, fetches its tokens and hands the
     * tenant host to the request layer.
     */
    private void signIn() throws Exception {
        Outcome signedIn = new Outcome();
        network.authenticate(signedIn);
        completeSignInInBrowser(app);
        await(() -> signedIn.done);
        assertNull(signedIn.failure);
        assertFalse(network.needsLogin());
    }

    /** A browser for AppAuth to open the sign-in page in; install before AppAuth's service is made. */
    static void installBrowser(Application app) {
        PackageInfo browser = new PackageInfo();
        browser.packageName = "test.browser";
        browser.signatures = new Signature[]{new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        ComponentName main = new ComponentName("test.browser", "test.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, web);
    }

    /** The browser's part once AppAuth has been asked to sign in: open the page, follow its redirect. */
    static void completeSignInInBrowser(Application app) throws Exception {
        ActivityController<AuthorizationManagementActivity> appAuth = Robolectric.buildActivity(
                AuthorizationManagementActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Uri signInPage = shadowOf(app).getNextStartedActivity().getData();
        HttpURLConnection page = (HttpURLConnection) new URL(signInPage.toString()).openConnection();
        page.setInstanceFollowRedirects(false);
        Uri redirect = Uri.parse(page.getHeaderField("Location"));
        appAuth.newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(app, redirect)).pause().resume();
    }

    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** A sign-in or refresh listener that keeps how it ended. */
    private static class Outcome implements LoginCallback {
        volatile boolean done;
        Exception failure;

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onFailure(Exception e) {
            failure = e;
            done = true;
        }
    }

    /** BaseActivity's tenant check listener: the tenant id, then whether people search is on. */
    private static class Status implements ResultListener {
        String tenantId;
        boolean enabled;

        @Override
        public void onResult(String result) {
            tenantId = result;
        }

        @Override
        public void onError(Exception error) {
        }

        @Override
        public void onFailure(Exception e) {
        }

        @Override
        public void onComplete() {
            enabled = true;
        }
    }
}
