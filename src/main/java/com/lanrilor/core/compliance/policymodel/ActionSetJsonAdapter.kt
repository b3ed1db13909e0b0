/*
 * Converts an ActionSet to and from a JSON object with the keys action_set_uuid and actions, using
 * Moshi. fromJson reads the keys in any order and decodes the uuid with a String adapter and the
 * actions with a List<Action> adapter, both taken from the given Moshi instance. Unknown keys are
 * skipped, and a null value or a missing key raises JsonDataException. toJson writes both keys in
 * a fixed order.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * GENERATED CODE - DO NOT MODIFY BY HAND
 */
class ActionSetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ActionSet>() {
  private val options: JsonReader.Options = JsonReader.Options.of("action_set_uuid", "actions")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action_set_uuid")

  /**
   * The parameterized List<Action> type makes Moshi supply a list adapter that reads each element
   * as an Action.
   */
  private val listOfActionAdapter: JsonAdapter<List<Action>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Action::class.java), emptySet(),
      "actions")

  override fun fromJson(reader: JsonReader): ActionSet {
    var action_set_uuid: String? = null
    var actions: List<Action>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> action_set_uuid = stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'action_set_uuid' was null at ${reader.path}")
        // An explicit null here throws, while an empty array gives an empty list, which is
        // accepted.
        1 -> actions = listOfActionAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'actions' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue skips a whole nested object or array, so unknown keys with complex values
          // are ignored as well.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"actions":[]} with no action_set_uuid throws "Required property
    // 'action_set_uuid' missing".
    return ActionSet(
        action_set_uuid = action_set_uuid ?:
            throw JsonDataException("Required property 'action_set_uuid' missing at ${reader.path}"),
        actions = actions ?:
            throw JsonDataException("Required property 'actions' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: ActionSet?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action_set_uuid")
    stringAdapter.toJson(writer, value.action_set_uuid)
    writer.name("actions")
    listOfActionAdapter.toJson(writer, value.actions)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ActionSet)"
}
