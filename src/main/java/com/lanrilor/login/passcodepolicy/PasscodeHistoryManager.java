/*
 * Keeps a bounded list of past passcode entries, oldest first, where each entry is a salt and a
 * hash joined by a space, and checks a new passcode against it. The list is the one inside the
 * given PasscodeHistory, so trimming and adding change that object too. toPasscodeHistory wraps
 * the same list for saving.
 */
package com.lanrilor.login.passcodepolicy;

import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.login.authmetadata.PasscodeHistory;

import java.util.List;

import org.json.JSONArray;

public class PasscodeHistoryManager
{
    private static final String TAG = "SDKPasscodeHistory";
    private List<String> history;
    private int maxHistory;
    private static final String SEPARATOR = " ";

    public PasscodeHistoryManager(PasscodeHistory history, int numEntries)
    {
        this.history = history.historyList;
        this.maxHistory = numEntries;
        // Trims to one below the limit so the next addEntry fits. For example, numEntries 3 with 5
        // stored entries keeps the newest 2, and numEntries of 1 or less empties the list.
        trimHistory(numEntries - 1);
    }

    private void trimHistory(int maxLimit)
    {
        // Trim the list to the max number provided.
        if (maxLimit <= 0)
        {
            history.clear();
        }
        else
        {
            while (maxLimit < history.size())
            {
                history.remove(0);
            }
        }
    }

    public String toJson()
    {
        return new JSONArray(history).toString();
    }

    public void addEntry(String entry)
    {
        // Ensure there is a max history limit.
        if (maxHistory <= 0)
        {
            return;
        }

        // If we have reached the capacity then remove the oldest entries.
        while (history.size() >= maxHistory)
        {
            history.remove(0);
        }
        history.add(entry);
    }

    public boolean matchesHistory(byte[] key, Context context)
    {
        if (maxHistory > 0
                && ((UnifiedPinDependencies) context).getReceiver().unwrapBytes(key) != null)
        {
            return true;
        }

        for (String data: history)
        {
            // Each entry must contain a space, because an entry without one makes elements[1]
            // throw ArrayIndexOutOfBoundsException.
            String[] elements = data.split(SEPARATOR);
            String salt = elements[0];
            String hash = elements[1];
            if (((UnifiedPinDependencies) context).getReceiver().verifyPassword(key, hash, salt))
            {
                return true;
            }
        }
        return false;
    }

    public PasscodeHistory toPasscodeHistory()
    {
        return new PasscodeHistory(history);
    }
}
