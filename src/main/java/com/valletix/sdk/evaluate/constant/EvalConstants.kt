/*
 * Turns plain type names into engine core-type identifiers and numeric server modes, and sorts
 * core-type identifiers into English or Chinese sets.
 */
package com.valletix.sdk.evaluate.constant

/**
 * @Description   : 评测功能需要使用的常量
 */
object EvalConstants {
    /**
     * 评测类型
     */
    const val TYPE_WORD_ALPHA = "en.alpha.score"
    const val TYPE_WORD = "en.word.score"
    const val TYPE_SENT = "en.sent.score"
    const val TYPE_PRED = "en.pred.score"
    const val TYPE_NSP = "en.nsp.score"

    const val TYPE_WORD_CN = "cn.word.score"
    const val TYPE_SENT_CN = "cn.sent.score"
    const val TYPE_RAW_CN = "cn.raw.score"

    /**
     * 服务类型
     */
    const val SERVER_TYPE_ONLINE = 0
    const val SERVER_TYPE_OFFLINE = 1
    const val SERVER_TYPE_MIX = 2

    /**
     * Order matters: "phrases" is checked before "word", and the exact "word_alpha" match before
     * any other type containing "word". Unknown types fall back to TYPE_PRED, e.g. "sentence"
     * gives en.pred.score.
     */
    fun getEvalType(type: String): String {
        return if (type.contains("phrases")) {
            if (type.endsWith("_cn")) TYPE_SENT_CN else TYPE_SENT
        } else if (type == "word_alpha") {
            TYPE_WORD_ALPHA
        } else if (type.contains("word")) {
            if (type.endsWith("_cn")) TYPE_WORD_CN else TYPE_WORD
        } else if (type == "raw_cn") {
            TYPE_RAW_CN
        } else {
            TYPE_PRED
        }
    }

    fun getServerType(type: String): Int {
        // Any name ending in "_cn" gives SERVER_TYPE_ONLINE (0) and every other name gives
        // SERVER_TYPE_OFFLINE (1). For example, "word_cn" gives 0 and "word" gives 1;
        // SERVER_TYPE_MIX is not returned here.
        return if (type.endsWith("_cn")) SERVER_TYPE_ONLINE else SERVER_TYPE_OFFLINE
    }

    /**
     * TYPE_PRED is not in this set, so "en.pred.score" gives false, while TYPE_NSP counts even
     * though getEvalType does not return it.
     */
    fun isEnglishEvalType(coreType: String): Boolean {
        return coreType == TYPE_WORD_ALPHA
                || coreType == TYPE_WORD
                || coreType == TYPE_SENT
                || coreType == TYPE_NSP
    }

    /**
     * Only the three "cn." identifiers match.
     */
    fun isChineseEvalType(coreType: String): Boolean {
        return coreType == TYPE_WORD_CN || coreType == TYPE_RAW_CN || coreType == TYPE_SENT_CN
    }
}
