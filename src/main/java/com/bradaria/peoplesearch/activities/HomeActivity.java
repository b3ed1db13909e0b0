/*
 * Drives the home screen, where a header with a search button collapses into a search panel. Text
 * of three or more characters typed there goes to SearchViewModel, and the results fill one list.
 * When the field is empty, a loader of UserSummaryModel items fills a second list of recently
 * visited people. The activity watches the view model in two ways: as a java.util.Observer for
 * result updates, and through a property callback on its error and searchQuery fields, whose error
 * codes choose between one token refresh with retry, a no-results view, an access-denied dialog or
 * the disconnected state. Visibility of the panels, empty state, progress bar and dim overlay is
 * shared state that many helpers toggle, so the order of their calls decides what the screen
 * finally shows.
 */
package com.bradaria.peoplesearch.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradaria.peoplesearch.PeopleSearchApp;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.adapter.RecentlyVisitedAdapter;
import com.bradaria.peoplesearch.adapter.SearchAdapter;
import com.bradaria.peoplesearch.callbacks.BooleanListener;
import com.bradaria.peoplesearch.callbacks.LoginCallback;
import com.bradaria.peoplesearch.callbacks.UserSummaryCallback;
import com.bradaria.peoplesearch.databinding.ActivityHomeBinding;
import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.loader.UserSummaryLoader;
import com.bradaria.peoplesearch.model.CustomSettingModel;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.model.UserSummaryModel;
import com.bradaria.peoplesearch.util.AnalyticsTracker;
import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.util.DialogHelper;
import com.bradaria.peoplesearch.util.KeyboardUtil;
import com.bradaria.peoplesearch.util.ListUtils;
import com.bradaria.peoplesearch.util.LogUtils;
import com.bradaria.peoplesearch.viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Manages home screen search and recently visited items.
 */
public class HomeActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<List<UserSummaryModel>>, Observer {

    /**
     * Tag passed to the verbose log calls in update and the error callback.
     */
    private static final String TAG = "HomeActivity";
    /**
     * These three keys are written in onSaveInstanceState and read back in onRestoreInstanceState,
     * so renaming one without the other loses that piece of state when the activity is recreated.
     */
    private static final String KEY_EDITTEXT_VISIBLE = "IS_EDITTEXT_VISIBLE";
    private static final String KEY_RECENT_SEARCHES = "KEY_RECENTLY_SEARCHED";
    private static final String KEY_APP_CONFIGURED = "KEY_APP_CONFIGURED";
    /**
     * Set to the activity itself in onCreate and cleared in onDestroy; used for analytics, dialogs
     * and the search list's layout manager.
     */
    private Context appContext;
    private Button searchButton;
    /**
     * Set only when the activity is started with the SHOWSEARCH extra, and used by
     * refreshRecentSearches to pick which analytics label to report.
     */
    private boolean isProfileSearch;
    private TextView emptyStateSubtitle;
    /**
     * Holds the recently visited list backed by recentAdapter; live search results go to
     * searchResultsView instead.
     */
    private RecyclerView resultsRecyclerView;
    private View backgroundView;
    private ProgressBar progressBar;
    private SearchViewModel viewModel;
    private ActivityHomeBinding binding;
    /**
     * Loaded once in initViews and released in onDestroy.
     */
    private Drawable backgroundDrawable, ufoDrawable, noResultsDrawable;
    /**
     * Updated by keyboardListener; onResume uses it together with appStatusValid to decide whether
     * to call loadTokenAndCheck again.
     */
    private boolean keyboardHidden;
    private TextView footerView;
    /**
     * Starts as the empty list handed to recentAdapter, then is replaced by each loader result in
     * onLoadFinished.
     */
    private List<UserSummaryModel> userSummaries;
    private CardView searchCard;
    private EditText searchEditText;
    private View searchHeader;
    private View searchPanel;
    private View clearButton;
    private RecentlyVisitedAdapter recentAdapter;
    private Drawable homeBackgroundDrawable;
    private View emptyStateContainer;
    /**
     * Shows live search results through the SearchAdapter that setupRecyclerView installs.
     */
    private RecyclerView searchResultsView;
    private ImageView emptyStateIcon;
    private Toolbar toolbar;
    private TextView emptyStateTitle;
    private View searchBarContainer;
    private View searchLoadingContainer;
    /**
     * Kept so that the default error branch shows at most one generic error dialog at a time.
     */
    private AlertDialog errorDialog;
    /**
     * Allows a single token refresh after a 403 answer; showResults resets it once a search
     * succeeds.
     */
    private boolean tokenRefreshed = false;
    /**
     * May be null, which is why setDimVisible checks it before use.
     */
    private View dimOverlay;

