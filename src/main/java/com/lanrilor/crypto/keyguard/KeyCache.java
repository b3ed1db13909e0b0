package com.lanrilor.crypto.keyguard;

import android.text.Editable;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * keep track of all keys in memory and zero out when needed
 */
public final class KeyCache {

    /**
     * Tag for the AuditLog messages written by clean.
     */
    private static final String TAG = "KeyGuard";

    /**
     * These codes are used as SparseArray keys. The methods take any Integer, so a key is found
     * again only if register, remove and clean all pass the same value.
     */
    public interface KeyCacheTypes {
        int TYPE_BYTES = 100;
        int TYPE_CHARS = 101;

        /**
         * SOURCE retention drops this annotation at compile time, so no type value is checked at
         * run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface KeyType {
        }
    }

    // registered keys

    private  static SparseArray<Set<char[]>> charKeys = new SparseArray<>();
    /**
     * Arrays compare by identity, so each set holds distinct array instances. Registering two
     * arrays with equal contents stores two entries, and removing one needs the very same
     * instance. The maps are static and are touched only inside synchronized static methods.
     */
    private  static SparseArray<Set<byte[]>> byteKeys = new SparseArray<>();

    private KeyCache() {
    }

    /**
     * Removes the specified byte[]s from the cache Map.
     * Supports removing from multiple types in Key Cache.
     * @param target Desired byte[] to remove.
     * @param type Specific type of key to remove from KeyCache.
     * @param types Specific types of keys to remove from KeyCache.
     */
    public static synchronized void removeBytes(byte[] target, Integer type, Integer... types) {
        // Arrays rejected by ArrayUtils.isEmpty are ignored. Duplicate types in the list are
        // harmless, because the second pass finds either nothing to remove or no set at all.
        if (!ArrayUtils.isEmpty(target)) {
            List<Integer> typesList = new ArrayList<>(1);
            typesList.addAll(Arrays.asList(types));
            typesList.add(type);
            for (int j : typesList) {
                Set<byte[]> bytes = byteKeys.get(j);
                if(bytes == null) continue;
                bytes.remove(target);
                if(bytes.size() > 0) {
                    byteKeys.put(j, bytes);
                }else {
                    // An emptied set is dropped so that the type has no entry left.
                    byteKeys.remove(j);
                }
            }
        }
    }

    /**
     * Removes the specified char[]s from the cache Map.
     * Supports removing from multiple types in Key Cache.
     * @param target Desired char[] to remove.
     * @param type Specific type of key to remove from KeyCache.
     * @param types Specific types of keys to remove from KeyCache.
     */
    public static synchronized void removeChars(char[] target, Integer type, Integer... types) {
        if (!ArrayUtils.isEmpty(target)) {
            List<Integer> typesList = new ArrayList<>(1);
            typesList.addAll(Arrays.asList(types));
            typesList.add(type);
            for (int j : typesList){
                Set<char[]> chars = charKeys.get(j);
                if(chars == null) continue;
                chars.remove(target);
                if(chars.size() > 0) {
                    charKeys.put(j, chars);
                }else {
                    charKeys.remove(j);
                }
            }
        }
    }

    /**
     * Zero out all keys from memory by type
     * @param types The desired type to clean.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static synchronized void clean(int... types) {
        // Arrays are zeroed in place, so every other holder of the same reference also sees zeros.
        // Calling this with no types only logs.
        AuditLog.info(TAG,"Cleaning keys");
        if (types.length == 0) {
            return;
        }
        for (int i : types) {
            Set<byte[]> bytes = byteKeys.get(i);
            if(bytes != null) {
                for (byte[] b : bytes) {
                    Arrays.fill(b, (byte) 0x00);
                }
            }
            Set<char[]> chars = charKeys.get(i);
            if(chars != null) {
                for (char[] c : chars) {
                    Arrays.fill(c, (char) 0x00);
                }
            }
            // The entries are removed only after zeroing. Removing them alone would leave the key
            // contents in memory.
            byteKeys.remove(i);
            charKeys.remove(i);
        }
        AuditLog.info(TAG,"clean() finished");
    }

    /**
     * An empty array counts as zeroed. This method is not synchronized.
     */
    public static boolean isZeroed(byte[] bytes) {
        if (ArrayUtils.isEmpty(bytes)) return true;
        for (byte aByte : bytes) {
            if(aByte != 0x00) return false;
        }
        return true;
    }

    /**
     * Stores the passed in bytes in the cache Map.
     * @param bytes The byte[] to store.
     * @param type The desired key to store and retrieve the byte[] with.
     * @return The passed in byte[].
     */
    public static synchronized byte[] registerBytes(byte[] bytes, Integer type) {
        // An empty array is returned but not registered, so clean will never touch it.
        if(!ArrayUtils.isEmpty(bytes)) {
            Set<byte[]> set = byteKeys.get(type);
            if(set == null) {
                set = new HashSet<>(1);
            }
            set.add(bytes);
            // The put is needed when the set was just created.
            byteKeys.put(type, set);
        }
        return bytes;
    }

    /**
     *
     * Registers an editable
     * @param editable the editable to insert
     * @param type The desired type to store and retrieve the chars with.
     * @return the chars copied from the editable
     */
    public static char[] registerEditable(@NonNull Editable editable, Integer type) {
        // The chars are copied out. Only this copy is tracked, and clean never clears the Editable
        // itself.
        char[] ret = new char[editable.length()];
        editable.getChars(0, editable.length(), ret, 0);
        // The cache update runs under the class lock inside registerChars. An empty Editable gives
        // a zero-length array that is returned but not registered.
        return registerChars(ret, type);
    }


    /**
     * Stores the passed in chars in the cache Map.
     * @param bytes The char[] to store.
     * @param type The desired key to store and retrieve the char[] with.
     * @return The passed in char[].
     */
    public static synchronized char[] registerChars(char[] bytes, Integer type) {
        if(!ArrayUtils.isEmpty(bytes)) {
            Set<char[]> set = charKeys.get(type);
            if(set == null) {
                set = new HashSet<>(1);
            }
            set.add(bytes);
            charKeys.put(type, set);
        }
        return bytes;
    }

}
