/*
 * Converts BookPage to and from JSON with Moshi, handing each field to a child adapter that is
 * built once from the Moshi instance. fromJson matches keys by their position in options and holds
 * each value in a local. It records in a bit mask which of the first sixteen constructor
 * parameters it saw, then calls the constructor directly or calls the cached reflective
 * default-arguments constructor. rightBookPage and rightPage are assigned after construction, and
 * only when their keys appear. toJson writes all eighteen keys in a fixed order and always writes
 * null for the last two.
 */
package com.renvatec.sdk.bookreader.data

import com.renvatec.sdk.bookreader.constant.FillPageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookPageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookPage>() {
    /**
     * Each name's position is the index selectName returns, so this order must match the when
     * branches in fromJson and the mask bit each branch clears; reordering or inserting names
     * means updating those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("page_id", "page_name",
        "page_no", "page_no_v2", "page_url", "page_url_source", "video_info", "track_info",
        "control_info", "thumbnail_page", "version", "placeholderPageType", "isLeftPage", "isFinish",
        "isLandscapeMode", "currentSortedTrackList", "rightBookPage", "rightPage")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "page_id")

    /**
     * One adapter serves page_name, page_no_v2, page_url and page_url_source, since all four are
     * nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "page_name")

    /**
     * javaObjectType requests the boxed Integer adapter, which accepts JSON null for page_no; the
     * primitive int adapter would reject it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "page_no")

    private val nullableMutableListOfVideoInfoAdapter: JsonAdapter<MutableList<VideoInfo>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, VideoInfo::class.java),
            emptySet(), "video_info")

    private val nullableMutableListOfTrackInfoAdapter: JsonAdapter<MutableList<TrackInfo>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, TrackInfo::class.java),
            emptySet(), "track_info")

    private val nullableMutableListOfControlInfoAdapter: JsonAdapter<MutableList<ControlInfo>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, ControlInfo::class.java),
            emptySet(), "control_info")

    /**
     * Each element is itself a BookPage, so thumbnail_page nests whole page structures
     * recursively.
     */
    private val nullableListOfBookPageAdapter: JsonAdapter<List<BookPage>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BookPage::class.java),
            emptySet(), "thumbnail_page")

    private val mutableListOfStringAdapter: JsonAdapter<MutableList<String>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(), "version")

    private val nullablePlaceholderPageTypeAdapter: JsonAdapter<PlaceholderPageType?> =
        moshi.adapter(PlaceholderPageType::class.java, emptySet(), "placeholderPageType")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isLeftPage")

    /**
     * Built from the same List<TrackInfo> type as the track_info adapter; the two differ only in
     * the nullability declared for their property.
     */
    private val mutableListOfTrackInfoAdapter: JsonAdapter<MutableList<TrackInfo>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, TrackInfo::class.java),
            emptySet(), "currentSortedTrackList")

    /**
     * Reads rightBookPage and rightPage; toJson only ever passes it null.
     */
    private val nullableBookPageAdapter: JsonAdapter<BookPage?> = moshi.adapter(BookPage::class.java,
        emptySet(), "rightBookPage")

    @Volatile
    private var constructorRef: Constructor<BookPage>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("BookPage").append(')')
    }

    /**
     * Local variables are named apart from the JSON keys they hold: "page_no_v2" is read into
     * thumbnail_page, "page_url" into page_url_source, "page_url_source" into page_id_v2 and
     * "thumbnail_page" into thumbnail_page_list. Each value goes to the constructor parameter of
     * its JSON name, and toJson writes it back under that name.
     */
    override fun fromJson(reader: JsonReader): BookPage {
        var page_id: Long = 0
        var page_name: String? = null
        var page_no: Int? = null
        var thumbnail_page: String? = null
        var page_url_source: String? = null
        var page_id_v2: String? = null
        var video_info: MutableList<VideoInfo>? = null
        var track_info: MutableList<TrackInfo>? = null
        var control_info: MutableList<ControlInfo>? = null
        var thumbnail_page_list: List<BookPage>? = null
        var version: MutableList<String>? = null
        var placeholderPageType: PlaceholderPageType? = null
        // The initial false is never used for an absent key: that key's mask bit stays set, so the
        // constructor applies its own default.
        var isLeftPage: Boolean? = false
        var isFinish: Boolean? = false
        var isLandscapeMode: Boolean? = false
        var currentSortedTrackList: MutableList<TrackInfo>? = null
        // These two are not constructor parameters and so have no mask bit; the flags let an
        // explicit null be told apart from an absent key.
        var rightBookPageSet = false
        var rightBookPage: BookPage? = null
        var rightPageSet = false
        var rightPage: BookPage? = null
        // -1 has all 32 bits set, and key i (0 to 15) clears bit 1 shl i, so a set bit marks an
        // absent key whose declared default applies. Example: an object with only page_id and
        // page_name leaves 0xFFFFFFFC.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for page_id fails with an error naming the property and the
                    // reader path; an absent key keeps the default.
                    page_id = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page_id",
                        "page_id", reader)
                    // 0x0001.inv() has every bit but bit 0, so only page_id's bit is cleared; a
                    // repeated key clears it again and the later value wins.
                    mask0 = mask0 and 0x0001.inv()
                }
                1 -> {
                    page_name = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0002.inv()
                }
                2 -> {
                    page_no = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0004.inv()
                }
                3 -> {
                    thumbnail_page = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0008.inv()
                }
                4 -> {
                    page_url_source = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0010.inv()
                }
                5 -> {
                    page_id_v2 = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0020.inv()
                }
                6 -> {
                    video_info = this.nullableMutableListOfVideoInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0040.inv()
                }
                7 -> {
                    track_info = this.nullableMutableListOfTrackInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0080.inv()
                }
                8 -> {
                    control_info = this.nullableMutableListOfControlInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0100.inv()
                }
                9 -> {
                    thumbnail_page_list = this.nullableListOfBookPageAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0200.inv()
                }
                10 -> {
                    // An explicit null is read as null, while an absent key leaves the constructor
                    // default.
                    version = this.mutableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0400.inv()
                }
                11 -> {
                    placeholderPageType = this.nullablePlaceholderPageTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0800.inv()
                }
                12 -> {
                    // The same null rule as page_id applies to all three flags: a JSON null throws
                    // instead of keeping false.
                    isLeftPage = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLeftPage",
                        "isLeftPage", reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    isFinish = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFinish",
                        "isFinish", reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    isLandscapeMode = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLandscapeMode",
                        "isLandscapeMode", reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    currentSortedTrackList = this.mutableListOfTrackInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    // A JSON null here still sets rightBookPageSet, so the field is later
                    // overwritten with null.
                    rightBookPage = this.nullableBookPageAdapter.fromJson(reader)
                    rightBookPageSet = true
                }
                17 -> {
                    rightPage = this.nullableBookPageAdapter.fromJson(reader)
                    rightPageSet = true
                }
            }
        }
        reader.endObject()
        // Equal only when keys 0 to 15 all appeared; bits 16 and up are never cleared. Example:
        // all sixteen keys leave 0xFFFF0000 and take this branch, while one missing key keeps its
        // bit and takes the reflective one.
        if (mask0 == 0xffff0000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return BookPage(
                page_id = page_id,
                page_name = page_name,
                page_no = page_no,
                page_no_v2 = thumbnail_page,
                page_url = page_url_source,
                page_url_source = page_id_v2,
                video_info = video_info,
                track_info = track_info,
                control_info = control_info,
                thumbnail_page = thumbnail_page_list,
                version = version,
                placeholderPageType = placeholderPageType,
                isLeftPage = isLeftPage as Boolean,
                isFinish = isFinish as Boolean,
                isLandscapeMode = isLandscapeMode as Boolean,
                currentSortedTrackList = currentSortedTrackList
            ).also {
                // Set after construction because these are not constructor parameters; for an
                // absent key the value BookPage gives itself is left alone.
                if (rightBookPageSet) {
                    it.rightBookPage = rightBookPage
                }
                if (rightPageSet) {
                    it.rightPage = rightPage
                }
            }
        } else {
            // The types must match the default-arguments constructor exactly and in order, ending
            // with the marker type; changing BookPage's constructor signature makes
            // getDeclaredConstructor throw NoSuchMethodException.
            val localConstructor: Constructor<BookPage> = this.constructorRef ?:
            BookPage::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                PlaceholderPageType::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                MutableList::class.java,
                BookPageImageInfo::class.java,
                BookInfo::class.java,
                FillPageType::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            // Arguments follow the type order above, with mask0 in the last Int slot before the
            // marker; each set bit makes the constructor ignore the passed value and use that
            // parameter's declared default.
            val instance = localConstructor.newInstance(
                page_id,
                page_name,
                page_no,
                thumbnail_page,
                page_url_source,
                page_id_v2,
                video_info,
                track_info,
                control_info,
                thumbnail_page_list,
                version,
                placeholderPageType,
                isLeftPage,
                isFinish,
                isLandscapeMode,
                currentSortedTrackList,
                null,
                null,
                null,
                0,
                0,
                mask0,
                null // marker
            )
            return instance.also {
                if (rightBookPageSet) {
                    it.rightBookPage = rightBookPage
                }
                if (rightPageSet) {
                    it.rightPage = rightPage
                }
            }
        }
    }

    /**
     * Writes property values under their JSON names in options order. Whether a null value
     * actually appears in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: BookPage?) {
        // 转成json的时候，不用转rightBookPage 和 rightPage
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page_id")
        this.longAdapter.toJson(writer, value.page_id)
        writer.name("page_name")
        this.nullableStringAdapter.toJson(writer, value.page_name)
        writer.name("page_no")
        this.nullableIntAdapter.toJson(writer, value.page_no)
        writer.name("page_no_v2")
        this.nullableStringAdapter.toJson(writer, value.page_no_v2)
        writer.name("page_url")
        this.nullableStringAdapter.toJson(writer, value.page_url)
        writer.name("page_url_source")
        this.nullableStringAdapter.toJson(writer, value.page_url_source)
        writer.name("video_info")
        this.nullableMutableListOfVideoInfoAdapter.toJson(writer, value.video_info)
        writer.name("track_info")
        this.nullableMutableListOfTrackInfoAdapter.toJson(writer, value.track_info)
        writer.name("control_info")
        this.nullableMutableListOfControlInfoAdapter.toJson(writer, value.control_info)
        writer.name("thumbnail_page")
        this.nullableListOfBookPageAdapter.toJson(writer, value.thumbnail_page)
        writer.name("version")
        this.mutableListOfStringAdapter.toJson(writer, value.version)
        writer.name("placeholderPageType")
        this.nullablePlaceholderPageTypeAdapter.toJson(writer, value.placeholderPageType)
        writer.name("isLeftPage")
        this.booleanAdapter.toJson(writer, value.isLeftPage)
        writer.name("isFinish")
        this.booleanAdapter.toJson(writer, value.isFinish)
        writer.name("isLandscapeMode")
        this.booleanAdapter.toJson(writer, value.isLandscapeMode)
        writer.name("currentSortedTrackList")
        this.mutableListOfTrackInfoAdapter.toJson(writer, value.currentSortedTrackList)
        writer.name("rightBookPage")
        // With serializeNulls on, reading this output back sets both fields to null; with it off,
        // the keys are dropped and fromJson leaves BookPage's own values.
        this.nullableBookPageAdapter.toJson(writer, null)
        writer.name("rightPage")
        this.nullableBookPageAdapter.toJson(writer, null)
        writer.endObject()
    }
}
