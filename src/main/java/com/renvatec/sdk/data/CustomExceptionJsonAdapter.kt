/*
 * Converts CustomException to and from a JSON object with the keys errorCode and errorMsg. Keys
 * are matched with selectName and unknown keys are skipped. Bits 0 and 1 of mask0 record which
 * keys appeared. When both are present the constructor is called directly; otherwise the
 * default-argument constructor, found by reflection, receives the mask. toJson writes both keys in
 * order.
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
class CustomExceptionJsonAdapter(moshi: Moshi) : JsonAdapter<CustomException>() {
    private val options: JsonReader.Options = JsonReader.Options.of("errorCode","errorMsg")
    /**
     * Asks for the boxed Int type so the adapter accepts a JSON null and yields a null code.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, setOf(), "errorCode")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, setOf(), "errorMsg")
    @Volatile
    private var constructorRef: Constructor<CustomException>? = null
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): CustomException {
        var errorCode: Int? = null
        var errorMsg: String? = null
        // Bit 0 stands for errorCode and bit 1 for errorMsg; both start set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    errorCode = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    errorMsg = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means both bits are cleared. For example, {"errorMsg":"x"} leaves bit 0 set
        // (0xFFFFFFFD), so errorCode takes its default through reflection rather than the null
        // held in the local.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return CustomException(
                errorCode = errorCode,
                errorMsg = errorMsg
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructorRef = this.constructorRef
            if (localConstructorRef == null) {
                // The Integer object type matches the nullable Int parameter, and the primitive
                // int slot carries the mask.
                localConstructorRef = CustomException::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructorRef
            }
            return localConstructorRef.newInstance(errorCode, errorMsg, mask0, null)
        }
    }
    override fun toJson(writer: JsonWriter, value: CustomException?) {
        if (value == null) {
            // Null is rejected here; a caller must use nullSafe to write a JSON null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorCode")
        nullableIntAdapter.toJson(writer, value.errorCode)
        writer.name("errorMsg")
        nullableStringAdapter.toJson(writer, value.errorMsg)
        writer.endObject()
    }
    override fun toString(): String {
        return "GeneratedJsonAdapter(CustomException)"
    }
}
