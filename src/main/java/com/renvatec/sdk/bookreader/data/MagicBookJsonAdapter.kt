/*
 * Converts MagicBook to and from JSON with Moshi, reading and writing each field by hand. fromJson
 * matches each key against a fixed name table and decodes the value with one of six delegate
 * adapters built once from the Moshi instance. It records in a bitmask which constructor
 * parameters were supplied, then calls the primary constructor if every key appeared, or else a
 * cached synthetic defaults constructor. toJson writes the ten serialized properties in table
 * order, and the two flattened audio lists are neither read nor written.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MagicBookJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MagicBook>() {
    /**
     * selectName returns an index into this table and fromJson's branches are keyed by those
     * indices, so any reordering or insertion here must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bookaudio", "bookaudio_v2",
        "bookaudio_v3", "bookpage", "horizontalBookPage", "verticalBookPage", "resource", "bookinfo",
        "experiencePageIds", "allTrackInfoList")

    private val nullableMutableListOfBookAudioAdapter:
            JsonAdapter<MutableList<BookAudio>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, BookAudio::class.java),
            emptySet(), "bookaudio")

    private val nullableMutableListOfBookPageAdapter: JsonAdapter<MutableList<BookPage>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, BookPage::class.java),
            emptySet(), "bookpage")

    /**
     * Same element type as the nullable adapter above but declared non-null; it serves
     * horizontalBookPage, verticalBookPage and experiencePageIds.
     */
    private val mutableListOfBookPageAdapter: JsonAdapter<MutableList<BookPage>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, BookPage::class.java),
            emptySet(), "horizontalBookPage")

    private val nullableResourceInfoAdapter: JsonAdapter<ResourceInfo?> =
        moshi.adapter(ResourceInfo::class.java, emptySet(), "resource")

    private val nullableBookInfoAdapter: JsonAdapter<BookInfo?> =
        moshi.adapter(BookInfo::class.java, emptySet(), "bookinfo")

    private val mutableListOfTrackInfoAdapter: JsonAdapter<MutableList<TrackInfo>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, TrackInfo::class.java),
            emptySet(), "allTrackInfoList")

    /**
     * Caches the reflective constructor after its first lookup; concurrent first calls may each
     * look it up, and they store equal constructors.
     */
    @Volatile
    private var constructorRef: Constructor<MagicBook>? = null

    override fun fromJson(reader: JsonReader): MagicBook {
        var bookaudio: MutableList<BookAudio>? = null
        var bookaudio_v2: MutableList<BookAudio>? = null
        var bookaudio_v3: MutableList<BookAudio>? = null
        var bookpage: MutableList<BookPage>? = null
        var horizontalBookPage: MutableList<BookPage>? = null
        var verticalBookPage: MutableList<BookPage>? = null
        var resource: ResourceInfo? = null
        var bookinfo: BookInfo? = null
        var experiencePageIds: MutableList<BookPage>? = null
        var allTrackInfoList: MutableList<TrackInfo>? = null
        // Bit n stands for constructor parameter n and starts set, meaning use the default; each
        // branch clears its bit once the property has a value. Bits follow constructor order, not
        // option indices, so bookpage (option 3) clears 32, bit 5, because the two flat lists
        // occupy bits 3 and 4.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    bookaudio = nullableMutableListOfBookAudioAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    bookaudio_v2 = nullableMutableListOfBookAudioAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    bookaudio_v3 = nullableMutableListOfBookAudioAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    bookpage = nullableMutableListOfBookPageAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                4 -> {
                    // A JSON null here fails the whole parse with the exception from
                    // Util.unexpectedNull, which names the property and reader path; an absent key
                    // instead leaves the empty-list default.
                    horizontalBookPage = mutableListOfBookPageAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("horizontalBookPage", "horizontalBookPage",
                        reader)
                    mask0 = mask0 and 64.inv()
                }
                5 -> {
                    verticalBookPage = mutableListOfBookPageAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("verticalBookPage", "verticalBookPage",
                        reader)
                    mask0 = mask0 and 128.inv()
                }
                6 -> {
                    resource = nullableResourceInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                7 -> {
                    bookinfo = nullableBookInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                8 -> {
                    experiencePageIds = mutableListOfBookPageAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("experiencePageIds", "experiencePageIds",
                        reader)
                    mask0 = mask0 and 1024.inv()
                }
                9 -> {
                    allTrackInfoList = mutableListOfTrackInfoAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("allTrackInfoList", "allTrackInfoList",
                        reader)
                    mask0 = mask0 and 2048.inv()
                }
            }
        }
        reader.endObject()
        // 所有可序列化字段均已读取时直接调用主构造函数
        if (mask0 == 0xfffff018.toInt()) {
            // The non-null casts hold because bits 6, 7, 10 and 11 are cleared only after a
            // non-null assignment; the flat lists take their null defaults.
            return MagicBook(
                bookaudio = bookaudio,
                bookaudio_v2 = bookaudio_v2,
                bookaudio_v3 = bookaudio_v3,
                bookpage = bookpage,
                horizontalBookPage = horizontalBookPage as MutableList<BookPage>,
                verticalBookPage = verticalBookPage as MutableList<BookPage>,
                resource = resource,
                bookinfo = bookinfo,
                experiencePageIds = experiencePageIds as MutableList<BookPage>,
                allTrackInfoList = allTrackInfoList as MutableList<TrackInfo>
            )
        } else {
            // The synthetic constructor takes the twelve properties, then the mask and a marker;
            // each parameter whose bit is still set gets its declared default.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
            MagicBook::class.java.getDeclaredConstructor(MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                ResourceInfo::class.java, BookInfo::class.java, MutableList::class.java,
                MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
            // The two nulls after bookaudio_v3 are the flat lists, whose bits are still set; the
            // trailing null fills the marker slot.
            return localConstructor.newInstance(
                bookaudio,
                bookaudio_v2,
                bookaudio_v3,
                null,
                null,
                bookpage,
                horizontalBookPage,
                verticalBookPage,
                resource,
                bookinfo,
                experiencePageIds,
                allTrackInfoList,
                mask0,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: MagicBook?
    ) {
        // A null MagicBook is rejected rather than written as JSON null; callers wanting that wrap
        // the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the options table's order, and the ignored flat lists are dropped on
        // a round trip.
        writer.beginObject()
        writer.name("bookaudio")
        nullableMutableListOfBookAudioAdapter.toJson(writer, value_.bookaudio)
        writer.name("bookaudio_v2")
        nullableMutableListOfBookAudioAdapter.toJson(writer, value_.bookaudio_v2)
        writer.name("bookaudio_v3")
        nullableMutableListOfBookAudioAdapter.toJson(writer, value_.bookaudio_v3)
        writer.name("bookpage")
        nullableMutableListOfBookPageAdapter.toJson(writer, value_.bookpage)
        writer.name("horizontalBookPage")
        mutableListOfBookPageAdapter.toJson(writer, value_.horizontalBookPage)
        writer.name("verticalBookPage")
        mutableListOfBookPageAdapter.toJson(writer, value_.verticalBookPage)
        writer.name("resource")
        nullableResourceInfoAdapter.toJson(writer, value_.resource)
        writer.name("bookinfo")
        nullableBookInfoAdapter.toJson(writer, value_.bookinfo)
        writer.name("experiencePageIds")
        mutableListOfBookPageAdapter.toJson(writer, value_.experiencePageIds)
        writer.name("allTrackInfoList")
        mutableListOfTrackInfoAdapter.toJson(writer, value_.allTrackInfoList)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MagicBook)"
}
