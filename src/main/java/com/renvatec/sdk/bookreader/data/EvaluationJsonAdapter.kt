/*
 * Converts Evaluation objects to and from JSON objects with Moshi. fromJson matches each key
 * against options and reads its value through a per-type delegate adapter built once from the
 * Moshi instance. It records in a bitmask which constructor fields appeared, then calls the
 * constructor directly when all did, or else a cached reflective constructor that receives the
 * mask. audio_start is set after construction in both paths, and toJson writes all ten keys in a
 * fixed order.
 */
package com.renvatec.sdk.bookreader.data

import com.valletix.xs_evaluatekit.data.EvalResult
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Evaluation 的 Moshi JSON 适配器
 */
class EvaluationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Evaluation>() {
  /**
   * Key order sets the index selectName returns, so the when branches in fromJson depend on it;
   * adding or reordering a key means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "evaluation", "text",
      "trans", "audio_end", "followScore", "reciteScore", "followEvaluation", "reciteEvaluation",
      "audio_start")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "evaluation")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "audio_end")

  /**
   * javaObjectType gives the boxed Float so a JSON null can come back as null, while floatAdapter
   * below uses the primitive class for a field whose null fromJson rejects.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "followScore")

  private val nullableEvalResultAdapter: JsonAdapter<EvalResult?> =
      moshi.adapter(EvalResult::class.java, emptySet(), "followEvaluation")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "audio_start")

  @Volatile
  private var constructorRef: Constructor<Evaluation>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("Evaluation").append(')')
    }

  override fun fromJson(reader: JsonReader): Evaluation {
    // id and audio_end start at zero only to satisfy the nullable type; when their key is missing
    // the mask bit stays set and the constructor default is used instead.
    var id: Int? = 0
    var evaluation: String? = null
    var text: String? = null
    var trans: String? = null
    var audio_end: Long? = 0L
    var followScore: Float? = null
    var reciteScore: Float? = null
    var followEvaluation: EvalResult? = null
    var reciteEvaluation: EvalResult? = null
    var audio_start: Float? = null
    // Each branch for keys 0 to 8 clears its own bit, so a bit still set after the loop marks a
    // constructor field absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index into options, or -1 for any other key.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for id fails here with the key name rather than later at id!!.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          evaluation = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          trans = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          audio_end = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audio_end",
              "audio_end", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          followScore = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          reciteScore = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          followEvaluation = nullableEvalResultAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          reciteEvaluation = nullableEvalResultAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          // audio_start is not a constructor parameter, so it has no mask bit
          audio_start = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audio_start",
              "audio_start", reader)
        }
      }
    }
    reader.endObject()
    // Equal only when all nine low bits are cleared, meaning every constructor key appeared; a
    // payload with only id and text leaves seven bits set and takes the reflective path.
    return if (mask0 == 0xfffffe00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      Evaluation(
          id = id!!,
          evaluation = evaluation,
          text = text,
          trans = trans,
          audio_end = audio_end!!,
          followScore = followScore,
          reciteScore = reciteScore,
          followEvaluation = followEvaluation,
          reciteEvaluation = reciteEvaluation
      ).apply {
        // When the key was absent audio_start is null, so the instance keeps the value it was
        // constructed with.
        this.audio_start = audio_start ?: this.audio_start
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("LocalVariableName", "RedundantSuppression")
      val localConstructor: Constructor<Evaluation> = this.constructorRef ?:
          Evaluation::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType,
          Float::class.javaObjectType, Float::class.javaObjectType, EvalResult::class.java,
          EvalResult::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // mask0 tells the constructor which fields were unseen so it applies their defaults, and the
      // trailing null fills the marker parameter.
      val evaluationInstance: Evaluation = localConstructor.newInstance(id,
          evaluation,
          text,
          trans,
          audio_end,
          followScore,
          reciteScore,
          followEvaluation,
          reciteEvaluation,
          mask0,
          null
      ).also {
        it.audio_start = audio_start ?: it.audio_start
      }
      evaluationInstance
    }
  }

  /**
   * Keys are written in the same order as options; whether null-valued fields appear in the output
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: Evaluation?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("evaluation")
    nullableStringAdapter.toJson(writer, value.evaluation)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value.text)
    writer.name("trans")
    nullableStringAdapter.toJson(writer, value.trans)
    writer.name("audio_end")
    longAdapter.toJson(writer, value.audio_end)
    writer.name("followScore")
    nullableFloatAdapter.toJson(writer, value.followScore)
    writer.name("reciteScore")
    nullableFloatAdapter.toJson(writer, value.reciteScore)
    writer.name("followEvaluation")
    nullableEvalResultAdapter.toJson(writer, value.followEvaluation)
    writer.name("reciteEvaluation")
    nullableEvalResultAdapter.toJson(writer, value.reciteEvaluation)
    writer.name("audio_start")
    floatAdapter.toJson(writer, value.audio_start)
    writer.endObject()
  }
}
