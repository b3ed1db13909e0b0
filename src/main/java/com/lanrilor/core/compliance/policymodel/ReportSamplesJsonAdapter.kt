/*
 * Converts a ReportSamples object to and from JSON. Its only property, sdk_samples, is a required
 * array whose elements are read and written through the ApplicationStatus adapter that Moshi
 * resolves in the constructor. fromJson skips unknown keys and throws JsonDataException if
 * sdk_samples is null or absent. toJson refuses a null value and writes the single property.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ReportSamplesJsonAdapter(moshi: Moshi) : JsonAdapter<ReportSamples>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sdk_samples")

    private val listOfApplicationStatusAdapter: JsonAdapter<List<ApplicationStatus>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApplicationStatus::class.java),
            emptySet(), "sdk_samples")

    override fun toString(): String = "GeneratedJsonAdapter(ReportSamples)"

    override fun fromJson(reader: JsonReader): ReportSamples {
        reader.beginObject()
        var sdk_samples: List<ApplicationStatus>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array is accepted and yields an empty list; only a JSON null or a
                // missing key fails, and a repeated key keeps the last array.
                0 -> {
                    sdk_samples = listOfApplicationStatusAdapter.fromJson(reader)
                    if (sdk_samples == null) {
                        throw JsonDataException("Non-null value 'sdk_samples' was null at " +
                                reader.path)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so both the name and its value,
                    // of any nesting depth, are skipped to stay aligned.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked after endObject, so the reported path is the object's own, for example an empty
        // {} fails here.
        if (sdk_samples == null) {
            throw JsonDataException("Required property 'sdk_samples' missing at " + reader.path)
        }
        return ReportSamples(
                sdk_samples = sdk_samples
        )
    }

    override fun toJson(writer: JsonWriter, value: ReportSamples?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("sdk_samples")
        listOfApplicationStatusAdapter.toJson(writer, value.sdk_samples)
        writer.endObject()
    }
}
