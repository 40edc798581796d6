/*
 * Converts PepTermItem to and from a JSON object with the keys term and textbooks, where textbooks
 * holds an array of book objects handled by the adapter Moshi resolves for PepBookItem. Reading
 * records which keys appeared in a bit mask and calls either the primary constructor or a cached
 * reflective defaults constructor; writing always emits both keys.
 */
package com.renvatec.pepsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PepTermItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PepTermItem>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "term",
            "textbooks",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "term",
        )

    /**
     * The element type PepBookItem makes Moshi resolve a book adapter for every array entry;
     * MutableList::class.java is java.util.List at runtime.
     */
    private val nullableMutableListOfPepBookItemAdapter: JsonAdapter<MutableList<PepBookItem>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                PepBookItem::class.java,
            ),
            emptySet(),
            "bookList",
        )

    @Volatile
    private var constructorRef: Constructor<PepTermItem>? = null

    override fun fromJson(reader: JsonReader): PepTermItem {
        var term: String? = null
        var bookList: MutableList<PepBookItem>? = null
        // Bit 0 stands for term and bit 1 for textbooks; a cleared bit means the key was read,
        // even if its value was null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    term = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    bookList = nullableMutableListOfPepBookItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Names not in options are left unread by selectName, so they must be skipped
                    // before their values.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"textbooks":[]} alone clears only bit 1, giving 0xfffffffd, so term takes its
        // default of null through the reflective path.
        if (mask0 == 0xfffffffc.toInt()) {
            // Every parameter was present in the JSON
            return PepTermItem(
                term = term,
                bookList = bookList,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PepTermItem> =
                this.constructorRef
                    ?: PepTermItem::class.java.getDeclaredConstructor(
                        String::class.java,
                        MutableList::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // Argument order is the two values, the mask, then the null marker; setting a bit in
            // the mask makes Kotlin ignore the matching argument and use the default.
            return localConstructor.newInstance(
                term,
                bookList,
                mask0,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: PepTermItem?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("term")
        nullableStringAdapter.toJson(writer, value.term)
        writer.name("textbooks")
        // Casting List to MutableList succeeds at runtime, since both are java.util.List; each
        // book is written through the PepBookItem adapter.
        nullableMutableListOfPepBookItemAdapter.toJson(writer, value.bookList as MutableList<PepBookItem>?)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(")
        append("PepTermItem")
        append(')')
    }
}
