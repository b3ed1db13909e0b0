/*
 * Holds the data bound to one child row: a position, bidi-wrapped text, a subtitle, an indent that
 * is capped when read, a child count, click, selection and active flags, a generic payload, a view
 * type and a tag. The adapter in this package compares whole item maps with equals, so only the
 * fields used in equals and hashCode decide whether a refresh counts as a dataset change. The
 * mutable flags do not take part. Static binding adapters map layout attributes for image source,
 * start and end margins, and text style onto views.
 */
package com.lanrilor.visionux.ui.stickyheader.adapter.model;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.text.BidiFormatter;
import androidx.databinding.BindingAdapter;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

/**
 * View Model representation of a {@link com.lanrilor.visionux.ui.stickyheader.DetailView}
 *
 * @param <P> payload type
 */

public class DetailViewModel<P> {

    public static final int VIEW_TYPE_DETAIL = 2;

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Make it Compatible with nested Sections.
     * i.e if Section A has a Section B as a child it will render it
     * with an indentation level that increase recursively.
     *
     * @see DetailViewModel#getIndent()
     */
    @VisibleForTesting
    static final int MAX_LEVEL = 4;

    /**
     * Part of equality and the hash, and the adapter takes child ids from hashCode, so changing
     * the position also changes the row id.
     */
    @VisibleForTesting
    int position = 0;
    /**
     * Represents the info of the Child
     */
    @VisibleForTesting
    String text = "";
    /**
     * Represents the subtitle of the Child
     */
    @VisibleForTesting
    String subtitle = "";
    /**
     * Represents the Indentation of the Child
     */
    @VisibleForTesting
    int indent = 0;
    /**
     * How many children it has.
     */
    @VisibleForTesting
    int childCount = 0;
    /**
     * Represents if the Child it's clickable (true) or not
     */
    @VisibleForTesting
    boolean clickable;
    /**
     * Represents if the Child it's selectable (true) or not
     */
    @VisibleForTesting
    boolean selected;
    /**
     * Represents if the Child it's active (true) or not
     */
    @VisibleForTesting
    boolean active;
    /**
     * Stores the Child's payload
     */
    private Object payload;
    /**
     * No constructor sets this, so it starts at 0 until setViewType is called; it takes part in
     * equals and hashCode.
     */
    private int viewType;
    private String tag = "";

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public int getIndent() {
        // Caps the depth without changing the stored value: an indent of 6 reads as 4, and 3 reads
        // as 3. Negative values pass through unchanged.
        return indent > MAX_LEVEL ? MAX_LEVEL : indent;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getPosition() {
        return position;
    }

    public DetailViewModel(int position, @NonNull String text) {
        this.position = position;
        // Wrapping marks the string's direction so mixed left-to-right and right-to-left text
        // renders in order; equality then compares the wrapped form.
        this.text = BidiFormatter.getInstance().unicodeWrap(text);
    }

    public DetailViewModel(int position, @NonNull String text, int indent) {
        this(position, text);
        this.indent = indent;
    }

    /**
     * @param object the point of comparison
     * @return true if all compared fields are equal.
     */
    @Override
    public boolean equals(@Nullable Object object) {
        if (!(object instanceof DetailViewModel)) {
            return false;
        }
        DetailViewModel comparable = (DetailViewModel) object;

        // Selected, clickable, active and payload are left out, so toggling them does not make two
        // models unequal or cause the adapter to see a changed dataset.
        return (this.viewType == comparable.viewType &&
                this.text.equals(comparable.text) &&
                this.subtitle.equals(comparable.subtitle) &&
                this.position == comparable.position &&
                this.indent == comparable.indent &&
                this.childCount == comparable.childCount &&
                this.tag.equals(comparable.tag)
        );
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal models always give equal hashes in
        // map lookups.
        return Objects.hash(viewType, text, subtitle, position, indent, childCount, tag);
    }


    // ----- Configuration ------
    public String getText() {
        return text;
    }

    /**
     * The adapter treats a child whose count is exactly 1 as not selectable.
     */
    public int getChildCount() {
        return childCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean hasText() {
        // TextUtils.isEmpty is true for both null and a zero-length string.
        return !TextUtils.isEmpty(text);
    }

    public boolean isActive() {
        return active;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setClickable(boolean isClickable) {
        this.clickable = isClickable;
    }

    /**
     * The adapter's getChildView clears this flag when a different model was the last one clicked.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    @BindingAdapter("android:src")
    public static void bindImageSrc(@NonNull ImageView imageView, int iconRes) {
        // Unlike the section model, which ignores ids of zero or less, this passes any id straight
        // to the ImageView.
        imageView.setImageResource(iconRes);
    }


    @VisibleForTesting
    DetailViewModel() {
    }

    @BindingAdapter("android:layout_marginStart")
    public static void bindMarginStart(View view, float dpFloatValue) {
        // Requires the view's layout params to be MarginLayoutParams, otherwise the cast throws;
        // the value is rounded (12.5 becomes 13) and applied without further scaling.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMarginStart(Math.round(dpFloatValue));
        view.setLayoutParams(params);
    }

    @BindingAdapter("android:layout_marginEnd")
    public static void bindMarginEnd(View view, float dpFloatValue) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMarginEnd(Math.round(dpFloatValue));
        view.setLayoutParams(params);
    }

    @BindingAdapter("android:textStyle")
    public static void bindTextStyle(TextView textView, String trait) {
        // A null trait throws here. "bold" selects the medium sans-serif family rather than a bold
        // style, and any unknown string falls back to regular sans-serif.
        switch (trait) {
            case "bold":
                textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                break;

            case "italic":
            case "italics":
                textView.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                break;
            default:
                textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                break;
        }
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    @Nullable
    public P getPayload() {
        // Unchecked cast: a payload of another type only fails where the caller uses it as P.
        return (P) payload;
    }

    public void setTag(@NonNull String tag) {
        this.tag = tag;
    }

    public void setPayload(@NonNull P payload) {
        this.payload = payload;
    }


    public void setText(String text) {
        this.text = text;
    }


    /**
     * Source-retained constants; bindTextStyle matches strings, not these ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextStyle {
        int BOLD = 0;
        int ITALIC = 1;
    }
}
