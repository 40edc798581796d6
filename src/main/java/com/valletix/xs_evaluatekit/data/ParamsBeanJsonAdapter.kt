/*
 * Converts ParamsBean to and from JSON with Moshi, using one nested adapter for each of AppBean,
 * RequestBean and AudioBean. fromJson records the keys it sees in a three-bit mask. It builds the
 * result with the primary constructor when all three keys appear, and otherwise with the
 * reflectively found defaults constructor cached in constructorRef. toJson writes the three keys
 * in a fixed order.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ParamsBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ParamsBean>() {
    /**
     * Order matches the when branches in fromJson: index 0 is app, 1 is request and 2 is audio,
     * while -1 marks an unknown name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("app", "request", "audio")

    private val nullableAppBeanAdapter: JsonAdapter<AppBean?> = moshi.adapter<AppBean?>(AppBean::class.java,
        emptySet(), "app")

    private val nullableRequestBeanAdapter: JsonAdapter<RequestBean?> =
        moshi.adapter<RequestBean?>(RequestBean::class.java, emptySet(), "request")

    private val nullableAudioBeanAdapter: JsonAdapter<AudioBean?> =
        moshi.adapter<AudioBean?>(AudioBean::class.java, emptySet(), "audio")

    @Volatile
    private var constructorRef: Constructor<ParamsBean>? = null

    /**
     * 32 is the exact length of the result: 21 prefix characters, 10 for ParamsBean and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ParamsBean").append(')')
    }

    override fun fromJson(reader: JsonReader): ParamsBean {
        var app: AppBean? = null
        var request: RequestBean? = null
        var audio: AudioBean? = null
        // A set bit marks a property missing from the JSON; the defaults constructor fills it in.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and its value leaves the reader positioned at the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    app = nullableAppBeanAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffffe).toInt()
                }
                1 -> {
                    request = nullableRequestBeanAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffffd).toInt()
                }
                2 -> {
                    audio = nullableAudioBeanAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffffb).toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 were all cleared. Example: {"app":{}} clears only bit 0,
        // leaving 0xfffffffe, so the defaults constructor runs and request and audio take their
        // null defaults.
        return if (mask0 == (0xfffffff8).toInt()) {
            ParamsBean(
                app = app,
                request = request,
                audio = audio
            )
        } else {
            // Looked up once and stored in the volatile field, so later calls reuse it.
            val localConstructor: Constructor<ParamsBean> = this.constructorRef ?:
                    ParamsBean::class.java.getDeclaredConstructor(AppBean::class.java,
                            RequestBean::class.java, AudioBean::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                                this.constructorRef = it
                            }
            localConstructor.newInstance(
                app,
                request,
                audio,
                mask0,
                null
            )
        }
    }

    /**
     * Null properties are still passed to the nested adapters, so whether those keys appear in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ParamsBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("app")
        nullableAppBeanAdapter.toJson(writer, value.app)
        writer.name("request")
        nullableRequestBeanAdapter.toJson(writer, value.request)
        writer.name("audio")
        nullableAudioBeanAdapter.toJson(writer, value.audio)
        writer.endObject()
    }
}
