/*
 * Wraps the list of stored passcode history entries under the JSON key historyList so it can nest
 * inside AuthMetaData.
 */
package com.lanrilor.login.authmetadata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PasscodeHistory
{
    @SerializedName("historyList")
    public List<String> historyList;

    /**
     * Stores the caller's list reference, not a copy, so changes made through
     * PasscodeHistoryManager show here.
     */
    public PasscodeHistory(List<String> historyList)
    {
        this.historyList = historyList;
    }

    @Override
    public String toString()
    {
        return "PasscodeHistory{" +
                "historyList=" + historyList +
                '}';
    }
}
