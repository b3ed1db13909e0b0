package com.lanrilor.sdk.session;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ProfileGroupSetting {

    @SerializedName("value")
    private String value;

    @SerializedName("name")
    private String name;

    /**
     * <p>Return this setting's name, if available.</p>
     *
     * @return the {@link String} name or null.
     */
    public String getName() {
        return name;
    }

    /**
     * <p>Return the value configured for the setting.</p>
     *
     * @return the {@link String} value of the setting.
     */
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProfileGroupSetting && Objects.equals(name, ((ProfileGroupSetting) o).getName()) && Objects.equals(value, ((ProfileGroupSetting) o).getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public String toString() {
        return "ProfileGroupSettings{" +
                "value='" + value + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * <p>Return a {@link Set} of the {@link ProfileGroupSetting#getName()}s from
     * the provided {@link List}.</p>
     *
     * @param settings is the {@link List} of {@link ProfileGroupSetting}s containing
     *                 names to be extracted.
     * @return the {@link Set} of distinct {@link ProfileGroupSetting} names in {@code settings}.
     */
    public static Set<String> extractNames(List<ProfileGroupSetting> settings) {
        Set<String> settingNames = new HashSet<>();
        for (ProfileGroupSetting setting : settings) {
            settingNames.add(setting.getName());
        }
        return settingNames;
    }
}