    /**
     * DIM_ALPHA marks the search button as inactive while offline or while the footer is shown,
     * and the search panel when it is disabled on exit.
     */
    private static final float DIM_ALPHA = 0.3f;
    private static final float FULL_ALPHA = 1.0f;

    /**
     * Refocuses the search field when the search panel is shown.
     */
    private void refocusIfSearchVisible() {
        if (searchPanel.getVisibility() == View.VISIBLE) {
            focusSearchField();
        }
    }

    /**
     * Returns whatever KeyboardUtil reports; the background click handler leaves search mode only
     * when this returns false.
     */
    private boolean hideKeyboard() {
        return KeyboardUtil.hideKeyboard(this, searchEditText);
    }

    /**
     * Used at startup when NetworkHelper says a login is needed. On success it continues with
     * loadTokenAndCheck, as the already-logged-in path does. On failure finishAffinity closes this
     * activity and the ones below it in the task.
     */
    private LoginCallback startupCallback = new LoginCallback() {
        @Override
        public void onSuccess() {
            loadTokenAndCheck();
        }

        @Override
        public void onFailure(Exception e) {
            finishAffinity();
        }
    };

    /**
     * Switches header into search-only mode.
     */
    private void showSearchMode() {
        // Runs first so that, with an empty field, the loader restarts; its result reaches
        // refreshRecentSearches after the header below is already hidden, which that method
        // requires.
        refreshIfEmpty();
        searchHeader.setVisibility(View.GONE);
        searchCard.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        searchEditText.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
        searchBarContainer.setVisibility(View.VISIBLE);
        searchPanel.setVisibility(View.VISIBLE);
    }

    private void enterSearchMode() {
        // Shows the panel, then gives the field focus and opens the keyboard.
        showSearchMode();
        focusSearchField();
    }

    private void initViews() {
        // The drawables are loaded before the content view is set; only the binding reads below
        // need setContentView to have run.
        backgroundDrawable = ContextCompat.getDrawable(HomeActivity.this,
                R.drawable.bg_with_overlay);
        ufoDrawable = ContextCompat.getDrawable(HomeActivity.this, R.drawable.ufo);
        noResultsDrawable = ContextCompat.getDrawable(HomeActivity.this, R.drawable.coffee_out);
        homeBackgroundDrawable = ContextCompat.getDrawable(HomeActivity.this,
                R.drawable.ic_background);
        // Must come before every binding field read that follows, since those views exist only
        // after this inflation.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
        viewModel = new SearchViewModel(this);
        binding.setViewModel(viewModel);
        // The empty state starts hidden until a search or the loader decides what to show.
        viewModel.setEmptyVisibility(View.GONE);
        footerView = binding.notConfiguredText;
        searchCard = binding.homeCard;
        searchHeader = binding.searchLogo;
        backgroundView = binding.rootLayout;
        searchButton = binding.searchButton;
        searchPanel = binding.viewSearch.getRoot();
        searchResultsView = binding.viewSearch.searchedList;
        progressBar = binding.viewSearch.progressBar;
        searchEditText = binding.viewSearch.searchEditField;
        clearButton = binding.viewSearch.clearButton;
        emptyStateIcon = binding.viewSearch.emptyScreenLayout.icon;
        emptyStateTitle = binding.viewSearch.emptyScreenLayout.primaryText;
        emptyStateSubtitle = binding.viewSearch.emptyScreenLayout.secondaryText;
        resultsRecyclerView = binding.viewSearch.recentlyVisitedList;
        searchLoadingContainer = binding.viewSearch.relativeContainer;
        toolbar = binding.homeToolbar;
        searchBarContainer = binding.viewSearch.searchBarContainer;
        emptyStateContainer = binding.viewSearch.emptyScreenLayout.getRoot();
        dimOverlay = binding.viewSearch.dimOverlay;
        // All these views share one click listener, which tells them apart by view id.
        searchButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        searchEditText.setOnClickListener(clickListener);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchBarContainer.setOnClickListener(clickListener);
        searchLoadingContainer.setOnClickListener(clickListener);
        backgroundView.setOnClickListener(clickListener);
        // The adapter starts on an empty list, so the recent list is blank until the loader
        // delivers.
        userSummaries = new ArrayList<>();
        recentAdapter = new RecentlyVisitedAdapter(userSummaries, recentItemClickListener);
        resultsRecyclerView.setAdapter(recentAdapter);
        // Runs after the binding exists because it is handed the root view.
        showNoInternetBar(binding.getRoot());
    }

