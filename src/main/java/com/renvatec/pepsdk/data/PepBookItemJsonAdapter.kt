/*
 * Converts PepBookItem to and from a JSON object with 24 snake_case keys using Moshi. Reading
 * makes one pass over the object, stores each recognised key in a local, clears one bit of an Int
 * mask per key seen and skips unknown keys. If all keys appeared, the primary constructor is
 * called directly; otherwise a cached reflective constructor receives the mask, so Kotlin fills
 * the missing properties with their declared defaults. Writing emits all 24 keys in a fixed order.
 * Three shared value adapters (nullable String, Int, Boolean) handle every value, and the cached
 * constructor is the only state kept between calls.
 */
package com.renvatec.pepsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only to resolve the three value adapters at construction and is not
 * kept as a property.
 */
class PepBookItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PepBookItem>() {
    /**
     * The position of each name is the number selectName returns, so this order must match the
     * when branches in fromJson and the mask bit each branch clears: index n clears bit n. Adding
     * or reordering a key means changing all three together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "icon_url",
            "subject_id",
            "catalog_version",
            "total_words",
            "version_type",
            "download_url_hd",
            "modify_time",
            "is_practise",
            "book_id",
            "book_name",
            "evaluation_support",
            "version",
            "ex_pages",
            "size",
            "catalog_url",
            "preview_url",
            "grade",
            "book_url",
            "name",
            "download_url",
            "is_practice",
            "term",
            "size_hd",
            "book_url_hd",
        )

    /**
     * Shared by all 15 nullable String properties; the last argument only labels the lookup in
     * Moshi's error reporting, so naming icon_url here does not tie it to that field.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "icon_url",
        )

    /**
     * Handles the five Int properties; a null result is not handled here but is turned into an
     * exception at each call site in fromJson.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "subject_id",
        )

    /**
     * Handles the four Boolean properties, with the same null handling as intAdapter.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "catalog_version",
        )

    @Volatile
    private var constructorRef: Constructor<PepBookItem>? = null

    /**
     * Expects the reader to be at the start of an object, or beginObject throws. Malformed JSON
     * and nulls for Int or Boolean keys end the call with an exception instead of a partial
     * result.
     */
    override fun fromJson(reader: JsonReader): PepBookItem {
        var iconUrl: String? = null
        // Int and Boolean locals start at 0 or false instead of null, so the !! calls in the
        // all-keys branch and the unboxing into primitive parameters of the reflective call cannot
        // fail.
        var subjectId: Int? = 0
        var catalogVersion: Boolean? = false
        var totalWords: Int? = 0
        var versionType: String? = null
        var downloadUrlHd: String? = null
        var modifyTime: String? = null
        var isPractise: Boolean? = false
        var bookId: String? = null
        var bookName: String? = null
        var evaluationSupport: Boolean? = false
        var version: String? = null
        var exPages: Int? = 0
        var size: Int? = 0
        var catalogUrl: String? = null
        var previewUrl: String? = null
        var grade: String? = null
        var bookUrl: String? = null
        var name: String? = null
        var downloadUrl: String? = null
        var isPractice: Boolean? = false
        var term: String? = null
        var sizeHd: Int? = 0
        var bookUrlHd: String? = null
        reader.beginObject()
        // A set bit n means key n has not been read. Starting at -1 sets all 32 bits; only bits 0
        // to 23 are ever cleared, so bits 24 to 31 stay set.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    iconUrl = nullableStringAdapter.fromJson(reader)
                    // A JSON null is accepted here and for every other String key and still clears
                    // the bit, so the object gets null rather than the property default. If a key
                    // repeats, the later value wins; clearing a bit that is already clear changes
                    // nothing.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // Unlike the String keys, a null here is rejected: Util.unexpectedNull builds
                    // an exception naming subject_id and parsing stops partway through the object.
                    // The same rule holds for every Int and Boolean key below.
                    subjectId =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "subject_id",
                                "subject_id",
                                reader,
                            )
                    // Each later branch clears the bit equal to its index; for example ex_pages,
                    // index 12, ANDs with 0xffffefff to clear 0x1000.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    catalogVersion =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "catalog_version",
                                "catalog_version",
                                reader,
                            )
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    totalWords =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "total_words",
                                "total_words",
                                reader,
                            )
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    versionType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    downloadUrlHd = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    modifyTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    isPractise =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "is_practise",
                                "is_practise",
                                reader,
                            )
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    bookId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    bookName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    evaluationSupport =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "evaluation_support",
                                "evaluation_support",
                                reader,
                            )
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    exPages =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "ex_pages",
                                "ex_pages",
                                reader,
                            )
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    size =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "size",
                                "size",
                                reader,
                            )
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    catalogUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    previewUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    grade = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    bookUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    downloadUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    isPractice =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "is_practice",
                                "is_practice",
                                reader,
                            )
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    term = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    sizeHd =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "size_hd",
                                "size_hd",
                                reader,
                            )
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    bookUrlHd = nullableStringAdapter.fromJson(reader)
                    // Index 23 is the last known key, so bit 23 (0x00800000) is the highest bit
                    // the mask can lose.
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume a name it cannot match, so skipName must come
                    // before skipValue; skipValue then skips the whole value, including any nested
                    // object or array.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, leaving the reader after this object, for example at the
        // next element when books are read from an array.
        reader.endObject()
        // 0xff000000 is the mask with bits 0 to 23 all clear, meaning all 24 keys were read. For
        // example, JSON holding only book_id and name clears bits 8 and 18, giving 0xfffbfeff, so
        // the reflective branch below runs.
        if (mask0 == 0xff000000.toInt()) {
            // Every parameter was present in the JSON
            return PepBookItem(
                icon_url = iconUrl,
                subject_id = subjectId!!,
                catalog_version = catalogVersion!!,
                total_words = totalWords!!,
                version_type = versionType,
                download_url_hd = downloadUrlHd,
                modify_time = modifyTime,
                is_practise = isPractise!!,
                book_id = bookId,
                book_name = bookName,
                evaluation_support = evaluationSupport!!,
                version = version,
                ex_pages = exPages!!,
                size = size!!,
                catalog_url = catalogUrl,
                preview_url = previewUrl,
                grade = grade,
                book_url = bookUrl,
                name = name,
                download_url = downloadUrl,
                is_practice = isPractice!!,
                term = term,
                size_hd = sizeHd!!,
                book_url_hd = bookUrlHd,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PepBookItem> =
                this.constructorRef
                    ?: PepBookItem::class.java.getDeclaredConstructor(
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // The constructor looked up above takes the 24 property values in primary constructor
            // order, then the Int mask, then a marker passed as null. Kotlin replaces each
            // argument whose mask bit is set with that property's declared default, so with mask
            // 0xfffbfeff only book_id and name come from the JSON. The parameter types listed in
            // the lookup must exactly match the constructor's order and types, or
            // getDeclaredConstructor throws NoSuchMethodException.
            return localConstructor.newInstance(
                iconUrl,
                subjectId,
                catalogVersion,
                totalWords,
                versionType,
                downloadUrlHd,
                modifyTime,
                isPractise,
                bookId,
                bookName,
                evaluationSupport,
                version,
                exPages,
                size,
                catalogUrl,
                previewUrl,
                grade,
                bookUrl,
                name,
                downloadUrl,
                isPractice,
                term,
                sizeHd,
                bookUrlHd,
                mask0,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    /**
     * Writes all 24 keys in the same order as options, including values equal to their defaults.
     * Whether a null String shows up as a null entry or is left out depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value: PepBookItem?,
    ) {
        // A top-level null is rejected; callers who want a JSON null must wrap this adapter with
        // nullSafe(), which handles null before this method is called.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Key names match options exactly, so an object written here reads back with every mask
        // bit cleared and takes the direct constructor path.
        writer.beginObject()
        writer.name("icon_url")
        nullableStringAdapter.toJson(writer, value.icon_url)
        writer.name("subject_id")
        intAdapter.toJson(writer, value.subject_id)
        writer.name("catalog_version")
        booleanAdapter.toJson(writer, value.catalog_version)
        writer.name("total_words")
        intAdapter.toJson(writer, value.total_words)
        writer.name("version_type")
        nullableStringAdapter.toJson(writer, value.version_type)
        writer.name("download_url_hd")
        nullableStringAdapter.toJson(writer, value.download_url_hd)
        writer.name("modify_time")
        nullableStringAdapter.toJson(writer, value.modify_time)
        writer.name("is_practise")
        booleanAdapter.toJson(writer, value.is_practise)
        writer.name("book_id")
        nullableStringAdapter.toJson(writer, value.book_id)
        writer.name("book_name")
        nullableStringAdapter.toJson(writer, value.book_name)
        writer.name("evaluation_support")
        booleanAdapter.toJson(writer, value.evaluation_support)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value.version)
        writer.name("ex_pages")
        intAdapter.toJson(writer, value.ex_pages)
        writer.name("size")
        intAdapter.toJson(writer, value.size)
        writer.name("catalog_url")
        nullableStringAdapter.toJson(writer, value.catalog_url)
        writer.name("preview_url")
        nullableStringAdapter.toJson(writer, value.preview_url)
        writer.name("grade")
        nullableStringAdapter.toJson(writer, value.grade)
        writer.name("book_url")
        nullableStringAdapter.toJson(writer, value.book_url)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("download_url")
        nullableStringAdapter.toJson(writer, value.download_url)
        writer.name("is_practice")
        booleanAdapter.toJson(writer, value.is_practice)
        writer.name("term")
        nullableStringAdapter.toJson(writer, value.term)
        writer.name("size_hd")
        intAdapter.toJson(writer, value.size_hd)
        writer.name("book_url_hd")
        nullableStringAdapter.toJson(writer, value.book_url_hd)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the adapted type; 34 is only the initial capacity of the
     * builder.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(")
        append("PepBookItem")
        append(')')
    }
}
