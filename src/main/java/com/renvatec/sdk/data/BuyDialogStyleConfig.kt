package com.renvatec.sdk.data

import android.graphics.Color

/**
 * 购买弹框 样式配置
 */

data class BuyDialogStyleConfig(
    val contentStyle: TextStyle = TextStyle(
        "请购买", Color.parseColor("#788296"), 14F
    ), //内容
    val titleStyle: TextStyle = TextStyle(
        "提示", Color.parseColor("#1F2B42"), 18F
    ), //标题
    val cancelStyle: TextStyle = TextStyle(
        "取消", Color.parseColor("#1F2B42"), 14F
    ), //取消按钮
    val confirmStyle: TextStyle = TextStyle(
        "确定", Color.parseColor("#ffffff"), 14F
    ), //确定按钮
    val onConfirmClickListener: BuyDialogViewClickListener? = null,    //确定按钮点击监听
    val onCancelClickListener: BuyDialogViewClickListener? = null //取消按钮点击监听
)
