/*
 * Provides the Room database for certificate pinning data, with two tables. CertificatePinningHost
 * holds host names, and CertificatePinningKeys holds keys and optional certificate blobs, each
 * linked to a host through host_id. createOpenHelper builds the callback that creates, drops,
 * opens and validates the version 8 schema. The DAO getters create their implementations on first
 * use and share them afterwards. clearAllTables empties both tables in one transaction.
 */
package com.lanrilor.storage.databases;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lanrilor.storage.pinning.PinningHostDao;
import com.lanrilor.storage.pinning.PinningHostDaoImpl;
import com.lanrilor.storage.pinning.PinningKeyDao;
import com.lanrilor.storage.pinning.PinningKeyDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UnSecureDB_Impl extends UnSecureDB {
  // Volatile, so a DAO published inside the synchronized block is seen fully built by threads that
  // read it on the unsynchronized fast path.
  private volatile PinningKeyDao keysDao;

  private volatile PinningHostDao hostDao;

  @Override
  public PinningKeyDao getCertificateRecordDao() {
    if (keysDao != null) {
      return keysDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO after the
        // first check; without this, two instances could be created.
        if(keysDao == null) {
          keysDao = new PinningKeyDaoImpl(this);
        }
        return keysDao;
      }
    }
  }

  @Override
  public PinningHostDao getHostRecordDao() {
    if (hostDao != null) {
      return hostDao;
    } else {
      synchronized(this) {
        if(hostDao == null) {
          hostDao = new PinningHostDaoImpl(this);
        }
        return hostDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries are allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Key rows go first, so no key is left pointing at a deleted host when checks resume.
      _db.execSQL("DELETE FROM `CertificatePinningKeys`");
      _db.execSQL("DELETE FROM `CertificatePinningHost`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // After the transaction ends, a full WAL checkpoint writes the logged changes into the main
      // file. Then VACUUM, which cannot run inside a transaction, rebuilds the file to free the
      // deleted pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CertificatePinningKeys","CertificatePinningHost");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two strings after the delegate are the identity hash and the legacy hash, which Room
    // compares with room_master_table on open to detect a schema change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Keys is created before the host table it references; SQLite resolves foreign key targets
        // only when rows are written.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CertificatePinningKeys` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `host_id` INTEGER NOT NULL, `key` TEXT NOT NULL, `cert` BLOB, FOREIGN KEY(`host_id`) REFERENCES `CertificatePinningHost`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CertificatePinningHost` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `host` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '66d7b1bc42a0161a6844dda5ca7e6793')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CertificatePinningKeys`");
        _db.execSQL("DROP TABLE IF EXISTS `CertificatePinningHost`");
        // Registered callbacks are told about a destructive migration only after both tables are
        // dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Foreign keys are switched on for each opened connection because SQLite leaves them off
        // by default.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table's expected columns, types, nullability, primary key position and foreign keys
        // are compared with what TableInfo.read finds; any difference fails with both descriptions
        // in the message.
        final HashMap<String, TableInfo.Column> _columnsCertificatePinningKeys = new HashMap<String, TableInfo.Column>(4);
        _columnsCertificatePinningKeys.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCertificatePinningKeys.put("host_id", new TableInfo.Column("host_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCertificatePinningKeys.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCertificatePinningKeys.put("cert", new TableInfo.Column("cert", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCertificatePinningKeys = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCertificatePinningKeys.add(new TableInfo.ForeignKey("CertificatePinningHost", "NO ACTION", "NO ACTION", Arrays.asList("host_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesCertificatePinningKeys = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCertificatePinningKeys = new TableInfo("CertificatePinningKeys", _columnsCertificatePinningKeys, _foreignKeysCertificatePinningKeys, _indicesCertificatePinningKeys);
        final TableInfo _existingCertificatePinningKeys = TableInfo.read(_db, "CertificatePinningKeys");
        if (! _infoCertificatePinningKeys.equals(_existingCertificatePinningKeys)) {
          return new RoomOpenHelper.ValidationResult(false, "CertificatePinningKeys(com.lanrilor.storage.entity.CertificateRecord).\n"
                  + " Expected:\n" + _infoCertificatePinningKeys + "\n"
                  + " Found:\n" + _existingCertificatePinningKeys);
        }
        final HashMap<String, TableInfo.Column> _columnsCertificatePinningHost = new HashMap<String, TableInfo.Column>(2);
        _columnsCertificatePinningHost.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCertificatePinningHost.put("host", new TableInfo.Column("host", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCertificatePinningHost = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCertificatePinningHost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCertificatePinningHost = new TableInfo("CertificatePinningHost", _columnsCertificatePinningHost, _foreignKeysCertificatePinningHost, _indicesCertificatePinningHost);
        final TableInfo _existingCertificatePinningHost = TableInfo.read(_db, "CertificatePinningHost");
        if (! _infoCertificatePinningHost.equals(_existingCertificatePinningHost)) {
          return new RoomOpenHelper.ValidationResult(false, "CertificatePinningHost(com.lanrilor.storage.entity.HostRecord).\n"
                  + " Expected:\n" + _infoCertificatePinningHost + "\n"
                  + " Found:\n" + _existingCertificatePinningHost);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "66d7b1bc42a0161a6844dda5ca7e6793", "9d68a722f841f519df96a5a25adc97de");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the factory in the Room configuration, so the SQLite implementation is
    // chosen where the database is built.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
