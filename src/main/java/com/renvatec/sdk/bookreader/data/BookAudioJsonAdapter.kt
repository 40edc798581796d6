/*
 * Reads and writes BookAudio as a JSON object with Moshi. fromJson matches each key against
 * options, decodes its value with one of the per-type adapters held below, and clears that key's
 * bit in mask; toJson writes every field back under the same keys. After the object closes, the
 * mask picks the path: if all eighteen keys were seen, it calls the BookAudio constructor
 * directly. Otherwise it calls a reflected defaults constructor, cached in constructorRef, which
 * fills the absent fields from their declared defaults. The children adapter's element type is
 * BookAudio itself, so nested entries are decoded as BookAudio too.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookAudioJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BookAudio>() {
    /**
     * selectName returns a key's index in this list. fromJson uses that index both as its branch
     * and as the bit it clears (index i clears 1 shl i), so reordering or inserting a key means
     * changing the branches and the full-mask constant 0xfffc0000 together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "audio_id",
            "mp3name",
            "mp3url_source",
            "mp3url",
            "title",
            "duration",
            "page",
            "unit",
            "page_no",
            "page_no_v2",
            "page_id",
            "chapter_id_3rd",
            "children",
            "bookPage",
            "containsPageIds",
            "unitContainsPageIds",
            "isExpPage",
            "isPublished",
        )

    /**
     * The primitive Int adapter serves only audio_id, the one Int field that fromJson refuses to
     * leave null.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "audio_id",
        )

    /**
     * Each adapter is fetched once, at construction. The name argument only labels the field in
     * Moshi's lookup errors, and one adapter per type serves every field of that type, so this one
     * also reads mp3url_source, mp3url, title, unit, page_no_v2 and chapter_id_3rd.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "mp3name",
        )

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(
            Double::class.javaObjectType,
            emptySet(),
            "duration",
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "page",
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "page_id",
        )

    /**
     * Because the element type is BookAudio, each children entry is decoded by whatever adapter
     * Moshi holds for BookAudio, which allows nested lists of any depth.
     */
    private val nullableMutableListOfBookAudioAdapter: JsonAdapter<MutableList<BookAudio>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                BookAudio::class.java,
            ),
            emptySet(),
            "children",
        )

    private val nullableBookPageAdapter: JsonAdapter<BookPage?> =
        moshi.adapter(
            BookPage::class.java,
            emptySet(),
            "bookPage",
        )

    /**
     * The list adapter is shared by containsPageIds and unitContainsPageIds, which both take a
     * JSON null as null.
     */
    private val mutableListOfLongAdapter: JsonAdapter<MutableList<Long>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                Long::class.javaObjectType,
            ),
            emptySet(),
            "containsPageIds",
        )

    /**
     * Shared by isExpPage and isPublished, and both reject a JSON null in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "isExpPage",
        )

    @Volatile
    private var constructorRef: Constructor<BookAudio>? = null

    /**
     * Each key found overwrites its local, so a repeated key keeps its last value. The initial 0
     * and false only fill primitive slots and are not used for any field whose mask bit is still
     * set at the end.
     */
    override fun fromJson(reader: JsonReader): BookAudio {
        var audio_id: Int? = 0
        var mp3name: String? = null
        var mp3url_source: String? = null
        var mp3url: String? = null
        var title: String? = null
        var duration: Double? = null
        var page: Int? = null
        var unit: String? = null
        var page_no: Int? = null
        var page_no_v2: String? = null
        var page_id: Long? = null
        var chapter_id_3rd: String? = null
        var children: MutableList<BookAudio>? = null
        var bookPage: BookPage? = null
        var containsPageIds: MutableList<Long>? = null
        var unitContainsPageIds: MutableList<Long>? = null
        var isExpPage: Boolean? = false
        var isPublished: Boolean? = false
        // All 32 bits start set. A bit still set after the loop marks a parameter the constructor
        // must default, including the three bits above 0x20000 that no key ever clears.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped along with their whole value, nested objects
                    // included, and change no bit.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    var temp = intAdapter.fromJson(reader)
                    // A JSON null for audio_id fails the whole read with a JsonDataException
                    // naming the field and reader path, rather than falling back to a default.
                    if (temp == null) {
                        throw Util.unexpectedNull("audio_id", "audio_id", reader)
                    }
                    audio_id = temp
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    mp3name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    mp3url_source = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    mp3url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
                4 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    duration = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    page = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    unit = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    page_no = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    page_no_v2 = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    page_id = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    chapter_id_3rd = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    children = nullableMutableListOfBookAudioAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    bookPage = nullableBookPageAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }
                14 -> {
                    containsPageIds = mutableListOfLongAdapter.fromJson(reader)
                    mask = mask and 0x4000.inv()
                }
                15 -> {
                    unitContainsPageIds = mutableListOfLongAdapter.fromJson(reader)
                    mask = mask and 0x8000.inv()
                }
                16 -> {
                    var temp = booleanAdapter.fromJson(reader)
                    if (temp == null) {
                        throw Util.unexpectedNull("isExpPage", "isExpPage", reader)
                    }
                    isExpPage = temp
                    mask = mask and 0x10000.inv()
                }
                17 -> {
                    var temp = booleanAdapter.fromJson(reader)
                    if (temp == null) {
                        throw Util.unexpectedNull("isPublished", "isPublished", reader)
                    }
                    isPublished = temp
                    mask = mask and 0x20000.inv()
                }
            }
        }
        reader.endObject()
        // Example: an object with all eighteen keys clears bits 0x1 through 0x20000, leaving
        // 0xfffc0000. Leaving out only title leaves 0xfffc0010 and takes the reflective path
        // below; on either path the three trailing constructor parameters take their own defaults.
        if (mask == 0xfffc0000.toInt()) {
            // All parameters set - fast path
            return BookAudio(
                audio_id = audio_id!!,
                mp3name = mp3name,
                mp3url_source = mp3url_source,
                mp3url = mp3url,
                title = title,
                duration = duration,
                page = page,
                unit = unit,
                page_no = page_no,
                page_no_v2 = page_no_v2,
                page_id = page_id,
                chapter_id_3rd = chapter_id_3rd,
                children = children,
                bookPage = bookPage,
                containsPageIds = containsPageIds,
                unitContainsPageIds = unitContainsPageIds,
                isExpPage = isExpPage!!,
                isPublished = isPublished!!,
            )
        }

        // Local variable for constructor to apply smart-cast
        val localConstructor = constructorRef
        // The lookup lists twenty-one parameter types, three more than the keys read, followed by
        // the int mask and the marker type. getDeclaredConstructor throws NoSuchMethodException if
        // BookAudio has no constructor with exactly this signature.
        val constructor = localConstructor ?: BookAudio::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Double::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            Long::class.javaObjectType,
            String::class.java,
            MutableList::class.java,
            BookPage::class.java,
            MutableList::class.java,
            MutableList::class.java,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also {
            constructorRef = it
        }
        @Suppress("UNCHECKED_CAST") // access constructor using reflection
        return constructor.newInstance(
            audio_id,
            mp3name,
            mp3url_source,
            mp3url,
            title,
            duration,
            page,
            unit,
            page_no,
            page_no_v2,
            page_id,
            chapter_id_3rd,
            children,
            bookPage,
            containsPageIds,
            unitContainsPageIds,
            isExpPage,
            isPublished,
            // Trailing parameters left to their defaults
            null,
            null,
            null,
            // Default-parameter mask and constructor marker
            mask,
            null,
        )
    }

    /**
     * Writes every field, in option order, under the keys fromJson reads. Null fields go through
     * the nullable adapters, which write a JSON null; whether that key then appears depends on the
     * writer's serializeNulls setting. A null BookAudio itself is refused.
     */
    override fun toJson(
        writer: JsonWriter,
        value: BookAudio?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("audio_id")
        intAdapter.toJson(writer, value.audio_id)
        writer.name("mp3name")
        nullableStringAdapter.toJson(writer, value.mp3name)
        writer.name("mp3url_source")
        nullableStringAdapter.toJson(writer, value.mp3url_source)
        writer.name("mp3url")
        nullableStringAdapter.toJson(writer, value.mp3url)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("duration")
        nullableDoubleAdapter.toJson(writer, value.duration)
        writer.name("page")
        nullableIntAdapter.toJson(writer, value.page)
        writer.name("unit")
        nullableStringAdapter.toJson(writer, value.unit)
        writer.name("page_no")
        nullableIntAdapter.toJson(writer, value.page_no)
        writer.name("page_no_v2")
        nullableStringAdapter.toJson(writer, value.page_no_v2)
        writer.name("page_id")
        nullableLongAdapter.toJson(writer, value.page_id)
        writer.name("chapter_id_3rd")
        nullableStringAdapter.toJson(writer, value.chapter_id_3rd)
        writer.name("children")
        nullableMutableListOfBookAudioAdapter.toJson(writer, value.children)
        writer.name("bookPage")
        nullableBookPageAdapter.toJson(writer, value.bookPage)
        writer.name("containsPageIds")
        mutableListOfLongAdapter.toJson(writer, value.containsPageIds)
        writer.name("unitContainsPageIds")
        mutableListOfLongAdapter.toJson(writer, value.unitContainsPageIds)
        writer.name("isExpPage")
        booleanAdapter.toJson(writer, value.isExpPage)
        writer.name("isPublished")
        booleanAdapter.toJson(writer, value.isPublished)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BookAudio)"
}
