/*
 * Callback pair used by the book grid: one for a tap on a book and one for its menu button, each
 * given the book's open parameters.
 */
package com.jalririo.yingyudiandu.diandupdp.adapter

import com.renvatec.sdk.data.OpenBookParam

interface OnItemClickListener {
    /**
     * 点击书本：打开书本
     */
    fun onBookClickListener(data: OpenBookParam)

    /**
     * 点击菜单：书本菜单（下载、暂停、取消、删除）
     */
    fun onMenuClickListener(data: OpenBookParam)
}
