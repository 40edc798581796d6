/*
 * Reads and writes ExtraInfo as a JSON object with two nullable string keys, and one string
 * adapter serves both. fromJson records in a bit mask which keys it read. If a key was missing, it
 * builds the object through the Kotlin default-argument constructor, which is found by reflection
 * and cached in constructorRef. Otherwise it calls the primary constructor directly. toJson always
 * emits both keys in a fixed order.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ExtraInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ExtraInfo>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is taskExtra and 1 is
   * detailParams.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("taskExtra", "detailParams")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "taskExtra")

  @Volatile
  private var constructorRef: Constructor<ExtraInfo>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ExtraInfo)"

  override fun fromJson(reader: JsonReader): ExtraInfo {
    reader.beginObject()
    var taskExtra: String? = null
    var detailParams: String? = null
    // Every bit starts set, and reading a key clears its bit. A bit that is still set tells the
    // default constructor to use that parameter's default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // taskExtra
          taskExtra = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // detailParams
          detailParams = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading both keys clears bits 0 and 1, leaving 0xfffffffc. If only taskExtra appeared, the
    // mask is 0xfffffffe, so the reflective path runs and detailParams takes its default.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ExtraInfo(
          taskExtra = taskExtra,
          detailParams = detailParams
      )
    }
    // The lookup happens once and is then reused. Two threads racing here only repeat the same
    // lookup. The trailing null fills the marker parameter.
    val localConstructor: Constructor<ExtraInfo> = this.constructorRef ?:
        ExtraInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        taskExtra,
        detailParams,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: ExtraInfo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("taskExtra")
    nullableStringAdapter.toJson(writer, value.taskExtra)
    writer.name("detailParams")
    nullableStringAdapter.toJson(writer, value.detailParams)
    writer.endObject()
  }
}
