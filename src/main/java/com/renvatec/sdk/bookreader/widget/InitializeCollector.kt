/*
 * Flow collector that, for each book request result, picks the component service matching the
 * current engine and has it build the container's components and bottom function component.
 */
package com.renvatec.sdk.bookreader.widget

import com.renvatec.sdk.bookreader.data.RequestMagicBookResult
import com.renvatec.sdk.bookreader.service.InitComponentsService
import com.renvatec.sdk.bookreader.viewmodel.getBookViewModel
import com.renvatec.sdk.nb_tools.AutoServiceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Picks the best component service for the current engine and initializes the container's components.
 */
internal class InitializeCollector(private val scope: CoroutineScope,private val container: ComponentContainer) : FlowCollector<RequestMagicBookResult> {
    override suspend fun emit(value: RequestMagicBookResult) {
        val engineType = container.context.getBookViewModel()?.initRepo?.engineType
        val service: InitComponentsService? =
            AutoServiceHelper.loadAll(InitComponentsService::class.java).firstOrNull {
                it.isBestComponentService(engineType)
            }

        service?.initComponents(container.context, container)
        val url = container.viewModel.initRepo.bookInitializeBean?.extra_url
        service?.initBottomFunComponent(container.context, container, url)
    }
}
