/*
 * Callback that receives a loaded user summary model.
 */
package com.bradaria.peoplesearch.callbacks;

import com.bradaria.peoplesearch.model.UserSummaryModel;

public interface UserSummaryCallback {
    void onUserLoaded(UserSummaryModel model);
}
