/*
 * Converts ColumnInfo to and from a JSON object with six optional string keys. fromJson reads the
 * keys in any order through one shared string adapter and skips unknown keys. It records each key
 * that appears by clearing one bit in mask0. If all six keys appeared it calls the constructor
 * directly. Otherwise it calls Kotlin's default-argument constructor, found by reflection and
 * cached in constructorRef, and passes the mask so that absent keys take their defaults. toJson
 * writes all six keys in a fixed order.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

@Suppress("unused")
class ColumnInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ColumnInfo>() {
    /**
     * The order of the keys sets the index that selectName returns: 0 is read_duration_coin and 5
     * is exercise_coin, which matches the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("read_duration_coin","click_coin","repeat_coin","recite_coin","video_coin","exercise_coin")
    /**
     * This one nullable adapter serves all six keys, so a JSON null becomes a null string rather
     * than an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, setOf(), "read_duration_coin")
    /**
     * Caches the reflective constructor. It is volatile so that a reference stored by one thread
     * is seen by other threads; two racing threads only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ColumnInfo>? = null
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ColumnInfo {
        var read_duration_coin: String? = null
        var click_coin: String? = null
        var repeat_coin: String? = null
        var recite_coin: String? = null
        var video_coin: String? = null
        var exercise_coin: String? = null
        // All 32 bits start set, and each key that is read clears its own bit, so a bit still set
        // means that key was absent. An explicit JSON null still clears the bit, which keeps null
        // apart from missing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Consumes an unknown key's name and its whole value, including nested
                    // content, so the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If a key repeats, the later value overwrites the earlier one, and clearing a
                    // bit that is already clear changes nothing.
                    read_duration_coin = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    click_coin = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    repeat_coin = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    recite_coin = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    video_coin = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    exercise_coin = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
            }
        }
        reader.endObject()
        // In 0xFFFFFFC0 only the low six bits are clear, which means all six keys were seen. For
        // example, JSON with only click_coin leaves mask0 at 0xFFFFFFFD, so the reflective branch
        // runs.
        if (mask0 == 0xFFFFFFC0.toInt()) {
            return ColumnInfo(
                read_duration_coin = read_duration_coin,
                click_coin = click_coin,
                repeat_coin = repeat_coin,
                recite_coin = recite_coin,
                video_coin = video_coin,
                exercise_coin = exercise_coin
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructorRef = this.constructorRef
            if (localConstructorRef == null) {
                // The lookup asks for six Strings, then the int mask and the marker type that
                // Kotlin's default-argument constructor takes. It throws if ColumnInfo has no such
                // constructor.
                localConstructorRef = ColumnInfo::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructorRef
            }
            // Every parameter whose mask bit is still set gets ColumnInfo's default in place of
            // the null passed here. The trailing null fills the marker slot.
            return localConstructorRef.newInstance(
                read_duration_coin,
                click_coin,
                repeat_coin,
                recite_coin,
                video_coin,
                exercise_coin,
                mask0,
                null
            )
        }
    }
    override fun toJson(writer: JsonWriter, value: ColumnInfo?) {
        if (value == null) {
            // A null value is rejected rather than written as a JSON null; a caller who needs null
            // output must wrap the adapter with nullSafe.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its value is null. Whether a null pair appears in the
        // output depends on the writer's serializeNulls setting.
        writer.name("read_duration_coin")
        nullableStringAdapter.toJson(writer, value.read_duration_coin)
        writer.name("click_coin")
        nullableStringAdapter.toJson(writer, value.click_coin)
        writer.name("repeat_coin")
        nullableStringAdapter.toJson(writer, value.repeat_coin)
        writer.name("recite_coin")
        nullableStringAdapter.toJson(writer, value.recite_coin)
        writer.name("video_coin")
        nullableStringAdapter.toJson(writer, value.video_coin)
        writer.name("exercise_coin")
        nullableStringAdapter.toJson(writer, value.exercise_coin)
        writer.endObject()
    }
    override fun toString(): String {
        return "GeneratedJsonAdapter(ColumnInfo)"
    }
}
