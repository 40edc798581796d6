/*
 * Converts DetailsBean to and from a JSON object keyed by its sixteen property names. fromJson
 * reads names in any order into locals and clears one bit of a mask for each name it finds. Once
 * the object ends, a full mask leads to a direct call of the primary constructor. Otherwise the
 * Kotlin defaults constructor is used, and the mask tells it which arguments to replace with
 * declared defaults. toJson writes the properties in declaration order with the same two value
 * adapters. The reflective constructor is looked up lazily and kept in a volatile field shared by
 * later calls.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DetailsBeanJsonAdapter(moshi: Moshi) : JsonAdapter<DetailsBean>() {
  /**
   * Each name's index here is both the selectName result matched by the when branches and the bit
   * number used in mask0, so reordering this list shifts every branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fluency", "dur", "score", "start",
      "liaisonscore", "toneref", "stressscore", "stressref", "char", "chn_char", "sensescore",
      "senseref", "tonescore", "end", "liaisonref", "text")

  /**
   * One Int adapter serves all thirteen numeric properties, and fromJson turns a JSON null from it
   * into an error through Util.unexpectedNull.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "fluency")

  /**
   * Shared by char, chn_char and text, so a JSON null for any of them is kept as null instead of
   * throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "char")

  /**
   * Filled only by the first fromJson call that meets an incomplete object; it stays null while
   * every input carries all sixteen names.
   */
  @Volatile
  private var constructorRef: Constructor<DetailsBean>? = null

  /**
   * The capacity 33 is the exact length: "GeneratedJsonAdapter(" is 21 characters, "DetailsBean"
   * is 11, and the closing parenthesis is 1.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("DetailsBean").append(')') }

  override fun fromJson(reader: JsonReader): DetailsBean {
    // Locals start at the declared defaults but are typed nullable. On the defaults path, the bit
    // in mask0, not the local, decides whether a value is used.
    var fluency: Int? = 0
    var dur: Int? = 0
    var score: Int? = 0
    var start: Int? = 0
    var liaisonscore: Int? = 0
    var toneref: Int? = 0
    var stressscore: Int? = 0
    var stressref: Int? = 0
    var char: String? = null
    var chn_char: String? = null
    var sensescore: Int? = 0
    var senseref: Int? = 0
    var tonescore: Int? = 0
    var end: Int? = 0
    var liaisonref: Int? = 0
    var text: String? = null
    // One bit per property; a cleared bit means the property was read from JSON.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index in options, or -1 for any name not listed there.
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for an Int property throws instead of falling back to 0.
          fluency = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fluency", "fluency",
              reader)
          // (1 shl 0).inv() is all ones except bit 0, so the AND clears only this property's bit.
          // A repeated name clears it again, and the later value wins.
          mask0 = mask0 and (1 shl 0).inv()
        }

        1 -> {
          dur = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dur", "dur", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }

        2 -> {
          score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score",
              reader)
          mask0 = mask0 and (1 shl 2).inv()
        }

        3 -> {
          start = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start",
              reader)
          mask0 = mask0 and (1 shl 3).inv()
        }

        4 -> {
          liaisonscore = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liaisonscore",
              "liaisonscore", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }

        5 -> {
          toneref = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toneref",
              "toneref", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }

        6 -> {
          stressscore = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stressscore",
              "stressscore", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }

        7 -> {
          stressref = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stressref",
              "stressref", reader)
          mask0 = mask0 and (1 shl 7).inv()
        }

        8 -> {
          // An explicit JSON null still clears the bit, so the property counts as present.
          char = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }

        9 -> {
          chn_char = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }

        10 -> {
          sensescore = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sensescore",
              "sensescore", reader)
          mask0 = mask0 and (1 shl 10).inv()
        }

        11 -> {
          senseref = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("senseref",
              "senseref", reader)
          mask0 = mask0 and (1 shl 11).inv()
        }

        12 -> {
          tonescore = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tonescore",
              "tonescore", reader)
          mask0 = mask0 and (1 shl 12).inv()
        }

        13 -> {
          end = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end", reader)
          mask0 = mask0 and (1 shl 13).inv()
        }

        14 -> {
          liaisonref = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liaisonref",
              "liaisonref", reader)
          mask0 = mask0 and (1 shl 14).inv()
        }

        15 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 15).inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffff0000.toInt() has the low sixteen bits clear and the high sixteen still set from -1. If
    // only text is missing, bit 15 stays set, mask0 is 0xffff8000, and the defaults path runs.
    if (mask0 == 0xffff0000.toInt()) {
      // Every property was present, so the primary constructor can be called directly.
      return DetailsBean(
          fluency = fluency as Int,
          dur = dur as Int,
          score = score as Int,
          start = start as Int,
          liaisonscore = liaisonscore as Int,
          toneref = toneref as Int,
          stressscore = stressscore as Int,
          stressref = stressref as Int,
          char = char,
          chn_char = chn_char,
          sensescore = sensescore as Int,
          senseref = senseref as Int,
          tonescore = tonescore as Int,
          end = end as Int,
          liaisonref = liaisonref as Int,
          text = text
      )
    }
    // Missing properties take their defaults through the synthetic defaults constructor.
    val localConstructor: Constructor<DetailsBean> = this.constructorRef
        ?: DetailsBean::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Caching the result lets later incomplete objects skip getDeclaredConstructor.
          this.constructorRef = it }
    // Arguments match the looked-up parameter types: the sixteen values, then mask0, whose set
    // bits make the constructor substitute defaults, then null for the marker parameter.
    return localConstructor.newInstance(
        fluency,
        dur,
        score,
        start,
        liaisonscore,
        toneref,
        stressscore,
        stressref,
        char,
        chn_char,
        sensescore,
        senseref,
        tonescore,
        end,
        liaisonref,
        text,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: DetailsBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Names are written in the same order as options and through the same adapters fromJson uses,
    // so every name written here matches a branch there.
    writer.beginObject()
    writer.name("fluency")
    intAdapter.toJson(writer, value.fluency)
    writer.name("dur")
    intAdapter.toJson(writer, value.dur)
    writer.name("score")
    intAdapter.toJson(writer, value.score)
    writer.name("start")
    intAdapter.toJson(writer, value.start)
    writer.name("liaisonscore")
    intAdapter.toJson(writer, value.liaisonscore)
    writer.name("toneref")
    intAdapter.toJson(writer, value.toneref)
    writer.name("stressscore")
    intAdapter.toJson(writer, value.stressscore)
    writer.name("stressref")
    intAdapter.toJson(writer, value.stressref)
    writer.name("char")
    nullableStringAdapter.toJson(writer, value.char)
    writer.name("chn_char")
    nullableStringAdapter.toJson(writer, value.chn_char)
    writer.name("sensescore")
    intAdapter.toJson(writer, value.sensescore)
    writer.name("senseref")
    intAdapter.toJson(writer, value.senseref)
    writer.name("tonescore")
    intAdapter.toJson(writer, value.tonescore)
    writer.name("end")
    intAdapter.toJson(writer, value.end)
    writer.name("liaisonref")
    intAdapter.toJson(writer, value.liaisonref)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value.text)
    writer.endObject()
  }
}
