package com.lanrilor.login.ui.settings.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A header whose summary shows the label paired with the selected value.
 */
public class CustomListHeader extends CustomHeader {

    /**
     * Labels shown as the summary for each value.
     */
    public String[] labels;

    /**
     * A list of values matching the labels. The selected value picks the label used as summary.
     */
    public String[] values;

    /**
     * The currently selected value.
     */
    public String selectedValue;

    public CustomListHeader() {
    }

    /**
     * Parcelable constructor.
     */
    CustomListHeader(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Get the current summary to display for this header.
     * <p>
     * Uses the label of the selected value if there is one and falls back to
     * {@link CustomHeader#getSummary(Resources)} otherwise.
     * </p>
     *
     * @param res a {@link Resources}
     * @return the summary to display for this header
     */
    @Override
    @Nullable
    public CharSequence getSummary(@NonNull Resources res) {
        final int selectedIndex = findSelectedIndex();
        // labels must be at least as long as values, because the index found in values is used
        // directly on labels.
        if (selectedIndex >= 0 && labels != null) {
            return labels[selectedIndex];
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
        // The list fields follow the base header's fields in the parcel, matching writeToParcel.
        super.readFromParcel(in);
        // createStringArray reads the length written by writeStringArray and returns null for -1
        labels = in.createStringArray();
        values = in.createStringArray();
        selectedValue = in.readString();
    }

    /**
     * Get the index of the selected value in the array of values.
     *
     * @return the index of the selected value or <code>-1</code> if the selected value is
     * not within the range of values.
     */
    public int findSelectedIndex() {
        // Returns -1 when selectedValue or values is null, or when nothing matches. values must
        // not contain null elements.
        if (selectedValue != null && values != null) {
            // Searches from the end, so with duplicate values the highest index wins. For values
            // {"a","b","a"} and selection "a", the result is 2.
            for (int i = values.length - 1; i >= 0; i--) {
                if (values[i].equals(selectedValue)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Save the state of the list header to the {@link Parcel}.
     *
     * @param dest the {@link Parcel} to save the state to
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(labels);
        dest.writeStringArray(values);
        dest.writeString(selectedValue);
    }

    public static final Parcelable.Creator<CustomListHeader> CREATOR = new Parcelable
                    .Creator<CustomListHeader>() {
        public CustomListHeader createFromParcel(Parcel in) {
            return new CustomListHeader(in);
        }

        public CustomListHeader[] newArray(int size) {
            return new CustomListHeader[size];
        }
    };
}
