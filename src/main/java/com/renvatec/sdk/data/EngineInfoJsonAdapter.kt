/*
 * Converts EngineInfo to and from JSON with Moshi. fromJson matches each key against a fixed name
 * table and reads it with a type-specific delegate adapter. It clears one bit of a 32-bit mask for
 * each constructor key it reads. When every constructor key was seen, it calls the EngineInfo
 * constructor directly; otherwise it calls a defaults-aware constructor, found by reflection, with
 * the mask so that missing keys take their declared defaults. On both paths the is_buy key sits
 * outside the constructor and is applied by property assignment. toJson writes the same 28 keys in
 * table order, so its output reads back through the same table.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Holds the delegate adapters, all fetched from the Moshi instance once at construction, and a
 * lazily cached reflective constructor; no other state survives between calls, so one instance can
 * serve many reads and writes.
 */
class EngineInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EngineInfo>() {
    /**
     * Position in this list is the index that selectName returns in fromJson, and for the first 27
     * names it is also the bit number in mask0. Reordering entries without renumbering the when
     * branches and mask constants would route values into the wrong fields. The key
     * isNoBrowsePaidPage is camel case while the others are snake case, and toJson writes it the
     * same way.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("jsonurl", "timestamp",
            "varidtime", "isNoBrowsePaidPage", "downloadurl", "publish_bookid", "book_id",
            "catalogueurl", "is_clickread", "engine_type", "detailurl", "is_openbook",
            "category_lesson", "item_title", "order_state", "is_exp", "show_star", "is_free",
            "is_login", "open_page_id", "open_page_no", "start_page_id", "end_page_id",
            "parent_bookid", "hide_extension_page", "need_report_history", "help_video", "is_buy")

    /**
     * The third argument names the field reported in this adapter's error messages; one string
     * adapter serves all four non-null string keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "jsonurl")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "varidtime")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "isNoBrowsePaidPage")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "order_state")

    /**
     * javaObjectType selects the boxed Integer, so page ids and numbers can be read and written as
     * JSON null, unlike intAdapter, which uses the primitive int class.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "open_page_id")

    private val nullableHelpVideoAdapter: JsonAdapter<HelpVideo?> =
            moshi.adapter(HelpVideo::class.java, emptySet(), "help_video")

    @Volatile
    private var constructorRef: Constructor<EngineInfo>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("EngineInfo").append(')')
    }

    /**
     * Reads one JSON object. A non-null field given an explicit JSON null throws through
     * Util.unexpectedNull, while nullable fields accept null and still count as present. When a
     * key appears twice, the later value wins and its bit is simply cleared again.
     */
    override fun fromJson(reader: JsonReader): EngineInfo {
        var jsonurl: String? = null
        var timestamp: String? = null
        var varidtime: String? = null
        var isNoBrowsePaidPage: Boolean? = null
        var downloadurl: String? = null
        var publishBookid: String? = null
        var bookId: String? = null
        var catalogueurl: String? = null
        var isClickread: Boolean? = null
        var engineType: String? = null
        var detailurl: String? = null
        var isOpenBook: Boolean? = null
        var categoryLesson: String? = null
        var itemTitle: String? = null
        // orderState starts at 0, and the flags below start at false, because the reflective
        // constructor takes primitive int and boolean parameters, which cannot receive null. When
        // the key is absent, its set mask bit makes the constructor ignore this placeholder and
        // use its own default.
        var orderState: Int? = 0
        var isExp: Boolean? = null
        var showStar: Boolean? = null
        var isFree: Boolean? = null
        var isLogin: Boolean? = null
        var openPageId: Int? = null
        var openPageNo: Int? = null
        var startPageId: Int? = null
        var endPageId: Int? = null
        var parentBookid: String? = null
        var hideExtensionPage: Boolean? = null
        var needReportHistory: Boolean? = null
        var helpVideo: HelpVideo? = null
        var isBuy: Boolean? = null
        // All 32 bits start set; bit i stays set until option i (0 to 26) is read, so any bits
        // still set afterwards mark parameters the constructor must default.
        var mask0 = -1
        isNoBrowsePaidPage = false
        isClickread = false
        isOpenBook = false
        isExp = false
        showStar = false
        isFree = false
        isLogin = false
        hideExtensionPage = false
        needReportHistory = false

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index in options of the current key, or -1 if the key is not
            // listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped as well, so the reader stays aligned on the next key.
                    reader.skipValue()
                }
                0 -> {
                    jsonurl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("jsonurl",
                            "jsonurl", reader)
                    // Clearing bit 0 records that jsonurl was present. Each branch below clears
                    // the bit matching its index, for example index 6 (book_id) clears 64 = 1 shl
                    // 6.
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
                            "timestamp", reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    // An explicit JSON null is kept and still clears the bit, so it overrides any
                    // constructor default for varidtime.
                    varidtime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    isNoBrowsePaidPage = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("isNoBrowsePaidPage", "isNoBrowsePaidPage", reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    downloadurl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    publishBookid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (32.inv())
                }
                6 -> {
                    bookId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookId",
                            "book_id", reader)
                    mask0 = mask0 and (64.inv())
                }
                7 -> {
                    catalogueurl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (128.inv())
                }
                8 -> {
                    isClickread = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isClickread",
                            "is_clickread", reader)
                    mask0 = mask0 and (256.inv())
                }
                9 -> {
                    engineType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("engineType",
                            "engine_type", reader)
                    mask0 = mask0 and (512.inv())
                }
                10 -> {
                    detailurl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1024.inv())
                }
                11 -> {
                    isOpenBook = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOpenBook",
                            "is_openbook", reader)
                    mask0 = mask0 and (2048.inv())
                }
                12 -> {
                    categoryLesson = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4096.inv())
                }
                13 -> {
                    itemTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8192.inv())
                }
                14 -> {
                    orderState = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order_state",
                            "order_state", reader)
                    mask0 = mask0 and (16384.inv())
                }
                15 -> {
                    isExp = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_exp",
                            "is_exp", reader)
                    mask0 = mask0 and (32768.inv())
                }
                16 -> {
                    showStar = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("show_star",
                            "show_star", reader)
                    mask0 = mask0 and (65536.inv())
                }
                17 -> {
                    isFree = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_free",
                            "is_free", reader)
                    mask0 = mask0 and (131072.inv())
                }
                18 -> {
                    isLogin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_login",
                            "is_login", reader)
                    mask0 = mask0 and (262144.inv())
                }
                19 -> {
                    openPageId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (524288.inv())
                }
                20 -> {
                    openPageNo = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1048576.inv())
                }
                21 -> {
                    startPageId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (2097152.inv())
                }
                22 -> {
                    endPageId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (4194304.inv())
                }
                23 -> {
                    parentBookid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8388608.inv())
                }
                24 -> {
                    hideExtensionPage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hide_extension_page",
                            "hide_extension_page", reader)
                    mask0 = mask0 and (16777216.inv())
                }
                25 -> {
                    needReportHistory = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("need_report_history",
                            "need_report_history", reader)
                    mask0 = mask0 and (33554432.inv())
                }
                26 -> {
                    helpVideo = nullableHelpVideoAdapter.fromJson(reader)
                    mask0 = mask0 and (67108864.inv())
                }
                // is_buy is not a constructor parameter, so it leaves mask0 untouched and is
                // applied after construction.
                27 -> {
                    isBuy = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBuy",
                            "is_buy", reader)
                }
            }
        }
        reader.endObject()

        // -134217728 is 0xF8000000: bits 0 through 26 are cleared and only the five unused high
        // bits are set, which means all 27 constructor keys appeared. For example, an object with
        // every key except varidtime leaves bit 2 set, so mask0 is -134217724 and the reflective
        // branch runs.
        return if (mask0 == -134217728) {
            // Every value here came from the JSON, and each non-null field was checked when it was
            // read, so the casts to non-null types hold.
            EngineInfo(
                jsonurl = jsonurl as String,
                timestamp = timestamp as String,
                varidtime = varidtime as String?,
                isNoBrowsePaidPage = isNoBrowsePaidPage as Boolean,
                downloadurl = downloadurl as String?,
                publishBookid = publishBookid as String?,
                bookId = bookId as String,
                catalogueurl = catalogueurl as String?,
                isClickread = isClickread as Boolean,
                engineType = engineType as String,
                detailurl = detailurl as String?,
                isOpenBook = isOpenBook as Boolean,
                categoryLesson = categoryLesson as String?,
                itemTitle = itemTitle as String?,
                orderState = orderState as Int,
                isExp = isExp as Boolean,
                showStar = showStar as Boolean,
                isFree = isFree as Boolean,
                isLogin = isLogin as Boolean,
                openPageId = openPageId,
                openPageNo = openPageNo,
                startPageId = startPageId,
                endPageId = endPageId,
                parentBookid = parentBookid as String?,
                hideExtensionPage = hideExtensionPage as Boolean,
                needReportHistory = needReportHistory as Boolean,
                helpVideo = helpVideo
            ).apply {
                // If is_buy was absent, isBuy is null and the property keeps whatever value the
                // constructor gave it.
                this.isBuy = isBuy ?: this.isBuy
            }
        } else {
            // The parameter types are the 27 constructor types in options order, then an Int for
            // the mask and the marker class that identifies the defaults-aware constructor. This
            // list must change whenever EngineInfo's constructor parameters change, or
            // getDeclaredConstructor throws NoSuchMethodException.
            val localConstructor: Constructor<EngineInfo> = this.constructorRef ?:
                    EngineInfo::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, String::class.java, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, HelpVideo::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).apply {
                this@EngineInfoJsonAdapter.constructorRef = this
            }
            // Arguments follow the same order as the type list. mask0 tells the constructor which
            // parameters to replace with defaults, and the trailing null fills the marker slot.
            localConstructor.newInstance(
                jsonurl,
                timestamp,
                varidtime,
                isNoBrowsePaidPage,
                downloadurl,
                publishBookid,
                bookId,
                catalogueurl,
                isClickread,
                engineType,
                detailurl,
                isOpenBook,
                categoryLesson,
                itemTitle,
                orderState,
                isExp,
                showStar,
                isFree,
                isLogin,
                openPageId,
                openPageNo,
                startPageId,
                endPageId,
                parentBookid,
                hideExtensionPage,
                needReportHistory,
                helpVideo,
                mask0,
                null
            ).apply {
                this.isBuy = isBuy ?: this.isBuy
            }
        }
    }

    /**
     * Writes every property under the key fromJson expects. Nullable values go through adapters
     * that emit JSON null, and the writer keeps or drops such a value together with its key
     * depending on its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: EngineInfo?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("jsonurl")
        stringAdapter.toJson(writer, value.jsonurl)
        writer.name("timestamp")
        stringAdapter.toJson(writer, value.timestamp)
        writer.name("varidtime")
        nullableStringAdapter.toJson(writer, value.varidtime)
        writer.name("isNoBrowsePaidPage")
        booleanAdapter.toJson(writer, value.isNoBrowsePaidPage)
        writer.name("downloadurl")
        nullableStringAdapter.toJson(writer, value.downloadurl)
        writer.name("publish_bookid")
        nullableStringAdapter.toJson(writer, value.publishBookid)
        writer.name("book_id")
        stringAdapter.toJson(writer, value.bookId)
        writer.name("catalogueurl")
        nullableStringAdapter.toJson(writer, value.catalogueurl)
        writer.name("is_clickread")
        booleanAdapter.toJson(writer, value.isClickread)
        writer.name("engine_type")
        stringAdapter.toJson(writer, value.engineType)
        writer.name("detailurl")
        nullableStringAdapter.toJson(writer, value.detailurl)
        writer.name("is_openbook")
        booleanAdapter.toJson(writer, value.isOpenBook)
        writer.name("category_lesson")
        nullableStringAdapter.toJson(writer, value.categoryLesson)
        writer.name("item_title")
        nullableStringAdapter.toJson(writer, value.itemTitle)
        writer.name("order_state")
        intAdapter.toJson(writer, value.orderState)
        writer.name("is_exp")
        booleanAdapter.toJson(writer, value.isExp)
        writer.name("show_star")
        booleanAdapter.toJson(writer, value.showStar)
        writer.name("is_free")
        booleanAdapter.toJson(writer, value.isFree)
        writer.name("is_login")
        booleanAdapter.toJson(writer, value.isLogin)
        writer.name("open_page_id")
        nullableIntAdapter.toJson(writer, value.openPageId)
        writer.name("open_page_no")
        nullableIntAdapter.toJson(writer, value.openPageNo)
        writer.name("start_page_id")
        nullableIntAdapter.toJson(writer, value.startPageId)
        writer.name("end_page_id")
        nullableIntAdapter.toJson(writer, value.endPageId)
        writer.name("parent_bookid")
        nullableStringAdapter.toJson(writer, value.parentBookid)
        writer.name("hide_extension_page")
        booleanAdapter.toJson(writer, value.hideExtensionPage)
        writer.name("need_report_history")
        booleanAdapter.toJson(writer, value.needReportHistory)
        writer.name("help_video")
        nullableHelpVideoAdapter.toJson(writer, value.helpVideo)
        writer.name("is_buy")
        // isBuy is written even though fromJson sets it only after construction, so the value
        // round-trips.
        booleanAdapter.toJson(writer, value.isBuy)
        writer.endObject()
    }
}
