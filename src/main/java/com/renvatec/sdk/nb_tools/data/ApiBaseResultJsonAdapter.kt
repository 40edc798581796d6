/*
 * Moshi adapter for ApiBaseResult with one type argument for data. fromJson reads the message,
 * code and data keys and skips unknown names. It records which keys appeared in a bitmask. If all
 * three keys appeared, it calls the normal constructor. Otherwise it calls the Kotlin
 * default-argument constructor by reflection, so missing fields take their declared defaults.
 * toJson always writes all three keys.
 */
package com.renvatec.sdk.nb_tools.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class ApiBaseResultJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<ApiBaseResult<T>>() {
    init {
        // The single entry in types is the concrete type used for T, and it becomes the data
        // adapter below.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: JsonReader.Options =
        JsonReader.Options.of("message", "code", "data")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "message"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "code"
    )

    private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter<T?>(
        types[0], emptySet(), "data"
    )

    /**
     * The reflective constructor is looked up once and then reused; two threads racing here at
     * most both perform the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ApiBaseResult<T>>? = null

    override fun fromJson(reader: JsonReader): ApiBaseResult<T>? {
        var message : String?= null
        // This value is only used when the code key was read; a missing code leaves bit 1 set, and
        // the constructor default of -1 applies.
        var code : Int?= 0
        var data : T?= null

        // Each cleared bit marks a field read from the JSON; set bits fall back to constructor defaults.
        var mask0 = -1
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null here clears the bit, so message ends up null rather
                    // than the default empty string.
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = (mask0
                            and 0xfffffffe.toInt())
                }
                1 -> {
                    // A JSON null for code is rejected with an exception, because code is a
                    // non-null Int.
                    code = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("code", "code",
                            reader
                        )
                    mask0 = (mask0
                            and 0xfffffffd.toInt())
                }
                2 -> {
                    data = nullableTNullableAnyAdapter.fromJson(reader)
                    mask0 = (mask0
                            and 0xfffffffb.toInt())
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 are all cleared, so every field was present. Example:
        // {"code":200} alone leaves mask 0xfffffffd, which takes the reflective path with message
        // "" and data null.
        if (mask0 == 0xfffffff8.toInt()) {
            return ApiBaseResult(message, code!!, data)
        } else {
            // The synthetic constructor takes the three fields, then the mask of fields to
            // default, then a marker argument passed as null.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef
                ?: (ApiBaseResult::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.java, Any::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ) as Constructor<ApiBaseResult<T>>)
                    .also {
                        this.constructorRef = it
                    }
            return localConstructor.newInstance(
                message,
                code,
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: ApiBaseResult<T>?
    ) {
        // Null values must be handled by wrapping the adapter with nullSafe; this method never
        // writes a JSON null for the whole object.
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("data")
        nullableTNullableAnyAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiBaseResult)"
    }
}
