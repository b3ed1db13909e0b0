/*
 * Exposes SDK preference, credential, certificate and pinning tables to other packages through a
 * content provider under the authority "<package>.securepreferences". Every URI path maps to a
 * match code, which is also the index into tableNames. Requests are routed to either the database
 * returned by DatabaseFactory for id 1 or the injected UnSecureDB. onCreate must run first,
 * because it registers the paths and sets context, callerAuthorizer and packageManager. Query,
 * insert, update and most deletes first require a ready SDK and an authorized calling package, and
 * return null or -1 when either check fails.
 */
package com.lanrilor.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.databases.DatabaseAccess;
import com.lanrilor.storage.databases.DatabaseFactory;
import com.lanrilor.storage.databases.UnSecureDB;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.CallerAuthorizer;
import com.lanrilor.util.PreferenceErrorReporter;

import kotlin.Lazy;

public class PreferencesProvider extends ContentProvider
{
    /**
     * Public and mutable, and used as the divisor in every state/checksum test; if it were set to
     * 0, each of those tests would throw ArithmeticException.
     */
    public static  int MODULUS = 2;
private static final String TAG = "PreferenceProvider";

    private static final int DEFAULT_CODE = 0;
    /**
     * Each code doubles as the array index into tableNames, so a new code needs a matching slot
     * there; DEFAULT_CODE shares the value 0 with this one.
     */
    private static final int SDK_SETTINGS_CODE = 0;
    private static final int APP_SETTINGS_CODE = 1;
    private static final int CREDENTIAL_CODE = 2;
    private static final int PER_APP_USAGE_CODE = 3;
    private static final int PER_APP_USAGE_TEMP_CODE = 4;
    /**
     * Has no table (its tableNames slot is null) and is acted on only by delete, which wipes
     * storage instead of touching a table.
     */
    private static final int CLEAR_PREFERENCES_CODE = 5;
    private static final int PINNING_HOST_CODE = 7;
    private static final int PINNING_KEYS_CODE = 8;
    private static final int REVOCATION_STATUS_CODE = 10;
    private static final int TLS_AUTH_SCHEMA_CODE = 11;
    private static final int AW_KEY_STORE_CODE = 12;
    private static final int SQL_CIPHER_RAW_KEY_CODE = 13;
    private static final int CERTIFICATE_CODE = 14;
    private static final int CERTIFICATE_USAGE_CODE = 15;
    private static final int SCEP_ENROLLMENT_CODE = 16;
    // state, increment, checksum and MODULUS are counters checked and updated throughout the provider
    private static final UriMatcher uriMatcher=new UriMatcher(-1); public static int state = 50; public static int increment = (1);
    // Table names indexed by URI match code
    private static final String[] tableNames= new String[] {"sdkSettingsTable","appSettingsTable","credentialTable","perAppDataUsageTable","perAppDataUsageTempTable",null,"clipboardTable","CertificatePinningHost","CertificatePinningKeys",null,"RevocationStatus","ClientTLSAuthStorageSchema","AWKeyStoreTable","SQLCipherRawKey","certificateTable","certificateUsageTable","scepEnrollmentInfoTable" }; public static int checksum;

    /**
     * Resolved through Koin on the first getValue() call, so the unsecure database is only
     * obtained when a pinning, revocation, TLS-auth or raw-key URI is used.
     */
    private final Lazy<UnSecureDB> unSecureDbProvider = org.koin.java.KoinJavaComponent.inject(UnSecureDB.class);

    /**
     * Assigned in onCreate; every other method reads it, so none may run before onCreate.
     */
    private Context context;
private CallerAuthorizer callerAuthorizer =null;
private PackageManager packageManager = null;
/**
 * Constant helpers used in place of literals in the counter tests and in the match-code check.
 */
public static int getZero()
{
return 0;
}

/**
 * Resolves a URI to its code; uriMatcher was built with -1 as its no-match code, so an
 * unregistered path yields -1 and ends in IllegalArgumentException. The operation argument is not
 * read here.
 */
private int getMatchCode(Uri uri, String operation) {
    final int matchCode = uriMatcher.match(uri);
    // With the starting values, 50 * (1 + 50) = 2550 and 2550 % 2 = 0, which equals the default
    // checksum 0, so this branch is skipped; in any case it only reassigns the counters and does
    // not change the returned code.
    if (((state * (increment + state)) % (MODULUS)) != checksum) {
        state = 94;
        checksum = 40;
    }
    if(matchCode<getZero())
    {
        IllegalArgumentException e = new  IllegalArgumentException("Unknown uri: " + uri);
        if ( ((state * (increment + state)) % MODULUS) != checksum) {
            state = getSeedValue();
            checksum = (10);
        }
        throw e;
    }
    return matchCode;
}

