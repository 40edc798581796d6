/*
 * Converts InitInfo to and from JSON, handing the menu list, the DigitalBean and the Boolean to
 * adapters obtained from the supplied Moshi. InitInfo declares no default values, so fromJson
 * needs no mask or reflection. Any key absent from the input simply leaves its field null. toJson
 * writes all three keys in a fixed order.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class InitInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InitInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("menu_list", "shumei_info",
      "sync_submit")

  /**
   * Built for a parameterized MutableList<MenuListBean>, so each element is decoded by the
   * MenuListBean adapter that Moshi resolves.
   */
  private val nullableMutableListOfMenuListBeanAdapter:
      JsonAdapter<MutableList<MenuListBean>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, MenuListBean::class.java),
      emptySet(), "menu_list")

  private val nullableDigitalBeanAdapter: JsonAdapter<DigitalBean?> =
      moshi.adapter(DigitalBean::class.java, emptySet(), "shumei_info")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java,
      emptySet(), "sync_submit")

  override fun toString(): String = "GeneratedJsonAdapter(InitInfo)"

  override fun fromJson(reader: JsonReader): InitInfo {
    reader.beginObject()
    var menu_list: MutableList<MenuListBean>? = null
    var shumei_info: DigitalBean? = null
    var sync_submit: Boolean? = null
    // A repeated key overwrites the earlier value, and unknown keys are skipped without affecting
    // the result.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // menu_list
          menu_list = nullableMutableListOfMenuListBeanAdapter.fromJson(reader)
        }
        1 -> {
          // shumei_info
          shumei_info = nullableDigitalBeanAdapter.fromJson(reader)
        }
        2 -> {
          // sync_submit
          sync_submit = nullableBooleanAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InitInfo(
        menu_list = menu_list,
        shumei_info = shumei_info,
        sync_submit = sync_submit
    )
  }

  override fun toJson(writer: JsonWriter, value: InitInfo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("menu_list")
    // The field is declared as List, so it is cast to MutableList to match this adapter's type
    // parameter.
    nullableMutableListOfMenuListBeanAdapter.toJson(writer, value.menu_list as MutableList<MenuListBean>?)
    writer.name("shumei_info")
    nullableDigitalBeanAdapter.toJson(writer, value.shumei_info)
    writer.name("sync_submit")
    // Whether null fields appear in the output depends on the writer's serializeNulls setting.
    nullableBooleanAdapter.toJson(writer, value.sync_submit)
    writer.endObject()
  }
}
