package com.bradaria.peoplesearch.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.activities.HomeActivity;
import com.bradaria.peoplesearch.activities.UserDetailsActivity;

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
import org.robolectric.shadows.ShadowToast;

import stubs.directory.DirectoryStub;

/**
 * J4-J7 and J15 through UserDetailsActivity as the app opens it: from a search result, or from a
 * partner app's lookup key; the profile and organisation tabs fill from the directory stand-in.
 * Pending like HomeSearchTest, whose start-up and search it reuses.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UserDetailsTest {

    private DirectoryStub stub;
    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        stub = new DirectoryStub(DirectoryStub.DEFAULT_DATA, DirectoryStub.DEFAULT_KEY, 0, 30);
        home = HomeSearchTest.openSignedIn(stub);
        app = RuntimeEnvironment.getApplication();
        HomeSearchTest.search(home, "ann");
    }

    @After
    public void tearDown() {
        stub.close();
    }

    @Test
    public void searchResultOpensProfileTab() throws Exception {
        Activity details = openFirstResult();
        awaitText(details, "anna.berg@example.com");
        assertTrue(texts(details).contains("+1 555 0104"));
    }

    @Test
    public void organisationTabShowsManagersAndReports() throws Exception {
        Activity details = openFirstResult();
        awaitText(details, "Andrew Kowalski");
        List<String> texts = texts(details);
        assertTrue(texts.contains("Annika Lind"));
        assertTrue(texts.contains("Hannah Weiss"));
    }

    @Test
    public void emailRowOpensTheMailApp() throws Exception {
        ComponentName mail = new ComponentName("test.mail", "test.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        sendTo.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, sendTo);
        Activity details = openFirstResult();
        clickRowShowing(awaitText(details, "anna.berg@example.com"));
        Intent compose = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertEquals("mailto", compose.getData().getScheme());
        assertEquals("anna.berg@example.com", compose.getData().getSchemeSpecificPart());
    }

    @Test
    public void addToContactsWritesThePersonToTheContactsApp() throws Exception {
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Activity details = openFirstResult();
        awaitText(details, "anna.berg@example.com");
        assertTrue(shadowOf(details).clickMenuItem(R.id.menu_add_to_contact));
        DirectoryTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.txt_add_contact_success), ShadowToast.getTextOfLatestToast());
        List<String> values = new ArrayList<>();
        for (ContentValues row : contacts.rows) {
            values.add(row.getAsString(ContactsContract.Data.DATA1));
        }
        assertTrue(values.contains("anna.berg@example.com"));
        assertTrue(values.contains("+1 555 0204"));
    }

    /** The device's contacts app: keeps what is written, finds nothing yet. */
    public static class Contacts extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection != null ? projection : new String[]{"_id"});
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void partnerLookupKeyShowsThePerson() throws Exception {
        Intent lookup = new Intent(app, UserDetailsActivity.class)
                .putExtra("key_from_boxer", true).putExtra("key_lookup", "annika");
        Activity details = Robolectric.buildActivity(UserDetailsActivity.class, lookup).setup().get();
        awaitText(details, "Annika Lind");
    }

    /** Taps "Anna Berg" in the search results, then opens the screen that tap starts. */
    private Activity openFirstResult() throws InterruptedException {
        clickRowShowing(awaitText(home, "Anna Berg"));
        Intent open = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(UserDetailsActivity.class, open).setup().get();
    }

    static TextView awaitText(Activity activity, String text) throws InterruptedException {
        return awaitText(activity.getWindow().getDecorView(), text);
    }

    static TextView awaitText(View root, String text) throws InterruptedException {
        DirectoryTest.await(() -> find(root, text) != null);
        TextView view = find(root, text);
        assertTrue("not shown: " + text, view != null);
        return view;
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void clickRowShowing(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
