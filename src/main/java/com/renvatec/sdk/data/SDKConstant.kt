/*
 * String key names for book, page, page number, init and extra-info values.
 */
package com.renvatec.sdk.data

object SDKConstant {
  /**
   * 书本ID
   */
  const val ARG_BOOK_ID = "book_id"
  /**
   * 页码ID
   */
  const val ARG_PAGE_ID = "page_id"
  /**
   * 页码
   */
  const val ARG_PAGE_NO = "page_no"
  const val ARG_INIT_INFO = "init_info"
  /**
   *  扩展信息
   */
  const val ARG_EXTRA_INFO = "extra_info"
}
