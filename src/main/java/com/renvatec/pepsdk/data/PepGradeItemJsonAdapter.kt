/*
 * Converts PepGradeItem to and from a JSON object with the keys gradename and grade, where grade
 * holds an array of term objects read by the adapter Moshi resolves for PepTermItem. fromJson
 * clears one mask bit per key seen, then calls the primary constructor if both keys appeared, or a
 * cached reflective defaults constructor otherwise. toJson always writes both keys.
 */
package com.renvatec.pepsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PepGradeItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PepGradeItem>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "gradename",
            "grade",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "gradeName",
        )

    /**
     * Built from the parameterized type List<PepTermItem>, since MutableList::class.java is
     * java.util.List at runtime; each element goes through Moshi's adapter for PepTermItem.
     */
    private val nullableMutableListOfPepTermItemAdapter: JsonAdapter<MutableList<PepTermItem>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                PepTermItem::class.java,
            ),
            emptySet(),
            "termList",
        )

    @Volatile
    private var constructorRef: Constructor<PepGradeItem>? = null

    override fun fromJson(reader: JsonReader): PepGradeItem {
        var gradeName: String? = null
        var termList: MutableList<PepTermItem>? = null
        // Bit 0 tracks gradename and bit 1 tracks grade; when both are read, the mask is
        // 0xfffffffc.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    gradeName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    termList = nullableMutableListOfPepTermItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unconsumed, so skipName must come first;
                    // the value is then skipped whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"gradename":"X"} alone clears only bit 0, giving 0xfffffffe, so the reflective
        // path runs and termList gets its default of null. An explicit "grade": null counts as
        // present and also yields null.
        if (mask0 == 0xfffffffc.toInt()) {
            // Every parameter was present in the JSON
            return PepGradeItem(
                gradeName = gradeName,
                termList = termList,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PepGradeItem> =
                this.constructorRef
                    ?: PepGradeItem::class.java.getDeclaredConstructor(
                        String::class.java,
                        MutableList::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // Passes both values, then the mask that tells Kotlin which arguments to replace with
            // defaults, then a null marker; the constructor lookup happens once and is stored in
            // constructorRef.
            return localConstructor.newInstance(
                gradeName,
                termList,
                mask0,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: PepGradeItem?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gradename")
        nullableStringAdapter.toJson(writer, value.gradeName)
        writer.name("grade")
        // The cast to MutableList succeeds because both types are java.util.List at runtime; each
        // term is written through the PepTermItem adapter.
        nullableMutableListOfPepTermItemAdapter.toJson(writer, value.termList as MutableList<PepTermItem>?)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(")
        append("PepGradeItem")
        append(')')
    }
}
