/*
 * Maps a caller's question-type string to an engine core type and a server mode, and sorts core
 * types by language. getEvalType checks substrings and the "_cn" suffix, and getServerType checks
 * only that suffix, so one input string drives both choices. isEnglishEvalType and
 * isChineseEvalType then take the core type strings that getEvalType produces.
 */
package com.valletix.xs_evaluatekit.constant

/**
 * 评测相关常量
 */
object EvalConstants {
    const val TYPE_WORD_ALPHA = "en.alpha.score"   //英文音素
    const val TYPE_WORD = "en.word.score"      //英文单词
    const val TYPE_SENT = "en.sent.score"      //句子、段落
    const val TYPE_NSP = "en.nsp.score"       //听力自由说
    const val TYPE_PRED = "en.pred.score"      //舌位、口型
    const val TYPE_WORD_CN = "cn.word.score"     //中文单词
    const val TYPE_RAW_CN = "cn.raw.score"      //中文声调
    const val TYPE_SENT_CN = "cn.sent.score"     //中文句子、段落


    // 请求评测引擎类型
    fun getEvalType(type: String): String {
        // Branch order matters: any string containing "phrases" is handled before the word checks,
        // so "word_phrases_cn" gives TYPE_SENT_CN. TYPE_NSP is never returned by this method.
        return when {
            type.contains("phrases") -> {
                if (type.endsWith("_cn")) {
                    TYPE_SENT_CN
                } else {
                    TYPE_SENT
                }
            }
            // "word_alpha" 也包含 "word"，需先判断
            type == "word_alpha" -> TYPE_WORD_ALPHA
            // Any other string containing "word" ends up here: "word_cn" gives TYPE_WORD_CN and
            // "word" gives TYPE_WORD.
            type.contains("word") -> {
                if (type.endsWith("_cn")) {
                    TYPE_WORD_CN
                } else {
                    TYPE_WORD
                }
            }
            // Strings that match no branch fall through to TYPE_PRED, which neither
            // isEnglishEvalType nor isChineseEvalType accepts.
            type == "raw_cn" -> TYPE_RAW_CN
            else -> TYPE_PRED
        }
    }

    /**
     * 是否在线
     */
    fun getServerType(type: String): Int {
        // Only the suffix is checked: "word_cn" gives SERVER_TYPE_ONLINE (0) and every other
        // string gives SERVER_TYPE_OFFLINE (1). SERVER_TYPE_MIX is never returned here.
        return if (type.endsWith("_cn")) {
            SERVER_TYPE_ONLINE
        } else {
            SERVER_TYPE_OFFLINE
        }
    }

    /**
     * 服务类型
     */
    const val SERVER_TYPE_ONLINE = 0
    const val SERVER_TYPE_OFFLINE = 1
    const val SERVER_TYPE_MIX = 2

    /**
     * Compares exact core type strings, so pass the output of getEvalType here, not the raw
     * question type.
     */
    fun isEnglishEvalType(coreType: String): Boolean =
        coreType == EvalConstants.TYPE_WORD_ALPHA || coreType == EvalConstants.TYPE_WORD || coreType == EvalConstants.TYPE_SENT || coreType == EvalConstants.TYPE_NSP

    fun isChineseEvalType(coreType: String): Boolean =
        coreType == EvalConstants.TYPE_WORD_CN || coreType == EvalConstants.TYPE_RAW_CN || coreType == EvalConstants.TYPE_SENT_CN
}
