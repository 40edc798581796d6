/*
 * Converts InfoBean to and from JSON objects with the keys volume, clip, snr and tipId. Int keys
 * go through intAdapter and Double keys through doubleAdapter. fromJson clears one mask bit per
 * key read. It then calls the constructor directly when all four keys appeared, and otherwise
 * calls the cached default-argument constructor, so missing keys keep InfoBean's zero defaults.
 * toJson writes all four keys in order.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InfoBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InfoBean>() {
  /**
   * selectName returns 0 for volume, 1 for clip, 2 for snr, 3 for tipId, or -1 for a name not
   * listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("volume", "clip", "snr",
      "tipId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "volume")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "clip")

  @Volatile
  private var constructorRef: Constructor<InfoBean>? = null

  /**
   * 30 is the exact length of "GeneratedJsonAdapter(InfoBean)".
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("InfoBean").append(')') }

  override fun fromJson(reader: JsonReader): InfoBean {
    var volume: Int? = 0
    var clip: Double? = 0.0
    var snr: Double? = 0.0
    var tipId: Int? = 0
    reader.beginObject()
    // Bits 1, 2, 4 and 8 mark volume, clip, snr and tipId as still missing. A key seen twice keeps
    // its last value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          volume = intAdapter.fromJson(reader)
          if (volume == null) {
            throw Util.unexpectedNull("volume", "volume", reader)
          }
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          clip = doubleAdapter.fromJson(reader)
          if (clip == null) {
            throw Util.unexpectedNull("clip", "clip", reader)
          }
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          snr = doubleAdapter.fromJson(reader)
          if (snr == null) {
            throw Util.unexpectedNull("snr", "snr", reader)
          }
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          tipId = intAdapter.fromJson(reader)
          // A JSON null for any of the four keys throws instead of keeping the zero default.
          if (tipId == null) {
            throw Util.unexpectedNull("tipId", "tipId", reader)
          }
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their values, nested ones included, are consumed so that the next
          // selectName starts at a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 15.inv() is -16, which mask0 reaches only when all four low bits are cleared.
    return if (mask0 == 15.inv()) {
      InfoBean(
          volume = volume!!,
          clip = clip!!,
          snr = snr!!,
          tipId = tipId!!
      )
    } else {
      // The parameter list is the four field types, then the Int mask, then the constructor marker
      // type.
      val localConstructor: Constructor<InfoBean> = this.constructorRef ?:
          InfoBean::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // For {"volume":5,"snr":1.5}, mask0 is -1 and ~1 and ~4, which gives -6. Bits 2 and 8 stay
      // set, so clip becomes 0.0 and tipId becomes 0.
      localConstructor.newInstance(
          volume,
          clip,
          snr,
          tipId,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws here. Wrapping the adapter with nullSafe() writes JSON null instead.
   */
  override fun toJson(writer: JsonWriter, value_: InfoBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("volume")
    intAdapter.toJson(writer, value_.volume)
    writer.name("clip")
    doubleAdapter.toJson(writer, value_.clip)
    writer.name("snr")
    doubleAdapter.toJson(writer, value_.snr)
    writer.name("tipId")
    intAdapter.toJson(writer, value_.tipId)
    writer.endObject()
  }


}
