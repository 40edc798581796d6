/*
 * Converts CoinInfo to and from a JSON object with the keys "title" and "contents", passing each
 * value to a nullable adapter taken from the Moshi instance. While reading, it clears one bitmask
 * bit for each key it sees. If both keys appear, it calls the plain constructor. Otherwise it
 * passes the mask to Kotlin's default-argument constructor, which is found once by reflection and
 * cached, so absent keys keep their declared defaults.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CoinInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CoinInfo>() {
    /**
     * The order of keys here sets the index that selectName returns: 0 for title and 1 for
     * contents.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "contents")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val nullableMutableListOfStringAdapter: JsonAdapter<MutableList<String>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(), "contents")

    @Volatile
    private var constructorRef: Constructor<CoinInfo>? = null

    override fun fromJson(reader: JsonReader): CoinInfo {
        var title: String? = null
        var contents: MutableList<String>? = null
        // All bits start set and each key read clears its own bit, so any bit still set marks a
        // key the JSON lacked.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    contents = nullableMutableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // selectName returns -1 for an unknown key without consuming it, so both the
                    // name and its value must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means bits 0 and 1 are both cleared. For example, JSON with only "title"
        // leaves mask0 = 0xFFFFFFFE, so this test fails and contents takes its default.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return CoinInfo(
                title,
                contents
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CoinInfo> = this.constructorRef ?:
            CoinInfo::class.java.getDeclaredConstructor(String::class.java,
                MutableList::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
                title,
                contents,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CoinInfo?) {
        requireNotNull(value) { "value was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("contents")
        nullableMutableListOfStringAdapter.toJson(writer, value.contents)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("CoinInfo").append(')')
    }
}
