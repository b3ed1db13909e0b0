package com.bradaria.peoplesearch.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.net.Uri;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.bradaria.peoplesearch.viewmodel.ProfileViewModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
 * sends (the directory stand-in's data for u06).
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
