/*
 * Converts ResultBeanParagraph to and from a JSON object with Moshi, passing each field to an
 * adapter for its type that the constructor obtains once from the Moshi instance. fromJson matches
 * each name against a fixed options table by index and keeps what it reads in locals. It builds
 * the object by passing only fluency to a constructor, then assigns the other 22 properties
 * afterwards. Names it does not know are skipped, and a JSON null for any Int or Long field
 * throws. toJson writes all 23 names in one fixed order.
 */
package com.valletix.sdk.evaluate.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResultBeanParagraphJsonAdapter(moshi: Moshi) : JsonAdapter<ResultBeanParagraph>() {
  /**
   * A name's position in this table is the branch number in fromJson's when; for example "details"
   * is 3 and "wavetime" is 22. Inserting or reordering a name means renumbering those branches to
   * match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fluency", "accuracy",
      "delaytime", "details", "forceout", "info", "integrity", "overall", "phn", "precision",
      "pretime", "pron", "rank", "res", "rhythm", "statics", "systime", "textmode", "tone",
      "usehookw", "useref", "version", "wavetime")

  /**
   * One adapter serves every Int field; the field name passed here only labels the adapter in
   * error messages.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "fluency")

  /**
   * A JSON null here yields a null list, which fromJson accepts and stores.
   */
  private val detailsAdapter: JsonAdapter<List<DetailsBean>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DetailsBean::class.java),
      emptySet(), "details")

  private val infoAdapter: JsonAdapter<InfoBean?> = moshi.adapter(InfoBean::class.java,
      emptySet(), "info")

  /**
   * Shared by res and version, both of which accept null.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "res")

  private val rhythmAdapter: JsonAdapter<RhythmBean?> = moshi.adapter(RhythmBean::class.java,
      emptySet(), "rhythm")

  private val staticsAdapter: JsonAdapter<List<StaticsBean>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StaticsBean::class.java),
      emptySet(), "statics")

  /**
   * Used only for wavetime, the one Long field.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "wavetime")

  /**
   * Caches the reflective constructor that takes a default mask, looked up on the first read that
   * lacks fluency. Volatile makes a write from one thread visible to others; two threads racing on
   * a first read may each look it up.
   */
  @Volatile
  private var constructorRef: Constructor<ResultBeanParagraph>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ResultBeanParagraph").append(')') }

  override fun fromJson(reader: JsonReader): ResultBeanParagraph {
    // fluency starts at 0 rather than null so that a value can still be passed to the constructor
    // when the name is absent. mask -1 has every bit set, and bit 0 set means fluency should take
    // its declared default.
    var fluency: Int? = 0
    var accuracy: Int? = null
    var delaytime: Int? = null
    var details: List<DetailsBean>? = null
    var forceout: Int? = null
    var info: InfoBean? = null
    var integrity: Int? = null
    var overall: Int? = null
    var phn: Int? = null
    var precision: Int? = null
    var pretime: Int? = null
    var pron: Int? = null
    var rank: Int? = null
    var res: String? = null
    var rhythm: RhythmBean? = null
    var statics: List<StaticsBean>? = null
    var systime: Int? = null
    var textmode: Int? = null
    var tone: Int? = null
    var usehookw: Int? = null
    var useref: Int? = null
    var version: String? = null
    var wavetime: Long? = null
    var mask = -1
    reader.beginObject()
    // These flags separate "absent" from "explicitly null" for the nullable fields: only a flag of
    // 1 lets the parsed value, null included, replace the constructor's value.
    var detailsSet = 0
    var infoSet = 0
    var resSet = 0
    var rhythmSet = 0
    var staticsSet = 0
    var versionSet = 0

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          fluency = intAdapter.fromJson(reader)
          // A JSON null for a non-null Int throws a JsonDataException that names the field and the
          // reader's path.
          if (fluency == null) {
            throw Util.unexpectedNull("fluency", "fluency", reader)
          }
          // Clearing bit 0 turns mask from -1 into -2, which tells the build step below that
          // fluency came from the JSON.
          mask = mask and 1.inv()
        }
        1 ->  {
          accuracy = intAdapter.fromJson(reader)
          if (accuracy == null) {
            throw Util.unexpectedNull("accuracy", "accuracy", reader)
          }
        }
        2 ->  {
          delaytime = intAdapter.fromJson(reader)
          if (delaytime == null) {
            throw Util.unexpectedNull("delaytime", "delaytime", reader)
          }
        }
        3 ->  {
          // No null check here, because details is nullable; the flag records that the name was
          // seen even when the value is null.
          details = detailsAdapter.fromJson(reader)
          detailsSet = 1
        }
        4 ->  {
          forceout = intAdapter.fromJson(reader)
          if (forceout == null) {
            throw Util.unexpectedNull("forceout", "forceout", reader)
          }
        }
        5 ->  {
          info = infoAdapter.fromJson(reader)
          infoSet = 1
        }
        6 ->  {
          integrity = intAdapter.fromJson(reader)
          if (integrity == null) {
            throw Util.unexpectedNull("integrity", "integrity", reader)
          }
        }
        7 ->  {
          overall = intAdapter.fromJson(reader)
          if (overall == null) {
            throw Util.unexpectedNull("overall", "overall", reader)
          }
        }
        8 ->  {
          phn = intAdapter.fromJson(reader)
          if (phn == null) {
            throw Util.unexpectedNull("phn", "phn", reader)
          }
        }
        9 ->  {
          precision = intAdapter.fromJson(reader)
          if (precision == null) {
            throw Util.unexpectedNull("precision", "precision", reader)
          }
        }
        10 ->  {
          pretime = intAdapter.fromJson(reader)
          if (pretime == null) {
            throw Util.unexpectedNull("pretime", "pretime", reader)
          }
        }
        11 ->  {
          pron = intAdapter.fromJson(reader)
          if (pron == null) {
            throw Util.unexpectedNull("pron", "pron", reader)
          }
        }
        12 ->  {
          rank = intAdapter.fromJson(reader)
          if (rank == null) {
            throw Util.unexpectedNull("rank", "rank", reader)
          }
        }
        13 ->  {
          res = stringAdapter.fromJson(reader)
          resSet = 1
        }
        14 ->  {
          rhythm = rhythmAdapter.fromJson(reader)
          rhythmSet = 1
        }
        15 ->  {
          statics = staticsAdapter.fromJson(reader)
          staticsSet = 1
        }
        16 ->  {
          systime = intAdapter.fromJson(reader)
          if (systime == null) {
            throw Util.unexpectedNull("systime", "systime", reader)
          }
        }
        17 ->  {
          textmode = intAdapter.fromJson(reader)
          if (textmode == null) {
            throw Util.unexpectedNull("textmode", "textmode", reader)
          }
        }
        18 ->  {
          tone = intAdapter.fromJson(reader)
          if (tone == null) {
            throw Util.unexpectedNull("tone", "tone", reader)
          }
        }
        19 ->  {
          usehookw = intAdapter.fromJson(reader)
          if (usehookw == null) {
            throw Util.unexpectedNull("usehookw", "usehookw", reader)
          }
        }
        20 ->  {
          useref = intAdapter.fromJson(reader)
          if (useref == null) {
            throw Util.unexpectedNull("useref", "useref", reader)
          }
        }
        21 ->  {
          version = stringAdapter.fromJson(reader)
          versionSet = 1
        }
        22 ->  {
          wavetime = longAdapter.fromJson(reader)
          if (wavetime == null) {
            throw Util.unexpectedNull("wavetime", "wavetime", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested objects and arrays included, so the next
          // hasNext starts at the following name.
          reader.skipValue()
        }
      }
    }
    // Fails if the object is not properly closed, so a truncated object is not returned.
    reader.endObject()

    // A mask of -2 means fluency was read, so the one-argument constructor is enough. Any other
    // value leaves bit 0 set, so the default-aware constructor is called to fill fluency from its
    // declaration.
    val result = if (mask == -2) {
      ResultBeanParagraph(fluency!!)
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
        ResultBeanParagraph::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
      // The arguments are the placeholder 0, the mask with bit 0 set, and null for the marker. The
      // constructor ignores the placeholder and applies fluency's default.
      localConstructor.newInstance(fluency, mask, null)
    }
    result.apply {
      // A null local for an Int field can only mean the name was absent, since JSON nulls already
      // threw, so the constructor's value is kept.
      this.accuracy = accuracy ?: this.accuracy
      this.delaytime = delaytime ?: this.delaytime
      // Nullable fields go by their flag instead of elvis, so an explicit JSON null clears the
      // property while an absent name leaves it as constructed.
      this.details = if (detailsSet == 1) details else this.details
      this.forceout = forceout ?: this.forceout
      this.info = if (infoSet == 1) info else this.info
      this.integrity = integrity ?: this.integrity
      this.overall = overall ?: this.overall
      this.phn = phn ?: this.phn
      this.precision = precision ?: this.precision
      this.pretime = pretime ?: this.pretime
      this.pron = pron ?: this.pron
      this.rank = rank ?: this.rank
      this.res = if (resSet == 1) res else this.res
      this.rhythm = if (rhythmSet == 1) rhythm else this.rhythm
      this.statics = if (staticsSet == 1) statics else this.statics
      this.systime = systime ?: this.systime
      this.textmode = textmode ?: this.textmode
      this.tone = tone ?: this.tone
      this.usehookw = usehookw ?: this.usehookw
      this.useref = useref ?: this.useref
      this.version = if (versionSet == 1) version else this.version
      this.wavetime = wavetime ?: this.wavetime
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: ResultBeanParagraph?) {
    // A null value throws instead of writing; wrapping the adapter with nullSafe handles null
    // before this method is reached.
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    // Every property is written, whether or not it was present when read, and in the same order as
    // the options table.
    writer.beginObject()
    writer.name("fluency")
    intAdapter.toJson(writer, value.fluency)
    writer.name("accuracy")
    intAdapter.toJson(writer, value.accuracy)
    writer.name("delaytime")
    intAdapter.toJson(writer, value.delaytime)
    writer.name("details")
    detailsAdapter.toJson(writer, value.details)
    writer.name("forceout")
    intAdapter.toJson(writer, value.forceout)
    writer.name("info")
    infoAdapter.toJson(writer, value.info)
    writer.name("integrity")
    intAdapter.toJson(writer, value.integrity)
    writer.name("overall")
    intAdapter.toJson(writer, value.overall)
    writer.name("phn")
    intAdapter.toJson(writer, value.phn)
    writer.name("precision")
    intAdapter.toJson(writer, value.precision)
    writer.name("pretime")
    intAdapter.toJson(writer, value.pretime)
    writer.name("pron")
    intAdapter.toJson(writer, value.pron)
    writer.name("rank")
    intAdapter.toJson(writer, value.rank)
    writer.name("res")
    stringAdapter.toJson(writer, value.res)
    writer.name("rhythm")
    rhythmAdapter.toJson(writer, value.rhythm)
    writer.name("statics")
    staticsAdapter.toJson(writer, value.statics)
    writer.name("systime")
    intAdapter.toJson(writer, value.systime)
    writer.name("textmode")
    intAdapter.toJson(writer, value.textmode)
    writer.name("tone")
    intAdapter.toJson(writer, value.tone)
    writer.name("usehookw")
    intAdapter.toJson(writer, value.usehookw)
    writer.name("useref")
    intAdapter.toJson(writer, value.useref)
    writer.name("version")
    stringAdapter.toJson(writer, value.version)
    writer.name("wavetime")
    longAdapter.toJson(writer, value.wavetime)
    // Closes the object opened above; all names must be written between the two calls.
    writer.endObject()
  }
}
