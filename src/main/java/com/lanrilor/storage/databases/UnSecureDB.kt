/*
 * A Room database that stores certificate pinning keys and hosts and hands out DAOs for them. One
 * shared instance per process is built lazily under a lock, and closing it clears the slot so the
 * next request builds a new one. When a database is first created, a callback adds three more
 * tables through raw SQL. Seven chained migrations bring older files up to version 8, and the
 * database ends up with the same tables whether it was created new or upgraded.
 */
package com.lanrilor.storage.databases

import android.content.Context
import android.database.sqlite.SQLiteException
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.debug.DebugMode
import com.lanrilor.mutualtls.ClientTLSAuthStorageSchema
import com.lanrilor.storage.certificatepinning.CertificateRecord
import com.lanrilor.storage.certificatepinning.HostRecord
import com.lanrilor.storage.pinning.PinningHostDao
import com.lanrilor.storage.pinning.PinningKeyDao
import com.lanrilor.storage.schema.CertificatePinningHostTable
import com.lanrilor.storage.schema.CertificatePinningKeysTable
import com.lanrilor.storage.schema.RevocationStatusTable
import com.lanrilor.util.AuditLog

/**
 * Version 8 must match the target of the last migration, because Room needs a migration path from
 * every older version. Only the two listed entities are validated by Room; the other tables exist
 * only through raw SQL.
 */
@Database(entities = [CertificateRecord::class, HostRecord::class], version = 8)
abstract class UnSecureDB : RoomDatabase() {

    /**
     * Room generates the implementations of these DAO getters; each works on one of the two entity
     * tables.
     */
    abstract fun getCertificateRecordDao(): PinningKeyDao
    abstract fun getHostRecordDao(): PinningHostDao

    companion object {

        private const val TAG = "UnSecureDB"

        /**
         * Volatile makes a write made by one thread inside the lock visible to other threads that
         * read outside it on the fast path.
         */
        @Volatile
        private var INSTANCE: UnSecureDB? = null

        @JvmStatic
        fun getInstance(context: Context) : UnSecureDB {
            // The first check skips the lock once the instance exists. The second check inside the
            // lock stops two threads that raced past the first check from each building a
            // database.
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
                instance
            }
        }

        /**
         * After this call, getInstance builds a new database, because the slot has been cleared.
         */
        @JvmStatic
        fun closeUnSecureDB() {
            INSTANCE?.close()
            INSTANCE = null
        }

        /**
         * The two branches differ only in storage. An in-memory database starts empty on every
         * build, so its onCreate callback runs and its migrations never apply.
         */
        private fun buildDatabase(context: Context): UnSecureDB {
            // Test runs use an in-memory database instead of the file.
            val unSecureDB =
                    if (DebugMode.isTestPackage()) {
                        Room.inMemoryDatabaseBuilder(
                            context,
                            UnSecureDB::class.java
                        )
                            .addMigrations(migration_1_2)
                            .addMigrations(migration_2_3)
                            .addMigrations(migration_3_4)
                            .addMigrations(migration_4_5)
                            .addMigrations(migration_5_6)
                            .addMigrations(migration_6_7)
                            .addMigrations(migration_7_8)
                            .addCallback(object : Callback() {
                                // Room calls onCreate only for a new database at version 8 and
                                // then skips the migrations, so the tables that migrations 2→3,
                                // 3→4 and 4→5 add must also be created here.
                                override fun onCreate(db: SupportSQLiteDatabase) {
                                    super.onCreate(db)
                                    db.execSQL(RevocationStatusTable.createTableSql)
                                    db.execSQL(ClientTLSAuthStorageSchema.CREATE_TABLE_SQL)
                                    db.execSQL("create table SQLCipherRawKey(_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, timestamp TEXT NOT NULL);")
                                }
                            })
                            .allowMainThreadQueries()
                            .build()
                    } else {
                        // The file lives in the app's database directory under this name, and
                        // later builds reopen it and run any migrations still pending.
                        Room.databaseBuilder(context, UnSecureDB::class.java, "awsdk2.db")
                            .addMigrations(migration_1_2)
                            .addMigrations(migration_2_3)
                            .addMigrations(migration_3_4)
                            .addMigrations(migration_4_5)
                            .addMigrations(migration_5_6)
                            .addMigrations(migration_6_7)
                            .addMigrations(migration_7_8)
                            .addCallback(object : Callback() {
                                override fun onCreate(db: SupportSQLiteDatabase) {
                                    super.onCreate(db)
                                    db.execSQL(RevocationStatusTable.createTableSql)
                                    db.execSQL(ClientTLSAuthStorageSchema.CREATE_TABLE_SQL)
                                    db.execSQL("create table SQLCipherRawKey(_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, timestamp TEXT NOT NULL);")
                                }
                            })
                            .allowMainThreadQueries()
                            .build()
                    }

            return unSecureDB
        }

