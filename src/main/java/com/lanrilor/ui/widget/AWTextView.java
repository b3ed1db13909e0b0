package com.lanrilor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The SDK's text view, as the settings headers name it.
 */
public class AWTextView extends AppCompatTextView {

    public AWTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
