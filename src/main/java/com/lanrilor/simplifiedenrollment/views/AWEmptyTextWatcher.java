package com.lanrilor.simplifiedenrollment.views;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ScrollView;

/**
 * Shows the action view only while every watched field holds text; when it appears, the scroll
 * container is scrolled down so it stays in sight.
 */
public class AWEmptyTextWatcher implements TextWatcher {

    private final View scrollContainer;
    private final AWNextActionView actionView;
    private final AWInputField[] fields;

    public AWEmptyTextWatcher(AWNextActionView actionView, AWInputField... fields) {
        this(null, actionView, fields);
    }

    public AWEmptyTextWatcher(View scrollContainer, AWNextActionView actionView, AWInputField... fields) {
        this.scrollContainer = scrollContainer;
        this.actionView = actionView;
        this.fields = fields;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = true;
        for (AWInputField field : fields) {
            if (TextUtils.isEmpty(field.getText())) {
                filled = false;
                break;
            }
        }
        boolean wasVisible = actionView.getVisibility() == View.VISIBLE;
        actionView.setVisibility(filled ? View.VISIBLE : View.GONE);
        if (filled && !wasVisible && scrollContainer instanceof ScrollView) {
            ((ScrollView) scrollContainer).fullScroll(View.FOCUS_DOWN);
        }
    }
}
