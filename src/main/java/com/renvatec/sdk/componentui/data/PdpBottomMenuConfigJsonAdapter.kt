/*
 * Reads and writes PdpBottomMenuConfig with Moshi, handing the buttons list to a
 * List<PdpBottomMenuItem> adapter fetched once from the Moshi instance. fromJson records in a bit
 * mask whether "buttons" appeared and uses it to choose between the plain constructor and the one
 * that fills in defaults.
 */
package com.renvatec.sdk.componentui.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PdpBottomMenuConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PdpBottomMenuConfig>() {
  /**
   * selectName returns index 0 for the single known key "buttons" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("buttons")

  private val buttonsAdapter: JsonAdapter<List<PdpBottomMenuItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PdpBottomMenuItem::class.java), emptySet(), "buttons")

  @Volatile
  private var constructorRef: Constructor<PdpBottomMenuConfig>? = null

  override fun fromJson(reader: JsonReader): PdpBottomMenuConfig {
    var _reader = reader
    var buttons: List<PdpBottomMenuItem>? = null
    // Bit cleared for each field that was present in the JSON.
    var mask0 = -1
    _reader.beginObject()
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        0 -> {
          buttons = buttonsAdapter.fromJson(_reader)
          // Clearing bit 0 turns -1 into -2, the value checked after the loop; an explicit JSON
          // null still counts as present.
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // A mask of -2 means "buttons" was present, so its parsed value, even null, is passed straight
    // to the constructor.
    if (mask0 == -2) {
      return PdpBottomMenuConfig(
          buttons = buttons
      )
    }
    // Missing fields fall back to their defaults through the synthetic constructor.
    val localConstructor: Constructor<PdpBottomMenuConfig> = this.constructorRef
        ?: PdpBottomMenuConfig::class.java.getDeclaredConstructor(List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // When "buttons" is absent the mask stays -1, which makes the constructor use the declared
    // default; the constructor found by reflection is cached in the volatile field, so later calls
    // skip the lookup.
    return localConstructor.newInstance(buttons, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: PdpBottomMenuConfig?) {
    // Only non-null values can be written: a null value throws instead of producing JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("buttons")
    buttonsAdapter.toJson(writer, value.buttons)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PdpBottomMenuConfig)"
}
