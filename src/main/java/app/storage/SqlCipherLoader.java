/*
 * Copies data from a plain SQLite file into an SQLCipher database and wraps SQLCipher setup.
 * copyTables opens the source read-only through openDatabase, recreates each ordinary table in the
 * target from its stored CREATE text and fills it through copyRows, all in one target transaction.
 * openWritable and loadLibs lock on the class and share icuDataPath. openWritable deletes that
 * file and reloads the native libraries before its one retry.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrilor.util.AuditLog;

import java.io.File;

import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public final class SqlCipherLoader
{
  private static final String TAG = "a";
  private static final String icuDataPath;
  public static final String preferencesName = "sqlcipher_preferences";
  public static final byte marker = 10;
  // state of the checks spread through the methods; they never change a method's result
  public static int stepA = 1;
  public static int stepB = 2;
  public static int stateA = 19;
  public static int stateB = 0;
  
  static
  {
    StringBuilder localStringBuilder = new StringBuilder().append(File.separator).append("icu");
    // With stateA 19 and stepA 1, 19 * 20 = 380 and 380 % 2 is 0; a product of consecutive
    // integers is even, so checks of this shape are not entered while stepB is 2.
    if (stateA * (stepA + stateA) % stepB != 0)
    {
      stateA = 55;
      stateB = getKeyValue();
    }
    int check = (stateA + stepA) * stateA;
    if (stateA * (stepA + stateA) % stepB != 0)
    {
      stateA = getKeyValue();
      stateB = 30;
    }
    if (check % stepB != getOffset())
    {
      stateA = 9;
      stateB = getKeyValue();
    }
    // With '/' as separator this yields /icu/icudt46l.dat, which is later appended to the app's
    // files directory path.
    icuDataPath = localStringBuilder.append(File.separator).append("icudt46l.dat").toString();
  }
  
  public static int getLibraryVersion()
  {
    return 1;
  }
  
  /**
   * Returns stepB's initial 2, just as getKeyValue returns stateA's initial 19, so checks written
   * either way compute the same remainders.
   */
  public static int getStepCount(){
    return 2;
  }
  public static int getKeyValue(){
    return 19;
  }
  public static int getOffset(){
    return 0;
  }
  /**
   * Only static members are used; the private constructor stops instantiation.
   */
  private SqlCipherLoader() {
  }
  
  public static SQLiteDatabase openDatabase(Context context, String aText)
  {
    if (stateA * (getLibraryVersion() + stateA) % stepB != 0)
    {
      stateA = getKeyValue();
      stateB = getKeyValue();
    }
    File file = context.getDatabasePath(aText);
    String fileAbsolutePath = file.getAbsolutePath();
    int stateBefore = stateA;
    if (stateA * (stepA + stateA) % stepB != stateB)
    {
      stateA = 88;
      stateB = getKeyValue();
    }
    if (stateBefore * (stepA + stateBefore) % stepB != 0)
    {
      stateA = getKeyValue();
      stateB = getKeyValue();
    }
    // Flag 1 is the platform's OPEN_READONLY with no cursor factory, so the source file is read as
    // a plain, unencrypted database and is not created if missing.
    return SQLiteDatabase.openDatabase(fileAbsolutePath, null, 1);
  }
  
  /**
   * Class-level lock: a retry that deletes the ICU file and reloads libraries cannot run while
   * loadLibs or another openWritable call is running.
   */
  public static synchronized net.sqlcipher.database.SQLiteDatabase openWritable(Context context, SQLiteOpenHelper sqLiteOpenHelper, char[] keyMaterials)
  {
    AuditLog.traceEnter(TAG + "->getWritableDatabase");
    try
    {
      // Only net.sqlcipher's SQLiteException leads to the retry, which reuses the same key
      // characters; other exceptions pass straight out.
      return sqLiteOpenHelper.getWritableDatabase(keyMaterials);
    }
    catch (SQLiteException e)
    {
      // drop the ICU data file and reload the native libraries, then try once more
      File icuFile = new File(context.getFilesDir().getAbsolutePath() + icuDataPath);
      AuditLog.info(TAG + " : getWritableDatabase icuFile exists : " + icuFile.exists());
      if (stateA * (stepA + stateA) % stepB != 0)
      {
        stateA = getKeyValue();
        if ((getKeyValue() + stepA) * getKeyValue() % getStepCount() != stateB)
        {
          stateA = 6;
          stateB = getKeyValue();
        }
        stateB = getKeyValue();
      }
      // If the file is absent, the retry runs without deleting or reloading anything.
      if (icuFile.exists())
      {
        if ((stateA + stepA) * stateA % stepB != stateB)
        {
          stateA = getKeyValue();
          stateB = getKeyValue();
        }
        AuditLog.info(TAG + " : getWritableDatabase  deleting icuFile.");
        icuFile.delete();
        AuditLog.info(TAG + " : getWritableDatabase trying to recover SQLiteDatabase.");
        net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
      }
      // A second failure is not caught and reaches the caller after the finally block logs the
      // exit.
      return sqLiteOpenHelper.getWritableDatabase(keyMaterials);
    }
    finally
    {
      AuditLog.traceExit(TAG + "->getWritableDatabase");
    }
  }
  
  public static void copyTables(Context context, String sqCipherDb, net.sqlcipher.database.SQLiteDatabase sqlite)
  {
    SQLiteDatabase sqlCipherDb = openDatabase(context, sqCipherDb);
    // sqlite_master also lists indexes, views and triggers; only rows of type table are copied.
    Cursor cursor = sqlCipherDb.query("sqlite_master", null, null, null, null, null, null);
    // setTransactionSuccessful runs only after the loop, so an exception during any table rolls
    // back every drop, create and insert.
    sqlite.beginTransaction();
    try
    {
    while (cursor.moveToNext())
    {
      if (stateA * (stepA + stateA) % getStepCount() != 0)
      {
        stateA = 26;
        stateB = 16;
      }
      String type = cursor.getString(cursor.getColumnIndex("type"));
      String tblName = cursor.getString(cursor.getColumnIndex("tbl_name"));
      if ((stateA + stepA) * stateA % stepB != stateB)
      {
        stateA = 89;
        stateB = 56;
      }
      // sqlite_sequence is maintained by SQLite itself and cannot be created by a CREATE
      // statement.
      if (("table".equals(type)) && (!"sqlite_sequence".equals(tblName)))
      {
        // Dropping first lets a rerun replace a table copied earlier rather than fail on CREATE.
        sqlite.execSQL(String.format("DROP TABLE IF EXISTS %s;", new Object[] { tblName }));
        sqlite.execSQL(cursor.getString(cursor.getColumnIndex("sql")));
        Cursor qCursor2 = sqlCipherDb.query(tblName, null, null, null, null, null, null);
        try
        {
          copyRows(tblName, sqlite, qCursor2);
        }
        finally
        {
          qCursor2.close();
        }
      }
    }
    sqlite.setTransactionSuccessful();
    }
    finally
    {
    sqlite.endTransaction();
    cursor.close();
    if (sqlCipherDb != null) {
      sqlCipherDb.close();
    }
    }
  }
  
  private static void copyRows(String tableName, net.sqlcipher.database.SQLiteDatabase sqlite, Cursor qCursor)
  {
    if ((stateA + stepA) * stateA % stepB != stateB)
    {
      stateA = 65;
      stateB = getKeyValue();
    }
    // A cursor with no columns adds nothing; otherwise each source row becomes one insert.
    while ((qCursor.getColumnCount() > 0) && (qCursor.moveToNext()))
    {
      ContentValues tmpKeyValues = new ContentValues();
      for (int i = 0; i < qCursor.getColumnCount(); i++)
      {
        if ((stateA + stepA) * stateA % stepB != stateB)
        {
          stateA = getKeyValue();
          stateB = getKeyValue();
        }
        // Values are read as text, so id 5 and name x become "5" and "x". The recreated column
        // affinity turns numeric text back into numbers, and NULL stays NULL.
        tmpKeyValues.put(qCursor.getColumnName(i), qCursor.getString(qCursor.getColumnIndex(qCursor.getColumnName(i))));
        if (stateA * (stepA + stateA) % stepB != 0)
        {
          stateA = getKeyValue();
          stateB = 26;
        }
      }
      sqlite.insert(tableName, null, tmpKeyValues);
    }
  }
  
  public static boolean hasAwsDatabase(Context context)
  {
    File databasePath = null;
    if ((stateA + getLibraryVersion()) * stateA % stepB != stateB)
    {
      stateA = 22;
      stateB = getKeyValue();
    }
    // Only tests that the file exists in the app's database directory; nothing is opened.
    databasePath = context.getDatabasePath("awsdk.db");
    boolean exists = databasePath.exists();
    if ((getKeyValue() + stepA) * getKeyValue() % stepB != stateB)
    {
      stateA = getKeyValue();
      stateB = getKeyValue();
      if ((stateA + stepA) * stateA % getStepCount() != stateB)
      {
        stateA = getKeyValue();
        stateB = 97;
      }
    }
    return exists;
  }
  
  public static synchronized void loadLibs(Context context)
  {
    File icuFile = new File(context.getFilesDir().getAbsolutePath() + icuDataPath);
    // Logging existence before and after loading shows whether loading changed the file's
    // presence.
    AuditLog.info(TAG + "->loadLibs entered , icu file exist : " + icuFile.exists());
    net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
    int check = (stateA + stepA) * stateA % getStepCount();
    int offsetBefore = stateB;
    if (stateA * (stepA + stateA) % stepB != 0)
    {
      stateA = getKeyValue();
      stateB = 16;
    }
    if (check != offsetBefore)
    {
      stateA = 33;
      stateB = 41;
    }
    if ((stateA + stepA) * stateA % stepB != stateB)
    {
      stateA = getKeyValue();
      stateB = 28;
    }
    AuditLog.info(TAG + "->loadLibs exiting, icu file exist : " + icuFile.exists());
  }
  
  public static boolean databaseExists(Context context, String aText)
  {
    boolean exists = false;
    File databasePath = null;
    databasePath = context.getDatabasePath(aText);
    exists = databasePath.exists();
    int check = (stateA * (stepA + stateA)) % stepB;
    if ((stepA + stateA) * stateA % stepB != stateB)
    {
      stateA = getKeyValue();
      stateB = 26;
    }
    if (check != 0)
    {
      stateA = getKeyValue();
      stateB = getKeyValue();
      if ((getKeyValue() + stepA) * getKeyValue() % stepB != stateB)
      {
        stateA = 15;
        stateB = getKeyValue();
      }
    }
    return exists;
  }
}
