/*
 * Converts between JSON objects and BaseResultBean with Moshi. The constructor fetches one
 * delegate adapter per value type from the Moshi instance. fromJson matches each key by its index
 * in the options table, reads the value with its delegate, and clears one bit of a mask for every
 * key it sees. It then builds the object either directly or through the default-argument
 * constructor, so that absent keys take their declared defaults. toJson writes all 22 keys in a
 * fixed order, and the reflected constructor is looked up on first need and then cached.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class BaseResultBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BaseResultBean>() {
  /**
   * Name order here fixes the index selectName returns, so the N-th name maps to branch N in
   * fromJson and to bit N of mask0; inserting a name in the middle shifts every later branch and
   * bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("useref", "version",
      "rank", "res", "tone", "phn", "integrity", "pron", "delaytime", "textmode", "systime",
      "pretime", "info", "usehookw", "overall", "rhythm", "wavetime", "accuracy", "forceout",
      "precision", "statics", "details")

  /**
   * One Int adapter serves every Int property; Moshi uses the trailing name only in its error
   * messages, so "useref" does not tie the adapter to that key.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "useref")

  /**
   * Shared by version and res; a JSON null comes back as null and is stored as is.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "version")

  private val nullableInfoBeanAdapter: JsonAdapter<InfoBean?> =
      moshi.adapter(InfoBean::class.java, emptySet(), "info")

  private val nullableRhythmBeanAdapter: JsonAdapter<RhythmBean?> =
      moshi.adapter(RhythmBean::class.java, emptySet(), "rhythm")

  /**
   * wavetime is the only Long property, so it gets its own adapter.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "wavetime")

  /**
   * Requested as List<StaticsBean>, so each element goes through Moshi's StaticsBean adapter; a
   * JSON null yields null.
   */
  private val nullableMutableListOfStaticsBeanAdapter: JsonAdapter<MutableList<StaticsBean>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StaticsBean::class.java), emptySet(),
      "statics")

  private val nullableMutableListOfDetailsBeanAdapter: JsonAdapter<MutableList<DetailsBean>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DetailsBean::class.java), emptySet(),
      "details")

  @Volatile
  private var constructorRef: Constructor<BaseResultBean>? = null

  /**
   * The capacity of 36 is the label length: 21 for the prefix, 14 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("BaseResultBean").append(')')
    }

  override fun fromJson(reader: JsonReader): BaseResultBean {
    // Non-null properties start as a boxed 0 so that a JSON null can be detected after reading.
    // For a missing key the 0 is not used, because that key's mask bit stays set and the
    // constructor's default applies instead.
    var useref: Int? = 0
    var rank: Int? = 0
    var tone: Int? = 0
    var phn: Int? = 0
    var integrity: Int? = 0
    var pron: Int? = 0
    var delaytime: Int? = 0
    var textmode: Int? = 0
    var systime: Int? = 0
    var pretime: Int? = 0
    var usehookw: Int? = 0
    var overall: Int? = 0
    var accuracy: Int? = 0
    var forceout: Int? = 0
    var precision: Int? = 0
    var wavetime: Long? = 0L
    // Starts with all 32 bits set. Key i clears bit i, so after the loop bits 0–21 show which of
    // the 22 keys were absent, and bits 22–31 stay set.
    var mask0 = -1

    // A JSON null and a missing key both leave these as null; only the mask tells the two apart.
    var version: String? = null
    var res: String? = null
    var info: InfoBean? = null
    var rhythm: RhythmBean? = null
    var statics: MutableList<StaticsBean>? = null
    var details: MutableList<DetailsBean>? = null
    // Fails unless the next token opens an object; the loop then consumes name/value pairs until
    // no more remain.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          useref = intAdapter.fromJson(reader)
          // A JSON null for a non-null property throws rather than storing null, and the error
          // carries the property name and the reader's path.
          if (useref == null) {
            throw Util.unexpectedNull("useref", "useref", reader)
          }
          // 0xfffffffe clears only bit 0, marking useref as supplied. If the key repeats, the
          // later value overwrites the earlier one and the bit simply stays clear.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          version = nullableStringAdapter.fromJson(reader)
          // Nullable keys clear their bit even when the value is null, so an explicit null counts
          // as supplied and overrides any default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          rank = intAdapter.fromJson(reader)
          if (rank == null) {
            throw Util.unexpectedNull("rank", "rank", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          res = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          tone = intAdapter.fromJson(reader)
          if (tone == null) {
            throw Util.unexpectedNull("tone", "tone", reader)
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          phn = intAdapter.fromJson(reader)
          if (phn == null) {
            throw Util.unexpectedNull("phn", "phn", reader)
          }
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          integrity = intAdapter.fromJson(reader)
          if (integrity == null) {
            throw Util.unexpectedNull("integrity", "integrity", reader)
          }
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          pron = intAdapter.fromJson(reader)
          if (pron == null) {
            throw Util.unexpectedNull("pron", "pron", reader)
          }
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          delaytime = intAdapter.fromJson(reader)
          if (delaytime == null) {
            throw Util.unexpectedNull("delaytime", "delaytime", reader)
          }
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          textmode = intAdapter.fromJson(reader)
          if (textmode == null) {
            throw Util.unexpectedNull("textmode", "textmode", reader)
          }
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          systime = intAdapter.fromJson(reader)
          if (systime == null) {
            throw Util.unexpectedNull("systime", "systime", reader)
          }
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          pretime = intAdapter.fromJson(reader)
          if (pretime == null) {
            throw Util.unexpectedNull("pretime", "pretime", reader)
          }
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          info = nullableInfoBeanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          usehookw = intAdapter.fromJson(reader)
          if (usehookw == null) {
            throw Util.unexpectedNull("usehookw", "usehookw", reader)
          }
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          overall = intAdapter.fromJson(reader)
          if (overall == null) {
            throw Util.unexpectedNull("overall", "overall", reader)
          }
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          rhythm = nullableRhythmBeanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          wavetime = longAdapter.fromJson(reader)
          if (wavetime == null) {
            throw Util.unexpectedNull("wavetime", "wavetime", reader)
          }
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          accuracy = intAdapter.fromJson(reader)
          if (accuracy == null) {
            throw Util.unexpectedNull("accuracy", "accuracy", reader)
          }
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          forceout = intAdapter.fromJson(reader)
          if (forceout == null) {
            throw Util.unexpectedNull("forceout", "forceout", reader)
          }
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          precision = intAdapter.fromJson(reader)
          if (precision == null) {
            throw Util.unexpectedNull("precision", "precision", reader)
          }
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          statics = nullableMutableListOfStaticsBeanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          details = nullableMutableListOfDetailsBeanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so that the reader is positioned after this object for any
    // enclosing read.
    reader.endObject()
    // 0xffc00000 has only bits 22–31 set, which means all 22 keys were seen; in that branch the as
    // casts hold because each non-null read either succeeded or threw. Example: JSON lacking only
    // "res" leaves bit 3 set, so mask0 is 0xffc00008 and the reflective branch runs.
    return if (mask0 == 0xffc00000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      BaseResultBean(
          useref = useref as Int,
          version = version,
          rank = rank as Int,
          res = res,
          tone = tone as Int,
          phn = phn as Int,
          integrity = integrity as Int,
          pron = pron as Int,
          delaytime = delaytime as Int,
          textmode = textmode as Int,
          systime = systime as Int,
          pretime = pretime as Int,
          info = info,
          usehookw = usehookw as Int,
          overall = overall as Int,
          rhythm = rhythm,
          wavetime = wavetime as Long,
          accuracy = accuracy as Int,
          forceout = forceout as Int,
          precision = precision as Int,
          statics = statics,
          details = details
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val constructor: Constructor<BaseResultBean> = this.constructorRef ?:
          BaseResultBean::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
              Int::class.java, String::class.java, Int::class.java, Int::class.java, Int::class.java,
              Int::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java,
              InfoBean::class.java, Int::class.java, Int::class.java, RhythmBean::class.java,
              Long::class.java, Int::class.java, Int::class.java, Int::class.java, List::class.java,
              List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Caching skips the reflective lookup on later reads.
        this.constructorRef = it
      }
      // Arguments follow declaration order, then mask0, whose set bits tell the constructor which
      // parameters take their defaults, then null for the marker. Any change to BaseResultBean's
      // constructor needs the same change here and in the getDeclaredConstructor types above, or
      // the lookup throws NoSuchMethodException.
      constructor.newInstance(
          useref,
          version,
          rank,
          res,
          tone,
          phn,
          integrity,
          pron,
          delaytime,
          textmode,
          systime,
          pretime,
          info,
          usehookw,
          overall,
          rhythm,
          wavetime,
          accuracy,
          forceout,
          precision,
          statics,
          details,
          mask0,
          null
      )
    }
  }

  /**
   * Handles only present objects; writing a null is left to a nullSafe() wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: BaseResultBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every key is written in options order whatever its value; whether null-valued keys actually
    // appear depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("useref")
    intAdapter.toJson(writer, value_.useref)
    writer.name("version")
    nullableStringAdapter.toJson(writer, value_.version)
    writer.name("rank")
    intAdapter.toJson(writer, value_.rank)
    writer.name("res")
    nullableStringAdapter.toJson(writer, value_.res)
    writer.name("tone")
    intAdapter.toJson(writer, value_.tone)
    writer.name("phn")
    intAdapter.toJson(writer, value_.phn)
    writer.name("integrity")
    intAdapter.toJson(writer, value_.integrity)
    writer.name("pron")
    intAdapter.toJson(writer, value_.pron)
    writer.name("delaytime")
    intAdapter.toJson(writer, value_.delaytime)
    writer.name("textmode")
    intAdapter.toJson(writer, value_.textmode)
    writer.name("systime")
    intAdapter.toJson(writer, value_.systime)
    writer.name("pretime")
    intAdapter.toJson(writer, value_.pretime)
    writer.name("info")
    nullableInfoBeanAdapter.toJson(writer, value_.info)
    writer.name("usehookw")
    intAdapter.toJson(writer, value_.usehookw)
    writer.name("overall")
    intAdapter.toJson(writer, value_.overall)
    writer.name("rhythm")
    nullableRhythmBeanAdapter.toJson(writer, value_.rhythm)
    writer.name("wavetime")
    longAdapter.toJson(writer, value_.wavetime)
    writer.name("accuracy")
    intAdapter.toJson(writer, value_.accuracy)
    writer.name("forceout")
    intAdapter.toJson(writer, value_.forceout)
    writer.name("precision")
    intAdapter.toJson(writer, value_.precision)
    writer.name("statics")
    // The cast only adjusts the static type to the list adapter's MutableList parameter.
    nullableMutableListOfStaticsBeanAdapter.toJson(writer, value_.statics as MutableList<StaticsBean>?)
    writer.name("details")
    nullableMutableListOfDetailsBeanAdapter.toJson(writer, value_.details as MutableList<DetailsBean>?)
    writer.endObject()
  }
}
