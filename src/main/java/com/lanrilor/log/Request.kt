/*
 * The forms a query can take: the active batch, a name, or a start and end interval.
 */
package com.lanrilor.log

sealed class Request {
    object ActiveBatchRequest : Request()

    class NameReferenceRequest(val name: String) : Request()

    class TimeIntervalRequest(val start: Long, val end: Long) : Request()


}
