package com.renvatec.sdk.componentui.component.follow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 主线程事件分发：评测状态在主线程上按提交顺序发出
 */
object UiBus : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main)
