package com.lanrilor.sdk.session;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class Profile {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("name")
    private String name;

    @SerializedName("groups")
    private ProfileGroup[] groups;

    /**
     * <p>Return the name of the current profile.</p>
     *
     * @return the name of the current profile.
     */
    public String getName() {
        return name;
    }

    /**
     * <p>Return the {@link List} of {@link ProfileGroup}s in
     * the current profile.</p>
     *
     * @return the current profile's {@link List} of {@link ProfileGroup}s.
     */
    public List<ProfileGroup> getGroups() {
        return Arrays.asList(groups);
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "Profile{" +
                "Name='" + name + '\'' +
                ", Identifier='" + uuid + '\'' +
                ", Groups=" + Arrays.toString(groups) +
                '}';
    }
}
