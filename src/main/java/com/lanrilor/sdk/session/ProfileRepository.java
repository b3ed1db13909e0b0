package com.lanrilor.sdk.session;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.lanrilor.sdk.LanriLorSDKException;

import java.util.List;

public interface ProfileRepository {

    /**
     * Return the current profile.
     *
     * @return the current {@link Profile}.
     */
    Profile getCurrentProfile();

    /**
     * <p>Return the specified profile by its {@link String}
     * identifier ({@link Profile#getUuid()}).</p>
     *
     * @param uuid is the {@link Profile#getUuid()} value to be found.
     * @return the desired {@link Profile}.
     */
    Profile getProfile(String uuid);

    /**
     * <p>Return a {@link List} of {@link ProfileGroupSetting}s of the
     * given {@code type}.</p>
     *
     * @param type is the {@link ProfileGroup#getType()} value to be matched.
     * @return the {@link List} of matching {@link ProfileGroupSetting}s.
     */
    List<ProfileGroupSetting> getSettingsOfType(String type);

    /**
     * <p>Returns a {@link List} of {@link ProfileGroupSetting}s
     * from the current profile.</p>
     *
     * @param key is the identifying key of the {@link ProfileGroupSetting}
     *            to be found.
     * @return the {@link List} of {@link ProfileGroupSetting}s.
     */
    List<ProfileGroupSetting> getGroupSettings(String key);

    void addCallback(@NonNull ComplianceLogger computeSets, @NonNull Handler responseHandler) throws LanriLorSDKException;

    void addCallback(ComplianceLogger profileLoadedCallback) throws LanriLorSDKException;

    void removeCallback(@NonNull ComplianceLogger profileLoadedCallback) throws LanriLorSDKException;

}
