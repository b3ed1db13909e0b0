package com.lanrilor.log.eventreporting;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries an event's type, category, action and numeric severity; toJson writes them with org.json
 * under the same keys as the Gson annotations.
 */
public class EventRecord {

    @SerializedName("EventType") String eventType;
    @SerializedName("Category") String category;
    @SerializedName("Action") String action;
    @SerializedName("Severity") int severity;

    public EventRecord(EventType type, Category category, String action, EventSeverity severity) {
        // Null type or category become empty strings, so both keys are always written.
        this.eventType = (type == null) ? "" : type.toString();
        this.category = (category == null) ? "" : category.toString();
        this.action = action;
        // A null severity falls back to Debug's value. Action is kept as given, and org.json's put
        // drops the Action key when it is null.
        this.severity = (severity == null) ? EventSeverity.Debug.getValue() : severity.getValue();
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("EventType", this.eventType)
                .put("Category", this.category)
                .put("Action", this.action)
                .put("Severity", this.severity);
    }
}
