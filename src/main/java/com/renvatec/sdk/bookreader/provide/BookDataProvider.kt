/*
 * Holds the state of one open book and derives its ID, info and track lists from the loaded
 * MagicBook, with most getters falling back to empty values while magicBook is null. The user's
 * chosen recite tracks live in reciteSelectedTrackList. getOrderedSelectedReciteList picks a
 * starting page from that selection, has getOrderedReciteList sort the tracks of that page, and
 * then keeps only the ones that were selected.
 */
package com.renvatec.sdk.bookreader.provide

import android.widget.ImageView
import com.renvatec.sdk.bookreader.data.BookInfo
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.MagicBook
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.repository.BookInitRepository
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.glide.ImageRequest
import com.renvatec.sdk.nb_tools.glide.loadAny

class BookDataProvider {
	//初始化请求
	var initRepo: BookInitRepository? = null
	var magicBook: MagicBook? = null

	//选中的朗读内容列表
	var reciteSelectedTrackList: MutableList<TrackInfo> = mutableListOf()
	var currentPageIndex: Int = 0
	var isFollowBeforePlay: Boolean = false
	var isShowTranslate: Boolean = false

	// 标记翻页是否为用户手动触发
	var isManualTurningPage: Boolean = false

	// 标记页码变化是否由屏幕旋转引起
	var isOrientationChangePageIndex: Boolean = false

	val bookId: String
		get() = magicBook?.bookinfo?.getBookId() ?: ""

	val bookInfo: BookInfo?
		get() = magicBook?.bookinfo

	fun getAllTrackList(): MutableList<TrackInfo> {
		return magicBook?.allTrackInfoList ?: mutableListOf()
	}

	//体验页面列表
	val experiencePageIdList: MutableList<BookPage>
		get() = magicBook?.experiencePageIds ?: mutableListOf()

	val isEnableAnimation: Boolean
		get() = PdpSDKManager.config.isEnableAnimation

	/**
	 * 加载页面图片
	 */
	fun loadPageImage(view: ImageView, bookPage: BookPage, init: ImageRequest.() -> Unit) {
		view.loadAny(bookPage.page_url, init)
	}

	//获取整理后的朗读列表
	fun getOrderedSelectedReciteList(): MutableList<TrackInfo> {
		// Prefer the first selected track that sits on a left page, so ordering starts from that
		// page; otherwise use the first selected track's page.
		val firstLeftInfo =
			this.reciteSelectedTrackList!!.firstOrNull { it.bookPage != null && it.bookPage!!.isLeftPage }
		val bookPage: BookPage?
		if (firstLeftInfo != null) {
			bookPage = firstLeftInfo.bookPage
		} else {
			val firstInfo = this.reciteSelectedTrackList!!.firstOrNull()
			bookPage = firstInfo?.bookPage
		}

		return if (bookPage != null) {
			this.getOrderedReciteList(bookPage).filter {
				it in this@BookDataProvider.reciteSelectedTrackList!!
			}.toMutableList()
		} else {
			// When no page is found, including for an empty selection, the selection list itself
			// is returned unsorted rather than a copy.
			this.reciteSelectedTrackList!!
		}
	}

	fun getOrderedReciteList(bookPage: BookPage?): MutableList<TrackInfo> {
		val allTrackList = bookPage?.getAllTrackInfoList() ?: mutableListOf()
		// Book-wide tracks that belong to this page keep the book's order before sorting; a null
		// page yields an empty list.
		return bookPage?.getAllSortedReciteTracks(getAllTrackList().filter { it in allTrackList }
			.toMutableList()) ?: mutableListOf()
	}
}
