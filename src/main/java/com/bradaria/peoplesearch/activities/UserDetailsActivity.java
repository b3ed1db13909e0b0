/*
 * Shows one person's profile in a collapsing header above a two-tab pager (profile and
 * organisation fragments) and, on non-phone devices, an inline search panel that can jump to
 * another person. The person arrives as a parcelable extra, is restored from saved state as Gson
 * JSON, or is found by searching a lookup key when launched with key_from_boxer. Searches go
 * through PeopleListViewModel: results come back through the java.util.Observer update() callback
 * and failures through a property callback on its error field. The recent-visits list is loaded
 * through a LoaderManager loader. The header views start invisible and slide in through a chain of
 * animations; only when that chain ends is the app bar allowed to collapse on scroll.
 */
package com.bradaria.peoplesearch.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanrilor.ui.widget.AWEditText;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.bradaria.peoplesearch.PeopleSearchApp;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.adapter.ProfilePagerAdapter;
import com.bradaria.peoplesearch.adapter.RecentlyVisitedAdapter;
import com.bradaria.peoplesearch.adapter.SearchAdapter;
import com.bradaria.peoplesearch.callbacks.AuthCallback;
import com.bradaria.peoplesearch.callbacks.LoginCallback;
import com.bradaria.peoplesearch.callbacks.ReadyListener;
import com.bradaria.peoplesearch.callbacks.UserSummaryCallback;
import com.bradaria.peoplesearch.customview.PicassoProvider;
import com.bradaria.peoplesearch.databinding.UserDetailsBinding;
import com.bradaria.peoplesearch.fragments.BaseFragment;
import com.bradaria.peoplesearch.fragments.OrganisationFragment;
import com.bradaria.peoplesearch.fragments.ProfileFragment;
import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.loader.UserSummaryLoader;
import com.bradaria.peoplesearch.model.CustomSettingModel;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.model.UserSummaryModel;
import com.bradaria.peoplesearch.storage.AddContactTask;
import com.bradaria.peoplesearch.util.AnalyticsTracker;
import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.util.CircleTransform;
import com.bradaria.peoplesearch.util.DialogHelper;
import com.bradaria.peoplesearch.util.KeyboardUtil;
import com.bradaria.peoplesearch.util.ListUtils;
import com.bradaria.peoplesearch.util.LogUtils;
import com.bradaria.peoplesearch.util.TextHelper;
import com.bradaria.peoplesearch.viewmodel.PeopleListViewModel;
import com.bradaria.peoplesearch.viewmodel.ResourceViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Acts as its own listener for app bar scroll offsets, for the recent-visits loader, for search
 * results pushed by the view model, and for authentication changes; the AuthCallback
 * onSuccess/onFailure pair is implemented near the end.
 */
public class UserDetailsActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, LoaderManager.LoaderCallbacks<List<UserSummaryModel>>, Observer, AuthCallback {
    /**
     * Becomes true only at the end of the header animation chain, in animateContentIn or
     * animateEmailIn, together with notifyAppStatus(true).
     */
    public boolean contentReady = false;
    private static final String TAG = "UserDetailsActivity";
    /**
     * Request code matched in onRequestPermissionsResult to resume adding the contact once
     * READ_CONTACTS is granted.
     */
    private static final int CONTACTS_PERMISSION_REQUEST = 100;
    private static final int FADE_DURATION_MS = 100;
    private static final int MODE_FADE_IN = 0;
    private static final int MODE_FADE_OUT = 1;
    /**
     * Saved-state keys, written only on non-phone devices in onSaveInstanceState;
     * KEY_RECENTLY_SEARCHED holds the search adapter's current results, not the recent-visits
     * list.
     */
    private static final String KEY_SEARCH_AVAILABLE = "is_search_available";
    private static final String KEY_ADD_TO_CONTACT_ENABLED = "is_add_to_contact_enable";
    private static final String KEY_USER_DETAILS = "key_user_details";
    private static final String KEY_TITLE_CONTAINER_VISIBLE = "is_title_container_visible";
    private static final String KEY_RECENTLY_SEARCHED = "KEY_RECENTLY_SEARCHED";
    private static final int ENABLED_ALPHA = 255;

    private ViewPager viewPager;
    protected Toolbar toolbar;
    protected TextView toolbarTitle;
    protected TabLayout tabLayout;
    /**
     * Always two entries once initFragments has run: index 0 is the profile fragment and index 1
     * the organisation fragment, matching the pager's tab order.
     */
    private List<BaseFragment> fragments;
    private ProfileFragment profileFragment;
    private OrganisationFragment organisationFragment;
    private ImageView avatarView;
    protected TextView nameView;
    private TextView subtitleView;
    private TextView emailView;
    /**
     * Both flags record the fade state already applied, so a fade starts only when the scroll
     * percentage crosses the 0.7 threshold and not on every offset callback.
     */
    private boolean toolbarTitleShown = false;
    private boolean titleContainerVisible = true;
    private LinearLayout titleContainer;
    /**
     * Drives whether the add-to-contact menu item is enabled; restored from saved state and set to
     * true only by switchResource.
     */
    private boolean addToContactEnabled;
    private static final float TITLE_FADE_THRESHOLD = 0.7f;
    private static final float TOOLBAR_FADE_THRESHOLD = 0.7f;
    private CustomSettingModel customSettings;
    protected AppBarLayout appBar;
    /**
     * True when the person came from saved state; it also makes setupToolbar allow collapsing at
     * once and stops onNetworkStateChanged from showing the progress container.
     */
    private boolean isRestored;
    /**
     * Read from the intent's key_from_boxer extra and cleared by enterSearchMode; while true,
     * update() shows the first result as the profile instead of filling the search list.
     */
    private boolean fromBoxer;
    /**
     * On phones the search-tab views are never bound and stay null, which is why every
     * search-panel path is guarded by !isPhone.
     */
    private boolean isPhone;
    private AlertDialog errorDialog;
    /**
     * Allows one token refresh per search: the first 403 sets it and retries, a second 403 shows
     * access denied, and showSearchResults clears it after a successful search.
     */
    private boolean tokenRefreshed = false;
    private LinearLayout optionalContainer;
    private UserDetailsBinding binding;
    private PeopleListViewModel viewModel;
    private ResourceViewModel resourceViewModel;
    private Resource resource;
    private String lookupKey;

