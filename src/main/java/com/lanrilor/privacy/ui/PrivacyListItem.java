package com.lanrilor.privacy.ui;

import android.graphics.Typeface;

/**
 * One row of a privacy list: its texts, the screen it opens and, for web rows, the page.
 */
public class PrivacyListItem {

    private String title;
    private String description;
    private AWPrivacyFragmentsType fragmentType;
    private String url;
    private String webViewHeader;
    private Typeface typeface;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AWPrivacyFragmentsType getFragmentType() {
        return fragmentType;
    }

    public void setFragmentType(AWPrivacyFragmentsType fragmentType) {
        this.fragmentType = fragmentType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWebViewHeader() {
        return webViewHeader;
    }

    public void setWebViewHeader(String webViewHeader) {
        this.webViewHeader = webViewHeader;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
