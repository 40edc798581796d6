/*
 * Converts RuleInfo to and from a JSON object with a single "coin_rule" key, passing the nested
 * value to Moshi's CoinRule adapter. fromJson records in a one-bit mask whether the key appeared
 * and picks the constructor from that, caching the reflective one in constructorRef.
 */
package com.renvatec.sdk.data

class RuleInfoJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<RuleInfo>() {
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("coin_rule")

  private val nullableCoinRuleAdapter: com.squareup.moshi.JsonAdapter<CoinRule?> =
      moshi.adapter(CoinRule::class.java, emptySet(), "coin_rule")

  @Volatile
  private var constructorRef: java.lang.reflect.Constructor<RuleInfo>? =
      null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("RuleInfo").append(')') }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): RuleInfo {
    var coin_rule: CoinRule? = null
    // Bit 0 is cleared whenever "coin_rule" is read, even if its value is JSON null, which then
    // reaches the direct constructor as null.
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
          coin_rule = nullableCoinRuleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // An empty object leaves the mask at -1, so the reflective constructor runs and coin_rule
    // takes its declared default of null.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters are present
      RuleInfo(
        coin_rule = coin_rule
      )
    } else {
      val localConstructor: java.lang.reflect.Constructor<RuleInfo> =
          this.constructorRef ?:
          RuleInfo::class.java.getDeclaredConstructor(CoinRule::class.java,
              Int::class.javaPrimitiveType, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      localConstructor.newInstance(
          coin_rule,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: RuleInfo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("coin_rule")
    this.nullableCoinRuleAdapter.toJson(writer, value.coin_rule)
    writer.endObject()
  }
}
