/*
 * Lists the English and Chinese scoring modes, each bound in coreType to a string of the form
 * language.mode.score.
 */
package com.valletix.xs_evaluatekit.data

enum class EvaluationCoreType(var coreType: String) {
    ENGLISH_WORD("en.word.score"),           // 英语单词模式
    ENGLISH_SENTENCE("en.sent.score"),       // 英语句子模式
    ENGLISH_PRED("en.pred.score"),           // 英语预测模式
    ENGLISH_ALPHA("en.alpha.score"),         // 英语字母模式
    ENGLISH_NSP("en.nsp.score"),             // 英语韵文模式

    CHINESE_RAW("cn.raw.score"),             // 中文原句模式
    CHINESE_WORD("cn.word.score"),           // 中文单字模式
    CHINESE_SENT("cn.sent.score"),           // 中文语句模式
    CHINESE_PRED("cn.pred.score"),           // 中文预测模式
    CHINESE_POET("cn.poet.score"),           // 中文诗词模式
}
