package com.renvatec.sdk.bookreader.data

/**
 * view 宽高，后置， view的高度宽度，img 的宽高
 */

data class BookPageImageInfo
/**
 * @param imageShowWidth  view 显示的宽度
 * @param imageShowHeight view 显示的高度
 * @param imageSrcWidth 图片加载的实际宽度
 * @param imageSrcHeight  图片加载的实际高度
 */(
    //view 宽度显示
    var imageShowWidth: Float,
    //view 高度显示
    var imageShowHeight: Float,
    //图片加载的实际宽度
    var imageSrcWidth: Float,
    //图片加载的实际高度
    var imageSrcHeight: Float
)
