/*
 * Converts ResultBeanParagraph to and from a JSON object with 23 named keys using Moshi. fromJson
 * walks the object once, matches each key by its index in options, reads it with one of the
 * per-type adapter fields and clears that key's bit in mask0. If every key was seen, it calls the
 * plain constructor. Otherwise it looks up and caches in constructorRef the constructor that also
 * takes the mask and a marker, so absent properties get their Kotlin defaults. toJson writes the
 * same keys in the same order through the same adapters.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only while this adapter is built, to look up the nested adapters
 * below, which every later call then reuses.
 */
class ResultBeanParagraphJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResultBeanParagraph>() {

    @Volatile
    private var constructorRef: Constructor<ResultBeanParagraph>? = null

    /**
     * A key's position here is the index selectName returns, and it ties the key to its when
     * branch in fromJson and to mask bit (1 shl index). A key must only be added or moved together
     * with its branch and its bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "fluency",
        "useref",
        "version",
        "rank",
        "res",
        "tone",
        "phn",
        "integrity",
        "pron",
        "delaytime",
        "textmode",
        "systime",
        "pretime",
        "info",
        "usehookw",
        "overall",
        "rhythm",
        "wavetime",
        "accuracy",
        "forceout",
        "precision",
        "statics",
        "details"
    )

    /**
     * The same adapter serves all 16 Int properties.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "fluency")

    /**
     * Shared by version and res, and both accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "version")

    private val nullableInfoBeanAdapter: JsonAdapter<InfoBean?> =
        moshi.adapter(InfoBean::class.java, emptySet(), "info")

    private val nullableRhythmBeanAdapter: JsonAdapter<RhythmBean?> =
        moshi.adapter(RhythmBean::class.java, emptySet(), "rhythm")

    /**
     * wavetime is the only Long property, and it matches the Long slot in both constructors.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "wavetime")

    /**
     * Looked up by the parameterized type List<StaticsBean>, the element type used for statics in
     * both directions.
     */
    private val nullableMutableListOfStaticsBeanAdapter: JsonAdapter<MutableList<StaticsBean>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, StaticsBean::class.java),
            emptySet(),
            "statics"
        )

    private val nullableMutableListOfParagraphDetailsBeanAdapter: JsonAdapter<MutableList<ParagraphDetailsBean>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ParagraphDetailsBean::class.java),
            emptySet(),
            "details"
        )

    override fun toString(): String = "GeneratedJsonAdapter(ResultBeanParagraph)"

    /**
     * Reads one JSON object, and its keys may come in any order. A repeated key overwrites the
     * earlier value, and its bit stays cleared.
     */
    override fun fromJson(reader: JsonReader): ResultBeanParagraph? {
        // The 0 and null starting values are placeholders. For a key that never appears, its bit
        // stays set, and the mask-taking constructor uses the property's own default instead of
        // the placeholder.
        var fluency: Int? = 0
        var useref: Int? = 0
        var version: String? = null
        var rank: Int? = 0
        var res: String? = null
        var tone: Int? = 0
        var phn: Int? = 0
        var integrity: Int? = 0
        var pron: Int? = 0
        var delaytime: Int? = 0
        var textmode: Int? = 0
        var systime: Int? = 0
        var pretime: Int? = 0
        var info: InfoBean? = null
        var usehookw: Int? = 0
        var overall: Int? = 0
        var rhythm: RhythmBean? = null
        var wavetime: Long? = 0L
        var accuracy: Int? = 0
        var forceout: Int? = 0
        var precision: Int? = 0
        var statics: MutableList<StaticsBean>? = null
        var details: MutableList<ParagraphDetailsBean>? = null
        // one bit per property, cleared when the property is read
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any name not listed there.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, nested content
                    // included, so the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // If the adapter returns null for this non-null property, parsing stops with
                    // the error from Util.unexpectedNull, which names the property.
                    fluency = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fluency", "fluency", reader)
                    // Clearing bit 0 marks fluency as present. Each later branch clears bit n for
                    // the key at index n, so rank at index 3 clears 0x08.
                    mask0 = mask0 and 0x01.inv()
                }

                1 -> {
                    useref = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("useref", "useref", reader)
                    mask0 = mask0 and 0x02.inv()
                }

                2 -> {
                    // Nullable properties accept JSON null and still clear their bit, so an
                    // explicit null is kept and does not fall back to the default.
                    version = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04.inv()
                }

                3 -> {
                    rank = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rank", "rank", reader)
                    mask0 = mask0 and 0x08.inv()
                }

                4 -> {
                    res = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    tone = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tone", "tone", reader)
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    phn = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("phn", "phn", reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    integrity = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("integrity", "integrity", reader)
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    pron = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pron", "pron", reader)
                    mask0 = mask0 and 0x100.inv()
                }

                9 -> {
                    delaytime = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("delaytime", "delaytime", reader)
                    mask0 = mask0 and 0x200.inv()
                }

                10 -> {
                    textmode = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("textmode", "textmode", reader)
                    mask0 = mask0 and 0x400.inv()
                }

                11 -> {
                    systime = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("systime", "systime", reader)
                    mask0 = mask0 and 0x800.inv()
                }

                12 -> {
                    pretime = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pretime", "pretime", reader)
                    mask0 = mask0 and 0x1000.inv()
                }

                13 -> {
                    info = nullableInfoBeanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }

                14 -> {
                    usehookw = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("usehookw", "usehookw", reader)
                    mask0 = mask0 and 0x4000.inv()
                }

                15 -> {
                    overall = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("overall", "overall", reader)
                    mask0 = mask0 and 0x8000.inv()
                }

                16 -> {
                    rhythm = nullableRhythmBeanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }

                17 -> {
                    wavetime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("wavetime", "wavetime", reader)
                    mask0 = mask0 and 0x20000.inv()
                }

                18 -> {
                    accuracy = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accuracy", "accuracy", reader)
                    mask0 = mask0 and 0x40000.inv()
                }

                19 -> {
                    forceout = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("forceout", "forceout", reader)
                    mask0 = mask0 and 0x80000.inv()
                }

                20 -> {
                    precision = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("precision", "precision", reader)
                    mask0 = mask0 and 0x100000.inv()
                }

                21 -> {
                    statics = nullableMutableListOfStaticsBeanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200000.inv()
                }

                22 -> {
                    details = nullableMutableListOfParagraphDetailsBeanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400000.inv()
                }
            }
        }
        // Consumes the closing brace, so the caller's reader sits just past this object.
        reader.endObject()

        // all 23 properties were present
        if (mask0 == 0xff800000.toInt()) {
            // Bits 0 to 22 are cleared and bits 23 to 31 are never touched, so mask0 equals
            // 0xff800000 exactly when every key appeared. The casts then only unbox values that
            // were read.
            return ResultBeanParagraph(
                fluency as Int, useref as Int, version, rank as Int, res, tone as Int, phn as Int,
                integrity as Int, pron as Int, delaytime as Int, textmode as Int,
                systime as Int, pretime as Int, info, usehookw as Int, overall as Int, rhythm,
                wavetime as Long, accuracy as Int, forceout as Int,
                precision as Int, statics, details
            )
        } else {
            // At least one key was missing. For example, a document lacking only fluency leaves
            // mask0 at 0xff800001, and bit 0 tells the constructor to use fluency's default. The
            // lookup lists the 23 property types, then Int for the mask, then the marker class. It
            // runs once, and later calls reuse constructorRef.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ResultBeanParagraph> =
                this.constructorRef ?: ResultBeanParagraph::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    InfoBean::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    RhythmBean::class.java,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments follow the property order, then mask0, then null for the marker parameter.
            // Each set bit makes the constructor ignore the matching placeholder.
            return localConstructor.newInstance(
                fluency,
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
     * Writes the keys in the same order as options, so output that keeps every key is read back
     * through the plain constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: ResultBeanParagraph?) {
        // A null value is rejected here. Wrapping the adapter with nullSafe() makes it write JSON
        // null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("fluency")
        intAdapter.toJson(writer, value_.fluency)

        writer.name("useref")
        intAdapter.toJson(writer, value_.useref)

        writer.name("version")
        // Whether a null version is written or dropped follows the writer's serializeNulls
        // setting. If it is dropped, reading it back leaves the key absent, and version gets its
        // default rather than null.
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
        // The cast only restates the declared list type for the adapter. The same list object is
        // passed on.
        nullableMutableListOfStaticsBeanAdapter.toJson(writer, value_.statics as MutableList<StaticsBean>?)

        writer.name("details")
        nullableMutableListOfParagraphDetailsBeanAdapter.toJson(writer, value_.details as MutableList<ParagraphDetailsBean>?)

        writer.endObject()
    }
}
