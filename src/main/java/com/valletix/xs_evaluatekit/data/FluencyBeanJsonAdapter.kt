/*
 * Converts FluencyBean to and from JSON objects with the keys pause, overall and speed through
 * Moshi. fromJson reads the keys in any order and records which ones appeared in a bit mask. It
 * then builds the bean with the plain constructor when all three appeared, and otherwise with
 * Kotlin's default-argument constructor, found by reflection and cached. toJson writes all three
 * keys in a fixed order.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FluencyBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FluencyBean>() {
  /**
   * selectName returns indices in this order: 0 for pause, 1 for overall, 2 for speed, and -1 for
   * any name not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pause", "overall", "speed")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "pause")

  @Volatile
  private var constructorRef: Constructor<FluencyBean>? = null

  /**
   * 33 is the exact length of "GeneratedJsonAdapter(FluencyBean)".
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("FluencyBean").append(')') }

  override fun fromJson(reader: JsonReader): FluencyBean {
    var pause: Int? = 0
    var overall: Int? = 0
    var speed: Int? = 0
    reader.beginObject()
    // All bits start set, and each key read clears its bit: 1 for pause, 2 for overall, 4 for
    // speed. A repeated key overwrites the earlier value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          pause = intAdapter.fromJson(reader)
          if (pause == null) {
            // An explicit JSON null for a non-null Int fails here instead of falling back to a
            // default.
            throw Util.unexpectedNull("pause", "pause", reader)
          }
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          overall = intAdapter.fromJson(reader)
          if (overall == null) {
            throw Util.unexpectedNull("overall", "overall", reader)
          }
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          speed = intAdapter.fromJson(reader)
          if (speed == null) {
            throw Util.unexpectedNull("speed", "speed", reader)
          }
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 7.inv() is -8, which mask0 reaches only after all three low bits are cleared, so every local
    // holds a parsed value for the !! casts.
    return if (mask0 == 7.inv()) {
      FluencyBean(
          pause = pause!!,
          overall = overall!!,
          speed = speed!!
      )
    } else {
      val localConstructor: Constructor<FluencyBean> = this.constructorRef ?:
          FluencyBean::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // For {"pause":3}, mask0 is -2. Bits 2 and 4 stay set, so the constructor uses its own
      // defaults for overall and speed. The trailing null fills the marker parameter.
      localConstructor.newInstance(
          pause,
          overall,
          speed,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: FluencyBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pause")
    intAdapter.toJson(writer, value_.pause)
    writer.name("overall")
    intAdapter.toJson(writer, value_.overall)
    writer.name("speed")
    intAdapter.toJson(writer, value_.speed)
    writer.endObject()
  }


}
