/*
 * Shows one person's place in an organisation chart: the managers above them, their direct
 * reports, and their name, title and avatar. The person arrives as a parcelable argument or from
 * saved state. Its id drives OrganisationViewModel.loadOrganisation, and the view model answers
 * through propertyChangedCallback. That callback either binds the loaded OrganisationModel into
 * two RecyclerViews or routes the failure to token refresh, re-authentication, retry dialogs or
 * the offline view. The loaded model is kept as JSON across instance-state saves, so a recreated
 * view rebinds without a new request, and connectivity changes from the host arrive through
 * onAccessChanged.
 */
package com.bradaria.peoplesearch.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.databinding.Observable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.adapter.ResourceAdapter;
import com.bradaria.peoplesearch.callbacks.AuthCallback;
import com.bradaria.peoplesearch.callbacks.LoginCallback;
import com.bradaria.peoplesearch.customview.PicassoProvider;
import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.model.OrganisationModel;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.util.AnalyticsTracker;
import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.util.CircleTransform;
import com.bradaria.peoplesearch.util.DialogHelper;
import com.bradaria.peoplesearch.util.ListUtils;
import com.bradaria.peoplesearch.util.LogUtils;
import com.bradaria.peoplesearch.util.TextHelper;
import com.bradaria.peoplesearch.viewmodel.OrganisationViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class OrganisationFragment extends BaseFragment
{
    private static final String TAG = "OrganisationFragment";
    private static final String USER_KEY = "USER";
    private static final String E_CONTACT_KEY = "isEContactEnable";

    @BindView(R.id.current_user_search_name)
    protected TextView mCurrentUserName;

    @BindView(R.id.current_user_search_role)
    protected TextView mCurrentUserTitle;

    @BindView(R.id.search_user_imageview)
    protected ImageView mCurrentUserImage;

    @BindView(R.id.user_org_list)
    protected RecyclerView mOrganisationRecyclerView;

    @BindView(R.id.user_reportees_list)
    protected RecyclerView mReporteesRecyclerView;

    @BindView(R.id.status_progressbar)
    protected View mProgressBar;

    @BindView(R.id.organisation_layout)
    protected View mOrganisationContainer;

    @BindView(R.id.show_managers_text)
    protected TextView mShowManagersText;

    @BindView(R.id.show_managers_bottom_line)
    protected View mShowManagersBottomLine;

    @BindView(R.id.repotees_textview)
    protected TextView mReporteesTextView;

    @BindView(R.id.show_more_icon)
    protected ImageView mShowMoreIcon;

    @BindView(R.id.org_frag_card_view)
    protected CardView mCardView;

    @BindView(R.id.org_frag_no_network_view)
    protected View mNoInternetView;

    @BindView(R.id.btn_retry)
    protected Button mRetryBtn;

    /**
     * Kept so the default failure branch can check whether its generic error dialog is still open
     * and avoid stacking a second one.
     */
    private AlertDialog errorDialog;

    /**
     * Id of the person being shown, taken from resource; a null or empty value makes loadHierarchy
     * do nothing.
     */
    private String userId;

    /**
     * Management chain after reverseList, shared by bindHierarchy, which lists only its last entry
     * when it has more than one, and onManagersViewClick, which expands to the whole list.
     */
    private List<Resource> managers;

    private Resource resource;

    private OrganisationModel organisationModel;

    private Unbinder unbinder;

    private OrganisationViewModel viewModel;

    private Context context;

    /**
     * Cleared by showNoNetwork and set by onAccessChanged; the retry button reads it to choose
     * between reloading and showing the offline view again.
     */
    private boolean isConnected = true;

    /**
     * Allows one token refresh per run of forbidden answers: set before the refresh starts,
     * cleared when the hierarchy loads or the user changes.
     */
    private boolean tokenRefreshed = false;

    /**
     * The icon's drawable from the layout, captured once in onViewCreated so it can be restored
     * after bindHierarchy swaps in the disabled icon.
     */
    private Drawable showMoreDrawable;

    private static final String STATE_KEY = "org_fragment_state";

    /**
     * Receives every change of viewModel.organisation; that field carries either an
     * OrganisationModel or an Exception, and propertyId tells which, so each cast below depends on
     * its case.
     */
    private Observable.OnPropertyChangedCallback propertyChangedCallback =
        new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Responses can arrive after the fragment is detached, when its views and string
                // resources are unavailable, so they are dropped.
                if (!isAdded()) {
                    LogUtils.logVerbose(TAG, "Fragment is not added");
                    return;
                }
                // Any outcome ends the request, so the spinner is hidden before branching.
                showProgress(false);
                switch (propertyId) {
                    // hierarchy loaded
                    case 104:
                        setContentVisible(true);
                        // A successful load resets the refresh allowance so a later forbidden
                        // answer may refresh the token once more.
                        tokenRefreshed = false;
                        organisationModel = (OrganisationModel) viewModel.organisation.get();
                        // If the activity is not ready the views are not bound, but the model is
                        // still held in organisationModel and is written out by
                        // onSaveInstanceState.
                        if(getActivity() != null && isActivityReady()){
                            bindHierarchy(organisationModel);
                        }
                        break;
                    // hierarchy request failed
                    case 103:
                        Exception exception = (Exception) viewModel.organisation.get();
                        int statusCode = AppUtils.getVolleyErrorCode(exception);
                        String message = AppUtils.getExceptionMessage(exception);
                        LogUtils.logVerbose(TAG, "UserHierarchy call failed :: Error " + "Code: " + statusCode + " Error Message: " + message);
                        // The host is told of every failure before the status-specific handling,
                        // including ones that are then retried here.
                        handler.onFailure(exception);

                        // Attachment is checked again after handing the failure to the host, since
                        // every branch below needs a context or the fragment's views.
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        switch (statusCode) {
                            // forbidden: refresh the token and retry
                            case 403:
                                // If this succeeds, retryCallback reloads. If it fails, it falls
                                // back to full authentication, and if that fails too, exitCallback
                                // closes the activities.
                                // A further forbidden answer after one refresh asks the user instead.
                                if (!tokenRefreshed) {
                                    tokenRefreshed = true;
                                    NetworkHelper.getInstance().refreshToken(retryCallback);
                                } else {
                                    showRetryDialog(retryDialogListener);
                                }
                                break;
                            // Status 405 goes straight to the retry dialog without any token
                            // refresh.
                            case 405:
                                showRetryDialog(retryDialogListener);
                                break;
                            // no network connection
                            case 999:
                                showNoNetwork();
                                break;
                            default:
                                // No new dialog is built while the previous one is still showing,
                                // so repeated failures produce a single dialog.
                                if (errorDialog == null || !errorDialog.isShowing()) {
                                    errorDialog = DialogHelper.showAlertDialog(
                                            true,
                                            getContext(),
                                            getString(R.string.generic_error_message),
                                            getString(R.string.info_txt),
                                            getString(R.string.Ok),
                                            null,
                                            dismissListener,
                                            null);
                                }
                                break;
                        }
                        break;
                }
            }
        };


    /**
     * Closes the generic error dialog and nothing more; no reload follows.
     */
    private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialogInterface, int i)
        {
            dialogInterface.dismiss();
        }
    };

    /**
     * Given to refreshToken after a forbidden answer: success reloads the hierarchy, failure
     * escalates to a full authenticate with exitCallback.
     */
    private LoginCallback retryCallback = new LoginCallback()
    {
        @Override
        public void onSuccess()
        {
            if (isAdded())
            {
                loadHierarchy();
            }
        }

        @Override
        public void onFailure(final Exception exception)
        {

            NetworkHelper.getInstance().authenticate(exitCallback);
        }

    };

    /**
     * Last step of the recovery chain: a successful authenticate reloads, a failed one calls
     * finishAffinity to finish this activity and those below it in the task.
     */
    private LoginCallback exitCallback = new LoginCallback()
    {
        @Override
        public void onSuccess()
        {
            if (isAdded())
            {
                loadHierarchy();
            }
        }

        @Override
        public void onFailure(final Exception exception)
        {
            if (isAdded())
            {
                getActivity().finishAffinity();
            }
        }

    };

    /**
     * Used by both retry dialogs; the tap dismisses and reloads through loadHierarchy, which shows
     * the spinner and hides the content again.
     */
    private DialogInterface.OnClickListener retryDialogListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if (isAdded())
            {
                dialog.dismiss();
                loadHierarchy();
            }
        }
    };

    /**
     * Calls the view model directly rather than through loadHierarchy, so the spinner and
     * container visibility are left as they are while the request runs.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.btn_retry)
            {
                if (isConnected)
                {
                    viewModel.loadOrganisation(userId);
                }
                else
                {
                    showNoNetwork();
                }
            }
        }
    };


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Replaces any handler given to newInstance with the host context, so the host must
        // implement AuthCallback or this cast throws ClassCastException.
        handler = (AuthCallback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments resource and userId stay null, and no load starts until saved state or
        // updateUser supplies a person.
        if (getArguments() != null)
        {
            if (getArguments().getParcelable(USER_KEY) != null)
            {
                resource = getArguments().getParcelable(USER_KEY);
                userId = resource != null ? resource.getResourceId() : "";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_organisation, container, false);
        // Binding must come before initViewModel, which sets a listener on the bound retry button.
        unbinder = ButterKnife.bind(this, view);
        initViewModel();
        return view;
    }


    @Override
    public void onDestroy()
    {
        // Releases the view bindings and drops held references; with viewModel null, any later
        // loadHierarchy call skips the request.
        unbinder.unbind();
        managers = null;
        viewModel = null;
        organisationModel = null;
        context = null;
        resource = null;
        userId = null;
        super.onDestroy();
    }

    @OnClick(R.id.show_managers_bottom_line)
    @Optional
    protected void onManagersViewClick()
    {
        // Expands the collapsed management chain to the full list and hides the tap target; with
        // no managers the tap does nothing.
        if (!ListUtils.isEmpty(managers))
        {
            mShowManagersBottomLine.setVisibility(View.GONE);
            updateAdapter(mOrganisationRecyclerView, managers, false, false);
            AnalyticsTracker.trackAction(context, "Org Chart Management Viewed");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        Gson gson = new Gson();
        // State is written only once a hierarchy has loaded; otherwise a recreated fragment falls
        // back to its arguments and requests the hierarchy again.
        if (organisationModel != null)
        {
            outState.putString(STATE_KEY, gson.toJson(organisationModel));
            outState.putParcelable(USER_KEY, resource);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // context is set here and cleared in onDestroy; bindHierarchy, loadAvatar and
        // setupRecyclerView rely on it being non-null in between.
        context = getActivity();
        showMoreDrawable = mShowMoreIcon.getDrawable();


        setupRecyclerView(mOrganisationRecyclerView);
        setupRecyclerView(mReporteesRecyclerView);

        // Saved state takes precedence over arguments for both the model and the person, so a
        // recreated fragment shows what was on screen even if updateUser changed the person after
        // creation.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_KEY))
        {
            String json = savedInstanceState.getString(STATE_KEY);
            if (!TextUtils.isEmpty(json))
            {
                organisationModel = new Gson().fromJson(json, OrganisationModel.class);
            }
            resource = savedInstanceState.getParcelable(USER_KEY);
            userId = resource != null ? resource.getResourceId() : "";
        }

        // Either a fresh request or an immediate rebind from the restored model, never both.
        if (organisationModel == null)
        {
            loadHierarchy();
        }
        else
        {
            setContentVisible(true);
            bindHierarchy(organisationModel);
        }
    }

    private void loadHierarchy()
    {
        // Guards against a missing person and against calls before onCreateView or after
        // onDestroy, when viewModel is null.
        if (!TextUtils.isEmpty(userId) && viewModel != null)
        {
            showProgress(true);
            // The container stays hidden until the success branch of propertyChangedCallback shows
            // it again.
            setContentVisible(false);
            viewModel.loadOrganisation(userId);
        }
    }

    private void initViewModel()
    {
        // A new view model is created for each created view, with the callback registered before
        // any load can start.
        viewModel = new OrganisationViewModel();
        viewModel.organisation.addOnPropertyChangedCallback(propertyChangedCallback);
        mRetryBtn.setOnClickListener(retryClickListener);
    }

    private void showNoNetwork()
    {
        isConnected = false;
        // The card is swapped for the offline view only when nothing is loaded yet, so an already
        // shown hierarchy stays on screen while offline.
        if (organisationModel == null)
        {
            mCardView.setVisibility(View.GONE);
            mNoInternetView.setVisibility(View.VISIBLE);
        }
        // The host is told of the offline state on every call, even when the views were left
        // unchanged.
        handler.onAuthChanged(true);
    }

    private void showProgress(boolean visible)
    {

        // isVisible is false when the fragment is hidden or has no window, and then the spinner is
        // not touched at all.
        if (!isVisible())
        {
            return;
        }
        if (visible)
        {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public static OrganisationFragment newInstance(Resource user, boolean isEContactEnable, @NonNull AuthCallback callback)
    {
        OrganisationFragment fragment = new OrganisationFragment();
        Bundle params = new Bundle();
        params.putParcelable(USER_KEY, user);
        params.putBoolean(E_CONTACT_KEY, isEContactEnable);
        fragment.setArguments(params);
        // Sets the handler before attachment; onAttach later replaces it with the host context.
        fragment.handler = callback;
        return fragment;
    }

    /**
     * Switches to the given user and reloads the hierarchy when its id
     * differs from the one currently shown.
     *
     * @param user the newly selected user
     */
    public void updateUser(@NonNull Resource user)
    {
        // A reload happens only when the id changes, so passing the same user again does nothing.
        // resource.getResourceId() must not be null here.
        if (resource == null || !resource.getResourceId().equals(user.getResourceId()))
        {
            // Resetting tokenRefreshed gives the new person their own single token-refresh
            // attempt.
            resource = user;
            userId = resource.getResourceId();
            tokenRefreshed = false;
            loadHierarchy();
        }
    }

    /**
     * Convenience method to set views from the model.
     *
     * @param organisationModel : the parent object
     */
    private void bindHierarchy(OrganisationModel organisationModel)
    {
        // Both counts stay 0 when the model is null or its lists are empty, and the headings are
        // then formatted with zero.
        int managersCount = 0, reporteesCount = 0;
        if (organisationModel != null)
        {
            // Example: a chain of three entries [A, B, C] from the model becomes [C, B, A]; the
            // heading count is 2 and only A, the last entry after reversal, is listed until the
            // line is tapped to expand.
            managers = reverseList(organisationModel.getUrnUserSummaryHierarchy().getManagementHierarchy());
            if (!ListUtils.isEmpty(managers))
            {
                managersCount = managers.size() - 1;
                if (managers.size() > 1)
                {
                    mShowManagersBottomLine.setVisibility(View.VISIBLE);
                    mShowMoreIcon.setImageDrawable(showMoreDrawable);
                    // The collapsed single-entry list is shown with showDate true, unlike the
                    // expanded list from onManagersViewClick.
                    updateAdapter(mOrganisationRecyclerView, managers.subList(managers.size() - 1, managers.size()), false, true);
                }
                else
                {
                    mShowManagersBottomLine.setVisibility(View.GONE);
                    updateAdapter(mOrganisationRecyclerView, managers, false, false);
                }
            }
            else
            {
                // An empty chain disables the show-more icon; the adapter still receives the empty
                // list so earlier rows are cleared.
                mShowMoreIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_show_more_disable));
                updateAdapter(mOrganisationRecyclerView, managers, false, false);
            }

            // Direct reports are reversed too before display; a count of exactly 1 later switches
            // to the singular heading.
            List<Resource> reportees = reverseList(organisationModel.getUrnUserSummaryHierarchy().getDirectReports());
            if (!ListUtils.isEmpty(reportees))
            {
                reporteesCount = reportees.size();
            }
            updateAdapter(mReporteesRecyclerView, reportees, true, false);
            // Analytics receives raw list sizes, so for a non-empty chain the manager total here
            // is one more than the count in the heading.
            AnalyticsTracker.trackOrgChartView(context,ListUtils.size(reportees), ListUtils.size(managers));
        }
        else
        {
            // A null model clears both lists and the managers field, so a later tap on the
            // show-managers line does nothing.
            mShowMoreIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_show_more_disable));
            managers = null;
            updateAdapter(mOrganisationRecyclerView, null, false, false);
            updateAdapter(mReporteesRecyclerView, null, true, false);
        }

        String reporteeMsg = String.format(Locale.ENGLISH, getString(R.string.managers_formatter), managersCount + "");
        mShowManagersText.setText(reporteeMsg);

        String managerMsg = String.format(Locale.ENGLISH, getString(R.string.reportees_formatter), Integer.toString(reporteesCount));
        if (reporteesCount == 1)
        {
            managerMsg = String.format(Locale.ENGLISH, getString(R.string.single_reportee_formatter), Integer.toString(reporteesCount));
        }
        mReporteesTextView.setText(managerMsg);

        // resource must be non-null here; the header comes from the person object, not from the
        // loaded model.
        String name = TextHelper.joinWithSpace(resource.getGivenName(), resource.getFamilyName());

        TextHelper.setTextOrHide(name, mCurrentUserName);
        TextHelper.setTextOrHide(resource.getTitle(), mCurrentUserTitle);

        // Without an image path an initials avatar on a gradient background is drawn; otherwise
        // the relative image path is appended to the host URL and downloaded.
        if (resource.getUrnUserSummaryHierarchy() == null || TextUtils.isEmpty(resource.getUrnUserSummaryHierarchy().getImageUrl()))
        {
            mCurrentUserImage.setBackground(ContextCompat.getDrawable(context, R.drawable.user_initial_gradient));
            mCurrentUserImage.setImageDrawable(TextHelper.createInitialsAvatar(getContext(), name));
        }
        else
        {
            String url = NetworkHelper.getInstance().getHostUrl() + resource.getUrnUserSummaryHierarchy().getImageUrl();
            loadAvatar(url, mCurrentUserImage, name);
        }
    }

    private void setContentVisible(boolean visible)
    {
        if (!isAdded())
        {
            return;
        }

        if (visible)
        {
            mOrganisationContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            mOrganisationContainer.setVisibility(View.GONE);
        }
    }

    private List<Resource> reverseList(List<Resource> list)
    {
        // Works on a copy so the model's own list keeps its order; the input must be non-null
        // because the ArrayList copy constructor rejects null.
        List<Resource> result = new ArrayList<>(list);
        if (!ListUtils.isEmpty(result))
        {
            Collections.reverse(result);
        }
        return result;
    }

    private void loadAvatar(String url, ImageView imageView, String name)
    {
        // Shows the bundled avatar while loading, falls back to the initials drawable if the
        // download fails, and passes the image through CircleTransform.
        new PicassoProvider().createPicasso(context)
                             .load(url)
                             .placeholder(ContextCompat.getDrawable(context, R.mipmap.avatar))
                             .error(TextHelper.createInitialsAvatar(getContext(), name))
                             .transform(new CircleTransform())
                             .into(imageView);
    }

    private void setupRecyclerView(RecyclerView recyclerView)
    {
        // Each list gets its own ResourceAdapter here, and updateAdapter later casts back to that
        // type, so this must run before any binding.
        recyclerView.setAdapter(new ResourceAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the lists move with the surrounding scroll container
        // rather than scrolling on their own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
    }

    private void updateAdapter(RecyclerView recyclerView, List<Resource> resources, boolean isReportee, boolean showDate)
    {
        // Replaces the adapter's rows; isReportee and showDate are passed to ResourceAdapter
        // unchanged.
        ResourceAdapter adapter = (ResourceAdapter) recyclerView.getAdapter();
        adapter.setResources(resources, isReportee, showDate);
    }


    @Override
    public void onAccessChanged(boolean isConnected, boolean hasAccess)
    {
        // The flag is stored even while detached, so a later retry tap acts on the latest
        // connectivity.
        this.isConnected = isConnected;
        if (isAdded())
        {
            if (isConnected)
            {
                mCardView.setVisibility(View.VISIBLE);
                mNoInternetView.setVisibility(View.GONE);
                // Reconnecting restores the card but reloads only when the host also reports
                // access.
                if (hasAccess)
                {
                    loadHierarchy();
                }
            }
            else
            {
                showNoNetwork();
            }
        }
    }

}
