/*
 * Base for log targets that filter a record, turn it into a value of type T with the template, and
 * add that value to the aggregator.
 */
package com.lanrilor.log

abstract class BaseAppender<T, X> private constructor(
        var template: LogSink<T>?,
        var aggregator: RecordStore<T, X>?,
        var filter: LogFilter) : LogTarget {

    /**
     * Built this way, log only runs the filter and then drops the record.
     */
    constructor(filter: LogFilter = AcceptAllFilter) : this(null, null, filter)

    constructor(filter: LogFilter = AcceptAllFilter, template: LogSink<T>) : this(template, null, filter)

    constructor(filter: LogFilter = AcceptAllFilter, template: LogSink<T>, aggregator: RecordStore<T, X>) : this(template, aggregator, filter)

    override fun log(level: Int, tag: String, msg: String, th: Throwable?) {
        if (filter.shouldLog(level, tag, msg, th)) {
            // With no aggregator the record is dropped before the template is even checked.
            val logAggregator = aggregator ?: return
            val logRec = template?.log(level, tag, msg, th)
                    ?: throw IllegalStateException("A [Template] instance is must be set with the current [Aggregator]")
            logAggregator.add(logRec)
        }
    }
}
