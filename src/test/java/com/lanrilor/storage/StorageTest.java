package com.lanrilor.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bradaria.peoplesearch.storage.database.UserDatabaseHelper;
import com.lanrilor.storage.certificatepinning.CertificateRecord;
import com.lanrilor.storage.certificatepinning.HostRecord;
import com.lanrilor.storage.databases.UnSecureDB;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class StorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void awsdkTablesExistAfterPreferenceStoreOpens() {
        PreferenceStore store = new PreferenceStore(context, new PreferenceStore.Options());
        SQLiteDatabase db = store.getWritableDatabase(new char[] {'k'});
        Set<String> tables = new HashSet<>();
        try (Cursor c = db.query("sqlite_master", new String[] {"name"}, "type = ?", new String[] {"table"}, null, null, null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        store.close();
        assertTrue(context.getDatabasePath(StorageDbSchema.DB_NAME).exists());
        for (String table : new String[] {StorageDbSchema.SDK_SETTINGS_TABLE, StorageDbSchema.APP_SETTINGS_TABLE,
                StorageDbSchema.CREDENTIAL_TABLE, StorageDbSchema.CLIPBOARD_TABLE, "perAppDataUsageTable", "perAppDataUsageTempTable", "AWKeyStoreTable"}) {
            assertTrue(table, tables.contains(table));
        }
    }

    @Test
    public void recentPeopleDatabaseStoresAndListsAPerson() {
        UserDatabaseHelper helper = new UserDatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase("passphrase");
        ContentValues person = new ContentValues();
        person.put("EMAILID", "ada@example.com");
        person.put("NAME", "Ada Lovelace");
        person.put("ROLE", "Engineer");
        db.insert("UserDataTable", null, person);
        // UNIQUE(EMAILID): a second row for the same person is refused, the list keeps one
        db.insert("UserDataTable", null, person);
        try (Cursor c = db.query("UserDataTable", new String[] {"NAME", "GIVEN_NAME"}, null, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Ada Lovelace", c.getString(0));
        }
        helper.close();
    }

    @Test
    public void roomDatabaseStoresAndFindsAPinningHostAndKey() {
        UnSecureDB db = UnSecureDB.getInstance(context);
        long hostId = db.getHostRecordDao().insert(new HostRecord("console.example.com"));
        db.getCertificateRecordDao().insert(new CertificateRecord(hostId, "pin-sha256", null));
        assertEquals(Collections.singletonList("pin-sha256"),
                db.getCertificateRecordDao().findKeysByHost(Collections.singletonList("console.example.com")));
        assertEquals(hostId, db.getCertificateRecordDao().findByHostIds(Collections.singletonList(hostId)).get(0).getHostId());
        assertTrue(db.getCertificateRecordDao().findKeysByHost(Collections.singletonList("other.example.com")).isEmpty());
        UnSecureDB.closeUnSecureDB();
    }
}
