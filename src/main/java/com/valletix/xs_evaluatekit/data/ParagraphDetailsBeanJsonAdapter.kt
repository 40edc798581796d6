/*
 * Converts ParagraphDetailsBean to and from JSON with Moshi, one field at a time. The options
 * table, the when branches in fromJson and the bits of mask0 share one index order, so key i sets
 * property i and clears bit i. fromJson reads each known key through one of three delegate
 * adapters and skips unknown keys. If every key was seen it calls the primary constructor;
 * otherwise it calls the Kotlin defaults constructor, found by reflection and cached in
 * constructorRef, which fills in defaults for the absent keys. toJson writes all sixteen keys in
 * the same order.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "RemoveSingleExpressionStringTemplate", "PublicApiImplicitType",
    "ObjectPropertyName", "PropertyName", "MemberVisibilityCanBePrivate", "ClassName", "SpellCheckingInspection", "LocalVariableName")
class ParagraphDetailsBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ParagraphDetailsBean>() {
  /**
   * The index order here fixes what selectName returns: fluency is 0 and text is 15. Inserting or
   * reordering a name must be matched in the when branches and the bit shifts.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fluency",
      "dur",
      "score",
      "start",
      "liaisonscore",
      "toneref",
      "stressscore",
      "stressref",
      "char",
      "chn_char",
      "sensescore",
      "senseref",
      "tonescore",
      "end",
      "liaisonref",
      "text")

  /**
   * Delegate adapters are resolved once per adapter instance; intAdapter serves all twelve Int
   * properties and nullableStringAdapter the three String ones.
   */
  private val nullableFluencyBeanAdapter: JsonAdapter<FluencyBean?> =
      moshi.adapter<FluencyBean?>(FluencyBean::class.java, emptySet(), "fluency")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "dur")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "charX")

  @Volatile
  private var constructorRef: Constructor<ParagraphDetailsBean>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ParagraphDetailsBean").append(')')
    }

  override fun fromJson(reader: JsonReader): ParagraphDetailsBean {
    var fluency: FluencyBean? = null
    // Int locals are nullable only so the unexpectedNull check can run. The 0 here never reaches
    // an absent property, because the defaults constructor applies its own default when that key's
    // bit stays set.
    var dur: Int? = 0
    var score: Int? = 0
    var start: Int? = 0
    var liaisonscore: Int? = 0
    var toneref: Int? = 0
    var stressscore: Int? = 0
    var stressref: Int? = 0
    var charX: String? = null
    var chn_char: String? = null
    var sensescore: Int? = 0
    var senseref: Int? = 0
    var tonescore: Int? = 0
    var end: Int? = 0
    var liaisonref: Int? = 0
    var text: String? = null
    // All 32 bits start set. Each key read clears its bit, so a set bit among the low 16 marks a
    // property missing from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
                    // A JSON null is accepted here and for the three String keys, leaving the
                    // property null.
                    fluency = nullableFluencyBeanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
        1 -> {
                    // A JSON null for any Int key throws rather than falling back to 0, because
                    // the property is non-nullable.
                    dur = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dur", "dur", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
        2 -> {
                    score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score",
                        reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
        3 -> {
                    start = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
        4 -> {
                    liaisonscore = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liaisonscore",
                        "liaisonscore", reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
        5 -> {
                    toneref = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toneref", "toneref",
                        reader)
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
                    charX = nullableStringAdapter.fromJson(reader)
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
                    // Consumes the unknown key's whole value, nested objects included, so the loop
                    // resumes at the next name.
                    reader.skipValue()
                }
      }
    }
    reader.endObject()
    // Equal only when bits 0 to 15 are all cleared, which means all sixteen keys appeared; the
    // upper 16 bits are never touched and stay set. A duplicate key clears the same bit again, and
    // its last value wins.
    if (mask0 == 0xffff0000.toInt()) {
      // Every key was seen, so no !! here can fail: a null would already have thrown.
      return ParagraphDetailsBean(
          fluency = fluency,
          dur = dur!!,
          score = score!!,
          start = start!!,
          liaisonscore = liaisonscore!!,
          toneref = toneref!!,
          stressscore = stressscore!!,
          stressref = stressref!!,
          charX = charX,
          chn_char = chn_char,
          sensescore = sensescore!!,
          senseref = senseref!!,
          tonescore = tonescore!!,
          end = end!!,
          liaisonref = liaisonref!!,
          text = text
      )
    } else {
      // Looks up the synthetic constructor that takes the sixteen properties, an Int bit mask and
      // a marker parameter. Example: JSON with only dur and score gives mask0 = -1 and not 0b110 =
      // 0xFFFFFFF9, so bits 0 and 3 to 15 tell it to default fluency, start and the rest.
      val localConstructor: Constructor<ParagraphDetailsBean> = this.constructorRef ?:
          ParagraphDetailsBean::class.java.getDeclaredConstructor(FluencyBean::class.java,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // The trailing null fills the marker parameter. Passing mask0 unchanged is what selects
      // which parameters take their defaults.
      return localConstructor.newInstance(
          fluency,
          dur,
          score,
          start,
          liaisonscore,
          toneref,
          stressscore,
          stressref,
          charX,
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
  }

  /**
   * Writes the fields in the same order as options. Null nullable fields go through their adapters
   * as JSON null, which the writer may drop together with the key unless it serializes nulls.
   */
  override fun toJson(writer: JsonWriter, value_: ParagraphDetailsBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fluency")
    nullableFluencyBeanAdapter.toJson(writer, value_.fluency)
    writer.name("dur")
    intAdapter.toJson(writer, value_.dur)
    writer.name("score")
    intAdapter.toJson(writer, value_.score)
    writer.name("start")
    intAdapter.toJson(writer, value_.start)
    writer.name("liaisonscore")
    intAdapter.toJson(writer, value_.liaisonscore)
    writer.name("toneref")
    intAdapter.toJson(writer, value_.toneref)
    writer.name("stressscore")
    intAdapter.toJson(writer, value_.stressscore)
    writer.name("stressref")
    intAdapter.toJson(writer, value_.stressref)
    writer.name("char")
    nullableStringAdapter.toJson(writer, value_.charX)
    writer.name("chn_char")
    nullableStringAdapter.toJson(writer, value_.chn_char)
    writer.name("sensescore")
    intAdapter.toJson(writer, value_.sensescore)
    writer.name("senseref")
    intAdapter.toJson(writer, value_.senseref)
    writer.name("tonescore")
    intAdapter.toJson(writer, value_.tonescore)
    writer.name("end")
    intAdapter.toJson(writer, value_.end)
    writer.name("liaisonref")
    intAdapter.toJson(writer, value_.liaisonref)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }
}
