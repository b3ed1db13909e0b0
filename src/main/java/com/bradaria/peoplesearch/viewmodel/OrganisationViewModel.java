/*
 * Fetches the organisation hierarchy for a user id, using the current access token, and publishes
 * the outcome for binding. On success, every direct report and management entry that carries an
 * image URL gets a fresh nested hierarchy holding that URL. ResourceItemViewModel.getImageUrl
 * reads the URL from there. The result is then published. Success and failure share one
 * ObservableField<Object>, so observers must check whether the value is an OrganisationModel or an
 * Exception.
 */
package com.bradaria.peoplesearch.viewmodel;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.databinding.ObservableField;

import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.model.OrganisationModel;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.model.UrnUserSummaryHierarchy;

import app.peoplesearch.network.ResultCallback;
import app.peoplesearch.network.SearchApi;
import app.peoplesearch.network.SearchServiceImpl;

import java.util.List;
import java.util.Observable;

public class OrganisationViewModel extends Observable {

    /**
     * Holds either the OrganisationModel from the last success or the Exception from the last
     * failure.
     */
    public ObservableField<Object> organisation = new ObservableField<>();

    /**
     * Defaults to the shared service singleton; tests replace it through setService.
     */
    private SearchApi organisationService = SearchServiceImpl.getInstance();

    public void loadOrganisation(String id) {
        organisationService.getUserHierarchy(NetworkHelper.getInstance().getAccessToken(), id, new ResultCallback<OrganisationModel>() {
            @Override
            public void onSuccess(OrganisationModel result) {
                // Processing runs before set, so observers never see a model whose entries lack
                // their attached image URLs.
                processOrganisation(result);
                organisation.set(result);
                // The explicit notify fires even when set received the same reference, which
                // ObservableField.set alone skips. It also passes a property id that differs from
                // the failure path's.
                organisation.notifyPropertyChanged(104);
            }

            @Override
            public void onFailure(Exception error) {
                organisation.set(error);
                organisation.notifyPropertyChanged(103);
            }
        }, OrganisationModel.class);

    }

    private void processOrganisation(OrganisationModel model) {
        if (model == null) {
            return;
        }

        // A null hierarchy leaves the model untouched; a null list inside it is skipped by
        // attachHierarchies.
        if (model.getUrnUserSummaryHierarchy() != null) {
            attachHierarchies(model.getUrnUserSummaryHierarchy().getDirectReports());

            attachHierarchies(model.getUrnUserSummaryHierarchy().getManagementHierarchy());
        }
    }

    /**
     * Null lists, null entries and empty URLs are skipped. Any other entry's existing nested
     * hierarchy is replaced by a new one that holds only the image URL.
     */
    private void attachHierarchies(List<Resource> reports) {
        if (reports != null) {
            for (Resource resource : reports) {
                if (resource != null) {
                    String imageUrl = resource.getImageUrl();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        UrnUserSummaryHierarchy hierarchy = new UrnUserSummaryHierarchy();
                        hierarchy.setImageUrl(imageUrl);
                        resource.setUrnUserSummaryHierarchy(hierarchy);
                    }
                }
            }
        }
    }

    @VisibleForTesting
    protected void setService(SearchApi service) {
        organisationService = service;
    }
}
