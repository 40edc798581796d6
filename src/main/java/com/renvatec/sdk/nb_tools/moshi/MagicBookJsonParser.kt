/*
 * Turns JSON text into the type held by a TypeReference using the shared Moshi instance; a parse
 * error is printed and gives null instead.
 */
package com.renvatec.sdk.nb_tools.moshi

/**
 * Parses book data with [NBMoshi] into the type that the reference captures.
 */
object MagicBookJsonParser {

    /**
     * Null for empty or unparsable text.
     */
    fun <T> parseObject(json: String, typeReference: TypeReference<T>): T? = try {
        if (json.isEmpty()) null else NBMoshi.moshi.adapter<T>(typeReference.type).fromJson(json)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
