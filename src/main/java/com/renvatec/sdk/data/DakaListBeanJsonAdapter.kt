/*
 * Reads and writes DakaListBean JSON with Moshi, mapping each known key to an option index and a
 * typed adapter. fromJson gathers values into nullable locals and clears one bit of mask0 for each
 * defaulted field that appears. If all eight such fields are present, it calls the constructor
 * directly. Otherwise it looks up the synthetic defaults constructor once, caches it in
 * constructorRef, and passes the mask so absent fields take their declared defaults. toJson writes
 * the nine JSON keys and never right_page_bean.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DakaListBeanJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DakaListBean>() {
  /**
   * The index order here must match the when branches in fromJson; selectName yields -1 for any
   * key not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("page_id", "status",
      "desc_title", "desc_subtitle", "countdown", "page_type", "finish_count", "total_count",
      "detail_data")

  /**
   * This single primitive Int adapter serves all six Int fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "page_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "desc_title")

  private val nullableDetailDataAdapter: JsonAdapter<DetailData?> =
      moshi.adapter(DetailData::class.java, emptySet(), "detail_data")

  /**
   * Volatile makes a constructor cached by one thread visible to others; threads that race only
   * repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<DakaListBean>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter").append('(').append("DakaListBean").append(')') }

  override fun fromJson(reader: JsonReader): DakaListBean {
    // Locals stay null until their key is read, so an absent key can be told apart from a supplied
    // value.
    var page_id: Int? = null
    var status: Int? = null
    var desc_title: String? = null
    var desc_subtitle: String? = null
    var countdown: Int? = null
    var page_type: Int? = null
    var finish_count: Int? = null
    var total_count: Int? = null
    var detail_data: DetailData? = null
    // All bits start set. Bits 0 to 7 belong to page_id through total_count and are cleared as
    // each key is seen.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
             // page_id
            val _v = intAdapter.fromJson(reader)
            // A JSON null for a non-null Int field fails the whole read instead of falling back to
            // the default.
            if (_v == null) {
                throw Util.unexpectedNull("page_id", "page_id", reader)
            } else {
              page_id = _v
                    }
          // Clearing bit 0 marks page_id as supplied, so the defaults constructor keeps the value
          // read.
          mask0 = mask0 and 1.inv()
                }
        1 -> {
             // status
            val _v = intAdapter.fromJson(reader)
            if (_v == null) {
                throw Util.unexpectedNull("status", "status", reader)
            } else {
              status = _v
                    }
          mask0 = mask0 and 2.inv()
                }
        2 -> {
             // desc_title
            desc_title = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is null, so an explicit null is kept as given.
          mask0 = mask0 and 4.inv()
                }
        3 -> {
             // desc_subtitle
            desc_subtitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
                }
        4 -> {
             // countdown
            val _v = intAdapter.fromJson(reader)
            if (_v == null) {
                throw Util.unexpectedNull("countdown", "countdown", reader)
            } else {
              countdown = _v
                    }
          mask0 = mask0 and 16.inv()
                }
        5 -> {
             // page_type
            val _v = intAdapter.fromJson(reader)
            if (_v == null) {
                throw Util.unexpectedNull("page_type", "page_type", reader)
            } else {
              page_type = _v
                    }
          mask0 = mask0 and 32.inv()
                }
        6 -> {
             // finish_count
            val _v = intAdapter.fromJson(reader)
            if (_v == null) {
                throw Util.unexpectedNull("finish_count", "finish_count", reader)
            } else {
              finish_count = _v
                    }
          mask0 = mask0 and 64.inv()
                }
        7 -> {
             // total_count
            val _v = intAdapter.fromJson(reader)
            if (_v == null) {
                throw Util.unexpectedNull("total_count", "total_count", reader)
            } else {
              total_count = _v
                    }
          mask0 = mask0 and 128.inv()
                }
        // detail_data has no default value, so it clears no bit and stays null when absent.
        8 -> {
             // detail_data
            detail_data = nullableDetailDataAdapter.fromJson(reader)
                }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well leaves the reader at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
      // The low eight bits are all clear only when every defaulted field appeared. Example: JSON
      // missing only countdown leaves bit 4 set, giving 0xFFFFFF10, so the reflective branch runs.
      if (mask0 == 0xFFFFFF00.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly

          return DakaListBean(
            page_id = page_id!!,
            status = status!!,
            desc_title = desc_title,
            desc_subtitle = desc_subtitle,
            countdown = countdown!!,
            page_type = page_type!!,
            finish_count = finish_count!!,
            total_count = total_count!!,
            detail_data = detail_data
          )
      } else {
        // Reflectively invoke the synthetic defaults constructor (includes DefaultConstructorMarker)
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef ?:
          DakaListBean::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, DetailData::class.java, DakaListBean::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The cache is filled on the first partial object, and later partial objects reuse it.
          this.constructorRef = it
        }
          // Absent Int fields pass 0 only as placeholders; their set bits make the constructor use
          // the declared defaults, so a missing status becomes -1, not 0. right_page_bean's bit is
          // never cleared, so it always takes its default. The final null fills the marker slot.
          return localConstructor.newInstance(
            page_id ?: 0,
            status ?: 0,
            desc_title,
            desc_subtitle,
            countdown ?: 0,
            page_type ?: 0,
            finish_count ?: 0,
            total_count ?: 0,
            detail_data,
            /* right_page_bean = */ null,
            mask0,
        null)
      }
  }

  /**
   * Keys are written in declaration order. right_page_bean is not among them, so a linked right
   * page is lost on a round trip.
   */
  override fun toJson(writer: JsonWriter, value: DakaListBean?) {
    // A null bean is rejected rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value == null")
    }
    writer.beginObject()
    writer.name("page_id")
    intAdapter.toJson(writer, value.page_id)
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.name("desc_title")
    nullableStringAdapter.toJson(writer, value.desc_title)
    writer.name("desc_subtitle")
    nullableStringAdapter.toJson(writer, value.desc_subtitle)
    writer.name("countdown")
    intAdapter.toJson(writer, value.countdown)
    writer.name("page_type")
    intAdapter.toJson(writer, value.page_type)
    writer.name("finish_count")
    intAdapter.toJson(writer, value.finish_count)
    writer.name("total_count")
    intAdapter.toJson(writer, value.total_count)
    writer.name("detail_data")
    nullableDetailDataAdapter.toJson(writer, value.detail_data)
    writer.endObject()
  }
}
