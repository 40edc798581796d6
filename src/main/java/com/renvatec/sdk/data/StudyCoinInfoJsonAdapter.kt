/*
 * Maps a StudyCoinInfo object to and from a JSON object with 27 keys, using Moshi's streaming
 * reader and writer. The key table, the per-type child adapters and the cached constructor are set
 * up once per adapter and shared by every call. fromJson reads whatever keys are present and
 * records in a bit mask which ones it saw. It then builds the object either through the primary
 * constructor or through the Kotlin defaults constructor, so missing keys take their declared
 * defaults. toJson writes all 27 keys back in one fixed order.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class StudyCoinInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StudyCoinInfo>() {
    /**
     * Each name's position in this list is the index that selectName returns, so the when branches
     * and the mask bits (index n uses bit 1 shl n) depend on this order; inserting a name shifts
     * every later case.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("coin",
            "read_duration_coin", "read_action_coin", "read_duration_coin_max",
            "read_action_coin_max", "coin_max", "server_time", "read_duration", "read_duration_second",
            "read_duration_max", "click_count", "read_action", "read_action_max",
            "click_success_count", "repeat_success_count", "recite_success_count",
            "video_success_count", "exercise_success_count", "click_coin", "recite_coin",
            "repeat_coin", "video_coin", "exercise_coin", "repeatPost", "recitePost",
            "coin_info", "column_info")

    /**
     * One Int adapter serves all 24 integer keys; the last argument only names a property for
     * error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "coin")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "server_time")

    private val nullableCoinInfoAdapter: JsonAdapter<CoinInfo?> =
            moshi.adapter(CoinInfo::class.java, emptySet(), "coin_info")

    /**
     * Built from a parameterized type so that Moshi picks an element adapter for ColumnInfo rather
     * than reading untyped maps.
     */
    private val nullableMutableListOfColumnInfoAdapter: JsonAdapter<MutableList<ColumnInfo>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, ColumnInfo::class.java), emptySet(), "column_info")

    /**
     * Filled on the first fromJson call that has a missing key. It is volatile so other threads
     * see the stored constructor; two threads that race may each look it up once, and either
     * result serves.
     */
    @Volatile
    private var constructorRef: Constructor<StudyCoinInfo>? = null

    /**
     * The capacity of 47 only pre-sizes the builder; the text is the same either way.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("StudyCoinInfo").append(')') }

    /**
     * Local values start as 0 or null. A key that is absent leaves its placeholder, and the mask
     * tells the constructor to ignore that placeholder and use the default instead.
     */
    override fun fromJson(reader: JsonReader): StudyCoinInfo {
        var coin: Int? = 0
        var read_duration_coin: Int? = 0
        var read_action_coin: Int? = 0
        var read_duration_coin_max: Int? = 0
        var read_action_coin_max: Int? = 0
        var coin_max: Int? = 0
        var server_time: String? = null
        var read_duration: Int? = 0
        var read_duration_second: Int? = 0
        var read_duration_max: Int? = 0
        var click_count: Int? = 0
        var read_action: Int? = 0
        var read_action_max: Int? = 0
        var click_success_count: Int? = 0
        var repeat_success_count: Int? = 0
        var recite_success_count: Int? = 0
        var video_success_count: Int? = 0
        var exercise_success_count: Int? = 0
        var click_coin: Int? = 0
        var recite_coin: Int? = 0
        var repeat_coin: Int? = 0
        var video_coin: Int? = 0
        var exercise_coin: Int? = 0
        var repeatPost: Int? = 0
        var recitePost: Int? = 0
        var coin_info: CoinInfo? = null
        var column_info: MutableList<ColumnInfo>? = null
        // All 32 bits start set; reading key n clears bit n, so after the loop a set bit among the
        // low 27 marks a key that never appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName compares the next name against the prepared options and returns its
            // index, or -1 when the name is not in the list.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole value, nested objects
                    // included, so extra server fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-null Int becomes an exception built by unexpectedNull,
                    // naming the property and the reader's path. If a key appears twice, the later
                    // value wins; the bit is already clear.
                    coin = intAdapter.fromJson(reader) ?: throw unexpectedNull("coin", "coin",
                            reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    read_duration_coin = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("read_duration_coin", "read_duration_coin", reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    read_action_coin = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("read_action_coin", "read_action_coin", reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    read_duration_coin_max = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("read_duration_coin_max", "read_duration_coin_max",
                                    reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    read_action_coin_max = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("read_action_coin_max", "read_action_coin_max", reader)
                    mask0 = mask0 and (0x10.inv())
                }
                5 -> {
                    coin_max = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("coin_max", "coin_max", reader)
                    mask0 = mask0 and (0x20.inv())
                }
                6 -> {
                    // server_time, coin_info and column_info are nullable, so a JSON null is
                    // stored as null and still counts as present: its bit is cleared.
                    server_time = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x40.inv())
                }
                7 -> {
                    read_duration = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("read_duration", "read_duration", reader)
                    mask0 = mask0 and (0x80.inv())
                }
                8 -> {
                    read_duration_second = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("read_duration_second", "read_duration_second", reader)
                    mask0 = mask0 and (0x100.inv())
                }
                9 -> {
                    read_duration_max = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("read_duration_max", "read_duration_max", reader)
                    mask0 = mask0 and (0x200.inv())
                }
                10 -> {
                    click_count = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("click_count", "click_count", reader)
                    mask0 = mask0 and (0x400.inv())
                }
                11 -> {
                    read_action = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("read_action", "read_action", reader)
                    mask0 = mask0 and (0x800.inv())
                }
                12 -> {
                    read_action_max = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("read_action_max", "read_action_max", reader)
                    mask0 = mask0 and (0x1000.inv())
                }
                13 -> {
                    click_success_count = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("click_success_count", "click_success_count", reader)
                    mask0 = mask0 and (0x2000.inv())
                }
                14 -> {
                    repeat_success_count = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("repeat_success_count", "repeat_success_count", reader)
                    mask0 = mask0 and (0x4000.inv())
                }
                15 -> {
                    recite_success_count = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("recite_success_count", "recite_success_count", reader)
                    mask0 = mask0 and (0x8000.inv())
                }
                16 -> {
                    video_success_count = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("video_success_count", "video_success_count", reader)
                    mask0 = mask0 and (0x10000.inv())
                }
                17 -> {
                    exercise_success_count = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("exercise_success_count", "exercise_success_count",
                                    reader)
                    mask0 = mask0 and (0x20000.inv())
                }
                18 -> {
                    click_coin = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("click_coin", "click_coin", reader)
                    mask0 = mask0 and (0x40000.inv())
                }
                19 -> {
                    recite_coin = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("recite_coin", "recite_coin", reader)
                    mask0 = mask0 and (0x80000.inv())
                }
                20 -> {
                    repeat_coin = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("repeat_coin", "repeat_coin", reader)
                    mask0 = mask0 and (0x100000.inv())
                }
                21 -> {
                    video_coin = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("video_coin", "video_coin", reader)
                    mask0 = mask0 and (0x200000.inv())
                }
                22 -> {
                    exercise_coin = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("exercise_coin", "exercise_coin", reader)
                    mask0 = mask0 and (0x400000.inv())
                }
                23 -> {
                    repeatPost = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("repeatPost", "repeatPost", reader)
                    mask0 = mask0 and (0x800000.inv())
                }
                24 -> {
                    recitePost = intAdapter.fromJson(reader) ?: throw
                            unexpectedNull("recitePost", "recitePost", reader)
                    mask0 = mask0 and (0x1000000.inv())
                }
                25 -> {
                    coin_info = nullableCoinInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (0x2000000.inv())
                }
                26 -> {
                    column_info = nullableMutableListOfColumnInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (0x4000000.inv())
                }
            }
        }
        // The object must be closed before a result is built; endObject fails if the reader is not
        // at the end of that object.
        reader.endObject()
        // Every property was read, so the primary constructor can be used without defaults
        if (mask0 == 0xf8000000.toInt()) {
            // Every Int local was either read as non-null or keeps its non-null 0 start, so the !!
            // assertions here hold.
            return StudyCoinInfo( coin!!, read_duration_coin!!, read_action_coin!!,
                    read_duration_coin_max!!, read_action_coin_max!!,
                    coin_max!!, server_time, read_duration!!, read_duration_second!!,
                    read_duration_max!!, click_count!!, read_action!!, read_action_max!!,
                    click_success_count!!, repeat_success_count!!, recite_success_count!!,
                    video_success_count!!, exercise_success_count!!, click_coin!!,
                    recite_coin!!, repeat_coin!!, video_coin!!, exercise_coin!!,
                    repeatPost!!, recitePost!!, coin_info, column_info)
        } else {
            // Looks up the synthetic defaults constructor: the 27 property types, then an Int mask
            // and the marker type. Only the first call that reaches this branch pays for the
            // reflection; later calls use constructorRef.
            val localConstructor: Constructor<StudyCoinInfo> = this.constructorRef ?:
            StudyCoinInfo::class.java.getDeclaredConstructor(Int::class.java,
                    Int::class.java, Int::class.java, Int::class.java, Int::class.java,
                    Int::class.java, String::class.java, Int::class.java, Int::class.java,
                    Int::class.java, Int::class.java, Int::class.java, Int::class.java,
                    Int::class.java, Int::class.java, Int::class.java, Int::class.java,
                    Int::class.java, Int::class.java, Int::class.java, Int::class.java,
                    Int::class.java, Int::class.java, Int::class.java, Int::class.java,
                    CoinInfo::class.java, MutableList::class.java, Int::class.java,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Passes mask0 as the defaults mask; each set bit makes the constructor replace that
            // argument with the property's declared default. The final null fills the marker
            // parameter, which only makes this constructor's signature unique.
            return localConstructor.newInstance(coin, read_duration_coin, read_action_coin,
                    read_duration_coin_max, read_action_coin_max, coin_max, server_time,
                    read_duration, read_duration_second, read_duration_max, click_count,
                    read_action, read_action_max, click_success_count, repeat_success_count,
                    recite_success_count, video_success_count, exercise_success_count,
                    click_coin, recite_coin, repeat_coin, video_coin, exercise_coin, repeatPost,
                    recitePost, coin_info, column_info, mask0, null)
        }
    }

    /**
     * The adapter itself rejects null; callers that need to write null must go through nullSafe(),
     * which writes JSON null before this method is called.
     */
    override fun toJson(writer: JsonWriter, value_: StudyCoinInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, whatever order they were read
        // in.
        writer.beginObject()
        writer.name("coin")
        intAdapter.toJson(writer, value_.coin)
        writer.name("read_duration_coin")
        intAdapter.toJson(writer, value_.read_duration_coin)
        writer.name("read_action_coin")
        intAdapter.toJson(writer, value_.read_action_coin)
        writer.name("read_duration_coin_max")
        intAdapter.toJson(writer, value_.read_duration_coin_max)
        writer.name("read_action_coin_max")
        intAdapter.toJson(writer, value_.read_action_coin_max)
        writer.name("coin_max")
        intAdapter.toJson(writer, value_.coin_max)
        writer.name("server_time")
        // For a null value the nullable adapter writes JSON null; whether the name and null then
        // appear in the output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.server_time)
        writer.name("read_duration")
        intAdapter.toJson(writer, value_.read_duration)
        writer.name("read_duration_second")
        intAdapter.toJson(writer, value_.read_duration_second)
        writer.name("read_duration_max")
        intAdapter.toJson(writer, value_.read_duration_max)
        writer.name("click_count")
        intAdapter.toJson(writer, value_.click_count)
        writer.name("read_action")
        intAdapter.toJson(writer, value_.read_action)
        writer.name("read_action_max")
        intAdapter.toJson(writer, value_.read_action_max)
        writer.name("click_success_count")
        intAdapter.toJson(writer, value_.click_success_count)
        writer.name("repeat_success_count")
        intAdapter.toJson(writer, value_.repeat_success_count)
        writer.name("recite_success_count")
        intAdapter.toJson(writer, value_.recite_success_count)
        writer.name("video_success_count")
        intAdapter.toJson(writer, value_.video_success_count)
        writer.name("exercise_success_count")
        intAdapter.toJson(writer, value_.exercise_success_count)
        writer.name("click_coin")
        intAdapter.toJson(writer, value_.click_coin)
        writer.name("recite_coin")
        intAdapter.toJson(writer, value_.recite_coin)
        writer.name("repeat_coin")
        intAdapter.toJson(writer, value_.repeat_coin)
        writer.name("video_coin")
        intAdapter.toJson(writer, value_.video_coin)
        writer.name("exercise_coin")
        intAdapter.toJson(writer, value_.exercise_coin)
        writer.name("repeatPost")
        intAdapter.toJson(writer, value_.repeatPost)
        writer.name("recitePost")
        intAdapter.toJson(writer, value_.recitePost)
        writer.name("coin_info")
        nullableCoinInfoAdapter.toJson(writer, value_.coin_info)
        writer.name("column_info")
        // The cast only matches the declared type of the property to this adapter's type
        // parameter; the list is passed as is, not copied.
        nullableMutableListOfColumnInfoAdapter.toJson(writer, value_.column_info as MutableList<ColumnInfo>?)
        writer.endObject()
    }
}
