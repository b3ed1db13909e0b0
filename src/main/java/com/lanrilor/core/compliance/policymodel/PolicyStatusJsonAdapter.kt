/*
 * Converts a PolicyStatus to and from JSON with Moshi's streaming API: five properties are
 * required, and reason_for_action is optional and may be null. Nested adapters for
 * ComplianceStatus, dates, strings, lists of ActionSetTaken and nullable strings are resolved once
 * in the constructor and reused on every call. fromJson gathers values in any key order and
 * rejects required properties that are null or missing. It builds the object from the five
 * required values, then applies reason_for_action through copy only if its key was present. toJson
 * writes all six names in a fixed order.
 */
package com.lanrilor.core.compliance.policymodel

import com.lanrilor.core.compliance.ComplianceStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Date

class PolicyStatusJsonAdapter(moshi: Moshi) : JsonAdapter<PolicyStatus>() {
    /**
     * Branch numbers in fromJson follow this order, so reason_for_action is index 5 and unknown
     * names give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("compliance_status",
            "policy_modified_on", "policy_name", "policy_uuid", "action_sets", "reason_for_action")

    private val complianceStatusAdapter: JsonAdapter<ComplianceStatus> =
            moshi.adapter(ComplianceStatus::class.java, emptySet(), "compliance_status")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "policy_modified_on")

    /**
     * Reused for both policy_name and policy_uuid despite the single label passed here.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "policy_name")

    private val listOfActionSetTakenAdapter: JsonAdapter<List<ActionSetTaken>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ActionSetTaken::class.java),
            emptySet(), "action_sets")

    /**
     * Same String lookup as stringAdapter, but typed as nullable because reason_for_action accepts
     * JSON null without an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "reason_for_action")

    override fun toString(): String = "GeneratedJsonAdapter(PolicyStatus)"

    override fun fromJson(reader: JsonReader): PolicyStatus {
        reader.beginObject()
        var compliance_status: ComplianceStatus? = null
        var policy_modified_on: Date? = null
        var policy_name: String? = null
        var policy_uuid: String? = null
        var action_sets: List<ActionSetTaken>? = null
        var reason_for_action: String? = null
        // Records whether the reason_for_action key appeared at all, since the local string is
        // null both for an explicit JSON null and for an absent key.
        var reason_for_action_set = false
        while (reader.hasNext()) {
            // A repeated key keeps its last value; unmatched names come back as -1 and are left
            // unread for the skip branch.
            when (reader.selectName(options)) {
                0 -> {
                    compliance_status = complianceStatusAdapter.fromJson(reader)
                    if (compliance_status == null) {
                        throw JsonDataException("Non-null value 'compliance_status' was null at " +
                                reader.path)
                    }
                }
                1 -> {
                    policy_modified_on = dateAdapter.fromJson(reader)
                    if (policy_modified_on == null) {
                        throw JsonDataException("Non-null value 'policy_modified_on' was null at " +
                                reader.path)
                    }
                }
                2 -> {
                    policy_name = stringAdapter.fromJson(reader)
                    if (policy_name == null) {
                        throw JsonDataException("Non-null value 'policy_name' was null at " +
                                reader.path)
                    }
                }
                3 -> {
                    policy_uuid = stringAdapter.fromJson(reader)
                    if (policy_uuid == null) {
                        throw JsonDataException("Non-null value 'policy_uuid' was null at " +
                                reader.path)
                    }
                }
                4 -> {
                    action_sets = listOfActionSetTakenAdapter.fromJson(reader)
                    if (action_sets == null) {
                        throw JsonDataException("Non-null value 'action_sets' was null at " +
                                reader.path)
                    }
                }
                // No null check here: a null value is accepted and still marks the key as seen.
                5 -> {
                    reason_for_action = nullableStringAdapter.fromJson(reader)
                    reason_for_action_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unread name and its whole value, however deeply nested, must be
                    // skipped to keep the reader aligned with the next property.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the five required properties are checked, in declaration order, with a path at
        // object level; a missing reason_for_action is not an error.
        if (compliance_status == null) {
            throw JsonDataException("Required property 'compliance_status' missing at " +
                    reader.path)
        }
        if (policy_modified_on == null) {
            throw JsonDataException("Required property 'policy_modified_on' missing at " +
                    reader.path)
        }
        if (policy_name == null) {
            throw JsonDataException("Required property 'policy_name' missing at " + reader.path)
        }
        if (policy_uuid == null) {
            throw JsonDataException("Required property 'policy_uuid' missing at " + reader.path)
        }
        if (action_sets == null) {
            throw JsonDataException("Required property 'action_sets' missing at " +
                    reader.path)
        }
        // reason_for_action is left out of this call, so PolicyStatus supplies its own value,
        // which the copy below keeps when the key was absent.
        val result = PolicyStatus(
                compliance_status = compliance_status,
                policy_modified_on = policy_modified_on,
                policy_name = policy_name,
                policy_uuid = policy_uuid,
                action_sets = action_sets
        )
        // Example: input ending in "reason_for_action":null yields null whatever PolicyStatus
        // would otherwise hold, while omitting the key keeps result.reason_for_action unchanged;
        // copy builds a second instance in both cases.
        return result.copy(reason_for_action = if (reason_for_action_set)
            reason_for_action
        else result.reason_for_action)
    }

    /**
     * A null PolicyStatus is refused outright, but a null reason_for_action inside it is still
     * named and passed to the nullable adapter, which hands the null on to the writer rather than
     * rejecting it.
     */
    override fun toJson(writer: JsonWriter, value: PolicyStatus?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("compliance_status")
        complianceStatusAdapter.toJson(writer, value.compliance_status)
        writer.name("policy_modified_on")
        dateAdapter.toJson(writer, value.policy_modified_on)
        writer.name("policy_name")
        stringAdapter.toJson(writer, value.policy_name)
        writer.name("policy_uuid")
        stringAdapter.toJson(writer, value.policy_uuid)
        writer.name("action_sets")
        listOfActionSetTakenAdapter.toJson(writer, value.action_sets)
        writer.name("reason_for_action")
        nullableStringAdapter.toJson(writer, value.reason_for_action)
        writer.endObject()
    }
}
