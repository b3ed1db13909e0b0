/*
 * Reads and writes the JSON form of a Policy, which has five required properties, using Moshi's
 * streaming reader and writer. The constructor looks up one nested adapter per value type from the
 * given Moshi instance. Both directions hand each property's value to those adapters. fromJson
 * collects the properties into local variables in whatever order they arrive, then checks that all
 * five were seen before it builds the Policy. toJson writes the same five names in a fixed order.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Date

class PolicyJsonAdapter(moshi: Moshi) : JsonAdapter<Policy>() {
    /**
     * Name table used by selectName: the position of each name is the branch number in fromJson,
     * so reordering this list means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("policy_uuid", "last_updated_on",
            "name", "rule_set", "action_sets")

    /**
     * Shared by both string properties, policy_uuid and name, even though only one label is passed
     * here.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "policy_uuid")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "last_updated_on")

    private val ruleSetAdapter: JsonAdapter<RuleSet> = moshi.adapter(RuleSet::class.java,
            emptySet(), "rule_set")

    /**
     * Built from a parameterized List<ActionSet> type, so each array element is read and written
     * through the ActionSet adapter that Moshi resolves.
     */
    private val listOfActionSetAdapter: JsonAdapter<List<ActionSet>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ActionSet::class.java),
                    emptySet(), "action_sets")

    override fun toString(): String = "GeneratedJsonAdapter(Policy)"

    /**
     * A key that appears twice keeps its last value, because each branch simply overwrites its
     * local variable; a null value fails at once, and an absent property fails only after the
     * whole object is read.
     */
    override fun fromJson(reader: JsonReader): Policy {
        reader.beginObject()
        var policy_uuid: String? = null
        var last_updated_on: Date? = null
        var name: String? = null
        var rule_set: RuleSet? = null
        var action_sets: List<ActionSet>? = null
        while (reader.hasNext()) {
            // selectName returns 0 to 4 for the names in options and -1 for any other name; on -1
            // the name is left unread, which is why that branch skips the name before the value.
            when (reader.selectName(options)) {
                0 -> {
                    policy_uuid = stringAdapter.fromJson(reader)
                    // The nested adapter can yield null for a JSON null, so a present-but-null
                    // value is rejected here with the current path, separately from the
                    // missing-property checks after the loop.
                    if (policy_uuid == null) {
                        throw JsonDataException("Non-null value 'policy_uuid' was null at " +
                                reader.path)
                    }
                }
                1 -> {
                    last_updated_on = dateAdapter.fromJson(reader)
                    if (last_updated_on == null) {
                        throw JsonDataException("Non-null value 'last_updated_on' was null at " +
                                reader.path)
                    }
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw JsonDataException("Non-null value 'name' was null at " +
                                reader.path)
                    }
                }
                3 -> {
                    rule_set = ruleSetAdapter.fromJson(reader)
                    if (rule_set == null) {
                        throw JsonDataException("Non-null value 'rule_set' was null at " +
                                reader.path)
                    }
                }
                4 -> {
                    action_sets = listOfActionSetAdapter.fromJson(reader)
                    if (action_sets == null) {
                        throw JsonDataException("Non-null value 'action_sets' was null at " +
                                reader.path)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so the path in the messages points at the object
        // rather than at a property; for example {"name":"x"} fails on policy_uuid first, because
        // the checks run in declaration order.
        if (policy_uuid == null) {
            throw JsonDataException("Required property 'policy_uuid' missing at " +
                    reader.path)
        }
        if (last_updated_on == null) {
            throw JsonDataException("Required property 'last_updated_on' missing at " +
                    reader.path)
        }
        if (name == null) {
            throw JsonDataException("Required property 'name' missing at " + reader.path)
        }
        if (rule_set == null) {
            throw JsonDataException("Required property 'rule_set' missing at " + reader.path)
        }
        if (action_sets == null) {
            throw JsonDataException("Required property 'action_sets' missing at " +
                    reader.path)
        }
        return Policy(
                policy_uuid = policy_uuid,
                last_updated_on = last_updated_on,
                name = name,
                rule_set = rule_set,
                action_sets = action_sets
        )
    }

    /**
     * Writes every property unconditionally, in the same order as the options table, and delegates
     * each value to the adapter that reads it.
     */
    override fun toJson(writer: JsonWriter, value: Policy?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("policy_uuid")
        stringAdapter.toJson(writer, value.policy_uuid)
        writer.name("last_updated_on")
        dateAdapter.toJson(writer, value.last_updated_on)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("rule_set")
        ruleSetAdapter.toJson(writer, value.rule_set)
        writer.name("action_sets")
        listOfActionSetAdapter.toJson(writer, value.action_sets)
        writer.endObject()
    }
}
