/*
 * Converts AudioBean to and from a JSON object with the keys sampleRate, channel, sampleBytes and
 * audioType using Moshi. fromJson reads the keys in any order and records in a bit mask which ones
 * appeared. That mask decides between the plain constructor and a reflectively found defaults
 * constructor. toJson always writes all four keys in a fixed order.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AudioBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AudioBean>() {
  /**
   * Index positions here must match the when branches in fromJson; selectName returns -1 for any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sampleRate",
      "channel", "sampleBytes", "audioType")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "sampleRate")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "audioType")

  /**
   * Filled on first use; concurrent first calls may each look the constructor up, and the last
   * write wins.
   */
  @Volatile
  private var constructorRef: Constructor<AudioBean>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AudioBean").append(')') }

  override fun fromJson(reader: JsonReader): AudioBean {
    var sampleRate: Int? = 0
    var channel: Int? = 0
    var sampleBytes: Int? = 0
    var audioType: String? = null
    // Starts with every bit set; each key found clears its own bit, so any of bits 0 to 3 still
    // set marks an absent field.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // A JSON null for an Int key throws instead of falling back to the default.
          sampleRate = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sampleRate", "sampleRate", reader)
          mask = mask and 0x1.inv()
        }
        1 -> {
          channel = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel", "channel", reader)
          mask = mask and 0x2.inv()
        }
        2 -> {
          sampleBytes = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sampleBytes", "sampleBytes", reader)
          mask = mask and 0x4.inv()
        }
        3 -> {
          audioType = this.nullableStringAdapter.fromJson(reader)
          mask = mask and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when all four keys were read: -1 with bits 0x1 to 0x8 cleared gives 0xfffffff0.
    if (mask == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AudioBean(
          sampleRate!!,
          channel!!,
          sampleBytes!!,
          audioType
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AudioBean> = this.constructorRef ?:
          AudioBean::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // With only sampleRate and channel present, mask is 0xfffffffc, so the constructor uses
      // defaults for sampleBytes and audioType and ignores the placeholder 0 and null passed for
      // them.
      return localConstructor.newInstance(
          sampleRate,
          channel,
          sampleBytes,
          audioType,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AudioBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sampleRate")
    this.intAdapter.toJson(writer, value_.sampleRate)
    writer.name("channel")
    this.intAdapter.toJson(writer, value_.channel)
    writer.name("sampleBytes")
    this.intAdapter.toJson(writer, value_.sampleBytes)
    writer.name("audioType")
    this.nullableStringAdapter.toJson(writer, value_.audioType)
    writer.endObject()
  }
}
