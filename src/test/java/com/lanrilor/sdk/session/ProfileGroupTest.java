package com.lanrilor.sdk.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * Profile groups, compared when a new profile is checked for changed groups: a group without a
 * type and a setting without a name compare by what they have.
 */
public class ProfileGroupTest {

    @Test
    public void groupsWithoutTypeOrSettingNameCompare() {
        Gson gson = new Gson();
        String json = "{\"uuid\":\"g1\",\"settings\":[{\"value\":\"1\"}]}";
        ProfileGroup group = gson.fromJson(json, ProfileGroup.class);
        ProfileGroup same = gson.fromJson(json, ProfileGroup.class);
        assertEquals(group, same);
        assertEquals(group.hashCode(), same.hashCode());
        assertNotEquals(group, gson.fromJson("{\"type\":\"A\",\"settings\":[{\"value\":\"1\"}]}", ProfileGroup.class));
        assertNotEquals(group, "g1");
    }
}
