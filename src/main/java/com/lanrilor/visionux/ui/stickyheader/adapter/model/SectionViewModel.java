package com.lanrilor.visionux.ui.stickyheader.adapter.model;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.BidiFormatter;
import androidx.databinding.BindingAdapter;
import androidx.databinding.BindingConversion;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * View Model stores the data of the {@link com.lanrilor.visionux.ui.stickyheader.SectionView} for each parent
 *
 * @param <P> payload type.
 */

public class SectionViewModel<P> {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Variant {
        int FIRST = 0;
        int SECOND = 1;
        int THIRD = 2;
        int FOURTH = 3;
    }

    /**
     * Represents the info of the Parent
     */

    private String title;
    /**
     * Represents how many Children it has
     */
    private int childCount = 0;
    /**
     * Represents if the Parent it's active (true) or not
     */
    private boolean selected = false;
    /**
     * Represents if the Parent is expanded or not
     */
    private boolean expanded;
    /**
     * Stores the Icon resource needed for the SectionView
     */
    @DrawableRes
    private int iconRes;
    @DrawableRes
    private int position;
    /**
     * Stores the Parent's payload
     */
    private Object payload;
    /**
     * Provides the color needed for the SectionView
     */
    @ColorInt
    private int color;


    public SectionViewModel(@NonNull String title, int position) {
        // Wrapped for bidirectional text, which equals() then compares ignoring case.
        this.title = BidiFormatter.getInstance().unicodeWrap(title);
        this.position = position;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    /**
     * @param object the object to compare is the same object
     * @return true if all compared fields are equal, otherwise false.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SectionViewModel)) {
            return false;
        }
        SectionViewModel comparable = (SectionViewModel) object;

        // Includes expanded and selected, which getGroupView updates on bind, so the same section
        // can compare differently before and after it is drawn. Child count, icon and payload are
        // not compared.
        return this.expanded == comparable.expanded &&
                this.selected == comparable.selected &&
                this.color == comparable.color &&
                this.title.equalsIgnoreCase(comparable.title) &&
                this.position == comparable.position;
    }

    @Override
    public int hashCode() {
        int titleHash = 0;
        for (int i = 0; i < title.length(); i++) {
            titleHash = 31 * titleHash + Character.toLowerCase(Character.toUpperCase(title.charAt(i)));
        }
        int result = titleHash;
        result = 31 * result + color;
        result = 31 * result + position;
        return result;
    }

    // ------- Configuration ----------
    public int getChildCount() {
        return childCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @BindingAdapter("android:src")
    public static void bindImageSrc(@NonNull ImageView imageView, int iconRes) {
        // A non-positive resource id is ignored, so the previously set image stays in place.
        if (iconRes > 0)
            imageView.setImageResource(iconRes);
    }

    @BindingConversion
    public static ColorDrawable toColorDrawable(int color) {
        return new ColorDrawable(color);
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setPayload(@NonNull P payload) {
        this.payload = payload;
    }

    @Nullable
    public P getPayload() {
        return (P) payload;
    }

    public SectionViewModel(String title, int position, int color) {
        this(title, position);
        this.color = color;
    }
}
