/*
 * Collects analytics events for one session, together with a user id, screen, source and session
 * UUID. addEvent appends key and value pairs to a list that is created on the first add and
 * dropped again by clearEvents. fromJson rebuilds a session from JSON that holds a "sessionUUID"
 * string and an optional "analyticsEventQueue" array. Each array entry supplies an "analyticsKey",
 * an "analyticsValue" and a "date", which is kept on the event.
 */
package com.lanrilor.sdk.session;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsSession {

    private static final String TAG = "";
    private String userId;
    private String screen;
    private String source;
    private List<AnalyticsEvent> events = null;
    private static UUID sharedUuid;
    private String sessionUuid;

    /**
     * A new instance's sessionUuid is still null at the check, so each construction draws a fresh
     * random UUID into the static sharedUuid and keeps its string form.
     */
    public AnalyticsSession() {
        if (sessionUuid == null) {
            sharedUuid = UUID.randomUUID();
        }
        sessionUuid = sharedUuid.toString();
    }

    /**
     * Creates the list lazily, so the events != null branch is always taken and the method always
     * returns true.
     */
    public boolean addEvent (String key , String value) {
        if(events == null ) {
            events = new ArrayList<>();
        }
        if (events != null) {
            events.add(new AnalyticsEvent(key, value));
            return true;
        }
        else {
            return false;
        }
    }

    public String getUserId () {
        return userId;
    }

    public String getScreen () {
        return screen;
    }
    /**
     * Returns 0 both before the first add and after clearEvents, when the list is null.
     */
    public int getEventCount() {
        return events == null ? 0 : events.size();
    }
    /**
     * Returns the live list, so callers see later additions, and returns null before any add or
     * after clearEvents.
     */
    public List<AnalyticsEvent> getEvents () { return events;}

    public String getSessionUuid() {
        return sessionUuid;
    }

    /**
     * Drops the list rather than emptying it, so the next add starts a new list.
     */
    public boolean clearEvents () {
        events = null;
        return true;
    }

    /**
     * If "sessionUUID" is missing or any event lacks a key, value or date, the catch stops
     * parsing. The session keeps the events read so far. For example, with three entries where the
     * second has no "date", only the first event is kept.
     */
    public static AnalyticsSession fromJson(String json) {
        AnalyticsSession session = new AnalyticsSession();
        try {
            JSONObject jsonObject = new JSONObject(json);
            session.setSessionUuid(jsonObject.getString("sessionUUID"));
            JSONArray jsonArray = jsonObject.optJSONArray("analyticsEventQueue");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonEvent = jsonArray.getJSONObject(i);
                    String key = jsonEvent.getString("analyticsKey");
                    String value = jsonEvent.getString("analyticsValue");
                    long date = jsonEvent.getLong("date");
                    AnalyticsEvent event = new AnalyticsEvent(key, value);
                    event.setDate(date);
                    session.addEvent(event);
                }
            }
        } catch (JSONException e) {
            //log this error
            Log.e(TAG, "Error parsing the json string back to analyticsEventQueue object. " + e);
        }
        return session;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setSessionUuid(String sessionUuid) {
        this.sessionUuid = sessionUuid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    private boolean addEvent (AnalyticsEvent event) {
        if(events == null) {
            events = new ArrayList<>();
        }
        if (events != null) {
            events.add(event);
            return true;
        }
        else {
            return false;
        }
    }
}
