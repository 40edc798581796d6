/*
 * Converts TrackInfo objects to and from JSON objects with Moshi, handing each property to a typed
 * adapter fetched once when the adapter is built. Reading walks the object's keys, stores each
 * value in a local and clears one bit of mask0 for every key found. If every property that has a
 * default arrived, the TrackInfo constructor is called directly. Otherwise a cached reflective
 * constructor fills the absent properties with their Kotlin defaults. Writing emits all 24 keys in
 * a fixed order, and nested VideoInfo, EvalResult, Evaluation list and TrackInfo values go through
 * their own adapters.
 */
package com.renvatec.sdk.bookreader.data

import com.valletix.xs_evaluatekit.data.EvalResult
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TrackInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrackInfo>() {
  /**
   * Position i in this list is what selectName returns for that key in fromJson, and also the
   * mask0 bit that key clears. Inserting or reordering a name therefore shifts every branch, every
   * mask constant and the value the constructor check expects.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("track_continue_play_id",
      "is_recite", "track_url_source", "track_id", "track_name", "track_url", "is_ai_dub",
      "track_index", "track_text", "track_right", "track_bottom", "track_top", "track_left",
      "track_duration", "track_genre", "is_evaluation", "track_evaluation", "sentence_evaluating",
      "relatedVideoInfo", "sameContinueIdTrackInfo", "followScore", "reciteScore",
      "followEvaluation", "reciteEvaluation")

  /**
   * Each adapter serves every key of its type, e.g. nullableStringAdapter reads is_recite,
   * track_name and track_genre alike. The trailing name is only what Moshi reports if the lookup
   * fails.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "track_continue_play_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "is_recite")

  /**
   * Looked up as the primitive int type, so it is typed non-null. fromJson still guards its result
   * with Util.unexpectedNull for track_id and track_index.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "track_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "is_ai_dub")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "track_right")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "track_duration")

  /**
   * Built with Types.newParameterizedType so list elements are read as Evaluation objects rather
   * than as untyped maps.
   */
  private val nullableListOfEvaluationAdapter: JsonAdapter<List<Evaluation>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Evaluation::class.java),
      emptySet(), "sentence_evaluating")

  private val nullableVideoInfoAdapter: JsonAdapter<VideoInfo?> =
      moshi.adapter(VideoInfo::class.java, emptySet(), "relatedVideoInfo")

  /**
   * Adapter for the enclosing type, used for sameContinueIdTrackInfo. Nesting goes one level
   * deeper per nested object in the JSON.
   */
  private val nullableTrackInfoAdapter: JsonAdapter<TrackInfo?> =
      moshi.adapter(TrackInfo::class.java, emptySet(), "sameContinueIdTrackInfo")

  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "followScore")

  private val nullableEvalResultAdapter: JsonAdapter<EvalResult?> =
      moshi.adapter(EvalResult::class.java, emptySet(), "followEvaluation")

  @Volatile
  private var constructorRef: Constructor<TrackInfo>? = null

  /**
   * Fixed label naming the adapted type; 33 is only the builder's initial capacity.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("TrackInfo").append(')') }

  /**
   * Builds one TrackInfo from one JSON object. A null in any primitive-typed key throws a
   * JsonDataException, and unknown keys are skipped. A repeated key keeps its last value, since
   * clearing the same bit again changes nothing.
   */
  override fun fromJson(reader: JsonReader): TrackInfo {
    var track_continue_play_id: Int? = null
    var is_recite: String? = null
    var track_url_source: String? = null
    // Primitive-typed locals start non-null because the reflective path passes them even when
    // their key was absent. The synthetic constructor ignores a value whose mask bit is set, but
    // reflection cannot unbox a null into an int parameter.
    var track_id: Int? = 0
    var track_name: String? = null
    var track_url: String? = null
    var is_ai_dub: Boolean? = false
    var track_index: Int? = 0
    var track_text: String? = null
    var track_right: Float? = 0f
    var track_bottom: Float? = 0f
    var track_top: Float? = 0f
    var track_left: Float? = 0f
    var track_duration: Double? = 0.0
    var track_genre: String? = null
    var is_evaluation: String? = null
    var track_evaluation: String? = null
    var sentence_evaluating: List<Evaluation>? = null
    var relatedVideoInfo: VideoInfo? = null
    var sameContinueIdTrackInfo: TrackInfo? = null
    var followScore: Float? = null
    var reciteScore: Float? = null
    var followEvaluation: EvalResult? = null
    var reciteEvaluation: EvalResult? = null
    // All 32 bits start set, and bit i is cleared when key i is read. A bit still set among 0 to
    // 23 therefore marks a property missing from the JSON, with bit 19 the exception.
    var mask0 = -1
    mask0 = reader.run {
      beginObject()
      while (hasNext()) {
        // selectName yields the key's index in options, or -1 for any other name.
        when (reader.selectName(options)) {
          0 -> {
            track_continue_play_id = nullableIntAdapter.fromJson(reader)
            // 0xfffffffe has every bit set except bit 0, so this clears only bit 0. Each branch
            // below clears bit i the same way, e.g. 0xfffffff7 for key 3.
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
            is_recite = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
            track_url_source = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
          3 -> {
            // intAdapter is typed non-null, so this throw is a guard whose JsonDataException names
            // track_id.
            track_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("track_id",
                "track_id", reader)
            mask0 = mask0 and 0xfffffff7.toInt()
          }
          4 -> {
            track_name = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
          }
          5 -> {
            track_url = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
          }
          6 -> {
            is_ai_dub = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_ai_dub",
                "is_ai_dub", reader)
            mask0 = mask0 and 0xffffffbf.toInt()
          }
          7 -> {
            track_index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("track_index",
                "track_index", reader)
            mask0 = mask0 and 0xffffff7f.toInt()
          }
          8 -> {
            track_text = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
          }
          9 -> {
            track_right = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("track_right",
                "track_right", reader)
            mask0 = mask0 and 0xfffffdff.toInt()
          }
          10 -> {
            track_bottom = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("track_bottom",
                "track_bottom", reader)
            mask0 = mask0 and 0xfffffbff.toInt()
          }
          11 -> {
            track_top = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("track_top",
                "track_top", reader)
            mask0 = mask0 and 0xfffff7ff.toInt()
          }
          12 -> {
            track_left = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("track_left",
                "track_left", reader)
            mask0 = mask0 and 0xffffefff.toInt()
          }
          13 -> {
            track_duration = doubleAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("track_duration", "track_duration", reader)
            mask0 = mask0 and 0xffffdfff.toInt()
          }
          14 -> {
            track_genre = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffbfff.toInt()
          }
          15 -> {
            is_evaluation = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffff7fff.toInt()
          }
          16 -> {
            track_evaluation = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffeffff.toInt()
          }
          17 -> {
            sentence_evaluating = nullableListOfEvaluationAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffdffff.toInt()
          }
          18 -> {
            relatedVideoInfo = nullableVideoInfoAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffbffff.toInt()
          }
          // The only branch that clears no bit, so bit 19 stays set whether or not
          // sameContinueIdTrackInfo appears.
          19 -> sameContinueIdTrackInfo = nullableTrackInfoAdapter.fromJson(reader)
          20 -> {
            followScore = nullableFloatAdapter.fromJson(reader)
            mask0 = mask0 and 0xffefffff.toInt()
          }
          21 -> {
            reciteScore = nullableFloatAdapter.fromJson(reader)
            mask0 = mask0 and 0xffdfffff.toInt()
          }
          22 -> {
            followEvaluation = nullableEvalResultAdapter.fromJson(reader)
            mask0 = mask0 and 0xffbfffff.toInt()
          }
          23 -> {
            reciteEvaluation = nullableEvalResultAdapter.fromJson(reader)
            mask0 = mask0 and 0xff7fffff.toInt()
          }
          -1 -> {
            // Unknown name, skip it.
            skipName()
            skipValue()
          }
        }
      }
      endObject()
      mask0
    }
    // 0xff080000 has only bit 19 and bits 24 to 31 set, which is what remains once every key
    // except sameContinueIdTrackInfo was read. Example: JSON lacking track_name keeps bit 4 set,
    // giving 0xff080010. That fails this test, so the reflective branch runs and supplies
    // track_name's default.
    return if (mask0 == 0xff080000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      TrackInfo(
        track_continue_play_id = track_continue_play_id,
        is_recite = is_recite,
        track_url_source = track_url_source,
        track_id = track_id!!,
        track_name = track_name,
        track_url = track_url,
        is_ai_dub = is_ai_dub!!,
        track_index = track_index!!,
        track_text = track_text,
        track_right = track_right!!,
        track_bottom = track_bottom!!,
        track_top = track_top!!,
        track_left = track_left!!,
        track_duration = track_duration!!,
        track_genre = track_genre,
        is_evaluation = is_evaluation,
        track_evaluation = track_evaluation,
        sentence_evaluating = sentence_evaluating,
        relatedVideoInfo = relatedVideoInfo,
        sameContinueIdTrackInfo = sameContinueIdTrackInfo,
        followScore = followScore,
        reciteScore = reciteScore,
        followEvaluation = followEvaluation,
        reciteEvaluation = reciteEvaluation
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TrackInfo> = this.constructorRef ?: TrackInfo::class.java.getDeclaredConstructor(
          Int::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
          Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
          Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, String::class.java, String::class.java,
          String::class.java, List::class.java, VideoInfo::class.java, TrackInfo::class.java,
          Float::class.javaObjectType, Float::class.javaObjectType, EvalResult::class.java,
          EvalResult::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the 24 parameters in declaration order. Next comes mask0, whose set bits
      // tell the synthetic constructor which parameters take their defaults, and then null in the
      // DefaultConstructorMarker slot.
      localConstructor.newInstance(
          track_continue_play_id,
          is_recite,
          track_url_source,
          track_id,
          track_name,
          track_url,
          is_ai_dub,
          track_index,
          track_text,
          track_right,
          track_bottom,
          track_top,
          track_left,
          track_duration,
          track_genre,
          is_evaluation,
          track_evaluation,
          sentence_evaluating,
          relatedVideoInfo,
          sameContinueIdTrackInfo,
          followScore,
          reciteScore,
          followEvaluation,
          reciteEvaluation,
          mask0,
          null
      )
    }
  }

  /**
   * Emits all 24 keys in the same order and with the same adapters as fromJson. Whether
   * null-valued keys appear in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: TrackInfo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("track_continue_play_id")
    nullableIntAdapter.toJson(writer, value.track_continue_play_id)
    writer.name("is_recite")
    nullableStringAdapter.toJson(writer, value.is_recite)
    writer.name("track_url_source")
    nullableStringAdapter.toJson(writer, value.track_url_source)
    writer.name("track_id")
    intAdapter.toJson(writer, value.track_id)
    writer.name("track_name")
    nullableStringAdapter.toJson(writer, value.track_name)
    writer.name("track_url")
    nullableStringAdapter.toJson(writer, value.track_url)
    writer.name("is_ai_dub")
    booleanAdapter.toJson(writer, value.is_ai_dub)
    writer.name("track_index")
    intAdapter.toJson(writer, value.track_index)
    writer.name("track_text")
    nullableStringAdapter.toJson(writer, value.track_text)
    writer.name("track_right")
    floatAdapter.toJson(writer, value.track_right)
    writer.name("track_bottom")
    floatAdapter.toJson(writer, value.track_bottom)
    writer.name("track_top")
    floatAdapter.toJson(writer, value.track_top)
    writer.name("track_left")
    floatAdapter.toJson(writer, value.track_left)
    writer.name("track_duration")
    doubleAdapter.toJson(writer, value.track_duration)
    writer.name("track_genre")
    nullableStringAdapter.toJson(writer, value.track_genre)
    writer.name("is_evaluation")
    nullableStringAdapter.toJson(writer, value.is_evaluation)
    writer.name("track_evaluation")
    nullableStringAdapter.toJson(writer, value.track_evaluation)
    writer.name("sentence_evaluating")
    nullableListOfEvaluationAdapter.toJson(writer, value.sentence_evaluating)
    writer.name("relatedVideoInfo")
    nullableVideoInfoAdapter.toJson(writer, value.relatedVideoInfo)
    writer.name("sameContinueIdTrackInfo")
    // Delegates to the adapter for the same type, so each nested TrackInfo is written as one
    // further level of object.
    nullableTrackInfoAdapter.toJson(writer, value.sameContinueIdTrackInfo)
    writer.name("followScore")
    nullableFloatAdapter.toJson(writer, value.followScore)
    writer.name("reciteScore")
    nullableFloatAdapter.toJson(writer, value.reciteScore)
    writer.name("followEvaluation")
    nullableEvalResultAdapter.toJson(writer, value.followEvaluation)
    writer.name("reciteEvaluation")
    nullableEvalResultAdapter.toJson(writer, value.reciteEvaluation)
    writer.endObject()
  }
}
