/*
 * Hosts every privacy screen in one fragment container and decides which screen opens first from
 * the launch extras, the stored consent flags in PrivacyManager and the config. Each fragment gets
 * the same argument bundle, built once in onCreate. The fragments report back through
 * FragmentListener: row taps come in through onItemClick, and accept or opt-in choices come in
 * through onFragmentAction. The activity tracks the visible screen in currentFragment and
 * previousFragment, saves both across recreation, and restores currentFragment from
 * previousFragment on back. It ends by writing consent preferences and handing a PrivacyResult to
 * PrivacyManager.deliverResult before finishing.
 */
package com.lanrilor.privacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.AWPrivacyDataModel;
import com.lanrilor.privacy.AWPrivacyResultType;
import com.lanrilor.privacy.AWPrivacyUserOptInStatus;
import com.lanrilor.privacy.PrivacyManager;
import com.lanrilor.privacy.PrivacyResult;
import com.lanrilor.privacy.ResourceIds;

/**
 * The container activity which manages all privacy fragments
 */

public class AWPrivacyMainActivity extends AppCompatActivity implements FragmentListener,AWPrivacyDialogFragment.DialogListener {

    /**
     * Bundle keys under which the current and previous screen types are saved as enum names and
     * read back with valueOf.
     */
    private final String fragmentTypeKey = "fragment_type";
    private final String oldFragmentTypeKey = "old_fragment_type";
    /**
     * Falls back to a default config when the launch intent carries none, so later getters always
     * have an object to read.
     */
    private AWPrivacyConfig privacyConfig = new AWPrivacyConfig();
    /**
     * Shared by every fragment opened from the shared argument bundle; it holds the data model,
     * the whole config and the preview flag.
     */
    Bundle fragmentArguments = new Bundle();
    private PrivacyManager preferences = PrivacyManager.INSTANCE;
    /**
     * When true, the activity only shows the policy: it opens on the settings screen and back
     * navigation never raises the exit dialog.
     */
    private Boolean previewPolicy= false;
    /**
     * Back navigation sets currentFragment from previousFragment, so previousFragment must name
     * the screen that back returns to.
     */
    private AWPrivacyFragmentsType currentFragment, previousFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.gdpr_privacy_main);
        Intent intent = getIntent();

        // The config must be read before the data model so that the model is set on the config
        // that will be kept; in the reverse order it would be lost when the config is replaced.
        if(intent.getExtras()!=null && intent.getExtras().containsKey("privacyconfigdata")){
             privacyConfig = (AWPrivacyConfig) intent.getExtras().get("privacyconfigdata");
        }

        if(intent.getExtras()!=null && intent.getExtras().containsKey("PREVIEW_PRIVACY_POLICY")){
            previewPolicy = (Boolean) intent.getExtras().get("PREVIEW_PRIVACY_POLICY");
        }

        if(intent.getExtras()!=null && intent.getExtras().containsKey("privacydata")){
            privacyConfig.setAwPrivacyDataModel((AWPrivacyDataModel) intent.getExtras().get("privacydata"));
        }

        // A value of -1 or lower leaves the orientation unrequested and up to the system.
        if(privacyConfig.getPreferredScreenOrientation()>-1)
            setRequestedOrientation(privacyConfig.getPreferredScreenOrientation());

        fragmentArguments.putParcelable("privacydata", privacyConfig.getAwPrivacyDataModel());
        fragmentArguments.putParcelable("privacyconfigdata", privacyConfig);
        fragmentArguments.putBoolean("PREVIEW_PRIVACY_POLICY",previewPolicy);

        // An instance of the first fragment is created here
        if (findViewById(ResourceIds.IdRes.gdpr_fragments_container) != null) {
            // On recreation the fragment manager restores the fragments it already had, so only
            // the tracked screen types are restored; adding a start fragment here would place a
            // second one in the container.
            if (savedInstanceState != null) {
                currentFragment = AWPrivacyFragmentsType.valueOf(savedInstanceState.getString(fragmentTypeKey));
                previousFragment = AWPrivacyFragmentsType.valueOf(savedInstanceState.getString(oldFragmentTypeKey));
                return;
            }
            else{
                // Start screen: preview always opens settings. Otherwise, if consent is required
                // and not yet accepted, the landing screen opens. If consent is accepted and data
                // sharing is enabled in the config, the data sharing screen opens. Any other case
                // opens settings.
                if(previewPolicy){

                    Fragment fragment = new AWPrivacySettingFragment();
                    fragment.setArguments(fragmentArguments);
                    getSupportFragmentManager().beginTransaction().
                            replace(ResourceIds.IdRes.gdpr_fragments_container, fragment).commit();
                    currentFragment = AWPrivacyFragmentsType.PRIVACY_SETTING_FRAGMENT;
                    previousFragment = currentFragment;
                }else {
                    if (preferences.isConsentRequired() == true && preferences.getBooleanPref("privacyaccpted", false) == false) {
                        Fragment fragment = new AWPrivacyMainFragment();
                        fragment.setArguments(fragmentArguments);
                        // Unlike the other start screens the landing screen is added to the back
                        // stack, and back on this screen is intercepted by onBackPressed while
                        // consent is required.
                        getSupportFragmentManager().beginTransaction().
                                add(ResourceIds.IdRes.gdpr_fragments_container, fragment).addToBackStack(null).commit();
                        currentFragment = AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT;
                        previousFragment = currentFragment;
                    } else if (preferences.isConsentRequired() == true && preferences.getBooleanPref("privacyaccpted", false) == true &&
                            privacyConfig.getDataSharingShow() == true) {
                        Fragment fragment = new AWPrivacyDataSharingFragment();
                        fragment.setArguments(fragmentArguments);
                        getSupportFragmentManager().beginTransaction().
                                replace(ResourceIds.IdRes.gdpr_fragments_container, fragment).commit();
                        currentFragment = AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT;
                        previousFragment = currentFragment;
                    } else {
                        Fragment fragment = new AWPrivacySettingFragment();
                        fragment.setArguments(fragmentArguments);
                        getSupportFragmentManager().beginTransaction().
                                replace(ResourceIds.IdRes.gdpr_fragments_container, fragment).commit();
                        currentFragment = AWPrivacyFragmentsType.PRIVACY_SETTING_FRAGMENT;
                        previousFragment = currentFragment;
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both fields must be non-null here; onCreate sets them on every path once the container
        // view exists.
        outState.putString(fragmentTypeKey, currentFragment.name());
        outState.putString(oldFragmentTypeKey, previousFragment.name());
    }

    @Override
    public void onItemClick(PrivacyListItem data, int position) {
        // Each branch replaces the container and pushes onto the back stack, then updates
        // currentFragment only; previousFragment keeps its value, so back returns tracking to it.
        AWPrivacyFragmentsType itemType = data.getFragmentType();
        switch (itemType) {
            case PRIVACY_LANDING_FRAGMENT:
                Fragment fragment = new AWPrivacyMainFragment();
                fragment.setArguments(fragmentArguments);
                getSupportFragmentManager().beginTransaction().replace(
                        ResourceIds.IdRes.gdpr_fragments_container, fragment).addToBackStack(null).commit();
                currentFragment = AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT;
                break;
            case PRIVACY_SETTING_FRAGMENT:
                fragment = new AWPrivacySettingFragment();
                fragment.setArguments(fragmentArguments);
                getSupportFragmentManager().beginTransaction().replace(
                        ResourceIds.IdRes.gdpr_fragments_container, fragment).addToBackStack(null).commit();
                currentFragment = AWPrivacyFragmentsType.PRIVACY_SETTING_FRAGMENT;
                break;
            case DATA_SHARING_FRAGMENT:
                fragment = new AWPrivacyDataSharingFragment();
                fragment.setArguments(fragmentArguments);
                getSupportFragmentManager().beginTransaction().replace(
                        ResourceIds.IdRes.gdpr_fragments_container, fragment).addToBackStack(null).commit();
                currentFragment = AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT;
                break;
            case DATA_COLLECTED_FRAGMENT:
                fragment = new DataCollectionFragment();
                fragment.setArguments(fragmentArguments);
                getSupportFragmentManager().beginTransaction().replace(
                        ResourceIds.IdRes.gdpr_fragments_container, fragment).addToBackStack(null).commit();
                currentFragment = AWPrivacyFragmentsType.DATA_COLLECTED_FRAGMENT;
                break;
            case APP_PERMISSION_FRAGMENT:
                fragment = new AppPermissionFragment();
                fragment.setArguments(fragmentArguments);
                getSupportFragmentManager().beginTransaction().replace(
                        ResourceIds.IdRes.gdpr_fragments_container, fragment).addToBackStack(null).commit();
                currentFragment = AWPrivacyFragmentsType.APP_PERMISSION_FRAGMENT;
                break;
            case WEBVIEW_FRAGMENT:
                // A row with no URL does nothing, so link rows built without a link are inert.
                if (TextUtils.isEmpty(data.getUrl()))
                    break;
                fragment = new WebviewFragment();
                // The web view gets its own bundle with only the URL and header, not the shared
                // privacy arguments.
                Bundle bundle = new Bundle();
                bundle.putString("url",data.getUrl());
                bundle.putString("Webviewheader",data.getWebViewHeader());
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(
                        ResourceIds.IdRes.gdpr_fragments_container, fragment).addToBackStack(null).commit();
                currentFragment = AWPrivacyFragmentsType.WEBVIEW_FRAGMENT;
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentAction(boolean action, AWPrivacyFragmentsType currentFragmentType, AWPrivacyFragmentsType previousFragmentType) {
        // Stores the user's choices and delivers the results back to the app.
        if (currentFragmentType == AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT) {
            // Accept from the landing screen; a false action from that screen is ignored. If data
            // sharing is shown, consent is stored and the user moves on to the data sharing choice
            // before any result is delivered. Otherwise consent is stored with data sharing off
            // and never presented, and the call finishes with DISABLE_ANALYTICS.
            if (action == true) {
                if(privacyConfig.getDataSharingShow()==true ) {
                    Fragment fragment = new AWPrivacyDataSharingFragment();
                    fragment.setArguments(fragmentArguments);
                    preferences.setBoolean("privacyaccpted", true);
                    getSupportFragmentManager().beginTransaction().replace(
                            ResourceIds.IdRes.gdpr_fragments_container, fragment).addToBackStack(null).commit();
                    currentFragment = AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT;
                }else {
                    preferences.setBoolean("privacyaccpted", true);
                    preferences.setBoolean("datasharingoptinstatus", false);
                    preferences.setBoolean("datasharingdiapresnted", false);
                    preferences.setBoolean("userconsentrequired", false);
                    preferences.deliverResult(new PrivacyResult(AWPrivacyResultType.SUCCESS, AWPrivacyUserOptInStatus.DISABLE_ANALYTICS));
                    finish();
                }
            }

        } else if (currentFragmentType == AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT) {
            // Whatever the choice, consent is marked given and the data sharing prompt as
            // presented; action true maps to ENABLE_ANALYTICS and false to DISABLE_ANALYTICS.
            preferences.setBoolean("privacyaccpted", true);
            preferences.setBoolean("datasharingoptinstatus", action);
            preferences.setBoolean("datasharingdiapresnted", true);
            preferences.setBoolean("userconsentrequired", false);
            AWPrivacyUserOptInStatus optInStatus = action ? AWPrivacyUserOptInStatus.ENABLE_ANALYTICS : AWPrivacyUserOptInStatus.DISABLE_ANALYTICS;
            preferences.deliverResult(new PrivacyResult(AWPrivacyResultType.SUCCESS, optInStatus));

            // On the first-run path from the landing screen the setup is complete and the activity
            // closes. When data sharing was opened from settings, back returns the user there
            // instead.
            if(previousFragmentType==AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT){
               finish();
            }else
                onBackPressed();

        } else if (currentFragmentType == AWPrivacyFragmentsType.WEBVIEW_FRAGMENT) {
            Fragment  fragment = new WebviewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url","http://www.privacy-vendor.example/help/privacy.html");
            bundle.putString("Webviewheader",getString(ResourceIds.StringRes2.gdpr_vmware_privacy));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(
                    ResourceIds.IdRes.gdpr_fragments_container, fragment).addToBackStack(null).commit();
            // previousFragment is set here, unlike in onItemClick, so back from this page restores
            // tracking to the screen that opened it.
            previousFragment = currentFragment;
            currentFragment = AWPrivacyFragmentsType.WEBVIEW_FRAGMENT;
        }
    }

    @Override
    public void onBackPressed() {
        // In preview, back simply pops the fragment stack and closes the activity once it is
        // empty.
        if(previewPolicy){
                super.onBackPressed();
                currentFragment = previousFragment;
        }
        else if(currentFragment== AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT && preferences.isConsentRequired()){
            // If the config has the reject button enabled, show the exit setup dialog.
            // Otherwise, do not show the dialog.

            if(privacyConfig.getPrivacyRejectShow()) {
                // Confirming the dialog calls onDontSend; dismissing it calls onDialogCancelled,
                // which leaves the user on the landing screen. When reject is not shown, back does
                // nothing on this screen.
                AWPrivacyDialogFragment dialogFragment = AWPrivacyDialogFragment.newInstance(getString(ResourceIds.StringRes2.gdpr_exit_setup), getString(ResourceIds.StringRes2.gdpr_exit_setup_txt), getString(ResourceIds.StringRes2.gdpr_exit), getString(ResourceIds.StringRes2.gdpr_datasharing_dialog_cancel));
                dialogFragment.show(getSupportFragmentManager(), "exitsetupdialog");
            }
        }else {
               super.onBackPressed();
            currentFragment = previousFragment;
        }

    }


    /**
     * Method to handle exit setup and user send back response
     */
    @Override
    public void onDontSend() {
        // user has confirmed that he does not want to send the required information, exit the activity and give back the results to app.
            preferences.deliverResult(new PrivacyResult(AWPrivacyResultType.CANCEL, AWPrivacyUserOptInStatus.UNKNOWN));
            // Delivering CANCEL with UNKNOWN status tells the app that no consent was given before
            // the activity closes.
            finish();
    }

    /**
     * Nothing changes on cancel, so the landing screen stays and consent is still pending.
     */
    @Override
    public void onDialogCancelled() {
    }

}
