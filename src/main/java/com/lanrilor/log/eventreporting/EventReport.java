package com.lanrilor.log.eventreporting;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bundles changed attributes with a creation string and notes; toJson builds an org.json object
 * whose keys match the Gson SerializedName names.
 */
public class EventReport {

    @SerializedName("EventData") List<EventAttribute> eventData;
    @SerializedName("CreatedOn") String createdOn;
    @SerializedName("EventNotes") String eventNotes;

    public EventReport(List<EventAttribute> eventData, String createdOn, String eventNotes) {
        this.eventData = eventData;
        this.createdOn = createdOn;
        this.eventNotes = eventNotes;
    }

    public JSONObject toJson() throws JSONException {
        JSONArray eventData = new JSONArray();
        // A null or empty list still produces an EventData key holding an empty array.
        if (this.eventData != null && !this.eventData.isEmpty()) {
            for (EventAttribute attribute : this.eventData) {
                JSONObject json = new JSONObject()
                        .put("Attribute", attribute.attributeName)
                        .put("NewValue", attribute.newValue);
                eventData.put(json);
            }
        }

        // org.json's put removes a key whose value is null, so a null createdOn or eventNotes
        // leaves that key out rather than writing null.
        return new JSONObject()
                .put("EventData", eventData)
                .put("CreatedOn", createdOn)
                .put("EventNotes", eventNotes);
    }
}
