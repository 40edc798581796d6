/*
 * Converts the JSON object for BookInitialize to and from its nine properties using Moshi.
 * Construction sets up one options table and one delegate adapter per property type, and the two
 * InitInfo properties share a single delegate. fromJson walks the object once, keeping each
 * property it meets in a local and clearing a bit for it in a mask, then picks a constructor from
 * that mask; toJson writes the properties back in the same key order. The only state kept across
 * calls is the cached reflective constructor, filled in by the first read that lacks a key.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "unused",
    "DEPRECATION",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "LocalVariableName",
    "RedundantVisibilityModifier",
    "RedundantUnitReturnType",
    "MemberVisibilityCanBePrivate",
    "RemoveRedundantQualifierName",
    "CanBeVal",
    "RedundantSemicolon",
    "ObjectLiteralToLambda",
    "LocalVariableName",
    "LocalVariableName",
    "ClassName",
    "RemoveExplicitTypeArguments",
    "PrivatePropertyName",
    "LocalVariableName",
    "FunctionName",
    "PropertyName",
)
internal class BookInitializeJsonAdapter(moshi: Moshi) : JsonAdapter<BookInitialize>() {
    /**
     * Key order fixes the index selectName returns: position i selects when-branch i and mask bit
     * 1 shl i, so adding or reordering a key means changing all three together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("engine_info",
            "pro_init_info",
            "current_init_info",
            "public_init_info",
            "extraInfo",
            "task_info",
            "sync_study_info",
            "extra_url",
            "config")

    private val engineInfoAdapter: JsonAdapter<EngineInfo?> = moshi.adapter(EngineInfo::class.java,
            emptySet(), "engine_info")

    /**
     * Serves both pro_init_info and current_init_info, which share the InitInfo type; the name
     * passed here only labels the lookup.
     */
    private val initInfoAdapter: JsonAdapter<InitInfo?> = moshi.adapter(InitInfo::class.java,
            emptySet(), "pro_init_info")

    private val publishInitInfoAdapter: JsonAdapter<PublishInitInfo?> =
            moshi.adapter(PublishInitInfo::class.java, emptySet(), "public_init_info")

    private val extraInfoAdapter: JsonAdapter<ExtraInfo?> = moshi.adapter(ExtraInfo::class.java,
            emptySet(), "extraInfo")

    private val campTaskInfoAdapter: JsonAdapter<CampTaskInfo?> =
            moshi.adapter(CampTaskInfo::class.java, emptySet(), "task_info")

    private val syncStudyInfoAdapter: JsonAdapter<SyncStudyInfo?> =
            moshi.adapter(SyncStudyInfo::class.java, emptySet(), "sync_study_info")

    /**
     * extra_url is the only String property, so this is the only use of the String adapter.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "extra_url")

    private val pdpInitConfigAdapter: JsonAdapter<PdpInitConfig?> =
            moshi.adapter(PdpInitConfig::class.java, emptySet(), "config")

    @Volatile
    private var constructorRef: Constructor<BookInitialize>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("BookInitialize").append(')')
    }

    /**
     * Reads one JSON object into locals and builds BookInitialize either through the primary
     * constructor or, when any key was absent, through Kotlin's default-argument constructor so
     * the missing properties take their declared defaults.
     */
    override fun fromJson(reader: JsonReader): BookInitialize {
        var engine_info: EngineInfo? = null
        var pro_init_info: InitInfo? = null
        var current_init_info: InitInfo? = null
        var public_init_info: PublishInitInfo? = null
        var extraInfo: ExtraInfo? = null
        var task_info: CampTaskInfo? = null
        var sync_study_info: SyncStudyInfo? = null
        var extra_url: String? = null
        var config: PdpInitConfig? = null
        // mask0 starts with every bit set, and bit i stays set while key i is absent. Example:
        // input with only engine_info and config gives -1 and ~0x1 and ~0x100 = ~0x101, leaving
        // bits 1 to 7 set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gave -1 for a key not in options; both the name and its whole
                    // value, even a nested object or array, must be consumed so the next hasNext
                    // sees the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value, and its bit is already clear. A
                    // key present with JSON null still clears its bit, so whatever the adapter
                    // returns is passed instead of the default.
                    engine_info = engineInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    pro_init_info = initInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    // Same adapter as index 1, but index 2 and bit 0x4 keep the two InitInfo
                    // properties apart.
                    current_init_info = initInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    public_init_info = publishInitInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    extraInfo = extraInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    task_info = campTaskInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    sync_study_info = syncStudyInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    extra_url = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    config = pdpInitConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
            }
        }
        // Closes the object so the reader is positioned after it for whatever the caller reads
        // next.
        reader.endObject()
        // All nine fields present: call the primary constructor directly
        if (mask0 == 0x1ff.inv()) {
            return BookInitialize(
                    engine_info = engine_info,
                    pro_init_info = pro_init_info,
                    current_init_info = current_init_info,
                    public_init_info = public_init_info,
                    extraInfo = extraInfo,
                    task_info = task_info,
                    sync_study_info = sync_study_info,
                    extra_url = extra_url,
                    config = config,
            )
        } else {
            // Reads the volatile field once into a local; null means no read has needed the
            // constructor yet.
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // The nine property types in declaration order, then the Int mask and the marker
                // type Kotlin appends to default-argument constructors; any mismatch in order or
                // type makes getDeclaredConstructor throw NoSuchMethodException.
                constructorRef = BookInitialize::class.java.getDeclaredConstructor(
                        EngineInfo::class.java,
                        InitInfo::class.java,
                        InitInfo::class.java,
                        PublishInitInfo::class.java,
                        ExtraInfo::class.java,
                        CampTaskInfo::class.java,
                        SyncStudyInfo::class.java,
                        String::class.java,
                        PdpInitConfig::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructorRef
            }
            // Passes mask0 unchanged: its set bits tell the constructor to replace those arguments
            // with defaults, so the nulls still held for absent keys are ignored. The trailing
            // null fills the marker parameter.
            return constructorRef.newInstance(
                    engine_info,
                    pro_init_info,
                    current_init_info,
                    public_init_info,
                    extraInfo,
                    task_info,
                    sync_study_info,
                    extra_url,
                    config,
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes all nine keys in options order; null properties still go to their adapters, and
     * whether they show up as JSON null depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: BookInitialize?) {
        if (value_ == null) {
        throw NullPointerException("value was null! Wrap in.nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("engine_info")
        engineInfoAdapter.toJson(writer, value_.engine_info)
        writer.name("pro_init_info")
        initInfoAdapter.toJson(writer, value_.pro_init_info)
        writer.name("current_init_info")
        initInfoAdapter.toJson(writer, value_.current_init_info)
        writer.name("public_init_info")
        publishInitInfoAdapter.toJson(writer, value_.public_init_info)
        writer.name("extraInfo")
        extraInfoAdapter.toJson(writer, value_.extraInfo)
        writer.name("task_info")
        campTaskInfoAdapter.toJson(writer, value_.task_info)
        writer.name("sync_study_info")
        syncStudyInfoAdapter.toJson(writer, value_.sync_study_info)
        writer.name("extra_url")
        stringAdapter.toJson(writer, value_.extra_url)
        writer.name("config")
        pdpInitConfigAdapter.toJson(writer, value_.config)
        writer.endObject()
    }
}
