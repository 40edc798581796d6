/*
 * Converts RecommendButton objects to and from JSON objects with Moshi, mapping seven JSON names
 * to constructor parameters. fromJson reads the object once and hands each known name to a
 * delegate adapter for its type. For each name it reads, it clears one bit of a mask. Once the
 * object closes, that mask decides between a direct constructor call and a reflective call to the
 * constructor that fills in defaults. toJson writes all seven names in a fixed order through the
 * same delegates, and the reflective constructor is looked up on first need and then kept in
 * constructorRef.
 */
package com.renvatec.sdk.data

/**
 * 推荐按钮
 */
class RecommendButtonJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<RecommendButton>() {
  /**
   * The position of each name here is the index selectName returns, so the numbered branches in
   * fromJson must keep this order.
   */
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("action", "oriAction", "menu_popup", "title",
      "icon", "icon_bg", "show_tips")

  /**
   * Reads and writes "action" as a JSONObject, using whatever adapter Moshi supplies for the
   * JsonJSONObject qualifier.
   */
  private val nullableJSONObjectAtJsonJSONObjectAdapter:
      com.squareup.moshi.JsonAdapter<org.json.JSONObject?> =
      moshi.adapter(org.json.JSONObject::class.java,
      setOf(com.renvatec.sdk.nb_tools.moshi.JsonJSONObject()), "action")

  private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "oriAction")

  private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "menu_popup")

  /**
   * A JSON null read through this adapter comes back as null, which fromJson turns into an error
   * for "show_tips".
   */
  private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "show_tips")

  @Volatile
  private var constructorRef:
      java.lang.reflect.Constructor<RecommendButton>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RecommendButton").append(')') }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): RecommendButton {
    var action: org.json.JSONObject? = null
    var oriAction: String? = null
    var menuPopup: Int? = null
    var title: String? = null
    var icon: String? = null
    var iconBg: String? = null
    var showTips: Boolean? = false
    // Starts with every bit set; bit i is cleared when the name at index i in options is read, and
    // any bit still set tells the constructor to use that parameter's default.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          action = nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader)
          // A repeated name overwrites the earlier value, and since its bit is already clear the
          // mask does not change.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          oriAction = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          menuPopup = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          icon = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          iconBg = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // A missing "show_tips" is allowed and left to its default, but an explicit JSON null
          // fails here.
          showTips = booleanAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("show_tips", "show_tips", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // 0xffffff80 means the low seven bits are all clear, so every name appeared. Example: reading
    // only "title" and "show_tips" clears bits 3 and 6, which gives 0xffffffb7, so the reflective
    // branch runs and the other five take their defaults.
    return if (mask0 == 0xffffff80.toInt()) {
      // All parameters are present
      RecommendButton(
        action = action,
        oriAction = oriAction,
        menu_popup = menuPopup,
        title = title,
        icon = icon,
        icon_bg = iconBg,
        show_tips = showTips!!
      )
    } else {
      // The parameter types must match the declared constructor exactly: the seven fields, a
      // primitive int mask, then the marker type; any mismatch throws NoSuchMethodException.
      val localConstructor: java.lang.reflect.Constructor<RecommendButton> =
          this.constructorRef ?:
          RecommendButton::class.java.getDeclaredConstructor(org.json.JSONObject::class.java,
              String::class.java, Int::class.javaObjectType, String::class.java, String::class.java,
              String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // The mask says which parameters get defaults, and the trailing null fills the marker
      // parameter.
      localConstructor.newInstance(
          action,
          oriAction,
          menuPopup,
          title,
          icon,
          iconBg,
          showTips,
          mask0,
          null
      )
    }
  }

  /**
   * Writes each of the seven fields in the same order as options and passes null values to the
   * delegate adapters unchanged.
   */
  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: RecommendButton?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    this.nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value.action)
    writer.name("oriAction")
    this.nullableStringAdapter.toJson(writer, value.oriAction)
    writer.name("menu_popup")
    this.nullableIntAdapter.toJson(writer, value.menu_popup)
    writer.name("title")
    this.nullableStringAdapter.toJson(writer, value.title)
    writer.name("icon")
    this.nullableStringAdapter.toJson(writer, value.icon)
    writer.name("icon_bg")
    this.nullableStringAdapter.toJson(writer, value.icon_bg)
    writer.name("show_tips")
    this.booleanAdapter.toJson(writer, value.show_tips)
    writer.endObject()
  }
}
