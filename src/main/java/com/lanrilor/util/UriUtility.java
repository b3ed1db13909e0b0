/*
 * Splits a URL string's query into key and value pairs using Android's Uri parser, returning an
 * empty list rather than failing.
 */
package com.lanrilor.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class UriUtility {

    public static final String TAG = "UriUtility";

    private UriUtility() {}

    /**
     * Empty or null input gives an empty, modifiable list.
     */
    public static List<Pair<String, String>> parseQueryParameters(String fullURLString) {
        List<Pair<String, String>> queryParameters = new ArrayList<>();
        if (TextUtils.isEmpty(fullURLString)) {
            return queryParameters;
        }

        Uri uri = Uri.parse(fullURLString);
        try {
            // Uri throws UnsupportedOperationException here for opaque URIs such as "mailto:x",
            // caught below.
            Set<String> keys = uri.getQueryParameterNames();
            if (keys.size() == 0) {
                return queryParameters;
            }

            for (String key : keys) {
                // Keys come from a Set, so a repeated key yields one pair with its first value.
                queryParameters.add(new Pair<>(key, uri.getQueryParameter(key)));
            }
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "Exception while parsing parameters from uri" + e);
        }

        return queryParameters;
    }
}
