// Stand-in for SQLCipher (net.zetetic:android-database-sqlcipher), whose served AAR holds only
// Android-built native code that cannot load off a device. Only the members the project calls;
// data is stored through the platform SQLite (android.database.sqlite), NOT encrypted: the key is
// accepted and not used.
package net.sqlcipher;

/** SQLCipher's cursor type: an android.database.Cursor. */
public interface Cursor extends android.database.Cursor {
}
