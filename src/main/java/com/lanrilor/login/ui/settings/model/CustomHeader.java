package com.lanrilor.login.ui.settings.model;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.lanrilor.core.R;
import com.lanrilor.login.ui.settings.views.SdkHeaderView;
import com.lanrilor.util.ObjectUtility;

/**
 * A header row on the settings screen. Subclasses that add fields must write them after
 * super.writeToParcel and read them after super.readFromParcel, in the same order, and must supply
 * their own CREATOR.
 */
public class CustomHeader implements Parcelable, View.OnClickListener {

    /**
     * Title resource of the header.
     */
    @StringRes
    public int titleResId;

    /**
     * Title of the header. To be used if #titleResId is not used.
     */
    public CharSequence title;

    /**
     * Summary resource of the header.
     */
    @StringRes
    public int summaryResId;

    /**
     * Summary of the header. To be used if #summaryResId is not used.
     */
    public CharSequence summary;

    /**
     * Icon resource id of the header.
     */
    @DrawableRes
    public int iconResId;

    /**
     * icon color
     */
    @ColorInt
    public int iconColor;

    /**
     * Class name of the class to be launched.
     */
    public String className;

    /**
     * Extras of the header.
     */
    public Bundle extras;

    /**
     * Flag to disable onClick
     */
    public boolean clickDisabled;

    /**
     * An {@link android.content.Intent} associated with the header.
     */
    public Intent intent;

    /**
     * Additional arguments of the header.
     */
    public Bundle parcelExtras;

    /**
     * The {@link OnHeaderClickListener} notified when this header is clicked.
     */
    private OnHeaderClickListener listener;

    /**
     * Constructor
     */
    public CustomHeader() {
    }

    /**
     * Parcelable constructor
     */
    CustomHeader(Parcel in) {
        // Reads through the overridable readFromParcel, so a subclass restores its extra fields as
        // well.
        readFromParcel(in);
    }

    /**
     * Inflate a view for this header.
     *
     * @param inflater a {@link LayoutInflater}
     * @param container a {@link ViewGroup}
     * @return a {@link SdkHeaderView}
     */
    @CallSuper
    @NonNull
    public View inflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The layout root must be an SdkHeaderView, or this cast fails. Any getLayoutRes override
        // has to keep that.
        SdkHeaderView headerView = (SdkHeaderView) inflater.inflate(getLayoutRes(),
                container, false);
        headerView.setHeader(this);

        // A disabled header gets no click listener, so onClick and the OnHeaderClickListener are
        // never reached for it.
        if (clickDisabled) {
            headerView.setClickable(false);
        } else {
            headerView.setOnClickListener(this);
        }
        return headerView;
    }

    /**
     * The {@link OnHeaderClickListener} for this header.
     *
     * @return a {@link OnHeaderClickListener}
     */
    public OnHeaderClickListener getListener() {
        return listener;
    }

    /**
     * Get the current summary to display for this header.
     * <p>
     * By default this will use the summary specified using {@link #summaryResId} and fallback to
     * {@link #summary} if it hasn't been set yet.
     * </p>
     *
     * @param res a {@link Resources}
     * @return the summary to display for this header
     */
    @Nullable
    public CharSequence getSummary(@NonNull Resources res) {
        // A non-zero resource id takes precedence over the literal summary. Zero means unset.
        return summaryResId != 0 ? res.getText(summaryResId) : summary;
    }

    /**
     * Restore a previously saved state from the given {@link Parcel}.
     *
     * @param in the {@link Parcel} with the saved state
     */
    public void readFromParcel(Parcel in) {
        // The read order must mirror writeToParcel exactly. iconColor, clickDisabled and the
        // listener are not parcelled, so a restored header has default values for them.
        titleResId = in.readInt();
        title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        summaryResId = in.readInt();
        summary = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        iconResId = in.readInt();
        className = in.readString();
        extras = in.readBundle();
        // Reads the 1/0 presence flag written before the intent. With 0, intent keeps its current
        // value.
        if (in.readInt() != 0) {
            intent = Intent.CREATOR.createFromParcel(in);
        }
        parcelExtras = in.readBundle();
    }

    /**
     * Set an {@link OnHeaderClickListener} for this header.
     *
     * @param listener a {@link OnHeaderClickListener}
     */
    public void setListener(@Nullable OnHeaderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Get the layout id for this header.
     * <p>
     * By default this uses <code>R.layout.awsdk_header_view</code>.
     * </p>
     *
     * @return layout id of this header
     */
    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.awsdk_header_view;
    }

    /**
     * Get the current title to display for this header.
     * <p>
     * By default this will use the title specified using {@link #titleResId} and fallback to
     * {@link #title} if it hasn't been set yet.
     * </p>
     *
     * @param res a {@link Resources}
     * @return the title to display for this header
     */
    @Nullable
    public CharSequence getTitle(@NonNull Resources res) {
        // A non-zero titleResId wins over title, even when title is also set.
        return titleResId != 0 ? res.getText(titleResId) : title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Check if other header is equal to the current one.
     *
     * @param o other header
     * @return <b>true</b> if both headers are equals <b>false</b> otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CustomHeader that = (CustomHeader) o;

        // extras, parcelExtras, iconColor, clickDisabled and the listener are left out here and in
        // hashCode. Two headers differing only in those are equal.
        return titleResId == that.titleResId
                && summaryResId == that.summaryResId
                && iconResId == that.iconResId
                && ObjectUtility.objectsEqual(title, that.title)
                && ObjectUtility.objectsEqual(summary, that.summary)
                && ObjectUtility.objectsEqual(className, that.className)
                && ObjectUtility.objectsEqual(intent, that.intent);
    }

    /**
     * Used to uniquely identify a header.
     *
     * @return hash value.
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, which keeps the equals/hashCode contract.
        return ObjectUtility.hashObjects(titleResId, summaryResId, iconResId, title, summary,
                className, intent);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onHeaderClick(this);
        }
    }

    /**
     * Save the state of the header to the {@link Parcel}.
     *
     * @param dest the {@link Parcel} to save the state to
     * @param flags Flags for the {@link Parcel}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(titleResId);
        TextUtils.writeToParcel(title, dest, flags);
        dest.writeInt(summaryResId);
        TextUtils.writeToParcel(summary, dest, flags);
        dest.writeInt(iconResId);
        dest.writeString(className);
        dest.writeBundle(extras);
        // The flag lets readFromParcel tell a missing intent apart from a present one.
        if (intent != null) {
            dest.writeInt(1);
            intent.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeBundle(parcelExtras);
    }

    /**
     * Listener notified when a header is clicked.
     */
    public interface OnHeaderClickListener {

        /**
         * Called when a header is clicked.
         *
         * @param header {@link CustomHeader} header that was clicked on.
         */
        void onHeaderClick(@NonNull CustomHeader header);
    }

    /**
     * Required by Parcelable to recreate headers of exactly this class.
     */
    public static final Parcelable.Creator<CustomHeader> CREATOR = new Parcelable
                .Creator<CustomHeader>() {
        public CustomHeader createFromParcel(Parcel in) {
            return new CustomHeader(in);
        }

        public CustomHeader[] newArray(int size) {
            return new CustomHeader[size];
        }
    };
}
