package com.bradaria.peoplesearch.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.StartApp;
import com.bradaria.peoplesearch.model.ProfileDataModel;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.storage.AddContactTask;
import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.util.ContactsUtil;
import com.bradaria.peoplesearch.viewmodel.ProfileViewModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.directory.DirectoryStub;

/**
 * J6 and J7 on the manifest's Application through the app's own classes as the profile tab and the
 * details screen join them (the screens stop at the SDK, see the README): each profile row's
 * ProfileViewModel.onAction with the row ProfileFragment.buildContactItems makes, the call/SMS
 * sheet it opens, and the add-to-contacts menu's AddContactTask with the person the directory
 * sends (the directory stand-in's data for u06), which replaces an outdated copy of this app's own.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactActionsTest {

    private Application app;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        Bundle restrictions = new Bundle();
        restrictions.putString("tenantHost", "directory.example");
        app = StartApp.startFresh(restrictions);
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setTheme(R.style.AppTheme);
    }

    @Test
    public void mobileRowOpensSheetThatDialsAndTexts() throws Exception {
        handler(Intent.ACTION_DIAL, "tel");
        handler(Intent.ACTION_SENDTO, "smsto");
        tap("Mobile", "+1 555 0206");
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.call_layout).getRootView();
        tap(sheet.findViewById(R.id.call_layout));
        assertStarted(Intent.ACTION_DIAL, "tel:+1 555 0206");
        tap(sheet.findViewById(R.id.sms_layout));
        assertStarted(Intent.ACTION_SENDTO, "smsto:+1 555 0206");
    }

    @Test
    public void officeRowSheetHasNoSms() throws Exception {
        tap("Office", "+1 555 0106");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.sms_layout).getVisibility());
    }

    @Test
    public void emailRowOpensMailApp() throws Exception {
        handler(Intent.ACTION_SENDTO, "mailto");
        tap("Email", "annika.lind@example.com");
        assertStarted(Intent.ACTION_SENDTO, "mailto:annika.lind@example.com");
    }

    @Test
    public void emailRowWithoutMailAppOnlyToasts() throws Exception {
        tap("Email", "annika.lind@example.com");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(app.getString(R.string.device_no_email), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personWithAnEmptyEmailListFillsTheContactFormWithoutEmail() throws Exception {
        Resource annika = person("u06");
        annika.getEmails().clear();
        Intent form = ContactsUtil.putResourceExtras(new Intent(), annika);
        assertEquals("Annika Lind", form.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertNull(form.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
    }

    @Test
    public void addressRowOpensMapWithTrimmedAddress() throws Exception {
        handler(Intent.ACTION_VIEW, "geo");
        tap("Address", " 15 Harbour Road ");
        assertStarted(Intent.ACTION_VIEW, "geo:0,0?q=15 Harbour Road");
    }

    @Test
    public void socialRowsOpenTheirLinkAndSlackItsFixedPage() throws Exception {
        handler(Intent.ACTION_VIEW, "https");
        tap("LinkedIn", "https://linkedin.example/in/annika");
        assertStarted(Intent.ACTION_VIEW, "https://linkedin.example/in/annika");
        tap("Slack", "annika");
        assertStarted(Intent.ACTION_VIEW, app.getString(R.string.slack_url));
        handler(Intent.ACTION_VIEW, "sip");
        tap("Skype for Business", "annika@example.com");
        assertStarted(Intent.ACTION_VIEW, "sip:annika@example.com");
    }

    @Test
    public void addToContactsWritesPersonToContactsProvider() throws Exception {
        new AddContactTask(screen, person("u06")).execute();
        DirectoryTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.txt_add_contact_success), ShadowToast.getTextOfLatestToast());
        List<ContentProviderOperation> ops = shadowOf(screen.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        ContentProviderResult[] rawContact = {new ContentProviderResult(Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, "1"))};
        List<String> written = new ArrayList<>();
        for (ContentProviderOperation op : ops) {
            ContentValues row = op.resolveValueBackReferences(rawContact, 1);
            String kind = row.getAsString(ContactsContract.Data.MIMETYPE);
            written.add(kind == null ? row.getAsString(ContactsContract.RawContacts.ACCOUNT_NAME)
                    : ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(kind)
                    ? row.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME) + " "
                    + row.getAsString(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
                    : row.getAsString(ContactsContract.Data.DATA1));
        }
        assertEquals(List.of("VMware People", "Annika Lind", "+1 555 0206", "+1 555 0106", "annika.lind@example.com"), written);
    }

    @Test
    public void addToContactsReplacesAnOutdatedCopyAndKeepsTheUsersOwnCard() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (contact_id TEXT, account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (contact_id TEXT, display_name TEXT, mimetype TEXT, data1 TEXT, data2 TEXT, account_type TEXT, account_name TEXT)");
        Object[] account = {accountConstant("ACCOUNT_TYPE"), accountConstant("ACCOUNT_NAME")};
        // the app's earlier copy of Annika Lind, stored as "Ann Lind", joined with the user's own card of another account
        db.execSQL("INSERT INTO raw_contacts VALUES ('7', ?, ?), ('7', 'com.example.mail', 'me@example.com')", account);
        db.execSQL("INSERT INTO data VALUES ('7', 'Ann Lind', '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                + "', 'annika.lind@example.com', NULL, ?, ?)", account);
        ContactsTables.db = db;
        Robolectric.setupContentProvider(ContactsTables.class, ContactsContract.AUTHORITY);

        assertEquals(2, ContactsUtil.addContact(screen, person("u06")));
        try (Cursor left = db.query("raw_contacts", new String[]{"account_type"}, null, null, null, null, null)) {
            assertEquals(1, left.getCount());
            left.moveToFirst();
            assertEquals("com.example.mail", left.getString(0));
        }
    }

    private static Object accountConstant(String name) throws Exception {
        Field field = ContactsUtil.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** The contacts provider's raw contact and data rows as plain tables; inserts are accepted and not kept. */
    public static class ContactsTables extends ContentProvider {
        static SQLiteDatabase db;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(0), columns, selection, args, null, null, order);
        }
        @Override public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), selection, args);
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    private void tap(String detail, String label) {
        ProfileDataModel row = new ProfileDataModel();
        row.setDetail(detail);
        row.setLabel(label);
        new ProfileViewModel(row, screen).onAction(new View(screen));
    }

    private void handler(String action, String scheme) throws Exception {
        ComponentName app = new ComponentName("test." + scheme, "test." + scheme + ".Main");
        shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(this.app.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    private void assertStarted(String action, String uri) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals(uri, started.getData().getScheme() + ":" + started.getData().getSchemeSpecificPart());
    }

    /** The person as a search result (UsersSummary) brings it to the details screen, parsed with Gson as the request layer does. */
    static Resource person(String id) throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(DirectoryStub.DEFAULT_DATA)).getAsJsonObject();
        for (var p : data.getAsJsonArray("people")) {
            JsonObject person = p.getAsJsonObject();
            if (person.get("id").getAsString().equals(id)) {
                person.add("givenName", person.getAsJsonObject("name").get("givenName"));
                person.add("familyName", person.getAsJsonObject("name").get("familyName"));
                return AppUtils.fromJson4(person.toString(), Resource.class);
            }
        }
        throw new AssertionError(id);
    }

    /** A tap, then the main looper's turn (ButterKnife reopens its tap debounce there). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
