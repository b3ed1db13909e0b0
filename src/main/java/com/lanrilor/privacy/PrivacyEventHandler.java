package com.lanrilor.privacy;

/**
 * Subclasses decide how each privacy result is handled.
 */
public abstract class PrivacyEventHandler
{

    /**
     * Define what to do with PrivacyResult event
     *
     * @param result the privacy result of the event
     */
    public abstract void onEvent(@org.jetbrains.annotations.NotNull PrivacyResult result);
}
