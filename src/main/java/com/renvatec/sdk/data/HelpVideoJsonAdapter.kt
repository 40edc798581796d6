/*
 * Maps HelpVideo to and from a JSON object with three nullable string keys, and one string adapter
 * handles all of them. fromJson clears one mask bit per key it reads. Unless all three keys were
 * read, it builds the object through the cached default-argument constructor, so missing fields
 * take their declared defaults. toJson writes the three keys in a fixed order and rejects a null
 * value.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class HelpVideoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HelpVideo>() {
  /**
   * These positions are the selectName results used below: repeat_video is 0, recite_video is 1
   * and book_video is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("repeat_video", "recite_video",
      "book_video")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "repeat_video")

  @Volatile
  private var constructorRef: Constructor<HelpVideo>? = null

  override fun toString(): String = "GeneratedJsonAdapter(HelpVideo)"

  override fun fromJson(reader: JsonReader): HelpVideo {
    reader.beginObject()
    var repeat_video: String? = null
    var recite_video: String? = null
    var book_video: String? = null
    // Bits 0, 1 and 2 stand for repeat_video, recite_video and book_video. If a key repeats in the
    // input, it is read again and the last value wins.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // repeat_video
          repeat_video = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // recite_video
          recite_video = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // book_video
          book_video = nullableStringAdapter.fromJson(reader)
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
    // Reading all three keys leaves 0xfffffff8. Input with only book_video gives 0xfffffffb, so
    // bits 0 and 1 stay set and those two fields fall back to null.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return HelpVideo(
          repeat_video = repeat_video,
          recite_video = recite_video,
          book_video = book_video
      )
    }
    // The parameter types must match the default-argument constructor: three strings, the int
    // mask, then the marker type, which is passed as null below.
    val localConstructor: Constructor<HelpVideo> = this.constructorRef ?:
        HelpVideo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        repeat_video,
        recite_video,
        book_video,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: HelpVideo?) {
    // Throws instead of writing JSON null, so callers that need null support must go through
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("repeat_video")
    nullableStringAdapter.toJson(writer, value.repeat_video)
    writer.name("recite_video")
    nullableStringAdapter.toJson(writer, value.recite_video)
    writer.name("book_video")
    nullableStringAdapter.toJson(writer, value.book_video)
    writer.endObject()
  }
}
