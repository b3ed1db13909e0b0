package com.lanrilor.log.eventreporting;

/**
 * Area an audit event belongs to; its name is what the event record sends.
 */
public enum Category {
    EULA,
    ActiveSync
}
