package com.lanrilor.log.eventreporting;

/**
 * Kind of an audit event; its name is what the event record sends.
 */
public enum EventType {
    Information
}
