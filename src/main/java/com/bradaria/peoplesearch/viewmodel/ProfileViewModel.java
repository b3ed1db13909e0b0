/*
 * Wraps one contact entry of a profile for data binding and runs the action for its kind. The
 * entry's detail string names the kind, such as Mobile, Email or Address, and onAction switches on
 * it. The actions are a call or SMS sheet, opening a link through the configured browser or any
 * handler, a Skype URI, a map, or email through the configured client. Custom settings are read on
 * every action, so changes take effect without rebuilding the model. setProfile swaps the entry
 * and refreshes every bound property.
 */
package com.bradaria.peoplesearch.viewmodel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.databinding.BindingAdapter;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.customview.CallSmsBottomSheetDialog;
import com.bradaria.peoplesearch.model.CustomSettingModel;
import com.bradaria.peoplesearch.model.ProfileDataModel;
import com.bradaria.peoplesearch.util.AnalyticsTracker;
import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.util.DialogHelper;
import com.bradaria.peoplesearch.util.TextHelper;

public class ProfileViewModel extends BaseObservable {

    private ProfileDataModel profile;

    private Context context;

    /**
     * Taken from SDKContextManager at construction; tests replace it through setSdkContext.
     */
    private SDKContext sdkContext;

    public ProfileViewModel(ProfileDataModel profile, Context context) {
        this.profile = profile;
        this.context = context;
        sdkContext = SDKContextManager.getInstance();
    }

    @VisibleForTesting
    protected ProfileDataModel getProfile() {
        return profile;
    }

    public int getTypeIndex() {
        return profile.getType();
    }

    /**
     * Value, a space, then label: a value of "Work" and a label of "x" give "Work x".
     */
    public String getDisplayLine() {
        return profile.getValue() + " " + profile.getLabel();
    }

    /**
     * Returns the entry's label; getName is what returns the value.
     */
    public String getValue() {
        return profile.getLabel();
    }

    public CharSequence getName() {
        return profile.getValue();
    }

    /**
     * Inserts the entry's value into the cd_label_formatter string for accessibility.
     */
    public String getContentDescription() {
        return String.format(context.getString(R.string.cd_label_formatter), profile.getValue());
    }

    /**
     * Detail must be non-null, since a switch on a String calls hashCode on it.
     */
    public int getContactTypeIndex() {
        String detail = profile.getDetail();

        // Phone entries get 3, every other entry gets 2
        switch (detail) {
            case "Mobile":
            case "Office":
                return 3;
            default:
                return 2;
        }
    }

    @BindingAdapter("imageDrawable")
    public static void bindIcon(ImageView view, int icon) {
        // Zero means no drawable resource, and the view is left unchanged.
        if (icon != 0) {
            view.setImageDrawable(ContextCompat.getDrawable(view.getContext(), icon));
        }
    }

