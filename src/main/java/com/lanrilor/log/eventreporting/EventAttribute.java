package com.lanrilor.log.eventreporting;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one attribute name and its new value; EventReport.toJson reads both package-private fields
 * directly as Attribute and NewValue.
 */
public class EventAttribute {

    @SerializedName("Attribute") String attributeName;
    @SerializedName("NewValue") String newValue;

    public EventAttribute(String attributeName, String newValue) {
        this.attributeName = attributeName;
        this.newValue = newValue;
    }
}
