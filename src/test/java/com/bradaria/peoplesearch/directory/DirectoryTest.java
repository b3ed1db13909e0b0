package com.bradaria.peoplesearch.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import app.peoplesearch.PeopleSearch;
import app.peoplesearch.network.ResultCallback;
import app.peoplesearch.network.SearchApi;
import app.peoplesearch.network.SearchServiceImpl;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.bradaria.peoplesearch.PeopleSearchOAuthTemplate;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.model.EnabledFlag;
import com.bradaria.peoplesearch.model.OrganisationModel;
import com.bradaria.peoplesearch.model.PeopleSearchModel;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.model.TenantInfo;
import com.lanrilor.vidm.VidmAuthenticator;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.AuthorizationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import stubs.directory.DirectoryStub;

/**
 * The directory jobs through the app's own request classes and sign-in, against the directory
 * stand-in on loopback TLS. The tenant host is joined to host_protocol and handed to the request
 * layer the way NetworkHelper.reportHost does (NetworkHelper and AppUtils don't compile yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DirectoryTest {

    private Application app;
    private DirectoryStub stub;
    private SearchApi api;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stub = new DirectoryStub(DirectoryStub.DEFAULT_DATA, DirectoryStub.DEFAULT_KEY, 0, 30);
        SearchServiceImpl.init(app);
        PeopleSearch.initialize(app, " ");
        api = SearchServiceImpl.getInstance();
        api.setAuthToken(hostUrl(stub.host()));
    }

    @After
    public void tearDown() {
        stub.close();
    }

    @Test
    public void tenantIdThenEnabledFlag() throws Exception {
        String token = signIn().getAccessToken();
        Call<TenantInfo> tenant = new Call<>();
        api.getTenantInfo(tenant, TenantInfo.class);
        assertEquals("example", tenant.await().getTenantId());
        Call<EnabledFlag> flag = new Call<>();
        api.searchPeople(token, tenant.value.getTenantId(), flag, EnabledFlag.class);
        assertTrue(flag.await().getEnabled());
    }

    @Test
    public void expiredTokenIs403ThenRefreshAndRetrySucceed() throws Exception {
        AuthState state = signIn();
        stub.expireTokens();
        Call<Resource> first = new Call<>();
        api.getUser(state.getAccessToken(), "u01", first, Resource.class);
        first.await();
        assertEquals(403, ((VolleyError) first.error).networkResponse.statusCode);

        // NetworkHelper.refreshToken: the app's authenticator refreshes the stored state
        Object[] refreshed = new Object[2];
        authenticator().refreshToken(state, (s, e) -> { refreshed[0] = s; refreshed[1] = e; });
        await(() -> refreshed[0] != null);
        assertNull(refreshed[1]);
        Call<Resource> retry = new Call<>();
        api.getUser(((AuthState) refreshed[0]).getAccessToken(), "u01", retry, Resource.class);
        assertEquals("Olsen", retry.await().getName().getFamilyName());
    }

    @Test
    public void searchReturnsOnlyPeopleWhoseNameStartsWithThePrefix() throws Exception {
        Call<PeopleSearchModel> search = new Call<>();
        api.getUsersSummary(1, 0, signIn().getAccessToken(), "ann", search, PeopleSearchModel.class);
        List<String> names = new ArrayList<>();
        for (Resource r : search.await().getResources()) {
            names.add(r.getGivenName() + " " + r.getFamilyName());
        }
        assertEquals(List.of("Anna Berg", "Annika Lind"), names);
    }

    @Test
    public void userDetailsAndHierarchyParseIntoModels() throws Exception {
        String token = signIn().getAccessToken();
        Call<Resource> user = new Call<>();
        api.getUser(token, "u06", user, Resource.class);
        Resource annika = user.await();
        assertEquals("annika.lind@example.com", annika.getEmails().get(0).getValue());
        assertEquals("+1 555 0206", annika.getPeopleSearchUserDetails().getMobile());
        assertEquals("Example Corp", annika.getUrnEnterprise().getOrganization());

        Call<OrganisationModel> org = new Call<>();
        api.getUserHierarchy(token, "u04", org, OrganisationModel.class);
        List<String> managers = new ArrayList<>();
        for (Resource r : org.await().getUrnUserSummaryHierarchy().getManagementHierarchy()) {
            managers.add(r.getResourceId());
        }
        List<String> reports = new ArrayList<>();
        for (Resource r : org.value.getUrnUserSummaryHierarchy().getDirectReports()) {
            reports.add(r.getResourceId());
        }
        assertEquals(List.of("u02", "u01"), managers);
        assertEquals(List.of("u06", "u07", "u08"), reports);
    }

    @Test
    public void blankSearchIs400AndUnreachableHostIsNoConnection() throws Exception {
        Call<PeopleSearchModel> blank = new Call<>();
        api.getUsersSummary(1, 0, signIn().getAccessToken(), " ", blank, PeopleSearchModel.class);
        blank.await();
        assertEquals(400, ((VolleyError) blank.error).networkResponse.statusCode);

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        api.setAuthToken(hostUrl("127.0.0.1:" + closedPort));
        Call<TenantInfo> offline = new Call<>();
        api.getTenantInfo(offline, TenantInfo.class);
        offline.await();
        assertTrue(offline.error instanceof NoConnectionError);
        assertNull(((VolleyError) offline.error).networkResponse);
    }

    private String hostUrl(String tenantHost) {
        return app.getString(R.string.host_protocol) + tenantHost;
    }

    private VidmAuthenticator authenticator() {
        return new VidmAuthenticator(new PeopleSearchOAuthTemplate(app, hostUrl(stub.host())),
                new AuthorizationService(app));
    }

    /**
     * NetworkHelper.authenticate: AppAuth opens the sign-in page in a browser; the test is the
     * browser and follows the page's redirect back into AppAuth, which hands the result to the
     * app's CallBackReceiver; the app then registers its client and fetches its tokens.
     */
    private AuthState signIn() throws Exception {
        installBrowser(app);
        Object[] result = new Object[2];
        authenticator().performAuthorization((s, e) -> { result[0] = s; result[1] = e; });
        completeSignInInBrowser(app);
        await(() -> result[0] != null);
        assertNull(result[1]);
        AuthState state = (AuthState) result[0];
        assertTrue(state.isAuthorized());
        assertNotNull(state.getRefreshToken());
        return state;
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

    /** The result of one request, as the app's ResultCallback receives it. */
    private static class Call<T> implements ResultCallback<T> {
        T value;
        Exception error;
        boolean done;

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
            done = true;
        }

        T await() throws InterruptedException {
            DirectoryTest.await(() -> done);
            assertTrue("no answer", done);
            return value;
        }
    }
}