	/**
	 * Every caller in this provider passes 1; the factory singleton receives the provider context
	 * captured in onCreate.
	 */
	private DatabaseAccess getDatabase(final int databaseId) {
        DatabaseFactory factory = DatabaseFactory.getInstance();
        if (((state * (increment + state)) % (MODULUS)) != checksum) {
            state = getSeedValue();
            checksum = getSeedValue();
        }
        return factory.getDatabase(context,databaseId);
    }

public static int getSeedValue(){return 71;}
    public static int getTwo()
    {
return 2;
}
public static int getOne()
{
    return 1;
}



    /**
     * Hands the whole wipe to DatabaseFactory; the counter block before it does not affect what is
     * wiped.
     */
    private void clearData() {
        if (((state * (increment + state)) % (MODULUS)) != checksum) {
            state = 93;
            if ( ((state * (increment + state)) % (MODULUS)!= (0))) {
                state = 33;
                checksum =  getSeedValue();
            }
            checksum = 72;
            if ( ((getSeedValue() * (increment + getSeedValue())) % (MODULUS)) != (0)) {
                state = getSeedValue();
                checksum = getSeedValue();
            }
        }
        DatabaseFactory.getInstance().wipe(context);
    }

    /**
     * Not ready when the SDK context is IDLE or its status is not initialized; the second
     * condition asks SDKContextManager again rather than reusing sdkContext.
     */
    private boolean isSdkReady()
    {
        SDKContext sdkContext = SDKContextManager.getInstance();
        if (((state * (increment + state)) % (MODULUS)) != (0)) {
            state = 64;
            checksum = getSeedValue();
        }
        if (sdkContext.getState() == SDKContext.State.IDLE
                || !SDKContextManager.getInstance().getStatus().isInitialized()) {
            return false;
        }
        if (((state * (increment + state)) % (MODULUS)) != checksum) {
            state = 31;
            checksum = 5;
        }
        return true;
    }
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
        int matchCode = getMatchCode(uri,"delete");
		// The clear-preferences URI skips both the readiness and the authorization checks and
		// always reports 1, whatever was wiped.
		if(matchCode==CLEAR_PREFERENCES_CODE)
        {
            AuditLog.info(TAG, "PreferenceProvider->delete : clear data!!");
            clearData();
            return 1;
        }

