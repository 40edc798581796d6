/*
 * Converts DetailData to and from JSON, reading the five map keys through one shared adapter for
 * maps of String to DetailBean and read_time through a nullable DetailBean adapter. Seen keys are
 * recorded in a bit mask that chooses between the primary constructor and a reflective defaults
 * constructor cached in constructorRef. Writing emits all six keys in a fixed order.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DetailDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DetailData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("read", "recite",
      "exercise", "answer_mask", "read_time", "video")

  /**
   * This one adapter is shared by all five map properties, since they all have the same key and
   * value types.
   */
  private val nullableMutableMapOfStringDetailBeanAdapter:
      JsonAdapter<MutableMap<String, DetailBean>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      DetailBean::class.java), emptySet(), "read")

  private val nullableDetailBeanAdapter: JsonAdapter<DetailBean?> =
      moshi.adapter(DetailBean::class.java, emptySet(), "read_time")

  @Volatile
  private var constructorRef: Constructor<DetailData>? = null

  override fun fromJson(reader: JsonReader): DetailData? {
    reader.beginObject()
    var read: MutableMap<String, DetailBean>? = null
    var recite: MutableMap<String, DetailBean>? = null
    var exercise: MutableMap<String, DetailBean>? = null
    var answer_mask: MutableMap<String, DetailBean>? = null
    // A missing read_time key simply leaves this null, and no missing-property error is raised.
    var read_time: DetailBean? = null
    var video: MutableMap<String, DetailBean>? = null
    // Bits 1, 2, 4, 8 and 32 track read, recite, exercise, answer_mask and video, while bit 16,
    // read_time's slot, is never cleared.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          read = nullableMutableMapOfStringDetailBeanAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          recite = nullableMutableMapOfStringDetailBeanAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          exercise = nullableMutableMapOfStringDetailBeanAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          answer_mask = nullableMutableMapOfStringDetailBeanAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          // read_time has no default, so it sets no mask bit.
          read_time = nullableDetailBeanAdapter.fromJson(reader)
        }
        5 -> {
          video = nullableMutableMapOfStringDetailBeanAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 1, 2, 4, 8 and 32 from -1 gives 0xffffffd0, so this holds once all five map
    // keys appeared, whether or not read_time did.
    if (mask0 == 0xffffffd0.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return DetailData(
          read = read,
        recite = recite,
        exercise = exercise,
        answer_mask = answer_mask,
        read_time = read_time,
        video = video
      )
    } else {
      // The parameter types follow the declaration order, then the int mask and the marker; if
      // they stop matching the class, getDeclaredConstructor throws NoSuchMethodException.
      @Suppress("DEPRECATION_ERROR")
      val localConstructor: Constructor<DetailData> = this.constructorRef ?:
          DetailData::class.java.getDeclaredConstructor(MutableMap::class.java, MutableMap::class.java,
          MutableMap::class.java, MutableMap::class.java, DetailBean::class.java, MutableMap::class.java,
              Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Absent map keys take their declared empty-map defaults here, while read_time is passed as
      // read even though its mask bit stays set.
      return localConstructor.newInstance(
        read,
        recite,
        exercise,
        answer_mask,
        read_time,
        video,
        mask0,
        null
      )
    }
  }

  /**
   * Throws for a null DetailData, while a null map or null read_time inside it is handed on to the
   * inner adapters.
   */
  override fun toJson(writer: JsonWriter, value: DetailData?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("read")
    nullableMutableMapOfStringDetailBeanAdapter.toJson(writer, value.read)
    writer.name("recite")
    nullableMutableMapOfStringDetailBeanAdapter.toJson(writer, value.recite)
    writer.name("exercise")
    nullableMutableMapOfStringDetailBeanAdapter.toJson(writer, value.exercise)
    writer.name("answer_mask")
    nullableMutableMapOfStringDetailBeanAdapter.toJson(writer, value.answer_mask)
    writer.name("read_time")
    nullableDetailBeanAdapter.toJson(writer, value.read_time)
    writer.name("video")
    nullableMutableMapOfStringDetailBeanAdapter.toJson(writer, value.video)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("DetailData").append(')') }
}
