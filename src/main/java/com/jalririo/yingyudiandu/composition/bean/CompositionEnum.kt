/*
 * Two list kinds for the composition screens, EXAMPLE and Material, compared as enum constants.
 */
package com.jalririo.yingyudiandu.composition.bean

/**
 * 作文列表类型：范文、素材
 */
enum class CompositionEnum {
    EXAMPLE, Material
}
