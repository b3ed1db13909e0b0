/*
 * Runs a people search for the search screen and keeps the results in one list that is updated in
 * place, so anything holding getResources sees new results. A successful response records the
 * query, replaces the list contents, logs analytics and notifies java.util.Observable observers. A
 * failure shows the empty view, hides progress and publishes the exception with an explicit
 * property change. Progress and empty visibility start GONE, and the bindVisibility adapter maps
 * them onto views.
 */
package com.bradaria.peoplesearch.viewmodel;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.bradaria.peoplesearch.PeopleSearchApp;
import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.model.PeopleSearchModel;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.util.AnalyticsTracker;
import com.bradaria.peoplesearch.util.ListUtils;

import app.peoplesearch.network.ResultCallback;
import app.peoplesearch.network.SearchApi;
import app.peoplesearch.network.SearchServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class SearchViewModel extends Observable {

    private Context context;

    public ObservableField<String> searchQuery;
    public ObservableInt progressVisibility;
    public ObservableInt emptyVisibility;

    /**
     * Created once in the constructor and only cleared and refilled afterwards, never reassigned.
     */
    private List<Resource> resources;

    public ObservableField<Exception> error;

    public SearchViewModel(@NonNull Context context) {
        this.context = context;
        this.resources = new ArrayList<>();

        progressVisibility = new ObservableInt(View.GONE);
        emptyVisibility = new ObservableInt(View.GONE);

        searchQuery = new ObservableField<>();
        error = new ObservableField<>();
    }

    public void setProgressVisibility(int visibility) {
        progressVisibility.set(visibility);
    }

    public void releaseContext() {
        context = null;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public void setEmptyVisibility(int emptyVisibility) {
        this.emptyVisibility.set(emptyVisibility);
    }

    @BindingAdapter("visibility")
    public static void bindVisibility(View view, ObservableInt visibility) {
        // View.VISIBLE is 0, so 0 shows the view. Any other value, including INVISIBLE, becomes
        // GONE.
        view.setVisibility(visibility.get() == 0 ? View.VISIBLE : View.GONE);
    }

    public void search(String query) {
        final long startTime = System.currentTimeMillis();
        getSearchService().getUsersSummary(1, 0, NetworkHelper.
                getInstance().getAccessToken(), query, new ResultCallback<PeopleSearchModel>() {
            @Override
            public void onSuccess(PeopleSearchModel response) {
                // The query is recorded on every success, even when the response is null.
                searchQuery.set(query);
                if (response != null) {
                    updateResources(response.getResources());
                    trackSearch(response.getResources(), query, startTime);
                } else {
                    // A null response empties the list without notifying observers or changing
                    // progress visibility.
                    resources.clear();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failure shows the empty view and hides progress before publishing the error.
                emptyVisibility.set(View.VISIBLE);
                progressVisibility.set(View.GONE);
                error.set(e);
                error.notifyPropertyChanged(105);

            }
        }, PeopleSearchModel.class);
    }

    /**
     * Each call returns the shared singleton; being public and non-final, a subclass can override
     * it to supply another SearchApi.
     */
    public SearchApi getSearchService() {
        return SearchServiceImpl.getInstance();
    }

    private void updateResources(List<Resource> newResources) {
        resources.clear();
        // newResources must be non-null, since addAll rejects null.
        resources.addAll(newResources);

        // java.util.Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers();
    }

    private void trackSearch(List<Resource> resources, String query, long startTime) {
        if (!ListUtils.isEmpty(resources)) {
            // Elapsed wall time in seconds, for example 2300 ms becomes 2.3f.
            float seconds = (System.currentTimeMillis() - startTime) / 1000f;
            AnalyticsTracker.trackSearchCompleted(PeopleSearchApp.getInstance().getApplicationContext(),
                    ListUtils.size(resources), query.length(), seconds);
        } else {
            // An empty result is logged as a no-results view with only the query length.
            AnalyticsTracker.trackNoResultsView(PeopleSearchApp.getInstance().getApplicationContext(), query.length());
        }
    }
}
