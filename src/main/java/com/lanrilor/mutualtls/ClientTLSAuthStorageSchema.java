/*
 * Defines the SQLite table that keeps one renewal policy per certificate alias, with one column
 * per CertificateRenewalPolicy field plus an autoincrement id.
 */
package com.lanrilor.mutualtls;

public class ClientTLSAuthStorageSchema {

    public static final String TABLE_NAME = "ClientTLSAuthStorageSchema";

    public static String COLUMN_ID = "_id";
    public static String COLUMN_ALIAS = "alias";
    public static String COLUMN_ROTATE_CERT_BEFORE_EXP_MILLIS = "rotateCertB4ExpMillis";
    public static String COLUMN_MIN_VALIDITY_PERIOD_MILLIS = "minCertValidityPeriodMillis";
    public static String COLUMN_ROTATE_PERCENTAGE = "rotatePercentage";

    /**
     * Built once, when the class initializes, from the column names at that moment. UNIQUE(alias)
     * ON CONFLICT REPLACE makes an insert for an existing alias delete the old row and add a new
     * one. Each alias therefore has at most one row, and its _id changes on replace.
     */
    public static final String CREATE_TABLE_SQL = "create table "
            + ClientTLSAuthStorageSchema.TABLE_NAME + "("
            + ClientTLSAuthStorageSchema.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ClientTLSAuthStorageSchema.COLUMN_ALIAS + " TEXT NOT NULL, "
            + ClientTLSAuthStorageSchema.COLUMN_ROTATE_CERT_BEFORE_EXP_MILLIS + " INTEGER NOT NULL, "
            + ClientTLSAuthStorageSchema.COLUMN_MIN_VALIDITY_PERIOD_MILLIS + " INTEGER NOT NULL, "
            + ClientTLSAuthStorageSchema.COLUMN_ROTATE_PERCENTAGE + " INTEGER NOT NULL, "+ "UNIQUE("
            + ClientTLSAuthStorageSchema.COLUMN_ALIAS + ") " + "ON CONFLICT REPLACE);";
}
