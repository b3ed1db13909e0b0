/*
 * Provides the callback that receives beacon results and a payload builder that takes optional
 * extra values.
 */
package com.lanrilor.bizlib.beacon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.beacon.BeaconCallback;

import java.util.Map;

public interface BeaconFactory {
    @NonNull
    BeaconCallback getBeaconSettings();

    @NonNull
    BeaconPayloadBuilder createBuilder(@Nullable Map<String, String> extraValues);
}
