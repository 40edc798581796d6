/*
 * Converts PrintNote to and from JSON with Moshi. The constructor resolves one string adapter,
 * shared by the five text fields, and a JsonJSONObject-qualified adapter for action. fromJson
 * reads fields by option index and clears one mask bit for each field it sees. It then calls
 * either the plain constructor or a cached reflective defaults constructor. toJson always writes
 * all six names, null values included.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.json.JSONObject
import java.lang.reflect.Constructor

class PrintNoteJsonAdapter : JsonAdapter<PrintNote> {
  private val options: JsonReader.Options
  
  private val nullableStringAdapter: JsonAdapter<String?>
  
  private val nullableJSONObjectAtJsonJSONObjectAdapter: JsonAdapter<JSONObject?>
  
  @Volatile
  private var constructorRef: Constructor<PrintNote>? = null
  @JvmOverloads
  constructor(moshi: Moshi) : super() {
    // The order here fixes the indexes that selectName returns, and the when branches and mask
    // bits depend on those indexes.
    this.options = JsonReader.Options.of("title", "name", "tips", "icon", "highlighticon",
        "action")

    this.nullableStringAdapter = moshi.adapter(String::class.java, emptySet(),
        "title")

    this.nullableJSONObjectAtJsonJSONObjectAdapter = moshi.adapter(JSONObject::class.java,
        setOf(JsonJSONObject()), "action")
  }
  
  override fun fromJson(reader: JsonReader): PrintNote {
    // Bit i stays set while field i is unseen; a set bit tells the defaults constructor to use
    // that parameter's default.
    var mask = -1
    var title: String? = null
    var name: String? = null
    var tips: String? = null
    var icon: String? = null
    var highlighticon: String? = null
    var action: JSONObject? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          title = this.nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so the field becomes null rather than
          // taking its default.
          mask = mask and (0xfffffffe).toInt()
        }
        1 -> {
          name = this.nullableStringAdapter.fromJson(reader)
          mask = mask and (0xfffffffd).toInt()
        }
        2 -> {
          tips = this.nullableStringAdapter.fromJson(reader)
          mask = mask and (0xfffffffb).toInt()
        }
        3 -> {
          icon = this.nullableStringAdapter.fromJson(reader)
          mask = mask and (0xfffffff7).toInt()
        }
        4 -> {
          highlighticon = this.nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffef).toInt()
        }
        5 -> {
          action = this.nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader)
          mask = mask and (0xffffffdf).toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with the low six bits cleared, which means all six names appeared.
    return if (mask == (0xffffffc0).toInt()) {
      // All parameters specified in the canonical constructor; call directly.
		PrintNote(
          title = title,
          name = name,
          tips = tips,
          icon = icon,
          highlighticon = highlighticon,
          action = action
        )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<PrintNote> = this.constructorRef ?:
          PrintNote::class.java.getDeclaredConstructor(
			String::class.java,
			String::class.java,
			String::class.java,
			String::class.java,
			String::class.java,
			JSONObject::class.java, 
			Int::class.javaPrimitiveType!!,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The constructor is cached after the first lookup, so later partial objects skip the
          // reflective search.
          this.constructorRef = it
        }
      // Example: if only title and action are present, bits 0 and 5 are cleared, giving mask
      // 0xffffffde, so name, tips, icon and highlighticon take their defaults; the trailing null
      // fills the marker parameter.
      localConstructor.newInstance(
		  title,
		  name,
		  tips,
		  icon,
		  highlighticon,
		  action,
          mask,
        null
      )
    }
  }
  
  override fun toJson(writer: JsonWriter, value_: PrintNote?) {
    // Null input is rejected here instead of being written as JSON null.
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("title")
    this.nullableStringAdapter.toJson(writer, value_.title)
    writer.name("name")
    this.nullableStringAdapter.toJson(writer, value_.name)
    writer.name("tips")
    this.nullableStringAdapter.toJson(writer, value_.tips)
    writer.name("icon")
    this.nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("highlighticon")
    this.nullableStringAdapter.toJson(writer, value_.highlighticon)
    writer.name("action")
    this.nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value_.action)
    writer.endObject()
  }
  
  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter").append('(').append("PrintNote").append(')')
  }
}