    /**
     * Returns the header to its initial state and clears any search visuals.
     */
    private void exitSearchMode() {
        // Animates only if the header is currently gone; otherwise the header widgets stay as they
        // are and the steps below still clear the panel.
        animateHeaderIn();
        searchLoadingContainer.setVisibility(View.GONE);
        searchEditText.setVisibility(View.GONE);
        searchPanel.setVisibility(View.GONE);
        // Clearing the text runs the empty-input branch of searchTextWatcher once onResume has
        // attached it, which calls refreshIfEmpty.
        searchEditText.setText("");
        resultsRecyclerView.setVisibility(View.GONE);
        searchResultsView.setVisibility(View.GONE);
        setEmptyStateVisible(false);
        setProgressVisible(false);
        // A disabled panel is left dimmed so it reads as inactive next time it appears.
        if (!searchPanel.isEnabled())
            searchPanel.setAlpha(DIM_ALPHA);
    }

    private void focusSearchField() {
        // Cursor, focus and keyboard are set together; showKeyboard does nothing while the field
        // is disabled.
        searchEditText.setCursorVisible(true);
        searchEditText.requestFocus();
        showKeyboard();
    }

    private void restoreLastSearch() {
        // Used when started with the no_result_for_boxer_search extra. The text watcher is
        // attached only in onResume, so putting the lookup key into the field here from onCreate
        // does not start a search.
        showSearchMode();
        showNoResults();
        searchEditText.setText(PeopleSearchApp.getInstance().getLookupKey());
    }

    private void showEmptyPrompt() {
        // Used for 1 to 2 typed characters and when the loader finds no recent items.
        setProgressVisible(false);
        setEmptyStateVisible(true);
        emptyStateContainer.setVisibility(View.VISIBLE);
        viewModel.setEmptyVisibility(View.VISIBLE);
        emptyStateIcon.setBackground(ufoDrawable);
        emptyStateTitle.setText(getString(R.string.What_are_you_looking_for));
        emptyStateSubtitle.setText(getString(R.string.Enter_3_or_more_character));
    }

    private void showKeyboard() {
        // Skips the keyboard when the field is missing or disabled, for example while offline.
        if (searchEditText != null && searchEditText.isEnabled()) {
            KeyboardUtil.showKeyboard(this, searchEditText);
        }
    }

