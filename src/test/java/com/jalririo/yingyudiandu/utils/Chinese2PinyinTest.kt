/*
 * Checks that Chinese2Pinyin, once setContent has loaded its word list from the app's assets,
 * gives a character with several readings the reading of the word it stands in: 行 and 重 each come
 * out two ways, as capitalised syllables joined together.
 */
package com.jalririo.yingyudiandu.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** 多音字: the asset's words pick the reading of a character that has several. */
@RunWith(RobolectricTestRunner::class)
class Chinese2PinyinTest {
    @Test
    fun theWordListPicksTheReadingOfACharacterWithSeveral() {
        Chinese2Pinyin.setContent(RuntimeEnvironment.getApplication())
        assertEquals("YinHang", Chinese2Pinyin.getPinyin("银行"))
        assertEquals("XingZou", Chinese2Pinyin.getPinyin("行走"))
        assertEquals("ZhongYao", Chinese2Pinyin.getPinyin("重要"))
        assertEquals("ChongXin", Chinese2Pinyin.getPinyin("重新"))
    }
}
