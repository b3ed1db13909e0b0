/*
 * Runs a two-step screen for creating a passcode. The user types a new passcode, moves through a
 * ViewSwitcher to a confirmation field, and submits both values to the hosting activity. The host,
 * used as PasscodeView, checks each value through validate, supplies hint text through getMessage
 * and gives the final outcome through match; the code treats the value 10 from these calls as
 * success. Two TextWatchers update hints after every edit and show or hide the shared action view.
 * A click on the action view or a keyboard submit calls advance, which moves between the two
 * steps. setupViews binds every view field, and it runs only when the host reports the SDK ready.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.view.ViewCompat;

import com.lanrilor.core.R;
import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.login.view.PasscodeView;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;

import java.util.Arrays;

public class SDKSetPasscodeFragment extends BrandingFragment implements View.OnClickListener, AWInputField.InputFieldListener
{
    private static final String TAG = "SDKSetPasscodeFragment";

    private AWInputField confirmPasscodeField;
    private AWInputField createPasscodeField;

    /**
     * The hosting activity, set in onAttach. It supplies validation results, hint messages, the
     * attempt count and the final match result.
     */
    private PasscodeView callbacks;
    /**
     * Holds the create field and the confirm field as its children. advance and showPasscodeError
     * compare its current view with them to tell which step is showing.
     */
    private ViewSwitcher switcher;

    /**
     * Set only by newInstance. onViewCreated uses it to show or hide the shared passcode footer.
     */
    private boolean showPasscodeFooter;
    private boolean isChangeMode;


    /**
     * Both flags are stored as plain fields rather than in an arguments Bundle.
     */
    public static SDKSetPasscodeFragment newInstance(boolean isChangeMode, boolean showPasscodeFooter)
    {
        SDKSetPasscodeFragment frag = new SDKSetPasscodeFragment();
        frag.showPasscodeFooter = showPasscodeFooter;
        frag.isChangeMode = isChangeMode;
        return frag;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // A host that implements neither interface is rejected with an IllegalArgumentException.
        if (activity instanceof MessageCallbacks || activity instanceof PasscodeView)
        {
            callbacks = (PasscodeView) activity;
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the plain fields set by newInstance when the activity is
        // re-created.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.awsdk_login_fragment_set_passcode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        AuditLog.verbose(TAG, "SITHCreate passcode fragment shown");
        // The views are wired, and their fields assigned, only once the host reports that the SDK
        // is ready.
        if (((MessageCallbacks) getActivity()).isSdkReady())
        {
            setupViews(view);
        }

        if (!showPasscodeFooter)
        {
            View passcodeFooter = view.findViewById(R.id.shared_passcode_footer);
            passcodeFooter.setVisibility(View.GONE);
        }
        else
        {
            View passcode_footer = view.findViewById(R.id.shared_passcode_footer);
            passcode_footer.setVisibility(View.VISIBLE);
        }

        View focusable = (View) createPasscodeField.getParent();
        focusable.requestFocus();
    }

    private TextWatcher createTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable firstPasscode)
        {
            // Reads the edited text as a char array through KeyCache and asks the host to validate
            // it. An empty array turns off the visibility toggle and restores the default hint.
            char[] firstChars = KeyCache.registerEditable(firstPasscode, 101);
            final int validation_response = callbacks.validate(firstChars);
            if (!ArrayUtils.isEmpty(firstChars))
            {
                createPasscodeField.setPasswordVisibilityToggleEnabled(true);
            }
            else
            {
                createPasscodeField.setPasswordVisibilityToggleEnabled(false);
                createPasscodeField.setHint(getString(R.string.awsdk_create_passcode));
            }

            // There are three outcomes. Empty text hides the action view. Non-empty text that
            // validates to 10 shows the "works" hint and the action view. Any other code puts the
            // host's message for that code in the hint and keeps the action view hidden.
            if (!ArrayUtils.isEmpty(firstChars) && (validation_response == 10))
            {
                createPasscodeField.setHint(getString(R.string.awsdk_works));
                actionView.setVisibility(View.VISIBLE);
            }
            else
            {
                actionView.setVisibility(View.INVISIBLE);
            }
            if (!ArrayUtils.isEmpty(firstChars) && (validation_response != 10))
            {
                createPasscodeField.setHint(callbacks.getMessage(validation_response));
                actionView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private TextWatcher confirmTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // An empty confirmation resets the hint, hides the action view and returns early, so
            // no comparison is made.
            final char[] secondChars = KeyCache.registerEditable(s, 101);
            if (!ArrayUtils.isEmpty(secondChars))
            {
                confirmPasscodeField.setPasswordVisibilityToggleEnabled(true);
            }
            else
            {
                confirmPasscodeField.setPasswordVisibilityToggleEnabled(false);
            }

            if (ArrayUtils.isEmpty(secondChars))
            {
                confirmPasscodeField.setHint(getString(R.string.awsdk_confirm_passcode));
                actionView.setVisibility(View.INVISIBLE);
                return;
            }

            // The create field is read again on every confirm edit, so the comparison uses its
            // current text. The two arrays must be equal element by element, and the confirmation
            // must also validate to 10, before the action is offered.
            char[] firstChars = KeyCache.registerEditable(createPasscodeField.getText(), 101);
            if (ArrayUtils.isEmpty(secondChars) || !Arrays.equals(firstChars, secondChars) ||
                    callbacks.validate(secondChars) != 10)
            {
                confirmPasscodeField.setHint(getString(R.string.awsdk_must_match));
                actionView.setVisibility(View.INVISIBLE);
                return;
            }

            // Only a confirmation that matches and is valid relabels the action as confirm and
            // makes it visible.
            confirmPasscodeField.setHint(getString(R.string.awsdk_match));
            actionView.setAction(getString(R.string.awsdk_confirm));
            actionView.setVisibility(View.VISIBLE);
        }

    };

    /**
     * Binds both fields and the switcher, sets hints and content descriptions, excludes both
     * fields and their children from autofill, caps their length at 513, and attaches the text
     * watchers and editor-action listeners.
     */
    private void setupViews(View view)
    {
        actionView = (AWNextActionView) view.findViewById(R.id.awsdk_action_view);
        actionView.setOnClickListener(this);

        createPasscodeField = (AWInputField) view.findViewById(R.id.awsdk_first);
        createPasscodeField.setHint(getString(R.string.awsdk_create_passcode));
        createPasscodeField.setContentDescription(getString(R.string.awsdk_create_passcode));
        int maxLength = 513;
        createPasscodeField.setMaxLength(maxLength);
        ViewCompat.setImportantForAutofill(createPasscodeField, View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        confirmPasscodeField = (AWInputField) view.findViewById(R.id.awsdk_second);
        // Clears the confirm field's margins. The cast holds because the field is a direct child
        // of the ViewSwitcher, which is a FrameLayout subclass.
        FrameLayout.LayoutParams lparam = (FrameLayout.LayoutParams) confirmPasscodeField.getLayoutParams();
        lparam.setMargins(0, 0, 0, 0);
        confirmPasscodeField.setLayoutParams(lparam);
        confirmPasscodeField.setHint(getString(R.string.awsdk_confirm_passcode));
        confirmPasscodeField.setContentDescription(getString(R.string.awsdk_confirm_passcode));
        ViewCompat.setImportantForAutofill(confirmPasscodeField, View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        confirmPasscodeField.addTextChangedListener(confirmTextWatcher);
        confirmPasscodeField.setMaxLength(maxLength);

        switcher = (ViewSwitcher) view.findViewById(R.id.awsdk_switcher);

        // The host's attempt count selects the keyboard. A count of 1 gives numeric password input
        // and 2 gives alphanumeric. Any other value leaves both fields in their default input
        // mode.
        int attempt = callbacks.getAttempts();

        if (attempt == 1)
        {
            createPasscodeField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_NUMERIC);
            confirmPasscodeField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_NUMERIC);
        }
        else if (attempt == 2)
        {
            createPasscodeField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_ALPHA_NUMERIC);
            confirmPasscodeField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_ALPHA_NUMERIC);
        }

        createPasscodeField.addTextChangedListener(createTextWatcher);
        createPasscodeField.setOnEditorActionListener(new AWInputField.EditorActionListener(this, actionView));

        confirmPasscodeField.addTextChangedListener(confirmTextWatcher);
        confirmPasscodeField.setOnEditorActionListener(new AWInputField.EditorActionListener(this, actionView));

    }


    @Override
    public void onClick(View v)
    {
        advance();
    }

    /**
     * Which step runs depends on the switcher's current child. On the create step it flips to the
     * confirm field and hides the action view. On the confirm step it submits both values.
     */
    private void advance()
    {
        // advance to confirmPasscodeField
        if (switcher.getCurrentView() == createPasscodeField)
        {
            switcher.showNext();
            actionView.setVisibility(View.INVISIBLE);
            confirmPasscodeField.setHint(getString(R.string.awsdk_confirm_passcode));
            confirmPasscodeField.requestFocus();
        }
        else if (switcher.getCurrentView() == confirmPasscodeField)
        {
            // finish up
            int response = submitNewPasscode();

            // A result of 10 leaves a spinner on the action view. Any other result clears both
            // fields and hides the action view. The host's message is set as the hint only after
            // clearing, because clearing fires both watchers, and they reset the hints.
            if (response == 10)
            {
                actionView.showProgress(true);
            }
            else
            {
                final String message = callbacks.getMessage(response);

                createPasscodeField.getEditText().setText(null);
                confirmPasscodeField.getEditText().setText(null);
                actionView.showProgress(false);
                actionView.setVisibility(View.INVISIBLE);
                ((AWInputField) switcher.getCurrentView()).setHint(message);
                createPasscodeField.requestFocus();
            }
        }
    }

    /**
     * Reads both fields again through KeyCache and returns whatever the host's match reports.
     */
    private int submitNewPasscode()
    {
        AuditLog.verbose(TAG, "SITHSetting new passcode");
        char[] newPasscode = KeyCache.registerEditable(createPasscodeField.getText(), 101);
        char[] confirmPasscode = KeyCache.registerEditable(confirmPasscodeField.getText(), 101);
        return callbacks.match(newPasscode, confirmPasscode);
    }

    @Override
    public void onTextSubmit(TextView v)
    {
        advance();
    }

    /**
     * Lets the host report a failure. If the confirm step is showing, it steps back to the create
     * field. It then puts the message in the current field's hint, stops the spinner, and resets
     * the action label to next.
     */
    public void showPasscodeError(String message)
    {
        if (switcher.getCurrentView() == confirmPasscodeField)
        {
            switcher.showPrevious();
        }

        ((AWInputField) switcher.getCurrentView()).setHint(message);
        actionView.setVisibility(View.INVISIBLE);
        actionView.showProgress(false);
        actionView.setAction(getString(R.string.awsdk_next));
    }
}