    private boolean searchEnabled = true;
    private boolean searchActive = false;
    private View searchTabView;
    /**
     * Null on phones because initViews binds it only on non-phone devices.
     */
    @Nullable
    private AWEditText searchEditText;
    private ImageView settingsIcon;
    /**
     * Attached to the minimum-characters alert so that closing it gives focus and the keyboard
     * back to the search field.
     */
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            onSearchDialogDismissed();
        }
    };
    private View closeButton;
    private RecyclerView resultsRecyclerView;
    private RecentlyVisitedAdapter recentAdapter;
    private SearchAdapter searchAdapter;
    /**
     * Handed to SearchAdapter; when the adapter reports ready, the search panel is closed.
     */
    private ReadyListener readyListener = new ReadyListener() {
        @Override
        public void onReady() {
            exitSearchMode();
        }
    };

    /**
     * restartLoader with id 111 drops any earlier load from this loader, and forceLoad starts a
     * new one; the data arrives in onLoadFinished.
     */
    private void loadRecentSearches() {
        getSupportLoaderManager().restartLoader(111, null, this).forceLoad();
    }

    private Resource currentResource() {
        return resource;
    }

    private ImageView noResultIcon;
    private TextView noResultTitle;
    private TextView noResultMessage;
    private View loadingView, noResultView;
    private DialogInterface.OnClickListener dismissDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
    /**
     * Reacts to each edit of the search field on non-phone devices: empty text shows recent
     * visits, one or two characters show the placeholder, and three or more start a search.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Set by restoreRecentSearches so that the first text change after recreation does not
            // replace the restored result list.
            if (ignoreNextTextChange) {
                ignoreNextTextChange = false;
                return;
            }
            String query = s.toString();
            // Clearing the field, by typing or through setText("") in exitSearchMode or the back
            // and close buttons, reloads recent visits and hides the spinner and close button.
            if (query.isEmpty()) {
                loadRecentSearches();
                loadingView.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
                // The length is measured before trimming, so "ab " (length 3) starts a search,
                // which searchFromInput then sends as "ab"; "ab" alone only shows the placeholder.
                if (query.length() >= 3) {
                    searchFromInput();
                } else {
                    showSearchPlaceholder();
                    resultsRecyclerView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                }
            }
        }
    };
    private boolean ignoreNextTextChange;

    /**
     * Posts the keyboard hide to the main looper so it runs 200 ms later instead of at once; used
     * when a restored state has the search tab hidden.
     */
    private void hideKeyboardDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 200);
    }


    /**
     * Handles the keyboard's search, done and next actions; any other action returns false so the
     * field's default handling goes ahead.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                String newText = searchEditText.getText().toString();
                AnalyticsTracker.trackAction(UserDetailsActivity.this, "Search Initiated");
                KeyboardUtil.hideKeyboard(UserDetailsActivity.this, searchEditText);
                // Needs non-blank text of at least two characters, counted before trimming;
                // otherwise the alert is shown. Both branches return true, consuming the action.
                if (!TextUtils.isEmpty(newText.trim()) && newText.length() >= 2) {
                    searchFromInput();
                    return true;
                }
                showMinimumCharactersAlert();
                return true;
            }
            return false;
        }
    };
    /**
     * Used as the button handler of the access-denied dialog: dismisses it and repeats the search
     * with the current field text.
     */
    private DialogInterface.OnClickListener retrySearchListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (searchEditText != null) {
                searchFromInput();
            }
        }
    };
    /**
     * Used after a full authenticate: on success it repeats the pending search, using the
     * application's lookup key when fromBoxer is set; on failure it hides progress and shows the
     * generic error.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onSuccess() {
            if (fromBoxer) {
                searchFor(PeopleSearchApp.getInstance().getLookupKey());
            } else {
                if (searchEditText != null) {
                    searchFromInput();
                }
            }
        }

        @Override
        public void onFailure(Exception e) {
            optionalContainer.setVisibility(View.GONE);
            if (!isPhone) {
                loadingView.setVisibility(View.GONE);
            }
            showGenericErrorDialog();
        }
    };
    /**
     * Used after a token refresh: on success it retries with this activity's lookupKey or the
     * field text, and on failure it falls back to a full authenticate with loginCallback.
     */
    private LoginCallback retryLoginCallback = new LoginCallback() {
        @Override
        public void onSuccess() {
            if (fromBoxer) {
                searchFor(lookupKey);
            } else {
                if (searchEditText != null) {
                    searchFromInput();
                }
            }
        }

        @Override
        public void onFailure(Exception e) {
            NetworkHelper.getInstance().authenticate(loginCallback);
        }
    };

    //region Observers
    private Observable.OnPropertyChangedCallback errorCallback = new Observable.OnPropertyChangedCallback() {
        // Turns the Volley status code of the view model's error into a reaction; each handled
        // case returns early, and only the default case falls out of the switch.
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // 106 is the binding id of the view model's error property
            if (propertyId == 106) {
                Exception exception = viewModel.error.get();
                int code = AppUtils.getVolleyErrorCode(exception);
                LogUtils.logVerbose(TAG, "Search call failed :: Error Code: " + code + " Error Message: " + AppUtils.getExceptionMessage(exception));
                switch (code) {
                    // 405 shows access denied with a retry button and hides both the search
                    // spinner and the progress container.
                    case 405:
                        showAccessDeniedDialog(retrySearchListener);
                        if (!isPhone) {
                            loadingView.setVisibility(View.GONE);
                        }
                        optionalContainer.setVisibility(View.GONE);
                        return;
                    case 403:
                        // A 403 leaves the progress views as they are, because the refresh and
                        // retry will replace them. A further forbidden answer after one refresh
                        // is shown as access denied.
                        if (!tokenRefreshed) {
                            tokenRefreshed = true;
                            NetworkHelper.getInstance().refreshToken(retryLoginCallback);
                            return;
                        }
                        showAccessDeniedDialog(retrySearchListener);
                        optionalContainer.setVisibility(View.GONE);
                        return;
                    // 400 counts as "no results"; on phones nothing is shown because there is no
                    // search panel.
                    case 400:
                        if (!isPhone) {
                            showNoResults();
                        }
                        return;
                    // 999 is handled as lost connectivity: the header is shown from what is
                    // already held, and onNetworkStateChanged(false) disables search and tells
                    // both fragments.
                    case 999:
                        if (!isPhone) {
                            loadingView.setVisibility(View.GONE);
                            showContent();
                        }
                        onNetworkStateChanged(false);
                        optionalContainer.setVisibility(View.GONE);
                        return;
                    // Any other code, including an error with no recognised code, hides progress
                    // and shows the generic error dialog; showGenericErrorDialog avoids stacking a
                    // second dialog.
                    default:
                        optionalContainer.setVisibility(View.GONE);
                        showGenericErrorDialog();
                        break;
                }
            }
        }
    };
    //endregion

    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Shared click handler for the search tab's back icon, settings icon, close button and the
        // search-tab view; it is attached only on non-phone devices, where these views exist.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // setText("") also runs the text watcher, which reloads recent visits unless
                // ignoreNextTextChange is set.
                case R.id.tab_view_back_icon:
                    searchTabView.setVisibility(View.GONE);
                    searchEditText.setText("");
                    resultsRecyclerView.setVisibility(View.GONE);
                    setSearchMode(false);
                    hideKeyboard();
                    break;
                case R.id.img_tab_settings:
                    Intent intent = new Intent(UserDetailsActivity.this, AboutActivity.class);
                    startActivity(intent);
                    break;
                // The close button clears the field only when it holds text; the watcher then
                // reloads recent visits.
                case R.id.tab_view_close_button:
                    if (!searchEditText.getText().toString().isEmpty()) {
                        searchEditText.setText("");
                        resultsRecyclerView.setVisibility(View.GONE);
                        closeButton.setVisibility(View.GONE);
                    }
                    break;
                case R.id.layout_tab_search:
                    // Closes the search panel only while it is visible, so clicks on a hidden
                    // panel have no effect.
                    if (searchTabView != null && searchTabView.getVisibility() == View.VISIBLE) {
                        exitSearchMode();
                    }
                    break;

            }
        }
    };
    /**
     * Opens the tapped recent person in a new UserDetailsActivity only when their resource id
     * differs from the one on screen, then closes the search panel either way; this.resource must
     * be non-null for the comparison.
     */
    private UserSummaryCallback recentItemListener = new UserSummaryCallback() {
        @Override
        public void onUserLoaded(UserSummaryModel userSummaryModel) {
            Resource resource = AppUtils.toResource(userSummaryModel);
            if (!resource.getResourceId().equals(UserDetailsActivity.this.resource.getResourceId())) {
                AnalyticsTracker.trackAction(UserDetailsActivity.this, "Recent Search Result Viewed");
                Intent intent = new Intent(UserDetailsActivity.this, UserDetailsActivity.class);
                intent.putExtra("USER", resource);
                startActivity(intent);
            }
            exitSearchMode();
        }
    };

    /**
     * No-op on phones. Clearing the text here runs the watcher, which starts a recent-visits load,
     * after which both adapters are emptied.
     */
    private void exitSearchMode() {
        if (!isPhone) {
            setSearchMode(false);
            searchTabView.setVisibility(View.GONE);
            searchEditText.setText("");
            searchAdapter.clearResults();
            recentAdapter.clearUsers();
            hideKeyboard();
        }
    }


    /**
     * Called only from the non-phone branch of the search menu item. Clearing fromBoxer makes
     * update() treat later results as typed searches rather than a lookup by key.
     */
    private void enterSearchMode() {
        loadRecentSearches();
        searchTabView.setVisibility(View.VISIBLE);
        searchEditText.requestFocus();
        KeyboardUtil.showKeyboard(this, searchEditText);
        fromBoxer = false;
    }

    /**
     * INVISIBLE rather than GONE keeps the header's layout space while the views wait for their
     * slide-in animation.
     */
    private void hideProgressViews() {
        binding.userInfo.avatar.setVisibility(View.INVISIBLE);
        binding.userInfo.name.setVisibility(View.INVISIBLE);
        binding.userInfo.subtitle.setVisibility(View.INVISIBLE);
        binding.userInfo.email.setVisibility(View.INVISIBLE);
    }

    /**
     * Must run first in onCreate because every later step uses binding and the two view models;
     * the search-panel fields are bound only when the device is not a phone.
     */
    private void initViews() {
        isPhone = PeopleSearchApp.getInstance().isPhone();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_details);
        viewModel = new PeopleListViewModel();
        binding.setUserModel(viewModel);
        resourceViewModel = new ResourceViewModel();
        binding.userInfo.setUserInfo(resourceViewModel);
        nameView = binding.userInfo.name;
        subtitleView = binding.userInfo.subtitle;
        viewPager = binding.userDetailView.viewPager;
        tabLayout = binding.userDetailView.tabLayout;
        avatarView = binding.userInfo.avatar;
        emailView = binding.userInfo.email;
        titleContainer = binding.userInfo.titleContainer;
        toolbarTitle = binding.titleText;
        appBar = binding.appBar;
        optionalContainer = binding.progressBarLayout.progressContainer;
        if (!isPhone) {
            searchTabView = binding.searchTab.containerFrame;
            closeButton = binding.searchTab.tabViewCloseButton;
            settingsIcon = binding.searchTab.imgTabSettings;
            View img_backIcon = binding.searchTab.tabViewBackIcon;
            searchEditText = binding.searchTab.searchEditField;
            resultsRecyclerView = binding.searchTab.searchList;
            loadingView = binding.searchTab.progressDialog.getRoot();
            noResultView = binding.searchTab.noSearchResult.getRoot();
            noResultIcon = binding.searchTab.noSearchResult.searchIcon;
            noResultTitle = binding.searchTab.noSearchResult.titleText;
            noResultMessage = binding.searchTab.noSearchResult.messageText;
            img_backIcon.setOnClickListener(clickListener);
            closeButton.setOnClickListener(clickListener);
            searchTabView.setOnClickListener(clickListener);
            settingsIcon.setOnClickListener(clickListener);
            searchEditText.addTextChangedListener(searchTextWatcher);
            searchEditText.setOnEditorActionListener(editorActionListener);
            recentAdapter = new RecentlyVisitedAdapter(new ArrayList<UserSummaryModel>(), recentItemListener);
            searchAdapter = new SearchAdapter(readyListener);
            setupResultsList();
        }

        // Registers for search results (update) and errors (errorCallback); onDestroy removes the
        // observer.
        viewModel.addObserver(this);
        viewModel.error.addOnPropertyChangedCallback(errorCallback);
        hideProgressViews();
    }

    /**
     * Rebinds the header model and animates the header only when a resource is already held; with
     * no resource the header stays hidden.
     */
    private void showContent() {
        binding.userInfo.setUserInfo(resourceViewModel);
        if (resource != null) {
            animateContentIn();
        }
    }


    /**
     * Called when the minimum-characters alert closes; showKeyboardIfEnabled skips the keyboard
     * while search is disabled offline.
     */
    private void onSearchDialogDismissed() {
        searchEditText.setCursorVisible(true);
        searchEditText.requestFocus();
        showKeyboardIfEnabled();
    }

    /**
     * Assumes the tab layout already has two tabs, so it must run after setupWithViewPager; the
     * organisation tab is selected when the application reports isFromBoxer.
     */
    private void applyTabDescriptions() {
        if (tabLayout != null) {
            tabLayout.getTabAt(0).setContentDescription(getString(R.string.cd_profile_tab));
            tabLayout.getTabAt(1).setContentDescription(getString(R.string.cd_org_tab));
            if (PeopleSearchApp.getInstance().isFromBoxer())
                tabLayout.getTabAt(1).select();
        }
    }

    /**
     * Three outcomes: a normal launch shows the parcelled USER extra; a lookup launch with a
     * non-empty key starts a search; a lookup launch with no key returns to HomeActivity with a
     * no-result flag and finishes. Without extras nothing is shown.
     */
    private void handleIntentExtras() {

        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            fromBoxer = intentExtras.getBoolean("key_from_boxer", false);
            lookupKey = intentExtras.getString("key_lookup", "");
            if (!fromBoxer) {
                Resource user = intentExtras.getParcelable("USER");
                showUser(user);
            } else if (!TextUtils.isEmpty(lookupKey)) {
                NetworkHelper.getInstance().reportHost();
                searchFor(lookupKey);
            } else {
                Intent i = new Intent(this, HomeActivity.class);
                i.putExtra("no_result_for_boxer_search", true);
                startActivity(i);
                UserDetailsActivity.this.finish();
            }
        }
    }

    /**
     * One RecyclerView serves both lists: it starts with the search adapter, onLoadFinished swaps
     * in the recent-visits adapter, and showSearchResults swaps back.
     */
    private void setupResultsList() {
        resultsRecyclerView.setAdapter(searchAdapter);
        resultsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        resultsRecyclerView.setNestedScrollingEnabled(false);
        resultsRecyclerView.setHasFixedSize(false);

    }

    /**
     * Runs each time a person is bound. Collapsing is allowed at once only for a restored person;
     * otherwise it stays off until the header animation chain calls notifyAppStatus(true).
     */
    private void setupToolbar() {
        toolbar = binding.toolbar;
        viewModel.setMessage(viewModel.formatName(this, isPhone));
        appBar.addOnOffsetChangedListener(this);
        notifyAppStatus(isRestored);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back);
    }

    private void hideKeyboard() {
        KeyboardUtil.hideKeyboard(this, binding.getRoot());
    }

    /**
     * Also shown from onLoadFinished when there are no recent visits.
     */
    private void showSearchPlaceholder() {
        noResultView.setVisibility(View.VISIBLE);
        noResultIcon.setBackgroundResource(R.drawable.ufo);
        noResultTitle.setText(getString(R.string.What_are_you_looking_for));
        noResultMessage.setText(getString(R.string.Enter_3_or_more_character));
    }

    /**
     * Built with dismissListener, so closing the alert gives focus and the keyboard back to the
     * search field.
     */
    private void showMinimumCharactersAlert() {
        DialogHelper.showAlertDialog(this, getString(R.string.alert), getString(R.string.minimum_two_characters),
                getResources().getString(R.string.Ok), dismissListener);
    }

    private void showKeyboardIfEnabled() {
        if (searchEditText != null && searchEditText.isEnabled()) {
            KeyboardUtil.showKeyboard(this, searchEditText);
        }
    }

    /**
     * A new dialog is made only when none exists or the previous one is no longer showing, so
     * repeated failures give one dialog.
     */
    private void showGenericErrorDialog() {
        if (errorDialog == null || !errorDialog.isShowing()) {
            errorDialog = DialogHelper.showAlertDialog(true, UserDetailsActivity.this, getString(R.string.generic_error_message), getString(R.string.info_txt),
                    getString(R.string.Ok), null, dismissDialogListener, null);
        }
    }

    /**
     * Same empty-state view as the placeholder, with a different icon and text.
     */
    private void showNoResults() {
        noResultView.setVisibility(View.VISIBLE);
        noResultIcon.setBackgroundResource(R.drawable.coffee_out);
        noResultTitle.setText(getString(R.string.No_results));
        noResultMessage.setText(getString(R.string.Try_again_using_a_different_term));
    }

    /**
     * Restore path: refreshes the menu, hides the progress container and shows the header views at
     * once without the slide-in animations.
     */
    private void showResolvedUser() {
        invalidateOptionsMenu();
        optionalContainer.setVisibility(View.GONE);
        binding.userInfo.setUserInfo(resourceViewModel);
        resourceViewModel.bind(resource);
        binding.userInfo.avatar.setVisibility(View.VISIBLE);
        binding.userInfo.name.setVisibility(View.VISIBLE);
        binding.userInfo.subtitle.setVisibility(View.VISIBLE);
        binding.userInfo.email.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the header in step by step: avatar, then name, then the subtitle if secondary text is
     * non-empty, then the email if the resource has an enterprise part; the last step sets
     * contentReady and allows the app bar to collapse.
     */
    private void animateContentIn() {
        Animation slideAnimationAvatar = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_bottom);
        Animation slideAnimationName = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_bottom);
        Animation slideAnimationEmail = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_bottom);
        final Animation slideAnimationTitle = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_bottom);
        hideProgressViews();
        slideAnimationTitle.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after the subtitle; reading resource here assumes it is still non-null when
                // the animation ends.
                if (resource.getUrnEnterprise() != null) {
                    animateEmailIn();
                } else {
                    contentReady = true;
                    notifyAppStatus(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideAnimationEmail.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (TextUtils.isEmpty(resourceViewModel.secondaryText.get())) {
                    if (resource.getUrnEnterprise() != null) {
                        animateEmailIn();
                    } else {
                        contentReady = true;
                        notifyAppStatus(true);
                    }
                } else {
                    binding.userInfo.subtitle.setVisibility(View.VISIBLE);
                    subtitleView.startAnimation(slideAnimationTitle);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideAnimationName.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An empty secondary text skips the subtitle step and goes straight to the email
                // step or to finishing.
                if (TextUtils.isEmpty(resourceViewModel.secondaryText.get())) {
                    if (resource.getUrnEnterprise() != null) {
                        animateEmailIn();
                    } else {
                        contentReady = true;
                        notifyAppStatus(true);
                    }
                } else {
                    binding.userInfo.subtitle.setVisibility(View.VISIBLE);
                    subtitleView.startAnimation(slideAnimationTitle);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideAnimationAvatar.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.userInfo.name.setVisibility(View.VISIBLE);
                nameView.startAnimation(slideAnimationName);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The avatar must be made visible before its animation starts, because hideProgressViews
        // left it INVISIBLE.
        binding.userInfo.avatar.setVisibility(View.VISIBLE);
        avatarView.startAnimation(slideAnimationAvatar);
    }

    /**
     * Order matters: the fragments must exist before restoreUser/handleIntentExtras, because
     * bindResource and showUser pass the person to them. Without custom settings it shows an error
     * and returns before the pager is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadCustomSettings();
        if (customSettings == null) {
            showNoTenantError();
            return;
        }
        // resource is still null at this point on every path, so new fragments are created without
        // a person and receive one later through updateUser, updateResource or setUserId.
        fragments = initFragments(customSettings.getAllowAddToContacts());
        isRestored = restoreUser(savedInstanceState);
        restoreRecentSearches(savedInstanceState);
        if (!isRestored) {
            // A fresh launch, or a phone recreation where no user JSON was saved, goes through the
            // intent extras again.
            handleIntentExtras();
        } else {
            bindResource(resource);
            showResolvedUser();
        }
        viewPager.setAdapter(new ProfilePagerAdapter(this, getSupportFragmentManager(), fragments));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
        applyTabDescriptions();
        showNoInternetBar(binding.getRoot());
    }

    /**
     * The id and args are ignored; each restart makes a new loader for the recent-visits list.
     */
    @Override
    public Loader<List<UserSummaryModel>> onCreateLoader(int id, Bundle args) {
        return new UserSummaryLoader(this);
    }

    @Override
    public void onLoaderReset(Loader<List<UserSummaryModel>> loader) {

    }

    //region Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt on every invalidateOptionsMenu call, so its state follows searchActive,
        // customSettings, addToContactEnabled and searchEnabled.
        getMenuInflater().inflate(R.menu.menu_on_userdetails, menu);
        // While search is active, group 0 is hidden so the panel has the toolbar to itself.
        if (searchActive) {
            menu.setGroupVisible(0, false);
        } else {
            menu.setGroupVisible(0, true);
            // Add-to-contact is hidden when settings are missing or disallow it; when allowed but
            // not yet enabled, it is shown disabled with its icon alpha at 76 out of 255.
            if (customSettings == null || !customSettings.getAllowAddToContacts()) {
                menu.findItem(R.id.menu_add_to_contact).setVisible(false);
            } else {
                if (addToContactEnabled) {
                    menu.findItem(R.id.menu_add_to_contact).setVisible(true).setEnabled(true);
                    menu.findItem(R.id.menu_add_to_contact).getIcon().setAlpha(255);
                } else {
                    menu.findItem(R.id.menu_add_to_contact).setVisible(true).setEnabled(false);
                    menu.findItem(R.id.menu_add_to_contact).getIcon().setAlpha(76);
                }
            }
            // searchEnabled follows connectivity through setSearchEnabled, so the search icon dims
            // in the same way while offline.
            if (searchEnabled) {
                menu.findItem(R.id.menu_search).setEnabled(true);
                menu.findItem(R.id.menu_search).getIcon().setAlpha(255);
            } else {
                menu.findItem(R.id.menu_search).setEnabled(false);
                menu.findItem(R.id.menu_search).getIcon().setAlpha(76);
            }
        }
        return true;
    }
    //endregion

    @Override
    protected void onDestroy() {
        // The observer is removed before unbinding, so a late search result cannot reach views
        // that are being torn down.
        viewModel.deleteObserver(this);
        binding.unbind();
        resourceViewModel = null;
        fragments = null;
        recentAdapter = null;
        searchAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Turns the offset into a collapsed fraction: with a range of 400 px and an offset of
        // -300, the fraction is 0.75, which is at or above both 0.7 thresholds, so the toolbar
        // title fades in and the title container fades out. A range of 0 gives NaN for offset 0,
        // which fails both threshold tests.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        updateTitleContainer(percentage);
        updateToolbarTitle(percentage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Add-to-contact is tracked in analytics before any permission check, so a denied request
        // is still counted.
        switch (item.getItemId()) {
            case R.id.menu_add_to_contact:
                AnalyticsTracker.trackAction(this, "Contact Added");
                boolean shouldProceed = true;
                // Below Android M the permission is granted at install time, so the contact is
                // added directly; otherwise it is added only from onRequestPermissionsResult after
                // a grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    shouldProceed = false;
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_PERMISSION_REQUEST);
                }
                if (shouldProceed)
                    addToContacts();
                return true;
            case R.id.menu_search:
                // Phones have no inline search panel, so they go back to HomeActivity with
                // SHOWSEARCH set, clearing the task.
                if (isPhone) {
                    AnalyticsTracker.trackAction(this, "Profile Search Initiated");
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("SHOWSEARCH", true);
                    startActivity(intent);
                } else {
                    enterSearchMode();
                    // Toggles searchActive; because onCreateOptionsMenu hides this item's group
                    // while search is active, the toggle is reached from the inactive state.
                    setSearchMode(!searchActive);
                }
                return true;
            case android.R.id.home:
                hideKeyboard();
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CONTACTS_PERMISSION_REQUEST:
                // An empty result array, as when the request is interrupted, is handled like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addToContacts();
                } else {
                    Toast.makeText(this, getString(R.string.contact_not_added), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate; brings back the search panel's visibility and search mode, and the
        // title container's faded state, so the offset fades start from the right state.
        if (!isPhone && savedInstanceState != null) {
            if (savedInstanceState.getBoolean(KEY_SEARCH_AVAILABLE)) {
                searchTabView.setVisibility(View.VISIBLE);
                setSearchMode(true);
            } else {
                searchTabView.setVisibility(View.GONE);
                hideKeyboardDelayed();
            }
            titleContainerVisible = savedInstanceState.getBoolean(KEY_TITLE_CONTAINER_VISIBLE);
            if (!titleContainerVisible)
                titleContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // connected comes from the base activity; while offline, the header is drawn from whatever
        // person is already held.
        if (!connected) {
            showContent();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Phones save none of these keys, so after recreation restoreUser returns false and the
        // intent extras are processed again.
        if (!isPhone) {
            outState.putBoolean(KEY_SEARCH_AVAILABLE, searchTabView.getVisibility() == View.VISIBLE);
            outState.putBoolean(KEY_ADD_TO_CONTACT_ENABLED, addToContactEnabled);
            // A null resource is written as the JSON text "null", which Gson reads back as null,
            // so restoreUser then returns false.
            outState.putString(KEY_USER_DETAILS, new Gson().toJson(resource));
            outState.putBoolean(KEY_TITLE_CONTAINER_VISIBLE, titleContainerVisible);
            // Only the current search results are saved, and only when there are any; recent
            // visits are reloaded instead.
            List<Resource> searchResults = searchAdapter.getResults();
            if (!ListUtils.isEmpty(searchResults)) {
                outState.putParcelableArrayList(KEY_RECENTLY_SEARCHED, new ArrayList<>(searchResults));
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void update(java.util.Observable o, Object arg) {
        // In the lookup-key flow, the first result becomes the profile, and an empty list returns
        // to HomeActivity with the no-result flag.
        if (o instanceof PeopleListViewModel) {
            List<Resource> resources = viewModel.getResults();
            if (fromBoxer) {
                if (ListUtils.isEmpty(resources)) {
                    Intent i = new Intent(this, HomeActivity.class);
                    i.putExtra("no_result_for_boxer_search", true);
                    startActivity(i);
                    finish();
                } else {
                    showUser(resources.get(0));
                }
            } else {
                // Drops stale responses: results are shown only when the view model's query equals
                // the trimmed field text. For example, a late answer for "abc" after the user has
                // typed "abcd" is ignored.
                String expectedQuery = viewModel.getQuery();
                String currentQuery = searchEditText.getText().toString().trim();
                if (expectedQuery.equals(currentQuery)) {
                    loadingView.setVisibility(View.GONE);
                    if (ListUtils.isEmpty(resources)) {
                        LogUtils.logVerbose(TAG, "Search call is successful but no data fetched");
                        showNoResults();
                    } else {
                        showSearchResults(resources, expectedQuery);
                    }
                }
            }
        }
    }

    /**
     * Runs on a background task with the current person; it is reached only after the contacts
     * permission is confirmed.
     */
    private void addToContacts() {
        new AddContactTask(this, currentResource()).execute();
    }

    /**
     * The email view is set INVISIBLE before the animation starts and VISIBLE right after; its
     * animation end finishes the chain by setting contentReady and allowing collapse.
     */
    private void animateEmailIn() {
        binding.userInfo.email.setVisibility(View.INVISIBLE);
        Animation animationEmail = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_bottom);
        animationEmail.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentReady = true;
                notifyAppStatus(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        emailView.startAnimation(animationEmail);
        binding.userInfo.email.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the menu so that add-to-contact visibility follows the settings just read; a null
     * result makes onCreate stop with an error.
     */
    private void loadCustomSettings() {
        customSettings = AppUtils.getCustomSettings(UserDetailsActivity.this);
        invalidateOptionsMenu();
    }

    /**
     * Sends the trimmed text to the view model and swaps the empty-state view for the spinner; the
     * outcome arrives in update() or errorCallback.
     */
    private void searchFromInput() {
        String query = searchEditText.getText().toString();
        String modifiedQuery = query.trim();
        searchFor(modifiedQuery);
        loadingView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
    }

    /**
     * Used on restore: unlike showUser, the profile fragment receives only the resource id here
     * rather than the whole resource.
     */
    private void bindResource(Resource resource) {
        this.resource = resource;
        organisationFragment.updateUser(resource);
        profileFragment.setUserId(this.resource.getResourceId());
        viewModel.setResource(resource);
        resourceViewModel.bind(resource);
        setupToolbar();
    }

    /**
     * Used for intent extras and lookup results: both fragments, both view models and the toolbar
     * receive the new person.
     */
    private void showUser(Resource resource) {
        this.resource = resource;
        organisationFragment.updateUser(resource);
        profileFragment.updateResource(resource);
        viewModel.setResource(resource);
        resourceViewModel.bind(resource);
        setupToolbar();
    }

    /**
     * Builds the display name from the given and family names. The avatar URL is the host URL
     * followed by the image path; without an image path, a gradient background with an initials
     * drawable is used instead. The email view is hidden.
     */
    private void bindHeader(Resource resource) {
        String name = TextHelper.joinWithSpace(resource.getGivenName(), resource.getFamilyName());
        if (findViewById(R.id.user_title_toolbar) != null) {
            TextHelper.setTextTrimmed(name, toolbarTitle);
        }
        if (resource.getUrnUserSummaryHierarchy() != null && !TextUtils.isEmpty(resource.getUrnUserSummaryHierarchy().getImageUrl())) {
            String avatarUrl = NetworkHelper.getInstance().getHostUrl() + resource.getUrnUserSummaryHierarchy().getImageUrl();
            loadAvatar(avatarUrl);
        } else {
            avatarView.setBackground(ContextCompat.getDrawable(this, R.drawable.user_initial_gradient));
            avatarView.setImageDrawable(TextHelper.createInitialsAvatar(this, name));
        }
        TextHelper.setTextTrimmed(name, nameView);
        TextHelper.setTextTrimmed(resource.getTitle(), subtitleView);
        emailView.setVisibility(View.GONE);
    }

    /**
     * The same avatar mipmap serves as placeholder and as error image, and the loaded image is
     * cropped to a circle.
     */
    private void loadAvatar(String avatarUrl) {
        new PicassoProvider().createPicasso(this).load(avatarUrl)
                .placeholder(ContextCompat.getDrawable(this, R.mipmap.avatar)).error(ContextCompat.getDrawable(this, R.mipmap.avatar))
                .transform(new CircleTransform()).into(avatarView);
    }

    /**
     * Single entry point for searches: results come back through update() and failures through
     * errorCallback.
     */
    private void searchFor(String query) {
        viewModel.search(query);
    }

    /**
     * The list is pre-filled with two nulls so that set(0) and set(1) work. Fragments kept by the
     * FragmentManager after recreation are reused only when there are exactly two; any other count
     * creates new ones.
     */
    private List<BaseFragment> initFragments(boolean allowAddToContacts) {
        List<Fragment> savedFragments = getSupportFragmentManager().getFragments();
        List<BaseFragment> fragments = new ArrayList<>(2);
        fragments.add(null);
        fragments.add(null);
        if (savedFragments == null || savedFragments.size() != 2) {
            profileFragment = ProfileFragment.newInstance(currentResource(), allowAddToContacts, this);
            organisationFragment = OrganisationFragment.newInstance(currentResource(), allowAddToContacts, this);

            fragments.set(0, profileFragment);
            fragments.set(1, organisationFragment);
        } else {
            for (int i = 0; i < 2; i++) {
                BaseFragment fragment = (BaseFragment) savedFragments.get(i);
                if (fragment instanceof ProfileFragment) {
                    profileFragment = (ProfileFragment) fragment;
                    fragments.set(0, fragment);
                } else if (savedFragments.get(i) instanceof OrganisationFragment) {
                    organisationFragment = (OrganisationFragment) fragment;
                    fragments.set(1, fragment);
                }
            }
        }
        return fragments;
    }

    /**
     * Also refreshes the menu so the search icon's enabled state and alpha follow the flag; the
     * view toggles apply only on non-phone devices.
     */
    private void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
        if (!isPhone) {
            if (searchEnabled) {
                searchEditText.setEnabled(true);
                searchTabView.setEnabled(true);
                resultsRecyclerView.setEnabled(true);
            } else {
                searchTabView.setEnabled(false);
                searchEditText.setEnabled(false);
                resultsRecyclerView.setEnabled(false);
            }
        }
        invalidateOptionsMenu();
    }

    /**
     * No-op on phones; while search is active, the up arrow is hidden and the menu group is hidden
     * through invalidateOptionsMenu.
     */
    private void setSearchMode(boolean searchActive) {
        if (!isPhone) {
            this.searchActive = searchActive;
            invalidateOptionsMenu();
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(!searchActive);
                actionBar.setDisplayShowHomeEnabled(!searchActive);
            }
        }
    }

    /**
     * true sets scroll plus exit-until-collapsed, so the header collapses with scrolling; false
     * clears all flags, which pins the header in place.
     */
    public void notifyAppStatus(boolean status) {
        CollapsingToolbarLayout mCollapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mCollapsingToolbarLayout.getLayoutParams();
        if (status) {
            int flags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED;
            params.setScrollFlags(flags);
            mCollapsingToolbarLayout.setLayoutParams(params);
        } else {
            int newFlags = 0;
            params.setScrollFlags(newFlags);
            mCollapsingToolbarLayout.setLayoutParams(params);
        }
    }


    /**
     * Only non-phone devices save this key, so the tablet-only views used here exist. The first
     * text change afterwards is skipped, keeping the restored list on screen.
     */
    private void restoreRecentSearches(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ArrayList<Resource> searchResults = savedInstanceState.getParcelableArrayList(KEY_RECENTLY_SEARCHED);
            if (!ListUtils.isEmpty(searchResults)) {
                ignoreNextTextChange = true;
                optionalContainer.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                showSearchResults(searchResults, searchEditText.getText().toString());
            }
        }
    }

    /**
     * Reads the add-to-contact flag whenever state exists; it returns true only when the saved
     * JSON is non-empty and parses to a non-null resource.
     */
    private boolean restoreUser(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String userDetails = savedInstanceState.getString(KEY_USER_DETAILS);
            addToContactEnabled = savedInstanceState.getBoolean(KEY_ADD_TO_CONTACT_ENABLED);
            if (!TextUtils.isEmpty(userDetails)) {
                resource = new Gson().fromJson(userDetails, Resource.class);
                return resource != null;
            }
        }
        return false;
    }

    /**
     * Fades the toolbar title in at 0.7 or above and out below it; toolbarTitleShown makes each
     * fade run once per crossing.
     */
    private void updateToolbarTitle(float percentage) {
        if (percentage >= TOOLBAR_FADE_THRESHOLD) {
            if (!toolbarTitleShown) {
                fadeView(toolbarTitle, FADE_DURATION_MS, View.VISIBLE);
                toolbarTitleShown = true;
            }
        } else {
            if (toolbarTitleShown) {
                fadeView(toolbarTitle, FADE_DURATION_MS, View.INVISIBLE);
                toolbarTitleShown = false;
            }
        }
    }

    /**
     * The inverse of the toolbar title: the large title block fades out once the bar is at least
     * 70% collapsed and fades back in below that.
     */
    private void updateTitleContainer(float percentage) {
        if (percentage >= TITLE_FADE_THRESHOLD) {
            if (titleContainerVisible) {
                fadeView(titleContainer, FADE_DURATION_MS, View.INVISIBLE);
                titleContainerVisible = false;
            }
        } else {
            if (!titleContainerVisible) {
                fadeView(titleContainer, FADE_DURATION_MS, View.VISIBLE);
                titleContainerVisible = true;
            }
        }
    }

    /**
     * The snackbar visibility is set to the authenticated flag as given.
     */
    @Override
    public void onAuthChanged(boolean authenticated) {
        setSnackbarVisible(authenticated);
    }

    /**
     * Any mode other than MODE_FADE_IN fades out; View.VISIBLE has the value 0, so passing it
     * fades in, while View.INVISIBLE fades out. fillAfter keeps the final alpha, but the view's
     * visibility property is not changed.
     */
    private void fadeView(View view, final long duration, final int mode) {
        AlphaAnimation fadeAnimation;
        if (mode == MODE_FADE_IN) {
            fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        }

        fadeAnimation.setDuration(duration);
        fadeAnimation.setFillAfter(true);
        view.startAnimation(fadeAnimation);
    }

    /**
     * Acts once: after the first call addToContactEnabled is true, so later calls do nothing. The
     * new resource keeps the current given and family names, so resource must already be set. The
     * method also marks the screen as restored and replays the header animation.
     */
    private void switchResource(Resource newRes) {
        if (!addToContactEnabled) {
            addToContactEnabled = true;
            isRestored = true;
            invalidateOptionsMenu();
            optionalContainer.setVisibility(View.GONE);
            newRes.setGivenName(resource.getGivenName());
            newRes.setFamilyName(resource.getFamilyName());
            resource = newRes;
            binding.userInfo.setUserInfo(resourceViewModel);
            animateContentIn();
            resourceViewModel.bind(resource);
        }
    }

    @Override
    public void onSuccess() {

    }

    /**
     * Collapsing is allowed either way, and the progress container is hidden for every status code
     * except 403.
     */
    @Override
    public void onFailure(Exception error) {
        notifyAppStatus(true);
        if (AppUtils.getVolleyErrorCode(error) != 403) {
            optionalContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Offline, search is disabled and both fragments are told with the second argument true. Back
     * online, the progress container reappears unless the person was restored, and in the
     * lookup-key flow the search is repeated and the fragments are told with false.
     */
    @Override
    protected void onNetworkStateChanged(boolean connected) {
        setSearchEnabled(connected);
        if (connected) {
            setSnackbarVisible(false);
            if (!isRestored) {
                optionalContainer.setVisibility(View.VISIBLE);
            }
            if (fromBoxer) {
                searchFor(lookupKey);
                organisationFragment.onAccessChanged(connected, false);
                profileFragment.onAccessChanged(connected, false);
            } else {
                organisationFragment.onAccessChanged(connected, true);
                profileFragment.onAccessChanged(connected, true);
            }
        } else {
            organisationFragment.onAccessChanged(connected, true);
            profileFragment.onAccessChanged(connected, true);
        }
    }

    /**
     * Hides the snackbar and hands the resource to switchResource, which applies only the first
     * such update.
     */
    public void updateResource(Resource resource) {
        setSnackbarVisible(false);
        switchResource(resource);
    }

    /**
     * A non-empty recent-visits list replaces the RecyclerView's adapter; an empty or null list
     * shows the placeholder instead.
     */
    @Override
    public void onLoadFinished(Loader<List<UserSummaryModel>> loader, List<UserSummaryModel> data) {
        if (!ListUtils.isEmpty(data)) {
            recentAdapter.replaceUsers(data);
            resultsRecyclerView.setAdapter(recentAdapter);
            resultsRecyclerView.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
        } else {
            showSearchPlaceholder();
        }
    }

    /**
     * Clears tokenRefreshed so a later 403 gets its own refresh, and marks the person on screen in
     * the list; resource must be non-null here.
     */
    private void showSearchResults(List<Resource> results, String query) {
        tokenRefreshed = false;
        resultsRecyclerView.setVisibility(View.VISIBLE);
        searchAdapter.setSelectedUserId(resource.getResourceId());
        searchAdapter.setResults(results, query);
        resultsRecyclerView.setAdapter(searchAdapter);
    }
}
