/*
 * Reads and writes Detail as a JSON object with three optional string keys, using one shared
 * String adapter. fromJson records each key it sees in a bit mask. It calls the plain constructor
 * only when all three keys arrived, and otherwise the cached default-argument constructor.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DetailJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Detail>() {
  /**
   * Index 0–2 here equals bit 0–2 of mask0 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("word", "chWord", "score")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "word")

  /**
   * Looked up on the first partial object, then reused.
   */
  @Volatile
  private var constructorRef: Constructor<Detail>? = null

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Detail").append(')')
    }

  override fun fromJson(reader: JsonReader): Detail {
    var word: String? = null
    var chWord: String? = null
    var score: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          word = nullableStringAdapter.fromJson(reader)
          // An explicit null still clears the bit, so it overrides the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          chWord = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          score = nullableStringAdapter.fromJson(reader)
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
    // 0xfffffff8 means bits 0–2 are all cleared. Example: {"word":"a"} leaves mask0 at 0xfffffffe,
    // so the reflective path runs and chWord and score take their defaults.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      Detail(
          word = word,
          chWord = chWord,
          score = score
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val constructor: Constructor<Detail> = this.constructorRef ?:
          Detail::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // mask0's set bits pick which parameters take defaults; the final null fills the marker
      // slot.
      constructor.newInstance(
          word,
          chWord,
          score,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all three keys even when null; their output then follows the writer's null setting.
   */
  override fun toJson(writer: JsonWriter, value_: Detail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("word")
    nullableStringAdapter.toJson(writer, value_.word)
    writer.name("chWord")
    nullableStringAdapter.toJson(writer, value_.chWord)
    writer.name("score")
    nullableStringAdapter.toJson(writer, value_.score)
    writer.endObject()
  }
}
