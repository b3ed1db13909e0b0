/*
 * Identifies a context entry either by key alone or as a key with a value. Equality and hashing
 * depend only on type and key.
 */
package com.lanrilor.sdk.context;

class ContextKey {
    public static final int TYPE_PAIR = 1;
    public static final int TYPE_KEY = 2;

    final int type;
    final String key;
    final String value;

    ContextKey(int type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    static ContextKey ofKey(String key) {
        return new ContextKey(TYPE_KEY, key, null);
    }

    static ContextKey ofKeyValue(String key, String value) {
        return new ContextKey(TYPE_PAIR, key, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ContextKey.class != o.getClass()) return false;

        ContextKey that = (ContextKey) o;

        // The value is ignored, so ofKeyValue("a","1") equals ofKeyValue("a","2"), but ofKey("a")
        // does not, because its type differs. Equal objects share a hash because hashCode uses
        // only the key.
        if (type != that.type) return false;
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        return result;
    }
}
