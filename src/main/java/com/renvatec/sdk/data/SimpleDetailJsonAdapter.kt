/*
 * Converts SimpleDetail to and from a JSON object with the keys "word", "chWord" and "score",
 * reading and writing all three through one shared nullable String adapter. fromJson clears one
 * mask bit for each key it meets. It then calls the constructor directly, or, when a key is
 * missing, calls the defaults-aware constructor reflectively and caches it in constructorRef.
 */
package com.renvatec.sdk.data

class SimpleDetailJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<SimpleDetail>() {
  /**
   * The index order here must match the 0, 1 and 2 branches in fromJson.
   */
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("word", "chWord", "score")

  private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "word")

  @Volatile
  private var constructorRef: java.lang.reflect.Constructor<SimpleDetail>? =
      null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SimpleDetail").append(')') }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): SimpleDetail {
    var word: String? = null
    var chWord: String? = null
    var score: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          word = nullableStringAdapter.fromJson(reader)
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
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has bits 0 to 2 clear, so all three keys were seen. Example: an object holding
    // only "word" leaves 0xfffffffe, so the reflective branch runs and chWord and score take their
    // default of null.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters are present
      SimpleDetail(
        word = word,
        chWord = chWord,
        score = score
      )
    } else {
      val localConstructor: java.lang.reflect.Constructor<SimpleDetail> =
          this.constructorRef ?:
          SimpleDetail::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType,
              com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // The mask fills the int parameter, and the trailing null fills the marker parameter.
      localConstructor.newInstance(
          word,
          chWord,
          score,
          mask0,
          null
      )
    }
  }

  /**
   * Writes the three keys in the same order as options, passing null fields to the String adapter
   * as null.
   */
  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: SimpleDetail?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("word")
    this.nullableStringAdapter.toJson(writer, value.word)
    writer.name("chWord")
    this.nullableStringAdapter.toJson(writer, value.chWord)
    writer.name("score")
    this.nullableStringAdapter.toJson(writer, value.score)
    writer.endObject()
  }
}
