package com.lanrilor.login.ui.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.core.R;
import com.lanrilor.login.ui.settings.model.CustomHeader;
import com.lanrilor.login.ui.settings.model.CustomSwitchHeader;

/**
 * The row a {@link CustomSwitchHeader} inflates: a header row with an on/off switch.
 */
public class SdkHeaderSwitchView extends SdkHeaderView {

    private CompoundButton mSwitch;

    public SdkHeaderSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSwitch = findViewById(R.id.header_switch);
    }

    @Override
    public void bind(@NonNull CustomHeader header) {
        super.bind(header);
        mSwitch.setChecked(((CustomSwitchHeader) header).checked);
    }

    /**
     * Flips the header's checked state and shows it with the summary for that state.
     */
    public void toggle() {
        CustomSwitchHeader header = (CustomSwitchHeader) mHeader;
        header.checked = !header.checked;
        bind(header);
    }
}
