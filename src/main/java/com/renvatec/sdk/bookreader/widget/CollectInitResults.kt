/*
 * Collects the book request flow inside this scope, passing each result to an InitializeCollector
 * built for the given container.
 */
package com.renvatec.sdk.bookreader.widget

import com.renvatec.sdk.bookreader.data.RequestMagicBookResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend fun CoroutineScope.collectInitResults(flow: Flow<RequestMagicBookResult>,container: ComponentContainer){
    flow.collect(InitializeCollector(this,container))
}
