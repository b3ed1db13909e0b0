package com.lanrilor.simplifiedenrollment.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanrilor.core.R;

/**
 * A labelled text field of the login screens, with an input mode for passcodes and passwords and
 * an optional biometric icon at its end.
 */
public class AWInputField extends TextInputLayout {

    public enum INPUT_MODE {
        PASSWORD_NUMERIC, PASSWORD_ALPHA_NUMERIC, PASSWORD_TEXT
    }

    public interface InputFieldListener {
        void onTextSubmit(TextView v);
    }

    public interface OnBiometricClickListener {
        void onBiometricClick();
    }

    /** Submits the field on the keyboard's action key while the action view is shown. */
    public static class EditorActionListener implements TextView.OnEditorActionListener {
        private final InputFieldListener listener;
        private final AWNextActionView actionView;

        public EditorActionListener(InputFieldListener listener, AWNextActionView actionView) {
            this.listener = listener;
            this.actionView = actionView;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean submit = actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
            if (submit && actionView.getVisibility() == View.VISIBLE) {
                listener.onTextSubmit(v);
                return true;
            }
            return false;
        }
    }

    private boolean biometricEnabled;

    public AWInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new TextInputEditText(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Editable getText() {
        return getEditText().getText();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        getEditText().addTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        getEditText().setOnEditorActionListener(listener);
    }

    public void setMaxLength(int maxLength) {
        getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setInputMode(INPUT_MODE mode) {
        switch (mode) {
            case PASSWORD_NUMERIC:
                getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case PASSWORD_ALPHA_NUMERIC:
            case PASSWORD_TEXT:
                getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
    }

    public void enableBiometricToggle(boolean enabled) {
        biometricEnabled = enabled;
        if (enabled) {
            setEndIconMode(END_ICON_CUSTOM);
            setEndIconDrawable(R.drawable.awsdk_ic_biometric);
        } else {
            setEndIconMode(END_ICON_NONE);
        }
    }

    public void showBiometricIcon() {
        setEndIconVisible(biometricEnabled);
    }

    public void hideBiometricIcon() {
        setEndIconVisible(false);
    }

    public void setOnBiometricClickListener(final OnBiometricClickListener listener) {
        setEndIconOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBiometricClick();
            }
        });
    }
}
