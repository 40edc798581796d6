/*
 * Converts XSResult to and from JSON with Moshi. fromJson reads the object once and matches each
 * name to an index in options. It decodes the value with one of four delegate adapters, which are
 * fetched from Moshi when the adapter is built. It also clears one bit of mask for each field it
 * sees. The mask then decides whether to call the primary constructor with all nine values, or the
 * defaults constructor, which fills absent fields. toJson writes the nine fields in the same order
 * as options.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class XSResultJsonAdapter(moshi: Moshi) : JsonAdapter<XSResult>() {

    /**
     * Holds the defaults constructor. It is looked up on the first fromJson call that misses a
     * field, then reused; concurrent first calls may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<XSResult>? = null

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson must keep this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "recordId", "tokenId", "applicationId", "audioUrl"
        , "dtLastResponse", "params", "eof", "refText"
        , "result"
    )

    /**
     * One adapter serves all six String? properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "recordId"
    )
    private val nullableParamsBeanAdapter: JsonAdapter<ParamsBean?> = moshi.adapter(
        ParamsBean::class.java, emptySet(), "params"
    )
    /**
     * If this adapter yields null while reading eof, fromJson turns it into an error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "eof")
    private val nullableResultBeanWordAdapter: JsonAdapter<ResultBeanWord?> = moshi.adapter(
        ResultBeanWord::class.java, emptySet(), "result"
    )

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): XSResult {
        var recordId: String? = null
        var tokenId: String? = null
        var applicationId: String? = null
        var audioUrl: String? = null
        var dtLastResponse: String? = null
        var params: ParamsBean? = null
        // Nullable, but starts at 0 so it can still be passed when eof is missing; the defaults
        // constructor ignores it when bit 6 of mask is set.
        var eof: Int? = 0
        var refText: String? = null
        var result: ResultBeanWord? = null
        // Starts with every bit set. Bit n is cleared when the field at options index n is read,
        // so a set bit among the low nine means that field was absent.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names and their values, including nested objects or arrays, are
                    // discarded.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    recordId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    tokenId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    applicationId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    audioUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    dtLastResponse = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    params = nullableParamsBeanAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    // An explicit JSON null for eof is rejected here rather than falling back to
                    // 0.
                    eof = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("eof", "eof", reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    refText = nullableStringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    result = nullableResultBeanWordAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 has only the low nine bits clear, so it means every field was present.
        // Example: a body with only eof and result clears bits 6 and 8. The low bits stay 0xBF, so
        // the reflective path runs and the other seven fields take their declared defaults.
        if (mask == 0xfffffe00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return XSResult(recordId, tokenId, applicationId, audioUrl,
                dtLastResponse, params, eof!!, refText, result)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: XSResult::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, ParamsBean::class.java,
                Int::class.javaPrimitiveType, String::class.java, ResultBeanWord::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The mask argument tells the constructor which arguments to replace with defaults;
            // null fills the marker parameter.
            return localConstructor.newInstance(recordId, tokenId, applicationId, audioUrl,
                dtLastResponse, params, eof, refText, result, mask, null)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: XSResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine names are written on every call, even for null properties; how a null value is
        // emitted is left to the writer.
        writer.beginObject()
        writer.name("recordId")
        nullableStringAdapter.toJson(writer, value_.recordId)
        writer.name("tokenId")
        nullableStringAdapter.toJson(writer, value_.tokenId)
        writer.name("applicationId")
        nullableStringAdapter.toJson(writer, value_.applicationId)
        writer.name("audioUrl")
        nullableStringAdapter.toJson(writer, value_.audioUrl)
        writer.name("dtLastResponse")
        nullableStringAdapter.toJson(writer, value_.dtLastResponse)
        writer.name("params")
        nullableParamsBeanAdapter.toJson(writer, value_.params)
        writer.name("eof")
        intAdapter.toJson(writer, value_.eof)
        writer.name("refText")
        nullableStringAdapter.toJson(writer, value_.refText)
        writer.name("result")
        nullableResultBeanWordAdapter.toJson(writer, value_.result)
        writer.endObject()
    }

    /**
     * The result is exactly 30 characters (21 + 8 + 1), matching the initial capacity.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("XSResult").append(')')
    }
}
