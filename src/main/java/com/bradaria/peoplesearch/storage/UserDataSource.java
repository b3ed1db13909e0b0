/*
 * Defines the user-history operations callers use; UserDao implements them over the content
 * provider.
 */
package com.bradaria.peoplesearch.storage;

import com.bradaria.peoplesearch.model.UserSummaryModel;

import java.util.List;

public interface UserDataSource {
    int findIdByEmail(UserSummaryModel user);
    List<UserSummaryModel> getAll();
    void deleteAll();
    void save(UserSummaryModel userModel);
    boolean clearSensitiveFields();
}
