/*
 * Runs a people search and holds the returned resources, the query of the last successful search,
 * and one Resource used for name formatting. On success the old results are cleared and the
 * response's resource list becomes the results. The search is logged to analytics, and
 * java.util.Observable observers are notified. On failure the exception goes into the error field
 * with an explicit property change.
 */
package com.bradaria.peoplesearch.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.databinding.ObservableField;

import com.bradaria.peoplesearch.PeopleSearchApp;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.model.PeopleSearchModel;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.util.AnalyticsTracker;
import com.bradaria.peoplesearch.util.ListUtils;
import com.bradaria.peoplesearch.util.TextHelper;

import app.peoplesearch.network.ResultCallback;
import app.peoplesearch.network.SearchServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class PeopleListViewModel extends Observable {

    /**
     * Must be set through setResource before formatName is called, or formatName dereferences
     * null.
     */
    private Resource resource;
    private String query;

    public ObservableField<String> message = new ObservableField<>();
    /**
     * After a successful search this refers to the response's own list, which may be null if the
     * response carried none.
     */
    private List<Resource> results = new ArrayList<>();

    public ObservableField<Exception> error = new ObservableField<>();

    @VisibleForTesting
    protected Resource getResource() {
        return resource;
    }

    public void setMessage(String message) {
        this.message.set(message);
    }

    public String getQuery() {
        return query;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Joins given and family names with a space. When an employee number exists, it appends the
     * number formatted by employee_number_formatter, on a new line if includeEmployeeId is true
     * and directly after the name otherwise.
     */
    public String formatName(Context context, boolean includeEmployeeId) {
        String name = TextHelper.joinWithSpace(resource.getGivenName(), resource.getFamilyName());
        // A missing enterprise record counts the same as an empty employee number: nothing is
        // appended.
        String employeeNumber = resource.getUrnEnterprise() != null ? resource.getUrnEnterprise().getEmployeeNumber() : null;

        if (!TextUtils.isEmpty(employeeNumber)) {
            String employeeId = String.format(context.getString(R.string.employee_number_formatter), employeeNumber);
            if (includeEmployeeId) {
                name += "\n" + employeeId;
            } else {
                name += employeeId;
            }
        }

        return name;
    }

    public void search(String query) {
        final long startTime = System.currentTimeMillis();
        SearchServiceImpl.getInstance().getUsersSummary(1, 0, NetworkHelper.
                getInstance().getAccessToken(), query, new ResultCallback<PeopleSearchModel>() {
            @Override
            public void onSuccess(PeopleSearchModel response) {
                // Clears the previous list before the reference is replaced. If the response is
                // null, the result is an empty list rather than stale entries.
                results.clear();
                // Only success updates the query, so getQuery reports the last search that came
                // back.
                PeopleListViewModel.this.query = query;
                if (response != null) {
                    results = response.getResources();
                    trackSearch(response.getResources(), query, startTime);
                }

                // java.util.Observable ignores notifyObservers unless setChanged was called first.
                setChanged();
                notifyObservers();
            }

            @Override
            public void onFailure(Exception e) {
                error.set(e);
                // Failure notifies through the error field only; Observable observers hear
                // nothing.
                error.notifyPropertyChanged(106);
            }
        }, PeopleSearchModel.class);
    }


    public List<Resource> getResults() {
        return results;
    }

    private void trackSearch(List<Resource> resources, String query, long startTime) {
        if (!ListUtils.isEmpty(resources)) {
            // Elapsed wall time in seconds, for example 1500 ms becomes 1.5f.
            float seconds = (System.currentTimeMillis() - startTime) / 1000f;
            AnalyticsTracker.trackSearchCompleted(PeopleSearchApp.getInstance().getApplicationContext(),
                    ListUtils.size(resources), query.length(), seconds);
        } else {
            // An empty result is logged as a no-results view carrying only the query length.
            AnalyticsTracker.trackNoResultsView(PeopleSearchApp.getInstance().getApplicationContext(), query.length());
        }
    }
}
