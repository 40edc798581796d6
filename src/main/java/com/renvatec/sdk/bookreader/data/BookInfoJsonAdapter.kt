/*
 * Reads and writes BookInfo as a JSON object with Moshi, using the key names from its @Json
 * annotations, so the keys bookid and bookid_3rd fill _bookid and _bookid_3rd. fromJson decodes
 * each known key with a per-type adapter and clears that key's bit in mask. The final mask chooses
 * between calling the BookInfo constructor directly, when all ten keys were seen, and calling a
 * reflected defaults constructor cached in constructorRef. Properties declared in BookInfo's body,
 * such as subject and verticalSlide, are outside the constructor and are neither read nor written
 * here.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BookInfo>() {
    /**
     * The index i that selectName returns is both the branch taken and the bit (1 shl i) that gets
     * cleared. This order must therefore stay in step with fromJson and with the constant
     * 0xfffffc00.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "subtitle",
            "bookid",
            "bookid_3rd",
            "title",
            "bookname",
            "itemname",
            "default",
            "support",
            "experience_page_id",
            "cover",
        )

    /**
     * Serves all six String fields, not only subtitle.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "subtitle",
        )

    private val nullableDefaultAdapter: JsonAdapter<Default?> =
        moshi.adapter(
            Default::class.java,
            emptySet(),
            "default",
        )

    private val nullableSupportAdapter: JsonAdapter<Support?> =
        moshi.adapter(
            Support::class.java,
            emptySet(),
            "support",
        )

    /**
     * This primitive Long adapter is for experience_page_id, the only non-nullable constructor
     * field, which is why a JSON null for it is rejected rather than stored.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            emptySet(),
            "experience_page_id",
        )

    /**
     * Caches the reflected defaults constructor. Concurrent first reads may both look it up, and
     * whichever one is stored is then reused.
     */
    @Volatile
    private var constructorRef: Constructor<BookInfo>? = null

    override fun fromJson(reader: JsonReader): BookInfo {
        var subtitle: String? = null
        var bookid: String? = null
        var bookid_3rd: String? = null
        var title: String? = null
        var bookname: String? = null
        var itemname: String? = null
        var default: Default? = null
        var support: Support? = null
        var experience_page_id: Long? = 0L
        var cover: String? = null
        // Starts with all bits set. Each key seen clears one bit, and any bit left set tells the
        // constructor to apply that parameter's declared default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Keys not in options, including the names of the ignored body properties, are
                    // skipped along with their whole value.
                    reader.skipValue()
                }
                0 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    bookid = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    bookid_3rd = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
                4 -> {
                    bookname = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    itemname = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    default = nullableDefaultAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    support = nullableSupportAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    var temp = longAdapter.fromJson(reader)
                    // A JSON null here raises a JsonDataException carrying the field name and
                    // reader path.
                    if (temp == null) {
                        throw Util.unexpectedNull(
                            "experience_page_id",
                            "experience_page_id",
                            reader,
                        )
                    }
                    experience_page_id = temp
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    cover = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
            }
        }
        reader.endObject()
        // Example: {"bookid":"7","cover":"c"} clears 0x02 and 0x200, leaving 0xfffffdfd. That
        // takes the reflective path, and the other eight fields get BookInfo's declared defaults
        // of null and 0L.
        if (mask == 0xfffffc00.toInt()) {
            // All parameters set - fast path
            return BookInfo(
                subtitle = subtitle,
                _bookid = bookid,
                _bookid_3rd = bookid_3rd,
                title = title,
                bookname = bookname,
                itemname = itemname,
                default = default,
                support = support,
                experience_page_id = experience_page_id!!,
                cover = cover,
            )
        }

        // Local variable for constructor to apply smart-cast
        val localConstructor = constructorRef
        // Ten parameter types, then the int mask and the marker type, matching BookInfo's
        // ten-parameter constructor. experience_page_id is passed as a boxed Long and unboxed by
        // reflection.
        val constructor = localConstructor ?: BookInfo::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Default::class.java,
            Support::class.java,
            Long::class.javaPrimitiveType,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also {
            constructorRef = it
        }
        @Suppress("UNCHECKED_CAST") // access constructor using reflection
        return constructor.newInstance(
            subtitle,
            bookid,
            bookid_3rd,
            title,
            bookname,
            itemname,
            default,
            support,
            experience_page_id,
            cover,
            // Default-parameter mask and constructor marker
            mask,
            null,
        )
    }

    /**
     * Writes all ten constructor fields under their JSON key names, so a round trip keeps bookid
     * and bookid_3rd separate rather than merging them as getBookId does. A null BookInfo is
     * refused.
     */
    override fun toJson(
        writer: JsonWriter,
        value: BookInfo?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("bookid")
        nullableStringAdapter.toJson(writer, value._bookid)
        writer.name("bookid_3rd")
        nullableStringAdapter.toJson(writer, value._bookid_3rd)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("bookname")
        nullableStringAdapter.toJson(writer, value.bookname)
        writer.name("itemname")
        nullableStringAdapter.toJson(writer, value.itemname)
        writer.name("default")
        nullableDefaultAdapter.toJson(writer, value.default)
        writer.name("support")
        nullableSupportAdapter.toJson(writer, value.support)
        writer.name("experience_page_id")
        longAdapter.toJson(writer, value.experience_page_id)
        writer.name("cover")
        nullableStringAdapter.toJson(writer, value.cover)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BookInfo)"
}