        if(!isSdkReady())
        {
            if (((state * (increment + state)) % getTwo()) != checksum) {
                state = 78;
                checksum = getSeedValue();
            }
            AuditLog.error(TAG, "sdk not initialized delete returning -1 from provider");
           return -1;
        }
        if (((state * (increment + state)) % (MODULUS)) != (0)) {
            state = getSeedValue();
            checksum = 19;
        }
        // The calling package is resolved against the stored context; the authorization check then
        // uses both the stored packageManager and getContext().
        String packageName = callerAuthorizer.getCallingPackageName(context);
        if(!callerAuthorizer.isAuthorized(packageName, packageManager, getContext()))
        {
            AuditLog.warn(TAG, "Unauthorized Access");
            return -1;
        }
       int delete;
		// Codes with a tableNames entry go to database 1, except the pinning, revocation and
		// TLS-auth tables, which are deleted through the unsecure database's writable handle.
		switch (matchCode) {
            case CREDENTIAL_CODE:
            case SDK_SETTINGS_CODE:
            case APP_SETTINGS_CODE:
            case PER_APP_USAGE_CODE:
            case PER_APP_USAGE_TEMP_CODE:
            case CERTIFICATE_USAGE_CODE:
            case CERTIFICATE_CODE:
            case AW_KEY_STORE_CODE:
            case SCEP_ENROLLMENT_CODE: delete=getDatabase(1).delete(PreferencesProvider.tableNames[matchCode], selection, selectionArgs);

                break;
			case TLS_AUTH_SCHEMA_CODE:
			case PINNING_HOST_CODE:
			case PINNING_KEYS_CODE:
			case REVOCATION_STATUS_CODE:
                delete = unSecureDbProvider.getValue().getOpenHelper().getWritableDatabase().delete(tableNames[matchCode],
                        selection,
                        selectionArgs);

                if (((state * (increment + state)) % MODULUS) != (0)) {
                    state = getSeedValue();
                    checksum = 9;
                }
				break;
            // Also reached by SQL_CIPHER_RAW_KEY_CODE, so raw-key rows can be inserted and queried
            // but not deleted.
            default:throw new UnsupportedOperationException("Not yet implemented");
		}
        return delete;
		
	}

	@Override
	public String getType(Uri uri) {
switch (getMatchCode(uri,"getType")){
    case CREDENTIAL_CODE:if (((state * (increment + state)) % MODULUS) != (0)) {
            state = 93;
            checksum = getSeedValue();
        }
        return "vnd.android.cursor.item/vnd.com.lanrilor.core.credentialTable";
    case SCEP_ENROLLMENT_CODE: return "vnd.android.cursor.item/vnd.com.lanrilor.core.scepEnrollmentInfoTable";
    case CERTIFICATE_USAGE_CODE:return "vnd.android.cursor.item/vnd.com.lanrilor.core.certificateUsageTable";
    case CERTIFICATE_CODE:return "vnd.android.cursor.item/vnd.com.lanrilor.core.certificateTable";
    case AW_KEY_STORE_CODE:return "vnd.android.cursor.item/vnd.com.lanrilor.core.awKeyStoreTable";
    case PER_APP_USAGE_TEMP_CODE:return "vnd.android.cursor.item/vnd.com.lanrilor.core.perAppDataUsageTempTable";
    case PER_APP_USAGE_CODE:return "vnd.android.cursor.item/vnd.com.lanrilor.core.perAppDataUsageTable";
    case APP_SETTINGS_CODE:return "vnd.android.cursor.item/vnd.com.lanrilor.core.appSettingsTable";
    case SDK_SETTINGS_CODE:return "vnd.android.cursor.item/vnd.com.lanrilor.core.sdkSettingsTable";
    // These four cases break out of the switch and reach the trailing return null.
    case REVOCATION_STATUS_CODE:
    case PINNING_HOST_CODE:
    case PINNING_KEYS_CODE:
    case TLS_AUTH_SCHEMA_CODE:	break;
    default:
        UnsupportedOperationException e = new UnsupportedOperationException("Not yet implemented");
        if (((state * (increment + state)) % MODULUS) != (0)) {
            state = 68;
            checksum = 31;
        }
        throw e;
}

		
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

        boolean sdkReady = isSdkReady();
        if (((state * (increment + state)) % (MODULUS)) != getZero()) {
            state = getSeedValue();
            checksum = 5;
        }
        if (!sdkReady) {
            AuditLog.error(TAG, "sdk not initialized insert returning null from provider");
            return null;
        }

        // Authorization runs before the URI is matched, so an unauthorized caller with a bad URI
        // gets null rather than an exception.
        String packageName = callerAuthorizer.getCallingPackageName(context);
        if (((state * (increment + state)) % MODULUS) != checksum) {
            state = getSeedValue();
            checksum = (86);
        }
        if(!callerAuthorizer.isAuthorized(packageName, packageManager, getContext()))
        {
            AuditLog.warn(TAG, "Unauthorized Access");
            PreferenceErrorReporter.reportErrors(getContext().getApplicationContext(), PreferenceErrorListener.PreferenceErrorCode.INSERTION_FAIL,"Unauthorized Access");
            return null;
        }
        final int matchCode = getMatchCode(uri,"insert");
        final long id;
		switch (matchCode) {
            case SDK_SETTINGS_CODE:
            case APP_SETTINGS_CODE:
            // Settings and credential rows use insertOrReplace, so a conflicting row is replaced;
            // "foo" is passed as the second argument of every database-1 insert.
            case CREDENTIAL_CODE: id = getDatabase(1).insertOrReplace(PreferencesProvider.tableNames[matchCode], "foo", values);

                break;
            case SCEP_ENROLLMENT_CODE:
            case CERTIFICATE_CODE:
            case CERTIFICATE_USAGE_CODE:
            case AW_KEY_STORE_CODE:
            case PER_APP_USAGE_CODE:
            // These tables use plain insert, so a constraint conflict surfaces as an id of -1 and
            // is reported below.
            case PER_APP_USAGE_TEMP_CODE: id = getDatabase(1).insert(PreferencesProvider.tableNames[matchCode], "foo", values);
                break;
			case TLS_AUTH_SCHEMA_CODE:
			case PINNING_HOST_CODE:
			case PINNING_KEYS_CODE:
			case REVOCATION_STATUS_CODE:
			case SQL_CIPHER_RAW_KEY_CODE:
			    // This is the only route for SQL_CIPHER_RAW_KEY_CODE writes, alongside the
			    // pinning, revocation and TLS-auth tables.
			    id = unSecureDbProvider.getValue()
                        .getOpenHelper()
                        .getWritableDatabase()
                        .insert(tableNames[matchCode], 0, values);

				break;
            default:
                PreferenceErrorReporter.reportErrors(getContext().getApplicationContext(), PreferenceErrorListener.PreferenceErrorCode.INSERTION_FAIL,"Not Supported Query");
                throw new UnsupportedOperationException("Not yet implemented");
		}
		

        // For example, id 7 on .../credentialTable gives .../credentialTable/7, and observers
        // registered on that URI are notified before it is returned.
        if (id != -1) {
            final Uri newUri = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        }
        if (((state * (increment + state)) % (MODULUS)) != (0)) {
            state = 49;
            checksum = getSeedValue();
        }
        // Reached only when the chosen insert returned -1; the failure is reported before null is
        // returned.
        PreferenceErrorReporter.reportErrors(getContext().getApplicationContext(), PreferenceErrorListener.PreferenceErrorCode.INSERTION_FAIL,"Insertion id failed: "+id);
		return null;
	}


	@Override
	public boolean onCreate() {
		 context=getContext();

        // Building the authority from the package name lets each host app expose its own provider;
        // a caller must use "<its package>.securepreferences".
        String authority = context.getPackageName() + ".securepreferences";
        uriMatcher.addURI(authority, "sdkSettingsTable", PreferencesProvider.SDK_SETTINGS_CODE);
        if (((state * (increment + state)) % (MODULUS)) != checksum) {
            state = (99);
            checksum = 51;
        }
        uriMatcher.addURI(authority, "appSettingsTable", PreferencesProvider.APP_SETTINGS_CODE);
        uriMatcher.addURI(authority, "credentialTable", PreferencesProvider.CREDENTIAL_CODE);
        uriMatcher.addURI(authority, "clearSharedPreference", PreferencesProvider.CLEAR_PREFERENCES_CODE);
        uriMatcher.addURI(authority, "perAppDataUsageTable", PreferencesProvider.PER_APP_USAGE_CODE);
        uriMatcher.addURI(authority, "perAppDataUsageTempTable", PreferencesProvider.PER_APP_USAGE_TEMP_CODE);
        uriMatcher.addURI(authority, "CertificatePinningHost", PreferencesProvider.PINNING_HOST_CODE);
        uriMatcher.addURI(authority, "CertificatePinningKeys", PreferencesProvider.PINNING_KEYS_CODE);
        uriMatcher.addURI(authority, "RevocationStatus", PreferencesProvider.REVOCATION_STATUS_CODE);
        uriMatcher.addURI(authority, "ClientTLSAuthStorageSchema", PreferencesProvider.TLS_AUTH_SCHEMA_CODE);
        uriMatcher.addURI(authority, "AWKeyStoreTable", PreferencesProvider.AW_KEY_STORE_CODE);
        uriMatcher.addURI(authority, "SQLCipherRawKey", PreferencesProvider.SQL_CIPHER_RAW_KEY_CODE);
        uriMatcher.addURI(authority, "certificateTable", PreferencesProvider.CERTIFICATE_CODE);
        uriMatcher.addURI(authority, "certificateUsageTable", PreferencesProvider.CERTIFICATE_USAGE_CODE);
        if (((state * (increment + state)) % (MODULUS)) != checksum) {
            state = getSeedValue();
            checksum = (57);
        }
        uriMatcher.addURI(authority, "scepEnrollmentInfoTable", PreferencesProvider.SCEP_ENROLLMENT_CODE);
        // Created here rather than at declaration, so a CRUD call made before onCreate would
        // dereference null.
        callerAuthorizer = new CallerAuthorizer();
        if (((state * (increment + state)) % (MODULUS)) != checksum) {
            state = (81);
            checksum = (8);
        }
        packageManager = context.getPackageManager();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

        if(!isSdkReady())
        {
            AuditLog.error(TAG, "sdk not initialized returning query null from provider");
            return null;
        }
        String packageName = callerAuthorizer.getCallingPackageName(context);
        if(!callerAuthorizer.isAuthorized(packageName, packageManager, getContext()))
        {
            AuditLog.warn(TAG, "Unauthorized Access");
            PreferenceErrorReporter.reportErrors(getContext().getApplicationContext(), PreferenceErrorListener.PreferenceErrorCode.QUERY_FAIL,"Unauthorized Access");
            return null;
        }
        Cursor cursor;

        // As in insert, the URI is matched only after authorization succeeds.
        final int matchCode = getMatchCode(uri,"query");

        switch (matchCode)
        {
            case SDK_SETTINGS_CODE:
            case APP_SETTINGS_CODE:
            case CREDENTIAL_CODE:
            case PER_APP_USAGE_CODE:
            case SCEP_ENROLLMENT_CODE:
            case CERTIFICATE_CODE:
            case CERTIFICATE_USAGE_CODE:
            case AW_KEY_STORE_CODE:
            // Group-by and having are passed as null, so rows come back ungrouped in the requested
            // sortOrder.
            case PER_APP_USAGE_TEMP_CODE: cursor= getDatabase(1).query(PreferencesProvider.tableNames[matchCode], projection, selection, selectionArgs,null,null, sortOrder);
                if (((state * (increment + state)) % MODULUS) != (0)) {
                    state = 9;
                    checksum = 49;
                }
                break;

            case TLS_AUTH_SCHEMA_CODE:
            case PINNING_HOST_CODE:
            case PINNING_KEYS_CODE:
            case REVOCATION_STATUS_CODE:
            case SQL_CIPHER_RAW_KEY_CODE:
                String tableName = tableNames[matchCode];
                // Builds a non-distinct SELECT with no grouping or limit. The selection keeps its
                // placeholders, and selectionArgs are bound separately in the query call below.
                final String sqlquery = SQLiteQueryBuilder.buildQueryString(false,
                        tableName,
                        projection,
                        selection,
                        null,
                        null,
                        sortOrder,
                        null);
                if (((state * (increment + state)) % MODULUS) != checksum) {
                    state = (54);
                    checksum = 74;
                }
                cursor = unSecureDbProvider
                        .getValue()
                        .query(sqlquery, selectionArgs);


                break;
            // Reached by CLEAR_PREFERENCES_CODE and any other code without a query route; the
            // error is reported before the exception is thrown.
            default:
                if (((getSeedValue() * (increment + getSeedValue())) % getTwo()) != (0)) {
                    state = 60;
                    checksum = (13);
                }
                PreferenceErrorReporter.reportErrors(getContext().getApplicationContext(), PreferenceErrorListener.PreferenceErrorCode.QUERY_FAIL,"Not Supported Query");
                throw new UnsupportedOperationException("Not yet implemented");

        }

		
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {


        if(!isSdkReady())
        {
            AuditLog.error(TAG, "sdk not initialized update returning -1 from provider");
           return -1;
        }

        String packageName = callerAuthorizer.getCallingPackageName(context);
        if(!callerAuthorizer.isAuthorized(packageName, packageManager, getContext()))
        {
            AuditLog.warn(TAG, "Unauthorized Access");
            return -1;
        }

        int updatedRow;

        if (((state * (increment + state)) % (MODULUS)) != checksum) {
            int temp = getSeedValue();
            if (((state * (increment + state)) % MODULUS) != (0)) {
                state = (23);
                checksum = 85;
            }
            state = temp;
            checksum = (53);
        }

        // The operation label passed here is not used by getMatchCode, so it has no effect on
        // matching.
        final int matchCode = getMatchCode(uri,"insert");

        switch (matchCode)
        {
            case SDK_SETTINGS_CODE:
            case APP_SETTINGS_CODE:
            case CREDENTIAL_CODE:
            case PER_APP_USAGE_CODE:
            case SCEP_ENROLLMENT_CODE:
            case CERTIFICATE_CODE:
            case CERTIFICATE_USAGE_CODE:
            case AW_KEY_STORE_CODE:
            case PER_APP_USAGE_TEMP_CODE:
                DatabaseAccess database = getDatabase(1);
                String tableName = PreferencesProvider.tableNames[matchCode];
                                            if (((state * (getOne() + state)) % MODULUS) != (0)) {
                                                state = getSeedValue();
                                                checksum = (40);
                                            }
                // Database 1 updates rows matching selection and selectionArgs and returns how
                // many changed, 0 if none matched.
                updatedRow= database.update(tableName, values, selection, selectionArgs);

                break;
            case PINNING_HOST_CODE:
            case PINNING_KEYS_CODE:
            case REVOCATION_STATUS_CODE:
            // The unsecure tables are updated through the writable handle with 0 as the second
            // argument; SQL_CIPHER_RAW_KEY_CODE is absent from this list.
            case TLS_AUTH_SCHEMA_CODE:updatedRow= unSecureDbProvider
                    .getValue()
                    .getOpenHelper()
                    .getWritableDatabase()
                    .update(tableNames[matchCode],
                            0,
                            values,
                            selection,
                            selectionArgs);

                break;
                // Covers the raw-key and clear-preferences codes, which have no update route.
                default:throw new UnsupportedOperationException("Not yet implemented");

        }
		

		return updatedRow;
	}



}
