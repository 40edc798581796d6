/*
 * Kinds of OssEvent: a progress update, a result, or an error.
 */
package com.renvatec.sdk.nb_tools.oss.data

enum class OssEventType {
    PROGRESS, RESULT, ERROR
}
