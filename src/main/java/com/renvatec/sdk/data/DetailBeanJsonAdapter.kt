/*
 * Converts DetailBean objects to and from JSON objects with the keys status, score, watch_time,
 * object_type and object_id. The first three keys are read as nullable integers and the last two
 * as nullable strings. Reading records which keys appeared in a bit mask. When all keys appear it
 * calls the primary constructor, and otherwise it uses the Kotlin defaults constructor, which is
 * found by reflection and cached in constructorRef.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DetailBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DetailBean>() {
  /**
   * The index order here must match the when branches in fromJson and their mask bits: status 1,
   * score 2, watch_time 4, object_type 8, object_id 16.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "score",
      "watch_time", "object_type", "object_id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "status")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "object_type")

  @Volatile
  private var constructorRef: Constructor<DetailBean>? = null

  override fun fromJson(reader: JsonReader): DetailBean? {
    reader.beginObject()
    var status: Int? = null
    var score: Int? = null
    var watch_time: Int? = null
    var object_type: String? = null
    var object_id: String? = null
    // This starts with all bits set, and each key that is seen clears its bit even when its JSON
    // value is null, so an explicit null replaces the default instead of falling back to it.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          status = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          score = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          watch_time = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          object_type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          object_id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing the low five bits of -1 gives 0xffffffe0, so this holds only when all five keys
    // appeared; for example, a body with only status and score leaves mask0 at 0xfffffffc and
    // takes the reflective path.
    if (mask0 == 0xffffffe0.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return DetailBean(
        status = status,
        score = score,
        watch_time = watch_time,
        object_type = object_type,
        object_id = object_id
      )
    } else {
      @Suppress("DEPRECATION_ERROR")
      val localConstructor: Constructor<DetailBean> = this.constructorRef ?:
          DetailBean::class.java.getDeclaredConstructor(Integer::class.java, Integer::class.java,
              Integer::class.java, String::class.java, String::class.java, Integer.TYPE,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing mask tells the defaults constructor which parameters to fill from their
      // declared defaults, and the final null is the marker argument.
      return localConstructor.newInstance(
          status,
          score,
          watch_time,
          object_type,
          object_id,
          mask0,
          null
      )
    }
  }

  /**
   * Every key is written, in the same fixed order, whether or not its value is null.
   */
  override fun toJson(writer: JsonWriter, value: DetailBean?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    nullableIntAdapter.toJson(writer, value.status)
    writer.name("score")
    nullableIntAdapter.toJson(writer, value.score)
    writer.name("watch_time")
    nullableIntAdapter.toJson(writer, value.watch_time)
    writer.name("object_type")
    nullableStringAdapter.toJson(writer, value.object_type)
    writer.name("object_id")
    nullableStringAdapter.toJson(writer, value.object_id)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("DetailBean").append(')') }
}
