/*
 * Writes directory people into the device's contacts under this app's own account, and removes
 * them again. addContact first calls findMatchingContact, which finds an existing contact of the
 * account by the person's first email. That lookup compares the contact's phones through
 * phoneDiffers and its display name through namesDiffer, and deletes the stale raw contact if
 * either differs. addContact then inserts a fresh raw contact with name, phone and email rows in
 * one batch. putResourceExtras fills a caller's insert intent instead, and removeContacts clears
 * the whole account. ACCOUNT_TYPE and ACCOUNT_NAME scope every query, insert and delete here.
 */
package com.bradaria.peoplesearch.util;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bradaria.peoplesearch.customview.ContactBottomSheetDialog;
import com.bradaria.peoplesearch.model.DirectoryDetails;
import com.bradaria.peoplesearch.model.Resource;

import java.util.ArrayList;

/**
 * A wrapper for the Android Contacts Provider.
 */
public class ContactsUtil {

    private static final String TAG = "ContactsUtil";
    /**
     * This name and ACCOUNT_TYPE together mark the app's contacts. Changing either would leave
     * rows written under the old pair unseen by the lookup and by removeContacts.
     */
    private static final String ACCOUNT_NAME = "VMware People";
    private static final String ACCOUNT_TYPE = "com.bradaria.peoplesearch.VMwarePeopleSearch";

    /**
     * Adds only the fields that are non-empty. The mobile number goes into the secondary phone
     * slot as TYPE_MOBILE, the work number into the primary slot as TYPE_WORK, and the first email
     * as TYPE_OTHER. The same intent object is returned so calls can be chained.
     */
    public static Intent putResourceExtras(Intent intentIn, Resource resource) {
        //----- Add the name to the contact intent -----//
        if (!TextUtils.isEmpty(TextHelper.formatFullName(resource.getName())))
            intentIn.putExtra(ContactsContract.Intents.Insert.NAME,
                              TextHelper.formatFullName(resource.getName()));
        //----- Add the mobile number to the contact intent -----//
        if (resource.getPeopleSearchUserDetails() != null
                && !TextUtils.isEmpty(resource.getPeopleSearchUserDetails().getMobile())) {

            intentIn.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE,
                              resource.getPeopleSearchUserDetails().getMobile());
            intentIn.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                              ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        }

        //----- Add the work phone number (if present) to the contact intent -----//
        if (resource.getPeopleSearchUserDetails() != null
                && !TextUtils.isEmpty(resource.getPeopleSearchUserDetails().getTelephoneNumber())) {

            intentIn.putExtra(ContactsContract.Intents.Insert.PHONE,
                              resource.getPeopleSearchUserDetails().getTelephoneNumber());
            intentIn.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                              ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        }

        //----- Add the first email to the contact intent -----//
        if (!ListUtils.isEmpty(resource.getEmails()) && !TextUtils.isEmpty(resource.getEmails().get(0).getValue())) {
            intentIn.putExtra(ContactsContract.Intents.Insert.EMAIL, resource.getEmails().get(0).getValue());
            intentIn.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE,
                    ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
        }

