/*
 * Shows one person's profile. It fetches a Resource by id through ResourceLookupViewModel and
 * turns it into two lists of ProfileDataModel rows, contact details and social connections, each
 * shown in its own RecyclerView. viewModelCallback listens on viewModel.resource, which holds
 * either the loaded Resource or an Exception. Errors lead to a token refresh, then a full
 * authenticate, an offline view or a dialog. userId can come from the arguments, from saved state,
 * from updateResource or from setUserId. userResource is saved as JSON, so a recreated view
 * rebinds without a fetch, and the AuthCallback handler is told of failures and offline state.
 */
package com.bradaria.peoplesearch.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.databinding.Observable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.activities.UserDetailsActivity;
import com.bradaria.peoplesearch.adapter.ProfileAdapter;
import com.bradaria.peoplesearch.callbacks.AuthCallback;
import com.bradaria.peoplesearch.callbacks.LoginCallback;
import com.bradaria.peoplesearch.customview.CustomNestedScrollView;
import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.model.ProfileDataModel;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.util.DialogHelper;
import com.bradaria.peoplesearch.util.ListUtils;
import com.bradaria.peoplesearch.util.LogUtils;
import com.bradaria.peoplesearch.util.AnalyticsTracker;
import com.bradaria.peoplesearch.util.TextHelper;
import com.bradaria.peoplesearch.viewmodel.ResourceLookupViewModel;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFragment {
    private static final String TAG = "ProfileFragment";

    /**
     * Argument key for the parcelable Resource from newInstance; onCreate reads only its id.
     */
    private static final String USER_KEY = "USER";
    /**
     * Bundle key for the Gson JSON of userResource, written in onSaveInstanceState and read back
     * in onViewCreated.
     */
    private static final String PROFILE_STATE_KEY = "profile_fragment_state";

    /**
     * Argument key for the boolean flag that newInstance stores.
     */
    private static final String E_CONTACT_ENABLED_KEY = "isEContactEnable";

    @BindView(R.id.user_details_list)
    protected RecyclerView profileRecyclerView;

    @BindView(R.id.user_socialconnection_list)
    protected RecyclerView socialConnectionsRecyclerView;

    @BindView(R.id.profile_scrollview)
    protected CustomNestedScrollView mProfileScrollView;

    @BindView(R.id.card_social_connection)
    protected CardView mSocialConnectionCard;

    @BindView(R.id.card_user_details)
    protected CardView mUserDetailsCard;

    @BindView(R.id.profile_frag_no_network_view)
    protected View mNoInternetView;

    @BindView(R.id.btn_retry)
    protected Button mRetryBtn;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroy.
     */
    private Unbinder unbinder;

    /**
     * Set from getActivity in onViewCreated and cleared in onDestroy; the row builders and
     * setupRecyclerView read it, so they run only after onViewCreated.
     */
    private Context context;

    private ResourceLookupViewModel viewModel;
    /**
     * Last loaded profile. While it is null, onViewCreated fetches and showOfflineState may hide
     * the cards; once it is set, saved state carries it across recreation.
     */
    private Resource userResource;
    /**
     * Id that loadUser requests; when it is null or empty, loadUser does nothing.
     */
    private String userId;
    /**
     * Set to false by showOfflineState and set from onAccessChanged; the retry button reloads only
     * while it is true.
     */
    private boolean isConnected = true;

    /**
     * Kept so that the generic error dialog is not opened again while one is already showing.
     */
    private AlertDialog errorDialog;

    /**
     * Allows one token refresh per failed load; a successful load resets it.
     */
    private boolean tokenRefreshed = false;

    /**
     * Registered on viewModel.resource in setupViewModel; the property id tells whether the field
     * now holds a Resource or an Exception.
     */
    private Observable.OnPropertyChangedCallback viewModelCallback = new Observable.OnPropertyChangedCallback() {

        @Override
        public void onPropertyChanged(Observable observable, int i) {

            // Notifications can arrive after the fragment is detached, when views, getString and
            // getActivity are no longer usable.
            if (!isAdded()) {
                LogUtils.logVerbose(TAG, "Fragment is not added");
                return;
            }

            switch (i) {

                // Property id 102 carries the loaded Resource in viewModel.resource.
                case 102:
                    // If the activity is not ready, the resource is only stored; onViewCreated
                    // binds it later because userResource is no longer null.
                    userResource = (Resource) viewModel.resource.get();
                    // A successful load lets a later 403 try one fresh token refresh.
                    tokenRefreshed = false;
                    if (isActivityReady()) {
                        bindResource(userResource);
                    }
                    break;
                // Here the same observable field holds the Exception of the failed load.
                case 101:
                    if (!isAdded())
                        return;

                    Exception exception = (Exception) viewModel.resource.get();
                    // AppUtils reduces the exception to an int code, and the switch below picks
                    // the reaction.
                    int errorCode = AppUtils.getVolleyErrorCode(exception);
                    // The host is told of every failure before the code-specific handling.
                    handler.onFailure(exception);
                    LogUtils.logVerbose(TAG, "UserDetails call failed :: Error Code: " + errorCode + " Error Message: " + AppUtils.getExceptionMessage(exception));

                    if (isAdded() && getActivity() != null) {
                        switch (errorCode) {
                            case 403:
                                // Refresh the token, then reload through refreshListener. If the
                                // refresh fails, a full authenticate follows. A further forbidden
                                // answer after one refresh is shown as access denied.
                                if (!tokenRefreshed) {
                                    tokenRefreshed = true;
                                    NetworkHelper.getInstance().refreshToken(refreshListener);
                                } else {
                                    showAccessDeniedDialog(dismissAndRetryListener);
                                }
                                break;
                            // Code 999 marks the fragment offline; the cards are replaced only if
                            // no profile has been loaded yet.
                            case 999:
                                showOfflineState();
                                break;
                            // 405 goes straight to the access-denied dialog without trying a token
                            // refresh.
                            case 405:
                                showAccessDeniedDialog(dismissAndRetryListener);
                                break;
                            default:
                                // A failure that arrives while the dialog is still showing opens
                                // no second dialog.
                                if (errorDialog == null || !errorDialog.isShowing()) {
                                    errorDialog = DialogHelper.showAlertDialog(true, getContext(),
                                            getString(R.string.generic_error_message), getString(R.string.info_txt),
                                            getString(R.string.Ok), null, dismissListener, null);
                                }
                                break;
                        }
                    }
                    break;
            }
        }
    };


    /**
     * An empty list hides its RecyclerView, so a previous user's items do not stay on screen.
     */
    private void bindResource(Resource resource) {
        ((UserDetailsActivity) getActivity()).updateResource(resource);

        // build the contact details arraylist with a type index, label, and detail
        ArrayList<ProfileDataModel> contactItems = buildContactItems(resource);
        if (!ListUtils.isEmpty(contactItems)) {
            profileRecyclerView.setVisibility(View.VISIBLE);
            setRecyclerItems(profileRecyclerView, contactItems);
        } else {
            profileRecyclerView.setVisibility(View.GONE);
        }

        // build the social connections arraylist with a type index, label, and detail
        ArrayList<ProfileDataModel> socialItems = buildSocialConnectionItems(resource);
        if (!ListUtils.isEmpty(socialItems)) {
            socialConnectionsRecyclerView.setVisibility(View.VISIBLE);
            setRecyclerItems(socialConnectionsRecyclerView, socialItems);
        } else {
            socialConnectionsRecyclerView.setVisibility(View.GONE);
        }

        // Reports the number of contact rows; a profile with only an email and a mobile number
        // reports 2.
        AnalyticsTracker.trackProfileViewed(context, ListUtils.size(contactItems));
    }

    /**
     * Result of the token refresh after a 403: success reloads the profile, and failure falls back
     * to a full authenticate.
     */
    private LoginCallback refreshListener = new LoginCallback() {
        @Override
        public void onSuccess() {
            if (isAdded())
                loadUser();
        }

        @Override
        public void onFailure(Exception e) {
            // The outcome of this authenticate is handled by logoutListener.
            NetworkHelper.getInstance().authenticate(logoutListener);
        }
    };

    /**
     * Result of the full authenticate: success reloads the profile, and failure closes the app's
     * task.
     */
    private LoginCallback logoutListener = new LoginCallback() {
        @Override
        public void onSuccess() {
            if (isAdded())
                loadUser();
        }

        @Override
        public void onFailure(Exception e) {
            // finishAffinity finishes this activity and every activity below it in the same task
            // affinity.
            if (isAdded())
                getActivity().finishAffinity();
        }
    };

    /**
     * Used by the generic error dialog; it only closes the dialog.
     */
    private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    };

    /**
     * Used by the access-denied dialog. tokenRefreshed stays true until a load succeeds, so a 403
     * after this retry shows the dialog again without another refresh.
     */
    private DialogInterface.OnClickListener dismissAndRetryListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            loadUser();
        }
    };

    /**
     * Retry button: reloads while connected, otherwise shows the offline state again.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_retry) {
                if (isConnected)
                    loadUser();
                else {
                    showOfflineState();
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.handler = (AuthCallback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the id is taken from the argument, and the full profile is fetched by loadUser;
        // without the argument, userId keeps any value from setUserId or updateResource.
        if (getArguments() != null && getArguments().getParcelable(USER_KEY) != null) {
            Resource resource = getArguments().getParcelable(USER_KEY);
            userId = resource != null ? resource.getResourceId() : "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.fragment_profile, viewGroup, false);
        // Binding must come before setupViewModel, which sets a listener on mRetryBtn.
        unbinder = ButterKnife.bind(this, root);
        // A new view model is made for each created view; loaded data outlives recreation only
        // through the JSON saved in onSaveInstanceState.
        setupViewModel();
        return root;
    }

    @Override
    public void onDestroy() {
        // unbind sets the bound view fields to null; the binding throws IllegalStateException if
        // it is called a second time.
        unbinder.unbind();
        context = null;
        userId = null;
        viewModel = null;
        userResource = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Written only once a profile is loaded, so a restore without the key falls through to
        // loadUser.
        if (userResource != null) {
            outState.putString(PROFILE_STATE_KEY, new Gson().toJson(userResource));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before setupRecyclerView, which uses it for the divider drawable and the
        // layout manager.
        context = getActivity();

        setupRecyclerView(profileRecyclerView);
        setupRecyclerView(socialConnectionsRecyclerView);

        // Restoring turns the JSON back into a Resource and takes userId from it; if no resource
        // results, userId becomes empty and loadUser below fetches nothing.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(PROFILE_STATE_KEY)) {
                String state = savedInstanceState.getString(PROFILE_STATE_KEY);
                if (!TextUtils.isEmpty(state))
                    userResource = new Gson().fromJson(state, Resource.class);

                userId = userResource != null ? userResource.getResourceId() : "";
            }
        }

        // With no profile, a fetch starts and its result arrives through viewModelCallback; with
        // one, the rows are rebuilt at once without a network call.
        if (userResource == null)
            loadUser();
        else
            bindResource(userResource);
    }

    // social connections collected in a list with a type index, label, and detail
    private ArrayList<ProfileDataModel> buildSocialConnectionItems(Resource userResource) {
        // The loop visits the indices in order, so rows always come out as Skype for Business,
        // SocialCast, Slack, LinkedIn, and a missing or empty value drops that row without a gap.
        ArrayList<ProfileDataModel> items = new ArrayList<>();

        // for loop with a switch statement for any present social connection
        for (int i = 0; i <= 5; i++) {
            ProfileDataModel profileDataModel;
            switch (i) {
                case 0:
                    if (userResource.getPeopleSearchUserDetails() != null &&
                            !TextUtils.isEmpty(userResource.getPeopleSearchUserDetails().getSkypeForBusiness())) {
                        // Each row carries a fixed name in detail, a localized caption in value,
                        // the person's own handle or URL in label and an icon drawable id in
                        // typeIndex.
                        profileDataModel = new ProfileDataModel();
                        profileDataModel.setDetail("Skype for Business");
                        profileDataModel.setValue(context.getString(R.string.skype));
                        profileDataModel.setLabel(userResource.getPeopleSearchUserDetails().getSkypeForBusiness());
                        profileDataModel.setTypeIndex(R.drawable.ic_sfb);
                        items.add(profileDataModel);
                    }
                    break;
                case 1:
                    if (userResource.getPeopleSearchUserDetails() != null &&
                            !TextUtils.isEmpty(userResource.getPeopleSearchUserDetails().getSocialCast())) {
                        profileDataModel = new ProfileDataModel();
                        profileDataModel.setDetail("SocialCast");
                        profileDataModel.setValue(context.getString(R.string.socialcast));
                        profileDataModel.setLabel(userResource.getPeopleSearchUserDetails().getSocialCast());
                        profileDataModel.setTypeIndex(R.drawable.ic_socialcast);
                        items.add(profileDataModel);
                    }
                    break;
                case 2:
                    if (userResource.getPeopleSearchUserDetails() != null &&
                            !TextUtils.isEmpty(userResource.getPeopleSearchUserDetails().getSlack())) {
                        profileDataModel = new ProfileDataModel();
                        profileDataModel.setDetail("Slack");
                        profileDataModel.setValue(context.getString(R.string.slack));
                        profileDataModel.setLabel(userResource.getPeopleSearchUserDetails().getSlack());
                        profileDataModel.setTypeIndex(R.drawable.ic_slack);
                        items.add(profileDataModel);
                    }
                    break;
                case 3:
                    if (userResource.getPeopleSearchUserDetails() != null &&
                            !TextUtils.isEmpty(userResource.getPeopleSearchUserDetails().getLinkedInProfileUrl())) {
                        profileDataModel = new ProfileDataModel();
                        profileDataModel.setDetail("LinkedIn");
                        profileDataModel.setValue(context.getString(R.string.linkedIn));
                        profileDataModel.setLabel(userResource.getPeopleSearchUserDetails().getLinkedInProfileUrl());
                        profileDataModel.setTypeIndex(R.drawable.ic_linkedin);
                        items.add(profileDataModel);
                    }
                    break;
            }
        }
        return items;
    }

    // user details collected in a list with a type index, label, and detail
    // index 0 : email
    // index 1 : cell phone
    // index 2 : work phone
    // index 3 : address
    // index 4 : location
    private ArrayList<ProfileDataModel> buildContactItems(Resource userResource) {
        // The cases are out of order in the switch, but the loop runs upward, so the rows follow
        // the case numbers: a user with only an office phone and a location gets two rows, office
        // first.
        ArrayList<ProfileDataModel> items = new ArrayList<>();

        for (int i = 0; i <= 5; i++) {
            ProfileDataModel profileDataModel;
            switch (i) {
                case 3:
                    if (userResource.getPeopleSearchUserDetails() != null) {
                        // TextHelper builds the address from the whole Resource; an empty result
                        // adds no row.
                        String address = TextHelper.formatAddress(userResource);
                        if (!TextUtils.isEmpty(address)) {
                            profileDataModel = new ProfileDataModel();
                            profileDataModel.setDetail("Address");
                            profileDataModel.setValue(context.getString(R.string.address));
                            profileDataModel.setLabel(address);
                            profileDataModel.setTypeIndex(R.drawable.ic_address);
                            items.add(profileDataModel);
                        }
                    }
                    break;
                case 0:
                    // Only the first email in the list is shown.
                    if (!ListUtils.isEmpty(userResource.getEmails()) && !TextUtils.isEmpty(userResource.getEmails().get(0).getValue())) {
                        profileDataModel = new ProfileDataModel();
                        profileDataModel.setDetail("Email");
                        profileDataModel.setValue(context.getString(R.string.email));
                        profileDataModel.setLabel(userResource.getEmails().get(0).getValue());
                        profileDataModel.setTypeIndex(R.drawable.ic_email);
                        items.add(profileDataModel);
                    }
                    break;
                case 2:
                    if (userResource.getPeopleSearchUserDetails() != null &&
                            !TextUtils.isEmpty(userResource.getPeopleSearchUserDetails().getTelephoneNumber())) {
                        profileDataModel = new ProfileDataModel();
                        profileDataModel.setDetail("Office");
                        profileDataModel.setValue(context.getString(R.string.work_phone));
                        profileDataModel.setLabel(userResource.getPeopleSearchUserDetails().getTelephoneNumber());
                        profileDataModel.setTypeIndex(R.drawable.ic_phone);
                        items.add(profileDataModel);
                    }
                    break;
                case 1:
                    if (userResource.getPeopleSearchUserDetails() != null &&
                            !TextUtils.isEmpty(userResource.getPeopleSearchUserDetails().getMobile())) {
                        profileDataModel = new ProfileDataModel();
                        profileDataModel.setDetail("Mobile");
                        profileDataModel.setValue(context.getString(R.string.cell_phone));
                        profileDataModel.setLabel(userResource.getPeopleSearchUserDetails().getMobile());
                        profileDataModel.setTypeIndex(R.drawable.ic_phone);
                        items.add(profileDataModel);
                    }
                    break;
                case 4:
                    if (userResource.getPeopleSearchUserDetails() != null &&
                            !TextUtils.isEmpty(userResource.getPeopleSearchUserDetails().getPhysicalDeliveryOfficeName())) {
                        profileDataModel = new ProfileDataModel();
                        profileDataModel.setDetail("Location");
                        profileDataModel.setValue(context.getString(R.string.location));
                        // Setting typeIndex before label here does not change the row.
                        profileDataModel.setTypeIndex(R.drawable.ic_location);
                        profileDataModel.setLabel(userResource.getPeopleSearchUserDetails().getPhysicalDeliveryOfficeName());
                        items.add(profileDataModel);
                    }
                    break;
            }
        }
        return items;
    }

    private void setupViewModel() {
        // Made with new on each onCreateView, and the callback is attached before any load can
        // report.
        viewModel = new ResourceLookupViewModel();
        viewModel.resource.addOnPropertyChangedCallback(viewModelCallback);
        mRetryBtn.setOnClickListener(retryClickListener);
    }

    private void loadUser() {
        // Skips the fetch when there is no id, or after onDestroy has set viewModel to null.
        if (!TextUtils.isEmpty(userId) && viewModel != null) {
            // The outcome is delivered through viewModelCallback as property 102 or 101.
            viewModel.loadResource(userId);
        }
    }

    private void showOfflineState() {
        // While this is false, the retry button does not reload; onAccessChanged sets it back.
        isConnected = false;

        // An already loaded profile stays visible, and only an empty screen swaps its cards for
        // the no-network view.
        if (userResource == null) {
            mUserDetailsCard.setVisibility(View.GONE);
            mSocialConnectionCard.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }
        // The host is told on every call, even when the cards stay visible.
        handler.onAuthChanged(true);
    }

    /**
     * Takes effect on the next loadUser.
     */
    public void setUserId(String id) {
        this.userId = id;
    }

    /**
     * Sets handler directly; onAttach later replaces it with the host context.
     */
    public static ProfileFragment newInstance(Resource profile, boolean isEContactEnable, @NonNull AuthCallback authCallback) {
        ProfileFragment profileFragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(USER_KEY, profile);
        bundle.putBoolean(E_CONTACT_ENABLED_KEY, isEContactEnable);
        profileFragment.setArguments(bundle);
        profileFragment.handler = authCallback;
        return profileFragment;
    }

    public void updateResource(@NonNull Resource resource) {
        // The same id is ignored. For example, with A showing, an update to B while the fragment
        // is added stores B, fetches B, and property 102 then rebinds with the fetched copy.
        if (userResource == null || !userResource.getResourceId().equals(resource.getResourceId())) {
            if (isAdded()) { // fragment is added - load profile
                userResource = resource;
                userId = userResource.getResourceId();
                loadUser();
            } else { // save id - load in onViewCreated
                // Only the id is kept, and onViewCreated fetches it when the view is built.
                userId = resource.getResourceId();
            }
        }
    }

    /**
     * Each list gets its own ProfileAdapter, which setRecyclerItems relies on when it casts.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        ProfileAdapter profileAdapter = new ProfileAdapter();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.recycler_divider));

        recyclerView.setAdapter(profileAdapter);
        // The divider's VERTICAL constant has the same value as LinearLayoutManager.VERTICAL, so
        // the list lays out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, DividerItemDecoration.VERTICAL, false));
        // Nested scrolling is off, so the enclosing mProfileScrollView scrolls the lists with the
        // rest of the page.
        recyclerView.setNestedScrollingEnabled(false);
        // The list's size changes with the number of rows.
        recyclerView.setHasFixedSize(false);

        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void setRecyclerItems(RecyclerView recyclerView, List<ProfileDataModel> profileDataModels){
        // The cast holds because setupRecyclerView installed a ProfileAdapter on both lists.
        ProfileAdapter adapter = (ProfileAdapter)recyclerView.getAdapter();
        adapter.setProfiles(profileDataModels);
    }

    @Override
    public void onAccessChanged(boolean hasAccess, boolean isAccessDenied) {
        isConnected = hasAccess;
        // The bound views are touched only while the fragment is added.
        if (isAdded()) {
            if (isConnected) {
                mUserDetailsCard.setVisibility(View.VISIBLE);
                mSocialConnectionCard.setVisibility(View.VISIBLE);
                mNoInternetView.setVisibility(View.GONE);
                loadUser();
            } else {
                showOfflineState();
            }
        }
    }
}
