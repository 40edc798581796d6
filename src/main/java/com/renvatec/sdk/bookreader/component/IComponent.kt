package com.renvatec.sdk.bookreader.component

import android.view.View
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.widget.ComponentContainer

/**
 * Contract for a reader component; only componentType has a default (null, no type), so every implementer
 * must supply attach, init, show/hide, back handling, release and removal.
 */
interface IComponent {

    /**
     * 获取组件类型
     * @return ComponentType 组件类型
     */
    val componentType: ComponentType?
        get() = null

    /**
     * 将组件添加到容器中
     * @param controller 组件容器
     * @param index 添加到容器中的位置
     */
    fun attachToController(controller: ComponentContainer, index: Int)

    /**
     * 初始化阶段设置组件数据
     */
    fun initData()

    /**
     * 初始化阶段设置组件布局
     */
    fun initView()

    /**
     * 显示组件
     */
    fun show()

    /**
     * 隐藏组件
     */
    fun hide()

    /**
     * 组件是否显示中
     *
     * @return 当前是否显示中
     */
    fun isShown(): Boolean

    /**
     * 返回键事件
     * @return Boolean true代表消耗
     */
    fun onBackPressed(): Boolean

    /**
     * 清理组件
     */
    fun release()

    /**
     * 从组件容器中移除组件
     */
    fun removeSelf()

    /**
     * 组件的根视图
     */
    fun getView(): View

    /**
     * 组件移出容器后结束自己的工作
     */
    fun destroy()
}

/**
 * A course timeline component; the reader's back press stops it when one is shown.
 */
interface CourseTimelineCpn : IComponent {
    fun onStop(isFinish: Boolean)
}
