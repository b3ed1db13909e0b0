/*
 * Holds the raw key table's name, columns and create statement, with a private constructor so that
 * instance is the only object of the class.
 */
package com.lanrilor.storage.schema;

import org.jetbrains.annotations.NotNull;

public final class SQLCipherRawKeyContract {
   @NotNull
   public static final String tableName = "SQLCipherRawKey";
   @NotNull
   public static final String idColumn = "_id";
   @NotNull
   public static final String keyColumn = "key";
   @NotNull
   public static final String timestampColumn = "timestamp";

   /**
    * Both key and timestamp are stored as TEXT and must be non-null.
    */
   @NotNull
   public static final String createTableSql = "create table " + tableName + "(" + idColumn +
           " INTEGER PRIMARY KEY AUTOINCREMENT, " + keyColumn + " TEXT NOT NULL, " + timestampColumn
           + " TEXT NOT NULL);";
   public static final SQLCipherRawKeyContract instance = new SQLCipherRawKeyContract();

   private SQLCipherRawKeyContract() {
   }
}
