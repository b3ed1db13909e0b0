package com.lanrilor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The SDK's text field, as the app's search layouts name it.
 */
public class AWEditText extends AppCompatEditText {

    public AWEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
