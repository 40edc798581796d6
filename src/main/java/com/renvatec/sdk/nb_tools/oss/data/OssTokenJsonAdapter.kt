/*
 * Converts OssToken to and from JSON for Moshi using the server's key names. fromJson reads the
 * keys in any order into locals and records in mask0 which of the thirteen keys appeared. It then
 * builds the token through the primary constructor when all of them appeared, or through Kotlin's
 * defaults-aware synthetic constructor otherwise. toJson writes the same thirteen keys in a fixed
 * order. The options list, the when indexes, the mask bits, the -8192 check and the constructor
 * argument list share one order and must change together.
 */
package com.renvatec.sdk.nb_tools.oss.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.io.File
import java.lang.reflect.Constructor

class OssTokenJsonAdapter(moshi: Moshi) : JsonAdapter<OssToken>() {
    /**
     * selectName returns the index of a key in this list, and index i also picks bit 1 shl i in
     * mask0, so this order fixes both.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "errcode",
            "retcode",
            "domain",
            "description",
            "AccessKeySecret",
            "SecurityToken",
            "Expiration",
            "AccessKeyId",
            "bucketName",
            "endpoint",
            "omsCid",
            "objectKey",
            "originalObjectKey",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "errCode",
        )

    /**
     * One nullable String adapter serves all twelve string keys; the field name passed here only
     * labels error messages and does not tie the adapter to retcode.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "retcode",
    )

    /**
     * The defaults-aware constructor is looked up by reflection on the first parse that lacks a
     * key, then reused; concurrent first parses may each look it up and store the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<OssToken>? = null

    override fun fromJson(reader: JsonReader): OssToken {
        var errCode: Int = 0
        var retcode: String? = null
        var domain: String? = null
        var description: String? = null
        var accessKeySecret: String? = null
        var securityToken: String? = null
        var expiration: String? = null
        var accessKeyId: String? = null
        var bucketName: String? = null
        var _endpoint: String? = null
        var omsCid: String? = null
        var objectKey: String? = null
        var originalObjectKey: String? = null

        // mask0 starts with every bit set, and each key that is read clears its bit, so a set bit
        // means that key was absent. Example: with only errcode and domain present, -1 and ~1 and
        // ~4 gives -6.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped along with its value, so extra server fields do
                    // not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // errcode may not be null; a null result throws a JsonDataException that names
                    // both errCode and errcode.
                    errCode =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "errCode",
                            "errcode",
                            reader,
                        )
                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    // An explicit null is kept and still clears the bit; a repeated key overwrites
                    // the earlier value and clears the same bit again.
                    retcode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }

                2 -> {
                    domain = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }

                4 -> {
                    accessKeySecret = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> {
                    securityToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }

                6 -> {
                    expiration = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }

                7 -> {
                    accessKeyId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }

                8 -> {
                    bucketName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }

                9 -> {
                    _endpoint = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }

                10 -> {
                    omsCid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }

                11 -> {
                    objectKey = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }

                12 -> {
                    originalObjectKey = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }
            }
        }
        reader.endObject()
        // When all thirteen keys are present, bits 0 to 12 are cleared: -1 and ~0x1FFF gives
        // -8192. No default is then needed, so the primary constructor runs and uploadFile keeps
        // its null default.
        if (mask0 == -8192) {
            return OssToken(
                errCode = errCode,
                retcode = retcode,
                domain = domain,
                description = description,
                accessKeySecret = accessKeySecret,
                securityToken = securityToken,
                expiration = expiration,
                accessKeyId = accessKeyId,
                bucketName = bucketName,
                _endpoint = _endpoint,
                omsCid = omsCid,
                objectKey = objectKey,
                originalObjectKey = originalObjectKey,
            )
        } else {
            // The synthetic constructor takes the thirteen JSON fields, then uploadFile, then one
            // Int mask whose set bits make Kotlin use each parameter's default, then the
            // DefaultConstructorMarker slot.
            @Suppress("UNCHECKED_CAST")
            val constructor: Constructor<OssToken> = this.constructorRef
                ?: OssToken::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    File::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Locals for absent keys are still passed but are ignored, because their bits are set.
            // uploadFile gets null, and its bit 13 stays set from the starting -1, so its default
            // applies as well. The marker slot is null.
            return constructor.newInstance(
                errCode,
                retcode,
                domain,
                description,
                accessKeySecret,
                securityToken,
                expiration,
                accessKeyId,
                bucketName,
                _endpoint,
                omsCid,
                objectKey,
                originalObjectKey,
                null,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: OssToken?) {
        requireNotNull(value) { "value was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        // Keys are always written in this fixed order, whatever was parsed; whether null-valued
        // keys appear depends on the writer's serializeNulls setting.
        writer.name("errcode")
        intAdapter.toJson(writer, value.errCode)
        writer.name("retcode")
        nullableStringAdapter.toJson(writer, value.retcode)
        writer.name("domain")
        nullableStringAdapter.toJson(writer, value.domain)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("AccessKeySecret")
        nullableStringAdapter.toJson(writer, value.accessKeySecret)
        writer.name("SecurityToken")
        nullableStringAdapter.toJson(writer, value.securityToken)
        writer.name("Expiration")
        nullableStringAdapter.toJson(writer, value.expiration)
        writer.name("AccessKeyId")
        nullableStringAdapter.toJson(writer, value.accessKeyId)
        writer.name("bucketName")
        nullableStringAdapter.toJson(writer, value.bucketName)
        writer.name("endpoint")
        // The raw _endpoint is written, not the endpoint getter, so the output carries the parsed
        // value.
        nullableStringAdapter.toJson(writer, value._endpoint)
        writer.name("omsCid")
        nullableStringAdapter.toJson(writer, value.omsCid)
        writer.name("objectKey")
        nullableStringAdapter.toJson(writer, value.objectKey)
        writer.name("originalObjectKey")
        nullableStringAdapter.toJson(writer, value.originalObjectKey)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(32) {
            // 32 is only the StringBuilder's starting capacity, not a length limit.
            append("GeneratedJsonAdapter(").append("OssToken").append(')')
        }
}