    /**
     * Returns header elements to the home state.
     */
    private void animateHeaderIn() {
        if (searchHeader.getVisibility() == View.GONE) {
            // Translation back to 0 undoes the upward slide that collapseHeader applies to the
            // header.
            searchHeader.animate().translationY(0f).alpha(1f)
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                            super.onAnimationStart(animation);
                            // The home widgets are restored at animation start, and the header is
                            // set to alpha 0 so the animation fades it in to 1.
                            toolbar.setVisibility(View.VISIBLE);
                            searchBarContainer.setVisibility(View.GONE);
                            backgroundView.setBackground(homeBackgroundDrawable);
                            searchHeader.setVisibility(View.VISIBLE);
                            searchHeader.setAlpha(0f);
                            // Hides the cursor, moves focus to the background view and hides the
                            // keyboard.
                            checkAppStatus2();
                            clearButton.setVisibility(View.GONE);
                            viewModel.setEmptyVisibility(View.GONE);
                            searchButton.setVisibility(View.VISIBLE);
                            searchCard.setVisibility(View.VISIBLE);
                        }


                        @Override
                        public void onAnimationEnd(Animator animation) {

                            super.onAnimationEnd(animation);
                            // Hidden again at the end of the animation.
                            searchEditText.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {

        // Back leaves search mode while the search field is visible, and leaves the activity only
        // from the home state.
        if (searchEditText != null && searchEditText.getVisibility() == View.VISIBLE)
            exitSearchMode();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        appContext = this;
        // The keyboard listener registered here is removed in onDestroy by clearStatusListener.
        setStatusListener(keyboardListener);
        PeopleSearchApp.getInstance().setFromBoxer(false);
        // Must run before every later step, since they all touch views or the view model created
        // here.
        initViews();
        // Startup has three branches: a missing tenant host shows an error; a needed login
        // authenticates through startupCallback; otherwise the host is reported and loading goes
        // on at once.
        if (!ensurePresenter()) {
            showNoTenantError();
        } else if (NetworkHelper.getInstance().needsLogin()) {
            NetworkHelper.getInstance().authenticate(startupCallback);
        } else {
            NetworkHelper.getInstance().reportHost();
            loadTokenAndCheck();
        }
        // SHOWSEARCH opens the panel with no animation, through collapseHeader(true); the other
        // flag reopens the last search in its no-results state.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("SHOWSEARCH")) {
                collapseHeader(true);
                isProfileSearch = true;
            } else if (bundle.getBoolean("no_result_for_boxer_search")) {
                restoreLastSearch();
            }
        }
        // Installs the SearchAdapter that logScreenVisit casts to, so it must precede any result
        // display.
        setupRecyclerView(searchResultsView);
        // Registers for result updates and for error and query property changes; the same
        // registrations are removed in onDestroy.
        observeViewModel(viewModel);
        AnalyticsTracker.trackAction(appContext, "Splash Searched");
        // The recent list gets a vertical layout whose size changes with its content.
        resultsRecyclerView.setLayoutManager(
                new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.VERTICAL, false));
        resultsRecyclerView.setNestedScrollingEnabled(false);
        resultsRecyclerView.setHasFixedSize(false);
        // The title is cleared before the toolbar becomes the action bar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

    }

    @NonNull
    @Override
    public Loader<List<UserSummaryModel>> onCreateLoader(int id, @Nullable Bundle bundle) {

        // Ignores the id and bundle, so each restart of the loader builds a new UserSummaryLoader.
        return new UserSummaryLoader(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_on_search, menu);

        return true;
    }

    @Override
    protected void onDestroy() {

        // Listeners are removed and the binding unbound before the view model is dropped, so no
        // view model callback reaches the torn-down views.
        searchResultsView = null;

        viewModel.deleteObservers();

        viewModel.error.removeOnPropertyChangedCallback(viewModelChangeCallback);
        viewModel.searchQuery.removeOnPropertyChangedCallback(viewModelChangeCallback);
        clearStatusListener();
        viewModel.releaseContext();
        binding.unbind();
        userSummaries = null;
        appContext = null;
        viewModel = null;
        recentAdapter = null;
        backgroundDrawable = null;
        ufoDrawable = null;
        noResultsDrawable = null;
        homeBackgroundDrawable = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the about item is handled here; other items go to the superclass.
        int menuId = item.getItemId();
        if (menuId == R.id.menu_about) {
            AnalyticsTracker.trackSettingsViewed(appContext, "Splash screen");
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // The framework calls this only with a non-null bundle, so no null check is needed.
        if (savedInstanceState.getBoolean(KEY_EDITTEXT_VISIBLE)) {
            showSearchMode();
        }
        // Reads the text the field holds after the superclass restored view state.
        String searchTerm =
                (searchEditText != null && searchEditText.getText() != null) ? searchEditText
                        .getText().toString() : "";
        if (!TextUtils.isEmpty(searchTerm)) {
            searchLoadingContainer.setVisibility(View.VISIBLE);
            ArrayList<Resource> oldResults =
                    savedInstanceState.getParcelableArrayList(KEY_RECENT_SEARCHES);
            // Saved results are shown again with a delay. With none saved, the length decides the
            // view: "abc" gives no results, and "ab" gives the prompt.
            if (!ListUtils.isEmpty(oldResults)) showResultsWithDelay(logScreenVisit(), oldResults,
                                                               searchTerm);
            else {
                if (searchTerm.length() > 2) showNoResults();
                else {
                    showEmptyPrompt();
                }
            }
        }
        // The saved value is the negation of appStatusValid, so true here means the status was not
        // valid, and the footer is shown with the button disabled.
        if (savedInstanceState.getBoolean(KEY_APP_CONFIGURED, false))
            notifyAppStatus(false);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Restarts loader 111, the same id showNoInternetSnackbar uses, so recent items reload on
        // each resume; forceLoad starts it at once.
        getSupportLoaderManager().restartLoader(111, null, HomeActivity.this).forceLoad();
        if (connected && searchEditText.isEnabled() && searchEditText.hasFocus())
            showKeyboard();
        // Removing before adding keeps one watcher across repeated resumes; two watchers would run
        // every keystroke twice.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        searchEditText.addTextChangedListener(searchTextWatcher);
        // Retries the token check when the keyboard is hidden and the app status is still invalid.
        if (keyboardHidden && !appStatusValid) loadTokenAndCheck();

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

        // Uses the panel's visibility to decide whether search mode is restored.
        boolean isEditTextVisible = searchPanel.getVisibility() == View.VISIBLE;
        bundle.putBoolean(KEY_EDITTEXT_VISIBLE, isEditTextVisible);
        if (isEditTextVisible) {
            // Results are copied into the bundle only when the adapter holds some; otherwise
            // restore falls back to the prompt or no-results view.
            List<Resource> results = logScreenVisit().getResults();
            if (!ListUtils.isEmpty(results))
                bundle.putParcelableArrayList(KEY_RECENT_SEARCHES, new ArrayList<>(results));
        }
        bundle.putBoolean(KEY_APP_CONFIGURED, !appStatusValid);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void update(java.util.Observable observable, Object o) {

        if (observable instanceof SearchViewModel) {
            // Any result update counts as proof of connectivity and re-enables the controls.
            onNetworkStateChanged(true);
            SearchViewModel updatedModel = (SearchViewModel) observable;
            // Check the data from search is for what user enters
            String editTextSearchString =
                    binding.viewSearch.searchEditField.getText().toString().trim();
            String lastQuery =
                    this.viewModel.searchQuery != null ? this.viewModel.searchQuery.get() : "";
            // Results are used only if the view model's last query equals the current trimmed
            // field text, ignoring case. A response for text the user has since changed is dropped. Example:
            // results for "smi" arriving after the user typed "smit" are ignored.
            if (lastQuery.equalsIgnoreCase(editTextSearchString)) {
                // A successful call with no data shows the no-results view and hides the results
                // list.
                if (ListUtils.isEmpty(updatedModel.getResources())) {
                    LogUtils.logVerbose(TAG, "Search call is successful but no data fetched");
                    showNoResults();
                    searchResultsView.setVisibility(View.GONE);
                } else {
                    showResults(logScreenVisit(), updatedModel.getResources(), lastQuery);
                }
            }
        }
    }

    private boolean ensurePresenter() {

        // Settings count as present only when they exist and carry a non-empty tenant host.
        CustomSettingModel customSettings = AppUtils.getCustomSettings(this);
        return customSettings != null && !TextUtils.isEmpty(customSettings.getTenantHost());
    }

    private void checkAppStatus2() {

        // Drops the cursor and focus from the field and hides the keyboard, used both when
        // returning home and when going offline.
        searchEditText.setCursorVisible(false);
        backgroundView.requestFocus();
        hideKeyboard();

    }

    // Returns the adapter of the search results list
    private SearchAdapter logScreenVisit() {

        // Requires setupRecyclerView to have installed a SearchAdapter first, because of this
        // cast.
        return (SearchAdapter) searchResultsView.getAdapter();
    }

    private void showNoInternetSnackbar() {

        // Restarts loader 111; its result lands in onLoadFinished and then refreshRecentSearches.
        getSupportLoaderManager().restartLoader(111, null, HomeActivity.this).forceLoad();
    }

    private void checkAppStatusWithToken(String query) {

        // The progress bar is shown first; the answer arrives later through update or the error
        // callback.
        setProgressVisible(true);
        viewModel.search(query);
    }

    private void onQueryChanged(String query) {

        // Empty text is ignored. Text of only spaces, such as three spaces from the watcher, trims
        // to nothing and shows no results instead of searching.
        if (!TextUtils.isEmpty(query)) {
            resultsRecyclerView.setVisibility(View.GONE);
            if (query.trim().length() >= 1) {
                searchResultsView.setVisibility(View.GONE);
                checkAppStatusWithToken(query.trim());
            } else
                showNoResults();
        }
    }

    private void notifyAppStatus(boolean connected) {

        // Removing the click listener makes the button do nothing while the footer is visible, and
        // the alpha shows that state.
        if (connected) {
            footerView.setVisibility(View.GONE);
            searchButton.setOnClickListener(clickListener);
            searchButton.setAlpha(FULL_ALPHA);
        } else {
            footerView.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(null);
            searchButton.setAlpha(DIM_ALPHA);
        }
    }

    private void collapseHeader(boolean showSearch) {
        // Acts only while the header is visible. With showSearch true it opens search at once;
        // otherwise the header slides up by its own height and fades out, the loader restarts as
        // it starts, and search mode opens when it ends.
        if (searchHeader.getVisibility() == View.VISIBLE) {
            if (showSearch) {
                enterSearchMode();
            } else
                searchHeader.animate().translationY(-searchHeader.getHeight()).alpha(0)
                        .setListener(
                            new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationStart(Animator animation) {

                                    super.onAnimationStart(animation);
                                    showNoInternetSnackbar();
                                }


                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    super.onAnimationEnd(animation);
                                    enterSearchMode();
                                }
                            });
        }
    }

    /**
     * Shows or hides the empty-state container views.
     */
    private void setEmptyStateVisible(boolean showEmptyState) {
        // Always clears the dim overlay first, so callers that want the dim call
        // setDimVisible(true) afterwards.
        setDimVisible(false);
        if (showEmptyState) {
            emptyStateContainer.setVisibility(View.VISIBLE);
            emptyStateIcon.setVisibility(View.VISIBLE);
            emptyStateTitle.setVisibility(View.VISIBLE);
            emptyStateSubtitle.setVisibility(View.VISIBLE);
        } else {
            emptyStateContainer.setVisibility(View.GONE);
            emptyStateIcon.setVisibility(View.GONE);
            emptyStateTitle.setVisibility(View.GONE);
            emptyStateSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * Displays or hides the loading indicator.
     */
    private void setProgressVisible(boolean showProgress) {
        if (showProgress) {
            // Showing progress also hides the empty state so the two never overlap.
            setEmptyStateVisible(false);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the dim overlay.
     */
    private void setDimVisible(boolean showDim) {
        if (dimOverlay != null) {
            if (showDim) {
                dimOverlay.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the overlay's layout space.
                dimOverlay.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showResultsWithDelay(SearchAdapter logScreenVisit,
            List<Resource> oldResults,
            String searchTerm) {

        setProgressVisible(false);
        setDimVisible(true);
        viewModel.setEmptyVisibility(View.GONE);
        emptyStateContainer.setVisibility(View.GONE);
        viewModel.setEmptyVisibility(View.GONE);
        resultsRecyclerView.setVisibility(View.GONE);
        setEmptyStateVisible(false);
        setDimVisible(true);
        // The handler is created on the main thread, so the list becomes visible 200 ms later on
        // that thread; the adapter is filled at once, so the list already has its rows when it
        // appears.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                searchResultsView.setVisibility(View.VISIBLE);
            }
        }, 200);
        logScreenVisit.setResults(oldResults, searchTerm);
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {

        // Online, the controls are enabled and the field regains focus if the panel is open.
        // Offline, they are disabled and focus and keyboard are dropped.
        if (isConnected) {
            searchButton.setEnabled(true);
            searchButton.setAlpha(FULL_ALPHA);
            if (searchEditText != null) {
                searchEditText.setEnabled(true);
                refocusIfSearchVisible();
            }
            setSnackbarVisible(false);
        } else {
            searchButton.setEnabled(false);
            searchButton.setAlpha(DIM_ALPHA);
            searchEditText.setEnabled(false);
            checkAppStatus2();
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<UserSummaryModel>> loader,
            List<UserSummaryModel> list) {

        // Only the reference changes here; refreshRecentSearches pushes the list into the adapter,
        // and only in search mode with an empty field.
        userSummaries = list;
        refreshRecentSearches();

    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<UserSummaryModel>> loader) {


    }

    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {

        // Starts with no data; update and showResultsWithDelay fill it later through setResults.
        SearchAdapter adapter = new SearchAdapter(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
    }

    private void observeViewModel(@NonNull java.util.Observable viewModel) {

        // The activity observes the view model itself for results, and the error and searchQuery
        // fields through the shared property callback.
        viewModel.addObserver(this);
        this.viewModel.error.addOnPropertyChangedCallback(viewModelChangeCallback);
        this.viewModel.searchQuery.addOnPropertyChangedCallback(viewModelChangeCallback);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Each case matches a view id; ids with no case do nothing.
            int id = view.getId();
            switch (id) {
                case R.id.search_edit_field:
                    focusSearchField();
                    break;
                case R.id.btn_search:
                    // The search button opens search with the header's slide-up animation.
                    collapseHeader(false);
                    break;
                case R.id.icon_about:
                    AnalyticsTracker.trackSettingsViewed(appContext, "Search");
                    Intent intent = new Intent(HomeActivity.this, AboutActivity.class);
                    HomeActivity.this.startActivity(intent);
                    break;
                case R.id.search_view_close_button:
                    // The cancel analytics event records the text length before the field is
                    // cleared.
                    AnalyticsTracker.trackSearchCancelled(appContext,
                                                          searchEditText.getText().length());
                    searchEditText.setText("");
                    searchResultsView.setVisibility(View.GONE);
                    // With the field now empty, the loader restarts and the recent list comes
                    // back.
                    refreshIfEmpty();
                    break;

                case R.id.search_view_back_icon:
                    exitSearchMode();
                    break;
                case R.id.root_home_layout:
                    // A tap on the background first hides the keyboard, and leaves search mode
                    // only when hideKeyboard returns false.
                    if (!hideKeyboard()) {
                        exitSearchMode();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private BooleanListener keyboardListener = new BooleanListener() {

        @Override
        public void onResult(boolean isShown) {

            // Showing the keyboard hides the footer and enables the button; hiding it shows the
            // footer and dims the button.
            keyboardHidden = !isShown;
            notifyAppStatus(isShown);
        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Length sets the path: "joh" runs a search, "jo" clears old results and shows the
            // prompt, and an empty field brings back the recent list.
            String userInput = editable.toString();
            AnalyticsTracker.trackSearchTypingInitiated(appContext, userInput.length());
            if (userInput.length() >= 3) {
                searchLoadingContainer.setVisibility(View.VISIBLE);
                onQueryChanged(userInput);
            } else if (userInput.length() >= 1) {
                searchLoadingContainer.setVisibility(View.VISIBLE);
                resultsRecyclerView.setVisibility(View.GONE);
                // Old results are cleared so they cannot reappear beside the prompt.
                logScreenVisit().clearResults();
                searchResultsView.setVisibility(View.GONE);
                showEmptyPrompt();
            } else {
                // The loading container is hidden only while the field is shown.
                if (searchEditText.getVisibility() == View.VISIBLE)
                    searchLoadingContainer.setVisibility(View.GONE);
                refreshIfEmpty();
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener =
            new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    boolean handled = false;
                    // Search, done and next from the keyboard are handled alike; other actions go
                    // to the default handling.
                    if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                            || (actionId == EditorInfo.IME_ACTION_DONE)
                            || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                        AnalyticsTracker.trackAction(appContext, "Search Initiated");
                        if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                            String searchQuery =
                                    searchEditText.getEditableText().toString().trim();
                            KeyboardUtil.hideKeyboard(appContext, searchEditText);
                            // One trimmed character brings up an alert. Two characters such as
                            // "jo" search from here, even though typing them alone only shows the
                            // prompt.
                            if (searchQuery.length() < 2) {
                                DialogHelper.showAlertDialog(appContext,
                                                             getString(R.string.alert),
                                                             getString(
                                                                     R.string.minimum_two_characters),
                                                             getResources().getString(R.string.Ok),
                                                             alertDismissListener);
                            } else {
                                onQueryChanged(searchQuery);
                            }
                            // Returning true consumes the editor action, so the keyboard's default
                            // behaviour does not also run.
                            handled = true;
                        } else {
                            DialogHelper.showAlertDialog(appContext,
                                                         getString(R.string.alert),
                                                         getString(
                                                                 R.string.minimum_two_characters),
                                                         getResources().getString(R.string.Ok),
                                                         alertDismissListener);
                            handled = true;
                        }

                    }
                    return handled;
                }
            };
    final DialogInterface.OnDismissListener alertDismissListener =
            new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    // Closing the alert puts focus back in the field and reopens the keyboard so
                    // the user can keep typing.
                    focusSearchField();
                }
            };

    private DialogInterface.OnClickListener retrySearchListener =
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // Reruns the search with the field's current trimmed text.
                    dialog.dismiss();
                    String searchQuery = searchEditText.getText().toString().trim();
                    checkAppStatusWithToken(
                            searchQuery);

                }
            };

    private UserSummaryCallback recentItemClickListener = new UserSummaryCallback() {

        @Override
        public void onUserLoaded(UserSummaryModel user) {

            AnalyticsTracker.trackAction(HomeActivity.this, "Recent Search Result Viewed");
            Intent intent = new Intent(HomeActivity.this, UserDetailsActivity.class);
            // The details screen receives the user converted to a Resource under the USER key.
            intent.putExtra("USER", AppUtils.toResource(user));
            startActivity(intent);
        }
    };


    private void showResults(SearchAdapter logScreenVisit, List<Resource> resources, String query) {

        // Success resets the refresh flag so a later 403 may trigger one more refresh.
        tokenRefreshed = false;
        setProgressVisible(false);
        setDimVisible(true);
        viewModel.setEmptyVisibility(View.GONE);
        emptyStateContainer.setVisibility(View.GONE);
        viewModel.setEmptyVisibility(View.GONE);
        resultsRecyclerView.setVisibility(View.GONE);
        setEmptyStateVisible(false);
        setDimVisible(true);
        // Shown at once, unlike showResultsWithDelay, which waits 200 ms.
        searchResultsView.setVisibility(View.VISIBLE);
        logScreenVisit.setResults(resources, query);
    }

    private void showNoResults() {

        setProgressVisible(false);
        setEmptyStateVisible(true);
        emptyStateContainer.setVisibility(View.VISIBLE);
        // The no-results icon and texts replace whatever the prompt had set.
        emptyStateIcon.setBackground(noResultsDrawable);
        emptyStateTitle.setText(getString(R.string.No_results));
        emptyStateSubtitle.setText(getString(R.string.Try_again_using_a_different_term));
        searchResultsView.setVisibility(View.GONE);
        viewModel.setEmptyVisibility(View.VISIBLE);
    }

    private void refreshIfEmpty() {

        // Restarts the loader only when the trimmed field is empty.
        if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
            showNoInternetSnackbar();
        }
    }

    private void refreshRecentSearches() {

        String searchQuery = searchEditText.getText().toString().trim();
        // Works only in search mode with an empty field; otherwise a loader result is kept in
        // userSummaries until a later refresh.
        if (searchHeader.getVisibility() != View.VISIBLE && TextUtils.isEmpty(searchQuery)) {
            if (!ListUtils.isEmpty(userSummaries)) {
                viewModel.setEmptyVisibility(View.GONE);
                searchResultsView.setVisibility(View.GONE);
                recentAdapter.replaceUsers(userSummaries);
                resultsRecyclerView.setVisibility(View.VISIBLE);
                setEmptyStateVisible(false);
                setDimVisible(true);
            } else {
                showEmptyPrompt();
                resultsRecyclerView.setVisibility(View.GONE);
            }
            // The analytics label depends on whether the activity was opened with SHOWSEARCH.
            if (isProfileSearch) {
                AnalyticsTracker.trackInitialSearchView(appContext, "Profile Search Initiated", ListUtils.size(userSummaries));
            } else {
                AnalyticsTracker.trackInitialSearchView(appContext, "Splash Searched", ListUtils.size(userSummaries));
            }
        }
    }

    private final DialogInterface.OnClickListener dismissDialogListener =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            };
    private final Observable.OnPropertyChangedCallback viewModelChangeCallback =
            new Observable.OnPropertyChangedCallback() {

                @Override
                public void onPropertyChanged(Observable observable, int i) {

                    // 105 is the binding id of the view model's error property
                    if (i == 105) {
                        // Reads the failure stored on the view model and extracts the HTTP status
                        // from it for the switch below.
                        Exception error = viewModel.error.get();
                        int errorCode = AppUtils.getVolleyErrorCode(error);
                        LogUtils.logVerbose(TAG,
                                            "Search call failed :: Error Code: " + errorCode
                                                    + " Error Message: " + AppUtils
                                                    .getExceptionMessage(error));
                        switch (errorCode) {
                            // First 403: refresh the token, and retryConnectionCallback reruns the
                            // search. A second 403 before any success shows the access-denied
                            // dialog.
                            case 403:
                                // A further forbidden answer after one refresh is shown as
                                // access denied.
                                if (!tokenRefreshed) {
                                    tokenRefreshed = true;
                                    NetworkHelper.getInstance().refreshToken(retryConnectionCallback);
                                } else {
                                    showAccessDeniedDialog(retrySearchListener);
                                    progressBar.setVisibility(View.GONE);
                                }
                                break;
                            // A 400 is shown as no results rather than as an error.
                            case 400:
                                showNoResults();
                                break;
                            case 405:
                                showAccessDeniedDialog(retrySearchListener);
                                progressBar.setVisibility(View.GONE);
                                break;
                            // This code takes the same path as losing the connection.
                            case 999:
                                onNetworkStateChanged(false);
                                progressBar.setVisibility(View.GONE);
                                break;
                            default:
                                progressBar.setVisibility(View.GONE);
                                // Builds a new generic dialog only when none is on screen.
                                if (errorDialog == null || !errorDialog.isShowing()) {
                                    errorDialog = DialogHelper.showAlertDialog(true, HomeActivity.this,
                                            getString(R.string.generic_error_message),
                                            getString(R.string.info_txt),
                                            getString(R.string.Ok), null,
                                            dismissDialogListener, null);
                                }

                        }
                    }

                }
            };


    /**
     * When the token refresh succeeds, the current search is rerun; when it fails, a full
     * authenticate follows with exitCallback.
     */
    private LoginCallback retryConnectionCallback = new LoginCallback() {

        @Override
        public void onSuccess() {

            // The null checks keep a late callback from acting on missing views or view model.
            if (searchEditText != null && viewModel != null) {
                String searchQuery = searchEditText.getText().toString().trim();
                checkAppStatusWithToken(
                        searchQuery);
            }
        }

        @Override
        public void onFailure(Exception e) {

            NetworkHelper.getInstance().authenticate(exitCallback);
        }
    };

    /**
     * Last step of the retry chain: on success the search is rerun, on failure the task's
     * activities close through finishAffinity.
     */
    private LoginCallback exitCallback = new LoginCallback() {

        @Override
        public void onSuccess() {

            if (searchEditText != null && searchEditText.getText() != null && viewModel != null) {
                String searchQuery = searchEditText.getText().toString().trim();
                checkAppStatusWithToken(
                        searchQuery);
            }
        }

        @Override
        public void onFailure(Exception e) {

            finishAffinity();
        }
    };

}
