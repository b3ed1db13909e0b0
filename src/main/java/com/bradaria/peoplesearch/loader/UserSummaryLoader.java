/*
 * Loads every user summary off the main thread by asking the shared DAO from UserDaoProvider for
 * its full list.
 */
package com.bradaria.peoplesearch.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.bradaria.peoplesearch.model.UserSummaryModel;
import com.bradaria.peoplesearch.storage.UserDaoProvider;

import java.util.List;

public class UserSummaryLoader extends AsyncTaskLoader<List<UserSummaryModel>> {
    public UserSummaryLoader(Context context) {
        super(context);
    }

    @Override
    public List<UserSummaryModel> loadInBackground() {
        // Runs on the loader's background thread and returns the list exactly as the DAO gives it.
        return UserDaoProvider.getInstance().getAll();
    }
}
