/*
 * Reads and writes one EvaluationDetail as a JSON object with the keys char, word and score for
 * Moshi. fromJson notes in a bit mask which optional keys appeared. It uses the plain constructor
 * when both appeared. Otherwise it uses the default-argument constructor, cached in
 * constructorRef. toJson always writes all three keys, null strings included.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import androidx.annotation.Keep
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Keep
class EvaluationDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EvaluationDetail>() {
    /**
     * The order here (char 0, word 1, score 2) is the index selectName returns and the when
     * branches match on.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("char", "word", "score")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java, emptySet(),
            "char"
        )
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType!!, emptySet(),
            "score"
        )

    override fun fromJson(reader: JsonReader): EvaluationDetail {
        reader.beginObject()
        var char: String? = null
        var word: String? = null
        var score: Int? = null
        // Bit 0 stands for char and bit 1 for word; a bit still set means the key was absent, so
        // its declared default applies.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    char = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    word = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    // A JSON null for score throws at once, since score has no default; a missing
                    // score key is only caught after the loop.
                    score = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "score", "score",
                            reader
                        )
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, so both keys appeared; with only char present the
        // mask is -2 and the else branch runs.
        return if (mask0 == -4) {
            EvaluationDetail(
                char = char,
                word = word,
                score = score ?: throw Util.missingProperty(
                    "score",
                    "score", reader
                )
            )
        } else {
            // The reflective lookup happens once and is reused; if two threads race, both only
            // repeat the same lookup.
            @Suppress("UNCHECKED_CAST") val localConstructor = constructorRef
                ?: EvaluationDetail::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also {
                        constructorRef = it
                    }
            // Passing mask0 as the default mask makes the constructor use declared defaults for
            // whichever of char and word was absent.
            localConstructor.newInstance(
                /* char = */
                char,
                /* word = */
                word,
                /* score = */
                score ?: throw Util.missingProperty("score", "score", reader),
                /* mask0 = */
                mask0,
                /* constructorMarker = */
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: EvaluationDetail?) {
        // Null values are refused here; callers that need them wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("char")
        nullableStringAdapter.toJson(writer, value_.char)
        writer.name("word")
        nullableStringAdapter.toJson(writer, value_.word)
        writer.name("score")
        intAdapter.toJson(writer, value_.score)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EvaluationDetail)"

    @Volatile
    private var constructorRef: Constructor<EvaluationDetail>? = null
}
