package com.lanrilor.login.ui.settings.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.lanrilor.core.R;
import com.lanrilor.login.ui.settings.model.CustomHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of header rows on the settings screen, with optional shadows above and below.
 */
public class SdkHeaderCategoryView extends FrameLayout {

    private final TextView title;
    private final LinearLayout headerList;
    private final View topShadow;
    private final View bottomShadow;
    private final List<CustomHeader> customHeaders = new ArrayList<>();

    public SdkHeaderCategoryView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.awsdk_header_category_view, this, true);
        title = findViewById(R.id.category_title);
        headerList = findViewById(R.id.category_header_list);
        topShadow = findViewById(R.id.category_top_shadow);
        bottomShadow = findViewById(R.id.category_bottom_shadow);
    }

    public void setTitle(@StringRes int titleResId) {
        title.setText(titleResId);
    }

    public void setTopShadowVisibility(boolean visible) {
        topShadow.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomShadowVisibility(boolean visible) {
        bottomShadow.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Replaces the rows of this category with a view inflated from each header.
     */
    public void setCustomHeadersList(@NonNull List<CustomHeader> headers) {
        customHeaders.clear();
        customHeaders.addAll(headers);
        headerList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (CustomHeader header : headers) {
            headerList.addView(header.inflateView(inflater, headerList));
        }
    }

    @NonNull
    public List<CustomHeader> getCustomHeaderList() {
        return customHeaders;
    }
}
