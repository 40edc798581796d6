/*
 * Converts between JSON objects and ResultBeanWord using Moshi, with one sub-adapter for each
 * property type. Reading goes in three steps: it collects each recognised key into a local
 * variable, builds the object through one of two constructor paths chosen by whether "fluency"
 * appeared, and then overwrites the other properties from the locals. Non-null numbers reject an
 * explicit JSON null, while the nullable objects, lists and strings track whether their key was
 * present. Writing emits all 23 properties in a fixed order.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResultBeanWordJsonAdapter(moshi: Moshi) : JsonAdapter<ResultBeanWord>() {
    /**
     * The position of each name in this list is the index that selectName returns, and the
     * branches of fromJson match those indices 0 to 22. Inserting or reordering a name here means
     * renumbering every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fluency", "accuracy",
            "delaytime", "details", "forceout", "info", "integrity", "overall", "phn", "precision",
            "pretime", "pron", "rank", "res", "rhythm", "statics", "systime", "textmode", "tone",
            "usehookw", "useref", "version", "wavetime")

    private val nullableFluencyBeanAdapter: JsonAdapter<FluencyBean?> =
            moshi.adapter(FluencyBean::class.java, emptySet(), "fluency")

    /**
     * All 15 Int properties share this one adapter. Because a non-null Int adapter can return null
     * for a JSON null, each read site checks for null itself.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "accuracy")

    private val nullableMutableListOfDetailsBeanAdapter: JsonAdapter<MutableList<DetailsBean>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            DetailsBean::class.java), emptySet(), "details")

    private val nullableInfoBeanAdapter: JsonAdapter<InfoBean?> =
            moshi.adapter(InfoBean::class.java, emptySet(), "info")

    /**
     * Both res and version read and write through this single nullable String adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "res")

    private val nullableRhythmBeanAdapter: JsonAdapter<RhythmBean?> =
            moshi.adapter(RhythmBean::class.java, emptySet(), "rhythm")

    private val nullableMutableListOfStaticsBeanAdapter:
            JsonAdapter<MutableList<StaticsBean>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            StaticsBean::class.java), emptySet(), "statics")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "wavetime")

    @Volatile
    private var constructorRef: Constructor<ResultBeanWord>? = null

    /**
     * Unread non-null numbers stay null in their locals, so the constructor's default is kept for
     * them. The *Set flags let an explicit JSON null replace a nullable property's default, while
     * an absent key leaves that default in place.
     */
    override fun fromJson(reader: JsonReader): ResultBeanWord {
        var fluency: FluencyBean? = null
        var accuracy: Int? = null
        var delaytime: Int? = null
        var details: MutableList<DetailsBean>? = null
        // A separate flag is needed because details == null cannot tell a missing key apart from
        // "details": null.
        var detailsSet: Boolean = false
        var forceout: Int? = null
        var info: InfoBean? = null
        var infoSet: Boolean = false
        var integrity: Int? = null
        var overall: Int? = null
        var phn: Int? = null
        var precision: Int? = null
        var pretime: Int? = null
        var pron: Int? = null
        var rank: Int? = null
        var res: String? = null
        var resSet: Boolean = false
        var rhythm: RhythmBean? = null
        var rhythmSet: Boolean = false
        var statics: MutableList<StaticsBean>? = null
        var staticsSet: Boolean = false
        var systime: Int? = null
        var textmode: Int? = null
        var tone: Int? = null
        var usehookw: Int? = null
        var useref: Int? = null
        var version: String? = null
        var versionSet: Boolean = false
        var wavetime: Long? = null
        // All bits start set, and bit 0 stands for the fluency parameter. A set bit tells the
        // reflective constructor to use that parameter's default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    fluency = nullableFluencyBeanAdapter.fromJson(reader)
                    // The bit is cleared even when the value is a JSON null, so an explicit null
                    // is passed on rather than replaced by the default.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                // An explicit null throws a JsonDataException naming the key. A missing key leaves
                // accuracy null, so the property keeps its default.
                1 -> accuracy = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accuracy", "accuracy", reader)
                2 -> delaytime = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("delaytime", "delaytime", reader)
                3 -> {
                    details = nullableMutableListOfDetailsBeanAdapter.fromJson(reader)
                    detailsSet = true
                }
                4 -> forceout = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("forceout", "forceout", reader)
                5 -> {
                    info = nullableInfoBeanAdapter.fromJson(reader)
                    infoSet = true
                }
                6 -> integrity = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("integrity", "integrity", reader)
                7 -> overall = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("overall", "overall", reader)
                8 -> phn = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("phn", "phn", reader)
                9 -> precision = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("precision", "precision", reader)
                10 -> pretime = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pretime", "pretime", reader)
                11 -> pron = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pron", "pron", reader)
                12 -> rank = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rank", "rank", reader)
                13 -> {
                    res = nullableStringAdapter.fromJson(reader)
                    resSet = true
                }
                14 -> {
                    rhythm = nullableRhythmBeanAdapter.fromJson(reader)
                    rhythmSet = true
                }
                15 -> {
                    statics = nullableMutableListOfStaticsBeanAdapter.fromJson(reader)
                    staticsSet = true
                }
                16 -> systime = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("systime", "systime", reader)
                17 -> textmode = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("textmode", "textmode", reader)
                18 -> tone = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tone", "tone", reader)
                19 -> usehookw = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("usehookw", "usehookw", reader)
                20 -> useref = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("useref", "useref", reader)
                21 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    versionSet = true
                }
                22 -> wavetime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("wavetime", "wavetime", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace, so the reader is positioned after the object and the
        // caller can continue reading.
        reader.endObject()
        // (1 shl 0).inv() is -2. If fluency was read, mask0 went from -1 to -2 and the constructor
        // is called directly. If fluency was absent, mask0 is still -1 and the reflective path
        // runs.
        return if (mask0 == (1 shl 0).inv()) {
            // All parameters with defaults are set, invoke the constructor directly
            ResultBeanWord(
                    fluency = fluency
            ).apply {
                // The elvis keeps whatever the constructor assigned when the key was missing. A
                // JSON null never reaches this point because it already threw above.
                this.accuracy = accuracy ?: this.accuracy
                this.delaytime = delaytime ?: this.delaytime
                // Only a key that was present, even as null, replaces the constructor's value.
                this.details = if (detailsSet) details else this.details
                this.forceout = forceout ?: this.forceout
                this.info = if (infoSet) info else this.info
                this.integrity = integrity ?: this.integrity
                this.overall = overall ?: this.overall
                this.phn = phn ?: this.phn
                this.precision = precision ?: this.precision
                this.pretime = pretime ?: this.pretime
                this.pron = pron ?: this.pron
                this.rank = rank ?: this.rank
                this.res = if (resSet) res else this.res
                this.rhythm = if (rhythmSet) rhythm else this.rhythm
                this.statics = if (staticsSet) statics else this.statics
                this.systime = systime ?: this.systime
                this.textmode = textmode ?: this.textmode
                this.tone = tone ?: this.tone
                this.usehookw = usehookw ?: this.usehookw
                this.useref = useref ?: this.useref
                this.version = if (versionSet) version else this.version
                this.wavetime = wavetime ?: this.wavetime
            }
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ResultBeanWord> = this.constructorRef ?:
				ResultBeanWord::class.java.getDeclaredConstructor(FluencyBean::class.java,
				Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
			// Storing the constructor here means later reads that lack fluency skip
			// getDeclaredConstructor.
			this.constructorRef = localConstructor
            // The arguments match the signature looked up above: the fluency value (null when
            // absent), the bitmask of parameters to default, and a null marker argument.
            localConstructor.newInstance(
                    fluency,
                    mask0,
                    null
            ).apply {
                // These assignments repeat the direct path exactly, so any change to the property
                // rules must be made in both blocks.
                this.accuracy = accuracy ?: this.accuracy
                this.delaytime = delaytime ?: this.delaytime
                this.details = if (detailsSet) details else this.details
                this.forceout = forceout ?: this.forceout
                this.info = if (infoSet) info else this.info
                this.integrity = integrity ?: this.integrity
                this.overall = overall ?: this.overall
                this.phn = phn ?: this.phn
                this.precision = precision ?: this.precision
                this.pretime = pretime ?: this.pretime
                this.pron = pron ?: this.pron
                this.rank = rank ?: this.rank
                this.res = if (resSet) res else this.res
                this.rhythm = if (rhythmSet) rhythm else this.rhythm
                this.statics = if (staticsSet) statics else this.statics
                this.systime = systime ?: this.systime
                this.textmode = textmode ?: this.textmode
                this.tone = tone ?: this.tone
                this.usehookw = usehookw ?: this.usehookw
                this.useref = useref ?: this.useref
                this.version = if (versionSet) version else this.version
                this.wavetime = wavetime ?: this.wavetime
            }
        }
    }

    /**
     * Requires a non-null value. Writing a nullable ResultBeanWord therefore needs the nullSafe()
     * wrapper, as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: ResultBeanWord?) {
        if (value_ === null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fluency")
        nullableFluencyBeanAdapter.toJson(writer, value_.fluency)
        writer.name("accuracy")
        intAdapter.toJson(writer, value_.accuracy)
        writer.name("delaytime")
        intAdapter.toJson(writer, value_.delaytime)
        writer.name("details")
        // The cast fits the declared property type to the adapter's MutableList type parameter.
        nullableMutableListOfDetailsBeanAdapter.toJson(writer, value_.details as MutableList<DetailsBean>?)
        writer.name("forceout")
        intAdapter.toJson(writer, value_.forceout)
        writer.name("info")
        nullableInfoBeanAdapter.toJson(writer, value_.info)
        writer.name("integrity")
        intAdapter.toJson(writer, value_.integrity)
        writer.name("overall")
        intAdapter.toJson(writer, value_.overall)
        writer.name("phn")
        intAdapter.toJson(writer, value_.phn)
        writer.name("precision")
        intAdapter.toJson(writer, value_.precision)
        writer.name("pretime")
        intAdapter.toJson(writer, value_.pretime)
        writer.name("pron")
        intAdapter.toJson(writer, value_.pron)
        writer.name("rank")
        intAdapter.toJson(writer, value_.rank)
        writer.name("res")
        nullableStringAdapter.toJson(writer, value_.res)
        writer.name("rhythm")
        nullableRhythmBeanAdapter.toJson(writer, value_.rhythm)
        writer.name("statics")
        nullableMutableListOfStaticsBeanAdapter.toJson(writer, value_.statics as MutableList<StaticsBean>?)
        writer.name("systime")
        intAdapter.toJson(writer, value_.systime)
        writer.name("textmode")
        intAdapter.toJson(writer, value_.textmode)
        writer.name("tone")
        intAdapter.toJson(writer, value_.tone)
        writer.name("usehookw")
        intAdapter.toJson(writer, value_.usehookw)
        writer.name("useref")
        intAdapter.toJson(writer, value_.useref)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value_.version)
        writer.name("wavetime")
        longAdapter.toJson(writer, value_.wavetime)
        writer.endObject()
    }

    /**
     * The label only identifies the adapter, for example in logs, and has no effect on
     * serialization.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ResultBeanWord").append(')')
    }
}
