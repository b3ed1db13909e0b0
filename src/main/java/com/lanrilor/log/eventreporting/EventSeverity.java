package com.lanrilor.log.eventreporting;

/**
 * Severity of an audit event; a higher value is more severe, and events below the logger's
 * minimum value are dropped.
 */
public enum EventSeverity {
    Debug(0),
    Information(1),
    Notice(2);

    private final int value;

    EventSeverity(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
