/*
 * Fetches one user by id with the current access token. It publishes either the Resource or the
 * Exception into a single ObservableField<Object>, with a different property id for each, so
 * observers must check the value's type. Tests replace the service through setService.
 */
package com.bradaria.peoplesearch.viewmodel;

import androidx.annotation.VisibleForTesting;
import androidx.databinding.ObservableField;

import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.model.Resource;

import app.peoplesearch.network.ResultCallback;
import app.peoplesearch.network.SearchApi;
import app.peoplesearch.network.SearchServiceImpl;

import java.util.Observable;

public class ResourceLookupViewModel extends Observable {

    /**
     * Holds the last fetched Resource or the last failure's Exception.
     */
    public ObservableField<Object> resource = new ObservableField<>();
    private SearchApi service = SearchServiceImpl.getInstance();

    public void loadResource(String id) {
        service.getUser(NetworkHelper.getInstance().getAccessToken(), id, new ResultCallback<Resource>() {
            @Override
            public void onSuccess(Resource result) {
                resource.set(result);
                // The explicit notify fires even when set received the same reference, which
                // ObservableField.set alone skips.
                resource.notifyPropertyChanged(102);
            }

            @Override
            public void onFailure(Exception error) {
                resource.set(error);
                resource.notifyPropertyChanged(101);
            }
        }, Resource.class);
    }

    @VisibleForTesting
    protected void setService(SearchApi service) {
        this.service = service;
    }
}
