/*
 * Holds the known engine type identifiers and their display labels, with predicates that classify
 * an identifier and two lookups that convert between identifier and label. Neither lookup fails:
 * an unmatched input is returned unchanged and null becomes an empty string, so callers always get
 * a String.
 */
package com.renvatec.sdk.data

import kotlin.jvm.JvmStatic

object EngineType {

    const val ENGINE_V0 = "engine_v0_clickread"

    const val ENGINE_V2_BASE = "engine_v2_base"
    const val ENGINE_V2_BASE_TEXT = "V2标准版"
    const val ENGINE_V2_PRO = "engine_v2_pro"
    const val ENGINE_V2_PRO_TEXT = "V2高级版"

    const val ENGINE_SHUMEI = "engine_shumei"
    const val ENGINE_SHUMEI_TEXT = "V3数媒"

    const val ENGINE_SDK_RENJIAO = "engine_sdk_renjiao"
    const val ENGINE_SDK_RENJIAO_TEXT = "人教SDK"
    const val ENGINE_SDK_WAIYAN = "engine_sdk_waiyan"
    const val ENGINE_SDK_WAIYAN_TEXT = "外研SDK"
    const val ENGINE_DAKA = "engine_daka"
    const val ENGINE_DAKA_TEXT = "打卡营"

    const val PUHUI = "engine_puhui"

    @JvmStatic
    fun isV0Tape(engineType: String?) = false

    /**
     * Matches either V2 tier; null or any other value gives false.
     */
    @JvmStatic
    fun isV2(engineType: String?) = engineType == ENGINE_V2_BASE || engineType == ENGINE_V2_PRO

    @JvmStatic
    fun isV3(engineType: String?) = engineType == ENGINE_SHUMEI

    @JvmStatic
    fun isV4(engineType: String?) = false

    @JvmStatic
    fun isRJ(engineType: String?) = false

    /**
     * True for the waiyan SDK and daka identifiers only.
     */
    @JvmStatic
    fun isSDK(engineType: String?) = engineType == ENGINE_SDK_WAIYAN || engineType == ENGINE_DAKA

    @JvmStatic
    fun isWY(engineType: String?) = engineType == ENGINE_SDK_WAIYAN

    @JvmStatic
    fun getEngineTypeName(engineType: String?) = when (engineType) {
        ENGINE_V2_BASE -> ENGINE_V2_BASE_TEXT
        ENGINE_V2_PRO -> ENGINE_V2_PRO_TEXT
        ENGINE_SHUMEI -> ENGINE_SHUMEI_TEXT
        ENGINE_SDK_RENJIAO -> ENGINE_SDK_RENJIAO_TEXT
        ENGINE_SDK_WAIYAN -> ENGINE_SDK_WAIYAN_TEXT
        ENGINE_DAKA -> ENGINE_DAKA_TEXT
        else -> engineType ?: ""
    }

    @JvmStatic
    fun getEngineType(engineTypeName: String?) = when (engineTypeName) {
        ENGINE_V2_BASE_TEXT -> ENGINE_V2_BASE
        ENGINE_V2_PRO_TEXT -> ENGINE_V2_PRO
        ENGINE_SHUMEI_TEXT -> ENGINE_SHUMEI
        ENGINE_SDK_RENJIAO_TEXT -> ENGINE_SDK_RENJIAO
        ENGINE_SDK_WAIYAN_TEXT -> ENGINE_SDK_WAIYAN
        ENGINE_DAKA_TEXT -> ENGINE_DAKA
        else -> engineTypeName ?: ""
    }
}
