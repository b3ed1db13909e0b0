/*
 * Builds and serializes a structured event: one EventRecord holding type, category, message and
 * severity, plus a list of EventReport entries, each with a name, a UTC timestamp string and
 * key/value attributes. Callers get an EventLogBuilder and set the record fields directly on it.
 * Entries are added either through the builder's shortcut methods, which act on the most recently
 * committed entry, or through newEntry() followed by commit(). build() turns every committed entry
 * into an EventLog, whose toString() gives the JSON line that PersistTask appends to the log file.
 */
package com.lanrilor.log.eventreporting;

import com.lanrilor.util.AuditLog;
import com.lanrilor.util.StringChecks;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLog {

    private static final String TAG = "EventLog";
    private static final String EVENT_INFO_KEY = "EventInfo";
    private static final String EVENT_KEY = "Event";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Uses the same key constant that toString writes by hand, so Gson output and the manual JSON
     * name the fields alike.
     */
    @SerializedName(EVENT_KEY)
    EventRecord event;
    @SerializedName(EVENT_INFO_KEY)
    ArrayList<EventReport> eventInfos;

    public EventLog(EventRecord event, ArrayList<EventReport> info) {
        this.event = event;
        this.eventInfos = info;
    }

    public static EventLogBuilder builder() {
        return new EventLogBuilder();
    }


    /**
     * Gives the record's severity as an int, which EventLoggerImpl compares with its minimum
     * threshold.
     */
    public int getSeverity(){
        return this.event.severity;
    }

    @Override
    public String toString() {
        // Produces {"Event":{...},"EventInfo":[...]}. On a JSONException it returns an empty
        // string, which PersistTask treats as a signal to stop writing.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(EVENT_KEY, this.event.toJson());

            JSONArray array = new JSONArray();
            for (EventReport info : eventInfos) {
                array.put(info.toJson());
            }

            jsonObject.put(EVENT_INFO_KEY, array);
            return jsonObject.toString();
        } catch (JSONException e) {
            AuditLog.warn(TAG, "error while parsing the json", e);
            return "";
        }
    }

    public static class EventLogBuilder {

        private Category category;
        private String message = "";
        /**
         * An unset builder yields an empty message and Debug severity, while category and type
         * stay null.
         */
        private EventSeverity severity = EventSeverity.Debug;
        private EventType type;
        ArrayList<EventInfoBuilder> entries = new ArrayList<>(4);

        /**
         * Creates and commits one entry when none exist, so setTime, setName and addInfo always
         * have a target. Otherwise it returns the last entry in the list. An entry from newEntry()
         * that has not been committed is not in the list yet, so these shortcuts never reach it.
         */
        private EventInfoBuilder currentEntry() {
            if (entries.isEmpty()) {
                EventInfoBuilder entry = newEntry();
                entry.commit();
                return entry;
            } else {
                return entries.get(entries.size() - 1);
            }
        }

        /**
         * A lazily created entry has already been stamped with the current time by commit, so this
         * call overwrites that stamp.
         */
        public EventLogBuilder setTime(long timeStamp) {
            currentEntry().setTimestamp(timeStamp);
            return this;
        }

        public EventLogBuilder setCategory(Category category) {
            this.category = category;
            return this;
        }

        public EventLogBuilder setSeverity(EventSeverity severity) {
            this.severity = severity;
            return this;
        }

        public EventLogBuilder setType(EventType eventType) {
            this.type = eventType;
            return this;
        }

        public EventLogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public EventLogBuilder addInfo(String key, String value) {
            currentEntry().addProperty(key, value);
            return this;
        }

        public EventLog build() {
            ArrayList<EventReport> entries = new ArrayList<>(this.entries.size());
            for (EventInfoBuilder infoBuilder : this.entries) {
                entries.add(infoBuilder.toEventInfo());
            }
            return new EventLog(new EventRecord(this.type, this.category, this.message, this.severity), entries);
        }

        /**
         * The new entry joins the event only after its commit() is called.
         */
        public EventInfoBuilder newEntry() {
            return new EventInfoBuilder(this);
        }

        public EventLogBuilder setName(String entryName) {
            currentEntry().setName(entryName);
            return this;
        }

        public class EventInfoBuilder {
            private final EventLogBuilder owner;
            private String name;
            private String timestamp;
            private final List<EventAttribute> infos = new ArrayList<>(4);

            private EventInfoBuilder(EventLogBuilder owner) {
                this.owner = owner;
            }

            private EventReport toEventInfo() {
                return new EventReport(this.infos, this.timestamp, this.name);
            }

            /**
             * Builds a new formatter on each call, so no SimpleDateFormat instance is shared. For
             * example, 0 formats as "1970-01-01 00:00:00" and 86400000 formats as "1970-01-02
             * 00:00:00".
             */
            public EventInfoBuilder setTimestamp(long timeStamp) {
                SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                this.timestamp = format.format(timeStamp);
                return this;
            }

            public EventInfoBuilder setName(String name) {
                this.name = name;
                return this;
            }

            public EventInfoBuilder addProperty(String key, String value) {
                infos.add(new EventAttribute(key, value));
                return this;
            }

            public EventInfoBuilder addProperties(Map<String, String> props) {
                // A null map is ignored. Attributes are kept in insertion order, and nothing stops
                // the same key from being added more than once.
                if (props != null) {
                    for (Map.Entry<String, String> entry : props.entrySet()) {
                        infos.add(new EventAttribute(entry.getKey(), entry.getValue()));
                    }
                }
                return this;
            }

            /**
             * Stamps the current time only if no timestamp was set, then appends this entry to the
             * owner. Committing twice adds the same entry twice, so build would emit it twice.
             */
            public EventLogBuilder commit() {
                if (StringChecks.isEmpty(this.timestamp))
                    setTimestamp(System.currentTimeMillis());
                owner.entries.add(this);
                return owner;
            }
        }
    }
}
