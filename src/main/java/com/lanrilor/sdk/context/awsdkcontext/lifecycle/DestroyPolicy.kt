/*
 * Set of lifecycle events stored as bit flags in one Int, each Event holding a distinct power of
 * two, combined with OR.
 */
package com.lanrilor.sdk.context.awsdkcontext.lifecycle

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
class DestroyPolicy private constructor(private val policy: Int) {

    enum class Event(val value: Int) {
        INITIALIZATION_ERROR(1),
        SESSION_LOCK(1 shl 1),
        FORCE_CLOSE_ALL(1 shl 2)
    }

    fun contains(event: Event): Boolean {
        // Infix and binds tighter than ==, so for a policy of 5, FORCE_CLOSE_ALL (4) gives 5 and 4
        // = 4, true, while SESSION_LOCK (2) gives 0, false.
        return policy and event.value == event.value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != DestroyPolicy::class.java) return false
        return policy == (other as DestroyPolicy).policy
    }

    override fun hashCode(): Int {
        return policy
    }

    companion object {
        @JvmStatic
        fun of(vararg events: Event): DestroyPolicy {
            // INITIALIZATION_ERROR and FORCE_CLOSE_ALL are always set, so of() yields 5 and
            // of(SESSION_LOCK) yields 7.
            var flags = Event.INITIALIZATION_ERROR.value or Event.FORCE_CLOSE_ALL.value
            events.forEach {
                flags = flags or it.value
            }
            return DestroyPolicy(flags)
        }
    }
}
