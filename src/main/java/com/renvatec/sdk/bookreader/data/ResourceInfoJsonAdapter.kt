/*
 * Converts ResourceInfo to and from JSON objects, and hands each of the four fields to one shared
 * Resource adapter. fromJson accepts names in any order, skips unknown ones, and records in a bit
 * mask which fields it saw. When all four were seen it calls the public constructor. Otherwise it
 * calls the synthetic defaults constructor through cached reflection, so unseen fields take their
 * Kotlin defaults. toJson writes the four names in a fixed order.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResourceInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResourceInfo>() {
  /**
   * Filled on first use by fromJson; concurrent first calls may each look the constructor up, and
   * the last store is kept.
   */
  @Volatile
  private var constructorRef: Constructor<ResourceInfo>? = null

  /**
   * The index of each name here is what selectName returns, so this order must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "track",
      "video",
      "unit",
      "show")

  /**
   * One adapter serves all four fields because each has type Resource?.
   */
  private val nullableResourceAdapter: JsonAdapter<Resource?> =
      moshi.adapter(Resource::class.java, emptySet(), "track")

  override fun fromJson(reader: JsonReader): ResourceInfo {
    var track: Resource? = null
    var video: Resource? = null
    var unit: Resource? = null
    var show: Resource? = null
    // Each cleared bit marks a field read from the JSON; set bits take their default value.
    var mask0 = -1
    reader.beginObject()
    // A repeated name overwrites the value read earlier.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          track = nullableResourceAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          video = nullableResourceAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          unit = nullableResourceAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          show = nullableResourceAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means bits 0 to 3 are all cleared. Example: JSON with only video and show leaves
    // the mask at 0xfffffff5, so set bits 0 and 2 give track and unit their defaults.
    if (mask0 == 0xfffffff0.toInt()) {
      return ResourceInfo(
          track = track,
          video = video,
          unit = unit,
          show = show
      )
    } else {
      // The parameter list is the four Resource slots plus the Int mask and the marker; it must
      // change whenever ResourceInfo's fields change.
      val localConstructor: Constructor<ResourceInfo> = this.constructorRef
          ?: ResourceInfo::class.java.getDeclaredConstructor(Resource::class.java,
              Resource::class.java, Resource::class.java, Resource::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
          track,
          video,
          unit,
          show,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ResourceInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("track")
    nullableResourceAdapter.toJson(writer, value_.track)
    writer.name("video")
    nullableResourceAdapter.toJson(writer, value_.video)
    writer.name("unit")
    nullableResourceAdapter.toJson(writer, value_.unit)
    writer.name("show")
    nullableResourceAdapter.toJson(writer, value_.show)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ResourceInfo").append(')') }
}
