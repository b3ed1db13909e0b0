package com.lanrilor.sdk.session;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ProfileGroup {
    @SerializedName("uuid")
    private String uuid;

    @SerializedName("type")
    private String type;

    @SerializedName("settings")
    private ProfileGroupSetting[] settings;


    /**
     * <p>Return the {@link ProfileGroupSetting}s stored in the group.</p>
     *
     * @return the {@link List} of {@link ProfileGroupSetting}s.
     */
    public List<ProfileGroupSetting> getSettings() {
        return Arrays.asList(settings);
    }

    /**
     * <p>Return this group's type, if provided.</p>
     *
     * @return the {@link String} value for the group type or null.
     */
    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProfileGroup && Arrays.equals(settings, ((ProfileGroup) o).settings) && Objects.equals(type, ((ProfileGroup) o).getType());
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(settings) + Objects.hashCode(type);
    }

    @Override
    public String toString() {
        return "ProfileGroup{" +
                "Id=" + uuid +
                ", Type='" + type + '\'' +
                ", Settings={" + Arrays.toString(settings) + "}" +
                '}';
    }
}