    @VisibleForTesting
    protected void setSdkContext(SDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    public void onAction(View view) {
        // Settings are fetched and logged before dispatch, so every tap is tracked, including taps
        // on kinds with no action.
        CustomSettingModel customSettings = AppUtils.getCustomSettings(context);
        AnalyticsTracker.trackSettings(context, customSettings);
        switch (profile.getDetail()) {
            case "Mobile":
                // Mobile and Office open the same sheet on the label and differ only in the
                // boolean passed.
                new CallSmsBottomSheetDialog(context, profile.getLabel(), false).show();
                break;

            case "Office":
                new CallSmsBottomSheetDialog(context, profile.getLabel(), true).show();
                break;

            // The three link kinds share one path; LinkedIn alone logs an extra profile-view
            // event.
            case "LinkedIn":
            case "Slack":
            case "SocialCast":
                if (profile.getDetail().equals("LinkedIn"))
                    AnalyticsTracker.trackLinkedinProfileViewed(context);
                // The "AWBrowser" setting sends the link to the com.lanrilor.browser package after
                // TextHelper.replaceHttpScheme rewrites its scheme. Slack always uses the
                // slack_url resource instead of the entry's label.
                if ("AWBrowser".equalsIgnoreCase(customSettings.getOpenUrlUsing())) {
                    String urlLink;
                    if ("Slack".equalsIgnoreCase(profile.getDetail())) {
                        urlLink = TextHelper.replaceHttpScheme(context.getString(R.string.slack_url));
                    } else {
                        urlLink = TextHelper.replaceHttpScheme(profile.getLabel());
                    }

                    Uri uri = Uri.parse(urlLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    final String AW_BROWSER_PACKAGE = "com.lanrilor.browser";

                    // When the browser package is absent, the link is not opened. An install
                    // dialog is shown instead: Cancel logs and dismisses, and Install logs and
                    // opens the market URI.
                    if (!DialogHelper.isPackageInstalled(context, AW_BROWSER_PACKAGE)) {
                        DialogHelper.showBrowserInstallDialog(true, context, context.getString(R.string.awbrowser_message),
                                context.getString(R.string.awbrowser_install), context.getString(R.string.Cancel), context.getString(R.string.Install),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AnalyticsTracker.trackAction(context, "Browser Download Cancelled");
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AnalyticsTracker.trackAction(context, "Browser Downloaded");
                                        AppUtils.openUrl(context, context.getString(R.string.market_uri_awbrowser));
                                    }
                                });
                    } else {
                        // If no app resolves the intent, the tap silently does nothing.
                        if (DialogHelper.canHandleIntent(context, intent)) {
                            context.startActivity(intent);
                        }
                    }
                } else {
                    // Without that setting the label is parsed as the URL unchanged, except that
                    // Slack again uses the fixed slack_url.
                    String link = profile.getLabel();
                    if ("Slack".equalsIgnoreCase(profile.getDetail())) {
                        link = context.getString(R.string.slack_url);
                    }
                    Uri uri = Uri.parse(link);

                    Intent intent;
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (DialogHelper.canHandleIntent(context, intent)) {
                        context.startActivity(intent);
                    }
                }


                break;

            case "Skype for Business":
                AnalyticsTracker.trackAction(context, "Profile View Skyped");
                // The label is placed into skype_uri_formatter. If nothing handles the resulting
                // URI, an install dialog pointing at the market is shown instead.
                String temp = String.format(context.getString(R.string.skype_uri_formatter), profile.getLabel());
                final Uri uri = Uri.parse(temp);
                Intent skypeIntent = new Intent(Intent.ACTION_VIEW, uri);

                if (DialogHelper.canHandleIntent(context, skypeIntent)) {
                    context.startActivity(skypeIntent);
                } else {
                    DialogHelper.showInstallDialog(context, true,
                            context.getString(R.string.skype_message),
                            context.getString(R.string.skype_install),
                            context.getString(R.string.Cancel),
                            context.getString(R.string.Install),
                            context.getString(R.string.market_uri_skype));
                }
                break;

            case "Address":
                AnalyticsTracker.trackAction(context, "Profile Address Viewed");
                // Trimming removes surrounding whitespace from the address before the map lookup.
                DialogHelper.openMap(context, profile.getLabel().trim());
                break;

            case "Email":
                AnalyticsTracker.trackAction(context, "Profile View Emailed");
                // Boxer is chosen only when settings exist and the email setting equals "Boxer",
                // ignoring case.
                boolean isBoxer = customSettings != null && "Boxer".equalsIgnoreCase(customSettings.getEmailUsing());

                if (isBoxer) {
                    Intent mailtoIntent = DialogHelper.createEmailIntent(context, profile.getLabel());

                    // If Boxer is not installed, the install dialog is shown and no mail is
                    // started.
                    if (!DialogHelper.isPackageInstalled(context, "com.boxer.email")) {
                        DialogHelper.showInstallDialog(context, true,
                                context.getString(R.string.boxer_message),
                                context.getString(R.string.boxer_install),
                                context.getString(R.string.Cancel),
                                context.getString(R.string.Install),
                                context.getString(R.string.market_uri_boxer));
                    } else {
                        // If Boxer is installed but the email intent resolves to nothing, Boxer is
                        // launched directly without an address.
                        if (DialogHelper.canHandleIntent(context, mailtoIntent)) {
                            context.startActivity(mailtoIntent);
                        } else {
                            Intent launchIntent = DialogHelper.createLaunchIntent(context, "com.boxer.email");
                            context.startActivity(launchIntent);
                        }
                    }
                } else {
                    // Any other mail setting uses a mailto intent and shows a toast when the
                    // device has no email app.
                    Intent mailtoIntent = DialogHelper.createMailtoIntent(context, profile.getLabel());
                    if (DialogHelper.canHandleIntent(context, mailtoIntent)) {
                        context.startActivity(mailtoIntent);
                    } else {
                        DialogHelper.showToast(context, context.getString(R.string.device_no_email));
                    }
                }
                break;

            default:
                // Unknown kinds do nothing beyond the settings tracking already done.
                break;
        }
    }

    public void setProfile(ProfileDataModel profile) {
        this.profile = profile;
        // notifyChange re-evaluates every binding, so a recycled row shows the new entry.
        notifyChange();
    }
}
