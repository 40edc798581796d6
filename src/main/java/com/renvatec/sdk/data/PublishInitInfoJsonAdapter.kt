/*
 * Converts PublishInitInfo to and from JSON with Moshi. The constructor looks up one delegate
 * adapter per value type once, and fromJson and toJson reuse them; the JSONObject and PrintNote
 * adapters are each shared by several fields. fromJson reads keys in any order into locals and
 * clears one bit of mask0 for each key it sees. It then calls the plain constructor when all
 * fourteen keys appeared, or otherwise a cached reflective default-argument constructor, so that
 * missing keys fall back to the data class defaults. toJson writes all fourteen keys.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.json.JSONObject
import java.lang.reflect.Constructor

/**
 * Every delegate adapter below is resolved from moshi during construction, so building this
 * adapter fails if moshi cannot supply one, including the JsonJSONObject-qualified JSONObject
 * adapter.
 */
internal class PublishInitInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PublishInitInfo>() {

    /**
     * A name's position in this list is the index selectName returns, the when branch in fromJson
     * and the mask bit (1 shl index). Reordering or inserting a name means shifting all three; for
     * example "download" is index 10, branch 10 and bit 0x400.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "qiwei",
            "wxcustomservice",
            "study_info",
            "rule_info",
            "coin_tips_button",
            "bottom_list",
            "classzone",
            "recommend_button",
            "wxshare",
            "print_note",
            "download",
            "clean",
            "computeruser",
            "show_word_list",
        )

    private val nullableQiweiBeanAdapter: JsonAdapter<QiweiBean?> =
        moshi.adapter(
            QiweiBean::class.java,
            emptySet(),
            "qiwei",
        )

    /**
     * Looked up with the JsonJSONObject qualifier rather than as a plain JSONObject adapter, and
     * reused for wxcustomservice, coin_tips_button and wxshare.
     */
    private val nullableJSONObjectAtJsonJSONObjectAdapter: JsonAdapter<JSONObject?> =
        moshi.adapter(
            JSONObject::class.java,
            setOf(JsonJSONObject()),
            "wxcustomservice",
        )

    private val nullableStudyCoinInfoAdapter: JsonAdapter<StudyCoinInfo?> =
        moshi.adapter(
            StudyCoinInfo::class.java,
            emptySet(),
            "study_info",
        )

    private val nullableRuleInfoAdapter: JsonAdapter<RuleInfo?> =
        moshi.adapter(
            RuleInfo::class.java,
            emptySet(),
            "rule_info",
        )

