/*
 * Converts an Action to and from a JSON object with the keys action_uuid and action_type, using
 * Moshi. fromJson reads the keys in any order and hands each value to a String adapter or an
 * ActionType adapter taken from the given Moshi instance. It skips unknown keys and throws
 * JsonDataException for a null value or a missing key. toJson always writes both keys in a fixed
 * order.
 */
package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * GENERATED CODE - DO NOT MODIFY BY HAND
 */
class ActionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Action>() {
  /**
   * The order of these names defines the indexes 0 and 1 that fromJson branches on, so reordering
   * them swaps the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action_uuid", "action_type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action_uuid")

  private val actionTypeAdapter: JsonAdapter<ActionType> = moshi.adapter(ActionType::class.java,
      emptySet(), "action_type")

  override fun fromJson(reader: JsonReader): Action {
    var action_uuid: String? = null
    var action_type: ActionType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key appears twice, the later value overwrites the earlier one.
        0 -> action_uuid = stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'action_uuid' was null at ${reader.path}")
        1 -> action_type = actionTypeAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'action_type' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, input of {"action_uuid":"a"} ends the loop with action_type still null, so this
    // throws "Required property 'action_type' missing".
    return Action(
        action_uuid = action_uuid ?:
            throw JsonDataException("Required property 'action_uuid' missing at ${reader.path}"),
        action_type = action_type ?:
            throw JsonDataException("Required property 'action_type' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: Action?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action_uuid")
    stringAdapter.toJson(writer, value.action_uuid)
    writer.name("action_type")
    actionTypeAdapter.toJson(writer, value.action_type)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(Action)"
}