        return intentIn;
    }

    public static BottomSheetDialog showContactSheet(Context context, Resource resource) {
        // The dialog is shown here and returned so the caller can keep it and dismiss it later.
        BottomSheetDialog dialog = new ContactBottomSheetDialog(context, resource);
        dialog.show();
        return dialog;
    }

    /**
     * Adds the resource as a contact of the "VMware People" account.
     *
     * @return 1 if added, 2 if an outdated copy was replaced, 3 if an up-to-date copy exists,
     * otherwise 0.
     */
    public static int addContact(Context context, Resource resource) {
        // These codes must match the values findMatchingContact returns. It also returns 4 when no
        // match exists, which this method converts to CONTACT_ADDED after a successful write.
        final int CONTACT_ADDED = 1;
        final int CONTACT_REPLACED = 2;
        final int CONTACT_EXISTS = 3;

        if (context == null || resource == null) {
            return 0;
        }

        int result = findMatchingContact(resource, context.getContentResolver());
        // An up-to-date copy already exists, so nothing is written and 3 is returned.
        if(result == CONTACT_EXISTS) {
            return result;
        }

        //----- Build contact values -----//
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // This insert sits at index 0 of the batch. Every later row uses withValueBackReference to
        // index 0 to take the new raw contact id, so it must stay first.
        ops.add(ContentProviderOperation.newInsert(
                ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, ACCOUNT_NAME)
                .build());

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, resource.getGivenName())
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, resource.getFamilyName())
                .build());

        DirectoryDetails directoryDetails = resource.getPeopleSearchUserDetails();
        if (directoryDetails != null) {
            // Both phone rows are added whenever the details object exists, even if a number is
            // empty or null. This differs from putResourceExtras, which skips empty numbers.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, directoryDetails.getMobile())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());

            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, directoryDetails.getTelephoneNumber())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                    .build());
        }

        // Only the first email is stored, and it is typed TYPE_WORK, whereas the intent path uses
        // TYPE_OTHER.
        if (!ListUtils.isEmpty(resource.getEmails()) && resource.getEmails().get(0) != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, resource.getEmails().get(0).getValue())
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());
        }

        try {
            // applyBatch writes all the rows in one call. Any exception here, including a missing
            // permission, is logged and turns the result into 0.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            // A not-found result of 4 becomes 1, while a 2 from replacing an old copy is kept. For
            // example, an outdated match gives 2, and a fresh person gives 1.
            if(result != CONTACT_EXISTS && result != CONTACT_REPLACED) {
                result = CONTACT_ADDED;
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, e);
            result = 0;
        }

        return result;
    }

    private static int findMatchingContact(Resource resource, ContentResolver resolver) {
        final int CONTACT_REPLACED = 2;
        final int CONTACT_EXISTS = 3;
        // Returned when the resource has no emails or the query finds no rows. addContact then
        // treats the write as a new add.
        final int CONTACT_NOT_FOUND = 4;

        int result = CONTACT_NOT_FOUND;

        if (resource == null || ListUtils.isEmpty(resource.getEmails())) {
            return result;
        }

        // Finds email data rows equal to the first email value that belong to this account. Each
        // row yields its contact id and display name.
        Cursor cursor = resolver.query(
                ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME},
                ContactsContract.CommonDataKinds.Email.ADDRESS + " = ? AND "
                        + ContactsContract.Data.MIMETYPE + " = ? AND "
                        + ContactsContract.RawContacts.ACCOUNT_TYPE + " =? AND "
                        + ContactsContract.RawContacts.ACCOUNT_NAME + "=?",
                new String[] {resource.getEmails().get(0).getValue(),
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        ACCOUNT_TYPE, ACCOUNT_NAME},
                null);

        if(cursor != null && cursor.getCount() > 0) {
            boolean existingContactDeleted = false;

            cursor.moveToFirst();
            do {
                String contactId = cursor.getString(0);
                String contactName = cursor.getString(1);
                // The phones are checked first, and the name is checked only if they match. The
                // first contact that differs is deleted and the loop stops, so at most one contact
                // is replaced per call.
                if(phoneDiffers(contactId, resolver, resource)
                        || namesDiffer(contactName, resource)) {

                    deleteRawContact(contactId, resolver);
                    existingContactDeleted = true;
                    break;
                }
            } while(cursor.moveToNext());

            if(existingContactDeleted) {
                result = CONTACT_REPLACED;
            } else  {
                result = CONTACT_EXISTS;
            }
        }

        // Closes the cursor on every path. A null cursor from the query gives a result of 4.
        closeQuietly(cursor);
        return result;
    }

    /**
     * Returns true when the display name no longer matches the resource's given and family names.
     * An empty display name or a null resource counts as no difference.
     */
    private static boolean namesDiffer(String contactName, Resource resource) {
        boolean result;

        if(TextUtils.isEmpty(contactName) || resource == null) {
            result = false;
        } else {
            // The name is split on single spaces, so only a two-word display name can match. "Ana
            // Maria Lee" has three parts and counts as differing.
            String[] splitName = contactName.split(" ");
            String[] resourceName = {resource.getGivenName(), resource.getFamilyName()};

            if( splitName.length == resourceName.length ) {
                result = false;
                // Each non-empty part must equal either the given or the family name, ignoring
                // case, so the order of the two does not matter. For example, with given "Ana" and
                // family "Lee", "lee ana" gives false, while "Ana Li" fails on "Li" and gives
                // true.
                for( String part: splitName ) {
                    if(!TextUtils.isEmpty(part)) {
                        int resourceIndex = 0;
                        while(resourceIndex < splitName.length) {
                            if(part.equalsIgnoreCase(resourceName[resourceIndex])) {
                                result = false;
                                break;
                            }

                            resourceIndex++;
                            result = true;
                        }
                        if(result) {
                            break;
                        }
                    }
                }
            } else {
               result = true;
            }
        }

        return result;
    }

    /**
     * Compares every stored phone row of the contact with the resource's numbers, stopping at the
     * first mismatch. Rows typed neither work nor mobile are ignored.
     */
    private static boolean phoneDiffers(String contactId, ContentResolver resolver, Resource resource) {
        Cursor cursor = resolver.query(
                ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.Data.CONTACT_ID + " = ? AND "
                        + ContactsContract.Data.MIMETYPE + " = ?",
                new String[] {contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                null);

        boolean contactHasDiffersFromExistingOne = false;

        // When the resource has no details, or the contact has no phone rows, the answer is no
        // difference.
        if(cursor != null && cursor.getCount() > 0 && resource != null && resource.getPeopleSearchUserDetails() != null) {
            cursor.moveToFirst();
            do {
                String type = cursor.getString(0);
                String phone = stripSpaces(cursor.getString(1));
                // The type column is read as a string, so it is parsed before being compared with
                // the TYPE_WORK and TYPE_MOBILE codes. A value that is not an integer skips the
                // row.
                if (TextHelper.isInteger(type)) {
                    int typeId = TextHelper.toInt(type);
                    String contactPhone = stripSpaces(resource.getPeopleSearchUserDetails().getMobile());
                    String workPhone = stripSpaces(resource.getPeopleSearchUserDetails().getTelephoneNumber());

                    if (typeId == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                        // An empty stored number differs only if the resource has a number.
                        // Otherwise the numbers are compared after stripping spaces, and a null
                        // resource number counts as different.
                        if (TextUtils.isEmpty(phone)) {
                            contactHasDiffersFromExistingOne = !TextUtils.isEmpty(workPhone);
                        } else {
                            contactHasDiffersFromExistingOne = !phone.equals(workPhone);
                        }
                    } else if (typeId == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                        if (TextUtils.isEmpty(phone)) {
                            contactHasDiffersFromExistingOne = !TextUtils.isEmpty(contactPhone);
                        } else {
                            contactHasDiffersFromExistingOne = !phone.equals(contactPhone);
                        }
                    }
                }
            } while (!contactHasDiffersFromExistingOne && cursor.moveToNext());
        }
        closeQuietly(cursor);

        return contactHasDiffersFromExistingOne;
    }

    private static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Matches on CONTACT_ID and this app's account (ACCOUNT_TYPE, ACCOUNT_NAME), so only this app's
     * raw contacts aggregated into that contact are removed.
     */
    private static void deleteRawContact(String contactId, ContentResolver resolver) {
        // Deletes this account's raw contacts under that contact id, leaving raw contacts from
        // other accounts that were merged into the same contact untouched.
        resolver.delete(ContactsContract.RawContacts.CONTENT_URI,
                ContactsContract.RawContacts.CONTACT_ID + "=? AND "
                        + ContactsContract.RawContacts.ACCOUNT_TYPE + "=? AND "
                        + ContactsContract.RawContacts.ACCOUNT_NAME + "=?",
                new String[]{contactId, ACCOUNT_TYPE, ACCOUNT_NAME});
    }

    /**
     * Delete all raw contacts stored under the "VMware People" account.
     *
     * @param context - a {@link Context} used for the permission check.
     * @param resolver - a {@link ContentResolver}.
     * @return {@code true} if contacts have been removed; otherwise, {@code false}.
     */
    public static boolean removeContacts(Context context, ContentResolver resolver) {
        // Without READ_CONTACTS the method returns false without touching the provider.
        if (!hasContactsPermission(context)) {
            return false;
        }
        String where = ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND "
                + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?";
        String[] params = new String[] {ACCOUNT_NAME, ACCOUNT_TYPE};
        // Deletes every raw contact of the account in one call. The method returns true only when
        // at least one row was removed.
        int rowsDeleted = resolver.delete(ContactsContract.RawContacts.CONTENT_URI, where, params);
        return rowsDeleted > 0;
    }

    private static boolean hasContactsPermission(Context context) {
        // Before API 23 permissions are granted at install time, so the check passes without using
        // the context. From API 23 on it needs a non-null context that holds READ_CONTACTS, since
        // && binds tighter than ||.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context != null
                && PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.READ_CONTACTS);
    }

    private static String stripSpaces(String number) {
        if (!TextUtils.isEmpty(number)) {
            // Only ASCII spaces are removed, so "12 34" becomes "1234" while dashes stay. A null
            // or empty value is returned unchanged.
            number = number.replaceAll(" ", "");
        }

        return number;
    }
}
