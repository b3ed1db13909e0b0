package com.lanrilor.sdk.context;

/** One provider write waiting in {@link SecurePreferenceImpl}: type 1 inserts, 2 deletes. */
class PendingOperation {
    final String key;
    final int type;
    final String value;

    PendingOperation(String key, int type, String value) {
        this.key = key;
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return type + ":" + key;
    }
}
