/*
 * Groups the engine types that make up the best-evaluation set.
 */
package com.renvatec.sdk.componentui.impl

import com.renvatec.sdk.data.EngineType

/**
 * Engines whose books this SDK's own components serve (the engines OpenBookManager opens itself).
 */
object EngineClientConfig {
    /**
     * A read-only list built once when the object initialises; any type not listed falls outside
     * the set.
     */
    val BEST_EVALUATION_ENGINE_LIST = listOf(
        EngineType.ENGINE_V0,
        EngineType.ENGINE_V2_BASE,
        EngineType.ENGINE_V2_PRO,
        EngineType.ENGINE_SHUMEI,
        EngineType.ENGINE_SDK_RENJIAO,
        EngineType.ENGINE_DAKA
    )
}