        /**
         * The statements run in array order and each one is logged. A failure is rethrown, so it
         * propagates out of migrate and the upgrade does not complete.
         */
        private val migration_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val sqls: Array<String> = CertificatePinningKeysTable.alterTableSqls
                for (sql in sqls) {
                    try {
                        database.execSQL(sql)
                        AuditLog.info(TAG, "alterAppSettings: sql success \"$sql\"")
                    } catch (e: SQLiteException) {
                        AuditLog.warn(TAG, "alterAppSettings: sql failure \"$sql\"", e)
                        throw e
                    }
                }
            }
        }

        private val migration_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(RevocationStatusTable.createTableSql)
            }
        }

        private val migration_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(ClientTLSAuthStorageSchema.CREATE_TABLE_SQL)
            }
        }

        private val migration_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("create table SQLCipherRawKey(_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, timestamp TEXT NOT NULL);")
            }
        }

        /**
         * The migration reads the current columns of RevocationStatus and adds only the ones that
         * are missing. This means it does not fail with a duplicate column error when a column is
         * already present.
         */
        internal val migration_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.query("PRAGMA table_info(RevocationStatus);").use { cursor ->
                    val nameIndex = cursor.getColumnIndex("name")
                    // The sequence yields the same cursor each time, moved on by one row, and it
                    // ends when moveToNext returns false. toSet reads every name while the cursor
                    // is still open inside use. For example, rows named id and role give the set
                    // {id, role}.
                    val columnNames = generateSequence {
                        if (cursor.moveToNext()) cursor else null
                    }.map { it.getString(nameIndex) }.toSet()

                    if (!columnNames.contains(RevocationStatusTable.roleColumn)) {
                        database.execSQL(RevocationStatusTable.addRoleColumnSql)
                    }

                    if (!columnNames.contains(RevocationStatusTable.usagePolicyErrorsColumn)) {
                        database.execSQL(RevocationStatusTable.addUsagePolicyErrorsColumnSql)
                    }
                }
            }
        }

        /**
         * With IF EXISTS, the statement succeeds whether or not the table is present.
         */
        private val migration_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS SDKTrustStoreCerts")
            }
        }

        /**
         * SQLite cannot change the constraints of an existing column, so each table is rebuilt. A
         * new table is created, the rows are copied, the old table is dropped and the new one is
         * renamed.
         */
        private val migration_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Rebuild the keys table through a temporary table, copy the rows over and swap it in.
                database.execSQL("""create table CertificatePinningKeysTemp(
                    _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 
                    host_id INTEGER NOT NULL, 
                    key TEXT NOT NULL, 
                    cert BLOB, 
                    FOREIGN KEY(host_id) REFERENCES CertificatePinningHost(${CertificatePinningHostTable.idColumn}));""".trimMargin())

                // The explicit column lists copy values by name rather than by position. Because
                // _id values are kept, the host_id references still match, and AUTOINCREMENT
                // continues after the largest copied id: ids 1, 2 and 5 mean the next id is 6.
                database.execSQL("""INSERT INTO CertificatePinningKeysTemp 
                        (_id, host_id, key, cert) 
                        SELECT _id, host_id, key, cert 
                        FROM CertificatePinningKeys""".trimMargin())

                // The old table is dropped first, so the rename can take the name that Room's
                // entity expects.
                database.execSQL("DROP TABLE CertificatePinningKeys")
                database.execSQL("ALTER TABLE CertificatePinningKeysTemp RENAME TO CertificatePinningKeys")

                // Rebuild the host table the same way, with an autoincrement id column.
                database.execSQL("""create table CertificatePinningHostTemp(
                    ${CertificatePinningHostTable.idColumn} INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 
                    ${CertificatePinningHostTable.hostColumn} TEXT UNIQUE NOT NULL);""".trimMargin())

                // Host ids are kept so that rows in the rebuilt keys table still point at the same
                // hosts.
                database.execSQL("""INSERT INTO CertificatePinningHostTemp 
                        (${CertificatePinningHostTable.idColumn}, ${CertificatePinningHostTable.hostColumn}) 
                        SELECT ${CertificatePinningHostTable.idColumn}, ${CertificatePinningHostTable.hostColumn} 
                        FROM CertificatePinningHost""".trimMargin())

                // The keys table refers to CertificatePinningHost by name, so once the rebuilt
                // table is renamed in, that reference points to it.
                database.execSQL("DROP TABLE CertificatePinningHost")
                database.execSQL("ALTER TABLE CertificatePinningHostTemp RENAME TO CertificatePinningHost")
            }
        }

    }

}
