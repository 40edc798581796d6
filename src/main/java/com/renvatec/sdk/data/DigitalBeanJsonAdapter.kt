/*
 * Converts DigitalBean to and from a JSON object with the single key finish_page_list, read and
 * written through a nullable adapter for lists of strings. Reading marks the key in a one-bit mask
 * and builds through the primary constructor when the key appeared. Otherwise it builds through a
 * reflective defaults constructor cached in constructorRef.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DigitalBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DigitalBean>() {
  private val options: JsonReader.Options = JsonReader.Options.of("finish_page_list")

  private val nullableMutableListOfStringAdapter:
      JsonAdapter<MutableList<String>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
      emptySet(), "finish_page_list")

  @Volatile
  private var constructorRef: Constructor<DigitalBean>? = null

  override fun fromJson(reader: JsonReader): DigitalBean? {
    reader.beginObject()
    var finish_page_list: MutableList<String>? = null
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          finish_page_list = nullableMutableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 is -1 with bit 1 cleared, meaning the key appeared, even with a null value; an absent key
    // leaves -1 and takes the reflective path, where the default null applies.
    if (mask0 == -2) {
      @Suppress("UNCHECKED_CAST")
      return DigitalBean(
        finish_page_list = finish_page_list
      )
    } else {
      @Suppress("DEPRECATION_ERROR")
      val localConstructor: Constructor<DigitalBean> = this.constructorRef ?:
          DigitalBean::class.java.getDeclaredConstructor(MutableList::class.java, Integer.TYPE,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 can only be -1 here, which tells the defaults constructor to use the declared
      // default for finish_page_list.
      return localConstructor.newInstance(
        finish_page_list,
        mask0,
        null
      )
    }
  }

  /**
   * The finish_page_list name is always written, and a null list is passed to the list adapter as
   * is.
   */
  override fun toJson(writer: JsonWriter, value: DigitalBean?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("finish_page_list")
    nullableMutableListOfStringAdapter.toJson(writer, value.finish_page_list)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("DigitalBean").append(')') }
}
