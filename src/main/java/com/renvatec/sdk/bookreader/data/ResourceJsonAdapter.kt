/*
 * Converts Resource to and from JSON objects, reading url and description as nullable strings and
 * filesize as a non-null Long. As fields arrive, fromJson clears one mask bit per field. If all
 * three were present it builds Resource directly. Otherwise it uses the cached synthetic defaults
 * constructor, so missing fields get their declared defaults. toJson writes url, filesize and
 * description in that order.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResourceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Resource>() {
  @Volatile
  private var constructorRef: Constructor<Resource>? = null

  private val options: JsonReader.Options = JsonReader.Options.of(
      "url",
      "filesize",
      "description")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "url")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "filesize")

  override fun fromJson(reader: JsonReader): Resource {
    // Seeded with 0L so the value passed to the defaults constructor's primitive long slot is
    // non-null when filesize is absent; that slot is then ignored because its mask bit stays set.
    var filesize: Long? = 0L
    var url: String? = null
    var description: String? = null
    // Each cleared bit marks a field read from the JSON; set bits take their default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit JSON null for filesize fails here instead of falling back to 0, because
          // the field's type is a non-null Long.
          filesize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filesize",
              "filesize", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are cleared. Example: {"url":"a"} leaves the mask at
    // 0xfffffffe, so filesize becomes 0 and description becomes null.
    if (mask0 == 0xfffffff8.toInt()) {
      return Resource(
          url = url,
          filesize = filesize!!,
          description = description
      )
    } else {
      // The parameter list mirrors the Kotlin constructor plus the Int mask and the marker, so it
      // must be updated if Resource's fields change.
      val localConstructor: Constructor<Resource> = this.constructorRef
          ?: Resource::class.java.getDeclaredConstructor(String::class.java,
              Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          url,
          filesize,
          description,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Resource?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("filesize")
    longAdapter.toJson(writer, value_.filesize)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Resource").append(')') }
}
