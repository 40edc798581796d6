/*
 * Converts AppBean to and from a JSON object with six nullable string fields, matching each key
 * through a fixed options table. fromJson records in a bitmask which keys it has seen. When all
 * six are present it calls the primary constructor; otherwise it calls a reflective constructor
 * that takes the mask, so missing properties get their declared defaults. toJson writes the names
 * in a fixed order. All calls share one nullable-string adapter and one cached constructor.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppBeanJsonAdapter(moshi: Moshi) : JsonAdapter<AppBean>() {
  /**
   * selectName returns the index into this table, so the order here must match the when branches 0
   * to 5 and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("timestamp", "sig",
      "applicationId", "userId", "clientId", "connect_id")

  /**
   * One adapter serves all six fields because every property is String?; a JSON null comes back as
   * null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "timestamp")

  /**
   * Caches the reflective constructor after its first lookup. Volatile makes the stored value
   * visible to other threads, and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AppBean>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("AppBean").append(')') }

  override fun fromJson(reader: JsonReader):
      AppBean {
    var timestamp: String? = null
    var sig: String? = null
    var applicationId: String? = null
    var userId: String? = null
    var clientId: String? = null
    var connect_id: String? = null
    // Starts with every bit set, and each recognised key clears its own bit (timestamp is bit 0,
    // connect_id is bit 5). A cleared bit means the key was present, even when its value was an
    // explicit null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key's value is skipped as a whole, so the reader lands on the next name.
          reader.skipValue()
        }
        0 -> {
          timestamp = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          sig = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          applicationId = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          userId = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          clientId = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          connect_id = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
      }
    }
    reader.endObject()
    // -64 is -1 with its low six bits cleared, meaning all six keys appeared, so the plain
    // constructor is enough.
    return if (mask0 == -64) {
          @Suppress("UNCHECKED_CAST")
      AppBean(timestamp, sig, applicationId, userId, clientId, connect_id)
    } else {
          // With any key missing, the Kotlin defaults constructor applies the declared default for
          // each set bit. For example, JSON with only "sig" gives mask0 = -1 and not 2 = -3, so
          // sig comes from the reader and the other five become null.
          @Suppress("UNCHECKED_CAST")
          val localConstructor: Constructor<AppBean> =
                this.constructorRef ?:
              AppBean::class.java.getDeclaredConstructor(String::class.java,
                      String::class.java, String::class.java, String::class.java, String::class.java,
                  String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{
                  this.constructorRef = it}

          localConstructor.newInstance(timestamp, sig, applicationId, userId, clientId, connect_id,
        mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppBean?) {
    if (value_ == null) {
      // A null AppBean throws instead of being written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Names are written in a fixed order; whether a null value keeps its key depends on the
    // writer's serializeNulls setting.
    writer.name("timestamp")
    this.nullableStringAdapter.toJson(writer, value_.timestamp)
    writer.name("sig")
    this.nullableStringAdapter.toJson(writer, value_.sig)
    writer.name("applicationId")
    this.nullableStringAdapter.toJson(writer, value_.applicationId)
    writer.name("userId")
    this.nullableStringAdapter.toJson(writer, value_.userId)
    writer.name("clientId")
    this.nullableStringAdapter.toJson(writer, value_.clientId)
    writer.name("connect_id")
    this.nullableStringAdapter.toJson(writer, value_.connect_id)
    writer.endObject()
  }
}
