package com.lanrilor.certpinning.service;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data-holder containing multiple {@link Entry}'s, i.e. a set of hostname's and a list of base64 encoded
 * public-key hash's.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PinnedKeySet
{
    public final List<Entry> entries;

    /**
     * Each top-level key is a host name whose value must be an array. Any other value throws
     * JSONException, and callers then keep no key set at all.
     */
    PinnedKeySet(JSONObject jsonObject) throws JSONException
    {
        List<Entry> entryList = new ArrayList<>();

        // Entries follow JSONObject key iteration order. An empty object gives an empty list, not
        // null.
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            int len = jsonArray.length();
            List<String> pins = new ArrayList<>(len);
            // The entry holds the same list that the loop fills, so the pins added below are
            // visible through it.
            Entry pinEntry = new Entry(key, pins);

            for (int i = 0; i < len; i++)
            {
                pins.add(jsonArray.getString(i));
            }
            entryList.add(pinEntry);
        }
        entries = entryList;
    }

    /**
     * Data-holder containing a host name and one or more public keys (base64 encoded)
     */
    public static class Entry
    {
        public final String host;
        public final List<String> pins;

        public Entry(String host, List<String> pins)
        {
            this.host = host;
            this.pins = pins;
        }
    }
}
