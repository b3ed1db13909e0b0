/*
 * Shows the data sharing consent screen, taking its configuration and preview flag from the
 * fragment arguments. onCreateView reads both before setupViews, which fills in the description,
 * title, buttons and toolbar. Choices go to the host activity through
 * FragmentListener.onFragmentAction, a flag followed by two fragment types. In preview mode,
 * accept and don't send both pass DATA_SHARING_FRAGMENT as the last argument, and otherwise they
 * pass PRIVACY_LANDING_FRAGMENT. The later button opens a confirmation dialog that reports back to
 * this fragment, its target, through onDontSend.
 */
package com.lanrilor.privacy.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.ResourceIds;

public class AWPrivacyDataSharingFragment extends Fragment implements AWPrivacyDialogFragment.DialogListener
{
    private static final String DIALOG_TAG = "datasharingdialog";
    /**
     * Host activity, which every button and link action reports to.
     */
    private FragmentListener listener;
    private View rootView;
    private AppCompatButton acceptButton;
    private Button laterButton;
    /**
     * Parcelable configuration that supplies the screen's texts; it must be set before setupViews
     * runs.
     */
    private AWPrivacyConfig config = null;
    private DialogFragment dialog;
    /**
     * When true, actions keep this screen as the destination instead of moving to the landing
     * screen.
     */
    private Boolean previewMode = false;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement FragmentListener, or this cast throws
        // ClassCastException.
        listener = (FragmentListener) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(ResourceIds.LayoutRes2.gdpr_datasharing_fragment, container, false);
        // setupViews reads config, so both arguments have to be read before it is called.
        config = getArguments().getParcelable("privacyconfigdata");
        previewMode = getArguments().getBoolean("PREVIEW_PRIVACY_POLICY");
        setupViews();
        // Without this the toolbar's up arrow would not reach onOptionsItemSelected.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Sets up the views for this fragment
     */
    private void setupViews()
    {
        // Description
        if (config.getDataSharingDescription() == null || TextUtils.isEmpty(config.getDataSharingDescription()))
        {
            // With no configured description, the link view shows a default link text instead.
            TextView dataSharingDescription = (TextView) rootView.findViewById(ResourceIds.IdRes.gdpr_datasharing_privacy_link);
            Spannable spannable = Spannable.Factory.getInstance().newSpannable("http://www.privacy.example/help/privacy.html");
            ClickableSpan clickableSpan = new ClickableSpan()
            {
                @Override
                public void onClick(@NonNull View widget)
                {
                    // Passes false with WEBVIEW_FRAGMENT and DATA_SHARING_FRAGMENT to the host.
                    listener.onFragmentAction(false, AWPrivacyFragmentsType.WEBVIEW_FRAGMENT, AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT);
                }
            };
            // The span covers the whole text, so a tap anywhere on it runs onClick.
            spannable.setSpan(clickableSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dataSharingDescription.setText(spannable);
            // ClickableSpan only receives taps when the view uses LinkMovementMethod.
            dataSharingDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else
        {
            // A configured description goes to a different view, and the link view is left as laid
            // out.
            TextView dataSharingDescription = (TextView) rootView.findViewById(ResourceIds.IdRes.gdpr_datasharing_text);
            dataSharingDescription.setText(config.getDataSharingDescription());
        }

        // Title
        if (config.getDataSharingTitle() != null && !TextUtils.isEmpty(config.getDataSharingTitle()))
        {
            // An empty or missing title keeps whatever the layout defines.
            TextView dataSharingTitle = (TextView) rootView.findViewById(ResourceIds.IdRes.gdpr_datasharing_text_title);
            dataSharingTitle.setText(config.getDataSharingTitle());
        }

        // Accept button
        acceptButton = (AppCompatButton) rootView.findViewById(ResourceIds.IdRes.gdpr_datasharing_accept_button);
        acceptButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same destination rule as onDontSend, but with true as the flag.
                listener.onFragmentAction(true, AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT, previewMode ? AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT : AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT);
            }
        });

        // Later button
        String message;
        if (config.getDataSharingNavigation() == null || TextUtils.isEmpty(config.getDataSharingNavigation()))
        {
            // Without a navigation path, the dialog uses the fixed confirmation text.
            message = getString(ResourceIds.StringRes2.gdpr_sure_txt);
        }
        else
        {
            // The path is the configured navigation, then "->", then the data sharing label,
            // passed into the formatted message.
            message = getString(ResourceIds.StringRes2.gdpr_sure_txt_dynamic, config.getDataSharingNavigation() + "->" + getString(ResourceIds.StringRes2.gdpr_data_sharing));
        }
        dialog = AWPrivacyDialogFragment.newInstance(getString(ResourceIds.StringRes2.gdpr_sure), message, getString(ResourceIds.StringRes2.gdpr_datasharing_dialog_dontsend), getString(ResourceIds.StringRes2.gdpr_datasharing_dialog_cancel));
        // Lets the dialog's positive button call onDontSend on this fragment.
        dialog.setTargetFragment(AWPrivacyDataSharingFragment.this, 0);
        laterButton = (Button) rootView.findViewById(ResourceIds.IdRes.gdpr_datasharing_later_button);
        laterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stops a second tap from showing the same dialog fragment while it is already
                // added, which the fragment manager would reject.
                if (!dialog.isAdded())
                {
                    dialog.show(getFragmentManager(), DIALOG_TAG);
                }
            }
        });

        // Toolbar
        Toolbar toolbar = (Toolbar) rootView.findViewById(ResourceIds.IdRes.gdpr_privacy_toolbar);
        // The toolbar becomes the action bar so the home and up settings below apply to it.
        toolbar.setTitle(getString(ResourceIds.StringRes2.gdpr_data_sharing));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDontSend()
    {
        // Called from the dialog's positive button; the flag is false and the destination follows
        // preview mode.
        listener.onFragmentAction(false, AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT, previewMode ? AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT : AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT);
    }

    /**
     * Cancelling leaves the screen unchanged.
     */
    @Override
    public void onDialogCancelled()
    {

    }
}
