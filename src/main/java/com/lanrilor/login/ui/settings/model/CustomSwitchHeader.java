package com.lanrilor.login.ui.settings.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.lanrilor.core.R;
import com.lanrilor.login.ui.settings.views.SdkHeaderSwitchView;

/**
 * A header with an on/off switch whose summary can change with the checked state.
 */
public class CustomSwitchHeader extends CustomHeader {

    /**
     * String resource id to use as summary when unchecked.
     */
    @StringRes
    public int uncheckedTextResId;

    /**
     * String resource id to use as summary when checked.
     */
    @StringRes
    public int checkedTextResId;

    /**
     * The checked state of the switch header.
     */
    public boolean checked;

    /**
     * The reference to the header's view.
     */
    private SdkHeaderSwitchView switchView;

    /**
     * Constructor
     */
    public CustomSwitchHeader() {
    }

    /**
     * Parcelable constructor.
     */
    CustomSwitchHeader(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Inflate a view for this header.
     *
     * @param inflater a {@link LayoutInflater}
     * @param container a {@link ViewGroup}
     * @return a {@link SdkHeaderSwitchView}
     */
    @Override
    @NonNull
    public View inflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The cast relies on getLayoutRes returning the switch layout. The view is kept so
        // toggle() can reach it.
        switchView = (SdkHeaderSwitchView) super.inflateView(inflater, container);
        return switchView;
    }

    /**
     * Get the current summary to display for this header.
     * <p>
     * Uses the text set for the current checked state and falls back to
     * {@link CustomHeader#getSummary(Resources)} if none is set.
     * </p>
     *
     * @param res a {@link Resources} to retrieve the current text to display for each "On"/"Off"
     *            states.
     * @return the summary to display for this header.
     */
    @Override
    public CharSequence getSummary(@NonNull Resources res) {
        // State texts apply only if at least one is set. The state without its own text falls back
        // to the base summary. For example, with only checkedTextResId set, an unchecked header
        // shows the base summary.
        if (uncheckedTextResId != 0 || checkedTextResId != 0) {
            return checked ? checkedTextResId != 0 ? res.getString(checkedTextResId)
                    : super.getSummary(res) : uncheckedTextResId != 0
                    ? res.getString(uncheckedTextResId)
                    : super.getSummary(res);
        } else {
            return super.getSummary(res);
        }
    }

    /**
     * Restore a previously saved state from the given {@link Parcel}.
     *
     * @param in the {@link Parcel} with the saved state
     */
    @Override
    public void readFromParcel(Parcel in) {
        // The switch fields follow the base header's fields, matching writeToParcel. switchView is
        // not parcelled and stays null until inflateView runs.
        super.readFromParcel(in);
        uncheckedTextResId = in.readInt();
        checkedTextResId = in.readInt();
        // checked is stored as 1 or 0.
        checked = in.readInt() == 1;
    }

    /**
     * Get the layout id for this header.
     * <p>
     * By default this uses <code>R.layout.awsdk_header_switch_view</code>.
     * </p>
     *
     * @return layout id of this header.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.awsdk_header_switch_view;
    }

    /**
     * Toggle the checked state of the switch header.
     */
    public void toggle() {
        switchView.toggle();
    }

    @Override
    public void onClick(View v) {
        // The switch is toggled before the listener is notified, so the listener sees the view in
        // its new state.
        toggle();
        super.onClick(v);
    }

    /**
     * Save the state of the switch header to the {@link Parcel}.
     *
     * @param dest the {@link Parcel} to save the state to.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(uncheckedTextResId);
        dest.writeInt(checkedTextResId);
        dest.writeInt(checked ? 1 : 0);
    }

    public static final Parcelable.Creator<CustomSwitchHeader> CREATOR = new Parcelable
                   .Creator<CustomSwitchHeader>() {
        public CustomSwitchHeader createFromParcel(Parcel in) {
            return new CustomSwitchHeader(in);
        }

        public CustomSwitchHeader[] newArray(int size) {
            return new CustomSwitchHeader[size];
        }
    };
}
