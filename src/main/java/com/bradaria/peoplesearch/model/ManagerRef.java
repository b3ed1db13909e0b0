/*
 * Carries one manager identifier read from the JSON key "managerId". The setter stores any value
 * unchecked, and a missing key leaves it null.
 */
package com.bradaria.peoplesearch.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ManagerRef {

    @SerializedName("managerId")
    @Expose
    private String managerId;

    /**
     *
     * @return
     * The managerId
     */
    public String getManagerId() {
        return managerId;
    }

    /**
     *
     * @param managerId
     * The managerId
     */
    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }
}