    /**
     * Typed as MutableList of BottomButton while the property is List, which is why toJson
     * converts with toMutableList before writing.
     */
    private val nullableMutableListOfBottomButtonAdapter: JsonAdapter<MutableList<BottomButton>?> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, BottomButton::class.java),
            emptySet(),
            "bottom_list",
        )

    private val nullableClassZoneAdapter: JsonAdapter<ClassZone?> =
        moshi.adapter(
            ClassZone::class.java,
            emptySet(),
            "classzone",
        )

    private val nullableRecommendButtonAdapter: JsonAdapter<RecommendButton?> =
        moshi.adapter(
            RecommendButton::class.java,
            emptySet(),
            "recommend_button",
        )

    private val nullablePrintNoteAdapter: JsonAdapter<PrintNote?> =
        moshi.adapter(
            PrintNote::class.java,
            emptySet(),
            "print_note",
        )

    private val nullableBookDownloadAdapter: JsonAdapter<BookDownload?> =
        moshi.adapter(
            BookDownload::class.java,
            emptySet(),
            "download",
        )

    private val nullableComputerUserAdapter: JsonAdapter<ComputerUser?> =
        moshi.adapter(
            ComputerUser::class.java,
            emptySet(),
            "computeruser",
        )

    /**
     * Built for primitive boolean because show_word_list is a non-null Boolean; its result is
     * still checked for null in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "show_word_list")

    @Volatile
    private var constructorRef: Constructor<PublishInitInfo>? = null

    /**
     * The locals' starting values reach the result only for keys that were read; for each missing
     * key the mask makes the default constructor use the data class default instead.
     */
    override fun fromJson(reader: JsonReader): PublishInitInfo {
        var qiwei: QiweiBean? = null
        var wxcustomservice: JSONObject? = null
        var study_info: StudyCoinInfo? = null
        var rule_info: RuleInfo? = null
        var coin_tips_button: JSONObject? =null
        var bottom_list: MutableList<BottomButton>? =null
        var classzone: ClassZone? = null
        var recommend_button: RecommendButton? = null
        var wxshare: JSONObject? = null
        var print_note: PrintNote? = null
        var book_download: BookDownload? = null
        var clean: PrintNote? = null
        var computeruser: ComputerUser? = null
        var show_word_list: Boolean = false

        // Bits still set in mask0 mark fields that keep their default values.
        var mask0 = -1
        // Anything other than a JSON object makes beginObject throw, so an array or scalar payload
        // never yields a PublishInitInfo.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for an unknown key, whose name
            // and value are then skipped. A repeated key overwrites the earlier value. Whatever a
            // nested adapter returns, null included, is stored and its bit cleared.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { qiwei = nullableQiweiBeanAdapter.fromJson(reader); mask0 = (mask0 and 0x00000001.inv())}
                1 -> { wxcustomservice = nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader); mask0 = (mask0 and 0x00000002.inv())}
                2 -> { study_info = nullableStudyCoinInfoAdapter.fromJson(reader); mask0 = (mask0 and 0x00000004.inv())}
                3 -> { rule_info = nullableRuleInfoAdapter.fromJson(reader); mask0 = (mask0 and 0x00000008.inv())}
                4 -> { coin_tips_button = nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader); mask0 = (mask0 and 0x00000010.inv())}
                5 -> { bottom_list = nullableMutableListOfBottomButtonAdapter.fromJson(reader); mask0 = (mask0 and 0x00000020.inv())}
                6 -> { classzone = nullableClassZoneAdapter.fromJson(reader); mask0 = (mask0 and 0x00000040.inv())}
                7 -> { recommend_button = nullableRecommendButtonAdapter.fromJson(reader); mask0 = (mask0 and 0x00000080.inv())}
                8 -> { wxshare = nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader); mask0 = (mask0 and 0x00000100.inv())}
                9 -> { print_note = nullablePrintNoteAdapter.fromJson(reader); mask0 = (mask0 and 0x00000200.inv())}
                10 -> { book_download = nullableBookDownloadAdapter.fromJson(reader); mask0 = (mask0 and 0x00000400.inv())}
                11 -> { clean = nullablePrintNoteAdapter.fromJson(reader); mask0 = (mask0 and 0x00000800.inv())}
                12 -> { computeruser = nullableComputerUserAdapter.fromJson(reader); mask0 = (mask0 and 0x00001000.inv())}
                // show_word_list is the only non-nullable property, so a null result raises
                // Util.unexpectedNull instead of being stored.
                13 -> { show_word_list = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("show_word_list", "show_word_list", reader); mask0 = (mask0 and 0x00002000.inv()) }
            }
        }
        reader.endObject()

        // 0xffffc000 is mask0 with its low 14 bits cleared, which means all fourteen keys were
        // read. For example, a payload without "clean" leaves 0x800 set, so mask0 is 0xffffc800
        // and control goes to the reflective path.
        if (mask0 == 0xffffc000.toInt()) {
            return PublishInitInfo(
                qiwei,
                wxcustomservice,
                study_info,
                rule_info,
                coin_tips_button,
                bottom_list,
                classzone,
                recommend_button,
                wxshare,
                print_note,
                book_download,
                clean,
                computeruser,
                show_word_list,
            )
        }

        // These parameter types must match Kotlin's default-argument constructor: the fourteen
        // property types as declared (List for bottom_list, primitive boolean last), then an Int
        // mask and the default constructor marker. Changing a property's type or order means
        // editing this list.
        val localConstructor: Constructor<PublishInitInfo> = constructorRef ?: PublishInitInfo::class.java.getDeclaredConstructor(
            QiweiBean::class.java,
            JSONObject::class.java,
            StudyCoinInfo::class.java,
            RuleInfo::class.java,
            JSONObject::class.java,
            List::class.java,
            ClassZone::class.java,
            RecommendButton::class.java,
            JSONObject::class.java,
            PrintNote::class.java,
            BookDownload::class.java,
            PrintNote::class.java,
            ComputerUser::class.java,
            Boolean::class.javaPrimitiveType!!,
            Int::class.javaPrimitiveType!!,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).apply { constructorRef = this }
        // mask0 goes in as the Int mask, so each bit still set makes the constructor ignore that
        // argument and use the property's default; the marker slot takes null.
        return localConstructor.newInstance(
            qiwei,
            wxcustomservice,
            study_info,
            rule_info,
            coin_tips_button,
            bottom_list,
            classzone,
            recommend_button,
            wxshare,
            print_note,
            book_download,
            clean,
            computeruser,
            show_word_list,
            mask0,
            null,
        )
    }

    /**
     * Keys are written in the same order as options, with "download" taken from the download
     * property. Null property values go to their nested adapters like any other value.
     */
    override fun toJson(writer: JsonWriter, value_: PublishInitInfo?) {
        if (value_ == null) {
            // A null top-level value is rejected; callers that need to write null must wrap this
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("qiwei")
        nullableQiweiBeanAdapter.toJson(writer, value_.qiwei)
        writer.name("wxcustomservice")
        nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value_.wxcustomservice)
        writer.name("study_info")
        nullableStudyCoinInfoAdapter.toJson(writer, value_.study_info)
        writer.name("rule_info")
        nullableRuleInfoAdapter.toJson(writer, value_.rule_info)
        writer.name("coin_tips_button")
        nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value_.coin_tips_button)
        writer.name("bottom_list")
        // toMutableList makes a new MutableList so the value fits the MutableList-typed adapter; a
        // null list passes through as null.
        nullableMutableListOfBottomButtonAdapter.toJson(writer, value_.bottom_list?.toMutableList())
        writer.name("classzone")
        nullableClassZoneAdapter.toJson(writer, value_.classzone)
        writer.name("recommend_button")
        nullableRecommendButtonAdapter.toJson(writer, value_.recommend_button)
        writer.name("wxshare")
        nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value_.wxshare)
        writer.name("print_note")
        nullablePrintNoteAdapter.toJson(writer, value_.print_note)
        writer.name("download")
        nullableBookDownloadAdapter.toJson(writer, value_.download)
        writer.name("clean")
        nullablePrintNoteAdapter.toJson(writer, value_.clean)
        writer.name("computeruser")
        nullableComputerUserAdapter.toJson(writer, value_.computeruser)
        writer.name("show_word_list")
        booleanAdapter.toJson(writer, value_.show_word_list)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"PublishInitInfo"})"
}
