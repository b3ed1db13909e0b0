// Stand-in for SQLCipher (net.zetetic:android-database-sqlcipher), whose served AAR holds only
// Android-built native code that cannot load off a device. Only the members the project calls;
// data is stored through the platform SQLite (android.database.sqlite), NOT encrypted: the key is
// accepted and not used.
package net.sqlcipher.database;

/** Called around keying a database as it opens. */
public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
