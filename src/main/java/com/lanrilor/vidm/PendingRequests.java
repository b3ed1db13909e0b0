package com.lanrilor.vidm;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the class to store all the pending and in progress request for the authentication
 * both for registering client and auth token
 * request
 */
public class PendingRequests {
    /**
     * Keyed by request hash code, so a second put with the same hash replaces the first. Removal
     * hands each requester out at most once, and an absent key gives null.
     */
    private Map<Integer, Object> pendingRequests = new HashMap<>();

    /**
     * returns the requester after removing it from the store
     * mapped against the hashcode of the authrequest
     * @param hashCode hashcode of the request
     * @return requester either activity or other in the form of object
     */
    @Nullable
    public Object removeRequest(int hashCode) {
        return pendingRequests.remove(hashCode);
    }

    public void putRequest(int hashcode, Object object) {
        pendingRequests.put(hashcode, object);
    }
}
