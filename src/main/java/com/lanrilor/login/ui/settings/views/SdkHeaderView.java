package com.lanrilor.login.ui.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.core.R;
import com.lanrilor.login.ui.settings.model.CustomHeader;

/**
 * The row a {@link CustomHeader} inflates: icon, title and summary.
 */
public class SdkHeaderView extends LinearLayout {

    protected ImageView mIcon;
    protected TextView mTitle;
    protected TextView mSummary;
    protected CustomHeader mHeader;

    public SdkHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SdkHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIcon = findViewById(R.id.header_icon);
        mTitle = findViewById(R.id.header_title);
        mSummary = findViewById(R.id.header_summary);
    }

    public void setHeader(@NonNull CustomHeader header) {
        mHeader = header;
        bind(header);
    }

    public void bind(@NonNull CustomHeader header) {
        mTitle.setText(header.getTitle(getResources()));
        CharSequence summary = header.getSummary(getResources());
        mSummary.setText(summary);
        mSummary.setVisibility(summary == null || summary.length() == 0 ? GONE : VISIBLE);
        if (header.iconResId != 0) {
            mIcon.setImageResource(header.iconResId);
            if (header.iconColor != 0) {
                mIcon.setColorFilter(header.iconColor);
            }
            mIcon.setVisibility(VISIBLE);
        } else {
            mIcon.setVisibility(GONE);
        }
    }
}
