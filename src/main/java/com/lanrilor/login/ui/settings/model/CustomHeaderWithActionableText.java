package com.lanrilor.login.ui.settings.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.lanrilor.core.R;

/**
 * A header that shows an actionable text at its end, bound by SdkHeaderViewWithActionableText.
 */
public class CustomHeaderWithActionableText extends CustomHeader {

    /**
     * Text shown at the end of the header.
     */
    public CharSequence actionableText;

    /**
     * Colour of the actionable text; null keeps the layout's colour.
     */
    @ColorInt
    @Nullable
    public Integer actionableTextColor;

    /**
     * Whether the actionable text is shown in capitals.
     */
    public boolean actionableTextAllCaps;

    public CustomHeaderWithActionableText() {
    }

    CustomHeaderWithActionableText(Parcel in) {
        super(in);
    }

    @LayoutRes
    @Override
    protected int getLayoutRes() {
        return R.layout.awsdk_header_view_actionable_text;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        actionableText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        actionableTextColor = in.readInt() != 0 ? in.readInt() : null;
        actionableTextAllCaps = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        TextUtils.writeToParcel(actionableText, dest, flags);
        if (actionableTextColor != null) {
            dest.writeInt(1);
            dest.writeInt(actionableTextColor);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(actionableTextAllCaps ? 1 : 0);
    }

    public static final Parcelable.Creator<CustomHeaderWithActionableText> CREATOR = new Parcelable
            .Creator<CustomHeaderWithActionableText>() {
        public CustomHeaderWithActionableText createFromParcel(Parcel in) {
            return new CustomHeaderWithActionableText(in);
        }

        public CustomHeaderWithActionableText[] newArray(int size) {
            return new CustomHeaderWithActionableText[size];
        }
    };
}
